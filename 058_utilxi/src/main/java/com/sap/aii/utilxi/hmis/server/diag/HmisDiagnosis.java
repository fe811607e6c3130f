package com.sap.aii.utilxi.hmis.server.diag;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDocument;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.io.XDOMOutputter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods that allow to diagnose a HMI server.
 */
public abstract class HmisDiagnosis {
  /**
   * Different building blocks that comprise the diagnosis functionality.
   */
  public static interface Ids {

    /**
     * Service ID to identify the diagnosis functionality with the HMI server.
     */
    public static final UriElement Sid = UriElement.getInstanceFromUriString("hmidiag");

    /**
     * Method ID of the method that returns detailed information about the core part of the HMI server.
     */
    public static final UriElement GetInformation = UriElement.getInstanceFromUriString("info");

    /**
     * Method ID of the method that returns login details for the HMI server.
     */
    public static final UriElement GetLoginDetails = UriElement.getInstanceFromUriString("logins");

    /**
     * Method ID of the limits test method.
     */
    public static final UriElement TestLimits = UriElement.getInstanceFromUriString("tl");

    /**
     * Method ID of the session test method.
     */
    public static final UriElement TestSession = UriElement.getInstanceFromUriString("session");

    /**
     * Parameter name to specify the time to wait in milliseconds. Default is 0. A positive integer is expected.
     */
    public static final String Time = "time";

    /**
     * Parameter name to specify the size of the HMI method output in Unicode characters. A positive integer is
     * expected.
     */
    public static final String Size = "size";

    /**
     * Parameter name to determine if the HMI method output is wrapped into an XML document. Default is
     * <code>false</code>.
     */
    public static final String XmlOutput = "xml";

    /**
     * Parameter name to specify a fill character for the HMI methods output. Default is "X". Only one character is
     * considered, if more are specified, only the first one is used.
     */
    public static final String FillChar = "fillchar";

    /**
     * Parameter name to specify a test method output. Valid value is "largewsdl". Default is none.
     */
    public static final String TestMethodOutput = "tmo";

    /**
     * Method ID of the test streams test method.
     */
    public static final UriElement TestStreams = UriElement.getInstanceFromUriString("ts");

    /**
     * Parameter name to specify the input size of the HMI method input. Must be a positive integer.
     */
    public static final String InputSize = "ip.size";

    /**
     * Parameter name to get the input stream from the HMI method input (in case two are available, this is the body
     * one).
     */
    public static final String InputBody = "ip.body";

    /**
     * Method ID of the test core method.
     */
    public static final UriElement TestCore = UriElement.getInstanceFromUriString("tc");

    /**
     * Method ID of the test core method registration method.
     */
    public static final UriElement RegisterTestCoreMethods = UriElement.getInstanceFromUriString("tc.register");

  }

  /**
   * A properly setup logger.
   */
  private static final Logger sLogger = Logger.getLogger(HmisDiagnosis.class.getName());

  /**
   * Registers all diagnosis related method implementations.
   * 
   * @param aHmiServer
   *          The HMI server the registration is made for.
   * @param aHmiServiceImpl
   *          The service implementation to make the registration for.
   */
  public static void registerMethodImpls(HmisServer aHmiServer, HmisServiceImpl aHmiServiceImpl) {
    // Each registration runs in turn, so an exception skips the ones after it while earlier ones
    // stay registered. The failure is only logged and not rethrown, so the caller carries on.
    try {
      aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.GetInformation, new GetInformation(aHmiServer));
      aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestLimits, new TestLimits());
      aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestStreams, new TestStreams());
      aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.RegisterTestCoreMethods,
          new RegisterTestCoreMethods(aHmiServiceImpl));
      aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestSession, new TestSession());
      sLogger.log(Level.INFO, "Registered diagnosis methods for HMI server #" + aHmiServer.getNumber());
    } catch (Exception e) {
      sLogger.info("Could not register all diagnosis methods for HMI server #" + aHmiServer.getNumber() + "!"
          + "Unexpected exception:\n" + HelperFunctions.getThrowableAsString(e));
    }
  }

  /**
   * Creates an X-document with one element of name <code>aRootTag</code> containing the values of
   * <code>aRootText</code> and returns this as a string. For this reason, the <code>aRootText</code> ought to have no
   * tags itself (not checked).
   * 
   * @param aRootTag
   *          - the element name of the root element of the X-document to create.
   * @param aRootText
   *          - the text for the root element.
   * @return The resulting X-document as a String encoded in UTF-8.
   */
  private static String getTextAsXmlDocument(String aRootTag, String aRootText) {
    XDOMFactory lFactory = new XDOMFactory();
    XDocument lDocument = lFactory.newXDocument();
    XElement lRoot = lFactory.newXElement(aRootTag);
    lRoot.add(aRootText);
    lDocument.setRoot(lRoot);
    XDOMOutputter lOutputter;
    try {
      // Falls back to the outputter's default encoding if UTF-8 is reported unsupported, so a
      // document is always returned.
      lOutputter = new XDOMOutputter("  ", true, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      lOutputter = new XDOMOutputter("  ", true);
    }
    return lOutputter.write(lDocument);
  }

  /**
   * Returns information about the HMI server's core.
   */
  private static class GetInformation implements HmisMethod {

    /**
     * A properly set up logger.
     */
    private static final Logger sLogger = Logger.getLogger(GetInformation.class.getName());

    /**
     * The HMI server that the method belongs to.
     */
    private HmisServer iHmiServer;

    /**
     * Creates the method.
     * 
     * @param aHmiServer
     *          the HMI server to return information about.
     * @throws <code>IllegalArgumentException</code>
     *           if <code>aHmiServer==null</code>.
     */
    public GetInformation(HmisServer aHmiServer) {
      if (aHmiServer == null) {
        throw new IllegalArgumentException("aHmiServer == null");
      }
      iHmiServer = aHmiServer;
    }

    /**
     * Returns information about the HMI server's core as an HTML page.
     */
    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      sLogger.log(Level.INFO, "process ...");
      // The server information is inserted into the body as is, without escaping, so it is
      // expected to be HTML already.
      String lInformation = iHmiServer.getInformation();
      StringBuffer lReturn = new StringBuffer();
      lReturn.append("<html>\n");
      lReturn.append("<head>\n").append("<title>").append("HMI server information").append("</title>\n").append(
          "</head>\n");
      lReturn.append("<body>\n").append(lInformation).append("</body>\n");
      lReturn.append("</html>\n");
      sLogger.log(Level.INFO, "process ... DONE");
      return new HmiMethodOutput(lReturn.toString(), "text/html");
    }
  }

  /**
   * Registers one TestCore instance under Ids.TestCore for each application component level in a
   * fixed list, then returns a confirmation page. It logs through the outer class logger because
   * it declares none of its own.
   */
  private static class RegisterTestCoreMethods implements HmisMethod {
    private HmisServiceImpl iHmiServiceImpl;

    public RegisterTestCoreMethods(HmisServiceImpl aHmiServiceImpl) {
      iHmiServiceImpl = aHmiServiceImpl;
    }

    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      sLogger.log(Level.INFO, "process ...");
      // Each level gets its own TestCore carrying that level, so its toString shows which
      // registration answered a call.
      ApplCompLevel[] lApplCompLevels = { new ApplCompLevel("*", "*"),
          ApplCompLevel.Constants.CurrentLevel, ApplCompLevel.Constants.XI_10_A,
          ApplCompLevel.Constants.XI_20_A, ApplCompLevel.Constants.XI_30_A, new ApplCompLevel("2.9", "0"),
          new ApplCompLevel("2.9", "1"), new ApplCompLevel("2.9", "2") };
      for (int i = 0; i < lApplCompLevels.length; i++) {
        iHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestCore, lApplCompLevels[i], new TestCore(Ids.Sid,
            Ids.TestCore, lApplCompLevels[i]));
      }

      String lMessage = "Successfully registered test core methods.";
      StringBuffer lReturn = new StringBuffer();
      lReturn.append("<html>\n");
      lReturn.append("<head>\n").append("<title>").append("HMI test core method registration.").append("</title>\n").append(
          "</head>\n");
      lReturn.append("<body>\n").append(lMessage).append("</body>\n");
      lReturn.append("</html>\n");
      sLogger.log(Level.INFO, "process ... DONE");
      return new HmiMethodOutput(lReturn.toString(), "text/html");
    }
  }

  /**
   * Echoes the call state back to the caller. The "exitmode" parameter chooses between a normal
   * return, a fault, a fault with a root cause, or a NullPointerException.
   */
  private static class TestCore implements HmisMethod {
    /**
     * A logger properly set up for the class.
     */
    private static final Logger sLogger = Logger.getLogger(TestCore.class.getName());

    /**
     * These are held only for the getters and toString; process does not read them.
     */
    private UriElement iServiceId;
    private UriElement iMethodId;
    private ApplCompLevel iRegistrationLevel;

    public static final String EXITMODE_PARAM_NAME = "exitmode";
    public static final String EXITMODE_PARAM_VALUE_NORMAL = "normal";
    public static final String EXITMODE_PARAM_VALUE_FAULT = "fault";
    public static final String EXITMODE_PARAM_VALUE_NESTED_CORE = "nestedcore";
    public static final String EXITMODE_PARAM_VALUE_NULL = "null";

    public UriElement getServiceId() {
      return iServiceId;
    }

    public UriElement getMethodId() {
      return iMethodId;
    }

    public TestCore(UriElement aServiceId, UriElement aMethodId, ApplCompLevel aRegistrationLevel) {
      iServiceId = aServiceId;
      iMethodId = aMethodId;
      iRegistrationLevel = aRegistrationLevel;
    }

    /**
     * For example, createSid(3) gives "sid3" and createMid(7) gives "mid7".
     */
    public static UriElement createSid(int aServiceNr) {
      return UriElement.getInstanceFromUnicodeString("sid" + aServiceNr);
    }

    public static UriElement createMid(int aMethodNr) {
      return UriElement.getInstanceFromUnicodeString("mid" + aMethodNr);
    }

    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      // toString is in the prefix so log lines show which registration level handled the call.
      String lPrefix = "HmiDiagnosis.TestCore.process (" + this.toString() + ") ... ";
      sLogger.log(Level.INFO, lPrefix);
      Map lState = new HashMap();
      lState.put("Method", this);
      lState.put("aMethodId", aMethodId);
      // The parameters are turned into a string once, so the same text appears in the log, in the
      // fault message and in the normal return.
      lState.put("aInput", HelperFunctions.mapToString(aInput.getParameters()));
      lState.put("aExecutionContext", aExecutionContext);
      lState.put("synopsis", "tc [exitmode=[normal|fault|nestedcore|null]] xml=[true|false]");
      String lStateAsString = HelperFunctions.mapToString(lState);
      sLogger.info(lPrefix + "lStateAsString:\n" + lStateAsString);

      // processing code that depends on the exit mode of the method
      String lExitMode = (String) aInput.getParameters().get(TestCore.EXITMODE_PARAM_NAME);
      // A missing exit mode, an unknown one, or "normal" takes none of these branches and falls
      // through to normal processing.
      if (TestCore.EXITMODE_PARAM_VALUE_FAULT.equals(lExitMode)) {
        sLogger.info(lPrefix + "throwing HMI method fault (w/o root cause)!");
        throw new HmiMethodFault(BabelMessage.createFromString("Method fault w/o root cause @ "
            + lStateAsString));
      } else if (TestCore.EXITMODE_PARAM_VALUE_NESTED_CORE.equals(lExitMode)) {
        // The root cause is only built and wrapped, never thrown on its own. It reuses the
        // context's service id and client level with the called method id.
        Throwable lRootCause = HmiCoreException.newMethodDoesNotExist(aExecutionContext.getServiceId(),
            aMethodId, aExecutionContext.getClientLevel());
        sLogger.info(lPrefix + "throwing HMI method fault (w/ root cause)!");
        throw new HmiMethodFault(BabelMessage.createFromString("Method fault w/ root cause @ " + lStateAsString),
            lRootCause);
      } else if (TestCore.EXITMODE_PARAM_VALUE_NULL.equals(lExitMode)) {
        // deliberately triggers a NullPointerException
        Object lNull = getNull();
        // getNull always returns null, so the hashCode call below throws a NullPointerException.
        // It leaves process unwrapped, not as an HmiMethodFault.
        sLogger.info(lPrefix + "accessing null (=> implies null pointer exception)!");
        @SuppressWarnings("unused")
        int lHashCode = lNull.hashCode();
      }

      // normal processing
      sLogger.info(lPrefix + "normal processing ...");
      // "xml" is the same name as Ids.XmlOutput, but the default here is true, unlike TestLimits
      // where it is false.
      String lXmlOutput = (String) aInput.getParameters().get("xml");
      if (lXmlOutput == null) {
        lXmlOutput = "true";
      }
      String lReturn;
      // Only "true", ignoring case, selects XML. Any other value returns the plain state text.
      if (Boolean.valueOf(lXmlOutput).booleanValue()) {
        lReturn = getTextAsXmlDocument("return", lStateAsString);
      } else {
        lReturn = lStateAsString;
      }
      HmiMethodOutput lOutput = new HmiMethodOutput(lReturn);
      sLogger.info(lPrefix + "normal processing ... return is\n" + lReturn);
      return lOutput;
    }

    /**
     * @return <code>null</code>.
     */
    private Object getNull() {
      return null;
    }

    public String toString() {
      return HelperFunctions.tupelToString(iServiceId, iMethodId, iRegistrationLevel);
    }
  }

  /**
   * Method that writes the input body stream to a file and returns the file's content as output stream.
   */
  private static class TestStreams implements HmisMethod {

    /**
     * A properly set up logger.
     */
    private static final Logger sLogger = Logger.getLogger(TestStreams.class.getName());

    /**
     * Processes the method.
     * 
     * @throws HmiMethodFault
     *           if something goes wrong.
     * @see HmisMethod#process(UriElement aMethodId, HmiMethodInput aInput, HmisMethodExecutionContext
     *      aExecutionContext)
     */
    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      // ip.size is required. If it is missing or not an integer, NumberFormatException is thrown
      // before the try and is not wrapped in an HmiMethodFault.
      String lInputSizeAsString = (String) aInput.getParameters().get(HmisDiagnosis.Ids.InputSize);
      int lInputSize = Integer.parseInt(lInputSizeAsString);
      // ip.body must be an InputStream. A null body fails at the first read inside the try and
      // comes back as an HmiMethodFault.
      InputStream lInputBody = (InputStream) aInput.getParameters().get(HmisDiagnosis.Ids.InputBody);
      sLogger.log(Level.FINEST, "process with parameters ip.size=" + lInputSize + " ip.body=" + lInputBody + " ...");
      try {
        // The relative name resolves against the working directory. Every call writes to this same
        // file and replaces its content.
        String lFileName = "HmiDiagnosisTestStreams.data";
        File lFile = new File(lFileName);
        OutputStream lOutputStream = new FileOutputStream(lFile);

        sLogger.log(Level.FINEST, "writing input to temporary file \"" + lFile.getAbsolutePath() + "\" ...");
        int c;
        int size = 0;
        try {
          // Copies one byte at a time, so size counts bytes, not characters.
          while ((c = lInputBody.read()) != -1) {
            lOutputStream.write(c);
            ++size;
          }
        } finally {
          // The output is closed before the file is reopened for reading, so all written bytes are
          // in the file.
          lOutputStream.close();
        }
        sLogger.log(Level.FINEST, "wrote " + size + " bytes.");
        // A size mismatch is only logged; the file content is still returned.
        if (lInputSize != size) {
          sLogger.log(Level.WARNING, "Expected to write " + lInputSize + " bytes!?");
        }

        sLogger.log(Level.FINEST, "attaching return stream to temporary file \"" + lFile.getAbsolutePath() + "\" ...");
        // This stream is not closed here. It is handed over with the method output.
        FileInputStream lInputStream = new FileInputStream(lFile);
        sLogger.log(Level.FINEST, "process ... DONE");
        return new HmiMethodOutput(lInputStream);
      } catch (Exception e) {
        // Any exception from the copy or the file handling reaches the caller as an
        // HmiMethodFault.
        throw new HmiMethodFault(e);
      }
    }
  }

  /**
   * Method that allows to test different output limits of the HMI server core.
   */
  private static class TestLimits implements HmisMethod {

    /**
     * A properly setup logger.
     */
    private static final Logger sLogger = Logger.getLogger(TestLimits.class.getName());

    /**
     * Method that allows to test different limits of the HMI server core.
     */
    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      // All parameters are optional. Parsing happens only when a parameter is present.
      String lSizeAsString = (String) aInput.getParameters().get(HmisDiagnosis.Ids.Size);
      String lTimeAsString = (String) aInput.getParameters().get(HmisDiagnosis.Ids.Time);
      String lXmlOutputAsString = (String) aInput.getParameters().get(HmisDiagnosis.Ids.XmlOutput);
      String lFillCharAsString = (String) aInput.getParameters().get(HmisDiagnosis.Ids.FillChar);
      String lTestMethodOutput = (String) aInput.getParameters().get(HmisDiagnosis.Ids.TestMethodOutput);
      sLogger.log(Level.FINEST, "process with parameters size=" + lSizeAsString + " time=" + lTimeAsString + " xmloutput="
          + lXmlOutputAsString + " fillchar=" + lFillCharAsString + " tmo=" + lTestMethodOutput + " ...");

      // Returned as is when neither size nor tmo is given, apart from optional XML wrapping.
      String lReturn = "default return\n\n[possible parameters: size (in characters), time (in milliseconds), xml (true|false), fillchar (a character)]";

      if (lTimeAsString != null) {
        // A value that is not an integer throws NumberFormatException, not an HmiMethodFault. Zero
        // or a negative time skips the wait.
        int lTime = Integer.valueOf(lTimeAsString).intValue();
        sLogger.log(Level.FINEST, "  waiting " + lTime + " milliseconds ...");
        long lStart = System.currentTimeMillis();
        long lStop = lStart + lTime;
        long lLastLog = -1;
        long currentTimeMillis;
        // This loop spins on the clock instead of sleeping, so the thread stays busy for the whole
        // wait.
        while ((currentTimeMillis = System.currentTimeMillis()) < lStop) {
          long lSecondsElapsed = (currentTimeMillis - lStart) / 1000;
          // Starting lLastLog at -1 logs at 0 s, then once per elapsed second. For example,
          // time=2500 logs "waited" near 0, 1000 and 2000 ms.
          if (lSecondsElapsed >= lLastLog + 1) {
            lLastLog = lSecondsElapsed;
            sLogger.log(Level.FINEST, "    waited " + (currentTimeMillis - lStart) + " ms");
          }
        }
        sLogger.log(Level.FINEST, "  waiting " + lTime + " milliseconds ... DONE.");
      }

      // set default fill character
      char lFillChar = 'X';
      if (lFillCharAsString != null) {
        sLogger.log(Level.FINEST, "  setting fill character ...");
        // Only the first character is used. An empty value throws StringIndexOutOfBoundsException.
        lFillChar = lFillCharAsString.charAt(0);
        sLogger.log(Level.FINEST, "  setting fill character ... DONE.");
      }

      // create some data if requested
      if (lSizeAsString != null) {
        int lSize = Integer.valueOf(lSizeAsString).intValue();
        sLogger.log(Level.FINEST, "  creating string with " + lSize + " characters ...");
        lReturn = HelperFunctions.createString(lFillChar, lSize);
        sLogger.log(Level.FINEST, "  creating string with " + lSize + " characters ... DONE.");
      }

      // use special test method output if requested
      if (lTestMethodOutput != null) {
        // This runs after the size step, so any tmo value replaces the generated string. An
        // unknown value replaces it with an error text.
        if (lTestMethodOutput.equals("largewsdl")) {
          lReturn = TestMethodOutput.getLargeWsdl();
          sLogger.log(Level.FINEST, "  test method output is \"largewsdl\"");
        } else {
          lReturn = "Unknown test method output. Valid values: \"largewsdl\".";
          sLogger.log(Level.FINEST, "  requested test method output is unknown");
        }
      }

      // evaluate XML output parameter
      boolean lXmlOutput = false;
      if (lXmlOutputAsString != null) {
        lXmlOutput = Boolean.valueOf(lXmlOutputAsString).booleanValue();
      }

      // wrap output in XML if requested
      if (lXmlOutput) {
        sLogger.log(Level.FINEST, "  creating XML output ...");
        lReturn = getTextAsXmlDocument("output", lReturn);
        sLogger.log(Level.FINEST, "  creating XML output ... DONE.");
      }

      sLogger.log(Level.FINEST, "process ... DONE");
      return new HmiMethodOutput(lReturn);
    }
  }

  /**
   * Counts calls against the execution context's properties: the first call returns "1" and each
   * later call on the same properties map returns one more.
   */
  private static class TestSession implements HmisMethod {

    /**
     * A properly setup logger.
     */
    private static final Logger sLogger = Logger.getLogger(TestSession.class.getName());

    private static final String COUNT = "COUNT";

    public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
        HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
      Map lSession = aExecutionContext.getProperties();

      // When COUNT is absent it starts at 1. Otherwise the stored Integer is read and stored again
      // plus one, so a third call returns "3".
      if (lSession.get(TestSession.COUNT) == null) {
        lSession.put(TestSession.COUNT, new Integer(1));
      } else {
        int lIncrement = ((Integer) lSession.get(TestSession.COUNT)).intValue();
        lSession.put(TestSession.COUNT, new Integer(++lIncrement));
      }
      String lReturn = lSession.get(TestSession.COUNT).toString();

      sLogger.log(Level.FINEST, "process ... DONE");
      return new HmiMethodOutput(lReturn);
    }
  }
}
