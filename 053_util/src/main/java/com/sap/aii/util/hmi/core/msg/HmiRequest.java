/*
 * Holds one call to a server-side method along with the caller's identity, and converts it to and
 * from a generic data instance (GDI) and that instance's text form. createRequest gives each new
 * request a fresh GUID and stores the other values. render turns an instance into a GDI through
 * getState and then into a string. parse reverses this: it reads the string into a GDI and loads
 * that GDI into an empty instance through setState. getState and setState pair each field with a
 * named attribute: GUIDs as hex text, the session flag and control flag as text, and method input
 * and client level as nested GDIs. Any failure in either mapping is logged and rethrown as an
 * HmiCoreException parsing or rendering error.
 */
package com.sap.aii.util.hmi.core.msg;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClientFactory;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.util.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.aii.util.misc.api.Language;
import com.sap.guid.IGUID;

/**
 * Both constructors are private, so instances come only from createRequest or parse. After that,
 * only the public setState can replace the fields, because there are no setters.
 */
public class HmiRequest implements GenericallyRepresentable {
  private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Static Factory Methods
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  private HmiRequest(
    final IGUID aRequestId,
    final boolean aRequiresSession,
    final UriElement aServiceId,
    final UriElement aMethodId,
    final HmiMethodInput aMethodInput,
    final String aServerLogicalSystemName,
    final String aServerApplicationId,
    final IGUID aClientId,
    final ApplCompLevel aClientLevel,
    final String aClientUser,
    final String aClientPassword,
    final Language aClientLanguage,
    final int aControlFlag
  ) throws HmiCoreException {
    // The arguments are stored without validation. A null request ID, service ID, method ID,
    // client ID or client language is accepted here and only fails later, when getState
    // dereferences it and reports a rendering error.
    iRequestId = aRequestId;
    iRequiresSession = aRequiresSession;
    iServiceId = aServiceId;
    iMethodId = aMethodId;
    iMethodInput = aMethodInput;
    iServerLogicalSystemName = aServerLogicalSystemName;
    iServerApplicationId = aServerApplicationId;
    iClientId = aClientId;
    iClientLevel = aClientLevel;
    iClientUser = aClientUser;
    iClientPassword = "dummy";
    iClientLanguage = aClientLanguage;
    // The spec version is not a parameter, so every instance built in code is stamped 1.0. Only
    // parse can produce an instance with a different version.
    iControlFlag = aControlFlag;
    //
    iHmiSpecVersion = "1.0";
  }

  ////////////////////////////////////////////////////////////////////////////////
  ///
  ///  Static Factory Method
  ///
  ////////////////////////////////////////////////////////////////////////////////
  public static HmiRequest createRequest(
    final boolean aRequiresSession,
    final UriElement aServiceId,
    final UriElement aMethodId,
    final HmiMethodInput aMethodInput,
    final String aServerLogicalSystemName,
    final String aServerApplicationId,
    final IGUID aClientId,
    final ApplCompLevel aClientLevel,
    final String aClientUser,
    final String aClientPassword,
    final Language aClientLanguage,
    final int aControlFlag
  ) throws HmiCoreException {

    // A new GUID per call gives each request its own ID, so two calls with identical arguments
    // still yield requests that can be told apart. The caller cannot choose the ID; only parse can
    // recreate a request with a given ID.
    final IGUID lRequestId = GUIDFactory.getInstance().createGUID();

    return
      new HmiRequest(
        lRequestId,
        aRequiresSession,
        aServiceId,
        aMethodId,
        aMethodInput,
        aServerLogicalSystemName,
        aServerApplicationId,
        aClientId,
        aClientLevel,
        aClientUser,
        aClientPassword,
        aClientLanguage,
        aControlFlag
      );
  }

  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Instance Methods
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  public IGUID getRequestId() { return iRequestId; }

  public boolean getRequiresSession() { return iRequiresSession; }

  public UriElement getServiceId() { return iServiceId; }

  public UriElement getMethodId() { return iMethodId; }

  public HmiMethodInput getMethodInput() { return iMethodInput; }

  public String getServerLogicalSystemName() { return iServerLogicalSystemName; }

  public String getServerApplicationId() { return iServerApplicationId; }

  public IGUID getClientId() { return iClientId; }

  public ApplCompLevel getClientLevel() { return iClientLevel; }

  public String getClientUser() { return iClientUser; }

  public String getClientPassword() { return iClientPassword; }

  public Language getClientLanguage() { return iClientLanguage; }

  /**
   * setState accepts any integer that parseInt can read, so a parsed request may carry a value
   * outside ControlFlags.
   */
  public int getControlFlag() { return iControlFlag; }

  /**
   * Returns 1.0 for requests built by createRequest, and also for parsed text that has no
   * HmiSpecVersion attribute.
   */
  public String getHmiSpecVersion() { return iHmiSpecVersion; }

  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Public Constants
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  public interface ControlFlags {
    /**
     * These flags are plain int values, one per request. getState writes the value in decimal and
     * setState reads it back, so ClientDestruction travels as the text 1.
     */
    public static final int None = 0;
    public static final int ClientDestruction = 1;
  }

  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Instance Fields
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  private IGUID iRequestId;
  private boolean iRequiresSession;
  private UriElement iServiceId;
  private UriElement iMethodId;
  /**
   * Serialised as a nested GDI through HmiMethodInput.renderGdi and read back with
   * HmiMethodInput.parseGdi, not as a string.
   */
  private HmiMethodInput iMethodInput;
  private String iServerLogicalSystemName;
  private String iServerApplicationId;
  private IGUID iClientId;
  /**
   * Serialised as a nested GDI through GdiForPrimitives.GdiApplCompLevel in both directions.
   */
  private ApplCompLevel iClientLevel;
  private String iClientUser;
  private String iClientPassword;
  private Language iClientLanguage;
  private int iControlFlag;
  /**
   * A plain string with no format check; getState writes it out unchanged.
   */
  private String iHmiSpecVersion;

  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  ///
  ///  Static Helper Methods
  ///
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////

  public static String render(HmiRequest aRequest) throws HmiCoreException {
    // getState runs first, so a rendering failure arrives as an HmiCoreException before any text
    // is produced. The string is whatever GdiCharStreamer makes of the resulting GDI.
    final GenericDataInstance lRequestAsGdi = aRequest.getState();
    final String lRequestAsString = GdiCharStreamer.gdiToString(lRequestAsGdi);
    return lRequestAsString;
  }

  /**
   * A string that stringToGdi cannot read fails before any instance exists. A readable string
   * whose attributes are missing or malformed fails later in setState, as a parsing error.
   */
  public static HmiRequest parse(String aRequest) throws HmiCoreException {
    final GenericDataInstance lRequestAsGdi =
      GdiCharStreamer.stringToGdi(aRequest);

    // The no-argument constructor leaves every field at its default (null, false, 0). The object
    // is returned only after setState has filled it; if setState throws, the half-built object is
    // discarded.
    final HmiRequest lRequest = new HmiRequest();
    lRequest.setState(lRequestAsGdi);
    return lRequest;
  }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///
  ///  GenericallyRepresentable Interface Implementation
  ///
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  private HmiRequest() {
  }

  /**
   * The order must match the value array built in getState position by position, because names[i]
   * labels values[i]. A new field has to be added at the same index in both places. setState looks
   * attributes up by name, so it does not depend on this order.
   */
  private static String[] sAttributeNames = new String[] {
    "RequestId",
    "RequiresSession",
    "ServiceId",
    "MethodId",
    "MethodInput",
    "ServerLogicalSystemName",
    "ServerApplicationId",
    "ClientId",
    "ClientLevel",
    "ClientUser",
    "ClientPassword",
    "ClientLanguage",
    "ControlFlag",
    "HmiSpecVersion"
  };

  // GenericallyRepresentable method
  public void setState(final GenericDataInstance aState)
    throws HmiCoreException {

    // Every attribute except HmiSpecVersion is read with getValue(...).getString(0) and no
    // presence check. If getValue returns null for a missing attribute, as the HmiSpecVersion
    // check below assumes, the resulting NullPointerException is turned into a parsing error by
    // the catch.
    try {
      GenericDataInstance lAttrValAsGdi;
      String lAttrValAsString;

      // set request ID variable
      lAttrValAsString =
        aState.getAttributes().getValue("RequestId").getString(0);
      // This reverses the toHexString call in getState. Any exception from parseHexGUID ends as a
      // parsing error.
      iRequestId = GUIDFactory.getInstance().parseHexGUID(lAttrValAsString);

      // set request-requires-session variable
      lAttrValAsString =
        aState.getAttributes().getValue("RequiresSession").getString(0);
      // parseBoolean never throws. The text true in any letter case gives true; anything else,
      // including null or yes, gives false. So an unexpected value means no session rather than a
      // parsing error.
      iRequiresSession = Boolean.parseBoolean(lAttrValAsString);

      // set service ID variable
      lAttrValAsString =
        aState.getAttributes().getValue("ServiceId").getString(0);
      // Service and method IDs travel as the strings that UriElement.toString produced in
      // getState, and are rebuilt here with getInstanceFromUriString.
      iServiceId = UriElement.getInstanceFromUriString(lAttrValAsString);

      // set method ID variable
      lAttrValAsString =
        aState.getAttributes().getValue("MethodId").getString(0);
      iMethodId = UriElement.getInstanceFromUriString(lAttrValAsString);

      // set method input variable
      lAttrValAsGdi =
        aState.getAttributes().getValue("MethodInput").getGenericDataInstance(
          0
        );
      // MethodInput is a nested GDI, so it is read with getGenericDataInstance(0) rather than
      // getString(0) before HmiMethodInput.parseGdi builds the typed input.
      iMethodInput = HmiMethodInput.parseGdi(lAttrValAsGdi);

      // set server logical system name variable
      lAttrValAsString =
        aState.getAttributes().getValue("ServerLogicalSystemName").getString(
          0
        );
      // Plain string attributes are stored exactly as read, with no trimming or check.
      iServerLogicalSystemName = lAttrValAsString;

      // set server application ID variable
      lAttrValAsString =
        aState.getAttributes().getValue("ServerApplicationId").getString(0);
      iServerApplicationId = lAttrValAsString;

      // set client ID variable
      lAttrValAsString =
        aState.getAttributes().getValue("ClientId").getString(0);
      iClientId = GUIDFactory.getInstance().parseHexGUID(lAttrValAsString);

      // set client level variable
      lAttrValAsGdi =
        aState.getAttributes().getValue("ClientLevel").getGenericDataInstance(
          0
        );
      // Uses the same GdiApplCompLevel helper whose render method getState calls, so the two
      // directions stay symmetric.
      iClientLevel = GdiForPrimitives.GdiApplCompLevel.parse(lAttrValAsGdi);

      // set client user variable
      lAttrValAsString =
        aState.getAttributes().getValue("ClientUser").getString(0);
      iClientUser = lAttrValAsString;

      // set client password variable
      lAttrValAsString =
        aState.getAttributes().getValue("ClientPassword").getString(0);
      iClientPassword = lAttrValAsString;

      // set client language variable
      lAttrValAsString =
        aState.getAttributes().getValue("ClientLanguage").getString(0);
      // Rebuilt from the string that Language.toString produced in getState.
      iClientLanguage = new Language(lAttrValAsString);

      // set control flag variable
      lAttrValAsString =
        aState.getAttributes().getValue("ControlFlag").getString(0);
      // Decimal text such as 1 becomes the int 1, which matches ControlFlags.ClientDestruction.
      // Non-numeric text makes parseInt throw NumberFormatException, which is reported as a
      // parsing error.
      iControlFlag = Integer.parseInt(lAttrValAsString);

      // set HMI specification version variable (defaults to "1.0" if absent)
      final GenericAttributeMultivalue lHmiSpecVersion =
        aState.getAttributes().getValue("HmiSpecVersion");
      // HmiSpecVersion is the only optional attribute. When it is absent the version is taken to
      // be 1.0; when it is present, its first value is used as is.
      iHmiSpecVersion = lHmiSpecVersion == null
                        ? "1.0"
                        : lHmiSpecVersion.getString(0);
    } catch (Exception e) {
      // The catch covers every exception from the steps above, so callers only ever see
      // HmiCoreException. Fields assigned before the failing step keep their new values, so a
      // failed setState can leave an existing instance partly updated.
      String lMsg = "Unexpected exception!\n" +
                    HelperFunctions.getThrowableAsString(e);
      sLogger.error("Parsing GDI (method setState): " + lMsg);
      throw HmiCoreException.newParsingError(getClass().getName(), lMsg);
    }
  }

  // GenericallyRepresentable method
  public GenericDataInstance getState() throws HmiCoreException {
    // Each field becomes a single-valued attribute. The request ID, service ID, method ID, client
    // ID and client language are dereferenced here, so any of them being null ends in a rendering
    // error.
    try {
      // String representation of request ID
      String lRequestIdAsString = iRequestId.toHexString();
      GenericAttributeMultivalue lRequestId =
        new GenericAttributeMultivalue(lRequestIdAsString);

      // String representation of request-requires-session
      String lRequiresSessionAsString = String.valueOf(iRequiresSession);
      // String.valueOf writes true or false, the spellings that parseBoolean reads back in
      // setState.
      GenericAttributeMultivalue lRequiresSession =
        new GenericAttributeMultivalue(lRequiresSessionAsString);

      // String representation of service ID
      String lServiceIdAsString = iServiceId.toString();
      GenericAttributeMultivalue lServiceId =
        new GenericAttributeMultivalue(lServiceIdAsString);

      // String representation of method ID
      String lMethodIdAsString = iMethodId.toString();
      GenericAttributeMultivalue lMethodId =
        new GenericAttributeMultivalue(lMethodIdAsString);

      // GDI and multivalue representation of method input
      GenericDataInstance lMethodInputAsGenericDataInstance =
        HmiMethodInput.renderGdi(iMethodInput);
      // The nested GDI from renderGdi is wrapped as an attribute value, which setState reads with
      // getGenericDataInstance(0).
      GenericAttributeMultivalue lMethodInput =
        new GenericAttributeMultivalue(lMethodInputAsGenericDataInstance);

      // String representation of server logical system name
      GenericAttributeMultivalue lServerLogicalSystemName =
        new GenericAttributeMultivalue(iServerLogicalSystemName);

      // String representation of server application ID
      GenericAttributeMultivalue lServerApplicationId =
        new GenericAttributeMultivalue(iServerApplicationId);

      // String representation of client ID
      String lClientIdAsString = iClientId.toHexString();
      // Written as hex text, which setState turns back into the same GUID with parseHexGUID.
      GenericAttributeMultivalue lClientId =
        new GenericAttributeMultivalue(lClientIdAsString);

      // GDI and multivalue representation of client level
      GenericDataInstance lClientLevelAsGenericDataInstance =
        GdiForPrimitives.GdiApplCompLevel.render(iClientLevel);
      // Nested the same way as the method input, so setState must read it as a GDI and not as a
      // string.
      GenericAttributeMultivalue lClientLevel =
        new GenericAttributeMultivalue(lClientLevelAsGenericDataInstance);

      // String representation of client user
      GenericAttributeMultivalue lClientUser =
        new GenericAttributeMultivalue(iClientUser);

      // String representation of client password
      GenericAttributeMultivalue lClientPassword =
        new GenericAttributeMultivalue(iClientPassword);

      // String representation of client langauge
      String lClientLanguageAsString = iClientLanguage.toString();
      GenericAttributeMultivalue lClientLanguage =
        new GenericAttributeMultivalue(lClientLanguageAsString);

      // String representation of control flag
      String lControlFlagAsString = String.valueOf(iControlFlag);
      // The flag is written in decimal, so ClientDestruction goes out as 1 and comes back through
      // parseInt.
      GenericAttributeMultivalue lControlFlag =
        new GenericAttributeMultivalue(lControlFlagAsString);

      // String representation of HMI specification version
      GenericAttributeMultivalue lHmiSpecVersion =
        new GenericAttributeMultivalue(iHmiSpecVersion);

      // Bundle request data as GenericAttributes...
      GenericAttributes lAttributes =
        new GenericAttributes(
          sAttributeNames,
          new GenericAttributeMultivalue[] {
            lRequestId,
            lRequiresSession,
            lServiceId,
            lMethodId,
            lMethodInput,
            lServerLogicalSystemName,
            lServerApplicationId,
            lClientId,
            lClientLevel,
            lClientUser,
            lClientPassword,
            lClientLanguage,
            lControlFlag,
            lHmiSpecVersion
          }
        );
      // ... and bundle these as GenericDataInstance
      return new GenericDataInstance(getClass().getName(), lAttributes);
    } catch (Exception e) {
      // Only the stack trace text travels, inside lMsg. newRenderingError receives the class name
      // and that message, not the caught exception object.
      String lMsg = "Caught unexpected exception:\n" +
                    HelperFunctions.getThrowableAsString(e);
      sLogger.error("Rendering into GDI (method getState): " + lMsg);
      throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
    }
  }
}
