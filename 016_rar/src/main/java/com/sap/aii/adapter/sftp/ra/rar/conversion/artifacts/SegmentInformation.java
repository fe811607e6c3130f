/*
 * Holds the settings for one segment: its ordered field names, an optional key field with its
 * position and value, a segment count, begin and end separators, a field separator, fixed field
 * lengths, enclosure signs with their escapes, and several options coded as strings. The
 * constructor splits a comma-separated field list and finds the key field in it. Everything else
 * is set afterwards through setters. Several getters reduce any stored value to a fixed pair of
 * choices and fall back to a default on null or unknown input, so callers only ever see those
 * choices.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.SegmentException;

import java.util.ArrayList;
import java.util.List;

public class SegmentInformation {

	private String segmentName;
	/**
	 * The reference is final and is filled only by the constructor, but the list itself can still
	 * be changed through getFieldNames.
	 */
	private final List<String> fieldNames;

	private final String keyFieldName;
	/**
	 * The constructor does not set this; it stays null until setKeyFieldValue is called.
	 */
	private String keyFieldValue = null;

	/**
	 * Position of keyFieldName within fieldNames. It is -1 when no key name is given or when the
	 * name is not among the fields.
	 */
	private int keyFieldIndex = -1; // keyField can be inFieldList

	private int segmentCount = -1;

	private String beginSepFieldName = null;
	private String endSepFieldName = null;
	private String endSeparator = null;
	private String beginSeparator = null;
	private String keyFieldInStruct = "add";

	private String missingLastField = "ignore"; // add,ignore, error

	// ignore, error
	private String additionalLastField = "ignore";
	/**
	 * Unlike the options above, these settings have no default, so their getters return null until
	 * they are set.
	 */
	private String fixedFieldLengths;
	private String fieldSeparator;
	private String keepIncompleteField = "NO"; // YES or NO

	private String enclosureSign;
	private String enclosureEndSign;
	private String enclosureSignEsc;
	private String enclosureSignEndEsc;
	private String doEnclosureConversion; // YES or NO

	private String fieldFormatting = "trim"; // nothing
	private String fixedFieldLenType = "char"; // byte

	/**
	 * Numeric codes for the missing-last-field choices. This class itself stores and returns that
	 * option as a string, not as one of these codes.
	 */
	public static short MISSING_LAST_FIELD_ADD = 0;
	public static short MISSING_LAST_FIELD_IGNORE = 1;
	public static short MISSING_LAST_FIELD_ERROR = 2;

	/**
	 * Numeric codes for the additional-last-field choices; the option is likewise kept as a
	 * string.
	 */
	public static short ADDITIONAL_LAST_FIELDS_IGNORE = 0;
	public static short ADDITIONAL_LAST_FIELDS_ERROR = 1;

	public SegmentInformation(String sName, String fieldString,
			String keyFieldName, int segmentCount) throws SegmentException {
		super();
		// A name made only of blanks is rejected, but an accepted name is stored untrimmed,
		// exactly as sName was given.
		if ((sName == null) || ("").equals(sName.trim())) {
			throw new SegmentException("Segment name not defined");
		} else if (fieldString == null) {

			throw new SegmentException("Field Names not defined");

		} else {
			this.segmentName = sName;
			this.fieldNames = new ArrayList<String>();
			this.keyFieldName = keyFieldName;
			this.segmentCount = segmentCount;

			String fieldNameF;
			int index = -1;
			int keyIndex = -1;

			// String.split drops trailing empty entries, so "a,b,," yields two names while "a,,b"
			// keeps an empty middle name.
			String[] fieldNamesTemp = fieldString.split(",");

			for (String fieldName : fieldNamesTemp) {
				index++;
				fieldNameF = fieldName.trim();
				// The comparison uses the trimmed name and is case-sensitive. If the key name
				// occurs more than once, the last occurrence wins. For example, fields " id, name
				// ,id" with key "id" trim to id, name, id, and keyFieldIndex ends as 2.
				if (keyFieldName != null && fieldNameF.equals(keyFieldName)) {
					keyIndex = index;
				}
				this.fieldNames.add(fieldNameF);
			}

			keyFieldIndex = keyIndex;
		}
	}

	public String getKeyFieldValue() {
		return keyFieldValue;
	}

	public void setKeyFieldValue(String keyFieldValue) {
		this.keyFieldValue = keyFieldValue;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public String getKeyFieldName() {
		return keyFieldName;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public int getKeyFieldIndex() {
		return keyFieldIndex;
	}

	public String getBeginSepFieldName() {
		return beginSepFieldName;
	}

	public void setBeginSepFieldName(String beginSepFieldName) {
		this.beginSepFieldName = beginSepFieldName;
	}

	public String getEndSepFieldName() {
		return endSepFieldName;
	}

	public void setEndSepFieldName(String endSepFieldName) {
		this.endSepFieldName = endSepFieldName;
	}

	public String getEndSeparator() {
		return endSeparator;
	}

	public void setEndSeparator(String endSeparator) {
		this.endSeparator = endSeparator;
	}

	public String getBeginSeparator() {
		return beginSeparator;
	}

	public void setBeginSeparator(String beginSeparator) {
		this.beginSeparator = beginSeparator;
	}

	public String getKeyFieldInStruct() {
		return keyFieldInStruct;
	}

	public void setKeyFieldInStruct(String keyFieldInStruct) {
		this.keyFieldInStruct = keyFieldInStruct;
	}

	/**
	 * Returned as stored, with no fallback, so a null set here comes back as null.
	 */
	public String getMissingLastField() {
		return missingLastField;
	}

	public void setMissingLastField(String missingLastField) {
		this.missingLastField = missingLastField;
	}

	public String getAdditionalLastField() {
		return additionalLastField;
	}

	public void setAdditionalLastField(String additionalLastField) {
		this.additionalLastField = additionalLastField;
	}

	public String getFixedFieldLengths() {
		return fixedFieldLengths;
	}

	public void setFixedFieldLengths(String fixedFieldLengths) {
		this.fixedFieldLengths = fixedFieldLengths;
	}

	public String getFieldSeparator() {
		return fieldSeparator;
	}

	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	public String getKeepIncompleteField() {
		// Only the exact, case-sensitive value "YES" gives YES; null, "yes" or anything else reads
		// as NO.
		if (keepIncompleteField == null) {
			return "NO";
		} else {
			if (keepIncompleteField.equals("YES")) {
				return "YES";
			} else {
				return "NO";
			}
		}
	}

	public void setKeepIncompleteField(String keepIncompleteField) {
		this.keepIncompleteField = keepIncompleteField;
	}

	public String getEnclosureSign() {
		return enclosureSign;
	}

	public void setEnclosureSign(String enclosureSign) {
		this.enclosureSign = enclosureSign;
	}

	public String getEnclosureEndSign() {
		return enclosureEndSign;
	}

	public void setEnclosureEndSign(String enclosureEndSign) {
		this.enclosureEndSign = enclosureEndSign;
	}

	public String getEnclosureSignEsc() {
		return enclosureSignEsc;
	}

	public void setEnclosureSignEsc(String enclosureSignEsc) {
		this.enclosureSignEsc = enclosureSignEsc;
	}

	public String getEnclosureSignEndEsc() {
		return enclosureSignEndEsc;
	}

	public void setEnclosureSignEndEsc(String enclosureSignEndEsc) {
		this.enclosureSignEndEsc = enclosureSignEndEsc;
	}

	public String getEnclosureConversion() {

		// Only "NO" in any letter case, such as "no", turns conversion off; null or any other
		// value gives YES.
		if (null == doEnclosureConversion) {
			// Enclosure Conversion should be default
			return "YES";
		} else {
			if (doEnclosureConversion.equalsIgnoreCase("NO")) {
				return "NO";
			} else {
				return "YES";
			}
		}
	}

	public void setDoEnclosureConversion(String doEnclCon) {
		this.doEnclosureConversion = doEnclCon;
	}

	/**
	 * @return the fieldFormatting
	 */
	public String getFieldFormatting() {
		// Only the exact value "nothing" is returned as such; null or any other value, including
		// "Nothing", comes back as "trim".
		if (fieldFormatting == null)
			return "trim";
		if (fieldFormatting.equals("nothing")) {
			return "nothing";
		} else {
			return "trim";
		}
	}

	/**
	 * @param fieldFormatting
	 *            the fieldFormatting to set
	 */
	public void setFieldFormatting(String fieldFormatting) {
		this.fieldFormatting = fieldFormatting;
	}

	/**
	 * @return the fixedFieldLenType
	 */
	public String getFixedFieldLengthType() {
		// Likewise, only the exact value "byte" is kept; null or any other value, including
		// "Byte", comes back as "char".
		if (fixedFieldLenType == null)
			return "char";
		if (fixedFieldLenType.equals("byte")) {
			return "byte";
		} else {
			return "char";
		}
	}

	/**
	 * @param fixedFieldLenType
	 *            the fixedFieldLenType to set
	 */
	public void setFixedFieldLengthType(String fixedFieldLenType) {
		this.fixedFieldLenType = fixedFieldLenType;
	}

	public int getSegmentCount() {
		return this.segmentCount;
	}

	/**
	 * Replaces the count given to the constructor; nothing else in this class depends on it.
	 */
	public void setSegmentCount(int segmentCount) {
		this.segmentCount = segmentCount;
	}
}
