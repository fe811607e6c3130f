package com.sap.aii.utilxi.xml.hardener;

import javax.xml.parsers.DocumentBuilder;

/**
 * Settings of a secured DOM document builder obtained from {@link XMLFactory}.
 */
public class DOMFeatures extends XMLFeatures<DocumentBuilder> {

    /**
     * False by default, so comments stay in the document; read only when a new builder is built,
     * so pooled builders keep their setting.
     */
    private boolean ignoreComments;

    /**
     * @param validating     whether the builder validates the document
     * @param namespaceAware whether the builder processes namespaces
     */
    public DOMFeatures(boolean validating, boolean namespaceAware) {
        super(validating, namespaceAware);
    }

    /**
     * Whether comments are left out of the built document.
     */
    public synchronized void setIgnoreComments(boolean ignoreComments) {
        this.ignoreComments = ignoreComments;
    }

    public boolean isIgnoreComments() {
        return ignoreComments;
    }
}
