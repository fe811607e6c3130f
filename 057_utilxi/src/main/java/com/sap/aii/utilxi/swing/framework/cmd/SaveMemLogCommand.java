/*
 * Writes the messages held by the in-memory log handler registered as "RootMemLog" to a file the
 * user picks in a save dialog. The messages are joined into one string, each followed by a
 * newline, wrapped in a byte stream and copied to the chosen file. Every opened stream is
 * registered with a CloseableManager, so the finally block closes them whether the copy succeeds,
 * fails or the dialog is cancelled. An IOException is rethrown as an ExecuteException.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.swing.JFileChooser;

/**
 * Command to dump a memlog handler to some external file.
 */
public class SaveMemLogCommand extends Command {
    public SaveMemLogCommand() {
        super(null, RB_commands.T_CMD_SAVEMEMLOG.toString(), RB_commands.D_CMD_SAVEMEMLOG.toString());
    }

    public void execute() throws ExecuteException {
        IExecutionContext ctx = getContext();
        MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
        // If no handler is registered under that name, the command does nothing.
        if (mh != null) {
            CloseableManager closeMgr = CloseableManager.createInstance();
            try {
                Enumeration e = mh.getLogMessages(null, null, null);
                StringBuffer buf = new StringBuffer();
                while (e.hasMoreElements()) {
                    buf.append((String) e.nextElement());
                    buf.append("\n");
                }
                // getBytes() encodes with the platform default charset.
                InputStream is = new ByteArrayInputStream(buf.toString().getBytes());
                closeMgr.add(is);
                JFileChooser fc = new JFileChooser("");
                int returnVal = fc.showSaveDialog(ctx.getDialogOwner());

                // The whole log has already been read into the buffer at this point. On cancel it
                // is simply discarded.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    if (file != null) {
                        OutputStream os = new FileOutputStream(file);
                        closeMgr.add(os);
                        IOUtil.copyStream(is, os);
                    }
                }
            } catch (IOException ex) {
                throw new ExecuteException(RB_commands.MESSAGE_CANTSAVELOG, ex);
            } finally {
                closeMgr.close();
            }
        }
    }
}
