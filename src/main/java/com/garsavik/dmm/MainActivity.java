/*
 * Hosts the app's WebView shell. onCreate shows a startup progress dialog and passes the app
 * version to StartupApi. checkPermissions gates initWebView, which configures the WebView, exposes
 * WebAppInterface to page scripts as Garsavik and loads a local loading page. Permission and
 * chooser results return through onActivityResult and onRequestPermissionsResult, keyed by request
 * codes 1001 (overlay), 1 (file chooser) and 3 (storage). They lead either to initWebView or to
 * dialogs whose buttons are listener objects given this activity and an action number.
 * openExternalBrowser tries several ways to launch a URL and falls back to a copy-link dialog, and
 * onNewIntent forwards a login code into the page.
 */
package com.garsavik.dmm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garsavik.dmm.api.StartupApi;
import com.garsavik.dmm.js.WebAppInterface;

import java.util.Map;

import app.listener.FileChooserClient;
import app.listener.FinishActivityClickListener;
import app.listener.MainActionClickListener;
import app.listener.NoOpClickListener;
import app.listener.OpenBrowserClickListener;
import app.listener.OverlayPermissionClickListener;
import app.listener.StartupCallback;
import app.listener.StringValueCallback;
import app.listener.Util;

import org.json.JSONObject;

import app.webview.MainWebViewClient;

import wechat.WechatService;

public class MainActivity extends AppCompatActivity {

    /**
     * Built from this class's package name, so the key follows the package if it is renamed;
     * onNewIntent uses it as the extra name when reading the login code.
     */
    public static final String WECHAT_CODE_ACTION = MainActivity.class.getPackage().getName() + ".ACTION_WECHAT_CODE";

    public static Map paramMap = null;
    // 启动相关变量
    public StartupApi startupApi;
    /**
     * Created and shown in onCreate before startup parameters are requested; public so code
     * holding this activity can reach the same dialog instance.
     */
    public ProgressDialog progressDialog;

    /**
     * Pending file-chooser callback; onActivityResult with request code 1 delivers the picked Uris
     * to it and then clears it, and ignores the result when it is null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, where WebView
     * and dialog calls must happen.
     */
    public Handler mainHandler;

    // 显示复制链接的弹窗
    public final void showCopyLinkDialog(String url, boolean closeApp) {
        // The copy happens before the dialog is built, so the link is already on the clipboard
        // even if building or showing the dialog throws.
        try {
            // 复制链接到剪贴板
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is only a description for the clipboard entry; the pasted text is the url
            // itself.
            ClipData clip = ClipData.newPlainText("链接", url);
            clipboard.setPrimaryClip(clip);
            
            // 创建提示框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("无法自动打开浏览器");
            builder.setMessage("链接已复制到剪贴板，请手动打开浏览器粘贴链接访问：\n\n" + url);
            // 确定按钮
            builder.setPositiveButton("我知道了", new FinishActivityClickListener(this, closeApp));
            
            // 取消按钮
            OpenBrowserClickListener retryListener = new OpenBrowserClickListener(this, url, closeApp);
            // Retry gets the same url and closeApp flag, so a failed retry can end up back in this
            // dialog.
            builder.setNegativeButton("重试", retryListener);
            builder.show();
            
        } catch (Exception e) {
            // Fallback when the clipboard or dialog fails; the url is put in the toast text so the
            // user can still read it.
            Toast.makeText(this, "操作失败，请手动访问：" + url, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    // 初始化WebView
    public final void initWebView() {
        WebView webView;
        // Remote Chrome debugging of page content is switched on only when the installed build is
        // marked debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView = findViewById(R.id.webview);
        // WebView 设置
        WebSettings webSettings = webView.getSettings();
        // 配置缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        MainWebViewClient wvClient = new MainWebViewClient(this);
        // Kept in a field as well as set on the WebView, so the next lines and other code can
        // reach the same client instance.
        webViewClient = wvClient;
        webView.setWebViewClient(wvClient);      
    
        webSettings.setSupportZoom(true);
    
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);        
        // 设置自定义的 WebChromeClient
        webView.setWebChromeClient(new FileChooserClient(this));        
        // Page scripts reach the WebAppInterface object under the global name Garsavik.
        webView.addJavascriptInterface(new WebAppInterface(this), "Garsavik");   
        // 先加载本地的加载页
        webViewClient.initialLoadDone = false;
        webView.loadUrl("file:///android_asset/loading.html");

        // 检查悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            // 引导用户开启权限
            Util.requestOverlayPermission(this);
        }
    }
   

    // 检查存储权限：已授予则打开网页，否则申请
    public final void checkPermissions() {
        boolean granted;
        // On Android 11 and later the check is all-files access; older versions use the
        // WRITE_EXTERNAL_STORAGE runtime permission. Either way the answer comes back with request
        // code 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            initWebView();
        } else {
            showStoragePermissionDialog();
        }
    }

    // 显示权限拒绝提示
    public final void showPermissionDeniedDialog() {
       

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("😔 权限不足");
        builder.setMessage("很抱歉，由于缺少必要的存储权限，应用无法为您提供完整的功能服务。\n\n" +
                "您可以稍后在系统设置中手动开启权限，或重新启动应用进行授权。");

        // 添加确定按钮
        builder.setPositiveButton("💡 了解", new MainActionClickListener(this, 0));
        // Not cancelable, so the dialog only closes through the button handled by
        // MainActionClickListener with action 0.
        builder.setCancelable(false);

        // 显示对话框
        builder.show();
    }
    // 显示权限申请对话框
    public final void showStoragePermissionDialog() {
        String title;
        String message;

        // Only the title and the permission line differ between the two texts, matching the two
        // permission kinds checked in checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 的提示信息
            title = "📁 文件管理权限申请";
            message = "为了给您提供更好的服务体验，应用需要获取以下权限：\n\n" +
                    "📂 所有文件访问权限 (Android 11+)\n" +
                    "• 保存您的重要文件和数据\n" +
                    "• 缓存网页内容以提升加载速度\n" +
                    "• 支持文件上传和下载功能\n\n" +
                    "我们承诺严格保护您的隐私安全，仅在必要时访问相关文件。";
        } else {
            // Android 10 及以下的提示信息
            title = "📁 存储权限申请";
            message = "为了给您提供更好的服务体验，应用需要获取以下权限：\n\n" +
                    "📂 外部存储访问权限\n" +
                    "• 保存您的重要文件和数据\n" +
                    "• 缓存网页内容以提升加载速度\n" +
                    "• 支持文件上传和下载功能\n\n" +
                    "我们承诺严格保护您的隐私安全，仅在必要时访问相关文件。";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // 添加确定按钮
        builder.setPositiveButton("✅ 同意授权", new MainActionClickListener(this, 3));
        // 添加取消按钮
        MainActionClickListener cancelListener = new MainActionClickListener(this, 4);
        builder.setNegativeButton("❌ 暂不授权", cancelListener);
        // 设置对话框不可取消
        builder.setCancelable(false);
        // 显示对话框
        AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // this call; the colours must be set afterwards.
        dialog.show();
        Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setTextColor( getResources().getColor(android.R.color.holo_green_dark));
        Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelBtn.setTextColor( getResources().getColor(android.R.color.holo_red_dark));
    }

   

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check is separate from the chain below, so a 1001 result also falls through to the
        // else branch and reaches super.onActivityResult.
        if (requestCode == 1001) {            
            if (Settings.canDrawOverlays(this)) {
                // 权限已开启，显示提示信息
                new AlertDialog.Builder(this)
                    .setTitle("✅ 权限授予成功")
                    .setMessage("悬浮窗权限已成功开启！\n\n"
                            + "您需要在做任务前：\n"
                            + "• 启动任务二维码悬浮窗\n"
                            + "• 在做任务时显示有效标识\n"
                            + "• 确保任务截图的有效性")
                    .setNegativeButton("我知道了", new NoOpClickListener())
                    .show();
            } else {
                // 权限仍未开启，显示警告提示
                new AlertDialog.Builder(this)
                    .setTitle("⚠️ 权限未授予")
                    .setMessage("检测到悬浮窗权限未开启，无法显示任务二维码。\n\n"
                            + "⚠️ 警告：没有任务二维码的截图将无效！\n\n"
                            + "如需显示任务二维码，请：\n"
                            + "1. 点击'重新设置'按钮\n"
                            + "2. 在设置页面中开启权限\n"
                            + "3. 返回应用启动二维码显示")
                    .setPositiveButton("🔧 重新设置", new OverlayPermissionClickListener(this, 2))
                    .setNegativeButton("暂不使用", new OverlayPermissionClickListener(this, 3))
                    .show();
            }
        }

        // Request code 1 answers the file chooser.
        if (requestCode == 1) { // 文件选择的请求码
            if (filePathCallback == null) {
                return;
            }

            Uri[] results = null;
            // A cancelled chooser or missing data leaves results null, which the callback treats
            // as no selection.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    // A multi-select returns ClipData, e.g. three picked files give a
                    // three-element array in pick order; a single pick usually comes only as the
                    // data string.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{ Uri.parse(dataString) };
                }
            }
            // WebView expects each chooser callback to be answered exactly once, even with null.
            // Clearing it afterwards stops a later result from answering it a second time.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }else if (requestCode == 3) {
            // Below Android 11 this branch does nothing, because there the storage answer arrives
            // through onRequestPermissionsResult with the same code 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                       initWebView();
                    } else {
                        // 权限仍然没有拿到
                        showPermissionDeniedDialog();
                        return;
                    }
                }
               
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // 初始化Handler
        mainHandler = new Handler(Looper.getMainLooper());
        // 初始化api
        startupApi = new StartupApi();

        // 显示启动进度对话框
        progressDialog = new ProgressDialog(MainActivity.this, R.style.TransparentProgressDialog);
        // The dialog is shown before setContentView, so the custom layout replaces an already
        // created window and findViewById can find the message view in it.
        progressDialog.show();
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        TextView messageTextView = progressDialog.findViewById(R.id.message);
        messageTextView.setText("正在启动APP...请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        progressDialog.show();
            // 获取App版本信息
        String currentVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Startup continues in StartupCallback, which is given this activity.
        startupApi.getStartupParams(currentVersion, new StartupCallback(this));
    }

@Override
public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The value is read as an extra named by WECHAT_CODE_ACTION; intents without it are ignored.
    String code = intent.getStringExtra(WECHAT_CODE_ACTION); // 直接获取code
    if (code != null) {
        WebView webView = findViewById(R.id.webview);
        // code 作为转义后的JS字符串传入，避免脚本注入
        webView.evaluateJavascript(
            "javascript:startWXLogin(" + JSONObject.quote(code) + ")",
            new StringValueCallback(this)
        );
    }
}


@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 3 is the storage request; a grant goes straight to initWebView.
    if (requestCode == 3) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initWebView();
            return;
        } 
        
        // The two literal permission names differ, so the && operand is false and the branch
        // depends only on shouldShowRequestPermissionRationale. When the system would show no
        // rationale after a denial, the denial is treated as permanent and the settings dialog is
        // shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                "android.permission.WRITE_EXTERNAL_STORAGE") ? true
                : !shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 用户已经选择了"不再询问"，向其显示该功能被禁用的提示。
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("⚠️ 权限被永久拒绝");
            builder.setMessage("检测到存储权限已被永久拒绝，应用无法正常运行。\n\n请按以下步骤手动开启权限：\n" +
                    "1. 点击'前往设置'按钮\n" +
                    "2. 找到'权限'或'应用权限'选项\n" +
                    "3. 开启'存储'相关权限\n" +
                    "4. 返回应用重新启动");

            // Action 1 opens settings and action 2 exits; the dialog cannot be cancelled, so one
            // of them must be chosen.
            builder.setPositiveButton("🔧 前往设置", new MainActionClickListener(this, 1));
            // 不支持程序继续，点击退出按钮
            MainActionClickListener exitListener = new MainActionClickListener(this, 2);
            builder.setNegativeButton("❌ 退出应用", exitListener);
            // 禁止取消对话框
            builder.setCancelable(false);
            builder.show();
        } else {
            // A denial the user can still be asked about again gets the softer denied dialog
            // instead.
            showPermissionDeniedDialog();
            return;
        }

    }
}

    public MainWebViewClient webViewClient;


    @Override
    public final void onDestroy() {
        super.onDestroy();
       
    }

    /**
     * Tries launch routes in order: an implicit VIEW intent when something resolves it, else the
     * com.android.browser activity. Any thrown exception moves on to the fixed browser list below,
     * and the copy-link dialog is the last resort.
     */
    public void openExternalBrowser(String url, String message, boolean closeApp) {
        try {
            // 首先尝试使用 ACTION_VIEW 打开
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            
            // 检查是否有应用可以处理这个 Intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                // Each successful launch shows the optional message, skipped when it is null or
                // empty, and finishes this activity only when closeApp is true.
                if(message!=null && !message.isEmpty()) Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                if(closeApp) this.finish();
            } else {
                // 如果没有应用可以处理，尝试显式指定常见浏览器
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                startActivity(intent);
                if(message!=null && !message.isEmpty()) Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                if(closeApp) this.finish();
            }
        } catch (Exception e) {
            try {
                // 如果上述方法都失败，尝试使用其他常见浏览器
                String[][] browsers = {
                    {"com.huawei.browser", "com.huawei.browser.MainActivity"}, //华为内置浏览器
                    {"com.hihonor.baidu.browser", "com.hihonor.baidu.browser.MainActivity"}, // 荣耀内置百度浏览器
                    {"com.UCMobile", "com.uc.browser.InnerUCMobile"}, // UC浏览器
                    {"com.tencent.mtt","com.tencent.mtt.MainActivity"}, //QQ浏览器
                    {"com.miui.browser", "com.miui.browser.activity.BrowserActivity"}, //MIUI浏览器
                    {"com.qihoo.browser", "com.qihoo.browser.ui.MainActivity"}, //360 
                    {"com.baidu.searchbox", "com.baidu.searchbox.main.MainActivity"}, //百度浏览器
                    {"com.cmcm.browser", "com.cmcm.browser.MainActivity"}, // 猎豹浏览器
                    {"com.vivo.browser", "com.vivo.browser.MainActivity"}, // VIVO浏览器
                    {"com.opera.browser", "com.opera.Opera"}, //Opera浏览器
                    {"com.microsoft.emmx", "com.microsoft.ruby.Main"}, //Microsoft Edge
                    {"com.android.chrome", "com.google.android.apps.chrome.Main"}, //Chrome
                    {"org.mozilla.firefox", "org.mozilla.gecko.BrowserApp"}, //Firefox
                    {"com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.SBrowserMain"}, // Samsung Internet
                    {"com.android.browser", "com.android.browser.BrowserActivity"} // 系统默认浏览器
                    
                };
                
                // Stays false only if every entry in the list threw on startActivity.
                boolean browserFound = false;
                for (String[] browser : browsers) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        // Both package and class are set, so only that exact installed activity
                        // can receive the intent; a missing app throws and the loop moves to the
                        // next entry.
                        browserIntent.setPackage(browser[0]);
                        if (browser[1] != null) {
                            browserIntent.setClassName(browser[0], browser[1]);
                        }
                        // 添加启动标志
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                        browserFound = true;
                        if(message!=null && !message.isEmpty()) Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                        // The first successful launch ends the loop either way; with closeApp the
                        // activity is also finished before breaking.
                        if(!closeApp){
                            break;
                        }
                        try{
                            this.finish();
                            break;
                        }catch(Exception ee){}
                    } catch (Exception ex) {
                        // 继续尝试下一个浏览器
                        continue;
                    }
                }
                
                if (!browserFound) {                  
                    showCopyLinkDialog(url, closeApp);
                }
            } catch (Exception ex) {
                // Reached if building the list or the loop itself throws outside the per-browser
                // catch.
                showCopyLinkDialog(url, closeApp);
            }
        }
    }

    public void startFloatingWindow(String btnSwitchJsonValue) {
       
        // The JSON string goes to Util.startFloatingWindow unchanged; the no-argument overload
        // below passes null instead.
        Util.startFloatingWindow( this,btnSwitchJsonValue);
    }
    public void stopFloatingWindow() {
        // Stops FloatingWindowService by class, then confirms with a short toast.
        Intent serviceIntent = new Intent(this, FloatingWindowService.class);
        stopService(serviceIntent);
        Toast.makeText(this, "悬浮窗已关闭", Toast.LENGTH_SHORT).show();
    }

    public void startFloatingWindow() {
        Util.startFloatingWindow(this,null);
    }
    public void openExternalBrowser(String url){
        // No message is shown and the activity stays open.
        this.openExternalBrowser(url,null,false);
    }
    public WechatService getWechatService(){
        return null;
    }
}
