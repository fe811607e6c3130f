/*
 * Writes XML text to a stream from start-tag, attribute, value and end-tag calls, and keeps the
 * open element names on a stack. A start tag is left open so that attributes can be added to it.
 * The first value, byte write, child tag or end tag then writes the pending ">". Counters kept per
 * depth record repeated sibling names, and getCurPath turns them into positional indexes.
 * setOutputStream, or a constructor that takes a stream, must run before any output is written.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;

public class XMLOutputHandler implements IOutputHandler {

    public PWriter out;

    private String encoding;

    /**
     * Holds the name of the element that closeTag() has just closed. startTag compares the new
     * name against it to count a repeated sibling, then sets it to null.
     */
    private String lastClosed = "";

    /**
     * False while the ">" of the last start tag has not yet been written, so attributes can still
     * be appended.
     */
    private boolean closed = true;

    private int depth = 0;

    /**
     * Holds one repeat counter per nesting level, for 100 levels; deeper levels are not counted.
     */
    private int [] ndepth = new int[100];
    
    private Stack tagStack = new Stack();

    public XMLOutputHandler() {
    
    }

    public XMLOutputHandler(OutputStream ous) {
        this();
        setOutputStream(ous, "UTF-8");
    }
    
    public XMLOutputHandler(OutputStream _out, String _encoding){
        this();
        setOutputStream(_out, _encoding);
    }

    public void addAttribute(String name, String value) {
        // Prints straight into the pending start tag, so it only fits while closed is false. The
        // value is escaped but the name is not.
        StringBuffer buf = new StringBuffer().append(" ").append(name).append("=\"");
        buf.append(StringUtil.escapeXMLChars(value)).append("\"");
        out.print(buf.toString());
    }

    public void addRawAttribute(String value) {
        out.print(value);
    }

    public void closeTag() {
    	if(tagStack.empty())
    		throw new IllegalStateException("Output structure is not wellformed.");
    	// Keeping the popped name in lastClosed lets a following startTag with the same name count
    	// as a repeat.
    	lastClosed = tagStack.pop().toString();
        closeTag(lastClosed);
    }
    
    /**
     * Writes the end tag without touching the stack or lastClosed, so only closeTag() keeps the
     * stack and getCurPath in step.
     */
    public void closeTag(String tagName) {
        if (!closed) {
            out.print(">");
            closed = true;
        }
        out.print("</");
        out.print(tagName);
        out.print(">");
        depth--;
    }

    public void documentEnd() {
        out.flush();
        out.close();
    }

    public void documentStart() {
        out.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
    }

    public String getCurPath() {
        StringBuffer buf = new StringBuffer("/");
        Iterator iter = tagStack.iterator();
        int dpth = 0;
        while(iter.hasNext()) {
        	Object item = iter.next();
        	buf.append(item);
        	// Example: after start a, start b, close b, start b, ndepth[1] is 1 and the path is
        	// "/a/b[2]/"; a first occurrence gets no index.
        	if(dpth < 100 && ndepth[dpth]>0) 
        		buf.append('[').append(ndepth[dpth]+1).append(']');
        	buf.append('/');
        	dpth++;
        }
        return buf.toString();
    }
    
    public String getCurTag() {
    	if (tagStack.empty())
    		throw new IllegalStateException("Output structure is not wellformed.");
    	return tagStack.peek().toString();
    }
    
    public Exception getException() {
        return out.getException();
    }

    public int getLastIndex() {
    	if (depth < 100)
    		return ndepth[depth];
    	else return 0;
    }


    public boolean isError() {
        return out.isError();
    }

    public void putBytes(byte[] array) {
        if (!closed) {
            out.print(">");
            closed = true;
        }
        out.write(array);
    }

    public void putValue(String value) {
        putValueUnescaped(StringUtil.escapeXMLChars(value));
    }

    public void putValueUnescaped(String value) {
        if (!closed) {
            out.print(">");
            closed = true;
        }
        out.print(value);
        closed = true;
    }

    public void setOutputStream(OutputStream ous, String _encoding) {
        encoding = _encoding;
        out = new PWriter(ous, _encoding);
    }
    
    public void setStartPos(int pos) {
    	// Seeds the root-level counter. startTag never resets level 0, so this value stays and
    	// shows as the root's index.
    	ndepth[0] = pos;
    }

    public void startTag(String tagName) {
        if (!closed) {
            out.print(">");
        }
        out.print("<");
        out.print(tagName);
        tagStack.push(tagName);
        // ndepth[depth] is the counter for the level the new element sits on. It rises when the
        // same name was just closed and otherwise restarts at 0, except at the root.
        if(depth<100) {
        	if (tagName.equals(lastClosed))
        		ndepth[depth]++;
        	else if (depth != 0) 
        		ndepth[depth] = 0;
        }
        depth++;
        closed = false;
        // Clearing this means only an immediately preceding sibling with the same name counts as a
        // repeat.
        lastClosed = null;
    }
}
