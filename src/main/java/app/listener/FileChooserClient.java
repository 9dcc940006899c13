/*
 * Connects a WebView file-chooser request to a picker activity started by MainActivity. The
 * WebView's callback is kept in MainActivity.filePathCallback so the picked Uris can be delivered
 * when the activity result arrives, and only one callback is held at a time.
 */
package app.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.garsavik.dmm.MainActivity;

/**
 * 文件选择器监听器
 */
public final class FileChooserClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        MainActivity mainAct = this.activity;
        // A callback still pending from an earlier request is answered with null, so that request
        // finishes before this one replaces it.
        if (mainAct.filePathCallback != null) {
            mainAct.filePathCallback.onReceiveValue(null);
        }
        mainAct.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            mainAct.startActivityForResult(intent, 1);
            // Returning true tells the WebView the callback will be invoked later. If no activity
            // can handle the intent, the stored callback is cleared and false is returned instead.
            return true;
        } catch (ActivityNotFoundException e) {
            mainAct.filePathCallback = null;
            Toast.makeText(mainAct, "无法打开文件选择器", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
