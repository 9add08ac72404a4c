// Stand-in for PRDownloader (not served): connections through HttpURLConnection, following redirects.
package com.downloader.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpClient implements HttpClient {
    private static final int MAX_REDIRECTS = 10;

    /**
     * This returns the opened connection. PRDownloader's HttpClient instead has
     * connect(DownloadRequest) return nothing and exposes the response through its own getters.
     */
    @Override
    public HttpURLConnection connect(String url, long rangeStart, int connectTimeout, int readTimeout, String userAgent) throws IOException {
        String location = url;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(false);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (rangeStart > 0) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
            }
            int code = connection.getResponseCode();
            if (code < 300 || code >= 400 || connection.getHeaderField("Location") == null) {
                return connection;
            }
            location = new URL(new URL(location), connection.getHeaderField("Location")).toString();
            connection.disconnect();
        }
        throw new IOException("Too many redirects: " + url);
    }
}
