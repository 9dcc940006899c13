/*
 * Activity that shows a fixed message: the task's QR code details, and a warning that a screenshot
 * without this QR code makes the task invalid.
 */
package com.garsavik.dmm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelloActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);
        TextView helloText = findViewById(R.id.hello_text);
        helloText.setText("任务二维码详情\n\n请确保截图中包含此二维码，否则任务将被视为无效！");
    }
}
