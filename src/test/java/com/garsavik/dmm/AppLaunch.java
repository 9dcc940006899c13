/*
 * Launches MainActivity under Robolectric against a live server and waits until either a dialog or
 * a web view with a URL appears. It then prints the screen state instead of asserting, so it
 * passes whatever the server answers unless the launch itself throws.
 */
package com.garsavik.dmm;

import static org.robolectric.Shadows.shadowOf;

import com.garsavik.dmm.api.StartupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app as Android would, with Robolectric as the host, against the server
 * that -Dapi.base names, and prints what the screen shows. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void launch() {
        System.out.println("server: " + StartupApi.BASE_API_URL);
        Screens.freshInstall();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for whichever comes first: any dialog, or a web view with a URL.
        Screens.idleUntil(() -> Screens.dialog() != null || Screens.webViewUrl(activity) != null);
        if (Screens.dialog() != null) {
            System.out.println("screen: dialog \"" + Screens.title() + "\"\n" + Screens.message());
        }
        // These lines print even after a dialog, so a failed start still reports the toast,
        // paramMap and whether the activity is finishing.
        System.out.println("screen: web view at " + Screens.webViewUrl(activity));
        System.out.println("screen: toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("start-up parameters: " + MainActivity.paramMap);
        System.out.println("progress dialog showing: " + activity.progressDialog.isShowing()
                + ", activity finishing: " + activity.isFinishing()
                + ", next activity: " + shadowOf(activity).peekNextStartedActivity());
    }
}
