/*
 * Exposes methods to JavaScript running in the activity's WebView. Bridge methods are called on a
 * WebView background thread, so UI actions are wrapped in a WebActionTask or WebUiTask with an
 * integer code and posted through runOnUiThread. The device id, version name and signed-header
 * JSON are returned directly. ask sends a GET through StartupApi's static client and passes the
 * response to AskCallback.
 */
package com.garsavik.dmm.js;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garsavik.dmm.MainActivity;
import com.garsavik.dmm.api.StartupApi;
import com.garsavik.dmm.util.DeviceLoader;
import com.garsavik.dmm.util.SecurityUtils;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.listener.AskCallback;
import app.webview.WebActionTask;
import app.webview.WebUiTask;

public class WebAppInterface {
    public final MainActivity activity;

    public WebAppInterface(MainActivity activity) {
        this.activity= activity;
    }

    @JavascriptInterface
    public void reload(){
        // The integer tells WebActionTask which action to run; this class uses codes 0 to 3 for
        // reload, clearCache, startWXLogin and finish.
        WebActionTask webActionTask = new WebActionTask(this,0);
        activity.runOnUiThread(webActionTask);
    }

    @JavascriptInterface
    public void clearCache() {
        WebActionTask webActionTask = new WebActionTask(this,1);
        activity.runOnUiThread(webActionTask);
    }

    @JavascriptInterface
    public String id() {
        // This device string is also sent as the code query parameter in ask.
        return DeviceLoader.getSDDeviceTxt(activity);
    }

    @JavascriptInterface
    public String version() {
        String versionName = "";
        try {
            android.content.pm.PackageManager packageManager = activity.getPackageManager();
            android.content.pm.PackageInfo packageInfo;
            // From API 33 getPackageInfo takes a PackageInfoFlags object; older versions take
            // plain int flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = packageManager.getPackageInfo(activity.getPackageName(),
                        android.content.pm.PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            }
            versionName = packageInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string if the package lookup fails.
        return versionName;
    }

    @JavascriptInterface
    public void alert(String message) {
        // WebUiTask receives the text along with code 2 here, 1 for openLink and 0 for
        // startFloatingWindow.
        WebUiTask webUiTask = new WebUiTask(this,message,2);
        activity.runOnUiThread(webUiTask);
    }

    @JavascriptInterface
    public void openLink(String url) {
        WebUiTask webUiTask = new WebUiTask(this,url,1);
        activity.runOnUiThread(webUiTask);
    }

    @JavascriptInterface
    public void ask(String token,String userAgent,String action) {
        // StartupApi must have been constructed first, because otherwise this static field is
        // still null.
        OkHttpClient client = StartupApi.client;
        // action and the device code are added to the URL as given, without encoding.
        String url = StartupApi.BASE_API_URL + "/ask?action="+action+"&code="+DeviceLoader.getSDDeviceTxt(activity);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("GET", null);
        // A null or empty token or user agent leaves that header out.
        if(token != null && !token.isEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
        }
        requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest");
        if(userAgent != null && !userAgent.isEmpty()){
            requestBuilder.addHeader("User-Agent", userAgent);
        }
        Request request = requestBuilder.build();
        // The call is asynchronous, so AskCallback handles the result and nothing is returned to
        // JavaScript.
        client.newCall(request).enqueue(new AskCallback(action,activity));
    }


    @JavascriptInterface
    public void startWXLogin() {
        WebActionTask webActionTask = new WebActionTask(this,2);
        activity.runOnUiThread(webActionTask);
    }

    @JavascriptInterface
    public void startFloatingWindow(String message) {
        WebUiTask webUiTask = new WebUiTask(this,message,0);
        activity.runOnUiThread(webUiTask);
    }

    @JavascriptInterface
    public void finish() {
        WebActionTask webActionTask = new WebActionTask(this,3);
        activity.runOnUiThread(webActionTask);
    }

    /**
     * JS接口方法：获取安全请求头的JSON字符串
     */
    @JavascriptInterface
    public String s(String url, String method, String body) {
        // Without a "url" entry in MainActivity.paramMap, no headers are produced.
        String webUrl = (String) MainActivity.paramMap.get("url");
        if (webUrl == null) {
            return ""; // 返回空字符串
        }
        if (url.contains("?")) {
            // 去掉 ? 和后面的所有内容
            url = url.substring(0, url.indexOf("?"));
        }
        if (!webUrl.contains(url)) {
            return ""; // 返回空字符串
        }
        // Headers are computed over the stripped url, the method and the body, then returned as a
        // JSON object of string pairs.
        Map<String, String> headers = SecurityUtils.generateSecurityHeaders(method, url, body);
        Gson gson = new Gson();
        return gson.toJson(headers);
    }

    @JavascriptInterface
    public void confirm_pay() {
        throw new UnsupportedOperationException("Unsupported Operation");
    }

}
