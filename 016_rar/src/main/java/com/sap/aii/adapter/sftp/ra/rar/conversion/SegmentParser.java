/*
 * Reads a text stream line by line and turns each line into a named Segment of named fields, using
 * a list of SegmentInformation entries that describe each record type. The constructor does all
 * the work. getFieldProperties first builds one Properties per entry, which FixedFieldParser or
 * DelimiterFieldParser use to split a line, and createSegment then maps the split values to field
 * names. With variable sequence, each line is matched to a type by its key field, and validate
 * checks the order against state held in currentLevel, currentLevelIndex and currentSegmentCount;
 * otherwise types are expected in fixed list order and counts. Callers read the result afterwards
 * through getSegmentsList.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Field;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.RecordsetInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Segment;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.SegmentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.FieldException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.ParserException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.SegmentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SegmentParser {
	/**
	 * Segments in the order their lines were read; filled only by the constructor.
	 */
	private List<Segment> segmentsList = new ArrayList<>();
	/**
	 * Validation state for variable sequence: the record type validate expects now, its position
	 * in segmentsInfo, and how many of that type have been accepted since it became current.
	 */
	private SegmentInformation currentLevel = null;
	private int currentSegmentCount = 0;
	private int currentLevelIndex = -1;
	List<SegmentInformation> segmentsInfo = null;

	/**
	 * Parses the records of the given stream into segments.
	 */
	public SegmentParser(InputStream is, String encoding, int offset, List<SegmentInformation> segmentsInfo, short sequence) throws ParserException {

		// At least one record type is required, because validation and both parsing modes start
		// from entry 0.
		if (segmentsInfo == null || segmentsInfo.size() == 0) {
			throw new ParserException("No segments were defined for segment parsing.");
		} else {
			this.segmentsInfo = segmentsInfo;
		}

		// Validation starts at the first type with a count of zero, so the first matched line must
		// be of that type unless its count is -1 or 0.
		currentLevel = segmentsInfo.get(0);
		currentLevelIndex = 0;

		// Index-aligned with segmentsInfo, so fieldPropsList.get(i) holds the split settings for
		// segmentsInfo.get(i).
		List<Properties> fieldPropsList = getFieldProperties(segmentsInfo, encoding);

		String record = null;
		BufferedReader br = null;
		Segment segment = null;
		List<String> fieldValues = null;

		try {
			// An unknown encoding name fails here and is rewrapped as ParserException.
			br = new BufferedReader(new InputStreamReader(is, encoding));
		} catch (UnsupportedEncodingException e) {
			throw new ParserException(e);
		}

		try {
			// lineNum ends as the zero-based index of the current line: skipping offset 2 leaves
			// it at 1, and the first data line then gets 2.
			int lineNum = -1;
			if (offset > 0) {
				for (int i = 0; i < offset; i++) {
					lineNum++;
					br.readLine();
				}
			}

			// Variable sequence: every line is tried against each record type in list order and
			// the first whose key matches wins; a line matching no type is dropped without error,
			// and empty lines are parsed like any other.
			if (sequence == RecordsetInformation.RECORDSET_SEQUENCE_VARIABLE) {
				while ((record = br.readLine()) != null) {
					lineNum++;

					record_loop: for (int i = 0; i < segmentsInfo.size(); i++) {
						SegmentInformation segInfo = segmentsInfo.get(i);
						Properties fieldprops = fieldPropsList.get(i);

						String fixLengths = segInfo.getFixedFieldLengths();
						if (fixLengths != null) {
							FixedFieldParser ffp = new FixedFieldParser(record, fixLengths, fieldprops);
							fieldValues = ffp.getRecordFields();
						} else {
							DelimiterFieldParser dfp = new DelimiterFieldParser(record, fieldprops);
							fieldValues = dfp.getRecordFields();
						}

						int keyIndex = segInfo.getKeyFieldIndex();
						// A line too short to hold this type's key field cannot be this type, so
						// the next type is tried.
						if (keyIndex >= fieldValues.size()) {
							continue record_loop;
						}

						String keyFieldValue = null;
						// keyIndex -1 means the type has no key field; it can then match only
						// through the single-type rule below.
						if (keyIndex != -1) {
							keyFieldValue = fieldValues.get(keyIndex);
						}

						// Matches on the exact key value or, when only one type is defined and its
						// count is -1, accepts every line that passed the length check.
						if ((keyFieldValue != null && keyFieldValue.equals(segInfo.getKeyFieldValue())) || (segmentsInfo.size() == 1 && segInfo.getSegmentCount() == -1)) {
							segment = createSegment(fieldValues, segInfo);
							// Validation runs before the add, so an out-of-order line aborts the
							// whole parse with its line number.
							validate(segment, lineNum);
							segmentsList.add(segment);
							break;
						}
					}
				}
			} else {
				// Fixed sequence: leading empty lines are skipped, then lines are consumed
				// strictly as segmentCount lines of type 0, then of type 1, and so on, repeating
				// the cycle until input ends; no key matching or validate call happens here.
				while ((record = br.readLine()) != null) {
					if (!"".equals(record)) {
						break;
					}
				}

				while (record != null) {
					for (int i = 0; i < segmentsInfo.size(); i++) {
						SegmentInformation segInfo = null;
						Properties fieldprops = null;
						// A count of -1 or 0 makes this loop run zero times, so such a type takes
						// no lines in this mode.
						for (int j = 0; j < (segmentsInfo.get(i)).getSegmentCount(); j++) {
							segInfo = segmentsInfo.get(i);
							fieldprops = fieldPropsList.get(i);

							// Input that ends inside a cycle fails: with types H (1) and D (2),
							// three lines parse fully, but a fourth line starts a new cycle as H
							// and then fails on the missing D.
							if (record == null) {
								throw new ParserException("Record for segment: " + segInfo.getSegmentName() + " not found.");
							}

							String fixLengths = segInfo.getFixedFieldLengths();
							if (fixLengths != null) {
								FixedFieldParser ffp = new FixedFieldParser(record, fixLengths, fieldprops);
								fieldValues = ffp.getRecordFields();
							} else {
								DelimiterFieldParser dfp = new DelimiterFieldParser(record, fieldprops);
								fieldValues = dfp.getRecordFields();
							}
							segment = createSegment(fieldValues, segInfo);
							segmentsList.add(segment);

							// Reads ahead to the next non-empty line, so the null check above
							// detects end of input at the start of the next required record.
							while ((record = br.readLine()) != null) {
								if (!"".equals(record)) {
									break;
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// The IOException text goes into the message only, not as the cause.
			throw new ParserException("Error while reading record: " + e);
		}

	}

	/*
	 * Checks the segment against the expected segment order and occurrence
	 */
	private void validate(Segment segment, int lineNum) throws ParserException {
		/*
		 * validation using the occurrence
		 */
		if (currentLevel.getSegmentName().equals(segment.getName()) && (currentLevel.getSegmentCount() == -1 || currentSegmentCount < currentLevel.getSegmentCount())) {
			// valid
			currentSegmentCount++;
		} else if (currentLevel.getSegmentCount() != -1 && currentSegmentCount < currentLevel.getSegmentCount()) {
			// invalid
			throw new ParserException("Record: " + currentLevel.getSegmentName() + " expected at line: " + lineNum);
		} else {
			// Reached when the segment differs from a current type whose count is met or
			// unlimited, or repeats a type whose count is full. Levels advance cyclically until
			// one with the segment's name is found, and any type passed over must have count -1.
			// With H (1), D (-1), T (1), the names H D D T H are accepted and the second H wraps
			// back to index 0; H T is accepted, skipping D.
			do {
				currentLevelIndex++;
				// Wrapping to the first type lets the whole sequence of types repeat.
				if (currentLevelIndex == segmentsInfo.size()) {
					currentLevelIndex = 0;
				}
				currentLevel = segmentsInfo.get(currentLevelIndex);
				// A type with a fixed count cannot be skipped; the error names the type that was
				// expected, not the one found.
				if (!segment.getName().equals(currentLevel.getSegmentName()) && currentLevel.getSegmentCount() != -1) {
					throw new ParserException("Record: " + currentLevel.getSegmentName() + " expected at line: " + lineNum);
				}
			} while (!segment.getName().equals(currentLevel.getSegmentName()));

			// The segment just accepted is the first of its new current type.
			currentSegmentCount = 1;
		}
	}

	/*
	 * Creates the field level properties for parsing the record
	 */
	private List<Properties> getFieldProperties(List<SegmentInformation> segmentsInfo, String encoding) {

		List<Properties> propsList = new ArrayList<>();
		SegmentInformation segInfo = null;
		Properties props = null;
		String doEncloCon = null;
		String lengthType = null;
		String fixedLens = null;

		// Iterates in list order, so the result lines up index by index with segmentsInfo as the
		// constructor needs.
		for (Iterator<SegmentInformation> i = segmentsInfo.iterator(); i.hasNext();) {
			segInfo = i.next();
			props = new Properties();

			fixedLens = segInfo.getFixedFieldLengths();
			if (fixedLens != null) {
				lengthType = segInfo.getFixedFieldLengthType();
				props.put("fieldFixedLengthType", lengthType);
				// Only byte-based fixed lengths are given the stream encoding.
				if (lengthType.equals("byte")) {
					props.put("ENCODING", encoding);
				}
				String keepIncField = segInfo.getKeepIncompleteField();
				if (keepIncField != null) {
					props.put("keepIncompleteFields", keepIncField);
				}
			} else {
				// Properties is a Hashtable and rejects null values, so the separator, formatting
				// and enclosure flag, and a fixed type's length type, must be set.
				props.put("fieldSeparator", segInfo.getFieldSeparator());
			}
			props.put("fieldContentFormatting", segInfo.getFieldFormatting());
			doEncloCon = segInfo.getEnclosureConversion();
			props.put("enclosureConversion", doEncloCon);

			// Enclosure signs and their escapes are passed only when conversion is exactly "YES";
			// unset signs are left out rather than stored.
			if (doEncloCon.equals("YES")) {
				if (segInfo.getEnclosureSign() != null) {
					props.put("enclosureSign", segInfo.getEnclosureSign());
				}
				if (segInfo.getEnclosureEndSign() != null) {
					props.put("enclosureSignEnd", segInfo.getEnclosureEndSign());
				}
				if (segInfo.getEnclosureSignEsc() != null) {
					props.put("enclosureSignEscape", segInfo.getEnclosureSignEsc());
				}
				if (segInfo.getEnclosureSignEndEsc() != null) {
					props.put("enclosureSignEndEscape", segInfo.getEnclosureSignEndEsc());
				}
			}
			propsList.add(props);
		}
		return propsList;
	}

	/*
	 * Creates the Segment object from the segment information
	 */
	private Segment createSegment(List<String> fieldValues, SegmentInformation segInfo) throws ParserException {
		Segment segment = null;
		try {
			// A SegmentException raised for the segment name becomes a ParserException.
			segment = new Segment(segInfo.getSegmentName());
		} catch (SegmentException e) {
			throw new ParserException(e);
		}

		List<Field> fields = segment.getFields();
		List<String> fieldNames = segInfo.getFieldNames();
		String fieldName = null;
		String fieldValue = null;
		String beginSepFieldName = null;
		String beginSepFieldVal = null;
		String endSepFieldName = null;
		String endSepFieldVal = null;
		int startOfEndSep = -1;
		int endOfBeginSep = -1;

		if (fieldNames == null) {
			throw new ParserException("No field name are defined for record type: " + segInfo.getSegmentName());
		}

		// Extra values beyond the named fields fail only when the additional-field policy is
		// "error"; otherwise the loop, which runs over names, ignores them.
		if (fieldNames.size() < fieldValues.size() && segInfo.getAdditionalLastField().equals("error")) {
			throw new ParserException("Additional Fields found in record type: " + segInfo.getSegmentName());
		}

		try {
			for (int i = 0; i < fieldNames.size(); i++) {
				fieldName = fieldNames.get(i);
				fieldValue = null;
				try {
					// A value list shorter than the name list makes this throw, and the handler
					// below applies the missing-field policy.
					fieldValue = fieldValues.get(i);

					// The first value may carry a run of begin separators: with "##" and value
					// "####A", lastIndexOfBeginSeparator gives 2, so endOfBeginSep is 4; "####"
					// goes to the optional separator field, added first, and "A" goes to the data
					// field.
					if (i == 0 && segInfo.getBeginSeparator() != null && fieldValue.startsWith(segInfo.getBeginSeparator())) {
						endOfBeginSep = lastIndexOfBeginSeparator(fieldValue, segInfo.getBeginSeparator()) + segInfo.getBeginSeparator().length();
						if (segInfo.getBeginSepFieldName() != null) {
							beginSepFieldName = segInfo.getBeginSepFieldName();
							beginSepFieldVal = fieldValue.substring(0, endOfBeginSep);
							fields.add(new Field(beginSepFieldName, beginSepFieldVal));
						}

						// The key field is left out of the segment unless the key policy is "add",
						// the same rule the other branches apply.
						if (!fieldName.equals(segInfo.getKeyFieldName()) || segInfo.getKeyFieldInStruct().equals("add")) {

							fields.add(new Field(fieldName, fieldValue.substring(endOfBeginSep)));
						}
					} else if (i == fieldValues.size() - 1 && segInfo.getEndSeparator() != null && fieldValue.endsWith(segInfo.getEndSeparator())) {
						startOfEndSep = startIndexOfEndSeparator(fieldValue, segInfo.getEndSeparator());
						if (!fieldName.equals(segInfo.getKeyFieldName()) || segInfo.getKeyFieldInStruct().equals("add")) {
							fields.add(new Field(fieldName, fieldValue.substring(0, startOfEndSep)));
						}
						if (segInfo.getEndSepFieldName() != null) {
							endSepFieldName = segInfo.getEndSepFieldName();
							endSepFieldVal = fieldValue.substring(startOfEndSep);
							fields.add(new Field(endSepFieldName, endSepFieldVal));
						}
					} else if (fieldName.equals(segInfo.getKeyFieldName())) {
						if (segInfo.getKeyFieldInStruct().equals("add")) {
							fields.add(new Field(fieldName, fieldValue));
						}
					} else {
						fields.add(new Field(fieldName, fieldValue));
					}

				} catch (IndexOutOfBoundsException e) {
					// Missing-field policy: "error" aborts, "add" inserts an empty value under the
					// same key rule, and any other value omits the field.
					if (segInfo.getMissingLastField().equals("error")) {
						throw new ParserException("Field Missing in the record type: " + segInfo.getSegmentName());
					} else if (segInfo.getMissingLastField().equals("add")) {
						fieldValue = "";
						if (fieldName.equals(segInfo.getKeyFieldName())) {
							if (segInfo.getKeyFieldInStruct().equals("add")) {
								fields.add(new Field(fieldName, fieldValue));
							}
						} else {
							fields.add(new Field(fieldName, fieldValue));
						}
					}
				}
			}
		} catch (FieldException e) {
			// A FieldException from any field aborts the whole segment.
			throw new ParserException(e);
		}
		return segment;
	}

	/*
	 * Get the last occurrence of the begin seperator
	 */
	private int lastIndexOfBeginSeparator(String str, String pattern) {
		// Returns the start of the last repeated prefix, or -1 when str does not start with
		// pattern; the caller adds the pattern length to find where the data begins.
		int index = -1;

		if (str != null && str.startsWith(pattern)) {
			index = 0;
			str = str.substring(pattern.length());
			// Each further repetition moves the index one pattern length forward, so "###" with
			// "#" gives 2.
			while (str.startsWith(pattern)) {
				index = index + pattern.length();
				str = str.substring(pattern.length());
			}
		}
		return index;
	}

	/*
	 * Get the first occurrence of the end seperator
	 */
	private int startIndexOfEndSeparator(String str, String pattern) {
		int index = -1;

		if (str != null && str.endsWith(pattern)) {
			// Strips trailing copies until none remain; the remaining length is where the
			// separator run starts, or -1 if there was none.
			while (str.endsWith(pattern)) {
				str = str.substring(0, str.length() - pattern.length());
			}
			index = str.length();
		}
		return index;
	}

	/**
	 * @return List A list of segments
	 */
	public List<Segment> getSegmentsList() {
		// Returns the internal list itself, so changes made by the caller show up in this parser's
		// result.
		return segmentsList;
	}

}
