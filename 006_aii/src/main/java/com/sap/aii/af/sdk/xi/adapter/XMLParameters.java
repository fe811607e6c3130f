/*
 * Turns a flat set of conversion parameters into checked, ready-to-use settings for converting
 * between plain text records and XML, in either direction chosen by the Plain2XML flag. The
 * constructor reads every key under a prefix derived from the structure name and normalises
 * separators, enclosure signs and field lengths and names. Instead of throwing, it appends each
 * problem to one shared error buffer and sets a flag, so check() must be called afterwards to
 * surface them all as a single exception. analyzeHeaderLine and parseKeyFieldValue are used later,
 * per input line, and depend on the separator, length and key-position fields set up here.
 */
package com.sap.aii.af.sdk.xi.adapter;

import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Holds parsed settings in mostly public fields; most are written only by the constructor and its
 * helpers, except noOfFormatCols and fieldNameArray, which analyzeHeaderLine can overwrite.
 */
class XMLParameters {

    // location for log/trace
    private static final Location loc =
        Location.getLocation("com.sap.aii.af.sdk.xi.adapter.XMLParameters");

    /**
     * True when the end separator, as reported by Separator, ends with a newline; taken from the
     * endSeparator parameter, not from fieldSeparator.
     */
    public boolean endWithNewLine;
    /**
     * Set only on the XML-to-plain path, when the field separator ends with the literal marker
     * 'nl', which is then cut off the separator.
     */
    public boolean colEndWithNewLine;
    public String columnSeparatorChar;
    public String beginSeparatorPattern;
    public String endSeparatorPattern;

    /**
     * One length per column, parsed from the comma-separated fieldFixedLengths value; only filled
     * in fixed-length mode.
     */
    public int[] fieldLengthArray;
    /**
     * Column count; -1 in CSV mode means the count is not yet known and will come from fieldNames
     * or the header line.
     */
    public int noOfFormatCols;
    public String[] fieldNameArray;
    public boolean lastFieldsOptional;
    public boolean addWhenLastFieldsMissing;
    public boolean errorWhenLastFieldsMissing;
    public boolean skipAdditionalLastFields;
    public boolean newValidation;
    public boolean keepIncompleteFields;

    public String addBeginSeparator;
    public String addEndSeparator;

    /**
     * Reusable buffer sized to the longest fixed field, allocated only when lengths are counted in
     * bytes.
     */
    public byte[] fieldBytes;

    public boolean csvMode;
    public boolean byteLength;
    /**
     * 0 notAvailable, 1 fromFile, 2 fromFileWithBlankline, 3 fromConfiguration; -999 when the
     * value was missing or unknown.
     */
    public int processHeaderMode;
    /**
     * Largest entry in fieldLengthArray, used to size fieldBytes.
     */
    public int maxFixedLength;
    public String keyFieldName;
    /**
     * Index of the key field among the columns; -1 and -2 flag the begin and end separator as key,
     * which are rejected as unsupported.
     */
    public int keyFieldPositionInStructure;
    /**
     * Parsed addHeaderLine value, valid from 0 to 4; -999 when it is not a number.
     */
    public int addHeaderMode;
    public String addHeaderLine;
    public String headerLineDefinition;
    public String fixedLengthTooShortHandling;
    public String keyFieldValue;
    public boolean enclConversion;
    public String prefix;
    public String structureTitle;

    public String enclBegin;
    public String enclEnd;
    public String enclBeginEsc;
    public String enclEndEsc;
    public boolean checkCharacterSet;
    public boolean checkISOSet;

    String documentName;
    String documentNamespace;
    String documentNamespaceScope;
    /**
     * True only for namespace scope "root" with a non-empty namespace.
     */
    boolean docNSroot;

    public boolean trimFields;
    
    public boolean addKeyField;
    
    /**
     * Platform line separator appended after most error messages so the final exception lists one
     * problem per line.
     */
    static String lineSep = System.getProperty("line.separator");

    boolean Plain2XML;
    Parameter para;
    int rowWidth;
    String rowWidthStr;
    boolean simpleConvMode;
    /**
     * Collects every configuration error message; its text becomes the message of the exception
     * thrown by check().
     */
    private StringWriter ErrorInfo;
    /**
     * Set by any failed check; once true, later steps such as filling field names from fieldNames
     * are skipped.
     */
    private boolean errorHappened;
    private String fieldContentFormattingStr;
    private String fixedLengthFormatString;
    private String keyFieldInStructureStr;
    /**
     * Character offsets of the key field inside a fixed-length line, computed from the begin
     * separator, preceding field lengths and separators.
     */
    private int keyFieldStartPos;
    private int keyFieldEndPos;
    private String procHeaderLine;
    private Separator sep;

    public XMLParameters(Parameter para, String Structurename,
            boolean Plain2XML) {

        // Kept before any lookup, because every getPara helper reads through this field.
        this.para = para;
        this.Plain2XML = Plain2XML;
        ErrorInfo = new StringWriter();
        // The buffer starts with a heading line, so its text is never empty even when no error is
        // written.
        ErrorInfo.write("Error(s) in XML conversion parameters found: (4408)"
                + lineSep);
        errorHappened = false;

        // set prefix and structure title depending on conversion mode
        if (Structurename == null || Structurename.length() == 0) {
            simpleConvMode = true;
            prefix = "xml.";
            structureTitle = "row";
        } else {
            simpleConvMode = false;
            prefix = "xml." + Structurename + ".";
            structureTitle = Structurename;
        }

        // do some basic checks for valid parameters
        String structureTitel = getParaWithDefault(prefix + "structureTitel",
                structureTitle);
        if (structureTitel.equals(structureTitle)) {
            // accept the correct spelling as well
            structureTitle = getParaWithDefault(prefix + "structureTitle",
                    structureTitle);
        } else {
            // real typo in config
            ErrorInfo
                    .write("Wrong Parameter 'structureTitel' found, please rename to 'structureTitle'");
            errorHappened = true;
        }

        // check field description parameters and replace by fieldNames
        // and fieldLengths
        if (para.get(prefix + "fieldDescription") != null)
            readFieldDescription(prefix);

        // XML1 - parameters
        fixedLengthFormatString = (String) para
                .get(prefix + "fieldFixedLengths");
        // No fixed-length list means separator-based (CSV) parsing; this flag drives most later
        // branches.
        csvMode = fixedLengthFormatString == null;
	    
        if (!csvMode) {
            // Only "byte" (any case) selects byte lengths; anything else, including a missing key,
            // means character lengths.
            byteLength = getParaWithDefault(
                    prefix + "fieldFixedLengthType", "char").equalsIgnoreCase(
                    "byte");
        } // is fixed length

        // Sets columnSeparatorChar, endSeparatorPattern and beginSeparatorPattern, which both
        // conversion directions below rely on.
        fillSeparators();

        // -------------------------- XML2 parameters
        enclBegin = getParaWithDefault(prefix + "enclosureSign", "");
        // The closing enclosure sign and escape default to the opening ones, so a single symmetric
        // quote needs only one key.
        enclEnd = getParaWithDefault(prefix + "enclosureSignEnd", enclBegin);
        enclBeginEsc = getParaWithDefault(prefix + "enclosureSignEscape", "");
        enclEndEsc = getParaWithDefault(prefix + "enclosureSignEndEscape",
                enclBeginEsc);
        String enclConvStr = getParaWithDefault(prefix + "enclosureConversion",
                "YES");
        // if no enclosure sign, set to false
        enclConversion = (enclBegin.length() > 0)
                && enclConvStr.equalsIgnoreCase("YES");
        
        String checkChar = getParaWithDefault(prefix
                + "checkForXMLPredefinedEntities", "YES");
        checkCharacterSet = checkChar.equalsIgnoreCase("YES");
        // Only YES and NO are accepted; any other value is recorded as an error and leaves the
        // check off.
        if (!checkCharacterSet && !checkChar.equalsIgnoreCase("NO")) {
            errorHappened = true;
            ErrorInfo.write("checkForXMLPredefinedEntities"
                    + " has unknown value '" + checkChar + "' (4407)"
                    + lineSep);
        }

        if (checkCharacterSet) {
            // Read only while the entity check is on; its default follows enclConversion, so with
            // an enclosure sign and conversion on it defaults to YES.
            String checkISO = getParaWithDefault(prefix
                    + "checkForISOControls", enclConversion ? "YES" : "NO");
            checkISOSet = checkISO.equalsIgnoreCase("YES");
            if (!checkISOSet && !checkISO.equalsIgnoreCase("NO")) {
                errorHappened = true;
                ErrorInfo.write("checkForISOControls"
                        + " has unknown value '" + checkISO + "' (4407)"
                        + lineSep);
            }
        }

        // XML1 part 2

        if (!csvMode) {
            // extract field lengths

            // read parameters from previously filled
            // field description(s)

            // analyse fixedLengthFormatString for "," separated list of
            // field length; init fieldLengthArray and noOfFormatCols
            int lastPos = 0;
            // Example: "3,10,4" gives noOfFormatCols 3, fieldLengthArray {3,10,4} and
            // maxFixedLength 10.
            StringTokenizer st = new StringTokenizer(
                    fixedLengthFormatString, ",");
            noOfFormatCols = st.countTokens();
            fieldLengthArray = new int[noOfFormatCols];

            // remember longest field for byte handling
            maxFixedLength = 0;

            for (int i = 0; i < noOfFormatCols; i++) {

                // A non-numeric entry throws NumberFormatException straight out of the constructor
                // rather than being collected in ErrorInfo.
                fieldLengthArray[i] = Integer.parseInt(
                        (String) st.nextElement());
                maxFixedLength = maxFixedLength > fieldLengthArray[i] ? maxFixedLength
                        : fieldLengthArray[i];
            } // for

            if (byteLength) {

                // allocate space once
                fieldBytes = new byte[maxFixedLength];

            } // if byte length-Mode

        } else {
            
            // CSV mode needs a field separator; with neither fixed lengths nor a separator there
            // is no way to split a line.
            if (columnSeparatorChar.equals("")) {
                // missing separator
                errorHappened = true;
                ErrorInfo.write("Parameter '" + prefix
                                + "fieldFixedLengths"
                                + "' or '" + prefix
                                + "fieldSeparator"
                                + "' is missing"
                                + " (4409)"
                                + lineSep);
            }  else {
                // separator exists, mark in noOfFormatCols '-1'
                noOfFormatCols = -1;
            }	

        } // not csvMode

        // From here on the two directions read different parameter sets; the else branch further
        // down handles XML to plain text.
        if (Plain2XML) {

            // ------------------ Plain2XML-specific part

            if (columnSeparatorChar.equals("'0'")) {
                errorHappened = true;
                ErrorInfo.write("Parameter 'fieldSeparator'"
                        + " has invalid value '0'" + lineSep);
            }

            String lastOpt = getParaWithDefault(prefix + "lastFieldsOptional",  "NO");
			lastFieldsOptional = lastOpt.equalsIgnoreCase("YES");

            // Accepts ignore (default), add or error in any case; only add and error set a flag,
            // so ignore leaves both false.
            String handleMissingLastFields = getParaWithDefault(prefix + "missingLastFields", "ignore").trim();
                                                                
            addWhenLastFieldsMissing      = "ADD"   .equalsIgnoreCase(handleMissingLastFields);
            errorWhenLastFieldsMissing    = "ERROR" .equalsIgnoreCase(handleMissingLastFields);
            
            if (!addWhenLastFieldsMissing && !errorWhenLastFieldsMissing && !"IGNORE".equalsIgnoreCase(handleMissingLastFields)) {
                errorHappened = true;
                ErrorInfo.write("Unknown value '"+handleMissingLastFields+"' found for parameter '"+ prefix + "missingLastFields'");
            }
            
            // Default is error for CSV input and ignore for fixed-length input; only ignore and
            // error are accepted.
            String handleAdditionalLastFields = getParaWithDefault(prefix + "additionalLastFields", csvMode ? "error" : "ignore" ).trim();
            skipAdditionalLastFields = "IGNORE"   .equalsIgnoreCase(handleAdditionalLastFields);
            // for csv mode, "ERROR" should be the default
            
            if (!skipAdditionalLastFields && !"ERROR".equalsIgnoreCase(handleAdditionalLastFields)) {
                errorHappened = true;
                ErrorInfo.write("Unknown value '"+handleAdditionalLastFields+"' found for parameter '"+ prefix + "additionalLastFields'");
            }
            
            // True when either newer key is present at all, even with a default-like value; used
            // to reject mixing them with the older lastFieldsOptional key.
            newValidation   =  para.get(prefix + "missingLastFields") != null 
                            || para.get(prefix + "additionalLastFields") != null;
            
            if (newValidation && para.get(prefix + "lastFieldsOptional") != null) {
                errorHappened = true;
                ErrorInfo.write(prefix + "lastFieldsOptional is deprecated and must not be set together with parameters '"+prefix+"missingLastFields' or '"+prefix+"additionalLastFields'"+lineSep);
            }

            keepIncompleteFields = "YES".equalsIgnoreCase(getParaWithDefault(prefix + "keepIncompleteFields", "NO"));

            addBeginSeparator = getParaWithDefault(prefix + "addBeginSeparatorAsField", "");
            addEndSeparator = getParaWithDefault(prefix + "addEndSeparatorAsField", "");

            // Default trim; checkFieldContentFormatStr turns the string into trimFields or records
            // an error.
            fieldContentFormattingStr = getParaWithDefault(prefix
                    + "fieldContentFormatting",
                    "trim");
            checkFieldContentFormatStr();

            // parameter prefix
            // if message structure is provided then prefix is xml.Structure
            // otherwise xml for simple conversion
            if (!simpleConvMode) {
                // more than one structure

                procHeaderLine = getParaWithDefault(prefix
                                + "processFieldNames",
                        "fromConfiguration");
                // Structure mode supplies fromConfiguration as default, so a missing key never
                // leaves processHeaderMode at -999 here.
                checkHdLnArg();

                // With no field names available in CSV mode, missing or extra trailing fields
                // cannot be counted, so these handling options are rejected.
                if (csvMode && processHeaderMode == 0) {

                    if (para.get(prefix + "additionalLastFields") != null) {
                        errorHappened = true;
                        ErrorInfo.write(
                            prefix + "processFieldNames" +
                            " must not be set to '" +
                            procHeaderLine +
                            "' if " + prefix + "additionalLastFields'" +
                            " is specified" );

                    }
                    
                    if (addWhenLastFieldsMissing || errorWhenLastFieldsMissing) {
                        errorHappened = true;
                        ErrorInfo.write(
                            prefix + "processFieldNames" +
                            " must not be set to '" +
                            procHeaderLine +
                            "' if " + prefix + "missingLastFields'" +
                            " set to '" + handleMissingLastFields + "'" + lineSep
                            );

                    }
                }

                // Unlike the other keys this one is read without the structure prefix.
                keyFieldName = (String) para.get("xml.keyFieldName");
                if (keyFieldName != null) {
                    if (keyFieldName
                            .equalsIgnoreCase("/%beginSeparator/%")) {
                        // not implemented
                        keyFieldPositionInStructure = -1; // use this as flag
                        errorHappened = true;
                        ErrorInfo.write("Key field name " + "'"
                                + keyFieldName + "'"
                                + " not supported yet (4410)"
                                + lineSep);
                    } else if (keyFieldName
                            .equalsIgnoreCase("/%endSeparator/%")) {
                        keyFieldPositionInStructure = -2; // use this as
                                                          // flag
                        errorHappened = true;
                        ErrorInfo.write("key field name " + "'"
                                + keyFieldName + "'"
                                + " not supported yet (4410)"
                                + lineSep);
                    } else {

                        keyFieldValue = getParaWithErrorDescription(prefix
                                + "keyFieldValue");
                        keyFieldInStructureStr = getParaWithDefault(prefix
                                + "keyFieldInStructure", "add");
                        checkKFinStruStr();

                    } // keyFieldName available
                    // A named key field needs field names to locate its column, so notAvailable is
                    // only compatible with the separator flags, which are rejected above anyway.
                    if ((processHeaderMode == 0)
                            && (keyFieldPositionInStructure != -1)
                            && (keyFieldPositionInStructure != -2)) {
                        errorHappened = true;
                        ErrorInfo.write("Missing field names in "
                                        + "'"
                                        + structureTitle
                                        + "' - only begin/endSeparator possible as key field (4411)"
                                        + lineSep);
                    }

                } // keyFieldName available
            } else {
                // only simple conversion
                documentName = getParaWithDefault("xml.documentName", "");
                documentNamespace = getParaWithDefault(
                        "xml.documentNamespace", "");

                documentNamespaceScope = getParaWithDefault(
                        "xml.documentNamespaceScope", "root");
                checkNSScope();

                // In simple mode there is no default, so a missing key is recorded as an error and
                // checkHdLnArg then leaves processHeaderMode at -999.
                procHeaderLine = getParaWithErrorDescription("xml.processFieldNames");
                checkHdLnArg();
            }

            // init column names in case no processed header lines
            if (processHeaderMode == 0) {
                // no headerline parameter
                // column names virtual:
                if(noOfFormatCols != -1)    {
                    // Only fixed-length mode knows the column count here; in CSV mode
                    // noOfFormatCols is -1 and fieldNameArray stays unset.
                    fieldNameArray = new String[noOfFormatCols];
                
	                for (int i = 0; i < noOfFormatCols; i++) {
	                    fieldNameArray[i] = "column" + i;
	                }
                	} 
            }
            
            if (processHeaderMode == 3) {
                // get from configured list
                headerLineDefinition = getParaWithErrorDescription(prefix
                        + "fieldNames");
                // A missing fieldNames key has already been recorded as an error, so the names
                // step is skipped.
                if (headerLineDefinition != null) {
                    StringTokenizer st = new StringTokenizer(
                            headerLineDefinition, ",");
                    int noOfFieldNames = st.countTokens();

                    // if fixed length not yet set, set it now,
                    // otherwise check consistence of length
						if (noOfFormatCols == -1)
								{
	                   	 // number of args for fieldName and length
	                    // must match
						noOfFormatCols = noOfFieldNames;
						} 
					else {
	                    // In fixed-length mode both lists must agree, for example "3,10,4" with
	                    // "id,name,city" is fine but "a,b" would fail 3 <> 2.
	                    if (noOfFormatCols != noOfFieldNames) {
	                        errorHappened = true;
	                        ErrorInfo
	                                .write("Consistency check:"
	                                                + " no. of arguments in '"
	                                                + prefix
	                                                + "fieldFixedLength"
	                                                + "' does not match '"
	                                                + prefix
	                                                + "fieldNames"
	                                                + "' ("
	                                                + noOfFormatCols
	                                                + " <> "
	                                                + noOfFieldNames
	                                                + ") ");
	                    } // different lengths
                 }   
					 // only fill field names if no error found
                    if (!errorHappened) {
                        // Skipped when any earlier error was recorded, not only the count
                        // mismatch.
                        fieldNameArray = new String[noOfFormatCols];

                        for (int i = 0; i < noOfFormatCols; i++) {
                            // remember here field names
                            fieldNameArray[i] = ((String) st.nextElement()).trim();

                            // check whether actual column name is the
                            // one for key field, if yes, remember position

                            if (keyFieldName != null
                                    && keyFieldName
                                            .equals(fieldNameArray[i])) {
                                // Exact, case-sensitive match on the trimmed name; with duplicate
                                // names the last match wins.
                                keyFieldPositionInStructure = i;
                            }
                        } // for fieldLengthArray
                        
                        // as well as absolute key field positions,
                        // compute begin and end

                        if (keyFieldName != null) {
                            if (!csvMode) {
                                // Example: empty begin separator, lengths {3,5,2}, empty column
                                // separator and key at index 2 give start 0+3+5 = 8 and end 8+2 =
                                // 10.
                                if(keyFieldPositionInStructure >= 0) {
                                	keyFieldStartPos = beginSeparatorPattern.length();
                                	for (int i = 0; i < keyFieldPositionInStructure; i++) {
                                    	keyFieldStartPos += fieldLengthArray[i];
                                    	keyFieldStartPos += columnSeparatorChar.length();
                                	}
                                	keyFieldEndPos = keyFieldStartPos
                                        	+ fieldLengthArray[keyFieldPositionInStructure];
                            	}
                            } 
                        } // keyFieldName != null

                    } // no previous error

                } // headerLineDefinition available -
                // field count vs, fieldFixedLengths
            } // processHeader == 3
        } else { // XML2Plain-specific part
	            // On output the literal '0' stands for no separator between columns.
	            if (columnSeparatorChar.equals("'0'")) { // if equal to 0 reset to
	                                   // empty
	                columnSeparatorChar = "";
	            }
	            
	            // recognize nl as end-of-line separator at end of fields
	            if (columnSeparatorChar.endsWith("'nl'")) {
	                colEndWithNewLine = true;
	                columnSeparatorChar = columnSeparatorChar.substring(0,
	                       columnSeparatorChar.length() - 4);
	            } else {
	               colEndWithNewLine = false;
	            }	
            if (simpleConvMode) {
                // Only simple mode reads addHeaderLine and requires it; structure mode always uses
                // 0 (no header).
                addHeaderLine = getParaWithErrorDescription(prefix
                        + "addHeaderLine");
            } else {
                addHeaderLine = "0";
            }
            // Must run before checkRowWidth, which reads addHeaderMode.
            checkaddHdLnArg();

            rowWidthStr = getParaWithDefault(prefix + "absoluteRowWidth", "0");
            checkRowWidth();

            // Modes 3 and 4 need an explicit header line definition, which is then required.
            if (addHeaderMode == 3 || addHeaderMode == 4) {
                headerLineDefinition = getParaWithErrorDescription(prefix
                        + "headerLine");
            }

            // Stored as given with default "Error"; this class does not validate the value.
            fixedLengthTooShortHandling = getParaWithDefault(prefix
                    +"fixedLengthTooShortHandling", "Error");

        } // else reverse
    }

    /**
     * Gathers fieldDescription, then fieldDescription.1, .2 and so on until the first missing
     * number, and splits each into names and lengths. A value with no semicolon is read as
     * name,length,name,length; otherwise each semicolon part must be exactly one name,length pair.
     * Example: "a,3;b,5" plus ".1" = "c,2" gives fieldNames "a,b,c" and fieldFixedLengths "3,5,2".
     * On a format error it returns early without writing either key, so any configured fieldNames
     * and fieldFixedLengths stay in effect.
     */
    void readFieldDescription(String prefix) {
        String paraName = prefix + "fieldDescription";
        StringWriter swrNames = new StringWriter();
        StringWriter swrLength = new StringWriter();
        int paraNo = 0;
        
        String value = (String) para.get(paraName);
        while (value != null) {
            // split by ; or by ,
            // paraNo equals 0 means 'first'
            // or key is without numeric suffix
            StringTokenizer st = new StringTokenizer(value,";");
            // One token means no semicolon in the value, including a value with a trailing
            // semicolon only.
            if (st.countTokens() == 1)  {
                //enable single  ',' separated pairs
                StringTokenizer st2 = new StringTokenizer(value, ",");
                while(st2.hasMoreTokens())  {
                    String name = st2.nextToken();
                    swrNames.write(name);
                    // An odd number of comma tokens leaves a name without a length.
                    if (! st2.hasMoreTokens()) {
                        errorHappened = true;
                        ErrorInfo
                            .write("ERROR in value of '"
                                           + paraName
                                           + "' format: only one value found, while comma-separated pair expected");
                        return;
                    }
                    String length = st2.nextToken();
                    swrLength.write(length);
                    // Commas are written only between pairs so no trailing comma reaches the
                    // joined lists.
                    if(st2.hasMoreTokens())   {
                        swrNames.write(",");
                        swrLength.write(",");
                    }
                }
            }    else   {
                while (st.hasMoreTokens()) {
                    // example: name, 6; name2, 2
                    String str = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(str, ",");
                    // Triggered by a part made only of commas, for example ";,;".
                    if (! st2.hasMoreTokens()) {
                    errorHappened = true;
                    ErrorInfo.write("ERROR in value of '" + paraName
                            + "' format: no value found, while comma-separated pair expected");
                    return;
                }
                // now we have name, length
                String name = st2.nextToken();
                swrNames.write(name);
                if (!st2.hasMoreTokens()) {
                    errorHappened = true;
                    ErrorInfo.write("ERROR in value of '" + paraName
                                    + "' format: only one value found, while comma-separated pair expected");
                    return;
                }

                String length = st2.nextToken();
                swrLength.write(length);

                // A part such as "a,3,x" has a third token and is rejected.
                if (st2.hasMoreTokens()) {
                    errorHappened = true;
                    ErrorInfo
                            .write("ERROR in value of '"
                                           + paraName
                                           + "' format: more than two values found, while comma-separated pair expected");
                    return;
                } else {
                    // add comma for next pair
                    if (st.hasMoreTokens())
                    {
                        swrNames.write(",");
                        swrLength.write(",");
                    }
                }
            }
	    }

            // Numbering starts at 1 after the unsuffixed key, and a gap ends the loop.
            paraNo++;
            paraName = prefix + "fieldDescription." + new Integer(paraNo).toString();
            value = (String) para.get(paraName);
            // Joins this description's names and lengths to the next one's, since each value's own
            // text has no trailing comma.
            if (value != null) {
                swrNames.write(",");
                swrLength.write(",");
            }
        }

        // initialize new parameters 'fieldNames' and 'fieldFixedLengths'
        para.put(prefix + "fieldNames", swrNames.toString());
        para.put(prefix + "fieldFixedLengths", swrLength.toString());
    }

    /**
     * The default can itself be null, as for the separator encoding; each fallback is traced at
     * level 300.
     */
    String getParaWithDefault(String key, String deflt) {
        String value = (String) para.get(key);
        if (value == null) {
            value = deflt;
            loc.logT(300, "Getting parameters: default value '" + deflt
                    + "' set for parameter '" + key + "'");
        }
        return value;
    }

    /**
     * Returns null for a missing key after recording the error, so callers must handle null
     * themselves.
     */
    String getParaWithErrorDescription(String key) {
        String value = (String) para.get(key);
        if (value == null) {
            ErrorInfo
            .write("Parameter '" + key + "' is missing (4403)"
                            + lineSep);
            errorHappened = true;
        }
        return value;
    }

    /**
     * Re-derives the column count and names from a header line, after dropping the begin separator
     * and splitting on the field separator, or on a comma when none is set. Mode 0 names the
     * columns column0, column1 and so on; modes 1 and 2 take the trimmed tokens as names. The last
     * token still carries the end separator, so its length is cut off before trimming. In modes 1
     * and 2 the header must contain at least one field. Mode 3 only resets the array to nulls.
     */
    public void analyzeHeaderLine(String headerline) {

        // parse by separator character (ignore here message structure in
        // case of >1)
        // init column names array

        StringTokenizer st = new StringTokenizer(headerline.substring(beginSeparatorPattern.length()), columnSeparatorChar.length() > 0 ? columnSeparatorChar
                : ",");

        noOfFormatCols = st.countTokens();
        fieldNameArray = new String[this.noOfFormatCols];

        // init all column names (set to column<number>)
        if(processHeaderMode == 0) 
        	{for (int i = 0; i < noOfFormatCols; i++) {
            fieldNameArray[i] = "column" + i;
    	    }
	    }   
     
        // found field names?
        if (processHeaderMode == 1 || processHeaderMode == 2) {

            // both variants of file header are treated nearly identical
            st = new StringTokenizer(headerline.substring(beginSeparatorPattern.length()), columnSeparatorChar.length() > 0 ? columnSeparatorChar
                    : ",");

            for (int i = 0; i < this.noOfFormatCols - 1; i++) {
                fieldNameArray[i] = ((String) st.nextElement()).trim();
            }

            // last element has to remove end separator
            String lastFieldName = (String) st.nextElement();
            fieldNameArray[noOfFormatCols - 1] = lastFieldName.substring(0,
                    lastFieldName.length() - endSeparatorPattern.length())
                    .trim();

        } // predefined header line
    }

    /**
     * Must be called after construction; throws one Exception whose message lists every recorded
     * error, heading first.
     */
    public void check() throws Exception {

        if (errorHappened) {
            throw new Exception(ErrorInfo.toString());
        }
    }

    /**
     * Returns the value of the key field in the given line,
     * or null in case of errors.
     */
    public String parseKeyFieldValue(String actLine) {

        String keyVal = null;

        try {

            if (csvMode) // just a simple scan
            {
                StringTokenizer st = new StringTokenizer(actLine, columnSeparatorChar, true);
                int i = 0;
                // The loop ends once the separator count passes the key index, which is how an
                // empty key column ends with null.
                while (i <= keyFieldPositionInStructure) {
                    String val = (String) st.nextElement();

                    if (val.equalsIgnoreCase(columnSeparatorChar)) {
                        i++;
                    } else {
                        if (i == keyFieldPositionInStructure) {
                            keyVal = val;
                            break;
                        }
                    }
                }

            } else {
                // fixed length

                keyVal = actLine.substring(this.keyFieldStartPos, this.keyFieldEndPos);

            } // fixed length case

            // Traced at level 100, including a null result from an empty key column.
            loc.logT(100, "Exiting 'parseKeyFieldValue' with '"+keyVal+"'");
            return keyVal;
        } catch (Exception e) {
            StringWriter sr = new StringWriter();
            e.printStackTrace(new PrintWriter(sr));
            loc.logT(500, sr.toString());
            return null;
        }
    }

    /**
     * Accepts "nothing" and "trim" in any case; any other value is recorded as an error and leaves
     * trimFields false.
     */
    void checkFieldContentFormatStr() {
        if (fieldContentFormattingStr.equalsIgnoreCase("nothing"))    {
                    trimFields = false;
        }   else if (fieldContentFormattingStr.equalsIgnoreCase("trim"))    {
                    trimFields = true;
        }   else    {
            // other values are not supported
            ErrorInfo
                    .write("Unsupported value for '"+prefix+"fieldContentFormatting' parameter found:'"
                                   + fieldContentFormattingStr + "' (4407)" + lineSep);
                    errorHappened = true;
        }
    }

    /**
     * Accepts all or root; docNSroot is only set when the value is valid.
     */
    void checkNSScope() {
        if (!documentNamespaceScope.equalsIgnoreCase("all")
                && !documentNamespaceScope.equalsIgnoreCase("root")) {

            ErrorInfo
                    .write("Unsupported value for 'xml.documentNamespaceScope' parameter found:'"
                                   + documentNamespaceScope + "' (4407)" + lineSep);
            errorHappened = true;
        } else {
            docNSroot = documentNamespaceScope.equalsIgnoreCase("root")
                    && documentNamespace.length() != 0;
        }
    }

    /**
     * Starts from the -999 sentinel and maps each known name to its mode; fromFile and
     * fromFileWithBlankline are also rejected in structure mode. A null value leaves -999 without
     * adding an error here, because the caller has already recorded the missing key or supplied a
     * default.
     */
    void checkHdLnArg() {
        processHeaderMode = -999;

        if (procHeaderLine != null) {

            if (procHeaderLine.equalsIgnoreCase("notAvailable")) {
                processHeaderMode = 0;
            }

            if (procHeaderLine.equalsIgnoreCase("fromFile")) {
                processHeaderMode = 1;
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'"
                            + "  value '" + procHeaderLine
                            + "' for mode 'structure conversion' found (4414)"
                            + lineSep);
                    errorHappened = true;
                }
            }

            if (procHeaderLine.equalsIgnoreCase("fromFileWithBlankline")) {
                processHeaderMode = 2;
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'"
                            + "  value '" + procHeaderLine
                            + "' for mode 'structure conversion' found (4414)"
                            + lineSep);
                    errorHappened = true;
                }
            }

            if (procHeaderLine.equalsIgnoreCase("fromConfiguration")) {
                processHeaderMode = 3;
            }

            // Still -999 means no known name matched, so the value is unknown.
            if (processHeaderMode == -999) {
                ErrorInfo.write("Invalid 'processFieldNames'"
                        + "  value '" + procHeaderLine + "' found (4407)"
                        + lineSep);
                errorHappened = true;
                return;
            }
        } 
    } // checkHdLnArg

    /**
     * "add" keeps the key field in the output structure and "ignore" drops it; the default passed
     * in by the caller is add.
     */
    void checkKFinStruStr() {
        if (keyFieldInStructureStr.equalsIgnoreCase("ignore")) {
            addKeyField = false;
        } else if (keyFieldInStructureStr.equalsIgnoreCase("add")) {
            addKeyField = true;
        } else {
            ErrorInfo
                    .write("Unsupported value for '"+prefix+"keyFieldInStructure' parameter found:'"
                                   + keyFieldInStructureStr + "' (4407)" + lineSep);
            errorHappened = true;
        }
    }

    /**
     * Depends on addHeaderMode being set already: a non-zero width is only allowed when no header
     * line is added. A non-numeric width sets rowWidth to -1 and records an error.
     */
    void checkRowWidth() {
        try {
            rowWidth = Integer.parseInt(rowWidthStr);
           
            // When addHeaderMode is -999 from a bad addHeaderLine, any non-zero width is reported
            // here as well.
            if ((addHeaderMode != 0) && (rowWidth != 0)) {
                errorHappened = true;
                ErrorInfo.write("'absoluteRowWidth'"
                    + " setting only allowed for"
                    + " 'addHeaderMode=0' (no additional header)"
                    + " (4413)" + lineSep);
            }

        } catch (NumberFormatException nfe) {

            loc.logT(500, "Invalid 'absoluteRowWidth' value '"
                    + rowWidthStr + "' found");

            rowWidth = -1;
            errorHappened = true;
            ErrorInfo.write("Invalid 'absoluteRowWidth' value '"
                    + rowWidthStr + "' found (4407)"
                    + lineSep);
        }
    } // checkRowWidth

    /**
     * A missing addHeaderLine is passed on as null, which Integer.parseInt rejects with
     * NumberFormatException, so it is also reported as invalid.
     */
    void checkaddHdLnArg() {
        try {
            addHeaderMode = Integer.parseInt(addHeaderLine);

        } catch (NumberFormatException nfe) {
            loc.logT(500, "Invalid 'addHeaderLine' value '"
                    + addHeaderLine + "' found");

            addHeaderMode = -999;
            errorHappened = true;
            ErrorInfo.write("Invalid 'addHeaderLine' value '"
                    + addHeaderLine + "' found (4407)"
                    + lineSep);
            return;
        }

        // Only 0 to 4 are valid; for example "5" is recorded as an error while addHeaderMode keeps
        // the value 5.
        if ((addHeaderMode < 0) || (addHeaderMode > 4)) {
            loc.logT(500, "Invalid 'addHeaderLine' value '"
                    + addHeaderLine + "' found");

            ErrorInfo.write("Invalid 'addHeaderLine' value '"
                    + addHeaderLine + "' found (4407)"
                    + lineSep);
            errorHappened = true;
        }
    }
    
    /**
     * Builds each separator through Separator; a null result from toString means a format error,
     * whose text comes from getError. The field separator may carry its own encoding key, while
     * the end separator defaults to 'nl'.
     */
    private void fillSeparators() {
           sep = new Separator(getParaWithDefault(prefix + "fieldSeparator", ""), 
                    getParaWithDefault(prefix + "fieldSeparator.encoding", null));
            columnSeparatorChar = sep.toString();
            if (columnSeparatorChar == null) {
                errorHappened = true;
                ErrorInfo.write("Error in '" + prefix + "fieldSeparator' format (4412): "
                        + sep.getError() + lineSep);
                // Reset to empty so later equals and length calls in the constructor still work
                // after the error.
                columnSeparatorChar = "";
            }
    
            sep = new Separator(getParaWithDefault(prefix + "endSeparator", "'nl'"));
            endSeparatorPattern = sep.toString();
            if (endSeparatorPattern == null) {
                errorHappened = true;
                ErrorInfo.write("Error in '" + prefix + "endSeparator' format (4412): "
                        + sep.getError() + lineSep);
                endSeparatorPattern = "";
            }
            //Handle empty endSeparatorPattern    
            if (endSeparatorPattern.equals("'0'")){  
              endSeparatorPattern= "";  
            }  
            // Read before the marker is stripped below, since it comes from the Separator object
            // and not from the string.
            endWithNewLine = sep.endsWithNewLine;
            // Removes a literal 'nl' marker, four characters long, at the end of the pattern.
            if (endSeparatorPattern.endsWith("'nl'")) {
                endSeparatorPattern =
                        endSeparatorPattern.substring(0, endSeparatorPattern
                                .length() - 4);
            }

            sep = new Separator(getParaWithDefault(prefix + "beginSeparator", ""));
            beginSeparatorPattern = sep.toString();
            // Unlike the other two separators, beginSeparatorPattern is left null after a format
            // error.
            if (beginSeparatorPattern == null) {
                errorHappened = true;
                ErrorInfo.write("Error in '" + prefix + "beginSeparator' format (4412): "
                        + sep.getError() + lineSep);
            }
   }
} // class XMLParameters
