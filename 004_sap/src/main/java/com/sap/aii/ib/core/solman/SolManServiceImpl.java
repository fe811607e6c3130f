/*
 * Reads repository objects for a set of references by calling a remote "solman" HMI service. roa
 * picks the one owner application that all references share. readObjectsImpl checks its input,
 * renders the references and the session language into a ROA input GDI string, invokes the roa
 * method and parses the returned GDI string into a RoaOutput. createObjectArrayFromRoaOutput then
 * deserializes each output line by position against the request references and collects failures
 * per reference. sayHello follows the same sequence of creating a client, invoking a method and
 * reading the return string against the hello method, with no parsing, and there are no instance
 * fields shared between calls.
 */
package com.sap.aii.ib.core.solman;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.hmi.IbHmiClientFactory;
import com.sap.aii.ib.core.hmi.core.gdi2.IbGdiForPrimitives;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.ib.core.roa.RoaMultiObjectAccessException;
import com.sap.aii.ib.core.roa.RoaObjectAccessException;
import com.sap.aii.ib.core.roa.core.msg.RoaInput;
import com.sap.aii.ib.core.roa.core.msg.RoaInputLine;
import com.sap.aii.ib.core.roa.core.msg.RoaOutput;
import com.sap.aii.ib.core.roa.core.msg.RoaOutputLine;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.XiObjSerialService;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolManServiceImpl implements SolManService
{
  /**
   * Call traces go out at FINEST level, while deserialization errors go out at debug level with
   * the full stack trace.
   */
  private static final Logger sLogger = Logger.getLogger(SolManServiceImpl.class.getName());

  /**
   * Attribute names for xgetGDI, matched by index with the value array built there: "Reference"
   * pairs with position 0 and "Language" with position 1.
   */
  private static String[] sAttributeNames =
            new String[]
            {
              "Reference",
              "Language"
            };

  public SolManServiceImpl()
  {
  }

  /**
   * Packs a reference and a language into a GenericDataInstance typed with this object's runtime
   * class name. The reference is stored as its own nested GDI and the language as its string form.
   */
  public GenericDataInstance xgetGDI(XiReference aReference, Language aLanguage)
  {
    GenericDataInstance lReferenceGdi = IbGdiForPrimitives.GdiXiReference.render(aReference);

    GenericAttributeMultivalue lReference = new GenericAttributeMultivalue(lReferenceGdi);
    // A null language becomes a null value rather than a missing attribute, so both attribute
    // slots are always filled.
    GenericAttributeMultivalue lLanguage =
              new GenericAttributeMultivalue((aLanguage == null ? null : aLanguage.toString()));

    GenericAttributes lAttributes =
              new GenericAttributes(
                        sAttributeNames,
                        new GenericAttributeMultivalue[]
                        {
                          lReference,
                          lLanguage
                        });

    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

  /**
   * Looked up from the provider on each call rather than cached in a field.
   */
  private XiObjSerialService getSerializationService()
  {
    return SerializationServiceProvider.getXiObjSerialService();
  }

  /**
   * Turns serialized bytes into an XiObject; a SerializationException becomes an object-access
   * exception that carries no reference, unlike the overload below that takes one.
   */
  private XiObject deserializeObject(byte[] aObject,
            String aApplicationId, String aLogicalSystemName) throws RoaObjectAccessException
  {
    XiObject lObject;
    try
    {
      //-------------------------------------------------------------------------------------------
      // Deserialize
      //-------------------------------------------------------------------------------------------
      lObject = getSerializationService().transformByteArray2XiObject(aObject);
    }
    catch (SerializationException e)
    {
      sLogger.debug("ROA caught deserialization error:\n"
                    + HelperFunctions.getThrowableAsString(e));

      throw RoaObjectAccessException.newObjectTransportFailedDeserialization(
                        null, aApplicationId, aLogicalSystemName, e.getMessage());
    }

    return lObject;
  }

  /**
   * Maps each output line to the reference at the same index in aLinks, so the reply must hold one
   * line per reference in request order. A line is either a remote exception, recorded as it is,
   * or object bytes to deserialize, where a failure is recorded the same way. Example: with three
   * lines where the second fails, two objects are collected, and the thrown exception gets a
   * one-entry map, a total of 3 and those two objects.
   */
  private XiObject[] createObjectArrayFromRoaOutput(RoaOutput aRoaOutput,
            XiReference[] aLinks, String aApplicationId, String aLogicalSystemName)
                      throws RoaMultiObjectAccessException
  {
    List lObjects = new ArrayList(); //XiObject
    // Keyed by the failing reference, with the exception that explains the failure as the value.
    Map lObjectAccessExceptions = new HashMap();

    RoaOutputLine[] lOutputLines = aRoaOutput.getLines();
    for (int i = 0; i < lOutputLines.length; i++)
    {
      RoaOutputLine lOutputLine = lOutputLines[i];
      // A failure the server reports for this reference is kept as it is, without touching any
      // object bytes.
      if (lOutputLine.isException())
      {
        lObjectAccessExceptions.put(aLinks[i], lOutputLine.getException());
      }
      else
      {
        XiObject lObject = null;
        try
        {
          sLogger.log(Level.FINEST,
                            "ROA CLIENT : deserializing object "
                            + aLinks[i].toLogString()
                            + "(object "
                            + (i + 1) + " out of "
                            + lOutputLines.length + ", size is "
                            + lOutputLine.getObject().length + " bytes) ...");

          lObject = deserializeObject(lOutputLine.getObject(), aLinks[i],
                                        aApplicationId, aLogicalSystemName);

          sLogger.log(Level.FINEST,
                            "ROA CLIENT : successfully deserialized object "
                            + (i + 1) + "/" + lOutputLines.length);

          lObjects.add(lObject);
        }
        catch (RoaObjectAccessException e)
        {
          sLogger.debug("ROA CLIENT : failed to deserialize object "
                        + (i + 1) + "/" + lOutputLines.length, e);
          lObjectAccessExceptions.put(aLinks[i], e);
        }
      }
    }

    // Sized by successes only, so once any line fails its indices no longer match those of aLinks.
    XiObject[] lObjectsSuccessfullyRead =
              (XiObject[]) lObjects.toArray(new XiObject[0]);

    // A single failure turns the whole call into a RoaMultiObjectAccessException, and the objects
    // that were read reach the caller only inside it.
    if (lObjectAccessExceptions.size() > 0)
    {
      throw RoaMultiObjectAccessException.newObjectAccessNotCompleted(
                        lObjectAccessExceptions, lOutputLines.length,
                        lObjectsSuccessfullyRead);
    }
    else
    {
      return lObjectsSuccessfullyRead;
    }
  }

  /**
   * Sends the hello method id as the pim parameter to the hello HMI method of the REPOSITORY
   * application and returns the reply's return string unchanged. Each failure is rethrown as a
   * RoaCoreException whose message starts with the step text held in lPrefix.
   */
  public String sayHello() throws RoaCoreException
  {
    // The hello request always goes to the REPOSITORY application; no references are involved, so
    // no owner lookup happens.
    String aApplicationId = "REPOSITORY";
    //-----------------------------------------------------------------------------------------
    // Obtain the user language from the current session
    //-----------------------------------------------------------------------------------------
    SessionInformation lSi = SessionInformation.getInstance();

    //-----------------------------------------------------------------------------------------
    lSi.getUserLanguage();
    // Changes before each step, so a message such as "Getting HMI client ... FAILED due to
    // following exception: ..." names the step that failed.
    String lPrefix    = null;                // needed in catch block
    String lLogicalSystemName = aApplicationId; // default: REPOSITORY
    //-----------------------------------------------------------------------------------------

    HmiClient lHmiClient;
    // This and lHmiClient count as definitely assigned after the first try only because its catch
    // always throws; a catch that completed normally would not compile.
    HmiMethodInput lHmiMethodInput;

    try
    {
      //---------------------------------------------------------------------------------------
      // Get the HmiClient
      //---------------------------------------------------------------------------------------
      lPrefix = "Getting HMI client ... ";

      lHmiClient = IbHmiClientFactory.getInstance().createClientAtApplication(
                                  UriElement.getInstanceFromUnicodeString(SolManHmiIds.ServiceId),
                                  false,
                                  aApplicationId,
                                  "ejb");

      //---------------------------------------------------------------------------------------
      // Build method input
      //---------------------------------------------------------------------------------------
      String lInputAsString = SolManHmiIds.MethodIds.HelloWorld;
      
      sLogger.log(Level.FINEST, "ROA input is:\n" +
                  HelperFunctions.trunc(lInputAsString, 4 * 1024, true));

      sLogger.log(Level.FINEST, lPrefix + "DONE");

      //---------------------------------------------------------------------------------------
      // Now create the input for the hello-world HMI method
      //---------------------------------------------------------------------------------------
      lPrefix = "Creation HMI method input ... ";

      // Parameter names map to string values; here the pim parameter carries the string "hello"
      // taken from the method ids.
      Map lParameters = new HashMap();
      //---------------------------------------------------------------------------------------
      // Insert pim parameter
      //---------------------------------------------------------------------------------------
      lParameters.put(SolManHmiIds.ParameterIds.SolManPimInput, lInputAsString);

      lHmiMethodInput = new HmiMethodInput(lParameters);

      sLogger.log(Level.FINEST, lPrefix + "DONE");
    }
    catch (HmiCoreException e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                HelperFunctions.getThrowableAsString(e);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }

    HmiMethodOutput lHmiMethodOutput;
    // HMI transport errors and method faults raised by the server map to different
    // RoaCoreException factories.
    try
    {
      //---------------------------------------------------------------------------------------
      // Now call hello-world method
      //---------------------------------------------------------------------------------------
      lHmiMethodOutput = lHmiClient.invokeMethod(
                              UriElement.getInstanceFromUriString(SolManHmiIds.MethodIds.HelloWorld),
                              lHmiMethodInput);
    }
    catch (HmiCoreException e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                  HelperFunctions.getThrowableAsString(e);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }
    catch (HmiMethodFault e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                  HelperFunctions.getThrowableAsString(e);

      throw RoaCoreException.newHmiMethodFault(aApplicationId, lMsg);
    }

    try
    {
      lPrefix = "Parsing output...";
      sLogger.log(Level.FINEST, lPrefix);

      String lOutputAsString = lHmiMethodOutput.getReturnString();

      sLogger.log(Level.FINEST, "ROA output is:\n" +
                    HelperFunctions.trunc(lOutputAsString, 4 * 1024, true));

      return lOutputAsString;
    }
    catch (Exception e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
            HelperFunctions.getThrowableAsString(e);
      sLogger.finest(lMsg);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }
  }

  /**
   * Requires all references to belong to one owner application, because a single request goes to a
   * single application. An empty array also yields null from the lookup and is rejected the same
   * way.
   */
  public XiObject[] roa(XiReference[] aLinks) throws RoaCoreException, RoaMultiObjectAccessException
  {
    String lApplicationId = getTargetOwnerApplicationId(aLinks);
    if (lApplicationId == null)
    {
      throw RoaCoreException.newProgrammingModelViolation(
            this.getClass().getName(), "readObjects(XiLink[])",
            "The targets of the links differ in their owner application "
            + "=> cannot derive application id to sent request to!");
    }

    return readObjectsImpl(lApplicationId, aLinks);
  }

  /**
   * Uses the current session's user language; if that is null, the overload below rejects the
   * call.
   */
  private XiObject[] readObjectsImpl(String aApplicationId, XiReference[] aLinks)
          throws RoaCoreException, RoaMultiObjectAccessException
  {
    //-----------------------------------------------------------------------------------------
    // Obtain the user language from the current session
    //-----------------------------------------------------------------------------------------
    SessionInformation lSi = SessionInformation.getInstance();
    Language lLanguage     = lSi.getUserLanguage();

    return readObjectsImpl(aApplicationId, aLinks, lLanguage);
  }

  /**
   * Checks the input, then runs three guarded stages: build the client and input, invoke roa, then
   * parse and convert the output. HmiCoreException and HmiMethodFault become RoaCoreException
   * carrying the step text, while a RoaMultiObjectAccessException from the conversion passes
   * through untouched.
   */
  private XiObject[] readObjectsImpl(String aApplicationId, XiReference[] aLinks,
                                           Language aLanguage)
          throws RoaCoreException, RoaMultiObjectAccessException
  {
    // Class and method text feed newProgrammingModelViolation so that its message names where the
    // check failed.
    String lClassName  = this.getClass().getName(); // needed when raising exceptions
    String lMethodName = "XiObject[] readObjectsImpl(".concat(
                            "String aApplicationId, XiReference[] aLinks, Language aLanguage)");

    //-----------------------------------------------------------------------------------------
    // Check input parameters against programming model
    //-----------------------------------------------------------------------------------------
    if (aApplicationId == null)
    {
      String lDetails = "Invalid argument: aApplicationId == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }

    if (aLanguage == null)
    {
      String lDetails = "Invalid argument: aLanguage == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }

    if (aLinks == null)
    {
      String lDetails = "Invalid argument: aLinks == null";
      throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName, lDetails);
    }

    // Stops at the first null element and reports its index; for {ref, null} the detail reads
    // "aLinks[1] == null". After this loop every element can be dereferenced safely by the
    // rendering and matching code below.
    for (int i = 0; i < aLinks.length; i++)
    {
      if (aLinks[i] == null)
      {
        String lDetails = "Invalid argument: aLinks[" + i + "] == null";
        throw RoaCoreException.newProgrammingModelViolation(lClassName, lMethodName,
                            lDetails);
      }
    }

    //-----------------------------------------------------------------------------------------
    String lPrefix = null;                // needed in catch block
    // No separate logical system name is resolved, so the exceptions raised later receive the
    // application id in both positions.
    String lLogicalSystemName = aApplicationId;
    //-----------------------------------------------------------------------------------------

    HmiClient lHmiClient;
    HmiMethodInput lHmiMethodInput;

    try
    {
      //---------------------------------------------------------------------------------------
      // Get the HmiClient
      //---------------------------------------------------------------------------------------
      lPrefix = "Getting HMI client ... ";

      // Same client creation as in sayHello, but aimed at the owner application that roa derived
      // from the references.
      lHmiClient = IbHmiClientFactory.getInstance().createClientAtApplication(
                                  UriElement.getInstanceFromUnicodeString(SolManHmiIds.ServiceId),
                                  false,
                                  aApplicationId,
                                  "ejb");

      //---------------------------------------------------------------------------------------
      // Insert Roa Input (Links) into input of hmi method
      //---------------------------------------------------------------------------------------
      lPrefix = "Rendering ROA input for " + aLinks.length + "-object request ... ";
      sLogger.log(Level.FINEST, lPrefix);

      // References become ROA input lines, then a GDI, then a character string, because the HMI
      // parameter map carries strings.
      RoaInput lRoaInput = createRoaInputFromLinkArray(aLinks, aLanguage);
      GenericDataInstance lRoaInputAsGdi = RoaInput.renderGdi(lRoaInput);

      String lRoaInputAsString = GdiCharStreamer.gdiToString(lRoaInputAsGdi);

      // Only the logged copy is bounded, by the 4 * 1024 = 4096 limit handed to trunc; the string
      // that is sent stays whole.
      sLogger.log(Level.FINEST, "ROA input is:\n" +
            HelperFunctions.trunc(lRoaInputAsString, 4 * 1024, true));

      sLogger.log(Level.FINEST, lPrefix + "DONE");

      //---------------------------------------------------------------------------------------
      // Now create the input for the reading objects HMI method
      //---------------------------------------------------------------------------------------
      lPrefix = "Creation HMI method input ... ";

      Map lParameters = new HashMap();
      //---------------------------------------------------------------------------------------
      // Insert rendered roa parameter
      //---------------------------------------------------------------------------------------
      lParameters.put(SolManHmiIds.ParameterIds.RoaInput, lRoaInputAsString);

      // The roa parameter carries the whole rendered input string.
      lHmiMethodInput = new HmiMethodInput(lParameters);

      sLogger.log(Level.FINEST, lPrefix + "DONE");
    }
    catch (HmiCoreException e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                HelperFunctions.getThrowableAsString(e);

      sLogger.finest(lMsg);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }

    HmiMethodOutput lHmiMethodOutput;
    try
    {
      // This step text also names the server-side operation, so a failure message shows which
      // remote call broke.
      lPrefix = "Invoking ROA method \"ReadObjects\" via HMI ... ";
      sLogger.log(Level.FINEST, lPrefix);

      //---------------------------------------------------------------------------------------
      // Now call roa method
      //---------------------------------------------------------------------------------------
      lHmiMethodOutput = lHmiClient.invokeMethod(
                              UriElement.getInstanceFromUriString(SolManHmiIds.MethodIds.ROA),
                              lHmiMethodInput);

      sLogger.log(Level.FINEST, lPrefix + "DONE");
    }
    catch (HmiCoreException e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                  HelperFunctions.getThrowableAsString(e);

      sLogger.finest(lMsg);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }
    catch (HmiMethodFault e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                  HelperFunctions.getThrowableAsString(e);

      sLogger.finest(lMsg);

      throw RoaCoreException.newHmiMethodFault(aApplicationId, lMsg);
    }

    try
    {
      lPrefix = "Parsing ROA output of " + aLinks.length + "-object request ... ";
      sLogger.log(Level.FINEST, lPrefix );
      //---------------------------------------------------------------------------------------
      // The ROA output arrives as a gdi string and is parsed back into a gdi
      //---------------------------------------------------------------------------------------
      String lRoaOutputAsString = lHmiMethodOutput.getReturnString();

      sLogger.log(Level.FINEST, "ROA output is:\n"
                    + HelperFunctions.trunc(lRoaOutputAsString, 4 * 1024, true));

      // Reverse of the input path: the string goes back to a GDI, then the GDI is parsed into a
      // RoaOutput.
      GenericDataInstance lRoaOutputAsGdi = GdiCharStreamer.stringToGdi(lRoaOutputAsString);

      RoaOutput lRoaOutput = RoaOutput.parseGdi(lRoaOutputAsGdi);

      sLogger.log(Level.FINEST, lPrefix + "DONE");
      lPrefix = "Creating object array from ROA output ...";
      sLogger.log(Level.FINEST, lPrefix );

      // Exceptions thrown here other than HmiCoreException, including a
      // RoaMultiObjectAccessException for partial reads, are not caught by this try.
      XiObject[] lResult = createObjectArrayFromRoaOutput(lRoaOutput, aLinks,
                                                    aApplicationId, lLogicalSystemName);

      sLogger.log(Level.FINEST, lPrefix + "DONE");

      return lResult;
    }
    catch (HmiCoreException e)
    {
      String lMsg = lPrefix + "FAILED due to following exception: " +
                  HelperFunctions.getThrowableAsString(e);

      sLogger.finest(lMsg);

      throw RoaCoreException.newHmiCoreException(aApplicationId, lMsg);
    }
  }
  /**
   * Returns the owner id shared by the references, or null once an id differs from the one before
   * it or the array is empty. For owners A, A, B the third comparison fails and null comes back;
   * for A, A the result is A.
   */
  private static String getTargetOwnerApplicationId(XiReference[] aLinks)
  {
    String lApplicationId = null;

    for (int i = 0; i < aLinks.length; i++)
    {
      String lNextApplicationId = getTargetOwnerApplicationId(aLinks[i]);
      if (lApplicationId != null)
      {
        if (!lApplicationId.equals(lNextApplicationId))
        {
          return null;
        }
      }
      lApplicationId = lNextApplicationId;
    }

    return lApplicationId;
  }

  /**
   * Resolves the owner application through the type service, using the type id from the
   * reference's key.
   */
  private static String getTargetOwnerApplicationId(XiReference aLink)
  {
    XiTypeInformation lTypeInformation;
    lTypeInformation = TypeServiceProvider.getTypeService().
                                        getTypeInformation(aLink.getKey().getTypeId());
    String lApplicationId = lTypeInformation.getOwnerApplicationId();

    return lApplicationId;
  }

  /**
   * Wraps a SerializationException into an object-access exception tied to this reference, so the
   * caller can record the failure for that reference and go on with the rest.
   */
  private XiObject deserializeObject(byte[] aObject, XiReference aLink,
            String aApplicationId, String aLogicalSystemName) throws RoaObjectAccessException
  {
    XiObject lObject;
    try
    {
      //-------------------------------------------------------------------------------------------
      // Deserialize
      //-------------------------------------------------------------------------------------------
      lObject = getSerializationService().transformByteArray2XiObject(aObject);
    }
    catch (SerializationException e)
    {
      sLogger.debug("ROA caught deserialization error:\n"
                    + HelperFunctions.getThrowableAsString(e));

      throw RoaObjectAccessException.newObjectTransportFailedDeserialization(
                        aLink, aApplicationId, aLogicalSystemName, e.getMessage());
    }

    return lObject;
  }

  /**
   * Builds one input line per reference, in the same order, which createObjectArrayFromRoaOutput
   * relies on when it matches output lines by index. Each line gets its own LanguageSettings
   * holding the given language.
   */
  private RoaInput createRoaInputFromLinkArray(XiReference[] aLinks, Language aLanguage)
  {
    RoaInputLine[] lInputLines;
    lInputLines = new RoaInputLine[aLinks.length];
    for (int i = 0; i < aLinks.length; i++)
    {
      lInputLines[i] = new RoaInputLine(aLinks[i], new LanguageSettings(aLanguage, true), null);
    }
    RoaInput lInput;
    lInput = new RoaInput(lInputLines);

    return lInput;
  }
}
