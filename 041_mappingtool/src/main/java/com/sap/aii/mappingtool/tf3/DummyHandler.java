/*
 * Tracks the open-tag structure of an output document without writing anything: the add and put
 * methods and stream setters do nothing except adjust the closed flag. startTag and closeTag
 * maintain a tag stack, a depth counter and per-depth sibling counters. getCurPath, getCurTag and
 * getLastIndex read that shared state to report the current position.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;

public class DummyHandler implements IOutputHandler {
   private String lastClosed = "";
   private boolean closed = true;
   private int depth = 0;
   /**
    * Per depth, counts repeated same-named siblings; index 0 comes from setStartPos and startTag
    * never resets it.
    */
   private int[] ndepth = new int[100];
   private Stack tagStack = new Stack();

	public DummyHandler() {
	}
	
	public DummyHandler (OutputStream ous) {
	}
	
	public void addAttribute(String name, String value) {
	}

	public void addRawAttribute(String value) {
	}

	/**
	 * Only this overload records lastClosed, so repeated siblings are counted only when tags close
	 * through it.
	 */
	public void closeTag() {
		if (tagStack.empty()) {
			throw new IllegalStateException("Output structure is not wellformed.");
      }
      lastClosed = tagStack.pop().toString();
      closeTag(lastClosed);
   }

	public void closeTag(String tagName) {
      closed = true;
		if (depth < 99) {
			// Resets the child level, so the next run of children starts counting from zero.
			ndepth[depth+1] = 0;
      }
      depth--;
   }

	public void documentEnd() {
   }

	public void documentStart() {
   }

	public String getCurPath() {
      StringBuffer buf = new StringBuffer("/");
      Iterator iter = tagStack.iterator();
      int dpth = 0;
      while (iter.hasNext()) {
         Object item = iter.next();
         buf.append(item);
         // Example: after a start, b start, close, b start, the path is "/a/b[2]/" because
         // ndepth[1] is 1.
         if (dpth < 100 && ndepth[dpth] > 0) {
			   buf.append('[').append(ndepth[dpth]+1).append(']');
         }
         buf.append('/');
         dpth++;
      }
      return buf.toString();
   }

	public String getCurTag() {
		if (tagStack.empty()) {
			throw new IllegalStateException("Output structure is not wellformed.");
      }
      return tagStack.peek().toString();
   }

	public Exception getException() {
		return null;
   }

	public int getLastIndex() {
		if (depth < 100) {
         return ndepth[depth];
      }
      return 0;
   }

	public boolean isError() {
		return false;
   }

	public void putBytes(byte[] array) {
		if (!closed) {
         closed = true;
      }
   }

	public void putValue(String value) {
      putValueUnescaped(StringUtil.escapeXMLChars(value));
   }

	public void putValueUnescaped(String value) {
		if (!closed) {
         closed = true;
      }
      closed = true;
   }

	public void setOutputStream (OutputStream ous, String _encoding) {
   }

	public void setStartPos(int i) {
		ndepth[0] = i;
   }

	public void startTag(String tagName) {
      tagStack.push(tagName);
		if (depth < 100) {
			// lastClosed is nulled by every start, so only a start directly after closing the same
			// name counts.
			if (tagName.equals(lastClosed)) {
            ndepth[depth]++;
			} else if (depth != 0) {
            ndepth[depth] = 0;
         }
      }
      depth++;
	   closed = false;
		lastClosed = null;
   }
}
