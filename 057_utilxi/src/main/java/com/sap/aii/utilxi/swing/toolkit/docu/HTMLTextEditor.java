package com.sap.aii.utilxi.swing.toolkit.docu;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Simple editor view to show or edit HTML text.
 * This class is extended from the JTextPane class. It overrides methods
 * to allow a HTML content.
 * <p>Text used as HTML is different from plain text.
 * It contains markup commands used to format the text, such as
 * color, size, and alignment.
 * <br>If you want to create a bold text
 * the HTML markup would be:
 * <code>
 * <CODE>
 *      &lt;STRONG&gt;This is bold text!&lt;/STRONG&gt;
 * </CODE>
 * </code>
 * When the text is updated, fireValueModified method will be invoked.
 * ModificationEvent will be raised. All ModificationListener in
 * listenerList are notified of this ModificationEvent through valueModified
 * method.
 * 
 * @see com.sap.aii.utilxi.swing.toolkit.docu.HTMLBrowserPanel
 * @see javax.swing.JTextPane
 * @see javax.swing.JComponent
 */
public class HTMLTextEditor extends JTextPane
{
    private static final long serialVersionUID = 42L;
    
    // reuse of KIT getParser to use it outside
    private ParserGetterKit parserKit = new ParserGetterKit();

	/** The listener list */
	private EventListenerList listenerList = new EventListenerList();
	
	/** Object to send in all modification events */
	private transient ModificationEvent modificationEvent = null;
    
    /**
     * Constucter
     */
    public HTMLTextEditor(){ 
        this.setBackground(ColorFactory.getColor(7)); 
        // The editor starts as plain text; the editor kit in use decides how the setContent
        // methods below parse their input.
        this.setContentType("text/plain");
        // The listener is bound to this document only; every setContent call that replaces the
        // document must attach a new handler.
        this.getDocument().addDocumentListener(new DocumentChangeHandler());
    }

    /**
     * Set the text as HTML. For this reason we create a new document 
     * and set it as document for the view.
     *
     * @param htmlText the text in HTML
     */
    public void setContent(String htmlText){ 
        // A null text leaves the current document untouched.
        if(htmlText != null){
            Document newDoc = this.getEditorKit().createDefaultDocument();
            this.setDocument(newDoc);
            // The listener is attached after setText, so loading the text fires no modification
            // event.
            this.setText(htmlText);  
            newDoc.addDocumentListener(new DocumentChangeHandler());
        }
    }
    
    /**
     * Set the viewed text as HTML content. For this reason we create a new document 
     * and listen to the updates.
     *
     * @param url URL that points to the content.
     */
    public void setContent(URL url){ 
        if(url != null){
            try{
                Document newDoc = this.getEditorKit().createDefaultDocument();
                BufferedInputStream inStream = new BufferedInputStream(
                                        url.openStream());
                // Unlike the string variant, the listener is attached before reading, so each
                // insert while loading fires a modification event.
                newDoc.addDocumentListener(new DocumentChangeHandler());
                this.setDocument(newDoc);
                // The stream is not closed here after reading.
                this.read(inStream, newDoc);  
            }
            catch(IOException e){
                logger.warning("set content", e);
            }
        }
    }

    /**
     * Get the displayed HTML text as a string
     *
     * @return text displayed in the viewer as a HTML text (with formating).
     */
    public String getContent(){ 
        String content="";
        EditorKit kit = this.getEditorKit();
        try {
            StringWriter  out = new StringWriter();
            // The kit writes the whole document from offset 0 to its length, so the result is in
            // the current content type's format.
            kit.write(out, this.getDocument(), 0,this.getDocument().getLength());
            content = new String(out.getBuffer());
        } catch(IOException ex){
            logger.warning("get content", ex);
        } catch(BadLocationException ex){
            logger.warning("get content", ex);
        }
        // On a write failure the result is the empty string, or whatever was written before the
        // error.
        return content;
    }
    
    /**
     * Get the given HTML content. <br>
     * The method strips possible existing HTML and BODY - tags and 
     * returns the content enclosed by the BODY - tags.
     * 
     * @param content the HTML content
     * @return content without outer HTML and BODY - tags
     */
    public String getHTMLBodyContent(String content){
        
        // Passing null content makes the StringReader constructor throw NullPointerException.
        StringReader reader = new StringReader(content);
        HTMLEditorKit.Parser parser = 
            this.parserKit.getParser();
        TagStripperCallback callback =
            new TagStripperCallback();
        try {
            // The third argument true makes the parser ignore the charset declaration in the
            // content.
            parser.parse(reader, callback, true);
        }
        catch(IOException ex){
            logger.warning("get HTML content", ex);
        }
        finally{
        	SafeCloseUtil.close(reader);
        }
        
        // If the content has no BODY tag, nothing is collected and the result is empty.
        return callback.getResult();
    }
    
	/**
	 * Set the font for document (default from peer)
	 * 
	 * @param font MyDocumentFont
	 */
	public void setDocumentFont(Font font){
        setFont(font);
	}

    /**
     * Outsourcing of html parser for user access.
     * <p>The class extends the original HTMLEditorKit to access the
     * protected method: getParser.
     */
    public class ParserGetterKit extends HTMLEditorKit
    {        
        public HTMLEditorKit.Parser getParser(){
            return super.getParser();
        }
    }
    
    /** 
     * Defines the formatting and font characteristics
     * for a production of pretty printed HTML text.
     * 
     * <p>This is an extension of ParserCallback to produce
     * pretty printed HTML text.
     */
    public class HTMLFormaterCallback extends HTMLEditorKit.ParserCallback{
        
        String lineSeparator = System.getProperty("line.separator","\r\n");
        String text="";
        int currentPos=0;
        Document doc;
        SimpleAttributeSet tagAttrs = new SimpleAttributeSet();
        SimpleAttributeSet remAttrs = new SimpleAttributeSet();
        
        public HTMLFormaterCallback(Document doc) {
            this.doc = doc;
            tagAttrs.addAttribute(StyleConstants.ColorConstants.Foreground, Color.blue);
            remAttrs.addAttribute(StyleConstants.ColorConstants.Foreground, Color.pink);
        }
        /** Invoked when a start tag is encountered. */
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
            // get tag info
            text = "";
            if(tag.isBlock()){
                // Block tags start on a new line.
                text = lineSeparator;
            }
            text = text + "<" + tag + getAttributeString(attrs) + ">";
            try{
                doc.insertString(currentPos, text, tagAttrs);
                // The offset advances by exactly the inserted length so the next piece follows it;
                // if an insert fails the offset does not move.
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle start tag", ex);
            }
        }
        /** Invoked when an end tag is encountered. */
        public void handleEndTag(HTML.Tag tag, int pos) {
            text = "";
            if(tag == HTML.Tag.HEAD || tag == HTML.Tag.BODY){
                text = text + lineSeparator;
            }
            text = text + "</" + tag + ">";
            if(tag.isBlock()){
                text = text + lineSeparator;
            }
            try{
                doc.insertString(currentPos, text, tagAttrs);
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle end tag", ex);
            }
        }
        /** Invoked when a single tag is encountered. */
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
            text = "";
            if(tag.isBlock()){
                text = lineSeparator;
            }
            // Attributes of simple tags are not written out; only the tag name appears.
            text = text + "<" + tag + ">";
            try{
                doc.insertString(currentPos, text, tagAttrs);
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle simple tag", ex);
            }
        }
        /** Invoked when legal text is encountered. */
        public void handleText(char[] data, int pos) {
            text = new String(data);
            try{
                doc.insertString(currentPos, text, null);
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle text", ex);
            }
        }

        /** Invoked when a comment is encountered. */
        public void handleComment(char[] data, int pos) {
            text = "<!--" + new String(data) + "-->";
            try{
                doc.insertString(currentPos, text, remAttrs);
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle comment", ex);
            }
        }
        /**
         * Invoked when the parser does not recognizes a sequence
         * of characters as text or a tag.  A common cause
         * of this would be a platform specific end of line sequence.
         * Platform specific end of line sequences will be \n
         * on Unix, \r\n on Windows, and \r on Mac.
         */
        public void handleEndOfLineString(String eol) {
            text = eol;
            try{
                doc.insertString(currentPos, text, null);
                currentPos += text.length();
            }
            catch(BadLocationException ex){
                logger.warning("handle end of line", ex);
            }
        }
        /** This method will be invoked on errors. */
        public void handleError(String errorMsg, int pos) {
            printDebugInfo("ERROR=" + errorMsg + " pos=" + pos);
        }
        /** This method will be invoked after successfully parsing a
         *  document. Calling is guaranteed.
         */
        public void flush() {
        }

        private String getAttributeString(AttributeSet attrs) {
            String result = "";

            Enumeration names = attrs.getAttributeNames();
            while(names.hasMoreElements()) {
                Object name = names.nextElement();
                Object value = attrs.getAttribute(name);
                if (value instanceof String) {
                    String strval = (String) attrs.getAttribute(name);
                    // Both branches produce the same text, so URL attributes are written like any
                    // other; only String values are kept, other values are dropped.
                    if (name == HTML.Attribute.HREF ||
                            name == HTML.Attribute.SRC ||
                            name == HTML.Attribute.LOWSRC ||
                            name == HTML.Attribute.CODEBASE) {
                        result = result+ " " + name+"=\"" + strval + "\"";
                    } else {
                        result = result + " " + name+"=\"" + strval + "\"";
                    }
                }
            }
            return result;
        }
    }

    /** 
     * Event handler to remove tags from an existing HTML code.
     * 
     * <p>This is an extension of ParserCallback that keeps only
     * the content inside the BODY tag of an existing HTML document.
     */
    public class TagStripperCallback extends HTMLEditorKit.ParserCallback{
        
        String lineSeparator = System.getProperty("line.separator","\r\n");
        String text="";
        int currentPos=0;
        boolean strip=true;
        
        public TagStripperCallback(){
        }
        
        /**
         * Get content of modified obejct
         * @return modified HTML content (without HTML tags if available)
         */
        public String getResult(){
            return text;      
        }
        
        /** Invoked when a start tag is encountered. */
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
            if(tag == HTML.Tag.BODY){
                // The BODY tag itself is not copied, only what it encloses.
                this.strip = false;
                return;
            }
            if(strip){
                return;   
            }
            text = text + "<" + tag + getAttributeString(attrs) + ">";
        }
        
        /** Invoked when an end tag is encountered. */
        public void handleEndTag(HTML.Tag tag, int pos) {
            if(tag == HTML.Tag.BODY){
                // strip is set before the check below, so the closing BODY tag is dropped too; a
                // later BODY start would resume collecting.
                this.strip = true;
            }
            if(strip){
                return;   
            }
            text = text + "</" + tag + ">";
        }
        
        /** Invoked when a single tag is encountered. */
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
            if(strip){
                return;   
            }
            text = text + "<" + tag + ">";
        }
        /** Invoked when legal text is encountered. */
        public void handleText(char[] data, int pos) {
            if(strip){
                return;   
            }
            // Text is appended without escaping, so characters such as < in the text are written
            // out unchanged.
            text = text + new String(data);
        }
        
        /** Invoked when a comment is encountered. */
        public void handleComment(char[] data, int pos) {
            if(strip){
                return;   
            }
            text = text + "<!--" + new String(data) + "-->";
        }
        /**
         * Invoked when the parser does not recognizes a sequence
         * of characters as text or a tag.  A common cause
         * of this would be a platform specific end of line sequence.
         * Platform specific end of line sequences will be \n
         * on Unix, \r\n on Windows, and \r on Mac.
         */
        public void handleEndOfLineString(String eol) {
            if(strip){
                return;   
            }
            text = text + eol;
        }
        /** This method will be invoked on errors. */
        public void handleError(String errorMsg, int pos) {
            printDebugInfo("ERROR=" + errorMsg + " pos=" + pos);
        }
        /** This method will be invoked after successfully parsing a
         *  document. Calling is guaranteed.
         */
        public void flush() {
        }

        private String getAttributeString(AttributeSet attrs) {
            String result = "";

            Enumeration names = attrs.getAttributeNames();
            while(names.hasMoreElements()) {
                Object name = names.nextElement();
                Object value = attrs.getAttribute(name);
                if (value instanceof String) {
                    String strval = (String) attrs.getAttribute(name);
                    if (name == HTML.Attribute.HREF ||
                            name == HTML.Attribute.SRC ||
                            name == HTML.Attribute.LOWSRC ||
                            name == HTML.Attribute.CODEBASE) {
                        result = result+ " " + name+"=\"" + strval + "\"";
                    } else {
                        result = result + " " + name+"=\"" + strval + "\"";
                    }
                }
            }
            return result;
        }
    }

	// Utilities
	private static void printDebugInfo(Object pValue){
		// Parser errors go only to this error stream and do not stop parsing or change the result.
		IbSystem.err.println(pValue);
	}
    
    //-------------------------- modification handling ----------------------------
    /** Add listener for modifications
     * <p> A modification event for this object is activated any time the content
     * of the view changes.
     * 
     * @see com.sap.aii.utilxi.swing.toolkit.ModificationEvent
     * @see com.sap.aii.utilxi.swing.toolkit.ModificationListener
     * @param l ModificationListener
     */
    public void addModificationListener(ModificationListener l)
    {
        listenerList.add(ModificationListener.class, l);
    }
    
    /** Removes listener for modifications */
    public void removeModificationListener(ModificationListener l)
    {
        listenerList.remove(ModificationListener.class, l);
    }
    
    /** Fire a modification event */
    protected void fireValueModified() {
        Object[] listeners = listenerList.getListenerList();
        // Pairs of class and listener are visited from the end, so the latest listener hears
        // first; the event object is created once and reused.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ModificationListener.class) {
                if (modificationEvent == null) {
                    modificationEvent = new ModificationEvent(this);
                }
                ((ModificationListener)listeners[i+1]).valueModified(modificationEvent);
            }
        }
    }    
    
    /**
     * Document change listener for modification handling.
     */
    private class DocumentChangeHandler implements DocumentListener{
        
        public DocumentChangeHandler() {
        }
        
        /** Handle a change of the view observed */
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes, inserts and removals all fire the same modification event,
            // without details of the change.
            fireValueModified();
        }

        public void insertUpdate(DocumentEvent e){
            fireValueModified();
        }

        public void removeUpdate(DocumentEvent e){
            fireValueModified();
        }
                
    } // Class DocumentChangeHandler       
   
    static protected final Logger logger = Logger.getLogger(HTMLTextEditor.class.getName());

}
