package com.sap.aii.utilxi.hmi.core.msg;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * This class replicates an HMI response in memory and provides factory methods to encapsulate or retrieve data into its representation
 * as specified within the HMI specification.
 */
public class HmiResponse implements GenericallyRepresentable
{
   /**
    * Needed for logging; logger name is the (fully qualified) class name.
    */
   private static final Logger sLogger = Logger.getLogger( HmiResponse.class.getName() );

   /**
    * Client identifier.
    */
   private IGUID iClientId;

   /**
    * Request identifier.
    */
   private IGUID iRequestId;

   /**
    * Object that wraps all output delivered by the responding invocation method.
    */
   private HmiMethodOutput iMethodOutput;

   /**
    * Object that defines an error condition.
    */
   private HmiMethodFault iMethodFault;

   /**
    * Core errors like invalid sessions or runtime exceptions.
    */
   private HmiCoreException iCoreException;

   /**
    * A flag that may contain additional control information.
    */
   private int iControlFlag;

   /**
    * HMI specification version.
    */
   private String iHmiSpecVersion;

   /**
    * Creates a response with HMI spec version 1.0.
    * @param aClientId client identifier
    * @param aRequestId request identifier
    * @param aMethodOutput output of a synchronous invocation; may be <code>null</code>
    * @param aMethodFault fault information; may be <code>null</code>
    * @param aCoreException core error (such as invalid sessions or server runtime exceptions); may be <code>null</code>
    * @param aControlFlag flags indicating additional control information; @see HmiResponse.ControlFlags.
    */
   private HmiResponse(IGUID aClientId,
                       IGUID aRequestId,
                       HmiMethodOutput aMethodOutput,
                       HmiMethodFault aMethodFault,
                       HmiCoreException aCoreException,
                       int aControlFlag)
   {
      iClientId = aClientId;
      iRequestId = aRequestId;
      iMethodOutput = aMethodOutput;
      iMethodFault = aMethodFault;
      iCoreException = aCoreException; //may be null
      iControlFlag = aControlFlag;
      // New responses always start at spec version 1.0; only setState can replace it with a value
      // carried in a parsed response.
      iHmiSpecVersion = "1.0";
   }

   //PUBLIC FACTORY METHODS///////////////////////////////////////////////////
   /**
    * The HMI response factory method.
    * @param aClientId client identifier
    * @param aRequestId request identifier
    * @param aMethodOutput output of a synchronous invocation; may be <code>null</code>
    * @param aMethodFault fault information; may be <code>null</code>
    * @param aCoreException core error (such as invalid sessions or server runtime exceptions); may be <code>null</code>
    * @param aControlFlag flags indicating additional control information; @see HmiResponse.ControlFlags.
    * @return A representation of the HMI response
    */
   public static HmiResponse createResponse(IGUID aClientId, IGUID aRequestId,
                                            HmiMethodOutput aMethodOutput,
                                            HmiMethodFault aMethodFault,
                                            HmiCoreException aCoreException,
                                            int aControlFlag)
   {
      // No check that output, fault and core exception are mutually exclusive; all three are
      // stored as given and may be null together.
      return new HmiResponse(aClientId, aRequestId, aMethodOutput, aMethodFault, aCoreException, aControlFlag);
   }

   /**
    * Gets the client id
    * @return client id
    */
   public IGUID getClientId()
   {
      return iClientId;
   }

   /**
    * Gets the request id
    * @return request id
    */
   public IGUID getRequestId()
   {
      return iRequestId;
   }

   /**
    * Gets the output of a synchronous invocation method.
    * @return the output of a synchronous invocation; may be <code>null</code>
    */
   public HmiMethodOutput getMethodOutput()
   {
      return iMethodOutput;
   }

   /**
    * Gets the fault information (if any).
    * @return fault (error) information; may be <code>null</code>
    */
   public HmiMethodFault getMethodFault()
   {
      return iMethodFault;
   }

   /**
    * Gets the core process exception that occurred on server side.
    * @return core process exception; may be <code>null</code>
    */
   public HmiCoreException getCoreException()
   {
      return iCoreException;
   }

   /**
    * Gets the control flag
    * @see HmiResponse.ControlFlags for all currently available flags
    * @return the control flag. Currently, only ControlFlags.None and
    * ControlFlags.ClientDestructionAcknowledge are available.
    */
   public int getControlFlag()
   {
      return iControlFlag;
   }

   /**
    * Gets the HMI specification version of this response.
    * Not an official HMI attribute.
    * @return the HMI spec version (1.0 unless a parsed response carried another one).
    */
   public String getHmiSpecVersion()
   {
      return iHmiSpecVersion;
   }

   /**
    * A best-effort, hardcoded presentation of an HMI response that is delivered if EVERYTHING failed, i.e.
    * we do not even have a valid HmiCoreException and we cannot render the current aResponse object into
    * its representation as a single String. In this case, we want to send a "last-ditch" response.
    */
   private static String sEmergencyResponse =
      new StringBuffer()
         .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
         .append("<instance typeid=\"com.sap.aii.utilxi.hmi.core.msg.HmiResponse\">")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ClientId\">")
         .append("<value index=\"0\" isnull=\"false\">2519c060ed2011d7afb1c9fc0a140a6c</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"false\" name=\"MethodOutput\">")
         .append("<value index=\"0\" isnull=\"true\"></value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"HmiSpecVersion\">")
         .append("<value index=\"0\" isnull=\"false\">1.0</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"RequestId\">")
         .append("<value index=\"0\" isnull=\"false\">2516b320ed2011d7a0c9c9fc0a140a6c</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ControlFlag\">")
         .append("<value index=\"0\" isnull=\"false\">")
         .append(ControlFlags.None)
         .append("</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"false\" name=\"MethodFault\">")
         .append("<value index=\"0\" isnull=\"true\"></value>")
         .append("</attribute>")
         .append("<attribute isleave=\"false\" name=\"CoreException\">")
         .append("<value index=\"0\" isnull=\"false\">")
         .append("<instance typeid=\"com.sap.aii.utilxi.hmi.api.HmiCoreException\">")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"Severity\">")
         .append("<value index=\"0\" isnull=\"false\">FATAL</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"OriginalStackTrace\">")
         .append("<value index=\"0\" isnull=\"true\"></value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"SubtypeId\">")
         .append("<value index=\"0\" isnull=\"false\">UNEXPECTED_SERVER_EXCEPTION</value>")
         .append("</attribute>")
         .append("<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"LocalizedMessage\">")
         .append("<value index=\"0\" isnull=\"false\">Emergency message -- server could not render HmiResponse ")
         .append("with HmiCoreException! See server log for details!")
         .append("</value>")
         .append("</attribute>")
         .append("</instance>")
         .append("</value>")
         .append("</attribute>")
         .append("</instance>")
         .toString();

   /**
    * Creates a rendered (String) response from a core exception.
    * <p>Attention: This method NEVER fails. If any error occurs during rendering, a special "emergency response"
    * is delivered that does not contain the given client and request ids but describes an unspecified error.</p>
    * @param aClientId client id (may be <code>null</code>, of course)
    * @param aRequestId request id (may be <code>null</code>, of course)
    * @param aCoreException the core exception to be rendered as String
    *
    * @return an HMI response whose context is based on the current core exception. Returns a valid result object
    * in any case. If it is impossible to render the core exception and the aClientId and aRequestId parameters,
    * a special "emergency message" is delivered.
    */
   public static String createRenderedResponseFromCoreException(IGUID aClientId, IGUID aRequestId,
                                                                HmiCoreException aCoreException)
   {
      try
      {
         // Only the core exception is filled in: output and fault stay null and the control flag
         // is 0, which equals ControlFlags.None.
         HmiResponse lResponse = new HmiResponse(aClientId, aRequestId, null, null, aCoreException, 0);
         // Rendering can itself fail, for example on an unrenderable core exception, so it stays
         // inside the try block.
         GenericDataInstance lResponseAsGdi = renderGdi(lResponse);
         return GdiCharStreamer.gdiToString(lResponseAsGdi);
      }
      catch(Exception e)
      {
         // Catching Exception keeps the promise that this method never fails; an Error is not
         // caught and still propagates.
         String lMsg = "createRenderedResponseFromCoreException: caught unexpected exception:\n" +
                        HelperFunctions.getThrowableAsString(e);

         // The failure is logged because the emergency response only refers readers to the server
         // log and carries none of the caller's ids.
         sLogger.log(Level.ERROR, null, "IBF.lib_cor.002111", "{0}", e, new Object[] { lMsg });

         // The emergency text is fixed, so its ClientId and RequestId never match the caller's
         // values.
         return sEmergencyResponse;
      }
   }

   /**
    * Creates an empty response to be filled by setState; used by parseGdi.
    */
   private HmiResponse()
   {
   }

   /**
    * Renders a response into its GenericDataInstance representation.
    * @param aResponse the response
    * @return the response object represented in the format described by GenericallyRepresentable
    * @throws HmiCoreException
    */
   public static GenericDataInstance renderGdi(HmiResponse aResponse) throws HmiCoreException
   {
      // A null response throws NullPointerException here; it is not wrapped into an
      // HmiCoreException.
      return aResponse.getState();
   }

   /**
    * Parses a response from its GenericDataInstance representation.
    */
   public static HmiResponse parseGdi(GenericDataInstance aResponse) throws HmiCoreException
   {
      // The no-argument constructor leaves every field unset; setState must fill them before the
      // object is used.
      HmiResponse lResponse = new HmiResponse();
      lResponse.setState(aResponse);
      return lResponse;
   }

   /**
    * For convenience, renders the currently used data to a String (via GenericDataInstance).
    * @param aResponse the response to render
    * @return the response object represented as a String
    * @throws HmiCoreException
    */
   public static String render(HmiResponse aResponse) throws HmiCoreException
   {
      GenericDataInstance lResponseAsGdi = renderGdi(aResponse);
      return GdiCharStreamer.gdiToString(lResponseAsGdi);
   }

   /**
    * For convenience; parses a response from a String (via GenericDataInstance) and returns the
    * corresponding HmiResponse object.
    * @param aResponse the response represented as a string
    * @return the parsed response
    * @throws HmiCoreException
    */
   public static HmiResponse parse(String aResponse) throws HmiCoreException
   {
      // Both steps throw HmiCoreException, so a malformed string and a malformed structure reach
      // the caller the same way.
      GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(aResponse);
      return parseGdi(lResponseAsGdi);
   }

   /**
    * Attribute names of the generic representation; order matches the values built in getState.
    */
   private static String[] sAttributeNames = { "ClientId", "RequestId", "MethodOutput", "MethodFault", "CoreException",
                                               "ControlFlag", "HmiSpecVersion" };

   /**
    * Fills this response from its generic representation.
    * A missing HmiSpecVersion attribute defaults to 1.0.
    * @param aState the generic representation
    * @throws HmiCoreException if the representation cannot be parsed
    */
   public void setState(GenericDataInstance aState) throws HmiCoreException
   {
      try
      {
         // Attributes are looked up by name, so their order in the generic representation does not
         // matter when parsing.
         String lRequestId = aState.getAttributes().getValue("RequestId").getString(0);
         // A null id value stays null instead of being parsed, matching getState, which writes
         // null for a missing id.
         iRequestId = lRequestId == null ? null : GUIDFactory.getInstance().parseHexGUID(lRequestId);

         String lClientId = aState.getAttributes().getValue("ClientId").getString(0);
         iClientId = lClientId == null ? null : GUIDFactory.getInstance().parseHexGUID(lClientId);

         // The nested parseGdi calls receive index 0 even when it is marked null, so they decide
         // what a null instance becomes.
         GenericDataInstance lMethodOutput = aState.getAttributes().getValue("MethodOutput").getGenericDataInstance(0);
         iMethodOutput = HmiMethodOutput.parseGdi(lMethodOutput);

         GenericDataInstance lMethodFault = aState.getAttributes().getValue("MethodFault").getGenericDataInstance(0);
         iMethodFault = HmiMethodFault.parseGdi(lMethodFault);

         GenericDataInstance lCoreException = aState.getAttributes().getValue("CoreException").getGenericDataInstance(0);
         iCoreException = HmiCoreException.parseGdi(lCoreException);

         // ControlFlag must be a decimal integer; a null or non-numeric value makes parseInt
         // throw, which turns into a parsing error below.
         iControlFlag = Integer.parseInt(aState.getAttributes().getValue("ControlFlag").getString(0));

         // Only HmiSpecVersion may be missing entirely; any other missing attribute makes
         // getValue's result null and the call on it throws.
         GenericAttributeMultivalue lHmiSpecVersion = aState.getAttributes().getValue("HmiSpecVersion");
         // Responses written without this attribute are read as version 1.0.
         iHmiSpecVersion = lHmiSpecVersion == null ? "1.0" : lHmiSpecVersion.getString(0);
      }
      catch(Exception e)
      {
         String lMsg = "Unexpected exception!\n" + HelperFunctions.getThrowableAsString(e);

         sLogger.log(Level.ERROR, null, "IBF.lib_cor.002112", "Parsing GDI (method setState): {0}", e,
                     new Object[] { lMsg });

         // Every failure, including runtime exceptions from nested parsers, reaches the caller as
         // a single HmiCoreException parsing error.
         throw HmiCoreException.newParsingError(getClass().getName(), lMsg);
      }
   }

   /**
    * Renders this response into its generic representation.
    * @return the generic representation
    * @throws HmiCoreException if the response cannot be rendered
    */
   public GenericDataInstance getState() throws HmiCoreException
   {
      try
      {
         // Ids travel as hex strings; setState reverses this with parseHexGUID.
         String lRequestIdAsString = iRequestId == null ? null : iRequestId.toHexString();
         GenericAttributeMultivalue lRequestId = new GenericAttributeMultivalue(lRequestIdAsString);

         String lClientIdAsString = iClientId == null ? null : iClientId.toHexString();
         GenericAttributeMultivalue lClientId = new GenericAttributeMultivalue(lClientIdAsString);

         // Null output, fault or core exception is passed on as is; the nested renderGdi methods
         // produce the null representation.
         GenericDataInstance lMethodOutputGdi = HmiMethodOutput.renderGdi(iMethodOutput);
         GenericAttributeMultivalue lMethodOutput = new GenericAttributeMultivalue(lMethodOutputGdi);

         GenericDataInstance lMethodFaultAsGdi = HmiMethodFault.renderGdi(iMethodFault);
         GenericAttributeMultivalue lMethodFault = new GenericAttributeMultivalue(lMethodFaultAsGdi);

         GenericDataInstance lCoreExceptionAsGdi = HmiCoreException.renderGdi(iCoreException);
         GenericAttributeMultivalue lCoreException = new GenericAttributeMultivalue(lCoreExceptionAsGdi);

         // The flag is written as its decimal string, for example 1 for
         // ClientDestructionAcknowledge, so setState can read it with parseInt.
         String lControlFlagAsString = String.valueOf(iControlFlag);
         GenericAttributeMultivalue lControlFlag = new GenericAttributeMultivalue(lControlFlagAsString);

         GenericAttributeMultivalue lHmiSpecVersion = new GenericAttributeMultivalue(iHmiSpecVersion);

         // This value array must stay in the same order as sAttributeNames; swapping one side
         // alone attaches values to the wrong names.
         GenericAttributes lAttributes = new GenericAttributes(sAttributeNames,
               new GenericAttributeMultivalue[] { lClientId, lRequestId, lMethodOutput, lMethodFault, lCoreException,
                                                  lControlFlag, lHmiSpecVersion });

         // The type id is the runtime class name, so a subclass would produce a different typeid
         // than the one in the emergency response.
         return new GenericDataInstance(getClass().getName(), lAttributes);
      }
      catch(Exception e)
      {
         String lMsg = "Unexpected exception!\n" + HelperFunctions.getThrowableAsString(e);

         sLogger.log(Level.ERROR, null, "IBF.lib_cor.002113", "Rendering into GDI (method getState): {0}", e,
                     new Object[] { lMsg });

         // Any failure inside getState is logged and rethrown as a rendering error, which
         // createRenderedResponseFromCoreException turns into the emergency response.
         throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
      }
   }

   /**
    * Convenient name constants for all supported control flags to follow.
    */
   public interface ControlFlags
   {
      /**
       * No control flags. Used as default.
       */
      int None = 0;

      /**
       * Acknowledges that a request has been canceled on client side by the destruction
       * of the client session.
       */
      int ClientDestructionAcknowledge = 1;
   }
}
