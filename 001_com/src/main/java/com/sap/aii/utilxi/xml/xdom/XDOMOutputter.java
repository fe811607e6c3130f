package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * Writes XDOM to some output, which was
 * passed in the write() method.
 * 
 */
public class XDOMOutputter {

    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String INDENT = "   ";

    /**
     * Overwritten with INDENT by the constructor; change it with setIndent.
     */
    private String curIndent = "";
    
    /**
     * With true, an empty leaf in pretty print is written as "<a/>"; with false it becomes
     * "<a></a>". Compact output always writes "<a/>" for empty content.
     */
    protected boolean closeImmediatelly = true;

    /**
     * Used both for the OutputStreamWriter charset and for the XML declaration text, so the two
     * always agree.
     */
    private String enc;

    /**
     * Flag allows/denies automatic translating escaped content to
     * CDATA chunks (in the purpose to decrease size).
     */
    private boolean allowAutoCDATA = true;
    
    /**
     * If length of escaped content > this value, it is
     * converted to CDATA section.
     */
    protected static int AUTO_CDATA_THRESHOLD = 150;
        
    /**
     * Constructor.
     */
    public XDOMOutputter() {
        // Defaults to closing empty leaves as "<a/>".
        this(true);
    }

    /**
     * Constructor.
     */
    public XDOMOutputter(boolean closeTagsImeediatelly) {
        super();
        this.closeImmediatelly = closeTagsImeediatelly;
        this.enc = DEFAULT_ENCODING;
        this.curIndent = INDENT;
    }

    /**
     * Gets encoding, which is currently used to write elements to a stream
     * (for raw write() methods).
     * 
     * @return string, representing encoding, which is currently used for encoding
     *   elements to a stream.
     */
    public String getEncoding() {
        return enc;
    }

    /** 
     * Sets encoding, which is currently used to write elements to a stream
     * (for raw write() methods).
     * 
     * @param _enc   new encoding to use to write elements to a stream
     */
    public void setEncoding(String _enc) {
        // No check is made here; a charset name the JVM does not know fails later, in the
        // OutputStream write methods.
        this.enc = _enc;
    }
    
    /**
     * Check, whether outputter is enabled to translate escaped content to
     * CDATA chunks (in the purpose to decrease size).  
     * 
     * @return whether escaped content translating is allowed
     */
    public boolean allowsAutoCDATA() {
    	return allowAutoCDATA;
    }
    
    /** 
     * Sets flag, which allows/denies automatic transformation 
     * of escaped content to CDATA chunk (to diminish size).
     * By default this is allowed.
     * 
     * @param _allowCDATA    flag, which allows/denies auto CDATA
     */    
    public void setAllowAutoCDATA(boolean _allowCDATA) {
    	this.allowAutoCDATA = _allowCDATA;
    }
    
    
    
    /** 
     * Writes document starting from the passed root in compact form. 
     * Also forwards XML Declaration with encoding provided by method 
     * {@link XDOMOutputter#getEncoding() } 
     * 
     * @param root      root element
     * @param out       Writer object
     */
    public void write(XElement root, Writer out) throws IOException {
        // Compact output with an XML declaration.
        write(root, out, false, true);
    }
    
    /**
     * Writes document with children to the {@link OutputStream} output.
     * Method also forwards XML Declaration with given encoding 
     * from {@link XDOMOutputter#getEncoding()}
     * 
     * @param root  root element
     * @param ous   output stream to forward serialized elment to 
     */
    public void write(XElement root, OutputStream ous) throws IOException {
    	// Compact output with an XML declaration, encoded with getEncoding().
    	write(root, ous, false);
    }
    
    /** 
     * Writes document starting from the passed root.
     * If prettyPrint is set, outputs pretty printed document (e.g newlines
     * and indentation to make the generated element human viewable).
     * Also forwards XML Declaration with encoding given by
     * {@link XDOMOutputter#getEncoding()}
     * 
     * @param root        root element
     * @param out         Writer object
     * @param prettyPrint boolean flag
     */
    public void write(XElement root, Writer out, 
                    boolean prettyPrint) throws IOException {
        // Always writes the XML declaration.
        write(root, out, prettyPrint, true);
    }
    
    /**
     * Writes document with children to the {@link OutputStream} output 
     * stream in pretty and compact formats depending on passed
     * parameter.
     *  
     * @param root 				root element to write
     * @param ous 				output stream to write
     * @param prettyPrint 		whether 'beauty' output is desirable 
     * 							(with newlines and indents)
     */
    public void write(XElement root, OutputStream ous, 
				boolean prettyPrint) throws IOException {
		write(root, ous, prettyPrint, true);
	}

    /**
     * Generic write method
     * Writes document with children to the {@link OutputStream} output 
     * stream in pretty and compact formats depending on passed
     * parameter.
     * 
     * Also forwards XML Declaration with encoding given by
     * {@link XDOMOutputter#getEncoding()}
     * 
     * @param root 				root element to write
     * @param ous 				output stream to write
     * @param xmlDecl			whether to write XML Declaration
     * @param prettyPrint 		whether 'beauty' output is desirable 
     * 							(with newlines and indents)
     */
    public void write(XElement root, OutputStream ous, 
			boolean prettyPrint, boolean xmlDecl) throws IOException {
    	// Checked before creating the writer, so a null root fails before anything is written to
    	// the stream.
    	if (root == null) {
    		throw new NullPointerException("element is null");
    	}
        
    	// The writer is flushed but never closed, so the caller keeps ownership of the stream.
    	OutputStreamWriter out = new OutputStreamWriter(ous, this.enc);
    	write(root, out, prettyPrint, xmlDecl);
	}
 
    /** 
     * Writes document starting from the passed root.
     * If prettyPrint is set, outputs pretty printed document (e.g newlines
     * and indentation to make the generated element human viewable).
     * <p>
     * The XML Declaration includes the encoding given by
     * {@link XDOMOutputter#getEncoding()}.
     * 
     * @param root        root element
     * @param out         Writer object
     * @param prettyPrint boolean flag
     * @param xmlDecl	  whether to write XML Declaration
     */
    public void write(XElement root, Writer out, 
                    boolean prettyPrint, boolean xmlDecl) throws IOException {
        // Runs before any output and may add namespace declarations to elements across the whole
        // tree, including ancestors of root; it throws IllegalStateException for an attribute in a
        // prefixless namespace.
        root.declareNamespaces();

        if(xmlDecl) {
            // The declaration holds enc verbatim even for the Writer overloads, where this class
            // does not control the real character encoding.
            out.write("<?xml version=\"1.0\" encoding=\"" + enc + "\"?>");
        }        

        if (prettyPrint) {
            // Top-level items whose class name contains ".XPre", such as those collected before
            // the root element, are written ahead of the root tag.
            writeProcessingInstructions(root, out, prettyPrint);
            writef(root, out, 0);
        } else {
            writeProcessingInstructions(root, out, prettyPrint);
            // In compact mode writeInt skips the ".XPre" items, which were already written ahead
            // of the root tag.
            writeInt(root, out);
        }
        // Flushed, not closed, so a wrapping OutputStreamWriter pushes its bytes out while the
        // caller's stream stays open.
        out.flush();
    }
    
    /** 
     * Writes mixed child-content of curent element
     * 
     * @param next        element to write
     * @param out         Writer object
     */
    protected void writeElement(Object next, Writer out) throws IOException 
    {
        // Hook for subclasses to change how child elements are written in compact mode. The cast
        // fails for anything that is not an XElement.
        writeInt((XElement)next, out);
    }
    
    /**
     * Internal compact write method. 
     * <p>
     * Does not forward XML document declaration.
     * 
     * @param elem      element to write
     * @param out       output stream
     */
    protected void writeInt(XElement elem, Writer out) throws IOException {
        // Compact form keeps text exactly as stored; no trimming and no line breaks are added.
        writeNameAndAttrs(elem, out);
        
        Iterator iter = elem.getMixedContent();
        if (iter.hasNext()) {
            out.write('>');
            while (iter.hasNext()) {
                Object next = iter.next();
                if (next instanceof String) {
                    String s = (String)next; 
                    // Text strictly longer than AUTO_CDATA_THRESHOLD, 151 characters or more at
                    // the default 150, goes out as CDATA instead of being escaped.
                    if (s.length() > AUTO_CDATA_THRESHOLD && 
                    		this.allowAutoCDATA) {
                    	new XCData(s).write(out);
                    } else {	                                        
                    	// this appeared to be an escaped content,
                    	// so we must write it to the output cleaned.
                    	StringUtil.writeEscapedXMLChars(out, (String)next);
                    }
                } else if (next instanceof XElement) {
                    // this is recursion call
                    writeElement(next, out);
                } 
                else if (next instanceof XMLFeature) {
                	// ".XPre" features were already written before the root by
                	// writeProcessingInstructions, so they are skipped here.
                	if (next.getClass().getName().indexOf(".XPre") < 0) {
                		XMLFeature feat = (XMLFeature) next;
                		feat.write(out);
                	}
                }
            }

            out.write("</");
            out.write(elem.getQName());
            out.write('>');
        } else {
            // Empty content is always written as "/>"; closeImmediatelly has no effect in compact
            // mode.
            out.write("/>");
        }
    }

    /** 
     * Writes: '<', name of the element, all attributes and
     * the namespace declarations of the element. 
     * This method does not forward closing '>' symbol and
     * does not care for child content. 
     * @param elem      element that is serialized to the output stream
     * @param out		output stream writer
     */
    protected void writeNameAndAttrs(XElement elem, Writer out) 
           throws IOException {
        // Writes no closing '>'; the caller decides between ">" and "/>".
        out.write('<');
        out.write(elem.getQName());
        
        // 1. write attributes
        Iterator iter = elem.getAttributes();
        while (iter.hasNext()) {
            XAttribute attr = (XAttribute)iter.next();
            out.write(' ');
            out.write(attr.getQName());
            out.write("=\"");
            // overriding danger symbols from the elements names
            StringUtil.writeEscapedXMLChars(out, attr.getValue());
            out.write('\"');
        }
        
        //2.write binding namespace declarations
        iter = elem.getDeclaredNamespaces();
        while (iter.hasNext()) {
            XNamespace ns = (XNamespace)iter.next();
            // The xml prefix is bound by definition and must not be declared again in the output.
            if (ns.equals(XDOMFactory.XML_NAMESPACE)) {
                continue;
            }
            out.write(" xmlns");
            String prefix = ns.getPrefix();
            // An empty prefix is written as a default namespace declaration, xmlns="uri".
            if (prefix.length() > 0) {
                out.write(':');
                out.write(ns.getPrefix());
            }
            out.write("=\"");
            // overriding danger symbols
            StringUtil.writeEscapedXMLChars(out, ns.getUri());
            out.write('\"');
        }
    }

    /**
     * Writes processing instructions out.
     *  
     * @param root			root element to write (processing instructions)
     * @param ous           output stream for write
     * @param prettyPrint   whether to write in 'beautified form'
     */
    protected void writeProcessingInstructions(XElement root, 
                        Writer ous, boolean prettyPrint) 
    throws IOException 
    {
        // Looks only at the root's own content, not at nested elements.
        Iterator iter = root.getMixedContent();
        while(iter.hasNext())
        {
            Object o = iter.next();
            if(o instanceof XMLFeature)
            {
                // Matched by class name: any XMLFeature whose class name contains ".XPre" after
                // the first character, for example XPreComment and XPreProcessingInstruction.
                if( o.getClass().getName().indexOf(".XPre") > 0)
                {
                    ((XMLFeature)o).write(ous);
                    if(prettyPrint) 
                    {
					    ous.write('\n');
                    }
                }
            }
        }
    }

    
    /**
     * Nice XML serializer.
     * <p>
     * Does not forward XML document declaration.
     * 
     * @param elem   element that is serialized to the output
     * @param out    output stream object
     */
    protected void writef(XElement elem, Writer out, int level) 
        throws IOException 
    {
        // Every element starts on a new line, so pretty output begins with a newline, even after
        // the XML declaration.
        out.write('\n');
        for (int i = 0; i < level; i++) {
            out.write(curIndent);
        }
        writeNameAndAttrs(elem, out);

        // Leaf means the content holds only strings, so the text is written inline on the same
        // line as the tags.
        if (elem.isLeaf()) {
            String text = elem.getText();
            // Whitespace-only leaf text is not empty, so it is written back unchanged.
            if (text.length() == 0 && this.closeImmediatelly) {
                out.write("/>");
            } else {
                out.write('>');
                // The same CDATA rule as compact mode: more than 150 characters by default.
                if (text.length() > AUTO_CDATA_THRESHOLD && 
                		this.allowAutoCDATA) {                                                												
                	// raw data element, will translate it to CDATA chunk
                	new XCData(text).write(out);
                } else {
                    StringUtil.writeEscapedXMLChars(out, text);
                }
                out.write("</");
                out.write(elem.getQName());
                out.write(">");
            }
        } else { // it has mixed content and escaped content
            Iterator iter = elem.getMixedContent();
            if (iter.hasNext()) {
                out.write(">");
                while (iter.hasNext()) {
                    Object next = iter.next();
                    if (next instanceof XElement) {
                        writef((XElement)next, out, level+1);
                    } 
                    else if(next instanceof XMLFeature)
                    {
                        // ".XPre" features were already written before the root by
                        // writeProcessingInstructions, so they are skipped here.
                        String clName = next.getClass().getName();
                        // we will not write processing instructions here.
                        if(clName.indexOf(".XPre") < 0)
                        {
                            out.write('\n');
                            for (int i = 0; i < level+1; i++) {
	                            out.write(curIndent);
	                        }
                            ((XMLFeature)next).write(out);
                        }
                    } 
                    else {
                        // Text mixed with child elements is trimmed, and whitespace-only pieces
                        // are dropped, so pretty print changes mixed content. No CDATA conversion
                        // happens here.
                        String s = next.toString().trim();
                        if (s.length() != 0) {
                            out.write('\n');
	                        for (int i = 0; i < level+1; i++) {
	                            out.write(curIndent);
	                        }                            
                            StringUtil.writeEscapedXMLChars(out, s);
                        }
                    }
                }
                out.write('\n');
                for (int i = 0; i < level; i++) {
                    out.write(curIndent);
                }
                out.write("</");
                out.write(elem.getQName());
                out.write(">");
            } else {
                // Reached only for an empty non-leaf, which cannot happen because empty content
                // counts as a leaf.
                out.write("/>");
            }
        }
    }
    
    /**
     * Sets pretty write indent symbols.
     * @param indent - sequence, with which one level of the document
     *  tree is indented in pretty printed output.
     */
    public void setIndent(String indent) {
        // Used once per nesting level; for example "\t" at level 2 gives "\t\t".
        this.curIndent = indent;
    }

}
