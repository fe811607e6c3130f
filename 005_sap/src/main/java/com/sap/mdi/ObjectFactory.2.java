package com.sap.mdi;
import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;
import java.util.Iterator;

public final class ObjectFactory {
    private static Copyright copyright = new Copyright();
    private JcoRepository mRepository = null;
    private Features mSupported = null;
    private Rfms mRfms = null;
    private Structures mStructures = null;
    private Documentations mDocumentations = null;
    private String mSapDateFormat = null;
    private String mSapDecimalSymbol = null;
    private String mSapRelease = null;
    private String mUserName = null;
    private String mUserLogonLanguage = null;
    private AKHNode akhRoot = null;
    private BOTypes boTypes = null;
    private BOTypes biTypes = null;
    private BOTreeNode boRoot = null;
    private IDocMessageTypes iDocMessageTypes = null;
    private Currencies currencies = null;

    public ObjectFactory() {
        // Each feature name is tied to the RFM it relies on, and several features share one RFM.
        this.mSupported = new Features();
        this.mSupported.add("AKH", "RS_COMPONENT_VIEW", false, false);
        this.mSupported.add("CURRENCY_DIRECT", "BAPI_CURRENCY_GETDECIMALS", false, false);
        this.mSupported.add("CURRENCY_SAPDATA", "BAPI_HELPVALUES_GET", false, false);
        this.mSupported.add("DOCUMENTATION", "DOCU_HTML_GET", false, false);
        this.mSupported.add("IDOC_MESSAGE_TYPES", "IDOCTYPES_LIST_WITH_MESSAGES", false, false);
        this.mSupported.add("IDOC_TYPES", "IDOCTYPES_LIST_WITH_MESSAGES", false, false);
        this.mSupported.add("RFM_DEVCLASS_COMPONENT_ID", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
        this.mSupported.add("RFM_RELEASED", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
        this.mSupported.add("UC_LEN_SET", "DDIF_FIELDINFO_GET", false, false);
        this.mSupported.add("RFC_FUNCTION_SEARCH", "RFC_FUNCTION_SEARCH", false, false);
        this.mSupported.add("RFC_FUNCTION_SEARCH_WITHGROUP", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
        this.mSupported.add("RFC_GROUP_STRUCTURE2", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
    }

    /**
     * Calls the BAPI that commits the transaction.
     *
     * @return success of the commit
     */
    public synchronized boolean commitWork() {
        try {
            // Any failure, including a missing function module or connection error, is reported as
            // false and not thrown.
            JcoFunction function = createFunction("BAPI_TRANSACTION_COMMIT");
            getConnection().execute(function);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Check if given function module exists in the current connection and
     * add it to local cache, this part caches function metadata like parameters
     * for faster access later
     *
     * @param rfms  repository rfms to check currently possible function modules
     * @param pName name of function module to check
     * @return true if function module exists, false if not
     * @throws MetaDataAccessException
     */
    synchronized boolean existsRfm(Rfms rfms, String pName)
            throws MetaDataAccessException {
        if (rfms.internalCollection.exists(pName)) {
            return true;
        }

        JcoFunction function = createFunction("RFC_GET_FUNCTION_INTERFACE");
        if (function == null) {
            throw new MetaDataAccessFunctionNotFoundException("RFC_GET_FUNCTION_INTERFACE");
        }

        Rfm rfm;
        try {
            // Names are upper-cased here, so the same RFM is registered under one key whatever the
            // caller's case. The cache check above uses pName unchanged.
            function.getImportParameterList().setValue(pName.toUpperCase(), "FUNCNAME");
            // On first use this triggers the system-parameter call in getUserLogonLanguage, which
            // adds an extra round trip.
            function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

            getConnection().execute(function);

            JcoTable paramsTab = function.getTableParameterList().getTable("PARAMS");

            RfmParameters params = new RfmParameters();
            RfmExceptions exceptions = new RfmExceptions();

            int i = 0;
            // JCo tables start on their first row, and nextRow() returns false after the last one.
            // The row-count guard stops the do/while from reading a row that does not exist when
            // the table is empty.
            if (paramsTab.getNumRows() > 0) {
                do {
                    rfms.processOneParameter(paramsTab, params, exceptions);
                    i++;
                } while (paramsTab.nextRow());
            }


            // The RFM is cached before the older-release pass below. That pass changes the cached
            // object in place, and if it throws, the entry stays cached without the optional
            // flags.
            rfm = new Rfm(pName.toUpperCase(), params, exceptions);
            rfm.parent = rfms;
            rfms.add(rfm, rfm.getName());
        } catch (JcoAbapException ex) {
            // An unknown function module is a normal "does not exist" answer and is not cached.
            // Any other ABAP exception counts as a connection-level failure.
            if (ex.getKey().equalsIgnoreCase("FU_NOT_FOUND")) {
                return false;
            }
            throw new MetaDataAccessConnectionException(ex);
        } catch (JcoException ex) {
            throw new MetaDataAccessConnectionException(ex);
        } catch (Exception ex) {
            throw new MetaDataAccessException(ex);
        }

        // releases below 46B
        if (getSapRelease().compareTo("46B") < 0) {
            function = createFunction("FUNCTION_IMPORT_INTERFACE");
            if (function == null) {
                throw new MetaDataAccessFunctionNotFoundException("FUNCTION_IMPORT_INTERFACE");
            }

            try {
                function.getImportParameterList().setValue(pName.toUpperCase(), "FUNCNAME");

                getConnection().execute(function);

                // process table parameters
                JcoTable paramsTab = function.getTableParameterList().getTable("TABLES_PARAMETER");
                int count = paramsTab.getNumRows();
                RfmParameter p;
                for (int i = 0; i < count; i++) {
                    paramsTab.setRow(i);
                    // Only parameters already read from RFC_GET_FUNCTION_INTERFACE are updated.
                    // Names that appear only in this older interface table are ignored.
                    p = rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
                    if (p != null) {
                        p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
                    }
                }

                // process import parameters
                paramsTab = function.getTableParameterList().getTable("IMPORT_PARAMETER");
                count = paramsTab.getNumRows();
                for (int i = 0; i < count; i++) {
                    paramsTab.setRow(i);
                    p = rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
                    if (p != null) {
                        p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
                    }
                }
            } catch (JcoException ex) {
                throw new MetaDataAccessConnectionException(ex);
            } catch (Exception ex) {
                throw new MetaDataAccessException(ex);
            }
        }

        return true;
    }

    /**
     * Return factory AKH node from which one can browse AKH tree
     *
     * @return AKH Root node for the current connection
     * @throws MetaDataAccessException
     */
    public synchronized AKHNode getAKHRoot()
            throws MetaDataAccessException {
        // The lazy getters are synchronized, so only one root per factory is built. init runs only
        // once, and a failing init leaves a half-initialized node cached.
        if (this.akhRoot == null) {
            this.akhRoot = new AKHNode();
            this.akhRoot.init(this);
        }

        return this.akhRoot;

    }

    public synchronized BOTypes getBITypes()
            throws MetaDataAccessException {
        if (this.biTypes == null) {
            this.biTypes = new BOTypes();
            this.biTypes.init(this, true);
        }

        return this.biTypes;
    }

    public synchronized BOTreeNode getBORTreeRoot()
            throws MetaDataAccessException {
        if (this.boRoot == null) {
            this.boRoot = new BOTreeNode();
            this.boRoot.init(this);
        }

        return this.boRoot;
    }

    public synchronized BOTypes getBOTypes()
            throws MetaDataAccessException {
        if (this.boTypes == null) {
            this.boTypes = new BOTypes();
            this.boTypes.init(this);
        }

        return this.boTypes;
    }

    public static String getCopyright() {
        return copyright.toString();
    }

    public synchronized Currency getCurrency(String pCurrencyCode)
            throws GenericCollectionException {
        // The currency cache is consulted first, so each code costs at most one successful round
        // trip.
        Currency c = (Currency) this.currencies.getInternalItem(pCurrencyCode);
        if (c != null) {
            return c;
        }

        JcoFunction function = createFunction("BAPI_CURRENCY_GETDECIMALS");
        if (function == null) {
            return null;
        }
        function.getImportParameterList().setValue(pCurrencyCode, "CURRENCY");

        getConnection().execute(function);

        JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
        // A non-okay BAPI return gives null and caches nothing, so the next request for this code
        // calls the server again.
        if (!isBapiReturnCodeOkay(returnStructure)) {
            return null;
        }

        JcoStructure details = function.getExportParameterList().getStructure("CURRENCY_DECIMALS");
        Currency currency = new Currency();
        currency.setInternalCode(pCurrencyCode);
        currency.isoCode = details.getString("CURRENCY_ISO");
        currency.decimals = details.getInt("CURDECIMALS");
        currency.initialized = true;

        this.currencies.add(currency);

        return currency;
    }

    public String getDefaultForScalarImportParameter(String pRfmName, String pParameterName)
            throws MetaDataAccessException {
        // getRfmParameter can return null, as the checks in existsRfm show. An unknown parameter
        // name therefore ends in a NullPointerException.
        return this.getRfm(pRfmName).getRfmParameters().getRfmParameter(pParameterName).getScalarDefaultValue();
    }

    /**
     * Gets the documentation of the given object
     *
     * @return documentation
     */
    public Documentation getDocumentation(String pClass, String pName)
            throws MetaDataAccessException {
        // Class and name are upper-cased before lookup. The language argument is passed on
        // unchanged here but upper-cased in the overload below.
        return getDocumentations().getDocumentation(pClass.toUpperCase(), pName.toUpperCase());
    }

    public Documentation getDocumentation(String pClass, String pName, String pLanguage)
            throws MetaDataAccessException {
        return getDocumentations().getDocumentation(pClass.toUpperCase(), pName.toUpperCase(), pLanguage.toUpperCase());
    }

    /**
     * Gets map of all known documentations
     *
     * @return map
     */
    synchronized Documentations getDocumentations() {
        if (this.mDocumentations == null) {
            this.mDocumentations = new Documentations(this);
        }
        return this.mDocumentations;
    }

    synchronized boolean existsDocumentation(Documentations documentations, String id, String name, String language)
            throws MetaDataAccessException {
        // The key joins id, name and language with no separator. The entry is stored under the
        // upper-cased key and looked up under the key exactly as passed.
        String docKey = id + name + language;

        String document = "";
        DocuLinks docuLinks = new DocuLinks();

        if (documentations.internalCollection.exists(docKey)) {
            return true;
        }

        JcoFunction function = createFunction("DOCU_HTML_GET");
        if (function == null) {
            throw new MetaDataAccessFunctionNotFoundException("DOCU_HTML_GET");
        }


        try {
            function.getImportParameterList().setValue(id, "IV_ID");
            function.getImportParameterList().setValue(name, "IV_OBJECT");
            function.getImportParameterList().setValue(language, "IV_LANGUAGE");
            function.getImportParameterList().setValue("X", "IV_LINKS");


            getConnection().execute(function);

            JcoTable documentTab = function.getExportParameterList().getTable("EV_HTML_TABLE");
            JcoTable linksTab = function.getExportParameterList().getTable("EV_HTML_LINKS");

            int numRows = documentTab.getNumRows();
            // The array is sized before the empty check. An empty documentation table allocates a
            // zero-length array and returns false, and nothing is cached.
            int docLen[] = new int[numRows];
            if (numRows <= 0) {
                return false;
            }

            // docLen[i] records the offset at which line i starts in the joined document. Each
            // line is followed by one space, so lines "ab" and "cde" give "ab cde " and docLen [0,
            // 3].
            int i = 0;
            do {
                docLen[i] = document.length();
                i++;
                document += documentTab.getString("TDLINE") + " ";
            } while (documentTab.nextRow());

            if (linksTab.getNumRows() > 0) {
                int line;
                int linkPosition;
                int linkLength;
                String linkId;
                String linkName;
                DocuLink docuLink;
                do {
                    line = linksTab.getInt("LINE");
                    // LINE is 1-based and POSITION is relative to that line, so the link offset is
                    // made absolute in the joined text. With the example above, LINE 2 and
                    // POSITION 1 give 3 + 1 = 4. A LINE outside 1..numRows throws an index error,
                    // which is reported as MetaDataAccessException.
                    linkPosition = docLen[line - 1] + linksTab.getInt("POSITION");
                    linkLength = linksTab.getInt("LENGTH");
                    linkId = linksTab.getString("ID");
                    linkName = linksTab.getString("OBJECT");
                    docuLink = new DocuLink(linkPosition, linkLength, linkId, linkName);
                    docuLinks.add(docuLink);
                } while (linksTab.nextRow());
            }

            Documentation documentation = new Documentation(id, name, language, document, docuLinks);
            documentations.add(documentation, docKey.toUpperCase());

            return true;
        } catch (JcoException ex) {
            throw new MetaDataAccessConnectionException(ex);
        } catch (Exception ex) {
            throw new MetaDataAccessException(ex);
        }
    }

    public synchronized boolean getHasBAPIs(String objType)
            throws MetaDataAccessException {

        if (getSapRelease().compareTo("40B") < 0) { // less than 4.0
            // Systems below 40B cannot use SWO_QUERY_OBJTYPE_INFO, so the 3.1 lookup decides by
            // whether it finds an object name.
            String name = getObjectNameIfHasBAPIs31(objType);
            return name != null;
        }

        // newer releases: ask the SWO_QUERY_OBJTYPE_INFO RFM
        JcoFunction function = createFunction("SWO_QUERY_OBJTYPE_INFO");
        if (function == null) {
            throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPE_INFO");
        }

        try {
            function.getImportParameterList().setValue(objType, "OBJTYPE");

            getConnection().execute(function);

            JcoTable verbs = function.getTableParameterList().getTable("VERBS");

            if (verbs.getNumRows() > 0) {
                do {
                    String type = verbs.getString("VERBTYPE");

                    // we need to check only methods
                    if (type.equals("M") && verbs.getString("ISAPI").equals("X")) {
                        return true;
                    }
                } while (verbs.nextRow());
            }

            return false;

        } catch (JcoException ex) {
            throw new MetaDataAccessConnectionException(ex);
        } catch (Exception ex) {
            throw new MetaDataAccessException(ex);
        }
    }

    public synchronized IDocMessageTypes getIDocMessageTypes()
            throws MetaDataAccessException {
        if (this.iDocMessageTypes == null) {
            this.iDocMessageTypes = new IDocMessageTypes();
            this.iDocMessageTypes.init(this);
        }
        return this.iDocMessageTypes;
    }

    public synchronized IDocType getIDocType(String pName)
            throws MetaDataAccessException {
        // This is the same lazy initialization as getIDocMessageTypes, so the collection is filled
        // at most once per factory.
        if (this.iDocMessageTypes == null) {
            this.iDocMessageTypes = new IDocMessageTypes();
            this.iDocMessageTypes.init(this);
        }
        IDocType iDocType = null;
        int i = 0;
        // This returns the first IDoc type with this name found across all message types in
        // iteration order, or null when none matches.
        Iterator iterator = this.iDocMessageTypes.getIterator();
        while (iterator.hasNext()) {
            iDocType = ((IDocMessageType) iterator.next()).getIDocTypes().getIDocType(pName);
            if (iDocType != null) {
                break;
            }
        }
        return iDocType;
    }

    /**
     * Gets version of this factory
     *
     * @return the version identification
     */
    public String getRelease() {
        // This is the fixed version of this factory, not the backend release returned by
        // getSapRelease.
        return "SAP 2.0.0";
    }

    public synchronized JcoRepository getRepository() {
        return this.mRepository;
    }

    /*
     * Get rfm that has the given name
     *
     * @param pName name of the rfm to search
     */
    public Rfm getRfm(String pName)
            throws MetaDataAccessException {
        return getRfms().getRfm(pName);
    }

    /**
     * Gets the shared cache of function modules (RFMs), creating it on first use
     *
     * @return map of all Rfms
     */
    public synchronized Rfms getRfms() {
        if (this.mRfms == null) {
            this.mRfms = new Rfms(this);
        }
        return this.mRfms;
    }

    /**
     *  Get date format from user profile or locally configured SAP server
     *
     * @return  Date Data format string
     */
    public synchronized String getSapDateFormat() {
        if (this.mSapDateFormat != null) {
            return this.mSapDateFormat;
        }

        try {
            // The date format is filled only as a side effect of getUserLogonLanguage. After that
            // call it is the RFC value, or "" on failure.
            getUserLogonLanguage();
            return this.mSapDateFormat;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     *  Get decimal symbol from user profile or locally configured SAP server
     *
     * @return  decimal symbol
     */
    public synchronized String getSapDecimalSymbol() {
        if (this.mSapDecimalSymbol != null) {
            return this.mSapDecimalSymbol;
        }

        try {
            // This is filled by getUserLogonLanguage in the same way as the date format.
            getUserLogonLanguage();
            return this.mSapDecimalSymbol;
        } catch (Exception ex) {
            return "";
        }
    }

    public String getSapRelease() {
        // This is cached after the first read and not synchronized. Concurrent first calls may
        // each query the connection and store the same value.
        if (this.mSapRelease != null) {
            return this.mSapRelease;
        }
        // Gets sapRelease of current connection
        this.mSapRelease = getConnection().getAttributes().getPartnerRelease();
        return this.mSapRelease;

    }

    /**
     * Get structure that has the given name
     *
     * @param pName name of the structure to search
     */
    Structure getStructure(String pName)
            throws MetaDataAccessException {
        return getStructures().getStructure(pName);
    }

    /**
     * Gets the structure cache shared by this factory, creating it on first use
     *
     * @return map of all structures
     */
    synchronized Structures getStructures() {
        if (this.mStructures == null) {
            this.mStructures = new Structures(this);
        }
        return this.mStructures;
    }

    /**
     * Gets structure with given name
     *
     * @param name name of structure
     * @return structure
     */
    synchronized Structure getStructureStructures(Structures structures, String name)
            throws MetaDataAccessException {
        String upperCaseName = name.toUpperCase();
        Structure structure = null;
        JcoTable dfiesFields = null;
        Field field = null;

        // "SY" is an alias of the system structure SYST. It is mapped before the cache lookup so
        // both names share one cache entry.
        if (upperCaseName.equals("SY")) {
            upperCaseName = "SYST";
        }


        // Check in shared collection if we have gathered this structure already
        if (structures.internalCollection.exists(upperCaseName)) {
            return (Structure) structures.internalCollection.getItem(upperCaseName);
        }
        JcoFunction function = createFunction("DDIF_FIELDINFO_GET");
        if (function == null) {
            throw new MetaDataAccessFunctionNotFoundException("DDIF_FIELDINFO_GET");
        }

        try {
            JcoParameterList importParameter;
            importParameter = function.getImportParameterList();

            importParameter.setValue(upperCaseName, "TABNAME");
            importParameter.setValue("", "FIELDNAME");

            // Only set ALL_TYPES when this system's DDIF_FIELDINFO_GET declares it. Setting a
            // field that is not declared would fail.
            if (importParameter.hasField("ALL_TYPES")) {
                importParameter.setValue("X", "ALL_TYPES");
            }
            getConnection().execute(function);

            dfiesFields = function.getTableParameterList().getTable("DFIES_TAB");
            structure = new Structure(upperCaseName, dfiesFields.getNumRows(), structures);

            JcoStructure struct = function.getExportParameterList().getStructure("X030L_WA");
            // TABLEN arrives as raw bytes and is turned into the structure length by
            // StaticHelper.toInt.
            structure.length = StaticHelper.toInt(struct.getByteArray("TABLEN"));
            // Only TABTYPE "T" marks a table. Every other value counts as a structure.
            structure.isTable = struct.getString("TABTYPE").equals("T");

            int i;
            if (dfiesFields.getNumRows() > 0) {
                i = 0;
                do {
                    field = new Field();
                    field.parent = structure.fields;
                    // The index is the 0-based row order of DFIES_TAB.
                    field.index = i;
                    field.checkTable = dfiesFields.getString("CHECKTABLE");
                    field.conversionExit = dfiesFields.getString("CONVEXIT");
                    field.dataElementName = dfiesFields.getString("ROLLNAME");
                    field.dataTypeABAP = dfiesFields.getString("INTTYPE");
                    field.dataTypeDD = dfiesFields.getString("DATATYPE");
                    field.decimals = dfiesFields.getInt("DECIMALS");
                    field.domainName = dfiesFields.getString("DOMNAME");
                    field.hasValueList = dfiesFields.getString("VALEXI").equals("X");
                    field.internalLength = dfiesFields.getInt("INTLEN");
                    field.isKeyField = dfiesFields.getString("KEYFLAG").equals("X");
                    field.isSignedNumber = dfiesFields.getString("SIGN").equals("X");
                    field.length = dfiesFields.getInt("LENG");
                    field.name = dfiesFields.getString("FIELDNAME");
                    field.outputLength = dfiesFields.getInt("OUTPUTLEN");
                    field.offset = dfiesFields.getInt("OFFSET");
                    field.parameterId = dfiesFields.getString("MEMORYID");
                    field.referenceField = dfiesFields.getString("REFFIELD");
                    field.referenceTable = dfiesFields.getString("REFTABLE");
                    field.supportsMixedCase = dfiesFields.getString("LOWERCASE").equals("X");
                    field.writesChangeDocuments = dfiesFields.getString("LOGFLAG").equals("X");
                    field.fieldTexts.columnHeading = dfiesFields.getString("REPTEXT");
                    field.fieldTexts.labelLong = dfiesFields.getString("SCRTEXT_L");
                    field.fieldTexts.labelMedium = dfiesFields.getString("SCRTEXT_M");
                    field.fieldTexts.labelShort = dfiesFields.getString("SCRTEXT_S");
                    field.fieldTexts.description = dfiesFields.getString("FIELDTEXT");
                    try {
                        // Some systems return no F4AVAILABL column. In that case search help is
                        // assumed when the field has a check table or a value list.
                        field.hasSearchHelpSupport = dfiesFields.getString("F4AVAILABL").equals("X");
                    } catch (Exception ex) {
                        field.hasSearchHelpSupport = !(field.checkTable.equals("")) || field.hasValueList;
                    }
                    structure.fields.add(field);
                    i = i + 1;
                } while (dfiesFields.nextRow());
            }
            // The structure is cached before the pre-4.0 pass. The EXID types set below go into
            // the cached object, and if that pass fails, the cached copy keeps the DDIF types.
            structures.internalCollection.add(structure, structure.getName());

        } catch (JcoAbapException ex) {
            // An unknown structure returns null and is not cached, so a later call asks the server
            // again.
            if (ex.getKey().equalsIgnoreCase("NOT_FOUND")) {
                return null;
            }
            throw new MetaDataAccessConnectionException(ex);
        } catch (JcoException ex) {
            throw new MetaDataAccessConnectionException(ex);
        } catch (Exception ex) {
            throw new MetaDataAccessException(ex);
        }

        // for lower versions of SAP we need to make few
        // more calls to get ABAP representation of field
        // types, for newer versions we get it automatically
        // so if the version is lower than 4.0 we need to
        // do addition round trip to the server to collect
        // ABAP types of each field
        if (getSapRelease().compareTo("40B") < 0) { // less than 4.0
            function = createFunction("RFC_GET_STRUCTURE_DEFINITION");
            if (function == null) {
                throw new MetaDataAccessFunctionNotFoundException("RFC_GET_STRUCTURE_DEFINITION");
            }

            try {
                function.getImportParameterList().setValue(upperCaseName, "TABNAME");

                getConnection().execute(function);

                dfiesFields = function.getTableParameterList().getTable("FIELDS");
                int count = dfiesFields.getNumRows();
                for (int i = 0; i < count; i++) {
                    dfiesFields.setRow(i);

                    // Fields are matched by name, and names missing from the structure are
                    // skipped.
                    field = structure.getField(dfiesFields.getString("FIELDNAME"));
                    if (field != null) {
                        field.dataTypeABAP = dfiesFields.getString("EXID");
                    }
                }
            } catch (JcoException ex) {
                throw new MetaDataAccessConnectionException(ex);
            } catch (Exception ex) {
                throw new MetaDataAccessException(ex);
            }
        }

        return structure;
    }

    /**
     *  Get user default language from user profile or locally configured SAP server.
     *  Get date format and decimal symbol also if possible
     *
     * @return the 1 character SAP logon language as SY-LANGU
     */
    public synchronized String getUserLogonLanguage() {
        if (this.mUserLogonLanguage != null) {
            return this.mUserLogonLanguage;
        }


        // The method is already synchronized on this. This block re-enters the same monitor, so
        // the second null check only repeats the first one.
        synchronized (this) {
            if (this.mUserLogonLanguage != null) {
                return this.mUserLogonLanguage;
            }

            // Setting these to "" before the call makes the date format and decimal symbol
            // non-null even if the RFC fails. The getters then return "" from then on and never
            // retry.
            this.mUserLogonLanguage = "";
            this.mSapDateFormat = "";
            this.mSapDecimalSymbol = "";

            try {
                JcoFunction function = createFunction("RFC_GET_SAP_SYSTEM_PARAMETERS");
                getConnection().execute(function);

                this.mUserLogonLanguage = function.getExportParameterList().getString("LANGUAGE");
                this.mSapDateFormat = function.getExportParameterList().getString("DATE_FORMAT");
                this.mSapDecimalSymbol = function.getExportParameterList().getString("DECIMAL_SIGN");
            } catch (Exception ex) {
            }

            if (this.mUserLogonLanguage == null || this.mUserLogonLanguage.trim().equals("")) {
                // the RFM gave no language, try with getting locally defined language
                this.mUserLogonLanguage = getConnection().getAttributes().getLanguage();
                if (this.mUserLogonLanguage == null || this.mUserLogonLanguage.trim().equals("")) {
                    this.mUserLogonLanguage = "E";
                }
            }

            return this.mUserLogonLanguage;
        }
    }

    /**
     * Gets current user name based on passed credentials for host
     *
     * @return current user id for host
     */
    public String getUserName() {
        // This is cached after the first read, and later credential changes on the connection are
        // not seen.
        if (this.mUserName != null) {
            return this.mUserName;
        }

        this.mUserName = getConnection().getUser();

        return this.mUserName;
    }

    /**
     * Reads the ALE interface (IDoc type and message type) of the BO method
     *
     * @param boMethod method data object to be filled
     * @throws MetaDataAccessException
     */
    synchronized void initAsyncBOMethod(BOMethod boMethod)
            throws MetaDataAccessException {

        JcoFunction function = createFunction("ALE_ASYNC_BAPI_TO_IDOC");
        // If this system lacks ALE_ASYNC_BAPI_TO_IDOC, the method is treated as having no
        // asynchronous interface, not as an error.
        if (function == null) {
            boMethod.asyncIDocType = "";
            boMethod.asyncMessageType = "";
            boMethod.asyncInitialized = true;
            return;
        }

        try {
            // The object name comes from the BO method's grandparent.
            function.getImportParameterList().setValue(boMethod.parent.parent.getObjectName(), "OBJECTNAME");
            function.getImportParameterList().setValue(boMethod.name, "METHOD");

            getConnection().execute(function);

            JcoStructure asyncInfo = function.getExportParameterList().getStructure("BAPI_ALE_INTERFACE");
            boMethod.asyncIDocType = asyncInfo.getString("IDOCTYPE");
            boMethod.asyncMessageType = asyncInfo.getString("MESTYPE");

            boMethod.asyncInitialized = true;
        } catch (JcoAbapException ex) {
            // we treat both also as that they dont exist
            if (!ex.getKey().equalsIgnoreCase("NO_ALE_INTERFACE")
                    && !(ex.getKey().equalsIgnoreCase("INTERNAL_ERROR"))) {
                throw new MetaDataAccessConnectionException(ex);
            } else {
                boMethod.asyncIDocType = "";
                boMethod.asyncMessageType = "";
                boMethod.asyncInitialized = true;
            }
        } catch (JcoException ex) {
            throw new MetaDataAccessConnectionException(ex);
        } catch (Exception ex) {
            throw new MetaDataAccessException(ex);
        }
    }
}
