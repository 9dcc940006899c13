package app.services;

import androidx.appcompat.widget.w_2;

import settings.Settings2;

/**
 * Holds a widget together with its data source.
 */
public final class ServiceHolder {
    /**
     * Both references are set once in the constructor and never reassigned.
     */
    public final w_2 widget;
    public final Settings2 dataSource;

    public ServiceHolder(w_2 widget, Settings2 dataSource) {
        this.widget = widget;
        this.dataSource = dataSource;
    }

}
