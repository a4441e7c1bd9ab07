/*
 * Robolectric tests of the version check that the main menu runs when it starts. The check fetches
 * a version page; an AOM entry newer than the app's version opens an update dialog, while an equal
 * version or no answer opens none and leaves the menu usable. servePage must run before
 * startAndCheck, because it points GameVerUrl at a local server, and stopServer shuts that server
 * down after each test. startAndCheck bridges the check's own thread and the paused main looper.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The project site can't be reached here: a local server serves the version page the test writes. */
public class VersionCheckTest extends GameTest {
    HttpServer server;
    /**
     * The handler counts this down once the page has been sent, so a test can wait for the request
     * to complete.
     */
    final CountDownLatch served = new CountDownLatch(1);

    void servePage(String page) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gamever.html", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.countDown();
        });
        server.start();
        actmainmenu.GameVerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gamever.html";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the menu and waits until the check's thread has handed its answer to the main thread. */
    actmainmenu startAndCheck() throws Exception {
        actmainmenu menu = start(actmainmenu.class);
        if (server != null) {
            // Ten seconds bound the wait for the server's reply, and this step is skipped when no
            // server runs.
            assertTrue(served.await(10, TimeUnit.SECONDS));
        }
        // Up to 40 rounds of a 50 ms real sleep plus 10 ms of looper time, about two seconds, give
        // the answer time to reach the main thread; the loop stops early once a dialog appears.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        return menu;
    }

    @Test
    public void newerVersionOffersTheSite() throws Exception {
        servePage("<html>\nXYZ:20990101;\nAOM:20270101;\n</html>\n");
        actmainmenu menu = startAndCheck();
        assertEquals("Обновление версии", dialogTitle());

        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent site = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.gamesite.example", site.getDataString());
        // Accepting opens the site with ACTION_VIEW and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void declinedUpdateOnlyClosesTheDialog() throws Exception {
        servePage("AOM:20270101;\n");
        actmainmenu menu = startAndCheck();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void sameVersionOpensNoDialog() throws Exception {
        servePage("AOM:20260719;\n");
        actmainmenu menu = startAndCheck();
        assertNull(ShadowDialog.getLatestDialog());
        tap(withText(menu, "Новая игра"));
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuNewGame));
    }

    @Test
    public void unreachableSiteOpensNoDialog() throws Exception {
        actmainmenu menu = startAndCheck();
        assertNull(ShadowDialog.getLatestDialog());
        tap(withText(menu, "Новая игра"));
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuNewGame));
    }
}
