package com.sap.aii.utilxi.xml.xdom;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to build object representation of XML document by using
 * SAX parser.
 * 
 */
public class XDomSaxHandler extends DefaultHandler
                            implements LexicalHandler
{
    private XElement root = null;
    private XElement cur = null;
    /**
     * Collects text between markup events, because SAX may split one text run across several
     * characters() calls.
     */
    private StringBuffer value = new StringBuffer(50);
    
    /**
     * List of namespaces, defined to the current open element.
     * To make namespaces work, first they are added to this list, and only then
     * they are set into current element to separate element`s children from the
     * element itself. 
     */
    private ListEntry nsList;

    /**
     * List of processing instructions and comments found before the root
     * element; they are attached to the root element once it is opened. 
     */
    private ListEntry elemList;
    
    // pool of strings, so that equal values share one instance
    private Map pool = new HashMap();

    
    /** Constructor.
     *
     */
    public XDomSaxHandler()
    {
        super();
    }

    public XElement getRootElement()
    {
        return this.root;
    }

	/**
	 * Callback method, called by SAX-Parser, if a processing-instruction
	 * is reached.
	 * @param target
	 * @param data
	 * @throws SAXException
	 */
	public void processingInstruction(String target, String data)
							throws SAXException
	{
		// Before the root opens there is no element to attach to, so the instruction is held as an
		// XPre item.
		if (this.cur == null)
	        {// processing instruction before the root element
	            ListEntry entry = new ListEntry(new XPreProcessingInstruction(target,data));
	            if (this.elemList == null)
	            {
	                this.elemList = entry;
	            } else {
	                // Prepended, so the list holds pre-root items in reverse document order when
	                // it is attached to the root.
	                entry.setNext(this.elemList);
	                this.elemList = entry;
	            }
	        } else {
	        	if (this.value.length() > 0)
	        	{
	        	    this.cur.add(this.value.toString());
	        	    this.value.setLength(0);
	        	}
	        	this.cur.add(new XProcessingInstruction(target,data));
	        }
	}

	public void skippedEntity(String name) throws SAXException
	{
		//not used at this time.
	}

	public void notationDecl(String name, String publicId, String systemId)
							throws SAXException
	{
		//not used at this time.
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId,	String notationName)
									throws SAXException
	{
		//not used at this time.
	}

    /**
	 * Implementation of <code>DefaultHandler.endElement</code> method.
	 * <p>
	 * Receive notification of the end of an element.
	 * 
	 * @param   uri             the namespace URI
	 * @param   localName       the local name
	 * @param   qName           fully qualified name (prefix:localName)
	 * 
	 * @throws SAXException     - any SAX exception, possibly wrapping another
	 *  exception
	 */
	public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Text is flushed before the element is closed, so trailing text goes to this element and
        // not its parent.
        if (this.value.length() > 0)
        {
            // pooling strings
        	String svalue = value.toString();
            String reuseVal = (String) this.pool.get(svalue);
            if (reuseVal == null) {
                // The first occurrence becomes the shared instance; later equal values reuse it.
                this.pool.put(svalue,svalue);                
            	reuseVal = svalue;
            }
            
        	this.cur.add(reuseVal);
            this.value.setLength(0);
        }
        // After the root closes, cur is null again, so a comment or processing instruction after
        // the root is treated as pre-root and held in elemList, but never attached.
        this.cur = this.cur.getParent();
    }


    public void startPrefixMapping(String prefix, String uri)
            throws SAXException
    {
        // Declarations arrive before their startElement and are kept until that element exists.
        ListEntry entry = new ListEntry(XDOMFactory.getXNamespace(prefix,uri));
        if (this.nsList == null)
        {
            this.nsList = entry;
        } else {
            // Prepended, so the declarations go onto the element in reverse order.
            entry.setNext(this.nsList);
            this.nsList = entry;
        }
    }

    

  	/**
  	 * Implementation of <code>DefaultHandler.startElement</code> method.
  	 *<p>
  	 * The Parser will call this method to report each start of an XML
  	 * element.
  	 * 
  	 * @param  uri            the namespace URI
  	 * @param  localName      the local name
  	 * @param  qName          the fully qualified name (prefix:localName)
  	 * @param  atrs           the attributes attached to the element. If there
  	 *                          are no attributes, it shall be an empty
  	 *                          Attributes object.
  	 * 
  	 * @throws SAXException   - any SAX exception, possibly wrapping another
  	 *                            exception
  	 */
	public void startElement(String uri, String localName,
                               	String qName, Attributes atrs)
                               	throws SAXException
    {
        if (value.length() > 0)
        {
            // Text before a child element is added without pooling, unlike text flushed in
            // endElement.
            this.cur.add( value.toString());
            this.value.setLength(0);
        }

        XName name = getXName(localName, qName, uri);

        XElement n = new XElement(name);
        // The first element becomes the root.
        if (this.cur == null)
        {
            this.root = n;
        } else {
            this.cur.add(n);
        }
        this.cur = n;

        int atrsSize = atrs.getLength();

        // add all attributes of the element
        for (int i = 0 ; i < atrsSize ; i++)
        {
            String aLName = atrs.getLocalName(i);
            String aQName = atrs.getQName(i);
            String aUri   = atrs.getURI(i);
            // The Attributes object is reused by the parser, so each value is taken out before the
            // next call.
            name  = getXName(aLName, aQName, aUri);
            // pooling strings
            String svalue = atrs.getValue(i);
            String reuseVal = (String) this.pool.get(svalue);
            if (reuseVal == null) {
                this.pool.put(svalue,svalue);                
            	reuseVal = svalue;
            }
                
           XAttribute attr = new XAttribute(name, reuseVal);
           this.cur.add(attr);
        }

        if (this.nsList != null)
        {
            // Declarations are added after the attributes, so they belong to this element and not
            // to its children.
            this.cur.appendAttrList(this.nsList);
            this.nsList = null;
        }

        if (this.elemList != null)
        // attach the features collected before the root element
        {
            // Pre-root items are added after the root's attributes and before any of its content,
            // and only the first element ever sees them.
            this.cur.appendElemList(this.elemList);
            this.elemList = null;
        }
    }


    private static XName getXName(String localName, String qName, String uri)
    {

    	XName name;

    	// Equal lengths mean there is no prefix. Otherwise the prefix is the part before the
    	// colon: with qName "a:order" and localName "order", the prefix is "a" (length 7 - 5 - 1 =
    	// 1). Assumes the parser reports local names, which needs namespace awareness.
    	if (localName.length() == qName.length()) {
    		name = XDOMFactory.getXName(localName, "", uri);
    	} else {
        	String prefix = qName.substring(0, qName.length()-localName.length() - 1);
    		name = XDOMFactory.getXName(localName, prefix, uri);
    	}
    	return name;
    }

   /**
    * Implementation of <code>DefaultHandler.characters</code> method.
    *<p>
    * Receive notification of character data.
    * 
    * @param  ch            array of char
    * @param  start         start index of the characters 
    * @param  length        number of characters
    * 
    * @throws SAXException  - Any SAX exception, possibly wrapping another
    *                           exception..
    */
	public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // Only appends. Text is handed to an element only when the next element starts, a comment
        // or processing instruction arrives or the current one ends.
        this.value.append(ch, start, length);
    }

	public void endCDATA() throws SAXException
	{
		// no CDATA handling
	}

	public void endDTD() throws SAXException
	{
		//not used at this time.
	}

	public void startCDATA() throws SAXException
	{
		// no CDATA handling
	}

	public void comment(char[] ch, int start, int length) throws SAXException
	{
		if (this.cur == null)
        {// Comment before the root element
            // The comment text is copied, because the parser may reuse ch after this call returns.
            ListEntry entry = new ListEntry(new XPreComment(new String(ch,start,length)));
            if (this.elemList == null)
            {
                this.elemList = entry;
            } else {
                entry.setNext(this.elemList);
                this.elemList = entry;
            }
        } else {
        	if (this.value.length() > 0)
        	{
        	    this.cur.add(this.value.toString());
        	    this.value.setLength(0);
        	}
        	this.cur.add(new XComment(new String(ch,start,length)));
        }
	}

	public void endEntity(String name) throws SAXException
	{
		//not used at this time.
	}

	public void startEntity(String name) throws SAXException
	{
		//not used at this time.
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException
	{
		//not used at this time.
	}

}
