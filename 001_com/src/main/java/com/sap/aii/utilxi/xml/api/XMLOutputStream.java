/*
 * Writes an XML document incrementally to a character writer, one call per tag, attribute, text
 * run, comment or processing instruction. The open elements form a chain through parent links,
 * with `current` as the innermost one. A start tag is written as "<name" and left open so that
 * attributes and xmlns declarations can be appended. The first later content, child tag or close
 * writes the closing '>'. Each element has its own namespace mapping chained to its parent's, and
 * one shared listener turns newly created bindings into xmlns attributes of the tag being written.
 * The mode decides whether a declaration is written, whether top-level comments are allowed and
 * whether several roots are allowed.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XMLFeature;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLOutputStream extends XMLStream {
	/**
	 * Put into the XML declaration when not null.
	 */
	String encoding;
	private Writer out;
	/**
	 * Innermost open element, or null when no element is open; closing a tag moves it to the
	 * parent.
	 */
	private StreamElement current;
	/**
	 * 0 writes an XML declaration first, 1 rejects top-level comments and PIs, 2 allows several
	 * roots and text outside any element.
	 */
	int mode;
	private boolean documentStarted;
	/**
	 * Raised each time a top-level element closes; close requires exactly one unless mode is 2.
	 */
	int closeCount;
	/**
	 * Qualified name of the first tag opened; set once and never reset after that except by init.
	 */
	String rootElement;
	/**
	 * When true, newlines and indentation are written before most nodes.
	 */
	boolean readableOutput = false;
	final String indent = "   ";

	/**
	 * Shared by every element's namespace mapping, so bindings created anywhere are written into
	 * the start tag currently being built.
	 */
	private final StreamNamespaceListener nsl;

	private static final Logger log = Logger.getLogger(XMLOutputStream.class);

	/**
	 * OutputStreamWriter throws UnsupportedEncodingException for an unknown charset name, which
	 * the public constructor passes on.
	 */
	private void initStream(OutputStream outStream, String encoding) throws UnsupportedEncodingException {
		this.encoding = encoding;
		out = new OutputStreamWriter(outStream, encoding);
	}
	
	
	void initStream(Writer out,String encoding ){

		this.encoding = encoding;
		this.out = out;
	}

	/**
	 * Resets document state; the constructors call it after the writer is set.
	 */
	void init() {
		current = null;
		documentStarted = false;
		closeCount = 0;
		rootElement = null;
	}

	/**
	 * Creates a new xml-stream with the given well formedness test mode.
	 */
	XMLOutputStream(int mode) {
		this.mode = mode;
		nsl = new StreamNamespaceListener();
	}

	/**
	 * Creates a new xml-stream in mode 0 writing UTF-8.
	 * 
	 * @param outStream StreamOutputStream to be used
	 */
	public XMLOutputStream(OutputStream outStream) {
		this(0);
		try {
			initStream(outStream, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Every Java platform supports UTF-8, so this case is treated as unexpected.
			throw new UnexpectedException(ex);
		}
		init();
	}

	/**
	 * Creates a new xml-stream with the given mode and encoding.
	 * 
	 * @param outStream StreamOutputStream to be used
	 */
	public XMLOutputStream(OutputStream outStream, int mode, String encoding) throws UnsupportedEncodingException {
		this(mode);
		initStream(outStream, encoding);
		init();
	}

	public void flush() throws XMLException {
		try {
			out.flush();
		} catch (IOException e) {
			throw new XMLException.IOError(e);
		}
	}

	void setReadableOutput2(boolean x) {
		readableOutput = x;
	}

	/**
	 * With no open element, only the empty prefix bound to the empty namespace counts as a true
	 * assignment.
	 */
	boolean isAssignmentTrue(String prefix, String nsp) {
		if (current == null) return "".equals(prefix) && "".equals(nsp);
		return current.getNamespaceMapping().isAssignmentTrue(prefix, nsp);
	}

	/**
	 * Needs an open element, since nsm goes through current(). The mapping is changeable only for
	 * this call and is locked again in finally. Outside openTag immediate writing is on, so a
	 * binding the mapping reports to the listener is written at once as an xmlns attribute.
	 */
	public String addNamespace(String prefix, String uri) throws XMLException {
		NamespaceMapping nsm = nsm(true);
		try {
			nsm.setGenNamespace(prefix, uri);
		} catch (InvalidCallException e) {
		    	log.error("IBF.lib_cor.001519", "Error in XMLOutputStream during adding Namespace:",e);
			throw new XMLException(e);
		} finally {
			nsm(false);
		}
		return prefix;
	}
	public String addNamespace(String uri) throws XMLException {
		try{
			// The second argument lets the mapping create a prefix; a null result means no prefix
			// could be produced, reported together with the current default namespace.
			String ret = nsm(true).getPrefix(uri, true);
                if(ret==null){
                    log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001520", "Exception during addring namespace:  {0} EMPTY_NSP_IMP {1}  :",(Throwable) null,"com.sap.aii.utilxi.xml.api.rb_exception.", nsm(false).getNamespace(""));
                    throw new XMLException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.EMPTY_NSP_IMP", nsm(false).getNamespace("")));
                }
			return ret;
		} finally {
			nsm(false);
		}

	}

	public SAXElement getElement() {
		return current;
	}

	/**
	 * Gives "" instead of null, both with no open element and with no default namespace.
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
	private StreamElement current() throws XMLException {
		if (current == null) {
			log.error("IBF.lib_cor.001521", "No open tag:",(Throwable) null);
			throw new XMLException.NoOpenTag();
		}
		return current;
	}
	/**
	 * For encoding "UTF-8" this writes <?xml version="1.0" encoding="UTF-8"?> and a newline;
	 * documentStarted stops a second declaration.
	 */
	private void startDocument() throws IOException {
		out.write("<?xml version=\"1.0\"");
		if (encoding != null) out.write(" encoding=\"" + encoding + "\"");
		out.write("?>\n");
		documentStarted = true;
	}
	/**
	 * Open tags are checked first, then the root count, and only then is the writer flushed and
	 * closed. In mode 0 an empty document has closeCount 0 and fails the root check.
	 */
	public void close() throws XMLException {
		testWellFormed();
		// Unless multiple root elements are allowed (mode 2), exactly one root element must have been closed.
		if (mode != 2 && closeCount != 1) {
			log.error(
				"IBF.lib_cor.001522",
				"Attempt to add multiple root elements to a XML document.",(Throwable) null);
			throw new XMLException.MultipleRootElements();
		}
		flush();
		try {
			out.close();
		} catch (IOException e) {
			throw new XMLException.IOError(e);
		}
	}

	/**
	 * The parent's start tag is finished before current is switched, because finishTag acts on
	 * current. Otherwise the '>' would belong to the wrong element.
	 */
	private void beginTag(StreamElement element) throws XMLException {
		if (mode != 2 && closeCount > 0) throw new XMLException.MultipleRootElements();
		String name = element.getQName().getQName();
		try {
			if (mode == 0 && !documentStarted) startDocument();
			finishTag();
			current = element;
			if (readableOutput) addNewline();
			out.write('<');
			out.write(name);

		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		// Only the first opened tag is recorded.
		if (rootElement == null) rootElement = name;
	}

	public XMLStream openTag(String qname) throws XMLException {
		// The namespace is left null and resolved from the prefix later, when the tag is finished
		// or closed.
		QName full = new QName(qname);
		testName(full.getName());
		beginTag(new StreamElement(current, full,null, nsl));
		return this;
	}

	public XMLStream openTag(String uri, String name) throws XMLException {
		testName(name);
		// Immediate writing is turned off so that bindings created while the element is built wait
		// in the listener until "<name" is on the stream. Otherwise the xmlns attribute would land
		// in the parent's tag.
		nsl.setImmediateWrite(false);
		try {
			StreamElement element = new StreamElement(current,name,uri,nsl);  
			beginTag(element);
			nsl.writeDecl();
		} finally {
			nsl.setImmediateWrite(true);
			// Locks the new element's mapping again after creating it may have made it changeable.
			nsm(false);
		}
		return this;
	}

	public XMLStream openTag(String prefix, String uri, String name) throws XMLException {
		testName(name);
		nsl.setImmediateWrite(false);
		try {
			QName qname = new QName(prefix,name);
			
			StreamElement element = new StreamElement(current,qname,uri,nsl);
			NamespaceMapping nsm = element.getNamespaceMapping();
			try {
				// The prefix is bound only if it does not already map to the URI, which avoids
				// redundant declarations of inherited bindings.
				if (!nsm.isAssignmentTrue(prefix, uri)){
					nsm.setGenNamespace(prefix, uri);
				}
			} catch (InvalidCallException e) {
			    log.error("IBF.lib_cor.001523", "Error in XMLOutputStream during openTag:",e);
			    throw new XMLException(e);
			}
			// Locked before the tag is written so that nothing else is added to this mapping while
			// it is built.
			nsm.setChangeability(false);
			beginTag(element);
			nsl.writeDecl(); 
		} finally {
			nsl.setImmediateWrite(true);
		}
		return this;
	}
	
	/**
	 * An element with no content is written as empty. After "<a x=\"1\"" this appends " /" and
	 * finishTag adds ">", giving <a x="1" />. Otherwise a separate end tag is written.
	 */
	public String closeTag() throws XMLException {
		if (current == null) {
			log.error("IBF.lib_cor.001524", "No Open Tag:",(Throwable) null);
			throw new XMLException.NoOpenTag();
		}
			
			
		String qname = current.getQName().getQName();
		try {
			if (current.isOpenForAttributes()) {
				out.write(" /");
				finishTag();
			} else {
				if (readableOutput) addNewline();
				out.write("</");
				out.write(qname);
				out.write('>');
			}
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		// Pops the element; reaching a null parent means a root was closed, which is counted.
		current.close();
		current = (StreamElement) current.getParent();
		if (current == null) ++closeCount;
		return qname;
	}

	/**
	 * The tag is closed before the names are compared, so a mismatch still leaves it closed. With
	 * no open tag, closeTag throws before cur is used.
	 */
	public void closeTag(String uri, String name) throws XMLException {
		StreamElement cur = current;
		String qname = closeTag();
		if (!(cur.getName().equals(name))){
            log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001525", "Name mismatch error {0} - {1} :",(Throwable) null, name,cur.getName());
	    throw new XMLException.NameMismatch(name, cur.getName());
		}
		// A null URI matches only an element whose namespace, lazily resolved, is also null.
		if (uri == null) {
			if (cur.getNamespace() != null) {
                                log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001525", "Name mismatch error {0} - {1} :",(Throwable) null, name,qname);
				throw new XMLException.NameMismatch(name, qname);
			}
		} else if (!uri.equals(cur.getNamespace())) {
                    log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001525", "Name mismatch error {0} - {1} :",(Throwable) null, uri + ':' + name,qname);
		      throw new XMLException.NameMismatch(uri + ':' + name, qname);
		}
	}

	protected void closeAllTags() throws XMLException {
		while (current != null)
			closeTag();
	}
	
	/**
	 * Writes '>' at most once per element; closeForAttributes then rejects an undefined prefix.
	 */
	protected void finishTag() throws IOException, XMLException {
		
		if (current != null && current.isOpenForAttributes()) {
			out.write('>');
			current.closeForAttributes();
		}
	}
	
	/**
	 * Writes a newline, then the indent string getLevel() - 1 times for the current element; with
	 * no open element no indent is written.
	 */
	protected void addNewline() throws IOException {
		out.write("\n");
		int level = 0;
		if (current != null) level = current.getLevel() - 1;
		for (int i = 0; i < level; ++i)
			out.write(indent);
	}

	public XMLStream addComment(String text) throws XMLException {
		if (mode == 1 && current == null) 
			// In mode 1 no comment can be added at top level; inside tags
			// comments are always allowed
			throw new XMLException.AddComment();

		testValidXMLString(text, "comment");

		// XML comments may not contain "--", so "a--b" is written as <!-- a-=b -->.
		StringBuffer buffer = new StringBuffer(text);
		StringUtil.replaceSubString(buffer, "--", "-=");
		try {
			if (mode == 0 && !documentStarted)
				startDocument();
			finishTag();
			if (readableOutput) addNewline();
			out.write("<!-- ");
			out.write(buffer.toString());
			out.write(" -->");
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		return this;
	}

	public XMLStream addPI(String target, String text) throws XMLException {
		if (mode == 1 && current == null) {
			// In mode 1 no PI can be added at top level; inside tags
			// PIs are always allowed
			throw new XMLException.AddPI();
		}

		testName(target);
		// "?>" would end the instruction early, so such text is rejected.
		if (text.indexOf("?>") > - 1) throw new XMLException.IllegalChar("?>", "ProcessingInstruction");
		testValidXMLString(text, "ProcessingInstruction");

		try {
			if (mode == 0 && !documentStarted)
				startDocument();
			finishTag();
			if (readableOutput) addNewline();
			out.write("<?");
			out.write(target);
			out.write(' ');
			out.write(text);
			out.write("?>");
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		return this;
	}
	
	
	/**
	 * Writes the text unescaped after finishing any open start tag.
	 */
	protected XMLStream addRawText(String text) throws XMLException, IOException {
		finishTag();
		out.write(text);
		return this;
	}


	public XMLStream addText(String text) throws XMLException {
		if (mode != 2 && current == null)
			throw new XMLException.NoOpenTag();
		try {
			finishTag();
			if (readableOutput) addNewline();
			// Characters such as '<' and '&' are escaped so the text cannot form markup.
			StringUtil.writeEscapedXMLChars(out, text);
			// Text outside of any element (mode 2) is not recorded
			if (current != null)
				current.addContent(text);
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		return this;
	}

	public XMLStream addCDATA(String text) throws XMLException {
		if (mode != 2 && current == null)
			throw new XMLException.NoOpenTag();

		testValidXMLString(text, "CDATA");

		try {
			// A "]]>" inside the text is split across two CDATA sections
			finishTag();
			if (readableOutput) addNewline();
			out.write("<![CDATA[");
			// For "a]]>b" this writes <![CDATA[a]]]><![CDATA[]>b]]>: the first section holds "a]"
			// and the second "]>b".
			int pos = text.indexOf("]]>");
			while (pos >= 0) {
				out.write(text.substring(0, pos));
				out.write("]]]><![CDATA[]>");
				text = text.substring(pos + 3);
				pos = text.indexOf("]]>");
			}
			if (text.length() > 0) out.write(text);
			out.write("]]>");
			if (readableOutput) addNewline();
			// Content outside of any element (mode 2) is not recorded
			if (current != null)
				current.addContent(text);
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		return this;
	}

	public XMLStream addTextTag(String name, String text) throws XMLException {
		openTag(name);
		// Indentation is turned off while the text is written so no whitespace enters the
		// element's content; it is restored afterwards.
		boolean temp = readableOutput;
		readableOutput = false;
		if (text != null && text.length() > 0) addText(text);
		closeTag();
		readableOutput = temp;
		return this;
	}

	public XMLStream addTextTag(String uri, String name, String text) throws XMLException {
		openTag(uri, name);
		boolean temp = readableOutput;
		readableOutput = false;
		if (text != null && text.length() > 0) addText(text);
		closeTag(); 
		readableOutput = temp;
		return this;
	}
	/**
	 * Appends name="value" with the value escaped. It does no state checks, so callers must make
	 * sure a start tag is still open.
	 */
	protected void oldAddAttr(String name, String value) throws XMLException {
		try {
			out.write(' ');
			out.write(name);
			out.write("=\"");
			StringUtil.writeEscapedXMLChars(out, value);
	
			out.write('"');
		} catch (IOException ex) {
			throw new XMLException.IOError(ex);
		}
		
	}
	public XMLStream addAttr(String qname, String value) throws XMLException {
		
		QName full = new QName(qname);
		String prefix = full.getPrefix();
		String name =  full.getName();
		// current() throws NoOpenTag if no element is open; an unmapped prefix is reported as not
		// defined.
		String uri = current().getNamespaceMapping().getAttributeNamespace(prefix);
		if( uri == null)
		    throw new XMLException.PrefixNotDefined(prefix);
		addAttr(uri,name,qname,value);
		return this;
	}
	
	public XMLStream addAttr(String uri, String name, String value) throws XMLException {
		// The mapping is changeable during the lookup, so a missing prefix may be generated and
		// its declaration written before the attribute itself.
		String qname = nsm(true).getAttributePrestring(uri, true)+ name;
		nsm(false);
		addAttr(uri, name,qname, value);
		return this;

	}
		
	/**
	 * The attribute is recorded before it is written, so a closed start tag or duplicate attribute
	 * fails before any output.
	 */
	private void addAttr(String uri, String name, String qname,String value) throws XMLException {
		testName(name);
		current().addAttr(uri,name,qname,value);
		oldAddAttr(qname, value);
	}

	/**
	 * Finishes the current start tag, then replays the parsed document as SAX events into this
	 * stream through the copy handler.
	 */
	public XMLStream addXML(XML xml) throws XMLException {
	    
	    try{
		finishTag();
	    }catch(IOException ex){
	        log.error("IBF.lib_cor.001526","Tag/s does not represent a valid XML document:",ex);
	        throw new UnexpectedException(ex);
	    }
	    SAXElement elem = getElement();
	    try{
		SAXCopyHandler copyHandler = new SAXCopyHandler(this);
		xml.SAXparse(copyHandler);
		return (this);
	    }catch(ResourceException ex){
	        log.error("IBF.lib_cor.001526","Tag/s does not represent a valid XML document:",ex);
	        throw new UnexpectedException(ex);
	    }catch(SAXException ex){
		// On a parse error, every tag the copy opened is closed back to the element that was open
		// before.
		closeUpTo(elem);
	        log.error("IBF.lib_cor.001526","Tag/s does not represent a valid XML document:",ex);
	        throw new XMLException(ex);
	        
	    }
	}
	
	/**
	 * A null element means no element was open before, so the whole document is closed. Otherwise
	 * tags are popped until the element is current again, and the loop stops on the first close
	 * that fails.
	 */
	private void closeUpTo(SAXElement element) {
		if (element == null) {
			try {
				closeAllTags();
			} catch (XMLException e) {
				// the following close reports a stream that is still not well formed
			}
			try {
				close();
			} catch (XMLException e) {
				throw new UnexpectedException(e);
			}
		} else {
			SAXElement actual = getElement();
			while (actual != element) {
				try{
					closeTag();
					actual = getElement();
				}catch(XMLException e){
					actual = element;
				}
			}
		}
	}
	
	/**
	 * If nothing has been written yet in mode 0, the outputter writes the element as the whole
	 * document and it counts as the root. Otherwise it is replayed tag by tag into the current
	 * stream.
	 */
	public XMLStream addXML(XElement element) throws XMLException{
		if (!documentStarted && mode == 0) {
			XDOMOutputter outp = new XDOMOutputter();
			try {
                outp.write(element,out,readableOutput);
            } catch (IOException e) {
                throw new XMLException(e);
            }
			documentStarted = true;
			++closeCount;
		}
		else {
			element.declareNamespaces();   
			addXMLInt(element);
		}
		return this;
	}
	/**
	 * Recursive. Attributes and namespace declarations come before any content, because they are
	 * only accepted while the start tag is open. The first text or child finishes that tag.
	 */
	private void addXMLInt(XElement element) throws XMLException{
		XNamespace ns = element.getXNamespace();
		openTag(ns.getPrefix(),ns.getUri(),element.getName());
		Iterator attributes = element.getAttributes();
		while(attributes.hasNext()){
			XAttribute attribute = (XAttribute)attributes.next();
			XName name = attribute.getXName();
			addAttr(name.getUri(),attribute.getName(),attribute.getQName(), attribute.getValue());
		}
		Iterator i = element.getDeclaredNamespaces();
		while(i.hasNext()){
			XNamespace nsp = (XNamespace)i.next();
			addNamespace(nsp.getPrefix(),nsp.getUri());
		}
		Iterator content = element.getMixedContent();
		while(content.hasNext()){
			Object next = content.next();
			if(next instanceof XElement)addXMLInt((XElement)next);
			else if (next instanceof String) addText((String)next);
			else if (next instanceof XMLFeature){
			    try {
                    ((XMLFeature)next).write(out);
                } catch (IOException e) {
                    throw new XMLException(e);
                }
			}   
			
		}
		closeTag();
	}
	/**
	 * Only checks that no element is left open.
	 */
	public boolean isWellFormed() {
		return current == null;
	}

	void testWellFormed() throws XMLException.NotWellFormed {
		if (!isWellFormed()) {
			String name = current.getName();
			log.error("IBF.lib_cor.001527","XML is not well formed:", (Throwable) null);
			throw new XMLException.NotWellFormed(name);
			
		}
	}

	/**
	 * Sets both the listener and the mapping to the same changeability; callers pair nsm(true)
	 * with nsm(false) in finally.
	 */
	private NamespaceMapping nsm(boolean changeable) throws XMLException {
		NamespaceMapping ret = current().getNamespaceMapping();
		nsl.setAllowChanges(changeable);
		ret.setChangeability(changeable);
		return ret;
	}

    private class StreamNamespaceListener extends NamespaceListener {
        private static final long serialVersionUID = 420L;
        private boolean immediateWrite = true;
        private String decl = null; 
        private String namespace;
    	
    	StreamNamespaceListener() {
    		setAllowChanges(false);	
    	}


    	/**
    	 * Builds the attribute name from the prefix: prefix "a" gives xmlns:a, the empty prefix
    	 * gives plain xmlns. Only one pending declaration is held.
    	 */
    	protected boolean namespaceCreated(String prefix, String namespace){
  
    		decl = "xmlns";
    		if (!"".equals(prefix)) decl += ":" + prefix;
    		this.namespace = namespace;
    		if (immediateWrite) {
    			writeDecl();
    		}
    		return false;
    	}
    	/**
    	 * Clears the pending declaration after writing so it is not written twice.
    	 */
    	void writeDecl() {
		if(decl == null)
				return;
			try {
				oldAddAttr(decl, namespace);
			} catch (XMLException e) {
				throw new UnexpectedException(e);
			}
    		decl = null;
    	}
    	void setImmediateWrite(boolean immediateWrite) {
    		this.immediateWrite = immediateWrite;
    	}
    	
    	protected boolean namespaceRetrieved(String prefix, String namespace) {
    		return false;
    	}


	}; 


	private static class StreamElement extends SAXElement {
		private boolean openForAttributes = true;
		private AttributesImpl attributes = new AttributesImpl();
		private String namespace;
		private QName qname;
		private String prefix;

		/**
		 * The prefix is derived lazily from the namespace on first use.
		 */
		StreamElement(StreamElement father, String name, String namespace, NamespaceListener listener) {
			super(father, name,getNamespaceMapping(father,listener));
			this.namespace = namespace;
			this.prefix = null;
		}
		/**
		 * The namespace may be null here and is then looked up from the prefix on first use.
		 */
		StreamElement(StreamElement father, QName qname,String namespace, NamespaceListener listener) throws XMLException  {
			super(father, qname.getName(), getNamespaceMapping(father,listener));
			this.namespace = namespace;
			this.qname = qname;
			this.prefix = qname.getPrefix();
		}
		
		public String getNamespace() {
		    if( namespace == null)
		        namespace = getNamespaceMapping().getNamespace(prefix);
		    return namespace;
		}
		
		String getPrefix() {
		    
		    if( prefix == null)
		         prefix = getNamespaceMapping().getPrefix(getNamespace(),true);
		    return prefix;
		}
		
		QName getQName(){
			if(qname == null){
				qname = new QName(getPrefix(),getName());
			}
			return qname;
		}
		
 		public Attributes getAttributes() {
			return attributes;
		}
		/**
		 * A non-empty prefix that resolves to no namespace cannot be written, so it is rejected
		 * when the tag is finished.
		 */
		void closeForAttributes() throws XMLException {
			if (!openForAttributes) return;

			if (!"".equals(prefix) && getNamespace() == null)
				throw new XMLException.PrefixNotDefined(prefix);
		
			
			openForAttributes = false;
		}
		void addAttr(String uri, String name, String qname, String value) throws XMLException {
			if (!openForAttributes) throw new XMLException.AddAttr();
			// Duplicates are detected by namespace URI and local name, not by qualified name.
			if (attributes.getValue(uri, name) != null) throw new XMLException.DuplicateAttribute(qname);
			attributes.addAttribute(uri, name,qname,"CDATA", value);
		}
		
		boolean isOpenForAttributes() {
			return openForAttributes;
		}
		
		/**
		 * closeForAttributes returns at once if the start tag was already finished.
		 */
		void close() throws XMLException {
			setClosed();
			closeForAttributes();
		}
		

		/**
		 * A child's mapping is chained to its parent's so inherited bindings stay visible; a root
		 * gets a mapping with no parent.
		 */
		private static NamespaceMapping getNamespaceMapping(SAXElement father, NamespaceListener listener) {
			if (father == null)
				return new NamespaceMapping(null, listener);
			else
				return new NamespaceMapping(father.getNamespaceMapping(), listener);
		}
	}
}
