/*
 * Reads XI objects from a remote application in one HMI call per batch of references and
 * deserializes the returned bytes into objects. Every public read method ends up in the
 * four-argument readObjectsImpl, supplying the login language, a null extra-argument array or an
 * application id derived from the owner application of the referenced types as needed. That method
 * validates its arguments, builds an RoaInput with one line per reference, sends it as a string to
 * the remote "ReadObjects" method and parses the string reply into an RoaOutput.
 * createObjectArrayFromRoaOutput pairs output lines with references by index and throws one
 * multi-object exception listing every failed reference. The single-object methods unwrap that
 * exception into the failure recorded for their own reference.
 */
package com.sap.aii.ib.core.roa;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.hmi.IbHmiClientFactory;
import com.sap.aii.ib.core.roa.core.msg.RoaInput;
import com.sap.aii.ib.core.roa.core.msg.RoaInputLine;
import com.sap.aii.ib.core.roa.core.msg.RoaOutput;
import com.sap.aii.ib.core.roa.core.msg.RoaOutputLine;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.XiObjSerialService;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoaServiceImpl implements RoaService {
  // **************************************************
  //   logger
  // **************************************************

  private static final Logger sLogger = Logger.getLogger(RoaServiceImpl.class.getName());

  // **************************************************
  //   internals
  // **************************************************

  private static String getTargetOwnerApplicationId(XiReference aLink) {
    // Looks up the type information for the referenced object's type id; the owner application
    // recorded there is the target the request is sent to.
    XiTypeInformation lTypeInformation = TypeServiceProvider.getTypeService().getTypeInformation(aLink.getKey().getTypeId());
    return lTypeInformation.getOwnerApplicationId();
  }

  /** returns null if the targets of the links differ in their owner application */
  private static String getTargetOwnerApplicationId(XiReference[] aLinks) {
    // Starts as null and takes each link's owner in turn; a mismatch with the previous owner
    // returns null at once, e.g. owners A, A, B give null at the third link, and an empty array
    // also yields null.
    String lApplicationId = null;
    for (int i = 0; i < aLinks.length; i++) {
      String lNextApplicationId = getTargetOwnerApplicationId(aLinks[i]);
      if (lApplicationId != null && !lApplicationId.equals(lNextApplicationId)) {
        return null;
      }
      lApplicationId = lNextApplicationId;
    }
    return lApplicationId;
  }

  // **************************************************
  //   implementation of the RoaService interface
  //   simple object access functions
  // **************************************************

  @Override
  public XiObject readObject(XiReference aLink) throws RoaCoreException, RoaObjectAccessException {
    String lApplicationId = getTargetOwnerApplicationId(aLink);
    try {
      // The single link is wrapped in a one-element array; element 0 is only read when the call
      // succeeded, since any failure arrives as the multi-object exception instead.
      return readObjectsImpl(lApplicationId, new XiReference[] { aLink })[0];
    } catch (RoaMultiObjectAccessException e) {
      // The multi-object exception maps each failed reference to its cause, so looking up this
      // link gives the one failure, cast to the single-object exception type.
      throw (RoaObjectAccessException) e.getObjectAccessExceptions().get(aLink);
    }
  }

  @Override
  public XiObject readObject(XiReference aLink, byte[] additionalArguments) throws RoaCoreException, RoaObjectAccessException {
    String lApplicationId = getTargetOwnerApplicationId(aLink);
    // Unlike the plain variant, this one must pass extra bytes, so it calls the four-argument
    // implementation directly with the login language filled in.
    LanguageSettings lLanguageSettings = LanguageSettings.getLoginLanguage(); // take logon language
    try {
      // A one-element byte[][] matches the one link, which the length check in readObjectsImpl
      // requires.
      return readObjectsImpl(lApplicationId, new XiReference[] { aLink }, lLanguageSettings, new byte[][] { additionalArguments })[0];
    } catch (RoaMultiObjectAccessException e) {
      throw (RoaObjectAccessException) e.getObjectAccessExceptions().get(aLink);
    }
  }

  // **************************************************
  //   ROA functions, single application, single link set
  // **************************************************

  /** derives the application id from the links.
   *  the links must share a common application id as owner.
   *  please note: the additional arguments are always empty then!
   */
  @Override
  public XiObject[] readObjects(XiReference[] aLinks) throws RoaCoreException, RoaMultiObjectAccessException {
    // Returns early because owner derivation yields null for no links, which would otherwise be
    // reported as a mismatch below.
    if (aLinks.length == 0) {
      return new XiObject[0];
    }
    String lApplicationId = getTargetOwnerApplicationId(aLinks);
    // Null here means the links target more than one owner application, so no single destination
    // exists.
    if (lApplicationId == null) {
      throw RoaCoreException.newProgrammingModelViolation(getClass().getName(), "readObjects(XiLink[])",
             "The targets of the links differ in their owner application => cannot derive application id to sent request to!");
    }
    return readObjectsImpl(lApplicationId, aLinks);
  }

  /** this function takes an application id as target for the ROA request
   *  instead of deriving it from the link.
   */
  @Override
  public XiObject readObject(String aApplicationId, XiReference aLink) throws RoaCoreException, RoaObjectAccessException {
    try {
      // Uses the caller's application id as is, so the link's owner application is never looked
      // up.
      return readObjectsImpl( aApplicationId, new XiReference[] { aLink } )[0];
    } catch (RoaMultiObjectAccessException e) {
      throw (RoaObjectAccessException) e.getObjectAccessExceptions().get(aLink);
    }
  }

  /** in contrary to the readObjects(XiLink[]), this function allows
   *  to specify an application id to send the ROA request to.
   */
  @Override
  public XiObject[] readObjects( 
                          String      aApplicationId,
                          XiReference[] aLinks 
                        ) throws RoaCoreException, RoaMultiObjectAccessException {
    // No empty-array shortcut here: an empty array still goes through the remote call with zero
    // input lines.
    return readObjectsImpl(aApplicationId, aLinks);
  }

  // **************************************************
  //   finally the implementation
  // **************************************************

  private XiObject[] readObjectsImpl(
                                      String      aApplicationId,
                                      XiReference[] aLinks 
                              ) throws RoaCoreException, RoaMultiObjectAccessException {
    LanguageSettings lLanguageSettings = LanguageSettings.getLoginLanguage(); // take logon language
    // Null extra arguments are allowed here and are replaced by one null entry per link before the
    // input is built.
    return readObjectsImpl(aApplicationId, aLinks, lLanguageSettings, (byte[][]) null);
  }

  private XiObject[] readObjectsImpl(
                                      String           aApplicationId,
                                      XiReference[]    aLinks,
                                      LanguageSettings aLanguageSettings,
                                      byte[][]         aAdditionalArguments
                                    ) throws RoaCoreException, RoaMultiObjectAccessException {
    final String lClassName  = getClass().getName();
                 String lMethodName = "XiObject[] readObjectsImpl(String aApplicationId, XiReference[] aLinks, LanguageSettings aLanguageSettings)";
    // Checks run in order: application id, language, link array, each link, then the
    // extra-argument length; the first failure raises a programming-model violation naming that
    // argument.
    if (aApplicationId == null) {
      String lDetails = "Invalid argument: aApplicationId == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }
    if (aLanguageSettings == null) {
      String lDetails = "Invalid argument: aLanguageSettings == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }
    if (aLinks == null) {
      String lDetails = "Invalid argument: aLinks == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }
    for (int i = 0; i < aLinks.length; i++) {
      if (aLinks[i] == null) {
        String lDetails = "Invalid argument: aLinks["+i+"] == null";
        throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
      }
    }
    // Null extra arguments are accepted, but a non-null array must pair one-to-one with the links,
    // e.g. 3 links with 2 byte arrays is rejected.
    if ( aAdditionalArguments != null 
         &&
         aAdditionalArguments.length != aLinks.length
       ) {
      String lDetails = "Invalid argument: aAdditionalArguments != null && aAdditionalArguments.length != aLinks.length";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }

    // Updated before each stage so the catch blocks can report which step failed.
    String lPrefix = null;

    // below we have to handle checked hmi exceptions
    // those are represented as RoaCoreException.

    String   lLogicalSystemName = aApplicationId;

    HmiMethodInput  lHmiMethodInput;
    HmiClient       lHmiClient;
    
    // First phase: getting the client and building the input can throw only HmiCoreException,
    // which is converted into an RoaCoreException carrying the application id.
    try {
      lPrefix = "Getting HMI client ... ";
      // get HMI client
      lHmiClient = IbHmiClientFactory.getInstance().
          createClientAtApplication(UriElement.getInstanceFromUnicodeString("RemoteObjectAccess"), 
                                    false,
                                    aApplicationId,
          "ejb");

      // read the objects via HMI
      lPrefix = "Rendering ROA input for " + aLinks.length + "-object request ... ";
      sLogger.log(Level.FINEST, lPrefix);
      // Replaces null with an array of link length whose entries are all null, so createRoaInput's
      // non-null precondition holds and each input line gets a null extra argument.
      byte[][] lAdditionalArguments = aAdditionalArguments != null ? aAdditionalArguments : new byte[aLinks.length][];
      RoaInput          lRoaInput = createRoaInput(aLinks, aLanguageSettings, lAdditionalArguments);
      GenericDataInstance lRoaInputAsGdi = RoaInput.renderGdi(lRoaInput);
      // Converted to characters because the HMI parameter map below carries the input as a string.
      String            lRoaInputAsString = GdiCharStreamer.gdiToString(lRoaInputAsGdi);
      // Logs at most 4096 characters so large batches do not flood the log.
      sLogger.log(Level.FINEST, "ROA input is:\n" + HelperFunctions.trunc(lRoaInputAsString, 4096, true));
      sLogger.log(Level.FINEST, lPrefix + "DONE");

      lPrefix = "Creation HMI method input ... ";
      Map lParameters = new HashMap();
      // The whole request travels as a single parameter named "RoaInput".
      lParameters.put("RoaInput", lRoaInputAsString);
      lHmiMethodInput = new HmiMethodInput(lParameters);
      sLogger.log(Level.FINEST, lPrefix + "DONE");

    } catch (HmiCoreException e) {
      String lMsg = lPrefix + "FAILED due to following exception: " + HelperFunctions.getThrowableAsString(e);
      sLogger.debug(lMsg);
      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }

    HmiMethodOutput lHmiMethodOutput;
    
    // Second phase: a transport-level HmiCoreException and a remote HmiMethodFault map to
    // different RoaCoreException kinds.
    try {

      lPrefix = "Invoking ROA method \"ReadObjects\" via HMI ... ";
      sLogger.log(Level.FINEST, lPrefix);
      lHmiMethodOutput = lHmiClient.invokeMethod(UriElement.getInstanceFromUriString("ReadObjects"), lHmiMethodInput);
      sLogger.log(Level.FINEST, lPrefix + "DONE");

    } catch (HmiCoreException e) {
      String lMsg = lPrefix + "FAILED due to following exception: " + HelperFunctions.getThrowableAsString(e);
      sLogger.debug(lMsg);
      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    } catch (HmiMethodFault e) {
      String lMsg = lPrefix + "FAILED due to following exception: " + HelperFunctions.getThrowableAsString(e);
      sLogger.debug(lMsg);
      throw RoaCoreException.newHmiMethodFault(aApplicationId, lMsg);
    }

    // Third phase: parsing the reply string into GDI and then into RoaOutput can throw
    // HmiCoreException, handled like the first phase.
    try {
      lPrefix = "Parsing ROA output of " + aLinks.length + "-object request ... ";
      sLogger.log(Level.FINEST, lPrefix);
      String          lRoaOutputAsString = lHmiMethodOutput.getReturnString();
      sLogger.log(Level.FINEST, "ROA output is:\n" + HelperFunctions.trunc(lRoaOutputAsString, 4096, true));
      GenericDataInstance lRoaOutputAsGdi = GdiCharStreamer.stringToGdi(lRoaOutputAsString);
      RoaOutput      lRoaOutput = RoaOutput.parseGdi(lRoaOutputAsGdi);
      sLogger.log(Level.FINEST, lPrefix + "DONE");

      lPrefix = "Creating object array from ROA output ...";
      sLogger.log(Level.FINEST, lPrefix);
      // The output is matched to aLinks by position, so the reply is taken to list lines in
      // request order.
      XiObject[] lResult = createObjectArrayFromRoaOutput(lRoaOutput, aLinks, aApplicationId, lLogicalSystemName);
      sLogger.log(Level.FINEST, lPrefix + "DONE");

      return lResult;

    } catch (HmiCoreException e) {
      String lMsg = lPrefix + "FAILED due to following exception: " + HelperFunctions.getThrowableAsString(e);
      sLogger.debug(lMsg);
      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }

  }

  /**
   * Builds line i from link i, the shared language and extra argument i, so input order equals
   * link order, which result matching depends on.
   */
  private RoaInput createRoaInput(
                                   XiReference[]    aLinks,
                                   LanguageSettings aLanguageSettings,
                                   byte[][]         aAdditionalArguments
                                 ) {
    // preconditions
    if (aLinks == null) {
      throw new BaseRuntimeException("aLinks == null");
    }
    if (aAdditionalArguments == null) {
      throw new BaseRuntimeException("aAdditionalArguments == null");
    }
    // functionality
    RoaInputLine[] lInputLines = new RoaInputLine[aLinks.length];
    for (int i = 0; i < aLinks.length; i++) {
      lInputLines[i] = new RoaInputLine(
                                         aLinks[i],
                                         aLanguageSettings,
                                         aAdditionalArguments[i]
                                       );
    }
    return new RoaInput(lInputLines);
  }

  // **************************************************
  //   response of server => objects for the client
  // **************************************************

  private XiObjSerialService getSerializationService() {
    return SerializationServiceProvider.getXiObjSerialService();
  }

  private XiObject deserializeObject(
                                      byte[]          aObject,
                                      XiReference     aLink,
                                      String          aApplicationId,
                                      String          aLogicalSystemName
                                      ) throws RoaObjectAccessException {
    try {
      // Only SerializationException is caught; it becomes an object-transport failure naming the
      // link, application id and logical system name.
      return getSerializationService()
                     .transformByteArray2XiObject(aObject);

    } catch (SerializationException e) {
      sLogger.debug("ROA caught deserialization error:\n" + HelperFunctions.getThrowableAsString(e));
      throw RoaObjectAccessException.newObjectTransportFailedDeserialization(aLink,
                                                                             aApplicationId,
                                                                             aLogicalSystemName,
                                                                             e.getMessage());
    }
  }

  /**
   * Line i answers link i; lines reporting an exception or failing to deserialize go into a map
   * keyed by link, and successful objects are appended in order, e.g. for 3 links where the second
   * fails the map holds link 2 and the success array holds objects 1 and 3.
   */
  private XiObject[] createObjectArrayFromRoaOutput(
                                                    RoaOutput   aRoaOutput,
                                                    XiReference[] aLinks,
                                                    String      aApplicationId,
                                                    String      aLogicalSystemName
                                                  ) throws RoaMultiObjectAccessException {
    List lObjects = new ArrayList();
    Map lObjectAccessExceptions = new HashMap();
    RoaOutputLine[] lOutputLines = aRoaOutput.getLines();
    for (int i  = 0; i < lOutputLines.length; i++) {
      RoaOutputLine lOutputLine = lOutputLines[i];
      if (lOutputLine.isException()) {
        lObjectAccessExceptions.put(aLinks[i], lOutputLine.getException());
      } else {
        XiObject lObject = null;
        try {
          // Logs position as i+1 out of the line count together with the payload size in bytes.
          sLogger.log(Level.FINEST, "ROA CLIENT : deserializing object " + aLinks[i].toLogString() + "(object " + (i+1) + " out of " + lOutputLines.length + ", size is " + lOutputLine.getObject().length + " bytes) ...");
          lObject = deserializeObject(lOutputLine.getObject(), aLinks[i], aApplicationId, aLogicalSystemName);
          sLogger.log(Level.FINEST, "ROA CLIENT : successfully deserialized object " + (i+1) + "/" + lOutputLines.length);
          lObjects.add(lObject);
        } catch (RoaObjectAccessException e) {
          sLogger.debug("ROA CLIENT : failed to deserialize object " + (i+1) + "/" + lOutputLines.length);
          // A deserialization failure is recorded like a remote failure, so one bad object does
          // not stop the remaining lines from being processed.
          lObjectAccessExceptions.put(aLinks[i], e);
        }
      }
    }

    // Successful objects are compacted, so after any failure their positions no longer line up
    // with aLinks.
    XiObject[] lObjectsSuccessfullyRead = (XiObject[]) lObjects.toArray(new XiObject[0]);

    // Any failure throws, carrying the failure map, the total line count and the partial results;
    // a normal return means every line produced an object.
    if (lObjectAccessExceptions.size() > 0) {
      throw RoaMultiObjectAccessException.newObjectAccessNotCompleted(lObjectAccessExceptions,
                                                                      lOutputLines.length, 
                                                                      lObjectsSuccessfullyRead);
    }

    return lObjectsSuccessfullyRead;
  }
  
  // **************************************************
  //   API with language settings management
  // **************************************************  

  /** ROA functionality for multiple links at once to be sent to a fix application.
   *  It offers LanguageSettings support !
   */
  @Override
  public XiObject[] readObjects(
                                String           aApplicationId,
                                XiReference[]    aLinks,
                                LanguageSettings aLanguageSettings
                              ) throws RoaCoreException, RoaMultiObjectAccessException {
    // Takes the caller's language but no extra arguments, which readObjectsImpl then fills with
    // null entries.
    return readObjectsImpl(aApplicationId, aLinks, aLanguageSettings, (byte[][]) null);
  }

  /** ROA functionality for multiple links at once to be sent to a fix application.
   *  It offers LanguageSettings support !
   *  It offers additional arguments support !
   */
  @Override
  public XiObject[] readObjects(
                                String           aApplicationId,
                                XiReference[]    aLinks,
                                LanguageSettings aLanguageSettings,
                                byte[][]         aAdditionalArgs
                              ) throws RoaCoreException, RoaMultiObjectAccessException {
    // Passes everything through unchanged, so the extra-argument array must be null or match the
    // link count.
    return readObjectsImpl(aApplicationId, aLinks, aLanguageSettings, aAdditionalArgs);
  }

}
