package com.sap.mdi;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

/**
 * Holds the specific collections and the cache of generic collections that SapData builds on
 * demand.
 */
public final class ObjectFactory {

    // <editor-fold defaultstate="collapsed" desc="Member variables.">
    private SmartCollection mGenericCollections;
    private Clients clients = null;
    private CompanyCodes companyCodes = null;
    private ControllingAreas controllingAreas = null;
    private Countries countries = null;
    private Currencies currencies = null;
    private Plants plants = null;
    private POReleaseGroups poReleaseGroups = null;
    private PurchasingGroups purchasingGroups = null;
    private SalesOrganizations salesOrganizations = null;
    private UnitsOfMeasure unitsOfMeasure = null;
    private UnitsOfMeasureISO unitsOfMeasureISO = null;
    private ValuationAreas valuationAreas = null;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SAP Data.">
    /**
     * <p>Provides access to SAP objects.</p>
     */
    public class SapData {

        /**
         * Private, so only ObjectFactory creates SapData. As an inner class, each instance works
         * against its enclosing factory through ObjectFactory.this.
         */
        private SapData() {}

        // <editor-fold defaultstate="collapsed" desc="SalesDocumentTypes.">
        /**
         * <p>Returns a collection with all Sales Document Types from SAP's check table TVAK.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getSalesDocumentTypes() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("TVAK");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="PurchasingOrganizations.">
        /**
         * <p>Returns a collection with all Purchasing Organizations from SAP's check table T024E.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getPurchasingOrganizations() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T024E");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="IndustrySectors.">
        /**
         * <p>Returns a collection with all Industry Sectors from SAP's check table T016.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getIndustries() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T016");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Languages.">
        /**
         * <p>Returns a collection with the available languages from SAP's check table T002.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getLanguages() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T002");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Fiscal Year Variants.">
        /**
         * <p>Returns a collection with the available fiscal year variants from SAP's check table T009.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getFiscalYearVariants() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T009");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Material Types.">
        /**
         * <p>Returns a collection with the available material types from SAP's check table T134.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getMaterialTypes() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T134");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Material Groups.">
        /**
         * <p>Returns a collection with the available material groups from SAP's check table T023.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getMaterialGroups() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T023");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="CustomerGroups.">
        /**
         * <p>Returns a collection with all available Customer Groups from SAP's check table T151.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getCustomerGroups() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("T151");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="ShippingConditions.">
        /**
         * <p>Returns a collection with all available Shipping Conditions from SAP's check table TVSB.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getShippingConditions() throws GenericCollectionException {
            return getGenericCollectionForCheckTable("TVSB");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="ProcurementTypes.">
        /**
         * <p>Returns a collection with all available Procurement Types from SAP's fixed value domain BESKZ.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public GenericCollection getProcurementTypes() throws GenericCollectionException {
            return getGenericCollectionForFixedValues("BESKZ");
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Specific collections.">
        // <editor-fold defaultstate="collapsed" desc="Clients.">
        /**
         * <p>The systems existing clients.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized Clients getClients() throws GenericCollectionException {
            // Lazy initialization: when the held instance reports it is not initialized, a new one
            // is built and filled from this factory. The method is synchronized, so two threads
            // cannot build it at the same time. The other specific getters follow the same
            // pattern.
            if (clients.isInitialized() == false) {
                clients = new Clients();
                clients.init(ObjectFactory.this);
            }
            return clients;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="CompanyCodes.">
        /**
         * <p>The systems existing company codes.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized CompanyCodes getCompanyCodes() throws GenericCollectionException {
            if (companyCodes.isInitialized() == false) {
                companyCodes = new CompanyCodes();
                companyCodes.init(ObjectFactory.this);
            }
            return companyCodes;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="ControllingAreas.">
        /**
         * <p>The systems existing controlling areas.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized ControllingAreas getControllingAreas() throws GenericCollectionException {
            if (controllingAreas.isInitialized() == false) {
                controllingAreas = new ControllingAreas();
                controllingAreas.init(ObjectFactory.this);
            }
            return controllingAreas;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Currencies.">
        /**
         * <p>The systems existing currencies.</p>
         *
         * @return A collection.
         */
        public synchronized Currencies getCurrencies() {
            // Declares no GenericCollectionException, so building currencies cannot raise that
            // checked exception.
            if (currencies.isInitialized() == false) {
                currencies = new Currencies();
                currencies.init(ObjectFactory.this);
            }
            return currencies;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Countries.">
        /**
         * <p>The systems existing countries.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized Countries getCountries() throws GenericCollectionException {
            if (countries.initialized == false) {
                countries = new Countries();
                countries.init(ObjectFactory.this);
            }
            return countries;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Plants.">
        /**
         * <p>The systems existing Plants.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized Plants getPlants() throws GenericCollectionException {
            if (plants.isInitialized() == false) {
                plants = new Plants();
                plants.init(ObjectFactory.this);
            }
            return plants;
        }
        // </editor-fold>
        
        // <editor-fold defaultstate="collapsed" desc="POReleaseGroups">
        /**
         * <p>The PO Release Groups provides objects of type POReleaseGroup.</p>
         * 
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized POReleaseGroups getPOReleaseGroups() throws GenericCollectionException {
            if (poReleaseGroups.isInitialized() == false) {
                poReleaseGroups = new POReleaseGroups();
                poReleaseGroups.init(ObjectFactory.this);
            }
            return poReleaseGroups;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="SalesOrganizations.">
        /**
         * <p>The systems existing sales organizations.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized SalesOrganizations getSalesOrganizations() throws GenericCollectionException {
            if (salesOrganizations.initialized == false) {
                salesOrganizations = new SalesOrganizations();
                salesOrganizations.init(ObjectFactory.this);
            }
            return salesOrganizations;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="PurchasingGroups.">
        /**
         * <p>The systems existing purchasing groups.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized PurchasingGroups getPurchasingGroups() throws GenericCollectionException {
            if (purchasingGroups.initialized == false) {
                purchasingGroups = new PurchasingGroups();
                purchasingGroups.init(ObjectFactory.this);
            }
            return purchasingGroups;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="UnitsOfMeasure.">
        /**
         * <p>The systems existing units of measure.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized UnitsOfMeasure getUnitsOfMeasure() throws GenericCollectionException {
            if (unitsOfMeasure.isInitialized() == false) {
                unitsOfMeasure = new UnitsOfMeasure();
                unitsOfMeasure.init(ObjectFactory.this);
            }
            return unitsOfMeasure;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="UnitsOfMeasureISO.">
        /**
         * <p>The systems existing units of measure in ISO format.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized UnitsOfMeasureISO getUnitsOfMeasureISO() throws GenericCollectionException {
            if (unitsOfMeasureISO.initialized == false) {
                unitsOfMeasureISO = new UnitsOfMeasureISO();
                unitsOfMeasureISO.init(ObjectFactory.this);
            }
            return unitsOfMeasureISO;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="ValuationAreas.">
        /**
         * <p>The systems existing valuation areas.</p>
         *
         * @return A collection.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public synchronized ValuationAreas getValuationAreas() throws GenericCollectionException {
            if (valuationAreas.isInitialized() == false) {
                valuationAreas = new ValuationAreas();
                valuationAreas.init(ObjectFactory.this);
            }
            return valuationAreas;
        }
        // </editor-fold>
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="getAllGenericCollections.">
        /**
         * <p>Provides all generic collections supported by MDI.</p>
         *
         * @return All <code>GenericCollection</code>s supported by MDI
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public GenericCollection[] getAllGenericCollections() throws GenericCollectionException {
            CheckTableDescriptors ctds = getSupportedCheckTableDescriptors();
            FixedValuesDescriptors fvds = getSupportedFixedValuesDescriptors();
            int ctCount = ctds.getSize();
            int fvCount = fvds.getSize();
            // The result holds check tables first and fixed-value domains after them. Example: 10
            // check tables and 3 domains give an array of 13, with domain j at index 10 + j. Any
            // single failure aborts the whole call, with no partial result.
            GenericCollection[] gcs = new GenericCollection[ctCount + fvCount];
            for (int i=0; i<ctCount; i++) {
                // Goes through the name-based method, so a supported descriptor named like one of
                // the twelve specific tables returns that specific collection.
                gcs[i] = getGenericCollectionForCheckTable(ctds.getCheckTableDescriptor(i).getName());
            }
            int count = ctCount + fvCount;
            for (int i=ctCount; i<count; i++) {
                gcs[i] = getGenericCollectionForFixedValues(fvds.getFixedValuesDescriptor(i-ctCount).getName());
            }
            return gcs;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="getAllSpecificCollections.">
        /**
         * <p>Provides all specific collections supported by MDI.</p>
         *
         * @return All <code>SpecificCollection</code>s supported by MDI
         * @throws GenericCollectionException Thrown if a problem occured retrieving the collection.
         */
        public SpecificCollection[] getAllSpecificCollections() throws GenericCollectionException {
            // Fixed size of twelve, one slot per specific getter. Adding a collection means
            // changing both the size and the index list.
            SpecificCollection[] ofc = new SpecificCollection[12];
            ofc[0] = getClients();
            ofc[1] = getCompanyCodes();
            ofc[2] = getControllingAreas();
            ofc[3] = getCountries();
            ofc[4] = getCurrencies();
            ofc[5] = getPlants();
            ofc[6] = getPOReleaseGroups();
            ofc[7] = getPurchasingGroups();
            ofc[8] = getSalesOrganizations();
            ofc[9] = getUnitsOfMeasure();
            ofc[10] = getUnitsOfMeasureISO();
            ofc[11] = getValuationAreas();
            return ofc;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="getGenericCollectionForCheckTable.">
        /**
         * <p>For advanced use: retrieves a Generic Collection object for any SAP check table.
         * Generic Collections make it possible to access code and description values from an SAP check
         * table in a standardized manner. The Generic Collection itself does not have any knowledge
         * of the underlying BAPI.</p>
         *
         * @param checkTable The name of the check table.
         * @return A <code>GenericCollection</code>.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public GenericCollection getGenericCollectionForCheckTable(String checkTable) throws GenericCollectionException {

            // Upper-casing makes the name comparisons below case-insensitive. A null name throws
            // NullPointerException.
            checkTable = checkTable.toUpperCase();

            // These twelve tables are served by the specific collections instead of
            // BAPI_HELPVALUES_GET and are never stored under a "CT" key. The same twelve fill
            // getAllSpecificCollections.
            if (checkTable.equals("T000")) {
                return getClients();
            }
            if (checkTable.equals("T001")) {
                return getCompanyCodes();
            }
            if (checkTable.equals("T001K")) {
                return getValuationAreas();
            }
            if (checkTable.equals("T001W")) {
                return getPlants();
            }
            if (checkTable.equals("T005")) {
                return getCountries();
            }
            if (checkTable.equals("T006")) {
                return getUnitsOfMeasure();
            }
            if (checkTable.equals("T006I")) {
                return getUnitsOfMeasureISO();
            }
            if (checkTable.equals("T16FG")) {
                return getPOReleaseGroups();
            }
            if (checkTable.equals("T024")) {
                return getPurchasingGroups();
            }
            if (checkTable.equals("TCURC")) {
                return getCurrencies();
            }
            if (checkTable.equals("TKA01")) {
                return getControllingAreas();
            }
            if (checkTable.equals("TVKO")) {
                return getSalesOrganizations();
            }
            // Any other table needs a descriptor. Unknown names are rejected, and so are tables
            // whose minimum release is above the connected system's release.
            CheckTableDescriptor hvd = getCheckTableDescriptors().getCheckTableDescriptor(checkTable);
            if (hvd == null) {
                throw new GenericCollectionNotSupportedException("Table not supported: " + checkTable);
            }
            if (hvd.getMinimumSupportedRelease().compareTo(getSapRelease()) > 0) {
                throw new GenericCollectionNotSupportedException();
            }
            // The descriptor's own name is passed on as the check table, not the caller's string.
            return getGenericCollectionForCheckTable(hvd.objectType, hvd.methodName, hvd.parameterName, hvd.fieldName, hvd.name);
        }

        /**
         * <p>For advanced use: retrieves a Generic Collection object for any SAP check table.
         * Generic Collections make it possible to access code and description values from an SAP check
         * table in a standardized manner. The Generic Collection itself does not have any knowledge
         * of the underlying BAPI.</p>
         *
         * @param objectType The Object Type supplied to the BAPI (e.g. <code>SalesOrganization</code>).
         * @param methodName The Method Name supplied to the BAPI (e.g. <code>GetDetailList</code>).
         * @param parameterName The Parameter Name supplied to the BAPI (e.g. <code>DeliveringCompanyCode</code>).
         * @param fieldName The Field Name supplied to the BAPI (e.g. <code>H_VKORG</code>). Can be <code>null</code>.
         * @param checkTable The name of the check table (e.g. <code>TVKO</code>).
         * @return A <code>GenericCollection</code>.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public synchronized GenericCollection getGenericCollectionForCheckTable(String objectType, String methodName, String parameterName, String fieldName, String checkTable) throws GenericCollectionException {

            // Upper-casing makes "tvko" and "TVKO" share one cache entry. A null name throws
            // NullPointerException.
            checkTable = checkTable.toUpperCase();

            // Do we already have the Generic Collection in our smart collection?
            if (mGenericCollections.exists("CT" + checkTable)) {
                return (GenericCollection)mGenericCollections.getItem("CT" + checkTable);
            }

            // We don't have a Generic Collection yet. Let's construct it!
            JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
            // Thrown before the try block, so it reaches the caller unwrapped.
            if (function == null) {
                throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
            }
            GenericCollection newCollection;
            try {
                function.getImportParameterList().setValue(objectType, "OBJTYPE");
                function.getImportParameterList().setValue(methodName, "METHOD");
                function.getImportParameterList().setValue(parameterName, "PARAMETER");
                // FIELD is only set when a field name is given; otherwise that import parameter is
                // left untouched.
                if (fieldName != null) {
                    function.getImportParameterList().setValue(fieldName, "FIELD");
                }
                getConnection().execute(function);

                JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
                // Return code HV013 is not treated as an error
                if (returnStructure.getString("TYPE").equals("") == false && returnStructure.getString("CODE").equals("HV013") == false) {
                    // Any non-empty TYPE whose CODE is not HV013 aborts the build, so warnings and
                    // information messages fail too, and nothing is cached.
                    throw new GenericCollectionBadBapiReturnCodeException("Check table: " + checkTable + "\n" + getBapiReturnErrorMessage(returnStructure));
                }

                JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
                // The metadata table must contain two rows, or three if one of them is the client column
                int metadataRowCount = metadata.getNumRows();
                // With three rows, one of the check table's own fields must be of type CLNT,
                // otherwise the table has a third real column and is rejected. The search stops at
                // the first CLNT field found.
                if (metadataRowCount == 3) {
                    boolean foundCLNT = false;
                    for (int i=0; i<metadataRowCount; i++) {
                        metadata.setRow(i);
                        String tabName = metadata.getString("TABNAME");
                        String fldName = metadata.getString("FIELDNAME");
                        if (tabName.equals(checkTable)) {
                            Structure structure = getStructure(tabName);
                            if (structure == null) {
                                throw new GenericCollectionNotSupportedException("Table name not found in R/3: " + tabName);
                            }
                            Field field = structure.getField(fldName);
                            if (field != null) {
                                if (field.getDataTypeDD().equals("CLNT")) {
                                    foundCLNT = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (foundCLNT == false) {
                        throw new GenericCollectionNotTwoColumnsException(checkTable);
                    }
                }
                // Runs after the three-row check, so it only rejects counts below two or above
                // three; a three-row result that passed the CLNT test gets through.
                if (metadataRowCount < 2 || metadataRowCount > 3) {
                    throw new GenericCollectionNotTwoColumnsException(checkTable);
                }
                int codeTableIndex = -1, descriptionTableIndex = -1;
                // The code column is the row of the check table whose field is a key and not of
                // type CLNT; the continue keeps that row from also being taken as the description.
                // Every other row whose field is missing from its structure, or is not of type
                // CLNT, becomes the description, so with several candidates the last one wins.
                // Rows naming another table are looked up in that table's own structure.
                for (int i=0; i<metadataRowCount; i++) {
                    metadata.setRow(i);
                    String tabName = metadata.getString("TABNAME");
                    String fldName = metadata.getString("FIELDNAME");
                    if (tabName.equals(checkTable)) {
                        Structure structure = getStructure(tabName);
                        if (structure == null) {
                            throw new GenericCollectionNotSupportedException("Table name not found in R/3: " + tabName);
                        }
                        Field field = structure.getField(fldName);
                        if (field != null) {
                            if (field.isKeyField() == true && field.getDataTypeDD().equals("CLNT") == false) {
                                codeTableIndex = i;
                                continue;
                            }
                        }
                    }
                    Structure structure = getStructure(tabName);
                    if (structure == null) {
                        throw new GenericCollectionNotSupportedException("Table name not found in R/3: " + tabName);
                    }
                    Field field = structure.getField(fldName);
                    if (field == null || field.getDataTypeDD().equals("CLNT") == false) {
                        descriptionTableIndex = i;
                    }
                }
                // Both indexes start at -1; either one still negative means the metadata did not
                // map onto a code and description pair.
                if (codeTableIndex < 0 || descriptionTableIndex < 0) {
                    throw new GenericCollectionNotSupportedException("Code and/or description column could not be identified.");
                }

                newCollection = new GenericCollection(ObjectFactory.this);

                metadata.setRow(codeTableIndex);
                // The code row was chosen only after getStructure(checkTable) returned a structure
                // holding this field. The conversion exit is taken from the check table's own code
                // field.
                newCollection.conversionExit = getStructure(checkTable).getField(metadata.getString("FIELDNAME")).getConversionExit();
                newCollection.codeLength = metadata.getInt("LENG");
                newCollection.codeTexts.columnHeading = metadata.getString("REPTEXT");
                newCollection.codeTexts.description = metadata.getString("FIELDTEXT");
                newCollection.codeTexts.labelLong = metadata.getString("SCRTEXT_L");
                newCollection.codeTexts.labelMedium = metadata.getString("SCRTEXT_M");
                newCollection.codeTexts.labelShort = metadata.getString("SCRTEXT_S");
                int codeOffset = metadata.getInt("OFFSET");

                metadata.setRow(descriptionTableIndex);
                newCollection.descriptionLength = metadata.getInt("LENG");
                newCollection.descriptionTexts.columnHeading = metadata.getString("REPTEXT");
                newCollection.descriptionTexts.description = metadata.getString("FIELDTEXT");
                newCollection.descriptionTexts.labelLong = metadata.getString("SCRTEXT_L");
                newCollection.descriptionTexts.labelMedium = metadata.getString("SCRTEXT_M");
                newCollection.descriptionTexts.labelShort = metadata.getString("SCRTEXT_S");
                int descriptionOffset = metadata.getInt("OFFSET");

                JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
                // Pad each row so that the fixed-offset substrings stay within bounds
                String spaces = StaticHelper.repeat(" ", 255);
                // An empty HELPVALUES table yields an empty collection, which is still cached.
                for (int i=0, count=data.getNumRows(); i<count; i++) {
                    data.setRow(i);
                    // The whole record arrives in the first column, and code and description are
                    // cut out of it by the offsets from the metadata. Example: codeOffset 0,
                    // codeLength 4, descriptionOffset 4, descriptionLength 30 and a row "1000Main
                    // plant" of 14 characters. Padded to 269 characters, substring(0,4) gives
                    // "1000" and substring(4,34) gives "Main plant" after trim. An offset plus
                    // length beyond the row length plus 255 throws
                    // StringIndexOutOfBoundsException, which the Exception catch below wraps as a
                    // GenericCollectionException.
                    String s = data.getString(0) + spaces;
                    String code = s.substring(codeOffset, codeOffset + newCollection.codeLength).trim();
                    String description = s.substring(descriptionOffset, descriptionOffset + newCollection.descriptionLength).trim();
                    GenericItem item = new GenericItem(code, description, newCollection);
                    newCollection.add(item);
                }

            } catch (GenericCollectionException gce) {
                throw gce;
            } catch (JcoException e) {
                // JCo failures are reported as connection problems; everything else, including
                // runtime errors from parsing the rows, becomes a plain GenericCollectionException
                // with the cause attached.
                throw new GenericCollectionConnectionException(e.toString(), e);
            } catch (Exception e) {
                throw new GenericCollectionException(e.toString(), e);
            }
            // Cached only after the whole build succeeded; any exception leaves no entry, so the
            // next call queries SAP again. The "CT" prefix keeps check-table keys apart from the
            // "FV" keys of fixed-value domains with the same name.
            mGenericCollections.add(newCollection, "CT" + checkTable);
            return newCollection;
        }

        /**
         * <p>Given a Check Table name, this method returns the Parent Check Table as a Generic Collection.
         * For instance, giving this method T001L as a Check Table name, would retrieve the Generic Collection
         * for T001W.</p>
         *
         * @param checkTable The name of the check table ('T000'/'T001'/'T001K'/'T001W'/'T005'/'T006'/'T006I'/'T024'/T024E'/'TCURC'/'TKA01'/'TVKO' are not supported).
         * @return A <code>GenericCollection</code>.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public GenericCollection getParentCollectionForCheckTable(String checkTable) throws GenericCollectionException {

            // Fixed child-to-parent mapping. Every other name, including the parent tables
            // themselves, throws GenericCollectionNotSupportedException.
            checkTable = checkTable.toUpperCase();
            if (checkTable.equals("T001L")) {
                return getPlants();
            }
            if (checkTable.equals("T005S")) {
                return getCountries();
            }
            if (checkTable.equals("T042Z")) {
                return getCountries();
            }
            if (checkTable.equals("T16FC")) {
                return getPOReleaseGroups();
            }
            if (checkTable.equals("T16FS")) {
                return getPOReleaseGroups();
            }
            if (checkTable.equals("T438M")) {
                return getPlants();
            }
            if (checkTable.equals("TVKOV")) {
                return getSalesOrganizations();
            }
            if (checkTable.equals("TVTA")) {
                return getSalesOrganizations();
            }
            throw new GenericCollectionNotSupportedException();
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="getGenericCollectionForFixedValues.">
        /**
         * <p>For advanced use: retrieves a Generic Collection object for any SAP fixed values domain.
         * Generic Collections make it possible to access code and description values from an SAP
         * domain in a standardized manner. The Generic Collection itself does not have any knowledge
         * of the underlying BAPI.</p>
         *
         * @param domainName The name of the SAP domain supported my MDI (e.g. <code>BESKZ</code>).
         * @return A <code>GenericCollection</code>.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public GenericCollection getGenericCollectionForFixedValues(String domainName) throws GenericCollectionException {
            // The name goes to the descriptor lookup as given. The five-argument overload
            // upper-cases the descriptor's own name before using it as the cache key.
            FixedValuesDescriptor hvd = getFixedValuesDescriptors().getFixedValuesDescriptor(domainName);
            if (hvd == null) {
                throw new GenericCollectionNotSupportedException("Domain not supported: " + domainName);
            }
            if (hvd.getMinimumSupportedRelease().compareTo(getSapRelease()) > 0) {
                throw new GenericCollectionNotSupportedException();
            }
            return getGenericCollectionForFixedValues(hvd.objectType, hvd.methodName, hvd.parameterName, hvd.fieldName, hvd.name);
        }

        /**
         * <p>For advanced use: retrieves a Generic Collection object for any SAP fixed values domain.
         * Generic Collections make it possible to access code and description values from an SAP
         * domain in a standardized manner. The Generic Collection itself does not have any knowledge
         * of the underlying BAPI.</p>
         *
         * @param objectType The Object Type supplied to the BAPI (e.g. <code>MaterialType</code>).
         * @param methodName The Method Name supplied to the BAPI (e.g. <code>GetList</code>).
         * @param parameterName The Parameter Name supplied to the BAPI (e.g. <code>ProcurementType</code>).
         * @param fieldName The Field Name supplied to the BAPI (e.g. <code>BESKZ</code>). Can be <code>null</code>.
         * @param domainName The name of the <code>GenericCollection</code> to create (i.e. the SAP domain).
         * @return A <code>GenericCollection</code>.
         * @throws GenericCollectionException Thrown if a problem occured retrieving the generic collection.
         */
        public synchronized GenericCollection getGenericCollectionForFixedValues(String objectType, String methodName, String parameterName, String fieldName, String domainName) throws GenericCollectionException {

            // Upper-casing makes differently cased domain names share one cache entry. A null name
            // throws NullPointerException.
            domainName = domainName.toUpperCase();

            // Do we already have the Generic Collection in our smart collection?
            if (mGenericCollections.exists("FV" + domainName)) {
                return (GenericCollection)mGenericCollections.getItem("FV" + domainName);
            }

            // We don't have a Generic Collection yet. Let's construct it!
            JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
            if (function == null) {
                throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
            }
            GenericCollection newCollection;
            try {
                function.getImportParameterList().setValue(objectType, "OBJTYPE");
                function.getImportParameterList().setValue(methodName, "METHOD");
                function.getImportParameterList().setValue(parameterName, "PARAMETER");
                if (fieldName != null) {
                    function.getImportParameterList().setValue(fieldName, "FIELD");
                }
                getConnection().execute(function);

                JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
                // Unlike the check-table variant, HV013 is not exempt here: any non-empty TYPE
                // fails.
                if (returnStructure.getString("TYPE").equals("") == false) {
                    throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
                }

                JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
                // The metadata table must contain exactly two rows
                int metadataRowCount = metadata.getNumRows();
                // Exactly two rows are required because the description index below is derived as
                // 1 - codeTableIndex. With the code at row 1 the description is row 0, and vice
                // versa.
                if (metadataRowCount != 2) {
                    throw new GenericCollectionNotTwoColumnsException();
                }
                int codeTableIndex = -1;
                for (int i=0; i<metadataRowCount; i++) {
                    metadata.setRow(i);
                    String tabName = metadata.getString("TABNAME");
                    // The code row belongs to the domain itself and uses the pseudo field _LOW.
                    // domainName was upper-cased above so this comparison can match. If several
                    // rows match, the last one wins.
                    if (tabName.equals(domainName)) {
                        String fldName = metadata.getString("FIELDNAME");
                        if (fldName.equals("_LOW")) {
                            codeTableIndex = i;
                        }
                    }
                }
                if (codeTableIndex < 0) {
                    throw new GenericCollectionNotSupportedException("Pseudo field _LOW not found in metadata table.");
                }
                // The other of the two rows holds the description
                int descriptionTableIndex = 1 - codeTableIndex;

                newCollection = new GenericCollection(ObjectFactory.this);

                metadata.setRow(codeTableIndex);
                // Domains get no structure lookup, so no conversion exit applies to their codes.
                newCollection.conversionExit = "";
                newCollection.codeLength = metadata.getInt("LENG");
                newCollection.codeTexts.columnHeading = metadata.getString("REPTEXT");
                newCollection.codeTexts.description = metadata.getString("FIELDTEXT");
                newCollection.codeTexts.labelLong = metadata.getString("SCRTEXT_L");
                newCollection.codeTexts.labelMedium = metadata.getString("SCRTEXT_M");
                newCollection.codeTexts.labelShort = metadata.getString("SCRTEXT_S");
                int codeOffset = metadata.getInt("OFFSET");

                metadata.setRow(descriptionTableIndex);
                newCollection.descriptionLength = metadata.getInt("LENG");
                newCollection.descriptionTexts.columnHeading = metadata.getString("REPTEXT");
                newCollection.descriptionTexts.description = metadata.getString("FIELDTEXT");
                newCollection.descriptionTexts.labelLong = metadata.getString("SCRTEXT_L");
                newCollection.descriptionTexts.labelMedium = metadata.getString("SCRTEXT_M");
                newCollection.descriptionTexts.labelShort = metadata.getString("SCRTEXT_S");
                int descriptionOffset = metadata.getInt("OFFSET");

                JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
                // Pad each row so that the fixed-offset substrings stay within bounds
                String spaces = StaticHelper.repeat(" ", 255);
                for (int i=0, count=data.getNumRows(); i<count; i++) {
                    data.setRow(i);
                    String s = data.getString(0) + spaces;
                    String code = s.substring(codeOffset, codeOffset + newCollection.codeLength).trim();
                    String description = s.substring(descriptionOffset, descriptionOffset + newCollection.descriptionLength).trim();
                    GenericItem item = new GenericItem(code, description, newCollection);
                    newCollection.add(item);
                }
            } catch (GenericCollectionException gce) {
                throw gce;
            } catch (JcoException e) {
                throw new GenericCollectionConnectionException(e.toString(), e);
            } catch (Exception e) {
                throw new GenericCollectionException(e.toString(), e);
            }
            mGenericCollections.add(newCollection, "FV" + domainName);
            return newCollection;
        }
        // </editor-fold>

    }
    // </editor-fold>

}
