package com.garsavik.dmm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the tests share: the server the app asks (api.base points at it before StartupApi loads),
 * the app's start, and what its screen shows.
 */
public final class Screens {
    public static final String KEY = "test-signing-key";
    private static MockWebServer server;

    public static synchronized MockWebServer server() {
        if (server == null) {
            server = new MockWebServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.base", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** The next request the server got for a path starting so, passing over earlier ones. */
    public static RecordedRequest takeRequest(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server().takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && (request.getPath() == null || !request.getPath().startsWith(path)));
        return request;
    }

    public static String startup(int status, String down, String msg) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"status\":" + status + ",\"down\":\"" + down + "\",\"msg\":\"" + msg
                + "\",\"url\":\"https://app.example\",\"key\":\"" + KEY + "\"}}";
    }

    /** Starts the app with the server's next answers and waits until start-up is through. */
    public static MainActivity launch(MockResponse... answers) {
        MockWebServer server = server();
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        freshInstall();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> dialog() != null || webViewUrl(activity) != null);
        return activity;
    }

    public static MainActivity launch(String startupJson) {
        return launch(new MockResponse().setBody(startupJson));
    }

    /** Starts the app with the storage permission granted, so that start-up opens the web view. */
    public static MainActivity launchWebView() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return launch(startup(1, "", ""));
    }

    /**
     * A fresh install: the device's shared storage (Robolectric adds none), and all-files access
     * at its default, so that the MANAGE_EXTERNAL_STORAGE permission decides.
     */
    public static void freshInstall() {
        ShadowEnvironment.addExternalDir("emulated/0");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest dialog that is showing and is not a progress dialog, or null. */
    public static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    public static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    public static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    public static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickPositive() {
        click(DialogInterface.BUTTON_POSITIVE);
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    public static String webViewUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }
}
