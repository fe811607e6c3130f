/*
 * Holds the string names used for the repository cache's ABAP data, where each nested interface
 * groups the constants of one DDIC structure or table. In each group the _structure constant gives
 * the DDIC structure name, the constant starting with _name gives the name of the table or
 * parameter, and the other constants give field names. Interface fields are implicitly public,
 * static and final, so the groups are read as IAbapRepository.X.FIELD and never instantiated.
 */
package com.sap.aii.ib.core.abapcache.data;

/**
 * This interface defines the constants for the DDIC names of the ABAP structures, tables used for the 
 * repository cache.
 */
public interface IAbapRepository
{
  /**
   * Constants of the structure SAIERROR
   */
  interface SAIERROR  {
    /**Structure name*/
    String _structure = "SAIERROR";
    /**
     * JAVA_ERRORS and ERROR are two names defined in the SAIERROR group, while ETYPE, ETEXT and
     * ESTACK are its three field names.
     */
    String _name_JAVA_ERRORS = "JAVA_ERRORS";
    String _name_ERRORS_2 = "ERROR";
    String ETYPE = "ETYPE";
    String ETEXT = "ETEXT";
    String ESTACK = "ESTACK";

  } 
  
  /**
   * Constants of the table SWFDXIBPDEF
   */  
  interface BPROCESS   {
    String _structure = "SWFDXIBPDEF";
    String _name_BPROCESS = "BPROCESS";
    /**
     * The constant names differ from their strings here: NAME holds DIRNAME and DEFINITION holds
     * PROCESS, so search by constant rather than by string value when changing them.
     */
    String NAME = "DIRNAME";
    String DEFINITION = "PROCESS";
  }
  /**
   * Constants of the structure SAPXI_OBJECT_KEY
   */
  interface SAPXI_OBJECT_KEY  {
    String _structure = "SAPXI_OBJECT_KEY";
    /**
     * DELETED_OBJECTS is the name for this group, and OBJECT_TYPE, OBJECT_ID, VERSION_ID and
     * SP_NUMBER are the four fields of SAPXI_OBJECT_KEY.
     */
    String _name_DELETED_OBJECTS = "DELETED_OBJECTS";
    String OBJECT_TYPE = "OBJECT_TYPE";
    String OBJECT_ID = "OBJECT_ID";
    String VERSION_ID = "VERSION_ID";
    String SP_NUMBER = "SP_NUMBER";
  }
  
  /**
   * Constants of the table RDT_RELATION
   */
  interface TRD_RELATION  {
    /**
     * The structure name starts with TRD while the table name in _name starts with RDT; the same
     * split holds in TRD_RULE, TRD_LINK and TRD_DYN.
     */
    String _structure = "TRD_RELATION";
    String _name = "RDT_RELATION";
    String ACTIONNS = "ACTIONNS";
    String ACTIONNAME = "ACTIONNAME";
    String OBJECT_ID = "OBJECT_ID";
    String FROMPARTY = "FROMPARTY";
    String FROMSRVC = "FROMSRVC";
    String TOPARTY = "TOPARTY";
    String TOSRVC = "TOSRVC";
    String ACTION_SWCV = "ACTION_SWCV";
  }
  /**
   * Constants of the table RDT_RULE
   */
  interface TRD_RULE  {
    String _structure = "TRD_RULE";
    String _name = "RDT_RULE";
    String OBJECT_ID = "OBJECT_ID";
    String CONDITIONID = "CONDITIONID";
    String RCVRNO = "RCVRNO";
    String CONDEMPTY = "CONDEMPTY";
    String PARTYEXTRID = "PARTYEXTRID";
    String PARTYAGEXTRID = "PARTYAGEXTRID";
    String PARTYSCEXTRID = "PARTYSCEXTRID";
    String SERVICEEXTRID = "SERVICEEXTRID";
    String FROMOPERATION = "FROMOPERATION";
  }
  /**
   * Constants of the table RDT_LINK
   */
  interface TRD_LINK  {
    String _structure = "TRD_LINK";
    String _name = "RDT_LINK";
    String SOURCE = "SOURCE";
    String TARGET = "TARGET";
  }
  /**
   * Constants of the table RDT_DYN
   */
  interface TRD_DYN  {
    String _structure = "TRD_DYN";
    String _name = "RDT_DYN";
    String OBJECT_ID = "OBJECT_ID";
    String COUNTER = "COUNTER";
    /**
     * OPERATION, XMLROOT and XMLROOTNS hold strings with a FROM prefix, the same strings as the
     * FROMOPERATION, FROMXMLROOT and FROMXMLROOTNS fields of SMPPREL3.
     */
    String OPERATION = "FROMOPERATION";
    String XMLROOT = "FROMXMLROOT";
    String XMLROOTNS = "FROMXMLROOTNS";
  }
  /**
   * Constants of the table RDT_NAMESPACE
   */
  interface RDS_NAMESPACE  {
    String _structure = "RDS_NAMESPACE";
    /**
     * The structure prefix is RDS while the table name in _name uses RDT.
     */
    String _name = "RDT_NAMESPACE";
    String OBJECT_ID = "OBJECT_ID";
    String PREFIX = "PREFIX";
    String NAMESPACE = "NAMESPACE";
  }
  /**
   * Constants of the table SXI_LINK
   */
  interface SXI_LINK
  {
      String _structure = "SXI_LINK";
      /**
       * The constant is named _name_SXI_LINK but holds LINK, without the SXI_ prefix.
       */
      String _name_SXI_LINK = "LINK";
      String OBJECT_ID = "OBJECT_ID";
      String ROLE = "ROLE";
      String ROLE_POSITION = "ROLE_POSITION";
      String SOURCE_TYPE = "SOURCE_TYPE";
      String TARGET_TYPE = "TARGET_TYPE";
      String TARGET_ID = "TARGET_ID";
      String TARGET_SWCV = "TARGET_SWCV";
      
  }
  /**
   * Constants of the table SMPPREL3
   */
  interface SMPPREL3  {
    String _structure = "SMPPREL3";
    String _name_MPPREL3 = "MPP_REL";

    String FROMACTIONNS = "FROMACTIONNS";
    String FROMACTION = "FROMACTION";
    String GUID = "GUID";
    String FROMPARTY = "FROMPARTY";
    String FROMSRVC = "FROMSRVC";
    String TOPARTY = "TOPARTY";
    String TOSRVC = "TOSRVC";
    String TOACTIONNS = "TOACTIONNS";
    String TOACTION = "TOACTION";
    String OBJECT_ID = "OBJECT_ID";
    String MAPREQUIRED = "MAPREQUIRED";
    String MAP_OBJECT_ID = "MAP_OBJECT_ID";
    String MAP_VERSION_ID = "MAP_VERSION_ID";
    String MAP_VERSION_SP = "MAP_VERSION_SP";
    String MAP_VERSION_CP = "MAP_VERSION_CP";
    String MAPNS = "MAPNS";
    String MAPNAME = "MAPNAME";
    String COUNTER = "COUNTER";
    String CONDITION_ID = "CONDITION_ID";
    String QUALITY = "QUALITY";
    /**
     * PROP_ID is the same string as in SMPPMAP3 and SXI_PROPERTY, and CONT_ID likewise appears in
     * SMPPMAP3, SMPPSTEP and SXI_CONTAINER.
     */
    String PROP_ID = "PROP_ID";
    String FROMOPERATION = "FROMOPERATION";
    String FROMXMLROOT = "FROMXMLROOT";
    String FROMXMLROOTNS = "FROMXMLROOTNS";
    String TOOPERATION = "TOOPERATION";
  }
  /**
   * Constants of the table SMPPMAP3
   */
  interface SMPPMAP3  {
    String _structure = "SMPPMAP3";
    String _name_MPPMAP3 = "MPP_MAP";

    String OBJECT_ID = "OBJECT_ID";
    String VERSION_ID = "VERSION_ID";
    String VERSION_SP = "VERSION_SP";
    String DIRECTION = "DIRECTION";
    String STEP = "STEP";
    String MAPREQUIRED = "MAPREQUIRED";
    String MAPTYPE = "MAPTYPE";
    String STEP_NS = "STEP_NS";
    String STEP_VERSION_ID = "STEP_VERSION_ID";
    String STEP_VERSION_SP = "STEP_VERSION_SP";
    String PROG = "PROG";
    String MAPNS = "MAPNS";
    String MAPNAME = "MAPNAME";
    String IFMNS = "IFMNS";
    String IFMNAME = "IFMNAME";
    String OFMNS = "OFMNS";
    String OFMNAME = "OFMNAME";
    String CONT_ID = "CONT_ID";
    String PROP_ID = "PROP_ID";
    String STEP_CONT_ID = "STEP_CONT_ID";
    String STEP_OBJECT_ID = "STEP_OBJECT_ID";
    String ATT_READ = "ATT_READ";
    String ATT_XOP_ENABLED = "ATT_XOP_ENABLED";
  }
  /**
   * Constants of the table SMPPSTEP
   */
  interface SMPPSTEP  {
    String _structure = "SMPPSTEP";
    String _name_MPPSTEP = "MPP_STEP";

    String OBJECT_ID = "OBJECT_ID";
    String VERSION_ID = "VERSION_ID";
    String VERSION_SP = "VERSION_SP";
    String NAMESPACE = "NAMESPACE";
    String NAME = "NAME";
    String VERS = "VERS";
    String CONT_ID = "CONT_ID";
  }
  /**
   * Constants of the table SMPPSPLIT
   */
  interface SMPPSPLIT  {
    String _structure = "SMPPSPLIT";
    /**
     * This constant name keeps the underscore that _name_MPPSTEP, _name_MPPMAP3 and _name_MPPREL3
     * drop, though each of them holds a value starting with MPP_.
     */
    String _name_MPP_SPLIT = "MPP_SPLIT";

    String OBJECT_ID = "OBJECT_ID";
    String VERSION_ID = "VERSION_ID";
    String VERSION_SP = "VERSION_SP";
    String PARAM_TYPE = "PARAM_TYPE";
    String PARAM_NUMB = "PARAM_NUMB";
    String PARAM_OCCURENCE = "PARAM_OCCURENCE";
    String MAP_NS = "MAP_NS";
    String MAP_NAME = "MAP_NAME";
    String ACTION_NS = "ACTION_NS";
    String ACTION_NAME = "ACTION_NAME";
    
  }
  /**
   * Constants of the table SXI_SWCV_LAYER
   */
  interface SXI_SWCV_LAYER
  {
      String _structure = "SXI_SWCV_LAYER";
      String _name_SWCV = "SWCV";
      String TOP_SWCV = "TOP_SWCV";
      String PRIO = "PRIO";
      String BASE_SWCV = "BASE_SWCV";
  }

  /**
   * Constants of the table SMPPIDET
   */
  interface SMPPIDET  {
    String _structure = "SMPPIDET";
    /**
     * This constant reuses the name _name_MPPREL3 from SMPPREL3 but holds MPP_IDET, so it must be
     * qualified with SMPPIDET to get this value.
     */
    String _name_MPPREL3 = "MPP_IDET";

    String OBJECT_ID = "OBJECT_ID";
    String FROMACTION_SWCV = "FROMACTION_SWCV";
  }
  
  /**
   * Constants of the table SXI_CONT
   */
  interface SXI_CONTAINER  {
    /**
     * Here the structure SAICACHE_CONT and the table name SXI_CONT share no prefix, and the group
     * comment above names the table, not the structure.
     */
    String _structure = "SAICACHE_CONT";
    String _name_CONTAINER = "SXI_CONT";

    String CONT_ID = "CONT_ID";
    String OBJECT_ID = "OBJECT_ID";
    String CONTAINER = "CONTAINER";
  }

  /**
   * Constants of the table SXI_PROP
   */
  interface SXI_PROPERTY  {
    /**
     * As in SXI_CONTAINER, the structure SAICACHE_PROP and the table name SXI_PROP differ, and the
     * group comment names the table.
     */
    String _structure = "SAICACHE_PROP";
    String _name_PROPERTY = "SXI_PROP";

    String PROP_ID = "PROP_ID";
    String OBJECT_ID = "OBJECT_ID";
    String PROPERTY = "PROPERTY";
  }

}
