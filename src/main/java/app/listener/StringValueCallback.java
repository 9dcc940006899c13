/*
 * A String ValueCallback that ignores whatever value it receives; the constructor argument is only
 * kept in the value field.
 */
package app.listener;

import android.webkit.ValueCallback;

/**
 * 字符串值回调
 */
public final class StringValueCallback implements ValueCallback<String> {
    public final Object value;

    public StringValueCallback(Object value) {
        this.value = value;
    }

    @Override
    public final void onReceiveValue(String result) {
        // 结果无需处理
    }
}
