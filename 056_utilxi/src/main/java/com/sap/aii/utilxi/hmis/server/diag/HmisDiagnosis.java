package com.sap.aii.utilxi.hmis.server.diag;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.applcomp.changeentity.HMIServiceChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.impl.ReleaseManager;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Groups the methods of the "hmidiag" service. registerMethodImpls registers all of them except
 * the per-level TestCore instances, which only a call to "tc.register" adds.
 */
public abstract class HmisDiagnosis {

    private static final Logger sLogger = Logger.getLogger(HmisDiagnosis.class.getName());

    /**
     * Method ids under Sid, plus the names of request parameters. XmlOutput is read by both
     * TestLimits and TestCore; InputSize and InputBody are read by TestStreams only.
     */
    public static interface Ids {
        public static UriElement Sid = UriElement.getInstanceFromUriString("hmidiag");

        // MIDs:
        public static UriElement GetInformation = UriElement.getInstanceFromUriString("info");
        public static UriElement GetLoginDetails = UriElement.getInstanceFromUriString("logins");
        public static UriElement TestLimits = UriElement.getInstanceFromUriString("tl");
        public static UriElement TestSession = UriElement.getInstanceFromUriString("session");
        public static UriElement TestFailSession = UriElement.getInstanceFromUriString("failsession");
        public static UriElement TestRollBack = UriElement.getInstanceFromUriString("testrollback");

        /**
		 * The following constants define parameters for {@link TestLimits}.
		 */
        /** Sets the method processing time. */
        public static String Time = "time";

        /** Sets the returned string size. */
        public static String Size = "size";

        /** If set to true, it causes an xml output. */
        public static String XmlOutput = "xml";

        /** Sets the fill character. */
        public static String FillChar = "fillchar";

        /** Specifies a test method output. */
        public static String TestMethodOutput = "tmo";

        /** Tests streams */
        public static UriElement TestStreams = UriElement.getInstanceFromUriString("ts");

        /** Size of input data */
        public static String InputSize = "ip.size";

        /** Input data */
        public static String InputBody = "ip.body";

        public static UriElement TestCore = UriElement.getInstanceFromUriString("tc");
        public static UriElement RegisterTestCoreMethods = UriElement.getInstanceFromUriString("tc.register");
    }

    /**
     * This keeps the same counter as TestSession, but the session entry is an instance of a
     * non-static inner class that does not implement Serializable. It also holds System.out and a
     * reference to the enclosing instance, so if the session properties are serialized, this entry
     * cannot be written.
     */
    private static class TestSessionFailure implements HmisMethod {

        private static final Logger sLogger = Logger.getLogger(TestSessionFailure.class.getName());

        // An object that's hard to serialize
        // Performs the same logic as TestSession, but has an unserializable session object
        private class NonSerializableSessionObject {
            // A non serializable object 
            private OutputStream iStream = System.out;

            // A serializable object
            private Integer iInt;

            protected NonSerializableSessionObject(Integer aInt) {
                setInt(aInt);
            }

            /**
             * Returns 0 when no value is set; the int result is boxed back into an Integer.
             */
            protected Integer getInt() {
                if (iInt != null) {
                    return iInt.intValue();
                }
                return 0;
            }

            protected void setInt(Integer aInt) {
                iInt = aInt;
            }
        }

        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            Map lSession = aExecutionContext.getProperties();
            Integer lIncrement;

            //lSession map of key/value paires who get stored on the server in the session state
            if (lSession.get("COUNT") == null) {
                //if the lSession does not contain a COUNT key for a session then create a new lSession
                // key COUNT with the new unserializable object.
                lIncrement = new Integer(1); //default 1
                // Unlike TestSession, later calls change this object in place instead of putting a
                // new value. The count therefore survives only as long as the same object stays in
                // the map.
                lSession.put("COUNT", new NonSerializableSessionObject(lIncrement));
            } else {
                // The "COUNT" key for this session already exists in the lSession map, so increment its value
                NonSerializableSessionObject lObject = (NonSerializableSessionObject) lSession.get("COUNT");
                lIncrement = lObject.getInt();
                Integer lPreviousIncrement = lIncrement;
                // For example, the first call in a session returns "1", the second "2" and the
                // third "3".
                lIncrement = lIncrement.intValue() + 1;
                lObject.setInt(lIncrement);
            }

            String lReturn = lIncrement.toString();

            sLogger.log(Level.FINEST, "process ... DONE");
            return new HmiMethodOutput(lReturn);
        }
    }

    /*
     * HMI test core implementation class.
     * Used to test the core HMI implementation.
     */
    private static class TestCore implements HmisMethod {

        /** SID & MID of this implementation */
        private UriElement iServiceId;
        private UriElement iMethodId;

        /** Level of this implementation */
        private ApplCompLevel iRegistrationLevel;

        /** Logger instance */
        private static final Logger sLogger = Logger.getLogger(TestCore.class.getName());

        /** 
         * Parameter "exitmode" - defines the exit mode of the test core method.
         */
        public static final String EXITMODE_PARAM_NAME = "exitmode";

        /**
         * Any exitmode other than fault, nestedcore or null, including a missing one, takes the
         * normal path.
         */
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

        /**
         * Constructor for creating an instance with the given parameters.
         *
         * @param aServiceId id of the service this instance will be registered for
         * @param aMethodId id of the method this instance will be registered for
         * @param aRegistrationLevel level this implementation will be registered for
         */
        public TestCore(UriElement aServiceId, UriElement aMethodId, ApplCompLevel aRegistrationLevel) {
            iServiceId = aServiceId;
            iMethodId = aMethodId;
            iRegistrationLevel = aRegistrationLevel;
        }

        /**
         * For example, createSid(3) builds the element from "sid3", and createMid(3) builds it
         * from "mid3".
         */
        public static UriElement createSid(int aServiceNr) {
            return UriElement.getInstanceFromUnicodeString("sid" + aServiceNr);
        }

        public static UriElement createMid(int aMethodNr) {
            return UriElement.getInstanceFromUnicodeString("mid" + aMethodNr);
        }

        /*
         * Simulates some processing and returns information about the given inputs.
         * Depending on the "exitmode" parameter, it may instead throw a fault or a null pointer exception.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            // toString yields the service id, method id and registration level, so the log prefix
            // shows which per-level instance served the call.
            String lPrefix = "HmiDiagnosis.TestCore.process (" + toString() + ") ... ";
            sLogger.log(Level.INFO, lPrefix);

            /*
             * Compose return string containing info about invocation
             */
            Map lState = new HashMap();
            lState.put("Method", this);
            lState.put("aMethodId", aMethodId);
            // The parameters are rendered to text before the exit mode is evaluated, so even the
            // fault messages carry the full invocation state.
            lState.put("aInput", HelperFunctions.mapToString(aInput.getParameters()));
            lState.put("aExecutionContext", aExecutionContext);
            lState.put("synopsis", "tc [exitmode=[normal|fault|nestedcore|null]] xml=[true|false]");
            String lStateAsString = HelperFunctions.mapToString(lState);
            sLogger.info(lPrefix + "lStateAsString:\n" + lStateAsString);

            /*
             * Decide whether to exit normally or to produce an exception
             */
            String lExitMode = (String) aInput.getParameters().get(EXITMODE_PARAM_NAME);
            if (EXITMODE_PARAM_VALUE_FAULT.equals(lExitMode)) {
                sLogger.info(lPrefix + "throwing HMI method fault (w/o root cause)!");
                throw new HmiMethodFault(
                        BabelMessage.createFromString("Method fault w/o root cause @ " + lStateAsString));
            }
            if (EXITMODE_PARAM_VALUE_NESTED_CORE.equals(lExitMode)) {
                // The root cause is a core "method does not exist" exception for this service,
                // method and client level; it only gives the fault a nested cause.
                Throwable lRootCause = HmiCoreException.newMethodDoesNotExist(aExecutionContext.getServiceId(),
                        aMethodId, aExecutionContext.getClientLevel());
                sLogger.info(lPrefix + "throwing HMI method fault (w/ root cause)!");
                throw new HmiMethodFault(
                        BabelMessage.createFromString("Method fault w/ root cause @ " + lStateAsString), lRootCause);
            }
            if (EXITMODE_PARAM_VALUE_NULL.equals(lExitMode)) {
                // Dereferencing the null below throws NullPointerException, so this mode never
                // reaches the normal output. The exception is not turned into an HmiMethodFault
                // here.
                Object lNull = getNull();
                sLogger.info(lPrefix + "accessing null (=> implies null pointer exception)!");
                lNull.hashCode();
            }

            // normal output processing
            sLogger.info(lPrefix + "normal processing ...");
            String lXmlOutput = (String) aInput.getParameters().get(Ids.XmlOutput);
            // A missing xml parameter defaults to true here, while TestLimits defaults to false.
            if (lXmlOutput == null) {
                lXmlOutput = "true";
            }
            String lReturn = null;
            // Boolean.valueOf is true only for "true", ignoring case; any other value, such as
            // "yes" or "1", gives plain text.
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
         * A ("dummy") method returning null.
         */
        private Object getNull() {
            return null;
        }

        /**
         * @return a String representation, e.g. the service id, method id and registration level.
         */
        public String toString() {
            return HelperFunctions.tupelToString(iServiceId, iMethodId, iRegistrationLevel);
        }

        /*
         * Returns the given aRootText as an XML document.
         * 
         * @param aRootTag tag of the root element
         * @param aRootText text to be embedded into document
         * @return text content as an XML document
         */
        private static String getTextAsXmlDocument(String aRootTag, String aRootText) {
            XElement lRoot = new XElement(aRootTag);
            lRoot.add(aRootText);

            XDOMOutputter lOutputter = new XDOMOutputter();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String res = null;
            try {
                lOutputter.write(lRoot, baos, true);
                res = new String(baos.toByteArray(), "UTF-8");

            } catch (IOException e) {
            }
            return res;
        }

    }

    /**
     * HMI implementation test class for transactional behaviour.
     */
    private static class TestTransactionRollback implements HmisMethod {

        /**
         * Sets the rollback-only flag for the container.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            // The call completes normally with this text. Only the rollback-only flag asks the
            // container to undo the transaction; no fault is thrown.
            HmiMethodOutput lReturn = new HmiMethodOutput("Requesting rollback");
            lReturn.setRollbackOnly(true);
            return lReturn;
        }
    }

    private static class TestSession implements HmisMethod {

        private static final Logger sLogger = Logger.getLogger(TestSession.class.getName());

        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            Map lSession = aExecutionContext.getProperties();

            // The counter lives in the per-session properties map and starts at 1 on the first
            // call of a session.
            if (lSession.get("COUNT") == null) {
                lSession.put("COUNT", new Integer(1));
            } else {
                int lIncrement = ((Integer) lSession.get("COUNT")).intValue();
                // Integer is immutable, so the incremented value must be put back into the map.
                // For example, a stored 4 is replaced by 5 and "5" is returned.
                lSession.put("COUNT", new Integer(++lIncrement));
            }

            String lReturn = lSession.get("COUNT").toString();

            sLogger.log(Level.FINEST, "process ... DONE");
            return new HmiMethodOutput(lReturn);
        }
    }

    /*
     * HMI implementation test class for testing various configurable processing scenarios.
     */
    private static class TestLimits implements HmisMethod {

        /** Logger instance */
        private static final Logger sLogger = Logger.getLogger(TestLimits.class.getName());

        /*
         * Simulates some processing depending on the given parameters.
         * If time is given, just waits for the given time.
         * If size is given, returns a string of the given size, using fillchar as fill character.
         * If tmo is given, returns the requested test method output.
         * If xml is true, returns the returned string as an XML document.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            // Get parameters
            String lSizeAsString = (String) aInput.getParameters().get(Ids.Size);
            // All parameters are optional. The steps below run in a fixed order: wait, fill
            // character, size, tmo, then XML wrapping of whatever value is current at that point.
            String lTimeAsString = (String) aInput.getParameters().get(Ids.Time);
            String lXmlOutputAsString = (String) aInput.getParameters().get(Ids.XmlOutput);
            String lFillCharAsString = (String) aInput.getParameters().get(Ids.FillChar);
            String lTestMethodOutput = (String) aInput.getParameters().get(Ids.TestMethodOutput);

            // Write trace
            sLogger.log(Level.FINEST,
                    "process with parameters size=" + lSizeAsString + " time=" + lTimeAsString + " xmloutput="
                    + lXmlOutputAsString + " fillchar=" + lFillCharAsString + " tmo=" + lTestMethodOutput + " ...");

            // Create return string default value
            String lReturn = "default return\n\n[possible parameters: size (in characters), time (in milliseconds), xml (true|false), fillchar (a character)]";

            // Handle time parameter
            if (lTimeAsString != null) {
                // A non-numeric time throws NumberFormatException out of process. A zero or
                // negative time skips the loop, because lStop is then not after the current time.
                int lTime = Integer.valueOf(lTimeAsString).intValue();
                sLogger.log(Level.FINEST, "  waiting " + lTime + " milliseconds ...");

                // This busy-waits instead of sleeping, so the request keeps its thread and a CPU
                // busy for the whole time.
                long lStart = System.currentTimeMillis();
                // lStart is a long, so the sum is computed in long and cannot overflow for any int
                // time.
                long lStop = lStart + lTime;
                long lActual = 0;
                // Starting at -1 makes the first pass log at 0 seconds; after that, one line is
                // logged per full elapsed second. For example, time=2500 logs at 0, 1 and 2
                // seconds.
                long lLastLog = -1;
                while ((lActual = System.currentTimeMillis()) < lStop) {
                    long lSecondsElapsed = (lActual - lStart) / 1000;
                    if (lSecondsElapsed >= (lLastLog + 1)) {
                        lLastLog = lSecondsElapsed;
                        sLogger.log(Level.FINEST, "    waited " + (lActual - lStart) + " ms");
                    }
                }
                sLogger.log(Level.FINEST, "  waiting " + lTime + " milliseconds ... DONE.");
            }

            // Handle fillchar parameter
            char lFillChar = 'X';
            if (lFillCharAsString != null) {
                sLogger.log(Level.FINEST, "  setting fill character ...");
                // Only the first character is used; an empty fillchar throws
                // StringIndexOutOfBoundsException.
                lFillChar = lFillCharAsString.charAt(0);
                sLogger.log(Level.FINEST, "  setting fill character ... DONE.");
            }

            // Handle size parameter
            if (lSizeAsString != null) {
                // A non-numeric size throws NumberFormatException out of process. The fill
                // character must already be settled here, because the string is built from it.
                int lSize = Integer.valueOf(lSizeAsString).intValue();
                sLogger.log(Level.FINEST, "  creating string with " + lSize + " characters ...");
                lReturn = HelperFunctions.createString(lFillChar, lSize);
                sLogger.log(Level.FINEST, "  creating string with " + lSize + " characters ... DONE.");
            }

            // This runs after the size step, so any tmo value, known or not, replaces the sized
            // string.
            if (lTestMethodOutput != null) {
                if (lTestMethodOutput.equals("largewsdl")) {
                    lReturn = TestMethodOutput.getLargeWsdl();
                    sLogger.log(Level.FINEST, "  test method output is \"largewsdl\"");
                } else {
                    lReturn = "Unknown test method output. Valid values: \"largewsdl\".";
                    sLogger.log(Level.FINEST, "  requested test method output is unknown");
                }
            }

            // Handle xml parameter
            boolean lXmlOutput = false;
            if (lXmlOutputAsString != null) {
                // Without xml, or with any value other than "true" (ignoring case), the text is
                // returned unwrapped.
                lXmlOutput = Boolean.valueOf(lXmlOutputAsString).booleanValue();
            }
            if (lXmlOutput) {
                sLogger.log(Level.FINEST, "  creating XML output ...");
                lReturn = HmisDiagnosis.getTextAsXmlDocument("output", lReturn);
                sLogger.log(Level.FINEST, "  creating XML output ... DONE.");
            }

            // Write trace
            sLogger.log(Level.FINEST, "process ... DONE");

            // Return output object
            return new HmiMethodOutput(lReturn);
        }
    }

    /**
     * Implementation class of an HMI method for diagnosing streams.
     */
    private static class TestStreams implements HmisMethod {

        /** Logger instance */
        private static final Logger sLogger = Logger.getLogger(TestStreams.class.getName());

        /*
         * Writes the input body to a file and returns a stream reading that file.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            // Get parameters
            String lInputSizeAsString = (String) aInput.getParameters().get(Ids.InputSize);
            // The ip.size parameter is required. A missing or non-numeric value throws
            // NumberFormatException here, before the try block, so it is not wrapped into an
            // HmiMethodFault.
            int lInputSize = Integer.parseInt(lInputSizeAsString);
            // A body that is not an InputStream fails with ClassCastException, also outside the
            // try. A missing body fails inside it with a NullPointerException, which is wrapped.
            InputStream lInputBody = (InputStream) aInput.getParameters().get(Ids.InputBody);

            // Write trace
            sLogger.log(Level.FINEST,
                    "process with parameters " + Ids.InputSize + "=" + lInputSize + " " + Ids.InputBody + "="
                    + lInputBody + " ...");

            OutputStream lOutputStream = null;
            try {
                // Create file #1 for writing input and reading it again
                String lFileName = "HmiDiagnosisTestStreams.data";
                // The name is relative, so the file is created in the process working directory.
                // Every call uses the same file and replaces its content.
                File lFile = new File(lFileName);
                lOutputStream = new FileOutputStream(lFile);

                // Copy input body to the file
                sLogger.log(Level.FINEST, "writing input to temporary file \"" + lFile.getAbsolutePath() + "\" ...");
                int size = 0;
                // This copies one byte per read call, and size counts them; for example, a 3-byte
                // body ends with size 3.
                for (int ch = 0; (ch = lInputBody.read()) != -1; size++) {
                    lOutputStream.write(ch);
                }
                sLogger.log(Level.FINEST, "wrote " + size + " bytes.");

                // Cross-check size
                if (lInputSize != size) {
                    // A size mismatch is only logged; the stream is still returned with whatever
                    // bytes were written.
                    sLogger.log(Level.WARNING, "Expected to write " + lInputSize + " bytes!?");
                }

                sLogger.log(Level.FINEST,
                        "attaching return stream to temporary file \"" + lFile.getAbsolutePath() + "\" ...");
                // FileOutputStream does not buffer, so the bytes written above are already in the
                // file when this stream opens it, even though the output stream is closed only in
                // finally. This stream is handed to the output and is not closed here; closing it
                // is left to whoever consumes the output.
                FileInputStream lInputStream = new FileInputStream(lFile);

                // Write trace
                sLogger.log(Level.FINEST, "process ... DONE");

                // Return output object
                return new HmiMethodOutput(lInputStream);
            } catch (Exception e) {
                // Any exception from file access or from reading the body becomes an
                // HmiMethodFault, with the original as its cause.
                throw new HmiMethodFault(e);
            } finally {
                //Close the streams
                SafeCloseUtil.close(lOutputStream);
            }
        }
    }

    /**
     * Registers TestCore under the "tc" method id once for each level below. Each instance knows
     * its own level, so the output of "tc" shows which registration served a client of a given
     * level.
     */
    private static class RegisterTestCoreMethods implements HmisMethod {

        private HmisServiceImpl iHmiServiceImpl;

        public RegisterTestCoreMethods(HmisServiceImpl aHmiServiceImpl) {
            iHmiServiceImpl = aHmiServiceImpl;
        }

        /*
         * Implementation of a method that registers the test core methods.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            sLogger.log(Level.INFO, "process ...");

            // The list mixes a wildcard level ("*", "*"), the current level, three named constant
            // levels and three explicit "2.9" levels with second parts 0, 1 and 2.
            ApplCompLevel[] lApplCompLevels = { new ApplCompLevel("*", "*"), ApplCompLevel.Constants.CurrentLevel,
                    ApplCompLevel.Constants.XI_10_A, ApplCompLevel.Constants.XI_20_A,
                    ApplCompLevel.Constants.XI_30_A, new ApplCompLevel("2.9", "0"), new ApplCompLevel("2.9", "1"),
                    new ApplCompLevel("2.9", "2") };

            for (int i = 0; i < lApplCompLevels.length; i++) {
                iHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestCore, lApplCompLevels[i], new TestCore(Ids.Sid,
                        Ids.TestCore, lApplCompLevels[i]));
            }

            String lMessage = "Successfully registered test core methods.";
            StringBuffer lReturn = new StringBuffer();
            lReturn.append("<html>\n");
            lReturn.append("<head>\n").append("<title>").append("HMI test core method registration.").append(
                    "</title>\n").append("</head>\n");
            lReturn.append("<body>\n").append(lMessage).append("</body>\n");
            lReturn.append("</html>\n");

            sLogger.log(Level.INFO, "process ... DONE");
            // The reply is an HTML page, marked as text/html.
            return new HmiMethodOutput(lReturn.toString(), "text/html");
        }

    }

    /**
     * Implements an HMI method that delivers HMI server instance specific information.
     */
    private static class GetInformation implements HmisMethod {

        private static final Logger sLogger = Logger.getLogger(GetInformation.class.getName());

        private HmisServer iHmiServer;

        public GetInformation(HmisServer aHmiServer) {
            // Null is rejected at construction, so process can use the server without checks.
            if (aHmiServer == null) {
                throw new IllegalArgumentException("aHmiServer == null");
            }
            iHmiServer = aHmiServer;
        }

        /*
         * Returns the HMI server information together with the comparison of registered methods and Change.xml.
         */
        public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,
                HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
            sLogger.log(Level.INFO, "process ...");
            String lInformation = iHmiServer.getInformation();

            StringBuffer lReturn = new StringBuffer();
            lReturn.append("<html>\n");
            lReturn.append("<head>\n").append("<title>").append("HMI server information").append("</title>\n").append(
                    "</head>\n");
            lReturn.append("<body>\n").append(lInformation);

            // The comparison is appended inside the body, after the server information. An
            // IRMException there fails the whole call with an HmiMethodFault.
            String syncResult = compareHMIChangeMethodIds();

            lReturn.append(syncResult);
            lReturn.append("</body>\n");
            lReturn.append("</html>\n");

            sLogger.log(Level.INFO, "process ... DONE");
            return new HmiMethodOutput(lReturn.toString(), "text/html");
        }

        /**
         * Compares the HMI registered methods and Change.xml HMI data and returns the data
         * which are present in HMI registered Methods and missing in change.xml and
         * HMI data present in Change.xml parser and missing in HMI registered Methods.
         *
         * @return result of idcomparision of HMI registerd method and Change.xml
         * @throws HmiMethodFault
         */
        private String compareHMIChangeMethodIds() throws HmiMethodFault {
            //Get the HMI registered methods
            Set<HmisAbsoluteMethodId> regMethods = iHmiServer.getMethodsRegisteredtoHMI();

            // This stays null if the change map has no entry for HMI_SERVICE_METHOD. In that case
            // no change entries are compared, and every registered method is reported as missing
            // from Change.xml.
            Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> hmiChangeMap = null;

            try {
                //Create Release manager instance
                ReleaseManager.getInstance();

                //Creates a change repository
                ChangeRepository chgRep = new ChangeRepository();

                //get ChangeMap 
                Map<IRMFConstants.ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> cList = chgRep.getChangeMap();

                // Gets the Map for the HMI service change entity from the changemap
                hmiChangeMap = cList.get(IRMFConstants.ChangeType.HMI_SERVICE_METHOD);
            } catch (IRMException e) {
                // The error is logged and rethrown, so the caller gets a fault instead of a
                // partial page.
                sLogger.log(Level.ERROR, null, "IBF.lib_srv.002101", "Error while fetching information from IRMF", e,
                        new Object[0]);
                throw new HmiMethodFault(e);
            }

            //the list holding the HMI changedata only (excluding subrelease and release)
            List<String> onlyChangeXml = new ArrayList<String>();

            //Creates a copy of Set to keep a reference to original set
            Set<HmisAbsoluteMethodId> onlyRegMethods = new HashSet<HmisAbsoluteMethodId>(regMethods);

            //Checks if the map object is populated
            if (hmiChangeMap != null && !hmiChangeMap.isEmpty()) {
                String methodId = null;
                String serviceId = null;
                SortedMap<IRMLevel, IChangeDetails> changeDetails = null;

                //for each irmf instance in changeRepository, record all the methods
                for (IChangeEntity changeEntity : hmiChangeMap.keySet()) {
                    // get the methodId and service id (generic format)
                    methodId = ((HMIServiceChangeEntity) changeEntity).getMethodId();
                    // Every key is cast to HMIServiceChangeEntity, so a key of another type would
                    // throw ClassCastException.
                    serviceId = ((HMIServiceChangeEntity) changeEntity).getServiceId();

                    changeDetails = hmiChangeMap.get(changeEntity);

                    // Each level of an entry is checked separately, so one Change.xml method with
                    // three levels can yield up to three rows in the second table.
                    for (IRMLevel irmflevel : changeDetails.keySet()) {
                        //Consider ApplCompLevel only
                        ApplCompLevel applCompLevel = irmflevel.getApplCompLevel();
                        boolean foundHmiMethod = false;

                        // Check if the method id and service id from change.xml irmf present in regMethods
                        for (HmisAbsoluteMethodId hmisAbsoluteMethodId : regMethods) {
                            if (hmisAbsoluteMethodId.equalsIrmf(serviceId, methodId, applCompLevel)) {
                                // Removal happens on the copy while the loop iterates the original
                                // set. This avoids ConcurrentModificationException and leaves the
                                // set returned by the server unmodified.
                                onlyRegMethods.remove(hmisAbsoluteMethodId);
                                foundHmiMethod = true;
                                // Per level, only the first matching registered id is removed;
                                // equalsIrmf compares service id, method id and the application
                                // component level.
                                break;//break from new for-loop
                            }
                        }

                        // Entries without a match are kept as text tuples of service id, method id
                        // and level.
                        if (!foundHmiMethod) {
                            //HMI Change data is present in change.xml, but not registered to HMI
                            //Adding it to a list for later display purpose only
                            onlyChangeXml.add(HelperFunctions.tupelToString(serviceId, methodId, applCompLevel));
                        }
                    }//new for-loop
                }
            } //endOfMapCheck

            // The list becomes an array so the display step can number its rows by index.
            return displayHMIResult(onlyRegMethods, onlyChangeXml.toArray(new String[] {}));
        }

        /**
         * Display the message constructed based on the entries present in hmi Registry and irmf
         *
         * @param onlyHmiRegIds- Ids present in HMI RegisteredMethods and absent in irmf data present in Change.xml
         * @param onlyChangeData - IRMF data present in Change.xml and absent in hmi Registered Methods
         * @return String representing message to the user on the synchronization of registered method Ids
         */
        private String displayHMIResult(Set<HmisAbsoluteMethodId> onlyHmiRegIds, String[] onlyChangeData) {

            //display message to user on the findings
            int i = 0;
            StringBuffer lReturn = new StringBuffer();

            lReturn.append("<html>\n");

            lReturn.append("<head>\n").append("<title>").append("HMI server information").append("</title>\n").append(
                    "</head>\n");

            //registered methods missing in Change.xml
            lReturn.append("<h3>HMI Registered method ids missing in Change.xml</h3>\n<p>\n");
            lReturn.append(
                    "<table border><tr><th align=right>#</th><th align=left>method <small>(service id, method id, level)</small></th></tr>\n");

            // i counts the rows written, so the total printed below equals the number of
            // registered methods not found in Change.xml.
            for (HmisAbsoluteMethodId hmisAbsoluteMethodId : onlyHmiRegIds) {
                lReturn.append("<tr><td align=right>").append(++i).append("</td><td>");
                lReturn.append(hmisAbsoluteMethodId.toString());
                lReturn.append("</td></tr>\n");
            }

            lReturn.append("</table>\n<p>\n");
            lReturn.append("There are ").append(i).append(
                    " methods registered.<p>\n Please add the missing HMI Registered MethodsIds in change.xml ");

            lReturn.append("<h3>Method ids present in Change.xml and missing in HMI registory</h3>\n<p>\n");
            lReturn.append(
                    "<table border><tr><th align=right>#</th><th align=left>method <small>(service id, method id, level)</small></th></tr>\n");
            for (int k = 0; k < onlyChangeData.length; k++) {
                lReturn.append("<tr><td align=right>").append(k + 1).append("</td><td>");
                lReturn.append(onlyChangeData[k]);
                lReturn.append("</td></tr>\n");

            }
            lReturn.append("</table>\n<p>\n");
            // This count is the array length, that is, the number of entries found only in
            // Change.xml.
            lReturn.append("There are ").append(onlyChangeData.length).append(" methods registered.<p>\n");
            lReturn.append("</html>\n");
            lReturn.append("Note: Change.xml doesn't contain release and subrelease values as '*'  \n");
            return lReturn.toString();

        }

    }

    /**
     * Registers all HMI diagnosis methods with the given HMI implementation.
     * The methods are registered without application component levels, i.e.
     * only the service is used as registration base.
     * @param aHmiServer HMI server instance in which context this one is running
     * @param aHmiServiceImpl HMI implementation with which the methods shall be registered
     */
    public static void registerMethodImpls(HmisServer aHmiServer, HmisServiceImpl aHmiServiceImpl) {
        // Methods are registered in this order. An exception stops at the failing one, and calls
        // made before it are not undone here. The exception is only logged, so the caller
        // continues.
        try {
            aHmiServiceImpl
                    .registerMethodImpl(Ids.Sid, Ids.GetInformation, new HmisDiagnosis.GetInformation(aHmiServer));
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestLimits, new HmisDiagnosis.TestLimits());
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestSession, new HmisDiagnosis.TestSession());
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestFailSession, new HmisDiagnosis.TestSessionFailure());
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestRollBack, new HmisDiagnosis.TestTransactionRollback());
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.TestStreams, new HmisDiagnosis.TestStreams());
            // This method gets the service implementation because it registers further methods
            // into it when called.
            aHmiServiceImpl.registerMethodImpl(Ids.Sid, Ids.RegisterTestCoreMethods,
                    new HmisDiagnosis.RegisterTestCoreMethods(aHmiServiceImpl));

            sLogger.log(Level.INFO, "Registered diagnosis methods for HMI server #" + aHmiServer.getNumber());
        } catch (Exception e) {
            sLogger.info("Could not register all diagnosis methods for HMI server #" + aHmiServer.getNumber() + "!"
                    + "Unexpected exception:\n" + HelperFunctions.getThrowableAsString(e));
        }
    }

    /*
     * Returns the given aRootText as an XML document.
     * 
     * @param aRootTag tag of the root element
     * @param aRootText text to be embedded into document
     * @return text content as an XML document
     */
    private static String getTextAsXmlDocument(String aRootTag, String aRootText) {
        // Wraps the text as the content of a single root element named aRootTag. TestLimits uses
        // "output", while TestCore's own copy uses "return".
        XElement lRoot = new XElement(aRootTag);
        lRoot.add(aRootText);

        XDOMOutputter lOutputter = new XDOMOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String res = null;
        try {
            lOutputter.write(lRoot, baos, true);
            // The outputter writes bytes, which are decoded as UTF-8 to produce the returned
            // string.
            res = new String(baos.toByteArray(), "UTF-8");

        } catch (IOException e) {
        }
        return res;
    }

}
