/*
 * Defines the shared codes of the SLD package. Resource ids, SLD access approaches, SLD clients
 * and operation modes are single-character codes, and their nested classes convert between each
 * code and its text form. The nested interfaces hold string keys for adapter services, remote
 * admin services, system properties, the text bundle prefix and programming languages, plus
 * integer sync states.
 */
package com.sap.aii.utilxi.sld;

public interface Constants
{
  static final String UNKNOWN = "???";
  static final String[] STANDARD_EP_SECTIONS = new String[] { "RuntimeWorkbench", "Connections", "IntegrationBuilder.Directory", "IntegrationBuilder.Repository", "IntegrationBuilder", "IntegrationServer", "AdapterFramework", "default" };

  static class ResourceIds
  {
    public static final char AII_PROPERTIES = 'p';
    public static final char SLD = 's';

    /**
     * Known codes map to their symbolic names, and any other character comes back as a
     * one-character string, so 'x' gives "x".
     */
    public static String asString(char aResourceId)
    {
      switch (aResourceId)
      {
        case AII_PROPERTIES: return "AII_PROPERTIES";
        case SLD: return "SLD";
      }
      return (new Character(aResourceId)).toString();
    }
  } 

  static class SldAccessApproaches
  {
    public static final char MULTI_REQUEST = 'm';
    /**
     * The same character can appear in several groups, as 's' does here, in ResourceIds and in
     * OperationModes, because each asString reads only its own group's codes.
     */
    public static final char SINGLE_REQUEST = 's';

    public static String asString(char anApproach)
    {
      switch (anApproach)
      {
        case MULTI_REQUEST: return "MULTI_REQUEST";
        case SINGLE_REQUEST: return "SINGLE_REQUEST";
      }
      return (new Character(anApproach)).toString();
    }
  }

  static class SldClients
  {
    public static final char CIM_CLIENT_CLASSIC = 'e';
    public static final char CIM_CLIENT_LEGACY = 'g';
    public static final char CIM_CLIENT_CENTRAL = 'c';
    public static final char WBEM_CLIENT = 'w';
    public static final char CIM_AND_WBEM_CLIENT = 'a';
    public static char specialChar = '@';

    public static String CIM_CLIENT_CLASSIC_IN_EP = "EP_CIM";
    public static String CIM_CLIENT_LEGACY_IN_EP = "LEGACY_CIM";
    public static String CIM_CLIENT_CENTRAL_IN_EP = "J2EE_CIM";
    public static String WBEM_CLIENT_IN_EP = "J2EE_WBEM";
    public static String CIM_AND_WBEM_CLIENT_IN_EP = "J2EE_CIM_AND_WBEM";

    /**
     * Matching ignores case, so "j2ee_wbem" gives WBEM_CLIENT. An empty spec and any unmatched
     * text both fall back to CIM_CLIENT_CLASSIC. The *_IN_EP fields are not final, so reassigning
     * them changes what matches here.
     */
    public static char asChar(String aClientSpec)
    {
      if (SldUtil.isEmpty(aClientSpec)) return CIM_CLIENT_CLASSIC;
      if (aClientSpec.equalsIgnoreCase(WBEM_CLIENT_IN_EP)) return WBEM_CLIENT;
      if (aClientSpec.equalsIgnoreCase(CIM_AND_WBEM_CLIENT_IN_EP)) return CIM_AND_WBEM_CLIENT;
      if (aClientSpec.equalsIgnoreCase(CIM_CLIENT_CENTRAL_IN_EP)) return CIM_CLIENT_CENTRAL;
      if (aClientSpec.equalsIgnoreCase(CIM_CLIENT_LEGACY_IN_EP)) return CIM_CLIENT_LEGACY;
      return CIM_CLIENT_CLASSIC;
    }
  } 

  static class OperationModes
  {
    public static final char STANDALONE = 's';
    public static final char BOUND_TO_DOMAIN = 'd';

    public static String asString(char aMode)
    {
      switch (aMode)
      {
        case BOUND_TO_DOMAIN: return "BOUND_TO_DOMAIN";
        case STANDALONE: return "STANDALONE";
      }
      return (new Character(aMode)).toString();
    }

    /**
     * This reverses asString. Comparison uses the untrimmed input: "standalone" gives 's', but "
     * standalone " gives '?', even though a blank-only string gives BOUND_TO_DOMAIN.
     */
    public static char asChar(String aMode)
    {
      if ((aMode == null) || (aMode.trim().length() < 1)) return OperationModes.BOUND_TO_DOMAIN;
      if (aMode.equalsIgnoreCase(asString(OperationModes.BOUND_TO_DOMAIN))) return OperationModes.BOUND_TO_DOMAIN;
      else if (aMode.equalsIgnoreCase(asString(OperationModes.STANDALONE))) return OperationModes.STANDALONE;
      else return '?';
    }
  } 

  interface AdapterServiceIds
  {
    public static final String XIRA = "XIRA";
    public static final String MPA = "Marketplace";
    public static final String RNIF = "RNIF";
    public static final String FILE = "File";
    public static final String JDBC = "JDBC";
    public static final String JMS = "JMS";
    public static final String RFC = "RFC";
    public static final String SOAP = "SOAP";
    public static final String CIDX = "CIDX";
    public static final String RNIF11 = "RNIF11";
    public static final String MAIL = "Mail";
    public static final String BC = "BC";
    public static final String Axis = "Axis";
  }

  /**
   * JavaSubSystem.addDefaultAdminServices registers the RUNTIME_CHECK and ADMIN_TOOL services
   * under these ids. It skips both when either one is already present.
   */
  interface RemoteAdminServiceIds
  {
    public static final String ADMIN_TOOL = "AdminTool";
    public static final String RUNTIME_CHECK = "RuntimeCheck";
    public static final String CACHE_REFRESH = "CacheRefresh";
  }

  interface SystemProps
  {
    public static final String SAPSYSTEMNAME = "SAPSYSTEMNAME";
    public static final String J2EE_DBHOST = "j2ee.dbhost";
    public static final String SAPMYNAME = "SAPMYNAME";
    public static final String SAPSYSTEM = "SAPSYSTEM";
  }

  /**
   * PARTIAL_SYNC (1) lies between NO_SYNC (0) and SYNC_DONE (2). JavaProxyRuntime sets SYNC_DONE
   * once it has read the cluster data.
   */
  interface SyncStatus
  {
    public static final int NO_SYNC = 0;
    public static final int SYNC_DONE = 2;
    public static final int PARTIAL_SYNC = 1;
  }
  /**
   * Public accessible constants of this package
   *
   */
  interface Texts
  {
    /**
     * The trailing dot lets message keys be appended directly, as in resourceId + "couldNotRemove"
     * in DeregistrationFailedException.
     */
    static final String BUNDLE_ID = "com.sap.aii.utilxi.sld.rb_sldTexts.";

  }
  /**
   * Key strings for programming languages.
   *
   */
  interface ProgLanguages
  {
    /**
     * JavaProxyRuntime stores JAVA as its programming language, and that value becomes part of its
     * constructed SLD instance name. Changing it would therefore change the names it produces.
     */
    static final String ABAP = "ABAP"; // do not change value
    static final String JAVA = "Java"; // do not change value
  }
  
}
