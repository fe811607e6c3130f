/*
 * Shows a two-list dialog for choosing which cards of a card box stay visible: chosen ones on the
 * selected side, hidden ones on the available side. OK applies and then hides the dialog, Apply
 * only applies, and Cancel hides it without changing anything. Applying rebuilds the hidden-card
 * list of the NavigationResource personalization, shows or hides each card in the card box,
 * refreshes its view and saves personalization on the server side.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.gui.personalization.NavigationResource;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICardBox;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.DoubleListSelection;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

final class CardBoxCustomizer
extends DoubleListSelection {
    private static final Logger log = Logger.getLogger(CardBoxCustomizer.class.getName());
    private static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";
    private static final long serialVersionUID = 42L;
    /**
     * Card box whose cards are shown or hidden when the choice is applied.
     */
    private ICardBox cardBox = null;
    private JButton okayButton = null;
    private JButton cancelButton = null;
    private JButton takeOverButton = null;
    /**
     * Listeners are built lazily by their getters and reused, so OK and Apply share one
     * ApplyAction instance.
     */
    private ActionListener okayAction = null;
    private ActionListener applyAction = null;
    private ActionListener cancelAction = null;

    public CardBoxCustomizer(ICardBox cardBox, Frame owner, String title, ListCellRenderer renderer, ListModel availableCards, ListModel cardsInUse, Comparator comparator) {
        super(owner, title, true, renderer, availableCards, cardsInUse, true, false, comparator);
        this.cardBox = cardBox;
        this.getContentPanel().setSize(new Dimension(400, 200));
    }

    /**
     * Wires OK and Apply to labelled buttons and Cancel to the panel's special button, each
     * through its lazy getter.
     */
    @Override
    public void addButtons() {
        this.okayButton = this.addButtonToPanel(new BabelMessage("com.sap.aii.ib.gui.nav.rb_nav.BUTTON_OK", new Object[0]));
        this.okayButton.addActionListener(this.getOkayAction());
        this.takeOverButton = this.addButtonToPanel(new BabelMessage("com.sap.aii.ib.gui.nav.rb_nav.BUTTON_APPLY", new Object[0]));
        this.takeOverButton.addActionListener(this.getApplyAction());
        this.cancelButton = this.addSpecialButton(3);
        this.cancelButton.addActionListener(this.getCancelAction());
    }

    @Override
    protected String getAvailableValuesTitle() {
        return BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.AVAILABLE_VIEWS", new Object[0]).toString();
    }

    @Override
    protected String getSelectedValuesTitle() {
        return BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.SELECTED_VIEWS", new Object[0]).toString();
    }

    protected ActionListener getApplyAction() {
        if (this.applyAction == null) {
            this.applyAction = new ApplyAction();
        }
        return this.applyAction;
    }

    protected ActionListener getOkayAction() {
        if (this.okayAction == null) {
            this.okayAction = new OkayAction();
        }
        return this.okayAction;
    }

    protected ActionListener getCancelAction() {
        if (this.cancelAction == null) {
            this.cancelAction = new CancelAction();
        }
        return this.cancelAction;
    }

    protected class CancelAction
    implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only hides the dialog; changes made in the lists are not applied.
            CardBoxCustomizer.this.setVisible(false);
        }
    }

    protected class OkayAction
    implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Passes its own event on, so Apply sets the wait cursor on the OK button; the dialog
            // is hidden at once, before the deferred apply work runs.
            CardBoxCustomizer.this.getApplyAction().actionPerformed(e);
            CardBoxCustomizer.this.setVisible(false);
        }
    }

    protected class ApplyAction
    implements ActionListener {
        /**
         * The event source must be a JComponent, since the cursor is set on it here and cleared in
         * the deferred task.
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            ((JComponent)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The update runs in a later event-queue task, after the wait cursor has been set on
            // the clicked button.
            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    NavigationResource res = (NavigationResource)PersonalizationManager.getInstance().getResource("NavigationResource");
                    // The hidden list is reset first and then filled from the available side, so
                    // cards moved back to the selected side drop out of it.
                    res.resetHiddenCards();
                    // Items on both sides must be NavigationServiceDescriptor objects; each one is
                    // addressed in the card box by its ID.
                    Object[] selectedItems = CardBoxCustomizer.this.getSelectedItems();
                    for (int i = 0; i < selectedItems.length; ++i) {
                        CardBoxCustomizer.this.cardBox.setVisible(((NavigationServiceDescriptor)selectedItems[i]).getID(), true);
                    }
                    Object[] availableItems = CardBoxCustomizer.this.getAvailableItems();
                    for (int i = 0; i < availableItems.length; ++i) {
                        String actId = ((NavigationServiceDescriptor)availableItems[i]).getID();
                        CardBoxCustomizer.this.cardBox.setVisible(actId, false);
                        // An ID already in the list is not added twice, and only a newly added ID
                        // marks the resource as no longer default.
                        if (res.getHiddenCardsList().contains(actId)) continue;
                        res.getHiddenCardsList().add(actId);
                        res.setDefault(false);
                    }
                    // The view is updated and the cursor cleared before the save, so a slow or
                    // failing save does not keep the wait cursor.
                    CardBoxCustomizer.this.cardBox.updateView();
                    ((JComponent)e.getSource()).setCursor(null);
                    try {
                        // A failed save is only logged; the card box already shows the new choice.
                        PersonalizationManager.getInstance().save(IPersonaService.StorageClass.SERVER_SIDE);
                    }
                    catch (Exception ex) {
                        log.warning("Cannot save used swcv list", ex);
                    }
                }
            });
        }
    }
}
