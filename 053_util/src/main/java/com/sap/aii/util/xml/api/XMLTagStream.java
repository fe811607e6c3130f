package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.misc.api.InvalidArgumentException;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * This class is an implementation of <code>XMLStream</code> for generating XML
 * data out of tags in a streaming method.
 */
public class XMLTagStream extends XMLMemoryStream
{
    /**
     * This field hides the base-class externalDTD, so setExternalDTD and toXMLDocString use this
     * one and not the inherited field.
     */
    private String externalDTD;


    public XMLTagStream()
    {
        // A tag stream is always a FRAGMENT, so writing never adds a declaration and never
        // enforces a single root. That check is made only by toXMLDocString.
        super(XMLStream.FRAGMENT);
    }
    
       
    public void init()
    {
        super.init();
        // super.init() clears only the hiding field in XMLStream, so this copy has to be reset
        // here.
        externalDTD = null;
    }
    
    /**
     * To define external DTD references. 
     * Don't set the qualifier `SYSTEM'! Give only the file name of
     * the DTD.
     */
    public void setExternalDTD(String ref) 
          throws XMLException
    {
        // A '"' would end the SYSTEM literal too early, so it is refused.
        if (StringUtil.contains(ref, '\"'))
            throw new XMLException(XMLException.createMsg_ILLEGAL_CHAR("\"", "DTD"));
        this.externalDTD = ref;
    }

    /**
     * Sets the string used for indentation in readable output.
     */
    public void setIndent(String indent)
    {
        this.indent = indent;
    }

    /**
     * Sets whether the output is formatted with line breaks and indentation.
     */
    public void setReadableOutput(boolean x)
    {
        this.readableOutput = x;
    }


    /**
     * Creates a String with a XML-document out of all data in this stream. 
     * The XML will contain a header like
     * <pre>    &lt;?xml version="1.0"?&gt;</pre>
     * It's only be possible to output a correct XML-document from this stream.
     * For output to applications use <code>toXMLString()</code>.
     * @see #toXMLString()
     * @see #toXML()
     */
    public String  toXMLDocString() throws XMLException
    {
        return this.toXMLDocString(null);
    }
    
    /**
     * Creates a String for serialisation out of all data in this stream. 
     * The XML will not contain a XML-header like
     * <pre>    &lt;?xml version="1.0"?&gt;</pre>
     * It's possible to output a correct XML-document like <code>toXMLDocString()</code>,
     * but also some partly constructed XML like XML-fragments or XML-elements.<p>
     * <b>Remark:</b><br>
     * The XML can be returned back by the methode <code>XMLServices.getXML()</code> 
     * to create a XMLMemory-object. If you want to return back a XML-document, you
     * should use <code>toXML(), toXMLDocString()</code>.
     * @see #toXML(String)
     * @see #toXMLDocString(String)
     * @see #toXMLDocString()
     * @throws XMLException if the XML is not well formed
     */
    public String toXMLString() throws XMLException
    {
        testWellFormed();
        // An IOException from flushing is ignored and the buffer is returned as it is.
        try { super.flush(); } catch (IOException ex){};
        return buffer.toString();
    }
    
    /**
     * Creates a String with a XML-document out of all data in this stream.
     * The XML will contain a header like
     * <pre>    &lt;?xml version="1.0" encoding="utf-8"?&gt;</pre>
     * with the encoding, given as parameter. 
     * If the parameter `encoding' is <code>null</code>,
     * the parameter `encoding="utf-8"' isn't generated.<br>
     * It's only possible to output a correct, well formed 
     * XML-document, containing <b>exactly one topmost element </b>('the root').<p>
     * For output to applications use <code>toXMLString()</code>.
     * @param encoding  A string with the encoding like "iso-8859-1" 
     *                  or "UTF-8"
     * @see #toXMLString()
     * @see #toXML(String)
     */
    public String  toXMLDocString(String encoding) throws XMLException
    {
        testWellFormed();
        // toXMLDocString demands exactly one closed root, even though the stream itself accepts
        // several.
        if (closeCount != 1)
            throw new XMLException(XMLException.createMsg_ROOT());
        StringBuffer s = new StringBuffer("<?xml version=\"1.0\"");
        if (encoding != null)
            s.append(" encoding=\""+encoding+"\"");
        s.append("?>\n");
        if (externalDTD != null)
        {
            // The DOCTYPE uses the first opened element's name, which is the root when the count
            // check above passes.
            s.append("<!DOCTYPE "+this.rootElement+
                            " SYSTEM \""+externalDTD+"\""+
                      ">\n");
        }
        s.append(this.buffer.toString());
        return s.toString();
    }

    /**
     * Returns the data from this stream as an XMLMemory. 
     * The XML will contain a header like
     * <pre>    &lt;?xml version="1.0" encoding="utf-8"?&gt;</pre>
     * with the encoding, given as parameter. 
     * If the parameter `encoding' is <code>null</code>,
     * the parameter `encoding="utf-8"' isn't generated.<br>
     * It's only possible to output a correct, well formed 
     * XML-document, containing <b>exactly one topmost element </b>('the root').<p>
     * For output to applications use <code>toXMLString()</code>.
     * @param encoding  A string with the encoding like "iso-8859-1" 
     *                  or "UTF-8"
     * @see #toXMLString()
     * @see #toXMLDocString(String)
     */
    public XMLMemory toXML(String encoding) 
                  throws XMLException, UnsupportedEncodingException
    {
        // The given encoding is stored as the stream's encoding as a side effect, and a null value
        // makes getBytes use UTF-8, the XML default when no encoding is declared.
        this.encoding = encoding;
        // The declaration names the same charset used to turn the string into bytes, so a parser
        // reads them back alike.
        byte[] buffer = this.toXMLDocString(encoding).getBytes(encoding != null ? encoding : "UTF-8");

            try
            {
                return (XMLMemory)
                    XMLServices.getXML(BlobServices.getBlobFromArray(buffer, "xml"));
            }
            catch (InvalidArgumentException e)
            {
                // invalid data yields null
            }
        // Reaching this line means the generated bytes were rejected as XML.
        return null;
    }

    /**
     * Returns the data from this stream as an XMLMemory. 
     * The XML will contain a header like
     * <pre>    &lt;?xml version="1.0" encoding="utf-8"?&gt;</pre>
     * with the encoding, 'utf-8'.<br>
     * It's only possible to output a correct, well formed 
     * XML-document, containing <b>exactly one topmost element </b>('the root').<p>
     * For output to applications use <code>toXMLString()</code>.
     * @see #toXMLString()
     * @see #toXMLDocString(String)
     */
    public XMLMemory toXML() throws XMLException
    {
       try
       {
            return this.toXML("UTF-8");
       }
       catch (UnsupportedEncodingException ex)
       {
            throw new UnexpectedException(ex);
       }
    }

    
    /**
     * Returns true if the XML-tree contains a root-element.
     * <p>
     * Be careful: This method doesn't ensure, if the XmlTagStream 
     * contains a well-formed root-element or not!
     * It only examines the number of closed top-level tags. 
     */
    public boolean hasRootElement()
    {
        // More than one closed top-level element also gives false.
        return (closeCount == 1);
    }
    
    /**
     * for testing of the kind to define an XMLMemory.
     */
    public static void main(String[] args) throws Exception
    {
        // for tests of performance only
        long startTime, endTime;
        startTime = System.currentTimeMillis();
        for (int i=0; i<50; i++)
        {
            XMLTagStream xml = new XMLTagStream();
            xml.openTag("root");
            xml.setReadableOutput(true);
            xml.setExternalDTD("/path/external.dtd");
            xml.openTag("inner");
            xml.addAttr("nr", "9000");    
            xml.addAttr("id", "TEST");    
            xml.addText("Dies ist ein <Testtext> ");
            xml.openTag("tag2");
            xml.addText("\"Test\" & Text");
            xml.openTag("TX");
            xml.addAttr("x", "JHLK&\"\"");
            xml.closeTag();	
            xml.closeTag("tag2");
            xml.addText("noch ein Testtext mit Umlauten&Sonderzeichen: \u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd &amp; & <>>");
            xml.closeTag("inner");
            xml.openTag("eins");
            xml.addNamespace("a", "x");
            xml.openTag("zwei");
            // Test default namespace
            xml.setDefaultNamespace("qwertz");
            xml.addNamespace("b", "y");
            xml.addNamespace("leer", "");
            xml.addTextTag("", "tdszft", "fguzk");
            xml.openTag("drei");
            xml.setDefaultNamespace("w");
            xml.addNamespace("b", "x");
            xml.addNamespace("c", "z");
            xml.addNamespace("d", "z");
            // Test -- Attribute --
            xml.addAttr("x", "testattr", "wert");
            xml.addTextTag("d:test1", "blabla");
            // Test -- Element --
            xml.addTextTag("HGJ", "test1", "blabla2");
            xml.addTextTag("z", "test1", "blabla3");
            xml.closeTag();
            xml.closeTag();
            xml.closeTag("eins");

            // Test Namespace & openTag(uri,tagName)
            String XLINK_URI = "http://www.w3.org/1999/xlink";
            xml.openTag("namespacetest");
            xml.setDefaultNamespace("urn:sap-com:ifr");
            xml.addNamespace("xlink", XLINK_URI);
            xml.addNamespace("hugo", "urn:hugo-org");
            xml.openTag("hugo:test1");
            xml.closeTag();
            xml.openTag("urn:hugo-org", "test2");
            xml.closeTag();
            xml.openTag("test3");
            xml.addAttr(XLINK_URI, "href", "http://irgendwo.xml");
            xml.addAttr("murks", "attr", "wert");
            xml.addText("...");
            xml.closeTag();
            // Test new namespace
            xml.openTag("test4");
            xml.addNamespace("urn:test");
            xml.addTextTag("urn:test", "name", "Meyer");

            xml.closeAllTags();
            System.out.println("\n>>>XML = "+xml.toXMLDocString("UTF-8"));
            // The stream is cleared here so the same object can be reused for the next document.
            xml.clear();
            System.out.println("\n>>>cleared XML = "+xml.toString());

            // das gleiche noch einmal mit einem XMLFragment ...
            xml.openTag("eins");
            xml.addNamespace("a", "x");
            xml.openTag("Hallo").addAttr("nr", "5").addText("Test").closeTag();
            xml.closeAllTags();
            System.out.println("\n>>> new XML = "+xml.toXMLDocString("UTF-8"));
        }
        endTime = System.currentTimeMillis();
        System.out.println("Time = "+ (endTime-startTime) +" ms");
    }
}
