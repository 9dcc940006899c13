/*
 * Passes a text argument to one of three activity actions chosen by an integer code: 0 opens a
 * floating window with it, 1 opens it in an external browser, and any other code shows it in an
 * alert dialog.
 */
package app.webview;

import com.garsavik.dmm.js.WebAppInterface;

import android.app.AlertDialog;

/**
 * Runs the given web interface action with its text argument.
 */
public final class WebUiTask implements Runnable {
    public final int action;
    public final WebAppInterface webApp;
    public final String content;

    public WebUiTask(WebAppInterface webApp, String content, int action) {
        this.action = action;
        this.webApp = webApp;
        this.content = content;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                webApp.activity.startFloatingWindow(content);
                break;
            case 1:
                webApp.activity.openExternalBrowser(content);
                break;
            default:
                final var builder =
                        new AlertDialog.Builder(webApp.activity);

                builder.setTitle("提示");
                builder.setMessage(content);
                // A null listener means the button just dismisses the dialog.
                builder.setPositiveButton("确定", null);
                builder.show();
                break;
        }
    }
}
