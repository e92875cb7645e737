/*
 * Robolectric tests of the search in GameActivity against a ThesaurusServer, which is started once
 * per class on a free loopback port. The app's HTTP requests reach it through the JVM proxy
 * properties. Its AsyncTasks run on a paused executor, so a search completes only when
 * finishSearch runs the queued work and then idles the main looper. Tests type into the field, tap
 * the search button and check the category label and the result list. The last test points the
 * proxy first at a server that returns an error, then at a closed port.
 */
package com.solvetec.synonymo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import thesaurus.ThesaurusServer;

/** The synonym search, answered by the thesaurus stand-in through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static ThesaurusServer thesaurus;
    private final PausedExecutorService executor = new PausedExecutorService();
    private ActivityController<GameActivity> controller;
    private EditText field;
    private TextView category;
    private ListView list;

    @BeforeClass
    public static void startThesaurus() throws IOException {
        // Port 0 lets the system pick a free port, and port() reports the one that was bound.
        thesaurus = new ThesaurusServer(0);
    }

    @AfterClass
    public static void stopThesaurus() {
        thesaurus.stop();
    }

    @Before
    public void openGame() {
        // This is set before each test because the last test points the proxy elsewhere, and
        // clearProxy removes it after every test.
        proxyTo(thesaurus.port());
        // AsyncTask work queues here instead of running at once, so a test can check state while a
        // search is still pending.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        field = game.findViewById(R.id.et_mot_a_chercher);
        category = game.findViewById(R.id.tv_categorie_mot);
        list = game.findViewById(R.id.list_item);
    }

    @After
    public void clearProxy() {
        // Cleared so that later tests in the same JVM don't send their HTTP through a proxy that
        // may no longer be listening.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void search(String word) {
        send(word);
        finishSearch();
    }

    private void send(String word) {
        field.setText(word);
        field.getRootView().findViewById(R.id.btn_chercher_mot).performClick();
    }

    private void finishSearch() {
        // The order matters: the background work must run first so that its result gets posted,
        // and only then does idling the main looper deliver it on the UI thread.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foundWordShowsNatureAndSynonymsAndTappedSynonymIsSearchedWithEnter() {
        search("abaca");
        // The expected words come from the thesaurus file that ThesaurusServer loads, so they hold
        // only for that data.
        assertEquals("Nature(s) : Nom", category.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("chènevière", list.getAdapter().getItem(1));

        // Tapping a row copies the word into the field without searching; pressing Enter on the
        // field then starts the search for it.
        list.performItemClick(null, 1, 1);
        assertEquals("chènevière", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        finishSearch();
        assertEquals("Nature(s) : Nom", category.getText().toString());
        assertEquals("chanvre", list.getAdapter().getItem(0));
        assertEquals("abaca", list.getAdapter().getItem(2));
    }

    @Test
    public void rotationDuringSearchClosesItsDialog() {
        send("abaca");
        // Recreating the activity while the search is still queued must dismiss the dialog the
        // search opened; the late result then leaves the new activity's label empty.
        controller.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        finishSearch();
        assertEquals("", ((TextView) controller.get().findViewById(R.id.tv_categorie_mot)).getText().toString());
    }

    @Test
    public void emptyFieldSendsNothing() {
        // No dialog appears and the label stays blank, which shows that the search never started.
        search("");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", category.getText().toString());
    }

    @Test
    public void unknownWordErrorAndNoAnswerEachGetTheirMessage() throws IOException {
        // ThesaurusServer answers an unknown word with its no-result error, and that error gets
        // its own message and an empty list.
        search("zzzz");
        assertEquals("Pas de synonyme trouvé pour ce mot.", category.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        // A service that answers another error.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"wrong key\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        proxyTo(failing.getAddress().getPort());
        search("abaca");
        // The server is stopped only after search returns, because finishSearch has already run
        // the request.
        failing.stop(0);
        assertEquals("Erreur dans les données: wrong key", category.getText().toString());

        int closedPort;
        // Binding to port 0 and then closing the socket leaves a port that nothing listens on, so
        // the next search fails to connect and shows the catch message.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        proxyTo(closedPort);
        search("abaca");
        assertEquals("Pas de résultat (catch).", category.getText().toString());
        // The dialog is dismissed after a failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
