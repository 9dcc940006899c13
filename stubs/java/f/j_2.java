package f;

import android.widget.Button;

/**
 * Stand-in for AppCompat's AlertController under its renamed name: h the positive button, l the
 * negative one.
 */
public class j_2 {
    public final Button h;
    public final Button l;

    public j_2(Button h, Button l) {
        this.h = h;
        this.l = l;
    }
}
