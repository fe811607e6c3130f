/*
 * Reads and validates the xml.* recordset conversion settings from a Parameter in the constructor
 * and publishes them as fields. Optional keys fall back to defaults. Missing mandatory keys and
 * malformed values are appended to ErrorInfo and set errorHappened instead of throwing, so a
 * caller must run check() afterwards to raise them together. The steps depend on order: the
 * structure string is parsed before the order flag reads noOfStructTypes, and keyfieldMandatory,
 * set only by a '*' count, decides whether key field settings are read.
 */
package com.sap.aii.messaging.adapter;

import com.sap.tc.logging.Location;

import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class RecordSet {

	/** Location for tracing */
	private static final Location loc =
		Location.getLocation("com.sap.aii.messaging.adapter.RecordSet");

	Parameter para;
	public Vector structNames;
	public Vector cntOfStructs;

	public int noOfRecordsPerMessage; //exact number or -1 for asterisk '*'
	public int noOfTopRowsSkip; //number of rows to skip
	/**
	 * Sum of the numeric structure counts, or -1 once any count is '*'.
	 */
	public int mainRecSize;  //number of structs forming one recordset
	private String subStructsStr; //structure types (names) as string
	private String fixOrderStr; //string containing 'asc' or 'desc'
	/**
	 * True only when xml.recordsetStructureOrder equals 'asc' ignoring case; 'desc' or any other
	 * text gives false.
	 */
	public boolean fixOrder = true;
	private String noOfRecStr;
	private String noOfTopStr;

	static String KEYTYPE_CASESTR = "CaseSensitiveString";
	static String KEYTYPE_FLOAT = "Float";
	static String KEYTYPE_INSSTR = "CaseInsensitiveString";
	static String KEYTYPE_INTEGER = "Integer";

	public String recordsetName;
	public String recordsetNamespace;
	String documentName;
	String documentNamespace;
	String documentNamespaceScope;
	String recordsetNamespaceScope;
	public String beginSeparator;
	public String endSeparator;
	public boolean endWithNewLine;

	public String keyFieldName;
	public String keyFieldType;
	public boolean keyfieldMandatory;

	boolean docNSroot;
	boolean recNSroot;

	StringWriter ErrorInfo;

	static String lineSep = System.getProperty("line.separator");
	
	boolean allowEmptyRecordsets;

	private Separator sep;
	
	/**
	 * Counts complete (name,count) pairs in xml.recordsetStructure and stays 0 when that parameter
	 * is missing.
	 */
	int noOfStructTypes;
	
	boolean errorHappened;

	/**
	 * Index of the first structure with a numeric count, -1 if there is none, replaced by
	 * noOfStructTypes when the order is 'asc'.
	 */
	public int firstMandatoryStructType;

	RecordSet(Parameter aPara) {
		para = aPara;
		//error string builder
	    ErrorInfo = new StringWriter();
	    ErrorInfo.write("Error(s) in XML conversion parameters found (4408)"+lineSep);
	    errorHappened = false;
	    keyfieldMandatory = false;
	    mainRecSize = 0;
	    // Must be -1 before analyzeSubStructString runs, because that method records the first
	    // numeric-count index only while the field is still -1.
	    firstMandatoryStructType=-1;

		//construct structures
		subStructsStr = getParaWithErrorDescription ("xml.recordsetStructure");
		analyzeSubStructString();

		//analyze recordset (number of structures to follow as fixed order)
	    fixOrderStr = getParaWithDefault ("xml.recordsetStructureOrder", "asc");
	    fixOrder = (fixOrderStr.equalsIgnoreCase("asc"));
	    if (fixOrder) firstMandatoryStructType = noOfStructTypes;
	    
	    //allowed empty recordsets?
	    recordsetName = getParaWithDefault ("xml.allowEmptyRecordsets", "YES");
	    // recordsetName briefly holds the allowEmptyRecordsets text and is overwritten next; only
	    // 'YES' in any case allows empty recordsets.
	    allowEmptyRecordsets = recordsetName.equalsIgnoreCase("YES");
		
		//get recordset name
		recordsetName = getParaWithDefault ("xml.recordsetName", "Recordset");

		//namespace for recordset
		recordsetNamespace = getParaWithDefault ("xml.recordsetNamespace", "");
		recordsetNamespaceScope = getParaWithDefault ("xml.recordsetNamespaceScope", "root");

		//recordset separator
		sep = new Separator (getParaWithDefault ("xml.recordsetBeginSeparator", ""));
		beginSeparator = sep.toString();
		// A null string from the Separator is recorded as a format error together with its
		// getError text, and parsing continues.
		if (beginSeparator==null) {
			errorHappened=true;
			ErrorInfo.write("Error in 'xml.recordsetBeginSeparator' format (4401): "+sep.getError() + lineSep);
		}
		sep = new Separator(getParaWithDefault ("xml.recordsetEndSeparator", ""));
		endSeparator = sep.toString();
		if (endSeparator==null) {
			errorHappened=true;
			ErrorInfo.write("Error in 'xml.recordsetEndSeparator' format (4401): "+sep.getError() + lineSep);
		}
		// A trailing 'nl' marker is stripped and noted in endWithNewLine; e.g. "END'nl'" becomes
		// "END". This is skipped when endSeparator is null.
		if (endSeparator!=null && endSeparator.endsWith("'nl'")) {
			endSeparator = endSeparator.substring (0, endSeparator.length()-4);
			endWithNewLine = true;
		} else
			endWithNewLine = false;

		//document name
		documentName = getParaWithDefault ("xml.documentName", "");

		//document namespace
		documentNamespace = getParaWithDefault ("xml.documentNamespace", "");
		documentNamespaceScope = getParaWithDefault ("xml.documentNamespaceScope", "root");
		// Runs after both namespaces and both scopes are read, since each root flag is true only
		// for scope 'root' with a non-empty namespace.
		checkNSScope();
		
		//number of records per message
		noOfRecStr = getParaWithDefault("xml.recordsetsPerMessage","*");
		checkRecStr();

		//number of first lines to skip
		noOfTopStr = getParaWithDefault ("xml.documentSkipFirstRows", "0");
		checkTopStr();

		//check consistency
		if ((noOfRecordsPerMessage!=1) && (documentName.length()==0) && (noOfRecordsPerMessage!=-999)) {
			// Any count other than 1 needs a document name; e.g. the default '*' gives -1 and
			// fails when the name is empty. -999 is excluded because checkRecStr already reported
			// that value.
			errorHappened = true;
			ErrorInfo.write("'xml.documentName' is a mandatory parameter if more than one recordset per message is specified (4402)"+lineSep);
		}

		// Only a '*' structure count makes the key field mandatory; the type check is skipped
		// after any earlier error, which also keeps it from running on a null type.
		if (keyfieldMandatory) {
			keyFieldName = getParaWithErrorDescription ("xml.keyFieldName");
			keyFieldType = getParaWithErrorDescription ("xml.keyFieldType");
			if (!errorHappened)
				checkKFType();
		}

	} //of constructor

	//get parameter value; use default value when parameter not available (non-mandatory parameter)
	String getParaWithDefault (String key, String deflt) {
		String value = (String) para.get(key);
		// Only an absent key takes the default and is traced; an empty string is returned as is.
		if (value==null) {
			value = deflt;
			loc.logT(300, "Getting parameters: default value '"+deflt+"' set for parameter '"+key+"'");
		}
		return value;
	}

	//get parameter value; error is produced in value not available (mandatory parameter)
	String getParaWithErrorDescription (String key) {
		String value = (String) para.get(key);
		// The missing key is recorded, but null is still returned and the caller must cope with
		// it.
		if (value==null) {
			ErrorInfo.write("Parameter '"+key+"' is missing (4403)"+lineSep);
			errorHappened = true;
		}
		return value;
	}

	//checks the correctness of the scope parameters for namespaces
	void checkNSScope() {
		// Scopes are compared ignoring case; an invalid scope leaves its root flag false.
		if (!(documentNamespaceScope.equalsIgnoreCase("all")||documentNamespaceScope.equalsIgnoreCase("root"))) {
			ErrorInfo.write("Invalid 'xml.documentNamespaceScope' value '"+documentNamespaceScope+"' found (4407)"+lineSep);
			errorHappened = true;
		} else
			docNSroot = (documentNamespaceScope.equalsIgnoreCase("root")) && (documentNamespace.length()!=0);
		if (!(recordsetNamespaceScope.equalsIgnoreCase("all")||recordsetNamespaceScope.equalsIgnoreCase("root"))) {
			ErrorInfo.write("Invalid 'xml.recordsetNamespaceScope' value '"+recordsetNamespaceScope+"' found (4407)"+lineSep);
			errorHappened = true;
		} else
			recNSroot = (recordsetNamespaceScope.equalsIgnoreCase("root")) && (recordsetNamespace.length()!=0);

	}
	
	public void check() throws Exception {
		// Raises a single Exception whose message holds the header and all collected error text.
		if (errorHappened) throw new Exception(ErrorInfo.toString());
	}

	//Analyze the recordsetStructure argument
	//  Expected string: STRUCT1_STRUCTNAME,5,STRUCT2_STRUCTNAME,1
	void analyzeSubStructString () {
		
		if (subStructsStr==null) return; //sub structures info not available
		
		StringTokenizer st = new StringTokenizer (subStructsStr,",");
		// Capacity guess only, one slot per ten characters plus one; e.g. 'A,5,B,1' has 7
		// characters and gives 1, and the Vectors grow as needed.
		int assumedNoOfPositions = subStructsStr.length()/10 + 1;
		structNames = new Vector(assumedNoOfPositions);
		cntOfStructs = new Vector(assumedNoOfPositions);
		noOfStructTypes=0;
		// Tokens are read in pairs; an odd token count stops with error 4404, leaving one more
		// name than counts and noOfStructTypes counting only complete pairs.
		while (st.hasMoreElements()) {
			structNames.add(st.nextElement()); 
			try {
				cntOfStructs.add(st.nextElement());
			} catch (NoSuchElementException nsee) {
				errorHappened = true;
				ErrorInfo.write("Format error in 'xml.recordset' argument: incomplete structure (name,number) pair (4404)"+lineSep);
				return;
			}
			noOfStructTypes++;
		}
		// Example: 'A,*,B,2' stores '-1' for A and sets mainRecSize to -1 and keyfieldMandatory,
		// then B's 2 is not added and firstMandatoryStructType becomes 1; 'A,5,B,1' gives
		// mainRecSize 6 and index 0.
		for (int i=0;i<noOfStructTypes; i++)
		try {
			int t = Integer.parseInt((String) cntOfStructs.get(i));
			// A count below 1 ends parsing at once, so later pairs are not checked.
			if (t<1) {
				errorHappened = true;
				ErrorInfo.write("Format error in 'xml.recordset' argument: '"+t+"' is no valid integer (4405)"+lineSep);
				return;
			}
			if (mainRecSize>-1) {
				mainRecSize += t;
			}
			if (firstMandatoryStructType==-1)
				firstMandatoryStructType = i;
		} catch (NumberFormatException nfe) {
			// '*' is stored as '-1', and mainRecSize then stays -1 because numeric counts are
			// added only while it is above -1.
			if (!((String)cntOfStructs.get(i)).equalsIgnoreCase("*")) {
				errorHappened = true;
				ErrorInfo.write("Format error in 'xml.recordset' argument: '"+cntOfStructs.get(i)+"' is not valid (4406)"+lineSep);
				return;
			} else
				cntOfStructs.set(i, "-1");
			keyfieldMandatory = true;
			mainRecSize = -1;
		}
	}	

	void checkKFType() {
		if (!(keyFieldType.equalsIgnoreCase(KEYTYPE_CASESTR) || keyFieldType.equalsIgnoreCase(KEYTYPE_INSSTR) || keyFieldType.equalsIgnoreCase(KEYTYPE_INTEGER)|| keyFieldType.equalsIgnoreCase(KEYTYPE_FLOAT))) {
			ErrorInfo.write("Unsupported value for 'xml.keyFieldType' parameter found:'"+keyFieldType+"' (4407)"+lineSep);
			errorHappened = true;
		}
	}

	void checkRecStr () {
		try {
			// '*' in any case gives -1, meaning no fixed count; other non-numeric text gives -999
			// and an error.
			noOfRecordsPerMessage =  Integer.parseInt (noOfRecStr);
		} catch (NumberFormatException nfe) {
			if (!noOfRecStr.equalsIgnoreCase("*")) {
				ErrorInfo.write("Invalid 'xml.recordsetsPerMessage' value '"+noOfRecStr+"' found");
				noOfRecordsPerMessage = -999;
				errorHappened = true;
				return;
			}
			noOfRecordsPerMessage = -1;
		}
	}

	void checkTopStr () {
		try {
			noOfTopRowsSkip =  Integer.parseInt (noOfTopStr);
		} catch (NumberFormatException nfe) {
			ErrorInfo.write("Invalid 'xml.skipFirstRows' value '"+noOfTopStr+"' found");
			noOfTopRowsSkip = -999;
			errorHappened = true;
		}
	}


}
