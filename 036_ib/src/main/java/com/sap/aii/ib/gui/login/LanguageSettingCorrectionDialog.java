/*
 * A dialog shows a fatal-level message naming the user's current preferred content language and
 * offers a combo box of the possible content languages, with the current one preselected. Save
 * writes the selected language into the "GeneralResource" personalization resource. It closes the
 * dialog only when LanguageHandlingSupport then reports a valid language configuration; otherwise
 * the dialog stays open. Cancel does not close the dialog but exits the application with status 0.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LanguageSettingCorrectionDialog extends BaseDialog
{

    /**
     * Constant strings
     */
    private static final String _rb = "com.sap.aii.ib.gui.login.rb_login.";

    private final JComboBox _preferredContentLanguageBox;

    /**
     * Looked up once per dialog; updateUserProfile writes the chosen language into this shared
     * resource.
     */
    private final CommonResource _resource = (CommonResource) PersonalizationManager
            .getResource("GeneralResource");

    /**
     * Dialog to correct the user's preferred content language.<br>
     * Cancelling exits the application.
     * 
     * @param pOwner
     */
    public LanguageSettingCorrectionDialog(Frame pOwner)
    {
        super(pOwner, BabelMessage.createString(_rb + "TITLE_LANGUAGE_SETTING_CORRETION"), true);

        // Must be non-null, since its display text is built into the message below.
        final Language preferredContentLanguage = LanguageHandlingSupport.getUpPreferredContentLanguage();

        final Language[] languages = LanguageHandlingSupport.getEpPossibleContentLanguages();

        // Buttons
        JButton saveButton = addButtonToPanel(new BabelMessage(_rb + "BUTTON_LANGUAGE_SETTING_SAVE"));
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                onSave();
            }
        });
        // With no possible languages Save is disabled, leaving only the cancel button, which exits
        // the application.
        saveButton.setEnabled(languages.length >= 1);

        JButton cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                onEscape();
            }
        });


        // Top: Error message

        getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));

        MessageComponent msgComponent = new MessageComponent(new MessagePara(new Message[] {
                MessageIcon.FATAL,
                new BabelMessage(_rb + "MSG_LANGUAGE_SETTING_MATCH",
                        new Object[] { preferredContentLanguage.getDisplayText() }) }));
        msgComponent.setPreferredSize(new Dimension(340, 115));
        msgComponent.setBorder(null);
        getContentPanel().add(msgComponent);

        // Center: Possible languages to edit
        LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox();
        JLabel label = Guitilities.createLabel(BabelMessage
                .createString(_rb + "MSG_LANGUAGE_SETTING_CORRECTION"));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        lfBox.addComponent(0, label);
        lfBox.nextRow();

        // Preferred content language

        final JLabel prefContentLabel = Guitilities.createMandatoryLabel(BabelMessage.createString(_rb
                + "LABEL_LANGUAGE_SETTING_CONTENT"));
        lfBox.addComponent(0, prefContentLabel);

        _preferredContentLanguageBox = LanguageUtil.createComboBox(languages, preferredContentLanguage);
        _preferredContentLanguageBox.setEnabled(true);
        lfBox.addFillComponent(1, _preferredContentLanguageBox);

        // Swing lets a component have only one parent, so the following add to the content panel
        // moves lfBox there.
        add(lfBox, BorderLayout.CENTER);

        getContentPanel().add(lfBox);
    }

    /**
     * Overrides the usual close behaviour: escaping or cancelling ends the whole application
     * instead of returning to the caller.
     */
    public void onEscape()
    {
        Application.exit(0);
    }

    private void onSave()
    {
        final Object value = _preferredContentLanguageBox.getSelectedItem();
        // A null or non-Language selection skips the update, but the validity check below still
        // runs.
        if (value instanceof Language)
        {
            updateUserProfile((Language) value);
        }

        // Checked after the update; if the configuration is still invalid, the dialog stays open
        // with no new message.
        if (!LanguageHandlingSupport.hasUserValidLanguageConfiguration())
        {
            return;
        }

        setVisible(false);
        dispose();
    }

    /**
     * @param pNewLanguage
     */
    private void updateUserProfile(Language pNewLanguage)
    {
        _resource.setContentLanguage(pNewLanguage);
    }

}
