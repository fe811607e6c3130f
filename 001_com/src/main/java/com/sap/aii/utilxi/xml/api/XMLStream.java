package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Writes XML as a stream of tags, attributes, texts, comments and processing instructions. <BR>
 * Main features:<BR>
 * - assignment of namespaces <BR>
 * - checks of names and characters
 */
public abstract class XMLStream
{
	   /** 
     * document level 
     *  */
    public final static int DOCUMENT = 0;

    /** document fragment with element subtree */
	public final static int ELEMENT = 1;

    /** Fragment with arbitrary structure (Elements, text, comments PIs) */
    public final static int FRAGMENT = 2;
    

	/**
	 * Set an association to the default namespace. Simply call:<BR>
	 * addNamespace("", uri)
	 * @param uri The uri the default namespace will point to.
	 * @throws XMLException if they occur
	 */
	public void setDefaultNamespace(String uri) throws XMLException
	{
		// The empty prefix stands for the default namespace.
		addNamespace("", uri);
	}

	/**
	 * Returns the default namespace which is defined at this location
	 * in the stream.
	 * @return the default namespace,
	 * or &quot;&quot;, if no default namespace is defined.
	 */
	public abstract String getDefaultNamespace();

	

	/** 
	 * Associates the <tt>prefix</tt> with the <tt>uri</tt>.
	 * 
	 * @param prefix   - prefix associated to the namespace uri
	 * @param uri      - The uri which will be associated to the prefix
	 * 
	 * @throws XMLException if the association fails
     * 
     * @return prefix that was associated to uri. 
     */
	public abstract String addNamespace(String prefix, String uri) throws XMLException;

    /** 
     * Associates the <tt>uri</tt> with a prefix chosen by the implementation.
     * 
     * @param uri      - The uri which will be associated to the prefix
     * 
     * @throws XMLException if the association fails
     * 
     * @return prefix 
     */
    public abstract String addNamespace(String uri) throws XMLException;
    
	
    /**
     * Opens a tag without namespace information. 
     * 
     * @param name - tag name
     * 
     * @throws XMLException -
     * 	- if the <code>name</code> is invalid
     * 
     * @return the XMLStream 
     */
	public abstract XMLStream openTag(String name) throws XMLException;

    
    /**
     * Opens a tag associated to the prefix which corresponds to the <tt>uri</tt>. 
     * 
     * @param uri - associated with a prefix
     * @param name - tag name
     * 
     * @throws XMLException -
     * 	- if the <code>name</code> is invalid
     * 
     * @return the XMLStream 
     */
    public abstract XMLStream openTag(String uri, String name) throws XMLException;

    
    /**
     * Opens a tag associated to the <CODE>prefix</CODE> which corresponds to the <tt>uri</tt>. 
     * 
     * @param prefix - prefix of the tag
     * @param uri - associated with a prefix
     * @param name - tag name
     * 
     * @throws XMLException -
     * 	- if the <code>name</code> is invalid
     * 
     * @return the XMLStream 
     */
    public abstract XMLStream openTag(String prefix, String uri, String name) throws XMLException;

    
    /**
     * Closes the current element. 
     * 
     * @throws XMLException 
     * 
     * @return tag_name of this tag
     */
	public abstract String closeTag() throws XMLException;

    
    /**
     * Closes the current element. The Name must match the name of the tag that has been opened last.
     * 
     * @param name - expected tag name
     * @throws XMLException.NameMismatch if the closed tag has a different name
     */
    public void closeTag(String name) throws XMLException
    {
        // The tag is already closed by the time the names are compared, so a NameMismatch leaves
        // the stream past that tag.
        String tag_name = closeTag();
        if (!tag_name.equals(name))
            throw new XMLException.NameMismatch(name, tag_name);
    }
	
    
	
    /**
     * Closes the current element. The Name and the namespace URI must match the tag that has been opened last.
     * 
     * @param uri - associated with a prefix
     * @param name - tag name
     * 
     * @throws XMLException if the tag does not match
     */
    public abstract void closeTag(String uri, String name) throws XMLException;
    

	/**
	 * Adds a comment to the xml.
	 * 
	 * @param content - text within the comment characters
	 * @throws XMLException 
	 * @return xml  stream
	 */
	public abstract XMLStream addComment(String content) throws XMLException;

	
	/**
	 * Adds a processing instruction to the xml.<BR>
	 * 
	 * @param target - is the application to be invoked.
	 * @param content   - string between target and the PI-end-tag 
	 * 
	 * @throws XMLException 
	 * @return xml  stream
	 */
	public abstract XMLStream addPI(String target, String content) throws XMLException;
	
	
	/**
	 * Adds a text node (pcdata) 
	 * 
	 * @param content text to be added<BR>
	 * @throws XMLException if <code>content</code> cannot be added
	 * 
	 * @return xml  stream
	 */
	public abstract XMLStream addText(String content) throws XMLException;

    
    /**
     * Adds a CDATA section.
     * 
     * @throws XMLException if <code>content</code> cannot be added
     * 
     * @return xml  stream
     */
    public abstract XMLStream addCDATA(String content) throws XMLException;

    
	/**
	 * adds a text tag:<BR>
	 * - pairs open/close<BR>
     * 
     * @throws XMLException 
     * 
     * @return xml  stream
	 */
	public XMLStream addTextTag(String name, String content) throws XMLException
	{
		openTag(name);
        // For null or empty content no text node is written, so the element comes out empty.
        if (content!=null && content.length() > 0)
            addText(content);
		closeTag();
        return this;
	}

    
    /**
     * adds a text tag:<BR>
     * - pairs open/close<BR>
     * 
     * @throws XMLException 
     * 
     * @return xml  stream
     */
    public XMLStream addTextTag (String uri, String name, String content) throws XMLException
    {
        openTag(uri, name);
        if (content!=null && content.length() > 0)
            addText(content);
        closeTag();
        return this;
    }
    

	/**
	 * Adds an Attribute to an XML-Element<BR>
	 * 
	 * @param name
	 * @param value
     * 
     * @return xml  stream
     * 
	 */
	public abstract XMLStream addAttr(String name, String value) throws XMLException;

    
    /**
     * Adds an Attribute to an XML-Element<BR>
     * 
     * @param uri of the namespace that defines the attribute
     * @param name 
     * @param value
     * 
     * @return xml  stream
     */
    public abstract XMLStream addAttr(String uri, String name, String value) throws XMLException;


    /**
     * Adds an already-existing XML to the end of this XMLStream.
     * 
     * @param xml
     * 
     * @return xml  stream
     */
    public abstract XMLStream addXML(XML xml) throws XMLException;


	/**
	 * Appends a XDOM subtree (i.e. an XDOM element) to the actual position of the stream
	 * 
	 * @param element the {@link XElement} to append
     * 
     * @return xml  stream
	 */
	public abstract XMLStream addXML(XElement element) throws XMLException;
    
    
    /* ******************************************************************* 
    * Control-Methods 
    * ******************************************************************* */
    
    /** flushes the output.
	 * 
	 * @throws XMLException
	 * */
	public void flush() throws XMLException
	{
	}

	/**
	 * Marks a end of the XML
	 * @throws XMLException 
	 */
	public abstract void close() throws XMLException;

	
	/* **************************************************************
	* internal services
	* **************************************************************/ 
	
    /**
     * Qualifies the given name with the given prefix, if the prefix is not empty. 
     * 
     * @param prefix - prefix of the name
     * @param name - tag name
     */
	protected static String qualifiedName(String prefix, String name)
	{
		// An empty prefix leaves the name unqualified. For example, ("ns1","a") gives "ns1:a" and
		// ("","a") gives "a". The prefix must not be null.
		if (prefix.length()>0)
			name = prefix+':'+name;
		return name;
	}

    
	/** test name for whether it is an 'XML-Name' */
	protected static void testName(String name) throws XMLException.IllegalName
	{
		if (!XMLHelper.isValidName(name))
        {
            log.error("IBF.lib_cor.001506", "Encountered Illegal Name in XMLStream:", null);
            throw new XMLException.IllegalName(name);
        }
	}	


    /**
     * tests for valid XML-String, see {@link StringUtil#isValidXMLChar(char)}.
     * 
     * @param s - String to test for correctness
     * @param where - location information of <CODE>s<CODE>
     * @throws XMLException.IllegalChar the first illegal char is used 
     */
    protected static void testValidXMLString(CharSequence s, String where) throws XMLException.IllegalChar
    {
        // Checks each char on its own, so a surrogate pair is tested as two separate chars. The
        // error names the first offending one, for example "0x1F".
        for(int i=0; i<s.length(); i++)
            if (!StringUtil.isValidXMLChar(s.charAt(i)))
            {
                log.log(Level.ERROR, null, "IBF.lib_cor.001507", "Char not supported 0x {0} in {1}", null, StringConversion.charToHex(s.charAt(i)), where);
                throw new XMLException.IllegalChar("0x"+StringConversion.charToHex(s.charAt(i)), where);
            }
    }
    

	/* ******************************************************************************************** */
    
    abstract boolean isAssignmentTrue(String uri, String content);

    private final static com.sap.aii.utilxi.log.api.Logger log = com.sap.aii.utilxi.log.api.Logger.getLogger(XMLStream.class);
}
