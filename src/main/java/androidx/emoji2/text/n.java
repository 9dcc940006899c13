package androidx.emoji2.text;

import java.util.Map;

import app.listener.FinishClickListener;
import app.listener.OpenUpdateClickListener;
import app.listener.StartupCallback;
import f.g_2;
import f.k_2;

/**
 * Posted when the server offers a download: 1 shows the update dialog with the data's msg.
 */
public final class n implements Runnable {
    public final StartupCallback holder;
    public final Map<String, Object> data;
    public final String downloadUrl;
    public final int kind;

    public n(StartupCallback holder, Map<String, Object> data, String downloadUrl, int kind) {
        this.holder = holder;
        this.data = data;
        this.downloadUrl = downloadUrl;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            k_2 builder = new k_2(holder.activity);
            builder.g("🎉 发现新版本");
            builder.d(String.valueOf(data.get("msg")));
            builder.f("立即更新", new OpenUpdateClickListener(holder, downloadUrl));
            g_2 params = (g_2) builder.f_3;
            params.i = "退出应用";
            params.j = new FinishClickListener(holder, 2);
            params.k = false;
            builder.h();
        }
    }
}
