package com.sap.mdi;

import com.sap.mdi.ddtypes.DDDatabaseStructure;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.ddtypes.DDFlatStructure;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDStructure;
import com.sap.mdi.ddtypes.DDTabletype;
import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoStarter;
import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.JCO;

import java.util.Arrays;
import java.util.HashSet;

public final class ObjectFactory {
  private JcoDestination mConnection = null;
  private JcoRepository mRepository = null;
  private Features mSupported = null;
  private Rfms mRfms = null;
  private Structures mStructures = null;
  private String mSapDateFormat = null;
  private String mSapDecimalSymbol = null;
  private String mSapRelease = null;
  private String mUserName = null;
  private String mUserLogonLanguage = null;
  private SmartCollection mGenericCollections;

  private BOTypes boTypes = null;
  private BOTypes biTypes = null;
  
  private IDocMessageTypes iDocMessageTypes = null;
  private Clients clients = null;
  private CompanyCodes companyCodes = null;
  private ControllingAreas controllingAreas = null;
  private Countries countries = null;
  private Currencies currencies = null;
  private SapData mSapData;
  private Plants plants = null;
  private POReleaseGroups poReleaseGroups = null;
  private PurchasingGroups purchasingGroups = null;
  private SalesOrganizations salesOrganizations = null;
  private UnitsOfMeasure unitsOfMeasure = null;
  private UnitsOfMeasureISO unitsOfMeasureISO = null;
  private ValuationAreas valuationAreas = null;
  DDFactory df = null;

  /**
   * Loads the parameters and exceptions of the given RFM from the SAP system.
   */
  synchronized void initRfm ( Rfm rfm) throws MetaDataAccessException {
    JcoFunction function;
    function = createFunction ("RFC_GET_FUNCTION_INTERFACE");
    if (function == null) {
      throw new MetaDataAccessFunctionNotFoundException ("RFC_GET_FUNCTION_INTERFACE");
    }
    try {
      function.getImportParameterList().setValue(rfm.getName(), "FUNCNAME");
      function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");
      getConnection().execute(function);
      JcoTable paramsTab = function.getTableParameterList().getTable("PARAMS");

      // create collection for structure analysis-data
      RfmParameters params = new RfmParameters();
      params.parent = rfm;

      // create collection for exceptions
      RfmExceptions exceptions = new RfmExceptions();
      exceptions.parent = rfm;

      int i = 0;
      // The cursor already stands on the first row, so the body runs before nextRow. The size
      // check keeps an empty table from processing a nonexistent row.
      if (paramsTab.getNumRows() > 0) {
        do {
          /// Extra Modul für die Parameterverarbeitung
          rfm.parent.processOneParameter(paramsTab, params, exceptions);
          i++;
        } while (paramsTab.nextRow()); // Cursor weitersetzen
      }
      rfm.params = params; // set the parameters object to this rfm object
      rfm.exceptions = exceptions; // set the exceptions object to this rfm object
    } catch (JcoException ex) {
      throw new MetaDataAccessConnectionException (ex);
    } catch (Exception ex) {
      throw new MetaDataAccessException (ex);
    }
    // This is a plain string comparison, not a numeric one. "45B" sorts before "46B" and triggers
    // the extra call, while "46C" or "700" sort after it and skip it.
    if (getSapRelease().compareTo("46B") < 0) {
      // die SAP-Release ist älter 4.6B, wir holen uns die noch fehlenden optionalen Parameter
      function = createFunction ("FUNCTION_IMPORT_INTERFACE");
      if (function == null) {
        throw new MetaDataAccessFunctionNotFoundException ("FUNCTION_IMPORT_INTERFACE");
      }
      try {
        function.getImportParameterList().setValue(rfm.getName(), "FUNCNAME");
        getConnection().execute(function);
        JcoTable paramsTab = function.getTableParameterList().getTable("TABLES_PARAMETER");
        int i, count;
        RfmParameter p;
        count = paramsTab.getNumRows();
        for (i = 0; i < count; i++) {
          paramsTab.setRow(i);
          // This pass only corrects isOptional on parameters already read from PARAMS. Names it
          // does not know are ignored.
          p = (RfmParameter) rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
          if (p != null) {
            p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
          }
        }
        paramsTab = function.getTableParameterList().getTable("IMPORT_PARAMETER");
        count = paramsTab.getNumRows();
        for (i = 0; i < count; i++) {
          paramsTab.setRow(i);
          p = (RfmParameter) rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
          if (p != null) {
            p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
          }
        }
      } catch (JcoException ex) {
        throw new MetaDataAccessConnectionException (ex);
      } catch (Exception ex) {
        throw new MetaDataAccessException (ex);
      }
    }
  }

  /**
   * check if destination is valid. if the RFC RFCPING is successful return true,
   * else return false
   * 
   * @return boolean
   */
  public synchronized boolean isConnectionValid() {
      try {
          // Any exception during creation or execution counts as an invalid connection.
          JcoFunction function = createFunction("RFCPING");
          getConnection().execute(function);
          return true;
      } catch (Exception ex) {
          return false;
      }
  }

  /**
   * return all known (internal) features
   * @return
   */
  public Features getFeatures() {
    return mSupported;
  }

  /**
   * check whether the given feature is supported or not
   * @param feature 
   * @return 
   */
  public synchronized boolean isSupported (String feature) {
    Feature fcheck = null;

    fcheck = ((Feature) mSupported.features.getItem (feature));
    // check if this is a valid feature
    if (fcheck == null) {
      return false;
    }

    // if the initialization of this Feature was done, return the supported flag
    if (fcheck.isInitialized()) {
      return fcheck.isSupported();
    }

    // The flag is marked initialized before the lookup, so a later call returns the stored result
    // without asking the system again.
    if (feature.equals("UC_LEN_SET")) {
      DDFactory factory;

      // Weil wir den DDFactory benötigen, müssen wir ihn uns holen

      factory = getDDFactory();


      // initialisieren, damit dieses Feature als geprüft gilt
      fcheck.setInitialized(true);

      // Parameter suchen
      fcheck.setSupported(factory.importParameterExists("DDIF_FIELDINFO_GET", "UCLEN"));
      return fcheck.isSupported();

    }

    // Lesen der Stammdaten
    if (feature.equals("CURRENCY_SAPDATA")) {
      getSapData().getCurrencies();
      return fcheck.isSupported();
    }

    JcoFunction function = createFunction (fcheck.getRfmName());
    // A missing RFM is recorded as unsupported, so later calls return false at once.
    if (function == null) {
      fcheck.setInitialized(true);
      fcheck.setSupported(false);
      return false;
    } else {
      // For these features the presence of the RFM is enough. No call is made to confirm them.
      if (feature.equals("AKH") || feature.equals("CURRENCY_DIRECT") || feature.equals("DOCUMENTATION") || feature.equals("IDOC_MESSAGE_TYPES") || feature.equals("IDOC_TYPES") || feature.equals("RFC_FUNCTION_SEARCH")) {
        // Spezialisierung falls RFM existist ==> Feature existiert
        fcheck.setInitialized(true);
        fcheck.setSupported(true);
        return true;
      } else {
        if (fcheck.getRfmName().equals("RFC_FUNCTION_SEARCH_WITHGROUP")) {
          JcoTable functionsTab;
          // The probe calls the search with its own name so that the columns of the returned
          // FUNCTIONS table show which fields this system delivers. One call settles
          // RFC_FUNCTION_SEARCH_WITHGROUP, RFC_GROUP_STRUCTURE2, RFM_DEVCLASS_COMPONENT_ID and
          // RFM_RELEASED together.
          function.getImportParameterList().setValue("RFC_FUNCTION_SEARCH_WITHGROUP", "FUNCNAME");
          getConnection().execute(function);
          fcheck.setInitialized(true);
          fcheck.setSupported(true);
          functionsTab = function.getTableParameterList().getTable("FUNCTIONS");
          // RFC_GROUP_STRUCTURE2 holds only when the short name COMPID is present. searchRfms uses
          // this flag to pick COMPID/INTREL/EXTREL over COMPONENT_ID/INTRELEASED/EXTRELEASED.
          fcheck = ((Feature) mSupported.features.getItem ("RFC_GROUP_STRUCTURE2"));
          fcheck.setInitialized(true);
          if (functionsTab.hasField("COMPID")) {
            fcheck.setSupported(true);
          }

          // Sind in der Result-Liste noch zusätzliche Informationen enthalten??
          fcheck = ((Feature) mSupported.features.getItem ("RFM_DEVCLASS_COMPONENT_ID"));
          fcheck.setInitialized(true);
          if (functionsTab.hasField("COMPID") || functionsTab.hasField("COMPONENT_ID")) {
            fcheck.setSupported(true);
          }
          fcheck = ((Feature) mSupported.features.getItem ("RFM_RELEASED"));
          fcheck.setInitialized(true);
          if (functionsTab.hasField("INTREL") || functionsTab.hasField("INTRELEASED")) {
            fcheck.setSupported(true);
          }
        }
      }
    } // RFM eventuell definiert
    return fcheck.supported;
  }



  /**
   * Processes one row of the RFM interface table and adds the resulting
   * parameter or exception to the given collections.
   */
  void processOneParameterRfms(Object rowObject, RfmParameters params, RfmExceptions exceptions) {
    /// Extra Modul für die Parameterverarbeitung
    RfmParameter param;
    HashSet abaptypes = new HashSet (Arrays.asList(new String[]{"C", "N", "D", "T", "X", "I", "P", "F", "STRING", "XSTRING"}));
    String s, paramName, dataType, paramType;
    boolean optional;

    JcoTable row = (JcoTable) rowObject;


    dataType = (String) row.getString("EXID");
    paramType = (String) row.getString("PARAMCLASS"); // Parameterart

    // Bei Stringtypen und Aggregattypen (Tabellentypen, DB-Strukturen und flache Strukturen)
    // ermitteln wir den Typ selbst

    if ((paramType.equals("I") || paramType.equals("E") || paramType.equals("C")) && dataType.equals("")) {
      if (row.getString("TABNAME").equals("STRING")) {
        // Dies ist ein Stringparameter
        dataType = "g";
      } else {
        if (row.getString("TABNAME").equals("XSTRING")) {
          dataType = "y";
        } else {
          if (row.getString("TABNAME").trim().equals("")) {

            // Der gültige Werte für Felder, die direkt aus E_TYPES kommen ist ein Leerzeichen " "
            dataType = " ";
          } else {

            // Hm. Nun müssen wir uns die Tabelle direkt vornehmen
            DDFactory df = getDDFactory();
            DDObject ddn = df.getDDObject(row.getString("TABNAME")); // nachsehen, was es denn da so schönes gibt

            // Verifizieren der EXID-Typen
            if (ddn instanceof DDTabletype) {
              dataType = "h";
            } else {
              if (ddn instanceof DDStructure) {
                // The subclasses are tested inside the DDStructure branch so their more specific
                // code replaces "v".
                dataType = "v";
                if (ddn instanceof DDDatabaseStructure) {
                  dataType = "u";
                } else {
                  if (ddn instanceof DDFlatStructure) {
                    dataType = "u";
                  } else {
                    if (ddn instanceof DDDataelement) {
                      dataType = "E";
                    }
                  }
                }
              }
            }
          } // supported data-types
        } // not XSTRING
      } // not STRING
    } // no EXID


    optional = false;
    // When reading OPTIONAL fails, the defaults below apply by parameter class. Export defaults to
    // optional; import and changing are optional only with both a type and a default value.
    try {
      // nach diesem Begriff gibt es die Optionalitätsinformation
      s = (String) row.getString("OPTIONAL");
      optional = s.equals("X");
    } catch (Exception ex) {

      // The following behaviour is special for classes of parameters:
      //
      // Export parameter: default optional
      // Import parameter: default optional if default value and
      // EXID are set; if not set, mandatory
      // changing parameter: default optional if default value and
      // EXID are set; if not set, mandatory

      if (paramType.equals("E")) {
        optional = true;
      } else if (paramType.equals("I") || paramType.equals("C")) {
        if ((!dataType.equals("")) && (!row.getString("DEFAULT").equals(""))) {
          optional = true;
        }
      }
    }


    if (paramType.equals("I") || paramType.equals("E") || paramType.equals("C")) {

      if (dataType.equals("h") || dataType.equals("u") || dataType.equals("v")) {
        // Tabellen und Strukturen

        paramName = row.getString("PARAMETER");
        // A parameter name can come in several rows, one per direction. Later rows only add
        // import/export flags to the first entry, and a changing row sets both.
        if (!params.exists(paramName)) {

          param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), row.getString("TABNAME"), row.getInt("INTLENGTH"), optional);
          if (!row.getString("FIELDNAME").equalsIgnoreCase("")) {
            param.setDdFieldName(row.getString("FIELDNAME"));
          }
          param.setIsChanging(paramType);
          // Tabellen bekommen special behandlung
          if (dataType.equals("h")) {
            param.setRealType("h");
          }

          params.add(param, param.getName());
          param.parent = (params);
        } else {

          param = (RfmParameter) params.getRfmParameter(paramName);
          if (paramType.equals("I")) {
            param.isImport = true;
            param.isOptional = (optional);
          } else if (paramType.equals("E")) {
            param.isExport = true;
          } else if (paramType.equals("C")) {
            param.isImport = true;
            param.isExport = true;
          }
        }

      } // ENDIF - dataType.equals ("h") dataType.equals ("u") dataType.equals ("v")
      else {
        paramName = row.getString("PARAMETER");

        if (!params.exists(paramName)) {
          // TABNAME is upper-cased so built-in type names match in any case. Rows with a FIELDNAME
          // also take the elementary constructor; anything else is treated as typed by a data
          // element.
          if (abaptypes.contains(((String) row.getString("TABNAME")).toUpperCase()) || (!row.getString("FIELDNAME").equals (""))) {
            param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), !row.getString("FIELDNAME").equals(""), ((String) row.getString("TABNAME")), row.getString("FIELDNAME"), optional, dataType, row.getInt("INTLENGTH"), row.getInt("DECIMALS"), (String) row.getString("DEFAULT"));
            param.setIsChanging(paramType);
          } else {
            // Parameter, der direkt über ein Datenelement typisiert ist
            param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), row.getString("TABNAME"), row.getInt("INTLENGTH"), optional);
            param.setIsChanging(paramType);
            param.setRealType("E"); // this is a DataELement
            param.setDataelementDefaultValue((String) row.getString("DEFAULT"));
          }

          params.add(param, param.getName());
          param.parent = (params);

        } else {
          param = (RfmParameter) params.getRfmParameter(paramName);
          if (paramType.equals("I")) {
            param.isImport = true;
            param.isOptional = (optional);
            param.defaultDefinition = (String) row.getString("DEFAULT");
          } else if (paramType.equals("E")) {
            param.isExport = true;
          } else if (paramType.equals("C")) {
            param.isImport = true;
            param.isExport = true;
          }
        }
      }
    } //Parameter I, E und C

    //
    // Hinzufügen eines T - Parameters
    //
    else if (paramType.equals("T")) {
      // Eine Tabelle hinzugefügt
      param = new RfmParameter(row.getString("PARAMETER"), row.getString("PARAMTEXT"), row.getString("TABNAME"), row.getInt("INTLENGTH"), optional);

      params.add(param, param.getName());
      param.parent = (params);
    } else if (paramType.equals("X")) {
      RfmException exception = new RfmException(row.getString("PARAMETER"), row.getString("PARAMTEXT"));

      exceptions.add(exception, exception.getName());
      exception.parent = exceptions;
    }
  }

  private synchronized void reset() {
    mConnection = null;
    mRepository = null;
    // The master data holders are recreated empty. Connection, repository and the cached system
    // values are cleared to null.
    mSapData = new SapData();

    clients = new Clients();
    companyCodes = new CompanyCodes();
    controllingAreas = new ControllingAreas();
    countries = new Countries();
    currencies = new Currencies();
    plants = new Plants();
    poReleaseGroups = new POReleaseGroups();
    purchasingGroups = new PurchasingGroups();
    salesOrganizations = new SalesOrganizations();
    unitsOfMeasure = new UnitsOfMeasure();
    unitsOfMeasureISO = new UnitsOfMeasureISO();
    valuationAreas = new ValuationAreas();
    mRfms = null;
    mStructures = null;
    mSapDateFormat = null;
    mSapDecimalSymbol = null;
    mSapRelease = null;
    mUserName = null;
    mUserLogonLanguage = null;
    mGenericCollections = new SmartCollection();
    boTypes = null;
    biTypes = null;
    BOTreeNode boRoot = null;
    iDocMessageTypes = null;
    MatchCodes mMatchCodesCustomer = null;
    MatchCodes mMatchCodesSupplier = null;
  }

  /**
   * Ermitteln der Texttabelle der Struktur
   */
  synchronized void retrieveData2Structure(Structure structure) throws MetaDataAccessException {
    // Nur ausführen, solange die Texttabelle noch nicht ermittelt wurde
    if (!structure.textTable.equals("?")) {
      return;
    }
    JcoFunction function = createFunction("TABLE_GET_TEXTTABLE");
    if (function == null) {
      throw new MetaDataAccessFunctionNotFoundException("TABLE_GET_TEXTTABLE");
    }
    try {
      function.getImportParameterList().setValue(structure.getName(), "CHECKTABLE");
      getConnection().execute(function);
      structure.textTable = function.getExportParameterList().getString("TABNAME");
    } catch (JcoAbapException ex) {
      // A missing check table is stored as "" so it counts as resolved and is not queried again.
      // Any other ABAP exception is reported as a connection failure.
      if (ex.getKey().equalsIgnoreCase("TABLE_NOT_FOUND")) {
        structure.textTable = "";
      } else {
        throw new MetaDataAccessConnectionException(ex);
      }
    } catch (JcoException ex) {
      throw new MetaDataAccessConnectionException(ex);
    } catch (Exception ex) {
      throw new MetaDataAccessException(ex);
    }
  }

  /**
   * Ermitteln des für die Strukturen notwendigen Detaildaten
   */
  synchronized void retrieveDataStructure( Structure structure) throws MetaDataAccessException {

    // "?" marks a structure whose details have not been loaded yet. The first call fills
    // tableClass, which stops any repeat.
    if (!structure.tableClass.equals("?")) {
      return;
    }
    JcoFunction function;
    function = createFunction("RPY_TABLE_SELECT");
    if (function == null) {
      throw new MetaDataAccessFunctionNotFoundException("RPY_TABLE_SELECT");
    }

    try {
      function.getImportParameterList().setValue(structure.getName(), "TABLE_NAME");
      // "A" is passed as ACTIVATION_TYPE unchanged on every call.
      function.getImportParameterList().setValue("A", "ACTIVATION_TYPE");
      function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");
      getConnection().execute(function);
      JcoTable row = function.getTableParameterList().getTable("TABL_INF_TAB");

      // fill in the info from the DB
      structure.baseTable = row.getString("SQLTAB");
      structure.description = row.getString("SHORTTEXT");
      structure.deliveryClass = row.getString("DELIVERYCL");
      structure.tableClass = row.getString("TABLCLASS");
      // Any non-blank BUFFERED value counts as allowing buffering.
      structure.bufferingAllowed = !row.getString("BUFFERED").equals("");
    } catch (JcoException ex) {
      throw new MetaDataAccessConnectionException(ex);
    } catch (Exception ex) {
      throw new MetaDataAccessException(ex);
    }
  }

  /**
   * performing the rollback of an sap transaction. if the RFC
   * BAPI_TRANSACTION_ROLLBACK was successful return true, else return false
   * @return boolean
   */
  public synchronized boolean rollbackWork() {
    JcoFunction function;
    // Every failure, including a failed function creation, is reported only as false. No exception
    // reaches the caller.
    try {
      function = createFunction("BAPI_TRANSACTION_ROLLBACK");
      getConnection().execute(function);
      return true;
    } catch (Exception ex) {
    }
    return false;
  }


  /**
   * search for RFMs matching the given function name and group name.
   * @param rfms - Collection which new RFMs are added to
   * @param functionName
   * @param groupName
   * @return Rfms - the matched RFMs
   */
  synchronized Rfms searchRfms(Rfms rfms, String functionName, String groupName) throws MetaDataAccessException {
    Rfms foundRfms = new Rfms(this);
    Rfm rfm = null;
    int ext = 3;
    int released = 0;
    String compid;
    String intrel;
    String extrel;
    // These isSupported calls may run the WITHGROUP probe against the system before the actual
    // search is built.
    if (isSupported("RFC_GROUP_STRUCTURE2")) {
      compid = "COMPID";
      intrel = "INTREL";
      extrel = "EXTREL";
    } else {
      compid = "COMPONENT_ID";
      intrel = "INTRELEASED";
      extrel = "EXTRELEASED";
    }
    JcoFunction function;
    if (isSupported("RFC_FUNCTION_SEARCH_WITHGROUP")) {
      function = createFunction("RFC_FUNCTION_SEARCH_WITHGROUP");
    } else if (isSupported("RFC_FUNCTION_SEARCH")) {
      function = createFunction("RFC_FUNCTION_SEARCH");
      ext = 1;
    } else {
      throw new MetaDataAccessFunctionNotFoundException("RFC_FUNCTION_SEARCH");
    }
    try {
      // Set SearchParameters
      if (functionName != null) {
        function.getImportParameterList().setValue(functionName.toUpperCase(), "FUNCNAME");
      } else {
        function.getImportParameterList().setValue("", "FUNCNAME");
      }
      if (groupName != null) {
        function.getImportParameterList().setValue(groupName.toUpperCase(), "GROUPNAME");
      } else {
        function.getImportParameterList().setValue("", "GROUPNAME");
      }
      function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");
      getConnection().execute(function);
      JcoTable functionsTab = function.getTableParameterList().getTable("FUNCTIONS");
      String fName = "";
      if (functionsTab.getNumRows() > 0) {
        //PREFER TO TAKE THE EXTENDED VERSION, THEREFORE, DERIVE THE
        //VERSION FROM THE PRESENCE INFORMATION
        if (ext > 2 && !functionsTab.hasField(intrel)) {
          ext = 2;
        }
        do {
          fName = functionsTab.getString("FUNCNAME");
          // An RFM already in the caller's collection is reused, not replaced. Its description
          // fields are filled from the search only once, guarded by descriptionInitialized.
          if (!rfms.internalCollection.exists(fName)) {
            switch (ext) {
              case 1:
                rfm = new Rfm(fName, functionsTab.getString("GROUPNAME"), functionsTab.getString("APPL"), functionsTab.getString("STEXT"));
                break;
              case 2:
                rfm = new Rfm(fName, functionsTab.getString("GROUPNAME"), functionsTab.getString("APPL"), functionsTab.getString("STEXT"), functionsTab.getString("DEVCLASS"), functionsTab.getString(compid));
                break;
              case 3:
                // Later checks override earlier ones, so OBSOLETE ranks highest. For example
                // INTREL "X" and EXTREL "X" give 2, and adding OBSOLETE "X" gives 3. No flag set
                // gives 0.
                released = 0;
                if (functionsTab.getString(intrel).equals("X")) {
                  released = 1;
                }
                if (functionsTab.getString(extrel).equals("X")) {
                  released = 2;
                }
                if (functionsTab.getString("OBSOLETE").equals("X")) {
                  released = 3;
                }
                rfm = new Rfm(fName, functionsTab.getString("GROUPNAME"), functionsTab.getString("APPL"), functionsTab.getString("STEXT"), functionsTab.getString("DEVCLASS"), functionsTab.getString(compid), released);
                break;
            }
            if (rfm == null) {
              throw new MetaDataAccessFunctionNotFoundException("searchRfms");
            }
            rfm.parent = (rfms);
            rfms.add(rfm, rfm.getName());
          } //RFM exist
          else {
            rfm = (Rfm) rfms.getRfm(fName);
            if (!rfm.descriptionInitialized) {
              rfm.descriptionInitialized = true;
              rfm.groupName = functionsTab.getString("GROUPNAME");
              rfm.application = functionsTab.getString("APPL");
              rfm.description = functionsTab.getString("STEXT");
              switch (ext) {
                case 2:
                  rfm.devclass = functionsTab.getString("DEVCLASS");
                  rfm.componentId = functionsTab.getString(compid);
                  break;
                case 3:
                  released = 0;
                  if (functionsTab.getString(intrel).equals("X")) {
                    released = 1;
                  }
                  if (functionsTab.getString(extrel).equals("X")) {
                    released = 2;
                  }
                  if (functionsTab.getString("OBSOLETE").equals("X")) {
                    released = 3;
                  }
                  rfm.devclass = functionsTab.getString("DEVCLASS");
                  rfm.componentId = functionsTab.getString(compid);
                  rfm.released = released;
                  break;
              }
            } // descriptionInitialized not set

          } // RFM exist
          // The result holds both new and already known RFMs that matched, while rfms only grows
          // by the new ones.
          foundRfms.add(rfm, rfm.getName());

        } while (functionsTab.nextRow());

      }
      return foundRfms;
    } catch (JcoAbapException ex) {
      // The ABAP exception NO_FUNCTION_FOUND is not an error here. The search just returns
      // whatever foundRfms holds, which is empty when execute raised it.
      if (ex.getKey().equalsIgnoreCase("NO_FUNCTION_FOUND")) {
        return foundRfms;
      } else {
        throw new MetaDataAccessConnectionException(ex);
      }
    } catch (JcoException ex) {
      throw new MetaDataAccessConnectionException(ex);
    } catch (Exception ex) {
      throw new MetaDataAccessException(ex);
    }
  }

   /**
   * Constructor for instantiating the generic mdi factory
   */
  public ObjectFactory(JCO.Client connection) throws ObjectFactoryException {
    // Every feature starts uninitialized and unsupported. Several features share one RFM and are
    // resolved together by isSupported.
    mSupported = new Features();
    mSupported.add("AKH", "RS_COMPONENT_VIEW", false, false);
    mSupported.add("CURRENCY_DIRECT", "BAPI_CURRENCY_GETDECIMALS", false, false);
    mSupported.add("CURRENCY_SAPDATA", "BAPI_HELPVALUES_GET", false, false);
    mSupported.add("DOCUMENTATION", "DOCU_HTML_GET", false, false);
    mSupported.add("IDOC_MESSAGE_TYPES", "IDOCTYPES_LIST_WITH_MESSAGES", false, false);
    mSupported.add("IDOC_TYPES", "IDOCTYPES_LIST_WITH_MESSAGES", false, false);
    mSupported.add("RFM_DEVCLASS_COMPONENT_ID", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
    mSupported.add("RFM_RELEASED", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
    mSupported.add("UC_LEN_SET", "DDIF_FIELDINFO_GET", false, false);
    mSupported.add("RFC_FUNCTION_SEARCH", "RFC_FUNCTION_SEARCH", false, false);
    mSupported.add("RFC_FUNCTION_SEARCH_WITHGROUP", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
    mSupported.add("RFC_GROUP_STRUCTURE2", "RFC_FUNCTION_SEARCH_WITHGROUP", false, false);
    JcoDestination destination = new JcoStarter().getFactory(false).getDestination(connection);
    // The connection must be set before getRepository is called for the dictionary factory.
    setConnection(destination);
    df = new DDFactory(destination, getRepository(), this);
  }

  /**
   * This replaces the connection and builds a new dictionary factory. The feature flags already
   * found are kept.
   */
  public void initialise(JcoDestination connection) throws ObjectFactoryException {
    setConnection(connection);
    JcoRepository repository = getRepository();
    df = new DDFactory(connection, repository, this);
  }

  public DDFactory getDDFactory() {
    return df;
  }

}
