package com.sap.aii.proxy.framework.core;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * public final class XmlParser - parser for xml strings and streams
 *
 * @see BaseType
 * @see XmlContentHandlerImpl
 */
public final class XmlParser {
    /** the beginning delimiter for a comment */
    private static final String COMMENT_BEGIN = "<!-- ";
    /** the ending delimiter for a comment */
    private static final String COMMENT_END = " -->";
    /** the beginning delimiter for an element */
    private static final String ELEMENT_BEGIN = "<";
    /** the beginning delimiter for an element end tag */
    private static final String ELEMENT_END_BEGIN = "</";
    /** the closing delimiter for an element */
    private static final String ELEMENT_CLOSE = ">";
    /** the ending delimiter for an empty element tag */
    private static final String ELEMENT_END = "/>";
    /** the equal sign for an attribute value */
    private static final String EQUALS = "=";
    /** the beginning sequence of delimiters for an attribute value */
    private static final String EQUALS_BEGIN = "=\"";
    /** the ending delimiter for an attribute value */
    private static final String EQUALS_END = "\"";
    /** the beginning delimiter for an xml instruction */
    private static final String INSTRUCTION_BEGIN = "<?";
    /** the ending delimiter for an xml instruction */
    private static final String INSTRUCTION_END = "?>";
    /** delimiter between namespace prefix and entity */
    private static final String NAME_SEPARATOR = ":";
    /** xml namespace prefix delimiter */
    private static final String XML_NAMESPACE_PREFIX = "xmlns";
    /** xml instruction for version */
    private static final String XML_VERSION_NAME = "xml version";
    /** xml version */
    private static final String XML_VERSION = "1.0";
    /** xml instruction for standalone document */
    private static final String XML_STANDALONE_NO = "standalone=\"no\"";
    private static final String SPACE = " ";
    private static final String QUOTE = "\"";
    private static final String EMPTY_STRING = "";

    /** system property: document builder factory class */
    private static final String DOCUMENT_BUILDER_FACTORY_URI = "com.inqmy.lib.jaxp.DocumentBuilderFactoryImpl";
    /** system property: parser factory class */
    private static final String PARSER_FACTORY_URI = "com.inqmy.lib.jaxp.SAXParserFactoryImpl";

    /** logging location */
    private static final Location loc = Location.getLocation(XmlParser.class.getName());

    /** xml parser */
    private XMLReader parser;

    /**
     * Constructor. Create parser.
     */
    public XmlParser() {
        final String _methodName = "XmlParser()";

        try {
            // Namespace awareness, together with the namespace-prefixes feature, makes the reader
            // pass qualified names and xmlns attributes on to the content handler.
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // External entity resolution is switched off where the factory supports it. A factory
            // that rejects these features is still used.
            try {
                f.setFeature("http://xml.org/sax/features/external-general-entities", false);
                f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException ignored) {
                // parser does not support disabling external entities
            }
            parser = f.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException pce) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error configuring parser. Exception: {0}",
                        new Object[]{pce.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error configuring parser: " + pce.getMessage(), pce);
        } catch (SAXException se) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error instantiating parser. Exception: {0}",
                        new Object[]{se.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error instantiating parser: " + se.getMessage(), se);
        }
    }

    /**
     * Parses the given document into a BaseType object.
     *
     * @param document document to be parsed
     * @param baseType BaseType object to receive parsing result
     */
    public void parseDocument(String document, BaseType baseType) {
        // A null document is silently ignored and leaves baseType unchanged.
        if (document == null) {
            return;
        }

        final String _methodName = "parseDocument(...)";

        try {
            // The one shared XMLReader gets a new handler per call, so one XmlParser instance must
            // not parse two documents at once.
            parser.setContentHandler(new XmlContentHandlerImpl(baseType));
            parser.parse(new InputSource(new StringReader(document)));
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error reading document. Exception: {0}",
                        new Object[]{ioe.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error reading document: " + ioe.getMessage(), ioe);
        } catch (SAXException se) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error parsing document. Exception: {0}",
                        new Object[]{se.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error parsing document: " + se.getMessage(), se);
        }
    }

    /**
     * Parses the given input stream into a BaseType object.
     *
     * @param stream   input stream to be parsed
     * @param baseType BaseType object to receive parsing result
     */
    public void parseStream(InputStream stream, BaseType baseType) {
        if (stream == null) {
            return;
        }

        final String _methodName = "parseStream(...)";

        try {
            parser.setContentHandler(new XmlContentHandlerImpl(baseType));
            parser.parse(new InputSource(stream));
        } catch (SAXException se) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error parsing stream. Exception: {0}",
                        new Object[]{se.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error parsing stream: " + se.getMessage(), se);
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error reading stream. Exception: {0}",
                        new Object[]{ioe.getMessage()});
            }
            throw new XmlProxyRuntimeException("Error reading stream: " + ioe.getMessage(), ioe);
        }
    }

    /**
     * Extracts an xml element from the document.
     *
     * @param prefix   prefix of the element to be extracted
     * @param tagName  name of the element to be extracted
     * @param document document to be searched
     * @return the element if found, else null
     */
    public static String extractElement(String prefix, String tagName, String document) {
        String element = null;

        if (document == null) {
            return element;
        }

        // The qualified name is prefix:tagName, or just tagName when the prefix is null or empty.
        String qTagName = new String((prefix != null && prefix.length() != 0 ? (prefix + ":") : (EMPTY_STRING)) +
                tagName);

        String startTag = ELEMENT_BEGIN + qTagName;
        // This is a raw text search, not parsing. The first "<a" followed by the end of the name
        // wins, so "<ab" is passed over.
        int beginIndex = indexOfName(document, startTag, 0);
        if (beginIndex < 0) {
            return element;
        }

        int endIndex;
        String endTag = ELEMENT_END_BEGIN + qTagName;
        int closeIndex = document.indexOf(ELEMENT_CLOSE, beginIndex);
        endIndex = (closeIndex > 0 && document.charAt(closeIndex - 1) == '/') ? -1 : indexOfName(document, endTag, beginIndex);
        if (endIndex < 0) {
            // With no end tag the element is taken as self-closing and ends at the next "/>". If
            // none exists, indexOf gives -1, the sum is 1, and substring throws.
            endIndex = document.indexOf(ELEMENT_END, beginIndex) + ELEMENT_END.length();
        } else {
            // Includes the closing '>' of the end tag, so the result spans from '<' of the start
            // tag through "</name>".
            endIndex = document.indexOf(ELEMENT_CLOSE, endIndex) + ELEMENT_CLOSE.length();
        }
        element = document.substring(beginIndex, endIndex);
        return element;
    }

    /**
     * Finds text followed by the end of a name ('>', '/', white space or the end of the document),
     * so that searching "<a" does not stop at "<ab".
     */
    private static int indexOfName(String document, String text, int fromIndex) {
        int index = document.indexOf(text, fromIndex);
        while (index >= 0) {
            int next = index + text.length();
            if (next >= document.length() || ">/".indexOf(document.charAt(next)) >= 0
                    || Character.isWhitespace(document.charAt(next))) {
                return index;
            }
            index = document.indexOf(text, index + 1);
        }
        return index;
    }

    /**
     * Extracts the next xml element from the document, starting after the given element.
     *
     * @param prefix      prefix of the element to be extracted
     * @param tagName     tag name of the element to be extracted
     * @param document    document to be searched
     * @param lastElement element after which document is searched
     * @return the element if found, else null
     */
    public static String extractNextElement(String prefix, String tagName, String document, String lastElement) {
        String element = null;

        if (document == null) {
            return element;
        }

        String tag = new String((prefix != null && prefix.length() != 0 ? (prefix + ":") : (EMPTY_STRING)) + tagName);
        // search for the appropriate begin tag
        int tmpIndex;
        int startIndex = 0;
        // This compares references, not contents. When lastElement is the document object itself,
        // the search starts at 0.
        if (lastElement != null && lastElement != document) {
            // Starts one character before the end of lastElement's first occurrence. If
            // lastElement is not in the document, indexOf's -1 moves the start back further.
            startIndex = document.indexOf(lastElement) + lastElement.length() - 1;
        }
        if ((tmpIndex = indexOfName(document, tag, startIndex)) == -1) {
            return element;
        }
        String buffer = document.substring(0, tmpIndex);
        // Backs up from the name to the '<' before it, so the match may sit inside an end tag or
        // an attribute value.
        int beginIndex = buffer.lastIndexOf(ELEMENT_BEGIN);
        // Unless the start tag is self-closing, looks for the name a second time after the match,
        // meant to be the end tag, then stops at the '>' after it.
        int closeIndex = document.indexOf(ELEMENT_CLOSE, tmpIndex);
        int endIndex = (closeIndex > 0 && document.charAt(closeIndex - 1) == '/') ? closeIndex : indexOfName(document, tag, tmpIndex + tag.length());
        // search for the appropriate end tag
        endIndex = document.indexOf(ELEMENT_CLOSE, endIndex) + ELEMENT_CLOSE.length();
        element = document.substring(beginIndex, endIndex);
        return element;
    }

    /**
     * Extracts the attributes from the given xml element, separating it into namespace, prefix and name.
     *
     * @param prefix   prefix of the element whose attributes are to be extracted
     * @param tagName  name of the element whose attributes are to be extracted
     * @param document document to be searched
     * @return the reference to the array of found attributes, or null if not found
     */
    public static Object[] extractAttributes(String prefix, String tagName, String document) {
        if (document == null) {
            return null;
        }

        String tag = new String((prefix != null && prefix.length() != 0 ? (prefix + ":") : (EMPTY_STRING)) + tagName);
        int tmpIndex;
        if ((tmpIndex = document.indexOf(tag)) == -1) {
            return null;
        }
        // The element is cut from the '<' before the first name match to the next '>', so only the
        // start tag is inspected.
        String buffer = document.substring(0, tmpIndex);
        int beginIndex = buffer.lastIndexOf(ELEMENT_BEGIN);
        int endIndex = document.indexOf(ELEMENT_CLOSE, tmpIndex) + ELEMENT_CLOSE.length();
        String element = document.substring(beginIndex, endIndex);
        if ((tmpIndex = element.indexOf(EQUALS)) == -1) {
            return null;
        }

        String attr_prefix, attr_namespace, attr_name, attr_value;
        int sepIndex;
        String lhs = null; // left hand side of equal sign
        Vector attrs = new Vector();

        // Each '=' in the tag is taken as one attribute: the name is the text after the last space
        // before it, and the value starts two characters later, after '="'.
        while (tmpIndex >= 0) {
            buffer = element.substring(0, tmpIndex);
            lhs = buffer.substring(buffer.lastIndexOf(SPACE) + 1);
            sepIndex = lhs.indexOf(NAME_SEPARATOR);
            if (sepIndex >= 0) {
                attr_prefix = lhs.substring(0, sepIndex);
                attr_namespace = null;
                attr_name = lhs.substring(sepIndex + 1);
            } else {
                attr_prefix = null;
                attr_namespace = null;
                attr_name = lhs;
            }

            // The value runs to the next double quote. Single-quoted values and spaces around '='
            // are not handled.
            sepIndex = element.indexOf(QUOTE, (tmpIndex + 2)); // two chars for equals followed by a quote
            attr_value = (sepIndex > 0
                    ? element.substring(tmpIndex + 2, sepIndex)
                    : element.substring(tmpIndex + 2)); // two chars for equals followed by a quote
            attr_value = decodeEntityRefs(attr_value);
            // An xmlns:p declaration sets attr_namespace but is not added to the result.
            // attr_namespace is reset on each pass, so no other attribute ever gets a namespace.
            if (attr_prefix != null && attr_prefix.equals(XML_NAMESPACE_PREFIX)) {
                attr_namespace = attr_value;
            } else {
                attrs.add(new XmlAnyAttribute(attr_prefix, attr_namespace, attr_name, attr_value));
            }

            // Searching on after the closing quote of the value skips any '=' inside the value.
            tmpIndex = element.indexOf(EQUALS, sepIndex > 0 ? sepIndex + 1 : tmpIndex + 1);
        }

        return attrs.toArray();
    }

    /**
     * Extracts the value from an xml element.
     *
     * @param element xml element whose value is to be extracted
     * @return the extracted value, or null if no value found
     */
    public static String extractValue(String element) {
        if (element == null) {
            return null;
        }

        // The value lies between the first '>' and the last '<'. For <a>x</a> that is "x". A
        // self-closing element gives begin >= end and returns null.
        int beginIndex = element.indexOf(ELEMENT_CLOSE) + ELEMENT_CLOSE.length();
        int endIndex = element.lastIndexOf(ELEMENT_BEGIN);
        if (beginIndex >= endIndex) {
            return null;
        }

        String result = element.substring(beginIndex, endIndex);
        // Whitespace is trimmed before entities are decoded, so a decoded entity can still give
        // leading or trailing spaces.
        result = decodeEntityRefs(result.trim());
        return result;
    }

    /**
     * Decodes the predefined entity references (amp, lt, etc.) within the
     * given string....
     *
     * @param string the string
     * @return the decoded string
     */
    static String decodeEntityRefs(String string) {
        if (string == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        int offset = 0;
        int incr = 0;
        int length = string.length();
        String substitute = null;
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '&') {
                // Each bound check keeps substring inside the string. For example "&lt" at the end
                // of the input is left as it is.
                if (i + 5 <= length &&
                        (string.substring(i + 1, i + 5).equals("amp;")) == true) {
                    substitute = "&";
                    incr = 4;
                } else if (i + 4 <= length &&
                        (string.substring(i + 1, i + 4).equals("lt;")) == true) {
                    substitute = "<";
                    incr = 3;
                } else if (i + 4 <= length &&
                        (string.substring(i + 1, i + 4).equals("gt;")) == true) {
                    substitute = ">";
                    incr = 3;
                } else if (i + 6 <= length &&
                        (string.substring(i + 1, i + 6).equals("quot;")) == true) {
                    substitute = "\"";
                    incr = 5;
                } else if (i + 6 <= length &&
                        (string.substring(i + 1, i + 6).equals("apos;")) == true) {
                    substitute = "'";
                    incr = 5;
                }
            }
            if (substitute != null) {
                if (offset < i) {
                    buffer.append(string.substring(offset, i));
                }
                // Example: for "a&amp;b", i=1 and incr=4, so the next copy starts at index 6 ("b")
                // and the result is "a&b".
                offset = i + incr + 1; // skip '&' and the entity name including ';'
                buffer.append(substitute);
                substitute = null;
            }
        }
        // offset stays 0 only when nothing was replaced, since any replacement moves it past the
        // '&'. The input object is then returned as is.
        if (offset == 0) { // no change
            return string;
        }
        if (offset < length) {
            buffer.append(string.substring(offset));
        }
        return new String(buffer);
    }

    /**
     * Decodes the predefined entity references (amp, lt, etc.) within the
     * given string buffer....
     *
     * @param stringBuffer the string buffer
     * @return the decoded string
     */
    static String decodeEntityRefs(StringBuffer stringBuffer) {
        if (stringBuffer == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        int offset = 0;
        int incr = 0;
        int length = stringBuffer.length();
        String substitute = null;
        for (int i = 0; i < length; i++) {
            // Same decoding rules as the String version. An unchanged buffer is still returned as
            // a new String.
            if (stringBuffer.charAt(i) == '&') {
                if (i + 5 <= length &&
                        (stringBuffer.substring(i + 1, i + 5).equals("amp;")) == true) {
                    substitute = "&";
                    incr = 4;
                } else if (i + 4 <= length &&
                        (stringBuffer.substring(i + 1, i + 4).equals("lt;")) == true) {
                    substitute = "<";
                    incr = 3;
                } else if (i + 4 <= length &&
                        (stringBuffer.substring(i + 1, i + 4).equals("gt;")) == true) {
                    substitute = ">";
                    incr = 3;
                } else if (i + 6 <= length &&
                        (stringBuffer.substring(i + 1, i + 6).equals("quot;")) == true) {
                    substitute = "\"";
                    incr = 5;
                } else if (i + 6 <= length &&
                        (stringBuffer.substring(i + 1, i + 6).equals("apos;")) == true) {
                    substitute = "'";
                    incr = 5;
                }
            }
            if (substitute != null) {
                if (offset < i) {
                    buffer.append(stringBuffer.substring(offset, i));
                }
                offset = i + incr + 1; // skip '&' and the entity name including ';'
                buffer.append(substitute);
                substitute = null;
            }
        }
        if (offset == 0) { // no change
            return new String(stringBuffer);
        }
        if (offset < length) {
            buffer.append(stringBuffer.substring(offset));
        }
        return new String(buffer);
    }

}
