package com.sap.aii.adapter.file.util;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.adapter.file.configuration.FileAdapterConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.system.CommandLauncher;
import com.sap.aii.af.lib.util.trace.TraceWriter;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.util.StringTokenizer;

/**
 * Util class to execute OS commands.
 */
public class OSCommand
{
   public static final String VERSION = "2109";
   /**
    * The source revision Id
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/OSCommand.java#1 $";

   /**
    * Message trace
    */
   private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

   /**
    * Executes the specified command
    * 
    * @param osCommand
    *           command to execute
    * @param currentFile
    *           currentFile to be inserted into the command (if specified
    *           <code>osCommand</code>)
    * @param pmk
    *           PublicMessageKey for audit log entries
    * @param qos
    *           QoS of the current operation
    * @param osCommandTrace
    *           trace the command output with a higher severity
    */
   public static void exec(final FileAdapterConfiguration.OSCommand osCommand, final FileHandle currentFile, final MessageKey pmk,
         final String qos,final boolean osCommandTrace)
   {
      final String SIGNATURE = "exec(FileAdapterConfiguration.OSCommand, FileHandle, MessageKey, String,boolean)";
      TRACE.entering(SIGNATURE, new Object[] { osCommand, currentFile, pmk, qos,new Boolean(osCommandTrace) });

      exec(osCommand.getCommand(), currentFile, osCommand.getTimeout(), osCommand.getTerminate(), pmk, qos,osCommandTrace);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Executes the specified command
    * 
    * @param command
    *           command to execute
    * @param currentFile
    *           currentFile to be inserted into the command (if specified
    *           <code>command</code>)
    * @param timeout
    *           termination of the command after <code>timeout</code>
    * @param terminate
    *           do we terminate the command after <code>timeout</code>,
    *           or not
    * @param pmk
    *           PublicMessageKey for audit log entries
    * @param qos
    *           QoS of the current operation
    * @param osCommandTrace
    *           trace the command output with a higher severity
    */
   public static void exec(final String command, final FileHandle currentFile, final int timeout, final boolean terminate, final MessageKey pmk,
         final String qos,final boolean osCommandTrace)
   {
      final String SIGNATURE = "exec(String, FileHandle, int, boolean, MessageKey, String,boolean)";
      TRACE.entering(SIGNATURE, new Object[] { command, currentFile, new Integer(timeout), new Boolean(terminate), pmk, qos,new Boolean(osCommandTrace) });

      String osCommand = command;
      // Split the command into arguments before the file is put in, so that a file name with
      // blanks or other special characters reaches the command as one argument
      final StringTokenizer st = new StringTokenizer(command);
      final String[] osCommandArgs = new String[st.countTokens()];
      for (int i = 0; st.hasMoreTokens(); i++)
      {
         osCommandArgs[i] = st.nextToken();
         if (currentFile != null)
         {
            osCommandArgs[i] = StringUtil.replaceAll(osCommandArgs[i], "%f", currentFile.getName());
            osCommandArgs[i] = StringUtil.replaceAll(osCommandArgs[i], "%F", currentFile.getAbsolutePath());
         }
      }

      if (currentFile != null)
      {
         osCommand = StringUtil.replaceAll(osCommand, "%f", currentFile.getName());
         osCommand = StringUtil.replaceAll(osCommand, "%F", currentFile.getAbsolutePath());
      }

      TRACE.infoT(SIGNATURE, Categories.FILE, "Executing OS command '" + osCommand + "'");
      AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_041", new Object[] { osCommand });
      
      int commandInt = 300;
      if(osCommandTrace)
      {
    	  commandInt = 500;
      }

      try
      {
         CommandLauncher.exec(osCommandArgs, timeout, terminate, new TraceWriter(VERSION_ID, SIGNATURE, osCommand + " (STDOUT): ", Categories.FILE, commandInt),
               new TraceWriter(VERSION_ID, SIGNATURE, osCommand + " (STDERR): ", Categories.FILE, commandInt));
      }
      catch (Exception e)
      {
         TRACE.catching(SIGNATURE, "SOA.apt_file.0113", e);
         TRACE.errorT(SIGNATURE, Categories.FILE, "SOA.apt_file.0113", "Error {0} excuting command {1} - proceed anyway", new Object[] {
               e.toString(), osCommand });
         AuditLog.addAuditLog(pmk, qos, AuditLogStatus.WARNING, SIGNATURE, "FILE_ERR_042", new Object[] { osCommand });
      }

      TRACE.exiting(SIGNATURE);
   }
}
