package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.client.misc.MiscServicesHandler;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.gui.wizard.GenericContentSelectObjectsPage;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The class is an implementation of a wizard page, which allows selecting
 * checks.
 * 
 */
public abstract class ChecksSelectChecksPage extends BasicWizardPage implements ActionListener {

    /** The Logger used for logging messages. */
    private static final Logger LOG = Logger.getLogger(ChecksSelectChecksPage.class);

    /** Reference to the wizard dialog (parent). */
    protected final GenericContentWizardDialog wDialog;

    /** The label containing the warning icon. */
    protected final JLabel iconLabel;

    /** The container showing the error message. */
    protected final JTextArea errorArea;
    
    /** signals the user agrees to carry out the checks */
    private boolean showProceedWithChecksDialog = false;

    /**
     * Created only in createPanelInternal; updatePage and getSelectedChecks must not be called
     * before the panel is built.
     */
    private ChecksSelectionCard treeCard;

    /**
     * Creates a new instance of {@link ChecksSelectChecksPage}.
     * 
     * @param pDialog the wizard parent dialog
     */
    public ChecksSelectChecksPage(GenericContentWizardDialog pDialog) {
        super("selectChecks");
        wDialog = pDialog;
        errorArea = Guitilities.createTextArea();
        iconLabel = new JLabel();

    }

    /**
     * Get a list of all component checks.
     * 
     * @return the list of all component checks
     */
    private List<IComponentCheckInfo> getAllComponentChecks() {
        // On a resource error the user is shown the exception and an empty list is returned, so
        // the tree has no checks.
        List<IComponentCheckInfo> result = new ArrayList<IComponentCheckInfo>();
        try {
            MiscServicesHandler handler = MiscServicesHandler.newInstance();
            result.addAll(handler.getAllComponentChecks());

        } catch (ResourceException ex) {
            ChecksWizard.showException(ex, wDialog);
            LOG.error("A resource exception occurred while getting a services handler", ex);
        }
        return result;
    }

    /**
     * This method is called before the page is shown. It updates (if necessary)
     * the content of the page.
     */
    public void updatePage() {
        // The tree is rebuilt only when the object selection changed; the flag is then reset so
        // the next visit skips the rebuild.
        if (getSelectObjectsPage().isObjectSelectionChanged()) {
            treeCard.setRoot(treeCard.getInitializedModel().getRoot());
        }
        getSelectObjectsPage().setObjectSelectionChanged(false);
    }

    /**
     * The Dialog starts here.
     * 
     * @return the created {@link JPanel}.
     */
    public JPanel createPanel() {
        return createPanelInternal();
    }

    /**
     * Build the main panel for the wizard page.
     * 
     * @return the created {@link JPanel}.
     */
    private JPanel createPanelInternal() {
        // The component checks are fetched from the server every time the panel is built.
        treeCard = new ChecksSelectionCard(getSelectionBox(), getAllComponentChecks(), getOwner());

        errorArea.setBackground(ColorFactory.getColor(6));
        errorArea.setEditable(false);
        iconLabel.setLabelFor(errorArea);
        errorArea.setVisible(true);

        JPanel mainPanel = Guitilities.createPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        String proceedWithChecksLabel = RB_ChecksWizard.LABEL_PROCEED_WITH_CHECKS.toString();
        JCheckBox proceedWithChecksCheckbox = Guitilities.createCheckBox(proceedWithChecksLabel, false);
        proceedWithChecksCheckbox.addItemListener(new ConfirmationCheckboxListener());

        // The confirmation checkbox starts unchecked, which matches the initial false confirmation
        // flag.
        mainPanel.add(proceedWithChecksCheckbox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 6), 0, 0));
        // The tree spans two grid columns in row 1, and the icon label is also placed in column 1
        // of row 1, so the two share a cell.
        mainPanel.add(treeCard, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
        mainPanel.add(iconLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
        mainPanel.add(errorArea, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        return mainPanel;
    }

    /** Enable the buttons of the wizard page (in sync with the check boxes). */
    public void enableButtons() {
        // Next is never possible from this page; Finish is enabled only when at least one check is
        // selected.
        getOwner().setCanNext(false);
        getOwner().setCanBack(true);
        getOwner().setCanFinish(!getSelectedChecks().isEmpty());
    }

    /** @return The page with the objects selection */
    protected abstract GenericContentSelectObjectsPage getSelectObjectsPage();

    /**
     * Get the combo box for a possible selection/rollback before execution
     * tests.
     * 
     * @return {@link JComboBox}
     */
    protected abstract JComboBox getSelectionBox();

    /**
     * @return the title of the page
     */
    public String getTitle() {
        return RB_ChecksWizard.TITLE_CHECKSSELECTCHECKSPAGE.toString();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        enableButtons();
    }

    /**
     * @return the checks selected in the tree
     */
    public List<IComponentCheckInfo> getSelectedChecks() {
        List<IComponentCheckInfo> result = new ArrayList<IComponentCheckInfo>();
        // Only nodes whose data object is a check are kept; other selected tree nodes are ignored.
        Set<IHierarchyNode> selectedChecks = treeCard.getSelectedCheckedItems();
        for (IHierarchyNode checkInfoNode : selectedChecks) {
            Object data = checkInfoNode.getDataObject();
            if (data instanceof IComponentCheckInfo) {
                result.add((IComponentCheckInfo) data);
            }
        }
        return result;
    }
    
    protected void setShowConfirmation(boolean show) {
        showProceedWithChecksDialog = show;
    }
    
    public boolean getShowConfirmation() {
        return showProceedWithChecksDialog;
    }
    
    /**
     * Listener for the checkbox to confirm the checks.
     */
    class ConfirmationCheckboxListener implements ItemListener {

        public void itemStateChanged(ItemEvent pEvent) {
            // Any state other than SELECTED clears the confirmation flag.
            setShowConfirmation(pEvent.getStateChange() == ItemEvent.SELECTED);
        }
    }

}
