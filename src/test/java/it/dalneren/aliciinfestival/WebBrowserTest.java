/*
 * Tests WebBrowser by calling its WebViewClient directly instead of loading real pages, and by
 * reading back the last URL handed to the WebView. It checks which URL loads first, how
 * page-finished and error events switch between the web view, the progress layout and retry, and
 * that the current page is saved across recreation.
 */
package it.dalneren.aliciinfestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    private static final String PAGE = "https://festival.example/programma";

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    private static ActivityController<WebBrowser> open(Intent intent) {
        return Robolectric.buildActivity(WebBrowser.class, intent).setup();
    }

    private static Intent withPage() {
        return new Intent(Host.app(), WebBrowser.class).putExtra("url", PAGE);
    }

    /**
     * Robolectric's shadow records the last URL given to loadUrl; no page is actually fetched.
     */
    private static String loaded(WebBrowser browser) {
        return shadowOf(browser.myWebView).getLastLoadedUrl();
    }

    /**
     * A dynamic proxy whose every method returns mainFrame, which is therefore what
     * isForMainFrame() reports.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void loadsTheIntentUrlOrTheMainSiteWithJavaScript() {
        WebBrowser browser = open(withPage()).get();
        assertEquals(PAGE, loaded(browser));
        assertTrue(browser.myWebView.getSettings().getJavaScriptEnabled());
        // Without a url extra the main site is loaded instead.
        assertEquals("https://festival.example", loaded(open(new Intent(Host.app(), WebBrowser.class)).get()));
    }

    @Test
    public void pageEventsShowTheSiteOrRetry() {
        WebBrowser browser = open(withPage()).get();
        WebView web = browser.myWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Until a page finishes, the web view stays hidden and the progress layout shows.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.progressLayout.getVisibility());

        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, browser.progressLayout.getVisibility());

        // An HTTP error on a request that is not for the main frame leaves the page visible.
        client.onReceivedHttpError(web, request(false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        // A main-frame error replaces the page with about:blank.
        client.onReceivedError(web, request(true), null);
        assertEquals("about:blank", loaded(browser));
        // The blank page finishing hides the web view and shows retry instead of the site.
        client.onPageFinished(web, "about:blank");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, browser.retrybtn.getVisibility());

        // Retry loads PAGE again, not about:blank, and brings the progress layout back.
        browser.retrybtn.performClick();
        assertEquals(View.GONE, browser.retrybtn.getVisibility());
        assertEquals(View.VISIBLE, browser.progressLayout.getVisibility());
        assertEquals(PAGE, loaded(browser));
    }

    @Test
    public void currentPageSurvivesRecreation() {
        Bundle state = new Bundle();
        ActivityController<WebBrowser> controller = open(withPage());
        WebView web = controller.get().myWebView;
        // The page reported finished, not the intent's url, is what the saved state must keep.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE + "/ospiti");
        controller.saveInstanceState(state);
        // No extra: the url can come only from the saved state.
        assertEquals(PAGE + "/ospiti", loaded(Robolectric.buildActivity(WebBrowser.class).create(state).get()));
    }
}
