package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.docu.HTMLBrowser;
import com.sap.aii.utilxi.swing.toolkit.docu.HTMLTextEditor;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

/**
 * The documentation editor is used to create and maintain the documentation texts. The texts are
 * entered as html. The editor shows the html source on top of the split and the rendered preview
 * below it.
 */
public class DocuEditControl extends AbstractDocuEditControl {

    /**
     * Create an editor for the given document and set the section to the default value
     *
     * @param doc the current active document
     */
    public DocuEditControl(DocuDocument doc) {
        super(doc);
    }

    /**
     * Create an editor for the given document and set the section to a specified value
     *
     * @param doc the current active document
     * @param section the documentation section to be focussed
     */
    public DocuEditControl(DocuDocument doc, String section) {
        super(doc, section);
    }

    /**
     * The most important method to build the gui structure for the documentation editor
     */
    protected final void initGUI() {

        // define border for panels
        Border marginB = BorderFactory.createEmptyBorder(0,
                UILayoutSettings.getHGapRelatedToolbarButtons(), 0, 0);

        // The link listener uses this document's container. If there is none, it falls back to the
        // related document's container, which then must not be null.
        linkListener = new ExternalLinkListener(this, (docuDocument.getContainer() == null ? docuDocument.xidoc
                .getContainer()
                : docuDocument.getContainer()), docuDocument);

        setLayout(new BorderLayout());

        // panel for switching between display and editing
        switchPanel = Guitilities.createPanel();

        // The card keys "DISPLAY" and "EDIT" must match the names that refresh uses to switch
        // cards.
        switchCL = new CardLayout();
        switchPanel.setLayout(switchCL);

        // creating the display panel for display-mode
        JPanel displayPanel = Guitilities.createPanel();

        displayPanel.setLayout(new BorderLayout());

        // If the browser cannot be created, an error dialog is shown and the display card stays
        // empty.
        try {
            browser = new HTMLBrowser(displayPanel);
            browser.addHyperlinkListener(linkListener);
            JScrollPane jsp = Guitilities.createScrollPane(browser);
            displayPanel.add(jsp, BorderLayout.CENTER);
        } catch (Exception ex) {
            Guitilities.showExceptionDialog(ex, this, null);
        }

        // adding the display-mode panel to the switch panel
        switchPanel.add(displayPanel, "DISPLAY");

        // creating the panel for editor-mode
        JPanel editorPanel = Guitilities.createPanel();

        editorPanel.setLayout(new BorderLayout());
        // A small preferred size and a zero minimum size let the editor panel shrink with its
        // container instead of forcing a large size.
        editorPanel.setPreferredSize(new Dimension(200, 10));
        editorPanel.setMinimumSize(new Dimension(0, 0));

        try {

            JSplitPane splitPane = Guitilities.createSplitPane();
            JPanel previewP = Guitilities.createPanel();
            previewP.setBorder(marginB);
            previewP.setLayout(new BorderLayout());
            browserPreview = new HTMLBrowser(editorPanel);
            JScrollPane jsp1 = Guitilities.createScrollPane(browserPreview);
            previewP.add(jsp1, BorderLayout.CENTER);
            previewP.add(Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.docu.rb_all.DOCU_PREVIEW_TITLE")), BorderLayout.NORTH);

            JPanel editP = Guitilities.createPanel();
            editP.setBorder(marginB);
            editP.setLayout(new BorderLayout());
            texteditor = new HTMLTextEditor();
            // The controller must exist before it is registered as the modification listener and,
            // further down, as the combo box item listener.
            docuController = new DocuEditController(docuDocument, this, section);
            texteditor.addModificationListener(docuController);
            // Registering the editor lets the activation manager switch it between editable and
            // read-only.
            activMan.registerControl(texteditor);

            JScrollPane jsp2 = Guitilities.createScrollPane(texteditor);

            editP.add(jsp2, BorderLayout.CENTER);
            editP.add(Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.docu.rb_all.DOCU_EDITOR_TITLE")),
                    BorderLayout.NORTH);

            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splitPane.setTopComponent(editP);
            splitPane.setBottomComponent(previewP);
            // The editor gets the top 300 pixels. The preview gets the rest.
            splitPane.setDividerLocation(300);

            // now adding the splitpane to the editor panel
            editorPanel.add(splitPane, BorderLayout.CENTER);

            // panel containing the section selection
            JPanel sectionPanel = Guitilities.createPanel();

            sectionPanel.setBorder(marginB);
            // Two columns hold the label and the combo box.
            sectionPanel.setLayout(new TableLayout(new int[] {
                -1, -1 }, 20, 10, 1, 1, 5));

            JLabel sectionLabel = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.docu.rb_all.DOCU_SECTION_TITLE"));
            sectionPanel.add(sectionLabel, new TableLayoutConstraints(0, 0));
            sectionCB = Guitilities.createComboBox();
            sectionCB.addItemListener(docuController);
            sectionPanel.add(sectionCB, new TableLayoutConstraints(1, 0));
            // The section chooser is shown only when no fixed section is being edited.
            if (this.editSection == null) {
                editorPanel.add(sectionPanel, BorderLayout.NORTH);
            }
        } catch (Exception ex) {
            Guitilities.showExceptionDialog(ex, this, null);
        }
        // adding the editor-mode panel to the switch panel
        switchPanel.add(editorPanel, "EDIT");

        // adding switch panel to this control
        add(switchPanel, BorderLayout.CENTER);
    }
}
