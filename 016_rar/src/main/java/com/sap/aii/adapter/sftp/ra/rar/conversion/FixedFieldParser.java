package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.ParserException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Cuts a record into fields of fixed lengths ("3,10,5"), counted in characters or, with
 * fieldFixedLengthType "byte", in bytes of the file's encoding. A record shorter than the lengths
 * is an error unless keepIncompleteFields is "YES", which keeps the part there is (and no
 * fields after it); an empty line gives no fields.
 */
public class FixedFieldParser {

	private final List<String> fields = new ArrayList<>();

	public FixedFieldParser(String record, String fixedLengths, Properties props) throws ParserException {
		boolean keepIncomplete = "YES".equalsIgnoreCase(props.getProperty("keepIncompleteFields"));
		// With type "byte" but no ENCODING, encoding stays null and lengths are counted in
		// characters.
		String encoding = "byte".equals(props.getProperty("fieldFixedLengthType")) ? props.getProperty("ENCODING") : null;
		String formatting = props.getProperty("fieldContentFormatting");
		byte[] bytes = null;
		try {
			bytes = encoding == null ? null : record.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new ParserException(e);
		}
		int total = encoding == null ? record.length() : bytes.length;
		int pos = 0;
		// Blanks around a length are allowed. Text past the sum of the lengths is not returned.
		for (String len : fixedLengths.split(",")) {
			int length;
			try {
				length = Integer.parseInt(len.trim());
			} catch (NumberFormatException e) {
				throw new ParserException("Invalid fixed field length '" + len + "' in " + fixedLengths);
			}
			// With lengths "3,10,5" and an 8-character record, keepIncomplete gives "abc" and the
			// remaining 5 characters, then stops. Without it, the second field throws. An empty
			// record gives no fields either way.
			if (pos >= total && (keepIncomplete || total == 0)) {
				break;
			}
			int end = pos + length;
			if (end > total) {
				if (!keepIncomplete) {
					throw new ParserException("Record '" + record + "' is shorter than the field lengths " + fixedLengths
							+ "; set keepIncompleteFields to keep incomplete fields");
				}
				end = total;
			}
			String value;
			try {
				value = encoding == null ? record.substring(pos, end) : new String(bytes, pos, end - pos, encoding);
			} catch (UnsupportedEncodingException e) {
				throw new ParserException(e);
			}
			fields.add(DelimiterFieldParser.format(value, formatting));
			pos = end;
		}
	}

	public List<String> getRecordFields() {
		return fields;
	}
}
