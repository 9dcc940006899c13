package app.services;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds a widget together with its data source.
 */
public final class ServiceHolder {
    /**
     * Both references are set once in the constructor and never reassigned.
     */
    public final Request widget;
    public final Response dataSource;

    public ServiceHolder(Request widget, Response dataSource) {
        this.widget = widget;
        this.dataSource = dataSource;
    }

}
