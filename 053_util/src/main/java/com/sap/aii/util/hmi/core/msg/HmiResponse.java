/*
 * Carries the server's answer to a call: the client and request GUIDs, slots for a method output,
 * a method fault and a core exception, a control flag, and a spec version. It also converts this
 * answer to and from a GDI and that GDI's text form. createResponse builds one from values. render
 * goes through renderGdi and getState to text, and parse goes from text through parseGdi and
 * setState. createRenderedResponseFromCoreException renders an error-only response straight to
 * text and, if that rendering fails, returns a fixed pre-rendered string instead, so it always
 * yields text. Unlike the request, getState accepts null GUIDs and writes them as null values.
 */
package com.sap.aii.util.hmi.core.msg;

import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * Nothing here requires exactly one of output, fault and core exception to be set. Any
 * combination, including all three null, can be built.
 */
public class HmiResponse implements GenericallyRepresentable {
  private static final Logger sLogger =
    Logger.getLogger(HmiResponse.class.getName());
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Static Factory Methods
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  private HmiResponse(
    final IGUID aClientId,
    final IGUID aRequestId,
    final HmiMethodOutput aMethodOutput,
    final HmiMethodFault aMethodFault,
    final HmiCoreException aCoreException,
    final int aControlFlag
  ) {
    // The references are stored as given, with no validation, and the getters return these same
    // objects.
    iClientId = aClientId;
    iRequestId = aRequestId;
    iMethodOutput = aMethodOutput;
    iMethodFault = aMethodFault;
    iCoreException = aCoreException;
    // Every response built in code carries version 1.0. Only a parsed response can carry another
    // value.
    iControlFlag = aControlFlag;
    //
    iHmiSpecVersion = "1.0";
  }

  ////////////////////////////////////////////////////////////////////////////////
  ///
  ///  Static Factory Method
  ///
  ////////////////////////////////////////////////////////////////////////////////
  public static HmiResponse createResponse(
    final IGUID aClientId,
    final IGUID aRequestId,
    final HmiMethodOutput aMethodOutput,
    final HmiMethodFault aMethodFault,
    final HmiCoreException aCoreException,
    final int aControlFlag
  ) {

    // This only forwards to the private constructor. Unlike HmiRequest.createRequest it generates
    // no ID, so the caller must supply both GUIDs.
    final HmiResponse lResponse =
      new HmiResponse(
        aClientId,
        aRequestId,
        aMethodOutput,
        aMethodFault,
        aCoreException,
        aControlFlag
      );

    return lResponse;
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

  public IGUID getClientId() { return iClientId; }

  public IGUID getRequestId() { return iRequestId; }

  public HmiMethodOutput getMethodOutput() { return iMethodOutput; }

  public HmiMethodFault getMethodFault() { return iMethodFault; }

  public HmiCoreException getCoreException() { return iCoreException; }

  public int getControlFlag() { return iControlFlag; }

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
     * A separate flag set from HmiRequest.ControlFlags. Both use 0 for None; here 1 is named
     * ClientDestructionAcknowledge, and it is written and read as decimal text like the request
     * flag.
     */
    public static final int None = 0;
    public static final int ClientDestructionAcknowledge = 1;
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

  private IGUID iClientId;
  private IGUID iRequestId;
  private HmiMethodOutput iMethodOutput;
  private HmiMethodFault iMethodFault;
  private HmiCoreException iCoreException;
  private int iControlFlag;
  private String iHmiSpecVersion;

  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  ///
  ///  Static Helper Methods
  ///
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  //
  // Pre-rendered emergency response: returned by
  // createRenderedResponseFromCoreException below when the actual response
  // cannot be rendered, so that the client is at least told about the failure.
  //
  private static String sEmergencyResponse =
    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
    "<instance typeid=\"com.sap.aii.util.hmi.core.msg.HmiResponse\">" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ClientId\"><value index=\"0\" isnull=\"false\">2519c060ed2011d7afb1c9fc0a140a6c</value></attribute>" +
    "<attribute isleave=\"false\" name=\"MethodOutput\"><value index=\"0\" isnull=\"true\"></value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"HmiSpecVersion\"><value index=\"0\" isnull=\"false\">1.0</value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"RequestId\"><value index=\"0\" isnull=\"false\">2516b320ed2011d7a0c9c9fc0a140a6c</value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ControlFlag\"><value index=\"0\" isnull=\"false\">0</value></attribute>" +
    "<attribute isleave=\"false\" name=\"MethodFault\"><value index=\"0\" isnull=\"true\"></value></attribute>" +
    "<attribute isleave=\"false\" name=\"CoreException\"><value index=\"0\" isnull=\"false\"><instance typeid=\"com.sap.aii.util.hmi.api.HmiCoreException\">" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"Severity\"><value index=\"0\" isnull=\"false\">FATAL</value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"OriginalStackTrace\"><value index=\"0\" isnull=\"true\"></value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"SubtypeId\"><value index=\"0\" isnull=\"false\">UNEXPECTED_SERVER_EXCEPTION</value></attribute>" +
    "<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"LocalizedMessage\"><value index=\"0\" isnull=\"false\">Emergency message -- server could not render HmiResponse with HmiCoreException! See server log for details!</value></attribute>" +
    "</instance></value></attribute></instance>";


  /**
   * Catches any Exception and returns text in that case too, but an Error such as OutOfMemoryError
   * is not an Exception and still propagates. On success the response holds only aCoreException,
   * with null output, null fault and flag None. On failure it returns the constant emergency text,
   * which carries its own fixed IDs and not aClientId or aRequestId.
   */
  public static String createRenderedResponseFromCoreException(
    final IGUID aClientId,
    final IGUID aRequestId,
    final HmiCoreException aCoreException
  ) {
    try {
      // try to render the response (GDI can throw...)
      HmiResponse lResponse =
        new HmiResponse(
          aClientId,
          aRequestId,
          null,
          null,
          aCoreException,
          HmiResponse.ControlFlags.None
        );
      // Every rendering step sits inside this one try, so a failure in getState, in
      // HmiCoreException.renderGdi or in gdiToString leads to the emergency text.
      GenericDataInstance lResponseAsGdi = HmiResponse.renderGdi(lResponse);
      String lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);
      return lResponseAsString;

    } catch (Exception e) { // catch "really any" exception
      // The details of the rendering failure are kept only in this log entry. The returned
      // emergency text just points to the server log.
      String lMsg =
        "createRenderedResponseFromCoreException: caught unexpected " +
        "exception:\n" + HelperFunctions.getThrowableAsString(e);
      sLogger.error(lMsg);
      return sEmergencyResponse;
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  ///
  ///  Parsing/Postprocessing Methods
  ///
  /////////////////////////////////////////////////////////////////////////////

  private HmiResponse() {
  }

  /**
   * Static counterpart of parseGdi that simply calls getState. A null aResponse throws
   * NullPointerException here, outside the try in getState, so it is not turned into an
   * HmiCoreException.
   */
  public static GenericDataInstance renderGdi(HmiResponse aResponse)
    throws HmiCoreException {

    final GenericDataInstance lResponseAsGdi = aResponse.getState();

    return lResponseAsGdi;
  }

  /**
   * Loads a fresh empty instance through setState. If setState throws, the partly filled object is
   * never returned.
   */
  public static HmiResponse parseGdi(GenericDataInstance aResponse)
    throws HmiCoreException {

    final HmiResponse lResponse = new HmiResponse();
    lResponse.setState(aResponse);

    return lResponse;
  }

  /**
   * Produces the text form of renderGdi's GDI, which parse reverses.
   */
  public static String render(HmiResponse aResponse) throws HmiCoreException {

    final GenericDataInstance lResponseAsGdi = HmiResponse.renderGdi(aResponse);
    final String lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);

    return lResponseAsString;
  }

  /**
   * Unreadable text fails in stringToGdi before any response object is created. Readable text with
   * bad attributes fails in setState, as a parsing error.
   */
  public static HmiResponse parse(String aResponse) throws HmiCoreException {

    final GenericDataInstance lResponseAsGdi =
      GdiCharStreamer.stringToGdi(aResponse);
    final HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);

    return lResponse;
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

  private static String[] sAttributeNames =
    new String[] {
      "ClientId",
      "RequestId",
      "MethodOutput",
      "MethodFault",
      "CoreException",
      "ControlFlag",
      "HmiSpecVersion"
    };

  // GenericallyRepresentable method
  public void setState(final GenericDataInstance aState)
    throws HmiCoreException {

    // Every attribute except HmiSpecVersion is read at index 0 with no presence check. Any
    // exception along the way is turned into a parsing error by the catch below.
    try {
      GenericDataInstance lAttrValAsGdi;
      String lAttrValAsString;

      // set request ID attribute
      lAttrValAsString =
        aState.getAttributes().getValue("RequestId").getString(0);
      // Both GUIDs are read from the hex text that getState writes with toHexString.
      iRequestId = GUIDFactory.getInstance().parseHexGUID(lAttrValAsString);

      // set client ID attribute
      lAttrValAsString = aState.getAttributes().getValue("ClientId").getString(0);
      iClientId = GUIDFactory.getInstance().parseHexGUID(lAttrValAsString);

      // set method output attribute
      lAttrValAsGdi =
        aState.getAttributes().getValue("MethodOutput").getGenericDataInstance(
          0
        );
      // Output, fault and core exception are nested GDIs, each passed straight to its own
      // parseGdi. The emergency text marks output and fault as null values at index 0, so the
      // result for such entries is whatever those parsers return for them.
      iMethodOutput = HmiMethodOutput.parseGdi(lAttrValAsGdi);

      // set method fault attribute
      lAttrValAsGdi =
        aState.getAttributes().getValue("MethodFault").getGenericDataInstance(
          0
        );
      iMethodFault = HmiMethodFault.parseGdi(lAttrValAsGdi);

      // set core exception attribute
      lAttrValAsGdi =
        aState.getAttributes().getValue("CoreException").getGenericDataInstance(
          0
        );
      // The core exception is rebuilt as data and stored for the caller to inspect. setState does
      // not throw it.
      iCoreException = HmiCoreException.parseGdi(lAttrValAsGdi);

      // set control flag attribute
      lAttrValAsString =
        aState.getAttributes().getValue("ControlFlag").getString(0);
      // Decimal text such as 1 gives ClientDestructionAcknowledge. Non-numeric text makes parseInt
      // fail, which becomes a parsing error.
      iControlFlag = Integer.parseInt(lAttrValAsString);

      // get HMI specification version attribute (defaults to "1.0" if absent)
      GenericAttributeMultivalue lHmiSpecVersion =
        aState.getAttributes().getValue("HmiSpecVersion");
      // As in the request, a missing HmiSpecVersion attribute is read as version 1.0.
      iHmiSpecVersion = lHmiSpecVersion == null
                        ? "1.0"
                        : lHmiSpecVersion.getString(0);
    } catch (Exception e) {
      // As in the request, fields assigned before the failing step keep their new values. The
      // caller sees only an HmiCoreException whose message carries the stack trace text.
      String lMsg =
        "Unexpected exception!\n" + HelperFunctions.getThrowableAsString(e);
      sLogger.error("Parsing GDI (method setState): " + lMsg);
      throw HmiCoreException.newParsingError(this.getClass().getName(), lMsg);
    }
  }

  // GenericallyRepresentable method
  public GenericDataInstance getState() throws HmiCoreException {
    // A null GUID is written as a null string value instead of failing. The three payload slots
    // are passed to their renderGdi methods as they are, whether null or not.
    try {
      // String representation of request ID
      String lRequestIdAsString =
        iRequestId == null ? null : iRequestId.toHexString();
      GenericAttributeMultivalue lRequestId =
        new GenericAttributeMultivalue(lRequestIdAsString);

      // String representation of client ID
      String lClientIdAsString =
        iClientId == null ? null : iClientId.toHexString();
      GenericAttributeMultivalue lClientId =
        new GenericAttributeMultivalue(lClientIdAsString);

      // GDI and multivalue representation of method output
      GenericDataInstance lMethodOutputGdi =
        HmiMethodOutput.renderGdi(iMethodOutput);
      // Each payload GDI is wrapped as a nested value, which setState reads back with
      // getGenericDataInstance(0).
      GenericAttributeMultivalue lMethodOutput =
        new GenericAttributeMultivalue(lMethodOutputGdi);

      // GDI and multivalue representation of method fault
      GenericDataInstance lMethodFaultAsGdi =
        HmiMethodFault.renderGdi(iMethodFault);
      GenericAttributeMultivalue lMethodFault =
        new GenericAttributeMultivalue(lMethodFaultAsGdi);

      // GDI and multivalue representation of core exception
      GenericDataInstance lCoreExceptionAsGdi =
        HmiCoreException.renderGdi(iCoreException);
      GenericAttributeMultivalue lCoreException =
        new GenericAttributeMultivalue(lCoreExceptionAsGdi);

      // String representation of control flag
      String lControlFlagAsString = String.valueOf(iControlFlag);
      // Written in decimal, so ClientDestructionAcknowledge goes out as 1.
      GenericAttributeMultivalue lControlFlag =
        new GenericAttributeMultivalue(lControlFlagAsString);

      // String representation of HMI specification version
      GenericAttributeMultivalue lHmiSpecVersion =
        new GenericAttributeMultivalue(iHmiSpecVersion);

      // Bundle response data as GenericAttributes...
      GenericAttributes lAttributes =
        new GenericAttributes(
          sAttributeNames,
          new GenericAttributeMultivalue[] {
            lClientId,
            lRequestId,
            lMethodOutput,
            lMethodFault,
            lCoreException,
            lControlFlag,
            lHmiSpecVersion
          }
        );
      // ... and bundle these as GenericDataInstance
      return new GenericDataInstance(this.getClass().getName(), lAttributes);
    } catch (Exception e) {
      // This is the rendering error that createRenderedResponseFromCoreException catches before it
      // falls back to the emergency text.
      String lMsg =
        "Unexpected exception!\n" + HelperFunctions.getThrowableAsString(e);
      sLogger.error("Rendering into GDI (method getState): " + lMsg);
      throw HmiCoreException.newRenderingError(this.getClass().getName(), lMsg);
    }
  }
}
