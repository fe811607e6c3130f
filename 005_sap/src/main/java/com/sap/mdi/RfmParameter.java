package com.sap.mdi;

import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDField;
import com.sap.mdi.ddtypes.DDObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Class <b>RfmParameter</b> represents a BAPI / RFC Parameter
 * 
 * @see RfmFunctionModule
 */

public final class RfmParameter {

    String name;// name of parameter
    String description;// description
    boolean isOptional;// optional parameter
    boolean isStructure;// structure parameter
    boolean isImport;// import parameter
    boolean isExport;// export parameter
    boolean isChanging;// changing parameter
    boolean isTable;// table parameter
    boolean isTabletype;// table type
    boolean isDataelement;// data element
    String tableName;// data type or dictionary table name
    String ddFieldName;// dictionary field path
    boolean referencesDD;// Parameter references Data Dictionary
    String fieldName;// dictionary field name
    String abapDataType;// ABAP data type
    int internalLength;// internal length
    int decimals;
    String defaultDefinition;
    RfmParameters parent;

    /** Constructor for tables */
    RfmParameter(String name, String description, String tableName, int internalLength, boolean isOptional) {
        this.name = name;
        this.description = description;
        this.tableName = tableName;
        this.isOptional= isOptional;
        // A table parameter is always both import and export, and always dictionary based;
        // decimals of -1 mark "not applicable".
        this.isTable = true;
        this.isStructure = false;
        this.isImport = true;
        this.isExport = true;
        this.referencesDD = true;
        this.fieldName= null;
        this.abapDataType= null;
        this.internalLength = internalLength;
        this.decimals = -1;
        this.defaultDefinition = null;
    }

    /** Constructor for structures */
    RfmParameter(String name, String description, boolean isImport, String tableName,
                    int internalLength, boolean isOptional) {
        this.name = name;
        this.description = description;
        this.tableName = tableName;
        
        // Structure import parameters keep the given optional flag; export structures are always
        // optional, since only import parameters can be required.
        if (isImport) {
        	this.isOptional = isOptional;	
        }
        else {
        	this.isOptional = true;
        }
        
        this.isImport = isImport;
        this.isExport = !isImport;
        this.isTable = false;
        this.isStructure = true;
        this.referencesDD = true;
        this.fieldName= null;
        this.abapDataType= null;
        this.internalLength = internalLength;
        this.decimals = -1;
        this.defaultDefinition = null;
    }

    /** General constructor */
    RfmParameter(String name, String description, boolean isImport, boolean referencesDD,
                    String tableName, String fieldName, boolean isOptional, String abapDataType, 
                    int internalLength, int decimals, String defaultDefinition) {
        this.name = name;
        this.description = description;
        this.referencesDD = referencesDD;
        this.isImport = isImport;
        this.isExport = !isImport;
        this.tableName = tableName;

        // An empty field name is stored as null
        if (fieldName.equals("")) {
            this.fieldName = null;
        } else {
            this.fieldName = fieldName;
        }

        // Only import parameters keep the given optional flag; any other parameter is forced
        // optional, so isMandatory() is true only for imports.
        if (isImport) {
        	this.isOptional = isOptional;	
        }
        else {
        	this.isOptional = true;
        }
        
        this.abapDataType = abapDataType;
        this.internalLength = internalLength;
        this.decimals = decimals;
        this.defaultDefinition = defaultDefinition;
        this.isStructure = false;
        this.isTable = false;
    }

    /** Gets the parameter description */
    public String getDescription() {
        return description;
    }

    /** Gets the internal length */
    public int getInternalLength() {
        return internalLength;
    }

	/** Gets the internal length for the given Unicode character length */
	public int getInternalLengthUc(int uclen) {
		if (abapDataType == null)
			return 0;
		// Only types C, D, N and T take this path; any other type keeps its stored length.
		// abapDataType is matched as a substring of "CDNT", so an empty string or a run such as
		// "CD" also counts as a match.
		if ("CDNT".indexOf(abapDataType) == -1)
			return internalLength;

		int intUcLen = internalLength;
		// Walks up parameter list, function module and module list to reach the factory; parent
		// must be set before this is called.
		int sysUcLen = parent.parent.parent.bof.getDDFactory().getUcLengthOfConnectedSystem();

		// A system length of -1 is passed on unchanged to the caller.
		if (sysUcLen==-1)
			return -1;
		if (sysUcLen == uclen)
			return internalLength;
		// The stored length is first reduced to characters by dividing by the system's bytes per
		// character. Example: internalLength 20 at sysUcLen 2 gives 10 characters, and with uclen
		// 4 the result is 40.
		if (sysUcLen != 1)
			intUcLen = internalLength / sysUcLen;
		return intUcLen * uclen;
	}

    /** Gets the parameter name */
    public String getName() {
        return name;
    }

    /** Gets the dictionary check table for the field. */
    String getScalarCheckTable() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();

        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();

        return parent.parent.parent.bof.getStructure(tableName)
								.getField(fieldName).getCheckTable();
    }

    /** Gets the scalar conversion exit */
    String getScalarConversionExit() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();
        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).getConversionExit();
    }

    /** Gets the data type in ABAP terms */
    public String getScalarDataTypeABAP() throws MetaDataAccessNotScalarException {
	    	if (!isScalar())
	    		throw new MetaDataAccessNotScalarException();
	    	return abapDataType;
    }

    /** Gets data type in DD terms. */
    String getScalarDataTypeDD() throws MetaDataAccessException {
	    	if (!isScalar())
	    		throw new MetaDataAccessNotScalarException();

        if (!isBasedOnDictionaryReference())
        	return tableName;

        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).getDataTypeDD();
    }

    /** Gets scalar decimals: for instance, CURR(15,2) => returns 2 */
    int getScalarDecimals() throws MetaDataAccessNotScalarException {
      	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
        return decimals;
    }

    /** Gets the scalar default definition: empty string, 'S', 3 etc. */
    public String getScalarDefaultDefinition() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
    	if (!isImport())
    		throw new MetaDataAccessNotImportException();
    	return defaultDefinition;
    }

    /** Gets the scalar default value. */
    public String getScalarDefaultValue() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
    	if (!isImport())
    		throw new MetaDataAccessNotImportException();
    	// defaultDefinition must not be null here, or equals() throws; an empty definition means
    	// no default and yields null.
    	String sDefault = defaultDefinition;
        if (sDefault.equals(""))
        	return null;

        // SPACE and a pair of quotes with nothing between them both stand for an empty string
        // rather than null.
        if (sDefault.equals("SPACE") || sDefault.equals("''")) {
            return "";
        }

        if (sDefault.equals("SY-LANGU")) {
            return parent.parent.parent.bof
                    .getUserLogonLanguage();
        }

        if (sDefault.equals("SY-UNAME")) {
            return parent.parent.parent.bof.getUserName();
        }

        if (sDefault.equals("SY-DATUM")) {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            return formatter.format(date);
        }

        
        // Handled exactly like SY-DATUM, formatted as yyyyMMdd in the JVM's default time zone.
        if (sDefault.equals("SY-DATLO")) {
        	// The local date is taken as the current date
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            return formatter.format(date);
        }
        
        // A quoted literal is returned without its quotes, so 'S' gives S. A lone "'" also passes
        // this test, and then substring(1, 0) throws.
        if (sDefault.startsWith("'") && sDefault.endsWith("'"))
        {
        	// Strip the enclosing quotes
        	return sDefault.substring(1,sDefault.length() - 1);
        }

        // Anything else, such as a number or an unknown system field, is returned as written.
        return sDefault;
    }

    /**
     * Sets default value for data element defined fields.
     */
     void setDataelementDefaultValue(String defaultValue){
        this.defaultDefinition = defaultValue;
    }

    public String getDataelementDefaultValue(){
        return defaultDefinition;
    }
    
    /** Gets scalar field */
    Field getScalarField() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
    	if (!isBasedOnDictionaryReference())
    		throw new MetaDataAccessNotBasedOnDictionaryException();
        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName);
    }

    /** Gets the field name for scalar parameters */
    public String getScalarFieldName() {
        return this.fieldName;
    }

    /** Gets the scalar length: CHAR20 => returns 20 */
    int getScalarLength() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();

        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).getLength();
    }

    /** Gets the scalar output length */
    int getScalarOutputLength() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();
        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).getOutputLength();
    }

    /** Gets structure object for structure and table parameters */
    Structure getStructure() throws MetaDataAccessException {

        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();

        return parent.parent.parent.bof
                .getStructure(tableName);
    }

    /** Gets the structure name for structure and table parameters. */
    public String getStructureName() {
        if (isBasedOnDictionaryReference())
        	return tableName;
        else
        	return null;
    }

    /** Tests if the parameter is based upon the dictionary */
    public boolean  isBasedOnDictionaryReference() {
        return referencesDD;
    }

    /** Checks if the parameter is consistent */
    boolean isConsistent() {
        try {
            if (isScalar()) {
                if (isBasedOnDictionaryReference()) {
                    Field f = getScalarField();
                    if (f == null)
                    	return false;
                    return true;
                } else {
                    // Scalars not based on the dictionary are consistent only when tableName holds
                    // a non-empty data type name.
                    if (getScalarDataTypeDD().equals(""))
                    	return false;
                    return true;
                }
            } else if (isStructure()) {
                Structure s = getStructure();
                if (s == null)
                    return false;

                return true;
            } else if (isTable()) {
                Structure s = getStructure();
                if (s != null)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

    }

    /** A parameter may be export and import at the same time. */
    public boolean isExport() {
        return isExport;
    }

    /** A parameter may be export and import at the same time. */
    public boolean isImport() {
        return isImport;
    }

    /** Tells if a parameter is changing; special case of both import and export. */
    public boolean  isChanging() {
        return isChanging;
    }

    /** Marks the parameter as changing when the parameter type is C. */
    public void setIsChanging(String paramType) {
    	// paramType must not be null. Any value other than "C" leaves all flags unchanged.
    	if (paramType.equals("C")) {
            this.isImport = true;
            this.isExport = true;
            this.isChanging = true;
        }
    }


    /** Sets TABLE TYPE/DATA ELEMENT. */
    public void setRealType(String typekind){
        if (typekind.equalsIgnoreCase("h")){
            this.isTabletype = true;
        }
        else if (typekind.equalsIgnoreCase("E")){
            this.isDataelement = true;
        }
        // Whatever typekind is given, the parameter stops being a structure; letters other than h
        // and E only clear that flag.
        this.isStructure = false;
    }

    /** Returns <code>TRUE</code> if the object is a table
     * type otherwise <code>FALSE</code>.
     */
    public boolean isTabletype(){
        return isTabletype;
    }

    /** Returns <code>TRUE</code> if the object is a data
     * element otherwise <code>FALSE</code>.
     */
    public boolean isDataelement(){
        return isDataelement;
    }

    /** Tests if the parameter is mandatory */
    public boolean  isMandatory() {
        return !isOptional();
    }

    /** Tests if the parameter is optional */
    public boolean  isOptional() {
        return isOptional;
    }

    /** Indicates that the object is a scalar. */
    public boolean isScalar() {
        // A parameter is scalar only when none of the four shape flags is set.
        return !isStructure() && !isTable() && !isTabletype() && !isDataelement();
    }

    /** Checks if scalar fixed values list is defined for a scalar parameter */
    boolean  isScalarFixedValuesListDefined() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
    	if (!isBasedOnDictionaryReference())
    		throw new MetaDataAccessNotBasedOnDictionaryException();
    	return parent.parent.parent.bof.getStructure(tableName)
    	.getField(fieldName).isFixedValuesListDefined();
    }

    /** Tests if F4 search help is supported for a scalar parameter */
    boolean  isScalarHelpvaluesSupported()  throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
        if (!isBasedOnDictionaryReference())
        	throw new MetaDataAccessNotBasedOnDictionaryException();
        return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).isHelpvaluesSupported();
    }

    /***************************************************************************
     * Tests if values with mixed case can be passed to a scalar parameter.
     **************************************************************************/
    boolean  isScalarMixedCaseSupported() throws MetaDataAccessException {
    	if (!isScalar())
    		throw new MetaDataAccessNotScalarException();
    	if (!isBasedOnDictionaryReference())
    		throw new MetaDataAccessNotBasedOnDictionaryException();
    	return parent.parent.parent.bof.getStructure(tableName)
                .getField(fieldName).isMixedCaseSupported();
    }

    /** Indicates that the object is a structure. */
    public boolean  isStructure() {
        return isStructure;
    }

    /** Indicates that the object is a table. */
    public boolean  isTable() {
        return isTable;
    }

    /**
     * Returns the dictionary object for the table, or for the field path
     * if a field name is set.
     */
    public DDObject getDDObject(){

        // ddFieldName, when set, takes precedence over fieldName as the path to resolve.
        String fname = (this.ddFieldName==null)?this.fieldName:this.ddFieldName;
        String currF = "";
        String currT = tableName;
        DDObject ddField = null;

        DDFactory df = this.parent.parent.parent.bof.getDDFactory();

        if(fname==null || fname.trim().equalsIgnoreCase("")){
            return df.getDDObjectWithSubtree(tableName);
        }
        else {
            // The path is split on '-' and resolved one segment at a time. For A-B, B is looked up
            // in the type of field A. A missing child makes getChild() fail here.
            StringTokenizer sToken = new StringTokenizer(fname,"-");
            while (sToken.hasMoreTokens()){
                currF = sToken.nextToken();
                ddField = df.getDDObjectWithSubtree(currT,currF);
                if(sToken.hasMoreTokens()){
                    currT = ddField.getChild().getName();
                }
            }
            return ddField;
        }
    }
    
    private DDField getDDField(){
    	DDObject ddField = getDDObject();
    	// Yields null when the path resolves to something other than a field.
    	if (ddField instanceof DDField) {
    		return (DDField) ddField;
    	}
    	else {
    		return null;
    	}
    }

    /** Sets the dictionary field path. */
    protected void setDdFieldName(String ddFieldName) {
        this.ddFieldName = ddFieldName;
    }
}
