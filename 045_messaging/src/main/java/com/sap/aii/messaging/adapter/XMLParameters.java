/*
 * Reads the settings for one plain-text/XML conversion from a Parameter map and turns them into
 * the public fields that the converter reads. Keys are looked up under "xml." or
 * "xml.<structure>."; a few keys are always read under "xml." alone. The constructor first parses
 * the separators, then the enclosure and character-check options, then decides between CSV and
 * fixed-length layout, and finally branches on the conversion direction. Bad or missing values are
 * not thrown at once: they are written into one error buffer, and check() throws them together.
 * After construction, analyzeHeaderLine can fill the field names from a header line, and
 * parseKeyFieldValue pulls the key value out of each input line.
 */
package com.sap.aii.messaging.adapter;

import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Holds the conversion settings. Most fields are filled only on one of the two conversion
 * branches, so a field belonging to the other direction keeps its Java default.
 */
class XMLParameters {

    /**
     * Trace location used for default-value notices and for logging failures.
     */
    private static final Location loc = Location.getLocation("com.sap.aii.messaging.adapter.XMLParameters");
    
    /**
     * True when no fieldFixedLengths parameter exists; fields are then split by
     * columnSeparatorChar instead of by fixed widths.
     */
    public boolean csvMode;
    /**
     * Only assigned in fixed-length mode: true when fieldFixedLengthType equals "byte" in any
     * letter case (default "char").
     */
    public boolean byteLength; // flag for fixedLength represents bytes
    
    // common parameters to plain2XML and XML2Plain conversion,
    boolean simpleConvMode;
    /**
     * Set to Structurename, or to "row" in simple mode, unless a structureTitle parameter
     * overrides it.
     */
    public String  structureTitle;
    /**
     * Either "xml." or "xml.<Structurename>.", put in front of most parameter keys.
     */
    public String  prefix;
    /**
     * Parsed from fieldSeparator by Separator. It becomes "" on a format error; for XML-to-plain,
     * "'0'" is also cleared and a trailing "'nl'" is stripped off.
     */
    public String  columnSeparatorChar;

    public String  enclBegin;
    public String  enclBeginEsc;
    /**
     * True only if an enclosure sign is set and enclosureConversion is YES.
     */
    public boolean enclConversion;
    public boolean checkCharacterSet;
    /**
     * Only evaluated when checkCharacterSet is true; otherwise it stays false.
     */
    public boolean checkISOSet;
    public String  enclEnd;
    public String  enclEndEsc;
    /**
     * Read only for XML-to-plain, default "Error"; it is stored as given without any check.
     */
    public String  fixedLengthTooShortHandling;

     // for 'xml2plain' conversion:
    public String  beginSeparatorPattern;
    /**
     * Comes from endSeparator (default "'nl'"). "'0'" becomes empty and a trailing "'nl'" is
     * removed, and that newline is kept in endWithNewLine.
     */
    public String  endSeparatorPattern;
    /**
     * Taken from the end separator's Separator object.
     */
    public boolean endWithNewLine;
    /**
     * True when the field separator ended in "'nl'" for XML-to-plain output.
     */
    public boolean colEndWithNewLine;
    
    /**
     * Parsed from addHeaderLine. Valid values are 0 to 4, and -999 marks a value that is not a
     * number.
     */
    public int     addHeaderMode;
    public String  headerLineDefinition;
    /**
     * Largest entry of fieldLengthArray; it sizes fieldBytes.
     */
    public int     maxFixedLength;
    /**
     * Parsed from absoluteRowWidth; -1 if the value is not numeric.
     */
    int            rowWidth;
    String         rowWidthStr;
    private String fixedLengthFormatString;
    /**
     * One width per fixed-length column, in the order given in fieldFixedLengths.
     */
    public int[]   fieldLengthArray;
 
    
    // for 'plain2xml' conversion:
    public boolean lastFieldsOptional;
    /**
     * Set from missingLastFields "ADD"; "ERROR" sets the next flag, and "IGNORE" (the default)
     * leaves both false.
     */
    public boolean addWhenLastFieldsMissing;
    public boolean errorWhenLastFieldsMissing;
    /**
     * True for additionalLastFields "IGNORE". The default is "error" in CSV mode and "ignore" in
     * fixed-length mode.
     */
    public boolean skipAdditionalLastFields;
    /**
     * True when either missingLastFields or additionalLastFields is present. The deprecated
     * lastFieldsOptional may then not be set as well.
     */
    public boolean newValidation;

    public boolean keepIncompleteFields; // true if the last field in the line must not NOT have all 
                                    // chars of a fieldLength
                                    // -> then this last incomplete field is appended or updated
                                    //    with next content-line
    
    public int     noOfFormatCols;
    /**
     * Values of addBeginSeparatorAsField / addEndSeparatorAsField, "" when absent.
     */
    public String  addBeginSeparator , addEndSeparator;
    /**
     * From fieldContentFormatting: "trim" (the default) gives true and "nothing" gives false.
     */
    public boolean trimFields;
    /**
     * Mapped from processFieldNames: 0 notAvailable, 1 fromFile, 2 fromFileWithBlankline, 3
     * fromConfiguration, -999 unrecognized.
     */
    public int     processHeaderMode;
    /**
     * From keyFieldInStructure: "add" (the default) gives true and "ignore" gives false.
     */
    public boolean addKeyField;
    public String  addHeaderLine;
    private String keyFieldInStructureStr;
    private String fieldContentFormattingStr;
    private String procHeaderLine;
    
    /**
     * Column names for the XML elements: generated "column<i>" names, names from the fieldNames
     * parameter, or names from a file header line.
     */
    public  String[] fieldNameArray;
    /**
     * Scratch buffer sized to the widest fixed field; it is only allocated when widths count
     * bytes.
     */
    public  byte[]   fieldBytes;

    public String  keyFieldName, keyFieldValue;
    /**
     * Fixed-length only: the character offsets of the key field within a line (start inclusive,
     * end exclusive), used by parseKeyFieldValue.
     */
    private int    keyFieldStartPos;
    private int    keyFieldEndPos;
    public int     keyFieldPositionInStructure; // is -1 for 'beginSeparator' / -2 for 'endSeparator'
    String         documentName;
    String         documentNamespace;
    String         documentNamespaceScope;
    /**
     * True only when the namespace scope is "root" and a namespace is actually given.
     */
    boolean        docNSroot;

    /**
     * Reused for the three separator parses in fillSeparators.
     */
    private Separator sep;            
    static String lineSep = System.getProperty("line.separator");
    boolean Plain2XML;
    /**
     * Collects every error message; check() uses its text as the exception message.
     */
    private StringWriter ErrorInfo;
    /**
     * Set by any failed validation; check() throws only if this is true.
     */
    private boolean errorHappened;

    Parameter para;
    
    /** Creates new Parameters */
    public XMLParameters(Parameter para,String Structurename,boolean Plain2XML) {
        this.para = para;
        this.Plain2XML = Plain2XML;
        ErrorInfo = new StringWriter();
        // Written first so that the message thrown by check() starts with this heading, followed
        // by the single errors.
        ErrorInfo.write( "Error(s) in XML conversion parameters found: (4408)" + lineSep);
        String structureTitel;
        
        errorHappened = false;
        if (Structurename == null || Structurename.length() == 0) {
            simpleConvMode = true;
            prefix = "xml.";
            structureTitle = "row";
        } else {
            simpleConvMode = false;
            prefix = "xml." + Structurename + ".";
            structureTitle = Structurename;
        }
        
        // Finds the misspelled key structureTitel. It is read with the current title as default,
        // and a result that differs means the key was set. For example,
        // xml.Order.structureTitel=Ord records an error. A misspelled key whose value equals the
        // default goes unnoticed.
        structureTitel = getParaWithDefault(prefix+"structureTitel", structureTitle);
        if (structureTitel.equals(structureTitle)) { // no wrong parameter found
            structureTitle = getParaWithDefault(prefix+"structureTitle", structureTitle);
        } else {
            ErrorInfo.write("Wrong Parameter 'structureTitel' found,"+ 
                                " please rename to 'structureTitle'");
            errorHappened = true;
        }
       
        /********* CSV or FixedLength detection here: */

        fixedLengthFormatString = (String) para.get(prefix+"fieldFixedLengths");
        // Layout choice: the presence of fieldFixedLengths alone decides fixed-length mode.
        csvMode = (fixedLengthFormatString == null);
        if (!csvMode) {
           byteLength = getParaWithDefault(prefix+"fieldFixedLengthType", "char").equalsIgnoreCase("byte");
        }

        // Must run before the code below, because the CSV check, the '0' checks and the key
        // position math all read the separator fields it sets.
        fillSeparators();

        enclBegin = getParaWithDefault(prefix+"enclosureSign","");
        // The end sign defaults to the begin sign, and the end escape likewise defaults to the
        // begin escape.
        enclEnd   = getParaWithDefault(prefix+"enclosureSignEnd",enclBegin);
        enclBeginEsc = getParaWithDefault(prefix+"enclosureSignEscape","");
        enclEndEsc   = getParaWithDefault(prefix+"enclosureSignEndEscape", enclBeginEsc);
        String enclConvStr = getParaWithDefault(prefix+"enclosureConversion", "YES");
        enclConversion = ((enclBegin.length()> 0) && (enclConvStr.equalsIgnoreCase("YES")));
        String checkChar = getParaWithDefault(prefix+"checkForXMLPredefinedEntities", "YES");
        checkCharacterSet = checkChar.equalsIgnoreCase("YES");
       
        // Only YES or NO (any letter case) are accepted. Anything else is recorded, and
        // checkCharacterSet stays false.
        if (!checkCharacterSet && !checkChar.equalsIgnoreCase("NO") ) {
            errorHappened = true;
            ErrorInfo.write("checkForXMLPredefinedEntities has unknown value '" + checkChar + "' (4407)" + lineSep);
        }
    
        if (checkCharacterSet) {
            // Default depends on enclosure handling: "YES" when enclosure conversion is active,
            // otherwise "NO".
            String checkISO = getParaWithDefault(prefix+"checkForISOControls", (enclConversion)?"YES":"NO");
            checkISOSet = checkISO.equalsIgnoreCase("YES");
            if ( !checkISOSet  && !checkISO.equalsIgnoreCase("NO") ) {
                errorHappened = true;
                ErrorInfo.write("checkForISOControls has unknown value '" + checkISO + "' (4407)" +  lineSep);
            }
        }
         
        if (!csvMode) {
         // analyse FixedLength options
       
            int lastPos = 0;
            // Widths are split at commas. For example, "3,5,2" gives noOfFormatCols 3,
            // fieldLengthArray {3,5,2} and maxFixedLength 5. A non-numeric entry such as " 5"
            // makes parseInt throw NumberFormatException out of the constructor instead of being
            // recorded.
            StringTokenizer st = new StringTokenizer(fixedLengthFormatString, ",");
            noOfFormatCols = st.countTokens();
            fieldLengthArray = new int[noOfFormatCols];
            maxFixedLength = 0;
            for (int i = 0; i < noOfFormatCols; i++) {
                fieldLengthArray[i] = Integer.parseInt((String)st.nextElement());
                maxFixedLength = (maxFixedLength > fieldLengthArray[i]) ? maxFixedLength : fieldLengthArray[i]; 
            }
            if (byteLength) {
                fieldBytes = new byte[maxFixedLength];             
            }
      
        } else {
                 
         // analyse Separator 
            if ( columnSeparatorChar.equals("")) {
                // CSV mode needs a separator. An empty one (missing, or cleared after a format
                // error) means neither layout is defined.
                errorHappened = true;
                ErrorInfo.write("Parameter '" + prefix + "fieldFixedLengths' or '" + prefix + "fieldSeparator' is missing (4409)" +  lineSep);
            } else {
                // -1 means the column count is not known yet. It is later taken from fieldNames or
                // from a header line via analyzeHeaderLine.
                noOfFormatCols = -1;
            // noOfFormatCols will be determined 
            }
        }  // analyse csv separator end

        if (Plain2XML) {

            // For plain-to-XML, the "no separator" value '0' cannot be used to split input.
            if ( columnSeparatorChar.equals("'0'") ) {
                errorHappened = true;
                ErrorInfo.write("Parameter 'fieldSeparator' has invalid value '0'" + lineSep);
            }

            String lastOpt = getParaWithDefault(prefix+"lastFieldsOptional", "NO");
            // Any value other than YES counts as NO, without an error.
            lastFieldsOptional = lastOpt.equalsIgnoreCase("YES"); // -> no check for 'NO' or error

            // Trimmed so that surrounding blanks in the value don't cause an unknown-value error.
            String handleMissingLastFields = getParaWithDefault(prefix+"missingLastFields", "ignore").trim();
            addWhenLastFieldsMissing = "ADD".equalsIgnoreCase(handleMissingLastFields);
            errorWhenLastFieldsMissing = "ERROR".equalsIgnoreCase(handleMissingLastFields);
            if (!addWhenLastFieldsMissing && !errorWhenLastFieldsMissing && !"IGNORE".equalsIgnoreCase(handleMissingLastFields)) {
                errorHappened = true;
                ErrorInfo.write("Unknown value '" + handleMissingLastFields + "' found for parameter '" + prefix + "missingLastFields'");
            }

            // Default differs by layout: extra trailing fields are an error in CSV but ignored in
            // fixed-length.
            String handleAdditionalLastFields = getParaWithDefault(prefix+"additionalLastFields", csvMode ? "error" : "ignore").trim();
            skipAdditionalLastFields = "IGNORE".equalsIgnoreCase(handleAdditionalLastFields);
            if (!skipAdditionalLastFields && !"ERROR".equalsIgnoreCase(handleAdditionalLastFields)) {
                errorHappened = true;
                ErrorInfo.write("Unknown value '" + handleAdditionalLastFields + "' found for parameter '" + prefix + "additionalLastFields'");
            }

            // Checks whether the keys are present, not what their values are, so that setting a
            // value equal to the default still counts.
            newValidation = (para.get(prefix+"missingLastFields") != null) || (para.get(prefix+"additionalLastFields") != null);
            if (newValidation && (para.get(prefix+"lastFieldsOptional") != null)) {
                errorHappened = true;
                ErrorInfo.write(prefix + "lastFieldsOptional is deprecated and must not be set together with parameters '" 
                                + prefix + "missingLastFields' or '" + prefix + "additionalLastFields'" + lineSep);
            }

            // Any value other than YES leaves this false.
            keepIncompleteFields = "YES".equalsIgnoreCase(getParaWithDefault(prefix+"keepIncompleteFields", "NO"));

            addBeginSeparator = getParaWithDefault(prefix+"addBeginSeparatorAsField", ""); 
            addEndSeparator   = getParaWithDefault(prefix+"addEndSeparatorAsField", ""); 
        
            fieldContentFormattingStr = getParaWithDefault(prefix+"fieldContentFormatting", "trim"); 
            // Turns the formatting string into trimFields, recording an unsupported value.
            checkFieldContentFormatStr();
        
            if (!simpleConvMode) {
                // In structure mode processFieldNames is optional and defaults to
                // fromConfiguration.
                procHeaderLine = getParaWithDefault(prefix+"processFieldNames", "fromConfiguration");
                checkHdLnArg();       
            
                // With notAvailable in CSV mode the column count is unknown up front, so the
                // additional/missing field handling options are rejected.
                if (csvMode && (processHeaderMode == 0)) {
                    if (para.get(prefix+"additionalLastFields") != null) {
                        errorHappened = true;
                        ErrorInfo.write(prefix + "processFieldNames must not be set to '" 
                                + procHeaderLine + "' if " + prefix + "additionalLastFields' is specified");
                    }
                    if (addWhenLastFieldsMissing || errorWhenLastFieldsMissing) {
                        errorHappened = true;
                        ErrorInfo.write(prefix + "processFieldNames must not be set to '" 
                                + procHeaderLine + "' if " + prefix + "missingLastFields' set to '" + handleMissingLastFields + "'" + lineSep);
                    }
                } 
                // The key field name is read without the structure prefix, so it applies to every
                // structure; its value and handling are read per structure.
                keyFieldName      = (String) para.get("xml.keyFieldName");
                if (keyFieldName != null) {
                    // The special begin/end separator key names are matched case-insensitively and
                    // are still reported as unsupported.
                    if (keyFieldName.equalsIgnoreCase("/%beginSeparator/%")) {
                        keyFieldPositionInStructure = -1;
                        errorHappened = true;
                        ErrorInfo.write("Key field name '" + keyFieldName + "' not supported yet (4410)" + lineSep);
                    } else if (keyFieldName.equalsIgnoreCase("/%endSeparator/%")) {
                        keyFieldPositionInStructure = -2;
                        errorHappened = true;
                        ErrorInfo.write("key field name '" + keyFieldName + "' not supported yet (4410)" + lineSep);
                    } else { 
                        // only if none of them specified:
                        keyFieldValue     = getParaWithErrorDescription(prefix+"keyFieldValue");
                        // keyFieldValue above must exist: getParaWithErrorDescription records an
                        // error when it is missing.
                        keyFieldInStructureStr = getParaWithDefault(prefix+"keyFieldInStructure", "add"); 
                        checkKFinStruStr(); // "add" is the default
                    }                  
                    // Without field names (mode 0) a normal key field cannot be located, so only
                    // the separator pseudo-fields (-1/-2) pass.
                    if ((processHeaderMode == 0) && (keyFieldPositionInStructure != -1) && (keyFieldPositionInStructure != -2)) {
                        errorHappened = true;
                        ErrorInfo.write("Missing field names in '" + structureTitle + 
                               "' - only begin/endSeparator possible as key field (4411)" + lineSep);
                    }
                } // keyfield option on

            } else { // simpleConvMode = true
                // Simple mode reads the document and namespace options without the structure
                // prefix and has no key field support.
                documentName = getParaWithDefault("xml.documentName","");
                documentNamespace = getParaWithDefault("xml.documentNamespace","");
                documentNamespaceScope = getParaWithDefault("xml.documentNamespaceScope","root");
            
                checkNSScope();
                // In simple mode processFieldNames has no default: a missing key records an error
                // and leaves processHeaderMode at -999.
                procHeaderLine =  getParaWithErrorDescription("xml.processFieldNames");
                checkHdLnArg();

            }  // simpleConvMode

            // Generated names column0, column1, … are only possible when the count is known. In
            // CSV (count -1) the array stays null until analyzeHeaderLine runs.
            if (processHeaderMode == 0) {
                if (noOfFormatCols != -1) {
                    fieldNameArray = new String[noOfFormatCols];
                    for (int i = 0; i < noOfFormatCols; i++) {
                        fieldNameArray[i]  = "column" + i; 
                    }
                }
            } else {
            
                // fromConfiguration: names come from the fieldNames parameter and must match the
                // fixed-length column count if one was given.
                if (processHeaderMode == 3) {
                    headerLineDefinition = getParaWithErrorDescription(prefix+"fieldNames");
                    if (headerLineDefinition != null) {
                        StringTokenizer st = new StringTokenizer(headerLineDefinition, ",");
                        int noOfFieldNames = st.countTokens();
                        // In CSV mode the number of configured names sets the column count.
                        if (noOfFormatCols == -1) {
                            noOfFormatCols = noOfFieldNames;
                        } else if (noOfFormatCols != noOfFieldNames) {
                            errorHappened = true;
                            ErrorInfo.write("Consistency check: no. of arguments in '" 
                                    +  prefix + "fieldFixedLength' does not match '" + prefix + "fieldNames' (" 
                                    + noOfFormatCols +  " <> " + noOfFieldNames + ") ");
                        }

                        // Skipped if any error has been recorded so far, not only the count
                        // mismatch, so fieldNameArray then stays unset.
                        if (!errorHappened) {
                        
                            fieldNameArray = new String[noOfFormatCols];
                            for (int i = 0; i < noOfFormatCols; i++) {
                                fieldNameArray[i]  = ((String)st.nextElement()).trim();
                                // The key name match is exact and case-sensitive against the
                                // trimmed names.
                                if (keyFieldName != null && keyFieldName.equals(fieldNameArray[i])) {
                                    keyFieldPositionInStructure = i;
                                }
                            }

                            // Offsets of the key field in a fixed-length line. Example: begin "#",
                            // separator ";", widths {3,5,2}, key at index 1: start = 1 + 3 + 1 = 5
                            // and end = 5 + 5 = 10.
                            if (keyFieldName != null && !csvMode && keyFieldPositionInStructure >= 0 ) {
                                keyFieldStartPos    = beginSeparatorPattern.length();
                                for (int i = 0; i < keyFieldPositionInStructure; i++) {
                                    keyFieldStartPos   += fieldLengthArray[i];
                                    keyFieldStartPos   += columnSeparatorChar.length();
                                }
                                keyFieldEndPos = keyFieldStartPos + fieldLengthArray[keyFieldPositionInStructure];
                                 
                            }
                    
                        } // errorHappened 
                    }
                }
            } // processHeader

        } else { // Plain2XML=false  structure2Plain 
            // Separators are fillead above

            if ( columnSeparatorChar.equals("'0'")) {
                // For output, '0' means columns are written with no separator between them.
                columnSeparatorChar = "";
            }
            // A trailing 'nl' on the field separator becomes a newline after each column. For
            // example, ";'nl'" leaves ";" and sets colEndWithNewLine.
            if (columnSeparatorChar.endsWith("'nl'")) {
                colEndWithNewLine = true;
                columnSeparatorChar = columnSeparatorChar.substring(0, columnSeparatorChar.length()-4);               
            } else {
                colEndWithNewLine = false;
            }
        
            if (simpleConvMode) {
                // Structure mode always uses "0" (no header); only simple mode reads
                // addHeaderLine, and there it is required.
                addHeaderLine = getParaWithErrorDescription(prefix+"addHeaderLine");
            } else {
                addHeaderLine = "0";
            }
            // Must come before checkRowWidth, which checks addHeaderMode.
            checkaddHdLnArg();

            rowWidthStr = getParaWithDefault(prefix+"absoluteRowWidth", "0");
            checkRowWidth();

            // Modes 3 and 4 need the header text itself in the headerLine parameter.
            if ( (addHeaderMode == 3) || (addHeaderMode == 4) ) {
                headerLineDefinition = getParaWithErrorDescription(prefix+"headerLine");
            }

            fixedLengthTooShortHandling = getParaWithDefault(prefix+"fixedLengthTooShortHandling","Error");

        } // structure to plain
        
 
    }  // new plainParameters Constructor
        
   
    
    // Support Routines:     
    String getParaWithDefault(String key, String deflt) {
        // Returns the stored value, or the default when the key is absent; a default is only
        // trace-logged, not treated as an error.
        String value = (String) para.get(key);
        if (value == null) {
            value = deflt;
            loc.logT(300,"Getting parameters: default value '" + deflt + "' set for parameter '" + key + "'");
        } 
        return value;
    }
    
    String getParaWithErrorDescription(String key) {
        // Returns null for a missing key and records error 4403. Callers must cope with the null,
        // since check() reports it only later.
        String value = (String) para.get(key);
        if (value == null) {
            ErrorInfo.write("Parameter '" + key + "' is missing (4403)" + lineSep);
            errorHappened = true;
        } 
        return value;
    }
                                           
        
    /**
     * Strips as many leading characters as the begin separator has, then splits at the field
     * separator, or at commas when it is empty. Mode 0 only generates names. Modes 1 and 2 take
     * the trimmed tokens and cut the end separator's length off the last one. Example: "#a;b;c!"
     * with begin "#", separator ";", end "!" gives a, b, c. StringTokenizer skips empty fields, so
     * ";;" counts as one boundary.
     */
    public void analyzeHeaderLine(String headerline) {
        StringTokenizer st = new StringTokenizer(headerline.substring(beginSeparatorPattern.length()), (columnSeparatorChar.length() > 0 )?columnSeparatorChar:",");
        noOfFormatCols = st.countTokens();
            
        fieldNameArray = new String[noOfFormatCols];
        
        if (processHeaderMode == 0) {
           for (int i = 0; i < noOfFormatCols; i++) {
                fieldNameArray[i]  = "column" + i; 
            }
        }

        if ((processHeaderMode == 1) || (processHeaderMode == 2)) {
            st = new StringTokenizer(headerline.substring(beginSeparatorPattern.length()), (columnSeparatorChar.length() > 0 )?columnSeparatorChar:",");
            for (int i = 0; i < noOfFormatCols-1; i++) {
                fieldNameArray[i]  = ((String)st.nextElement()).trim(); 
            }
            String lastFieldName = (String)st.nextElement();
            fieldNameArray[noOfFormatCols-1] = lastFieldName.substring(0, lastFieldName.length() - endSeparatorPattern.length()).trim();
        }                
    }
      
        
    public void check() throws Exception {
        // All recorded problems are reported at once in one exception.
        if (errorHappened) {
            throw new Exception(ErrorInfo.toString());
        }
    }
    
        
    // only relevant for plain2XML:
    public String parseKeyFieldValue(String actLine) {

        // Stays null if the key field is never reached or is empty.
        String keyVal = null;

        try {
            /* Plain2XML only, parse key value */
            if (csvMode) {
                // Tokenizer do not return empty strings, so this becomes hairy:
                StringTokenizer st = new StringTokenizer(actLine, columnSeparatorChar, true);
                int i = 0;
                while (i <= keyFieldPositionInStructure) {       
                    String val = (String) st.nextElement();
                    if (val.equalsIgnoreCase(columnSeparatorChar)) {
                        i++; // each separator token starts the next field
                    } else if (i == keyFieldPositionInStructure) {
                        keyVal = val;
                        break;
                    }
                }
            } else {
                // Fixed-length: a line shorter than keyFieldEndPos throws
                // StringIndexOutOfBoundsException, which is handled below.
                keyVal = actLine.substring(keyFieldStartPos, keyFieldEndPos); 
            }
        
            loc.logT(100,"Exiting 'parseKeyFieldValue' with '" + keyVal + "'");
            return keyVal;

        } catch (Exception e) {
            StringWriter sr = new StringWriter();   
            e.printStackTrace(new PrintWriter(sr));
            loc.logT(500, sr.toString());
            return null;
        }

    }


        
        
    // some sub checks:
                
    void checkFieldContentFormatStr() {
        // Only "nothing" and "trim" are accepted, in any letter case. Other values leave
        // trimFields unchanged and record an error.
        if (fieldContentFormattingStr.equalsIgnoreCase("nothing")) {
            trimFields = false;
        } else if (fieldContentFormattingStr.equalsIgnoreCase("trim")) {
            trimFields = true;
        } else {
            ErrorInfo.write("Unsupported value for '" + prefix + "fieldContentFormatting' parameter found:'" + fieldContentFormattingStr + "' (4407)" + lineSep);
            errorHappened = true;
        } 
                 
    }
    
    void checkNSScope() {
        // Only "all" and "root" are accepted. docNSroot is only computed for these valid values.
        if (!documentNamespaceScope.equalsIgnoreCase("all") && !documentNamespaceScope.equalsIgnoreCase("root")) {
            ErrorInfo.write("Unsupported value for 'xml.documentNamespaceScope' parameter found:'" + documentNamespaceScope + "' (4407)" + lineSep);
            errorHappened = true;
        } else {
            docNSroot = documentNamespaceScope.equalsIgnoreCase("root") && (documentNamespace.length()!= 0);
        }
    }
    
    void checkHdLnArg() {
        // Starts at the -999 sentinel. A null procHeaderLine (already reported when it was read)
        // leaves it there without a second message.
        processHeaderMode = -999;
        if (procHeaderLine != null) {
            if (procHeaderLine.equalsIgnoreCase("notAvailable")) {
                processHeaderMode = 0;
            }
        
            if (procHeaderLine.equalsIgnoreCase("fromFile")) {
                processHeaderMode = 1;
                // Reading names from the file is only allowed in simple mode; the mode is still
                // set so that later code sees it.
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' for mode 'structure conversion' found (4414)" + lineSep);
                    errorHappened = true;
                }
            }
        
            if (procHeaderLine.equalsIgnoreCase("fromFileWithBlankline")) {
                processHeaderMode = 2;
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' for mode 'structure conversion' found (4414)" + lineSep);
                    errorHappened = true;
                }
            }
        
            if (procHeaderLine.equalsIgnoreCase("fromConfiguration")) {
                processHeaderMode = 3;
            }
        
            // No known value matched, so the sentinel is still there.
            if (processHeaderMode == -999) {
                ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' found (4407)" + lineSep);
                errorHappened = true;
                return;
            } 
        }
    }
    
    
    void checkKFinStruStr() {
        // "ignore" and "add" are matched in any letter case; anything else keeps addKeyField false
        // and records an error.
        if (keyFieldInStructureStr.equalsIgnoreCase("ignore")) {
            addKeyField = false;
        } else if (keyFieldInStructureStr.equalsIgnoreCase("add")) {
            addKeyField = true;
        } else {
            ErrorInfo.write("Unsupported value for '" + prefix + "keyFieldInStructure' parameter found:'" + keyFieldInStructureStr + "' (4407)" + lineSep);
            errorHappened = true;
        } 

    }
    
    
    void checkRowWidth() {
        try {
            // A fixed row width may only be used without a header (addHeaderMode 0). A width of 0
            // means no fixed width and is always allowed.
            rowWidth = Integer.parseInt(rowWidthStr);
            if ( (addHeaderMode != 0) && (rowWidth != 0)) {
                errorHappened = true;
                ErrorInfo.write("'absoluteRowWidth' setting only allowed for 'addHeaderMode=0' (no additional header) (4413)" + lineSep);      
            }
        } catch (NumberFormatException nfe) {
            loc.logT(500, "Invalid 'absoluteRowWidth' value '" + rowWidthStr + "' found");
            rowWidth = -1;
            errorHappened = true;
            ErrorInfo.write("Invalid 'absoluteRowWidth' value '" + rowWidthStr + "' found (4407)" + lineSep);
        }
    }
    
    
    void checkaddHdLnArg() {
        try {
            // A non-numeric value sets the -999 sentinel and returns early, skipping the range
            // check. A null value also lands here, because parseInt(null) throws
            // NumberFormatException.
            addHeaderMode = Integer.parseInt(addHeaderLine);
        } catch (NumberFormatException nfe) {
            loc.logT(500, "Invalid 'addHeaderLine' value '" + addHeaderLine + "' found");
            addHeaderMode = -999;
            errorHappened = true;
            ErrorInfo.write("Invalid 'addHeaderLine' value '" + addHeaderLine + "' found (4407)" + lineSep);
            return;
        }
            
        // A numeric value outside 0 to 4 is recorded but stored as given.
        if ((addHeaderMode < 0) || (addHeaderMode > 4)) { // only 0 to 4 are allowed
            loc.logT(500, "Invalid 'addHeaderLine' value '" + addHeaderLine + "' found");
            ErrorInfo.write("Invalid 'addHeaderLine' value '" + addHeaderLine + "' found (4407)" + lineSep);
            errorHappened = true;
        }      
    }


    /**
     * Separator.toString() returns null on a format error; the error is recorded and the field
     * and end separators are then treated as empty.
     */
    private void fillSeparators() {
        // An absent fieldSeparator parses "", which later means fixed-length input or, in CSV
        // mode, a missing-separator error.
        sep = new Separator(getParaWithDefault(prefix + "fieldSeparator", ""));
        columnSeparatorChar = sep.toString();
        if (columnSeparatorChar == null) {
            errorHappened = true;
            ErrorInfo.write("Error in '" + prefix + "fieldSeparator' format (4412): " + sep.getError() + lineSep);
            columnSeparatorChar = "";
        }
        // The end separator defaults to a newline ("'nl'").
        sep = new Separator(getParaWithDefault(prefix+"endSeparator", "'nl'"));
        endSeparatorPattern = sep.toString();
        if (endSeparatorPattern == null) {
            errorHappened = true;
            ErrorInfo.write("Error in '" + prefix + "endSeparator' format (4412): " + sep.getError() + lineSep);
            endSeparatorPattern = "";
        }
        // '0' means rows have no end separator.
        if (endSeparatorPattern.equals("'0'") ) {
            endSeparatorPattern = "";
        }
        // Read from the end separator's Separator object before sep is reused for the begin
        // separator.
        endWithNewLine = sep.endsWithNewLine;
        // The newline is tracked by endWithNewLine, so only the text before it stays in the
        // pattern, e.g. "!'nl'" becomes "!".
        if (endSeparatorPattern.endsWith("'nl'")) {
            endSeparatorPattern = endSeparatorPattern.substring(0, endSeparatorPattern.length()-4);                          
        }
        // The begin separator defaults to none. Its length is used to skip the prefix in header
        // lines and to place the key field.
        sep = new Separator(getParaWithDefault(prefix+"beginSeparator", ""));
        beginSeparatorPattern = sep.toString();
        if (beginSeparatorPattern == null) {
            errorHappened = true;
            ErrorInfo.write("Error in '" + prefix + "beginSeparator' format (4412): " + sep.getError() + lineSep);
        }

    }
} // XMLParameters
