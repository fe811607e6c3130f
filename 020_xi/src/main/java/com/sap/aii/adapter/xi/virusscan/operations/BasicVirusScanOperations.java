package com.sap.aii.adapter.xi.virusscan.operations;

import com.sap.aii.adapter.xi.virusscan.VirusScannerException;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanConfiguration;
import com.sap.aii.adapter.xi.virusscan.config.VirusScannerSettingsProvider;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * Centralizes the virus-scan operations needed by the messaging
 * adapter(s) and modules.
 */
public class BasicVirusScanOperations {

   private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/"
      + "com/sap/aii/adapter/xi/virusscan/operations/BasicVirusScanOperations.java#1 $";

   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Binding value meaning that the global (system-wide) virus-scan
    * setting is to be applied.
    *
    * @see #DISABLED_CONSTANT
    * @see #ENABLED_CONSTANT
    * @see VirusScanConfiguration
    */
   public static final String USE_GLOBAL_CONSTANT = "0";


   /**
    * Binding value meaning <i>do not run virus scan</i>.
    *
    * @see #USE_GLOBAL_CONSTANT
    * @see #ENABLED_CONSTANT
    * @see VirusScanConfiguration
    */
   public static final String DISABLED_CONSTANT = "1";


   /**
    * Binding value meaning <i>run virus scan</i>.
    *
    * @see #USE_GLOBAL_CONSTANT
    * @see #DISABLED_CONSTANT
    * @see VirusScanConfiguration
    */
   public static final String ENABLED_CONSTANT = "2";


   /**
    * This message is written to the trace and the audit trail when
    * the virus scan has failed
    */
   private static final String VIRUS_SCAN_FAILED_DUE_TO = "VirusScan failed due to {0}.";


   /**
    * This message is written to the audit trail when the virus
    * scan was successful
    */
   private static final String VIRUS_SCAN_SUCCEEDED = "VirusScan succeeded.";


   /**
    * This message is written to the audit trail when the virus
    * scan is initiated
    */
   private static final String VIRUS_SCAN_CALLED = "VirusScan called.";


   /**
	 * This method performs a virus scan on the incoming message.
    * The start and the success of the scan are written to the
    * audit-log.
    *
    * <BR>If the virus scan fails, an error entry is written to the
    * trace and the audit-log, and the {@link VirusScannerException}
    * is rethrown to allow the calling method to treat it: it can be
    * a virus or some other issue.
    *
    * @param message           the incoming message
    * @param virusScanSettings some settings (i.e. profile,
    *                          virus-scan mode and type) used
    *                          for the scan
    *
    * @throws  VirusScannerException  occurs if the virus scan was not
    *                                  successful, due to some issue
    *                                  (e.g. issue on the VSI (Virus
    *                                  Scan Interface)) or due to the
    *                                  fact that some virus was
    *                                  detected on the message
    */
   public void performVirusScanOnMessage(TransportableMessage message,
                                         VirusScannerSettingsProvider virusScanSettings)
      throws VirusScannerException
   {
      // Built once per call and reused as the method name in every trace entry below, so entry,
      // error and exit lines can be matched.
      final String SIGNATURE = "performVirusScanOnMessage(TransportableMessage, VirusScannerSettingsProvider)";
      // Entry tracing is guarded by the level check, so the argument array is only built when that
      // level is logged.
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE, new Object[] {message, virusScanSettings});
      }


      // First audit-log VIRUS_SCAN_CALLED
      Audit.addAuditLogEntry(message.getMessageKey(),
                             AuditLogStatus.SUCCESS,
                             VIRUS_SCAN_CALLED);

      // Now perform the virus scan
      try {
         // A new scanner is created on every call, so the VSI service is looked up via JNDI each
         // time; a failed lookup surfaces here as VirusScannerException and goes through the same
         // error path as a failed scan.
         VirusScanner scanner = new VirusScanner();
         scanner.scan(message,
                      virusScanSettings.getVirusScanProfileName(),
                      virusScanSettings.getVirusScanMode(),
                      virusScanSettings.getTypeForVirusScanning());
      }

      catch (VirusScannerException vse) {
         // The exception text fills the {0} placeholder, so the trace and the audit log record the
         // same reason.
         TRACE.errorT(SIGNATURE, VIRUS_SCAN_FAILED_DUE_TO, new Object[] {vse.getMessage()});

         // Audit-log the error-entry
         Audit.addAuditLogEntry(message.getMessageKey(),
                                AuditLogStatus.ERROR,
                                VIRUS_SCAN_FAILED_DUE_TO, new Object[] {vse.getMessage()});

         // Rethrown unchanged so the caller can still tell a detected virus from another failure
         // by the exception's message and cause.
         throw vse;
      }

      // Reached only when scan() returned normally, so a SUCCESS entry is never written after an
      // ERROR entry for the same call.
      Audit.addAuditLogEntry(message.getMessageKey(),
                             AuditLogStatus.SUCCESS,
                             VIRUS_SCAN_SUCCEEDED);

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.exiting(SIGNATURE);
      }
   }




   /**
    * Retrieve the way virus scan should work from an adapter binding.
    * If this is set explicitly, it is a String with one of
    * {@link #USE_GLOBAL_CONSTANT}, {@link #DISABLED_CONSTANT} or
    * {@link #ENABLED_CONSTANT}. This method resolves it into one of the
    * {@link VirusScanConfiguration} values.
    *
    * @param binding   binding in question
    *
    * @return   virus scan mode associated with passed binding.
    *           Will return {@link VirusScanConfiguration#DISABLED} when:
    *           <li>binding or its scanning mode is <code>null</code></li>
    *           <li>scanning mode is neither {@link #USE_GLOBAL_CONSTANT}, nor
    *               {@link #ENABLED_CONSTANT}</li>
    *
    * @see VirusScanConfiguration
    */
   public VirusScanConfiguration getVirusScanConfigurationFromBinding(Binding binding) {
      // Both the entry and exit traces use this name so the resolved mode can be matched to the
      // binding that was passed in.
      final String SIGNATURE = "getVirusScanConfigurationFromBinding(Binding)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE, new Object[] {binding});
      }

      // A null binding is treated like a binding without a scan mode, so both resolve to DISABLED
      // below.
      String virusScanMode = (binding != null) ? binding.getVirusScanMode() : null;
		VirusScanConfiguration resultVirusScanMode;

      // Only the exact strings "0", "1" and "2" are recognised; any other value, including an
      // empty string or one with surrounding spaces, falls through to DISABLED.
      if (virusScanMode == null) {
         // DISABLED is default
			resultVirusScanMode = VirusScanConfiguration.DISABLED;
      }

      else if (virusScanMode.equals(USE_GLOBAL_CONSTANT)) {
         // the global settings apply
			resultVirusScanMode = VirusScanConfiguration.USE_GLOBAL;
      }

      else if (virusScanMode.equals(DISABLED_CONSTANT)) {
         // explicitly disabled
			resultVirusScanMode = VirusScanConfiguration.DISABLED;
      }

      else if (virusScanMode.equals(ENABLED_CONSTANT)) {
         // explicitly enabled
			resultVirusScanMode = VirusScanConfiguration.ENABLED;
      }

      else {
		   // unknown values are mapped to disabled
			resultVirusScanMode = VirusScanConfiguration.DISABLED;
      }

		// The resolved mode is traced on exit, so the trace shows whether a binding value was
		// recognised or fell back to DISABLED.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, resultVirusScanMode);
		}
		// Never null: every branch above assigns a value.
		return resultVirusScanMode;
   }
}
