/*
 * Wraps an XMLOutputHandler so that every write call is passed to it and then echoed as a debug
 * message to the mapping trace. Each write call runs on the delegate first and logs afterwards, so
 * an exception from the delegate leaves no trace entry. Queries such as the current path, the
 * error state and the attachments pass straight through without logging. A private stack of open
 * tag names lets closeTag report which element it ends.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.OutputAttachments;

import java.io.OutputStream;
import java.util.Stack;

public class XMLOutputTracingHandler implements IOutputHandler {

	private IOutputHandler handler;
	private AbstractTrace trace;
	
	/**
	 * Holds the names passed to startTag in order, so closeTag can name the element it closes;
	 * every closeTag needs an earlier unmatched startTag, or the pop throws EmptyStackException.
	 */
	@SuppressWarnings("rawtypes")
	private Stack tagStack = new Stack();
	
	/**
	 * Constructs the XMLOutputTracingHandler 
	 */
	public XMLOutputTracingHandler(OutputStream _ous, AbstractTrace _trace, OutputAttachments oAtt) {
		handler = new XMLOutputHandler(_ous, oAtt);
		trace = _trace;
	}
	
	public void addAttribute(String name, Object val) {
		handler.addAttribute(name,val);
		trace.addDebugMessage("Add attribute: ["+name+"]=["+val+"]");
	}
	
	public void addRawAttribute(CharSequence _value) {
		handler.addRawAttribute(_value);
		trace.addDebugMessage("Add raw attribute ["+_value+"]");
	}

	public void closeTag() {
		handler.closeTag();
		trace.addDebugMessage("Close tag ["+(String)tagStack.pop()+"]");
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
		// Byte output is passed to the delegate without a trace entry, unlike putValue.
		handler.putBytes(array);
	}

	public void putValue(Object _value) {
		handler.putValue(_value);
		trace.addDebugMessage("Put value ["+_value+"]");
	}
	
	public void putValueUnescaped(Object _value) {
		handler.putValueUnescaped(_value);
		trace.addDebugMessage("Put value unescaped ["+_value+"]");
	}

	public void setOutputStream(OutputStream ous) {
		handler.setOutputStream(ous);

	}

	public void setStartPos(int i) {
		handler.setStartPos(i);

	}

	@SuppressWarnings("unchecked")
	public void startTag(String tagName) {
		handler.startTag(tagName);
		trace.addDebugMessage("Start tag ["+tagName+"]");
		tagStack.push(tagName);

	}

	public OutputAttachments getOutputAttachments() {
		return handler.getOutputAttachments();
	}

}
