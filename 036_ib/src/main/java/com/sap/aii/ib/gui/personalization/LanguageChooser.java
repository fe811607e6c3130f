package com.sap.aii.ib.gui.personalization;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for choosing the master language
 */
public class LanguageChooser extends BaseDialog implements ActionListener {

    /** Serial version UID */
    private static final long serialVersionUID = 42L;

    /** Resourcebundle entry for I18N text constants */
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_all."; //$NON-NLS-1$

    /**
     * Panel with master language chooser element and error information if given
     */
    protected LanguagePanel contentPanel;

    /** OK Button */
    private JButton okButton = addButtonToPanel(new BabelMessage(RB
            + "TOOL_OKAY", new Object[0])); //$NON-NLS-1$

    /** Cancel Button */
    private JButton cancelButton;

    /** Return code */
    private int result;

    /**
     * @param owner
     *            the owner frame
     */
    public LanguageChooser(Frame owner) {
        // Modal dialog: the last argument true makes setVisible(true) block the caller until
        // doClose hides it, so getResult and getMasterLanguage are read only after the user has
        // finished.
        super(owner, (new BabelMessage(RB
                + "TITLE_CHOOSE_LANGUAGE", new Object[0])) //$NON-NLS-1$
                .toString(), true);

        // okButton is created in its field initializer, which runs before this body, so only the
        // listener has to be attached here.
        this.okButton.addActionListener(this);
        this.cancelButton = addSpecialButton(3);
        this.cancelButton.addActionListener(this);
        this.contentPanel = new LanguagePanel();

        this.getContentPanel().setLayout(new BorderLayout());
        this.getContentPanel().add(this.contentPanel);
        Guitilities.packAndCenterDialog(this);
        this.setResizable(false);
        
        // Closing the window by its frame control clears the chosen language, the same as Cancel,
        // so a caller that gets null knows nothing was confirmed.
        this.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e)
        	{
        		contentPanel.setMasterLanguage(null);
        	}
		});
        
        // Each time the dialog loses focus, focus is put back on OK, so Enter confirms the dialog
        // when the user returns to it.
        this.addWindowFocusListener(new WindowFocusListener() {
			
			public void windowLostFocus(WindowEvent e) {
				okButton.requestFocus();
				
			}
			
			public void windowGainedFocus(WindowEvent e) {
			}

		});
        
    }

    /**
     * @return masterlanguage
     */
    final Language getMasterLanguage() {
        return this.contentPanel.getMasterLanguage();
    }

    /**
     * @return boolean if personalization should be saved persistently
     */
    final boolean personalizationState() {
        return this.contentPanel.toBePersonalized();
    }

    /**
     * Closes the dialog and sets the result to the passed value
     * 
     * @param result
     *            one of okay, cancel, close ...
     */
    private void doClose(int result) {
        // Result codes used here are 0 for OK and 2 for Cancel or Escape. On 2 the language is
        // cleared, so getMasterLanguage returns null after a cancel.
        this.result = result;
        if (result == 2)
            this.contentPanel.setMasterLanguage(null);
        this.setVisible(false);
        // The dialog is disposed here, so it is meant to be shown only once; the getters still
        // work because they read the panel fields, not live widgets.
        dispose();
    }

    /**
     * Handle user actions in the dialog
     * 
     * @param e
     *            ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // The two checks are independent ifs; the source is only ever one of the two buttons, so
        // at most one close happens.
        if (e.getSource().equals(this.okButton))
            doClose(0);
        if (e.getSource().equals(this.cancelButton))
            doClose(2);

    }

    /**
     * Returns the result code of the dialog once it is finished
     * 
     * @return one of OK, CANCEL, CLOSE ...
     */
    public int getResult() {
        return this.result;
    }

    /**
     * Called when the user presses the escape key on the keyboard Same as
     * pressing cancel
     */
    public void onEscape() {
        // The base behaviour runs first, then the dialog closes with the Cancel code 2, which also
        // clears the language.
        super.onEscape();
        this.doClose(2);
    }

    /**
     * The panel containing the content of the chooser dialog (information
     * text, language chooser and persistence check box)
     */
    protected static class LanguagePanel extends JPanel {

        /** Serial version UID */
        private static final long serialVersionUID = 42L;

        /* Language chooser ComboBox (language selection) */
        protected JComboBox masterLangCB = null;

        /*
         * Groupboxarea containing the language label and language selector
         */
        protected LabelFieldGroupBox groupBox = null;

        /* Current master language */
        protected Language masterLang = null;

        /* Should personalization be saved persistently? */
        protected JCheckBox persist = null;

        /**
         * No argument ctor
         */
        public LanguagePanel() {
            initGUI();
        }

        /**
         * Initialisation of the UI Widgets
         */
        public void initGUI() {
            this.setLayout(new BorderLayout());
            this.setBorder(Guitilities.createEmptyBorder());
            JPanel upperPanel = Guitilities.createPanel();
            // Two columns of 30 and 350 pixels: the narrow one holds the info icon and the wide
            // one holds the message text.
            upperPanel.setLayout(new TableLayout(new int[] { 30, 350 },
                    55, 0, 0, 0, 0));
            JPanel leftPanel = Guitilities.createPanel();
            leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
            JLabel infoIcon = new JLabel(IconFactory.getInstance()
                    .getIconByName(
                            "ICON_MESSAGE_INFORMATION")); //$NON-NLS-1$
            infoIcon.setAlignmentY(Component.TOP_ALIGNMENT);
            leftPanel.add(infoIcon);
            upperPanel.add(leftPanel, new TableLayoutConstraints(0, 0));
            MessageList msgList = new MessageList(0);
            msgList.add(new BabelMessage(RB + "CHOOSER_INFO", new Object[0])); //$NON-NLS-1$
            MessageComponent msgComponent = new MessageComponent(msgList);
            msgComponent.setBorder(null);
            upperPanel.add(msgComponent, new TableLayoutConstraints(1, 0));
            this.add(upperPanel, BorderLayout.NORTH);

            // Master language
            JLabel masterLangLabel = Guitilities.createLabel(BabelMessage
                    .createString(RB + "LABEL_MASTERLANGUAGE", new Object[0])); //$NON-NLS-1$
            masterLangLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

            this.masterLangCB = LanguageUtil.createComboBox();
            // The box is enabled, so the user can change the language; it starts at the session
            // language chosen by resetMasterLanguage.
            this.masterLangCB.setEnabled(true);
            this.masterLangCB.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    ComboBoxItem cb = (ComboBoxItem) LanguagePanel.this.masterLangCB
                            .getSelectedItem();
                    // The selected item is cast to ComboBoxItem; its key must be a Language, or
                    // this cast throws.
                    LanguagePanel.this.masterLang = (Language) cb.getKey();
                }
            });
            // This must run after the listener is added, because setSelectedIndex fires the
            // listener, which writes masterLang again from the same item.
            resetMasterLanguage();

            this.groupBox = GroupBoxFactory.getLabelFieldGroupBox();
            this.groupBox.addComponent(0,
                    masterLangLabel);
            this.groupBox.addFillComponent(
                    1, this.masterLangCB);

            this.add(this.groupBox, BorderLayout.CENTER);

            this.persist = Guitilities.createCheckBox(BabelMessage
                    .createString(RB + "CHECKBOX_NEVER_AGAIN", new Object[0]),
                    true);
            this.add(this.persist, BorderLayout.SOUTH);
        }

        /**
         * @return master language
         */
        protected Language getMasterLanguage() {
            return this.masterLang;
        }

        /**
         * @param lang
         *            to set as master language
         */
        protected void setMasterLanguage(Language lang) {
            this.masterLang = lang;
        }

        /**
         * Reset the master language to the user's session language.
         */
        public void resetMasterLanguage() {
            this
                    .setMasterLanguage(SessionInformation.getInstance()
                            .getUserLanguage());
            ComboBoxModel model = this.masterLangCB.getModel();
            for (int i = 0; i < model.getSize(); ++i) {
                ComboBoxItem actItem = (ComboBoxItem) model.getElementAt(i);
                // If the session language is not in the model, the combo keeps its default
                // selection, but masterLang still holds the session language.
                if (actItem.getKey().equals(this.masterLang)) {
                    this.masterLangCB.setSelectedIndex(i);
                    break;
                }
            }
        }

        /**
         * @return whether the personalization should be saved persistently
         */
        protected boolean toBePersonalized() {
            return this.persist.isSelected();
        }
    }
}
