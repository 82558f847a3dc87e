package de.seldelia.util.rest;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;

public final class RESTUtil {

    private RESTUtil() {
    }

    /**
     * Always throws a WebApplicationException answering status with message as HTML body.
     * @param log if given, message and cause are logged to it
     */
    public static void throwResponseError(Response.Status status, String message, Throwable cause, Log log) {
        if (log != null) {
            log.error(message, cause);
        }
        throw new WebApplicationException(cause,
                Response.status(status).entity(message).type(MediaType.TEXT_HTML).build());
    }
}
