/*
 * Checks the offer recipient's profile screen and the offer's project screen, each started with an
 * offer id extra, against the API server held by the base class. Each test signs in first, opens a
 * screen through open, waits in rows until the recycler has laid out the expected number of rows,
 * and then reads labels from those rows by position. The avatar test edits a copy of the server's
 * JSON data, restarts the server on that copy and points the apiRoot preference at it before
 * signing in. The failure tests either stop the server or sign the session out on the server, and
 * then check the no-connection view or the return to login.
 */
package com.ralvatia.codeurmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvatia.codeurmessenger.login.LoginActivity_;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.profile.ProfileActivity;
import com.ralvatia.codeurmessenger.profile.ProfileActivity_;
import com.ralvatia.codeurmessenger.project.ProjectActivity;
import com.ralvatia.codeurmessenger.project.ProjectActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import apiserver.ApiServer;

/** The recipient's profile and the project of an offer, as the chat's menu opens them. */
public class ProfileAndProjectTest extends AppTestBase {

    /**
     * Picks the extra key from the screen class: ProjectActivity_ gets ProjectActivity.OFFER_ID,
     * and every other screen gets ProfileActivity.OFFER_ID. setup() drives the activity through
     * create, start and resume before it is returned.
     */
    private <T extends Activity> T open(Class<T> screen, int offerId) {
        String extra = screen == ProjectActivity_.class ? ProjectActivity.OFFER_ID : ProfileActivity.OFFER_ID;
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(extra, offerId)).setup().get();
    }

    /** Waits for the fetched rows, laid out in the recycler. */
    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        // The child count has to match exactly, so a screen that lays out fewer or more rows keeps
        // this waiting. The adapter check keeps a recycler with no adapter from being accepted.
        waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() == count);
        return recycler;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheOfferRecipient() throws Exception {
        // The sample profiles have no avatar: serve the data with Julien's set to the PNG of comment 103.
        ObjectMapper json = new ObjectMapper();
        // The data is read as an editable tree so that one field can be changed and the whole file
        // written back out.
        ObjectNode data = (ObjectNode) json.readTree(new File("stubs/api-data.json"));
        File png = File.createTempFile("avatar", ".png"), copy = File.createTempFile("api-data", ".json");
        // The JSON pointer selects the third comment's file_data, which is decoded from Base64 and
        // written as the bytes of the temporary image file.
        Files.write(png.toPath(), Base64.getDecoder().decode(data.at("/comments/2/file/file_data").asText()));
        ((ObjectNode) data.at("/profiles/0")).put("avatar_url", png.toURI().toString());
        json.writeValue(copy, data);
        // The running server still serves the original file, so it is stopped and a new one is
        // started on the edited copy.
        server.stop();
        server = ApiServer.start(copy.getPath());
        // The new server's URL may be different, so apiRoot is rewritten. commit() writes it
        // synchronously, before signIn sends its request.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("apiRoot", server.getUrl()).commit();
        signIn(CLIENT, CLIENT_PASSWORD);

        // For offer 11 the profile has three rows: the header at index 0, the description at index
        // 1 and the membership row at index 2.
        RecyclerView recycler = rows(open(ProfileActivity_.class, 11), 3);
        View header = recycler.getChildAt(0);
        TextView initials = header.findViewById(R.id.initialsLabel);
        assertEquals("JB", initials.getText().toString());
        // PorterDuffColorFilter equality compares both the colour and the mode, so the tint must
        // be the orange resource applied with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.avatar_orange), PorterDuff.Mode.SRC_ATOP),
                initials.getBackground().getColorFilter());
        // The avatar image loads asynchronously from the file URI, so the test waits for a
        // drawable instead of checking it straight away.
        waitFor(() -> ((ImageView) header.findViewById(R.id.avatarImageView)).getDrawable() != null);
        assertEquals("Julien Bernard", text(header, R.id.title));
        assertEquals("Développeur Android à Lyon (France)", text(header, R.id.description));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ratingView).getVisibility());
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("(12)", text(header, R.id.ratingCount));
        assertEquals("Développeur mobile depuis 8 ans, Android et iOS.", text(recycler.getChildAt(1), R.id.description));
        assertEquals("Membre depuis March 2019", text(recycler.getChildAt(2), R.id.title));
    }

    @Test
    public void projectShowsTheOfferProject() {
        signIn(CLIENT, CLIENT_PASSWORD);
        // The project screen has five rows: four title/value info rows at indexes 0 to 3, then the
        // body row at index 4.
        ProjectActivity_ activity = open(ProjectActivity_.class, 11);
        RecyclerView recycler = rows(activity, 5);
        assertEquals("Application mobile de réservation", activity.getSupportActionBar().getTitle().toString());
        // Each pair holds a row's expected title and value. For example, row 1 must read "Budget"
        // and "1 000 € à 10 000 €".
        String[][] infos = {{"Publié le", "4/25/2024"}, {"Budget", "1 000 € à 10 000 €"},
                {"Début souhaité", "Dès que possible"}, {"Offres reçues", "6"}};
        for (int i = 0; i < infos.length; i++) {
            assertEquals(infos[i][0], text(recycler.getChildAt(i), R.id.title));
            assertEquals(infos[i][1], text(recycler.getChildAt(i), R.id.value));
        }
        assertEquals("Une application Android pour réserver des créneaux.", text(recycler.getChildAt(4), R.id.body));
    }

    @Test
    public void withoutRatingsTheRecommendationsShowAndWithNeitherNoRatingRow() {
        signIn(CLIENT, CLIENT_PASSWORD);
        // The recipient of offer 12 still shows a visible rating row, with 4.0 stars from 3
        // ratings.
        View sophie = rows(open(ProfileActivity_.class, 12), 3).getChildAt(0);
        assertEquals("Sophie Leroy", text(sophie, R.id.title));
        assertEquals(View.VISIBLE, sophie.findViewById(R.id.ratingView).getVisibility());
        assertEquals(4.0f, ((RatingBar) sophie.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("(3)", text(sophie, R.id.ratingCount));

        // The recipient of offer 13 has its rating row set to GONE, not just invisible, and no
        // avatar drawable at all.
        View marc = rows(open(ProfileActivity_.class, 13), 3).getChildAt(0);
        assertEquals("Marc Petit", text(marc, R.id.title));
        assertEquals(View.GONE, marc.findViewById(R.id.ratingView).getVisibility());
        assertNull(((ImageView) marc.findViewById(R.id.avatarImageView)).getDrawable());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheNoConnectionView() {
        signIn(CLIENT, CLIENT_PASSWORD);
        // The server is stopped after signIn, so the saved session remains but every request the
        // screens make fails.
        server.stop();
        for (Class<? extends Activity> screen : Arrays.asList(ProfileActivity_.class, ProjectActivity_.class)) {
            Activity activity = open(screen, 11);
            waitFor(() -> activity.findViewById(R.id.noConnectionView).getVisibility() == View.VISIBLE);
            // No rows are laid out when the no-connection view shows.
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount());
        }
    }

    @Test
    public void aRejectedSessionSignsTheUserOut() {
        for (Class<? extends Activity> screen : Arrays.asList(ProfileActivity_.class, ProjectActivity_.class)) {
            // Each pass signs in afresh and then signs that token out on the server, so the token
            // the screen sends is rejected.
            RestClient_ rest = new RestClient_(app);
            rest.setHeader("Authorization", signIn(CLIENT, CLIENT_PASSWORD).getToken());
            rest.signOut();
            Activity activity = open(screen, 11);
            // The rejected session finishes the screen, removes the saved token and starts the
            // login activity.
            waitFor(activity::isFinishing);
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("token"));
            Intent next = nextStartedActivity();
            assertNotNull(next);
            assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        }
    }
}
