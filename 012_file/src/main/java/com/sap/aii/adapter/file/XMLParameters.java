package com.sap.aii.adapter.file;

import com.sap.aii.af.sdk.xi.adapter.Separator;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * This class collects the parameters needed for XML conversion
 *
 */
class XMLParameters {

    /**
     * Identifying version string
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/Conversion.java#1 $";
    
    /**
     * Trace for this class.
     */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    
	
    // fields (public for transfer to caller)
    public String addBeginSeparator;
    public String addEndSeparator;
    public String addHeaderLine;
    public int addHeaderMode;
    public boolean addKeyField;
    public String beginSeparatorPattern;
    public boolean checkCharacterSet;
    public boolean checkISOSet;
    public String columnSeparatorChar;
	public String enclBegin; //begin sign of enclosure
	public String enclEnd; //end sign of enclosure
	public String enclBeginEsc; //enclosure begin escape sign
	public String enclEndEsc; //enclosure end escape sign
	public String multiLineData = null;
	public boolean enclConversion;
	public boolean csvMode;
	public boolean byteLength; //true if fixed lengths are counted in bytes
    public String endSeparatorPattern;
    public boolean endWithNewLine;
    public boolean colEndWithNewLine;
    public int[]   fieldLengthArray;
    public String[] fieldNameArray;
	public String fixedLengthTooShortHandling; //action on too short fixed length
    public String headerLineDefinition;
    public String keyFieldName;
    public int keyFieldPositionInStructure;
    public String keyFieldValue;
    public boolean errorOnMissingKey;
    public String processEmptyLine;
	public final static String defaultForEmpTag = "false"; //default value for processing empty tags
    public int maxFixedLength;    
    public byte[] fieldBytes;   // buffer for parsing fixed length contents in byte mode
    public int noOfFormatCols;
    public String prefix;
    public int processHeaderMode;
    public String structureTitle;  
    String documentName;					// name of Document section
    String documentNamespace;		    // the namespace of the document section	
    String documentNamespaceScope;  // document namespace scope (all or root)
    boolean docNSroot;						// is true if namespace to be applied to root tag (false if not set)
    public boolean lastFieldsOptional; // optional fields flag
    public boolean addWhenLastFieldsMissing; // handle missing last fields by adding the empty last fields
    public boolean errorWhenLastFieldsMissing; // handle missing last fields by raising an exception
    public boolean skipAdditionalLastFields; // skip additional last fields if XML structure is shorter than CSV record - publish error otherwise
    public boolean newValidation;   // true if new optional fields validation logic shall be used
    public boolean keepIncompleteFields; // flag that indicates if additional fields shall be ignored (false) or kept as is (true)
    public boolean fieldSeparatorCharCheckInContent;
    public boolean trimFields;		
    public boolean ignoreRecSetName; 
    static String lineSep  = System.getProperty("line.separator");
    boolean Plain2XML;          // flag indicating conversion direction to XML
    Channel para;               // adapter parameter handle
	int rowWidth;
	String rowWidthStr;
	boolean simpleConvMode;
    private StringWriter ErrorInfo;
    private boolean errorHappened; // capture error occurrence
	private String fieldContentFormattingStr;
    private String fixedLengthFormatString;
    private String keyFieldInStructureStr;
    private int keyFieldStartPos;
    private int keyFieldEndPos;
	private String procHeaderLine;
	private Separator sep; //temporary holder for separators
	private TableData tableData; //contains table section from configuration
    
    
    /**
     * Standard constructor
     * @param Plain2XML flag indicating conversion direction to XML
     * @param para Adapter parameter handle
     * @param Structurename Name of the generated node in the XML document 
     */
    public XMLParameters(Channel para, String Structurename, boolean Plain2XML) {
        this.para = para;
        this.Plain2XML = Plain2XML;
        ErrorInfo = new StringWriter();
        ErrorInfo.write("Error(s) in XML conversion parameters found:" + lineSep);
        errorHappened = false;
        try {
            tableData = para.getValueAsTable("file.conversionParameters");
        } 
        catch (CPAException cpae) {
            // must quit conversion - no functional defaults available
            TRACE.catching("table data for conversion not found - must quit:","SOA.apt_file.0172",cpae);
            errorHappened = true;
            ErrorInfo.write("table data for conversion not found - must quit:" + cpae.toString() + lineSep);
        } // catch-block
        // handle simple mode
        if (Plain2XML && (Structurename == null || Structurename.length() == 0)) {
            // Plain-to-XML without a structure name is simple mode. Parameters are then read
            // without a prefix, and rows are titled "row" unless structureTitle is configured.
            simpleConvMode = true;
            prefix = "";
            structureTitle = "row";
        } else {
            simpleConvMode = false;
            // In structure mode every structure-specific table key is prefixed with the structure
            // name and a dot.
            prefix = Structurename + ".";
            structureTitle = Structurename; // plain format has different title
        } // else
        structureTitle = getTableParaWithDefault(prefix + "structureTitle", structureTitle);

        fixedLengthFormatString = getTableParaWithDefault(prefix + "fieldFixedLengths", null);
        //column separator mode is implicit default unless fixed length is set
        csvMode = fixedLengthFormatString == null;
        
        if (!csvMode) {
            String mode = getTableParaWithDefault(prefix + "fieldFixedLengthType", "char");
            // Byte length is used only for the exact value "byte". Any other value counts fixed
            // lengths in characters.
            byteLength = mode.equalsIgnoreCase("byte"); //default:char (Unicode)
        }

        // Separators must be filled before the code that follows, because columnSeparatorChar is
        // read unconditionally further down and a missing value would fail there.
        fillSeparators();

        enclBegin = getTableParaWithDefault(prefix + "enclosureSign", "");
        // An unset end enclosure sign defaults to the begin sign, and the same applies to the end
        // escape. This makes a single sign like a quote symmetric.
        enclEnd = getTableParaWithDefault(prefix + "enclosureSignEnd", enclBegin);
        enclBeginEsc = getTableParaWithDefault(prefix + "enclosureSignEscape", "");
        enclEndEsc = getTableParaWithDefault(prefix + "enclosureSignEndEscape", enclBeginEsc);

        String enclConvStr = getTableParaWithDefault(prefix + "enclosureConversion", "YES"); //default is YES
        // Enclosure conversion is only possible when a begin sign exists, whatever
        // enclosureConversion says.
        enclConversion = enclBegin.length() > 0 && enclConvStr.equalsIgnoreCase("YES");
        
        multiLineData = getTableParaWithDefault(prefix + "multiLineData","NO");
        
        ignoreRecSetName = getTableParaWithDefault("ignoreRecordsetName", "false").equalsIgnoreCase("true");
        
        String checkChar = getTableParaWithDefault(prefix + "checkForXMLPredefinedEntities", "YES"); //default is YES
        checkCharacterSet = checkChar.equalsIgnoreCase("YES");
        if (!checkCharacterSet && !checkChar.equalsIgnoreCase("NO")) {
            errorHappened = true;
            ErrorInfo.write("checkForXMLPredefinedEntities has unknown value '" + checkChar + "'" + lineSep);
        }
        
        //check for ISO parameters is only on if <> is checked
        if (checkCharacterSet) {
            // If not configured, the ISO control check follows the enclosure conversion setting.
            // It is evaluated only when the predefined-entity check is on; otherwise checkISOSet
            // stays false.
            String defaultStr = enclConversion ? "YES" : "NO";
            String checkISO = getTableParaWithDefault(prefix + "checkForISOControls", defaultStr);
            checkISOSet = checkISO.equalsIgnoreCase("YES");
            if (!checkISOSet && !checkISO.equalsIgnoreCase("NO")) {
                errorHappened = true;
                ErrorInfo.write("checkForISOControls has unknown value '" + checkISO + "'" + lineSep);
            } // if
        } // if

        if (!csvMode) { //parse fixed length array
            int lastPos = 0;
            StringTokenizer st = new StringTokenizer ( fixedLengthFormatString, "," );
            noOfFormatCols = st.countTokens();
            fieldLengthArray = new int[noOfFormatCols];
            maxFixedLength = 0;
            for (int i=0;i<noOfFormatCols;i++) {
                // Each comma-separated entry must be an integer, after trimming. A non-numeric
                // entry throws NumberFormatException out of the constructor instead of being
                // collected in ErrorInfo.
                fieldLengthArray[i] =  Integer.parseInt ( ((String)st.nextElement()).trim() ) ;
                // This keeps the largest field length so that a single byte buffer can hold any
                // field. Example: 5,12,3 gives 12.
                maxFixedLength = maxFixedLength > fieldLengthArray[i] ? maxFixedLength : fieldLengthArray[i];
            } // for
            if (byteLength) {
                fieldBytes = new byte[maxFixedLength]; // collect field bytes here
            } // if
        } 
        else {
            if (columnSeparatorChar.equals("")) { //parsing of fixed length not possible
                errorHappened = true;
                ErrorInfo.write("Parameter '" + prefix + "fieldFixedLengths' or '" + prefix + "fieldSeparator' is missing" + lineSep);
            } // if
            else {
                // -1 marks the column count as unknown until field names or the header line define
                // it. Code below tests for this value.
                noOfFormatCols = -1; // variable length candidate - set in runtime depending on key setting
            } // else
        } // else

        if (Plain2XML) {
            // '0' (no separator) is accepted only for XML-to-plain, where it becomes the empty
            // string. Parsing plain input needs a real separator.
            if (columnSeparatorChar.equals("'0'")) { // '0' means no field separator
                errorHappened = true;
                ErrorInfo.write("Parameter 'fieldSeparator' has invalid value '0'" + lineSep);
            } 

            String lastOpt = getTableParaWithDefault(prefix + "lastFieldsOptional", "NO");
            lastFieldsOptional = lastOpt.equalsIgnoreCase("YES");

            String handleMissingLastFields = getTableParaWithDefault(prefix + "missingLastFields", "ignore").trim();
            // The parameter is read a second time with the default "notSet" to tell whether it was
            // configured at all. If it is unset, "ignore" and "notSet" differ, so the flag is
            // false. If it is set, both reads return the same value, so the flag is true.
            final boolean handleMissingLastFieldsSet = 
              handleMissingLastFields.equalsIgnoreCase(getTableParaWithDefault(prefix + "missingLastFields", "notSet").trim());
            addWhenLastFieldsMissing = "ADD".equalsIgnoreCase(handleMissingLastFields);
            errorWhenLastFieldsMissing = "ERROR".equalsIgnoreCase(handleMissingLastFields);
            if (!addWhenLastFieldsMissing && !errorWhenLastFieldsMissing && !"IGNORE".equalsIgnoreCase(handleMissingLastFields)) {
              errorHappened = true;
              ErrorInfo.write("Unknown value '" + handleMissingLastFields + "' found for parameter '" + prefix + "missingLastFields'");
            } // if

            // The default depends on mode: extra fields are an error in CSV mode and ignored in
            // fixed-length mode.
            String handleAdditionalLastFields = getTableParaWithDefault(prefix + "additionalLastFields", csvMode ? "error" : "ignore").trim();
            final boolean handleAdditionalLastFieldsSet = 
              handleAdditionalLastFields.equalsIgnoreCase(getTableParaWithDefault(prefix + "additionalLastFields", "notSet").trim());
            skipAdditionalLastFields = "IGNORE".equalsIgnoreCase(handleAdditionalLastFields);
            if (!skipAdditionalLastFields && !"ERROR".equalsIgnoreCase(handleAdditionalLastFields)) {
              errorHappened = true;
              ErrorInfo.write("Unknown value '" + handleAdditionalLastFields + "' found for parameter '" + prefix + "additionalLastFields'");
            } // if

            // The new optional-field validation is on only when at least one of the two new
            // parameters was set explicitly. Defaults alone leave the old lastFieldsOptional
            // behaviour in effect.
            newValidation = handleMissingLastFieldsSet || handleAdditionalLastFieldsSet;
            // new validation must not be combined with the deprecated 'lastFieldsOptional'
            if (newValidation && !getTableParaWithDefault(prefix + "lastFieldsOptional", "x").equalsIgnoreCase("x")) {
              errorHappened = true;
              ErrorInfo.write(prefix + "lastFieldsOptional is deprecated and must not be set together with parameters '" + prefix + "missingLastFields' or '" + prefix + "additionalLastFields'" + lineSep);
            } // if

            // Only "YES" enables the flag; every other value, including typos, leaves it off
            // without an error.
            keepIncompleteFields = "YES".equalsIgnoreCase(getTableParaWithDefault(prefix + "keepIncompleteFields", "NO")); 

            addBeginSeparator = getTableParaWithDefault(prefix + "addBeginSeparatorAsField", ""); // add additional field for beginSeparator content - default: nothing
            addEndSeparator = getTableParaWithDefault(prefix + "addEndSeparatorAsField", ""); // add additional field for endSeparator content - default: nothing

            fieldContentFormattingStr = getTableParaWithDefault(prefix + "fieldContentFormatting", "trim"); // trim is default
            checkFieldContentFormatStr();

            if (!simpleConvMode) {
                procHeaderLine = getTableParaWithDefault(prefix + "processFieldNames", "fromConfiguration");
                checkHdLnArg();
                // Without field names in CSV mode, neither missing nor additional last fields can
                // be detected. Explicit settings for these checks are therefore rejected.
                if (csvMode && processHeaderMode==0) {
                    if (handleAdditionalLastFieldsSet) {
                      errorHappened = true;
                      ErrorInfo.write(prefix + "processFieldNames must not be set to '" + procHeaderLine +
                                      "' if " + prefix + "additionalLastFields' is specified"); 
                    } // if
                    if (addWhenLastFieldsMissing || errorWhenLastFieldsMissing) {
                      errorHappened = true;
                      ErrorInfo.write(prefix + "processFieldNames must not be set to '" + procHeaderLine +
                                      "' if " + prefix + "missingLastFields' set to '" + handleMissingLastFields + "'" + lineSep); 
                    } // if
                } // if

                // The key field name is read from the channel itself, not from the conversion
                // table, unlike keyFieldValue.
                keyFieldName = getParaWithDefault("xml.keyfieldName", null);
                errorOnMissingKey = getTableParaWithDefault("errorOnMissingKey", "false").equalsIgnoreCase("true");
                processEmptyLine = getTableParaWithDefault("processEmptyLine", "false");

                if (keyFieldName != null) {
                    if (keyFieldName.equalsIgnoreCase("/%beginSeparator/%")) {
                        // treat as special case
                        keyFieldPositionInStructure = -1;
                        errorHappened = true;
                        ErrorInfo.write("Key field name '" + keyFieldName + "' not supported yet" + lineSep);
                    } // if
                    else if (keyFieldName.equalsIgnoreCase("/%endSeparator/%")) {
                        // treat as special case
                        keyFieldPositionInStructure = -2;
                        errorHappened = true;
                        ErrorInfo.write("key field name '" + keyFieldName + "' not supported yet" + lineSep);
                    } // else
                    else {
                        // A missing keyFieldValue is recorded as an error but leaves keyFieldValue
                        // null.
                        keyFieldValue = getTableParaWithErrorDescription(prefix + "keyFieldValue"); // mandatory field
                        keyFieldInStructureStr = getTableParaWithDefault(prefix + "keyFieldInStructure", "add");
                        checkKFinStruStr(); // process keyFieldInStructure
                    } // else
                    // For a named key field the position stays 0 at this point. It is resolved
                    // only later from fieldNames, so without names the key cannot be located.
                    if (processHeaderMode == 0 && keyFieldPositionInStructure != -1 && keyFieldPositionInStructure != -2) {
                        // if no field names are used key can address only begin/endSeparator 
                        errorHappened = true;
                        ErrorInfo.write("Missing field names in '" + structureTitle + "' - only begin/endSeparator possible as key field" + lineSep);
                    } // if
                } // if (isKeyFieldNull)
            }
            else {
                // document name and namespace only valid for simple conversion
                documentName = getParaWithDefault("xml.documentName", "");
                documentNamespace = getParaWithDefault("xml.documentNamespace", "");
                documentNamespaceScope = getTableParaWithDefault("documentNamespaceScope", "root");
                checkNSScope();  // check valid value of documentNamespaceScope
                procHeaderLine = getParaWithErrorDescription("xml.processFieldNames");
                checkHdLnArg();
                
            } // else
            
            if (processHeaderMode==0) { // no column names
                if (noOfFormatCols != -1) { 

                    // Generated names are column0, column1, and so on. They are only available
                    // when the column count is already known from fixed lengths; in CSV mode they
                    // are assigned in analyzeHeaderLine.
                    fieldNameArray = new String [noOfFormatCols];
                    for (int i=0;i<noOfFormatCols;i++) {
                        fieldNameArray[i] = "column" + i;
                    }
                } // if
            } // if
            else if (processHeaderMode == 3) {
                headerLineDefinition = getTableParaWithErrorDescription(prefix + "fieldNames"); // mandatory field
                if (headerLineDefinition != null) {
                    StringTokenizer st = new StringTokenizer(headerLineDefinition,",");
                    int noOfFieldNames = st.countTokens();
                    // In CSV mode the number of configured field names defines the column count.
                    // In fixed-length mode both counts must agree.
                    if (noOfFormatCols == -1) {
                        noOfFormatCols = noOfFieldNames;
                    } // if
                    else if (noOfFormatCols != noOfFieldNames) {
                        errorHappened = true;
                        ErrorInfo.write("Consistency check: no. of arguments in '" + prefix + "fieldFixedLength' does not match '" +
                                                    prefix + "fieldNames' (" + (noOfFormatCols) + " <> " + noOfFieldNames + ") ");
                    }
                    // Names are parsed only when no error has been collected so far, so an earlier
                    // unrelated error also leaves fieldNameArray unset.
                    if (!errorHappened) { // if available, parse fields names
                        fieldNameArray = new String[noOfFormatCols];
                        for (int i=0;i<noOfFormatCols;i++) {
                            fieldNameArray[i] = ( (String) st.nextElement() ).trim();
                            // The key position is the index of the exact, case-sensitive field
                            // name. If no name matches, the position keeps its previous value.
                            if (keyFieldName != null && keyFieldName.equals(fieldNameArray[i])) {
                                keyFieldPositionInStructure = i;
                            }
                        } // for
                        if (keyFieldName != null && !csvMode && keyFieldPositionInStructure >= 0) {
                            // set position of key field in line for fixed length mode
                            keyFieldStartPos = beginSeparatorPattern.length();
                            for (int i = 0; i < keyFieldPositionInStructure; i++) {
                                keyFieldStartPos += fieldLengthArray[i];
                                keyFieldStartPos += columnSeparatorChar.length();
                            } // for
                            keyFieldEndPos = keyFieldStartPos + fieldLengthArray[keyFieldPositionInStructure ];
                        } // if
                    }
                }
            } // else
        } // if (Plain2XML) 
        else { // (XML2Plain) parameters 
            if (columnSeparatorChar.equals("'0'")) { 
                // For output, '0' means no separator and is represented internally as the empty
                // string.
                columnSeparatorChar = ""; // internal rep is empty string instead
            } // if
            // A trailing 'nl' marker (4 characters) means a newline follows each column. The
            // marker is stripped and the flag is set instead.
            if (columnSeparatorChar.endsWith("'nl'")) {
                colEndWithNewLine = true;
                columnSeparatorChar = columnSeparatorChar.substring(0, columnSeparatorChar.length() - 4);
            } // if
            else {
                colEndWithNewLine = false;
            } // else
            
            addHeaderLine = getTableParaWithDefault(prefix + "addHeaderLine", "0"); //header not printed
            // addHeaderMode must be parsed before checkRowWidth, which rejects a row width unless
            // the header mode is 0.
            checkaddHdLnArg(); //check for consistent/valid values
                
            rowWidthStr = getTableParaWithDefault(prefix + "absoluteRowWidth", "0"); //row width not applied
            checkRowWidth(); //check for consistent/valid values
			
            if (addHeaderMode==3 || addHeaderMode==4) {
                // Header modes 3 and 4 take the header text from configuration, so headerLine is
                // mandatory for them.
                headerLineDefinition = getTableParaWithErrorDescription(prefix + "headerLine");
            } // if
            
            // global setting first, structure specific setting overrides it
            fixedLengthTooShortHandling  = getTableParaWithDefault("fixedLengthTooShortHandling", "Error");
            // The structure-specific value overrides the global one, and the global value serves
            // as its default. With neither set, "Error" is used.
            fixedLengthTooShortHandling = getTableParaWithDefault(prefix + "fixedLengthTooShortHandling", fixedLengthTooShortHandling);
            
           String tmp =  getTableParaWithDefault(prefix + "fieldSeparatorCharCheckInContent", "FALSE");            
           fieldSeparatorCharCheckInContent = "TRUE".equalsIgnoreCase(tmp);
        	
     
       } // else
        
    } // XMLParameters(Channel,String,boolean)
    
    /**
     * Extract a value with a default
     * 
     * @param key Name/ID of the attribute
     * @param deflt Default value
     * @return Value of the attribute if set, else default value
     */
    String getParaWithDefault(String key, String deflt) {
        final String SIGNATURE = "getParaWithDefault(String,String)";
        TRACE.entering(SIGNATURE, new Object[] { key, deflt });

        String value = null;
        try {
            // A key that is unknown to the channel and a key with an empty value both fall back to
            // the default.
            value = para.getValueAsString(key);
        } catch (CPAException cpae) { 
            value = deflt; // fall back to default
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0} not found in schema! - take default value {1}", new Object[] { key,deflt });
        }
        if (value == null || value.length() == 0) {
            value = deflt; // fall back to default
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0} not set - take default value {1}", new Object[] { key,deflt } );
        }
        TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key,value });
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }
    
    /**
     * Extract additional parameters from table
     * 
     * @param key Name/ID of the attribute
     * @param deflt Default value
     * @return Value of the attribute if set, else default value
     */
    String getTableParaWithDefault(String key, String deflt) {
        final String SIGNATURE = "getTableParaWithDefault(String,String)";
        TRACE.entering(SIGNATURE, new Object[] { key, deflt });

        String value = null;

        // Empty table values are treated as unset and replaced by the default. For this reason the
        // double-read tests above cannot see an explicitly empty entry.
        if (tableData != null) {
            value = tableData.retrieveTableValueByKeyColumn("file.addConvParamValue", 
                                                            "file.addConvParamName", 
                                                            key);
        }

        if (value == null || value.length() == 0) {
            value = deflt; // fall back to default
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0} not set - take default value {1}", new Object[] { key,deflt } );
        }
        TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key,value });
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }
    
    /**
     * Extract a value without a default - raises an error if not present
     * 
     * @param key Name/ID of the attribute
     * @return Value of the attribute
     */
    String getParaWithErrorDescription(String key) {
        final String SIGNATURE = "getParaWithErrorDescription(String)";        
        TRACE.entering(SIGNATURE, new Object[] { key });

        String value = null;
        try {
            value = para.getValueAsString(key);
        } catch (CPAException cpae) {
            // An unknown key returns null; a key present with an empty value returns that empty
            // value. Both cases record an error.
            ErrorInfo.write("Mandatory parameter '" + key + "': not in schema (" + cpae.toString() + ")\n");
            errorHappened = true;
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0089", "Parameter {0} not found in schema!", new Object[] {key});
            return null;
        }
        if (value == null || value.length() == 0) {
            ErrorInfo.write("Mandatory parameter '" + key + "': no value found\n");
            errorHappened = true;
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0090", "Parameter {0}: not set", new Object[] { key });
        }
        else {
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key,value });        
        }
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }
    
    /**
     * Extract a value without a default - raises an error if not present
     * 
     * @param key Name/ID of the attribute
     * @return Value of the attribute
     */
    String getTableParaWithErrorDescription(String key) {
        final String SIGNATURE = "getTableParaWithErrorDescription(String)";        
        TRACE.entering(SIGNATURE, new Object[] { key });

        String value = null;
        // An unset value is recorded as an error and returned as is (null or empty), so callers
        // must still handle it.
        if (tableData != null) {
            value = tableData.retrieveTableValueByKeyColumn("file.addConvParamValue",  "file.addConvParamName",key);
        }
        if (value == null || value.length() == 0) {
            ErrorInfo.write("Mandatory parameter '" + key + "': no value found\n");
            errorHappened = true;
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0091", "Parameter {0}: not set", new Object[] { key });
        }
        else {
            TRACE.infoT(SIGNATURE, Categories.CONVERSION, "Parameter {0}: value {1} set", new Object[] { key,value });        
        }
        TRACE.exiting(SIGNATURE, new Object[] { key, value });
        return value;
    }
        
    /**
     * Determines the field names from the header line 
     * and sets arguments for subsequent field usage
     * 
     * @param headerline Content of header line
     */
    public void analyzeHeaderLine(String headerline) {
        // The beginSeparator prefix is cut off before tokenizing. When no column separator is
        // configured, comma is used to split the header line.
        StringTokenizer st = new StringTokenizer ( headerline.substring(beginSeparatorPattern.length()), 
                                                   columnSeparatorChar.length() > 0 ? columnSeparatorChar : "," );
        // The column count here replaces the count taken from configuration, so it is driven by
        // the header line actually read.
        noOfFormatCols = st.countTokens();
        fieldNameArray = new String[noOfFormatCols];
        if (processHeaderMode==0) { // no column names
            for (int i=0;i<noOfFormatCols;i++) {
                fieldNameArray[i] = "column" + i;
            }
        } // if

        // parse field definitions - column structure
        if (processHeaderMode==1 || processHeaderMode==2) {
            // The tokenizer is rebuilt because the first one was consumed only by countTokens. A
            // fresh one starts at the first field name.
            st = new StringTokenizer ( headerline.substring(beginSeparatorPattern.length()), 
                                                      columnSeparatorChar.length() > 0 ? columnSeparatorChar : "," );
            for (int i=0;i<noOfFormatCols-1;i++) {
                fieldNameArray[i] = ( (String) st.nextElement() ).trim();
            }
            // The last name still carries the endSeparator, so its length is cut off before
            // trimming. Example: "c;d#" with endSeparator "#" yields "d".
            String lastFieldName = (String) st.nextElement();
            fieldNameArray[noOfFormatCols-1] = 
                lastFieldName.substring(0, lastFieldName.length()-endSeparatorPattern.length() ).trim();
        } // if
    } // void analyzeHeaderLine(String headerline)

    /**
     * Throws an exception if errors were found in the conversion parameters.
     * @throws java.lang.Exception containing errors encountered while parsing the parameters.
     */
    public void check() throws Exception {
        // All parameter errors are collected during construction and raised together here. The
        // constructor itself does not throw for invalid values.
        if (errorHappened) {
            throw new Exception(ErrorInfo.toString());
        }
    }
    
    /**
     * Parses key field and tries to get its content for current message
     * for further processing
     * @param actLine Content of the current line
     */
    public String parseKeyFieldValue(String actLine) {
    	  final String SIGNATURE = "parseKeyFieldValue(String)";  
        
        String keyVal = "";
        try {
        	  TRACE.entering(SIGNATURE);
          if (csvMode) {
            // The tokenizer returns delimiters as tokens, so i counts the separators seen so far
            // and thus the current column index. When two separators are adjacent, no value token
            // is produced for the empty column, and keyVal stays "".
            StringTokenizer st = new StringTokenizer(actLine, columnSeparatorChar, true);
            int i = 0;
            while (i<=keyFieldPositionInStructure && st.hasMoreElements()) {
              String val = (String)st.nextElement();
              if (val.equalsIgnoreCase(columnSeparatorChar)) { //column start seen
                i++;
                continue;
              } // if
              if (i==keyFieldPositionInStructure ) {
                keyVal = val;
                break;
              } // if
            } // while
          } else {
            // A line shorter than the key field's end position has no key. This returns null,
            // which differs from the "" returned in CSV mode when the column is absent.
            if (actLine.length() >= keyFieldEndPos) {
                keyVal = actLine.substring(keyFieldStartPos, keyFieldEndPos);
            } // if
            else {
                keyVal = null;
            } // else
          } // else
            TRACE.exiting(SIGNATURE, keyVal);  
            return keyVal;
        } catch (Exception e) {
            StringWriter sr = new StringWriter();
            e.printStackTrace(new PrintWriter(sr));
            TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0092", sr.toString());
            return null;
        } // catch-block
    } // parseKeyFieldValue(String)
    
    //helper method in method xmlParameters to check field content formatting string
    void checkFieldContentFormatStr() {
        if (fieldContentFormattingStr.equalsIgnoreCase("nothing")) {
            trimFields = false;
        } // if
        else if (fieldContentFormattingStr.equalsIgnoreCase("trim")) {
            trimFields = true;
        } // if
        else { // for security
            ErrorInfo.write("Unsupported value for '" + prefix + "fieldContentFormatting' parameter found:'" + fieldContentFormattingStr + "'" + lineSep);
            errorHappened = true;
        } // else
    } // checkFieldContentFormatStr()
        
	//helper method in method xmlParameters to check namespace scope
    void checkNSScope() {
        if (!documentNamespaceScope.equalsIgnoreCase("all") && !documentNamespaceScope.equalsIgnoreCase("root")) {
            ErrorInfo.write("Unsupported value for '" + prefix + "documentNamespaceScope' parameter found:'" + documentNamespaceScope + "'" + lineSep);
            errorHappened = true;                      
        } else {
            // The namespace is applied at root level only for scope "root" with a non-empty
            // namespace. Scope "all" and an empty namespace both yield false.
            docNSroot = documentNamespaceScope.equalsIgnoreCase("root") && (documentNamespace.length() != 0);
        }
    } // checkNSScope() 
    
    //helper method in method xmlParameters to check header line argument
    void checkHdLnArg() {                               
        // -999 marks "no valid mode". A null argument leaves it unchanged without a new error,
        // because the null came from a mandatory lookup that already recorded one.
        processHeaderMode = -999;
        if (procHeaderLine != null) { 
            // check valid processHeaderMode setting                              
            if (procHeaderLine.equalsIgnoreCase("notAvailable")) {
                processHeaderMode = 0;
            }
            if (procHeaderLine.equalsIgnoreCase("fromFile")) {
                processHeaderMode = 1;
                // structure conversion is not supported for procHeaderMode=1
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' for mode 'structure conversion' found" + lineSep);
                    errorHappened = true;
                } // if
            }
            if (procHeaderLine.equalsIgnoreCase("fromFileWithBlankline")) {
                processHeaderMode = 2;
                // structure conversion is not supported for procHeaderMode=2
                if (!simpleConvMode) {
                    ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' for mode 'structure conversion' found" + lineSep);
                    errorHappened = true;
                } // if
            }
            if (procHeaderLine.equalsIgnoreCase("fromConfiguration")) {
                processHeaderMode = 3;
            }

            if (processHeaderMode == -999) {
                ErrorInfo.write("Invalid 'processFieldNames'  value '" + procHeaderLine + "' found" + lineSep);
                errorHappened = true;
                return;
            } //if
        } //if	
    } // checkHdLnArg()
    
	//helper method in method xmlParameters to check keyFieldInStructure string
    void checkKFinStruStr() {
      if (keyFieldInStructureStr.equalsIgnoreCase("ignore")) {
          addKeyField = false;
      } else if (keyFieldInStructureStr.equalsIgnoreCase("add")) {
        addKeyField = true;
      } else { // for security
          ErrorInfo.write("Unsupported value for '" + prefix + "keyFieldInStructure' parameter found:'" + keyFieldInStructureStr + "'" + lineSep);
          errorHappened = true;
      } // else
    } //void checkKFinStruStr()
        
	//helper method in method xmlParameters to check absolute rowWidth input from String to int and check for consistency
    void checkRowWidth() {
      final String SIGNATURE = "checkRowWidth()";    
      try {
          rowWidth = Integer.parseInt(rowWidthStr);
          // A row width other than 0 is allowed only without an added header line.
          if (addHeaderMode !=0 && rowWidth !=0) {
              errorHappened = true;
              ErrorInfo.write("'absoluteRowWidth' setting only allowed for 'addHeaderMode=0' (no additional header)" + lineSep);
          } // if
      } catch (NumberFormatException nfe) {
          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0093", "Invalid 'absoluteRowWidth' value '" + rowWidthStr + "' found");
          // -1 marks an unparsable width.
          rowWidth = -1; 
          errorHappened = true;
          ErrorInfo.write("Invalid 'absoluteRowWidth' value '" + rowWidthStr + "' found" + lineSep);
      } // catch-block
    } // checkRowWidth
	
	//helper method in method xmlParameters to check addHeaderLine input from String to int and check for valid value
    void checkaddHdLnArg() {
      final String SIGNATURE = "checkaddHdLnArg()";  
      try {
          addHeaderMode = Integer.parseInt(addHeaderLine);
      } catch (NumberFormatException nfe) {
          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0094", "Invalid 'addHeaderLine' value '" + addHeaderLine + "' found");
          // -999 marks an unparsable mode. The method returns early so that the range check does
          // not report the same value a second time.
          addHeaderMode = -999; 
          errorHappened = true;
          ErrorInfo.write("Invalid 'addHeaderLine' value '" + addHeaderLine + "' found" + lineSep);
          return;
      } // catch-block
      // Valid header modes are 0 to 4.
      if (addHeaderMode<0 || addHeaderMode >4) {
          TRACE.errorT(SIGNATURE, Categories.CONVERSION, "SOA.apt_file.0095", "Invalid 'addHeaderLine' value '" + addHeaderLine + "' found");
          ErrorInfo.write("Invalid 'addHeaderLine' value '" + addHeaderLine + "' found");
          errorHappened = true;
      } // if
    } // checkaddHdLnArg()
    
    private void fillSeparators() {
      // column separator String
      sep = new Separator(getTableParaWithDefault(prefix + "fieldSeparator", ""));
      columnSeparatorChar = sep.toString();
      // A null from the separator means its format was invalid. The reason is taken from getError.
      if (columnSeparatorChar == null) {
        errorHappened = true;
        ErrorInfo.write("Error in '" + prefix + "fieldSeparator' format: " +
                        sep.getError() + lineSep);
        columnSeparatorChar = "";
      } // if
  
      // endSeparator 
      sep = new Separator(
              getTableParaWithDefault(prefix + "endSeparator", "'nl'")); // record separator is \n by default
  
      endSeparatorPattern = sep.toString();
      if (endSeparatorPattern == null) {
        errorHappened = true;
        ErrorInfo.write("Error in '" + prefix + "endSeparator' format: " +
                        sep.getError() + lineSep);
        endSeparatorPattern = "";
      } // if
  
      // '0' explicitly selects no end separator.
      if (endSeparatorPattern.equals("'0'")) { // '0' means no endSeparator
        endSeparatorPattern = "";
      } // if
      // The newline flag comes from the separator object, while the textual 'nl' suffix is
      // stripped from the pattern separately. Example: "#'nl'" becomes "#".
      endWithNewLine = sep.endsWithNewLine;
      if (endSeparatorPattern.endsWith("'nl'")) { // strip new line from endSeparator
        endSeparatorPattern = 
          endSeparatorPattern.substring(0, endSeparatorPattern.length() - 4);
      } // if
  
      // beginSeparator
      sep = new Separator(getTableParaWithDefault(prefix + "beginSeparator", ""));
      beginSeparatorPattern = sep.toString();
      if (beginSeparatorPattern == null) {
        errorHappened = true;
        ErrorInfo.write("Error in '" + prefix + "beginSeparator' format: " + 
                        sep.getError() + lineSep);
      } // if
    } // void fillSeparators()    
}
