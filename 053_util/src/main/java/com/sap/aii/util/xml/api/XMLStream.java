package com.sap.aii.util.xml.api;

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
 * This class generates XML data in a streaming
 * methode.
 */
public class XMLStream
{
    /**
     * Logger instance for this class
     */
    protected static final Logger log = Logger.getLogger(XMLStream.class.getName());
    
    /**
     * URI is generated at output. Not used for parsing!
     */
    public static final String NAMESPACE_XML = "http://www.w3.org/XML/1998/namespace";
    
    /**
     * some other predefined values
     */
    public static final String NAMESPACE_XLINK = "http://www.w3.org/1999/xlink";

    // fields:
    /**
     * the used encoding. By default no output of this information 
     * This field is null if no encoding is known, e.g. when
     * the stream is initialized with a Writer and no
     * encooding is specified.
     */
    protected String encoding;
    
    /**
     * the output writer. It is created in the constructors.
     */
    protected Writer out;
    
    /**
     * pointer to current position in tree of parsed elements
     */
    protected StreamElement current;
    
    /**
     * the kind of XML stream
     */
    protected int mode;
    
    /**
     * flag if start tag from this XML was already written
     */
    protected boolean documentStarted;
    
    /**
     * counter for setting the root element
     */
    protected int closeCount;

    /**
     * auxiliary field for generating unique prefixes
     */
    private int prefix_count;
    
    /**
     * external DTD as defined in <!DOCTYPE .. SYSTEM "...">
     */
    protected String externalDTD;
    
    /**
     * the name of the root element
     */
    protected String rootElement;
    
    /**
     * the underlying output stream; null if the stream was
     * initialized with a Writer.
     */
    protected OutputStream outStream; 

    /**
     * flag if the output should be formatted to be more readable
     * by using line breaks
     */
    protected boolean readableOutput = false;
    
    /**
     * string for indentation in readable output
     */

    protected String indent = "   ";

    // kind of XML-object:
    /**
     * the kind of XML-objects to be written
     */
    public static int DOCUMENT = 0;
    /**
     * The mode constants are plain static ints, so every check compares them with == and !=
     * against the mode fixed in the constructor.
     */
    public static int ELEMENT  = 1;
    public static int FRAGMENT = 2;
    
    // partly initialization of this object 
    
    protected void initStream(OutputStream outStream, String encoding)
        throws UnsupportedEncodingException
    {
        // The raw stream is kept apart from the writer, so code that needs bytes can reach the
        // stream while characters go through the encoding writer.
        this.outStream = outStream;
        this.encoding = encoding;
        // The writer encodes with the given name, and that same name is printed in the XML
        // declaration, so the header and the bytes always agree.
        this.out = new OutputStreamWriter(outStream, encoding);
    }

    protected void initStream(Writer out, String encoding)
    {
        // With a Writer there is no byte stream underneath, and the encoding only affects what the
        // declaration says.
        this.outStream = null;
        this.encoding = encoding;
        this.out = out;
    }

    /**
     * Resets this object to the state after creation directly via the constructor.
     * This method also clears the XML-tree data. This means that after this method ends
     * everything is to be rebuild new.
     */
    protected void init()
    {
        // With current set to null, every namespace lookup falls back to the empty cases and no
        // tag counts as open.
        this.current = null;
        this.documentStarted = false;
        this.prefix_count = 0;
        // closeCount counts closed top-level elements; close() and toXMLDocString accept exactly
        // one of them when the mode is not FRAGMENT.
        this.closeCount = 0;
        this.externalDTD = null;
        this.rootElement = null;
    }
    
//------------------------- constructor methods ----------------------------------------
    
    /**
     * Creates a new empty XMLStream object
     */
    protected XMLStream(int mode)
    {
        // This only stores the mode; the subclass or caller must call initStream and init before
        // anything is written.
        this.mode = mode;
    }
    
    public XMLStream(OutputStream outStream)
    {
        // The default constructor gives a DOCUMENT stream, so the first tag, comment or PI writes
        // the XML declaration.
        this(XMLStream.DOCUMENT);
        try
        {
            initStream(outStream, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new UnexpectedException(ex);
        }
        init();
    }
    
    /**
     * This constructor should be used for directly writing XML data to any 
     * OutputStream. 
     * @param outStream The OutputStream to which the data are written
     * @param mode The kind of the XML-data to be written.
     * @param encoding The encoding of the XML-data, e.g. "iso-8859-1"; "UTF-8"
     */
    public XMLStream(OutputStream outStream, int mode, String encoding)
                 throws UnsupportedEncodingException
    {
        this(mode);
        initStream(outStream, encoding);
        init();
    }
    
    /**
     * to ensure that output is written immediately
     */
    public void flush() throws IOException
    {
        this.out.flush();
    }
    
//----------------------------- others ----------------------------------------------------

    /**
     * experimental only. Sets the string for indentation.
     */
    void setIndent2(String indent)
    {
        this.indent = indent;
    }

    /**
     * experimental only. Modifies the flag defining layout. This could be called at any place
     */
    void setReadableOutput2(boolean x)
    {
        this.readableOutput = x;
    }
    
    /**
     * Checks, if the given String qualifies as a element- or attribute-name
     * in XML.<br>
     * <b>XML-Spec:</b>
     * <pre>
     *    [4]  NameChar ::= Letter | Digit | '.' | '-' | '_' | ':'
     *                    | CombiningChar | Extender 
     * </pre> 
     * Here it is checked, if the first char is a letter and the rest are letters
     * or digits or one of '.','-','_'.
     * really used in this implementation:
     * <pre>
     *    [5]  Name ::= (Letter | '_' ) (NameChar)*
     * </pre> 
     * @param name The String to be checked
     * @return true - The String qualifies as a element- or attribute-name
     *         false - The String does not qualify..
     */
    protected static boolean isValidName(String name)
    {
        // the empty string is not allowed
        if (name.length() < 1)
            return false;
        
        // first character must be a letter or an underscore 
        char c = name.charAt(0);
        // The first character may be a letter or '_'. Digits, '.', '-' and ':' are refused here,
        // so "1a" and ".a" fail.
        if (!Character.isLetter(c) && !StringUtil.contains("_", c))
            return false;
        
        // all other characters must be a letter or a digit or 
        // a dot or a hyphen or an underscore
        for (int i=1; i<name.length(); i++)
        {
            c = name.charAt(i);
            // ':' is rejected, so a qualified name has to be split into prefix and local part
            // before each part is checked.
            if (!Character.isLetterOrDigit(c) && !StringUtil.contains("_-.", c))
                return false;
        }
        return true;
    }

//--------------------------------Namespaces --------------------------------------------

    /**
     * Sets the default name space, which means, that the 
     * XML element names do not get a prefixed.
     * @param uri The URI of the default name space.
     * @throws XMLException The given uri is null or empty String
     */
    public void setDefaultNamespace(String uri)
        throws XMLException
    {
        // The empty prefix makes addNamespace write a plain xmlns="uri" attribute on the current
        // start tag.
        addNamespace("", uri);
    }

    /**
     * Returns the default namespace URI if set. 
     * @return The Default-Namespace-URI or the empty String
     */
    public String getDefaultNamespace()
    {
        if (current == null) 
            return "";
        // The element may have no default namespace at all, which is reported as "" and not as
        // null.
        String ret = current.getDefaultNamespace();
        return (ret != null) ? ret : "";
    }

    // can overwrite mapping
    public String addNamespace(String prefix, String uri) 
          throws XMLException
    {
        // pruefe auf bekannte Namespaces

        if (prefix.equals("xml") && uri.equals(NAMESPACE_XML))
        {
            // The xml prefix with its fixed URI is built in, so no declaration is written and the
            // prefix is not stored.
            return "xml";
        }

        String attr = "xmlns";
        if (prefix.length() > 0) 
        {
            if (!XMLStream.isValidName(prefix)) 
                throw new XMLException(XMLException.createMsg_ILLEGAL_NAME(prefix));
            // A prefix starting with "xml" in any case is reserved, so "XmlFoo" is refused as
            // well. This check runs only for a non-empty prefix.
            if (prefix.toLowerCase().startsWith("xml"))
                throw new XMLException(XMLException.createMsg_RESERVED_PREFIX(prefix));
            attr += ':' + prefix;
        }
        // The mapping is stored on the element before the attribute text is written. Both steps
        // assume that the current start tag is still open for attributes; nothing here checks
        // that.
        StreamElement.putNamespace(current, prefix, uri);
        oldAddAttr(attr, uri);
        return prefix;
    }
    

    /**
     * Defines a new namespace and returns the prefix.
     * If `uri' is already defined in this XML-tree level,
     * then a new prefix is not generated.
     * @param uri  The namespace to be added
     * @return  The prefix defined or which is defined for this namespace.
     */
    public String addNamespace(String uri) 
        throws XMLException
    {
        // This must come before the prefix lookup, because the xml namespace is never stored in
        // the prefix maps.
        if (uri.equals(XMLStream.NAMESPACE_XML))
            return "xml";
            
        // Haben wir bereits dafuer einen prefix?
        String prefix = getPrefixOrNull(uri, true);
        if (prefix == null) {
            // The new prefix is written as an xmlns attribute on the current element, so the
            // caller must still be inside an open start tag.
            prefix = generatePrefix();
            addNamespace(prefix, uri);
        }
        return prefix;
    }

    
    /** 
     * Computes a new prefix for namespaces. 
     * In general this method produces strings for prefixes, which are very 
     * short, but not unique in their order.
     * @return A prefix
     */
    protected String generatePrefix()
    {
        for(;;) 
        {
            // The counter goes up on every call, including skipped candidates, so prefixes have
            // the form "_1", "_2" and so on, with gaps where a name was already taken.
            ++prefix_count;
            String prefix = "_" + prefix_count; 
            // The check uses the full inherited mapping (local=false), so a new prefix never hides
            // one declared on an outer element.
            if (!isPrefixDefined(prefix, false))  return prefix;
        } 
    }

    /**
     *  Returns true, if prefix is defined, otherwise false.
     */
    private boolean isPrefixDefined(String prefix, boolean local)
    {
        // Before the first tag no prefix exists, so every generated prefix is accepted.
        if (current == null) 
            return false;
        else
            return current.getPrefixMapping(local).containsKey(prefix);
    }

    /**
     * Returns the prefix for a name space if eligible.
     * 
     * @param uri
     *            The namespace for which the prefix is needed.
     * @param useDefault
     *            Whether the default ("") prefix may be returned for this uri.
     * @return The prefix for `uri`
     * 
     * @throws XMLException
     *             `uri' is not defined for the current stack element.
     */
    public String getPrefix(String uri, boolean useDefault)
        throws XMLException
    {
        String prefix = this.getPrefixOrNull(uri, useDefault);
        if (prefix == null) {
            throw new XMLException(XMLException.createMsg_UNKNOWN_NAMESP(uri));
        }
        return prefix;
    }

    private String getPrefixOrNull(String uri, boolean useDefault)
    {
        String prefix;
        if (current == null) {
            // is `uri' the default namespace ""
            prefix = (useDefault && "".equals(uri)) ? "" : null;
        }
        else {
            prefix = current.getPrefix(uri, useDefault);
        }
        return prefix;
    }

    /**
     * Returns the prefix for this namespace from the stack.
     * 
     * @param uri
     *            The namespace for which the prefix is needed.
     * @return The prefix for this uri.
     * 
     * @throws XMLException
     *             `uri' is not defined for the current stack element.
     */
    public String getPrefix(String uri)
        throws XMLException
    {
        return this.getPrefix(uri, true);
    }

    /**
     * Erzeugt aus `prefix' und `name' einen qualifizierten Namen fuer einen
     * Attribut oder Element-Namen.
     * @param prefix  Das Prefix filer den Namen
     * @param name The name of the element or attribute
     * @return The qualified name
     */
    protected static String qualifiedName(String prefix, String name)
    {
        // An empty prefix yields the bare name, for example ("", "a") gives "a" and ("p", "a")
        // gives "p:a".
        if (prefix.length() > 0) 
        {
            name = prefix + ':' + name;
        }
        return name; 
    }

    /**
     * Prueft, ob jedes Prefix des Namens ueber eine deklarierte
     * Namensraum-URI definiert ist. Wenn der Name kein Prefix enthaelt, wird
     * das Default-Prefix "" geliefert. 
     * @param qualName  Der qualifizierte Name
     * @return  Das prefix filer qualName
     * @throws  XMLException  Fehler bei der Pruefung
     */
    protected String testQualifiedName(String qualName) 
          throws XMLException
    {
        String prefix, name;
        // Only the first ':' splits the name. Any later ':' stays in the local part and then fails
        // testName.
        int pos = qualName.indexOf(':');
        if (pos == -1) {
            prefix = "";
            name = qualName;
        }
        else {
            prefix = qualName.substring(0,pos);
            name = qualName.substring(pos+1);
            // syntaktisch korrekt?
            if (!isValidName(prefix))
                throw new XMLException(
                            XMLException.createMsg_ILLEGAL_NAME(prefix));
            // ist Prefix definiert?
            if (!isPrefixDefined(prefix, false))
                throw new XMLException(
                            XMLException.createMsg_PREFIX_NOT_DEF(prefix)
                        );
        }
        // syntaktisch korrekt?
        this.testName(name);
        return prefix;
    }

    /**
     * Prueft, ob der gegebene Name ein syntaktisch korrekter Tag-Name ist
     * @param name  Der Name zum Testen
     * @throws  XMLException  Fehler bei der Pruefung
     */
    protected void testName(String name) 
          throws XMLException
    {
        if (!isValidName(name))
            throw new XMLException(XMLException.createMsg_ILLEGAL_NAME(name));
    }
    
    /**
     * Returns the set namespaces at this moment. <br>
     * Note the default namespace will not appear in the set.
     * It's only possible to get this information. There's no
     * possibility to modify the given Map.
     * @return the current Map with prefix as key and URI as corresponding value.
     */
    public Map getNamespaces()
    {
        if (current == null) 
            return Collections.EMPTY_MAP;
        else
            return current.getNamespaces();
    }

//--------------------------------SAX like -----------------------------------------------
    
    /**
     * Returns the current element for reading access, due to some informations, 
     * which wouldn't be known.<br>
     * The actual element is the one, follows after the start-tag.
     * It might be informated, about e.g.
     * its namespaces or has a content...
     * or name...
     * @return The recent element
     */
    public SAXElement getElement()
    {
        // Before the first tag, and after the root has closed, this returns null.
        return current;
    }
    
//---------------------------- write out some things -----------------------------------------

    /**
     * This is called at the beginning of output.
     */
    private void startDocument() throws IOException
    {
        // A stream built from a Writer without an encoding leaves the encoding attribute out.
        out.write("<?xml version=\"1.0\"");
        if (encoding != null)
            out.write(" encoding=\""+encoding+"\"");
        out.write("?>\n");
        documentStarted = true;
    }
    

//----------------------- up to now standard not too special ------------------------------

    /**
     * Finishes the output: Checks, whether all tags are closed and the
     * XML is correct and complete, then flushes and closes the writer. 
     * If this object is a <code>DOCUMENT</code> or <code>ELEMENT</code>,
     * the XML must have exactly one root element. After finishing this object can't be used anymore.
     * @throws XMLException xml is not well formed
     * @throws BaseRuntimeException no root element
     */
    public void close()
        throws XMLException, IOException
    {
        testWellFormed();
        // FRAGMENT streams may hold any number of top-level elements, zero included; other modes
        // need exactly one.
        if (mode != XMLStream.FRAGMENT && closeCount != 1)
            throw new BaseRuntimeException(XMLException.createMsg_ROOT());
        flush();
        // Closing the writer also closes the underlying output stream.
        out.close();
    }
    
    /**
     * The standard method to create a start element tag.
      * <br>
     * 
     * @param prefix
     *            The prefix-part of the element
     * @param name
     *            The name of the element without prefix.
     * @throws XMLException
     * @see #addNamespace(String)
     * 
     */
    private void oldOpenTag(String prefix, String name) throws XMLException
    {
        // In non-FRAGMENT modes, a second top-level element is refused as soon as the first one
        // has closed.
        if (mode != XMLStream.FRAGMENT && closeCount > 0)
            throw new XMLException(XMLException.createMsg_ROOT());
        String qname = XMLStream.qualifiedName(prefix, name);
       
        try
        {
            // Anfang die XML-Dokuments falls notwendig ausgeben
            if (mode == XMLStream.DOCUMENT && !documentStarted)
                startDocument();
            
            // falls notwendig Tag abschliessen und Ausgabe des Element-
            // Begins ASAP
            finishTag();
            // The previous element's start tag must be finished with '>' before the new element is
            // pushed, because after the push finishTag acts on the child.
            current = new StreamElement(current, name, prefix);
            if (readableOutput) addNewline();
            out.write('<');
            out.write(qname);
            //-- save the first opened tag for document type definition
        }
        catch(IOException ex)
        {
            throw new XMLException(ex);
        }
        if (rootElement == null) {
            // The first opened element's name is kept for the DOCTYPE line. It is set even when
            // the write fails with an IOException before this point.
            this.rootElement = qname;
        }
    }
    

    /**
     * Creates a start element tag from a name with an optional prefix. 
     * 
     * @param qname
     *            The qualified name of the element.
     * @throws XMLException
     */
    public XMLStream openTag(String qname)
         throws XMLException
    {
        String prefix = this.testQualifiedName(qname);
        String name;
        if ("".equals(prefix)) {
            name = qname;
        }
        else {
            // The local name is taken after "prefix:", for example "p:item" gives "item".
            name = qname.substring(prefix.length() + 1);
        }
        this.oldOpenTag(prefix, name);
        return this;
    }

    /**
     * Generates a start tag for an element with namespace and a namespace for
     * this element if needed.
     * 
     * @param uri
     *            The namespace on the element without prefix.
     * @param name
     *            The element name without prefix
     * @throws XMLException
     */
    // let look up the name space in the current stack ...
    public XMLStream openTag(String uri, String name)
         throws XMLException
    {
        boolean isNewPrefix = false;
        // Haben wir schon einen prefix im aktuellen Kontext?
        String prefix = getPrefixOrNull(uri, true);
        if (prefix == null) {
            // Nein, wir generieren einen neuen prefix
            prefix = generatePrefix();
            isNewPrefix = true;
        }
        testName(name);
        // Ausgeben des Elements

        this.oldOpenTag(prefix, name);
        if (isNewPrefix) {
            // In this order the new mapping is stored on the new element and its xmlns attribute
            // goes into the new start tag.
            this.addNamespace(prefix, uri);
        }
        return this;
    }

    /**
     * Generiert ein Start-Tag fuer ein Element mit URI und prefix.
     * 
     * @param prefix
     *            The prefix of the element.
     * @param uri
     *            The namespace of the element.
     * @param name
     *            The name of the element without prefix.
     * @throws XMLException
     */
    public XMLStream openTag(String prefix, String uri, String name)
             throws XMLException
    {
        // Since testName refuses the empty string, this overload cannot be used for the default
        // namespace.
        this.testName(prefix);
        this.testName(name);
        // Ausgeben des Elements
        this.oldOpenTag(prefix, name);
        // Sicherheitshalber
        this.addNamespace(prefix, uri);
        return this;
    }

    /**
     * Write the end tag of the element at the top of the
     * stack without checking the name.
     * 
     * @return The qualified name of the closed tag.
     * @throws XMLException Ist kein Element geoeffnet
     */
    public String closeTag() 
          throws XMLException
    {
        if (current == null) 
            throw new XMLException(XMLException.createMsg_NO_OPEN_TAG());
        String qname = XMLStream.qualifiedName(current.getPrefix(), current.getName());
        try 
        {
            // An element with no content yet is written in the short form "<a/>": " /" is added
            // and finishTag then writes '>'.
            if (current.isOpenForAttributes()) 
            {
                out.write(" /");
                finishTag();
            }
            else 
            {
                if (readableOutput) addNewline();
                out.write("</");
                out.write(qname);
                out.write('>');
            }
        }
        catch(IOException ex) 
        {
            throw new XMLException(ex);
        }
        // current moves up to the parent. Once the root closes it becomes null, which is why
        // closeCount is counted at that point.
        current.setClosed();

        // 1 Level up ...
        current = (StreamElement) current.getParent();

        // count closed top-level elements
        if (current == null)
            closeCount++;
        return qname;
    }

    /**
     * Close a tag and check the name.
     * 
     * @param name
     *            Die erwartete qualifizierte Name des geschlossenen Tags
     * @throws XMLException
     *             Keine Name stimmt nicht mit dem erwarteten Namen ueberein
     */
    public void closeTag(String name) throws XMLException
    {
        // The tag is already written and popped before the name is compared, so a mismatch leaves
        // the stream one level up.
        String tag_name = this.closeTag();
        if (!tag_name.equals(name))
        {
            throw new XMLException(
                    XMLException.createMsg_NAME_MATCH(name, tag_name));
        }
    }

    /**
     * 
     * Close the tag with a name and a namespace
     * 
     * Closes an opened Tag and checks the name and uri and close this element
     * for attributes.
     * 
     * @param uri
     *            The expected namespace of the closed element
     * @param name
     *            the expected name of the element without prefix
     * @throws XMLException
     *             on wrong name, wrong namespace or no closeable element
     */
    public void closeTag(String uri, String name)
              throws XMLException
    {
        StreamElement cur = current;
        // The element is saved first, because closeTag moves current to the parent and also throws
        // if nothing is open, before cur is used.
        String qname = this.closeTag();
        // Namen testen
        if (!cur.getName().equals(name))
        {
            throw new XMLException(XMLException.createMsg_NAME_MATCH(name, 
                                    cur.getName()));
        }
        if (uri == null) 
        {
            if (cur.getNamespace() != null)
            {
                throw new XMLException(
                        XMLException.createMsg_NAME_MATCH(name, qname));
            }
        }
        else if (!uri.equals(cur.getNamespace())) 
        {
            throw new XMLException(XMLException.createMsg_NAME_MATCH(
                                        XMLStream.qualifiedName(
                                              cur.getPrefix(uri, true), name),
                                        qname
                                  ));
        }
    }

    /**
     * Close all open levels up to level 0.
     * 
     * @throws XMLException
     */
    protected void closeAllTags()
            throws XMLException
    {
        while (current != null) {
            this.closeTag();
        }
    }

    /**
     * Finishes a tag.
     * 
     */
    protected void finishTag()
                  throws IOException
    {
        // Bisher noch kein addText im aktuellen Tag?
        if (current != null && current.isOpenForAttributes())
        {
            // Everything written after a start tag (text, child, comment, PI) closes the tag here,
            // so attributes are accepted only until then.
            out.write('>');
            current.closeForAttributes();
        }
    }

    /**
     * Method for readable output
     */
    protected void addNewline()
                   throws IOException
    {
        out.write("\n");
        int level = 0;
        // A root element (level 1) gets no indent, and each deeper level adds one indent string.
        if (current != null) level = current.getLevel()-1;
        
        // Editing for general free indent string
        for (int i=0; i<level; i++)
            out.write(indent); 
    }




    /**
     * Generates a comment experimental. But not for attribute XML
     * 
     * @param text
     *            the comment text, '--' are converted into '-='
     * @throws XMLException
     *             XML-ERROR
     */
    public XMLStream addComment(String text) 
              throws XMLException
    {
        // An ELEMENT stream may only hold the single element, so nothing is allowed outside it.
        if ((mode == XMLStream.ELEMENT) && (current == null))
            throw new XMLException( XMLException.createMsg_ADD_COMMENT());
        // entferne '--' aus dem Kommentar (fuer Bemerkungen)
        StringBuffer buffer = new StringBuffer(text);
        // A comment may not contain "--". Each pair becomes "-=", so "a--b" is written as "a-=b".
        StringUtil.replaceSubString(buffer, "--", "-=");
        try
        {
            if (mode == XMLStream.DOCUMENT && !documentStarted)
                startDocument();
            // falls notwendig Tag abschliessen
            finishTag();
            if (readableOutput) addNewline();
            out.write("<!-- ");
            out.write(buffer.toString());
            out.write(" -->");
        }
        catch(IOException ex)
        {
            throw new XMLException(ex);
        }
        return this;
    }

    /**
     * Generates a PI node. It is not possible for ELEMENT Structure
     * within an attribute-XML
     * 
     * @param target
     *            A SAX like <code>target</code> is the first word of the PI,
     *            followed by <code>text</code>
     * @param text
     *            The text between the target and "?>".
     * @throws XMLException
     *             XML error
     */
    public XMLStream addPI(String target, String text) 
              throws XMLException
    {
        if (mode == XMLStream.ELEMENT && current == null)
            throw new XMLException(XMLException.createMsg_ADD_PI());
        // Namen pruefen:
        this.testName(target);
        // The text may not contain "?>", because that would end the PI too early.
        if (text.indexOf("?>")>-1)
            throw new XMLException(
                    XMLException.createMsg_ILLEGAL_CHAR("?>", 
                                                        "ProcessingInstruction"
                                                    )
                 );
        try
        {
            if (mode == XMLStream.DOCUMENT && !documentStarted)
                startDocument();
            // falls notwendig Tag abschliessen
            finishTag();
            if (readableOutput) addNewline();
            out.write("<?");
            out.write(target);
            out.write(' ');
            out.write(text);
            out.write("?>");
        }
        catch(IOException ex)
        {
            throw new XMLException(ex);
        }
        return this;
    }

    // writes the text unescaped after finishing an open start tag
    protected XMLStream addRawText(String text) 
              throws XMLException, IOException
    {
        // The text is written with no escaping and is not recorded as element content.
        finishTag();
        this.out.write(text);
        return this;
    }

    public XMLStream addText(String text)
        throws XMLException
    {
        // A FRAGMENT stream may hold text at top level; there is then no element to record it on.
        if (this.mode != XMLStream.FRAGMENT && current == null)
            throw new XMLException( XMLException.createMsg_NO_OPEN_TAG());
        try
        {
            finishTag();
            if (readableOutput) this.addNewline(); 
            // The escaped text is written, but the content recorded on the element is the original
            // unescaped text.
            out.write(StringUtil.escapeXMLChars(text));
            if (current != null) current.addContent(text);
        }
        catch (IOException ex)
        {
            throw new XMLException(ex);
        }
        return this;
    }
    public XMLStream addTextTag(String name, String text)
             throws XMLException
    {
        this.openTag(name);
        boolean temp = this.readableOutput;
        // Readable output is switched off, so no newline or indent is put around the text, which
        // would change its value.
        this.readableOutput = false;
        // This overload needs a non-null text, while the uri overload also accepts null.
        if (text.length() > 0) 
        {
            this.addText(text);
        }
        this.closeTag();
        // If openTag or addText throws, this line does not run and readable output stays off.
        this.readableOutput = temp;
        return this;
    }
    
    /**
     * Erzeugt ein Element mit einem Text-Inhalt, wobei die URI als Namespace
     * dient.<br>
     * Ein Start-Tag fuer name wir erzeugt, 
     * anschliessend Text geschrieben, 
     * dann wird wieder ein End-Tag erzeugt.
     * Wenn Text notwendige Zeichen enhaelt, dann werden sie "escaped", d.h.
     * Zeichen wie z.B. "<", ">" werden durch die entsprechenden Entities
     * ersetzt.
     * @param uri  Der Namespace der Elements
     * @param name  Der Name des Elements
     * @param text  Die Text-Inhalt des Elements
     * @throws XMLException  Fehler bei der Ausgabe des Elements.
     */
    public XMLStream addTextTag(String uri, String name, String text)
             throws XMLException
    {
        this.openTag(uri, name);
        boolean temp = this.readableOutput;
        // hier verschwinden nachbarleerzeichen
        this.readableOutput = false;
        if (text != null && text.length() > 0) 
        {
            this.addText(text);
        }
        this.closeTag();
        this.readableOutput = temp;
        return this;
    }
    // writes an attribute without registering it at the current element.
    // See @link{addAttr} for the real one
    // used by addNamespace(...) and addAttr(...)
    protected void oldAddAttr(String name, String value)
             throws XMLException
    {
        try 
        {
            out.write(' ');
            out.write(name);
            out.write("=\"");
            out.write(StringUtil.escapeXMLChars(value));
            out.write('"');
        }
        catch (IOException ex) 
        {
            throw new XMLException(ex);
        }
    }

    /**
     * Add an attribute with respect to the namespace stack
     * Qname should be a Name with or without prefix
     * 
     */

    public XMLStream addAttr(String qname, String value)
               throws XMLException
    {
        String prefix = this.testQualifiedName(qname);
        String name;
        String uri;
        if (current != null && !"".equals(prefix))
        {
            name = qname.substring(prefix.length()+1);
            // The prefix was already checked as defined, so the uri comes from the current
            // element's mapping.
            uri = current.getUri(prefix);
        }
        else
        {
            name = qname;
            // An unprefixed attribute has no namespace; the default namespace does not apply to
            // attributes.
            uri = "";
        }
        this.addAttr(uri, name, qname, value);
        return this;
    }

    /**
     * Generiert ein Attribute fuer das aktuelle Element und beachtet dabei den
     * Namensraum.
     * @param uri Die URI des Namensraums
     * @param name Der lokale Name ohne prefix
     * @param value Der Textinhalt des Attributs
     * @throws XMLException
     */
    public XMLStream addAttr(String uri, String name, String value) 
               throws XMLException
    {
        String prefix;
        try
        {
            // useDefault is false because an unprefixed attribute has no namespace. A uri that is
            // only the default namespace therefore gets a generated or existing real prefix.
            prefix=getPrefix(uri, false);
        }
        catch (XMLException e)
        {
            prefix=this.addNamespace(uri);
            if (prefix.length() == 0 && uri.length() > 0) {
                prefix = generatePrefix();
                addNamespace(prefix, uri);
            }
        }
        
        this.testName(name);

        this.addAttr(uri, name, XMLStream.qualifiedName(prefix, name), value);

        return this;
    }
    /**
     * Add an Attribute to the current element
     * in addition the namespace is set.
     */
    private
    void addAttr(String uri, String name, String qname, String value) 
               throws XMLException
    {
        if (current == null)
            throw new XMLException(XMLException.createMsg_NO_OPEN_TAG());

        // The attribute is recorded on the element before the text is written, so a failure here
        // writes nothing.
        current.addAttr(uri, name, qname, value);

        this.oldAddAttr(qname, value);
    }

    
    public XMLStream addXML(XML xml) 
          throws XMLException
    {
        try
        {
            // finish current open tag
            finishTag();
            SAXCopyHandler copyHandler = new SAXCopyHandler(this);
            xml.SAXparse(copyHandler);
        }
        catch (ResourceException ex)
        {
            // A ResourceException from reading the source is rethrown unchecked, while I/O and SAX
            // errors become XMLException.
            throw new UnexpectedException(ex);
        }
        catch (IOException ex)
        {
            throw new XMLException(ex);
        }
        catch (SAXException ex)
        {
            throw new XMLException(ex);
        }
        return this;
    }

    /**
     * Copies an XML-element into this stream-object 
     * @param element
     * @return this
     */
    public XMLStream addXML(XElement element)
             throws XMLException
    {
        XNamespace ns = element.getNamespace();
        // The element is opened by namespace uri, so a prefix is looked up or generated here
        // instead of using the source prefix.
        this.openTag(ns.getURI(), element.getLocalName());
        
        // now we look up the attributes
        for (Iterator attributes = element.getAttributes().iterator(); attributes.hasNext();)
        {
            XAttribute attribute = (XAttribute) attributes.next();
            XName name = attribute.getName();
            this.addAttr(name.getNamespace().getURI(), 
                    attribute.getLocalName(), 
                    attribute.getValue());
        }
        
        // a look up into the element
        for (Iterator content = element.getMixedContent().iterator(); content.hasNext();)
        {
            Object next = content.next();
            if (next instanceof XElement)
            {
                this.addXML((XElement) next);
            }
            else if (next instanceof XText)
            {
                // Only elements and text are copied; other mixed content, such as comments or PIs,
                // is skipped.
                this.addText(((XText) next).getText());
            }
        }
        this.closeTag();
        return this;
    }


    /**
     * Simple test if the tags are balanced.
     * 
     */
    public boolean isWellFormed()
    {
        // Sind alle XML-Element-Tags geschlossen?
        return (current == null);
    }

    /**
     * Tests if the tags are balanced.
     * 
     * @throws XMLException
     *             if tags are unbalanced.
     */
    protected void testWellFormed()
                 throws XMLException
    {
        // Sind alle XML-Element-Tags geschlossen?
        if (!this.isWellFormed())
        {
            // current is non-null here, so the name is the innermost element still open.
            String name = current.getName();
            throw new XMLException(XMLException.createMsg_WELL_FORMED(name));
        }
    }

}
