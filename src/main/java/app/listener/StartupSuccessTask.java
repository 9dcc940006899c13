/*
 * Any kind other than 3 makes run a no-op. For kind 3 the progress dialog is dismissed before
 * checkPermissions is called on the activity.
 */
package app.listener;

/**
 * Posted when start-up succeeded with nothing to update: 3 closes the progress dialog and goes
 * on to the permission check.
 */
public final class StartupSuccessTask implements Runnable {
    public final int kind;
    public final StartupCallback holder;

    public StartupSuccessTask(int kind, StartupCallback holder) {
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
