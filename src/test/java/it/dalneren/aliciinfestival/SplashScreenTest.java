/*
 * Drives Splash_Screen against the stub API, whose current version decides its answer to the
 * version check. A matching version must hand over to WebBrowser with the main site, another
 * version with the update page, and a reply without esito or no server at all must show retry.
 * Retry must survive recreation, and a click once the server is up must hand over and hide the
 * button.
 */
package it.dalneren.aliciinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Returns the url extra of the activity the splash started, after checking that the splash
     * finished and that this activity is WebBrowser.
     */
    private static String handOver(Splash_Screen splash) throws InterruptedException {
        Host.loopUntil(splash::isFinishing);
        // loopUntil ends silently at its step limit, so this assert is what fails a splash that
        // never finishes.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void currentVersionOpensTheMainSite() throws Exception {
        FestivalApi api = new FestivalApi("1.0");
        try {
            assertEquals("https://festival.example", handOver((Splash_Screen) Host.launch().get()));
            // The version check must be the first request and carry only the action and the app's
            // version, here 1.0.
            assertEquals("{\"a\":\"verifica_versione\",\"versione\":\"1.0\"}", api.received.get(0).toString());
        } finally {
            api.stop();
        }
    }

    @Test
    public void otherVersionOpensTheUpdatePage() throws Exception {
        // The stub answers esito 0 when the sent version differs from 2.0, which sends the app to
        // the update page.
        FestivalApi api = new FestivalApi("2.0");
        try {
            assertEquals("https://festival.example/app-update.php", handOver((Splash_Screen) Host.launch().get()));
        } finally {
            api.stop();
        }
    }

    @Test
    public void answerWithoutEsitoShowsRetry() throws Exception {
        // With null the stub puts a null esito, and org.json's put removes a key given null, so
        // the reply's verifica_versione object arrives empty.
        FestivalApi api = new FestivalApi(null);
        try {
            Splash_Screen splash = (Splash_Screen) Host.launch().get();
            Host.loopUntil(() -> splash.retrybtn.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, splash.retrybtn.getVisibility());
        } finally {
            api.stop();
        }
    }

    @Test
    public void failureShowsRetryThatSurvivesRecreationAndHandsOver() throws Exception {
        // No FestivalApi runs yet, so nothing answers on the API port and the first check fails.
        ActivityController<? extends android.app.Activity> controller = Host.launch();
        Splash_Screen first = (Splash_Screen) controller.get();
        Host.loopUntil(() -> first.retrybtn.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.retrybtn.getVisibility());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Created only, so the looper has not yet delivered the new check's failure.
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create(state).get();
        // The retry button comes back visible from the saved bundle alone, before any new check
        // answers.
        assertEquals(View.VISIBLE, splash.retrybtn.getVisibility());

        // The server starts only now, so the check the retry click sends gets esito 1.
        FestivalApi api = new FestivalApi("1.0");
        try {
            splash.retrybtn.performClick();
            assertEquals("https://festival.example", handOver(splash));
            // After the hand-over the retry button is hidden again.
            assertEquals(View.GONE, splash.retrybtn.getVisibility());
        } finally {
            api.stop();
        }
    }
}
