package com.sap.aii.ib.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Reads delimiter-separated lines whose first line names the fields; each further line is
 * returned as a table from field name to value.
 */
public class CSVReader {

	private final BufferedReader reader;
	private final char delimiter;
	private final String[] header;
	private String nextLine;

	public CSVReader(Reader in, char delimiter) throws IOException {
		this.reader = new BufferedReader(in);
		this.delimiter = delimiter;
		String first = reader.readLine();
		// An empty input gives no field names and no lines.
		this.header = first == null ? new String[0] : split(first);
		// One line is read ahead so hasMoreLines needs no I/O and never throws.
		this.nextLine = reader.readLine();
	}

	public boolean hasMoreLines() {
		return nextLine != null;
	}

	/** The next line by field name; fields missing at the end of the line are left out. */
	public Hashtable getNextLine() throws IOException {
		// Call only while hasMoreLines() is true; otherwise nextLine is null and split throws.
		String[] values = split(nextLine);
		Hashtable line = new Hashtable();
		// Values beyond the number of header fields are dropped.
		for (int i = 0; i < header.length && i < values.length; i++) {
			line.put(header[i], values[i]);
		}
		nextLine = reader.readLine();
		return line;
	}

	private String[] split(String line) {
		// The delimiter is quoted so that characters like '|' or '.' are taken literally. The
		// limit -1 keeps trailing empty fields, so "a;;" gives three values. Quotes get no special
		// treatment.
		return line.split(java.util.regex.Pattern.quote(String.valueOf(delimiter)), -1);
	}
}
