/*
 * Steers the WebView's early loads: a main-frame error saves the failed URL and shows the bundled
 * index page, and the first finished page triggers one follow-up load of that URL, or the home
 * page if none failed. initialLoadDone gates this, and WebActionTask clears it to rerun the
 * sequence.
 */
package app.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsavik.dmm.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public boolean initialLoadDone = false;
    public String pendingUrl;
    public final MainActivity activity;
    public final static int DEFAULT_VALUE = 0;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // After the first page, load the failed URL or the home page once
        if (!initialLoadDone) {
            initialLoadDone = true;

            if (pendingUrl == null) view.loadUrl("https://app.example");
            else view.loadUrl(pendingUrl);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Errors on subresources are ignored, so only page-level failures swap in the local page.
        if (request.isForMainFrame()) { // load index
            pendingUrl = request.getUrl().toString();
            view.loadUrl("file:///android_asset/index.html");
        }
    }
}
