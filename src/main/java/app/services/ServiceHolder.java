package app.services;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds a request together with its response.
 */
public final class ServiceHolder {
    /**
     * Both references are set once in the constructor and never reassigned.
     */
    public final Request request;
    public final Response response;

    public ServiceHolder(Request request, Response response) {
        this.request = request;
        this.response = response;
    }

}
