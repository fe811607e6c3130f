/*
 * Banner shown with a document's editor while a version conflict is pending, letting the user view
 * each competing version and accept the displayed one. The constructor takes the shared
 * ConflictResolutionState from the document when it is an XiDocument or FallbackDocument, and
 * builds the message pane, accept button and view buttons, hidden at first. Button clicks only
 * forward to that state, changing the displayed version or accepting it. refresh reads the state
 * back to rebuild the message, button labels and enablement, visibility and border colour.
 * Versions are numbered 1 for active, 2 for colliding or own, and 3 for the new merged version.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.layouttemplates.VerticalBoxTemplate;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class VersionConflictPanel extends VerticalBoxTemplate {

    /**
     * Prefix for resource-bundle keys; each message or label appends its own key name.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

    /**
     * Unresolved-conflict border; GREEN_BORDER replaces it once the state reports the conflict
     * resolved.
     */
    private static final Border RED_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.red, 1), Guitilities
                    .createEmptyBorder());

    private static final Border GREEN_BORDER = BorderFactory
            .createCompoundBorder(BorderFactory.createLineBorder(Color.green, 1),
                    Guitilities.createEmptyBorder());

    private ConflictResolutionState state;

    private JEditorPane messageComponent;

    private JPanel buttonPanel;

    private JButton showActiveButton;

    private JButton showCollidingButton;

    private JButton showMergeButton;

    private JButton acceptButton;

    private MyListener listener;

    private Document doc;

    public VersionConflictPanel(GenericView view) {
        doc = view.getDocument();
        // Documents of any other type leave state null.
        if (doc instanceof XiDocument)
            state = ((XiDocument) doc).getConflictResolutionState();
        else if (doc instanceof FallbackDocument)
            state = ((FallbackDocument) doc).getConflictResolutionState();
        // Kept hidden until refresh finds a conflict.
        getPanel().setVisible(false);
        listener = new MyListener();
        buttonPanel = Guitilities.createPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        showActiveButton = Guitilities.createButton();
        showActiveButton.setText(BabelMessage.createString(RB + "BUTTON_SHOW_ACTIVE"));
        showActiveButton.addActionListener(listener);
        buttonPanel.add(showActiveButton);
        // Its label is set in refresh, since it reads as colliding for an import conflict and as
        // own otherwise.
        showCollidingButton = Guitilities.createButton();
        showCollidingButton.addActionListener(listener);
        buttonPanel.add(Guitilities.createHorizontalStrut());
        buttonPanel.add(showCollidingButton);
        showMergeButton = Guitilities.createButton();
        showMergeButton.setText(BabelMessage.createString(RB + "BUTTON_SHOW_NEW"));
        showMergeButton.addActionListener(listener);
        buttonPanel.add(Guitilities.createHorizontalStrut());
        buttonPanel.add(showMergeButton);
        acceptButton = Guitilities.createButton();
        acceptButton.setText(BabelMessage.createString(RB + "BUTTON_CHOOSE"));
        acceptButton.addActionListener(listener);
        messageComponent = Guitilities.createHTMLEditorPane();
        messageComponent.setEditable(false);
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
        messagePanel.add(messageComponent);
        messagePanel.add(acceptButton);
        addComponent(messagePanel);
        addComponent(buttonPanel);
        getPanel().setBorder(RED_BORDER);
    }

    public void refresh() {
        JPanel panel = getPanel();
        // With no conflict the panel is hidden and nothing else is updated, so labels keep their
        // last values.
        if (state.getConflictType() == ConflictResolutionState.TYPE_NOCONFLICT) {
            panel.setVisible(false);
            return;
        }
        MessageList message = new MessageList();
        // The bold title names the version now displayed; e.g. version 2 reads as the colliding
        // version for an import conflict and as the own version for any other conflict type.
        switch (state.getDisplayedVersion()) {
            case 1:
                message.add(BabelMessage.createBoldMessage(RB + "TITLE_ACTIVE_VERSION"));
                break;
            case 2:
                if (state.getConflictType() == ConflictResolutionState.TYPE_IMPORT)
                    message
                            .add(BabelMessage
                                    .createBoldMessage(RB + "TITLE_COLLIDING_VERSION"));
                else message.add(BabelMessage.createBoldMessage(RB + "TITLE_OWN_VERSION"));
                break;
            case 3:
                message.add(BabelMessage.createBoldMessage(RB + "TITLE_NEW_VERSION"));
                break;
            default:
                message
                        .add(BabelMessage.createBoldMessage(RB + "TITLE_UNKNOWN_VERSION"));
        }
        // For a non-editable XiDocument the explanation becomes a not-editable notice; a
        // FallbackDocument gets the plain conflict message.
        if (state.getConflictType() == ConflictResolutionState.TYPE_IMPORT) {
            if (doc instanceof XiDocument && !isXiObjectEditable()) {
                message.add(new BabelMessage(RB + "NOT_EDITABLE_UP_IMPORT"));
            } else {
                message.add(new BabelMessage(RB + "MSG_IMPORT_CONFLICT"));
            }
        } else {
            if (doc instanceof XiDocument && !isXiObjectEditable()) {
                message.add(new BabelMessage(RB + "NOT_EDITABLE_UP_FOREIGN"));
            } else {
                message.add(new BabelMessage(RB + "MSG_FOREIGN_CONFLICT"));
            }
        }
        // Only import conflicts offer the third, merged version.
        if (state.getConflictType() == ConflictResolutionState.TYPE_IMPORT) {
            showMergeButton.setVisible(true);
            showCollidingButton.setText(BabelMessage
                    .createString(RB + "BUTTON_SHOW_COLLIDING"));
        } else {
            showMergeButton.setVisible(false);
            showCollidingButton.setText(BabelMessage.createString(RB + "BUTTON_SHOW_OWN"));
        }
        // The button for the version already shown is disabled; the merge button also needs a
        // merge version to exist.
        showActiveButton.setEnabled(state.getDisplayedVersion() != 1);
        showCollidingButton.setEnabled(state.getDisplayedVersion() != 2);
        showMergeButton.setEnabled(state.hasMergeVersion()
                && state.getDisplayedVersion() != 3);
        // Accepting is blocked for a non-editable XiDocument whatever the resolution; otherwise it
        // is allowed only until the conflict is resolved.
        if (doc instanceof XiDocument && !isXiObjectEditable()) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(!state.isResolved());
        }
        if (state.isResolved()) {
            // Appends which version resolved the conflict; a resolving version outside 1 to 3 adds
            // no text but still turns the border green.
            switch (state.getResolvingVersion()) {
                case 1:
                    message.add(new BabelMessage(RB + "MSG_ACTIVE_CHOSEN"));
                    break;
                case 2:
                    if (state.getConflictType() == ConflictResolutionState.TYPE_IMPORT)
                        message.add(new BabelMessage(RB + "MSG_COLLIDING_CHOSEN"));
                    else message.add(new BabelMessage(RB + "MSG_OWN_CHOSEN"));
                    break;
                case 3:
                    message.add(new BabelMessage(RB + "MSG_NEW_CREATED"));
                    break;
            }
            getPanel().setBorder(GREEN_BORDER);
        } else {
            getPanel().setBorder(RED_BORDER);
        }
        // The message list is wrapped in html tags because messageComponent is an HTML editor
        // pane.
        String msgString = "<html>" + message.toHTML() + "</html>";
        messageComponent.setText(msgString);
        panel.setVisible(true);
    }

    private boolean isXiObjectEditable() {
        // Editability comes from the global filter service, by the type id of the document's
        // reference; every caller checks that doc is an XiDocument first, as the cast needs.
        return FilterServiceProvider.getFilterService().getFilter().isEditableTypeAllowed(
                ((XiDocument) doc).getXiReference().getTypeId());
    }

    private class MyListener implements ActionListener {

        /**
         * Only updates the shared state; the visible banner changes when refresh runs again.
         * Events from other sources are ignored.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == showCollidingButton) {
                state.changeDisplayedVersion(2);
            } else if (source == showActiveButton) {
                state.changeDisplayedVersion(1);
            } else if (source == showMergeButton) {
                state.changeDisplayedVersion(3);
            } else if (source == acceptButton) {
                state.accept();
            }
        }
    }
}
