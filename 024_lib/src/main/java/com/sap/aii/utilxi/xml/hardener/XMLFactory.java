package com.sap.aii.utilxi.xml.hardener;

import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.SAXException;

/**
 * Hands out XML parsers, document builders and transformers that are hardened
 * against external entities: secure processing is on, external general and
 * parameter entities and external DTDs are not loaded, XInclude is off and
 * entity references are not expanded. The {@link SAXFeatures} or
 * {@link DOMFeatures} passed in add their own settings on top.
 * <p>
 * Every object obtained here is given back with one of the
 * <code>dispose</code> methods, which reset it (and return it to the pool of
 * its features, if any).
 */
public final class XMLFactory {

    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    /**
     * A parser-specific feature, so it is set through setOptionalFeature and skipped where the
     * implementation does not know it.
     */
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    /** Features used when the caller passes none. */
    private static final SAXFeatures DEFAULT_SAX_FEATURES = new SAXFeatures(false, true);
    /**
     * The no-argument getters use these defaults, non-validating and namespace-aware, and always
     * build new objects without taking from a pool.
     */
    private static final DOMFeatures DEFAULT_DOM_FEATURES = new DOMFeatures(false, true);

    /**
     * Built lazily by getSecuredTransformerFactory under the class lock and then shared by every
     * caller.
     */
    private static TransformerFactory transformerFactory;

    private XMLFactory() {
    }

    // ------------------------------------------------------------------ SAX

    /**
     * Applies the hardening to a SAX parser factory of the caller.
     * @return the same factory
     */
    public static SAXParserFactory secureSAXParserFactory(SAXParserFactory factory)
            throws ParserConfigurationException, SAXException {
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // These two are required: setFeature throws if the implementation does not know them, so
        // no unhardened factory is returned.
        factory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        factory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        setOptionalFeature(factory, LOAD_EXTERNAL_DTD, false);
        // getNewSecuredSAXParser sets XInclude again from the features afterwards, so their value
        // decides.
        factory.setXIncludeAware(false);
        return factory;
    }

    public static SAXParser getSecuredSAXParser() throws ParserConfigurationException, SAXException {
        return getNewSecuredSAXParser(DEFAULT_SAX_FEATURES);
    }

    /**
     * Returns a parser with the given features, from the features' pool if one is free.
     */
    public static SAXParser getSecuredSAXParser(SAXFeatures features)
            throws ParserConfigurationException, SAXException {
        SAXParser parser = features.take();
        // An empty pool yields null, and a new parser is built instead.
        return parser != null ? parser : getNewSecuredSAXParser(features);
    }

    /**
     * Returns a newly built parser with the given features.
     */
    private static SAXParser getNewSecuredSAXParser(SAXFeatures features)
            throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = secureSAXParserFactory(SAXParserFactory.newInstance());
        factory.setValidating(features.isValidating());
        factory.setNamespaceAware(features.isNamespaceAware());
        factory.setXIncludeAware(features.isXIncludeAware());
        // The features' own settings come after the hardening and can override it; an unknown one
        // makes setFeature throw here.
        for (Map.Entry<String, Boolean> e : features.getFeatures().entrySet()) {
            factory.setFeature(e.getKey(), e.getValue().booleanValue());
        }
        return factory.newSAXParser();
    }

    /** Resets the parser. A null parser is ignored. */
    public static void dispose(SAXParser parser) {
        if (parser != null) {
            parser.reset();
        }
    }

    /** Resets the parser and gives it back to the pool of its features. A null parser is ignored. */
    public static void dispose(SAXParser parser, SAXFeatures features) {
        if (parser != null) {
            parser.reset();
            // Without features the parser is only reset and not pooled.
            if (features != null) {
                features.giveBack(parser);
            }
        }
    }

    // ------------------------------------------------------------------ DOM

    /**
     * Returns a builder with the given features, from the features' pool if one is free.
     */
    public static DocumentBuilder getSecuredDocumentBuilder(DOMFeatures features)
            throws ParserConfigurationException {
        DocumentBuilder builder = features.take();
        return builder != null ? builder : getNewSecuredDocumentBuilder(features);
    }

    public static DocumentBuilder getSecuredDocumentBuilder() throws ParserConfigurationException {
        // Like getNewSecuredDocumentBuilder(), this builds a new builder on every call; nothing is
        // taken from a pool.
        return getNewSecuredDocumentBuilder(DEFAULT_DOM_FEATURES);
    }

    public static DocumentBuilder getNewSecuredDocumentBuilder() throws ParserConfigurationException {
        return getNewSecuredDocumentBuilder(DEFAULT_DOM_FEATURES);
    }

    /**
     * Returns a newly built document builder with the given features.
     */
    public static DocumentBuilder getNewSecuredDocumentBuilder(DOMFeatures features)
            throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        factory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        setOptionalFeature(factory, LOAD_EXTERNAL_DTD, false);
        // Entity references stay as nodes in the document instead of being replaced by their text.
        factory.setExpandEntityReferences(false);
        factory.setValidating(features.isValidating());
        factory.setNamespaceAware(features.isNamespaceAware());
        factory.setXIncludeAware(features.isXIncludeAware());
        factory.setIgnoringComments(features.isIgnoreComments());
        for (Map.Entry<String, Boolean> e : features.getFeatures().entrySet()) {
            // Unlike the SAX path, a feature the implementation does not know is skipped here.
            setOptionalFeature(factory, e.getKey(), e.getValue().booleanValue());
        }
        return factory.newDocumentBuilder();
    }

    /** Resets the builder. A null builder is ignored. */
    public static void dispose(DocumentBuilder builder) {
        if (builder != null) {
            builder.reset();
        }
    }

    /** Resets the builder and gives it back to the pool of its features. A null builder is ignored. */
    public static void dispose(DocumentBuilder builder, DOMFeatures features) {
        if (builder != null) {
            builder.reset();
            if (features != null) {
                features.giveBack(builder);
            }
        }
    }

    // ------------------------------------------------------------------ transformation

    /**
     * Returns the shared transformer factory with secure processing on and no
     * access to external DTDs and stylesheets.
     */
    public static synchronized TransformerFactory getSecuredTransformerFactory() {
        // If creation fails the field stays null, so the next call tries again.
        if (transformerFactory == null) {
            try {
                transformerFactory = newSecuredTransformerFactory();
            } catch (TransformerConfigurationException e) {
                throw new IllegalStateException("Cannot create a secured transformer factory: " + e.getMessage(), e);
            }
        }
        return transformerFactory;
    }

    /** Returns an identity transformer of the shared secured factory. */
    public static Transformer getSecuredTransformer() throws TransformerConfigurationException {
        TransformerFactory factory = getSecuredTransformerFactory();
        // A TransformerFactory is not guaranteed to be thread-safe, so calls on the shared one are
        // serialized.
        synchronized (factory) {
            return factory.newTransformer();
        }
    }

    /** Returns an identity transformer of a newly built secured factory. */
    public static Transformer getNewSecuredTransformer() throws TransformerConfigurationException {
        // A new factory per call, so no lock is needed but the factory is built each time.
        return newSecuredTransformerFactory().newTransformer();
    }

    /** Resets the transformer. A null transformer is ignored. */
    public static void dispose(Transformer transformer) {
        if (transformer != null) {
            transformer.reset();
        }
    }

    private static TransformerFactory newSecuredTransformerFactory() throws TransformerConfigurationException {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // not every transformer implementation knows these attributes
        try {
            // If the first attribute is rejected the second is not tried; both are then left to
            // the implementation.
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        } catch (IllegalArgumentException e) {
            // the implementation keeps its own defaults
        }
        return factory;
    }

    private static void setOptionalFeature(SAXParserFactory factory, String feature, boolean value) {
        try {
            // Any exception is swallowed; the factory then keeps its own setting for the feature.
            factory.setFeature(feature, value);
        } catch (Exception e) {
            // the implementation does not know the feature
        }
    }

    private static void setOptionalFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // the implementation does not know the feature
        }
    }
}
