package com.sap.aii.adapter.file;

import com.sap.aii.af.sdk.xi.adapter.Separator;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Recordset properties could be set in different communication channels. The RecordSet class holds the settings of the
 * current active channel for further use.
 */
class RecordSet {
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/Conversion.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    // used parameters
    public String beginSeparator;// String to be inserted before each record set
    public Vector cntOfStructs;// for each struct: number of elements following a struct element

    boolean fixedStructure; // is the FixedContent converter used? (needed for exception handling)
    String documentName; // Surrounding element enclosing recordsets
    String documentNamespace;// Namespace for documentName XML element
    String documentNamespaceScope;// flag controlling Namespace declaration (at top level element)
    boolean docNSroot;// root documentName has to handle name space declaration

    public String endSeparator;// string to be inserted after each record set
    public boolean endWithNewLine;// endSeparator has to be terminated by line separator

    public boolean fixOrder = true;// recordset structures in fixed order
    public String keyFieldName;// name of fields indicating next structure
    public String keyFieldType;// type of key field: indicates the content type which will be written into keyFieldValue
    public boolean keyfieldMandatory; // key-field handling is needed for this recordset
    public int mainRecSize; // sum of the structure counts; -1 if one structure has an unspecified count

    public int noOfRecordsPerMessage;// number of recordsets in message; -1 for '*'
    public int noOfTopRowsSkip;// number of non-recordset records at beginning of file

    public String recordsetName;// Name of RS surrounding element
    public String recordsetNamespace;// name space for recordset surrounding element
    public Vector structNames;// defined structures for subrecords within a recordset
    //Some keys to detect structure

    static String KEYTYPE_CASESTR = "StrS"; // comparison of found string in key field case sensitive with keyfieldValues
    static String KEYTYPE_FLOAT = "Float"; // value of key field converted to float, keyfieldValue as float
    static String KEYTYPE_INSSTR = "StrI";// value of key field insensitive compared with keyfieldValue
    static String KEYTYPE_INTEGER = "Integer";// value of key field converted to integer, keyfieldValue as Integer

    //Constants needed for correct newline character assignment (e.g. when writing messages to file)
    static String lineSep = System.getProperty("line.separator");
    StringWriter ErrorInfo; // collects the descriptions of all parameter errors found
    boolean errorHappened;

    int noOfStructTypes; // number of different subrecord structures
    Channel para;// used to retrieve parameters

    private String fixOrderStr;
    private String noOfRecStr;
    private String noOfTopStr;
    private Separator sep; // when getting separator strings the input has to be interpreted, this is done in this object
    private String subStructsStr;
    // Recordsets may be empty: if no lines for the parsed recordset are found the recordset
    // should be ignored or written as empty entry in XML tree
    boolean allowEmptyRecordsets;
    public int firstMandatoryStructType; // which is the first structure type which may not be ignored / missing

    /**
     * Reads the recordset parameters out of the given Channel object and checks settings if requested conversion may be
     * done. Errors found are collected and reported by {@link #check()}.
     * 
     * @param para
     *            Channel object with parameters for all converter types occurring in recordset conversion
     * @param fixedStr
     *            sign if InputFixedContent record converter used
     */
    RecordSet(Channel para, boolean fixedStr) {
        // Errors are not thrown here; each check appends to ErrorInfo and sets errorHappened, so
        // all problems are reported together by check().
        this.para = para; // remember parameters
        boolean fixedStructureLocal = fixedStr;
        ErrorInfo = new StringWriter();
        ErrorInfo.write("Error(s) in XML conversion parameters found:\n");
        errorHappened = false;
        keyfieldMandatory = false; // Has to be determined by number and type of structures
        mainRecSize = 0; // Accumulates the size of all record structures
        // -1 means "not yet found"; analyzeSubStructString sets it to the index of the first
        // structure with a numeric count.
        firstMandatoryStructType = -1; // will be set to the real value automatically, if a first value is found
        // --- setup needed information
        subStructsStr = getParaWithErrorDescription("xml.recordsetStructure");
        // Must run before the keyfield block below, because it sets keyfieldMandatory and
        // noOfStructTypes.
        analyzeSubStructString(fixedStructureLocal); // does compute whether keyfield is mandatory
        fixOrderStr = getParaWithDefault("xml.recordsetStructureOrder", "asc");
        // Any value other than "asc" (case-insensitive) turns fixed order off; no error is
        // recorded for unknown values.
        fixOrder = fixOrderStr.equalsIgnoreCase("asc");
        // lowest index which has to be provided is number of structure elements (allows omitting '1.' in asc order)
        if (fixOrder)
            firstMandatoryStructType = noOfStructTypes;
        // surrounding tags and how they have to be handled
        allowEmptyRecordsets = getParaWithDefault("xml.allowEmptyRecordsets", "true").equalsIgnoreCase("true");
        recordsetName = getParaWithDefault("xml.recordsetName", "Recordset");
        recordsetNamespace = getParaWithDefault("xml.recordsetNamespace", "");
        // preamble to a recordset: e.g. <RSBeg version="2001" ...>
        sep = new Separator(getParaWithDefault("xml.recordsetBeginSeparator", ""));
        // Separator returns null from toString() when the input cannot be interpreted; getError()
        // then holds the reason.
        beginSeparator = sep.toString();
        if (beginSeparator == null) {
            errorHappened = true;
            ErrorInfo.write("Error in 'xml.recordsetBeginSeparator' format: " + sep.getError());
        }
        // postamble to a recordset: e.g. </RSend>
        sep = new Separator(getParaWithDefault("xml.recordsetEndSeparator", ""));
        endSeparator = sep.toString();
        if (endSeparator == null) {
            errorHappened = true;
            ErrorInfo.write("Error in 'xml.recordsetEndSeparator' format: " + sep.getError());
        }
        // A trailing 'nl' marker is stripped and replaced by the flag, e.g. "</RS>'nl'" becomes
        // "</RS>" with endWithNewLine true.
        if (endSeparator != null && endSeparator.endsWith("'nl'")) {
            endSeparator = endSeparator.substring(0, endSeparator.length() - 4);
            endWithNewLine = true;
        } else {
            endWithNewLine = false;
        }
        // head and tail for a whole document: e.g. <RSDoc ...> ... </RSDoc>
        documentName = getParaWithDefault("xml.documentName", "");
        documentNamespace = getParaWithDefault("xml.documentNamespace", ""); // Namespace for document tag
        documentNamespaceScope = getParaWithDefault("xml.documentNamespaceScope", "false");
        // Needs documentNamespace already read, since docNSroot depends on it being non-empty.
        checkNSScope();
        // message size and method of how to split messages into chunks of data
        noOfRecStr = getParaWithDefault("xml.recordsetsPerMessage", "*");
        checkRecStr();
        // number of top rows, which should be ignored
        noOfTopStr = getParaWithDefault("xml.documentSkipFirstRows", "0");
        checkTopStr();
        // -999 marks an invalid recordsetsPerMessage that was already reported, so no second error
        // is added; '*' (-1) still requires a documentName.
        if (noOfRecordsPerMessage != 1 && documentName.length() == 0 && noOfRecordsPerMessage != -999) {
            errorHappened = true;
            ErrorInfo.write("'xml.documentName' is a mandatory parameter if more than one recordset per message is specified");
        }
        // keyfield definitions
        if (keyfieldMandatory || fixedStructureLocal) { // mandatory, if FixedContent or more than one different
                                                        // subrecord
            keyFieldName = getParaWithErrorDescription("xml.keyfieldName");
            keyFieldType = getParaWithErrorDescription("xml.keyfieldType");
            // Skips the key type check when an earlier error exists, which also avoids calling
            // checkKFType with a null keyFieldType.
            if (!errorHappened) { // prevent warnings, if the settings are not OK
                checkKFType();
            }
        }
    }

    /**
     * Tries to read 'key' from settings provided in metadata (property sheet). In case of a CPAException the method
     * uses (and returns) the default value that should be provided. In case the parameter has no entry in the property
     * sheet, method will also return the default value.
     * 
     * @param key
     *            name of the key used in property sheet's metadata to store the needed parameter value
     * @param deflt
     *            default value that has to be returned if the needed parameter value is not set
     * @return the parameter value out of the property sheet, or its default value
     */
    String getParaWithDefault(String key, String deflt) {
        final String SIGNATURE = "getParaWithDefault(String,String)";
        TRACE.entering(SIGNATURE, new Object[] { key, deflt });
        String value = null;
        try {
            // A CPAException means the key is missing from the schema; it is not treated as an
            // error here, only the default is used.
            value = this.para.getValueAsString(key);
        } catch (CPAException cpae) {
            value = deflt;
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0} not found in schema! - take default value {1}", new Object[] {
                    key, deflt });
        }
        // An empty string counts as unset, so a parameter can never be set to "" unless the
        // default is "".
        if ((value == null) || (value.length() == 0)) {
            value = deflt;
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0} not set - take default value {1}", new Object[] {
                    key, deflt });
        }
        TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key, value });
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }

    /**
     * Tries to read 'key' (a needed parameter) from settings provided in channel objects metadata (property sheet).
     * This method works similar to {@link #getParaWithDefault(String, String)}, but records an error description if
     * the parameter is missing or empty.
     * 
     * @param key
     *            name of the key used in property sheet's metadata to store the needed parameter
     * @return the value read for the parameter; null if the parameter is not in the schema
     */
    String getParaWithErrorDescription(String key) {
        final String SIGNATURE = "getParaWithErrorDescription(String)";
        TRACE.entering(SIGNATURE, new Object[] { key });
        String value = null;
        try {
            value = this.para.getValueAsString(key);
        } catch (CPAException cpae) {
            // Returns null only in this case; an empty value is returned as is, but both cases are
            // recorded as errors.
            ErrorInfo.write("Mandatory parameter '" + key + "': not in schema (" + cpae.toString() + ")\n");
            errorHappened = true;
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0087", "Parameter {0} not found in schema!", new Object[] { key });
            return null;
        }
        if ((value == null) || (value.length() == 0)) {
            ErrorInfo.write("Mandatory parameter '" + key + "': no value found\n");
            errorHappened = true;
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0088", "Parameter {0}: not set", new Object[] { key });
        } else {
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key, value });
        }
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }

    /**
     * Check the input of parameter "documentNamespaceScope", writes an error message if value is not 'true' or 'false',
     * otherwise sets the docNSroot value
     */
    void checkNSScope() {
        if (!(this.documentNamespaceScope.equalsIgnoreCase("false") || this.documentNamespaceScope.equalsIgnoreCase("true"))) {
            ErrorInfo.write("Parameter xml.documentNamespaceScope has invalid value'" + this.documentNamespaceScope + "'");
            errorHappened = true;
        } else { // if documentNamespaceScope = false
            // docNSroot is true only for scope "false" with a non-empty namespace; for scope
            // "true" it stays false.
            this.docNSroot = this.documentNamespaceScope.equalsIgnoreCase("false")
                    && (this.documentNamespace.length() != 0);
        }
    }

    /**
     * Checks whether all needed values are filled. If some value is not given, an exception will be thrown.
     * @throws Exception if there are inconsistencies in the parameters set
     */
    public void check() throws Exception {
        if (errorHappened)
            throw new Exception(ErrorInfo.toString());
    }

 /**
     * Separates the value provided for keyName "xml.recordsetStructure" to the array structNames, containing the didferent
     * (sub-)structure names, and to the array cntOfStructs,containing the number-like keystrings found for each
     * structure. Format errors are recorded as parameter errors.
     * 
     * @param fixedStr
     *            sign if InputFixedContent record converter used
     */
    void analyzeSubStructString(boolean fixedStr) {

        // A null structure string was already reported as a missing mandatory parameter, so
        // nothing else is recorded.
        if (subStructsStr == null)
            return;
        StringTokenizer st = new StringTokenizer(subStructsStr, ",");
        // Only an initial capacity estimate, e.g. a 25-character string gives room for 3 entries;
        // the Vectors grow as needed.
        int assumedNoOfPositions = subStructsStr.length() / 10 + 1; // first setting: room for some structures
        this.structNames = new Vector(assumedNoOfPositions);
        this.cntOfStructs = new Vector(assumedNoOfPositions);
        this.noOfStructTypes = 0;
        boolean doTrim = true; // string put in 'structNames' have blanks removed; $NoTrim$ switch trimming off
        while (st.hasMoreElements()) {
            String rsname = (String) st.nextElement();
            // The $NoTrim$ token can stand anywhere and applies only to the structure names that
            // follow it; counts are always trimmed.
            if (rsname.equalsIgnoreCase("$NoTrim$")) {
                doTrim = false;
                continue;
            }
            if (doTrim)
                this.structNames.add(rsname.trim());
            else
                this.structNames.add(rsname);
            // Tokens are read in (name, count) pairs; an odd number of tokens leaves a name
            // without a count and stops the analysis.
            try {
                this.cntOfStructs.add(((String) st.nextElement()).trim());
            } catch (NoSuchElementException nsee) {
                errorHappened = true;
                ErrorInfo.write("Format error in 'xml.recordset' argument: incomplete structure (name,number) pair");
                return;
            }
            // Counted only after a complete pair, so structNames and cntOfStructs keep the same
            // size.
            this.noOfStructTypes++;
        }
        // parse the counts; '*' marks the main record with an unspecified count
        for (int i = 0; i < this.noOfStructTypes; i++) {
            try {
                int t = Integer.parseInt((String) this.cntOfStructs.get(i));
                // Zero and negative counts are rejected; only positive integers or '*' are valid.
                if (t < 1) {
                    errorHappened = true;
                    ErrorInfo.write("Format error in 'xml.recordset' argument: '" + t + "' is no valid integer");
                    return;
                }
                // Once a '*' has set -1, later numeric counts no longer add up, e.g. "A,2,B,*,C,3"
                // ends with mainRecSize -1.
                if (this.mainRecSize > -1) // stays -1 if there is one record of unknown size
                    this.mainRecSize = this.mainRecSize + t;
                // Records the index of the first numeric structure; a '*' entry before it is
                // skipped.
                if (this.firstMandatoryStructType == -1) // handle omitting low valued parts: if not set, use upcoming
                                                         // value as min-valued one
                    firstMandatoryStructType = i; // found known lower bound...
            } catch (NumberFormatException nfe) {
                if (!((String) this.cntOfStructs.get(i)).equalsIgnoreCase("*")) {
                    errorHappened = true;
                    ErrorInfo.write("Format error in 'xml.recordset' argument: '" + (String) this.cntOfStructs.get(i)
                            + "' is not valid");
                    return;
                }
                // Replaces '*' by "-1" so callers can read every count as an integer and find the
                // main record by its negative value.
                this.cntOfStructs.set(i, "-1"); // one of the numbers has to be minus 1 to known the main record
                // A lone '*' structure needs no key field; with any other structure the records
                // must be told apart by key.
                this.keyfieldMandatory = this.noOfStructTypes > 1; // main record + something else => mandatory!
                this.mainRecSize = -1;
            }
        }
        if (fixedStr)
            this.keyfieldMandatory = true; // fixedFormat always key-field based!
    }

    /**
     * Checks the set key type and writes an error message if an invalid key type was given
     */
    void checkKFType() {
        // The type is compared ignoring case, so "strs" and "STRS" are both accepted.
        if ((!keyFieldType.equalsIgnoreCase(KEYTYPE_CASESTR)) && (!keyFieldType.equalsIgnoreCase(KEYTYPE_INSSTR))
                && (!keyFieldType.equalsIgnoreCase(KEYTYPE_INTEGER)) && (!keyFieldType.equalsIgnoreCase(KEYTYPE_FLOAT))) {
            ErrorInfo.write("Unsupported value for 'xml.keyFieldType' parameter found:'" + keyFieldType + "'");
            errorHappened = true;
        }
    }

    /**
     * Checks if recordsets per message is given as a number or as an asterisk (*), otherwise an error message is
     * written
     */
    void checkRecStr() {
        try {
            // Zero and negative numbers are accepted without error; only a non-numeric value other
            // than '*' is rejected.
            this.noOfRecordsPerMessage = Integer.parseInt(this.noOfRecStr);
        } catch (NumberFormatException nfe) {
            if (!this.noOfRecStr.equalsIgnoreCase("*")) {
                ErrorInfo.write("Invalid 'xml.recordsetsPerMessage' value '" + this.noOfRecStr + "' found");
                this.noOfRecordsPerMessage = -999;
                errorHappened = true;
                return;
            }
            // -1 encodes '*', an unlimited number of recordsets per message.
            this.noOfRecordsPerMessage = -1;
        }
    }

    /**
     * Trys to parse the xml.documentSkipFirstRows and if it fails writes an error message
     */
    void checkTopStr() {

        try {
            // Negative values are not rejected here.
            this.noOfTopRowsSkip = Integer.parseInt(this.noOfTopStr);
        } catch (NumberFormatException nfe) {
            ErrorInfo.write("Invalid 'xml.skipFirstRows' value '" + this.noOfTopStr + "' found");
            // -999 keeps the field set even though the error makes check() throw.
            this.noOfTopRowsSkip = -999; // just to give any error message
            errorHappened = true;
        }
    }
}
