package com.sap.aii.ib.bom.landscape;

/**
 * Holds the URL and the secure URL of an HTTP service port
 */
public class HTTPServicePort extends LandscapeElement {

    /**
     * Getters may return null, as no defaults are set.
     */
    private static final long serialVersionUID = -42L;

    private String URL;

    private String secureURL;

    public String getSecureURL() {
        return secureURL;
    }

    public void setSecureURL(String secureURL) {
        this.secureURL = secureURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        URL = url;
    }
}
