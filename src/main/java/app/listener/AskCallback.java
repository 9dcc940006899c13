/*
 * Delivers the ask request's reply to the page. OkHttp calls these methods off the UI thread, so
 * each one posts its work with runOnUiThread. A failed call or an unreadable body shows a toast;
 * otherwise the action and the body go to the web view's JavaScript.
 */
package app.listener;

import android.webkit.WebView;

import com.garsavik.dmm.MainActivity;
import com.garsavik.dmm.R;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The ask call's answer: handed back to the page's askCallback(action, body) on the UI thread.
 */
public final class AskCallback implements Callback {
    public final String action;
    public final MainActivity activity;

    public AskCallback(String action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(() -> Util.showToast(activity, "网络不稳定"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        activity.runOnUiThread(() -> {
            WebView webView = activity.findViewById(R.id.webview);
            // JSONObject.quote turns each string into a quoted, escaped literal, so a body that
            // holds quotes or newlines still arrives as one argument.
            webView.evaluateJavascript(
                    "javascript:askCallback(" + JSONObject.quote(action) + "," + JSONObject.quote(body) + ")",
                    new StringValueCallback(activity));
        });
    }
}
