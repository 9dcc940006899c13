/*
 * Dialog button listener that passes its stored url and closeAfter flag to
 * MainActivity.openExternalBrowser, with null as the middle argument. Every click repeats the same
 * call with the values fixed at construction.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsavik.dmm.MainActivity;

/**
 * 打开浏览器监听器
 */
public final class OpenBrowserClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;
    public final boolean closeAfter;

    public OpenBrowserClickListener(MainActivity activity, String url, boolean closeAfter) {
        this.activity = activity;
        this.url = url;
        this.closeAfter = closeAfter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openExternalBrowser(url, null, closeAfter);
    }
}
