// Stand-in for an OAuth 2.0 authorization server's token endpoint (RFC 6749), served by the host
// at /oauth/token so that REST channels can fetch access tokens on this machine. It issues random
// bearer tokens for the client credentials grant (client id and secret as Basic login or form
// fields) and the password grant (resource owner's user and password, client as above), and
// refuses anything else with an OAuth error. Settings (system properties): oauth.client.id /
// oauth.client.secret (default client / secret), oauth.user / oauth.password (default user /
// password), oauth.expiresIn (seconds, default 3600).
package standin.oauth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TokenServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Whether the token was issued here. */
    public static boolean isIssued(String token) {
        return ISSUED.contains(token);
    }

    /** How many tokens were issued so far. */
    public static int issuedCount() {
        return COUNT.get();
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        String clientId = req.getParameter("client_id");
        String clientSecret = req.getParameter("client_secret");
        String auth = req.getHeader("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            clientId = pair.substring(0, Math.max(colon, 0));
            clientSecret = pair.substring(colon + 1);
        }
        String grant = req.getParameter("grant_type");
        if (!System.getProperty("oauth.client.id", "client").equals(clientId)
                || !System.getProperty("oauth.client.secret", "secret").equals(clientSecret)) {
            // No WWW-Authenticate header goes with this 401, which the standard requires when the
            // client authenticated by Basic.
            error(res, HttpServletResponse.SC_UNAUTHORIZED, "invalid_client", "Unknown client or wrong secret");
        } else if ("password".equals(grant) && !(System.getProperty("oauth.user", "user").equals(req.getParameter("username"))
                && System.getProperty("oauth.password", "password").equals(req.getParameter("password")))) {
            error(res, HttpServletResponse.SC_BAD_REQUEST, "invalid_grant", "Wrong user or password");
        } else if (!"client_credentials".equals(grant) && !"password".equals(grant)) {
            error(res, HttpServletResponse.SC_BAD_REQUEST, "unsupported_grant_type", "Grant type " + grant + " is not supported");
        } else {
            String token = UUID.randomUUID().toString();
            // Tokens stay issued for the life of the class; expires_in is announced but never
            // enforced here.
            ISSUED.add(token);
            COUNT.incrementAndGet();
            write(res, HttpServletResponse.SC_OK, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":"
                    + Long.getLong("oauth.expiresIn", 3600) + "}");
        }
    }

    private static void error(HttpServletResponse res, int status, String error, String description) throws IOException {
        write(res, status, "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}");
    }

    private static void write(HttpServletResponse res, int status, String json) throws IOException {
        res.setStatus(status);
        res.setContentType("application/json;charset=UTF-8");
        res.setHeader("Cache-Control", "no-store");
        res.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
    }
}
