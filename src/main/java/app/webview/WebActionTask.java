/*
 * Performs one UI action chosen by an integer code when run: 0 restarts the WebView's startup
 * sequence, 1 clears the WebView cache behind a progress dialog, 2 calls the activity's service
 * getter and then shows a toast, and any other code finishes the activity.
 */
package app.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsavik.dmm.MainActivity;
import com.garsavik.dmm.R;
import com.garsavik.dmm.js.WebAppInterface;

import app.listener.Util;

/**
 * Runs the given web interface action.
 */
public final class WebActionTask implements Runnable {
    public final int action;
    public final WebAppInterface webApp;

    public WebActionTask(WebAppInterface webApp, int action) {
        this.action = action;
        this.webApp = webApp;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Reset the client and show the loading page again
                final MainWebViewClient client = webApp.activity.webViewClient;
                // Clearing the flag makes MainWebViewClient's next onPageFinished, here for the
                // loading page, load the pending or home URL again.
                client.initialLoadDone = false;
                ((WebView) client.activity.findViewById(R.id.webview)).loadUrl("file:///android_asset/loading.html");
                break;
            case 1:
                final MainActivity activity = webApp.activity;
                // Show progress dialog
                Dialog dialog = new ProgressDialog(activity, R.style.TransparentProgressDialog);
                dialog.show();
                dialog.setContentView(R.layout.custom_progress_dialog);

                TextView messageText = dialog.findViewById(R.id.message);
                messageText.setText("正在清除缓存...请稍候...");
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

                dialog.show();

                try {
                    final WebView webView = activity.findViewById(R.id.webview);
                    // Passing true also deletes disk-cached files, not only the in-memory cache.
                    webView.clearCache(true);
                } finally {
                    // The finally dismisses the dialog even if finding the view or clearing the
                    // cache throws, so the non-cancelable dialog cannot stay on screen.
                    dialog.dismiss();
                }

                Util.showToast(activity, "缓存已清除");

                break;
            case 2:
                webApp.activity.getWechatService();
                Util.showToast(webApp.activity, "微信登录功能已禁用！");

                break;
            default:
                webApp.activity.finish();
                break;
        }
    }
}
