package f;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for AppCompat's AlertDialog.Builder under its renamed name (AppCompat is not served
 * here), built on android.app.AlertDialog: g title, d message, f positive button, a create,
 * h show; f_3 holds the negative button and whether the dialog can be cancelled.
 */
public class k_2 {
    public final g_2 f_3 = new g_2();
    private final AlertDialog.Builder builder;

    public k_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public k_2 g(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public k_2 d(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public k_2 f(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public l_2 a() {
        builder.setNegativeButton(f_3.i, f_3.j);
        builder.setCancelable(f_3.k);
        return new l_2(builder.create());
    }

    public l_2 h() {
        l_2 dialog = a();
        dialog.show();
        return dialog;
    }
}
