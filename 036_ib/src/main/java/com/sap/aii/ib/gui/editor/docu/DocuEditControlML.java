package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.bom.docu.DocuSection;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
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
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

/**
 * The documentation editor is used to create and maintain the documentation texts. The texts are
 * entered as html. The editor shows the html source on top of the split and the rendered preview
 * below it. Unlike <code>DocuEditControl</code>, this editor displays the documentation in a
 * target language.
 */
public class DocuEditControlML extends AbstractDocuEditControl {

    /**
     * Only needed for display in different languages.
     */
    protected Language targetlanguage;

    /**
     * A new control starts in display mode.
     */
    protected boolean isDisplayMode = true;

    /**
     * Create an editor for the given document. The section is set to the default value and the
     * language is set to the loaded language, or the master language if none is loaded
     * 
     * @param doc the current active document
     */
    public DocuEditControlML(DocuDocument doc) {
        super(doc);
        // Uses the loaded language, or the master language when none is loaded.
        this.targetlanguage = (doc.getDocuObject().getLoadedLanguage() == null ? doc.getDocuObject().getMasterLanguage()
                : doc.getDocuObject().getLoadedLanguage());
    }

    /**
     * Create an editor for the given document and section. The language is set to the loaded
     * language, or the master language if none is loaded
     * 
     * @param doc the current active document
     * @param section the documentation section to be focussed
     */
    public DocuEditControlML(DocuDocument doc, String section) {
        super(doc, section);
        this.targetlanguage = (doc.getDocuObject().getLoadedLanguage() == null ? doc.getDocuObject().getMasterLanguage()
                : doc.getDocuObject().getLoadedLanguage());
    }

    /**
     * Create an editor for the given document and set sets an own language for the display of the
     * documentation
     * 
     * @param doc the current active document
     * @param section the documentation section to be focussed
     * @param targetLanguage the langiage for displaying the documentation
     */
    public DocuEditControlML(DocuDocument doc, String section, Language targetLanguage) {
        super(doc, section);
        // The given language is taken as is, without falling back to the loaded or master
        // language.
        this.targetlanguage = targetLanguage;
    }

    /**
     * The most important method to build the gui structure for the documentation editor
     */
    protected final void initGUI() {

        Border marginB = BorderFactory.createEmptyBorder(0,
                UILayoutSettings.getHGapRelatedToolbarButtons(), 0, 0);

        // The link listener falls back to the related document's container, which then must not be
        // null.
        linkListener = new ExternalLinkListener(this, (docuDocument.getContainer() == null ? docuDocument.xidoc
                .getContainer()
                : docuDocument.getContainer()), docuDocument);

        setLayout(new BorderLayout());

        // panel for switching between display and editing
        switchPanel = Guitilities.createPanel();

        switchCL = new CardLayout();
        switchPanel.setLayout(switchCL);

        // creating the display panel for display-mode
        JPanel displayPanel = Guitilities.createPanel();

        displayPanel.setLayout(new BorderLayout());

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
            // The multi-language controller is used so that edits go to the target language.
            docuController = new DocuEditControllerML(docuDocument, this, section);
            texteditor.addModificationListener(docuController);
            activMan.registerControl(texteditor);

            JScrollPane jsp2 = Guitilities.createScrollPane(texteditor);

            editP.add(jsp2, BorderLayout.CENTER);
            editP.add(Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.docu.rb_all.DOCU_EDITOR_TITLE")),
                    BorderLayout.NORTH);

            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splitPane.setTopComponent(editP);
            splitPane.setBottomComponent(previewP);
            splitPane.setDividerLocation(300);

            // add splitpane to the editor panel
            editorPanel.add(splitPane, BorderLayout.CENTER);

            // panel containing the section selection
            JPanel sectionPanel = Guitilities.createPanel();

            sectionPanel.setBorder(marginB);
            sectionPanel.setLayout(new TableLayout(new int[] { -1,
                    -1 }, 20, 10, 1, 1, 5));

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
        // adding editor mode panel to switch panel
        switchPanel.add(editorPanel, "EDIT");

        // adding switch panel to this control
        add(switchPanel, BorderLayout.CENTER);
    }

    /**
     * Creates a vector with the descriptions of all documentation sections in the
     * targetlanguage. This vector is used to fill the combobox with the documentations sections.
     * 
     * @param sections List
     * @return Vector contains all names of the docu-sections in the given language
     */
    protected Vector makeTranslatedLabels(List sections) {

        // The title-to-id map is cleared first so titles of removed sections do not remain. If two
        // sections share a title, the later id wins.
        translationCB.clear();

        Vector result = new Vector();

        for (int i = 0; i < sections.size(); i++) {

            DocuSection section = (DocuSection) sections.get(i);

            String techSection = section.getId();

            String transSection = docuDocument.getSectionTitle(targetlanguage, section);

            result.add(transSection);

            translationCB.put(transSection, techSection);
        }

        return result;
    }

    public boolean isDisplayMode() {
        // The control is read-only if either its own flag or the document's display mode is set.
        return isDisplayMode || docuDocument.isDisplayMode();
    }

    /**
     * Sets the display mode for this editor. The display mode determines whether the user is able
     * to modify the content or not.
     * 
     * @param b <code>true</code> display mode on / user cannot modify <code>false</code> display mode
     *        off / user can modify
     */
    public void setDisplayMode(boolean b) {
        // Only the local flag changes. A document in display mode still forces display.
        this.isDisplayMode = b;
    }

    /**
     * Refreshes the view of the documentation. So a change in the documentation will be shown
     * immediately.
     */
    public void refresh() {
        if (isDisplayMode()) {
            this.switchCL.show(this.switchPanel, "DISPLAY");
        } else {
            this.switchCL.show(this.switchPanel, "EDIT");
        }

        if (docuDocument.isValid()) {
            // Sections are evaluated for the target language, so inactive sections with content in
            // other languages are not offered.
            List sections = docuDocument.getDocuSections(targetlanguage);

            // The combo box is rebuilt only when the section count changes. It then selects the
            // preferred section, or else the first entry, and resets the current section to it.
            if (this.sectionCB.getModel().getSize() != sections.size()) {
                this.sectionCB.setModel(new DefaultComboBoxModel(makeTranslatedLabels(sections)));
                int index = indexOfEditSection(sections);
                this.sectionCB.setSelectedIndex(index);

                section = ((DocuSection) sections.get(index)).getId();
            }

            if (section != null) {
                String text = docuDocument.getDocuSectionContent(targetlanguage, section);

                // An empty section shows the placeholder text fully selected, so the first
                // keystroke replaces it.
                if (StringUtil.isStringEmpty(text)) {
                    new BabelMessage("com.sap.aii.ib.bom.docu.rb_labels.DOCU_STANDARD_TODO").toString();
                    texteditor.setContent(new BabelMessage("com.sap.aii.ib.bom.docu.rb_labels.DOCU_STANDARD_TODO").toString());
                    texteditor.selectAll();
                } else {
                    texteditor.setContent(text);
                }
            } else {
                // Without a section, the whole documentation in the target language is edited.
                String text = docuDocument.getDocumentation(targetlanguage);

                if (StringUtil.isStringEmpty(text)) {
                    texteditor.setContent(new BabelMessage("com.sap.aii.ib.bom.docu.rb_labels.DOCU_STANDARD_TODO").toString());
                    texteditor.selectAll();
                } else {
                    texteditor.setContent(text);
                }
            }

            refreshBrowser();
            // Editability is set after the content, as the inverse of the display mode.
            this.activMan.setEditable(!isDisplayMode());
        }
    }

    /**
     * Refreshes the browser. When switching between the view mode and the edit mode, the browser
     * needs to be updated with the changes made.
     */
    public void refreshBrowser() {
        try {
            // The hyperlink listener is detached while the page loads and attached again
            // afterwards. The preview has no listener.
            browser.removeHyperlinkListener(linkListener);
            browser.setInitialPage(docuDocument.getAllDocumentation(targetlanguage));
            browser.addHyperlinkListener(linkListener);
            browserPreview.setInitialPage(docuDocument.getAllDocumentation(targetlanguage));
            // Reloading both browsers clears the external-link flag.
            containsExternalLink = false;
        } catch (Exception ex) {
            Guitilities.showExceptionDialog(ex, this, null);
        }
    }

    public Language getTargetlanguage() {
        return targetlanguage;
    }

    public void setTargetlanguage(Language targetlanguage) {
        this.targetlanguage = targetlanguage;
    }

    public void triggerDelete() {
        // This clears only the editor text. The document changes only through the editor's
        // modification listener.
        texteditor.setText("");
    }
}
