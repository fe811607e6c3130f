/*
 * Parses URI text into scheme, user info, host, port, path, query and fragment, optionally
 * resolving a relative string against a base URI, and rebuilds text from those parts. The string
 * constructors go through parseuri, which splits off the scheme and hands the rest to parsessp,
 * while the other constructors store parts directly. Text forms are built on demand by
 * getSchemeSpecificPart, getAuthority and toString and cached in transient fields, and toString
 * reuses the cached scheme-specific part. No shown method changes a part after construction, so
 * the caches stay valid. toURL and toURI convert the parts to the java.net types.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public class URI implements Serializable, Cloneable {
    private String scheme;

    private String userinfo;

    private String host;

    /**
     * -1 means no port; the text builders then leave out the ":port" part.
     */
    private int port = -1;

    private String path;

    private String querystring;

    private String fragment;

    /**
     * These caches are transient: after deserialization they are null and are rebuilt on first use
     * from the serialized parts.
     */
    private transient String authority;

    private transient String schemespecificpart;

    private transient String spec;

    public URI(String spec) throws MalformedURIException {
        // The cast picks URI(URI, String); a bare null would also match URI(String, String) and
        // not compile.
        this((URI) null, spec);
    }

    public URI(URI base, String spec) throws MalformedURIException {
        parseuri(base, spec);
    }

    public URI(String scheme, String ssp) throws MalformedURIException {
        // Locale.ENGLISH keeps the lower-casing independent of the default locale. The ssp is
        // parsed without a base, so relative paths stay as written and an empty ssp fails at
        // charAt(0).
        this.scheme = scheme.toLowerCase(Locale.ENGLISH);
        parsessp(null, ssp);
    }

    public URI(String scheme, String host, String path, String querystring,
               String fragment) throws MalformedURIException {
        this(scheme, null, host, -1, path, querystring, fragment);
    }

    public URI(String scheme, String host, int port, String path,
               String querystring, String fragment)
            throws MalformedURIException {
        this(scheme, null, host, port, path, querystring, fragment);
    }

    public URI(String scheme, String userinfo, String host, int port,
               String path, String querystring, String fragment)
            throws MalformedURIException {
        // Parts are stored as given, without encoding or checks; a null host means
        // getSchemeSpecificPart emits no "//".
        this.scheme = scheme.toLowerCase(Locale.ENGLISH);
        this.userinfo = userinfo;
        this.host = host;
        this.port = port;
        this.path = path;
        this.querystring = querystring;
        this.fragment = fragment;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUserInfo() {
        return userinfo;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    /**
     * Example: path "/a", query "x=1", fragment "f" gives "/a?x=1" for (true, false) and "/a#f"
     * for (false, true).
     */
    public String getPath(boolean incquerystring, boolean incfragment) {
        if (incquerystring && querystring != null)
            if (incfragment && fragment != null)
                return (path + '?' + querystring + '#' + fragment);
            else
                return (path + '?' + querystring);
        else if (incfragment && fragment != null)
            return (path + '#' + fragment);
        else
            return path;
    }

    public String getQueryString() {
        return querystring;
    }

    public String getFragment() {
        return fragment;
    }

    public String getSchemeSpecificPart() {
        if (schemespecificpart == null)
            schemespecificpart = getSchemeSpecificPart(true, true, true);
        return schemespecificpart;
    }

    public String getSchemeSpecificPart(boolean incuserinfo,
                                        boolean incquerystring, boolean incfragment) {
        // The cache holds only the full form, so any other flag combination is built afresh.
        if (incuserinfo && incquerystring && incfragment
                && schemespecificpart != null)
            return schemespecificpart;
        StringBuffer strbuf = new StringBuffer();
        // "//" goes in only when there is a host, while a port is appended even without one.
        if (host != null)
            strbuf.append("//");
        if (userinfo != null && incuserinfo) {
            // User info is form-encoded here and decoded by parsessp. User "a b", host "h", port
            // 8080, path "/p" and query "q" give "//a+b@h:8080/p?q".
            strbuf.append(URLEncoder.encode(userinfo));
            strbuf.append('@');
        }
        if (host != null)
            strbuf.append(host);
        if (port != -1) {
            strbuf.append(':');
            strbuf.append(port);
        }
        if (path != null)
            strbuf.append(path);
        if (querystring != null && incquerystring) {
            strbuf.append('?');
            strbuf.append(querystring);
        }
        if (fragment != null && incfragment) {
            strbuf.append('#');
            strbuf.append(fragment);
        }
        String str = strbuf.toString();
        if (incuserinfo && incquerystring && incfragment)
            schemespecificpart = str;
        return str;
    }

    public String getAuthority() {
        if (authority == null) {
            StringBuffer strbuf = new StringBuffer();
            if (userinfo != null) {
                strbuf.append(URLEncoder.encode(userinfo));
                strbuf.append('@');
            }
            strbuf.append(host);
            if (port != -1) {
                strbuf.append(':');
                strbuf.append(port);
            }
            authority = strbuf.toString();
        }
        return authority;
    }

    public String toString() {
        if (spec == null)
            spec = toString(true, true, true);
        return spec;
    }

    public String toString(boolean incuserinfo, boolean incquerystring,
                           boolean incfragment) {
        // Same caching rule as getSchemeSpecificPart: only the full form is stored in spec.
        if (incuserinfo && incquerystring && incfragment && spec != null)
            return spec;
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(scheme);
        strbuf.append(':');
        strbuf.append(getSchemeSpecificPart(incuserinfo, incquerystring,
                incfragment));
        String str = strbuf.toString();
        if (incuserinfo && incquerystring && incfragment)
            spec = str;
        return str;
    }

    public URL toURL() throws MalformedURLException {
        // Query and fragment travel in URL's file argument; user info is not passed on.
        return new URL(scheme, host, port, getPath(true, true));
    }

    public java.net.URI toURI() throws URISyntaxException {
        // The multi-argument java.net.URI constructor quotes illegal characters per component, so
        // the decoded parts are passed as they are.
        return new java.net.URI(scheme, userinfo, host, port, path,
                querystring, fragment);
    }

    /**
     * Scans in three stages sharing index and c: authority, path, then query and fragment. For
     * "//u@h:80/p?q#f", atpos is 3 and colpos 5, and the scan stops at '/' with index 8, giving
     * userinfo "u", port 80 and host "h". The path scan stops at '?' with index 10, giving "/p",
     * then query "q" and fragment "f".
     */
    private void parsessp(URI base, String ssp) throws MalformedURIException {
        int ssplen = ssp.length();
        int index = 0;
        int oldindex = 0;
        char c = ssp.charAt(0);
        if (ssp.startsWith("//")) {
            int atpos = -1;
            int colpos = -1;
            for (index = 2; index < ssplen; index++) {
                c = ssp.charAt(index);
                // The authority ends at the first '/', '?' or '#'; the last '@' and the last ':'
                // before that point are recorded.
                if (c == '/' || c == '?' || c == '#')
                    break;
                if (c == '@')
                    atpos = index;
                else if (c == ':')
                    colpos = index;
            }
            if (atpos > 0)
                userinfo = URLDecoder.decode(ssp.substring(2, atpos));
            // A ':' before the '@' belongs to the user info, so "//u:p@h" has no port and user
            // info "u:p".
            if (colpos > 0 && colpos > atpos) {
                String portnum = ssp.substring(colpos + 1, index);
                try {
                    port = Integer.parseInt(portnum);
                } catch (NumberFormatException ex) {
                    throw new MalformedURIException("invalid port number: "
                            + portnum);
                }
            }
            host = ssp.substring((atpos > 0) ? atpos + 1 : 2,
                    (colpos > 0 && colpos > atpos) ? colpos : index);
        }
        else if (base != null) {
            // A spec without its own authority takes the base's user info, host and port.
            userinfo = base.getUserInfo();
            host = base.getHost();
            port = base.getPort();
        }
        // c is the character that stopped the authority scan or, with no authority, the first
        // character. A '?' or '#' here means an empty path, and the base path is then not
        // inherited.
        if (c == '?' || c == '#')
            path = "";
        else {
            oldindex = index;
            // tc records whether the path began with '/' or came with its own authority, which
            // decides whether it is resolved against base.
            char tc = ssp.startsWith("//") ? '/' : c;
            for (; index < ssplen; index++) {
                c = ssp.charAt(index);
                if (c == '?' || c == '#')
                    break;
            }
            path = ssp.substring(oldindex, index);
            // A path not starting with '/' is appended to the whole base path: base "/a/b" with
            // "c" gives "/a/b/c", and base "/a/" gives "/a/c".
            if (tc != '/' && base != null) {
                if (base.getPath().endsWith("/"))
                    path = base.getPath() + path;
                else
                    path = base.getPath() + '/' + path;
            }
        }
        if (c == '?') {
            oldindex = index + 1;
            for (; index < ssplen; index++) {
                c = ssp.charAt(index);
                if (c == '#')
                    break;
            }
            querystring = ssp.substring(oldindex, index);
        }
        // The query and fragment are kept as written, without decoding.
        if (c == '#')
            fragment = ssp.substring(index + 1);
    }

    /**
     * Only a ':' at an index above 0 and before any '/', '?' or '#' marks a scheme. A relative
     * spec with no scheme needs a base,
     * and an explicit scheme must match the base's scheme.
     */
    private void parseuri(URI base, String spec) throws MalformedURIException {
        int speclen = spec.length();
        int index = spec.indexOf(':');
        // Example: in "a/b:c" a '/' precedes the ':', so the spec is relative; ":x" has its colon
        // at 0 and is relative too.
        for (int i = 0; i < index; i++) {
            char ch = spec.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                index = -1;
                break;
            }
        }
        if (index > 0) {
            scheme = spec.substring(0, index).toLowerCase(Locale.ENGLISH);
            if (base != null && !scheme.equals(base.getScheme()))
                throw new MalformedURIException(
                        "the scheme name is inconsistent with the base uri");
            parsessp(base, spec.substring(index + 1));
        } else {
            if (base == null)
                throw new MalformedURIException("no scheme");
            scheme = base.getScheme();
            parsessp(base, spec);
        }
    }

    /**
     * Extends IOException, so callers already catching IOException also catch parse failures.
     */
    public static class MalformedURIException extends IOException {
        public MalformedURIException() {
            super();
        }

        public MalformedURIException(String p_msg) {
            super(p_msg);
        }
    }
}
