// Stand-in for PRDownloader (not served): opens the connection of a download.
package com.downloader.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpClient {
    /** A connection to url asking for the bytes from rangeStart on (all when 0). */
    HttpURLConnection connect(String url, long rangeStart, int connectTimeout, int readTimeout, String userAgent) throws IOException;
}
