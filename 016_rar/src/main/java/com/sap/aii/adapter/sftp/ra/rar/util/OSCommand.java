/*
 * Runs an operating-system command for an adapter message, optionally for one file. Placeholders
 * %f and %F in the command are replaced with the file's name and path. The command is then logged
 * to the trace and the message's audit log, and launched with a timeout. Its standard output and
 * error go to trace writers. A failure to run the command is recorded as a warning and never
 * reaches the caller.
 */
package com.sap.aii.adapter.sftp.ra.rar.util;

import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.integration.sftp.FAttributes;
import com.sap.aii.adapter.sftp.ra.rar.jca.XIAdapterCategories;
import com.sap.aii.adapter.sftp.ra.rar.jca.XITrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.system.CommandLauncher;
import com.sap.aii.af.lib.util.trace.TraceWriter;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.util.StringTokenizer;

public class OSCommand {

    public static final String VERSION = "1";

    private static final String VERSION_ID = "$Id: //tc/xpi.b2b/PIBtwoB_04_REL/src/_sftp_adapter_rar/rar/src/com/sap/aii/adapter/sftp/ra/rar/util/OSCommand.java#2 $";

    private static final XITrace TRACE = new XITrace(VERSION_ID);

    /**
     * Unpacks the command, timeout and terminate flag from the configured OS command and delegates
     * to the full overload.
     */
    public static void exec(MessageKey amk, SftpAdapterConfiguration.OSCommand osCommand, FAttributes currentFile, boolean osCommandTrace) {
        String SIGNATURE = "exec(FileAdapterConfiguration.OSCommand, FileHandle, MessageKey, String,boolean)";
        TRACE.entering(SIGNATURE, new Object[] { osCommand, currentFile, new Boolean(osCommandTrace) });

        exec(amk, osCommand.getCommand(), currentFile, osCommand.getTimeout(), osCommand.getTerminate(), osCommandTrace);

        TRACE.exiting(SIGNATURE);
    }

    public static void exec(MessageKey amk, String command, FAttributes currentFile, int timeout, boolean terminate, boolean osCommandTrace) {
        String SIGNATURE = "exec(String, FileHandle, int, boolean, MessageKey, String,boolean)";
        TRACE.entering(SIGNATURE, new Object[] { command, currentFile, new Integer(timeout), new Boolean(terminate), new Boolean(osCommandTrace) });

        String osCommand = command;
        // Split the command into arguments before the file is put in, so that a file name with
        // blanks or other special characters reaches the command as one argument
        StringTokenizer st = new StringTokenizer(command);
        // The array is sized from countTokens before any token is consumed, so a blank command
        // yields a zero-length argument array.
        String[] osCommandArgs = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++)
        {
            osCommandArgs[i] = st.nextToken();
            if(currentFile != null)
            {
                // Substitution is applied per token, after splitting; for "mv %F /done" and path
                // "/in/a b.txt" the arguments become "mv", "/in/a b.txt" and "/done".
                osCommandArgs[i] = StringUtil.replaceAll(osCommandArgs[i], "%f", currentFile.getFilename());
                osCommandArgs[i] = StringUtil.replaceAll(osCommandArgs[i], "%F", currentFile.getFilePath());
            }
        }

        
        // This whole-string version is only used for the trace, the audit log and the output
        // prefixes; the launched process receives osCommandArgs.
        if(currentFile != null)
        {
            // Replace %f with filename, %F with filepath
            osCommand = StringUtil.replaceAll(osCommand, "%f", currentFile.getFilename());
            osCommand = StringUtil.replaceAll(osCommand, "%F", currentFile.getFilePath());
        }

        TRACE.infoT(SIGNATURE, XIAdapterCategories.CONFIG, "Executing OS command '" + osCommand + "'");
        Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Executing OS command: {0} ", new Object[] { osCommand });

        // severity for the command output traces; raised when OS command tracing is enabled
        int commandInt = 300;
        if ( osCommandTrace )
        {
            commandInt = 500;
        }
        try
        {
            // The tokenised array is passed rather than the command string, so no further
            // splitting of substituted names takes place here; stdout and stderr lines are traced
            // with the substituted command as prefix.
            CommandLauncher.exec(osCommandArgs, timeout, terminate, new TraceWriter(VERSION_ID, SIGNATURE, osCommand + " (STDOUT): ", XIAdapterCategories.SFTP,
                    commandInt), new TraceWriter(VERSION_ID, SIGNATURE, osCommand + " (STDERR): ", XIAdapterCategories.SFTP, commandInt));

        } catch (Exception e) {
            // The exception is swallowed so the caller's processing continues; only the trace
            // records the exception text, while the audit log names the command.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Error {0} excuting command {1} - proceed anyway", new Object[] { e.toString(), osCommand });
            Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, "Error while executing OS command: {0}", new Object[] { osCommand });
        } 

        TRACE.exiting(SIGNATURE);
    }

}
