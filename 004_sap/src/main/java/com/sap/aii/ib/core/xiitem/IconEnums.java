package com.sap.aii.ib.core.xiitem;

/**
 * Holding all available icons within IB.
 * 
 */
public class IconEnums {

  /**
   * Class holding all possible domain icon pathes.
   * 
   */
  public static class Domain extends com.sap.aii.ib.core.util.Enum {

    /**
     * Generated serial version ID.
     */
    private static final long serialVersionUID = 420;

    /**
     * Each constructed instance registers its path as a code for getFromCode.
     */
    protected Domain(String domain) {
      super(domain);
    }

    /**
     * Common Xi icon domain.
     */
    public static final Domain Xi = new IconEnums.Domain(
            "com/sap/aii/utilxi/icons/icons/");
    /**
     * Common ARIS icon domain.
     */
    public static final Domain ARIS = new IconEnums.Domain(
            "com/idsscheer/aris/client/common/images/icons/");

    /**
     * Selfmade domain.
     */
    public static final Domain SELFMADE = new IconEnums.Domain(
            "com/sap/aii/ib/gui/misc/SelfmadeIcons/");

    /**
     * Returns the correcponding enum for <code>code</code> if defined.
     * 
     * @param code
     *          code of the specific enum
     * @return the requested enum or <code>null</code> if no enum was found for
     *         <code>code</code>
     */
    public static Domain getFromCode(String code) {
      // Finds only the constants declared here; any other code gives null.
      return com.sap.aii.ib.core.util.Enum.getFromCode(
              Domain.class, code);
    }

  }

  /**
   * Class holding all icon pathes within <code>Xi</code> domain.
   * 
   */
  public static class Xi extends com.sap.aii.ib.core.util.Enum {

    /**
     * Generated serial version ID.
     */
    private static final long serialVersionUID = 420;

    /**
     * The name is the code that getFromCode looks up.
     */
    protected Xi(String domain) {
      super(domain);
    }

    /**
     * Each constant's string is an icon name that is looked up within the Xi domain path.
     */
    public static final Xi LOCAL_WORKSPACES = new Xi(
            "ICON_WF_WORKITEM_RESERVED");
    public static final Xi FOLDER_CLOSED = new Xi("ICON_CLOSED_FOLDER");
    public static final Xi FOLDER_EXPANDED = new Xi("ICON_OPEN_FOLDER");

    /**
     * Returns the correcponding enum for <code>code</code> if defined.
     * 
     * @param code
     *          code of the specific enum
     * @return the requested enum or <code>null</code> if no enum was found for
     *         <code>code</code>
     */
    public static Xi getFromCode(String code) {
      return com.sap.aii.ib.core.util.Enum.getFromCode(Xi.class,
              code);
    }

  }

  /**
   * Class holding all icon pathes within <code>ARIS</code> domain.
   * 
   */
  public static class Aris extends com.sap.aii.ib.core.util.Enum {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 420;

    protected Aris(String domain) {
      super(domain);
    }

    /**
     * Constants with an "_open" suffix give the expanded variant of the icon next to them.
     */
    public static final Aris AMODEL = new Aris("model");
    public static final Aris AOBJECT = new Aris("object");
    public static final Aris ACONNECT = new Aris("connection");
    public static final Aris ATEXTDEF = new Aris("freeform_text");
    public static final Aris ACOMDEF = new Aris("ole");

    public static final Aris CONFIG_REPORTS = new Aris("reports");
    public static final Aris CONFIG_REPORTS_OPEN = new Aris("reports_open");

    public static final Aris CONFIG_MACROS = new Aris("macros");
    public static final Aris CONFIG_MACROS_OPEN = new Aris("macros_open");

    public static final Aris CONFIGURATIONS = new Aris("configurations");
    public static final Aris CONFIGURATIONS_OPEN = new Aris(
            "configurations_open");

    public static final Aris EVALUATIONS = new Aris("analysis");
    public static final Aris EVALUATIONS_OPEN = new Aris("analysis_open");

    public static final Aris CONVENTIONS = new Aris("conventions");
    public static final Aris CONVENTIONS_OPEN = new Aris("conventions_open");

    public static final Aris COMMON_FILES = new Aris("common_files");
    public static final Aris COMMON_FILES_OPEN = new Aris("common_files_open");

    public static final Aris SEMANTICCHECKS = new Aris("semanticchecks");
    public static final Aris SEMANTICCHECKS_OPEN = new Aris(
            "semanticchecks_open");

    public static final Aris METHODEXTENSIONS = new Aris("methods");
    public static final Aris METHODEXTENSIONS_OPEN = new Aris("methods_open");

    public static final Aris CONFIG_WEBPUBLISHER = new Aris(
            "webpublisher_scripts");
    public static final Aris CONFIG_WEBPUBLISHER_OPEN = new Aris(
            "webpublisher_scripts_open");

    /**
     * Returns the correcponding enum for <code>code</code> if defined.
     * 
     * @param code
     *          code of the specific enum
     * @return the requested enum or <code>null</code> if no enum was found for
     *         <code>code</code>
     */
    public static Aris getFromCode(String code) {
      // Returns null for any name not declared above.
      return com.sap.aii.ib.core.util.Enum.getFromCode(
              Aris.class, code);
    }

  }

}
