/*
 * A read-only viewer for a class description that also offers the class's raw byte code for
 * export. setDescription stores the full text and derives a copy with package qualifiers stripped,
 * and the editor starts by showing that stripped copy. A toolbar toggle switches the editor
 * between the two texts, and both texts stay in this object's fields. setByteCode decides whether
 * the export action is enabled. That single action instance backs both the toolbar button and the
 * editor's pop-up menu item, and it saves the bytes through a file chooser filtered by the file's
 * own extension.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.core.mapping.util.Extension;
import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JavaEditorPane;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

class ClassViewerPane {

    private static final Logger log = Logger.getLogger(TextEditorPane.class.getName());

    private static final String SHOW_REMOVE_PACKAGE = RB_text_editor.BUTTON_SHOW_REMOVE_PACKAGE.toString();
    private static final String TOOLTIP_EXPORT_BYTE_CODE = RB_text_editor.TOOLTIP_EXPORT_BYTE_CODE.toString();

    private JPanel panel;
    private JavaEditorPane editor;

    /**
     * Held as given; export stays disabled while it is null or empty.
     */
    private byte[] byteCode = null;
    /**
     * Full text with package names; the stripped copy below is always derived from it.
     */
    private String description = "";

    // Filled by removePackageNames
    private String descriptionWithRemovedPackageNames = "";

    /**
     * One instance is shared by the toolbar button and the pop-up item, so enabling it updates
     * both.
     */
    private TextEditorPane.XlcAction exportAction;

    private String fileNameAndExtension = null;

    private IExecutionContext context = null;

    /**
     * Constructor.
     * 
     * @param context Execution context
     * @param fileNameWithExtension String the name of the file with its extension
     */
    ClassViewerPane(IExecutionContext context, String fileNameWithExtension) {

        assert context != null : "context is null";
        assert fileNameWithExtension != null : "fileNameWithExtension is null";

        this.context = context;
        fileNameAndExtension = fileNameWithExtension;

        // This must come before createPopupMenu and createToolBar, which skip their export entries
        // while the action is null.
        exportAction = new ExportAction();

        panel = Guitilities.createPanel();
        panel.setLayout(new BorderLayout());

        editor = new JavaEditorPane();
        editor.setEditable(false);
        // The pop-up menu is built once here and reused for every mouse event on the editor.
        editor.addMouseListener(new TextEditorPane.PopupMouseListener(createPopupMenu(), editor));

        panel.add(editor, BorderLayout.CENTER);
        panel.add(createToolBar(), BorderLayout.NORTH);
    }

    /**
     * Gets the panel.
     * 
     * @return JPanel
     */
    JPanel get() {
        return panel;
    }

    /**
     * Sets the description of the class. The displayed description does not have package names.
     * 
     * @param aDescription String
     */
    void setDescription(String aDescription) {

        assert aDescription != null : "aDescription is null";

        description = aDescription;
        // removePackageNames reads the description field, so the field has to be assigned first.
        removePackageNames();

        // Every new description is shown in its stripped form.
        editor.setJavaText(descriptionWithRemovedPackageNames);
    }

    /**
     * Sets the byte code.
     * 
     * @param aByteCode byte[]
     */
    void setByteCode(byte[] aByteCode) {

        // Byte array may be null or empty
        byteCode = aByteCode;
        // For example, both null and new byte[0] disable export, and a single byte enables it.
        if (byteCode == null || byteCode.length < 1) {
            exportAction.setEnabled(false);
        } else {
            exportAction.setEnabled(true);
        }
    }

    /**
     * Gets the extension of the file.
     * 
     * @return String extension
     */
    public String getExtension() {
        return Extension.getExtension(fileNameAndExtension);
    }

    /**
     * Gets the name of the file without its extension.
     * 
     * @return String the name of the file
     */
    public String getFileNameWithoutExtension() {
        return Extension.copyAndCutOffExtension(fileNameAndExtension);
    }

    /**
     * Creates a tool bar.
     * 
     * @return Toolbar
     */
    private JToolBar createToolBar() {

        JToolBar toolbar = Guitilities.createToolBar();

        if (exportAction != null) {
            JButton exportButton = Guitilities.createToolbarButton(exportAction);
            toolbar.add(exportButton);
        }

        // The toggle switches between the full and the stripped text.
        toolbar.add(Guitilities.createToolbarToggleButton(new ShowRemovePackageAction()));

        return toolbar;
    }

    /**
     * Creates a pop-up menu.
     * 
     * @return JPopupMenu pop-up menu
     */
    private JPopupMenu createPopupMenu() {

        JPopupMenu popupMenu = Guitilities.createPopupMenu();

        if (exportAction != null) {
            JMenuItem exportItem = new JMenuItem(exportAction);
            exportItem.setAccelerator(exportAction.getAccelerator());
            // JMenuItem copies the action's SHORT_DESCRIPTION as a tooltip; that tooltip is
            // cleared for the menu entry.
            exportItem.setToolTipText(null);
            popupMenu.add(exportItem);
        }

        return popupMenu;
    }

    /**
     * Removes package names in the description. Puts in <code>descriptionWithRemovedPackageNames</code> the result.
     */
    private void removePackageNames() {

        // A qualifier preceded by whitespace is cut back to its last dot, because the greedy group
        // backtracks to the final '.'; for example, " java.lang.String s" becomes " String s".
        String pattern = "\\s([a-zA-Z1-9_\\.$]+)\\.";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(description);
        descriptionWithRemovedPackageNames = m.replaceAll(" ");

        // The same cut is applied after an opening parenthesis, so "(java.util.List" becomes
        // "(List".
        pattern = "\\(([a-zA-Z1-9_\\.$]+)\\.";

        p = Pattern.compile(pattern);
        m = p.matcher(descriptionWithRemovedPackageNames);
        descriptionWithRemovedPackageNames = m.replaceAll("(");

        // The same cut is applied right after a comma with no space, so ",java.util.Map" becomes
        // ",Map"; ", java.util.Map" was already handled by the first pattern.
        pattern = "\\,([a-zA-Z1-9_\\.$]+)\\.";

        p = Pattern.compile(pattern);
        m = p.matcher(descriptionWithRemovedPackageNames);
        descriptionWithRemovedPackageNames = m.replaceAll(",");
    }

    /**
     * Action to export the byte code.
     */
    private class ExportAction extends TextEditorPane.XlcAction {

        private static final long serialVersionUID = 420L;

        public ExportAction() {
            // The label and the tooltip use the same text.
            putValue(Action.NAME, TOOLTIP_EXPORT_BYTE_CODE);
            putValue(Action.SHORT_DESCRIPTION, TOOLTIP_EXPORT_BYTE_CODE);
            putValue(Action.SMALL_ICON, XiIcons.EXPORT);
            // The action stays disabled until setByteCode receives non-empty bytes.
            setEnabled(false);
        }

        /**
         * Exports the byte code to a file.
         * 
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {

            try {
                String extension = getExtension();
                // The save dialog is filtered by the file's extension, lower-cased with
                // Locale.ENGLISH so that locale-specific case rules cannot change it.
                FileChooser fileChooser = FileChooser.getInstance(FolderCategory.EXPORT_IMPORT_MAP_ARCHIVE,
                        new String[] { extension.toLowerCase(Locale.ENGLISH) }, context.getDialogOwner());

                // The bytes are saved under the file name without its extension.
                fileChooser.saveFile(new ByteArrayInputStream(byteCode), getFileNameWithoutExtension());
            } catch (Throwable ex) {
                // Any failure, including errors, is logged together with the file name and then
                // shown in an exception dialog instead of propagating to Swing.
                log.log(Level.ERROR, (Category) null, "IBF.clntlib.003754", "Could not export file {0}", ex,
                        new Object[] { fileNameAndExtension });
                new ExceptionDialog(ex, context.getDialogOwner(),
                        RB_text_editor.TITLE_EXPORT_PROBLEM.toString()).showIt();
            }
        }
    }

    /**
     * Action to show the description with or without removed package names.
     */
    private class ShowRemovePackageAction extends TextEditorPane.XlcAction {

        private static final long serialVersionUID = 420L;

        /**
         * This starts as false because the editor initially shows the stripped text.
         */
        private boolean showingPackageNames = false;

        private ShowRemovePackageAction() {

            putValue(Action.NAME, "ShowRemovePackage");
            putValue(Action.SHORT_DESCRIPTION, SHOW_REMOVE_PACKAGE);
            putValue(Action.LONG_DESCRIPTION, SHOW_REMOVE_PACKAGE);
            putValue(Action.ACTION_COMMAND_KEY, "ShowRemovePackage");
            putValue(Action.SMALL_ICON, XiIcons.MAP_SHOW_REMOVE_PACKAGE);

            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {

            // The text is switched to the opposite form: the first click shows the full
            // description and sets the flag to true, and the next click restores the stripped
            // text.
            if (showingPackageNames) {
                editor.setJavaText(descriptionWithRemovedPackageNames);
            } else {
                editor.setJavaText(description);
            }

            showingPackageNames = !showingPackageNames;
        }
    }
}
