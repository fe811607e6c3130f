package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfilePropertySource;
import com.sap.aii.utilxi.rtcheck.mx.MBeanServerProxy;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMUtil;
import com.sap.lcr.api.sapmodel.SAP_InstalledSoftwareComponent;
import com.sap.lcr.api.sapmodel.SAP_SoftwareComponent;
import com.sap.lcr.api.util.Util;
import com.sap.sld.api.util.MiscUtil;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.PrivilegedActionException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Some utility methods used by the LandscapeDataProvider.
 * There should be no issues w.r.t. thread safety.
 * All methods are static. Do not instantiate this class.
 */
public class SldUtil {
    /**
     * Placeholder used wherever a host, system name or port is missing. It is the literal text
     * "null", so missing values still produce a non-null SLD name such as "is.00.null".
     */
    protected static String UNDEF = "null";
    private static final Logger log = Logger.getLogger(SldUtil.class.getName());

    /**
     * Contract: return always a name guaranteed to be part of the SLD name space.
     */
    public static String constructISName(String hostName, String sysNo) {
        // A null host becomes the placeholder rather than throwing. A null sysNo is not guarded
        // and is concatenated as the text "null".
        String normalizedHostName = (hostName == null) ? UNDEF : normalizeHostname(hostName);
        return "is." + sysNo + "." + normalizedHostName;
    }

    public static String normalizeHostname(String hostName) {
        // this implementation ensures consistent usage
        // of the external normalize method in packages xi.utilxi.sld and xi.adapters.sld
        return Util.normalizeHostname(hostName);
    }

    /**
     * Contract: return always a name guaranteed to be part of the SLD name space.
     */
    public static String constructDomainName(String isInstanceName) {
        // Design requires function to be callable with an isInstanceName without
        // "is." prefix. To be on the safe side, we simple extract the tail after
        // the first dot.
        return "domain." + asString(extractTail(isInstanceName));
    }

    /**
     * Constructs a service name out of a given service type and service owner name.
     * Contract: return always name guaranteed to be part of the SLD name space.
     */
    public static String constructServiceName(String type, String ownerName) {
        // asString turns null parts into "null", so the result always has the form "type.owner".
        return asString(type) + "." + asString(ownerName);
    }

    /**
     * Constructs a service name out of a given service type and service owner name.
     * Contract: return always name guaranteed to be part of the SLD name space.
     */
    public static String constructAdapterServiceName(String adapterType, String ownerName) {
        // Unlike constructServiceName, null arguments are not mapped through asString here. String
        // concatenation still renders them as "null".
        return adapterType + "." + ownerName;
    }

    /**
     * Construct a name for a http port from the name of the service to which
     * the port is attached.
     * Contract: return always name guaranteed to be part of the SLD name space.
     */
    public static String constructHttpServicePortName(String nameOfService) {
        return "port." + asString(nameOfService);
    }

    /**
     * Another method. Instead of the name of the server we expect the instance
     * name of the corresponding ICM. Reason: unlike regular subsystems, the SAP_WebASABAP
     * does store its ResourceProperties on its counterpart i.e. the SAP_ICM.
     */
    public static String constructSubSystemName(String subSystemId, String hostName) {
        return subSystemId + "." + hostName;
    }

    /**
     * Builds "<system name>.<db host>" from JVM system properties. The system name is lower-cased
     * with the ENGLISH locale so the result does not depend on the default locale; either missing
     * property becomes the placeholder.
     */
    public static String constructJavaServerId() {
        String systemName = System.getProperty("SAPSYSTEMNAME");
        String dbHost = System.getProperty("j2ee.dbhost");
        if (systemName == null) {
            systemName = UNDEF;
        }
        if (dbHost == null) {
            dbHost = UNDEF;
        }
        return systemName.toLowerCase(Locale.ENGLISH) + "." + normalizeHostname(dbHost);
    }

    /**
     * Inserts a dot before the last two characters of an undotted release: "7" stays "7", "71"
     * becomes "7.1", "640" becomes "6.40", "1100" becomes "11.00". Null, empty, one-character or
     * already dotted input is returned unchanged.
     */
    protected static String constructDottedRelease(String release) {
        String result = release;
        String dot = ".";
        if (!isEmpty(release) && (release.length() > 1) && !release.contains(dot)) {
            int size = release.length();
            if (size == 2) {
                result = release.substring(0, 1) + dot + release.substring(1, 2);
            }
            else {
                result = release.substring(0, size -2) + dot + release.substring(size -2, size);
            }
        }
        return result;
    }

    /**
     * Return ApplCompLevel object that complies with STS specification rules for
     * XI and NW04.
     */
    protected static ApplCompLevel constructXiRelease(String release) {
        // Empty or null release yields null, not a wildcard level.
        if (isEmpty(release)) {
            return null;
        }

        // STS rules: XI should be represented by one of the "basis versions" ...
        for (int i=0; i < 3; i++) {
            if (release.compareTo(SldProxy.BASIS_VERSION[i]) == 0) {
                return SldProxy.BASIS_VERSION_APPLCOMP[i];
            }
        }

        // In all other cases don't insert basis as subrelease; use wildcard instead.
        return new ApplCompLevel(constructDottedRelease(release), "*");
    }

    /**
     * Answer, if <i>name1</i> is equal to <i>name2</i> (ignoring case); two nulls are equal.
     */
    public static boolean denotesSame(String name1, String name2) {
        if (name1 == null && name2 == null)
            return true;
        if (name1 == null)
            return false;

        // equalsIgnoreCase returns false for a null argument, so a non-null name never equals
        // null.
        return name1.equalsIgnoreCase(name2); // implies non null...
    }

    public static AIIProperties initializeAIIProperties() {
        // Forces a sync before handing out the singleton, unlike provideAIIProperties, which never
        // syncs.
        AIIProperties.getInstance().sync();
        return AIIProperties.getInstance();
    }

    /**
     * Both branches return the same singleton; the isFitForRead check only adds its logging and
     * has no effect on the result.
     */
    public static AIIProperties provideAIIProperties() {
        AIIProperties props = AIIProperties.getInstance();
        if (isFitForRead(props))
            return props;

        return AIIProperties.getInstance();
    }

    /**
     * True only if the active property source is an exchange-profile source whose sections include
     * every entry of Constants.STANDARD_EP_SECTIONS. Extra sections are allowed. Any other source
     * type, or null sections, gives false.
     */
    protected static boolean isFitForRead(AIIProperties props) {
        if (props == null)
            return false;

        ExchangeProfilePropertySource source = null;
        PropertySource actualSource = PropertySourceFactory.getPropertySource();
        // actualSource is dereferenced here before the type check, so a null source throws
        // NullPointerException instead of returning false.
        log.info("PropertySourceFactory.getPropertySource() = " + asString(actualSource.getName()));
        try {
            source = (ExchangeProfilePropertySource) actualSource;
        } catch (ClassCastException e) {
            log.error("Unexpected ExchangeProfileFilePropertySource: "
                + actualSource.getName(), e);
            return false;
        }

        String[] sections = null;
        if (source != null)     sections = source.getSections();
        if (sections != null) {
            // Superset acceptable, ep may be thoroughly populated...
            TreeSet openSections = new TreeSet();
            for (int i = 0; i < sections.length; i++) {
                openSections.add(sections[i]);
            }
            TreeSet requiredSections = new TreeSet();
            for (int i = 0; i < Constants.STANDARD_EP_SECTIONS.length; i++) {
                requiredSections.add(Constants.STANDARD_EP_SECTIONS[i]);
            }
            return openSections.containsAll(requiredSections);
        } else {
            return false;
        }

    }

    protected static String getName(CIMInstancename anInst) {
        return CIMUtil.getKeyValueByName(anInst, "Name").getValue();
    }

    protected static String getCaption(CIMInstance anInst) {
        return anInst.getPropertyValue("Caption");
    }

    protected static String getCreationClassName(CIMInstance anInst) {
        return anInst.getPropertyValue("CreationClassName");
    }

    protected static String getName(CIMInstance anInst) {
        return anInst.getPropertyValue("Name");
    }

    /**
     * Construct an instance of SAP_InstalledSoftwareComponent if sufficient
     * information is available.
     */
    protected static SAP_InstalledSoftwareComponent constructInstalledSwComp(SAP_SoftwareComponent aSwComponent,
        CIMInstance anAppSystem) {

        // Non-short-circuit '|' is harmless here because both operands are plain null checks.
        if ((aSwComponent == null) | (anAppSystem == null))
            return null;

        String name = asString(aSwComponent.getName());
        String version = asString(aSwComponent.getVersion());
        String caption = name + ", " + version + ", " + asString(getCaption(anAppSystem));
        // The GUID is derived from the app system's class and name plus the component's name and
        // version. The trailing "3" and "0" match swElementState and targetOS below; changing one
        // side without the other changes the derived id.
        String swElementId = MiscUtil.md5GUID(
          new String[]{getCreationClassName(anAppSystem), getName(anAppSystem),
            name, version, "3", "0"}
        );
        short swElementState = 3;
        short targetOS = 0;
        SAP_InstalledSoftwareComponent result = new SAP_InstalledSoftwareComponent(
            name, swElementId, swElementState, targetOS, version);
        result.setDevRole("Other");
        result.setVendor(aSwComponent.getVendor());
        result.setCaption(caption);
        return result;
    }

    public static String constructHttpsUrl(String httpUrl, String httpsPort)
        throws MalformedURLException, InvalidArgumentException {

        int targetPort = 0;
        try {
            targetPort = (new Integer(httpsPort)).intValue();
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException("httpPort", httpsPort, e);
        }

        URL sourceUrl = new URL(httpUrl);
        URL targetUrl = new URL(
            "https", sourceUrl.getHost(), targetPort, sourceUrl.getFile());
        return targetUrl.toString();
    }

    public static void setHostAndPorts(TechnicalSystem system, String httpUrl, String httpsUrl) throws MalformedURLException {
        if (system == null)
            return;

        if (httpUrl != null) {
            URL basicUrl = new URL(httpUrl);
            system.setHostName(basicUrl.getHost());
            // URL.getPort() returns -1 when the URL has no explicit port, so "-1" is stored in
            // that case.
            system.setHttpPort(new Integer(basicUrl.getPort()).toString());
        }
        if (httpsUrl != null) {
            URL secureUrl = new URL(httpsUrl);
            system.setHttpsPort(new Integer(secureUrl.getPort()).toString());
        }
    }

    /**
     * Retrieve port where J2EE Engine listens.
     */
    public static String constructHttpPort(String systemNumber) {
        // Follows the "5<sysno>00" pattern, e.g. system number "20" gives "52000". Null or empty
        // falls back to "00", giving "50000". Non-numeric input is not checked.
        String port = null;

        if ( (systemNumber == null) || (systemNumber.length() < 1) ) {
            systemNumber = "00";
        }
        port = "5" + systemNumber + "00";
        return port;
    }

    public static String getDispatcherHttpPort(MBeanServerProxy jmxServer) {
        String methodName = "getDispatcherHttpPort(MBeanServer jmxServer)";
        log.entering(methodName);
        String port = null;
        if (jmxServer != null) {
            port = jmxServer.getDispatcherHttpPort();
            log.debug("HttpPort from jmx: " + asString(port));
        }
        if (port == null) {
            port = constructHttpPort(getSystemNumber());
            log.warning("Could not retrieve dispatcher http port through jmx; assume: "
                + asString(port));
        }

        log.exiting(methodName);
        return port;
    }

    public static String getDispatcherHttpsPort(MBeanServerProxy jmxServer, String httpPort) {
        String methodName = "getDispatcherHttpsPort(MBeanServer jmxServer)";
        log.entering(methodName);
        String port = null;
        if (jmxServer != null) {
            port = jmxServer.getDispatcherHttpsPort();
            log.debug("HttpsPort from jmx: " + asString(port));
        }
        // Non-short-circuit operators: the fallback fires when JMX yields null or "0" and an http
        // port is known. The fallback is http port + 1, and it throws InvalidArgumentException if
        // httpPort is not numeric.
        if (("0".equals(port) | (port == null)) & (httpPort != null)) {
            port = constructHttpsPort(httpPort);
            log.warning("Could not retrieve dispatcher https port through jmx; assume: "
                    + asString(port));
        }

        log.exiting(methodName);
        return port;
    }

    public static String getSystemNumber() {
        // dispatcher system number, e.g. 20 in case XI listens on 53200 (http)
        return System.getProperty("SAPSYSTEM");
    }

    public static String getDispatcherHost(MBeanServerProxy jmxServer) {
        String methodName = "getDispatcherHost(MBeanServer jmxServer)";
        log.entering(methodName);
        String hostName = null;
        if (jmxServer != null) {
            hostName = jmxServer.getDispatcherHost();
            log.debug("dispatcher host from jmx: " + asString(hostName));
        }
        if (hostName == null) {
            try {
                // Falls back to the local host name. If that lookup fails, the exception is
                // swallowed and null is returned.
                hostName = InetAddress.getLocalHost().getHostName();
                log.warning("Could not retrieve dispatcher host through jmx; assume dispatcher host is "
                        + (hostName == null ? "null" : hostName));
            } catch (UnknownHostException e) {
                //TODO trivial: add exception handling
            }
        }
        log.exiting(methodName);
        return hostName;
    }

    /**
     * Example: "50000" gives "50001". Null or non-numeric input raises InvalidArgumentException.
     */
    public static String constructHttpsPort(String httpPort) throws InvalidArgumentException {
        if (httpPort == null) {
            throw new InvalidArgumentException("httpPort", httpPort);
        }
        int httpsPort = 0;
        try {
            Integer httpsPortInteger = new Integer(httpPort);
            httpsPort = httpsPortInteger.intValue() + 1;
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException("httpPort", httpPort, e);
        }
        return (new Integer(httpsPort)).toString();
    }

    public static boolean isNumber(String aNumber) {
        try {
            if (aNumber == null) {
                return false;
            }
            // Only the parse outcome matters; the Integer is discarded. Values outside the int
            // range count as non-numeric.
            new Integer(aNumber);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String numericOrEmpty(String aNumber) {
        try {
            if (aNumber == null) {
                return "";
            }
            new Integer(aNumber);
            return aNumber;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Extract the sap system name out of an SLD africa-like instance name representing
     * a Java "domain". Java services inherit the name of their domain from there.
     */
    public static String extractSAPSystemName(String sldInstName) {
        if (sldInstName == null) {
            return null;
        }

        // I expect the sap system name to be encoded in the second component of the africa instance name.
        // e.g "domain.AIC.vm16.foo.bar.baz"
        int index1 = sldInstName.indexOf('.');
        if (index1 < 0) {
            return null;
        }
        String rest = sldInstName.substring(index1 + 1);

        if (rest == null) {
            return null;
        }
        int index2 = rest.indexOf('.');
        if (index2 < 0) {   // plain wrong, domain should be subheirarchie
            return null;
        }
        String sapName = rest.substring(0, index2);

        if (sapName == null) {
            return null;
        }
        // db2 converts to upper case anyhow
        return sapName.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Return ApplCompLevel that represents release defined in the leading
     * substring of <i>release</i>. Rules:
     *
     * --beginning---------------------------------------------> end of string
     * <release>  <subRelease> <any other janks...>
     *
     * Case release and subRelease will be derived from first two tokens delimited
     * by spaces and/ or dots. The subRelease of the resulting object is the wildcard.
     *
     * In case sufficient information cannot be inferred (e.g. only one token),
     * ApplCompLevel.Constants.AnyLevel will be returned.
     */
    public static ApplCompLevel extractRelease(String stringStartingWithRelease) {
        if (stringStartingWithRelease == null) {
            return ApplCompLevel.Constants.AnyLevel;
        }
        String relString = stringStartingWithRelease.trim();
        if (relString.length() < 1) {
            return ApplCompLevel.Constants.AnyLevel;
        }
        try {
            // Dots and spaces both separate tokens, so "7.0 SP3" and "7 0" both give "7.0". Fewer
            // than two tokens makes nextToken throw, which is caught and mapped to AnyLevel.
            StringTokenizer tokenizer = new StringTokenizer(relString, ". ", false);
            String release = tokenizer.nextToken();
            String subRelease = tokenizer.nextToken();
            return new ApplCompLevel(release + "." + subRelease, "*");
        } catch (Exception e) {
            log.info("could not derive release info from " + stringStartingWithRelease);
            return ApplCompLevel.Constants.AnyLevel;
        }
    }

    /**
     * Extract the tail from an SLD africa-like instance name, i.e. everything after
     * the first dot char.
     */
    public static String extractTail(String sldInstName) {
        if (sldInstName == null) {
            return null;
        }

        int index1 = sldInstName.indexOf('.');
        if (index1 < 0) {
            return null;
        }
        return sldInstName.substring(index1 + 1);
    }

    /**
     * Extract the database host name out of an SLD africa-like instance name representing
     * a Java "domain". Java services inherit the name of their domain from there.
     */
    public static String extractDbHost(String sldInstName) {
        if (sldInstName == null) {
            return null;
        }

        // I expect the dbHost to be never represented in the SLD so we place it at the end.
        // e.g "domain.AIC.vm16.foo.bar.baz"
        int index1 = sldInstName.lastIndexOf('.');
        if (index1 < 0) {
            return null;
        }
        return sldInstName.substring(index1 + 1);
    }

    protected static BabelMessage getMsg(String key) {
        return new BabelMessage("com.sap.aii.utilxi.sld.rb_sldTexts." + key, new Object[0]);
    }

    protected static BabelMessage getMsg(String key, String arg) {
        return new BabelMessage("com.sap.aii.utilxi.sld.rb_sldTexts." + key, new Object[]{arg});
    }

    protected static BabelMessage getMsg(String key, String arg1, String arg2) {
        return new BabelMessage("com.sap.aii.utilxi.sld.rb_sldTexts." + key, new Object[]{arg1, arg2});
    }

    protected static void setHostAndPortsIfNull(J2EESystem system) {
        MBeanServerProxy jmxServer = getMBeanServer();
        String hostName = getDispatcherHost(jmxServer);
        if (hostName == null)  hostName = UNDEF;
        String httpPort = getDispatcherHttpPort(jmxServer);
        // The https port is derived before httpPort is replaced by the placeholder, so the https
        // fallback never computes from "null". That would throw.
        String httpsPort = getDispatcherHttpsPort(jmxServer, httpPort);
        if (httpPort == null)  httpPort = UNDEF;
        if (httpsPort == null) httpsPort = UNDEF;
        system.setHostAndPortsIfNull(hostName, httpPort, httpsPort);
    }

    public static boolean isEmpty(String aString) {
        // Null or zero-length counts as empty; whitespace-only does not.
        return ((aString == null) | (aString != null && aString.length() < 1));
    }

    /**
     * Wrapper around the privileged JMX access; returns null if that access fails.
     */
    public static MBeanServerProxy getMBeanServer() {
        String methodName = "getMBeanServer()";
        log.entering(methodName);
        MBeanServerProxy _mBeanServer = null;

        try {
            _mBeanServer = new MBeanServerProxy();
        } catch (PrivilegedActionException e) {
            log.error("JMX access failed", e);
            log.error("root cause: ", e.getException());
        }

        log.exiting(methodName);
        return _mBeanServer;
    }

    /**
     * Use JMX to read an SAPJ2EEInstance attribute value epressed as String.
     * Response contract: null if argument jmxServer is null;
     *                    exception handling internal.
     */
    public static String readJmxAttribute(MBeanServer jmxServer, String jmxAttribute) {
        String methodName = "readJmxAttribute";
        log.entering("readJmxAttribute");
        log.debug("jmxServer=" + asString(jmxServer));
        log.debug("jmxAttribute=" + asString(jmxAttribute));
        Object value = null;
        try {
            if ( (jmxServer != null) && (jmxAttribute != null) ) {
                // Queries the local J2EE instance MBean by a fixed object name. Only JMException
                // is caught, so runtime exceptions from the server still propagate.
                String j2eeInstanceObjectNameQueryPattern =
                    ":SAP_J2EECluster=\"\",j2eeType=SAP_J2EEInstance,name=local";

                log.debug(j2eeInstanceObjectNameQueryPattern);
                ObjectName j2eeInstanceObjectName =
                    new ObjectName(j2eeInstanceObjectNameQueryPattern);
                value = jmxServer.getAttribute(j2eeInstanceObjectName, jmxAttribute);
                log.debug("Read from mBeanServer: " + jmxAttribute + "="
                          + asString(value));
            }
        } catch (JMException e) {
            String errorMsg =
                "Failed to read attribute \"" + asString(jmxAttribute) + "\" from mBeanServer";
            log.error(errorMsg, e);
        }
        log.exiting("readJmxAttribute");
        return (value == null) ? null : value.toString();
    }

    public static String asString(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /**
     * Truncate possibly long string, preferably append "..." indicating truncation
     */
    public static String straiten(String possiblyLongString, int maxSize) {
        // A non-positive maxSize disables truncation and returns the input as is, including null.
        if (maxSize <= 0) {
            return possiblyLongString;
        }
        if (possiblyLongString == null) {
            possiblyLongString = "null";
        }
        if (possiblyLongString.length() <= maxSize) {
            return possiblyLongString;
        }
        // Results are one character shorter than the cut suggests because of the substring(0, cut
        // - 1). Example: maxSize 20 on a longer string keeps 16 characters plus "...", 19 in
        // total. For maxSize of 10 or less, maxSize - 1 characters are kept with no ellipsis.
        int cut = maxSize;
        if (maxSize > 10) {
            cut = maxSize - 3;
        }
        possiblyLongString = possiblyLongString.substring(0, cut - 1);
        if (cut < maxSize) {
            possiblyLongString += "...";
        }
        return possiblyLongString;
    }

    protected static char getSldClientType() {
        AIIProperties props = AIIProperties.getInstance();
        String sldClientProp = "com.sap.aii.connect.landscape.client";
        String hostName = props.getProperty(sldClientProp);
        return Constants.SldClients.asChar(hostName);
    }

    protected static boolean isSldByDestination() {
        return isSldByDestination(getSldClientType());
    }

    protected static boolean isSldByDestination(char sldType) {
        // Only client types 'e' and 'g' are treated as not using a destination; every other char,
        // including whatever asChar returns for an unset property, counts as destination-based.
        return ((sldType != 'e')
                & (sldType != 'g') );
    }
}
