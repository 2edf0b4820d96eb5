/*
 * Starts the app as a launcher would, against the stub API, and prints where it ends up. It waits
 * until the splash screen finishes or shows retry, opens the activity it handed over to, if any,
 * then prints that screen's name, the loaded URL for WebBrowser, each top view's visibility and
 * the requests the API received.
 */
package it.dalneren.aliciinfestival;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: mvn -q test -Dtest=Launcher -Dcurrent.version=1.0 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        // The version the stub API counts as current comes from the current.version property, 1.0
        // when unset.
        FestivalApi api = new FestivalApi(System.getProperty("current.version", "1.0"));
        try {
            Activity splash = Host.launch().get();
            View retry = splash.findViewById(R.id.splash_retrybtn);
            Host.loopUntil(() -> splash.isFinishing() || retry.getVisibility() == View.VISIBLE);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // No started activity means the splash never handed over, so it is reported itself.
            Activity screen = next == null ? splash : Host.open(next).get();
            System.out.println("Screen: " + screen.getLocalClassName());
            if (screen instanceof WebBrowser) {
                System.out.println("URL: " + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            }
            // The first child of the content frame is the root of the screen's own layout.
            ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < root.getChildCount(); i++) {
                View view = root.getChildAt(i);
                System.out.println(screen.getResources().getResourceEntryName(view.getId()) + (view.getVisibility() == View.VISIBLE ? ": visible" : ": hidden"));
            }
            System.out.println("API received: " + api.received);
        } finally {
            // Stopping in finally frees port 443 even when the run fails, so a later run can bind
            // it again.
            api.stop();
        }
    }
}
