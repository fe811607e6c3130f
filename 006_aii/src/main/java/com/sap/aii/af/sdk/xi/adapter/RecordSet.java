package com.sap.aii.af.sdk.xi.adapter;

import com.sap.tc.logging.Location;

import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class RecordSet {
	private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.adapter.RecordSet");
	/**
	 * Separator text written at the beginning of a recordset.
	 */
	public String beginSeparator;

	public int firstMandatoryStructType;

	/**
	 * Number of instances of each structure per recordset, in the same order as structNames.
	 * A '*' is stored as "-1".
	 */
	public Vector cntOfStructs;

	String documentName;

	String documentNamespace;

	String documentNamespaceScope;

	/**
	 * The fieldname which holds the field value used to determine whether a flat file
	 * row belongs to a recordset. Only read if keyfieldMandatory is set.
	 */
	public String keyFieldName;

	/**
	 * The type of the keyfield of the above keyword.
	 */
	public String keyFieldType;

	/**
	 * indicator whether a key field is needed, i.e. the recordset structure contains '*'
	 */
	public boolean keyfieldMandatory;

	/**
	 * Values: -1=recordsetStructure contains '*'; positive value: Sum of structure lines
	 * defined in recordset setting.
	 */
	public int mainRecSize;

	/**
	 * number of recordsets per message. A '*' is represented by a '-1' value, an invalid
	 * value by '-999'.
	 */
	public int noOfRecordsPerMessage;

	/**
	 * The number of rows at the top of a document which are to be skipped.
	 */
	public int noOfTopRowsSkip;

	/**
	 * representative name for the recordset collection when representation as XML format.
	 */
	public String recordsetName;

	public String recordsetNamespace;

	String recordsetNamespaceScope;

	/**
	 * Whether the document and recordset namespaces are declared at their root element only.
	 */
	boolean docNSroot;
	boolean recNSroot;

	/**
	 * Vector of Strings containing the structure names of a recordset, ordered
	 * from first to last, as specified by the recordsetStructure setting.
	 */
	public Vector structNames;

	/**
	 * Separator text written at the end of a recordset. If it ends with <i>'nl'</i>, this
	 * suffix is removed and a newline is to be appended at the end.
	 */
	public String endSeparator;

	public boolean endWithNewLine;

	public boolean fixOrder = true;

	static String KEYTYPE_CASESTR = "CaseSensitiveString";

	static String KEYTYPE_FLOAT = "Float";

	static String KEYTYPE_INSSTR = "CaseInsensitiveString";

	static String KEYTYPE_INTEGER = "Integer";

	static String lineSep = System.getProperty("line.separator");

	/**
	 * String buffer for buffering all error messages which might show up during the parameter
	 * checks.
	 */
	StringWriter ErrorInfo;

	/**
	 * error indicator in contrast to the message buffer associated with it
	 */
	boolean errorHappened;

	int noOfStructTypes;

	/**
	 * set by the construction with the conversion parameters.
	 */
	Parameter para;

	private String fixOrderStr;

	private String noOfRecStr;

	private String noOfTopStr;

	private Separator sep;

	private String subStructsStr;

	boolean allowEmptyRecordsets;

	/**
	 * Instantiates a RecordSet object analyzing the given set of conversion parameters.
	 * Errors found are collected and reported by check().
	 */
	RecordSet(Parameter parameter) {
		para = parameter;

		//----------- check for non existency of certain parameters ------------
		ErrorInfo = new StringWriter();
		// Errors are only collected here; check() turns the buffer into one exception.
		ErrorInfo.write("Error(s) in XML conversion parameters found (4408)" + lineSep);
		errorHappened = false;
		keyfieldMandatory = false;
		mainRecSize = 0;
		firstMandatoryStructType = -1; // not yet found;

		// Must run before the order check below, because analyzeSubStructString sets
		// noOfStructTypes and firstMandatoryStructType.
		subStructsStr = getParaWithErrorDescription("xml.recordsetStructure");
		analyzeSubStructString();
		fixOrderStr = getParaWithDefault("xml.recordsetStructureOrder", "asc");
		fixOrder = fixOrderStr.equalsIgnoreCase("asc");
		// With ascending order the first mandatory type is set past the last index, which
		// overrides the value found during parsing.
		if (fixOrder)
			firstMandatoryStructType = noOfStructTypes;

		// recordsetName is briefly reused to hold this flag text and is overwritten just below.
		recordsetName = getParaWithDefault("xml.allowEmptyRecordsets", "YES");
		allowEmptyRecordsets = recordsetName.equalsIgnoreCase("YES");
		recordsetName = getParaWithDefault("xml.recordsetName", "Recordset");
		recordsetNamespace = getParaWithDefault("xml.recordsetNamespace", "");
		recordsetNamespaceScope = getParaWithDefault("xml.recordsetNamespaceScope", "root");

		sep = new Separator(getParaWithDefault("xml.recordsetBeginSeparator", "")); //least restrictive
		beginSeparator = sep.toString();
		// Separator.toString() returns null to signal a malformed value; the reason comes from
		// getError().
		if (beginSeparator == null) {
			errorHappened = true;
			ErrorInfo.write("Error in 'xml.recordsetBeginSeparator' format (4401): " + sep.getError() + lineSep);
		}

		sep = new Separator(getParaWithDefault("xml.recordsetEndSeparator", "")); //least restrictive
		endSeparator = sep.toString();
		if (endSeparator == null) {
			errorHappened = true;
			ErrorInfo.write("Error in 'xml.recordsetEndSeparator' format (4401): " + sep.getError() + lineSep);
		}
		// A trailing 'nl' is cut off, e.g. "END'nl'" becomes "END" with endWithNewLine set.
		if (endSeparator != null && endSeparator.endsWith("'nl'")) {
			endSeparator = endSeparator.substring(0, endSeparator.length() - 4);
			endWithNewLine = true;
		} else
			endWithNewLine = false;

		documentName = getParaWithDefault("xml.documentName", "");
		documentNamespace = getParaWithDefault("xml.documentNamespace", "");
		documentNamespaceScope = getParaWithDefault("xml.documentNamespaceScope", "root");
		// Needs the four namespace fields read above, because it checks both scopes.
		checkNSScope();
		noOfRecStr = getParaWithDefault("xml.recordsetsPerMessage", "*");
		checkRecStr();
		noOfTopStr = getParaWithDefault("xml.documentSkipFirstRows", "0");
		checkTopStr();
		//more than 1 recordset per message => document name necessary
		//(an invalid recordsetsPerMessage value has already been reported)
		if ((noOfRecordsPerMessage != 1)
			&& (documentName.length() == 0)
			&& (noOfRecordsPerMessage != -999)) {
			errorHappened = true;
			ErrorInfo.write("'xml.documentName' is a mandatory parameter if more than one recordset per message is specified (4402)" + lineSep);
		}
		// --------- conditionally mandatory contents ----------------
		if (keyfieldMandatory) { //indicates usage of wildcard * for recordset copies
			// Key field settings are only required when a '*' count appeared in the structure
			// string.
			keyFieldName = getParaWithErrorDescription("xml.keyFieldName");
			keyFieldType = getParaWithErrorDescription("xml.keyFieldType");
			// The type is only checked when nothing failed before, since a missing type would be
			// null.
			if (!errorHappened)
				checkKFType();
		}
	}

	String getParaWithDefault(String parameterName, String defaultValue) {
		// Throws ClassCastException if the parameter is stored as a non-String value.
		String ret = (String)para.get(parameterName);
		if (ret == null) {
			ret = defaultValue;
			loc.logT(300, "Getting parameters: default value '" + defaultValue + "' set for parameter '" + parameterName + "'");
		}
		return ret;
	}

	String getParaWithErrorDescription(String parameterName) {
		String ret = (String)para.get(parameterName);
		if (ret == null) {
			ErrorInfo.write("Parameter '" + parameterName + "' is missing (4403)" + lineSep);
			errorHappened = true;
		}
		return ret;
	}

	void checkNSScope() {
		if (!documentNamespaceScope.equalsIgnoreCase("all")
			&& !documentNamespaceScope.equalsIgnoreCase("root")) {
			ErrorInfo.write(
				"Invalid 'xml.documentNamespaceScope' value '"
					+ documentNamespaceScope
					+ "' found (4407)"
					+ lineSep);
			errorHappened = true;
		} else
			docNSroot =
				documentNamespaceScope.equalsIgnoreCase("root") && documentNamespace.length() != 0;
		// An invalid document scope does not stop the recordset scope from being checked as well.
		if (!recordsetNamespaceScope.equalsIgnoreCase("all")
			&& !recordsetNamespaceScope.equalsIgnoreCase("root")) {
			ErrorInfo.write(
				"Invalid 'xml.recordsetNamespaceScope' value '"
					+ recordsetNamespaceScope
					+ "' found (4407)"
					+ lineSep);
			errorHappened = true;
		} else
			recNSroot =
				recordsetNamespaceScope.equalsIgnoreCase("root")
					&& recordsetNamespace.length() != 0;
	}

	public void check() throws Exception {
		if (errorHappened) // then throw error message
			throw new Exception(ErrorInfo.toString());
	}

	/**
	 * Parses the recordset structure string, e.g. "MESE,1,MET,3", into the structure
	 * names and the number of instances of each structure.
	 */
	void analyzeSubStructString() {
		if (subStructsStr == null) // nothing to do
			return;
		StringTokenizer st = new StringTokenizer(subStructsStr, ",");
		//prepare mandatory parts:names and number of entries
		int assumedNoOfPositions = subStructsStr.length() / 10 + 1;
		structNames = new Vector(assumedNoOfPositions);
		cntOfStructs = new Vector(assumedNoOfPositions);
		noOfStructTypes = 0;
		int t;
		while (st.hasMoreElements()) {
			structNames.add(st.nextElement());
			try {
				// A name with no count after it, e.g. "MESE,1,MET", is reported as an incomplete
				// pair.
				cntOfStructs.add(st.nextElement());
			} catch (NoSuchElementException nsee) {
				errorHappened = true;
				ErrorInfo.write(
					"Format error in 'xml.recordset' argument: incomplete structure (name,number) pair (4404)"
						+ lineSep);
				return;
			}
			noOfStructTypes++;
		}
		//---------- check the numbers of instances; '*' is only allowed as wildcard ---------
		for (int i = 0; i < noOfStructTypes; i++) {
			try {
				t = Integer.parseInt((String)cntOfStructs.get(i));
				// Zero and negative counts are rejected; parsing stops at the first bad count.
				if (t < 1) {
					errorHappened = true;
					ErrorInfo.write(
						"Format error in 'xml.recordset' argument: '"
							+ t
							+ "' is no valid integer (4405)"
							+ lineSep);
					return;
				} else {
					// Once a '*' has set mainRecSize to -1 it stays -1, and later counts are not
					// added.
					if (mainRecSize > -1)
						mainRecSize += t;
					// Records the index of the first structure that has a fixed count, e.g. 0 for
					// "MESE,1,MET,3".
					if (firstMandatoryStructType == -1)
						firstMandatoryStructType = i;
				}
			} catch (NumberFormatException nfe) {
				if (!((String)cntOfStructs.get(i)).equalsIgnoreCase("*")) {
					errorHappened = true;
					ErrorInfo.write(
						"Format error in 'xml.recordset' argument: '"
							+ cntOfStructs.get(i)
							+ "' is not valid (4406)"
							+ lineSep);
					return;
				} else {
					cntOfStructs.set(i, "-1"); //set for internal representation of a '*'
					keyfieldMandatory = true;
					// Any '*' makes the recordset size variable, which is marked by -1.
					mainRecSize = -1;
				}
			}
		}
	}

	void checkKFType() {
		if (!keyFieldType.equalsIgnoreCase(KEYTYPE_CASESTR)
			&& !keyFieldType.equalsIgnoreCase(KEYTYPE_INSSTR)
			&& !keyFieldType.equalsIgnoreCase(KEYTYPE_INTEGER)
			&& !keyFieldType.equalsIgnoreCase(KEYTYPE_FLOAT)) {
			ErrorInfo.write(
				"Unsupported value for 'xml.keyFieldType' parameter found:'"
					+ keyFieldType
					+ "' (4407)"
					+ lineSep);
			errorHappened = true;
		}
	}

	void checkRecStr() {
		try {
			noOfRecordsPerMessage = Integer.parseInt(noOfRecStr);
		} catch (NumberFormatException nfe) {
			if (!noOfRecStr.equalsIgnoreCase("*")) {
				ErrorInfo.write("Invalid 'xml.recordsetsPerMessage' value '" + noOfRecStr + "' found");
				// -999 marks the invalid value so the documentName check in the constructor does
				// not report it a second time.
				noOfRecordsPerMessage = -999;
				errorHappened = true;
				return;
			} else
				noOfRecordsPerMessage = -1; //this implies a '*'
		}
	}

	void checkTopStr() {
		try {
			// Negative numbers pass this parse without error.
			noOfTopRowsSkip = Integer.parseInt(noOfTopStr);
		} catch (NumberFormatException nfe) {
			ErrorInfo.write("Invalid 'xml.skipFirstRows' value '" + noOfTopStr + "' found");
			noOfTopRowsSkip = -999;
			errorHappened = true;
		}
	}
}
