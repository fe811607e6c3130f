/*
 * Holds the settings for one named recordset: column headers, field lengths, a header-line flag, a
 * fix-length handling mode, begin, field and end separators, and an absolute row width. Only the
 * name is checked, in the constructor. Most settings are plain setter and getter pairs that stay
 * null, zero or -1 until set.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;

import java.util.List;

public class ReceiverRecordsetInfo {

	private String name = null;
	private List<String> headers = null;
	private List<Integer> fieldLengths = null;
	private short addHeaderLine = (short) 0;
	private String fixLengthHandling = null;

	private String fieldSeparator = null;
	private String endSeparator = null;
	private String beginSeparator = null;
	/**
	 * Starts at -1 and keeps that value until setAbsoluteRowWidth is called.
	 */
	private int absoluteRowWidth = -1;

	public ReceiverRecordsetInfo(String name) throws RecordsetException {
		if ((name == null) || ("".equals(name))) {
			throw new RecordsetException("Recordset Name cannot be null or empty");
		} else {
			this.name = name;
		}
	}

	/**
	 * Accepts any value, including null or an empty string, because only the constructor checks
	 * the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setFieldLengths(List<Integer> fieldLengths) {
		this.fieldLengths = fieldLengths;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	public void setFixLengthHandling(String fixLengthHandling) {
		this.fixLengthHandling = fixLengthHandling;
	}

	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	public void setEndSeparator(String endSeparator) {
		this.endSeparator = endSeparator;
	}

	public void setBeginSeparator(String beginSeparator) {
		this.beginSeparator = beginSeparator;
	}

	public void setAbsoluteRowWidth(int absoluteRowWidth) {
		this.absoluteRowWidth = absoluteRowWidth;
	}

	public String getName() {
		return name;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<Integer> getFieldLengths() {
		return fieldLengths;
	}

	public void setAddHeaderLine(short addHeaderLine) {
		this.addHeaderLine = addHeaderLine;
	}

	public short getAddHeaderLine() {
		return addHeaderLine;
	}

	public String getFixLengthHandling() {
		// A mode that was never set reads as "Error", so callers never get null here; any stored
		// string, even an unknown one, is returned as is.
		return (fixLengthHandling == null) ? "Error" : fixLengthHandling;
	}

	public String getFieldSeparator() {
		return fieldSeparator;
	}

	public String getEndSeparator() {
		return endSeparator;
	}

	public String getBeginSeparator() {
		return beginSeparator;
	}

	public int getAbsoluteRowWidth() {
		return absoluteRowWidth;
	}
}
