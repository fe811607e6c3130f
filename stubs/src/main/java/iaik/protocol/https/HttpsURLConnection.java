// Stand-in for the outside SSL library's HTTPS connection (outside code): only the member the
// messaging HTTPS transmitter calls.
package iaik.protocol.https;

import iaik.security.ssl.SSLContext;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpsURLConnection extends HttpURLConnection {

    protected SSLContext sslContext;

    protected HttpsURLConnection(URL url) {
        super(url);
    }

    public void setSSLContext(SSLContext context) {
        this.sslContext = context;
    }
}
