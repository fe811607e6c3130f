/*
 * Manages the JCO connection to the central monitoring server used by alerting. Logon parameters
 * are read from AIIProperties, reloaded from the exchange profile when needed, into the shared
 * static connectProps. That map feeds a named JCO client pool, created lazily on the first client
 * request. pingToCentralMonitoringServer borrows a client, calls RWB_PING and turns the current
 * parameters and the call's result rows into a MessageList. initAiiProperties rebuilds the
 * parameters and reports them, and removeJCOpool drops the pool so the next request rebuilds it.
 * All state is static, and the private constructor prevents instances.
 */
package com.sap.aii.af.service.alerting;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.sld.SLDAccess;
import com.sap.aii.af.service.sld.SLDException;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Alerting specific utility class
 */
public abstract class Connection {

   /**
    * Version identifier for this Interface
    */
   public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/alerting/Connection.java#1 $";

   /**
    * Shared trace for every method of this class.
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Listener which will be notified on property updates
    */
   private PropertyChangeListener listener = null;

   /**
    * Prefix for AII properties for rwb
    */
   private static final String rwbPropertiesPrefix = "com.sap.aii.rwb";

   /**
    * Pool name for xi alerting framework
    */
   private static final String POOL_NAME = "XIAlerting:DesolationRow:";

   /**
    * Connection properties
    */
   private static Properties connectProps = new Properties();

   /**
    * Sections to read. They are read in parse order.
    */
   private static String[] epSections = {
      "RuntimeWorkbench",
      "Connections",
      "IntegrationBuilder.Directory",
      "IntegrationBuilder.Repository",
      "IntegrationBuilder",
      "IntegrationServer",
      "AdapterFramework",
      "default"  };


   /**
    * JCO repository
    */
   private static JCO.Repository jcoRepository = null;

   /**
    * Trival Ctor
    */
   private Connection() {

   }

   /**
    * Gets a JCO Client from the XI AlertingPool
    *
    * @return The JCO Client
    */
   public static final JCO.Client newJcoClientForCentralMonitoringServer() {

      // Returns a client from the pool named POOL_NAME, creating the pool first when the pool
      // manager does not have it. Any exception is traced and swallowed, so the caller receives
      // null instead.
      final String SIGNATURE = "newJcoClientForCentralMonitoringServer()";
      TRACE.entering(SIGNATURE);

      JCO.Client jcoClient = null;
      JCO.Pool pool = null;
      try {

         pool = JCO.getClientPoolManager().getPool(POOL_NAME);
         if (pool == null) { //pool not available

            // Connection parameters are read only on this path, that is when no pool exists yet,
            // and must be in connectProps before addClientPool reads them.
            setConnectionParams();

            ConfigurationManager confMan =
               ConfigurationManager.getInstance();

            // Determine pool properties
            int maxConnections =
               confMan.getPropertyAsInt("alerting.maxConnections", 5);
            // Defaults when the keys are absent: 5 connections, a wait of 5000 ms (5 s), and a
            // connection timeout of 600000 ms (10 min).
            long maxWaitTime =
               confMan.getPropertyAsLong("alerting.maxWaitTime",
                                         5000l);                  // DEFAULT = 5 SEC
            long connectionTimeout =
               confMan.getPropertyAsLong("alerting.connectionTimeout",
                                         600000l);                // DEFAULT = 10 min

            // Create the pool
            JCO.addClientPool(POOL_NAME, maxConnections, connectProps);
            // The pool is looked up again after it is added, so that the wait time and timeout can
            // be applied to it.
            pool = JCO.getClientPoolManager().getPool(POOL_NAME);
            pool.setMaxWaitTime(maxWaitTime);
            pool.setConnectionTimeout(connectionTimeout);
         }

         // A borrowed client has to be handed back with JCO.releaseClient, as both callers in this
         // package do.
         jcoClient = JCO.getClient(POOL_NAME);
      } catch (Exception e) {
         // Failures from pool creation and from fetching a client both end here, leaving jcoClient
         // null.
         TRACE.catching(SIGNATURE, e);
         // swallow
         TRACE.errorT(SIGNATURE, e.getMessage());
      }

      TRACE.exiting(SIGNATURE, jcoClient);
      return jcoClient;

   }

   /**
    *
    * @param args not used
    */
   public static void main(String args[]) {

      // Runs the ping and discards the resulting message list.
      pingToCentralMonitoringServer();
   }

   /**
    * Perfoms a connection test to central monitoring server
    *
    * @return List with result messages of Alerting ping to central monitoring
    */
   public static final MessageList pingToCentralMonitoringServer() {
      // Reports problems instead of throwing them: the returned list holds the parameters,
      // progress lines and either the ping rows or the text of a runtime exception.
      final String SIGNATURE = "PingToCentralMonitoringServer()";
      TRACE.entering(SIGNATURE);

      String ABAP_PING = "RWB_PING";
      String ABAP_RESULT = "RESULT";
      String ABAP_OVERALLRESULT = "OVERALL_RESULT";
      String ABAP_INFO = "INFO";
      String ABAP_NAME = "NAME";
      String ABAP_VALUE = "VALUE";

      BabelMessage msg = null;
      MessageList ml = new MessageList();
      JCO.Client jcoClient = null;

      try {
         jcoClient = newJcoClientForCentralMonitoringServer();
         // The repository is stored in the static field, replacing the one from any earlier ping.
         jcoRepository = new JCO.Repository("ABAP", jcoClient);

         // Lists connectProps as last filled, before any call is attempted.
         ml.add(getConnectionParamsAsMessageList());
         ml.addEmptyLine();

         msg = BabelMessage.createFromString("trying to connect...");
         ml.add(msg);
         ml.addEmptyLine();
         msg =
            BabelMessage.createFromString("Calling FM "
                                          + ABAP_PING
                                          + " on host:");
         ml.add(msg);
         ml.addEmptyLine();

         IFunctionTemplate ft = null;

         // If the template is not found (null), no call is made and the list contains only the
         // header lines.
         ft = jcoRepository.getFunctionTemplate(ABAP_PING);

         if (ft != null) {
            JCO.Function fun = ft.getFunction();
            // Executing the function fills its export parameters, which are read below.
            jcoClient.execute(fun);

            // Evaluate result
            JCO.Structure abapResult =
               fun.getExportParameterList().getStructure(ABAP_RESULT);
            abapResult.getString(ABAP_OVERALLRESULT);
            JCO.Table info = abapResult.getTable(ABAP_INFO);

            String result;
            // The table is walked by its cursor: getString reads the current row and nextRow
            // advances it, getNumRows times. For example, rows NAME=a/VALUE=x and NAME=b/VALUE=y
            // produce the lines "a: x" and "b: y".
            for (int i = 0; i < info.getNumRows(); i++) {
               info.getString(ABAP_NAME);
               info.getString(ABAP_VALUE);

               result =
                  info.getString(ABAP_NAME)
                  + ": "
                  + info.getString(ABAP_VALUE);

               msg = BabelMessage.createFromString(result);
               ml.add(msg);

               info.nextRow();
            }
         }
      } catch (RuntimeException runtimeEx) {
         // The exception text becomes the last line, and the list gathered so far is returned.
         msg = BabelMessage.createFromString(runtimeEx.toString());
         ml.add(msg);
         TRACE.exiting(SIGNATURE, ml);
         return ml;
      } finally {
         // Runs on both normal and exceptional exit, so the borrowed client always goes back to
         // the pool.
         JCO.releaseClient(jcoClient);
      }

      TRACE.exiting(SIGNATURE, ml);
      return ml;
   }

   /**
    * Inits the AIIProperties from the ExchangeProfile
    *
    * @return MessageList log messages
    */

   public static final MessageList initAiiProperties() {

      // Unlike setConnectionParams, this always reloads the exchange profile source and does not
      // touch SLD. It returns the source message plus the parameter listing, and it leaves an
      // existing pool as it is.
      final String SIGNATURE = "initAiiProperties()";
      TRACE.entering(SIGNATURE);

      MessageList ml = new MessageList();
      // Cleared first so that keys from an earlier run, such as mshost after a switch to ashost,
      // do not linger.
      connectProps.clear();

      ml.add(setEPSource());
      AIIProperties aiip = AIIProperties.getInstance();
      // Synced after the property source is replaced and before any value is read.
      aiip.sync();

      String host =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".server.centralmonitoring.r3"
                          + ".ashost");
      String mshost =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".server.centralmonitoring.r3"
                          + ".mshost");

      // A non-empty mshost selects message-server logon (mshost, r3name, group); otherwise the
      // application-server keys ashost and sysnr are used. For example, mshost "" takes the else
      // branch.
      if (mshost != null && mshost.length() > 0) {

         connectProps.setProperty("jco.client.mshost", mshost);

         String r3name =
            aiip.getProperty(rwbPropertiesPrefix
                             + ".server.centralmonitoring.r3"
                             + ".r3name");
         // Unlike ashost below, these values are set unchecked, and Properties rejects a null
         // value with a NullPointerException, so each of these properties must exist.
         connectProps.setProperty("jco.client.r3name", r3name);
         String group =
            aiip.getProperty(rwbPropertiesPrefix
                             + ".server.centralmonitoring"
                             + ".r3.group");
         connectProps.setProperty("jco.client.group", group);
      } else {
         if (host != null)
            connectProps.setProperty("jco.client.ashost", host);

         String sysnr =
            aiip.getProperty(rwbPropertiesPrefix
                             + ".server.centralmonitoring.r3"
                             + ".sysnr");
         connectProps.setProperty("jco.client.sysnr", sysnr);
      }

      String client =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".server.centralmonitoring.r3"
                          + ".client");
      connectProps.setProperty("jco.client.client", client);

      String language =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.language");
      connectProps.setProperty("jco.client.lang", language);

      String userId =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.name");
      connectProps.setProperty("jco.client.user", userId);

      String pwd =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.pwd");
      connectProps.setProperty("jco.client.passwd", pwd);

       // The report reflects the connectProps just filled.
       ml.add(getConnectionParamsAsMessageList());

       TRACE.exiting(SIGNATURE, ml);
       return ml;
   }

   /**
    * Determines the JCO connection parameters
    */
   private static void setConnectionParams() {
      // Fills connectProps for pool creation. It first tries SLD, and reloads the exchange profile
      // only when ashost is still empty.
      final String SIGNATURE = "setConnectionParams()";
      TRACE.entering(SIGNATURE);

      connectProps.clear();

      // Try to initialize the service user from the SLD
      try {
         // A SLD failure is only traced, and values then come from whatever property source is
         // already set.
         SLDAccess.initializeEP();
      } catch (SLDException e) {
         TRACE.catching(SIGNATURE, e);
         // swallow
      }

      AIIProperties aiip = AIIProperties.getInstance();
         String host =
            aiip.getProperty(rwbPropertiesPrefix
                             +".server.centralmonitoring.r3"
                             +".ashost");


      // If not available
      if (host == null || host.length() == 0) {

         // Retrieve EP Source
         setEPSource();
         // The messages from setEPSource are discarded on this path.
         aiip.sync();

         // Try again
       host =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".server.centralmonitoring.r3"
                          + ".ashost");
      }


      String mshost =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".server.centralmonitoring.r3"
                          + ".mshost");

      // Decided by mshost, not by the ashost checked above, so when both are set the message
      // server wins.
      if (mshost != null && mshost.length() > 0) {

         connectProps.setProperty("jco.client.mshost", mshost);

         String r3name =
            aiip.getProperty(rwbPropertiesPrefix
            + ".server.centralmonitoring.r3"
            + ".r3name");
         connectProps.setProperty("jco.client.r3name", r3name);

         String group =
            aiip.getProperty(rwbPropertiesPrefix
                             + ".server.centralmonitoring"
                             + ".r3.group");
         connectProps.setProperty("jco.client.group", group);
      } else {
         connectProps.setProperty("jco.client.ashost", host);

         String sysnr =
            aiip.getProperty(rwbPropertiesPrefix
                             + ".server.centralmonitoring.r3"
                             + ".sysnr");
         connectProps.setProperty("jco.client.sysnr", sysnr);
      }

      String language =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.language");
      connectProps.setProperty("jco.client.lang", language);

      String userId =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.name");
      connectProps.setProperty("jco.client.user", userId);

      String pwd =
         aiip.getProperty(rwbPropertiesPrefix
                          + ".serviceuser.pwd");
      connectProps.setProperty("jco.client.passwd", pwd);

      String client =
             aiip.getProperty(rwbPropertiesPrefix
                              + ".server.centralmonitoring.r3"
                              + ".client");
       // Afterwards connectProps holds the same keys as initAiiProperties writes for the same
       // branch.
       connectProps.setProperty("jco.client.client", client);

       TRACE.exiting(SIGNATURE);
   }

   /**
    * Returns given connection params as simple Strings
    *
    * @return Strings containing the conn.params
    */
   private static MessageList getConnectionParamsAsMessageList() {
      // Builds a header line plus eight parameter lines. A missing key prints as "null" through
      // string concatenation, and the passwd key is not listed.
      final String SIGNATURE = "getConnectionParamsAsMessageList()";
      TRACE.entering(SIGNATURE);

      MessageList ml = new MessageList();
      String outLine = null;

      BabelMessage msg = null;
      msg = BabelMessage.createFromString("Connection parameters:");
      ml.add(msg);

      outLine =
         "ApplServer Host:     "
         + connectProps.getProperty("jco.client.ashost");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);

      outLine =
         "MessServer Host:     "
         + connectProps.getProperty("jco.client.mshost");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);
      outLine =
         "SysID:     "
         + connectProps.getProperty("jco.client.r3name");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);
      outLine =
         "Group:     "
         + connectProps.getProperty("jco.client.group");
       msg = BabelMessage.createFromString(outLine);
       ml.add(msg);

      outLine =
         "Client:   "
         + connectProps.getProperty("jco.client.client");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);

      outLine =
         "Sysnr:    "
         + connectProps.getProperty("jco.client.sysnr");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);

      outLine =
         "Language: "
         + connectProps.getProperty("jco.client.lang");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);

      outLine =
         "UserId:   "
         + connectProps.getProperty("jco.client.user");
      msg = BabelMessage.createFromString(outLine);
      ml.add(msg);

      TRACE.exiting(SIGNATURE);
      return ml;
   }

   /**
    * Sets  ExchangeProfile PropertySource<br>
    *
    */
   private static MessageList setEPSource() {

     // Installs an exchange profile property source over epSections for the whole process. On
     // failure only a warning is traced, the returned list is empty and the source set earlier
     // stays in place.
     final String SIGNATURE = "setEPSource()";
     TRACE.entering(SIGNATURE);

     MessageList ml = new MessageList();
     try {
        long startTime = System.currentTimeMillis();
        // The sections are passed in epSections order, from RuntimeWorkbench to default.
        PropertySource source =
           new ExchangeProfileR3PropertySource(epSections);
        ml.add(BabelMessage.createFromString("ExchangeProfile Source: "
                                             + source.getName()));
        PropertySourceFactory.setPropertySource(source);
        // Logs the elapsed time since startTime in milliseconds.
        TRACE.infoT(SIGNATURE,
                    "ExchangeProfile properties successfully initialized in {0} milliseconds.",
                    new Object[] { new Long(System.currentTimeMillis()
                                            - startTime) });
     } catch (Exception ex) {

        // log this as warning
        String error =
           "Could not initialize ExchangeProfile properties, due to: "
           + ex.getMessage();

        TRACE.warningT(SIGNATURE, error);
     }

     TRACE.exiting(SIGNATURE);
     return ml;
    }

   /**
    * Removes the JCO pool, if available  <br>
    */
   protected static void removeJCOpool() {

      final String SIGNATURE = "removeJCOpool()";
      TRACE.entering(SIGNATURE);
      // After removal, the next newJcoClientForCentralMonitoringServer call rereads the parameters
      // and builds a new pool.
      JCO.getClientPoolManager().removePool(POOL_NAME);
      TRACE.infoT(SIGNATURE, "...removing JCO Pool: " + POOL_NAME);
      TRACE.exiting(SIGNATURE);
   }



} // end class Connection
