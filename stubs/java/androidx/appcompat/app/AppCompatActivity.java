package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity (AppCompat is not served here): a plain
 * Activity, which is all that MainActivity uses of it.
 */
public class AppCompatActivity extends Activity {
}
