/*
 * Writes XML as UTF-8 text while keeping a stack of open tag names. Each start tag is left without
 * its closing '>' so attributes can follow it. The next content or tag writes that '>' first,
 * tracked by the closed flag. For the first ten levels it counts consecutive same-named siblings,
 * so getCurPath can give indexed paths.
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;

public class XMLOutputHandler implements IOutputHandler {
    public PWriter out;

    private Stack   tagStack      = new Stack();
    private String  lastClosed    = "";
    /**
     * For each depth, how many times in a row a start tag repeated the name of the sibling just
     * closed.
     */
    private int[]   ndepth        = new int[10];
    private int     depth         = 0;
    
    /**
     * False while a start tag still lacks its '>'; addAttribute only produces valid output in that
     * state.
     */
    private boolean closed = true;
                   
    public XMLOutputHandler() {}
    
    public XMLOutputHandler(OutputStream ous){
        this();
        setOutputStream(ous);
    }
    
    public void setOutputStream(OutputStream ous){
        out = new PWriter( ous, "UTF-8" );
    }

    public void closeTag() {
        if ( tagStack.empty() ) 
            throw new IllegalStateException("Output structure is not wellformed.");
        
        // The popped name is remembered so that a following startTag with the same name counts as
        // a repeated sibling.
        lastClosed = tagStack.pop().toString();
                
        closeTag(lastClosed);
    }

    /**
     * Documnet ending callback.
     * In this method we simply writes all in cache with output method.
     */
    public void documentEnd() {
        out.flush();
        out.close();
    }
    
    public void documentStart() {
        out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
    }

    /**
     * StarTag callback.
     * This is simple method that just writes &lt;tagname to cache.
     */
    public void startTag(String tagName) {
        if(!closed) out.print( ">" );   
        out.print( "<" + tagName );                              
        tagStack.push(tagName);        
        // Example: after <a></a> at depth 1, opening <a> again raises ndepth[1] from 0 to 1, and
        // getCurPath shows a[2].
        if (depth<10 && tagName.equals(lastClosed)) ndepth[depth]++;
        if (depth<10 && !tagName.equals(lastClosed)) ndepth[depth] = 0;
        depth++;
        closed = false;
    }

    /**
     * End tag callback. Just writes &lt;/tagname&gt; to cache
     */
    public void closeTag(String tagName) {
        if (!closed){
            out.print(">");
            closed = true;
        }
        out.print( "</"+tagName+">" );
        // Resets the child level's counter so children of the next element are numbered from
        // scratch.
        if (depth<9) ndepth[depth+1] = 0;
        depth--;                          
    }
	
    public void addAttribute(String name, String value) {
        out.print( " " + name + "=\"" + StringUtil.escapeXMLChars(value) + "\"" );    
    }
    
    public void addRawAttribute(String value){
        out.print(value);
    }
   
    public void putValue(String value) {
        putValueUnescaped(StringUtil.escapeXMLChars(value));
    }
    
    public void putValueUnescaped(String value){
        if(!closed){
            out.print(">");
            closed = true;
        }
        out.print(value);
        closed = true;
    }
    public void putBytes(byte[] array) {
        if(!closed){
            out.print(">");
            closed = true;
        }
        // The bytes are written as they are, with no escaping.
        out.write( array );
    }
        
    public String getCurPath() {
        StringBuffer buf = new StringBuffer("/");
        Iterator iter = tagStack.iterator();
        int dpth = 0;
        while (iter.hasNext()) {
	        Object item = iter.next();
	        buf.append(item);
	        // The first occurrence has no index; the nth repeat prints n+1.
	        if (dpth<10 && ndepth[dpth]>0) buf.append('[').append(ndepth[dpth]+1).append(']');
	        buf.append('/');
	        dpth++;
        }
        return buf.toString();
    }
    
    public String getCurTag()
    {
        if ( tagStack.empty() ) 
            throw new IllegalStateException("Output structure is not wellformed.");
        return tagStack.peek().toString();
    }
    
    public boolean isError() {
        return out.isError();
    }
    
    public Exception getException() {
        return out.getException(); 
    }
}
