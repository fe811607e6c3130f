package com.sap.aii.utilxi.swing.toolkit.docu;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Defines a URL connection for a given URL and an InputStream.
 * This InputStream contains either documentation in text format,
 * or a starting page which has to be shown when a documentation 
 * is launched containing the documentation for the current plug-in. 
 */
public class TextURLConnection extends URLConnection {

    /**
     * Null when the one-argument constructor is used; getInputStream then returns null.
     */
    InputStream inputStream;

    public TextURLConnection(URL url) {
        super(url);
    }

    public TextURLConnection(URL url, InputStream inputStream) {
        super(url);
        this.inputStream = inputStream;
    }

    /**
     * Nothing to open, since the stream is supplied up front.
     */
    public void connect() {
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
