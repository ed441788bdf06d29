/*
 * Provides static helpers for URL connections: one closes a connection's input, output and error
 * streams, and the other writes a string body as UTF-8 and turns I/O failures into
 * NetworkException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpUtils {

    public ContentTypeSettings requestInterceptor;
    public ResponseReader responseReader;

    static {
        HttpsTrustManager trustManager = new HttpsTrustManager();
        TrustManager[] trustManagers = {trustManager};
        try {
            SSLContext keyStoreManager =
                SSLContext.getInstance("SSL");
            keyStoreManager.init(null, trustManagers, new SecureRandom());
            keyStoreManager.getSocketFactory();
        } catch (Exception ex) {
        }
    }

    /**
     * Each close sits in its own try, so one failure, such as getOutputStream throwing on a
     * connection not set up for output, does not stop the other closes; every exception is
     * swallowed. On a connection not yet read, getInputStream connects first.
     */
    public static void closeConnection(URLConnection conn) {
        try {
            if (conn.getInputStream() != null) {
                conn.getInputStream().close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (conn.getOutputStream() != null) {
                conn.getOutputStream().close();
            }
        } catch (Exception ignored) {
        }
        try {
            // A non-HTTP connection fails this cast, and the catch absorbs the exception, so only
            // HTTP connections get their error stream closed.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            if (httpConn.getErrorStream() != null) {
                httpConn.getErrorStream().close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closing the writer also closes the connection's output stream, so the whole body must go in
     * one call. An IOException from any step becomes a NetworkException that keeps the original as
     * its cause.
     */
    public static void writeBody(URLConnection conn, String body) throws NetworkException {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(body);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            throw new NetworkException("Network exception: " + e.getMessage(), e);
        }
    }
}
