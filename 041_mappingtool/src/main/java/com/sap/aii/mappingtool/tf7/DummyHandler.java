/*
 * Output handler that writes nothing and only tracks the open element stack and how often an
 * element name repeats among siblings, so that getCurPath and getLastIndex can report positions.
 * startTag pushes a name, and closeTag() pops it and remembers it as lastClosed. The next startTag
 * compares its name with lastClosed to decide whether the sibling count at that depth grows or
 * restarts.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.Attachment;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;

public class DummyHandler implements IOutputHandler{
	private String lastClosed = "";
	private boolean closed = true;
	private int depth = 0;
	/**
	 * Repetition count per depth, zero for the first occurrence of a name; indexes from 100 up are
	 * never read or written because of the depth guards.
	 */
	private int[] ndepth = new int[100];
	private Stack tagStack = new Stack();
	public void addAttribute(String name, Object value) {
	}

	public void addRawAttribute(CharSequence _value) {

	}

	public void closeTag() {
		if(tagStack.empty())
			throw new IllegalStateException("Output structure is not wellformed.");
		lastClosed = tagStack.pop().toString();
		closeTag(lastClosed);
	}

	/**
	 * Only the no-argument closeTag pops the stack and sets lastClosed; this overload just clears
	 * the counter of the level below and lowers depth.
	 */
	public void closeTag(String tagName) {
		closed = true;
		if(depth < 99)//keeps depth + 1 within the array
			ndepth[depth + 1] = 0;
		depth--;
	}

	public void documentEnd() {


	}

	public void documentStart() {


	}

	/**
	 * Example: startTag a, startTag b, closeTag(), startTag b leaves ndepth[1] at 1, giving
	 * "/a/b[2]/". A count of 0 adds no index.
	 */
	public String getCurPath() {
		StringBuffer buf = new StringBuffer("/");
		Iterator iter = tagStack.iterator();
		int dpth = 0;
		while(iter.hasNext()){
			Object item = iter.next();
			buf.append(item);
			if(dpth < 100 && ndepth[dpth] > 0)
				buf.append('[').append(ndepth[dpth] + 1).append(']');
			buf.append('/');
			dpth++;
		}
		return buf.toString();
	}

	public String getCurTag() {
		if(tagStack.empty())
			throw new IllegalStateException("Output structure is not wellformed.");
		return tagStack.peek().toString();
	}

	public Exception getException() {

		return null;
	}

	/**
	 * After a closeTag, depth points at the closed element's level, so this returns its repetition
	 * count, e.g. 1 for the second b above.
	 */
	public int getLastIndex() {
		if(depth < 100)
			return ndepth[depth];
		else return 0;
	}

	public boolean isError() {

		return false;
	}

	public void putBytes(byte[] array) {
		if(!closed)
			closed = true;
	}

	public void putValue(Object _value) {
		putValueUnescaped(StringUtil.escapeXMLChars(_value.toString()));
	}

	public void putValueUnescaped(Object _value) {
		if(!closed)
			closed = true;
		closed = true;
	}

	public void setOutputStream(OutputStream ous) {

	}

	/**
	 * startTag resets ndepth[depth] only when depth is not 0, so this start value survives at the
	 * top level unless a repeated name increments it.
	 */
	public void setStartPos(int i) {
		ndepth[0] = i;
	}

	public void startTag(String tagName) {
		tagStack.push(tagName);
		if(depth < 100){
			if(tagName.equals(lastClosed))
				ndepth[depth]++;
			else
				if(depth != 0)
					ndepth[depth] = 0;
		}
		depth++;
		closed = false;
		lastClosed = null;
	}
	public OutputAttachments getOutputAttachments() {
		return new OutputAttachments(){	public void removeAttachment(String contentID) { }	public void setAttachment(Attachment attachment) { }	public Attachment create(String contentId, byte[] content) {return null; }	public Attachment create(String contentId, String contentType, byte[] content) {	return null;	}	};
	}
}
