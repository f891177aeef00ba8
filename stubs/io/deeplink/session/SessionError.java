package io.deeplink.session;

/** STAND-IN for the deep-link SDK (not served here): why a session could not start. */
public class SessionError {
    public final String message;

    public SessionError(String message) {
        this.message = message;
    }
}
