// Stand-in for PRDownloader (not served): why a download failed, a server answer or a connection problem.
package com.downloader;

public class Error {
    /**
     * Set by the factories but read here only through toString; PRDownloader's Error also exposes
     * it through isServerError().
     */
    private boolean isServerError;
    private boolean isConnectionError;
    private String serverErrorMessage;
    private int responseCode;
    private Throwable connectionException;

    public static Error server(int responseCode, String message) {
        Error error = new Error();
        error.isServerError = true;
        error.responseCode = responseCode;
        error.serverErrorMessage = message;
        return error;
    }

    public static Error connection(Throwable cause) {
        Error error = new Error();
        error.isConnectionError = true;
        error.connectionException = cause;
        return error;
    }

    @Override
    public String toString() {
        return isServerError ? "server error " + responseCode + ": " + serverErrorMessage
                : "connection error: " + connectionException;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
