package com.sap.mdi;

import com.sap.mdi.ddtypes.DDFactory;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoRepository;

/**
 * Final, so it cannot be subclassed. Each instance keeps its own connection, repository, session
 * strings and cached lookup objects. The four descriptor tables further down are static and shared
 * by every instance. They are filled once, when the class is first initialized, which is before
 * any instance can exist.
 */
public final class ObjectFactory {

  /**
   * Every instance field starts as null, so each one holds nothing until it is assigned. Code
   * reading any of them has to allow for null rather than assume a value is present.
   */
  private JcoDestination mConnection = null;

  /**
   * Connection and repository are separate references. Assigning one leaves the other null, so
   * code needing both has to check both.
   */
  private JcoRepository mRepository = null;

  private Features mSupported = null;

  private Rfms mRfms = null;

  private Structures mStructures = null;

  private Documentations mDocumentations = null;

  /**
   * These session strings start as null rather than as empty strings. A null check, not a length
   * check, therefore tells whether a value has been set.
   */
  private String mSapDateFormat = null;

  private String mSapDecimalSymbol = null;

  private String mSapRelease = null;

  private String mUserName = null;

  private String mUserLogonLanguage = null;

  /**
   * There is no initializer here, but as an object field it still defaults to null. It behaves
   * exactly like the fields that are set to null explicitly.
   */
  private SmartCollection mGenericCollections;

  private AKHNode akhRoot = null;

  /**
   * boTypes and biTypes share the type BOTypes but are independent fields. Setting one never fills
   * the other.
   */
  private BOTypes boTypes = null;

  private BOTypes biTypes = null;

  private BOTreeNode boRoot = null;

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
   * The customer and supplier match codes are two separate references of the same type. Filling
   * one leaves the other null.
   */
  private MatchCodes mMatchCodesCustomer = null;

  private MatchCodes mMatchCodesSupplier = null;

  /**
   * Like mGenericCollections, this has no initializer and is null until assigned.
   */
  private SapData mSapData;

  DDFactory df = null;

  private static Copyright copyright = new Copyright();

  /**
   * This is a private compile-time constant, so only this class can read it.
   */
  private static final String release = "SAP 2.0.0";

  // ---------- compatibility Matrix ------------------------------------------------

  private static CheckTableDescriptors mCheckTableDescriptors;

  /**
   * This field is not initialized at its declaration. It is assigned inside the static block just
   * before its first add call. That assignment has to stay above the first add on it. Otherwise
   * the add throws a NullPointerException during class initialization, and the whole class fails
   * to load. The same rule holds for the check-table and fixed-values descriptors.
   */
  private static ConversionExitDescriptors mConversionExitDescriptors;

  private static FixedValuesDescriptors mFixedValuesDescriptors;

  /**
   * Unlike the other three tables, this one is created at its declaration. That works only because
   * the declaration sits above the static block and static initializers run top to bottom. Moving
   * the declaration below the block would be an illegal forward reference and would not compile.
   * Dropping the initializer would make the first match-code add throw while the class is being
   * initialized.
   */
  private static MatchCodesDescriptors mMatchCodesDescriptors = new MatchCodesDescriptors();

  static {
    // NAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE

    mMatchCodesDescriptors.add("KUNNR", "BUS2032", "CreateFromDat1", "OrderPartners", "PARTN_NUMB", "46B");
    // Each row is a positional add of plain strings in the order named by the column comment
    // above. The compiler cannot catch two swapped arguments, so a new row has to follow that
    // column order exactly. This table holds only these two rows, and both carry release "46B".
    mMatchCodesDescriptors.add("LIFNR", "LFA1", "Find", "ResultTab", "VENDOR_NO", "46B");

    // Any exception thrown anywhere in this static block aborts class initialization. The first
    // use of ObjectFactory then fails with ExceptionInInitializerError, and every later use fails
    // with NoClassDefFoundError. A single failing row therefore makes the whole class unusable,
    // not just that row.
    mConversionExitDescriptors = new ConversionExitDescriptors();
    // NAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE, flag

    mConversionExitDescriptors.add("ALPHA", "BUS0002", "GetDetail", "CompanycodeAddress", "ADDR_NO", "40B", false);
    // Conversion-exit rows take a seventh, boolean argument after RELEASE, which the column
    // comment names only as a flag. Rows are grouped by RELEASE ("40B" first, then "45B", then
    // "46B") and sorted by name within each group. A new row belongs in the group of its release,
    // at its place in name order.
    mConversionExitDescriptors.add("AOBAR", "BUS2002", "Getdetail", "ERelation", "RELATION_TYPE", "40B", true);
    // AUART names the same BUS2030 CreateFromData OrderHeaderIn DOC_TYPE field as the check-table
    // row TVAK. A field can be registered in more than one descriptor table, so renaming such a
    // field means editing every table that names it.
    mConversionExitDescriptors.add("AUART", "BUS2030", "CreateFromData", "OrderHeaderIn", "DOC_TYPE", "40B", false);
    // BEKNZ here names exactly the same object, method, parameter and field as the BEKNZ row in
    // the fixed-values table. The two tables are filled by separate add calls, so changing one row
    // leaves the other as it was.
    mConversionExitDescriptors.add("BEKNZ", "BUS2072", "GetDetail", "LineItem", "DR_CR_IND", "40B", false);
    mConversionExitDescriptors.add("CUNIT", "BUS6010", "Check", "DocItems", "ACTIVITYUN", "40B", true);
    mConversionExitDescriptors.add("GJAHR", "BUS2012", "GetDetail", "PoItems", "SEASON_YR", "40B", true);
    mConversionExitDescriptors.add("ISOLA", "BUS1003", "GetCharacteristics", "LanguInt", "", "40B", true);
    mConversionExitDescriptors.add("ISTAT", "BUS1057", "GetRequestsAndLeaves", "Requests", "ISTAT_REQ", "40B", false);
    mConversionExitDescriptors.add("KONPR", "BUS2072", "GetDetail", "LineItemStatKeyFig", "WBS_ELEM", "40B", true);
    mConversionExitDescriptors.add("MATN1", "BUS6010", "Check", "DocItems", "MATERIAL", "40B", false);
    mConversionExitDescriptors.add("NUMCV", "BUS6010", "Check", "DocItems", "RECOPERATN", "40B", false);
    // PARVW points at the same BUS2030 CreateFromData OrderPartners PARTN_ROLE field as the
    // check-table row TPAR.
    mConversionExitDescriptors.add("PARVW", "BUS2030", "CreateFromData", "OrderPartners", "PARTN_ROLE", "40B", false);
    mConversionExitDescriptors.add("PDATE", "APPLICANT", "CreateFromData", "DateOfBirth", "", "40B", true);
    mConversionExitDescriptors.add("POSID", "BUS1057", "ExistenceCheck", "FromPosition", "", "40B", false);
    // PROJN and ABPSN in the "46B" group both name BUS6010 Check DocItems REC_WBS_EL. They differ
    // only in name and release, so two conversion-exit names are registered for one field.
    // Removing either row drops that name's mapping while the field stays covered by the other.
    mConversionExitDescriptors.add("PROJN", "BUS6010", "Check", "DocItems", "REC_WBS_EL", "40B", false);
    // The fixed-values row SCOPE_CV names this same BUS2001 ProjectDefinitionStr OBJECTCLASS
    // field. The fixed-values row called SCOPE points at BUS2002 EActivity instead. The same name
    // thus refers to different fields in the two tables.
    mConversionExitDescriptors.add("SCOPE", "BUS2001", "CreateFromData", "ProjectDefinitionStr", "OBJECTCLASS", "40B", true);

    // From here the RELEASE column is "45B", and rows again run in name order within the group.
    mConversionExitDescriptors.add("AFIMC", "BUS1027", "GetConsUnits", "ConsUnitList", "CONSUNIT", "45B", false);
    mConversionExitDescriptors.add("BFIMC", "BUS1025", "GetItems", "ConsItemList", "CONSITEM", "45B", false);
    mConversionExitDescriptors.add("CFOBR", "BUS2030", "Change", "InquiryItemIn", "CFOP_CODE", "45B", true);
    mConversionExitDescriptors.add("EAN11", "BUS3032", "GetItems", "AssortmentlistPos", "EAN_UPC", "45B", false);
    mConversionExitDescriptors.add("EXCRT", "BUS2032", "ChangeFromData", "ConditionsIn", "CONEXCHRAT", "45B", true);
    mConversionExitDescriptors.add("MEASR", "BUS1057", "SaveEntityReplicas", "Measures", "MEASR_EXT", "45B", false);
    mConversionExitDescriptors.add("OBART", "BUS1057", "SaveValueReplicas", "Values", "OBJECTTYPE", "45B", true);
    mConversionExitDescriptors.add("PARC1", "HRMASTER", "SaveReplicaMultiple", "EmployeeArchivedObjects", "EE_DATA_ARCHIVING_STATUS", "45B", true);
    // PERKZ also appears in the fixed-values table, but there with PlantData PERIOD_IND instead of
    // ClientData PERIOD_IND_EXPIRATION_DATE. As with SCOPE, one name points at different fields
    // depending on the table.
    mConversionExitDescriptors.add("PERKZ", "BUS1001001", "Clone", "ClientData", "PERIOD_IND_EXPIRATION_DATE", "45B", true);
    mConversionExitDescriptors.add("SPDEV", "BUS4003", "Change", "Bapiadprt", "PRINT_DEST", "45B", true);
    mConversionExitDescriptors.add("TIMEA", "BUS2015", "ConfirmDecentral", "HeaderDeadlines", "TIMETYPE", "45B", false);
    mConversionExitDescriptors.add("TPLNR", "BUS2045", "StatInterface", "SampleHeader", "FUNCT_LOC", "45B", true);

    // From here the RELEASE column is "46B". ABPSN repeats the BUS6010 Check DocItems REC_WBS_EL
    // field already registered under PROJN in the "40B" group.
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

    // Check-table rows are keyed by TABNAME and sorted by it. Every row carries release "40B"
    // except the final SCARR row. The same field can appear under different tables here, as long
    // as the object, method or parameter differs.
    mCheckTableDescriptors = new CheckTableDescriptors();
    // TABNAME, BAPI_OBJECT, BAPI_METHOD, PARAMETER, FIELDNAME, RELEASE

    mCheckTableDescriptors.add("FM01", "BUS6001", "CheckAccountAssignment", "ChangedCodingblock", "FM_AREA", "40B");
    mCheckTableDescriptors.add("J_1ATODC", "KNA1", "CheckExistence", "CustomerData", "STCDT", "40B");
    mCheckTableDescriptors.add("J_1BATL1", "KNA1", "CheckExistence", "CustomerData", "TXLW1", "40B");
    mCheckTableDescriptors.add("J_1BATL2", "KNA1", "CheckExistence", "CustomerData", "TXLW2", "40B");
    mCheckTableDescriptors.add("J_1BTXSTG", "KNA1", "CheckExistence", "CustomerData", "XSUBT", "40B");
    mCheckTableDescriptors.add("QIMTH", "BUS2045", "StatInterface", "ReportHeader", "METHOD", "40B");
    mCheckTableDescriptors.add("QPSH", "BUS2045", "StatInterface", "CharacteristicHeader", "CC_TYPE", "40B");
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
    // TPAR shares its OrderPartners PARTN_ROLE field with the conversion-exit row PARVW. Editing
    // the field reference here does not update that row.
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
    // TVAK shares its OrderHeaderIn DOC_TYPE field with the conversion-exit row AUART. The two
    // rows have to be kept in step by hand.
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
    // SCARR is the only check-table row that is out of alphabetical order. It is also the only one
    // whose release is "610" rather than "40B", and it is appended after the sorted rows instead
    // of being placed under S.
    mCheckTableDescriptors.add("SCARR", "SFLIGHT", "GetDetail", "FlightData", "AIRLINEID", "610");

    // Fixed-values rows are keyed by domain name, per the DOMNAME column, instead of by a table
    // name. All of them carry release "40B" and run in name order.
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
    // This BEKNZ row has the same object, method, parameter and field as the conversion-exit row
    // BEKNZ. Changing one does not change the other.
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
    // The conversion-exit row PERKZ uses ClientData PERIOD_IND_EXPIRATION_DATE, while this row
    // uses PlantData PERIOD_IND.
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
    // This SCOPE row names BUS2002 Getdetail EActivity OBJECTCLASS. The conversion-exit row of the
    // same name names BUS2001 CreateFromData ProjectDefinitionStr OBJECTCLASS instead.
    mFixedValuesDescriptors.add("SCOPE", "BUS2002", "Getdetail", "EActivity", "OBJECTCLASS", "40B");
    // SCOPE_CV names the same BUS2001 ProjectDefinitionStr OBJECTCLASS field as the
    // conversion-exit row SCOPE, under a different name.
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
    mFixedValuesDescriptors.add("X", "ABSENCE", "Approve", "Nocommit", "", "40B");
    mFixedValuesDescriptors.add("XFELD", "BUS6007", "Check", "AccountGl", "CSHDIS_IND", "40B");
    mFixedValuesDescriptors.add("XFLAG", "KNA1", "Search", "PiSearchFlag", "", "40B");
    mFixedValuesDescriptors.add("ZBFIX", "BUS3008", "GetBalancedItems", "LineItems", "FIXEDTERMS", "40B");
  }
}
