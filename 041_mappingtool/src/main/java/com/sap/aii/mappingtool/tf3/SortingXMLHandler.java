/*
 * Serializes XML events into an in-memory UTF-8 buffer while watching for the first text value
 * under a slash-separated path, which getSortValue then returns unescaped. startTag and closeTag
 * track the nesting depth and how many leading path steps currently match. reuse clears the buffer
 * and this state so one handler can serve several documents.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Writes xml and retrieves the sort value
 *
 */
public class SortingXMLHandler extends XMLOutputHandler {

	private String foundVal = null;
	private boolean valueFound = false;
	private ByteArrayOutputStream baos;
	private int depth = 0;
	private int matchSize;
	private int spathSize;
	private List spath = new ArrayList(2);
	private XMLOutputHandler delegate;

	public SortingXMLHandler(String path) {
		init(path);
	}

	public void closeTag(String tagName) {
		super.closeTag(tagName);
		depth--;
		if (depth < spathSize) {
			String s = (String)spath.get(depth);
			if (tagName.equals(s)) {
				matchSize--;
			}
		}
	}

	public String getSortValue() {
		return foundVal;
	}

	public byte[] getXML() {
		return baos.toByteArray();
	}

	public void putValueUnescaped(String value) {
		if (valueFound) {
			foundVal = StringUtil.unescapeXMLChars(value);
			valueFound = false;
		}
		super.putValueUnescaped(value);
	}

	public void reuse() {
		if (baos != null) {
			baos.reset();
		} else {
			baos = new ByteArrayOutputStream();
		}
		setOutputStream(baos,"UTF-8");
		matchSize = 0;
		foundVal = null;
		valueFound = false;
		depth = 0;
	}

	public void startTag(String tagName) {
		if (depth < spathSize) {
			String s = (String)spath.get(depth);
			if (tagName.equals(s) || depth == 0) {
				matchSize++;
				if (matchSize == spathSize) {
					valueFound = true;
				}
			}
		}
		depth++;
		super.startTag(tagName);
	}

	private void init(String path) {

		if (baos != null) {
			baos.reset();
		} else {
			baos = new ByteArrayOutputStream();
		}
		setOutputStream(baos,"UTF-8");

		// Index 0 stands for the root, which startTag counts as a match whatever its name, so the
		// path names the steps below the root. For "a/b" the list is ["", "a", "b"]: the root
		// gives 1, then a at depth 1 gives 2, then b at depth 2 gives 3, and the next value is
		// captured.
		spath.add("");
		StringTokenizer st = new StringTokenizer(path, "/", false);
		while (st.hasMoreTokens()) {
			spath.add(st.nextToken());
		}
		spathSize = spath.size();
	}
}
