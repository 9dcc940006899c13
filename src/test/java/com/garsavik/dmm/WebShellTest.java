package com.garsavik.dmm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsavik.dmm.api.StartupApi;
import com.garsavik.dmm.js.WebAppInterface;
import com.garsavik.dmm.util.DeviceLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    private MainActivity activity;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    public void startWithPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Screens.launchWebView();
        webView = Screens.webView(activity);
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Garsavik");
    }

    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Keeps what the app sets for remote debugging of its web views. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void loadsHomeAfterTheLoadingPageAndRetriesAFailedPage() {
        assertEquals(Boolean.FALSE, DebuggingShadow.debugging);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals("file:///android_asset/loading.html", Screens.webViewUrl(activity));
        client.onPageFinished(webView, "file:///android_asset/loading.html");
        assertEquals("https://app.example", Screens.webViewUrl(activity));

        client.onReceivedError(webView, mainFrame("https://app.example/task"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        assertEquals("file:///android_asset/index.html", Screens.webViewUrl(activity));
        client.onPageFinished(webView, "file:///android_asset/index.html");
        assertEquals("file:///android_asset/index.html", Screens.webViewUrl(activity));

        bridge.reload();
        assertEquals("file:///android_asset/loading.html", Screens.webViewUrl(activity));
        client.onPageFinished(webView, "file:///android_asset/loading.html");
        assertEquals("https://app.example/task", Screens.webViewUrl(activity));
    }

    @Test
    public void bridgeAnswersThePage() {
        assertEquals(DeviceLoader.getSDDeviceTxt(activity), bridge.id());
        assertEquals("1.0.0", bridge.version());

        bridge.alert("任务已提交");
        assertEquals("提示", Screens.title());
        assertEquals("任务已提交", Screens.message());

        bridge.clearCache();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        bridge.startWXLogin();
        assertEquals("微信登录功能已禁用！", ShadowToast.getTextOfLatestToast());
        assertThrows(UnsupportedOperationException.class, bridge::confirm_pay);

        bridge.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signsOnlyForTheServersPages() throws Exception {
        JSONObject headers = new JSONObject(bridge.s("https://app.example?page=1", "GET", ""));
        assertEquals(64, headers.getString("X-Signature").length());
        assertEquals("", bridge.s("https://other.example", "GET", ""));

        MainActivity.paramMap.remove("url");
        assertEquals("", bridge.s("https://app.example", "GET", ""));
    }

    @Test
    public void opensLinksInTheBrowserOrOffersToCopyThem() {
        bridge.openLink("https://app.example/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/help", browser.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.openLink("https://app.example/help");
        assertEquals("无法自动打开浏览器", Screens.title());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/help", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("重试", Screens.dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void askSendsTheTokenAndHandsTheAnswerToThePage() throws Exception {
        String answer = "{\"code\":200,\"data\":{\"action\":\"sign\"}}";
        Screens.server().enqueue(new MockResponse().setBody(answer));
        bridge.ask("t0ken", "DMM-UA", "sign");

        RecordedRequest request = Screens.takeRequest("/api/bz/app/ask");
        assertEquals("/api/bz/app/ask?action=sign&code=" + bridge.id(), request.getPath());
        assertEquals("Bearer t0ken", request.getHeader("Authorization"));
        assertEquals("DMM-UA", request.getHeader("User-Agent"));
        String expected = "javascript:askCallback(\"sign\"," + JSONObject.quote(answer) + ")";
        Screens.idleUntil(() -> expected.equals(shadowOf(webView).getLastEvaluatedJavascript()));

        StartupApi.client.connectionPool().evictAll();
        Screens.server().enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        bridge.ask("t0ken", "DMM-UA", "sign");
        Screens.idleUntil(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        Screens.server().enqueue(new MockResponse().setBody(answer)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        bridge.ask("t0ken", "DMM-UA", "sign");
        Screens.idleUntil(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileChooserHandsThePickedFilesToThePage() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");

        chrome.onShowFileChooser(webView, callback, params);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, received[0]);

        chrome.onShowFileChooser(webView, callback, params);
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, received[0]);

        chrome.onShowFileChooser(webView, callback, params);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void weChatCodeIsHandedToThePageQuoted() {
        activity.onNewIntent(new Intent().putExtra(MainActivity.WECHAT_CODE_ACTION, "c0de\"1"));

        assertEquals("javascript:startWXLogin(\"c0de\\\"1\")", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
