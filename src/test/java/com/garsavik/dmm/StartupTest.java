package com.garsavik.dmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsavik.dmm.util.DeviceLoader;
import com.garsavik.dmm.util.SecurityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startupKeepsParametersSignsAndAsksForStorage() throws Exception {
        MainActivity activity = Screens.launch(Screens.startup(1, "", ""));

        assertEquals("/api/bz/app/startup?version=1.0.0", Screens.takeRequest("/api/bz/app/startup").getPath());
        assertEquals("📁 文件管理权限申请", Screens.title());
        assertEquals(Screens.KEY, MainActivity.paramMap.get("key"));

        Map<String, String> headers = SecurityUtils.generateSecurityHeaders("POST", "https://app.example/task", "{}");
        assertEquals(DeviceLoader.getSDDeviceTxt(activity), headers.get("X-Device-Id"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Screens.KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signature = mac.doFinal(("POST\nhttps://app.example/task\n{}\n" + headers.get("X-Timestamp") + "\n"
                + headers.get("X-Nonce")).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : signature) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), headers.get("X-Signature"));
    }

    @Test
    public void statusZeroShowsTheNoticeThatExits() {
        MainActivity activity = Screens.launch(Screens.startup(0, "", "系统维护中"));

        assertEquals("系统维护中", Screens.message());
        Screens.clickPositive();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadOffersTheUpdateInTheBrowser() {
        String down = "https://app.example/dmm.apk";
        MainActivity activity = Screens.launch(Screens.startup(1, down, "新版本"));

        assertEquals("🎉 发现新版本", Screens.title());
        Screens.clickPositive();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(down, browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        Screens.launch("{\"code\":500,\"msg\":\"服务器繁忙\"}");

        assertEquals("服务器繁忙", Screens.message());
    }

    @Test
    public void emptyOrUnreadableAnswerShowsConnectionFailure() {
        Screens.launch("");
        assertEquals("连接失败", Screens.message());
        Screens.clickPositive();

        Screens.launch("<html>busy</html>");
        assertEquals("连接失败", Screens.message());
    }

    @Test
    public void networkFailureRetriesThreeTimesThenExits() {
        int before = Screens.server().getRequestCount();
        MockResponse drop = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        MainActivity activity = Screens.launch(drop, drop, drop, drop);

        assertEquals(4, Screens.server().getRequestCount() - before);
        assertEquals("网络不稳定", Screens.message());
        Screens.clickPositive();
        assertTrue(activity.isFinishing());
    }
}
