package com.sap.aii.utilxi.hmi.core.msg;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * Represents an HMI server response.
 *
 */
public class HmiResponse
    implements GenericallyRepresentable
{
    // ------------------------------------------------------------------------
    // HmiResponse elements (as seen on client side)
    // ------------------------------------------------------------------------
    private static final Logger sLogger = Logger.getLogger(HmiResponse.class.getName());

    /**
     * Stored and rendered as a hex string; null is kept as null in both directions and never
     * replaced by a generated id.
     */
    private IGUID iClientId;        // not supplied by user, but in state and accessed by user
    private IGUID iRequestId;       // not supplied by user, but in state and accessed by user
    private HmiMethodOutput iMethodOutput;
    private HmiMethodFault iMethodFault;
    private HmiCoreException iCoreException;
    private int iControlFlag;
    /**
     * Set to "1.0" by the create path; on parse it falls back to "1.0" only when the attribute is
     * absent, so older payloads without it still load.
     */
    private String iHmiSpecVersion; // not supplied by user, but in state and accessed by user

    /**
     * Fixed, pre-rendered reply returned when a core exception response cannot itself be rendered.
     * It is a complete instance with a null method output and fault, control flag 0, spec version
     * 1.0 and a FATAL core exception, so a client can parse it through the normal parse path
     * without any rendering on the server.
     */
    private static String sEmergencyResponse = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<instance typeid=\"com.sap.aii.utilxi.hmi.core.msg.HmiResponse\"><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ClientId\"><value index=\"0\" isnull=\"false\">2519c060ed2011d7afb1c9fc0a140a6c</value></attribute><attribute isleave=\"false\" name=\"MethodOutput\"><value index=\"0\" isnull=\"true\"></value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"HmiSpecVersion\"><value index=\"0\" isnull=\"false\">1.0</value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"RequestId\"><value index=\"0\" isnull=\"false\">2516b320ed2011d7a0c9c9fc0a140a6c</value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ControlFlag\"><value index=\"0\" isnull=\"false\">0</value></attribute><attribute isleave=\"false\" name=\"MethodFault\"><value index=\"0\" isnull=\"true\"></value></attribute><attribute isleave=\"false\" name=\"CoreException\"><value index=\"0\" isnull=\"false\"><instance typeid=\"com.sap.aii.utilxi.hmi.api.HmiCoreException\"><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"Severity\"><value index=\"0\" isnull=\"false\">FATAL</value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"OriginalStackTrace\"><value index=\"0\" isnull=\"true\"></value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"SubtypeId\"><value index=\"0\" isnull=\"false\">UNEXPECTED_SERVER_EXCEPTION</value></attribute><attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"LocalizedMessage\"><value index=\"0\" isnull=\"false\">Emergency message -- server could not render HmiResponse with HmiCoreException! See server log for details!</value></attribute></instance></value></attribute></instance>";

    /**
     * Order here must match the value array built in getState, because names and values are paired
     * by position; adding an attribute means changing both places together.
     */
    private static String[] sAttributeNames =
        { "ClientId", "RequestId", "MethodOutput", "MethodFault", "CoreException", "ControlFlag", "HmiSpecVersion" };

    // ------------------------------------------------------------------------
    // HmiResponse control flags (interface)
    // ------------------------------------------------------------------------
    /**
     * Control flags for HmiResponse (public constants used as bit flags).
     */
    public interface ControlFlags
    {
        /** Nothing special, normal (None). */
        public static final int None = 0x00000000;

        /** Client destruction acknowledge. */
        public static final int ClientDestructionAcknowledge = 0x00000001;
    }

    // ------------------------------------------------------------------------
    // Private constructor (for create methods)
    // ------------------------------------------------------------------------
    private HmiResponse (IGUID aClientId, IGUID aRequestId, HmiMethodOutput aMethodOutput, HmiMethodFault aMethodFault, HmiCoreException aCoreException, int aControlFlag)
    {
        // No null checks: any of these may be null, and null output, fault or exception are handed
        // to their renderGdi methods as they are.
        iClientId = aClientId;
        iRequestId = aRequestId;
        iMethodOutput = aMethodOutput;
        iMethodFault = aMethodFault;
        iCoreException = aCoreException;
        iControlFlag = aControlFlag;

        // Every newly created response carries this version regardless of caller input.
        iHmiSpecVersion = "1.0";
    }

    // ------------------------------------------------------------------------
    // Create methods
    // ------------------------------------------------------------------------
    /**
     * Creates an HmiResponse object for the input parameters.
     *
     * @param aClientId the clientId
     * @param aRequestId the requestId
     * @param aMethodOutput the method output (may be null)
     * @param aMethodFault the method fault (may be null)
     * @param aCoreException the core exception (may be null)
     * @param aControlFlag the control flag
     *
     * @return an HmiResponse object for the input parameters
     */
    public static HmiResponse createResponse (IGUID aClientId, IGUID aRequestId, HmiMethodOutput aMethodOutput, HmiMethodFault aMethodFault, HmiCoreException aCoreException, int aControlFlag)
    {
        // The control flag is not validated against ControlFlags; any int is stored and rendered
        // with String.valueOf.
        return new HmiResponse(aClientId, aRequestId, aMethodOutput, aMethodFault, aCoreException, aControlFlag);
    }

    // ------------------------------------------------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------------------------------------------------

    /**
     * The iClientId.
     *
     * @return the iClientId
     */
    public IGUID getClientId()
    {
        return iClientId;
    }

    /**
     * The iRequestId.
     *
     * @return the iRequestId
     */
    public IGUID getRequestId()
    {
        return iRequestId;
    }

    /**
     * The iMethodOutput.
     *
     * @return the iMethodOutput
     */
    public HmiMethodOutput getMethodOutput()
    {
        return iMethodOutput;
    }

    /**
     * The iMethodFault.
     *
     * @return the iMethodFault
     */
    public HmiMethodFault getMethodFault()
    {
        return iMethodFault;
    }

    /**
     * The iCoreException.
     *
     * @return the iCoreException
     */
    public HmiCoreException getCoreException()
    {
        return iCoreException;
    }

    /**
     * The iControlFlag.
     *
     * @return the iControlFlag
     */
    public int getControlFlag()
    {
        return iControlFlag;
    }

    /**
     * The iHmiSpecVersion.
     *
     * @return the iHmiSpecVersion
     */
    public String getHmiSpecVersion()
    {
        return iHmiSpecVersion;
    }

    // ------------------------------------------------------------------------
    // Helper method for rendering a core exception response
    // ------------------------------------------------------------------------
    /**
     * Renders an HmiCoreException and a clientId to response XML.
     * <p>
     * Does not throw an exception in case of rendering problems; a fixed emergency response is returned instead.
     *
     * @param aClientId the clientId (may be null)
     * @param aRequestId the requestId
     * @param aCoreException the HmiCoreException to be rendered
     *
     * @return the response XML
     */
    public static String createRenderedResponseFromCoreException (IGUID aClientId, IGUID aRequestId, HmiCoreException aCoreException)
    {
        // Result is either the rendered text or the emergency constant, never an exception.
        String lResponseAsString;

        // Any exception from building, rendering to GDI or streaming to text is caught here,
        // because this method is the last resort for reporting errors and must not throw.
        try
        {
            // Temporary HmiResponse object (using private constructor)
            HmiResponse lResponse = new HmiResponse(aClientId, aRequestId, null, null, aCoreException, 0);

            // Generic data instance (GDI) rep.
            GenericDataInstance lResponseAsGdi = HmiResponse.renderGdi(lResponse);

            // String rep.
            lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);
            return lResponseAsString;
        }
        catch (Exception e)
        {
            // The full stack trace goes to the log, since the emergency text returned to the
            // client carries no detail.
            String lMsg = new StringBuffer().append("createRenderedResponseFromCoreException: caught unexpected exception:\n")
                                            .append(HelperFunctions.getThrowableAsString(e))
                                            .toString();

            sLogger.error(lMsg);

            // Same constant on every failure, so its ids do not match aClientId or aRequestId.
            return sEmergencyResponse;
        }
    }

    // ------------------------------------------------------------------------
    // Private constructor for use by parseGdi(GenericDataInstance aResponse) method
    // ------------------------------------------------------------------------
    private HmiResponse ()
    {
    }

    // ------------------------------------------------------------------------
    // Static public methods (transform between string/stream and internal Java object representation)
    // ------------------------------------------------------------------------

    /**
     * Renders an HmiResponse object into a GenericDataInstance object.
     *
     * @param aResponse the HmiResponse object to be rendered
     *
     * @return a GenericDataInstance object
     *
     * @throws HmiCoreException if rendering of the HmiResponse object fails
     */
    public static GenericDataInstance renderGdi (HmiResponse aResponse)
        throws HmiCoreException
    {
        // Internal representation to GDI
        GenericDataInstance lResponseAsGdi = aResponse.getState();

        // Failures surface as the rendering error thrown by getState.
        return lResponseAsGdi;
    }

    /**
     * Parses a GenericDataInstance object and instantiates and returns an HmiResponse object.
     *
     * @param aResponse the GenericDataInstance object to be parsed
     *
     * @return an HmiResponse object
     *
     * @throws HmiCoreException if parsing fails
     */
    public static HmiResponse parseGdi (GenericDataInstance aResponse)
        throws HmiCoreException
    {
        // Fields stay at their defaults until setState succeeds; on a parse failure the exception
        // propagates and this object is discarded.
        HmiResponse lResponse = new HmiResponse();

        // Set internal (parse GDI)
        lResponse.setState(aResponse);

        // Returned only after every field has been read.
        return lResponse;
    }

    /**
     * Renders an HmiResponse object into a string.
     *
     * @param aResponse the HmiResponse object to be rendered
     *
     * @return the string containing the generic data instance XML
     *
     * @throws HmiCoreException if rendering of the HmiResponse object fails
     */
    public static String render (HmiResponse aResponse)
        throws HmiCoreException
    {
        // Internal representation to GDI
        GenericDataInstance lResponseAsGdi = HmiResponse.renderGdi(aResponse);

        // GDI to string
        String lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);

        // Two stages: object to GDI, then GDI to text; either stage can throw HmiCoreException.
        return lResponseAsString;
    }

    /**
     * Parses a generic data instance XML representation contained in a string and instantiates and returns an HmiResponse object.
     *
     * @param aResponse the string containing the generic data instance XML
     *
     * @return an HmiResponse object
     *
     * @throws HmiCoreException if parsing fails
     */
    public static HmiResponse parse (String aResponse)
        throws HmiCoreException
    {
        // String to GDI
        GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(aResponse);

        // Parse GDI
        HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);

        // Reverse of render: text to GDI, then GDI to object.
        return lResponse;
    }

    // ------------------------------------------------------------------------
    // Instance methods (internal HmiResponse rep. to/from GDI)
    // ------------------------------------------------------------------------

    /**
     * Sets the state of this HmiResponse (parses the GDI).
     *
     * @param aState the state (the GDI)
     *
     * @throws HmiCoreException if parsing failed
     */
    public void setState (GenericDataInstance aState)
        throws HmiCoreException
    {
        // Every attribute except HmiSpecVersion is required; a missing one makes getValue return
        // something that fails further on, and the catch turns that into a parsing error.
        try
        {
            // requestId and clientId
            String lRequestId = aState.getAttributes().getValue("RequestId").getString(0);

            // A null string means the id was rendered from a null IGUID, so it is restored as null
            // rather than parsed.
            iRequestId = (lRequestId == null) ? null : GUIDFactory.getInstance().parseHexGUID(lRequestId);

            String lClientId = aState.getAttributes().getValue("ClientId").getString(0);

            // Same null handling as the request id.
            iClientId = (lClientId == null) ? null : GUIDFactory.getInstance().parseHexGUID(lClientId);

            // method output
            GenericDataInstance lMethodOutput = aState.getAttributes().getValue("MethodOutput").getGenericDataInstance(0);

            // The nested instance may be null; null handling is up to HmiMethodOutput.parseGdi.
            iMethodOutput = HmiMethodOutput.parseGdi(lMethodOutput);

            // method fault
            GenericDataInstance lMethodFault = aState.getAttributes().getValue("MethodFault").getGenericDataInstance(0);

            iMethodFault = HmiMethodFault.parseGdi(lMethodFault);

            // core exception
            GenericDataInstance lCoreException = aState.getAttributes().getValue("CoreException").getGenericDataInstance(0);

            // The core exception comes from the payload, so parsing it here stores it; it is not
            // thrown.
            iCoreException = HmiCoreException.parseGdi(lCoreException);

            // plain integer
            iControlFlag = Integer.parseInt(aState.getAttributes().getValue("ControlFlag").getString(0));

            // optional HMI spec version
            GenericAttributeMultivalue lHmiSpecVersion = aState.getAttributes().getValue("HmiSpecVersion");

            // Only an absent attribute defaults to "1.0"; a present attribute with a null value
            // yields null.
            iHmiSpecVersion = (lHmiSpecVersion == null) ? "1.0" : lHmiSpecVersion.getString(0);
        }
        catch (Exception e)
        {
            // Every failure, including NumberFormatException from the control flag, is logged with
            // its stack trace and rethrown as one parsing error type.
            String lMsg = new StringBuffer().append("Unexpected exception!\n")
                                            .append(HelperFunctions.getThrowableAsString(e))
                                            .toString();

            sLogger.error(new StringBuffer().append("Parsing GDI (method setState): ")
                                            .append(lMsg)
                                            .toString());

            // Fields assigned before the failure keep their new values on this object.
            throw HmiCoreException.newParsingError(getClass().getName(), lMsg);
        }
    }

    /**
     * Gets the state of this HmiResponse (renders to GDI).
     *
     * @return the state (the GDI)
     *
     * @throws HmiCoreException if rendering into GDI failed
     */
    public GenericDataInstance getState ()
        throws HmiCoreException
    {
        // Each field becomes a single-value multivalue; null ids and null nested objects are
        // rendered as null values.
        try
        {
            // Render as GDI

            // requestId
            String lRequestIdAsString = (iRequestId == null) ? null : iRequestId.toHexString();
            // Null ids are rendered as a null string so that setState can restore them as null.
            GenericAttributeMultivalue lRequestId = new GenericAttributeMultivalue(lRequestIdAsString);

            // clientId
            String lClientIdAsString = (iClientId == null) ? null : iClientId.toHexString();
            GenericAttributeMultivalue lClientId = new GenericAttributeMultivalue(lClientIdAsString);

            // method output
            GenericDataInstance lMethodOutputGdi = HmiMethodOutput.renderGdi(iMethodOutput);
            GenericAttributeMultivalue lMethodOutput = new GenericAttributeMultivalue(lMethodOutputGdi);

            // method fault
            GenericDataInstance lMethodFaultAsGdi = HmiMethodFault.renderGdi(iMethodFault);
            GenericAttributeMultivalue lMethodFault = new GenericAttributeMultivalue(lMethodFaultAsGdi);

            // CoreException
            GenericDataInstance lCoreExceptionAsGdi = HmiCoreException.renderGdi(iCoreException);
            GenericAttributeMultivalue lCoreException = new GenericAttributeMultivalue(lCoreExceptionAsGdi);

            // plain integer
            String lControlFlagAsString = String.valueOf(iControlFlag);
            // Decimal text; setState reads it back with Integer.parseInt, for example 1 for
            // ClientDestructionAcknowledge.
            GenericAttributeMultivalue lControlFlag = new GenericAttributeMultivalue(lControlFlagAsString);

            // HMI spec version
            GenericAttributeMultivalue lHmiSpecVersion = new GenericAttributeMultivalue(iHmiSpecVersion);

            // values in the same order as sAttributeNames
            GenericAttributes lAttributes =
            new GenericAttributes(sAttributeNames,
                                  new GenericAttributeMultivalue[]
                                  { lClientId, lRequestId, lMethodOutput, lMethodFault, lCoreException, lControlFlag, lHmiSpecVersion });

            // The type id is the runtime class name, so a subclass would render under its own
            // name.
            return new GenericDataInstance(getClass().getName(), lAttributes);
        }
        catch (Exception e)
        {
            String lMsg = new StringBuffer().append("Unexpected exception!\n")
                                            .append(HelperFunctions.getThrowableAsString(e))
                                            .toString();

            sLogger.error(new StringBuffer().append("Rendering into GDI (method getState): ")
                                            .append(lMsg)
                                            .toString());

            // Callers of render therefore see only HmiCoreException.
            throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
        }

    }

}
