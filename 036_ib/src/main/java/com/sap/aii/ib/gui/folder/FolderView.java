package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * View for the Folder XiObject, showing the folder name and namespace.
 */
public class FolderView extends XiView<FolderDocument> implements FrameworkListener {

    /**
     * logger instance
     */
    protected final static Logger log = Logger.getLogger(FolderView.class.getName());
    
    /**
     * The name field takes a limit of 80 and a width of 60, as passed to createLimitedTextField.
     */
    protected JTextField nameField = Guitilities.createLimitedTextField(80, 60);
    
    private JTextField nameSpaceField = Guitilities.createTextField(60);

    protected TextFieldAdapter nameAdapter;

    protected XiReference parentFolderRef;    

    protected final static String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

    /**
     * Default constructor. Registers the view as framework listener.
     */
    public FolderView() {
        // The listener stays registered until closeView removes it. Otherwise save events would
        // keep reaching a closed view.
        Application.getInstance().addFrameworkListener(this);
    }

    /**
     * Does nothing.
     *
     * @param application Application instance
     * @param doc key of the created document
     */
    public void documentCreated(Application application, Object doc) {

    }

    /**
     * Does nothing.
     *
     * @param application Application instance
     * @param doc key of the deleted document
     */
    public void documentDeleted(Application application, Object doc) {
    }

    /**
     * Will be called upon the successful save of the document. If the saved
     * Document is presented in this view and is in displayMode - refreshes the
     * view with the data from new version.
     *
     * @param application Application instance
     * @param doc key of the saved document
     */
    public void documentSaved(Application application, Object doc) {
        // Reloads only when the saved document is this view's document. It is also skipped in edit
        // mode, so unsaved input is never overwritten by the stored version.
        if (getDocument().getDocumentKey().equals(doc)) {
            if (getDocument().isDisplayMode()) {
                try {
                    // reload the document
                    getDocument().load();

                    // update the view fields
                    initFromDocument();

                } catch (PersistenceException ex) {
                    // A failed reload is only logged, and the view keeps showing the old values.
                    log.warning("Cannot refresh the folder view", ex);
                }
            }
        }
    }

    /**
     * Does nothing.
     *
     * @param application Application instance.
     * @param doc event specifier
     * @param obj generic event parameter
     */
    public void genericFrameworkEvent(Application application, String doc, Object obj) {
    }

    /**
     * Sets the namespace into the corresponding text field.
     *
     * @param name name of the namespace
     */
    protected void setNamespace(String name) {
        nameSpaceField.setText(name);
    }

    /**
     * Sets the folder name into the corresponding text field.
     *
     * @param name name of the folder
     */
    protected void setFolderName(String name) {
        nameField.setText(name);
    }

    /**
     * Returns the folder name from the corresponding text field.
     */
    protected String getFolderName() {
        return nameField.getText();
    }

    /**
     * Returns the namespace from the corresponding text field.
     */
    protected String getNamespace() {
        return nameSpaceField.getText();
    }

    /**
     * Installs all the handlers for the controls.
     */
    public void installHandlers() {
        // install handlers.
        this.nameAdapter = new TextFieldAdapter(this.nameField) {
            // Edits mark the document modified only in edit mode, so programmatic text changes in
            // display mode do not dirty it.
            public void textUpdated() {
                Document doc = FolderView.this.getDocument();
                if (!doc.isDisplayMode()) {
                    doc.setModified();
                }
            }

            /**
             * Marks the document as modified only if the text of the input is
             * actually different from the original value.
             */
            public void textInput() {
                // Compares with the stored folder name, so retyping the original value does not
                // mark the document modified.
                FolderDocument fDoc = FolderView.this.getDocument();
                FolderObject fob = (FolderObject) fDoc.getXiObject();

                String newName = FolderView.this.nameField.getText();
                String oldName = fob.getFolderName();

                if (!newName.equals(oldName)) {
                    textUpdated();
                }
            }
        };
    }

    /**
     * Overridden to provide custom elements to the panel.
     *
     * @return JPanel the editor panel for the property tabbed panel
     */
    protected JPanel createEditorPanel() {
        FolderDocument fDoc = getDocument();
        FolderObject fob = (FolderObject) fDoc.getXiObject();
        // folder name group box
        JPanel editorPanel = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB + "TITLE_PROPERTIES", new Object[0]));

        // Two columns, 25 and 80, as passed to TableLayout2: labels in column 0, fields in column
        // 1.
        int[] rowDims = new int[]{25, 80};
        editorPanel.setLayout(new TableLayout2(rowDims));

        int row = 0;
        // Name
        editorPanel.add(new JLabel(BabelMessage.createString(RB + "LABEL_NAME", new Object[0])), new TableLayoutConstraints(0, row));
        editorPanel.add(nameField, new TableLayoutConstraints(1, row));
        row++;

        //Namespace
        editorPanel.add(new JLabel(BabelMessage.createString(RB + "LABEL_NAMESPACE", new Object[0])), new TableLayoutConstraints(0, row));
        editorPanel.add(nameSpaceField, new TableLayoutConstraints(1, row));
        row++;

        // add the listeners.
        installHandlers();

        return editorPanel;
    }

    /**
     * Sets up the editable state of the fields based on the display mode of
     * the Document.
     */
    protected void refreshControls() {
        // The namespace is never editable. The name is editable only outside display mode.
        this.nameSpaceField.setEditable(false);
        this.nameField.setEditable(!getDocument().isDisplayMode());
        // reset the highliter adapters state
        this.nameAdapter.reset();
    }

    /**
     * Delegates to the superclass.
     */
    protected void updateControlState() {
        super.updateControlState();
    }

    /**
     * Stores the Editor data into the XiObject. Will be called to prepare the
     * Document for saving.
     *
     * @throws PersistenceException if there was an exception during persistence
     * action
     * @throws SilentCancellationException if the operation is to be cancelled
     * -the message will not be shown to the user.
     */
    public void prepareSave() throws PersistenceException, SilentCancellationException {
        // The namespace is written back from its read-only field, and the name from the edited
        // field. A null parent reference leaves the object's parent unchanged.
        FolderObject fob = getDocument().getFolderObject();

        // save namespace into the xi object
        fob.setNamespace(getNamespace());

        // save name info into the xi object
        fob.setFolderName(getFolderName());

        if (getParentFolderRef() != null) {
            // insert parent reference into the xi object
            fob.setParentFolder(getParentFolderRef());
        }

    }

    /**
     * Initializes the view based on the values stored in the XiObject.
     */
    public void initFromDocument() {
        // disable adapters to prevent listener triggering on setting text
        this.nameAdapter.disable();

        FolderDocument fDoc = getDocument();
        FolderObject fob = fDoc.getFolderObject();

        // initialize the namespace
        setNamespace(fob.getNamespace());

        // initialize the folder name
        setFolderName(fob.getFolderName());

        // initialize the parent folder reference
        setParentFolderRef(fob.getParentFolderReference());

        // restore highliter adapters enabled state
        this.nameAdapter.enable();

        // initialize writable xi item name to folder name
        fDoc.setXiItem(new XiItem(
                new PresentationSet(ToolkitIcons.FOLDER,
                getFolderName(), null),
                fDoc.getXiLink(), null,
                new PresentationSet(ToolkitIcons.FOLDER,
                getFolderName(), null), null));

    }

    /**
     * Called to indicate that the document is about to be closed. Unregisters
     * the view as framework listener.
     */
    protected void closeView() {
        // Unregisters before the superclass closes the view, so no save event can arrive during
        // teardown.
        Application.getInstance().removeFrameworkListener(this);
        super.closeView();
    }

    /**
     * Accessor for the parent folder reference.
     */
    public XiReference getParentFolderRef() {
        return parentFolderRef;
    }

    /**
     * Accessor for the parent folder reference.
     */
    public void setParentFolderRef(XiReference fRef) {
        parentFolderRef = fRef;
    }

}
