package f;

import android.content.DialogInterface;

/**
 * Stand-in for AppCompat's AlertController.AlertParams under its renamed name: i the negative
 * button's text, j its listener, k whether the dialog can be cancelled.
 */
public class g_2 {
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public boolean k = true;
}
