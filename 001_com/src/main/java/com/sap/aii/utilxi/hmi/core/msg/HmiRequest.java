/*
 * Holds one remote method call request (target service and method, method input, server addressing
 * data, client identity, level, user, language and control flags) and converts it to and from
 * text. createRequest builds a request with a newly generated request ID. render turns a request
 * into a generic data instance through getState and then into a string through GdiCharStreamer;
 * parse reverses this with stringToGdi and setState on a blank instance. Both directions share the
 * attribute names in sAttributeNames, and any exception during conversion is logged and rethrown
 * as a HmiCoreException.
 */
package com.sap.aii.utilxi.hmi.core.msg;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiForPrimitives;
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
 * Instances are mutable: setState overwrites the fields of an existing object, and setSecure can
 * change the secure flag at any time.
 */
public class HmiRequest
   implements GenericallyRepresentable
{
   private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());

   /**
    * ID of request.
    */
   private IGUID iRequestId;

   /**
    * Indicator whether client needs transactional session for this call.
    */
   private boolean iRequiresSession;

   /**
    * ID of service in which this method is defined.
    */
   private UriElement iServiceId;

   /**
    * ID of method.
    */
   private UriElement iMethodId;

   /**
    * List of method parameters.
    */
   private HmiMethodInput iMethodInput;

   /**
    * Name of logical system of the server.
    */
   private String iServerLogicalSystemName;

   /**
    * Information used to address proper application service to start HMI session with
    * client.
    */
   private String iServerApplicationId;

   /**
    * GUID representing client session.
    */
   private IGUID iClientId;

   /**
    * Application component level
    */
   private ApplCompLevel iClientLevel;

   /**
    * Name of logged in user.
    */
   private String iClientUser;

   /**
    * Password sent with the request. Requests created locally carry a placeholder.
    */
   private String iClientPassword;

   /**
    * Language of client.
    */
   private Language iClientLanguage;

   /**
    * Holds values from ControlFlags and travels as its decimal string, so a request with
    * ClientDestruction set renders "1".
    */
   private int iControlFlag;

   /**
    * Set to "1.0" by the full constructor; a parsed request takes the sent value, or "1.0" when
    * the attribute is absent.
    */
   private String iHmiSpecVersion;

   /**
    * Not among sAttributeNames, so it is neither rendered nor parsed; a request built by parse
    * keeps false until setSecure is called.
    */
   private boolean iIsSecure = false;
   
   public boolean isSecure()
   {
	   return iIsSecure;
   }
   
   /**
    * Changes only the in-memory flag; the new value is not carried in the rendered text.
    */
   public void setSecure(boolean aIsSecure)
   {
       iIsSecure = aIsSecure;
   }

   /**
    * Private, so other classes obtain a populated request through createRequest, which supplies
    * the request ID; aClientPassword is accepted but not kept.
    */
   private HmiRequest(IGUID aRequestId,
                    boolean aRequiresSession,
                    UriElement aServiceId,
                    UriElement aMethodId,
                    HmiMethodInput aMethodInput,
                    String aServerLogicalSystemName,
                    String aServerApplicationId,
                    IGUID aClientId,
                    ApplCompLevel aClientLevel,
                    String aClientUser,
                    String aClientPassword,
                    Language aClientLanguage,
                    int aControlFlag, boolean aIsSecure)
      throws HmiCoreException
   {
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
      // the given password is not stored; a placeholder is used instead
      iClientPassword = "dummy";
      iClientLanguage = aClientLanguage;
      iControlFlag = aControlFlag;
      // Every request built here advertises spec version "1.0", the same value setState uses when
      // the attribute is missing.
      iHmiSpecVersion = "1.0";
      iIsSecure = aIsSecure;
   }

   /**
    * Each call takes a fresh request ID from GUIDFactory; the password argument is passed on but
    * the constructor replaces it, so getClientPassword on the result returns the placeholder.
    */
   public static HmiRequest createRequest(boolean aRequiresSession,
                                          UriElement aServiceId,
                                          UriElement aMethodId,
                                          HmiMethodInput aMethodInput,
                                          String aServerLogicalSystemName,
                                          String aServerApplicationId,
                                          IGUID aClientId,
                                          ApplCompLevel aClientLevel,
                                          String aClientUser,
                                          String aClientPassword,
                                          Language aClientLanguage,
                                          int aControlFlag, boolean aIsSecure)
      throws HmiCoreException
   {
      IGUID lRequestId = GUIDFactory.getInstance().createGUID();
      return new HmiRequest(lRequestId,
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
                       aControlFlag, aIsSecure);
   }

   public IGUID getRequestId()
   {
      return iRequestId;
   }

   public boolean getRequiresSession()
   {
      return iRequiresSession;
   }

   public UriElement getServiceId() { return iServiceId; }
   public UriElement getMethodId() { return iMethodId; }
   public HmiMethodInput getMethodInput() { return iMethodInput; }
   public String getServerLogicalSystemName() { return iServerLogicalSystemName; }
   public String getServerApplicationId() { return iServerApplicationId; }
   public IGUID getClientId() { return iClientId; }
   public ApplCompLevel getClientLevel() { return iClientLevel; }
   public String getClientUser() { return iClientUser; }
   /**
    * For a parsed request this is whatever string was found under "ClientPassword".
    */
   public String getClientPassword() { return iClientPassword; }
   public Language getClientLanguage() { return iClientLanguage; }
   public int getControlFlag() { return iControlFlag; }
   public String getHmiSpecVersion() { return iHmiSpecVersion; }
   /**
    * Called only by parse, which fills the fields through setState; until then object fields are
    * null and the flags false or zero.
    */
   private HmiRequest() {}

   public static String render(HmiRequest aRequest)
      throws HmiCoreException
   {
      // Writes the real request and client IDs.
      return render(aRequest, false);
   }

   /**
    * Requires a non-null request; a null field that getState calls a method on, such as the method
    * ID, surfaces as a rendering HmiCoreException.
    */
   public static String render(HmiRequest aRequest, boolean skipRequestId)
      throws HmiCoreException
   {
      GenericDataInstance lRequestAsGdi = aRequest.getState(skipRequestId);
      // Conversion of the generic data instance to text is delegated to GdiCharStreamer; parse
      // uses the inverse, stringToGdi.
      return GdiCharStreamer.gdiToString(lRequestAsGdi);
   }

   /**
    * The resulting request is not secure, and a required attribute missing from the text makes
    * setState throw a parsing error.
    */
   public static HmiRequest parse(String aRequest)
      throws HmiCoreException
   {
      GenericDataInstance lRequestAsGdi = GdiCharStreamer.stringToGdi(aRequest);
      HmiRequest lRequest = new HmiRequest();
      lRequest.setState(lRequestAsGdi);
      return lRequest;
   }

   /**
    * Attribute keys, paired by position with the value array built in getState; adding or
    * reordering a name needs the same change there, or GenericAttributes rejects the length
    * mismatch or a value lands under the wrong key. setState looks values up by the same literal
    * names.
    */
   private static String[] sAttributeNames = new String[]{"RequestId",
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
                                                          "HmiSpecVersion"};


   /**
    * Fields are assigned one after another, so when an attribute fails midway the earlier fields
    * already hold new values while the later ones keep their old ones.
    */
   public void setState(GenericDataInstance aState)
      throws HmiCoreException
   {
      try
      {
         // getValue returns null for a missing attribute, so the chained getString call throws and
         // the catch block turns it into a parsing error; the same holds for every attribute here
         // except HmiSpecVersion.
         String lRequestId = aState.getAttributes().getValue("RequestId").getString(0);
         iRequestId = GUIDFactory.getInstance().parseHexGUID(lRequestId);

         // Boolean.valueOf yields true only for "true" in any letter case; any other text,
         // including a malformed value, becomes false rather than a parsing error.
         iRequiresSession = Boolean.valueOf(aState.getAttributes().getValue("RequiresSession").getString(0)).booleanValue();

         String lServiceId = aState.getAttributes().getValue("ServiceId").getString(0);
         iServiceId = UriElement.getInstanceFromUriString(lServiceId);

         String lMethodId = aState.getAttributes().getValue("MethodId").getString(0);
         iMethodId = UriElement.getInstanceFromUriString(lMethodId);

         // The method input is a nested generic data instance, not a string, and HmiMethodInput
         // decodes it.
         GenericDataInstance lMethodInput = aState.getAttributes().getValue("MethodInput").getGenericDataInstance(0);
         iMethodInput = HmiMethodInput.parseGdi(lMethodInput);

         iServerLogicalSystemName = aState.getAttributes().getValue("ServerLogicalSystemName").getString(0);
         iServerApplicationId = aState.getAttributes().getValue("ServerApplicationId").getString(0);

         String lClientId = aState.getAttributes().getValue("ClientId").getString(0);
         iClientId = GUIDFactory.getInstance().parseHexGUID(lClientId);

         // The client level is likewise nested and is decoded through GdiForPrimitives, the
         // counterpart of the render call in getState.
         GenericDataInstance lClientLevel = aState.getAttributes().getValue("ClientLevel").getGenericDataInstance(0);
         iClientLevel = GdiForPrimitives.GdiApplCompLevel.parse(lClientLevel);

         iClientUser = aState.getAttributes().getValue("ClientUser").getString(0);
         iClientPassword = aState.getAttributes().getValue("ClientPassword").getString(0);
         // Reads the string written by Language.toString in getState, so for a round trip that
         // string has to be a code getLanguageByInternalCode accepts.
         iClientLanguage = Language.getLanguageByInternalCode(aState.getAttributes().getValue("ClientLanguage").getString(0));

         // Read control flag.
         iControlFlag = Integer.parseInt(aState.getAttributes().getValue("ControlFlag").getString(0));


         // Read HMI spec version. This is optional.
         GenericAttributeMultivalue lHmiSpecVersion = aState.getAttributes().getValue("HmiSpecVersion");
         // Checked for null before getString because this is the one optional attribute; text
         // lacking it still parses.
         if (lHmiSpecVersion == null)
         {
            // defaults to the original spec version
            iHmiSpecVersion = "1.0";
         }
         else
         {
            iHmiSpecVersion = lHmiSpecVersion.getString(0);
         }

      }
      catch (Exception e)
      {
         // The full stack trace text goes into the message, so it reaches both the log and the
         // thrown exception.
         String lMsg = "Unexpected exception!\n" + HelperFunctions.getThrowableAsString(e);
         sLogger.log(Level.ERROR, null, "IBF.lib_cor.002109", "Parsing GDI (method setState): {0}", e, new Object[] {lMsg});
         throw HmiCoreException.newParsingError(getClass().getName(), lMsg);
      }
   }


   /**
    * Writes the real request and client IDs.
    */
   public GenericDataInstance getState()
      throws HmiCoreException
   {
      return getState(false);
   }

   // if parameter skipRequestId is set to true then request id and client id
   // are rendered as 32 zero characters.
   public GenericDataInstance getState(boolean skipRequestId)
      throws HmiCoreException
   {
         // Each field becomes a GenericAttributeMultivalue: scalars as strings, method input and
         // client level as nested generic data instances. A null field that is converted through
         // toString, toHexString or a render helper throws here and ends in the rendering error
         // below.
         try
         {
            // Render request id.
         	String lRequestIdAsString = skipRequestId ? "00000000000000000000000000000000" : iRequestId.toHexString();
            GenericAttributeMultivalue lRequestId = new GenericAttributeMultivalue(lRequestIdAsString);

            // Render requires session flag.
            String lRequiresSessionAsString = String.valueOf(iRequiresSession);
            // String.valueOf gives "true" or "false", exactly the forms setState reads back.
            GenericAttributeMultivalue lRequiresSession = new GenericAttributeMultivalue(lRequiresSessionAsString);

            // Render service id.
            String lServiceIdAsString = iServiceId.toString();
            GenericAttributeMultivalue lServiceId = new GenericAttributeMultivalue(lServiceIdAsString);

            // Render method id.
            String lMethodIdAsString = iMethodId.toString();
            GenericAttributeMultivalue lMethodId = new GenericAttributeMultivalue(lMethodIdAsString);

            // Render method input.
            GenericDataInstance lMethodInputAsGenericDataInstance = HmiMethodInput.renderGdi(iMethodInput);
            GenericAttributeMultivalue lMethodInput = new GenericAttributeMultivalue(lMethodInputAsGenericDataInstance);

            // Render server logical system name.
            GenericAttributeMultivalue lServerLogicalSystemName = new GenericAttributeMultivalue(iServerLogicalSystemName);

            // Render server application Id.
            GenericAttributeMultivalue lServerApplicationId = new GenericAttributeMultivalue(iServerApplicationId);

            // Render client id.
            String lClientIdAsString = skipRequestId ? "00000000000000000000000000000000" : iClientId.toHexString();
            // skipRequestId blanks the client ID as well as the request ID, so two requests that
            // differ only in those IDs yield the same attribute values.
            GenericAttributeMultivalue lClientId = new GenericAttributeMultivalue(lClientIdAsString);

            // Render client level.
            GenericDataInstance lClientLevelAsGenericDataInstance = GdiForPrimitives.GdiApplCompLevel.render(iClientLevel);
            GenericAttributeMultivalue lClientLevel = new GenericAttributeMultivalue(lClientLevelAsGenericDataInstance);

            // Render client user.
            GenericAttributeMultivalue lClientUser = new GenericAttributeMultivalue(iClientUser);

            // Render client user password.
            GenericAttributeMultivalue lClientPassword = new GenericAttributeMultivalue(iClientPassword);

            // Render client language.
            String lClientLanguageAsString = iClientLanguage.toString();
            GenericAttributeMultivalue lClientLanguage = new GenericAttributeMultivalue(lClientLanguageAsString);

            // Render control flag.
            String lControlFlagAsString = String.valueOf(iControlFlag);
            // ClientDestruction, for example, becomes "1", which setState reads back with
            // Integer.parseInt.
            GenericAttributeMultivalue lControlFlag = new GenericAttributeMultivalue(lControlFlagAsString);

            // The HMI Spec Version is always rendered here; parsing treats it as optional.
            GenericAttributeMultivalue lHmiSpecVersion = new GenericAttributeMultivalue(iHmiSpecVersion);

            // Render request.
            GenericAttributes lAttributes = new GenericAttributes(
                                                sAttributeNames,
                                                new GenericAttributeMultivalue[] {lRequestId,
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
                                                                                  lHmiSpecVersion});

            // The type ID is the runtime class name taken from getClass(); setState does not check
            // it when reading.
            return new GenericDataInstance(getClass().getName(), lAttributes);
         }
         catch (Exception e)
         {
            String lMsg = "Caught unexpected exception:\n" + HelperFunctions.getThrowableAsString(e);
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002110", "Rendering into GDI (method getState): {0}", e, new Object[] {lMsg});
            // Mirrors setState: logs at ERROR with the stack trace text and throws a rendering
            // error naming this class.
            throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
         }
   }


   /**
    * Values for the control flag field: None is zero, meaning no flag is set, and
    * ClientDestruction occupies the lowest bit.
    */
   public static interface ControlFlags
   {
      static final int None = 0x0000;

      /**
       * Entail client destruction right after client method completion.
       */
      static final int ClientDestruction = 0x0001;
   }


}
