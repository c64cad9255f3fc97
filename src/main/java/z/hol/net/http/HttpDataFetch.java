package z.hol.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Plain HTTP client for requests made outside the async client, such as multipart uploads.
 */
public class HttpDataFetch {

    /**
     * Milliseconds, for both connecting and waiting on data.
     */
    public static final int TIMEOUT = 30000;

    /**
     * A new client with 30 s timeouts and UTF-8 content.
     */
    public static HttpClient getNewHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        // Bounds each wait for data, not the whole request.
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // A new client per call, so settings on one client do not reach another.
        return new DefaultHttpClient(params);
    }
}
