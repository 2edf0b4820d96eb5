/*
 * Hosts a WebView that opens a URL taken, in order, from saved state, the "url" intent extra, or
 * the default site. LoadUrl installs a WebViewClient that switches between the page, the progress
 * layout and the retry button. A finished page shows the WebView. A main-frame error loads
 * about:blank and shows the retry button. Each finished real page is written back into the url
 * field. onSaveInstanceState stores that field with the WebView state, so recreation reopens the
 * last page reached.
 */
package it.dalneren.aliciinfestival;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebBrowser extends AppCompatActivity {
    WebView myWebView;
    LinearLayout progressLayout;
    Button retrybtn;
    /**
     * Starts empty, but onCreate always assigns it before the first LoadUrl.
     */
    String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        retrybtn = findViewById(R.id.browser_connectionretry);
        progressLayout = findViewById(R.id.browser_progressLayout);
        myWebView = findViewById(R.id.webview);

        if(savedInstanceState!=null) {
            // A saved but empty URL falls through to the intent extra, then to the default site.
            if(!savedInstanceState.getString("url", "").isEmpty()) {
                url = savedInstanceState.getString("url");
            } else if(getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");
            } else {
                url = "https://festival.example";
            }
            // Restores the WebView's back and forward history; LoadUrl below still loads the url
            // field on top of it.
            myWebView.restoreState(savedInstanceState.getBundle("webViewState"));
        } else {
            if(getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");
            } else {
                url = "https://festival.example";
            }
        }

        retrybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the progress layout before reloading, so the user sees the
                // load in progress.
                retrybtn.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                LoadUrl();
            }
        });

        LoadUrl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        Bundle bundle = new Bundle();
        myWebView.saveState(bundle);
        outState.putBundle("webViewState", bundle);
    }

    /**
     * Each call installs a new client that replaces the previous one, then loads whatever the url
     * field holds now.
     */
    private void LoadUrl() {
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The error handlers load about:blank, and its finish event arrives here. For
                // example, a network failure calls onReceivedError, which loads about:blank, and
                // onPageFinished("about:blank") takes the else branch. The retry button stays
                // visible and the url field is left unchanged, so retry reloads the page that
                // failed.
                if(!url.equals("about:blank")) {
                    // The parameter shadows the field, hence the qualified name.
                    WebBrowser.this.url = url;
                    myWebView.setVisibility(View.VISIBLE);
                    retrybtn.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                    retrybtn.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors on subresources such as images or scripts are ignored; only a failed page
                // load switches to retry.
                if(!request.isForMainFrame()) return;
                view.setVisibility(View.GONE);
                view.loadUrl("about:blank");
                retrybtn.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Called for HTTP responses with an error status, 400 and above, with the same
                // main-frame filter and fallback as network errors.
                if(!request.isForMainFrame()) return;
                view.setVisibility(View.GONE);
                view.loadUrl("about:blank");
                retrybtn.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        });
        myWebView.loadUrl(url);
        myWebView.getSettings().setJavaScriptEnabled(true);
    }
}
