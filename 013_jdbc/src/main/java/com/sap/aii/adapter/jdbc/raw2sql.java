package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.trans.Transform;
import com.sap.aii.adapter.jdbc.trans.TransformException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.tc.logging.Severity;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Class <CODE>raw2sql</CODE> is the primary extension class for the 
 * RAW2DB-Extension of the Adapter. This class checks whether the SQL statement 
 * coming from SAP is a SELECT statement or not, runs it through the appropriate
 * branch and generates its XML result string accordingly.
 */
public class raw2sql extends Transform {
	/** Name passed to the constructor */
	String name;
	/** 0 = not yet detected, 1 = SELECT statement, 2 = other statement */
	int queryMode;

	/** Revision identifier of this file, needed for support purposes. */
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/raw2sql.java#1 $";

	/** defines the EXTENSION version of the Adapter (format is Major.Minor.PatchLevel) */
	private static final String version = "3.0.2107";

	/** trace */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Maps each XML-reserved character to its entity. It is filled only in init, so
	 * checkCharacterSetForXML needs init to have run first.
	 */
	Hashtable<String, String> charSet;

	/**
	 * Creates the transform and stores the given name.
	 *
	 * @param name	name of this java class
	 */
	public raw2sql(String name) {
		final String SIGNATURE = "raw2sql(String)";
		TRACE.entering(SIGNATURE);

		TRACE.infoT(SIGNATURE, Categories.JDBC, "Constructor for '" + name + "', version " + version);

		this.name = name;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Initializes the table of XML escape sequences and resets the query mode.
	 *
	 * @param config	JDBC Adapter configuration facade
	 * @exception TransformException  Error initializing the class
	 */
	public void init(XI2JDBCConfiguration config) throws TransformException {
		final String SIGNATURE = "init(XI2JDBCConfiguration config)";
		try {
			TRACE.entering(SIGNATURE);
			charSet = new Hashtable<String, String>(5);
			charSet.put("&", "&amp;");
            charSet.put("<", "&lt;");
            charSet.put(">", "&gt;");
            charSet.put("\"", "&quot;");
            charSet.put("'", "&apos;");
			
            // The mode is detected only while it is 0. The first statement after init therefore
            // fixes the mode for every later call on this instance, until init runs again.
            queryMode = 0; //We must set the initial query mode to 0. It's then set to 1 if we have a select statement or 2 if we don't have a select statement
			TRACE.exiting(SIGNATURE);

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TRACE.errorT(SIGNATURE, Categories.JDBC, "SOA.apt_jdbc.0036", sw.toString() + " initializing class rawsql");
			throw new TransformException("Error '" + e.toString() + "' initializing class rawsql version " + version);
		}
	}

	/**
	 * Reads the SQL statement from the input stream, executes it and writes the result into the output stream:
	 * an XML document for a SELECT statement, otherwise the number of affected rows.
	 *
	 * @param objIn is an InputStream input object which contains the SQL statement
	 * @param objOut is an OutputStream output object which receives the result
	 * @param stmt 
	 * @param conn 
	 * @param logSQLStatement 
	 * @param pmk 
	 * @return the output object
	 * @exception TransformException 
	 */
	public Object service(Object objIn, Object objOut, Statement stmt, Connection conn, boolean logSQLStatement, MessageKey pmk) throws TransformException {
		String SQLcmd = "";
		final String SIGNATURE = "service(Object, Object)";

		try {
			TRACE.entering(SIGNATURE);

			// Assign variables to input and output streams
			InputStream is = (InputStream) objIn;
			OutputStream os = (OutputStream) objOut;

			int len = is.available();
			byte[] inBytes = new byte[len];
			is.read(inBytes);
			// The statement text is decoded as UTF-8, whatever the platform default charset is.
			SQLcmd = new String(inBytes, "UTF-8");

			// --------------------------------------------------------------------------------------------------------------------------------------------
			// Steps #1/#2: detecting whether it is a select statement or not
			// --------------------------------------------------------------------------------------------------------------------------------------------

			if (queryMode == 0) {
				// Leading whitespace is trimmed and case is ignored, so " select ..." also runs in
				// query mode. The fixed locale keeps the check independent of the default locale.
				// Any other leading keyword runs through executeUpdate.
				if ((SQLcmd.trim().toUpperCase(Locale.ENGLISH)).startsWith("SELECT")) {
					queryMode = 1; // sql is a select statement and has a result set
				} else {
					queryMode = 2; // sql not a select statement and has no result set
				}
			}

			// --------------------------------------------------------------------------------------------------------------------------------------------
			// Step #3: execute SQL statement and transform ResultSet data into XML
			// --------------------------------------------------------------------------------------------------------------------------------------------

			if (this.queryMode == 1) {
				if (TRACE.beLogged(Severity.DEBUG)) {
					TRACE.debugT(SIGNATURE, Categories.JDBC, "Start execution of SQL statement '" + SQLcmd + "' in QUERY mode");
				}
			
				ResultSet rs = stmt.executeQuery(SQLcmd);

				if (TRACE.beLogged(Severity.DEBUG)) {
					TRACE.debugT(SIGNATURE, Categories.JDBC, "Executed SQL statement '" + SQLcmd + "' successfully");
				}
				try {
					// Advancing here tells an empty result apart. An empty result writes only
					// "<resultset/>", with no XML header or DOCTYPE. Otherwise convert2XML relies
					// on the cursor already being on the first row.
					if (rs.next()) {
						ResultSetMetaData rsmd = rs.getMetaData();
						convert2XML(rs, rsmd, os); // convert all rows, starting with the current one
					} else {
						os.write(new String("<resultset/>").getBytes("UTF-8"));
					}
				} finally {
					// The finally block closes the result set even when the conversion throws.
					if (rs != null) {
						rs.close();
					}
				}
			}

			if (this.queryMode == 2) {
				if (TRACE.beLogged(Severity.DEBUG)) {				
					TRACE.debugT(SIGNATURE, Categories.JDBC, "Start execution of SQL statement '" + SQLcmd + "' in UPDATE mode");
				}
				
				int cnt = stmt.executeUpdate(SQLcmd);

				if (TRACE.beLogged(Severity.DEBUG)) {
					TRACE.debugT(SIGNATURE, Categories.JDBC, "Executed SQL statement '" + SQLcmd + "' successfully");
				}				
				
				// Update mode writes plain text, not XML, e.g. "SQL statement returned OK, 3
				// row(s) affected".
				os.write(new String("SQL statement returned OK, ").getBytes("UTF-8"));

				os.write(new Integer(cnt).toString().getBytes("UTF-8"));
				os.write(new String(" row(s) affected").getBytes("UTF-8"));
			}

			os.flush();
			return os;

		} catch (Exception e) {
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0101", e);
			// SQLcmd is still "" here if reading the input failed.
			throw new TransformException("Error '" + e.toString() + "' executing service raw2sql with SQL statement '" + SQLcmd + "'");
		}
	}

	////////////////////////////
	//// SUPPORT FUNCTIONS ////
	////////////////////////////

	/**
	 * Auxiliary method to convert the SQL ResultSet back into XML. All column values are written 
	 * as their string representation.
	 *
	 * @param rs is a reference to an SQL ResultSet (= result of a SELECT statement)
	 * @param rsmd is a reference to the ResultSet's metadata object
	 * @param os The output stream to write the result to.
	 */
	private void convert2XML(ResultSet rs, ResultSetMetaData rsmd, OutputStream os) throws TransformException {
		try {
			CharArrayWriter buffer = new CharArrayWriter();
			String field = null;
			StringWriter fieldlist = new StringWriter();
			String sep = System.getProperty("line.separator");

			// scanning meta data and composing fieldlist
			int numcols = rsmd.getColumnCount();
			for (int i = 1; i <= numcols; i++) { // scan over resultset fields
				// Spaces in column labels become underscores. The same replacement is used for the
				// DOCTYPE element names and for the row tags, so all three stay in step. Other
				// characters in a label are kept as they are.
				fieldlist.write(rsmd.getColumnLabel(i).replace(' ', '_'));
				if (i < numcols) {
					fieldlist.write(", ");
				}
			}

			// initializing the result string with the header XML statement
			buffer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sep);
			// The internal DTD declares resultset as a list of rows, and each row as the column
			// elements in select order.
			buffer.write("<!DOCTYPE resultset" + sep + "[" + sep);
			buffer.write("<!ELEMENT resultset (row*)>" + sep);

			// writing fields of current resultset into buffer
			buffer.write("\t<!ELEMENT row (" + fieldlist.toString() + ")*>" + sep);
			for (int i = 1; i <= numcols; i++) {
				buffer.write("\t\t<!ELEMENT " + rsmd.getColumnLabel(i).replace(' ', '_') + " (#PCDATA)>" + sep);
			}
			buffer.write("]>" + sep);

			// writing preamble of the document result
			buffer.write("<resultset>" + sep);
			buffer.flush();
			// The header goes to the stream before any row is read. The buffer is then reset so it
			// holds one row at a time.
			os.write(buffer.toString().getBytes("UTF-8"));
			buffer.reset();

			// the result set is already positioned on the first row
			boolean cont = true;
			while (cont) {
				buffer.reset();
				buffer.write("\t<row>" + sep); // writing start tag for current resultset item

				// scanning over resultset fields and composing the entries of this row
				for (int i = 1; i <= numcols; i++) {
					// Values of LONGVARCHAR columns are not written at all, so no element appears
					// for them in a row.
					if (rsmd.getColumnType(i) != Types.LONGVARCHAR) { // LONGVARCHAR columns are skipped

						field = rs.getString(i); //get result field as String

						String fieldname = (rsmd.getColumnLabel(i)).replace(' ', '_');
						buffer.write("\t\t<" + fieldname + ">"); // begin fieldname
						// A SQL NULL gives an empty element, e.g. "<NAME></NAME>", the same output
						// as an empty string.
						if (field != null) {
							buffer.write(checkCharacterSetForXML(field, true)); // inserting actual value with check for characters which make XML non-wellformed
						}
						buffer.write("</" + fieldname + ">" + sep); // closing fieldname
					}

				}
				buffer.write("\t</row>" + sep); // writing end tag for current resultset item
				buffer.flush();
				// Each row is written as soon as it is built, so output does not grow in memory
				// with the row count.
				os.write(buffer.toString().getBytes("UTF-8"));

				// deciding whether more resultset items are to be picked
				cont = rs.next();
			}

			// end of output XML stream
			buffer.reset();
			buffer.write("</resultset>" + sep);
			buffer.flush();
			os.write(buffer.toString().getBytes("UTF-8"));
		} catch (SQLException e) {
			throw new TransformException("SQL error scanning resultset:\n" + e.toString());
		} catch (IOException e) {
			throw new TransformException("IO error scanning resultset:\n" + e.toString());
		}
	}

	/**
	 * Replaces all critical characters inside this element with their appropriate readable use in XML 
	 * (e.g. "<" to "&lt;")
	 * 
	 * @param element The XML element content to process
	 * @param checkISOcontrols check for special ISO characters <32 and >126
	 * @return the processed XML string
	 */
	private String checkCharacterSetForXML(String element, boolean checkISOcontrols) {
		// first be tokenize (with the delimiters attached)
		StringTokenizer st = new StringTokenizer(element, "&<>\"\'", true);

		// The tokenizer returns the delimiters as tokens of their own. "a<b" gives "a", "<", "b",
		// which is rebuilt as "a&lt;b".
		if (st.countTokens() > 1) {
			StringWriter newString = new StringWriter();
			String nextToken = null;
			String replacement = null;
			while (st.hasMoreTokens()) {
				nextToken = st.nextToken(); //this is the actual token. Either the current delimiter (e.g. <) or a string outside one of the delimiters
				// Only the single-character delimiter tokens have an entry in charSet. Every other
				// token passes through the control-character check instead.
				replacement = charSet.get(nextToken);
				if (replacement == null) {
					if (checkISOcontrols) {
						newString.write(checkForISOControls(nextToken));
					} else {
						newString.write(nextToken);
					}
				} else {
					newString.write(replacement);
				}
			}
			return newString.toString();
		} else {
			if (checkISOcontrols) {
				return checkForISOControls(element);
			} else {
				return element;
			}
		}
	}

	/**
	 * convert all ISO control characters (<32 and >126) into &#x00nn; notation
	 * 
	 * @param element
	 * @return processed string
	 */
	private String checkForISOControls(String element) {
		StringWriter newString = new StringWriter();
		char ch;
		int i, code;
		for (i = 0; i < element.length(); i++) {
			ch = element.charAt(i);
			code = (int) ch;
			// Everything outside printable ASCII is escaped, including tab, newline and all
			// non-ASCII characters. For example, 'é' (0xE9) becomes "&#x00E9;".
			if (code < 32 || code > 126) {
				newString.write("&#x00");
				// Codes below 0x10 have only one hex digit, so this pads them to four digits: tab
				// (0x9) becomes "&#x0009;". Codes of 0x100 and above get more digits, e.g. 0x20AC
				// becomes "&#x0020AC;", which still has the same numeric value.
				if (code < 0x10) {
					newString.write("0");
				}
				newString.write(Integer.toString(code, 16).toUpperCase(Locale.ENGLISH));
				newString.write(";");
			} else {
				newString.write(ch);
			}
		}
		return newString.toString();
	}
}
