/*
 * Serves as the metadata and master-data gateway for one SAP connection. It wraps a JcoDestination
 * and its repository, builds function calls by name through createFunction, runs them and turns
 * the returned parameter tables into cached model objects: function interfaces, dictionary
 * structures, business-object types and trees, IDoc types, documentation and code/description
 * collections. Most lookups are lazy: a synchronized getter creates the cache object on first use,
 * and init or retrieve methods here do the remote call that fills it. setConnection resets the
 * per-connection caches before it stores a destination. Release-dependent paths compare
 * getSapRelease() strings with values such as 31H, 40B and 46B to pick older or newer function
 * modules.
 */
package com.sap.mdi;

import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;
import java.util.Iterator;
import com.sap.mdi.ddtypes.DDDatabaseStructure;
import com.sap.mdi.ddtypes.DDDataelement;
import com.sap.mdi.ddtypes.DDFlatStructure;
import com.sap.mdi.ddtypes.DDObject;
import com.sap.mdi.ddtypes.DDStructure;
import com.sap.mdi.ddtypes.DDTabletype;
import com.sap.mdi.jco.JcoStarter;
import com.sap.mw.jco.JCO;
import java.util.Arrays;
import java.util.HashSet;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoMetaData;
import com.sap.mw.jco.IMetaData;

public final class ObjectFactory {


  /**
   * Destination that every remote call runs on, read through getConnection. Only setConnection
   * stores a live value. reset clears it, and a partner release below 31H leaves it null, so any
   * method that executes a function needs a connection that setConnection has accepted.
   */
  private JcoDestination mConnection = null;

  /**
   * Function repository taken from the destination. createFunction resolves every template through
   * it, so no function can be built until setConnection has succeeded.
   */
  private JcoRepository mRepository = null;

  /**
   * Feature table that both constructors fill with the same twelve entries. isSupported looks
   * entries up by feature name and stores on each one whether it has been probed and what the
   * answer was.
   */
  private Features mSupported = null;

  /**
   * Lazy cache of function-module interfaces, created by getRfms. reset sets it back to null, so a
   * new connection starts with an empty cache.
   */
  private Rfms mRfms = null;

  /**
   * Lazy cache of dictionary structures. getStructures creates it, getStructureStructures fills
   * it, and reset drops it.
   */
  private Structures mStructures = null;

  /**
   * Documentation cache created by getDocumentations. existsDocumentation fills it under keys
   * built from object class, name and language.
   */
  private Documentations mDocumentations = null;

  /**
   * The date format, decimal symbol and logon language share one lifecycle. Null means not yet
   * read. The first getUserLogonLanguage call fills all three from RFC_GET_SAP_SYSTEM_PARAMETERS
   * and leaves empty strings where that call fails.
   */
  private String mSapDateFormat = null;

  private String mSapDecimalSymbol = null;

  /**
   * Partner release string cached by getSapRelease. Release checks throughout the class compare it
   * lexicographically with values such as 31H, 40B, 45B and 46B.
   */
  private String mSapRelease = null;

  /**
   * User id of the destination, cached by getUserName and cleared by reset.
   */
  private String mUserName = null;

  private String mUserLogonLanguage = null;

  /**
   * Generic collections built from the help-values BAPI. Keys are CT plus the check-table name or
   * FV plus the domain name; the prefixes differ in their first two characters, so the two kinds
   * cannot share a key. reset replaces the map with an empty one.
   */
  private SmartCollection mGenericCollections;

  private AKHNode akhRoot = null;

  /**
   * boTypes holds the BAPI object types. biTypes holds the list that getBITypes builds with an
   * extra true flag. reset sets both, and boRoot, to null so they are rebuilt for the next
   * connection.
   */
  private BOTypes boTypes = null;

  private BOTypes biTypes = null;

  private BOTreeNode boRoot = null;

  /**
   * Specific master-data collections. reset creates a fresh, uninitialized object for each one.
   * The SapData getters replace any collection that is still uninitialized with a new instance
   * before initializing it.
   */
  private Clients clients = null;

  private CompanyCodes companyCodes = null;

  private ControllingAreas controllingAreas = null;

  private ValuationAreas valuationAreas = null;

  private SalesOrganizations salesOrganizations = null;

  private Countries countries = null;

  private Currencies currencies = null;

  private UnitsOfMeasure unitsOfMeasure = null;

  private UnitsOfMeasureISO unitsOfMeasureISO = null;

  private IDocMessageTypes iDocMessageTypes = null;

  private Plants plants = null;

  private PurchasingGroups purchasingGroups = null;

  private POReleaseGroups poReleaseGroups = null;

  /**
   * Match-code lists for the KUNNR and LIFNR data elements. getMatchCodesForCustomer and
   * getMatchCodesForSupplier cache them here, and reset clears them.
   */
  private MatchCodes mMatchCodesCustomer = null;

  private MatchCodes mMatchCodesSupplier = null;

  /**
   * Accessor object for master data. Only reset creates it, so it stays null until a connection
   * has been set.
   */
  private SapData mSapData;

  /**
   * Dictionary factory bound to the current destination and repository. The JCO.Client constructor
   * and initialise build it after setConnection, and getDDFactory hands it out. isSupported and
   * processOneParameterRfms use it for dictionary lookups.
   */
  DDFactory df = null;

  private static Copyright copyright = new Copyright();

  /**
   * Version text. getRelease returns the same literal.
   */
  private static final String release = "SAP 2.0.0";

  // ---------- compatibility Matrix ------------------------------------------------

  private static CheckTableDescriptors mCheckTableDescriptors;

  /**
   * Static descriptor tables shared by every factory instance and filled once in the static
   * initializer. Each row ties a dictionary name to a BAPI object type, method, parameter and
   * field through which the help-values or conversion BAPIs can be asked about it. Each row also
   * holds the lowest system release that supports it.
   */
  private static ConversionExitDescriptors mConversionExitDescriptors;

  private static FixedValuesDescriptors mFixedValuesDescriptors;

  /**
   * The match-code table is the only one created at its declaration; the other three are created
   * inside the static block before their rows are added. getMatchCodesForDataElement looks rows up
   * by data-element name.
   */
  private static MatchCodesDescriptors mMatchCodesDescriptors = new MatchCodesDescriptors();

  static {
    // NAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE

    mMatchCodesDescriptors.add("KUNNR", "BUS2032", "CreateFromDat1", "OrderPartners", "PARTN_NUMB", "46B");
    // Both match-code rows need release 46B, which is also the minimum that getMatchCodes enforces
    // for the search-help BAPI.
    mMatchCodesDescriptors.add("LIFNR", "LFA1", "Find", "ResultTab", "VENDOR_NO", "46B");

    // Conversion-exit rows carry an extra boolean after the release. isConversionExitSupported
    // accepts an exit only when the system release string sorts at or after the row's release.
    // getExternalValue and getInternalValue send the row's object, method, parameter and field to
    // the conversion BAPIs as the location of a field that uses the exit.
    mConversionExitDescriptors = new ConversionExitDescriptors();
    // NAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE, flag

    mConversionExitDescriptors.add("ALPHA", "BUS0002", "GetDetail", "CompanycodeAddress", "ADDR_NO", "40B", false);
    // Rows needing release 40B. An empty field name, as for ISOLA or PDATE, leaves the FIELD
    // column of the conversion request blank.
    mConversionExitDescriptors.add("AOBAR", "BUS2002", "Getdetail", "ERelation", "RELATION_TYPE", "40B", true);
    mConversionExitDescriptors.add("AUART", "BUS2030", "CreateFromData", "OrderHeaderIn", "DOC_TYPE", "40B", false);
    mConversionExitDescriptors.add("BEKNZ", "BUS2072", "GetDetail", "LineItem", "DR_CR_IND", "40B", false);
    mConversionExitDescriptors.add("CUNIT", "BUS6010", "Check", "DocItems", "ACTIVITYUN", "40B", true);
    mConversionExitDescriptors.add("GJAHR", "BUS2012", "GetDetail", "PoItems", "SEASON_YR", "40B", true);
    mConversionExitDescriptors.add("ISOLA", "BUS1003", "GetCharacteristics", "LanguInt", "", "40B", true);
    mConversionExitDescriptors.add("ISTAT", "BUS1057", "GetRequestsAndLeaves", "Requests", "ISTAT_REQ", "40B", false);
    mConversionExitDescriptors.add("KONPR", "BUS2072", "GetDetail", "LineItemStatKeyFig", "WBS_ELEM", "40B", true);
    mConversionExitDescriptors.add("MATN1", "BUS6010", "Check", "DocItems", "MATERIAL", "40B", false);
    mConversionExitDescriptors.add("NUMCV", "BUS6010", "Check", "DocItems", "RECOPERATN", "40B", false);
    mConversionExitDescriptors.add("PARVW", "BUS2030", "CreateFromData", "OrderPartners", "PARTN_ROLE", "40B", false);
    mConversionExitDescriptors.add("PDATE", "APPLICANT", "CreateFromData", "DateOfBirth", "", "40B", true);
    mConversionExitDescriptors.add("POSID", "BUS1057", "ExistenceCheck", "FromPosition", "", "40B", false);
    mConversionExitDescriptors.add("PROJN", "BUS6010", "Check", "DocItems", "REC_WBS_EL", "40B", false);
    mConversionExitDescriptors.add("SCOPE", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "OBJECTCLASS", "40B", true);

    // Rows needing 45B. On a 40B system isConversionExitSupported rejects them, because 40B sorts
    // before 45B ('0' < '5').
    mConversionExitDescriptors.add("AFIMC", "BUS1027", "GetConsUnits", "ConsUnitList", "CONSUNIT", "45B", false);
    mConversionExitDescriptors.add("BFIMC", "BUS1025", "GetItems", "ConsItemList", "CONSITEM", "45B", false);
    mConversionExitDescriptors.add("CFOBR", "BUS2030", "Change", "InquiryItemIn", "CFOP_CODE", "45B", true);
    mConversionExitDescriptors.add("EAN11", "BUS3032", "GetItems", "AssortmentlistPos", "EAN_UPC", "45B", false);
    mConversionExitDescriptors.add("EXCRT", "BUS2032", "ChangeFromData", "ConditionsIn", "CONEXCHRAT", "45B", true);
    mConversionExitDescriptors.add("MEASR", "BUS1057", "SaveEntityReplicas", "Measures", "MEASR_EXT", "45B", false);
    mConversionExitDescriptors.add("OBART", "BUS1057", "SaveValueReplicas", "Values", "OBJECTTYPE", "45B", true);
    mConversionExitDescriptors.add("PARC1", "HRMASTER", "SaveReplicaMultiple", "EmployeeArchivedObjects", "EE_DATA_ARCHIVING_STATUS", "45B", true);
    mConversionExitDescriptors.add("PERKZ", "BUS1001001", "Clone", "ClientData", "PERIOD_IND_EXPIRATION_DATE", "45B", true);
    mConversionExitDescriptors.add("SPDEV", "BUS4003", "Change", "Bapiadprt", "PRINT_DEST", "45B", true);
    mConversionExitDescriptors.add("TIMEA", "BUS2015", "ConfirmDecentral", "HeaderDeadlines", "TIMETYPE", "45B", false);
    mConversionExitDescriptors.add("TPLNR", "BUS2045", "StatInterface", "SampleHeader", "FUNCT_LOC", "45B", true);

    // Rows needing 46B. ABPSN here and PROJN above share one sample field, REC_WBS_EL of
    // BUS6010.Check, so one BAPI location can serve more than one exit.
    mConversionExitDescriptors.add("ABPSN", "BUS6010", "Check", "DocItems", "REC_WBS_EL", "46B", false);
    mConversionExitDescriptors.add("ABPSP", "BUS6029", "Check", "AccountAssignments", "WBS_ELEM", "46B", true);
    mConversionExitDescriptors.add("AKTPA", "HRMASTER", "SaveReplicaMultiple", "PdObjectStandardProfiles", "ACT_MAINT", "46B", false);
    mConversionExitDescriptors.add("DTYPE", "LIKP", "ConfirmDecentral", "Extension2", "TYPE", "46B", false);
    mConversionExitDescriptors.add("OMEGA", "HRMASTER", "SaveReplicaMultiple", "PdObjectWorkEvaluatResult", "EVALUATION_POINTS", "46B", false);
    mConversionExitDescriptors.add("SGENR", "BUS6010", "Check", "DocItems", "SRE_BUILDING", "46B", false);
    mConversionExitDescriptors.add("SGRNR", "BUS6010", "Check", "DocItems", "SRE_PROPERTY", "46B", false);
    mConversionExitDescriptors.add("SMENR", "BUS6010", "Check", "DocItems", "SRE_RENT_UNIT", "46B", false);
    mConversionExitDescriptors.add("SWENR", "BUS6010", "Check", "DocItems", "SRE_BUS_ENT", "46B", false);
    mConversionExitDescriptors.add("TSTPS", "BEBAC", "ReadMultiple", "FromTimeStamp", "", "46B", true);
    mConversionExitDescriptors.add("USTYP", "USER", "Change", "Logondata", "USTYP", "46B", false);
    mConversionExitDescriptors.add("XUTYP", "USER", "Clone", "Profiles", "BAPITYPE", "46B", false);

    // Check-table rows give TABNAME first, then the help-values location and the minimum release.
    // getGenericCollectionForCheckTable looks a table up here unless it is one of the twelve
    // tables that map straight to a specific collection.
    mCheckTableDescriptors = new CheckTableDescriptors();
    // TABNAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE

    mCheckTableDescriptors.add("FM01", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "FM_AREA", "40B");
    mCheckTableDescriptors.add("J_1ATODC", "KNA1", "CheckExistence", "CustomerData", "STCDT", "40B");
    mCheckTableDescriptors.add("J_1BATL1", "KNA1", "CheckExistence", "CustomerData", "TXLW1", "40B");
    mCheckTableDescriptors.add("J_1BATL2", "KNA1", "CheckExistence", "CustomerData", "TXLW2", "40B");
    mCheckTableDescriptors.add("J_1BTXSTG", "KNA1", "CheckExistence", "CustomerData", "XSUBT", "40B");
    mCheckTableDescriptors.add("QIMTH", "BUS2045", "StatInterface", "ReportHeader", "METHOD", "40B");
    mCheckTableDescriptors.add("QPSH", "BUS2045", "StatInterface", "CharacteristicHeader", "CC_TYPE", "40B");
    // T000 is one of the tables special-cased in getGenericCollectionForCheckTable, which returns
    // getClients() for it. initClients sends this same KNA1.CheckExistence CustomerData MANDT
    // location when it calls the help-values BAPI directly.
    mCheckTableDescriptors.add("T000", "KNA1", "CheckExistence", "CustomerData", "MANDT", "40B");
    mCheckTableDescriptors.add("T001", "BUS0004", "Find", "Companycodeid", "", "40B");
    mCheckTableDescriptors.add("T001K", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "VAL_AREA", "40B");
    mCheckTableDescriptors.add("T001W", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "PLANT", "40B");
    mCheckTableDescriptors.add("T002", "APPLICANT", "CreateFromData", "LetterLanguage", "", "40B");
    mCheckTableDescriptors.add("T004", "BUS0002", "GetDetail", "CompanycodeDetail", "CHRT_ACCTS", "40B");
    mCheckTableDescriptors.add("T005", "APPLICANT", "CreateFromData", "Country", "", "40B");
    mCheckTableDescriptors.add("T006", "BUS1031", "GetList", "ActivityTypeUnit", "", "40B");
    mCheckTableDescriptors.add("T006I", "BUS1001", "GetDetail", "MaterialGeneralData", "BASE_UOM_ISO", "40B");
    mCheckTableDescriptors.add("T009", "BUS0002", "GetDetail", "CompanycodeDetail", "FY_VARIANT", "40B");
    mCheckTableDescriptors.add("T014", "BUS2030", "CreateFromData", "BillingParty", "C_CTR_AREA", "40B");
    mCheckTableDescriptors.add("T016", "APPLICANT", "CreateFromData", "PreviousEmployment", "INDUSTRY", "40B");
    mCheckTableDescriptors.add("T023", "BUS2030", "CreateFromData", "OrderItemsIn", "MATL_GROUP", "40B");
    mCheckTableDescriptors.add("T024", "BUS2093", "GetDetail", "ReservationItems", "PUR_GROUP", "40B");
    mCheckTableDescriptors.add("T024E", "BUS6015", "GetCatalogs", "ValidCatalogs", "PURCH_ORG", "40B");
    mCheckTableDescriptors.add("T024L", "BUS1001", "GetDetail", "MaterialGeneralData", "LAB_DESIGN", "40B");
    mCheckTableDescriptors.add("T025", "BUS1001001", "Clone", "AddnlClientData", "VAL_CLASS", "40B");
    mCheckTableDescriptors.add("T027A", "BUS2012", "GetDetail", "PoItems", "SHIPPING", "40B");
    mCheckTableDescriptors.add("T069", "BUS3003", "GetList", "InforecordGeneral", "CERT_TYPE", "40B");
    mCheckTableDescriptors.add("T100A", "BUS6010", "Check", "Return", "ID", "40B");
    mCheckTableDescriptors.add("T134", "BUS1001", "GetDetail", "MaterialGeneralData", "MATL_TYPE", "40B");
    mCheckTableDescriptors.add("T137", "BUS1001", "GetDetail", "MaterialGeneralData", "IND_SECTOR", "40B");
    mCheckTableDescriptors.add("T141", "BUS1001001", "Clone", "ClientData", "PUR_STATUS", "40B");
    mCheckTableDescriptors.add("T142", "BUS1001", "GetDetail", "MaterialGeneralData", "STOR_CONDS", "40B");
    mCheckTableDescriptors.add("T143", "BUS1001", "GetDetail", "MaterialGeneralData", "TEMP_CONDS", "40B");
    mCheckTableDescriptors.add("T144", "BUS1001", "GetDetail", "MaterialGeneralData", "CONTAINER", "40B");
    mCheckTableDescriptors.add("T148", "BUS2093", "GetDetail", "ReservationItems", "SPEC_STOCK", "40B");
    mCheckTableDescriptors.add("T149C", "BUS2012", "GetDetail", "PoItems", "VAL_CAT", "40B");
    mCheckTableDescriptors.add("T151", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GROUP", "40B");
    mCheckTableDescriptors.add("T163", "BUS6015", "GetInfo", "ProcurementItem", "ITEM_CAT", "40B");
    mCheckTableDescriptors.add("T163B", "BUS2012", "GetDetail", "PoItemHistory", "HIST_TYPE", "40B");
    mCheckTableDescriptors.add("T163K", "BUS2093", "GetDetail", "ReservationItems", "ACCTASSCAT", "40B");
    mCheckTableDescriptors.add("T163L", "BUS2012", "GetDetail", "PoItems", "CONF_CTRL", "40B");
    mCheckTableDescriptors.add("T167F", "BUS2012", "GetDetail", "PoItemServices", "FORMULA", "40B");
    mCheckTableDescriptors.add("T16FB", "BUS2012", "GetDetail", "PoHeader", "REL_IND", "40B");
    mCheckTableDescriptors.add("T16FG", "BUS2012", "GetDetail", "PoHeader", "REL_GROUP", "40B");
    mCheckTableDescriptors.add("T171", "BUS2030", "CreateFromData", "OrderHeaderIn", "SALES_DIST", "40B");
    mCheckTableDescriptors.add("T176", "BUS2030", "CreateFromData", "OrderHeaderIn", "PO_METHOD", "40B");
    mCheckTableDescriptors.add("T178", "BUS1001001", "Clone", "SalesData", "MAT_PR_GRP", "40B");
    mCheckTableDescriptors.add("T188", "BUS2030", "CreateFromData", "OrderHeaderIn", "PRICE_GRP", "40B");
    mCheckTableDescriptors.add("T189", "BUS2030", "CreateFromData", "OrderHeaderIn", "PRICE_LIST", "40B");
    mCheckTableDescriptors.add("T190S", "BUS1001001", "Clone", "ClientData", "PROD_ALLOC", "40B");
    mCheckTableDescriptors.add("T300", "BUS1001001", "Clone", "StorageTypeData", "WHSE_NO", "40B");
    mCheckTableDescriptors.add("T352B", "EQUI", "GetCatalogProfile", "CatalogProfile", "CAT_PROF", "40B");
    mCheckTableDescriptors.add("T356A", "BUS2078", "GetKeyFigures", "Listofnotifications", "PRIOTYPE", "40B");
    mCheckTableDescriptors.add("T370C", "EQUI", "CreateFromData", "Equilocation", "ABCINDIC", "40B");
    mCheckTableDescriptors.add("T370K", "EQUI", "CreateFromData", "Equimaster", "EQUITYPE", "40B");
    mCheckTableDescriptors.add("T377P", "BUS1001001", "Clone", "PlantData", "SERNO_PROF", "40B");
    mCheckTableDescriptors.add("T418", "BUS2093", "GetDetail", "ReservationItems", "ITEM_CAT", "40B");
    mCheckTableDescriptors.add("T437S", "BUS1001001", "Clone", "PlantData", "REPMANPROF", "40B");
    mCheckTableDescriptors.add("T438A", "BUS1001001", "Clone", "PlantData", "MRP_TYPE", "40B");
    mCheckTableDescriptors.add("T441R", "BUS1001", "Availability", "CheckRule", "", "40B");
    mCheckTableDescriptors.add("T459A", "BUS3027", "Change", "RequirementItemOut", "REQU_TYPE", "40B");
    mCheckTableDescriptors.add("T461P", "BUS1001001", "Clone", "PlantData", "PLAN_STRGP", "40B");
    mCheckTableDescriptors.add("T501", "EMPLOYEET", "GetList", "OrgAssignment", "EGROUP", "40B");
    mCheckTableDescriptors.add("T503K", "EMPLOYEET", "GetList", "OrgAssignment", "ESUBGROUP", "40B");
    mCheckTableDescriptors.add("T522G", "APPLICANT", "CreateFromData", "FirstOfAdressKey", "", "40B");
    mCheckTableDescriptors.add("T538A", "BANKDETAIL", "Change", "Timeunit", "", "40B");
    mCheckTableDescriptors.add("T574A", "APPLICANT", "CreateFromData", "Qualification", "QUALIF", "40B");
    mCheckTableDescriptors.add("T6WP1", "BUS1001001", "Clone", "ClientData", "PROC_RULE", "40B");
    mCheckTableDescriptors.add("T6WP3", "BUS1001001", "Clone", "ClientData", "LABEL_TYPE", "40B");
    mCheckTableDescriptors.add("T6WP4", "BUS1001001", "Clone", "ClientData", "LABEL_FORM", "40B");
    mCheckTableDescriptors.add("T6WSA", "BUS1001001", "Clone", "ClientData", "SEASMATCAT", "40B");
    mCheckTableDescriptors.add("T6WSP", "BUS2012", "GetDetail", "PoItems", "SEASON_TY", "40B");
    mCheckTableDescriptors.add("T750D", "APPLICANT", "CreateFromData", "Medium", "", "40B");
    mCheckTableDescriptors.add("T750G", "APPLICANT", "CreateFromData", "UnsolicitedApplGroup", "", "40B");
    mCheckTableDescriptors.add("T751A", "APPLICANT", "CreateFromData", "VacancyAssignment", "VA_STATUS", "40B");
    mCheckTableDescriptors.add("T778O", "PDOTYPE_PT", "GetBookList", "AttendeeName", "PATYP", "40B");
    mCheckTableDescriptors.add("T778P", "PDOTYPE_PT", "GetBookList", "AttendeeBookList", "PLVAR", "40B");
    mCheckTableDescriptors.add("T778Q", "APPLICANT", "CreateFromData", "Qualification", "PROFIC_4", "40B");
    mCheckTableDescriptors.add("T778S", "PDOTYPE_PT", "GetBookList", "AttendeeBookList", "ISTAT", "40B");
    mCheckTableDescriptors.add("T856", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "CS_TRANS_T", "40B");
    mCheckTableDescriptors.add("TAIF5", "BUS1057", "GetLeaves", "ProgLeaves", "SCALE", "40B");
    mCheckTableDescriptors.add("TBDLS", "BUS1010", "GetStatus", "CreditAccountDetail", "LOGICAL_SYS", "40B");
    mCheckTableDescriptors.add("TBRC", "KNA1", "CheckExistence", "CustomerData", "BRAN1", "40B");
    mCheckTableDescriptors.add("TCJ04", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "RESPONSIBLE_NO", "40B");
    mCheckTableDescriptors.add("TCJ1", "BUS2054", "Maintain", "IWbsElementTable", "PROJ_TYPE", "40B");
    mCheckTableDescriptors.add("TCJ41", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "PROJECT_PROFILE", "40B");
    mCheckTableDescriptors.add("TCK01", "BUS2044", "GetExplosion", "ExplosionList", "CSTG_TYPE", "40B");
    mCheckTableDescriptors.add("TCK03", "BUS2044", "GetList", "CostingVariant", "LOW", "40B");
    mCheckTableDescriptors.add("TCK05", "BUS2044", "GetExplosion", "ExplosionList", "VLTN_VRNT", "40B");
    mCheckTableDescriptors.add("TCK22", "BUS2044", "GetExplosion", "ExplosionList", "REF_OBJECT", "40B");
    mCheckTableDescriptors.add("TCKH7", "BUS2044", "GetDetail", "CostComponentGroup", "", "40B");
    mCheckTableDescriptors.add("TCKH8", "BUS2044", "GetDetail", "CostComponentView", "", "40B");
    mCheckTableDescriptors.add("TCN07", "BUS2054", "Maintain", "IWbsElementTable", "PRIORITY", "40B");
    mCheckTableDescriptors.add("TCURC", "PDOTYPE_PT", "GetBookList", "AttendeeBookList", "KWAER", "40B");
    mCheckTableDescriptors.add("TCURV", "BUS2030", "CreateFromData", "SoldToParty", "EXCHG_RATE", "40B");
    mCheckTableDescriptors.add("TCXPS", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "WBS_SCHED_PROFILE", "40B");
    mCheckTableDescriptors.add("TDG41", "BUS1001001", "Clone", "ClientData", "HAZMATPROF", "40B");
    mCheckTableDescriptors.add("TDWA", "BUS1071", "GetLayoutDocuments", "Documents", "DTYPE", "40B");
    mCheckTableDescriptors.add("TDWE", "BUS1071", "GetLayoutDocuments", "CarrierType", "", "40B");
    mCheckTableDescriptors.add("TDWP", "BUS1071", "GetLayoutDocuments", "Documents", "DAPPL", "40B");
    mCheckTableDescriptors.add("TFACD", "KNA1", "CheckExistence", "CustomerData", "KNAZK", "40B");
    mCheckTableDescriptors.add("TFKB", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "FUNC_AREA", "40B");
    mCheckTableDescriptors.add("TGSB", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "BUS_AREA", "40B");
    mCheckTableDescriptors.add("TGSBK", "BUS0003", "GetDetail", "BusinessareaDetail", "CONS_BA", "40B");
    mCheckTableDescriptors.add("TINC", "BUS2030", "CreateFromData", "OrderHeaderIn", "INCOTERMS1", "40B");
    mCheckTableDescriptors.add("TKA01", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "CO_AREA", "40B");
    mCheckTableDescriptors.add("TKUKL", "KNA1", "CheckExistence", "CustomerData", "KUKLA", "40B");
    mCheckTableDescriptors.add("TLGR", "BUS1001001", "Clone", "AddnlClientData", "LOADINGGRP", "40B");
    mCheckTableDescriptors.add("TLOG", "BUS1001001", "Clone", "PlantData", "HANDLG_GRP", "40B");
    mCheckTableDescriptors.add("TMAM", "BUS2012", "GetDetail", "PoItems", "COMMENT", "40B");
    mCheckTableDescriptors.add("TMBW1", "BUS1001001", "Clone", "ClientData", "SUP_SOURCE", "40B");
    mCheckTableDescriptors.add("TMCB", "BUS2012", "GetDetail", "PoHeader", "UPDATE_GRP", "40B");
    mCheckTableDescriptors.add("TMCO", "OIW", "GetCatalog", "InfoObjectDataSource", "INFOOBJECT", "40B");
    mCheckTableDescriptors.add("TMFG", "BUS2012", "GetDetail", "PoItems", "PRDTE_CTRL", "40B");
    mCheckTableDescriptors.add("TMSI1", "BUS2012", "GetDetail", "PoItems", "SI_CAT", "40B");
    mCheckTableDescriptors.add("TMSI2", "BUS2012", "GetDetail", "PoItems", "SUBITM_KEY", "40B");
    mCheckTableDescriptors.add("TMVF", "BUS1001001", "Clone", "PlantData", "AVAILCHECK", "40B");
    mCheckTableDescriptors.add("TMW3T", "BUS6015", "GetCatalogs", "ValidCatalogs", "CATALOG", "40B");
    mCheckTableDescriptors.add("TNLS", "KNA1", "CheckExistence", "CustomerData", "NIELS", "40B");
    mCheckTableDescriptors.add("TNTP", "BUS1001", "GetDetail", "MaterialGeneralData", "EAN_CAT", "40B");
    mCheckTableDescriptors.add("TOAAR", "EMPLOYEET", "GetList", "Archivelink", "ARCHIV_ID", "40B");
    mCheckTableDescriptors.add("TPAR", "BUS2030", "CreateFromData", "OrderPartners", "PARTN_ROLE", "40B");
    mCheckTableDescriptors.add("TPI01", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "INT_PROFILE", "40B");
    mCheckTableDescriptors.add("TPTM", "BUS1001001", "Clone", "SalesData", "ITEM_CAT", "40B");
    mCheckTableDescriptors.add("TQ01B", "BUS1001001", "Clone", "PlantData", "QM_AUTHGRP", "40B");
    mCheckTableDescriptors.add("TQ02", "BUS1001001", "Clone", "PlantData", "QM_RGMTS", "40B");
    mCheckTableDescriptors.add("TQ05", "BUS2012", "GetDetail", "PoItems", "CERT_TYPE", "40B");
    mCheckTableDescriptors.add("TQ08", "BUS2012", "GetDetail", "PoItems", "CTR_KEY_QM", "40B");
    mCheckTableDescriptors.add("TQ17", "BUS204502", "GetResult", "CharResult", "ERR_CLASS", "40B");
    mCheckTableDescriptors.add("TQ30", "BUS2045", "StatInterface", "ReportHeader", "INSPTYPE", "40B");
    mCheckTableDescriptors.add("TQ73", "BUS2045", "StatInterface", "ResultsAdditionalDat", "RES_ORG", "40B");
    mCheckTableDescriptors.add("TQ79", "BUS204503", "GetRequirements", "Requirements", "IDENT_KEY", "40B");
    mCheckTableDescriptors.add("TQ80", "EQUI", "GetCatalogProfile", "CatalogProfile", "NOTIF_TYPE", "40B");
    mCheckTableDescriptors.add("TSAC", "BUS0002", "GetDetail", "CompanycodeAddress", "COMM_TYPE", "40B");
    mCheckTableDescriptors.add("TSAD3", "BUS2012", "CreateFromData", "PoAddress", "TITLE", "40B");
    mCheckTableDescriptors.add("TSAD6", "BUS2012", "CreateFromData", "PoAddress", "ADDRORIGIN", "40B");
    mCheckTableDescriptors.add("TTGR", "BUS1001001", "Clone", "ClientData", "TRANS_GRP", "40B");
    mCheckTableDescriptors.add("TTYP", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "OBJ_TYPE", "40B");
    mCheckTableDescriptors.add("TVAK", "BUS2030", "CreateFromData", "OrderHeaderIn", "DOC_TYPE", "40B");
    mCheckTableDescriptors.add("TVAU", "BUS2030", "CreateFromData", "OrderHeaderIn", "ORD_REASON", "40B");
    mCheckTableDescriptors.add("TVBO", "BUS1001001", "Clone", "SalesData", "REBATE_GRP", "40B");
    mCheckTableDescriptors.add("TVBUR", "BUS2030", "CreateFromData", "SoldToParty", "SALES_OFF", "40B");
    mCheckTableDescriptors.add("TVCIN", "VBRK", "CreateFromData", "CcardDataIn", "CC_TYPE", "40B");
    mCheckTableDescriptors.add("TVEGR", "BUS1001001", "Clone", "ClientData", "MAT_GRP_SM", "40B");
    mCheckTableDescriptors.add("TVFM", "BUS1001", "GetBatches", "Batches", "EXPIMPGRP", "40B");
    mCheckTableDescriptors.add("TVFS", "KNA1", "CheckExistence", "CustomerData", "FAKSD", "40B");
    mCheckTableDescriptors.add("TVGF", "KNA1", "CheckExistence", "CustomerData", "GFORM", "40B");
    mCheckTableDescriptors.add("TVK0", "KNA1", "CheckExistence", "CustomerData", "KATR10", "40B");
    mCheckTableDescriptors.add("TVK1", "KNA1", "CheckExistence", "CustomerData", "KATR1", "40B");
    mCheckTableDescriptors.add("TVK2", "KNA1", "CheckExistence", "CustomerData", "KATR2", "40B");
    mCheckTableDescriptors.add("TVK3", "KNA1", "CheckExistence", "CustomerData", "KATR3", "40B");
    mCheckTableDescriptors.add("TVK4", "KNA1", "CheckExistence", "CustomerData", "KATR4", "40B");
    mCheckTableDescriptors.add("TVK5", "KNA1", "CheckExistence", "CustomerData", "KATR5", "40B");
    mCheckTableDescriptors.add("TVK6", "KNA1", "CheckExistence", "CustomerData", "KATR6", "40B");
    mCheckTableDescriptors.add("TVK7", "KNA1", "CheckExistence", "CustomerData", "KATR7", "40B");
    mCheckTableDescriptors.add("TVK8", "KNA1", "CheckExistence", "CustomerData", "KATR8", "40B");
    mCheckTableDescriptors.add("TVK9", "KNA1", "CheckExistence", "CustomerData", "KATR9", "40B");
    mCheckTableDescriptors.add("TVKD", "BUS2030", "CreateFromData", "SoldToParty", "PRC_PROCED", "40B");
    mCheckTableDescriptors.add("TVKGG", "KNA1", "CheckExistence", "CustomerData", "KDKG1", "40B");
    mCheckTableDescriptors.add("TVKGR", "BUS2030", "CreateFromData", "SoldToParty", "SALES_GRP", "40B");
    mCheckTableDescriptors.add("TVKM", "BUS1001001", "Clone", "SalesData", "ACCT_ASSGT", "40B");
    mCheckTableDescriptors.add("TVKO", "KNA1", "CheckExistence", "SalesOrganization", "", "40B");
    mCheckTableDescriptors.add("TVKT", "BUS2030", "CreateFromData", "BillingParty", "ACCNT_ASGN", "40B");
    mCheckTableDescriptors.add("TVLK", "BUS2012", "GetDetail", "PoItems", "DEL_TYP_RT", "40B");
    mCheckTableDescriptors.add("TVLS", "KNA1", "CheckExistence", "CustomerData", "LIFSD", "40B");
    mCheckTableDescriptors.add("TVLV", "KNA1", "CheckExistence", "CustomerData", "ABRVW", "40B");
    mCheckTableDescriptors.add("TVM1", "BUS2030", "CreateFromData", "OrderItemsIn", "PRC_GROUP1", "40B");
    mCheckTableDescriptors.add("TVM2", "BUS2030", "CreateFromData", "OrderItemsIn", "PRC_GROUP2", "40B");
    mCheckTableDescriptors.add("TVM3", "BUS2030", "CreateFromData", "OrderItemsIn", "PRC_GROUP3", "40B");
    mCheckTableDescriptors.add("TVM4", "BUS2030", "CreateFromData", "OrderItemsIn", "PRC_GROUP4", "40B");
    mCheckTableDescriptors.add("TVM5", "BUS2030", "CreateFromData", "OrderItemsIn", "PRC_GROUP5", "40B");
    mCheckTableDescriptors.add("TVMS", "BUS1001001", "Clone", "ClientData", "SAL_STATUS", "40B");
    mCheckTableDescriptors.add("TVPR", "BUS1001001", "Clone", "SalesData", "COMM_GROUP", "40B");
    mCheckTableDescriptors.add("TVPT", "BUS2030", "CreateFromData", "OrderItemsIn", "ITEM_CATEG", "40B");
    mCheckTableDescriptors.add("TVSB", "BUS2030", "CreateFromData", "ShipToParty", "SHIP_COND", "40B");
    mCheckTableDescriptors.add("TVSG", "BUS2030", "CreateFromData", "SoldToParty", "STAT_GROUP", "40B");
    mCheckTableDescriptors.add("TVSM", "BUS1001001", "Clone", "SalesData", "MATL_STATS", "40B");
    mCheckTableDescriptors.add("TVST", "BUS2032", "GetList", "SalesOrders", "SHIP_POINT", "40B");
    mCheckTableDescriptors.add("TVTY", "BUS1001001", "Clone", "ClientData", "SH_MAT_TYP", "40B");
    mCheckTableDescriptors.add("TVV1", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GRP1", "40B");
    mCheckTableDescriptors.add("TVV2", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GRP2", "40B");
    mCheckTableDescriptors.add("TVV3", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GRP3", "40B");
    mCheckTableDescriptors.add("TVV4", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GRP4", "40B");
    mCheckTableDescriptors.add("TVV5", "BUS2030", "CreateFromData", "OrderHeaderIn", "CUST_GRP5", "40B");
    mCheckTableDescriptors.add("TVWA", "BUS2030", "CreateFromData", "ShipToParty", "RECV_HOURS", "40B");
    mCheckTableDescriptors.add("TWBB", "BUS1001001", "Clone", "AddnlClientData", "REPL_LIST", "40B");
    mCheckTableDescriptors.add("TWEK", "KNA1", "CheckExistence", "CustomerData", "ETIKG", "40B");
    mCheckTableDescriptors.add("TWEW", "BUS1001001", "Clone", "ClientData", "EXTMATLGRP", "40B");
    mCheckTableDescriptors.add("TWGV", "BUS1071", "GetDetail", "Detail", "LAYOUT", "40B");
    mCheckTableDescriptors.add("TWLV", "BUS1001001", "Clone", "AddnlClientData", "LI_PROC_ST", "40B");
    mCheckTableDescriptors.add("TWML", "BUS1001001", "Clone", "LayoutModuleAssgmt", "LAYOUT_MOD", "40B");
    mCheckTableDescriptors.add("TWPT", "BUS1001001", "Clone", "ClientData", "PRICE_BAND", "40B");
    mCheckTableDescriptors.add("TWRV", "BUS3003", "GetList", "InforecordGeneral", "BACK_AGREE", "40B");
    mCheckTableDescriptors.add("TWSG", "BUS1001001", "Clone", "PlantData", "SERV_LEV_R", "40B");
    mCheckTableDescriptors.add("TWSP", "BUS1001001", "Clone", "AddnlClientData", "ASSORTPRIO", "40B");
    mCheckTableDescriptors.add("TWSS", "BUS1001001", "Clone", "AddnlClientData", "ASSORT_LEV", "40B");
    mCheckTableDescriptors.add("TWSV", "BUS1001001", "Clone", "AddnlClientData", "SERV_AGRT", "40B");
    mCheckTableDescriptors.add("TWWAG", "BUS1001001", "Clone", "POSData", "SCALES_GRP", "40B");
    // This is the only row with release 610. On a 46C system '6' > '4' makes 610 sort later, so
    // getSupportedCheckTableDescriptors leaves it out there.
    mCheckTableDescriptors.add("SCARR", "SFLIGHT", "GetDetail", "FlightData", "AIRLINEID", "610");

    // Fixed-value domain rows, all with release 40B. getGenericCollectionForFixedValues uses them
    // and expects the help-values metadata for the domain to contain a _LOW pseudo field.
    mFixedValuesDescriptors = new FixedValuesDescriptors();
    // DOMNAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE

    mFixedValuesDescriptors.add("ABREC", "BUS2089", "CreateFromData", "Status", "ACCOUNT", "40B");
    mFixedValuesDescriptors.add("AD_CHECKST", "BUS2012", "CreateFromData", "PoAddress", "CHCKSTATUS", "40B");
    mFixedValuesDescriptors.add("ALTSL", "BUS1001001", "Clone", "PlantData", "ALT_BOM_ID", "40B");
    mFixedValuesDescriptors.add("ANTRG", "BUS2089", "CreateFromData", "Status", "APPROVED", "40B");
    mFixedValuesDescriptors.add("ANZCA", "BUS2089", "GetOptions", "ExpenseTypes", "ANZCA", "40B");
    mFixedValuesDescriptors.add("AOB_PROVG", "BUS2002", "Getdetail", "ERelation", "DURATION_KEY", "40B");
    mFixedValuesDescriptors.add("ASTAT", "BUS2012", "GetDetail", "PoItems", "STATUS", "40B");
    mFixedValuesDescriptors.add("ATFOR", "BUS1003", "GetCharacteristics", "Characteristics", "DATA_TYPE", "40B");
    mFixedValuesDescriptors.add("ATPKZ", "BUS1001001", "Clone", "PlantData", "REPLACE_PT", "40B");
    mFixedValuesDescriptors.add("ATTYP", "BUS1071", "GetItems", "Items", "MATTYPE", "40B");
    mFixedValuesDescriptors.add("ATXFE", "BUS1003", "GetCharacteristics", "Characteristics", "ENTRY_OBLIGATORY", "40B");
    mFixedValuesDescriptors.add("AUFTYP", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "ORDER_CATG", "40B");
    mFixedValuesDescriptors.add("AUREL", "BUS2012", "CreateFromData", "PoItems", "AT_RELEV", "40B");
    mFixedValuesDescriptors.add("AUSWL", "BUS2089", "GetOptions", "ExpenseTypes", "SCDV1", "40B");
    mFixedValuesDescriptors.add("AVAILABILITY", "BUS7002", "Build", "TimeAvailSchedule", "AVAILABILITY", "40B");
    mFixedValuesDescriptors.add("BANST", "BUS2009", "CreateFromData", "RequirementItems", "PROC_STAT", "40B");
    mFixedValuesDescriptors.add("BAPIOPTION", "HELPVALUES", "GetList", "Selection4Helpvalues", "OPTION", "40B");
    mFixedValuesDescriptors.add("BAPISIGN", "BUS1001", "GetList", "MaterialShortDescSel", "SIGN", "40B");
    mFixedValuesDescriptors.add("BAPIUPDATE", "BUS2002", "Maintain", "IActivityUpdate", "NETWORK", "40B");
    mFixedValuesDescriptors.add("BEKNZ", "BUS2072", "GetDetail", "LineItem", "DR_CR_IND", "40B");
    mFixedValuesDescriptors.add("BELAR", "BUS2089", "GetOptions", "ExpenseTypes", "EXP_CATE", "40B");
    mFixedValuesDescriptors.add("BEN_CATEG", "BUS302901", "GetDependents", "ExistingDependents", "PLAN_CATEG", "40B");
    mFixedValuesDescriptors.add("BEN_ENRTYP", "BUS302901", "GetPossDependents", "HealthOffer", "ENROLL_TYP", "40B");
    mFixedValuesDescriptors.add("BEN_RLPTYP", "BUS3029", "CheckSelection", "MiscelSelection", "RLP_TYPE", "40B");
    mFixedValuesDescriptors.add("BESKZ", "BUS1001001", "Clone", "PlantData", "PROC_TYPE", "40B");
    mFixedValuesDescriptors.add("BPUEB", "BUS6015", "GetInfo", "ProcurementItem", "PO_PRICE", "40B");
    mFixedValuesDescriptors.add("BREAK", "BUS7002", "Build", "TimeAvailSchedule", "BREAK", "40B");
    mFixedValuesDescriptors.add("BSAKZ", "BUS2012", "GetDetail", "PoHeader", "CNTRL_IND", "40B");
    mFixedValuesDescriptors.add("BSTAT", "BUS3008", "GetBalancedItems", "LineItems", "DOC_STATUS", "40B");
    mFixedValuesDescriptors.add("BSTYP", "BUS6008", "Check", "PurchaseRequi", "DOC_CAT", "40B");
    mFixedValuesDescriptors.add("CCOMP", "BUS2089", "CreateFromData", "Addinfo", "CCOMP", "40B");
    mFixedValuesDescriptors.add("CDCHNGIND", "BUS2009", "CreateFromData", "RequirementAccountAs", "CHANGE_ID", "40B");
    mFixedValuesDescriptors.add("CHAR1_X", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "RES_CLOSED", "40B");
    mFixedValuesDescriptors.add("CHSPLIT", "BUS2093", "GetDetail", "ReservationItems", "BATCHKEY", "40B");
    mFixedValuesDescriptors.add("CK_COSESTI", "BUS2044", "GetList", "CostEstimate", "", "40B");
    mFixedValuesDescriptors.add("CK_CURRENY", "BUS2044", "GetDetail", "CurrencyOrgUnit", "", "40B");
    mFixedValuesDescriptors.add("CK_MAT_BOM", "BUS2044", "GetDetail", "CostEstimateHeader", "MAT_BOM", "40B");
    mFixedValuesDescriptors.add("CK_ML_ABST", "BUS1001001", "Clone", "ValuationData", "ML_SETTLE", "40B");
    mFixedValuesDescriptors.add("CK_STATUS", "BUS2044", "GetDetail", "CostEstimateHeader", "CE_STATUS", "40B");
    mFixedValuesDescriptors.add("CSOUR", "VBRK", "CreateFromData", "CcardDataIn", "DATAORIGIN", "40B");
    mFixedValuesDescriptors.add("CURTP", "BUS6007", "Check", "CurrencyAmount", "CURR_TYPE", "40B");
    mFixedValuesDescriptors.add("DEAR3", "KNA1", "CheckExistence", "CustomerData", "DEAR3", "40B");
    mFixedValuesDescriptors.add("DELKZ", "BUS1001", "Availability", "Wmdvsx", "DELKZ", "40B");
    mFixedValuesDescriptors.add("DISKZ", "BUS1001001", "Clone", "StorageLocationData", "MRP_IND", "40B");
    mFixedValuesDescriptors.add("DTAMS", "BUS6007", "Post", "CustomerCPD", "DME_IND", "40B");
    mFixedValuesDescriptors.add("DUEFL_BKPF", "KNA1", "CheckExistence", "CustomerData", "DUEFL", "40B");
    mFixedValuesDescriptors.add("EBSTYP", "BUS2012", "CreateFromData", "PoHeader", "DOC_CAT", "40B");
    mFixedValuesDescriptors.add("ESOKZ", "BUS3003", "GetList", "InfoType", "", "40B");
    mFixedValuesDescriptors.add("ESTAK", "BUS2012", "GetDetail", "PoHeader", "STATUS", "40B");
    mFixedValuesDescriptors.add("ESTKZ", "BUS2012", "CreateFromData", "PoItemSchedules", "CREATE_IND", "40B");
    mFixedValuesDescriptors.add("ETDRK", "BUS2012", "GetDetail", "PoItems", "PRINT_REL", "40B");
    mFixedValuesDescriptors.add("FABKZ", "BUS1001001", "Clone", "PlantData", "JIT_RELVT", "40B");
    mFixedValuesDescriptors.add("FACTION", "ALEMODEL", "GetInfo", "BapiFilters", "ACTION", "40B");
    mFixedValuesDescriptors.add("FLAG", "BUS2072", "GetDetail", "DocHeader", "REVERSEDOC", "40B");
    mFixedValuesDescriptors.add("FTYPE", "ALEMODEL", "GetInfo", "BapiFilters", "FILTERTYPE", "40B");
    mFixedValuesDescriptors.add("GESCH", "APPLICANT", "CreateFromData", "Gender", "", "40B");
    mFixedValuesDescriptors.add("HKMAT", "BUS6002", "Check", "AccountGl", "ORIG_MAT", "40B");
    mFixedValuesDescriptors.add("INDEU", "BUS7003", "Post", "Confirmations", "UPD_STATUS", "40B");
    mFixedValuesDescriptors.add("INSMK", "BUS2012", "GetDetail", "PoItems", "QUAL_INSP", "40B");
    mFixedValuesDescriptors.add("INTTYPE", "OIW", "GetData", "StructureOfData", "TYPE", "40B");
    mFixedValuesDescriptors.add("J_1BINDUS1", "KNA1", "CheckExistence", "CustomerData", "CFOPC", "40B");
    mFixedValuesDescriptors.add("J_1BINDUS3", "BUS1001001", "Clone", "PlantData", "CFOP_CAT", "40B");
    mFixedValuesDescriptors.add("J_1BMATORG", "BUS1001001", "Clone", "ValuationData", "MAT_ORIGIN", "40B");
    mFixedValuesDescriptors.add("J_1BMATUSE", "BUS1001001", "Clone", "ValuationData", "MATL_USAGE", "40B");
    mFixedValuesDescriptors.add("KOART", "BUS6002", "Check", "AccountGl", "ACCT_TYPE", "40B");
    mFixedValuesDescriptors.add("KREUZ", "BUS2002", "Getdetail", "ENetwork", "NOT_AUTO_SCHEDULE", "40B");
    mFixedValuesDescriptors.add("KSTAZ", "BUS6007", "Check", "AccountGl", "STAT_CON", "40B");
    mFixedValuesDescriptors.add("KWDHT", "BUS1001001", "Clone", "POSData", "NO_REP_KEY", "40B");
    mFixedValuesDescriptors.add("KZAGL", "BUS1001001", "Clone", "PlantData", "PROMSMOOTH", "40B");
    mFixedValuesDescriptors.add("KZAUS", "BUS1001001", "Clone", "PlantData", "DISCONTINU", "40B");
    mFixedValuesDescriptors.add("KZBED", "BUS1001001", "Clone", "PlantData", "GRP_REQMTS", "40B");
    mFixedValuesDescriptors.add("KZBEW", "BUS6002", "Check", "AccountGl", "MVT_IND", "40B");
    mFixedValuesDescriptors.add("KZCUH", "BUS2012", "GetDetail", "PoItems", "CONFIG_ORG", "40B");
    mFixedValuesDescriptors.add("KZECH", "BUS2093", "GetDetail", "ReservationItems", "BATCH_ENTR", "40B");
    mFixedValuesDescriptors.add("KZINI", "BUS1001001", "Clone", "ForecastParameters", "INITIALIZE", "40B");
    mFixedValuesDescriptors.add("KZTLF", "BUS2030", "CreateFromData", "OrderItemsIn", "PART_DLV", "40B");
    mFixedValuesDescriptors.add("KZVBR", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "CONSUMPT", "40B");
    mFixedValuesDescriptors.add("LATYP", "BUS1031", "GetList", "ActTypeCategory", "", "40B");
    mFixedValuesDescriptors.add("LAYDOCRCOD", "BUS1071", "GetLayoutDocuments", "Documents", "RCODE", "40B");
    mFixedValuesDescriptors.add("LSTAK", "BUS1001001", "Clone", "SalesData", "ASSORTLIST", "40B");
    mFixedValuesDescriptors.add("LVS_2SKREL", "BUS1001001", "Clone", "WarehouseNumberData", "2STEP_PICK", "40B");
    mFixedValuesDescriptors.add("LVS_VOME", "BUS1001001", "Clone", "WarehouseNumberData", "REF_UNIT", "40B");
    mFixedValuesDescriptors.add("MAABC", "BUS1001001", "Clone", "AddnlClientData", "ABC_ID", "40B");
    mFixedValuesDescriptors.add("MEPRF", "BUS2012", "GetDetail", "PoItems", "PRICE_CTR", "40B");
    mFixedValuesDescriptors.add("MISKZ", "BUS1001001", "Clone", "PlantData", "MIXED_MRP", "40B");
    mFixedValuesDescriptors.add("MODAV", "BUS1001001", "Clone", "ForecastParameters", "MODEL_SP", "40B");
    mFixedValuesDescriptors.add("MODAW", "BUS1001001", "Clone", "ForecastParameters", "MODEL_SI", "40B");
    mFixedValuesDescriptors.add("MSGAR", "BUS2002", "Getdetail", "EMessageTable", "MESSAGE_TYPE", "40B");
    mFixedValuesDescriptors.add("MSGFN", "BUS1001001", "Clone", "AddnlClientData", "FUNCTION", "40B");
    mFixedValuesDescriptors.add("MTXID", "BUS1001001", "Clone", "UnitOfMeasureTexts", "TEXT_ID", "40B");
    mFixedValuesDescriptors.add("NRFHG", "BUS1001001", "Clone", "ClientData", "QUAL_DIK", "40B");
    mFixedValuesDescriptors.add("OBJ_TO_GEN", "BUS6015", "GetInfo", "ProcurementItem", "OBJ_TO_GEN", "40B");
    mFixedValuesDescriptors.add("OPGRA", "BUS1001001", "Clone", "ForecastParameters", "OPTIM_LEV", "40B");
    mFixedValuesDescriptors.add("ORVTP", "BUS6002", "Check", "PurchaseAmount", "ORVALTYPE", "40B");
    mFixedValuesDescriptors.add("P_PRINT", "BUS2089", "GetDetails", "Status", "PRINTED", "40B");
    mFixedValuesDescriptors.add("PERKZ", "BUS1001001", "Clone", "PlantData", "PERIOD_IND", "40B");
    mFixedValuesDescriptors.add("PFREQ", "BUS302901", "GetPossDependents", "HealthOffer", "PERIOD", "40B");
    mFixedValuesDescriptors.add("PKBST", "BUS1075", "GetListForSupplier", "Kanbans", "STATUS", "40B");
    mFixedValuesDescriptors.add("PRATA", "BUS1001001", "Clone", "SalesData", "PROD_ATT_1", "40B");
    mFixedValuesDescriptors.add("PRATK", "BUS2030", "CreateFromData", "ShipToParty", "PROD_ATTR1", "40B");
    mFixedValuesDescriptors.add("PRENC", "BUS1001001", "Clone", "PlantData", "EX_CERT_ID", "40B");
    mFixedValuesDescriptors.add("PRGRS", "BUS2030", "CreateFromData", "OrderHeaderIn", "DATE_TYPE", "40B");
    mFixedValuesDescriptors.add("PRMOD", "BUS1001001", "Clone", "ForecastParameters", "FORE_MODEL", "40B");
    mFixedValuesDescriptors.add("PS_ZUORD", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "NETWORK_ASSIGNMENT", "40B");
    mFixedValuesDescriptors.add("PSPLFRM", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "PLAN_BASIC", "40B");
    mFixedValuesDescriptors.add("PW_APPKZ", "BUS7003", "Post", "Confirmations", "SOURCE_APPL", "40B");
    mFixedValuesDescriptors.add("QATTRIBUT", "BUS2045", "StatInterface", "MethodData", "RES_ATTR", "40B");
    mFixedValuesDescriptors.add("QCHAR_TYPE", "BUS2045", "StatInterface", "CharacteristicHeader", "CHAR_TYPE", "40B");
    mFixedValuesDescriptors.add("QDOKUKZ", "BUS204502", "GetRequirements", "Requirements", "DOCU_REQU", "40B");
    mFixedValuesDescriptors.add("QEEBEWERTG", "BUS204502", "GetResult", "CharResult", "EVALUATION", "40B");
    mFixedValuesDescriptors.add("QEIFANVERF", "BUS204502", "GetRequirements", "Requirements", "SHARE_CALC", "40B");
    mFixedValuesDescriptors.add("QEIFBEWART", "BUS204502", "GetRequirements", "Requirements", "VALN_TYPE", "40B");
    mFixedValuesDescriptors.add("QKZ", "KNA1", "CheckExistence", "CustomerData", "INSPBYDEBI", "40B");
    mFixedValuesDescriptors.add("QKZRAST", "BUS204502", "GetRequirements", "Requirements", "INSP_POINT", "40B");
    mFixedValuesDescriptors.add("QKZUSRAKT", "BUS204503", "GetRequirements", "Requirements", "EQUI_ORD", "40B");
    mFixedValuesDescriptors.add("QKZVERS", "BUS2078", "GetKeyFigures", "Keyfigurestructure", "VERSION", "40B");
    mFixedValuesDescriptors.add("QPPKTTYP", "BUS204503", "GetRequirements", "Requirements", "IP_TYPE", "40B");
    mFixedValuesDescriptors.add("QPUMFKZ", "BUS204502", "GetRequirements", "Requirements", "SCOPE_IND", "40B");
    mFixedValuesDescriptors.add("QRZWANG", "BUS204502", "GetRequirements", "Requirements", "OBLIGATORY", "40B");
    mFixedValuesDescriptors.add("RALDB_OPTI", "BUS2044", "GetList", "CostingStatus", "OPTION", "40B");
    mFixedValuesDescriptors.add("RALDB_SIGN", "BUS2044", "GetList", "CostingStatus", "SIGN", "40B");
    mFixedValuesDescriptors.add("RELEVANZKZ", "BUS1001001", "GetCharacsMerchandiseHierachy", "Characteristics", "RELEVANCY", "40B");
    mFixedValuesDescriptors.add("RESTRIKEND", "BUS2002", "Getdetail", "EActivity", "CONSTRAINT_TYPE_FINISH", "40B");
    mFixedValuesDescriptors.add("RESTRIKSTR", "BUS2002", "Getdetail", "EActivity", "CONSTRAINT_TYPE_START", "40B");
    mFixedValuesDescriptors.add("RETYP", "BUS7003", "Post", "Confirmations", "TEVENTTYPE", "40B");
    mFixedValuesDescriptors.add("RGEKM", "BUS1001001", "Clone", "PlantData", "BACKFLUSH", "40B");
    mFixedValuesDescriptors.add("SBDKZ", "BUS1001001", "Clone", "PlantData", "DEP_REQ_ID", "40B");
    mFixedValuesDescriptors.add("SCOPE", "BUS2002", "Getdetail", "EActivity", "OBJECTCLASS", "40B");
    mFixedValuesDescriptors.add("SCOPE_CV", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "OBJECTCLASS", "40B");
    mFixedValuesDescriptors.add("SELKZ", "BUS2093", "GetItems", "ClosedItems", "", "40B");
    mFixedValuesDescriptors.add("SELTYP", "OIW", "GetCatalog", "InfoObjectDataSource", "SELECTTYPE", "40B");
    mFixedValuesDescriptors.add("SHFLG", "BUS1001001", "Clone", "PlantData", "SAFTY_T_ID", "40B");
    mFixedValuesDescriptors.add("SHKZG", "BUS3008", "GetBalancedItems", "LineItems", "DB_CR_IND", "40B");
    mFixedValuesDescriptors.add("SPINF", "BUS2012", "CreateFromData", "PoItemAddData", "INFO_UPD", "40B");
    mFixedValuesDescriptors.add("SPROF", "BUS1001001", "Clone", "ClientData", "PRPROFVAR", "40B");
    mFixedValuesDescriptors.add("STATUS_CO", "BUS6001", "PreCheckPayrollAccountAssign", "Accountingobjects", "RESULT", "40B");
    mFixedValuesDescriptors.add("STATV", "VBRK", "CancelFromData", "DocumentDataIn", "BILLSTATUS", "40B");
    mFixedValuesDescriptors.add("STKZA", "BUS6007", "Post", "CustomerCPD", "EQUAL_TAX", "40B");
    mFixedValuesDescriptors.add("STKZN", "KNA1", "CheckExistence", "CustomerData", "STKZN", "40B");
    mFixedValuesDescriptors.add("TIMEDATA", "BUS7002", "Build", "TimeAvailSchedule", "TIMEDATATYPE", "40B");
    mFixedValuesDescriptors.add("TWRKZ", "BUS2012", "CreateFromData", "PoItems", "PART_INV", "40B");
    mFixedValuesDescriptors.add("TYPPS", "BUS2044", "GetExplosion", "ExplosionList", "ITEM_CATEGORY", "40B");
    mFixedValuesDescriptors.add("TYPZM", "VBRK", "CreateFromData", "CcardDataIn", "PAYTYPE", "40B");
    mFixedValuesDescriptors.add("UEBDT", "BUS2089", "GetDetails", "Status", "TRAN_DME", "40B");
    mFixedValuesDescriptors.add("UEBLG", "BUS2089", "GetDetails", "Status", "TRAN_PAY", "40B");
    mFixedValuesDescriptors.add("UEBRF", "BUS2089", "GetDetails", "Status", "TRAN_FI", "40B");
    mFixedValuesDescriptors.add("VABME", "BUS3003", "GetList", "InforecordGeneral", "VAR_ORD_UN", "40B");
    mFixedValuesDescriptors.add("VBTYP", "BUS2030", "CreateFromData", "OrderHeaderIn", "SD_DOC_CAT", "40B");
    mFixedValuesDescriptors.add("VERVP", "BUS3027", "GetDetail", "RequirementsOut", "CONS_IND_PLNG", "40B");
    mFixedValuesDescriptors.add("VERVS", "BUS3027", "Change", "RequirementItemOut", "VERS_ACTIV", "40B");
    mFixedValuesDescriptors.add("VGABE", "BUS2012", "GetDetail", "PoItemHistory", "PROCESS_ID", "40B");
    mFixedValuesDescriptors.add("VPRSV", "BUS1001001", "Clone", "ValuationData", "PRICE_CTRL", "40B");
    mFixedValuesDescriptors.add("VRMOD", "BUS1001001", "Clone", "PlantData", "CONSUMMODE", "40B");
    mFixedValuesDescriptors.add("VRTKZ", "BUS2012", "CreateFromData", "PoItems", "DISTRIB", "40B");
    mFixedValuesDescriptors.add("WEVWV", "BUS3008", "GetBalancedItems", "LineItems", "BILL_USAGE", "40B");
    mFixedValuesDescriptors.add("WGBKZ", "BUS3008", "GetBalancedItems", "LineItems", "PRTEST_IND", "40B");
    mFixedValuesDescriptors.add("WORKSCHEDULETYPE", "BUS7002", "Build", "TimeAvailSchedule", "WORKSCHEDULETYPE", "40B");
    // A domain row with an empty field name. getGenericCollectionForFixedValues sets FIELD
    // whenever the value is non-null, so the empty string is still sent.
    mFixedValuesDescriptors.add("X", "ABSENCE", "Approve", "Nocommit", "", "40B");
    mFixedValuesDescriptors.add("XFELD", "BUS6007", "Check", "AccountGl", "CSHDIS_IND", "40B");
    mFixedValuesDescriptors.add("XFLAG", "KNA1", "Search", "PiSearchFlag", "", "40B");
    mFixedValuesDescriptors.add("ZBFIX", "BUS3008", "GetBalancedItems", "LineItems", "FIXEDTERMS", "40B");
  }


    /**
     * Builds only the feature table. The connection, repository, DDFactory field, SapData and the
     * specific collections stay unset until initialise calls setConnection, whose reset creates
     * the collections. initialise must therefore run before any data access.
     */
    public ObjectFactory() {
        this.mSupported = new Features();
        // Several features share one function module. RFM_DEVCLASS_COMPONENT_ID, RFM_RELEASED and
        // RFC_GROUP_STRUCTURE2 are decided together by the RFC_FUNCTION_SEARCH_WITHGROUP probe in
        // isSupported. IDOC_MESSAGE_TYPES and IDOC_TYPES both depend on the same IDoc listing
        // module.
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
        // Any exception from building or running the call makes the result false. The BAPI's
        // RETURN data is not examined, so true only means that the call completed on the server.
        try {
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
        // Cache hit: the interface was read before, so no remote call is made. New entries are
        // stored further down under the upper-cased name.
        if (rfms.internalCollection.exists(pName)) {
            return true;
        }

        // The interface reader must exist in the repository. Without it the question cannot be
        // answered, so a MetaDataAccessFunctionNotFoundException is thrown instead of returning
        // false.
        JcoFunction function = createFunction("RFC_GET_FUNCTION_INTERFACE");
        if (function == null) {
            throw new MetaDataAccessFunctionNotFoundException("RFC_GET_FUNCTION_INTERFACE");
        }

        Rfm rfm;
        try {
            // The function name is sent upper-cased. The interface texts are requested in the
            // user's logon language, which may itself trigger the one-time system-parameters call.
            function.getImportParameterList().setValue(pName.toUpperCase(), "FUNCNAME");
            function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

            getConnection().execute(function);

            JcoTable paramsTab = function.getTableParameterList().getTable("PARAMS");

            RfmParameters params = new RfmParameters();
            RfmExceptions exceptions = new RfmExceptions();

            int i = 0;
            // The loop reads the current row before calling nextRow, so the row-count guard keeps
            // an empty PARAMS table from being read. rfms.processOneParameter turns each row into
            // either a parameter or an exception.
            if (paramsTab.getNumRows() > 0) {
                do {
                    rfms.processOneParameter(paramsTab, params, exceptions);
                    i++;
                } while (paramsTab.nextRow());
            }


            // The Rfm is created only after every row has been processed, then linked to its
            // parent and cached. A failure while reading rows therefore leaves no partial entry.
            rfm = new Rfm(pName.toUpperCase(), params, exceptions);
            rfm.parent = rfms;
            rfms.add(rfm, rfm.getName());
        } catch (JcoAbapException ex) {
            // FU_NOT_FOUND means the module does not exist, and it is the only path that returns
            // false. Any other ABAP exception is reported as a connection problem.
            // JcoAbapException is caught before JcoException so this key test runs first.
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
                    // Only parameters already known from the first call are updated; names that
                    // only the older interface reports are ignored. An OPTIONAL value of X marks
                    // the parameter optional, and any other value marks it mandatory.
                    p = rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
                    if (p != null) {
                        p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
                    }
                }

                // process import parameters
                paramsTab = function.getTableParameterList().getTable("IMPORT_PARAMETER");
                // Import parameters get the same treatment as table parameters. Parameters not
                // listed in either table keep the optionality the first call gave them.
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
        // Built once per factory and then reused. The new node initializes itself against this
        // factory, and because the method is synchronized, two threads cannot both build the tree.
        if (this.akhRoot == null) {
            this.akhRoot = new AKHNode();
            this.akhRoot.init(this);
        }

        return this.akhRoot;

    }

    /**
     * Same lazy pattern as getBOTypes, but initialized with a true flag and kept in its own field,
     * so the two lists are built and cached independently.
     */
    public synchronized BOTypes getBITypes()
            throws MetaDataAccessException {
        if (this.biTypes == null) {
            this.biTypes = new BOTypes();
            this.biTypes.init(this, true);
        }

        return this.biTypes;
    }

    /**
     * Lazy root of the business-object tree, built once and reused until reset sets it back to
     * null.
     */
    public synchronized BOTreeNode getBORTreeRoot()
            throws MetaDataAccessException {
        if (this.boRoot == null) {
            this.boRoot = new BOTreeNode();
            this.boRoot.init(this);
        }

        return this.boRoot;
    }

    /**
     * Lazy list of BAPI object types. reset sets it to null, so the next call rebuilds it for the
     * new connection.
     */
    public synchronized BOTypes getBOTypes()
            throws MetaDataAccessException {
        if (this.boTypes == null) {
            this.boTypes = new BOTypes();
            this.boTypes.init(this);
        }

        return this.boTypes;
    }

    /**
     * Static, so the text is the same for every factory and needs no connection.
     */
    public static String getCopyright() {
        return copyright.toString();
    }

    public synchronized Currency getCurrency(String pCurrencyCode)
            throws GenericCollectionException {
        // The currency cache is keyed by internal currency code, and a hit returns without a
        // remote call. On a miss the decimals BAPI runs. The method returns null rather than
        // throwing when the function is missing or the RETURN type is neither empty nor S.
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
        if (!isBapiReturnCodeOkay(returnStructure)) {
            return null;
        }

        // The new entry is filled and marked initialized before it is cached, so later lookups of
        // the same code return it without another call. For example, a first request for a
        // currency with two decimals stores decimals = 2 together with its ISO code.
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
        // Walks from the function module to its parameter list to the named parameter without any
        // null checks, so both names must exist in the interface. The default is whatever the
        // interface reader reported for that parameter.
        return this.getRfm(pRfmName).getRfmParameters().getRfmParameter(pParameterName).getScalarDefaultValue();
    }

    /**
     * Gets the documentation of the given object
     *
     * @return documentation
     */
    public Documentation getDocumentation(String pClass, String pName)
            throws MetaDataAccessException {
        // Class and name are upper-cased before the lookup, so callers may pass any case.
        return getDocumentations().getDocumentation(pClass.toUpperCase(), pName.toUpperCase());
    }

    public Documentation getDocumentation(String pClass, String pName, String pLanguage)
            throws MetaDataAccessException {
        // This form also upper-cases the language; the two-argument form passes no language at
        // all.
        return getDocumentations().getDocumentation(pClass.toUpperCase(), pName.toUpperCase(), pLanguage.toUpperCase());
    }

    /**
     * Gets map of all known documentations
     *
     * @return map
     */
    synchronized Documentations getDocumentations() {
        // Lazy. The cache is constructed with a reference to this factory and then reused.
        if (this.mDocumentations == null) {
            this.mDocumentations = new Documentations(this);
        }
        return this.mDocumentations;
    }

    synchronized boolean existsDocumentation(Documentations documentations, String id, String name, String language)
            throws MetaDataAccessException {
        // The cache key is the plain concatenation of id, name and language; for example, FU, X1
        // and E give FUX1E. The new entry is stored under the upper-cased key further down.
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
            // IV_LINKS = X asks for the hyperlink table together with the text lines. The loop
            // below turns that table into DocuLink objects.
            function.getImportParameterList().setValue("X", "IV_LINKS");


            getConnection().execute(function);

            JcoTable documentTab = function.getExportParameterList().getTable("EV_HTML_TABLE");
            JcoTable linksTab = function.getExportParameterList().getTable("EV_HTML_LINKS");

            // With no text lines there is nothing to cache, so false is returned. The offset array
            // is sized to the row count before the check, so for zero rows it is simply empty.
            int numRows = documentTab.getNumRows();
            int docLen[] = new int[numRows];
            if (numRows <= 0) {
                return false;
            }

            // Lines are joined with a trailing space each, and docLen records where each line
            // starts in the joined text. For lines ABC and DE, the text becomes 'ABC DE ' and
            // docLen holds 0 and 4.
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
                    linkPosition = docLen[line - 1] + linksTab.getInt("POSITION");
                    linkLength = linksTab.getInt("LENGTH");
                    linkId = linksTab.getString("ID");
                    linkName = linksTab.getString("OBJECT");
                    docuLink = new DocuLink(linkPosition, linkLength, linkId, linkName);
                    docuLinks.add(docuLink);
                } while (linksTab.nextRow());
            }

            // Stored only after both tables have been read completely. The entry keeps the joined
            // text and the link list for this id, name and language.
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

        // Below 40B the question goes through RPY_OBJECTTYPE_READ via getObjectNameIfHasBAPIs31,
        // which returns null when the type has no API method. For example, 31H sorts before 40B
        // ('3' < '4') and takes that path.
        if (getSapRelease().compareTo("40B") < 0) { // less than 4.0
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

            // Each VERBS row describes one element of the type. The first row that is a method
            // (VERBTYPE M) flagged as API (ISAPI X) ends the scan with true. An empty table, or no
            // such row, yields false.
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
        // Lazy list of IDoc message types with their IDoc types and extensions.
        // initIDocMessageTypes fills it, and reset sets it back to null for a new connection.
        if (this.iDocMessageTypes == null) {
            this.iDocMessageTypes = new IDocMessageTypes();
            this.iDocMessageTypes.init(this);
        }
        return this.iDocMessageTypes;
    }

    public synchronized IDocType getIDocType(String pName)
            throws MetaDataAccessException {
        // Builds the message-type list if needed, then returns the first IDoc type with the given
        // name under any message type, or null. Each message type holds its own copy of an IDoc
        // type, so the instance returned belongs to the first message type that lists it.
        if (this.iDocMessageTypes == null) {
            this.iDocMessageTypes = new IDocMessageTypes();
            this.iDocMessageTypes.init(this);
        }
        IDocType iDocType = null;
        int i = 0;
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
        // Constant text. It needs no connection and matches the static release field.
        return "SAP 2.0.0";
    }

    public synchronized JcoRepository getRepository() {
        // Null until setConnection has succeeded, and again after reset.
        return this.mRepository;
    }

    /*
     * Get rfm that has the given name
     *
     * @param pName name of the rfm to search
     */
    public Rfm getRfm(String pName)
            throws MetaDataAccessException {
        // Delegates to the RFM cache, which getRfms creates on first use.
        return getRfms().getRfm(pName);
    }

    /**
     * Gets the shared cache of function modules (RFMs), creating it on first use
     *
     * @return map of all Rfms
     */
    public synchronized Rfms getRfms() {
        // Created once per connection. reset sets it to null so the next call starts with an empty
        // cache.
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
        // A cached value is returned directly. Otherwise getUserLogonLanguage is called only for
        // its side effect of filling the date format. After that call returns, the field holds at
        // least an empty string, and any exception also yields an empty string.
        if (this.mSapDateFormat != null) {
            return this.mSapDateFormat;
        }

        try {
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
        // Same pattern as getSapDateFormat: the decimal symbol is filled as a side effect of
        // getUserLogonLanguage, and any failure yields an empty string.
        if (this.mSapDecimalSymbol != null) {
            return this.mSapDecimalSymbol;
        }

        try {
            getUserLogonLanguage();
            return this.mSapDecimalSymbol;
        } catch (Exception ex) {
            return "";
        }
    }

    public String getSapRelease() {
        // Read once from the partner release in the connection attributes and cached until reset.
        // Callers compare it lexicographically: 46C is at or after 46B because 'C' > 'B', and 40B
        // is before 45B because '0' < '5'.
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
        // Package-level entry point for the BO-type and collection code. It goes through the
        // shared structure cache that getStructures creates.
        return getStructures().getStructure(pName);
    }

    /**
     * Gets the structure cache shared by this factory, creating it on first use
     *
     * @return map of all structures
     */
    synchronized Structures getStructures() {
        // Lazy. The cache receives this factory and is dropped by reset.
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
        // Names are upper-cased, and SY is treated as an alias of SYST, so both names share one
        // cache entry.
        String upperCaseName = name.toUpperCase();
        Structure structure = null;
        JcoTable dfiesFields = null;
        Field field = null;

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

            // An empty FIELDNAME asks for every field of the table or structure.
            importParameter.setValue(upperCaseName, "TABNAME");
            importParameter.setValue("", "FIELDNAME");

            // ALL_TYPES is set only when this system's DDIF_FIELDINFO_GET has that import
            // parameter, so the same code runs against interfaces with and without it.
            if (importParameter.hasField("ALL_TYPES")) {
                importParameter.setValue("X", "ALL_TYPES");
            }
            getConnection().execute(function);

            dfiesFields = function.getTableParameterList().getTable("DFIES_TAB");
            // The structure is sized from the row count of DFIES_TAB before any field is read.
            structure = new Structure(upperCaseName, dfiesFields.getNumRows(), structures);

            JcoStructure struct = function.getExportParameterList().getStructure("X030L_WA");
            // The total length comes from TABLEN in the X030L header, read as raw bytes and
            // converted with StaticHelper.toInt. isTable is true only when TABTYPE is T.
            structure.length = StaticHelper.toInt(struct.getByteArray("TABLEN"));
            structure.isTable = struct.getString("TABTYPE").equals("T");

            int i;
            if (dfiesFields.getNumRows() > 0) {
                i = 0;
                do {
                    field = new Field();
                    field.parent = structure.fields;
                    // index is the field's position within DFIES_TAB, counted from zero. Every
                    // flag column below is true only when it holds X.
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
                    // When reading F4AVAILABL fails, search help is assumed if the field has a
                    // check table or a value list. For example, a non-blank CHECKTABLE with VALEXI
                    // blank still gives true.
                    try {
                        field.hasSearchHelpSupport = dfiesFields.getString("F4AVAILABL").equals("X");
                    } catch (Exception ex) {
                        field.hasSearchHelpSupport = !(field.checkTable.equals("")) || field.hasValueList;
                    }
                    structure.fields.add(field);
                    i = i + 1;
                } while (dfiesFields.nextRow());
            }
            // The structure is cached only after all of its fields have been read, so a failure in
            // the loop leaves no partial entry.
            structures.internalCollection.add(structure, structure.getName());

        } catch (JcoAbapException ex) {
            // NOT_FOUND means the name is not in the dictionary and is answered with null. Callers
            // such as initBOType31 and getGenericCollectionForCheckTable turn that null into their
            // own exceptions.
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
        // The fast path returns the cached language. The whole method is synchronized, so the
        // inner block takes the same lock again, and the repeated null check sees the same state.
        if (this.mUserLogonLanguage != null) {
            return this.mUserLogonLanguage;
        }


        synchronized (this) {
            if (this.mUserLogonLanguage != null) {
                return this.mUserLogonLanguage;
            }

            // All three fields become empty strings before the call. A failed call therefore still
            // leaves them non-null, and getSapDateFormat and getSapDecimalSymbol do not retry it.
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

            // Any failure of the call falls through to this fallback: first the language from the
            // connection attributes, then E. A single blank from the server trims to empty and
            // also falls through; a blank from the server plus a blank locally gives E.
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
        // Cached after the first read of the destination's user, and cleared by reset. Unlike most
        // getters here, it is not synchronized.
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

        // When the ALE mapping function does not exist, the method is treated as having no
        // asynchronous interface. Both names become empty strings, and the method is still marked
        // initialized so the lookup is not repeated.
        JcoFunction function = createFunction("ALE_ASYNC_BAPI_TO_IDOC");
        if (function == null) {
            boMethod.asyncIDocType = "";
            boMethod.asyncMessageType = "";
            boMethod.asyncInitialized = true;
            return;
        }

        try {
            // The owning BO type is reached through boMethod.parent.parent, the parent of the
            // method collection. Its object name, not its type id, is sent as OBJECTNAME.
            function.getImportParameterList().setValue(boMethod.parent.parent.getObjectName(), "OBJECTNAME");
            function.getImportParameterList().setValue(boMethod.name, "METHOD");

            getConnection().execute(function);

            // IDOCTYPE and MESTYP of the returned ALE interface become the method's IDoc type and
            // message type.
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



	/**
	 * Builds the component hierarchy from the flat NODETAB rows of RS_COMPONENT_VIEW. keys maps
	 * each row's ID to its node so later rows can find their parent through the PARENT column. The
	 * rows must therefore list every parent before its children.
	 */
	synchronized void initAKHNodes(AKHNode rootNode) throws MetaDataAccessException
		{
		SmartCollection keys = new SmartCollection();

		JcoFunction function = createFunction("RS_COMPONENT_VIEW");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("RS_COMPONENT_VIEW");

		try {
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			JcoTable akhTree = function.getTableParameterList().getTable("NODETAB");

			rootNode.parent = null;
			// The first row is the root and is read before the first nextRow. Its full name also
			// serves as its short name, and CHILD 000000 means the node has no children.
			rootNode.nr = akhTree.getString("ID");
			rootNode.id = akhTree.getString("HIDE");
			rootNode.description = akhTree.getString("TEXT");
			rootNode.fullname = akhTree.getString("NAME");
			rootNode.name = rootNode.fullname;

			if(akhTree.getString("CHILD").equals("000000"))
				rootNode.leaf = true;

			keys.add(rootNode, rootNode.nr);

			while(akhTree.nextRow()) {
				// The parent is looked up by the row's PARENT id and must have been added to keys
				// by an earlier row. Otherwise parent is null, adding the child fails, and the
				// method ends with a MetaDataAccessException.
				AKHNode parent = (AKHNode)keys.getItem(akhTree.getString("PARENT"));
				AKHNode child = new AKHNode();

				child.parent = parent;
				child.nr = akhTree.getString("ID");
				child.id = akhTree.getString("HIDE");
				child.description = akhTree.getString("TEXT");
				child.fullname = akhTree.getString("NAME");

				// The short name is the text after the last hyphen; for example, BC-MID-RFC gives
				// RFC. A name without a hyphen, or with one only at position 0, is kept whole.
				int pos = child.fullname.lastIndexOf('-');
				if(pos > 0)
					child.name = child.fullname.substring(pos + 1);
				else
					child.name = child.fullname;

				if(akhTree.getString("CHILD").equals("000000"))
					child.leaf = true;
				else
					child.leaf = false;

				// The global index uses the numeric ID, while the parent's child collection is
				// keyed by the HIDE value stored in id.
				keys.add(child, child.nr);
				parent.children.add(child, child.id);
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Builds the business-object repository tree from RPY_BOR_TREE_INIT. The request is seeded
	 * with the id of every known BAPI object type, which makes getBOTypes load that list first if
	 * needed. Rows come back flat and are linked through keys, so a parent row must come before
	 * its children.
	 */
	synchronized void initBOTreeNode(BOTreeNode boTreeNode) throws MetaDataAccessException
		{
		SmartCollection keys = new SmartCollection();

		JcoFunction function = createFunction("RPY_BOR_TREE_INIT");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("RPY_BOR_TREE_INIT");

		try {
			JcoTable objects = function.getTableParameterList().getTable("OBJECT_TYPE_ID_SET");

			BOTypes boTypes = getBOTypes();
			for(int i = 0; i < boTypes.getSize(); ++i) {
				BOType boType = boTypes.getBOType(i);
				objects.appendRow();
				objects.setValue(boType.getObjectType(), "OBJTYPE_ID");
				}

			// The filter flags ALLOBJTYPS in FILTER_OBJECT_TYPES and COMPHIER in
			// FILTER_MISCELLANEOUS are both set to X before the call.
			function.getImportParameterList().getStructure("FILTER_OBJECT_TYPES");
			function.getImportParameterList().getStructure("FILTER_OBJECT_TYPES").setValue("X", "ALLOBJTYPS");
			function.getImportParameterList().getStructure("FILTER_MISCELLANEOUS").setValue("X", "COMPHIER");
			getConnection().execute(function);

			JcoTable borTree = function.getTableParameterList().getTable("BOR_TREE");

			// The first row becomes the root folder and never represents a BO type.
			boTreeNode.parent = null;
			boTreeNode.isBOType = false;
			boTreeNode.boType = null;
			boTreeNode.name = borTree.getString("NAME");
			boTreeNode.description = borTree.getString("SHORT_TEXT");

			keys.add(boTreeNode, borTree.getString("ID"));

			while(borTree.nextRow()) {
				String id = borTree.getString("ID");
				BOTreeNode parent = (BOTreeNode)keys.getItem(borTree.getString("PARENT"));
				BOTreeNode child = new BOTreeNode();

				keys.add(child, id);
				child.parent = parent;

				// TYPE 0 marks a business-object node, which is linked to its BOType through the
				// internal id and named by its external name. All other rows are folders named by
				// NAME.
				child.isBOType = borTree.getString("TYPE").equals("0");

				if(child.isBOType) {
					child.boType = boTypes.getBOTypeByObjectType(borTree.getString("INT_ID"));
					child.name = borTree.getString("EXT_NAME");
					}
				else {
					child.boType = null;
					child.name = borTree.getString("NAME");
					}
				child.description = borTree.getString("SHORT_TEXT");

				// BO-type children are keyed by name. Folders are keyed by eight Z characters plus
				// the id padded to ten digits; for example, id 42 gives ZZZZZZZZ0000000042, so
				// folders compare among themselves in numeric id order.
				if(child.isBOType)
					parent.children.add(child, child.name);
				else {
					// folder nodes are keyed by their zero-padded id, prefixed to sort after the BO types
					String paddedId = "ZZZZZZZZ" + StaticHelper.repeat("0", 10 - id.length()) + id;
					parent.children.add(child, paddedId);
					}
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Fills one BO type's header, key fields, API methods, method parameters and method exceptions
	 * from a single SWO_QUERY_OBJTYPE_INFO call. Systems below 40B use initBOType31 instead.
	 */
	synchronized void initBOType(BOType boType) throws MetaDataAccessException
		{
		if(getSapRelease().compareTo("40B") < 0) {
			initBOType31(boType);
			return;
			}

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPE_INFO");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPE_INFO");

		try {
			function.getImportParameterList().setValue(boType.getObjectType(), "OBJTYPE");
			function.getImportParameterList().setValue("X", "TEXT");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			// The type is marked initialized as soon as the call returns, before any of the result
			// is parsed.
			boType.initialized = true;

			JcoStructure baseData = function.getExportParameterList().getStructure("BASEDATA");
			String s = baseData.getString("MODOBJTYPE");
			// A delegation type is recorded only when MODOBJTYPE names a type other than this one.
			if(!s.equals(boType.getObjectType()))
				boType.delegationObjectType = s;
			boType.parentObjectType = baseData.getString("PARENT");
			// A type counts as released when MODELONLY is R or RELEASED is X. The four release
			// strings are copied as delivered.
			boType.isReleased = baseData.getString("MODELONLY").equals("R") || baseData.getString("RELEASED").equals("X");
			boType.releaseCreated = baseData.getString("CREA_REL");
			boType.releaseChanged = baseData.getString("CHAN_REL");
			boType.releaseReleased = baseData.getString("REL_REL");
			boType.releaseObsolete = baseData.getString("OBSOLETE");

			JcoTable verbs = function.getTableParameterList().getTable("VERBS");
			JcoTable parameters = function.getTableParameterList().getTable("PARAMETERS");

			// Key fields are placed by EDITORDER into a fixed array of 20 slots and added
			// afterwards in that order, so EDITORDER must run from 1 to the key-field count
			// without gaps. Example: three keys with orders 2, 1, 3 fill slots 1, 0, 2 and are
			// added in order 1, 2, 3.
			BOKeyField[] boKeyFieldArray = new BOKeyField[20];

			int keyFields = 0;

			if(verbs.getNumRows() > 0) {
				do {
					String type = verbs.getString("VERBTYPE");
					if(type.equals("K")) {
						++keyFields;
						BOKeyField boKeyField = new BOKeyField(
							verbs.getString("EDITELEM"),
							verbs.getString("SHORTTEXT"),
							verbs.getString("REFSTRUCT"),
							verbs.getString("REFFIELD"),
							verbs.getString("INTATYPE"),
							verbs.getInt("INTLENGTH"), verbs.getInt("OUTLENGTH"),
							verbs.getString("LOWERCASE").equals("X"),
							verbs.getString("CONVEXIT")
							);
						int position = verbs.getInt("EDITORDER") - 1;
						boKeyFieldArray[position] = boKeyField;
						}
					else if(type.equals("M")) {
						// Only methods flagged as API (ISAPI X) are kept. Each gets its position
						// in the method list as its index and is keyed by its upper-cased name.
						if(verbs.getString("ISAPI").equals("X")) {
							BOMethod boMethod = new BOMethod(
								verbs.getString("EDITELEM"),
								verbs.getString("SHORTTEXT"),
								verbs.getString("ABAPNAME"),
								verbs.getString("CLASSVERB").equals("X")
								);
							boMethod.parent = boType.boMethods;
							boMethod.index = boType.boMethods.getSize();
							boType.boMethods.add(boMethod, boMethod.getName().toUpperCase());
							boMethod.isFactoryMethod = verbs.getString("FACTORY").equals("X");
							boMethod.isReleased = verbs.getString("MODELONLY").equals("R");
							boMethod.releaseCreated = verbs.getString("CREA_REL");
							boMethod.releaseObsolete = verbs.getString("OBSOLETE");
							boMethod.usesDialog = verbs.getString("DIALOG").equals("X");
							}
						}
					}
				while(verbs.nextRow());
				}

			for(int i = 0; i < keyFields; ++i) {
				BOKeyField boKeyField = boKeyFieldArray[i];
				boKeyField.parent = boType.boKeyFields;
				boKeyField.index = boType.boKeyFields.getSize();
				boType.boKeyFields.add(boKeyField, boKeyField.getName().toUpperCase());
				}

			// PARAMETERS rows are attached to methods through the VERB column; rows for methods
			// not kept above find no method and are skipped. PARAMTYPE R with a FUNCEXCEPT value
			// becomes an exception, and PARAMTYPE M becomes a parameter.
			if(parameters.getNumRows() > 0) {
				do {
					String type = parameters.getString("PARAMTYPE");
					if(type.equals("R")) {
						String exception = parameters.getString("FUNCEXCEPT");
						if(!exception.equals("")) {
							BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("VERB"));
							if(boMethod != null) {
								BOException boException = new BOException(
									exception,
									parameters.getString("SHORTTEXT"),
									parameters.getString("CREA_REL"),
									parameters.getString("ARBGB"),
									parameters.getString("MSGNR"),
									parameters.getString("ELEMENT")
									);
								boException.parent = boMethod.boExceptions;
								boException.index = boMethod.boExceptions.getSize();
								boMethod.boExceptions.add(boException, boException.getName().toUpperCase());
								}
							}
						}
					else if(type.equals("M")) {
						BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("VERB"));
						if(boMethod != null) {
							BOParameter boParameter;

							// convertAbapTypeToJcoType maps INTATYPE u to the Structure code 17.
							// Structure parameters therefore use the shorter constructor, which
							// takes a table flag instead of field-level type details. In both
							// forms the third argument is true when OBLIGIMP is empty.
							if(!parameters.getString("INTATYPE").equals("u"))
								boParameter = new BOParameter(
									parameters.getString("EDITELEM"),
									parameters.getString("SHORTTEXT"),
									parameters.getString("OBLIGIMP").equals(""),
									parameters.getString("ELEMTYPE"),
									parameters.getString("FUNCPNAME"),
									parameters.getString("REFSTRUCT"),
									parameters.getString("REFFIELD"),
									parameters.getString("INTATYPE"),
									parameters.getInt("INTLENGTH"),
									parameters.getInt("OUTLENGTH"),
									parameters.getInt("DECIMALS"),
									parameters.getString("LOWERCASE").equals("X"),
									parameters.getString("CONVEXIT"),
									parameters.getString("CREA_REL")
									);
							else
								boParameter = new BOParameter(
									parameters.getString("EDITELEM"),
									parameters.getString("SHORTTEXT"),
									parameters.getString("OBLIGIMP").equals(""),
									parameters.getString("ELEMTYPE"),
									parameters.getString("FUNCPNAME"),
									parameters.getString("REFSTRUCT"),
									parameters.getInt("INTLENGTH"),
									parameters.getString("TABELEM").equals("X"),
									parameters.getString("CREA_REL")
									);
							boParameter.parent = boMethod.boParameters;
							boParameter.index = boMethod.boParameters.getSize();
							boMethod.boParameters.add(boParameter, boParameter.getName().toUpperCase());
							}
						}
					}
				while(parameters.nextRow());
				}
				}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	synchronized void initBOTypes(BOTypes boTypes) throws MetaDataAccessException
		{
		// Systems below 40B are handled by initBOTypes31. Otherwise SWO_QUERY_API_OBJTYPES lists
		// the object types that have API methods, with their texts and object names, in one call.
		if(getSapRelease().compareTo("40B") < 0) {
			initBOTypes31(boTypes);
			return;
			}

		boTypes.bof = this;

		JcoFunction function = createFunction("SWO_QUERY_API_OBJTYPES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_API_OBJTYPES");

		// WITH_INTERNAL_API_METHODS is set in its own try, so a failure to set it is reported as a
		// MetaDataAccessException before the call is made.
		try {
			function.getImportParameterList().setValue("X", "WITH_INTERNAL_API_METHODS");
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}

		function.getImportParameterList().setValue("X", "WITH_IMPLEMENTED");
		function.getImportParameterList().setValue("X", "WITH_TEXTS");
		function.getImportParameterList().setValue("X", "WITH_OBJECT_NAMES");
		function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

		try {
			getConnection().execute(function);

			JcoTable objTypes = function.getTableParameterList().getTable("OBJTYPES");

			if(objTypes.getNumRows() > 0) {
				do {
					BOType boType = new BOType(
						objTypes.getString("OBJNAME"),
						objTypes.getString("OBJTYPE"),
						objTypes.getString("SHORTTEXT")
						);
					boType.parent = boTypes;
					boType.index = boTypes.getSize();
					// Entries are keyed by object name and type joined with a hyphen, such as
					// NAME-BUS2032. index records the insertion position.
					boTypes.add(boType, boType.getObjectName() + "-" + boType.getObjectType());
					}
				while(objTypes.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * With getInterfaces false, this is the plain object-type listing. With true, it lists
	 * interface types through OBJTYPECLASS_IF and keeps only those in which getHasBAPIs finds an
	 * API method. Below 40B nothing is added at all.
	 */
	synchronized void initBOTypes(BOTypes boTypes, boolean getInterfaces) throws MetaDataAccessException
		{
		if(!getInterfaces) {
			initBOTypes(boTypes);
			return;
			}

		if(getSapRelease().compareTo("40B") < 0) {
			return;
			}

		boTypes.bof = this;

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPES");

		try {
			function.getImportParameterList().setValue("X", "WITH_INTERNAL_API_METHODS");
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}

		try {
			function.getImportParameterList().setValue("X", "OBJTYPECLASS_IF");
			function.getImportParameterList().setValue("*", "RELEASED");
			function.getImportParameterList().setValue("X", "WITH_IMPLEMENTED");
			function.getImportParameterList().setValue("X", "WITH_OBSOLETE");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			JcoTable objTypes = function.getTableParameterList().getTable("OBJTYPES");

			if(objTypes.getNumRows() > 0) {
				do {
					String type = objTypes.getString("OBJTYPE");
					// getHasBAPIs makes one more remote call per listed type, so the cost grows
					// with the number of interface types. An empty object name falls back to the
					// type id.
					if(getHasBAPIs(type)) {
						String name = objTypes.getString("OBJNAME");
						if(name.equals(""))
							name = type;
						BOType boType = new BOType(
							name,
							type,
							objTypes.getString("SHORTTEXT")
							);
						boType.parent = boTypes;
						boType.index = boTypes.getSize();
						boTypes.add(boType, boType.getObjectName() + "-" + boType.getObjectType());
						}
					}
				while(objTypes.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Reads the documentation of a BO type and its key fields, methods, parameters and exceptions
	 * from one DOCUMENTATION table. Below 40B it returns without reading anything, and
	 * documentationInitialized stays unset.
	 */
	synchronized void initDocumentationBOType(BOType boType) throws MetaDataAccessException
		{
		if(getSapRelease().compareTo("40B") < 0)
			return;

		JcoFunction function = createFunction("SWO_QUERY_OBJTYPE_DOCU");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPE_DOCU");

		try {
			function.getImportParameterList().setValue(boType.getObjectType(), "OBJTYPE");
			function.getImportParameterList().setValue("X", "API_ONLY");
			function.getImportParameterList().setValue("X", "WITH_COMPLETE_DOCUMENTATION");
			function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");

			getConnection().execute(function);

			boType.documentationInitialized = true;

			BOException boException = null;
			BOParameter boParameter = null;
			BOKeyField boKeyField = null;
			BOMethod boMethod = null;
			// The table is a sequence of blocks: a header row gives TYPE and LINES, and the next
			// LINES rows are text for that target. At most one of the five flags is true while a
			// block's text is being read; when all are false, the current row is a header.
			boolean inOB = false, inK = false, inM = false, inMP = false, inMR = false;
			int indexDocArray = 0;
			int lines = 0;

			JcoTable documentationTab = function.getTableParameterList().getTable("DOCUMENTATION");

			if(documentationTab.getNumRows() > 0) {
				do {
					if(!inOB && !inK && !inM && !inMP && !inMR) {
						String type = documentationTab.getString("TYPE");
						lines = Integer.valueOf(documentationTab.getString("LINES")).intValue();

						if(type.equals("OB")) {
							if(lines > 0) {
								inOB = true;
								indexDocArray = 0;
								boType.documentation = new String[lines];
								}
							}

						else if(type.equals("K")) {
							if(lines > 0) {
								// The target key field, method, parameter or exception is named in
								// the header row's DOCU_LINE column. A target that cannot be found
								// still consumes its LINES text rows, which are then discarded.
								boKeyField = boType.getBOKeyFields().getBOKeyField(documentationTab.getString("DOCU_LINE"));
								inK = true;
								indexDocArray = 0;
								if(boKeyField != null)
									boKeyField.documentation = new String[lines];
								}
							}

						else if(type.equals("M")) {
							// The method is looked up even when LINES is 0, because later MP and
							// MR headers attach to the method of the most recent M header.
							boMethod = boType.getBOMethods().getBOMethod(documentationTab.getString("DOCU_LINE"));
							if(lines > 0) {
								inM = true;
								indexDocArray = 0;
								if(boMethod != null)
									boMethod.documentation = new String[lines];
								}
							}

						else if(type.equals("MP")) {
							if(lines > 0) {
								if(boMethod != null)
									boParameter = boMethod.getBOParameters().getBOParameter(documentationTab.getString("DOCU_LINE"));
								else
									boParameter = null;

								inMP = true;
								indexDocArray = 0;
								if(boParameter != null)
									boParameter.documentation = new String[lines];
								}
							}

						else if(type.equals("MR"))
							if(lines > 0) {
								if(boMethod != null)
									boException = boMethod.getBOExceptions().getBOException(documentationTab.getString("DOCU_LINE"));
								else
									boException = null;

								inMR = true;
								indexDocArray = 0;
								if(boException != null)
									boException.documentation = new String[lines];
								}
						}
					else {
						if(inOB) {
							boType.documentation[indexDocArray++] = documentationTab.getString("DOCU_LINE");
							if(indexDocArray >= lines)
								inOB = false;
							}

						else if(inK) {
							if(boKeyField != null)
								boKeyField.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inK = false;
							}

						else if(inM) {
							if(boMethod != null)
								boMethod.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inM = false;
							}

						else if(inMP) {
							if(boParameter != null)
								boParameter.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inMP = false;
							}

						else if(inMR) {
							if(boException != null)
								boException.documentation[indexDocArray] = documentationTab.getString("DOCU_LINE");
							if(++indexDocArray >= lines)
								inMR = false;
							}
						}
					}
				while(documentationTab.nextRow());
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex);
			}
		}

	/**
	 * Reads all IDoc types, extensions and message types in one call and joins them. Each message
	 * row names a message type, an IDoc type and optionally an extension. The result is a tree of
	 * message types holding copies of their IDoc types, each holding copies of its extensions.
	 */
	synchronized void initIDocMessageTypes(IDocMessageTypes iDocMessageTypes) throws MetaDataAccessException
		{
		JcoFunction function = createFunction("IDOCTYPES_LIST_WITH_MESSAGES");
		if(function == null)
			throw new MetaDataAccessFunctionNotFoundException("IDOCTYPES_LIST_WITH_MESSAGES");

		IDocType iDocType;
		IDocTypeExtension iDocTypeExtension;
		// These two collections serve only as lookup templates for this call. The objects placed
		// in the result tree are copies made with getCopy, so each message type gets its own
		// parent and index.
		IDocTypeExtensions iDocTypeExtensions = new IDocTypeExtensions();
		IDocTypes iDocTypes = new IDocTypes();
		IDocMessageType iDocMessageType;
		iDocMessageTypes.bof = this;

		try {
			// An empty PI_RELEASE is sent with the request.
			function.getImportParameterList().setValue("", "PI_RELEASE");

			getConnection().execute(function);

			String s;
			JcoTable messages = function.getTableParameterList().getTable("PT_MESSAGES");
			JcoTable types = function.getTableParameterList().getTable("PT_IDOCTYPES");
			JcoTable extensions = function.getTableParameterList().getTable("PT_EXTTYPES");

			int count = extensions.getNumRows();
			for(int i = 0; i < count; i++) {
				extensions.setRow(i);
				iDocTypeExtension = new IDocTypeExtension(
					extensions.getString("CIMTYP"),
					extensions.getString("DESCRP"),
					extensions.getString("RELEASED"),
					extensions.getString("DEVCLASS"),
					extensions.getString("IDOCTYP")
					);
				iDocTypeExtensions.add(iDocTypeExtension, iDocTypeExtension.getName());
				}

			count = types.getNumRows();
			for(int i = 0; i < count; i++) {
				types.setRow(i);
				iDocType = new IDocType(
					types.getString("IDOCTYP"),
					types.getString("DESCRP"),
					types.getString("RELEASED"),
					types.getString("DEVCLASS"),
					types.getString("GENERATED").equals("X")
					);
				iDocTypes.add(iDocType, iDocType.getName());
				}

			count = messages.getNumRows();
			for(int i = 0; i < count; i++) {
				messages.setRow(i);
				s = messages.getString("MESTYP");
				// A message type is created on its first row and reused for later rows with the
				// same MESTYP.
				if(!iDocMessageTypes.exists(s)) {
					iDocMessageType = new IDocMessageType(s, messages.getString("DESCRP"));
					iDocMessageType.parent = iDocMessageTypes;
					iDocMessageType.index = iDocMessageTypes.getSize();
					iDocMessageTypes.add(iDocMessageType, iDocMessageType.getName());
					}
				else
					iDocMessageType = iDocMessageTypes.getIDocMessageType(s);

				s = messages.getString("IDOCTYP");
				// Rows whose IDoc type is not in the type list are skipped entirely. An IDoc type
				// is copied into a given message type only once.
				if(iDocTypes.exists(s)) {
					if(!iDocMessageType.getIDocTypes().exists(s)) {
						iDocType = iDocTypes.getIDocType(s).getCopy();
						iDocType.parent = iDocMessageType.getIDocTypes();
						iDocType.index = iDocMessageType.getIDocTypes().getSize();
						iDocMessageType.getIDocTypes().add(iDocType, iDocType.getName());
						}

					// A non-empty, known CIMTYP adds a copy of that extension to the message
					// type's copy of the IDoc type. Example: two rows with the same MESTYP and
					// IDOCTYP but different CIMTYP give one message type holding one IDoc type
					// with two extensions.
					String t = messages.getString("CIMTYP");
					if(!t.equals("") && iDocTypeExtensions.exists(t)) {
						iDocType = iDocMessageType.getIDocTypes().getIDocType(s);

						iDocTypeExtension = iDocTypeExtensions.getIDocTypeExtension(t).getCopy();
						iDocTypeExtension.parent = iDocType.getIDocTypeExtensions();
						iDocTypeExtension.index = iDocType.getIDocTypeExtensions().getSize();
						iDocType.getIDocTypeExtensions().add(iDocTypeExtension, iDocTypeExtension.getName());
						}
					}
				}
			}
		catch(JcoException ex) {
			throw new MetaDataAccessConnectionException(ex.toString(), ex);
			}
		catch(Exception ex) {
			throw new MetaDataAccessException(ex.toString(), ex);
			}
		}


  

  /**
   * Loads the parameters and exceptions of the given RFM from the SAP system.
   */
  synchronized void initRfm ( Rfm rfm) throws MetaDataAccessException {
    // Fills an existing Rfm's parameters and exceptions from RFC_GET_FUNCTION_INTERFACE, the same
    // reading that existsRfm does for a new entry. On systems below 46B it then adds optionality
    // from FUNCTION_IMPORT_INTERFACE.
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
      if (paramsTab.getNumRows() > 0) {
        do {
          /// Extra Modul für die Parameterverarbeitung
          rfm.parent.processOneParameter(paramsTab, params, exceptions);
          i++;
        } while (paramsTab.nextRow()); // Cursor weitersetzen
      }
      // The new collections replace the old ones only after every row has been processed, so a
      // failure keeps the previous parameters in place.
      rfm.params = params; // set the parameters object to this rfm object
      rfm.exceptions = exceptions; // set the exceptions object to this rfm object
    } catch (JcoException ex) {
      throw new MetaDataAccessConnectionException (ex);
    } catch (Exception ex) {
      throw new MetaDataAccessException (ex);
    }
    // Same older-release step as in existsRfm, here matching names against rfm.params, which was
    // just replaced.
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
          p = rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
          if (p != null) {
            p.isOptional = paramsTab.getString("OPTIONAL").equals("X");
          }
        }
        paramsTab = function.getTableParameterList().getTable("IMPORT_PARAMETER");
        count = paramsTab.getNumRows();
        for (i = 0; i < count; i++) {
          paramsTab.setRow(i);
          p = rfm.params.getRfmParameter(paramsTab.getString("PARAMETER"));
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
      // RFCPING serves as the probe. Any exception, whether from a missing template or a broken
      // connection, yields false.
      try {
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
    // Returns the factory's own feature table, not a copy.
    return mSupported;
  }

  /**
   * check whether the given feature is supported or not
   * @param feature 
   * @return 
   */
  public synchronized boolean isSupported (String feature) {
    Feature fcheck = null;

    // Unknown feature names count as unsupported, and an already probed feature answers from its
    // stored flag without any call.
    fcheck = ((Feature) mSupported.features.getItem (feature));
    // check if this is a valid feature
    if (fcheck == null) {
      return false;
    }

    // if the initialization of this Feature was done, return the supported flag
    if (fcheck.isInitialized()) {
      return fcheck.isSupported();
    }

    // UC_LEN_SET depends on whether DDIF_FIELDINFO_GET has an UCLEN import parameter. The
    // DDFactory field is asked, and the answer is stored.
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
      // CURRENCY_SAPDATA is not probed here. The method returns whatever flag the feature holds
      // after the currency collection has been obtained.
      getSapData().getCurrencies();
      return fcheck.isSupported();
    }

    // For the remaining features, a missing function module settles the feature as unsupported.
    JcoFunction function = createFunction (fcheck.getRfmName());
    if (function == null) {
      fcheck.setInitialized(true);
      fcheck.setSupported(false);
      return false;
    } else {
      // For these six features, the existence of the module is enough.
      if (feature.equals("AKH") || feature.equals("CURRENCY_DIRECT") || feature.equals("DOCUMENTATION") || feature.equals("IDOC_MESSAGE_TYPES") || feature.equals("IDOC_TYPES") || feature.equals("RFC_FUNCTION_SEARCH")) {
        // Spezialisierung falls RFM existist ==> Feature existiert
        fcheck.setInitialized(true);
        fcheck.setSupported(true);
        return true;
      } else {
        // The features tied to RFC_FUNCTION_SEARCH_WITHGROUP are settled together by running it
        // once for its own name and checking which columns its FUNCTIONS table has. Example:
        // INTREL present without COMPID or COMPONENT_ID marks RFM_RELEASED supported, while
        // RFC_GROUP_STRUCTURE2 and RFM_DEVCLASS_COMPONENT_ID stay false.
        if (fcheck.getRfmName().equals("RFC_FUNCTION_SEARCH_WITHGROUP")) {
          JcoTable functionsTab;
          function.getImportParameterList().setValue("RFC_FUNCTION_SEARCH_WITHGROUP", "FUNCNAME");
          getConnection().execute(function);
          fcheck.setInitialized(true);
          fcheck.setSupported(true);
          functionsTab = function.getTableParameterList().getTable("FUNCTIONS");
          fcheck = ((Feature) mSupported.features.getItem ("RFC_GROUP_STRUCTURE2"));
          fcheck.setInitialized(true);
          // COMPID, rather than COMPONENT_ID, identifies the newer column layout. searchRfms uses
          // this feature to choose between COMPID/INTREL/EXTREL and
          // COMPONENT_ID/INTRELEASED/EXTRELEASED.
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
    // fcheck may now point to another feature, so the answer is read again from the table under
    // the requested name.
    return ((Feature) mSupported.features.getItem (feature)).supported;
  }



  /**
   * Processes one row of the RFM interface table and adds the resulting
   * parameter or exception to the given collections.
   */
  void processOneParameterRfms(Object rowObject, RfmParameters params, RfmExceptions exceptions) {
    /// Extra Modul für die Parameterverarbeitung
    RfmParameter param;
    // Elementary ABAP type names. A scalar parameter whose TABNAME is one of these is typed
    // directly rather than through a data element.
    HashSet abaptypes = new HashSet (Arrays.asList(new String[]{"C", "N", "D", "T", "X", "I", "P", "F", "STRING", "XSTRING"}));
    String s, paramName, dataType, paramType;
    boolean optional;

    JcoTable row = (JcoTable) rowObject;


    dataType = row.getString("EXID");
    paramType = row.getString("PARAMCLASS"); // Parameterart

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
    try {
      // nach diesem Begriff gibt es die Optionalitätsinformation
      s = row.getString("OPTIONAL");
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

      // Tables and structures (h, u, v) use the aggregate constructor, whose third argument is
      // true only for imports.
      if (dataType.equals("h") || dataType.equals("u") || dataType.equals("v")) {
        // Tabellen und Strukturen

        paramName = row.getString("PARAMETER");
        // The same name can arrive in more than one row, for example once as import and once as
        // export. The first row creates the parameter; later rows only add the import or export
        // role, and a changing row sets both.
        if (!params.exists(paramName)) {

          param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), row.getString("TABNAME"), row.getInt("INTLENGTH"), optional);
          if (!row.getString("FIELDNAME").equalsIgnoreCase("")) {
            param.setDdFieldName(row.getString("FIELDNAME"));
          }
          param.setIsChanging(paramType);
          // Tabellen bekommen special behandlung
          if (dataType.equals("h")) {
            // Table types keep h as their real type so they can be told apart from structures.
            param.setRealType("h");
          }

          params.add(param, param.getName());
          param.parent = (params);
        } else {

          param = params.getRfmParameter(paramName);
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
          // A scalar parameter is typed by field when TABNAME is an elementary type name or
          // FIELDNAME is set, for example TABNAME I, or any TABNAME with a FIELDNAME. Otherwise
          // TABNAME names a data element, the real type becomes E, and DEFAULT is stored as that
          // element's default.
          if (abaptypes.contains(row.getString("TABNAME").toUpperCase()) || (!row.getString("FIELDNAME").equals (""))) {
            param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), !row.getString("FIELDNAME").equals(""), row.getString("TABNAME"), row.getString("FIELDNAME"), optional, dataType, row.getInt("INTLENGTH"), row.getInt("DECIMALS"), row.getString("DEFAULT"));
            param.setIsChanging(paramType);
          } else {
            // Parameter, der direkt über ein Datenelement typisiert ist
            param = new RfmParameter(paramName, row.getString("PARAMTEXT"), paramType.equals("I"), row.getString("TABNAME"), row.getInt("INTLENGTH"), optional);
            param.setIsChanging(paramType);
            param.setRealType("E"); // this is a DataELement
            param.setDataelementDefaultValue(row.getString("DEFAULT"));
          }

          params.add(param, param.getName());
          param.parent = (params);

        } else {
          param = params.getRfmParameter(paramName);
          // A later import row for an existing scalar parameter also refreshes its optionality and
          // default definition.
          if (paramType.equals("I")) {
            param.isImport = true;
            param.isOptional = (optional);
            param.defaultDefinition = row.getString("DEFAULT");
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

      // Table parameters (T) are created with the table constructor, using the optionality read
      // above. Exception rows (X) become RfmException entries in the exception collection.
      params.add(param, param.getName());
      param.parent = (params);
    } else if (paramType.equals("X")) {
      RfmException exception = new RfmException(row.getString("PARAMETER"), row.getString("PARAMTEXT"));

      exceptions.add(exception, exception.getName());
      exception.parent = exceptions;
    }
  }

  /**
   * Clears per-connection state before a new destination is stored. The connection and repository,
   * the cached strings, the RFM and structure caches, the BO lists and tree, the IDoc types and
   * the match codes go to null. SapData, the generic-collection map and every specific collection
   * are replaced by fresh uninitialized objects.
   */
  private synchronized void reset() {
    mConnection = null;
    mRepository = null;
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
    boRoot = null;
    iDocMessageTypes = null;
    mMatchCodesCustomer = null;
    mMatchCodesSupplier = null;
  }

  /**
   * Ermitteln der Texttabelle der Struktur
   */
  synchronized void retrieveData2Structure(Structure structure) throws MetaDataAccessException {
    // Nur ausführen, solange die Texttabelle noch nicht ermittelt wurde
    if (!structure.textTable.equals("?")) {
      return;
    }
    // Runs only while textTable still holds ?; any other value, including an empty string, means
    // the lookup has already been done.
    JcoFunction function = createFunction("TABLE_GET_TEXTTABLE");
    if (function == null) {
      throw new MetaDataAccessFunctionNotFoundException("TABLE_GET_TEXTTABLE");
    }
    try {
      function.getImportParameterList().setValue(structure.getName(), "CHECKTABLE");
      getConnection().execute(function);
      structure.textTable = function.getExportParameterList().getString("TABNAME");
    } catch (JcoAbapException ex) {
      // TABLE_NOT_FOUND stores an empty text table, so the lookup is not repeated. Any other ABAP
      // exception becomes a connection exception.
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

    // tableClass ? marks details not yet read. Once filled, later calls return at once.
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
      // ACTIVATION_TYPE A is sent and texts come back in the logon language. Only the current row
      // of TABL_INF_TAB is read.
      function.getImportParameterList().setValue("A", "ACTIVATION_TYPE");
      function.getImportParameterList().setValue(getUserLogonLanguage(), "LANGUAGE");
      getConnection().execute(function);
      JcoTable row = function.getTableParameterList().getTable("TABL_INF_TAB");

      // fill in the info from the DB
      structure.baseTable = row.getString("SQLTAB");
      structure.description = row.getString("SHORTTEXT");
      structure.deliveryClass = row.getString("DELIVERYCL");
      structure.tableClass = row.getString("TABLCLASS");
      // Buffering counts as allowed whenever BUFFERED is non-empty.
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
    // Like commitWork: any exception, including one from building the call, gives false, and
    // RETURN data is not inspected.
    JcoFunction function;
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
    // Results go into a fresh collection, while new Rfm objects are also cached in the shared rfms
    // collection. ext selects how much each row yields: 1 for RFC_FUNCTION_SEARCH, 2 for the
    // grouped search without release columns, and 3 with them.
    Rfms foundRfms = new Rfms(this);
    Rfm rfm = null;
    int ext = 3;
    int released = 0;
    String compid;
    String intrel;
    String extrel;
    // The column names depend on the layout that isSupported detected; both layouts carry the same
    // three kinds of information.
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
        // Null search terms are sent as empty strings, and the names are upper-cased.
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
          // Functions not yet cached are created with the detail that matches ext; functions
          // already cached are completed in the else branch.
          if (!rfms.internalCollection.exists(fName)) {
            switch (ext) {
              case 1:
                rfm = new Rfm(fName, functionsTab.getString("GROUPNAME"), functionsTab.getString("APPL"), functionsTab.getString("STEXT"));
                break;
              case 2:
                rfm = new Rfm(fName, functionsTab.getString("GROUPNAME"), functionsTab.getString("APPL"), functionsTab.getString("STEXT"), functionsTab.getString("DEVCLASS"), functionsTab.getString(compid));
                break;
              case 3:
                // released defaults to 0, with 1 for internally released, 2 for externally
                // released and 3 for obsolete. Later checks override earlier ones: INTREL X and
                // EXTREL X give 2, and OBSOLETE X gives 3 whatever the other flags say.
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
            // An Rfm cached earlier, for example by existsRfm, may lack descriptive data. It is
            // filled once, and descriptionInitialized stops later searches from overwriting it.
            // Level 1 fills only group, application and text.
            rfm = rfms.getRfm(fName);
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
          // Both new and already cached functions become part of this search's result.
          foundRfms.add(rfm, rfm.getName());

        } while (functionsTab.nextRow());

      }
      return foundRfms;
    } catch (JcoAbapException ex) {
      // NO_FUNCTION_FOUND means an empty result, not an error.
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
    // Creates the feature table the same way as the no-argument constructor, then wraps the client
    // in a JcoDestination. The connection is set before the DDFactory field is created, because
    // the factory needs the repository that setConnection stores.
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
    // getFactory(false) provides a destination that wraps the given client.
    JcoDestination destination = new JcoStarter().getFactory(false).getDestination(connection);
    setConnection(destination);
    df = new DDFactory(destination, getRepository(), this);
  }

  /**
   * Second route to a working factory after the no-argument constructor. setConnection resets the
   * caches first, so calling this again switches destinations, and the DDFactory field is rebuilt
   * for the new repository.
   */
  public void initialise(JcoDestination connection) throws ObjectFactoryException {
    setConnection(connection);
    JcoRepository repository = getRepository();
    df = new DDFactory(connection, repository, this);
  }

  /**
   * Null until a connection has been set through the JCO.Client constructor or initialise.
   */
  public DDFactory getDDFactory() {
    return df;
  }



	// maps an ABAP type letter to the numeric JCo type code
	public static byte convertAbapTypeToJcoType(char type)
	{
		switch(type)
		{
			case 'C': return 0;
			case 'D': return 1;
			case 'P': return 2;
			case 'T': return 3;
			case 'X': return 4;
			case 'N': return 6;
			case 'F': return 7;
			case 'I': return 8;
			case 's': return 9;
			case 'b': return 10;
			case 'u': return 17;
			case 'g': return 29;
			case 'y': return 30;
			case 'h': return 99;
		}
		return -1;
	}

	public static byte convertAbapTypeToJcoType(String type)
	{
		// Only the first character counts, so the string must be non-empty; for example, CHAR is
		// read as C and gives 0.
		return convertAbapTypeToJcoType(type.charAt(0));
	}

	// maps a numeric JCo type code back to the ABAP type letter
	public static char convertJcoTypeToAbapType(int type)
	{
		// Inverse of the letter mapping for the fourteen codes it knows, so converting a known
		// letter to a code and back returns the same letter. Unknown codes give a blank.
		switch(type)
		{
			case 0: return 'C';
			case 1: return 'D';
			case 2: return 'P';
			case 3: return 'T';
			case 4: return 'X';
			case 6: return 'N';
			case 7: return 'F';
			case 8: return 'I';
			case 9: return 's';
			case 10: return 'b';
			case 17: return 'u';
			case 29: return 'g';
			case 30: return 'y';
			case 99: return 'h';
		}
		return ' ';
	}

	public synchronized JcoFunction createFunction(String functionName)
	{
		// Template names are upper-cased before the repository lookup. A missing template yields
		// null rather than an exception, and most callers turn that null into a FunctionNotFound
		// exception naming the module. A repository must already have been stored by
		// setConnection.
		JcoFunctionTemplate ift=getRepository().getFunctionTemplate(functionName.toUpperCase());

		if(ift==null)
		{
			return null;
		}

		return ift.getFunction();
	}

	public static boolean existsFieldInJcoRecord(String fieldName,JCO.Record record)
	{
		// Probes for the field by asking for its index; any exception is read as the field being
		// absent.
		try
		{
			record.indexOf(fieldName);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Same probe for the wrapper record type.
	 */
	public static boolean existsFieldInJcoRecord(String fieldName,JcoRecord record)
	{
		try
		{
			record.indexOf(fieldName);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	public static String getBapiReturnErrorMessage(JCO.Record record) throws ObjectFactoryException
	{
		try
		{
			// Formats a BAPI return record as TYPE, a space, the message code, a colon and the
			// message. Without a CODE field, the code is ID followed by NUMBER: TYPE E, ID XY,
			// NUMBER 001 gives 'E XY001: ' plus the message. For a table, the current row is used,
			// and any failure becomes an ObjectFactoryException.
			String code;
			// sometimes the element is CODE, sometimes is divided into ID and NUMBER
			if(existsFieldInJcoRecord("CODE",record))
				code=record.getString("CODE");
			else
				code=record.getString("ID")+record.getString("NUMBER");
			return record.getString("TYPE")+" "+code+": "+record.getString("MESSAGE");
		}
		catch(Exception ex)
		{
			throw new ObjectFactoryException("Not a valid Return record.");
		}
	}

	/**
	 * Same formatting for the wrapper record type.
	 */
	public static String getBapiReturnErrorMessage(JcoRecord record) throws ObjectFactoryException
	{
		try
		{
			String code;
			// sometimes the element is CODE, sometimes is divided into ID and NUMBER
			if(existsFieldInJcoRecord("CODE",record))
				code=record.getString("CODE");
			else
				code=record.getString("ID")+record.getString("NUMBER");
			return record.getString("TYPE")+" "+code+": "+record.getString("MESSAGE");
		}
		catch(Exception ex)
		{
			throw new ObjectFactoryException("Not a valid Return record.");
		}
	}

	/**
	 * Static table shared by all factories and filled once by the static initializer.
	 * getSupportedCheckTableDescriptors filters it by release.
	 */
	public static CheckTableDescriptors getCheckTableDescriptors()
	{
		return mCheckTableDescriptors;
	}

	/**
	 * Null before setConnection succeeds and after a rejected connection. Almost every remote call
	 * here dereferences it directly.
	 */
	public JcoDestination getConnection()
	{
		return mConnection;
	}

	/**
	 * Static conversion-exit table, consulted by isConversionExitSupported and by both conversion
	 * directions.
	 */
	public static ConversionExitDescriptors getConversionExitDescriptors()
	{
		return mConversionExitDescriptors;
	}

	public synchronized String getExternalValue(String exitName,String internalValue,int resultLength) throws ConversionExitException
	{
		// Exits missing from the descriptor table, or newer than the system release, are rejected
		// before any work is done.
		if(!isConversionExitSupported(exitName))
			throw new ConversionExitNotSupportedException();
		try
		{
			// The input is trimmed first, so surrounding blanks never reach the conversion.
			internalValue=internalValue.trim();
			if(exitName.equalsIgnoreCase("ALPHA"))
			{
				// ALPHA is computed locally without a remote call. A value with any non-digit is
				// cut to resultLength from the left. An all-digit value loses its leading zeros:
				// 0000012345 gives 12345, and 000 gives 0. A digit string longer than resultLength
				// keeps its rightmost digits.
				if(!StaticHelper.containsOnly(internalValue,"0123456789"))
				{
					if(internalValue.length()<=resultLength)
						return internalValue;
					return internalValue.substring(0,resultLength);
				}
				else
				{
					internalValue=StaticHelper.removeLeadingChar(internalValue,'0');
					if(internalValue.length()==0)
						return "0";
					if(internalValue.length()>resultLength)
						return internalValue.substring(internalValue.length()-resultLength);
					return internalValue;
				}
			}
			else
			{
				ConversionExitDescriptor descriptor;
				// Other exits go through BAPI_CONVERSION_INT2EXT with one DATA row that names the
				// exit's BAPI field from its descriptor. ROWNUMBER 1 identifies that single row.
				descriptor=mConversionExitDescriptors.getConversionExitDescriptor(exitName);
				JcoFunction function=createFunction("BAPI_CONVERSION_INT2EXT");
				if(function==null)
					throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_INT2EXT");
				JcoTable data=function.getTableParameterList().getTable("DATA");
				JcoTable returns=function.getTableParameterList().getTable("RETURN");
				data.appendRow();
				data.setValue(descriptor.objectType,"OBJTYPE");
				data.setValue(descriptor.methodName,"METHOD");
				data.setValue(descriptor.parameterName,"PARAMETER");
				data.setValue(descriptor.fieldName,"FIELD");
				data.setValue("1","ROWNUMBER");
				data.setValue(internalValue,"INT_FORMAT");

				getConnection().execute(function);

				// Any RETURN row counts as a failure, and the table's current row becomes the
				// exception message. Otherwise EXT_FORMAT is cut to resultLength.
				if(returns.getNumRows()>0)
					throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returns));
				String s=data.getString("EXT_FORMAT");
				if(s.length()>resultLength)
					return s.substring(0,resultLength);
				else
					return s;
			}
		}
		catch(ConversionExitException ex)
		{
			// Conversion exceptions raised above pass through unchanged. Connection problems and
			// all other failures are wrapped separately.
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new ConversionExitConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new ConversionExitException(ex.toString(),ex);
		}
	}

	/**
	 * Static fixed-value domain table used by getGenericCollectionForFixedValues.
	 */
	public static FixedValuesDescriptors getFixedValuesDescriptors()
	{
		return mFixedValuesDescriptors;
	}

	public synchronized HelpvaluesFields getHelpvaluesFields(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		// Only the column layout is wanted, so MAX_OF_ROWS 1 limits the data sent back.
		// objectType, objectName and fieldName are optional and are sent only when non-null.
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		if(objectType!=null)
			function.getImportParameterList().setValue(objectType,"OBJTYPE");
		if(objectName!=null)
			function.getImportParameterList().setValue(objectName,"OBJNAME");
		function.getImportParameterList().setValue(methodName,"METHOD");
		function.getImportParameterList().setValue(parameterName,"PARAMETER");

		if(fieldName!=null)
			function.getImportParameterList().setValue(fieldName,"FIELD");
		function.getImportParameterList().setValue("1","MAX_OF_ROWS");

		try
		{
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			// A RETURN with a non-empty TYPE counts as an error unless its CODE is HV013. Each
			// metadata row then becomes one HelpvaluesField holding its table, field, offset,
			// length and texts, in the order returned.
			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			return hvfs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	synchronized HelpvaluesFields getHelpvaluesFieldsForMatchCode(String objectType,String objectName,String methodName,String parameterName,String fieldName,String mcName,String mcType) throws GenericCollectionException
	{
		// Same as getHelpvaluesFields, except that EXPLICIT_SHLP selects the search help by name
		// and type, so the layout belongs to that match code.
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");

			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			function.getImportParameterList().setValue("1","MAX_OF_ROWS");

			// The match-code name and type go into the EXPLICIT_SHLP structure.
			JcoStructure shlp=function.getImportParameterList().getStructure("EXPLICIT_SHLP");
			shlp.setValue(mcName,"SHLPNAME");
			shlp.setValue(mcType,"SHLPTYPE");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			return hvfs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized HelpvaluesInformation getHelpvaluesInformation(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		// Unlike getHelpvaluesFields, no row limit is set, because the values themselves are
		// returned along with the layout.
		HelpvaluesFields hvfs=new HelpvaluesFields();
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			JcoTable metadata=function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			int metadataRowCount=metadata.getNumRows();
			for(int i=0;i<metadataRowCount;i++)
			{
				metadata.setRow(i);

				FieldTexts fts=new FieldTexts();
				fts.columnHeading=metadata.getString("REPTEXT");
				fts.description=metadata.getString("FIELDTEXT");
				fts.labelLong=metadata.getString("SCRTEXT_L");
				fts.labelMedium=metadata.getString("SCRTEXT_M");
				fts.labelShort=metadata.getString("SCRTEXT_S");

				HelpvaluesField hvf=new HelpvaluesField(metadata.getString("TABNAME"),metadata.getString("FIELDNAME"),metadata.getInt("OFFSET"),metadata.getInt("LENG"),fts);
				hvfs.add(hvf);
			}
			JcoTable data=function.getTableParameterList().getTable("HELPVALUES");
			int count=data.getNumRows();
			// Each value row is one string that holds all columns at fixed offsets. Padding it
			// with 255 blanks keeps a substring that reaches past a short row in range: offset 10,
			// length 20 on row ABC yields blanks, trimmed to an empty string.
			String spaces=StaticHelper.repeat(" ",255);
			int hvfsGetSize=hvfs.getSize();
			// strings[i][j] is column j of value row i, in the order of the field list.
			String[][] strings=new String[count][hvfsGetSize];
			for(int i=0;i<count;i++)
			{
				data.setRow(i);
				String s=data.getString(0)+spaces;
				for(int j=0;j<hvfsGetSize;j++)
				{
					HelpvaluesField hvf=hvfs.getHelpvaluesField(j);
					int offset=hvf.getOffset();
					strings[i][j]=s.substring(offset,offset+hvf.getLength()).trim();
				}
			}
			return new HelpvaluesInformation(hvfs,strings,count);
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized String getInternalValue(String exitName,String externalValue,int resultLength) throws ConversionExitException
	{
		// Unsupported exits are rejected before any work, and the input is trimmed.
		if(!isConversionExitSupported(exitName))
			throw new ConversionExitNotSupportedException();
		try
		{
			externalValue=externalValue.trim();
			if(exitName.equalsIgnoreCase("ALPHA"))
			{
				// ALPHA is computed locally. A value with any non-digit is upper-cased and cut to
				// resultLength. An all-digit value is left-padded with zeros to resultLength, so
				// 123 with length 10 gives 0000000123. When it is longer, it keeps its rightmost
				// resultLength digits.
				if(!StaticHelper.containsOnly(externalValue,"0123456789"))
				{
					externalValue=externalValue.toUpperCase();
					if(externalValue.length()<=resultLength)
						return externalValue;
					return externalValue.substring(0,resultLength);
				}
				else
				{
					if(externalValue.length()<resultLength)
						return StaticHelper.repeat("0",resultLength-externalValue.length())+externalValue;
					else
						return externalValue.substring(externalValue.length()-resultLength);
				}
			}
			else
			{
				ConversionExitDescriptor descriptor;
				descriptor=mConversionExitDescriptors.getConversionExitDescriptor(exitName);
				JcoFunction function=createFunction("BAPI_CONVERSION_EXT2INT");
				if(function==null)
					throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_EXT2INT");
				JcoTable data=function.getTableParameterList().getTable("DATA");
				JcoTable returns=function.getTableParameterList().getTable("RETURN");
				data.appendRow();
				data.setValue(descriptor.objectType,"OBJTYPE");
				data.setValue(descriptor.methodName,"METHOD");
				data.setValue(descriptor.parameterName,"PARAMETER");
				data.setValue(descriptor.fieldName,"FIELD");
				data.setValue("1","ROWNUMBER");
				data.setValue(externalValue,"EXT_FORMAT");
				getConnection().execute(function);
				if(returns.getNumRows()>0)
					throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returns));
				// A result of exactly 255 characters is treated as right-aligned, and its last
				// resultLength characters are kept. Any other result longer than resultLength is
				// cut from the left. Example: a 255-character result with length 16 keeps
				// characters 239 to 254.
				String s=data.getString("INT_FORMAT");
				if(s.length()==255)
					s=s.substring(s.length()-resultLength);
				else if(s.length()>resultLength)
					s=s.substring(0,resultLength);
				return s;
			}
		}
		catch(ConversionExitException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new ConversionExitConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new ConversionExitException(ex.toString(),ex);
		}
	}

	public static String getJcoTypeDescriptionString(int type)
	{
		// Describes the numeric codes that convertAbapTypeToJcoType produces. Codes such as 5 or
		// 11 to 16, which that mapping never yields, give undefined.
		switch(type)
		{
			case 0: return "Character (string)";
			case 1: return "Date";
			case 2: return "Binary Coded Decimal (BCD)";
			case 3: return "Time";
			case 4: return "Raw data";
			case 6: return "Numerical Character";
			case 7: return "Float (double)";
			case 8: return "4-byte integer (int)";
			case 9: return "2-byte integer (short)";
			case 10: return "1-byte integer (byte)";
			case 17: return "Structure";
			case 29: return "String (variable-length)";
			case 30: return "Raw data (variable-length)";
			case 99: return "Table";
		}
		return "undefined";
	}

	synchronized String[][] getMatchCodeData(String objectType,String objectName,String methodName,String parameterName,String fieldName,String mcName,String mcType,HelpvaluesFields hvfs,MatchCodeConditions conditions) throws GenericCollectionException
	{
		// Reads the values of one match code, filtered by the given conditions. The caller
		// supplies the field layout, which must come from the same search help (for example from
		// getHelpvaluesFieldsForMatchCode), because its offsets and lengths are applied to the
		// returned rows.
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");

			JcoStructure shlp=function.getImportParameterList().getStructure("EXPLICIT_SHLP");
			shlp.setValue(mcName,"SHLPNAME");
			shlp.setValue(mcType,"SHLPTYPE");

			JcoTable conds=function.getTableParameterList().getTable("SELECTION_FOR_HELPVALUES");
			int count=conditions.getSize();
			for(int i=0;i<count;i++)
			{
				MatchCodeCondition mcc=(MatchCodeCondition)conditions.conditions.elementAt(i);
				conds.appendRow();
				conds.setValue(mcc.field,"SELECT_FLD");
				conds.setValue(mcc.include ? "I" : "E","SIGN");
				conds.setValue(mcc.operator.getOperator(),"OPTION");
				conds.setValue(mcc.low,"LOW");
				if(mcc.high!=null)
					conds.setValue(mcc.high,"HIGH");
			}

			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// return code HV013 is not treated as an error
			if(!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			JcoTable data=function.getTableParameterList().getTable("HELPVALUES");
			count=data.getNumRows();
			// Rows are padded and cut into columns exactly as in getHelpvaluesInformation.
			String spaces=StaticHelper.repeat(" ",255);
			int hvfsGetSize=hvfs.getSize();
			String[][] strings=new String[count][hvfsGetSize];
			for(int i=0;i<count;i++)
			{
				data.setRow(i);

				String s=data.getString(0)+spaces;
				for(int j=0;j<hvfsGetSize;j++)
				{
					HelpvaluesField hvf=hvfs.getHelpvaluesField(j);
					int offset=hvf.getOffset();
					strings[i][j]=s.substring(offset,offset+hvf.getLength()).trim();
				}
			}
			return strings;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

	public synchronized MatchCodes getMatchCodes(String objectType,String objectName,String methodName,String parameterName,String fieldName) throws GenericCollectionException
	{
		// Search helps can only be listed from 46B on. 46B compared with 45B is greater, so a 45B
		// system is rejected before any call is made.
		if("46B".compareTo(getSapRelease())>0)
			throw new GenericCollectionNotSupportedException("Minimum supported release is 4.6B");
		MatchCodes mcs=new MatchCodes();
		mcs.objectName=objectName;
		mcs.objectType=objectType;
		mcs.methodName=methodName;
		mcs.parameterName=parameterName;
		mcs.fieldName=fieldName;
		mcs.bof=this;
		JcoFunction function=createFunction("BAPI_HELPVALUES_GET_SEARCHHELP");
		if(function==null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET_SEARCHHELP");
		try
		{
			if(objectType!=null)
				function.getImportParameterList().setValue(objectType,"OBJTYPE");
			if(objectName!=null)
				function.getImportParameterList().setValue(objectName,"OBJNAME");
			function.getImportParameterList().setValue(methodName,"METHOD");
			function.getImportParameterList().setValue(parameterName,"PARAMETER");
			if(fieldName!=null)
				function.getImportParameterList().setValue(fieldName,"FIELD");
			getConnection().execute(function);
			JcoStructure returnStructure=function.getExportParameterList().getStructure("RETURN");
			// Any non-empty RETURN type counts as an error here; HV013 is not exempted.
			if(!returnStructure.getString("TYPE").equals(""))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
			JcoTable table=function.getTableParameterList().getTable("SHLP_FOR_HELPVALUES_GET");
			int tableRowCount=table.getNumRows();
			// Each row of SHLP_FOR_HELPVALUES_GET becomes one MatchCode with its title, name and
			// type, linked to the new list.
			for(int i=0;i<tableRowCount;i++)
			{
				table.setRow(i);
				MatchCode mc=new MatchCode();
				mc.description=table.getString("TITLE");
				mc.name=table.getString("SHLPNAME");
				mc.type=table.getString("SHLPTYPE");
				mc.parent=mcs;
				mcs.add(mc);
			}
			return mcs;
		}
		catch(GenericCollectionException ex)
		{
			throw ex;
		}
		catch(JcoException ex)
		{
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		}
		catch(Exception ex)
		{
			throw new GenericCollectionException(ex.toString(),ex);
		}
	}

    /**
    * Object factory.
    */



    public static MatchCodesDescriptors getMatchCodesDescriptors() {
        // Static and shared by all factories; filled in the static initializer.
        return mMatchCodesDescriptors;
    }



	/**
	* Get the generic collection description object for the customer data element (KUNNR).
	* <p>
	* The result is cached after the first call.
	*/
	public MatchCodes getMatchCodesForCustomer()  throws GenericCollectionException {
		// Cached after the first success, and reset clears it. A failure leaves the field null, so
		// the next call tries again.
		if ( mMatchCodesCustomer == null ) {
			mMatchCodesCustomer = getMatchCodesForDataElement( "KUNNR" );
		}
		return mMatchCodesCustomer;
	}

	/**
	* Get the generic collection description object for a specified data element.
	* <p>
	* This will throw a sub-class of a <code>GenericCollectionException</code> if the generic collection
	* could not be found or if an exception occurred when trying to build it from SAP.
	*/
	public MatchCodes getMatchCodesForDataElement( String dataElement ) throws GenericCollectionException {
	    // The descriptor gives the help-values location for the data element. Unknown elements and
	    // elements newer than the system release are rejected. The object name is passed as null,
	    // so only the object type identifies the BAPI.
	    MatchCodesDescriptor hvd = getMatchCodesDescriptors().getMatchCodesDescriptor( dataElement );
	    if ( hvd == null )
	      throw new GenericCollectionNotSupportedException( "Data element not supported: " + dataElement );
	    if ( hvd.getMinimumSupportedRelease().compareTo( getSapRelease() ) > 0 )
	      throw new GenericCollectionNotSupportedException();
	    return getMatchCodes( hvd.objectType , null, hvd.methodName , hvd.parameterName , hvd.fieldName );
	}


	/**
	* Get the generic collection description object for the supplier data element (LIFNR).
	* <p>
	* The result is cached after the first call.
	*/
	public MatchCodes getMatchCodesForSupplier()  throws GenericCollectionException {
		// Same caching as getMatchCodesForCustomer, for LIFNR.
		if ( mMatchCodesSupplier == null ) {
			mMatchCodesSupplier = getMatchCodesForDataElement( "LIFNR" );
		}
		return mMatchCodesSupplier;
	}

	/**
	* Get the object name of the specified object type if that object type has BAPIs,
	* or return null if it does not. For R/3 3.1.
	*/
	String getObjectNameIfHasBAPIs31(String objType) throws MetaDataAccessException{
		// CICO_MODE R and WITH_VERBS X are sent. The first method row with ISAPI X returns the
		// object's EDITELEM name, which may be empty; a type without API methods yields null.
		JcoFunction function = createFunction("RPY_OBJECTTYPE_READ");
		if ( function == null ) {
			throw new MetaDataAccessFunctionNotFoundException("RPY_OBJECTTYPE_READ");
		}
		try {
			function.getImportParameterList().setValue(objType,"OBJECTTYPE_ID");
			function.getImportParameterList().setValue("R","CICO_MODE");
			function.getImportParameterList().setValue("X","WITH_VERBS");
			getConnection().execute(function);
		    JcoTable verbs = function.getTableParameterList().getTable("METHODS");
		    if (verbs.getNumRows() > 0 ) {
			    do {
			        if (verbs.getString("ISAPI").equals("X")) {
			            return function.getExportParameterList().getStructure("OBJECTTYPE_INFO").getString("EDITELEM");
				    }
			    } while (verbs.nextRow());
			}
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	    return null;
	}

	public SapData getSapData() {
	    // Null until setConnection has run reset, which creates it.
	    return this.mSapData;
	}

	/**
	* Get only those check table descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public CheckTableDescriptors getSupportedCheckTableDescriptors() {
		// Filters the static table against the system release, keeping a row when its minimum
		// release sorts at or before the current one. On 46C, for example, SCARR with 610 is
		// dropped and all 40B rows are kept.
		CheckTableDescriptors sctds = new CheckTableDescriptors();
		CheckTableDescriptors ctds = getCheckTableDescriptors();
		CheckTableDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getCheckTableDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those conversion exit descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public ConversionExitDescriptors getSupportedConversionExitDescriptors() {
		// Same filter for conversion exits; on a 40B system the 45B and 46B rows are dropped.
		ConversionExitDescriptors sctds = new ConversionExitDescriptors();
		ConversionExitDescriptors ctds = getConversionExitDescriptors();
		ConversionExitDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getConversionExitDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those fixed values descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public FixedValuesDescriptors getSupportedFixedValuesDescriptors() {
		// Same filter for fixed-value domains.
		FixedValuesDescriptors sctds = new FixedValuesDescriptors();
		FixedValuesDescriptors ctds = getFixedValuesDescriptors();
		FixedValuesDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getFixedValuesDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Get only those generic collection descriptors that are supported.
	* <p>
	* Supported means that the release of the SAP system is equal to or later than the minimum
	* supported release of the descriptor.
	*/
	public MatchCodesDescriptors getSupportedMatchCodesDescriptors() {
		// Same filter for match-code descriptors, both of which need 46B.
		MatchCodesDescriptors sctds = new MatchCodesDescriptors();
		MatchCodesDescriptors ctds = getMatchCodesDescriptors();
		MatchCodesDescriptor ctd = null;
		int count = ctds.getSize();
		for (int i = 0; i < count; i++) {
			ctd = ctds.getMatchCodesDescriptor(i);
			if (ctd.getMinimumSupportedRelease().compareTo(getSapRelease()) <= 0) {
				sctds.add(ctd);
			}
		}
		return sctds;
	}

	/**
	* Initialize the specified business object type, with its key fields, methods,
	* parameters and exceptions, using R/3 3.1 function modules.
	*/
	void initBOType31(BOType boType) throws MetaDataAccessException {
		// Older-release variant of initBOType, done in two calls: SWO_QUERY_BASEDATA for the
		// header and RPY_OBJECTTYPE_READ for key fields, methods, parameters and exceptions. Type
		// details that the newer interface delivers per element come from the dictionary through
		// getStructure.
		JcoFunction function = createFunction("SWO_QUERY_BASEDATA");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_BASEDATA");
		}
		try {
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			function.getImportParameterList().setValue("X","TEXT");
			function.getImportParameterList().setValue(boType.getObjectType(),"OBJTYPE");
			getConnection().execute(function);
			// initialized is set before the header is parsed. The released and obsolete release
			// strings are not part of this call's result and are set to empty strings.
			boType.initialized = true;
			JcoStructure baseData = function.getExportParameterList().getStructure("BASEDATA");
			String s = baseData.getString("MODOBJTYPE");
			if (!s.equals(boType.getObjectType())) {
				boType.delegationObjectType = s;
			}
			boType.parentObjectType = baseData.getString("PARENT");
			boType.isReleased = (baseData.getString("MODELONLY")).equals("R") || (baseData.getString("RELEASED")).equals("X");
			boType.releaseCreated = baseData.getString("CREA_REL");
			boType.releaseChanged = baseData.getString("CHAN_REL");
			boType.releaseReleased = "";
			boType.releaseObsolete = "";
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
		function = createFunction("RPY_OBJECTTYPE_READ");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("RPY_OBJECTTYPE_READ");
		}
		try {
			function.getImportParameterList().setValue(boType.getObjectType(),"OBJECTTYPE_ID");
			function.getImportParameterList().setValue("R","CICO_MODE");
			function.getImportParameterList().setValue("X","WITH_VERBS");
			function.getImportParameterList().setValue("X","WITH_PARAMETERS");
			function.getImportParameterList().setValue("X","WITH_EXCEPTIONS");
			function.getImportParameterList().setValue("X","WITH_TEXTS");
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			getConnection().execute(function);
			JcoTable keyfields = function.getTableParameterList().getTable("KEYFIELDS");
			JcoTable methods = function.getTableParameterList().getTable("METHODS");
			JcoTable parameters = function.getTableParameterList().getTable("METHODPARAMS");
			JcoTable exceptions = function.getTableParameterList().getTable("METHODEXCEPTIONS");
			// Key fields take their type, lengths, case support and conversion exit from the
			// referenced dictionary field. A missing structure or field throws
			// MetaDataAccessNotBasedOnDictionaryException with the type and element, such as
			// 'BUS1001 - MATERIAL'.
			if (keyfields.getNumRows() > 0 ) {
				do {
					Structure struct = getStructure(keyfields.getString("REFSTRUCT"));
					if (struct == null) {
						String s = boType.getObjectType()+" - "+keyfields.getString("EDITELEM");
						throw new MetaDataAccessNotBasedOnDictionaryException(s);
					}
					Field f = struct.getField(keyfields.getString("REFFIELD"));
					if (f == null) {
						String s = boType.getObjectType()+" - "+keyfields.getString("EDITELEM");
						throw new MetaDataAccessNotBasedOnDictionaryException(s);
					}
					BOKeyField boKeyField = new BOKeyField(keyfields.getString("EDITELEM"),
						keyfields.getString("SHORTTEXT"),keyfields.getString("REFSTRUCT"),keyfields.getString("REFFIELD"),
						f.getDataTypeABAP(),f.getInternalLength(),f.getOutputLength(),f.isMixedCaseSupported(),
						f.getConversionExit());
					boKeyField.parent = boType.boKeyFields;
					boKeyField.index = boType.boKeyFields.getSize();
					boType.boKeyFields.add(boKeyField,boKeyField.getName().toUpperCase());
				} while (keyfields.nextRow());
			}
			if (methods.getNumRows() > 0 ) {
				do {
					// Only API methods are kept. FSTREL supplies the creation release, and no
					// obsolete release is known on this path.
					if (methods.getString("ISAPI").equals("X")) {
					    BOMethod boMethod = new BOMethod(methods.getString("EDITELEM"),methods.getString("SHORTTEXT"),
						methods.getString("ABAPNAME"),(methods.getString("CLASSVERB")).equals("X"));
						boMethod.parent = boType.boMethods;
						boMethod.index = boType.boMethods.getSize();
						boType.boMethods.add(boMethod,boMethod.getName().toUpperCase());
						boMethod.isReleased = methods.getString("MODELONLY").equals("R");
						boMethod.releaseCreated = methods.getString("FSTREL");
						boMethod.releaseObsolete = "";
						boMethod.usesDialog = (methods.getString("DIALOG")).equals("X");
					}
				} while (methods.nextRow());
			}
			// Parameters with a REFFIELD are typed from that dictionary field. Parameters without
			// one take the length of their REFSTRUCT structure and the TABELEM table flag.
			// Parameters of methods not kept above are skipped.
			if (parameters.getNumRows() > 0 ) {
				do {
					BOMethod boMethod = boType.getBOMethods().getBOMethod(parameters.getString("METHOD"));
					if (boMethod != null) {
						BOParameter boParameter;
						if (!parameters.getString("REFFIELD").equals("")) {
							Structure struct = getStructure(parameters.getString("REFSTRUCT"));
							if (struct == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							Field f = struct.getField(parameters.getString("REFFIELD"));
							if (f == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							boParameter = new BOParameter(parameters.getString("EDITELEM"),parameters.getString("SHORTTEXT"),
							(parameters.getString("OBLIGIMP")).equals(""),parameters.getString("ELEMTYPE"),
							parameters.getString("FUNCPNAME"),parameters.getString("REFSTRUCT"),parameters.getString("REFFIELD"),
							f.getDataTypeABAP(),f.getInternalLength(),f.getOutputLength(),f.getDecimals(),f.isMixedCaseSupported(),
							f.getConversionExit(),parameters.getString("FSTREL"));
						} else {
							Structure struct = getStructure(parameters.getString("REFSTRUCT"));
							if (struct == null) {
								String s = boType.getObjectType()+"."+boMethod.getName()+": "+parameters.getString("EDITELEM");
								throw new MetaDataAccessNotBasedOnDictionaryException(s);
							}
							boParameter = new BOParameter(parameters.getString("EDITELEM"),parameters.getString("SHORTTEXT"),
							(parameters.getString("OBLIGIMP")).equals(""),parameters.getString("ELEMTYPE"),
							parameters.getString("FUNCPNAME"),parameters.getString("REFSTRUCT"),struct.getLength(),
							(parameters.getString("TABELEM")).equals("X"),parameters.getString("FSTREL"));
						}
						boParameter.parent = boMethod.boParameters;
						boParameter.index = boMethod.boParameters.getSize();
						boMethod.boParameters.add(boParameter,boParameter.getName().toUpperCase());
					}
				} while (parameters.nextRow());
			}
			// Only exception rows with a FUNCEXCEPT value that belong to a kept method are added.
			if (exceptions.getNumRows() > 0 ) {
				do {
					String exception = exceptions.getString("FUNCEXCEPT");
					if (!exception.equals("")) {
						BOMethod boMethod = boType.getBOMethods().getBOMethod(exceptions.getString("METHOD"));
						if (boMethod != null) {
							BOException boException = new BOException(exception,exceptions.getString("TEXT"),
							exceptions.getString("FSTREL"),exceptions.getString("ARBGB"),exceptions.getString("MSGNR"),
							exceptions.getString("EXCEPTION"));
							boException.parent = boMethod.boExceptions;
							boException.index = boMethod.boExceptions.getSize();
							boMethod.boExceptions.add(boException,boException.getName().toUpperCase());
						}
					}
				} while (exceptions.nextRow());
			}
			// The factory flag is derived only after all methods and key fields exist, because
			// isFactoryMethod compares the key fields with each method's function interface.
			for (int i = 0; i < boType.getBOMethods().getSize(); i++) {
				BOMethod boMethod = boType.getBOMethods().getBOMethod( i );
			    boMethod.isFactoryMethod = isFactoryMethod(boMethod);
			}
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	}

	/**
	* Retrieve all BOTypes that have BAPIs using R/3 3.1 function modules and store them in this collection.
	*/
	void initBOTypes31(BOTypes boTypes) throws MetaDataAccessException {
		// Lists SAP object types with RELEASED * and keeps only those with API methods, asking
		// getObjectNameIfHasBAPIs31 once per type. An empty object name falls back to the type id,
		// and entries are keyed name-type as in initBOTypes.
		boTypes.bof = this;
		JcoFunction function = createFunction("SWO_QUERY_OBJTYPES");
		if (function == null) {
			throw new MetaDataAccessFunctionNotFoundException("SWO_QUERY_OBJTYPES");
		}
		try {
			function.getImportParameterList().setValue("X","OBJTYPECLASS_SAP");
			function.getImportParameterList().setValue("*","RELEASED");
			function.getImportParameterList().setValue(getUserLogonLanguage(),"LANGUAGE");
			getConnection().execute(function);
			JcoTable objTypes = function.getTableParameterList().getTable( "OBJTYPES" );
			if (objTypes.getNumRows() > 0) {
				do {
					String type = objTypes.getString( "OBJTYPE" );
					String name = getObjectNameIfHasBAPIs31( type );
					if (name != null) {
						if (name.equals("")) {
							name = type;
						}
						BOType boType = new BOType(name, type, objTypes.getString("SHORTTEXT"));
						boType.parent = boTypes;
						boType.index = boTypes.getSize();
						boTypes.add(boType,boType.getObjectName()+"-"+boType.getObjectType());
					}
				} while (objTypes.nextRow());
			}
		} catch (JcoException ex) {
			throw new MetaDataAccessConnectionException(ex);
		} catch (Exception ex) {
			throw new MetaDataAccessException(ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all clients from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initClients(Clients clients) throws GenericCollectionException {
		// Reads clients through the help-values BAPI for the MANDT field of KNA1.CheckExistence.
		// Offsets and lengths stay 0 for any of MANDT, MTEXT and ORT01 that the metadata does not
		// list.
		int codeStart = 0, codeLength = 0, descriptionStart = 0, descriptionLength = 0;
		int otherStart = 0, otherLength = 0;
		FieldTexts codeTexts = new FieldTexts(), descriptionTexts = new FieldTexts();
		Client client = null;
		// An initialized collection is left as it is and nothing is reloaded.
		if (clients.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");
        }
        // Clients use no conversion exit, and isConversionInitialized is set to false at the end.
        clients.conversionExit = "";
        try {
            function.getImportParameterList().setValue("KNA1","OBJTYPE");
            function.getImportParameterList().setValue("CheckExistence","METHOD");
            function.getImportParameterList().setValue("CustomerData","PARAMETER");
            function.getImportParameterList().setValue("MANDT","FIELD");
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
            JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
            int metadataRowCount = metadata.getNumRows();
            int dataRowCount = data.getNumRows();
            // The metadata rows locate the columns inside each value string: MANDT is the code,
            // MTEXT the description and ORT01 the city. Only code and description keep their label
            // texts.
            for (int i = 0; i < metadataRowCount; i++) {
                metadata.setRow(i);
                if (metadata.getString("FIELDNAME").equals("MANDT")) {
                    codeStart = metadata.getInt("OFFSET");
                    codeLength = metadata.getInt("LENG");
                    codeTexts.columnHeading = metadata.getString("REPTEXT");
                    codeTexts.labelLong = metadata.getString("SCRTEXT_L");
                    codeTexts.labelMedium = metadata.getString("SCRTEXT_M");
                    codeTexts.labelShort = metadata.getString("SCRTEXT_S");
                    codeTexts.description = metadata.getString("FIELDTEXT");
                } else if (metadata.getString("FIELDNAME").equals("MTEXT")) {
                    descriptionStart = metadata.getInt("OFFSET");
                    descriptionLength = metadata.getInt("LENG");
                    descriptionTexts.columnHeading = metadata.getString("REPTEXT");
                    descriptionTexts.labelLong = metadata.getString("SCRTEXT_L");
                    descriptionTexts.labelMedium = metadata.getString("SCRTEXT_M");
                    descriptionTexts.labelShort = metadata.getString("SCRTEXT_S");
                    descriptionTexts.description = metadata.getString("FIELDTEXT");
                } else if (metadata.getString("FIELDNAME").equals("ORT01")) {
                    otherStart = metadata.getInt("OFFSET");
                    otherLength = metadata.getInt("LENG");
                }
            }
			// Each value row is one string cut at those offsets. Items are linked to the
			// collection before being added.
			for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                String s = data.getString( 0 );
                client = new Client();
                client.setInternalCode(StaticHelper.extractSubstring(s,codeStart,codeLength));
                client.setDescription(StaticHelper.extractSubstring(s,descriptionStart,descriptionLength));
                client.city = StaticHelper.extractSubstring(s,otherStart,otherLength);
                client.setParent(clients);
                clients.add(client);
            }
            clients.codeTexts = codeTexts;
            clients.descriptionTexts = descriptionTexts;
            clients.codeLength = codeLength;
            clients.descriptionLength = descriptionLength;
            // The layout data and the initialized flag are written only after all rows have been
            // added, so a failure leaves the collection uninitialized.
            clients.initialized = true;
            clients.isConversionInitialized = false;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all company codes from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initCompanyCodes(CompanyCodes companyCodes) throws GenericCollectionException {
		// Reads the list with BAPI_COMPANYCODE_GETLIST. A RETURN type other than empty or S counts
		// as an error.
		if (companyCodes.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_COMPANYCODE_GETLIST");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_COMPANYCODE_GETLIST");
        }
        try {
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable data = function.getTableParameterList().getTable("COMPANYCODE_LIST");
            int dataRowCount = data.getNumRows();
            for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                CompanyCode companyCode = new CompanyCode(data.getString("COMP_CODE"),
                    data.getString("COMP_NAME"),companyCodes);
                companyCodes.add(companyCode);
            }
            // Code and description lengths come from the table's field metadata. Their label texts
            // come from the BAPI0002_1 dictionary structure, which getStructures may read with an
            // extra remote call.
            companyCodes.codeLength  = data.getField("COMP_CODE").getLength();
            companyCodes.descriptionLength = data.getField("COMP_NAME").getLength();
            companyCodes.codeTexts = getStructures().getStructure("BAPI0002_1").getField("COMP_CODE").fieldTexts;
            companyCodes.descriptionTexts = getStructures().getStructure("BAPI0002_1").getField("COMP_NAME").fieldTexts;
            companyCodes.initialized = true;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}

	/**
	* Find and store data in this collection.
	* <p>
	* This method tries to find all controlling areas from SAP and store them in this collection.
	* It also sets up the translation fields.
	* It will set this collection to the <b>initialized</b> state when finished.
	* <p>
	* It first checks if the collection has already been initialized, and if it has
	* it does nothing.
	*/
	synchronized void initControllingAreas(ControllingAreas controllingAreas) throws GenericCollectionException {
		// Same pattern as initCompanyCodes, using BAPI_CONTROLLINGAREA_GETLIST and the dictionary
		// structure BAPI0004_1.
		if (controllingAreas.initialized) {
			return;
		}
        JcoFunction function = createFunction("BAPI_CONTROLLINGAREA_GETLIST");
        if (function == null) {
            throw new GenericCollectionFunctionNotFoundException("BAPI_CONTROLLINGAREA_GETLIST");
        }
        try {
            getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
            if (!isBapiReturnCodeOkay(returnStructure)) {
                throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
            }
            JcoTable data = function.getTableParameterList().getTable("CONTROLLINGAREA_LIST");
            int dataRowCount = data.getNumRows();
            for (int i = 0; i < dataRowCount; i++) {
                data.setRow(i);
                ControllingArea controllingArea = new ControllingArea(data.getString("CO_AREA"),
                    data.getString("NAME"),companyCodes);
                controllingAreas.add(controllingArea);
            }
            controllingAreas.codeLength  = data.getField("CO_AREA").getLength();
            controllingAreas.descriptionLength = data.getField("NAME").getLength();
            controllingAreas.codeTexts = getStructures().getStructure("BAPI0004_1").getField("CO_AREA").fieldTexts;
            controllingAreas.descriptionTexts = getStructures().getStructure("BAPI0004_1").getField("NAME").fieldTexts;
            controllingAreas.initialized = true;
        } catch (GenericCollectionException ex) {
            throw ex;
		} catch (JcoException ex) {
			throw new GenericCollectionConnectionException(ex.toString(),ex);
		} catch (Exception ex) {
			throw new GenericCollectionException(ex.toString(), ex);
		}
	}




	synchronized void initConversionGenericCollection(GenericCollection gc) throws ConversionExitException {
		// Converts every internal code of the collection to its external form in one BAPI call.
		// The flag is set first, so the collection counts as converted even if a check below
		// throws.
		gc.isConversionInitialized = true;

		if (!isConversionExitSupported(gc.conversionExit))
			throw new ConversionExitNotSupportedException();

		JcoFunction function = createFunction("BAPI_CONVERSION_INT2EXT");
		if (function == null)
			throw new ConversionExitFunctionNotFoundException("BAPI_CONVERSION_INT2EXT");

		try {
			ConversionExitDescriptor ced = getConversionExitDescriptors().getConversionExitDescriptor(
				gc.conversionExit);

			JcoTable dataTable = function.getTableParameterList().getTable("DATA");
			JcoTable returnTable = function.getTableParameterList().getTable("RETURN");

			int rowCount = gc.internalItems.getSize();
			GenericItem item;
			String externalCode;
			int rowNumber;

			// One DATA row is sent per item, and ROWNUMBER carries the item's index so each result
			// maps back to its item by number rather than by row order. For example, the item at
			// index 3 is sent with ROWNUMBER 3 and receives the EXT_FORMAT of the row carrying 3.
			dataTable.appendRows(rowCount);

			for (int i = 0; i < rowCount; i++) {
				dataTable.setRow(i);
				dataTable.setValue(ced.objectType, "OBJTYPE");
				dataTable.setValue(ced.methodName, "METHOD");
				dataTable.setValue(ced.parameterName, "PARAMETER");
				dataTable.setValue(ced.fieldName, "FIELD");
				dataTable.setValue(String.valueOf(i), "ROWNUMBER");
				dataTable.setValue(((GenericItem) gc.internalItems.getItem(i)).getInternalCode(), "INT_FORMAT");
			}

			getConnection().execute(function);

			// Any RETURN row aborts the conversion with that message.
			if (returnTable.getNumRows() > 0)
				throw new ConversionExitBadBapiReturnCodeException(getBapiReturnErrorMessage(returnTable));

			for (int i = 0; i < rowCount; i++) {
				dataTable.setRow(i);
				externalCode = dataTable.getString("EXT_FORMAT");
				rowNumber = dataTable.getInt("ROWNUMBER");
				item = (GenericItem) gc.internalItems.getItem(rowNumber);
				item.setExternalCode(externalCode);
				// Each item is also indexed by its external code, so externalItems can be searched
				// by the converted value.
				gc.externalItems.add(item, externalCode);
			}
		} catch (ConversionExitException bufwc) {
			throw bufwc;
		} catch (JcoException bufjc) {
			throw new ConversionExitConnectionException(bufjc.toString(), bufjc);
		} catch (Exception bufall) {
			throw new ConversionExitException(bufall.toString(), bufall);
		}
	}

	/**
	 * Reads the segment tree of an IDoc type, optionally with an extension, and returns the type
	 * name reported in PRETYP. The tree is built into iDocSegments, while colDocSegments indexes
	 * every segment by name so that parent, field and value rows can find their segment.
	 */
	synchronized String initSegments(String iDocTypeName, String iDocTypeExtensionName, IDocSegments iDocSegments)
		throws MetaDataAccessException {
		IDocSegments colDocSegments = new IDocSegments();

		JcoFunction function = createFunction("IDOCTYPE_READ_COMPLETE");
		if (function == null)
			throw new MetaDataAccessFunctionNotFoundException("IDOCTYPE_READ_COMPLETE");

		try {
			function.getImportParameterList().setValue(iDocTypeName, "PI_IDOCTYP");
			function.getImportParameterList().setValue(iDocTypeExtensionName, "PI_CIMTYP");
			function.getImportParameterList().setValue("", "PI_RELEASE");

			getConnection().execute(function);

			JcoTable segmentsTable = function.getTableParameterList().getTable("PT_SEGMENTS");
			JcoTable fieldsTable = function.getTableParameterList().getTable("PT_FIELDS");
			JcoTable valuesTable = function.getTableParameterList().getTable("PT_FVALUES");
			JcoStructure headerStructure = function.getExportParameterList().getStructure("PE_HEADER");

			String str_finalIDocTypeName = headerStructure.getString("PRETYP");

			int rowCount = segmentsTable.getNumRows();

			IDocSegment iDocSegment;
			IDocSegmentField iDocSegmentField;
			IDocSegmentFieldValue iDocSegmentFieldValue;
			IDocSegment parentSegment;
			IDocSegmentField parentField;
			String segmentNumber;
			String parentSegmentNumber;

			for (int i = 0; i < rowCount; i++) {
				segmentsTable.setRow(i);
				segmentNumber = segmentsTable.getString("NR");
				// left-pad the segment numbers to four digits

				segmentNumber = StaticHelper.repeat("0", 4 - segmentNumber.length()) + segmentNumber;
				// Segment numbers and parent numbers are left-padded to four digits, so 5 becomes
				// 0005. A parent number of 0 becomes 0000, which marks a segment directly under
				// the root.
				parentSegmentNumber = segmentsTable.getString("PARPNO");
				parentSegmentNumber = StaticHelper.repeat("0", 4 - parentSegmentNumber.length()) + parentSegmentNumber;

				// OCCMIN, OCCMAX and the group bounds are parsed from strings as Long. Each yes/no
				// column is true only for X.
				iDocSegment = new IDocSegment(
					segmentNumber,
					segmentsTable.getString("SEGMENTTYP"),
					segmentsTable.getString("SEGMENTDEF"),
					segmentsTable.getString("QUALIFIER").equals("X"),
					segmentsTable.getInt("SEGLEN"),
					segmentsTable.getString("PARSEG"),
					parentSegmentNumber,
					segmentsTable.getString("PARFLG").equals("X"),
					segmentsTable.getString("MUSTFL").equals("X"),
					Long.valueOf(segmentsTable.getString("OCCMIN")),
					Long.valueOf(segmentsTable.getString("OCCMAX")),
					segmentsTable.getInt("HLEVEL"),
					segmentsTable.getString("DESCRP"),
					segmentsTable.getString("GRP_MUSTFL").equals("X"),
					Long.valueOf(segmentsTable.getString("GRP_OCCMIN")),
					Long.valueOf(segmentsTable.getString("GRP_OCCMAX")),
					segmentsTable.getString("REFSEGTYP"));

				colDocSegments.add(iDocSegment, iDocSegment.getName());

				// If it's a child of root, add it to the root
				// else add it to the parent's child collection
				if ((iDocSegment.getParentNumber()).equals("0000")) {
					iDocSegment.parent = iDocSegments;
					iDocSegment.index = iDocSegments.getSize();
					iDocSegments.add(iDocSegment, iDocSegment.getName());
				} else {
					// Other segments are attached to their parent, found in colDocSegments by the
					// segment's parent segment name, so rows must list a parent before its
					// children.
					parentSegment = colDocSegments.getIDocSegment(iDocSegment.getParentSegmentName());

					iDocSegment.parent = parentSegment.getChildren();
					iDocSegment.index = parentSegment.getChildren().getSize();
					parentSegment.getChildren().add(iDocSegment, iDocSegment.getName());
				}
			}

			rowCount = fieldsTable.getNumRows();
			for (int i = 0; i < rowCount; i++) {
				fieldsTable.setRow(i);

				iDocSegmentField =
					new IDocSegmentField(
						fieldsTable.getString("FIELDNAME"),
						fieldsTable.getString("DESCRP"),
						fieldsTable.getInt("INTLEN"),
						fieldsTable.getInt("EXTLEN"),
						fieldsTable.getInt("FIELD_POS"),
						fieldsTable.getInt("BYTE_FIRST"),
						fieldsTable.getInt("BYTE_LAST"),
						fieldsTable.getString("ROLLNAME"),
						fieldsTable.getString("DOMNAME"),
						fieldsTable.getString("DATATYPE"),
						fieldsTable.getString("ISOCODE").equals("X"),
						fieldsTable.getString("VALUETAB"));

				// Fields are attached to the segment looked up in colDocSegments with the row's
				// SEGMENTTYP.
				parentSegment = colDocSegments.getIDocSegment(fieldsTable.getString("SEGMENTTYP"));

				iDocSegmentField.parent = parentSegment.getIDocSegmentFields();
				iDocSegmentField.index = parentSegment.getIDocSegmentFields().getSize();
				parentSegment.getIDocSegmentFields().add(iDocSegmentField, iDocSegmentField.getName());
			}

			rowCount = valuesTable.getNumRows();
			for (int i = 0; i < rowCount; i++) {
				valuesTable.setRow(i);

				iDocSegmentFieldValue =
					new IDocSegmentFieldValue(
						valuesTable.getString("DESCRP"),
						valuesTable.getString("FLDVALUE_L"),
						valuesTable.getString("FLDVALUE_H"));

				// Values whose segment or field cannot be found are skipped silently.
				try {
					parentSegment = colDocSegments.getIDocSegment(valuesTable.getString("STRNAME"));
					parentField = parentSegment.getIDocSegmentFields().getIDocSegmentField(valuesTable.getString("FIELDNAME"));
					parentField.getIDocSegmentFieldValues().add(iDocSegmentFieldValue);
				} catch (Exception ey) {
				}
			}

			return str_finalIDocTypeName;
		} catch (JcoAbapException ba) {
			// SEGMENT_UNKNOWN, OBJECT_UNKNOWN and RELATION_NOT_FOUND return an empty type name
			// instead of an exception.
			if (!(ba.getKey().equalsIgnoreCase("SEGMENT_UNKNOWN") || ba.getKey().equalsIgnoreCase("OBJECT_UNKNOWN") || ba
				.getKey()
				.equalsIgnoreCase("RELATION_NOT_FOUND"))) {
				throw new MetaDataAccessConnectionException(ba);
			} else {
				return "";
			}
		} catch (JcoException be) {
			throw new MetaDataAccessConnectionException(be);
		} catch (Exception bell) {
			throw new MetaDataAccessException(bell);
		}
	}

	/**
	 * Reads units of measure through the help values of the BASE_UOM field of BUS1001.GetDetail.
	 * MSEHI is the internal code, MSEH3 the external code and MSEHL the description, and the
	 * collection is tagged with the CUNIT exit.
	 */
	synchronized void initUnitsOfMeasure(UnitsOfMeasure unitsOfMeasure) throws GenericCollectionException {
		String dataRow;
		int codeStartPosition = 0;
		int codeLength = 0;
		int descriptionStartPosition = 0;
		int descriptionLength = 0;
		int externalCodeStartPosition = 0;
		int externalCodeLength = 0;
		int dimensionDescriptionStartPosition = 0;
		int dimensionDescriptionLength = 0;
		FieldTexts codeTexts = new FieldTexts();
		FieldTexts descriptionTexts = new FieldTexts();
		UnitOfMeasure unitOfMeasure = null;

		if (unitsOfMeasure.initialized)
			return;

		// Attempt to connect to the BAPI function and return the
		// description information and others for the UnitOfMeasure object

		// Get a reference to the function object
		JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
		if (function == null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		unitsOfMeasure.conversionExit = "CUNIT";

		try {
			// Create the bapi call and specify the input parameters
			function.getImportParameterList().setValue("BUS1001", "OBJTYPE");
			function.getImportParameterList().setValue("GetDetail", "METHOD");
			function.getImportParameterList().setValue("MaterialGeneralData", "PARAMETER");
			function.getImportParameterList().setValue("BASE_UOM", "FIELD");

			// Execute the call
			getConnection().execute(function);

			// Get the results
			// Get the Return structure
			JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

			// If the bapi returned an error raise an Exception
			if (!isBapiReturnCodeOkay(returnStructure))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			// Get data fom the bapi return table
			JcoTable metadataTable = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			JcoTable dataTable = function.getTableParameterList().getTable("HELPVALUES");
			int countMetadataTable = metadataTable.getNumRows();
			int countDataTable = dataTable.getNumRows();

			// Loop through the metadataTable looking for the values that pertain to the fields we
			// are extracting
			for (int i = 0; i < countMetadataTable; i++) {
				metadataTable.setRow(i);
				if (metadataTable.getString("FIELDNAME").equals("MSEHI")) {
					codeStartPosition = metadataTable.getInt("OFFSET");
					codeLength = metadataTable.getInt("LENG");
					codeTexts.columnHeading = metadataTable.getString("REPTEXT");
					codeTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					codeTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					codeTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					codeTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("MSEHL")) {
					descriptionStartPosition = metadataTable.getInt("OFFSET");
					descriptionLength = metadataTable.getInt("LENG");
					descriptionTexts.columnHeading = metadataTable.getString("REPTEXT");
					descriptionTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					descriptionTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					descriptionTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					descriptionTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("TXDIM")) {
					dimensionDescriptionStartPosition = metadataTable.getInt("OFFSET");
					dimensionDescriptionLength = metadataTable.getInt("LENG");
				} else if (metadataTable.getString("FIELDNAME").equals("MSEH3")) {
					externalCodeStartPosition = metadataTable.getInt("OFFSET");
					externalCodeLength = metadataTable.getInt("LENG");
				}
			}

			// Loop through the bapi return table creating objects of the type specified
			for (int i = 0; i < countDataTable; i++) {
				dataTable.setRow(i);
				dataRow = dataTable.getString(0);

				unitOfMeasure = new UnitOfMeasure();
				unitOfMeasure.setInternalCode(StaticHelper.extractSubstring(dataRow, codeStartPosition, codeLength));
				unitOfMeasure.setExternalCode(StaticHelper.extractSubstring(dataRow, externalCodeStartPosition, externalCodeLength));
				unitOfMeasure.setDescription(StaticHelper.extractSubstring(dataRow, descriptionStartPosition, descriptionLength));
				unitOfMeasure.setParent(unitsOfMeasure);
				unitsOfMeasure.add(unitOfMeasure);
			}

			unitsOfMeasure.codeTexts = codeTexts;
			unitsOfMeasure.descriptionTexts = descriptionTexts;
			unitsOfMeasure.codeLength = codeLength;
			unitsOfMeasure.descriptionLength = descriptionLength;

			unitsOfMeasure.initialized = true;
			// External codes come straight from MSEH3, so the collection is marked converted and
			// needs no conversion call.
			unitsOfMeasure.isConversionInitialized = true;
		} catch (GenericCollectionException wce) {
			throw wce;
		} catch (JcoException x) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionConnectionException(x.toString(), x);
		} catch (Exception e) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionException(e.toString(), e);
		}
	}

	/**
	 * Valuation areas come from the VAL_AREA help values of BUS6001.CheckAccountAssignment. BWKEY
	 * is the code, BUTXT the description, and BUKRS the company code stored on each item.
	 */
	synchronized void initValuationAreas(ValuationAreas valuationAreas) throws GenericCollectionException {
		String dataRow;
		int codeStartPosition = 0;
		int codeLength = 0;
		int descriptionStartPosition = 0;
		int descriptionLength = 0;
		int otherStartPosition = 0;
		int otherLength = 0;
		FieldTexts codeTexts = new FieldTexts();
		FieldTexts descriptionTexts = new FieldTexts();
		ValuationArea valuationArea = null;

		if (valuationAreas.initialized)
			return;

		// Attempt to connect to the BAPI function and return the
		// description information and others for the ValuationArea object

		// Get a reference to the function object
		JcoFunction function = createFunction("BAPI_HELPVALUES_GET");
		if (function == null)
			throw new GenericCollectionFunctionNotFoundException("BAPI_HELPVALUES_GET");

		valuationAreas.conversionExit = "";

		try {
			// Create the bapi call and specify the input parameters
			function.getImportParameterList().setValue("BUS6001", "OBJTYPE");
			function.getImportParameterList().setValue("CheckAccountAssignment", "METHOD");
			function.getImportParameterList().setValue("ChangedCodingblock", "PARAMETER");
			function.getImportParameterList().setValue("VAL_AREA", "FIELD");

			// Execute the call
			getConnection().execute(function);

			// Get the results
			// Get the Return structure
			JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");

			// If the bapi returned an error raise an Exception
			if (!isBapiReturnCodeOkay(returnStructure))
				throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));

			// Get data fom the bapi return table
			JcoTable metadataTable = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
			JcoTable dataTable = function.getTableParameterList().getTable("HELPVALUES");
			int countMetadataTable = metadataTable.getNumRows();
			int countDataTable = dataTable.getNumRows();

			// Loop through the metadataTable looking for the values that pertain to the fields we
			// are extracting
			for (int i = 0; i < countMetadataTable; i++) {
				metadataTable.setRow(i);
				if (metadataTable.getString("FIELDNAME").equals("BWKEY")) {
					codeStartPosition = metadataTable.getInt("OFFSET");
					codeLength = metadataTable.getInt("LENG");
					codeTexts.columnHeading = metadataTable.getString("REPTEXT");
					codeTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					codeTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					codeTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					codeTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("BUTXT")) {
					descriptionStartPosition = metadataTable.getInt("OFFSET");
					descriptionLength = metadataTable.getInt("LENG");
					descriptionTexts.columnHeading = metadataTable.getString("REPTEXT");
					descriptionTexts.labelLong = metadataTable.getString("SCRTEXT_L");
					descriptionTexts.labelMedium = metadataTable.getString("SCRTEXT_M");
					descriptionTexts.labelShort = metadataTable.getString("SCRTEXT_S");
					descriptionTexts.description = metadataTable.getString("FIELDTEXT");
				} else if (metadataTable.getString("FIELDNAME").equals("BUKRS")) {
					otherStartPosition = metadataTable.getInt("OFFSET");
					otherLength = metadataTable.getInt("LENG");
				}
			}

			// Loop through the bapi return table creating objects of the type specified
			for (int i = 0; i < countDataTable; i++) {
				dataTable.setRow(i);
				dataRow = dataTable.getString(0);

				valuationArea = new ValuationArea();
				valuationArea.setInternalCode(StaticHelper.extractSubstring(dataRow, codeStartPosition, codeLength));
				valuationArea.setDescription(StaticHelper.extractSubstring(dataRow, descriptionStartPosition, descriptionLength));
				valuationArea.companyCode = StaticHelper.extractSubstring(dataRow, otherStartPosition, otherLength);
				valuationArea.setParent(valuationAreas);
				valuationAreas.add(valuationArea);
			}

			valuationAreas.codeTexts = codeTexts;
			valuationAreas.descriptionTexts = descriptionTexts;
			valuationAreas.codeLength = codeLength;
			valuationAreas.descriptionLength = descriptionLength;

			valuationAreas.initialized = true;
			// No conversion exit applies, and the collection is marked unconverted.
			valuationAreas.isConversionInitialized = false;
		} catch (GenericCollectionException wce) {
			throw wce;
		} catch (JcoException x) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionConnectionException(x.toString(), x);
		} catch (Exception e) {
			// Generate a local exception as something has gone wrong with the bapi call
			throw new GenericCollectionException(e.toString(), e);
		}
	}

	/*
	 *  Check the RETURN parameters for the call to the bapi
	 *  to determine if it executed ok. If every return type is empty or "S"
	 *  then return true, else return false.
	 */
	public static boolean isBapiReturnCodeOkay(JCO.Record object) {
		// A structure is fine when TYPE is empty or S. A table is fine when it is empty or every
		// row is empty or S, so a single W or E row makes it false: rows S and W give false. Any
		// other record type, or any exception, also gives false.
		try {
			if (object instanceof JCO.Structure) {
				JCO.Structure istructure = (JCO.Structure) object;
				return (istructure.getString("TYPE").equals("") || istructure.getString("TYPE").equals("S"));
			} else if (object instanceof JCO.Table) {
				JCO.Table itable = (JCO.Table) object;
				int count = itable.getNumRows();
				if (count == 0)
					return true;
				boolean allOkay = true;
				for (int i = 0; i < count; i++) {
					itable.setRow(i);
					if (!(itable.getString("TYPE").equals("") || itable.getString("TYPE").equals("S"))) {
						allOkay = false;
						break;
					}
				}
				// The cursor is moved back to the first row so callers reading the table
				// afterwards start at its first message.
				itable.setRow(0);
				return allOkay;
			} else {
				return false;
			}
		} catch (Exception bufall) {
			return false;
		}
	}

	/*
	 *  Check the RETURN parameters for the call to the bapi
	 *  to determine if it executed ok. If every return type is empty or "S"
	 *  then return true, else return false.
	 */
	public static boolean isBapiReturnCodeOkay(JcoRecord object) {
		// Same rules for the wrapper record types.
		try {
			if (object instanceof JcoStructure) {
				JcoStructure istructure = (JcoStructure) object;
				return (istructure.getString("TYPE").equals("") || istructure.getString("TYPE").equals("S"));
			} else if (object instanceof JcoTable) {
				JcoTable itable = (JcoTable) object;
				int count = itable.getNumRows();
				if (count == 0)
					return true;
				boolean allOkay = true;
				for (int i = 0; i < count; i++) {
					itable.setRow(i);
					if (!(itable.getString("TYPE").equals("") || itable.getString("TYPE").equals("S"))) {
						allOkay = false;
						break;
					}
				}
				itable.setRow(0);
				return allOkay;
			} else {
				return false;
			}
		} catch (Exception bufall) {
			return false;
		}
	}

	/*
	 *  This method returns true if the object uses a bapi function which is a class level method, otherwise returns false
	 */
	boolean isClassMethod(BOMethod boMethod) throws MetaDataAccessException {
		// A method is class-level when the BO type has no key fields, or when some key field does
		// not reach the function as a scalar import. Example: a key field MATERIAL imported as a
		// scalar parameter of that name leaves the method instance-level, unless the BO method
		// itself declares an import parameter MATERIAL.
		boolean isClassMethod = false;
		BOType boType = boMethod.parent.parent;
		int size = boType.getBOKeyFields().getSize();
		if (size == 0)
			return true;

		Rfm rfm = boMethod.getRfm();
		for (int i = 0; i < size; i++) {
			BOKeyField boKeyField = boType.getBOKeyFields().getBOKeyField(i);
			String keyFieldName = boKeyField.getName();
			if (!rfm.getRfmParameters().exists(keyFieldName)) {
				isClassMethod = true;
				break;
			} else {
				RfmParameter rfmParameter = rfm.getRfmParameter(keyFieldName);
				if (!rfmParameter.isImport() || !rfmParameter.isScalar()) {
					isClassMethod = true;
					break;
				} else if (boMethod.getBOParameters().exists(keyFieldName)) {
					BOParameter boParameter = boMethod.getBOParameters().getBOParameter(keyFieldName);
					if (boParameter.isImport()) { // bapi has it as import and user specifies a BOP as import
						isClassMethod = true; // that forces the BOP to a an attribute field, making it a class method
						break;
					}
				}

			}
		}
		return isClassMethod;
	}

	/**
	 * A known exit is supported when the system release sorts at or after the exit's release;
	 * SPDEV with 45B, for example, is rejected on 40B and accepted on 46C.
	 */
	public boolean isConversionExitSupported(String conversionExit) {
		if (!mConversionExitDescriptors.exists(conversionExit))
			return false;
		ConversionExitDescriptor ced = mConversionExitDescriptors.getConversionExitDescriptor(conversionExit);
		return (getSapRelease().compareTo(ced.release) >= 0);
	}

	/*
	 *  This method returns true if the object uses a bapi function which is a factory method, otherwise returns false
	 */
	boolean isFactoryMethod(BOMethod boMethod) throws MetaDataAccessException {
		// A method creates instances only when every key field comes back from its function as a
		// scalar export parameter of the same name. A type without key fields never has factory
		// methods.
		boolean isFactoryMethod = true;
		BOType boType = boMethod.parent.parent;
		int size = boType.getBOKeyFields().getSize();
		if (size == 0)
			return false;

		Rfm rfm = boMethod.getRfm();
		for (int i = 0; i < size; i++) {
			BOKeyField boKeyField = boType.getBOKeyFields().getBOKeyField(i);
			String keyFieldName = boKeyField.getName();
			if (!rfm.getRfmParameters().exists(keyFieldName)) {
				isFactoryMethod = false;
				break;
			} else {
				RfmParameter rfmParameter = rfm.getRfmParameter(keyFieldName);
				if (!rfmParameter.isExport() || !rfmParameter.isScalar()) {
					isFactoryMethod = false;
					break;
				}
			}
		}
		return isFactoryMethod;
	}

	/**
	 * Exact negation of isClassMethod.
	 */
	boolean isInstanceMethod(BOMethod boMethod) throws MetaDataAccessException {
		return !(isClassMethod(boMethod));
	}

	/**
	 *  This method corresponds  to the MOVE-CORRESPONDING statement in ABAP
	 *  It copies the data from identically named fields from a source to a
	 *  target JCO.Record object. Only those fields with exactly matching names,
	 *  decimals, length, and type as defined in the JCO.Metadata object are copied.
	 */
	public static int moveCorresponding(JCO.Record from, JCO.Record to) {
		// Each source field is compared with every target field and copied into the first one with
		// equal name, decimals, length and type, so the cost is source fields times target fields.
		// Example: source A and B, target B and C, with B matching in every attribute, gives a
		// count of 1.
		int count = 0;
		int fci = from.getFieldCount();
		int fcj = to.getFieldCount();

		for (int i = 0; i < fci; i++) {
			IMetaData si = from.getMetaData();
			for (int j = 0; j < fcj; j++) {
				IMetaData sj = to.getMetaData();
				if ((si.getName(i).equals(sj.getName(j)))
					&& (si.getDecimals(i) == sj.getDecimals(j))
					&& (si.getLength(i) == sj.getLength(j))
					&& (si.getType(i) == sj.getType(j))) {
					to.setValue(from.getValue(i), j);
					count++;
					break;
				}
			}
		}
		return count;
	}
	/**
	 *  This method corresponds  to the MOVE-CORRESPONDING statement in ABAP
	 *  It copies the data from identically named fields from a source to a
	 *  target JcoRecord object. Only those fields with exactly matching names,
	 *  decimals, length, and type as defined in the JcoMetaData object are copied.
	 */
	public static int moveCorresponding(JcoRecord from, JcoRecord to) {
		// Same matching for the wrapper record types.
		int count = 0;
		int fci = from.getFieldCount();
		int fcj = to.getFieldCount();

		for (int i = 0; i < fci; i++) {
			JcoMetaData si = from.getMetaData();
			for (int j = 0; j < fcj; j++) {
				JcoMetaData sj = to.getMetaData();
				if ((si.getName(i).equals(sj.getName(j)))
					&& (si.getDecimals(i) == sj.getDecimals(j))
					&& (si.getLength(i) == sj.getLength(j))
					&& (si.getType(i) == sj.getType(j))) {
					to.setValue(from.getValue(i), j);
					count++;
					break;
				}
			}
		}
		return count;
	}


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

    
    synchronized void retrieveCompanyCode (CompanyCode companyCode)
        throws GenericCollectionException
    {
        // Reads the details once. A RETURN code of FN021 is tolerated and the detail fields are
        // read anyway; any other failure raises an error carrying the structure's text.
        if (companyCode.initialized) return;
        JcoFunction function = this.createFunction("BAPI_COMPANYCODE_GETDETAIL");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_COMPANYCODE_GETDETAIL");
        try {
            function.getImportParameterList().setValue(companyCode.getInternalCode(), "COMPANYCODEID");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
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
            // Marked initialized only after all fields have been copied.
            companyCode.initialized = true;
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
    
    synchronized void retrieveCompanyCode2 (CompanyCode companyCode)
        throws GenericCollectionException
    {
        // A controllingArea of ? marks not yet looked up. A failed RETURN stores an empty string,
        // so the lookup is not repeated.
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
        // Reads the currency, chart of accounts and fiscal year variant once. A RETURN other than
        // empty or S throws.
        if (controllingArea.initialized) return;
        JcoFunction function = this.createFunction("BAPI_CONTROLLINGAREA_GETDETAIL");
        if (function == null) throw new GenericCollectionFunctionNotFoundException("BAPI_CONTROLLINGAREA_GETDETAIL");
        try {
            function.getImportParameterList().setValue(controllingArea.getInternalCode(), "CONTROLLINGAREAID");
            this.getConnection().execute(function);
            JcoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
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
     * Flat form: with no hierarchy, every row goes into the given collection.
     */
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String[] descriptionFieldNames,
            SpecificCollection collection, Class itemClass, Class collectionClass)
                throws GenericCollectionException
    {
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, descriptionFieldNames, collection, itemClass, collectionClass, null, null);
    }

    synchronized void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String[] descriptionFieldNames,
            SpecificCollection collection, Class itemClass, Class collectionClass, String[] parentCodeFieldNames,
                int[] childIndices) throws GenericCollectionException {
        // Fills a collection, or a tree of collections, from help values. parentCodeFieldNames
        // names the column holding the parent's code at each level, and childIndices says which
        // child collection of that parent receives the row. With null or empty names, every row
        // goes into collection itself.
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
            if (!returnStructure.getString("TYPE").equals("") && !returnStructure.getString("CODE").equals("HV013"))
                throw new GenericCollectionBadBapiReturnCodeException(ObjectFactory.getBapiReturnErrorMessage(returnStructure));
            JcoTable fields = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
            JcoTable data = function.getTableParameterList().getTable("HELPVALUES");
            count = fields.getNumRows();
            for (i = 0; i < count; i++) {
                fields.setRow(i);
                // Each metadata column is classified once, as the code column, one of the
                // parent-code columns, or a description candidate. When several columns match the
                // description names, the last one in metadata order wins.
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
                recordString = data.getString(0);
                // The parent codes for all levels are cut from the row first.
                for (int k = 0; k < hierarchyLevels; k++) {
                    parentCodes[k] = StaticHelper.extractSubstring(recordString, parentCodeStarts[k], parentCodeLengths[k]);
                }
                parentCollection = collection;
                found = true;
                // The walk starts at the top collection. At each level it finds the item with that
                // level's parent code, then moves into that item's child collection at
                // childIndices[k]. With one level, parent code 1000 and child index 0, the row
                // lands in child 0 of item 1000. A missing item or child collection skips the row.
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
                // The item is created reflectively, so itemClass needs an accessible no-argument
                // constructor and must produce a SpecificItem.
                objectCollectionItem = itemClass.newInstance();
                ((SpecificItem)objectCollectionItem).setInternalCode(StaticHelper.extractSubstring(recordString, codeStart, codeLength));
                ((SpecificItem)objectCollectionItem).setDescription(StaticHelper.extractSubstring(recordString, descriptionStart, descriptionLength));
                ((SpecificItem)objectCollectionItem).setParent(parentCollection);
                parentCollection.add((GenericItem)objectCollectionItem);
                // Layout data is written to whichever collection received the row, so nested
                // collections carry the same code and description layout. The conversion exit
                // comes from the check table's dictionary field for the code column.
                parentCollection.codeTexts = codeTexts;
                parentCollection.descriptionTexts = descriptionTexts;
                parentCollection.numberOfItemChildren = numberOfItemChildren;
                parentCollection.codeLength = codeLength;
                parentCollection.descriptionLength = descriptionLength;
                parentCollection.conversionExit = this.getStructure(checkTableName).getField(codeFieldName).getConversionExit();
            }
            // Only the top collection is marked initialized.
            collection.initialized = true;
        }
        catch (Exception ex) {
            // Every failure inside the try, including bad return codes, surfaces as a plain
            // GenericCollectionException built from the original message text.
            throw new GenericCollectionException(ex.toString());
        }
    }
    
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String descriptionFieldName,
            SpecificCollection collection, Class itemClass, Class collectionClass)
                throws GenericCollectionException
    {
        // Wraps the single description field name in a one-element array and delegates.
        String[] strings = new String[1];
        strings[0] = descriptionFieldName;
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, strings, collection, itemClass, collectionClass, null, null);
    }
    
    void retrieveData(String checkTableName, int numberOfItemChildren, String objectName, String methodName,
        String parameterName, String fieldName, String codeFieldName, String descriptionFieldName,
            SpecificCollection collection, Class itemClass, Class collectionClass, String[] parentCodeFieldNames,
                int[] childIndices) throws GenericCollectionException {
        // Same wrapping, passing the hierarchy arguments through.
        String[] strings = new String[1];
        strings[0] = descriptionFieldName;
        this.retrieveData(checkTableName, numberOfItemChildren, objectName, methodName, parameterName, fieldName,
            codeFieldName, strings, collection, itemClass, collectionClass, parentCodeFieldNames, childIndices);
    }
    
    synchronized void retrieveDataCurrency(Currency currency)
        throws GenericCollectionException
    {
        // Reads the ISO code and decimals once per currency. A RETURN other than empty or S throws
        // with the formatted message.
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
    
    private synchronized void setConnection (JcoDestination connection)
        throws ObjectFactoryException
    {
        // reset runs first, so even a rejected connection leaves the factory cleared. A null
        // connection throws directly. The release check (31G is refused, 31H and 40B pass) and any
        // failure reading attributes or the repository are rethrown as a new
        // ObjectFactoryException carrying the original's text.
        this.reset();	
        if (connection == null)
            throw new ObjectFactoryException("Connection parameter must not be null.");
        try {
            if (connection.getAttributes().getPartnerRelease().compareTo("31H") < 0) {
                mConnection = null;
                throw new ObjectFactoryException("Minimum supported SAP release is 3.1H");
            }
            mConnection = connection;
            // The repository is requested under a fixed name.
            mRepository = connection.getRepository("ARAsoft");
        }
        catch (Exception x) {
            throw new ObjectFactoryException(x.toString());
        }
    }
    
    public void testAllConversionsToExternal()
    {
        // Runs every conversion exit in the table with the same sample value and length 16, prints
        // each failure and counts the successes.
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
                // A connection failure prints the descriptor's dangerous flag, then reconnects the
                // destination so the remaining exits can still be tried. Reconnect errors are
                // ignored.
                System.out.println("Conversion to external unsuccessful for exit: " + descriptor.conversionExit + ". Reason: " + ex);
                System.out.println("Exit already marked as dangerous: " + String.valueOf(descriptor.dangerous));
                System.out.println("------------------------------------");
                try {
                    this.getConnection().disconnect();
                    this.getConnection().connect();
                }
                catch (Exception e) {}
            }
            catch (ConversionExitNotSupportedException ex) {
                // Exits newer than the system release are reported with their release.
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
    
    public void testAllConversionsToInternal()
    {
        // Internal-direction counterpart of testAllConversionsToExternal, with the same sample
        // value, length and reconnect handling.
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



    // <editor-fold defaultstate="collapsed" desc="Member variables.">
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SAP Data.">
    /**
     * <p>Provides access to SAP objects.</p>
     */
    public class SapData {

        /**
         * Only the enclosing factory can create it. As an inner class, its getters read and
         * replace the factory's collection fields directly.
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
            // Named check tables go through getGenericCollectionForCheckTable, which consults the
            // descriptor table and caches the result under CT plus the table name.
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
            // The BESKZ domain goes through the domain descriptor table and is cached under FV
            // plus the name.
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
            // An uninitialized collection is replaced by a new one before init, so a failed
            // earlier attempt is retried from scratch. After success, the same object is returned.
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
            // Unlike the other getters, this one declares no exception. isSupported calls it for
            // the CURRENCY_SAPDATA feature.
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
            // Checks the initialized field directly instead of calling isInitialized; otherwise it
            // follows the same pattern.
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
            // Check-table collections fill the first slots and fixed-value collections the rest;
            // with 3 check tables and 2 domains, they occupy indexes 0 to 2 and 3 to 4. Each
            // element may cost a remote call on first use. Special-cased tables such as T000
            // return their specific collections.
            CheckTableDescriptors ctds = getSupportedCheckTableDescriptors();
            FixedValuesDescriptors fvds = getSupportedFixedValuesDescriptors();
            int ctCount = ctds.getSize();
            int fvCount = fvds.getSize();
            GenericCollection[] gcs = new GenericCollection[ctCount + fvCount];
            for (int i=0; i<ctCount; i++) {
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
            // The twelve specific collections in a fixed order. Each getter loads its collection
            // if needed.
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

            // Upper-cased first, so t001 and T001 are the same table. These twelve tables have
            // dedicated collection classes and bypass the descriptor table.
            checkTable = checkTable.toUpperCase();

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
            // Any other table needs a descriptor and a system release at or after its minimum.
            CheckTableDescriptor hvd = getCheckTableDescriptors().getCheckTableDescriptor(checkTable);
            if (hvd == null) {
                throw new GenericCollectionNotSupportedException("Table not supported: " + checkTable);
            }
            if (hvd.getMinimumSupportedRelease().compareTo(getSapRelease()) > 0) {
                throw new GenericCollectionNotSupportedException();
            }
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

            // Collections are built once per check table and cached under CT plus the upper-cased
            // name.
            checkTable = checkTable.toUpperCase();

            // Do we already have the Generic Collection in our smart collection?
            if (mGenericCollections.exists("CT" + checkTable)) {
                return (GenericCollection)mGenericCollections.getItem("CT" + checkTable);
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
                // Return code HV013 is not treated as an error
                if (returnStructure.getString("TYPE").equals("") == false && returnStructure.getString("CODE").equals("HV013") == false) {
                    throw new GenericCollectionBadBapiReturnCodeException("Check table: " + checkTable + "\n" + getBapiReturnErrorMessage(returnStructure));
                }

                JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
                // The metadata table must contain two rows, or three if one of them is the client column
                int metadataRowCount = metadata.getNumRows();
                // Help values must describe exactly two columns, code and description, or three
                // when the extra one is the check table's own client field of data type CLNT.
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
                if (metadataRowCount < 2 || metadataRowCount > 3) {
                    throw new GenericCollectionNotTwoColumnsException(checkTable);
                }
                int codeTableIndex = -1, descriptionTableIndex = -1;
                // The code column is a key field of the check table that is not CLNT. The
                // description is any other column whose field is not CLNT or is missing from its
                // table. If several columns qualify for either role, the last one wins.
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
                if (codeTableIndex < 0 || descriptionTableIndex < 0) {
                    throw new GenericCollectionNotSupportedException("Code and/or description column could not be identified.");
                }

                newCollection = new GenericCollection(ObjectFactory.this);

                metadata.setRow(codeTableIndex);
                // The code's conversion exit comes from the check table's dictionary entry for the
                // code field.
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
                // Every value row becomes one item with a trimmed code and description. Example:
                // with the code at offset 3, length 4 and the description at offset 7, length 20,
                // row XXX1000Main plant gives code 1000 and description Main plant.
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
            // Cached only after a complete build. A failure leaves no entry, so the next call
            // tries again.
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

            // Maps a dependent check table to the specific collection of its parent; T001L maps to
            // plants, for example, and TVTA to sales organizations. Any other name is unsupported.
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
            // Unknown domains and domains newer than the system release are rejected before
            // delegating.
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

            // Built once per domain and cached under FV plus the upper-cased name.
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
                // Any non-empty RETURN type counts as an error here; HV013 is not exempted, unlike
                // the check-table path.
                if (returnStructure.getString("TYPE").equals("") == false) {
                    throw new GenericCollectionBadBapiReturnCodeException(getBapiReturnErrorMessage(returnStructure));
                }

                JcoTable metadata = function.getTableParameterList().getTable("DESCRIPTION_FOR_HELPVALUES");
                // The metadata table must contain exactly two rows
                int metadataRowCount = metadata.getNumRows();
                // Fixed-value help must describe exactly two columns.
                if (metadataRowCount != 2) {
                    throw new GenericCollectionNotTwoColumnsException();
                }
                int codeTableIndex = -1;
                for (int i=0; i<metadataRowCount; i++) {
                    metadata.setRow(i);
                    String tabName = metadata.getString("TABNAME");
                    // The code column is the _LOW pseudo field in the row whose table name equals
                    // the domain name.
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

                // With two rows, the description is the other one: code index 0 gives description
                // index 1, and 1 gives 0. Domain values use no conversion exit.
                newCollection = new GenericCollection(ObjectFactory.this);

                metadata.setRow(codeTableIndex);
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
            // Cached only after a complete build, so a failure leaves no entry.
            mGenericCollections.add(newCollection, "FV" + domainName);
            return newCollection;
        }
        // </editor-fold>

    }
    // </editor-fold>

}
