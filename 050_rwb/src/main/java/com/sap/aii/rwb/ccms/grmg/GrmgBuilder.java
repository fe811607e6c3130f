package com.sap.aii.rwb.ccms.grmg;

import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.SystemFaultException;
import com.sap.aii.rwb.ccms.Jayco2rwb;
import com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List;
import com.sap.aii.rwb.exceptions.GrmgConfigFailedException;
import com.sap.aii.rwb.exceptions.InvalidInstVarException;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.JavaSubSystem;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.SystemLandscapeDirectory;
import com.sap.aii.utilxi.sld.XIDomain;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.util.monitor.grmg.GrmgComponent;
import com.sap.util.monitor.grmg.GrmgCustomizing;
import com.sap.util.monitor.grmg.GrmgCustomizingXmlGenerator;
import com.sap.util.monitor.grmg.GrmgProperty;
import com.sap.util.monitor.grmg.GrmgScenario;
import com.sap.util.monitor.grmg.GrmgText;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Generates Grmg destinations and scenarios for Java subsystems.
 */
public class GrmgBuilder
{

    protected final static String DEFAULT_VERSION = "001";
    protected final static String DEFAULT_RELEASE = "30";

    protected final static String DEFAULT_INSTANCE = "001";
    protected final static String NOT_USED = "Not Used";
    protected final static String ACTION = "action";
    protected final static String PING = "ping";
    protected final static String ENGLISH = "EN";

    protected final static String OUTPUT_DIR_WINDOWS = "c:/saploc/prfclib/grmg";
    protected final static String OUTPUT_DIR_UNIX = "/usr/sap/tmp/grmg";
    protected final static String OUTPUT_FILE = "grmg_xi_cust.xml";
    /** Setting (exchange profile) of the folder the customizing file is written to; default: the OS folder above */
    protected final static String OUTPUT_DIR_PROPERTY = "com.sap.aii.rwb.server.grmg.outputdir";

    private String userForLogon = null;
    private String pwdForLogon = null;
    private SystemLandscapeDirectory sld = null;


      /**
      * Does nothing.
      */
    public GrmgBuilder()
    {
        super();
    }

    /**
     * Constructs the builder.
     *
     * @param sld The SystemLandscapeDirectory of the XI/PI system. Not null.
     * @param userForLogon User for connection to XI/PI to creat the destinations. Not null.
     * @param pwdForLogon Password for connection to XI/PI to creat the destinations. Not null.
     */
    public GrmgBuilder(SystemLandscapeDirectory sld, String userForLogon, String pwdForLogon) {
        super();
        setSld(sld);
        setUserForLogon(userForLogon);
        setPwdForLogon(pwdForLogon);
    }

    /**
     *  From a JavaSubSystem create a Grmg destination name  in the form
     * <tt>xi_rtc_&lt;subSys.getSldInstanceName()&gt;</tt><br>
     * where '.' and ' ' is replaced with '_'. Example: <tt>xi_rtc_host01_3</tt>.
     *
     * @param subSys the JavaSubSystem. Not null.
     * @return The destination name. Not null.
     */
    public static String constructDestination(JavaSubSystem subSys) {
        StringBuffer ssName = null;

        // Any failure reading the instance name falls back to "unknown", so every such subsystem
        // maps to the same destination name "xi_rtc_unknown".
        try {
            ssName = new StringBuffer(subSys.getSldInstanceName());
        } catch (Exception e) {
            // from getSldInstanceName
            ssName = new StringBuffer("unknown");
        }

        // Both replacements keep the name usable as a destination; e.g. instance name "host01.3"
        // gives "xi_rtc_host01_3". A name with both dots and spaces gets every one of them turned
        // into '_'.
        StringUtil.replaceChar(ssName, '.', "_");
        StringUtil.replaceChar(ssName, ' ', "_");

        return "xi_rtc_" + ssName.toString();
    }

    /**
     * Constructs a scenario text like <tt>"XI Heartbeat of " + SldUtil.asString(subSys.getSldInstanceName())</tt>.
     *
     * @param subSys The JavaSubSystem.
     * @return The scenario text.
     */
    public static String constructScenarioText(JavaSubSystem subSys) {
        String name = "unknown system";

        // On failure the text keeps "unknown system" rather than failing scenario creation.
        try {
            name = SldUtil.asString(subSys.getSldInstanceName());
        } catch (Exception e) {
            // shouldn't happen
        }

        return "XI Heartbeat of " + name;
    }

    /**
     * Construct scenario name = subSys.getApplicationId().

     * @param subSys Not null.
     * @return The scenario name.
     */
    public static String constructScenarioName(JavaSubSystem subSys) {
        // The scenario name is the application id as is; two subsystems with the same id give two
        // scenarios with the same name.
        return subSys.getApplicationId();
    }

    /**
     * Creates a destination and a Grmg scenario for each Java subsystem
     * of all domains stored in the SLD.
     * <br>The destinations are created by calling the remote function
     * XI_CCMS_CREATE_GRMG_DEST.
     * <br>At the end the Grmg scenario custumizing XML file is created as
     * output of the method.
     *
     * @return The name of the customizing file and the failed subsystems with their exceptions.
     * @throws InvalidInstVarException The instance parameter SLD is empty.
     * @throws GrmgConfigFailedException An unexpected exception occured.
     */
    public GrmgGenResult generateScenarios() throws InvalidInstVarException, GrmgConfigFailedException {

        // Checked before any SLD access so a builder made with the no-argument constructor fails
        // with a clear instance-variable error.
        if (this.sld == null) {
            // shouldn't/can't happen
            throw new InvalidInstVarException("sld", "null");
        }

        ArrayList allSubSys = new ArrayList();

        try {
            /* get JSS's stored in the SLD - from all domains
             */
            Collection domains = this.sld.getDomains();

            // Subsystems of all domains are collected into one list before anything is generated,
            // so an SLD error aborts the whole run and nothing is created.
            for (Iterator it = domains.iterator(); it.hasNext();) {
                XIDomain domain = (XIDomain)it.next();
                allSubSys.addAll(domain.getJavaSubSystems());
            }
        } catch (LcrException e) {
            throw new GrmgConfigFailedException(e);
        } catch (ResourceException e) {
            throw new GrmgConfigFailedException(e);
        } catch (CIMClientException e) {
            throw new GrmgConfigFailedException(e);
        }

        // An empty SLD still reaches the overload, which then sends an empty destination list and
        // writes a customizing file with no scenarios.
        return generateScenarios(allSubSys);
    }

    /**
     * See {@link #generateScenarios}.
     *
     * @param subSysArray Contains the JavaSubSystems to be monitored.
     * @throws GrmgConfigFailedException An unexpected exception occured.
     */
    public GrmgGenResult generateScenarios(ArrayList subSysArray) throws GrmgConfigFailedException  {

        GrmgCustomizing grmgCust = new GrmgCustomizing();
        Http_DestType_List destinations = new Http_DestType_List();
        GrmgGenResult result = new GrmgGenResult();


        // generate scenarios and dests
        for (Iterator itJss = subSysArray.iterator(); itJss.hasNext();) {
            JavaSubSystem jss = (JavaSubSystem)itJss.next();

            // Destination and scenario are built together per subsystem; if either fails the
            // subsystem is recorded as failed and the loop goes on with the next one. A failure in
            // createScenario leaves the destination already added to the list.
            try {
                // create destination and add to list
                Http_DestType dest = this.createDestination(jss);
                destinations.add(dest);

                // create scneario and add to grmg cust info
                GrmgScenario scenario = this.createScenario(jss);
                grmgCust.addScenario(scenario);
            } catch (Exception e) {
                // ok, continue
                result.addFailedGeneration(jss,e);

            }

        }  // for each JSS



        // create destinations for scenarios
        Jayco2rwb j2r = null;
        // All destinations go out in one remote call after the loop; a fault here aborts the run
        // before the XML file is written.
        try {
            // Logon uses the user and password given to the builder, not the service user stored
            // in each destination.
            j2r = new Jayco2rwb(this.getUserForLogon(), this.getPwdForLogon());

            GrmgCreateDest_PortType proxy = new GrmgCreateDest_PortType();
            proxy.messageSpecifier.setJcoClient(j2r.getJaycoClient());

            // add destination to input - andcreate the destinations
            Xi_Ccms_Create_Grmg_Dest_Input dests = new Xi_Ccms_Create_Grmg_Dest_Input();
            dests.setDestinations(destinations);
            proxy.xi_Ccms_Create_Grmg_Dest(dests);
        } catch (ApplicationFaultException e) {
            throw new GrmgConfigFailedException(e);
        } catch (SystemFaultException e) {
            throw new GrmgConfigFailedException(e);
        } catch (ResourceException e) {
            throw new GrmgConfigFailedException(e);
        } finally {
            // in every case disconnect connection to XI/PI to not consume
            // connections of XI/PI
            if (j2r != null) {
                // Disconnect runs on success and on every fault, so the connection to XI/PI is
                // released even when the call fails.
                j2r.disconnect();
            }
        }

        // scenario and destinations are created - write XML file

        grmgCust.setGrmgRunsFlag(true);

        // The directory is set by the setting, else fixed per operating system; the generator writes
        // there and the returned name is built from the same two parts.
        String outputDir = SldUtil.provideAIIProperties().getProperty(OUTPUT_DIR_PROPERTY);
        if (outputDir == null || outputDir.trim().length() == 0) {
            outputDir = (this.isWindowsOS()) ? OUTPUT_DIR_WINDOWS : OUTPUT_DIR_UNIX;
        }

        GrmgCustomizingXmlGenerator.createCustomizingXml(outputDir,
            OUTPUT_FILE, grmgCust);

        // Always uses '/' as separator, also on Windows, matching the forward slashes in the
        // Windows directory constant.
        result.setNameOfCustFile(outputDir+"/"+OUTPUT_FILE);

        return result;
    }  //generateScenarios

    /**
     * Returns true if the operating system is Windows
     *
     * @return true if the operating system is Windows
     */
    protected boolean isWindowsOS() {

        // Any os.name containing "win" counts as Windows; the lower-casing uses the English locale
        // so the check does not depend on the default locale.
        String osName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

        if (osName.indexOf("win") > -1) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Creates an {@link GrmgScenario Grmg scenario}
     * with START_URL=<tt>&lt;destination name&gt;</tt>,
     * SCENARIO_TYPE=HRFC, instance = <tt>001</tt>, scenario_version = <tt>001</tt>
     * and one Grmg component for the subsystem.
     *
     * @param subSys JavaSubSystem. Not null.
     * @return Grmg scenario
     */
    protected GrmgScenario createScenario(JavaSubSystem subSys) {

        // A null subsystem yields a null scenario instead of an exception.
        if (subSys == null) {
            return null;
        }

        GrmgScenario scenario = new GrmgScenario();

        scenario.setName(constructScenarioName(subSys));
        scenario.setVersion(DEFAULT_VERSION);

        scenario.setInstance(DEFAULT_INSTANCE);
        scenario.setType("HRFC");

        String destination = constructDestination(subSys);

        // The start URL is the destination name, so it must match the name createDestination
        // produces for the same subsystem.
        scenario.setStartUrl(destination);
        scenario.setStartMode(NOT_USED);

        /* Scenario Texts (number depending on language)
         */
        ArrayList texts = new ArrayList(1);
        GrmgText text = new GrmgText();

        text.setDescription(constructScenarioText(subSys));
        text.setLanguage(ENGLISH);

        texts.add(text);
        scenario.setTexts(texts);

        scenario.addComponent(createComponent(subSys));

        return scenario;
    }

    /**
     * Does nothing.
     *
     * @param subSys
     */
    protected void deleteScenario(JavaSubSystem subSys) {
    }

    /**
     * Return the string value of <tt>obj</tt> with <tt>toString</tt>.
     *
     * @param obj Not null.
     * @return The string value of obj or "" if obj == null.
     */
    protected String stringValue(Object obj) {
        return (obj == null) ? "" : obj.toString();
    }

    /**
     * Create an <tt>Http_DestType</tt> for the function module based on Java
     * subsystem with:
     * <ul>
     * <li>DESTNAME = {@link #constructDestination}
     * <li>host, port and path of the URL of the "RuntimeCheck" remoteAdminService
     * <li>user and password of the service user
     * </ul>
     *
     * @param subSys JavaSubSystem.
     * @return HTTP destination.
     */
    protected Http_DestType createDestination(JavaSubSystem subSys)
                                      throws Exception {
        // Rejected up front so the failure is recorded per subsystem in generateScenarios.
        if (subSys == null) {
            throw new InvalidArgumentException("subSys", "null");
        }

        Http_DestType dest = new Http_DestType();

        dest.setDestname(constructDestination(subSys));

        XIRemoteAdminService ra = subSys.getRemoteAdminService("RuntimeCheck");

        if (ra == null) {
            // shouldn't happen
            throw new GrmgConfigFailedException(subSys.getSldInstanceName(),
                    "remoteAdminService", "null");
        }

        String urlString = ra.getUrl();

        // A malformed URL throws here and the subsystem is recorded as failed.
        URL raUrl = new URL(urlString);

        String raHost = raUrl.getHost();

        if (raHost == null) {
            // shouldn't happen
            throw new GrmgConfigFailedException(ra.toString(), "hostname", "null");
        }

        int raPortInt = raUrl.getPort();
        // getPort returns -1 when the URL has no explicit port; that case falls back to "8080",
        // not to the protocol's default port.
        String raPort = (raPortInt < 0) ? null : new Integer(raPortInt).toString();

        if (raPort == null) {
            raPort = "8080";
        }

        String path = raUrl.getPath();

        // Normalized so the context root is "" when the URL has no path.
        if (path == null) {
            path = "";
        }

        // the protocol is not part of the destination

        dest.setContextroot(path);
        dest.setHostname(raHost);
        dest.setHttpport(raPort);

        // get auth data for remote access from the service user
        String svcUser = RWBApplication.instance().getRwb().getUserIdOfServiceUser();
        String svcPwd = RWBApplication.instance().getRwb().getPasswordOfServiceUser();

        if (svcUser == null || svcPwd == null) {
            throw GrmgConfigFailedException.missingAuthData();
        }

        dest.setDestuser(svcUser);
        dest.setDestpwd(svcPwd);

        return dest;
    }  // createDestination


    /**
     * Create scenario component.
     *
     * @param subSys JavaSubSystem. Not null.
     *
     * @return GrmgComponent
     */
    protected GrmgComponent createComponent(JavaSubSystem subSys) {
        GrmgComponent comp = new GrmgComponent();

        String name = "unknown";

        try {
            name = subSys.getSldInstanceName();
        } catch (Exception e) {
            // IMP: shouldn't happen
        }

        comp.setName(name);

        // Without an application component level the release defaults to "30".
        ApplCompLevel level = subSys.getLevel();

        if (level == null) {
            // ok, may happen
            comp.setVersion(DEFAULT_RELEASE);
        } else {
            comp.setVersion(level.getRelease());
        }

        comp.setType(NOT_USED);

        GrmgProperty prop = new GrmgProperty();

        // Every component gets the single property action=ping.
        prop.setName(ACTION);
        prop.setValue(PING);

        comp.addProperty(prop);

        return comp;
    }

    public String getPwdForLogon() {
        return pwdForLogon;
    }

    public String getUserForLogon() {
        return userForLogon;
    }

    /**
     * @return the sld relativ to this AppServer.
     */
    public SystemLandscapeDirectory getSld() {
        return sld;
    }

    /**
     * This method sets the sld relativ to this AppServer.
     *
     * @param sld Not null
     */
    public void setSld(SystemLandscapeDirectory sld)
    {
      this.sld = sld;
    }


    /*** setter ***/

    /**
     * Set pwd for logon into PI/XI system.
     *
     * @param pwdForLogon Not null.
     */
    public void setPwdForLogon(String pwdForLogon) {
        this.pwdForLogon = pwdForLogon;
    }

    /**
     * Set user for logon to PI/XI system.
     *
     * @param userForLogon Not null.
     */
    public void setUserForLogon(String userForLogon) {
        this.userForLogon = userForLogon;
    }
}
