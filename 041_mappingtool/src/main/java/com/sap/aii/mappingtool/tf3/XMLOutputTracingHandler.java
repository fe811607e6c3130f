/*
 * Wraps an XMLOutputHandler built on the given stream and adds a trace debug message after each
 * writing call. Queries, setters and putBytes are passed through without a message. A separate
 * stack of tag names follows startTag and closeTag so that the close message can name the element.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mapping.api.AbstractTrace;

import java.io.OutputStream;
import java.util.Stack;

public class XMLOutputTracingHandler implements IOutputHandler {

    private AbstractTrace trace;

    private IOutputHandler handler;

    /**
     * A name is pushed after the inner startTag succeeds and popped after the inner closeTag, so
     * this stack holds the same names as the inner handler's stack.
     */
    private Stack       tagStack = new Stack();

    public XMLOutputTracingHandler(OutputStream _out, AbstractTrace _trace){
        handler = new XMLOutputHandler(_out);
        trace = _trace;
    }

    public XMLOutputTracingHandler(OutputStream _out, String _encoding, AbstractTrace _trace){
        handler = new XMLOutputHandler(_out, _encoding);
        trace = _trace;
    }

    public void addAttribute(String name, String value) {
        handler.addAttribute(name, value);
        // The trace shows the raw value, not the escaped form that is written to the output.
        trace.addDebugMessage("Add attribute: [" + name + "]=[" + value + "]");
    }

    public void addRawAttribute(String value) {
        handler.addRawAttribute(value);
        trace.addDebugMessage("Add raw attribute [" + value + "]");
    }

    public void closeTag() {
        // Delegating first means an unbalanced close throws from the inner handler before this
        // stack is popped.
        handler.closeTag();
        trace.addDebugMessage("Close tag [" + tagStack.pop() + "]");
    }

    public void documentEnd() {
        handler.documentEnd();
        trace.addDebugMessage("Document end");
    }

    public void documentStart() {
        handler.documentStart();
        trace.addDebugMessage("Document start");
    }

    public String getCurPath() {
        return handler.getCurPath();
    }

    public String getCurTag() {
    	return handler.getCurTag();
    }
    
    public Exception getException() {
        return handler.getException();
    }

    public int getLastIndex() {
    	return handler.getLastIndex();
    }

    public boolean isError() {
        return handler.isError();
    }

    public void putBytes(byte[] array) {
        handler.putBytes(array);
    }

    public void putValue(String value) {
        handler.putValue(value);
        trace.addDebugMessage("Put value [" + value + "]");
    }

    public void putValueUnescaped(String value) {
        handler.putValueUnescaped(value);
        trace.addDebugMessage("Put value unescaped [" + value + "]");
    }

    public void setOutputStream(OutputStream ous, String _encoding) {
        handler.setOutputStream(ous, _encoding);
    }
    
    public void setStartPos(int pos) {
    	handler.setStartPos(pos);
    }

    public void startTag(String tagName) {
        handler.startTag(tagName);
        trace.addDebugMessage("Start tag [" + tagName + "]");
        tagStack.push(tagName);
    }

}
