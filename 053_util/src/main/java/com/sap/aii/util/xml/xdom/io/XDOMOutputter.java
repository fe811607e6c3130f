/*
 * Turns an XDOM tree into XML text. Every public write variant first builds a String with the
 * recursive element writer, then returns it, passes it to a Writer, or encodes it onto an
 * OutputStream using the configured encoding. The element writer walks mixed content depth-first,
 * carrying an indent level and a stack of namespace maps so that a prefix binding already declared
 * by an ancestor is not declared again. The brkLines, indent and mixedContent settings decide the
 * whitespace, and brkLines is switched off for the duration of an element that has no child
 * elements. Writing comments or processing instructions throws UnsupportedOperationException.
 */
package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XCDATA;
import com.sap.aii.util.xml.xdom.XComment;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.XProcessingInstruction;
import com.sap.aii.util.xml.xdom.XText;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

/**
 * The class responsible for "printing" a XTree into an OutputStream.
 */
public class XDOMOutputter {
   
  private static final String DEFAULT_ENCODING = "UTF-8";
  private static final String DEFAULT_INDENT = "    ";
  
  private String indent = DEFAULT_INDENT;
  private String encoding = DEFAULT_ENCODING;
  private boolean doIndent = false;
  private boolean brkLines = false;
  private boolean mixedContent = true ;
  
  /**
   * Uses the four-space default indent and no line breaks, by way of the two-argument constructor.
   */
  public XDOMOutputter()
  {
     this(DEFAULT_INDENT);
  }

  public XDOMOutputter(String indent)
  {
  	this(indent, false);
  }
  
  public XDOMOutputter(String indent, boolean breakLines) 
  {
	 init(indent, breakLines);
  }
  
  /**
   * Indent and line breaking are set first; an encoding that IOUtil reports as unsupported then
   * fails with UnsupportedEncodingException.
   */
  public XDOMOutputter(String indent, boolean breakLines, String encoding) throws UnsupportedEncodingException 
  {
	 init(indent, breakLines);	 
	 setEncoding(encoding);  
  }
  
  private void init(String indent, boolean breakLines)
  {
	 setIndent(true);
	 setIndent(indent);
	 setBreakLines(breakLines);  
  }
  
  public void setIndent(boolean indent) {
     doIndent = indent;
  }
  
  public void setIndent(String indent) {
     this.indent = indent;
  }
  
  /**
   * A rejected encoding leaves the previous value in place, so the XML declaration and getWriter
   * go on using it.
   */
  public void setEncoding(String encoding) throws UnsupportedEncodingException {
   if (!IOUtil.isEncodingSupported(encoding)) {
      throw new UnsupportedEncodingException(encoding);
   } else {
      this.encoding = encoding;
   }
  }

  public void setBreakLines(boolean brk) {
   this.brkLines = brk;
  }
  
  /**
   * The characters are written unchanged, and the declaration names this.encoding whatever charset
   * the Writer itself uses.
   */
  public void write(XDocument doc, Writer out) throws IOException { 
	 out.write ( write(doc) );
  }
  
  /**
   * The encoding either passed the check in setEncoding or is the UTF-8 default, so this checked
   * exception is rethrown as an UnexpectedException instead of being declared.
   */
  private OutputStreamWriter getWriter(OutputStream out)
  {
	 try {		
		return new OutputStreamWriter(out, this.encoding);
	 }
	 catch (UnsupportedEncodingException ex) { throw new UnexpectedException(ex); }	  
  }
  
  public void write(XDocument doc, OutputStream out) throws IOException { 
	 // 	Create the textual Document Representation:
	 String s = write(doc);
	 // Finally write the String to Stream:
	 OutputStreamWriter writer = this.getWriter(out);
	 writer.write(s);		
	 // Flushes without closing, so the stream stays with the caller.
	 writer.flush();	 	 
  }
  
  /**
   * Returns the formatted XML representation of the XDocument as a String
   */
  public String write(XDocument doc) 
  { 
	 String res = "";
	 // Every document string begins with a declaration naming this.encoding, for example <?xml
	 // version="1.0" encoding="UTF-8"?> with the default, followed by the root element.
	 res = "<?xml version=\"1.0\" encoding=\"" + this.encoding + "\"?>\n";
	 res += write( doc.getRoot() );
	 return res;	  
  }
  
  public void write(XElement elem, Writer out) throws IOException { 
	  out.write(write(elem));	  
  }
  
  public void write(XElement elem, OutputStream out) throws IOException { 
	  // 	Create the textual Document Representation:
	  String s = write(elem);
	  // Finally write the String to Stream:
	  OutputStreamWriter writer = this.getWriter(out);
	  writer.write(s);		
	  writer.flush();		  
  }
  
  /**
   * Starts a new line and then adds the indent string once per level; with the default indent,
   * level 2 gives a newline followed by eight spaces.
   */
  private void addNewline (StringBuffer buffer, int indentLevel) {
		
	buffer.append("\n");
	for (int i=0; i<indentLevel; i++) {
		buffer.append(indent);
	}
  }
  
  public String write(XElement elem)
  { 
	 // Starts at level 0 with an empty namespace stack, so every additional namespace of this
	 // element is declared on it.
	 return write(elem, 0, new Stack());	  
  }
  
  // The innermost declaration of the prefix decides whether it is bound to the same URI
  private boolean existsNamespace(Stack nsStack, XNamespace ns) {

	String prefix = ns.getPrefix();
	String uri = ns.getURI();	
	
	// Walks from the innermost map outwards, and the first map that holds the prefix decides. If
	// an outer element bound p to A and an inner one rebound p to B, asking about p=A returns
	// false, so p is declared again.
	ListIterator i = nsStack.listIterator(nsStack.size());
	while (i.hasPrevious()) {
		
		Map map = (Map) i.previous();
		if (map.containsKey(prefix)) {
			
			if (map.get(prefix).equals(uri)) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	// A prefix that no ancestor declared counts as absent.
	return false;
  }

  private String write(XElement elem, int indentLevel, Stack nsStack)
  { 
	 StringBuffer res = new StringBuffer();
	 	
	 // When line breaking is on, each element opens on its own line at its depth.
	 if (this.brkLines) { 
		addNewline(res, indentLevel);
	 }
	 // XTree Start:
	 res.append ("<").append( elem.getQualifiedName() );

	 // Attribute Handling:
	 List attrs = elem.getAttributes();
	 Iterator it = attrs.iterator();
	 while (it.hasNext()) {
		 XAttribute attr = (XAttribute) it.next();
		 // Attribute values are escaped, and attributes are written before the namespace
		 // declarations in the start tag.
		 res.append(" ").append( attr.getQualifiedName() ).append("=\"")
			.append( StringUtil.escapeXMLChars(attr.getValue()) ).append("\"");
	 }
	 
	 List ns = elem.getAdditionalNamespaces();
	 boolean hasNamespaces = false;
	 if (ns.size() > 0) {
		 
		 Map nsMap = new HashMap();
		 
		 it = ns.iterator();
		 while (it.hasNext()) {
			 XNamespace nmsp = (XNamespace) it.next();

			 // Skips any binding that an enclosing element already declared with the same URI.
			 if (!existsNamespace(nsStack, nmsp)) {

				 String prefix = nmsp.getPrefix();
				 String uri = nmsp.getURI();
				 
				 if ("xml".equals(prefix)) { 
					 // The xml prefix is bound by default and is never declared
					 continue;
				 }
				 
				 res.append(" xmlns");
				 // An empty prefix is written as a default namespace declaration, xmlns="uri".
				 if (!"".equals(prefix)) {
					 res.append(":").append(prefix);
				 }
				 res.append("=\"").append( StringUtil.escapeXMLChars(uri) ).append("\"");
				 
				 nsMap.put(prefix, uri);
			 }
		 }
		 // One map is pushed whenever the element has additional namespaces, even when all of them
		 // were skipped, so the pop at the end stays balanced.
		 nsStack.push(nsMap);
		 hasNamespaces = true;
	 }
	 
	 // Deal with the Mixed Content, as it's requested:
	 List content = elem.getMixedContent();
	 if (content.size()>0)
	 {
		res.append(">"); 
		boolean hasSubElements = (elem.getSubElements().length > 0);
		// An element with no child elements keeps its content on one line: brkLines is cleared
		// while it is written and restored after its end tag.
		boolean origBrkLines = this.brkLines;
		if (!hasSubElements) {
			this.brkLines = false;
		}
		// Iterate through all Mixed Content elements
		 it = content.iterator();
		 while (it.hasNext())
		 {
			Object node = it.next();
			if ( node instanceof XElement )
			{
				res.append( write((XElement)node, indentLevel + 1, nsStack) );
			} 
			else if (node instanceof XText)
			{
				if (brkLines && hasSubElements && mixedContent) {
					addNewline(res, indentLevel + 1);
				}					
				
				// The condition reduces to hasSubElements && !mixedContent. With mixed content
				// off, text that sits beside child elements is left out, while text-only elements
				// keep their text.
				if ( hasSubElements && (!hasSubElements || !mixedContent) ) {
					continue;
				}

				res.append( write ((XText)node) );					
			} 
			else if ( node instanceof XComment )
			{
				// Comment and processing instruction nodes go to writers that throw
				// UnsupportedOperationException, so an element that holds them cannot be written.
				res.append( write((XComment)node) );
			}
			else if ( node instanceof XCDATA ) 
			{
				res.append( write((XCDATA)node) );
			}
			else if ( node instanceof XProcessingInstruction ) 
			{
				res.append( write((XProcessingInstruction)node) );
			}
		 }

		if (this.brkLines)
		{ 
			addNewline(res, indentLevel);
		} 		 
		res.append("</").append(elem.getQualifiedName()).append(">");
		
		this.brkLines = origBrkLines;
	 }
	 else
	 {
		 // An element with no content becomes a self-closing tag with a space, for example <a />.
		 res.append(" />");
	 }
	 
	 if (hasNamespaces) {
		 // Removes this element's map so that its siblings do not see its declarations.
		 nsStack.pop();
	 }
	 
	 return res.toString();	 
  }
  
  public void write(XText txt, Writer out) throws IOException { 
	  out.write(write(txt));		  
  }
  
  public void write(XText txt, OutputStream out) throws IOException { 
	  // 	Create the textual Document Representation:
	  String s = write(txt);
	  // Finally write the String to Stream:
	  OutputStreamWriter writer = this.getWriter(out);
	  writer.write(s);		
	  writer.flush();		  
  }

  public String write(XText txt)
  { 
	  // Text is escaped, whereas CDATA is written verbatim between its markers.
	  return StringUtil.escapeXMLChars( txt.getText() );
  }
  
  public void write(XComment comment, Writer out) { 	  
	  throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public void write(XComment comment, OutputStream out)
  { 
  	throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public String write(XComment comment)
  {
  	throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public void write(XCDATA cdata, Writer out) { 	  
	  throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public void write(XCDATA cdata, OutputStream out)
  { 
	  try
	  {
		  out.write(write(cdata).getBytes("UTF-8"));
	  }
	  catch (IOException ex) {}
  }
  
  public String write(XCDATA cdata)
  {
	  return "<![CDATA[" + cdata.getText() + "]]>";
  }

  public void write(XProcessingInstruction pi, Writer out) { 	  
	  throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public void write(XProcessingInstruction pi, OutputStream out)
  { 
  	throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  public String write(XProcessingInstruction pi)
  {
  	throw new UnsupportedOperationException("Unsupported in this release");
  }
  
  /**
   * With mixed content off, the text nodes of elements that also have child elements are not
   * written and get no line break.
   */
  public void setMixedContent(boolean mixedContent)
  {
	  this.mixedContent = mixedContent;
  }
  
  public boolean isMixedContent()
  {
	  return this.mixedContent;
  }
}
