package com.ralvatia.codeurmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatia.codeurmessenger.chat.ChatActivity_;
import com.ralvatia.codeurmessenger.conversations.ConversationsActivity_;
import com.ralvatia.codeurmessenger.manager.modelManager.ConversationManager;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.manager.rest.RestManager;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;
import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend;
import com.ralvatia.codeurmessenger.model.user.User;
import com.ralvatia.codeurmessenger.profile.ProfileActivity_;
import com.ralvatia.codeurmessenger.project.ProjectActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import io.realm.Realm;

/** The chat of one offer. */
public class ChatTest extends AppTestBase {
    /**
     * Set by signInAndSync; reads offers and comments from the server apart from the screen, so
     * tests can check what actually reached the server.
     */
    private RestClient_ api;
    /**
     * Kept so a test can drive the activity's lifecycle, as the first test does with pause().
     */
    private ActivityController<ChatActivity_> controller;
    private ChatActivity_ chat;

    /** Signs in as the client and starts the sync as the app does. */
    private void signInAndSync() {
        // Signing in first also deletes any Realm left under this user's name, so each test starts
        // from an empty local store.
        User user = signIn(CLIENT, CLIENT_PASSWORD);
        api = new RestClient_(app);
        api.setHeader("Authorization", user.getToken());
        // Starts the sync in the background; the waitFor calls that follow depend on it to fill
        // Realm with the offer and its comments.
        SyncManager.getInstance().establishConnection(app, user.getToken(), api);
    }

    /**
     * setup() takes the activity through create, start and resume; nothing here waits for the
     * sync, so callers decide whether the offer must already be stored.
     */
    private void openChat(int offerId) {
        controller = Robolectric.buildActivity(ChatActivity_.class,
                new Intent(app, ChatActivity_.class).putExtra("offerId", offerId)).setup();
        chat = controller.get();
    }

    private void open(int offerId) {
        signInAndSync();
        // The chat is opened only once the offer is stored locally, so the screen starts from
        // synced data.
        waitFor(() -> Offer.checkExistence(app, offerId));
        openChat(offerId);
    }

    /**
     * Opens and closes its own Realm instance on each call, so a polling loop leaves no instance
     * open on the test thread.
     */
    private int storedComments(int offerId) {
        Realm realm = RealmManager.getDefaultInstance(app);
        int size = CommentOffer.getCommentOfferByOfferId(realm, offerId).size();
        realm.close();
        return size;
    }

    private RecyclerView.Adapter adapter() {
        return ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The row at a position as the chat's adapter builds and binds it. */
    private View row(int position) {
        RecyclerView.Adapter a = adapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(chat.findViewById(R.id.recyclerView), a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private View lastRow() {
        // Callers use this only once the list has rows, since an empty adapter would give position
        // -1.
        return row(adapter().getItemCount() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only rows for the user's own messages have a sending label in their layout; rows from the
     * other party lack that view, so the null check tells them apart.
     */
    private static boolean mine(View row) {
        return row.findViewById(R.id.sendingLabel) != null;
    }

    /**
     * The looper runs in paused mode, so posted tasks wait here until idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks one at a time: the list's refresh is queued before the send. */
    private static void runUntil(BooleanSupplier condition) {
        // Stops at the first task after which the condition holds, unlike idle(), which would also
        // run the tasks that end the transient state; the bound of 50 stops a missing task from
        // looping forever.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Fails the test when 50 tasks pass without the condition holding.
        assertTrue(condition.getAsBoolean());
    }

    private String menuTitle(int id) {
        return ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle().toString();
    }

    /** Offer 11's comments on the server after the sample ones. */
    private List<CommentOffer> serverComments() {
        // The returned list is in posting order: in the first test index 0 is the comment posted
        // from elsewhere and index 1 is the text sent from the screen.
        return api.getSingleOfferWithLastComment(11, 1, 105).getCommentOfferList();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        // Lets queued work from the text change run before the send button's state is checked.
        idle();
        assertTrue(chat.findViewById(R.id.sendImageView).isEnabled());
        chat.findViewById(R.id.sendImageView).performClick();
    }

    /** Taps attach and answers the file picker with the file. */
    private void pick(String name, byte[] content) throws Exception {
        // The file goes in the app's cache directory, which the app can read back through a file
        // URI.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        chat.findViewById(R.id.attachImageView).performClick();
        idle();
        // The attach click must have started a GET_CONTENT request; its result is answered with
        // RESULT_OK and the file's URI, as a system picker would.
        Intent request = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void openingShowsTheConversationMarksItReadAndSendsText() throws Exception {
        signInAndSync();
        waitFor(() -> storedComments(11) == 6);
        // A comment the server got after the sync: opening the chat fetches it, even in a new
        // process where the list has not refreshed yet (as from a push)
        boolean[] posted = new boolean[1];
        // Posted straight through the REST layer, so the comment exists on the server but not in
        // the synced store.
        RestManager.sendMessage(app, 11, new CommentToSend("D'un autre appareil", null, "elsewhere"),
                (result, error, code) -> posted[0] = !error);
        waitFor(() -> posted[0]);
        // Clearing the manager's private context mimics a new process in which the manager was
        // never set up; the chat must still fetch the new comment.
        Field lastContext = ConversationManager.class.getDeclaredField("context");
        lastContext.setAccessible(true);
        lastContext.set(ConversationManager.getInstance(), null);
        openChat(11);

        // 7 rows are the 6 synced comments, the description among them, plus the one posted after
        // the sync; opening the chat must also mark the offer read both locally and on the server.
        waitFor(() -> adapter().getItemCount() == 7 && Offer.getOfferById(app, 11).isRead());
        assertTrue(api.getSingleOfferNoComment(11).isRead());
        String description = text(row(0), R.id.bubble);
        // Row 0 is the description, built from the provider label and the offer's amount.
        assertTrue(description.startsWith(app.getString(R.string.offer_serviceProvider)) && description.contains("3500"));
        // Rows 1 and 2 fall on the same day and row 3 on the next, so only the first message of
        // each day carries a date label.
        View first = row(1), sameDay = row(2), nextDay = row(3);
        assertEquals("Bonjour, je peux commencer la semaine prochaine.", text(first, R.id.bubble));
        assertFalse(mine(first));
        assertTrue(shown(first, R.id.dateLabel));
        assertEquals("Parfait, pouvez-vous détailler les étapes ?", text(sameDay, R.id.bubble));
        assertTrue(mine(sameDay));
        assertFalse(shown(sameDay, R.id.dateLabel));
        assertTrue(shown(nextDay, R.id.dateLabel));
        assertEquals("D'un autre appareil", text(row(6), R.id.bubble));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // While the chat is shown, these preferences record that a chat is open and which offer it
        // belongs to.
        assertTrue(prefs.getBoolean("isInChat", false));
        assertEquals(11, prefs.getInt("currentChatId", 0));

        send("Merci, à lundi");
        // Runs tasks one by one so the new row can be caught while still in its sending state.
        runUntil(() -> adapter().getItemCount() == 8);
        View sending = lastRow();
        assertEquals("Merci, à lundi", text(sending, R.id.bubble));
        assertTrue(mine(sending) && shown(sending, R.id.sendingLabel));
        // The input field is emptied as soon as the message is queued.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.editText));
        waitFor(() -> !shown(lastRow(), R.id.sendingLabel));
        assertFalse(shown(lastRow(), R.id.sendingFailedLabel));
        // Still 8 once the server confirms: the confirmation updates the pending row rather than
        // adding another.
        assertEquals(8, adapter().getItemCount());
        assertEquals("Merci, à lundi", serverComments().get(1).getContent());

        controller.pause();
        // Pausing clears the in-chat flag.
        assertFalse(prefs.getBoolean("isInChat", true));
        chat.onBackPressed();
        // Back leads to the conversation list and finishes the chat.
        assertEquals(ConversationsActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aFailedSendShowsRetryWhichResendsTheStoredMessage() throws Exception {
        open(11);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A server started then stopped leaves a URL with nothing listening, so the send fails
        // with a connection error.
        ApiServer down = ApiServer.start("stubs/api-data.json");
        down.stop();
        prefs.edit().putString("apiRoot", down.getUrl()).commit();

        send("Vous êtes là ?");
        waitFor(() -> shown(lastRow(), R.id.sendingFailedLabel));
        View failed = lastRow();
        assertTrue(shown(failed, R.id.retryIcon));
        assertFalse(shown(failed, R.id.sendingLabel));
        // The failed message never reached the server.
        assertTrue(serverComments().isEmpty());

        prefs.edit().putString("apiRoot", server.getUrl()).commit();
        // Retrying after apiRoot is restored sends the message kept for the failed row.
        failed.findViewById(R.id.retryIcon).performClick();
        runUntil(() -> shown(lastRow(), R.id.sendingLabel));
        waitFor(() -> !shown(lastRow(), R.id.sendingLabel));
        assertFalse(shown(lastRow(), R.id.retryIcon));
        // Exactly one comment with the same text shows the retry resent the stored message once,
        // not a copy of it.
        assertEquals(1, serverComments().size());
        assertEquals("Vous êtes là ?", serverComments().get(0).getContent());

        // A success status whose body isn't a comment fails the same way
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Wi-Fi</html>".getBytes());
            exchange.close();
        });
        portal.start();
        prefs.edit().putString("apiRoot", "http://127.0.0.1:" + portal.getAddress().getPort()).commit();
        send("Toujours là ?");
        waitFor(() -> shown(lastRow(), R.id.sendingFailedLabel));
        portal.stop(0);
    }

    @Test
    public void dateLabelsFollowLocalDaysAndTheDescriptionShowsNone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole JVM, so the finally block puts the old one
        // back for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            open(11);
            // Six rows: the synced comments with no extra one posted.
            waitFor(() -> adapter().getItemCount() == 6);
            // 14:00 and 16:45 UTC on 3 May are 23:00 on the 3rd and 01:45 on the 4th in Tokyo
            assertTrue(shown(row(5), R.id.dateLabel));
            RecyclerView.Adapter a = adapter();
            // One holder of the description's view type is reused: position 1 binds with a date
            // label, and binding position 0 into it afterwards must hide that label again.
            RecyclerView.ViewHolder holder = a.createViewHolder(chat.findViewById(R.id.recyclerView), a.getItemViewType(0));
            a.bindViewHolder(holder, 1);
            assertTrue(shown(holder.itemView, R.id.dateLabel));
            a.bindViewHolder(holder, 0);
            assertFalse(shown(holder.itemView, R.id.dateLabel));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void allowedAttachmentsAreSentAndOpenedOthersAreRefused() throws Exception {
        open(11);
        View attached = chat.findViewById(R.id.fileLinearLayout);
        // An .exe file is refused with a toast; the attachment bar stays hidden and, with no text
        // typed, send stays disabled.
        pick("virus.exe", new byte[]{1, 2});
        waitFor(() -> app.getString(R.string.attachment_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, attached.getVisibility());
        assertFalse(chat.findViewById(R.id.sendImageView).isEnabled());

        pick("notes.txt", "Bonjour".getBytes());
        // A .txt file is accepted: its name shows in the bar and a file alone is enough to enable
        // send.
        waitFor(() -> attached.getVisibility() == View.VISIBLE);
        assertEquals("notes.txt", text(chat.getWindow().getDecorView(), R.id.fileTextView));
        assertTrue(chat.findViewById(R.id.sendImageView).isEnabled());
        // Removing the file hides the bar and disables send again.
        chat.findViewById(R.id.deleteFileButton).performClick();
        idle();
        assertEquals(View.GONE, attached.getVisibility());
        assertFalse(chat.findViewById(R.id.sendImageView).isEnabled());

        // A picture alone
        pick("photo.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAJ"
                + "ElEQVR42mP4sEUDjjQqTsARLnGGQaiBGEXI4oNRw2g8DAoNAAvcmhCJEAzGAAAAAElFTkSuQmCC"));
        waitFor(() -> attached.getVisibility() == View.VISIBLE);
        // Sent with no text; the server must record the file's type as image/png.
        chat.findViewById(R.id.sendImageView).performClick();
        waitFor(() -> serverComments().size() == 1 && !shown(lastRow(), R.id.sendingLabel));
        // An image attachment is shown in the row's image view.
        assertTrue(shown(lastRow(), R.id.imageFile));
        assertEquals("image/png", serverComments().get(0).getFileContentType());

        // A file with text, then opened from its bubble
        pick("résumé.txt", "Bonjour".getBytes());
        waitFor(() -> attached.getVisibility() == View.VISIBLE);
        // Text and file go in one message, so a single comment carries both.
        send("Le fichier");
        waitFor(() -> serverComments().size() == 2 && !shown(lastRow(), R.id.sendingLabel));
        View file = lastRow();
        assertEquals("Le fichier", text(file, R.id.bubble));
        assertTrue(shown(file, R.id.otherFile));
        // A non-image file is shown by name, accented letters kept.
        assertEquals("résumé.txt", text(file, R.id.otherFileName));

        file.findViewById(R.id.otherFile).performClick();
        Intent[] viewer = new Intent[1];
        // The lambda can't assign a local variable, so the started intent is kept in a one-element
        // array.
        waitFor(() -> (viewer[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        // The viewer intent's URI must resolve through the content resolver to the bytes that were
        // picked.
        assertEquals("Bonjour", new String(app.getContentResolver().openInputStream(viewer[0].getData()).readAllBytes()));
    }

    @Test
    public void starArchiveProfileAndProjectFromTheMenu() {
        open(11);
        // Offer 11 starts starred, so the first tap unstars it, both locally and on the server.
        shadowOf(chat).clickMenuItem(R.id.action_star);
        waitFor(() -> !Offer.getOfferById(app, 11).isStarred());
        assertFalse(api.getSingleOfferNoComment(11).isStarred());
        // The menu title then offers to star it again.
        waitFor(() -> app.getString(R.string.chat_star).equals(menuTitle(R.id.action_star)));
        shadowOf(chat).clickMenuItem(R.id.action_star);
        waitFor(() -> Offer.getOfferById(app, 11).isStarred());
        assertTrue(api.getSingleOfferNoComment(11).isStarred());

        shadowOf(chat).clickMenuItem(R.id.action_archive);
        waitFor(() -> Offer.getOfferById(app, 11).isArchived());
        assertTrue(api.getSingleOfferNoComment(11).isArchived());
        // Once archived, the title offers to unarchive.
        waitFor(() -> app.getString(R.string.chat_unarchive).equals(menuTitle(R.id.action_archive)));
        shadowOf(chat).clickMenuItem(R.id.action_archive);
        waitFor(() -> !Offer.getOfferById(app, 11).isArchived());
        assertFalse(api.getSingleOfferNoComment(11).isArchived());

        shadowOf(chat).clickMenuItem(R.id.action_profile);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        // The profile and project screens get the offer id under "OfferId", not the "offerId" key
        // the chat itself reads.
        assertEquals(11, profile.getIntExtra("OfferId", 0));
        shadowOf(chat).clickMenuItem(R.id.action_project);
        Intent project = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProjectActivity_.class.getName(), project.getComponent().getClassName());
        assertEquals(11, project.getIntExtra("OfferId", 0));
    }

    @Test
    public void anOfferThatCantBeCommentedDisablesTheInput() {
        // Offer 15 is one that can't be commented.
        open(15);
        // The sync leaves closed projects' comments out: the chat fetches them
        waitFor(() -> adapter().getItemCount() == 3);
        EditText input = chat.findViewById(R.id.editText);
        // The input field is disabled with its own placeholder, and so is the attach button.
        assertFalse(input.isEnabled());
        assertEquals(app.getString(R.string.chat_messagePlaceholderDisabled), input.getHint().toString());
        assertFalse(chat.findViewById(R.id.attachImageView).isEnabled());
        input.setText("Encore une question");
        idle();
        // Text set in code still leaves send disabled.
        assertFalse(chat.findViewById(R.id.sendImageView).isEnabled());
    }
}
