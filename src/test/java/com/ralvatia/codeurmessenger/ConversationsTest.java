package com.ralvatia.codeurmessenger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvatia.codeurmessenger.chat.ChatActivity_;
import com.ralvatia.codeurmessenger.conversations.ConversationsActivity_;
import com.ralvatia.codeurmessenger.login.LoginActivity_;
import com.ralvatia.codeurmessenger.manager.jobMananager.GetCommentsJob;
import com.ralvatia.codeurmessenger.manager.modelManager.ConversationManager;
import com.ralvatia.codeurmessenger.manager.modelManager.OnCommentOfferPageLoadedCallback;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;
import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import io.realm.Realm;

/** The conversation list, its refresh and its drawer. */
@Config(qualifiers = "h1000dp") // room for every row
public class ConversationsTest extends AppTestBase {
    /**
     * The toggle inside a drawer row, from the drawer library's resources; both the unread filter
     * and the email alert use it.
     */
    private static final int SWITCH = com.mikepenz.materialdrawer.R.id.material_drawer_switch;

    @Test
    public void refreshStoresEveryPageAndTheListFollows() {
        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        System.gc(); // the list must still follow once the collector has run
        // Waits for five rows and for the comments of offers 17 and 11 to be stored, so the sync
        // has gone past the first pages.
        refresh(activity, () -> rows(activity, R.id.nameLabel).size() == 5 && comments(17).size() == 2 && comments(11).size() == 6);
        // Rows keep the server's order and show the amount with its tax label.
        assertEquals(Arrays.asList("€1200 TTC", "€3500 HT", "€2800 HT", "€450 HT", "€600 HT"), rows(activity, R.id.amountLabel));
        assertEquals(Arrays.asList("Marc Petit", "Julien Bernard", "Sophie Leroy", "Sophie Leroy", "Client 201"),
                rows(activity, R.id.nameLabel));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first row's name is bold and the third's is regular; the sample data sets which rows
        // differ.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) list.getChildAt(0).findViewById(R.id.nameLabel)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) list.getChildAt(2).findViewById(R.id.nameLabel)).getTypeface());
        // Each entry is the favorite icon's visibility for one row: rows 2 and 4 are starred.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), rows(activity, R.id.favoriteImageView));

        // Offer 17 is read from Realm alone, which shows the sync stored its recipient and
        // project.
        Offer archived = Offer.getOfferById(app, 17);
        assertEquals("Julien Bernard", archived.getRecipient().getName());
        assertEquals("Migration de base de données", archived.getProject().getName());
        // Offer 11's stored comments start with the description and end with the last sample
        // comment, six in all.
        assertTrue(comments(11).get(0).isDescriptionComment());
        assertEquals("Je vous envoie le devis détaillé.", comments(11).get(5).getContent());

        list.getChildAt(0).performClick();
        Intent chat = nextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        // Tapping the first row opens its chat with offer 13 and finishes the list.
        assertEquals(13, chat.getIntExtra("offerId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersAndUnreadSwitchChangeTheListAndAreRemembered() {
        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        // Waiting for offer 17 makes sure the data the filters read has been synced.
        refresh(activity, () -> Offer.checkExistence(app, 17));
        drawerItem(activity, R.string.filter_starred).performClick();
        // The starred filter shows three offers, one of them archived, and renames the bar.
        waitFor(() -> rows(activity, R.id.amountLabel).equals(Arrays.asList("€3500 HT", "€450 HT", "€900 TTC")));
        assertEquals("Favoris", activity.getSupportActionBar().getTitle());
        drawerItem(activity, R.string.filter_archived).performClick();
        waitFor(() -> rows(activity, R.id.amountLabel).equals(Arrays.asList("€5000 HT", "€900 TTC")));
        // In the archived filter every row shows the archive icon.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), rows(activity, R.id.archivedImageView));
        // The unread switch then narrows the archived list to one.
        drawerItem(activity, R.string.filter_unread).findViewById(SWITCH).performClick();
        waitFor(() -> rows(activity, R.id.amountLabel).equals(Arrays.asList("€900 TTC")));

        // A new activity restores both the archived filter and the unread switch.
        ConversationsActivity_ again = Robolectric.buildActivity(ConversationsActivity_.class).setup().get();
        assertEquals("Archivées", again.getSupportActionBar().getTitle());
        waitFor(() -> rows(again, R.id.amountLabel).equals(Arrays.asList("€900 TTC")));
        drawerItem(again, R.string.filter_all).performClick();
        // With the unread switch still on, the all filter shows two rows.
        waitFor(() -> rows(again, R.id.amountLabel).equals(Arrays.asList("€1200 TTC", "€3500 HT")));
    }

    @Test
    public void anEmptyResultShowsTheFiltersEmptyViewAndTheSpinnerStopsWithNothingOrAFailure() throws Exception {
        ObjectNode data = sampleData();
        // An empty offers array makes the sync return nothing.
        data.putArray("offers");
        restartServer(data);

        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        // Waiting on true only waits for the spinner to stop.
        refresh(activity, () -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        drawerItem(activity, R.string.filter_starred).performClick();
        waitFor(() -> "Favoris".equals(text(activity, R.id.emptyTitle)));
        TextView title = activity.findViewById(R.id.emptyTitle);
        // The empty view's title takes the filter's name and icon.
        assertEquals(R.drawable.ic_favorite_conversations, shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Aucune conversation", text(activity, R.id.emptyDescription));
        drawerItem(activity, R.string.filter_unread).findViewById(SWITCH).performClick();
        // With unread on, the empty description names unread conversations.
        waitFor(() -> "Aucune conversation non lue".equals(text(activity, R.id.emptyDescription)));
        // With the server down the refresh fails, yet the spinner must still stop and the empty
        // view stay.
        server.stop();
        refresh(activity, () -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aFilterPickedWhileTheListIsEmptyShowsItsOwnConversationsOnceSynced() {
        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        // The filter is picked before any sync, so it first shows its empty view.
        drawerItem(activity, R.string.filter_starred).performClick();
        waitFor(() -> "Favoris".equals(text(activity, R.id.emptyTitle)));
        // Once synced, the filter's own three offers replace the empty view.
        refresh(activity, () -> rows(activity, R.id.amountLabel).equals(Arrays.asList("€3500 HT", "€450 HT", "€900 TTC")));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aCommentWhoseIdIsAnOfferIdDoesNotReplaceThatOffersDescription() throws Exception {
        ObjectNode data = sampleData();
        ((ObjectNode) data.get("comments").get(5)).put("id", 12); // first comment of offer 12
        restartServer(data);
        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        refresh(activity, () -> comments(12).size() == 3);
        // Offer 12 still has its description first, and the colliding comment is kept after it
        // instead of replacing it.
        assertTrue(comments(12).get(0).isDescriptionComment());
        assertEquals("Bonjour, voici mon offre pour votre application.", comments(12).get(1).getContent());
    }

    @Test
    public void aPageThatFailsEndsTheSyncWithItsErrorAndIsNotSkipped() throws Throwable {
        String token = signIn(CLIENT, CLIENT_PASSWORD).getToken();
        RestClient_ rest = client(token);
        // Offers' page 2 meets a network error; every comments' page 1 is unreadable
        RestClient failing = (RestClient) Proxy.newProxyInstance(RestClient.class.getClassLoader(),
                new Class<?>[]{RestClient.class}, (proxy, method, args) -> {
                    // Offers page 2 fails as a network error would.
                    if (method.getName().equals("getPageOffers") && (int) args[0] == 2) {
                        throw new ResourceAccessException("connection reset");
                    }
                    // Any comments request for page 1 fails as an unreadable body would.
                    if (method.getName().equals("getSingleOfferWithLastComment") && (int) args[1] == 1) {
                        throw new IllegalStateException("unreadable page");
                    }
                    try {
                        return method.invoke(rest, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so callers see the real exception type.
                        throw e.getCause();
                    }
                });
        // The end callback can be called from background threads, so the list must take writes
        // from any thread.
        List<Exception> ends = new CopyOnWriteArrayList<>();
        ConversationManager.getInstance().refreshAllConversations(app, token, false, false, failing, ends::add);
        // The sync must end with the offers page's network error.
        waitFor(() -> ends.stream().anyMatch(e -> e instanceof ResourceAccessException));
        // With a failed page no last-update date is saved, so the next sync does not skip past
        // that page.
        assertFalse(prefs().contains("lastConversationUpdateDate"));

        List<Object> calls = new ArrayList<>();
        // The job is run straight on the test thread through onRun, with the proxy whose page 1
        // fails.
        new GetCommentsJob(failing, 11, 0, false, "", new OnCommentOfferPageLoadedCallback() {
            @Override
            public void progress(List<CommentOffer> comments) {
                calls.add(comments.size());
            }

            @Override
            public void done(int lastMessageId, Exception error) {
                calls.add(error);
            }
        }).onRun();
        // A single call, done with the page's error, shows no progress was reported for the failed
        // page.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0) instanceof IllegalStateException);
    }

    @Test
    public void drawerShowsUserAndSyncLightAndTogglesTheEmailAlert() {
        ConversationsActivity_ activity = open(PROVIDER, PROVIDER_PASSWORD);
        // Called only to open the drawer so its header is shown.
        drawerItem(activity, R.string.filter_all);
        assertEquals("Paul Durand", text(activity, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));
        assertEquals(PROVIDER, text(activity, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email));
        ImageView light = activity.findViewById(R.id.syncLight);
        // The light is red before any sync connection.
        assertEquals(tint(android.R.color.holo_red_light), light.getColorFilter());
        RestClient_ rest = client(prefs().getString("token", null));
        SyncManager.getInstance().establishConnection(activity, prefs().getString("token", null), rest);
        // Connecting the sync turns the light green.
        waitFor(() -> tint(android.R.color.holo_green_light).equals(light.getColorFilter()));

        // Turning the email alert on saves the preference and updates the server.
        drawerItem(activity, R.string.toggleEmail_title).findViewById(SWITCH).performClick();
        waitFor(() -> prefs().getBoolean("notification", false));
        assertTrue(rest.getEmailStatus().isNewCommentEmail());
        server.stop();
        // With the server down, switching it off fails with a no-connection toast, the switch goes
        // back on and the preference stays true.
        drawerItem(activity, R.string.toggleEmail_title).findViewById(SWITCH).performClick();
        waitFor(() -> "Pas de connexion internet".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ((CompoundButton) drawerItem(activity, R.string.toggleEmail_title).findViewById(SWITCH)).isChecked());
        assertTrue(prefs().getBoolean("notification", false));
        SyncManager.getInstance().establishConnection(activity, prefs().getString("token", null), rest);
        // Connecting again with the server down turns the light back to red.
        waitFor(() -> tint(android.R.color.holo_red_light).equals(light.getColorFilter()));
    }

    @Test
    public void linksOpenTheBrowserAndLogoutSignsOut() {
        ConversationsActivity_ activity = open(CLIENT, CLIENT_PASSWORD);
        RestClient_ rest = client(prefs().getString("token", null));
        drawerItem(activity, R.string.myProfile_apropos).performClick();
        // Each link opens its page as a view intent.
        assertEquals("https://www.messenger.example/pages/a-propos", nextStartedActivity().getDataString());
        drawerItem(activity, R.string.myProfile_contact).performClick();
        assertEquals("https://www.messenger.example/contact", nextStartedActivity().getDataString());
        drawerItem(activity, R.string.myProfile_CGU).performClick();
        Intent terms = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.messenger.example/pages/termes-et-conditions-d-utilisation", terms.getDataString());

        drawerItem(activity, R.string.myProfile_logout).performClick();
        // Logout finishes the list and opens the sign-in screen.
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The session entries are removed from preferences while the API address is kept.
        assertFalse(prefs().contains("token") || prefs().contains("userId") || prefs().contains("realmName"));
        assertEquals(server.getUrl(), prefs().getString("apiRoot", null));
        // The old token is refused with 401 after logout.
        assertEquals(HttpStatus.UNAUTHORIZED, assertThrows(HttpClientErrorException.class, rest::getEmailStatus).getStatusCode());
    }

    private static ObjectNode sampleData() throws Exception {
        // The same JSON file the base class starts the server with.
        return (ObjectNode) new ObjectMapper().readTree(new File("stubs/api-data.json"));
    }

    private void restartServer(ObjectNode data) throws Exception {
        // Written to a temporary file removed when the JVM exits.
        File file = File.createTempFile("api-data", ".json");
        file.deleteOnExit();
        new ObjectMapper().writeValue(file, data);
        // The field is replaced, so the base class's teardown stops the new server.
        server.stop();
        server = ApiServer.start(file.getPath());
        // The new server has its own URL, so the app is repointed to it.
        prefs().edit().putString("apiRoot", server.getUrl()).commit();
    }

    private ConversationsActivity_ open(String email, String password) {
        signIn(email, password);
        return Robolectric.buildActivity(ConversationsActivity_.class).setup().get();
    }

    /** Pulls the list down: the spinner shows and the layout's listener runs; waits for its end. */
    private void refresh(Activity activity, BooleanSupplier done) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing only shows the spinner and does not call the listener, so the library's
        // private listener field is read and called directly.
        layout.setRefreshing(true);
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Both conditions must hold together, so a condition that is already true still waits for
        // the refresh to end.
        waitFor(() -> !layout.isRefreshing() && done.getAsBoolean());
    }

    /** Per visible row: the text of the view with that id, its visibility, or null without it. */
    private static List<Object> rows(Activity activity, int id) {
        // Only children the list has laid out are read, which is why the class asks for a tall
        // screen.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A TextView gives its text and any other view its visibility as an Integer; a row
            // without the view gives null.
            out.add(view == null ? null : view instanceof TextView ? ((TextView) view).getText().toString() : view.getVisibility());
        }
        return out;
    }

    /** Opens the drawer and returns the row of the item with that name. */
    private static View drawerItem(Activity activity, int name) {
        DrawerLayout layout = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        // 30 frames of 16 ms, each with computeScroll, run the drawer's slide until it is open.
        layout.openDrawer(GravityCompat.START);
        for (int i = 0; i < 30; i++) {
            layout.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        RecyclerView items = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = items.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            // Items are matched by displayed text against the string resource, not by id.
            if (text != null && text.getText().toString().equals(activity.getString(name))) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer item " + activity.getString(name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<CommentOffer> comments(int offerId) {
        Realm realm = RealmManager.getDefaultInstance(app);
        // The results are copied into a plain list before the Realm instance is closed.
        List<CommentOffer> comments = new ArrayList<>(CommentOffer.getCommentOfferByOfferId(realm, offerId));
        realm.close();
        return comments;
    }

    private RestClient_ client(String token) {
        RestClient_ rest = new RestClient_(app);
        rest.setHeader("Authorization", token);
        return rest;
    }

    /**
     * Tests compare filters with equals, so color and mode must match what the screen sets on the
     * light.
     */
    private PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
