package f;

import java.util.Map;

import app.listener.FinishClickListener;
import app.listener.StartupCallback;

/**
 * Start-up results posted to the main thread: 3 the app is switched off (the data's msg),
 * 4 start-up failed (the message). Both dialogs exit through their only button.
 */
public final class l0_2 implements Runnable {
    public final StartupCallback holder;
    public final int kind;
    public final Object value;

    public l0_2(StartupCallback holder, int kind, Object value) {
        this.holder = holder;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        k_2 builder = new k_2(holder.activity);
        switch (kind) {
            case 3:
                builder.g("📢 公告");
                builder.d(String.valueOf(((Map<?, ?>) value).get("msg")));
                builder.f("退出应用", new FinishClickListener(holder, 0));
                break;
            case 4:
                holder.activity.progressDialog.dismiss();
                builder.g("⚠️ 启动失败");
                builder.d((String) value);
                builder.f("退出应用", new FinishClickListener(holder, 1));
                break;
            default:
                return;
        }
        ((g_2) builder.f_3).k = false;
        builder.h();
    }
}
