package com.sap.aii.utilxi.xml.hardener;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of {@link SAXFeatures} and {@link DOMFeatures}: the settings of
 * the parser factory that {@link XMLFactory} applies on top of its hardening,
 * and a pool of parsers built with these settings.
 * <p>
 * Parsers are pooled only after {@link #done()} and with a pool size above
 * zero: {@link XMLFactory} then takes a parser from the pool, and
 * <code>XMLFactory.dispose(parser, features)</code> resets it and gives it
 * back while the pool has room.
 *
 * @param <P> the parser type (SAXParser or DocumentBuilder)
 */
abstract class XMLFeatures<P> {

    /**
     * Fixed in the constructor, unlike the XInclude flag, features, pool size and done flag, which
     * the synchronized setters change.
     */
    private final boolean validating;
    private final boolean namespaceAware;
    private boolean xincludeAware = false;
    /**
     * Keeps features in the order they were added; adding the same URI twice leaves one entry.
     */
    private final Map<String, Boolean> features = new LinkedHashMap<String, Boolean>();
    private boolean unique;
    private int poolSize;
    private boolean done;
    /**
     * Both push and poll work at the head, so the parser given back last is the first taken again.
     * ArrayDeque rejects null elements, so giving back null throws NullPointerException.
     */
    private final ArrayDeque<P> pool = new ArrayDeque<P>();

    XMLFeatures(boolean validating, boolean namespaceAware) {
        this.validating = validating;
        this.namespaceAware = namespaceAware;
    }

    public boolean isValidating() {
        return validating;
    }

    public boolean isNamespaceAware() {
        return namespaceAware;
    }

    /**
     * Sets a factory feature to true on every parser obtained with these features.
     * @param feature the feature URI, e.g. "http://xml.org/sax/features/namespace-prefixes"
     */
    public synchronized void addPositiveFeature(String feature) {
        features.put(feature, Boolean.TRUE);
    }

    public synchronized void setXIncludeAware(boolean xincludeAware) {
        this.xincludeAware = xincludeAware;
    }

    public boolean isXIncludeAware() {
        return xincludeAware;
    }

    /**
     * Marks these features as owned by their holder: the parsers pooled for them
     * are never handed to users of other feature objects.
     */
    public synchronized void ensureUnique() {
        unique = true;
    }

    /**
     * Sets how many parsers are kept for reuse once {@link #done()} is called.
     */
    public synchronized void setResourcesPoolSize(int size) {
        poolSize = size;
    }

    /**
     * Ends the configuration; from now on the settings are fixed and parsers
     * may be pooled.
     */
    public synchronized void done() {
        done = true;
    }

    public synchronized boolean isDone() {
        return done;
    }

    Map<String, Boolean> getFeatures() {
        // A read-only view rather than a copy, so features added later show through it.
        return Collections.unmodifiableMap(features);
    }

    synchronized P take() {
        // Before done() the pool is never read. An empty pool also gives null, so the caller
        // builds a new parser in either case.
        return done ? pool.poll() : null;
    }

    synchronized boolean giveBack(P parser) {
        // With a pool size of zero or less nothing is kept. On false the parser stays with the
        // caller.
        if (done && pool.size() < poolSize) {
            pool.push(parser);
            return true;
        }
        return false;
    }
}
