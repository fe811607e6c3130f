package com.sap.aii.proxy.xiruntime.core;

import com.sap.engine.lib.xml.parser.NestedSAXParseException;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;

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
 * The class provides methods for parsing XML documents. It comprises two
 * categories of methods:<br>
 * {@link #parseDocument parseDocument} and {@link #parseStream parseStream}
 * parse XML documents from string respectively stream format, and build the
 * appropriate structure of runtime objects. The parser uses an object of the
 * {@link XmlContentHandlerImpl XmlContentHandlerImpl} class to instantiate the
 * individual object nodes.<br>
 * Other methods of the class operate directly on NON-NAMESPACE-aware documents
 * that are already provided in string notation.
 */

public final class XmlParser {
	/**
	 * Literal markup fragments used by the string-based helpers below; several are only matched,
	 * never emitted, by the methods in this class.
	 */
	private static final String COMMENT_BEGIN      = "<!-- ";
    private static final String COMMENT_END        = " -->";
    private static final String ELEMENT_BEGIN      = "<";
    private static final String ELEMENT_END_BEGIN  = "</";
    private static final String ELEMENT_CLOSE      = ">";
    private static final String ELEMENT_END        = "/>";
    private static final String EQUALS             = "=";
    private static final String EQUALS_BEGIN       = "=\"";
    private static final String EQUALS_END         = "\"";
    private static final String INSTRUCTION_BEGIN  = "<?";
    private static final String INSTRUCTION_END    = "?>";
    private static final String NAME_SEPARATOR     = ":";
    private static final String XML_NAMESPACE_PREFIX = "xmlns";
    private static final String XML_VERSION_NAME   = "xml version";
    private static final String XML_VERSION        = "1.0";
    private static final String XML_STANDALONE_NO  = "standalone=\"no\"";
    private static final String SPACE              = " ";
    private static final String QUOTE              = "\"";
    private static final String EMPTY_STRING       = "";

    /**
     * Diagnostics go to this location, and each log call is guarded by beLogged so that the
     * message text is only logged when ERROR is enabled.
     */
    private static final Location loc = Location.getLocation(XmlParser.class.getName());
    private static final String cmpName = "JPRParser";
    private static final String reqName = "XI:JPRParser";
    private static final String userName = "JPR";
    /**
     * One reader per XmlParser instance; each parse call installs a fresh content handler on it,
     * so calls on one instance must not overlap.
     */
    private XMLReader parser;

    /**
     * The constructor initializes the parser.
     * 
     * @exception XmlProxyRuntimeException
     *                if some error occurs during parser initialization
     */
    public XmlParser() {
        final String _methodName = "XmlParser()";
        ClassLoader oldLoader = null;
        SAXParserFactory f = null;
        try {
            // The factory looks up its implementation through the thread's context class loader,
            // so this class's loader is installed temporarily. The finally block restores the
            // caller's loader on success and on failure alike.
            oldLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            // With namespace awareness on, this feature additionally reports xmlns declarations as
            // attributes to the content handler.
            f.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // do not resolve external entities of parsed documents
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Any configuration failure is logged and rethrown unchecked, so a constructed
            // XmlParser always holds a usable reader.
            parser = f.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            String msg = "Error configuring parser. Exception: " + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } catch (SAXException e) {
            String msg = "Error instantiating parser. Exception: "
                    + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } finally {
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
    }

    /**
     * The method parses a document that is available in a String. It
     * reuses class {@link XmlContentHandlerImpl} to instantiate the individual
     * elements of the document tree.
     * 
     * @param document -
     *            the document to be parsed
     * @param baseType -
     *            the prefilled initial class name/class loader context
     */
    public void parseDocument(String document, BaseType baseType) {
        // A null document is ignored silently: nothing is parsed, no monitor is touched and no
        // exception is thrown.
        if (document == null) {
            return;
        }
        final String _methodName = "parseDocument(...)";
        final String _compName = cmpName + "." + _methodName;
        // The request monitor may be null, so every start and end call on it is guarded.
        final IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
        if (reqMonitor != null) {
            reqMonitor.startComponent(_compName);
        }
        try {
            // A new handler per call lets each parse build its object tree from the given
            // baseType, independent of earlier calls on the same reader.
            parser.setContentHandler(new XmlContentHandlerImpl(baseType));
            parser.parse(new InputSource(new StringReader(document)));
        } catch (IOException e) {
            String msg = "Error reading document. Exception: " + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
                XmlSystemAccess.logStackTrace(e, _methodName);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } catch (SAXException e) {
            String msg = "Error parsing document. Exception: " + e.getMessage();
            // For a nested parse exception, the wrapped exception's class name and message are
            // appended to the text so that the root cause appears in the log.
            if (e instanceof NestedSAXParseException) {
                Exception ex = ((NestedSAXParseException)e).getException();
                msg += ex.getClass().getName() + ": " + ex.getMessage();
            }
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
                XmlSystemAccess.logStackTrace(e, _methodName);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } finally {
            // Runs after success and after failure, so the component and request opened above are
            // always closed.
            if (reqMonitor != null) {
                reqMonitor.endComponent(_compName);
                reqMonitor.endRequest(reqName);
            }
        }
    }

    /**
     * The method parses a document that is available in an InputStream.
     * It reuses class {@link XmlContentHandlerImpl} to instantiate the
     * individual elements of the document tree.
     * 
     * @param stream -
     *            the stream containing the document to be parsed
     * @param baseType -
     *            the prefilled initial class name/class loader context
     */
    public void parseStream(InputStream stream, BaseType baseType) {
        // A null stream is ignored silently, in the same way as a null document in parseDocument.
        if (stream == null) {
            return;
        }
        final String _methodName = "parseStream(...)";
        final String _compName = cmpName + "." + _methodName;
        final IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
        if (reqMonitor != null) {
            reqMonitor.startComponent(_compName);
        }
        try {
            parser.setContentHandler(new XmlContentHandlerImpl(baseType));
            // The stream is neither closed nor reset here; its handling stays with the caller.
            parser.parse(new InputSource(stream));
        } catch (SAXException e) {
            String msg = "Error parsing stream. Exception: " + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } catch (IOException e) {
            String msg = "Error reading stream. Exception: " + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, msg);
            }
            throw new XmlProxyRuntimeException(msg, e);
        } finally {
            if (reqMonitor != null) {
                reqMonitor.endComponent(_compName);
                reqMonitor.endRequest(reqName);
            }
        }
    }

    /**
     * The method searches for a tag given by prefix:tagName and returns the
     * containing element string within a (non-namespace-aware) document that is
     * provided as a simple string.<br>
     * The element returned consists of the combination of opening and
     * closing tag including all attributes and content. If the tag is not
     * found, null is returned.
     * 
     * @param prefix -
     *            the prefix of the tag to search for (PUT "" FOR NO PREFIX!)
     * @param tagName -
     *            the local name of the tag to search for
     * @param document -
     *            the document to search in
     */
    public static String extractElement(String prefix, String tagName,
            String document) {
        if (document == null) {
            return null;
        }
        // With a null or empty prefix, the qualified name is the bare tagName; otherwise it is
        // "prefix:tagName".
        String qTagName = new String((((prefix == null) || (prefix.length() == 0)) ? "" : prefix
                + NAME_SEPARATOR)
                + tagName);
        String startTag = ELEMENT_BEGIN + qTagName;
        // Example: with prefix "ns" and tagName "a", the search text is "<ns:a".
        int beginIndex = indexOfName(document, startTag, 0);
        if (beginIndex < 0) {
            return null;
        }
        String endTag = ELEMENT_END_BEGIN + qTagName;
        // The closing tag is searched from the start tag onward. A start tag ending in "/>", or a
        // missing "</ns:a", makes the element end at the next "/>" (a self-closing element).
        int closeIndex = document.indexOf(ELEMENT_CLOSE, beginIndex);
        int endIndex = ((closeIndex > 0) && (document.charAt(closeIndex - 1) == '/')) ? -1
                : indexOfName(document, endTag, beginIndex);
        if (endIndex < 0) {
            endIndex = document.indexOf(ELEMENT_END, beginIndex)
                    + ELEMENT_END.length();
        } else {
            // The end index is placed past the '>' of the closing tag, so that the returned text
            // includes it. Example: "<ns:a x=\"1\">v</ns:a>" is returned whole.
            endIndex = document.indexOf(ELEMENT_CLOSE, endIndex)
                    + ELEMENT_CLOSE.length();
        }
        return document.substring(beginIndex, endIndex);
    }

    /**
     * Finds text followed by the end of a name ('>', '/', white space or the end of the document),
     * so that searching "<a" does not stop at "<ab".
     */
    private static int indexOfName(String document, String text, int fromIndex) {
        int index = document.indexOf(text, fromIndex);
        while (index >= 0) {
            int next = index + text.length();
            if ((next >= document.length()) || (">/".indexOf(document.charAt(next)) >= 0)
                    || Character.isWhitespace(document.charAt(next))) {
                return index;
            }
            index = document.indexOf(text, index + 1);
        }
        return index;
    }

    /**
     * The method searches for the next pair of the same tag within a
     * (non-namespace-aware) document, which is provided as a simple string. It
     * returns the corresponding XML element, or null if the tag is not found.<br>
     * To search the document from its beginning, the element parameter is
     * set to null. In every subsequent call, this parameter is set to the
     * last value returned.<br>
     * The original document is left untouched.
     * 
     * @param prefix -
     *            the prefix of the tag to search for (PUT "" FOR NO PREFIX!)
     * @param tagName -
     *            the local name of the tag to search for
     * @param document -
     *            the document to be searched through
     * @param element -
     *            the last XML element returned (or null)
     */
    public static String extractNextElement(String prefix, String tagName,
            String document, String element) {
        if (document == null) {
            return null;
        }

        // initialize
        String tag = new String((((prefix == null) || (prefix.length() == 0)) ? EMPTY_STRING : prefix
                + NAME_SEPARATOR)
                + tagName);
        // Identity comparison, not equals: passing the document itself behaves like null.
        // Otherwise the search resumes at the last character of the previous element's first
        // occurrence in the document.
        int startIndex = ((element != null) && (element != document)) ? document
                .indexOf(element) + element.length() - 1 : 0;

        // search for the tag
        int tmpIndex = indexOfName(document, tag, startIndex);
        if (tmpIndex == -1) {
            return null; // no tag of that name exists
        }
        String buffer = document.substring(0, tmpIndex);
        // The element begins at the last '<' before the matched name, which covers "<tag" and
        // "<prefix:tag".
        int beginIndex = buffer.lastIndexOf(ELEMENT_BEGIN);
        // Unless the start tag is self-closing, the end is the '>' after the next occurrence of
        // the name, normally the one in the closing tag.
        int closeIndex = document.indexOf(ELEMENT_CLOSE, tmpIndex);
        int endIndex = document.indexOf(ELEMENT_CLOSE,
                ((closeIndex > 0) && (document.charAt(closeIndex - 1) == '/')) ? closeIndex
                        : indexOfName(document, tag, tmpIndex + tag.length()));
        endIndex += ELEMENT_CLOSE.length();
        String result = document.substring(beginIndex, endIndex);

        return result;
    }

    /**
     * The method searches for a tag given by prefix:tagName and returns the
     * attributes contained within a (non-namespace-aware) document, which is
     * provided as a simple string.<br>
     * If the tag is not found, null is returned.
     * 
     * @param prefix -
     *            the prefix of the tag to search for (PUT "" FOR NO PREFIX!)
     * @param tagName -
     *            the local name of the tag to search for
     * @param document -
     *            the document to be searched through
     */
    public static Object[] extractAttributes(String prefix, String tagName,
            String document) {
        if (document == null) {
            return null;
        }
        String tag = new String((((prefix == null) || (prefix.length() == 0)) ? EMPTY_STRING : prefix
                + NAME_SEPARATOR)
                + tagName);

        // search for the tag
        int tmpIndex = document.indexOf(tag);
        if (tmpIndex == -1) {
            return null; // no tag of that name exists
        }

        // extract the element
        String buffer = document.substring(0, tmpIndex);
        int beginIndex = buffer.lastIndexOf(ELEMENT_BEGIN);
        // Only the start tag, up to its first '>', is kept, so attributes of nested elements are
        // not seen.
        int endIndex = document.indexOf(ELEMENT_CLOSE, tmpIndex)
                + ELEMENT_CLOSE.length();
        String element = document.substring(beginIndex, endIndex);

        // extract the attribute list
        if ((tmpIndex = element.indexOf(EQUALS)) == -1) {
            return null; // no attributes found
        }
        Vector attrs = new Vector();
        while (tmpIndex >= 0) {

            // build attribute name w/o namespace
            buffer = element.substring(0, tmpIndex);
            // The attribute name is the text between the last space and the '='; for example, "
            // ns:id=\"7\"" gives prefix "ns" and name "id".
            String lhs = buffer.substring(buffer.lastIndexOf(SPACE) + 1);
            int sepIndex = lhs.indexOf(NAME_SEPARATOR);
            String attr_prefix, attr_namespace, attr_name;
            if (sepIndex >= 0) {
                attr_prefix = lhs.substring(0, sepIndex);
                attr_namespace = null; // only NON-NAMESPACE-aware documents!
                attr_name = lhs.substring(sepIndex + 1);
            } else {
                attr_prefix = attr_namespace = null;
                attr_name = lhs;
            }

            // build attribute value up to the closing quote, or up to the
            // end of the element if there is none
            sepIndex = element.indexOf(QUOTE, tmpIndex + 2);
            String attr_value = (sepIndex > 0) ? element.substring(tmpIndex + 2, sepIndex)
                    : element.substring(tmpIndex + 2);
            attr_value = XmlParser.decodeEntityRefs(attr_value);
            // xmlns-prefixed declarations are not added to the result; their value is only kept in
            // a local variable.
            if ((attr_prefix != null)
                    && attr_prefix.equals(XML_NAMESPACE_PREFIX)) {
                attr_namespace = attr_value; // namespace declaration:
                                             // put namespace as value
            } else {

                // build attribute
                attrs.add(new XmlAnyAttribute(attr_prefix, attr_namespace,
                        attr_name, attr_value));
            }
            // Searching on after the closing quote of the value skips any '=' inside the value.
            tmpIndex = element.indexOf(EQUALS, (sepIndex > 0) ? sepIndex + 1 : tmpIndex + 1);
        }
        // The array holds only XmlAnyAttribute objects. It is empty if every attribute was a
        // namespace declaration.
        return attrs.toArray();
    }

    /**
     * The method returns the value of an element given in the first argument.
     * It must be a wellformed XML element including the starting and the
     * closing tag. It is a simplified alternative for building a separate
     * parser instance.
     * 
     * @param element -
     *            the XML element to extract the value from
     */
    public static String extractValue(String element) {
        if (element == null) {
            return null;
        }

        // search the first '>'
        int beginIndex = element.indexOf(ELEMENT_CLOSE) + ELEMENT_CLOSE.length();
        // search the last '<'
        int endIndex = element.lastIndexOf(ELEMENT_BEGIN);

        // Example: "<a>x</a>" gives begin 3, end 4 and returns "x"; "<a></a>" gives 3 and 3 and
        // returns null, so an empty element yields null.
        if (beginIndex >= endIndex) {
            return null;
        }
        // extract the value
        String result = element.substring(beginIndex, endIndex);
        // The text is trimmed before decoding, so surrounding whitespace is dropped, while
        // whitespace produced by decoding is kept.
        result = XmlParser.decodeEntityRefs(result.trim());
        return result;
    }

    /**
     * The method scans a string for the predefined XML entity references and
     * replaces them by the corresponding characters. All other characters are
     * left untouched.
     * 
     * @param string -
     *            the string to be converted
     */
    static String decodeEntityRefs(String string) {
        if (string == null) {
            return null;
        }
        // Only the five predefined entities are replaced. Numeric character references and unknown
        // references stay unchanged.
        StringBuffer buffer = new StringBuffer();
        int offset = 0;
        int incr = 0;
        int length = string.length();
        String substitute = null;
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '&') {
                // Each check first tests the bounds, so a reference cut off at the end of the
                // string is left as it is instead of causing an exception.
                if ((i + 5 <= length)
                        && string.substring(i + 1, i + 5).equals("amp;")) {
                    substitute = "&";
                    incr = 4;
                } else if ((i + 4 <= length)
                        && string.substring(i + 1, i + 4).equals("lt;")) {
                    substitute = "<";
                    incr = 3;
                } else if ((i + 4 <= length)
                        && string.substring(i + 1, i + 4).equals("gt;")) {
                    substitute = ">";
                    incr = 3;
                } else if ((i + 6 <= length)
                        && string.substring(i + 1, i + 6).equals("quot;")) {
                    substitute = "\"";
                    incr = 5;
                } else if ((i + 6 <= length)
                        && string.substring(i + 1, i + 6).equals("apos;")) {
                    substitute = "'";
                    incr = 5;
                }
            }
            if (substitute != null) {
                // offset marks the first character not yet copied. Example: in "a&lt;b", '&' is at
                // 1, incr is 3, "a" and "<" are appended, offset becomes 5, and "b" is appended
                // after the loop.
                if (offset < i) {
                    buffer.append(string.substring(offset, i));
                }
                // continue behind the terminating ';' of the reference
                offset = i + incr + 1;
                buffer.append(substitute);
                substitute = null;
            }
        }
        // Any substitution sets offset to at least 4, so 0 means nothing was replaced, and the
        // input is returned as the same object.
        if (offset == 0) { // no substitution performed
            return string;
        }
        if (offset < length) {
            buffer.append(string.substring(offset));
        }
        return new String(buffer);
    }

    /**
     * The method scans a StringBuffer for the predefined XML entity references
     * and replaces them by the corresponding characters. All other characters
     * are left untouched.
     * 
     * @param stringBuffer -
     *            the StringBuffer to be converted
     */
    static String decodeEntityRefs(StringBuffer stringBuffer) {
        if (stringBuffer == null) {
            return null;
        }
        // Same algorithm as the String variant. When nothing is replaced, a new String copy of the
        // buffer's content is returned.
        StringBuffer buffer = new StringBuffer();
        int offset = 0;
        int incr = 0;
        int length = stringBuffer.length();
        String substitute = null;
        for (int i = 0; i < length; i++) {
            if (stringBuffer.charAt(i) == '&') {
                if ((i + 5 <= length)
                        && stringBuffer.substring(i + 1, i + 5).equals("amp;")) {
                    substitute = "&";
                    incr = 4;
                } else if ((i + 4 <= length)
                        && stringBuffer.substring(i + 1, i + 4).equals("lt;")) {
                    substitute = "<";
                    incr = 3;
                } else if ((i + 4 <= length)
                        && stringBuffer.substring(i + 1, i + 4).equals("gt;")) {
                    substitute = ">";
                    incr = 3;
                } else if ((i + 6 <= length)
                        && stringBuffer.substring(i + 1, i + 6)
                                .equals("quot;")) {
                    substitute = "\"";
                    incr = 5;
                } else if ((i + 6 <= length)
                        && stringBuffer.substring(i + 1, i + 6)
                                .equals("apos;")) {
                    substitute = "'";
                    incr = 5;
                }
            }
            if (substitute != null) {
                if (offset < i) {
                    buffer.append(stringBuffer.substring(offset, i));
                }
                // continue behind the terminating ';' of the reference
                offset = i + incr + 1;
                buffer.append(substitute);
                substitute = null;
            }
        }
        // offset is at least 4 after any substitution, so 0 means none occurred.
        if (offset == 0) { // no substitution performed
            return new String(stringBuffer);
        }
        if (offset < length) {
            buffer.append(stringBuffer.substring(offset));
        }
        return new String(buffer);
    }
}
