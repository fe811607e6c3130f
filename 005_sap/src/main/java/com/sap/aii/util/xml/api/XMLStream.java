package com.sap.aii.util.xml.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseRuntimeException;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.XText;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Streaming XML writer that emits markup directly to the underlying Writer as calls arrive, so
 * nothing already written can be revised. The attribute phase of an element stays open until text,
 * a child, a comment or a close forces the '>' out through finishTag.
 */
public class XMLStream {

    /**
     * logging and tracing api
     */
    protected static final Logger log = Logger.getLogger(XMLStream.class.getName());

    /**
     *  <code>NAMESPACE_XML</code> is the XML namespace used by the XML specification. It is automatically recognized.
     */
    public static final String NAMESPACE_XML   = "http://www.w3.org/XML/1998/namespace";
    
    public static final String NAMESPACE_XLINK = "http://www.w3.org/1999/xlink";
    
    /**
     * stream for the output
     */
    protected OutputStream outStream;

    /**
     * The encoding which is used for the XML document.
     */
    protected String encoding;

    /**
     * writes out the resulting XML document to the outputStream
     */
    protected Writer out;

    /**
     * currently open element
     */
    protected StreamElement current;

    /**
     * One of DOCUMENT, ELEMENT or FRAGMENT. It controls whether the XML declaration is written,
     * whether content may appear outside a root element, and whether close() insists on exactly
     * one closed root.
     */
    protected int mode;

    /**
     * If a document is started, not further Text is allowed before the first
     * tag. (Otherwise the <XML> Tag wouldn't be the first output)
     */
    protected boolean documentStarted;

    /**
     * counts how many Elements are already closed. Used for checking, that only
     * one root Element exists.
     */
    protected int closeCount;

    /**
     * used to generate prefixes
     */
    private int prefix_count;

    /**
     * If non-null, gives the dtd-location for
     * an external dtd.
     */
    protected String externalDTD;

    /**
     * If non-null, gives the name of the root element.
     */
    protected String rootElement;

    /**
     * If true, different lines and indents are added
     * to get better readable output.
     */
    protected boolean readableOutput = false;

    /**
     * indent string
     */
    protected String indent = "   ";

    /**
     * constant which defines a stream, which is a complete xml document. This is
     * the complete document with the <code>&lt;?xml ... ?&gt;</code> declaration in the beginning. This
     * ensures, that always only one root element exist.
     */
    public static int DOCUMENT = 0;

    /**
     * constant which defines a stream, which writes only one element (plus everything what is inside it).
     * This is the XML document without the <code>&lt;?xml ... ?&gt;</code>
     * declaration in the beginning. This ensures, that always only one root element exist.
     */
    public static int ELEMENT = 1;

    /**
     * constant which defines a stream, which writes only some elements or elements with elements
     * next to each other as root elements.
     * The XML document without the <code>&lt;?xml ... ?&gt;</code> declaration in the beginning.
     * <em>method <code>close()</code> doesn't test the number of open tags in this mode.</em>
     */
    public static int FRAGMENT = 2;

    /**
     * initializes the stream.
     *
     * @pre encoding != null
     */
    protected void initStream(OutputStream outStream, String encoding)
            throws UnsupportedEncodingException {
        this.outStream = outStream;
        this.encoding  = encoding;
        // The writer is built with the same encoding that startDocument later names in the
        // declaration, so the declared and the actual byte encoding agree.
        out            = new OutputStreamWriter(outStream, encoding);
    }

    /**
     * initializes the stream.
     */
    protected void initStream(Writer out, String encoding) {
        // No OutputStream backs this writer, so encoding only feeds the declaration and does not
        // govern how characters become bytes. A null encoding leaves the encoding attribute out of
        // the declaration.
        this.outStream = null;
        this.encoding  = encoding;
        this.out       = out;
    }

    /**
     * initializes the document.
     */
    protected void init() {
        current         = null;
        documentStarted = false;
        prefix_count    = 0;
        closeCount      = 0;
        // Everything here is per-document state. A subclass that reuses an instance must call
        // init() again, or closeCount and the root check would reject the second document.
        externalDTD    = null;
        rootElement     = null;
    }

    protected XMLStream(int mode) {
        this.mode = mode;
    }

    /**
     * constructor.
     * Construct a XMLStream in mode DOCUMENT which writes UTF-8.
     */
    public XMLStream (OutputStream outStream) {
        // UTF-8 must be supported by every Java platform, so the catch below should never run and
        // is rethrown unchecked.
        this(DOCUMENT);
        try {
            initStream(outStream, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            log.error("IBF.aiiutil.001503", "Unexpected error: ", ex);
            throw new UnexpectedException(ex);
        }
        init();
    }

    /**
     * Constructs a XMLStream with Codepage, which is used within this XMLStream object.
     * @param encoding - codepage, which is used within this XMLStream object.
     */
    public XMLStream(OutputStream outStream, int mode, String encoding)
            throws UnsupportedEncodingException {
        this(mode);
        initStream(outStream, encoding);
        init();
    }

    /**
     * Flush the Stream, which means all previous data written to the stream
     * is actually written to output.
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * set indent String. Default is three spaces.
     */
    void setIndent2(String indent) {
        this.indent = indent;
    }

    /**
     * if x == true different lines and indents are added
     * to get better readable output. Default is <code>false</code>.
     */
    void setReadableOutput2(boolean x) {
        readableOutput = x;
    }

    /**
     * tests if there is a valid XML-Name.
     * @param name the Name to be tested
     * @return true if the Name is a valid XML-Name
     */
    protected static boolean isValidName(String name) {
        // Names like _:_ (with only '_'/':' in it) are not supported
        // by the XMLStream. But these names are anyway only
        // reserved for special purposes, it is very unlikely 
        // to have such "names" in application data.

        if (name.length() < 1) {
            // An empty name is rejected before charAt(0) can throw. Names containing ':' fail the
            // loop below, so only unprefixed parts reach this check successfully.
            return false;
        }
        char c = name.charAt(0);
        if (!Character.isLetter(c) && !StringUtil.contains("_",c)) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && !StringUtil.contains("_-.",c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * makes the namespace the default namespace.
     * Same as addNamespace("", namespace)
     * @param namespace 
     * @throws XMLException
     */
    public void setDefaultNamespace(String namespace) throws XMLException {
        addNamespace("", namespace);
    }

    /**
     * returns the default namespace which is defined at this location
     * in the stream
     * @return the default namespace,
     * or &quot;&quot;, if no default namespace is defined.
     */
    public String getDefaultNamespace() {
        if (current == null) {
            return ""; // Prevents throwing NullPointerException inside 'getDefaultNamespace'.
        }
        String result = current.getDefaultNamespace();
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * adds the namespace with the given prefix.
     * If the prefix has already been assigned, it is changed to the new namespace.
     *
     * @param prefix
     * @param namespace
     * @return prefix
     */
    public String addNamespace(String prefix, String namespace) throws XMLException {
        // Special case:
        if (prefix.equals("xml") && namespace.equals(NAMESPACE_XML)) {
            // The xml prefix is bound implicitly by the XML specification. It is never declared as
            // an attribute and never recorded in the prefix map.
            return "xml";
        } else {
            // Normal case: test for validity
            String attr = "xmlns";
            if (prefix.length() > 0) {
                if (!isValidName(prefix)) {
                    log.log(Level.ERROR,"IBF.aiiutil.001504","Invalid namespace: {0} :",(Throwable) null,prefix);
                    throw new XMLException(XMLException.createMsg_ILLEGAL_NAME(prefix));
                }
                // Prefixes beginning with "xml" in any letter case are reserved by the Namespaces
                // specification. For example "XMLfoo" is refused here.
                if (prefix.toLowerCase().startsWith("xml")) {
                    log.log(Level.ERROR,"IBF.aiiutil.001504","Invalid namespace: {0} :",(Throwable) null,prefix);
                    throw new XMLException(XMLException.createMsg_RESERVED_PREFIX(prefix));
                }
                attr = attr + ":" + prefix;
            }
            // The mapping is recorded before the xmlns attribute is written. Both assume an
            // element is still open for attributes, because the declaration text goes straight
            // into the current start tag.
            StreamElement.putNamespace(current, prefix, namespace);
            oldAddAttr(attr, namespace);
            return prefix;
        }
    }

    /**
     * adds the namespace.
     * If the namespace URI is already known it returns the current prefix, 
     * otherwise it generates a new prefix and calls the addNamespace(String, String) method.
     * 
     * @param namespace
     * @return prefix
     * @throws XMLException
     */
    public String addNamespace(String namespace) throws XMLException {
        // Special case:
        if (namespace.equals(NAMESPACE_XML)) {
            return "xml";
        }

        // Passing true allows an existing default-namespace binding to satisfy the lookup, so an
        // element namespace that is already the default gets the prefix "".
        String prefix = getPrefixOrNull(namespace, true);
        if (prefix == null) {
            prefix = generatePrefix();
            addNamespace(prefix, namespace);
        }
        return prefix;
    }

    /**
     * generate a new prefix which is not yet used
     */
    protected String generatePrefix() {
        String prefix;
        do {
            // Candidates run "_1", "_2", and so on. The loop skips any that are already bound,
            // including ones the caller declared by hand. Each generated name passes isValidName
            // because it starts with '_'.
            prefix_count = prefix_count + 1;
            prefix = "_" + prefix_count;
        } while (isPrefixDefined(prefix, false));
        return prefix;
    }

    /**
     * @param prefix
     * @param local passed on to the prefix mapping lookup of the current element
     */
    private boolean isPrefixDefined(String prefix, boolean local) {
        if (current == null) {
            return false;
        }
        return current.getPrefixMapping(local).containsKey(prefix);
    }

    /**
     * returns the prefix to which the namespace is assigned.
     * @param namespace 
     * @param useDefault set it to true, if the empty (default) prefix
     * may be returned for the namespace, otherwise set it to false.
     * @return the prefix
     */
    public String getPrefix(String namespace, boolean useDefault) throws XMLException {
        String prefix = getPrefixOrNull(namespace, useDefault);
        if (prefix == null) {
            log.log(Level.ERROR,"IBF.aiiutil.001505","Unknown namespace: {0} :",(Throwable) null,namespace);
            throw new XMLException(XMLException.createMsg_UNKNOWN_NAMESP(namespace));
        }
        return prefix;
    }

    /**
     * @param namespace
     * @param useDefault
     * @return prefix, or null if the namespace is not defined
     */
    private String getPrefixOrNull(String namespace, boolean useDefault) {
        String prefix;
        if (current == null) {
            // Before any element is open, only the empty namespace has a prefix, namely the empty
            // default one. Every other namespace is unknown.
            prefix = useDefault && "".equals(namespace) ? "" : null;
        } else {
            prefix = current.getPrefix(namespace, useDefault);
        }
        return prefix;
    }

    /**
     * returns, to which prefix the namespace is assigned, allowing the default prefix.
     * @param namespace
     * @return the prefix
     * @throws XMLException
     */
    public String getPrefix(String namespace) throws XMLException {
        return getPrefix(namespace, true);
    }

    /**
     * @param prefix
     * @param name
     * @return qualified name
     */
    protected static String qualifiedName(String prefix, String name) {
        if (prefix.length() > 0) {
            name = prefix + ':' + name;
        }
        return name;
    }

    /**
     * tests, whether a qualified name consists of a namespace and a local name.
     * If only name is given, the prefix returned is "".
     * @throws XMLException
     */
    protected String testQualifiedName(String qualName) throws XMLException {
        String prefix;
        String name;
        int pos = qualName.indexOf(':');
        if (pos == -1) {
            prefix = "";
            name = qualName;
        } else {
            prefix = qualName.substring(0, pos);
            name = qualName.substring(pos + 1);
            // The prefix must be declared already. Qualified names never declare a namespace; they
            // only reuse one that is in scope.
            if (!isValidName(prefix)) {
                log.log(Level.ERROR,"IBF.aiiutil.001507","Invalid name: {0} :",(Throwable) null,name);
                throw new XMLException(XMLException.createMsg_ILLEGAL_NAME(prefix));
            }
            if (!isPrefixDefined(prefix, false)) {
                log.log(Level.ERROR,"IBF.aiiutil.001507","Invalid name: {0} :",(Throwable) null,name);
                throw new XMLException(XMLException.createMsg_PREFIX_NOT_DEF(prefix));
            }
        }
        testName(name);
        return prefix;
    }

    /**
     * tests whether the name is valid.
     */
    protected void testName(String name) throws XMLException {
        if (!isValidName(name)) {
            log.log(Level.ERROR,"IBF.aiiutil.001507","Invalid name: {0} :",(Throwable) null,name);
            throw new XMLException(XMLException.createMsg_ILLEGAL_NAME(name));
        }
    }

    /**
     * returns the namespaces which are defined on this exact position.
     * This Map contains the prefix to namespace mapping pairs (String, String).
     * If a default namespace is defined, this has the key &quot;&quot;.
     *
     * @return the unmodifiable Map
     */
    public Map getNamespaces() {
        if (current == null) {
            return Collections.EMPTY_MAP;
        } else {
            return current.getNamespaces();
        }
    }

    /**
     * returns the element which is written next.
     * This is always the element
     * which was opened last, or the parent element of the next written
     * text.
     * @return the current element
     */
    public SAXElement getElement() {
        return current;
    }

    private void startDocument() throws IOException {
        out.write("<?xml version=\"1.0\"");
        if (encoding != null) {
            out.write(" encoding=\"" + encoding + "\"");
        }
        out.write("?>\n");
        documentStarted = true;
    }

    /**
     * closes the Stream. Only if the Stream is a XML document with one and only
     * one root element it can be closed. To test, if there is only one element,
     * it is tested, if exactly one root element has been closed.
     */
    public void close() throws XMLException, IOException {
        testWellFormed();
        if (mode != FRAGMENT) {
            if (closeCount != 1) {
                log.error("IBF.aiiutil.001508","XML is not well-formed:",(Throwable) null);
                throw new BaseRuntimeException(XMLException.createMsg_ROOT());
            }
        }
        flush();
        out.close();
    }

    /**
     * does the actual work.
     * internal method, therefore namespace may not be matched correctly.
     */
    private void oldOpenTag(String prefix, String name) throws XMLException {
        // In DOCUMENT and ELEMENT mode, once the single root has been closed (closeCount > 0), any
        // further element would be a second root.
        if (mode != FRAGMENT && closeCount > 0) {
            throw new XMLException(XMLException.createMsg_ROOT());
        }

        String qname = qualifiedName(prefix, name);
        try {
            // The declaration must be the very first output. It is written lazily, by whichever of
            // element, comment or PI comes first.
            if (mode == DOCUMENT && ! documentStarted) {
                startDocument();
            }
            // This closes the parent's start tag with '>' before the child is pushed. After the
            // push, current refers to the new element and its start tag is left open for
            // attributes and namespace declarations.
            finishTag();
            current = new StreamElement(current, name, prefix);
            if (readableOutput) {
                addNewline();
            }
            out.write(60); //    <
            out.write(qname);
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001509","Unable to write open tags:",ex);
            throw new XMLException(ex);
        }

        if (rootElement == null) {
            // Only the first element ever opened is kept as the root name. Later roots in FRAGMENT
            // mode do not replace it.
            rootElement = qname;
        }
    }

    /**
     * opens an element.
     *
     * @param qname the name of the element, optionally prefixed with an already defined prefix.
     * @return the stream
     */
    public XMLStream openTag(String qname)
            throws XMLException {
        String prefix  = testQualifiedName(qname);
        String name;
        if ("".equals(prefix)) {
            name = qname;
        } else {
            name = qname.substring(prefix.length() + 1);
        }
        oldOpenTag(prefix, name);
        return this;
    }

    /**
     * opens the element with the same name including namespace.
     * If the namespace is already defined, it is used, otherwise a prefix is generated.
     * @param namespace the namespace of the element. can be &quot;&quot;.
     * @param name the non-qualified name of the element.
     */
    public XMLStream openTag(String namespace, String name)
            throws XMLException {
        String prefix;
        boolean isNewPrefix = false;
        prefix = getPrefixOrNull(namespace, true);
        if (prefix == null) {
            prefix = generatePrefix();
            isNewPrefix = true;
        }
        testName(name);
        oldOpenTag(prefix, name);
        // The new prefix can only be declared after oldOpenTag has pushed the element, so the
        // xmlns attribute lands inside this element's start tag and not the parent's.
        if (isNewPrefix) {
            addNamespace(prefix, namespace);
        }
        return this;
    }

    /**
     * opens the element with the given prefix.
     * If the prefix is already defined, it is changed to the new namespace.
     * Use getPrefix to get the prefix if the namespace is already defined.
     * @param prefix the prefix to which the namespace is mapped to. Must not be &quot;&quot;.
     * @param namespace the namespace of the element.
     * @param name the non-qualified name of the element.
     */
    public XMLStream openTag(String prefix, String namespace, String name)
            throws XMLException {
        testName(prefix);
        testName(name);
        oldOpenTag(prefix, name);
        // we override the prefix, if it is already defined for a different namespace!!
        addNamespace(prefix, namespace);
        return this;
    }

    /**
     * closes the currently open element.
     * @return the fully qualified name of this element (e.g. to make sure its
     * the one you expect it to be)
     */
    public String closeTag() throws XMLException {
        if (current == null) {
            throw new XMLException(XMLException.createMsg_NO_OPEN_TAG());
        }
        String qname = qualifiedName(current.getPrefix(), current.getName());

        try {
            // When no content has been written since the start tag, the element is written in
            // short form, for example <a/>. The " /" is written before finishTag appends '>'.
            if (current.isOpenForAttributes()) {
                // short notation
                out.write(" /");
                finishTag();
            } else {
                if (readableOutput) {
                    addNewline();
                }
                out.write("</");
                out.write(qname);
                out.write(62);        //    >
            }
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001510","Unable to write closing tags: ",ex);
            throw new XMLException(ex);
        }

        current.setClosed();
        current = (StreamElement) current.getParent();
        if (current == null) {
            // Only closing a top-level element counts. close() and oldOpenTag use this count to
            // enforce a single root.
            closeCount++;
        }
        return qname;
    }

    /**
     * closes the currently open element.
     * Tests additionally, if
     * the name is correct, thus if this is the Element which you expect.
     *
     * @param name
     * @throws XMLException
     */
    public void closeTag(String name) throws XMLException {
        String tag_name = closeTag();
        if (! tag_name.equals(name)) {
            throw new XMLException(XMLException.createMsg_NAME_MATCH(name, tag_name));
        }
    }

    /**
     * closes the currently open element.
     * Tests additionally, if
     * the name is correct, thus if this is the Element which you expect.
     *
     * @param namesp
     * @param name
     * @throws XMLException
     */
    public void closeTag(String namesp, String name) throws XMLException {
        // Kept before closeTag() moves current to the parent, so the element that was actually
        // closed can still be checked.
        StreamElement cur = current;
        // The element is already closed and written before the name check, so a mismatch throws
        // after the output has been produced.
        String qname = closeTag();
        if (! cur.getName().equals(name)) {
            throw new XMLException(XMLException.createMsg_NAME_MATCH(name, cur.getName()));
        }
        if (namesp == null) {
            if (cur.getNamespace() != null) {
                throw new XMLException(XMLException.createMsg_NAME_MATCH(name, qname));
            }
        } else {
            if (! namesp.equals(cur.getNamespace())) {
                throw new XMLException(XMLException.createMsg_NAME_MATCH(qualifiedName(cur.getPrefix(namesp, true), name), qname));
            }
        }
    }

    /**
     * closes all open Tags.
     */
    protected void closeAllTags() throws XMLException {
        while (current != null) {
            closeTag();
        }
    }

    /**
     * finishes the tag.
     * So that further content (text
     * or other elements) can be added.
     */
    protected void finishTag() throws IOException {
        if (current != null && current.isOpenForAttributes()) {
            out.write(62);
            current.closeForAttributes();
        }
    }

    /**
     * adds line feed and the indents for the current level.
     */
    protected void addNewline()
            throws IOException {
        out.write("\n");
        int level = 0;
        if (current != null) {
            // A level one lower than the element's own is used for the indent, so a child line is
            // indented one step less than its getLevel value.
            level = current.getLevel() - 1;
        }
        for (int i = 0; i < level; i++) {
            out.write(indent);
        }
    }

    /**
     * adds a comment.
     * Every "--" in the text is replaced by "-=".
     *
     * @param text Text
     * @return the stream
     */
    public XMLStream addComment(String text)
            throws XMLException {
        // In ELEMENT mode nothing may appear outside the single root. FRAGMENT mode and the
        // document prologue allow a top-level comment.
        if (mode == ELEMENT && current == null) {
            log.error("IBF.aiiutil.001511","Unable to add comments: ",(Throwable) null);
            throw new XMLException(XMLException.createMsg_ADD_COMMENT());
        }
        StringBuffer buffer = new StringBuffer(text);
        // replace the forbidden "--" by "-="
        StringUtil.replaceSubString(buffer, "--", "-=");
        try {
            if (mode == DOCUMENT && !documentStarted) {
                startDocument();
            }
            finishTag();
            if (readableOutput) {
                addNewline();
            }
            out.write("<!-- ");
            out.write(buffer.toString());
            out.write(" -->");
            return this;
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001511","Unable to add comments: ",ex);
            throw new XMLException(ex);
        }
    }

    /**
     * adds a processing instruction.
     *
     * The text is not allowed to contain "?>" and should contain whitespaces to be readable.
     *
     * @param target the target of the instruction
     * @param text instruction text
     * @return the stream
     */
    public XMLStream addPI(String target, String text)
            throws XMLException {
        if (mode == ELEMENT && current == null) {
            log.error("IBF.aiiutil.001512","Unable to add Processing Instruction to the Stream: ",(Throwable) null);
            throw new XMLException(XMLException.createMsg_ADD_PI());
        }
        testName(target);
        // "?>" would end the processing instruction early, so text containing it is refused rather
        // than escaped.
        if (text.indexOf("?>") > -1) {
            log.error("IBF.aiiutil.001512","Unable to add Processing Instruction to the Stream: ",(Throwable) null);
            throw new XMLException(XMLException.createMsg_ILLEGAL_CHAR("?>", "ProcessingInstruction"));
        }
        try {
            if (mode == DOCUMENT && !documentStarted) {
                startDocument();
            }
            finishTag();
            if (readableOutput) {
                addNewline();
            }
            out.write("<?");
            out.write(target);
            out.write(' ');
            out.write(text);
            out.write("?>");
            return this;
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001512","Unable to add Processing Instruction to the Stream: ",ex);
            throw new XMLException(ex);
        }
    }

    /**
     * adds a string without escaping it
     * <b>Internal Method</b>
     * @param text raw Text to be added.
     * @return the stream
     */
    protected XMLStream addRawText(String text) throws XMLException, IOException {
            finishTag();
            out.write(text);
            return this;
    }

    /**
     * adds text.
     * The Text is escaped.
     *
     * @param text Text which is escaped and added
     * @return the stream
     */
    public XMLStream addText(String text) throws XMLException {
        // Only FRAGMENT mode accepts text at top level. DOCUMENT and ELEMENT mode require an open
        // element to hold it.
        if (mode != FRAGMENT && current == null) {
            log.error("IBF.aiiutil.001513","Unable to add text: ",(Throwable) null);
            throw new XMLException(XMLException.createMsg_NO_OPEN_TAG());
        }
        try {
            finishTag();
            if (readableOutput) {
                addNewline();
            }
            out.write(StringUtil.escapeXMLChars(text));
            // In FRAGMENT mode, top-level text has no element to record it in and is only written.
            if (current != null) {
                current.addContent(text);
            }
            return this;
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001513","Unable to add text: ",ex);
            throw new XMLException(ex);
        }
    }

    /**
     * adds an element with only text into it.
     * The result is written in one line.
     *
     * @param name Name of the element
     * @param text Text which is escaped and added
     * @return the stream
     */
    public XMLStream addTextTag(String name, String text)
            throws XMLException {
        openTag(name);
        boolean temp = readableOutput;
        // Turning readableOutput off also stops a newline before the closing tag. It is restored
        // only if no exception is thrown, so a failure leaves it off.
        readableOutput = false;  // to get in one line
        // An empty text adds no content, so closeTag still writes the short form <name/>. A null
        // text here throws, unlike in the namespace overload.
        if (text.length() > 0) {
            addText(text);
        }
        closeTag();
        readableOutput = temp;
        return this;
    }

    /**
     * @param namespace
     * @param name
     * @param text Text which is escaped and added
     * @return the stream
     */
    public XMLStream addTextTag(String namespace, String name, String text)
            throws XMLException {
        openTag(namespace, name);
        boolean temp = readableOutput;
        readableOutput = false;  // to get in one line
        if (text != null && text.length() > 0) {
            addText(text);
        }
        closeTag();
        readableOutput = temp;
        return this;
    }

    /**
     * adds the attribute.
     * The value of the attribute is escaped.
     *
     * @param name name of the attribute
     * @param value value
     */
    protected void oldAddAttr(String name, String value) throws XMLException {
        // This writes straight into the current start tag and does not check that one is still
        // open for attributes. Callers must add attributes before any content.
        try {
            out.write(' ');
            out.write(name);
            out.write("=\"");
            out.write(StringUtil.escapeXMLChars(value));
            out.write('"');
        } catch (IOException ex) {
            throw new XMLException(ex);
        }
    }

    /**
     * adds an attribute.
     * To test, if there's the name split correctly into prefix and
     * namespace.
     *
     * @param qualifiedName
     * @param value
     */
    public XMLStream addAttr(String qualifiedName, String value) throws XMLException {
        String namesp;
        String name;
        String prefix = testQualifiedName(qualifiedName);
        // An unprefixed attribute is in no namespace, even when a default namespace is bound, as
        // the Namespaces specification requires.
        if (current == null || "".equals(prefix)) {
            name   = qualifiedName;
            namesp = "";
        } else {
            // skip one character which is the ':'
            name   = qualifiedName.substring(prefix.length() + 1);
            namesp = current.getUri(prefix);
        }
        addAttr(namesp, name, qualifiedName, value);
        return this;
    }

    /**
     * adds an attribute.
     * Looks up the prefix of the namespace and declares the namespace
     * if it is not yet defined.
     *
     * @param namespace namespace of the attribute
     * @param name non-qualified name
     * @param value value
     */
    public XMLStream addAttr(String namespace, String name, String value)
            throws XMLException {
        String prefix;
        try {
            // useDefault is false because an attribute cannot take a namespace through the default
            // prefix. An empty prefix would place it in no namespace.
            prefix = getPrefix(namespace, false);
        } catch (XMLException ix) {
            // If the namespace is not bound to a prefix yet, one is generated and declared on the
            // current start tag before the attribute is written.
            prefix = addNamespace(namespace);
            if (prefix.length() == 0 && namespace.length() > 0) {
                prefix = generatePrefix();
                addNamespace(prefix, namespace);
            }
        }
        testName(name);
        addAttr(namespace, name, qualifiedName(prefix, name), value);
        return this;
    }

    /**
     * adds the attribute.
     * Expects the _complete_ name, with namespace
     * declared.
     *
     * @param namespace
     * @param name
     * @param fullname
     * @param value
     */
    private void addAttr(String namespace, String name, String fullname, String value) throws XMLException {
        if (current == null) {
            throw new XMLException(XMLException.createMsg_NO_OPEN_TAG());
        }
        current.addAttr(namespace, name, fullname, value);
        oldAddAttr(fullname, value);
    }

    /**
     * adds XML object.
     * Needed for example when addText is recognised to be
     * a XML document or document fragment
     *
     * @param xml the XML document or document fragment to be added
     * @return the stream
     */
    public XMLStream addXML(XML xml) throws XMLException {
        try {
            finishTag();
            // Parse events are replayed through this same stream, so the embedded XML takes on the
            // current nesting, the mode checks and the namespace handling.
            SAXCopyHandler copyHandler = new SAXCopyHandler(this);
            xml.SAXparse(copyHandler);
            return this;
        } catch (ResourceException ex) {
            log.error("IBF.aiiutil.001514","Unable to add XML object stream: ",ex);
            throw new UnexpectedException(ex);
        } catch (IOException ex) {
            log.error("IBF.aiiutil.001514","Unable to add XML object stream: ",ex);
            throw new XMLException(ex);
        } catch (SAXException ex) {
            log.error("IBF.aiiutil.001514","Unable to add XML object stream: ",ex);
            throw new XMLException(ex);
        }
    }

    /**
     * adds xml element.
     *
     * @param element the element to be added at the current position.
     * @return the stream
     */
    public XMLStream addXML(XElement element)
            throws XMLException {
        XNamespace ns = element.getNamespace();
        // Element namespace and name go through the generated-prefix path, so the source element's
        // own prefixes are not kept.
        openTag(ns.getURI(), element.getLocalName());
        Iterator attributes = element.getAttributes().iterator();
        while (attributes.hasNext()) {
            XAttribute attribute = (XAttribute) attributes.next();
            XName attrName = attribute.getName();
            addAttr(attrName.getNamespace().getURI(), attribute.getLocalName(), attribute.getValue());
        }
        Iterator content = element.getMixedContent().iterator();
        while (content.hasNext()) {
            Object next = content.next();
            if (next instanceof XElement) {
                addXML((XElement) next);
            } else if (next instanceof XText) {
                addText(((XText) next).getText());
            }
        }
        closeTag();
        return this;
    }

    /**
     * returns, if the XML written to stream is already well-formed.
     */
    public boolean isWellFormed() {
        return current == null;
    }

    /**
     * tests, whether the document is well-formed at the point of calling.
     */
    protected void testWellFormed() throws XMLException {
        if (! isWellFormed()) {
            // Reports the innermost element that is still open.
            String name = current.getName();
            throw new XMLException(XMLException.createMsg_WELL_FORMED(name));
        }
    }
}
