/*
 * A framework command that saves the current archive's jar bytes to disk through a file chooser
 * that offers jar and zip. Enablement requires an ArchiveDocument in the target container whose
 * archive has a non-null jar. isEnabled pushes this state onto the lazily created toolbar button
 * as well. Button clicks run the command through an inner context, which has to be set with
 * setInnerContext; until then, clicks do nothing.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.mapping.Archive;
import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;

class DownloadCommand extends Command {

    /**
     * This button is created on the first getButton call and then reused.
     */
    private JButton button = null;

    /**
     * This is the context that button clicks execute through; it stays null until setInnerContext
     * is called.
     */
    private IExecutionContext innerContext = null;

    /**
     * Constructor.
     */
    DownloadCommand() {
        super(XiIcons.EXPORT, RB_archive.T_CMD_DOWNLOAD_ARCHIVE.toString(), RB_archive.D_CMD_DOWNLOAD_ARCHIVE.toString(),
                "control T");

        setScope((short) 2);
    }

    /**
     * Gets the download button.
     * 
     * @return JButton download button
     */
    JButton getButton() {

        if (button != null) {
            return button;
        }

        button = Guitilities.createToolbarButton();
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (innerContext != null) {
                    // A click runs this command through the inner context, not directly.
                    innerContext.executeSafe(DownloadCommand.this);
                }
            }
        });

        button.setIcon(getIcon().getImageIcon());
        button.setToolTipText(getTitle());
        // The button's initial state reflects the document that is current when the button is
        // created.
        button.setEnabled(isEnabledInternal());

        return button;
    }

    /**
     * Sets the inner context.
     * 
     * @param aContext the inner context
     */
    void setInnerContext(IExecutionContext aContext) {
        innerContext = aContext;
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.Executable#isEnabled()
     */
    public boolean isEnabled() {

        // Each enablement check also refreshes the button, so the button stays in step with the
        // command.
        boolean enabled = isEnabledInternal();
        if (button != null) {
            button.setEnabled(enabled);
        }

        return enabled;
    }

    private boolean isEnabledInternal() {

        try {
            // Test if there is a container
            DocumentContainer dc = getTargetDC();
            if (dc == null) {
                return false;
            }

            Document doc = dc.getDocument();
            if (doc == null) {
                return false;
            }

            // Only archive documents carry a jar that can be downloaded.
            if (!(doc instanceof ArchiveDocument)) {
                return false;
            }

            ArchiveDocument archiveDoc = (ArchiveDocument)doc;
            Archive archive = archiveDoc.getArchive();

            if (archive == null || archive.getJar() == null) {
                return false;
            }

            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Retrieves from the document container the byte code as jar and opens a file chooser to save it.
     */
    public void execute() throws ExecuteException {

        // The check runs again here because execute can be reached after the document has changed.
        if (!isEnabled()) {
            return;
        }

        try {
            ArchiveDocument archivedoc = (ArchiveDocument)getTargetDC().getDocument();
            Archive archive = archivedoc.getArchive();

            // Test if there is a jar
            if (archive == null || archive.getJar() == null) {
                // This informs the user that there is nothing to save, rather than opening an
                // empty dialog.
                getTargetDC().putMessage(RB_archive.MESS_ARCHIVE_NOT_SAVED_NO_CONT,
                        RB_archive.TITLE_EXPORT_ARCHIVE.toString());
                return;
            }

            if (archive.getJar() == null) {
                return;
            }

            InputStream stream = new ByteArrayInputStream(archive.getJar());

            // The dialog offers the jar and zip extensions and is owned by the target container's
            // dialog owner.
            FileChooser fileChooser = FileChooser.getInstance(FolderCategory.EXPORT_IMPORT_MAP_ARCHIVE,
                    new String[] { "jar", "zip" }, getTargetContainer().getDialogOwner());

            // The archive's name is proposed as the file name.
            fileChooser.saveFile(stream, archive.getName());
        } catch (IOException e) {
            // I/O failures are wrapped in ExecuteException; other exceptions propagate unchanged.
            throw new ExecuteException(e);
        }
    }
}
