package com.sap.aii.af.service.variables;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.MBeanServerProxy;

import java.util.Locale;

/**
 * Singleton holding values of the running server.
 */
public class ServerValues {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/variables/ServerValues.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private String hostName;
    private String httpPort;

    private String j2eeInstanceName;
    private String j2eeHostName;
    private String j2eeSystemNumber;
    private String j2eeSystemName;

    private boolean initialized;

    private static ServerValues instance = null;

    /**
     * Reads the server values from the system properties and the MBean server.
     * All values are converted to upper case. If reading fails, the instance stays uninitialized.
     */
    private ServerValues() {
        String SIGNATURE = "ServerValues()";
        TRACE.entering(SIGNATURE);

        hostName = "";
        httpPort = "";

        j2eeInstanceName = "";
        j2eeHostName = "";
        j2eeSystemNumber = "";
        j2eeSystemName = "";

        initialized = false;
        try {
            // The system properties are read with "" defaults, but each is still null-checked
            // below so a failing or null read leaves an empty string rather than null.
            this.j2eeInstanceName = System.getProperty("SAPMYNAME", "");
            this.j2eeHostName = System.getProperty("j2ee.dbhost", "");
            this.j2eeSystemNumber = System.getProperty("SAPSYSTEM", "");
            this.j2eeSystemName = System.getProperty("SAPSYSTEMNAME", "");

            // Host and port come from the MBean server; an exception here skips the upper-casing
            // and leaves initialized false, so getInstance builds a new instance on its next call.
            hostName = MBeanServerProxy.getInstance().get("Host");
            httpPort = MBeanServerProxy.getInstance().get("HttpPort");

            // Locale.ENGLISH keeps upper-casing independent of the default locale, so the same
            // input always yields the same letters.
            this.j2eeInstanceName = this.j2eeInstanceName == null ? "" : this.j2eeInstanceName.toUpperCase(Locale.ENGLISH);
            this.j2eeHostName = this.j2eeHostName == null ? "" : this.j2eeHostName.toUpperCase(Locale.ENGLISH);
            this.j2eeSystemNumber = this.j2eeSystemNumber == null ? "" : this.j2eeSystemNumber.toUpperCase(Locale.ENGLISH);
            this.j2eeSystemName = this.j2eeSystemName == null ? "" : this.j2eeSystemName.toUpperCase(Locale.ENGLISH);
            hostName = hostName == null ? "" : hostName.toUpperCase(Locale.ENGLISH);
            httpPort = httpPort == null ? "" : httpPort.toUpperCase(Locale.ENGLISH);

            // Set only after every value is read and normalized; any earlier exception leaves this
            // false.
            initialized = true;
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            initialized = false;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets the Singleton instance. If it is not initialized, the instance will be created newly.
     * For safty ServerValues that are not initialized cannot be reached via is own.
     * 
     * @return instance of ServerValues
     */
    public static synchronized ServerValues getInstance() {
        String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        // Both checks run under the class lock, so two callers never build the instance at the
        // same time.
        if (instance == null) {
            instance = new ServerValues();
        }
        // An instance whose reads failed is never handed out as is; it is rebuilt, so callers can
        // receive an instance that is still uninitialized only if the retry fails too.
        if (!instance.initialized) {

            instance = new ServerValues();
        }

        TRACE.exiting(SIGNATURE, instance);
        return instance;
    }

    /**
     * Destroys the ServerValues instance. Sets it to null.
     */
    public void destroy() {
        String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);

        // Clears the shared static reference, not this object's fields; the next getInstance reads
        // all values again.
        instance = null; // garbage collector will do its work

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets the hostName.
     * 
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Gets the http port.
     * 
     * @return httpPort
     */
    public String getHttpPort() {
        return httpPort;
    }

    /**
     * Gets the DB host.
     * 
     * @return j2eeHostName
     */
    public String getJ2eeHostName() {
        return j2eeHostName;
    }

    /**
     * Gets the j2ee instance name.
     * 
     * @return j2eeInstanceName
     */
    public String getJ2eeInstanceName() {
        return j2eeInstanceName;
    }

    /**
     * Gets the j2ee system name.
     * 
     * @return j2eeSystemName
     */
    public String getJ2eeSystemName() {
        return j2eeSystemName;
    }

    /**
     * Gets the j2ee system number.
     * 
     * @return j2eeSystemNumber
     */
    public String getJ2eeSystemNumber() {
        return j2eeSystemNumber;
    }

}
