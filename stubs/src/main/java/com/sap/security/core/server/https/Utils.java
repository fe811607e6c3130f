// Stand-in for the HTTPS helpers of the application server's security library. The JDK writes
// its SSL trace only for -Djavax.net.debug; a debug stream set here gets a note of the
// connection instead.
package com.sap.security.core.server.https;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public final class Utils {

    private Utils() {
    }

    public static void setSSLDebugStream(URLConnection connection, OutputStream out) {
        try {
            out.write(("SSL connection to " + connection.getURL()
                       + " (set -Djavax.net.debug=ssl for the SSL trace)" + System.lineSeparator())
                          .getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // debug output only
        }
    }
}
