/*
 * Splits one record into formatted field values in a single left-to-right scan: outside an
 * enclosure the separator ends a field and the begin sign opens an enclosure; inside one, escapes
 * turn into signs and the end sign closes it. Each finished field passes through format, which
 * FixedFieldParser also uses.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.ParserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Splits a record at its field separator. With enclosureConversion "YES" a field may be put
 * between enclosure signs (enclosureSign, enclosureSignEnd), so that it can hold the separator;
 * the signs are taken off and an escaped sign inside (enclosureSignEscape,
 * enclosureSignEndEscape) stands for the sign itself.
 */
public class DelimiterFieldParser {

	private final List<String> fields = new ArrayList<>();

	public DelimiterFieldParser(String record, Properties props) throws ParserException {
		String separator = props.getProperty("fieldSeparator");
		if (separator == null || separator.length() == 0) {
			throw new ParserException("No fieldSeparator and no fieldFixedLengths given for record '" + record + "'");
		}
		String formatting = props.getProperty("fieldContentFormatting");
		boolean enclosures = "YES".equalsIgnoreCase(props.getProperty("enclosureConversion"));
		String begin = enclosures ? props.getProperty("enclosureSign") : null;
		// The end sign defaults to the begin sign, and the end escape to the begin escape, so a
		// single quote character can serve both ends.
		String end = props.getProperty("enclosureSignEnd", begin);
		String beginEsc = props.getProperty("enclosureSignEscape");
		String endEsc = props.getProperty("enclosureSignEndEscape", beginEsc);

		StringBuilder field = new StringBuilder();
		boolean enclosed = false;
		int i = 0;
		while (i < record.length()) {
			if (enclosed) {
				// Escapes are tested before the end sign, because an escape like a doubled quote
				// starts with the end sign: with sign " and escape "", the text "x""y" yields x"y.
				if (endEsc != null && record.startsWith(endEsc, i)) {
					field.append(end);
					i += endEsc.length();
				} else if (beginEsc != null && record.startsWith(beginEsc, i)) {
					field.append(begin);
					i += beginEsc.length();
				} else if (record.startsWith(end, i)) {
					enclosed = false;
					i += end.length();
				} else {
					field.append(record.charAt(i++));
				}
			} else if (record.startsWith(separator, i)) {
				// Formatting runs after the enclosure signs are removed, so the default trim also
				// strips spaces that stood inside the enclosure.
				fields.add(format(field.toString(), formatting));
				field.setLength(0);
				i += separator.length();
			} else if (begin != null && record.startsWith(begin, i)) {
				enclosed = true;
				i += begin.length();
			} else {
				field.append(record.charAt(i++));
			}
		}
		if (enclosed) {
			throw new ParserException("Enclosure " + begin + " is not closed in record '" + record + "'");
		}
		// The last field is added after the loop, so a record always gives at least one field: an
		// empty record gives one empty field, and "a," gives "a" and "".
		fields.add(format(field.toString(), formatting));
	}

	/** fieldContentFormatting: "trim" (default), "trimLeft", "trimRight", "nothing" */
	static String format(String value, String formatting) {
		if (formatting == null || "trim".equals(formatting)) {
			return value.trim();
		} else if ("trimLeft".equals(formatting)) {
			return value.replaceAll("^\\s+", "");
		} else if ("trimRight".equals(formatting)) {
			return value.replaceAll("\\s+$", "");
		}
		return value;
	}

	public List<String> getRecordFields() {
		return fields;
	}
}
