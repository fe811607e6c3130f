package com.sap.aii.af.service.variables;

import com.sap.aii.af.lib.trace.Trace;

/**
 * This class provides public access to the substitute functionality and defines all
 * constants for identifying variables.
 */
public class Variables {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/variables/Variables.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * The prefix and suffix are public and not final; the variable names below are built once at
     * class load, so changing these afterwards does not change those names.
     */
    public static String variablePrefix = "$";
    public static String variableSuffix = "$";

    /** Variable real host name. */
    public static String variableHostName = variablePrefix + "hostName" + variableSuffix;
    /** Variable http port. */
    public static String variableHttpPort = variablePrefix + "httpPort" + variableSuffix;
    /** Variable j2ee instance name. */
    public static String variableJ2eeInstanceName = variablePrefix + "j2eeInstanceName" + variableSuffix;
    /** Variable j2ee host name. */
    public static String variableJ2eeHostName = variablePrefix + "j2eeHostName" + variableSuffix;
    /** Variable j2ee system number. */
    public static String variableJ2eeSystemNumber = variablePrefix + "j2eeSystemNumber" + variableSuffix;
    /** Variable j2ee system name. */
    public static String variableJ2eeSystemName = variablePrefix + "j2eeSystemName" + variableSuffix;

    /** Substitution of variable $hostName$. */
    public static int substituteHostName = 0x01;
    /** Substitution of variable $httpPort$. */
    public static int substituteHttpPort = 0x02;
    /** Substitution of variable $j2eeInstanceName$. */
    public static int substituteJ2eeInstanceName = 0x03;
    /** Substitution of variable $j2eeHostName$. */
    public static int substituteJ2eeHostName = 0x04;
    /** Substitution of variable $j2eeSystemNumber$. */
    public static int substituteJ2eeSystemNumber = 0x05;
    /** Substitution of variable $j2eeSystemName$. */
    public static int substituteJ2eeSystemName = 0x06;

    /**
     * Passing this array substitutes every known variable.
     */
    public static int[] allSubstitutionVariables = new int[] { substituteHostName, substituteHttpPort, substituteJ2eeInstanceName, substituteJ2eeHostName,
            substituteJ2eeSystemNumber, substituteJ2eeSystemName };

    /**
     * Substitutes the given document with the current values of the given substitution variables and
     * returns the changed document.
     * 
     * @param document
     *            Document to be substituted.
     * @param substitutes
     *            Which variable should be substituted.
     * @return Substitued document or the original document if no subsitutes are given.
     */
    public static String substitute(String document, int[] substitutes) {
        String SIGNATURE = "substitute(String document, int[] substitutes)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { (document == null) ? null : (document.length() > 400 ? document.substring(0, 400) + "..." : document),
                    substitutes });
        }

        if (document == null) {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE, null);
            }
            return null;
        } else if (substitutes == null) {
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE, document);
            }
            return document;
        } else {
            String var = null;
            String sub = null;
            // Substitutions run in array order, each on the previous result, so a substituted
            // value containing another variable is replaced too if that variable comes later.
            for (int i = 0; i < substitutes.length; i++) {

                // ids as in substituteHostName ... substituteJ2eeSystemName
                switch (substitutes[i]) {
                // These case labels must match the substitute* constants above; the constants are
                // not final, so they cannot be used as labels themselves.
                case 1:
                    var = variableHostName;
                    // getInstance is called per variable and may rebuild the values on each call
                    // while they are uninitialized.
                    sub = ServerValues.getInstance().getHostName();
                    break;
                case 2:
                    var = variableHttpPort;
                    sub = ServerValues.getInstance().getHttpPort();
                    break;
                case 3:
                    var = variableJ2eeInstanceName;
                    sub = ServerValues.getInstance().getJ2eeInstanceName();
                    break;
                case 4:
                    var = variableJ2eeHostName;
                    sub = ServerValues.getInstance().getJ2eeHostName();
                    break;
                case 5:
                    var = variableJ2eeSystemNumber;
                    sub = ServerValues.getInstance().getJ2eeSystemNumber();
                    break;
                case 6:
                    var = variableJ2eeSystemName;
                    sub = ServerValues.getInstance().getJ2eeSystemName();
                    break;

                default:
                    // An unknown id uses an empty literal, which substituteVariableInText treats
                    // as no-op, so the document passes through unchanged.
                    var = "";
                    sub = "";
                    TRACE.warningT(SIGNATURE, "substitution id {0} is unknown.", new Object[] { new Integer(substitutes[i]) });
                    break;
                }
                TRACE.debugT(SIGNATURE, "doing substitution for variable ''{0}'' (id={1}) with value ''{2}''.",
                        new Object[] { var, new Integer(substitutes[i]), sub });

                document = Text.substituteVariableInText(document, var, sub);
            }

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE, document);
            }
            return document;
        }
    }
}
