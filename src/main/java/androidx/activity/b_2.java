package androidx.activity;

import app.listener.StartupCallback;

/**
 * Posted when start-up succeeded with nothing to update: 3 closes the progress dialog and goes
 * on to the permission check.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final StartupCallback holder;

    public b_2(int kind, StartupCallback holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            holder.activity.progressDialog.dismiss();
            holder.activity.checkPermissions();
        }
    }
}
