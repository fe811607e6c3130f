package com.sap.aii.af.sdk.xi.net;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for endpoint structure objects. This class parses URI tokens.
 */
public abstract class EndpointImpl implements Endpoint {
    /**
     * The "raw" URI scheme token of this endpoint (if any, otherwise null)
     * 
     */
    String scheme;

    /**
     * A slab of the string in-between the scheme and the fragment token. This
     * is a "raw" string.
     * 
     */
    String schemeSpecificPart;

    /**
     * The URI authority token
     * 
     */
    String authority;

    /**
     * The "raw" path string of this endpoint (if any, otherwise null)
     * 
     */
    String path;

    /**
     * The "raw" query string of this endpoint (if any, otherwise null)
     * 
     */
    String query;

    /**
     * The "raw" URI fragment token (if any, otherwise null)
     * 
     */
    String fragment;

    /**
     * The "raw" URI host token (if any, otherwise null)
     * 
     */
    String host;

    /**
     * The "raw" URI userinfo token (if any, otherwise null)
     * 
     */
    String userInfo;

    /**
     * The URI port (if any, otherwise -1)
     * 
     */
    int port;

    /**
     * Creates an endpoint object from an URI string.
     * <p>
     * 
     * @param uri The URI string.
     * 
     * @see #parseURI
     */
    public EndpointImpl(String uri) {
        parseURI(uri);
    }

    /**
     * Creates an endpoint object from parameter values.
     * 
     * @param parameters The parameters from which the endpoint object is
     *                created.
     */
    public EndpointImpl(Hashtable parameters) {
        scheme = (String) parameters.get("scheme");
        schemeSpecificPart = (String) parameters.get("schemeSpecificPart");
        authority = (String) parameters.get("authority");
        path = (String) parameters.get("path");
        query = (String) parameters.get("query");
        fragment = (String) parameters.get("fragment");
        host = (String) parameters.get("host");
        userInfo = (String) parameters.get("userInfo");
        // toParameters() leaves out the port when there is none
        String portValue = (String) parameters.get("port");
        // A missing port maps back to -1, matching what parseURI sets when there is no port.
        port = portValue != null ? Integer.parseInt(portValue) : -1;
    }

    /**
     * Get the authority token.
     * 
     * @return The value of the authority token.
     */
    public String getAuthority() {
        return authority;
    }

    /**
     * Get the fragment token.
     * 
     * @return The value of the fragment token.
     */
    public String getFragment() {
        return fragment;
    }

    /**
     * Get the host token.
     * 
     * @return The value of the host token.
     */
    public String getHost() {
        return host;
    }

    /**
     * Get the path token.
     * 
     * @return The value of the path token.
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the port token.
     * 
     * @return The value of the port token.
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the query token.
     * 
     * @return The value of the query token.
     */
    public String getQuery() {
        return query;
    }

    /**
     * Get the scheme token.
     * 
     * @return The value of the scheme token.
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * Get the scheme specific part token.
     * 
     * @return The value of the schemeSpecificPart token.
     */
    public String getSchemeSpecificPart() {
        return schemeSpecificPart;
    }

    /**
     * Get the user-info token.
     * 
     * @return The value of the userInfo token.
     */
    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Splits query string into tokens. The query string is composed of tokens
     * separated by ";" and "&". The values are stored per name as string
     * arrays in a hashtable for accesses by the specific endpoint type.
     * 
     * @return Tokens of the query string.
     */
    public Hashtable parseQueryString() {
        Hashtable valueLists = new Hashtable();
        Hashtable params = new Hashtable();

        // A null query gives an empty table, never null.
        if (query == null) {
            return params;
        }

        StringTokenizer pairs = new StringTokenizer(query, ";");

        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            StringTokenizer tokens = new StringTokenizer(pair, "&");

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                String name;
                String value;
                int eqIndex = token.indexOf('=');

                // A token with no '=' or a leading '=' becomes its whole trimmed text as the name
                // with an empty value. For example "=x" yields name "=x".
                if (eqIndex > 0) {
                    name = token.substring(0, eqIndex).trim();
                    value = token.substring(eqIndex + 1).trim();
                } else {
                    name = token.trim();
                    value = "";
                }

                // Repeated names gather their values in order, so "a=1&a=2" gives a -> {"1","2"}.
                Vector list = (Vector) valueLists.get(name);

                if (list != null) {
                    list.add(value);
                } else {
                    list = new Vector();
                    list.add(value);
                    valueLists.put(name, list);
                }
            }

            // This copy runs after each ';' group. valueLists is not cleared between groups, so
            // the entries in params are rebuilt cumulatively, and the final pass holds every name
            // across the whole query.
            Enumeration keys = valueLists.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Vector list = (Vector) valueLists.get(key);
                String[] values = new String[list.size()];
                list.toArray(values);
                params.put(key, values);
            }
        }

        return params;
    }

    /**
     * Generates the URI string of the endpoint.
     * 
     * EXAMPLE:
     * <p>
     * uri = scheme:rest#frag is represented by scheme=scheme,
     * schemeSpecificPart = rest, fragment=frag
     * </p>
     * </p>
     * 
     * @return The URI string.
     */
    public String toURI() {
        String uri;

        // A null schemeSpecificPart is concatenated as the text "null" in the branches that join
        // it with other parts.
        if (scheme == null && fragment == null) {
            uri = schemeSpecificPart;
        } else if (scheme == null && fragment != null) {
            uri = schemeSpecificPart + "#" + fragment;
        } else if (scheme != null && fragment == null) {
            uri = scheme + ":" + schemeSpecificPart;
        } else {
            uri = scheme + ":" + schemeSpecificPart + "#" + fragment;
        }

        return uri;
    }

    /**
     * Generates the internal representation of the endpoint parameters.
     * 
     * @return The endpoint parameters.
     */
    public Hashtable toParameters() {
        Hashtable parameters = new Hashtable();

        if (scheme != null) {
            parameters.put("scheme", scheme);
        }

        if (schemeSpecificPart != null) {
            parameters.put("schemeSpecificPart", schemeSpecificPart);
        }

        if (authority != null) {
            parameters.put("authority", authority);
        }

        if (path != null) {
            parameters.put("path", path);
        }

        if (query != null) {
            parameters.put("query", query);
        }

        if (fragment != null) {
            parameters.put("fragment", fragment);
        }

        if (host != null) {
            parameters.put("host", host);
        }

        if (userInfo != null) {
            parameters.put("userInfo", userInfo);
        }

        // Port 0 and -1 are both left out, so the constructor that takes parameters reads them
        // back as -1.
        if (port > 0) {
            parameters.put("port", Integer.toString(port));
        }

        return parameters;
    }

    /*
     * Protected
     */

    /**
     * Parses the URI. This method tokenizes the scheme, schemespecific part
     * (everything between the scheme token and the fragment token) and the
     * optional fragment token. The schemespecific part is parsed into the
     * authority, path and query token (the query follows a "?"). The authority
     * is parsed into the userinfo, host and port token.
     * <p>
     * If any of these tokens is not available, this sets the value null. A
     * missing port gets the value -1.
     * 
     * @param uri The URI of this EndpointImpl.
     */
    protected void parseURI(String uri) {
        // Get the scheme token and the scheme-specific part.
        int colonIndex = uri.indexOf(":");
        // The first '#' is taken, so any later '#' characters stay in the fragment.
        int hashIndex = uri.indexOf("#");

        // Only a colon at index > 0 counts as a scheme separator. A leading ':', or a '#' that
        // comes before the first ':', sends the URI to the final branch, which treats the whole
        // string as the scheme-specific part.
        if (colonIndex < 0 && hashIndex < 0) {
            scheme = null;
            schemeSpecificPart = uri;
            fragment = null;
        } else if (colonIndex > 0 && hashIndex < 0) {
            scheme = uri.substring(0, colonIndex);
            schemeSpecificPart = uri.substring(colonIndex + 1);
            fragment = null;
        } else if (colonIndex < 0 && hashIndex > 0) {
            scheme = null;
            schemeSpecificPart = uri.substring(0, hashIndex);
            fragment = uri.substring(hashIndex + 1);
        } else if (colonIndex > 0 && hashIndex > colonIndex) {
            scheme = uri.substring(0, colonIndex);
            schemeSpecificPart = uri.substring(colonIndex + 1, hashIndex);
            fragment = uri.substring(hashIndex + 1);
        } else {
            scheme = null;
            schemeSpecificPart = uri;
            fragment = null;
        }

        // Parse the scheme-specific part.
        if (schemeSpecificPart == null) {
            authority = null;
            path = null;
            query = null;
            userInfo = null;
            host = null;
            port = -1;
        } else {
            int slashIndex = schemeSpecificPart.indexOf("//");
            // The first '?' is used even when it sits inside the authority.
            int queryIndex = schemeSpecificPart.indexOf("?");

            /*
             * check for "//authority/path" not contained
             */
            if (slashIndex != 0) {
                authority = null;

                if (queryIndex < 0) {
                    path = schemeSpecificPart;
                    query = null;
                } else {
                    path = schemeSpecificPart.substring(0, queryIndex);
                    query = schemeSpecificPart.substring(queryIndex + 1);
                }
            } else // check for "//authority/path" contained
            {
                if (queryIndex < 0) {
                    // No query string.
                    int slashAfter = schemeSpecificPart.indexOf("/", 2);

                    if (slashAfter < 0) {
                        authority = schemeSpecificPart.substring(2);
                        path = null;
                    } else {
                        authority = schemeSpecificPart.substring(2, slashAfter);
                        path = schemeSpecificPart.substring(slashAfter);
                    }
                } else {
                    // Contains a query string.
                    String pathPart = schemeSpecificPart.substring(0, queryIndex);
                    query = schemeSpecificPart.substring(queryIndex + 1);

                    int slashAfter = pathPart.indexOf("/", 2);

                    if (slashAfter < 0) {
                        authority = pathPart.substring(2);
                        path = null;
                    } else {
                        authority = pathPart.substring(2, slashAfter);
                        path = pathPart.substring(slashAfter);
                    }
                }

                int atIndex = authority.indexOf("@");
                // The last ':' is used so that a colon inside the userinfo does not end the host.
                // A ':' that appears before the '@' is part of the userinfo, and the authority
                // then has no port.
                int portIndex = authority.lastIndexOf(":");

                if (atIndex < 0 && portIndex < 0) {
                    userInfo = null;
                    host = authority;
                    port = -1;
                } else if (atIndex > 0 && portIndex < 0) {
                    userInfo = authority.substring(0, atIndex);
                    host = authority.substring(atIndex + 1);
                    port = -1;
                } else if (atIndex < 0 && portIndex > 0) {
                    userInfo = null;
                    host = authority.substring(0, portIndex);
                    // A non-numeric or empty port, as in "host:", throws NumberFormatException out
                    // of the constructor.
                    port = Integer.parseInt(authority.substring(portIndex + 1));
                } else if (atIndex > 0 && portIndex > atIndex) {
                    userInfo = authority.substring(0, atIndex);
                    host = authority.substring(atIndex + 1, portIndex);
                    port = Integer.parseInt(authority.substring(portIndex + 1));
                } else if (atIndex > 0 && portIndex < atIndex) {
                    userInfo = authority.substring(0, atIndex);
                    host = authority.substring(atIndex + 1);
                    port = -1;
                } else {
                    userInfo = null;
                    host = authority;
                    port = -1;
                }
            }
        }
    }
}
