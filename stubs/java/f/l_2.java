package f;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for AppCompat's AlertDialog under its renamed name: show, then i its controller.
 */
public class l_2 {
    public final AlertDialog dialog;
    public j_2 i;

    public l_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
        i = new j_2(dialog.getButton(DialogInterface.BUTTON_POSITIVE), dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }
}
