package app.listener;

import android.content.DialogInterface;

/**
 * 打开更新链接监听器
 */
public final class OpenUpdateClickListener implements DialogInterface.OnClickListener {
    public final StartupCallback holder;
    public final String downloadUrl;

    public OpenUpdateClickListener(StartupCallback holder, String downloadUrl) {
        this.holder = holder;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the download link with a manual-install hint, passing true as the close-after
        // flag.
        // 打开浏览器下载
        holder.activity.openExternalBrowser(this.downloadUrl, "正在打开浏览器下载更新包，请在下载完成后手动安装", true);
    }
}
