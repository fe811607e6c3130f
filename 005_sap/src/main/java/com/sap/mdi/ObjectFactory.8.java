package com.sap.mdi;

import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

/*
 * This file is an excerpt of the ObjectFactory class. It holds the retrieval of
 * company codes, controlling areas, currencies and help values from SAP, and the
 * conversion exit tests. Members used here but declared in other parts of the class:
 *   Structure getStructure(String name) throws MetaDataAccessException
 *   private synchronized void reset()
 *   public synchronized JcoFunction createFunction(String name)
 *   public static String getBapiReturnErrorMessage(JcoRecord record) throws ObjectFactoryException
 *   public JcoDestination getConnection()
 *   public synchronized String getExternalValue(String exitName, String internalValue, int resultLength) throws ConversionExitException
 *   public synchronized String getInternalValue(String exitName, String externalValue, int resultLength) throws ConversionExitException
 *   public static boolean isBapiReturnCodeOkay(JcoRecord object)
 */
public final class ObjectFactory {
    private JcoDestination mConnection = null;
    private JcoRepository mRepository = null;
    private static ConversionExitDescriptors mConversionExitDescriptors;
    
    /**
     * Fills the company code details from SAP once. Later calls return at once after a successful
     * fill.
     */
    synchronized void retrieveCompanyCode (CompanyCode companyCode)
        throws GenericCollectionException
    {
        if (companyCode.initialized) return;
        JcoFunction function = this.createFunction("BAPI_COMPANYCODE_GETDETAIL");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_COMPANYCODE_GETDETAIL");
        try {
            function.getImportParameterList().setValue(companyCode.getInternalCode(), "COMPANYCODEID");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            // A return code of FN021 is let through like a success, and the detail structure is
            // still read.
            if (!isBapiReturnCodeOkay(returnStructure) && !returnStructure.getString("CODE").equals("FN021"))
                throw new GenericCollectionBadBapiReturnCodeException(returnStructure.toString());
            
            JcoStructure detail = function.getExportParameterList().getStructure("COMPANYCODE_DETAIL");
            companyCode.city = detail.getString("CITY");
            companyCode.countryCode = detail.getString("COUNTRY");
            companyCode.currencyCode = detail.getString("CURRENCY");
            companyCode.languageCode = detail.getString("LANGU");
            companyCode.chartOfAccountsCode = detail.getString("CHRT_ACCTS");
            companyCode.fiscalYearVariantCode = detail.getString("FY_VARIANT");
            companyCode.vatRegistrationNumber = detail.getString("VAT_REG_NO");
            companyCode.company_Code = detail.getString("COMPANY");
            companyCode.addressNumber = detail.getString("ADDR_NO");
            companyCode.countryCodeISO = detail.getString("COUNTRY_ISO");
            companyCode.currencyCodeISO = detail.getString("CURRENCY_ISO");
            companyCode.languageCodeISO = detail.getString("LANGU_ISO");
            // Marked initialized only after all fields are copied. A failure leaves the flag
            // false, so the next call tries again.
            companyCode.initialized = true;
        }
        catch (GenericCollectionException ex) {
            // Rethrown as is, so the generic catch below does not wrap the return code exception.
            throw ex;
        }
        catch (JcoException ex) {
            throw new GenericCollectionConnectionException(ex.toString(), ex);	
        }
        catch (Exception ex) {
            throw new GenericCollectionException(ex.toString(), ex);
        }
    }
    
    /**
     * Looks up the controlling area assigned to the company code. An unsuccessful return code
     * stores "" instead of throwing.
     */
    synchronized void retrieveCompanyCode2 (CompanyCode companyCode)
        throws GenericCollectionException
    {
        // "?" marks a controlling area not yet looked up. Any other value, including the "" stored
        // after an unsuccessful lookup, skips the call, so a failed lookup is not repeated.
        if (!companyCode.controllingArea.equals("?")) return;
        JcoFunction function = this.createFunction("BAPI_CONTROLLINGAREA_FIND");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_CONTROLLINGAREA_FIND");
        try {
            function.getImportParameterList().setValue(companyCode.getInternalCode(), "COMPANYCODEID");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure))
                companyCode.controllingArea = "";
            else
                companyCode.controllingArea = function.getExportParameterList().getString("CONTROLLINGAREAID");
        }
        catch (JcoException ex) {
            throw new GenericCollectionConnectionException(ex.toString(), ex);	
        }
        catch (Exception ex) {
            throw new GenericCollectionException(ex.toString(), ex);
        }
    }

    synchronized void retrieveControllingArea (ControllingArea controllingArea)
        throws GenericCollectionException
    {
        if (controllingArea.initialized) return;
        JcoFunction function = this.createFunction("BAPI_CONTROLLINGAREA_GETDETAIL");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_CONTROLLINGAREA_GETDETAIL");
        try {
            function.getImportParameterList().setValue(controllingArea.getInternalCode(), "CONTROLLINGAREAID");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            // A bad return code throws, so initialized stays false and a later call retries.
            if (!isBapiReturnCodeOkay(returnStructure))
                throw new GenericCollectionBadBapiReturnCodeException(returnStructure.toString());			
            else {
                JcoStructure detail = function.getExportParameterList().getStructure("CONTROLLINGAREA_DETAIL");
                controllingArea.currencyCode = detail.getString("CURRENCY");
                controllingArea.chartOfAccountsCode = detail.getString("CHRT_ACCTS");
                controllingArea.fiscalYearVariantCode = detail.getString("FY_VARIANT");
            }
            controllingArea.initialized = true;
        }
        catch (GenericCollectionException ex) {
            throw ex;
        }
        catch (JcoException ex) {
            throw new GenericCollectionConnectionException(ex.toString(), ex);	
        }
        catch (Exception ex) {
            throw new GenericCollectionException(ex.toString(), ex);
        }
    }
    
    /**
     * Flat variant with no parent code fields.
     */
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String[] descriptionFieldNames,
            SpecificCollection collection, Class itemClass, Class collectionClass)
                throws GenericCollectionException
    {
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, descriptionFieldNames, collection, itemClass, collectionClass, null, null);
    }

    /**
     * Loads help values into collection, or into nested child collections when
     * parentCodeFieldNames is given. parentCodeFieldNames and childIndices are parallel by level.
     */
    synchronized void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String[] descriptionFieldNames,
            SpecificCollection collection, Class itemClass, Class collectionClass, String[] parentCodeFieldNames,
                int[] childIndices) throws GenericCollectionException {
        int i;
        int j;
        int count;
        String recordString;
        int hierarchyLevels = 0;
        int codeStart = 0;
        int codeLength = 0;
        int descriptionStart = 0;
        int descriptionLength = 0;
        int[] parentCodeStarts = null;
        int[] parentCodeLengths = null;
        String[] parentCodes = null;
        boolean found;
        FieldTexts codeTexts = new FieldTexts();
        FieldTexts descriptionTexts = new FieldTexts();
        SpecificItem parentItem = null;
        SpecificCollection parentCollection = null;
        SpecificCollection child = null;
        Object objectCollectionItem = null;

        JcoFunction function = this.createFunction("BAPI_HELPVALUES_GET");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
        try {
            // A null or empty parent list means a flat list. hierarchyLevels stays 0, the parent
            // arrays stay null, and every row goes straight into collection.
            if (parentCodeFieldNames != null && parentCodeFieldNames.length != 0) {
                hierarchyLevels = parentCodeFieldNames.length;
                parentCodeStarts = new int[hierarchyLevels];
                parentCodeLengths = new int[hierarchyLevels];
                parentCodes = new String[hierarchyLevels];
            }
            function.getImportParameterList().setValue(objectName, "OBJNAME");
            function.getImportParameterList().setValue(methodName, "METHOD");
            function.getImportParameterList().setValue(parameterName, "PARAMETER");
            function.getImportParameterList().setValue(fieldName, "FIELD");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            // An empty TYPE counts as success. Code HV013 is also let through. Any other return
            // throws before the tables are read.
            if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
                throw new GenericCollectionBadBapiReturnCodeException(ObjectFactory.getBapiReturnErrorMessage(returnStructure));
            JcoTable fields = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
            JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
            count = fields.getNumRows();
            for (i = 0; i < count; i++) {
                fields.setRow(i);
                // Each field row is classed in a fixed order: code field, then parent code fields,
                // then description fields. A name that is both a parent and a description field
                // counts only as a parent. If several rows match description names, the last
                // matching row sets the offset and texts.
                if (!fields.getString("FIELDNAME").equals(codeFieldName)) {
                    found = false;
                    for (j = 0; j < hierarchyLevels; j++) {
                        if (fields.getString("FIELDNAME").equals(parentCodeFieldNames[j])) {
                            parentCodeStarts[j] = fields.getInt("OFFSET");
                            parentCodeLengths[j] = fields.getInt("LENG");
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        int length = descriptionFieldNames.length;
                        for (j = 0; j < length; j++) {
                            if (fields.getString("FIELDNAME").equals(descriptionFieldNames[j])) {
                                descriptionStart = fields.getInt("OFFSET");
                                descriptionLength = fields.getInt("LENG");
                                descriptionTexts.columnHeading = fields.getString("REPTEXT");
                                descriptionTexts.labelLong = fields.getString("SCRTEXT_L");
                                descriptionTexts.labelMedium = fields.getString("SCRTEXT_M");
                                descriptionTexts.labelShort = fields.getString("SCRTEXT_S");
                                descriptionTexts.description = fields.getString("FIELDTEXT");
                                break;
                            }
                        }
                    }
                }
                else {
                    codeStart = fields.getInt("OFFSET");
                    codeLength = fields.getInt("LENG");
                    codeTexts.columnHeading = fields.getString("REPTEXT");
                    codeTexts.labelLong = fields.getString("SCRTEXT_L");
                    codeTexts.labelMedium = fields.getString("SCRTEXT_M");
                    codeTexts.labelShort = fields.getString("SCRTEXT_S");
                    codeTexts.description = fields.getString("FIELDTEXT");
                }
            }
            count = data.getNumRows();
            for (i = 0; i < count; i++) {
                data.setRow(i);
                // The whole help value row comes back as one fixed-width string in column 0.
                // Fields are cut out by OFFSET and LENG. For example, OFFSET 4 and LENG 3 on a row
                // "1000ABCxyz" cover characters 4 to 6.
                recordString = data.getString(0);
                for (int k = 0; k < hierarchyLevels; k++) {
                    parentCodes[k] = StaticHelper.extractSubstring(recordString, parentCodeStarts[k], parentCodeLengths[k]);
                }
                parentCollection = collection;
                found = true;
                // Descends one hierarchy level per parent code field: find the item for
                // parentCodes[k] in the current collection, then move into its child collection at
                // childIndices[k]. A missing item or child clears found, so the row is dropped.
                // Parents must already be loaded, and childIndices needs at least as many entries
                // as parentCodeFieldNames.
                for (int k = 0; k < hierarchyLevels; k++) {
                    if (parentCollection == null) continue;
                    parentItem = (SpecificItem)parentCollection.getInternalItem(parentCodes[k]);
                    if (parentItem == null) {
                        found = false;
                        continue;
                    }
                    parentCollection = parentItem.getChild(childIndices[k]);
                    if (parentCollection == null) found = false;
                }
                if (!found) continue;
                // itemClass needs a no-argument constructor and must be a SpecificItem and a
                // GenericItem. Otherwise the failure is wrapped as a GenericCollectionException
                // below.
                objectCollectionItem = itemClass.newInstance();
                ((SpecificItem)objectCollectionItem).setInternalCode(StaticHelper.extractSubstring(recordString, codeStart, codeLength));
                ((SpecificItem)objectCollectionItem).setDescription(StaticHelper.extractSubstring(recordString, descriptionStart, descriptionLength));
                ((SpecificItem)objectCollectionItem).setParent(parentCollection);
                parentCollection.add((GenericItem)objectCollectionItem);
                // The same metadata is written on every added row, so a collection that receives
                // no rows keeps whatever it had. The check table structure is looked up again for
                // each row.
                parentCollection.codeTexts = codeTexts;
                parentCollection.descriptionTexts = descriptionTexts;
                parentCollection.numberOfItemChildren = numberOfItemChildren;
                parentCollection.codeLength = codeLength;
                parentCollection.descriptionLength = descriptionLength;
                parentCollection.conversionExit = this.getStructure(checkTableName).getField(codeFieldName).getConversionExit();
            }
            // Set only after every row is processed, and set even when no rows came back. Any
            // exception leaves the flag false.
            collection.initialized = true;
        }
        catch (Exception ex) {
            throw new GenericCollectionException(ex.toString());
        }
    }
    
    /**
     * A single description field is wrapped in a one-element array.
     */
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String descriptionFieldName,
            SpecificCollection collection, Class itemClass, Class collectionClass)
                throws GenericCollectionException
    {
        String[] strings = new String[1];
        strings[0] = descriptionFieldName;
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, strings, collection, itemClass, collectionClass, null, null);
    }
    
    /**
     * Hierarchical variant with a single description field.
     */
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String descriptionFieldName,
            SpecificCollection collection, Class itemClass, Class collectionClass, String[] parentCodeFieldNames,
                int[] childIndices) throws GenericCollectionException {
        String[] strings = new String[1];
        strings[0] = descriptionFieldName;
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, strings, collection, itemClass, collectionClass, parentCodeFieldNames, childIndices);
    }
    
    /**
     * Loads the ISO code and decimal places of a currency once. A bad return code throws and
     * leaves it uninitialized.
     */
    synchronized void retrieveDataCurrency(Currency currency)
        throws GenericCollectionException
    {
        if (currency.initialized) return;
        JcoFunction function = this.createFunction("BAPI_CURRENCY_GETDECIMALS");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_CURRENCY_GETDECIMALS");
        try {
            function.getImportParameterList().setValue(currency.getInternalCode(), "CURRENCY");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure))
                throw new GenericCollectionBadBapiReturnCodeException(ObjectFactory.getBapiReturnErrorMessage(returnStructure));
            
            else {
                JcoStructure details = function.getExportParameterList().getStructure("CURRENCY_DECIMALS");
                currency.isoCode = details.getString("CURRENCY_ISO");
                currency.decimals = details.getInt("CURDECIMALS");
            }
            currency.initialized = true;
        }
        catch (GenericCollectionException ex) {
            throw ex;
        }
        catch (JcoException ex) {
            throw new GenericCollectionConnectionException(ex.toString(), ex);	
        }
        catch (Exception ex) {
            throw new GenericCollectionException(ex.toString(), ex);
        }
    }
    
    /**
     * Accepts only partner releases from 31H on. Otherwise mConnection is left null.
     */
    private synchronized void setConnection (JcoDestination connection)
        throws ObjectFactoryException
    {
        // reset runs before the null check, so even a rejected connection clears the previous
        // state.
        this.reset();	
        if (connection == null)
            throw new ObjectFactoryException("Connection parameter must not be null.");
        try {
            // This is a plain string comparison, so release names are ordered character by
            // character. For example, "46C" passes and "30F" fails.
            if (connection.getAttributes().getPartnerRelease().compareTo("31H") < 0) {
                mConnection = null;
                // This exception is caught below and rethrown as a new ObjectFactoryException
                // carrying its toString text.
                throw new ObjectFactoryException("Minimum supported SAP release is 3.1H");
            }
            mConnection = connection;
            mRepository = connection.getRepository("ARAsoft");
        }
        catch (Exception x) {
            throw new ObjectFactoryException(x.toString());
        }
    }
    
    /**
     * Runs every known conversion exit with the same input value and result length 16, printing
     * failures and the number of successes.
     */
    public void testAllConversionsToExternal()
    {
        String inputValue = "?Q1";
        System.out.println("Start of conversion to external test");
        System.out.println("------------------------------------");
        int count = 0;
        for (int i = 0; i < mConversionExitDescriptors.getSize(); i++) {
            ConversionExitDescriptor descriptor = mConversionExitDescriptors.getConversionExitDescriptor(i);
            try {
                this.getExternalValue(descriptor.conversionExit, inputValue, 16);
                ++count;
            }
            catch (ConversionExitConnectionException ex) {
                System.out.println("Conversion to external unsuccessful for exit: " + descriptor.conversionExit + ". Reason: " + ex);
                System.out.println("Exit already marked as dangerous: " + String.valueOf(descriptor.dangerous));
                System.out.println("------------------------------------");
                // After a connection failure the connection is dropped and reopened, so the next
                // exit starts on a fresh connection. Reconnect errors are ignored.
                try {
                    this.getConnection().disconnect();
                    this.getConnection().connect();
                }
                catch (Exception e) {}
            }
            catch (ConversionExitNotSupportedException ex) {
                System.out.println("Conversion exit not supported before release: " + descriptor.release);
                System.out.println("------------------------------------");
            }
            catch (ConversionExitException ex) {
                System.out.println("Conversion to external unsuccessful for exit: " + descriptor.conversionExit + ". Reason: " + ex);
                System.out.println("------------------------------------");
            }
        }
        System.out.println("Successful conversions to external: " + String.valueOf(count));
        System.out.println("End of conversion to external test");
        System.out.println("------------------------------------");
    }
    
    /**
     * Same run as testAllConversionsToExternal, in the internal direction.
     */
    public void testAllConversionsToInternal()
    {
        String externalValue = "?Q1";
        System.out.println("Start of conversion to internal test");
        System.out.println("------------------------------------");
        int count = 0;
        for (int i = 0; i < mConversionExitDescriptors.getSize(); i++) {
            ConversionExitDescriptor descriptor = mConversionExitDescriptors.getConversionExitDescriptor(i);
            try {
                this.getInternalValue(descriptor.conversionExit, externalValue, 16);
                ++count;
            }
            catch (ConversionExitConnectionException ex) {
                System.out.println("Conversion to internal unsuccessful for exit: " + descriptor.conversionExit + ". Reason: " + ex);
                System.out.println("Exit already marked as dangerous: " + String.valueOf(descriptor.dangerous));
                System.out.println("------------------------------------");
                // Reopens the connection after a connection failure, so later exits can still run.
                // Errors here are ignored.
                try {
                    this.getConnection().disconnect();
                    this.getConnection().connect();
                }
                catch (Exception e) {}
            }
            catch (ConversionExitNotSupportedException ex) {
                System.out.println("Conversion exit not supported before release: " + descriptor.release);
                System.out.println("------------------------------------");
            }
            catch (ConversionExitException ex) {
                System.out.println("Conversion to internal unsuccessful for exit: " + descriptor.conversionExit + ". Reason: " + ex);
                System.out.println("------------------------------------");
            }
        }
        System.out.println("Successful conversions to internal: " + String.valueOf(count));
        System.out.println("End of conversion to internal test");
        System.out.println("------------------------------------");
    }
}
