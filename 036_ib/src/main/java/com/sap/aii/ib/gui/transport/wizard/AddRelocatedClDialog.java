/*
 * Lets a user pick changelists of relocated objects in a check-box tree and then activate or
 * reject them. The constructor fills a user combo box from the owners of processed changelists,
 * loads the given model for the chosen user and shows its root in a HierarchyCard; choosing
 * another user reloads the model. Activate and Reject first check that something is selected, hide
 * the dialog and queue a ChangelistProgressDialogRunnable, whose process calls
 * doChangelistOperations, which rebuilds the selection from the checked nodes and hands it to
 * performChangelistOperations. Fully selected changelists are submitted or reverted as a whole;
 * for the rest, the selected objects are moved into a new changelist that is then submitted or
 * reverted, and framework listeners hear of each change on the event thread.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.HierarchyNode;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.InterruptableProgressDialog;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.guid.IGUID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog to activate or reject relocated changelists.
 */

public class AddRelocatedClDialog extends BaseDialog implements ActionListener, ItemListener {

    /**
     * Used only by checkChangelistDetails, to record a failure while reading the selection.
     */
    private final static com.sap.aii.utilxi.log.api.Logger log = com.sap.aii.utilxi.log.api.Logger.getLogger(AddRelocatedClDialog.class.getName());

    /**
     * Parent for the warning and info boxes; its own parent window must be a JFrame, because the
     * progress dialog casts it to one.
     */
    protected BaseDialog owner; // owner dialog  
    protected WorkspaceId workspaceId; // typed workspace-id
    /**
     * Stays null when the dialog gets no workspace id, and is then passed as is to the SWCV filter
     * in getAllUsers.
     */
    protected IGUID swc; // software component version
    protected JComboBoxExt cb;
    /**
     * Set by itemStateChanged and cleared at the end of every actionPerformed call; while set, a
     * combo action event without modifier bits does not reload the model.
     */
    protected boolean itemEventOccured = false;
    /**
     * User whose changelists the tree shows; null stands for the all-users entry at index 0 of the
     * combo box.
     */
    protected String actUser = null;
    protected HierarchyCard hierCard = null;
    /**
     * Model whose root is shown in hierCard; it is reloaded with actUser each time a new user
     * selection is taken.
     */
    protected BaseChangeListModel ccm = null;
    protected static final HashSet selectedNames = new HashSet();
    protected JButton activateCL;
    protected JButton rejectCL;
    protected JButton cancelButton;
    protected AddClDialogResultProcessor resultProcessor;

    /**
     * Creates an instance with the given owner dialog.
     * @param owner the owner dialog
     * @param wsId the target workspace id, may be null
     * @param model the model to be connected to the upper hierarchy card
     */
    public AddRelocatedClDialog(BaseDialog owner, WorkspaceId wsId, BaseChangeListModel model) {
        super(owner, RB_all.RELOC_CL.toString(), true);
        this.owner = owner;
        this.workspaceId = wsId;
        if (workspaceId != null) {
            swc = workspaceId.getId();
        }
        ccm = model;
        // Must be set before getAllUsers runs, because that method adds this user to the list when
        // none of the changelist owners matches them.
        actUser = SessionInformation.getInstance().getUserName();
        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        JLabelExt label = Guitilities.createMandatoryLabel(RB_all.LABEL_USERS.toString());

        panel.add(label,
                  new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(6, 6, 0, 0), 0, 0));
        cb = new JComboBoxExt(getAllUsers());
        label.setLabelFor(cb);
        // The listeners are registered only after this selection, so setting the initial user does
        // not run actionPerformed and cause a second refresh.
        if (actUser != null) {
            cb.setSelectedItem(actUser);
        }
        cb.addActionListener(this);
        cb.addItemListener(this);
        cb.setPreferredSize(new Dimension(120, cb.getPreferredSize().height));
        cb.setMaximumRowCount(15);

        panel.add(cb,
                  new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(6, 6, 0, 0), 0, 0));
        // Created before the model is loaded so that the load can set its root.
        hierCard = new HierarchyCard();

        // Any failure while loading, including a null model, is shown to the user, and the dialog
        // still opens without the loaded root.
        try {
            ccm.refresh(actUser);
            hierCard.setRoot(ccm.getRoot());

            IThreadedTree tt = hierCard.getTree();
            // Expands the root so the changelists of the initial user are visible at once.
            tt.expandRow(0);
        } catch (Exception e) {
            IBMessages.showException(owner, e.getMessage(), e);
        }
        hierCard.setPreferredSize(new Dimension(400, 300));
        hierCard.setEnableCommands(false);
        panel.add(hierCard,
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                         new Insets(6, 6, 0, 0), 0, 0));
        activateCL = addButtonToPanel(RB_all.ACTIV_BOX);
        activateCL.addActionListener(this);

        rejectCL = addButtonToPanel(RB_all.REJECT_BOX);
        rejectCL.addActionListener(this);

        cancelButton = addButtonToPanel(RB_all.CANCEL_BUTTON);
        cancelButton.addActionListener(this);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Guitilities.packAndCenterDialog(this);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cb) {

            // An action event that follows an item event and has no modifier bits set is skipped;
            // one with no item event before it, or one that carries modifiers, reloads the tree.
            if (!itemEventOccured || e.getModifiers() != 0) {
                // Index 0 is the all-users entry, which getAllUsers keeps first when it sorts.
                if (cb.getSelectedIndex() == 0) {
                    actUser = null;
                } else {
                    actUser = (String)cb.getSelectedItem();
                }

                if (ccm != null) {
                    ccm.refresh(actUser);
                    hierCard.setRoot(ccm.getRoot());
                    // The root is expanded only for a single user; for all users it stays
                    // collapsed.
                    if (actUser != null) {
                        IThreadedTree tt = hierCard.getTree();
                        tt.expandRow(0);
                    }
                }
            }
        } else if (e.getSource() == activateCL) {
            if (!checkChangelistDetails()) {
                return;
            }
            // The dialog is hidden, not disposed, before the work starts; the runnable is queued
            // so this handler returns first and the progress dialog opens in a later event.
            setVisible(false);
            SwingUtilities.invokeLater(new ChangelistProgressDialogRunnable(true));
        } else if (e.getSource() == rejectCL) {
            if (!checkChangelistDetails()) {
                return;
            }
            setVisible(false);
            SwingUtilities.invokeLater(new ChangelistProgressDialogRunnable(false));
        } else if (e.getSource() == cancelButton) {
            // Cancel disposes the dialog without touching any changelist.
            dispose();
        }
        itemEventOccured = false;
    }

    @Override
    public void onEscape() {
        super.onEscape();
    } // end of onEscape

    public void itemStateChanged(ItemEvent e) {
        itemEventOccured = true;
    }

    //verifies if there is some changelist selcted for activation or rejection
    private boolean checkChangelistDetails() {
        // Returns true only for a non-empty selection. An empty selection shows a warning, while a
        // failure in reading the tree is only logged, so the caller stays in the dialog without a
        // message.
        boolean result = false;
        try {
            List<RelocatedChangelistData> clData = getRelocatedChangelistSelection();
            if ((clData != null) && (clData.size() != 0)) {
                result = true;
            } else {
                IBMessages.showWarning(this, RB_all.NOT_FOUND, RB_all.NO_CL_FOUND);
            }
        } catch (Exception e) {
            log.error("Changelists are not present or not available", e);
        }
        return result;
    }

    /**
     * Builds the combo entries: the all-users text first, then the owners of processed changelists
     * in the software component version, plus actUser when no owner matches it ignoring case.
     * Example: owners {bob, Alice} and actUser carl give delta 2 and {all, carl, bob, Alice},
     * which sorting from index 1 turns into {all, Alice, bob, carl}.
     */
    private Object[] getAllUsers() {
        ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
        searchFilter.addStateFilter(EChangeListState.PROCESSED);
        searchFilter.setSwcvFilter(swc);
        String[] owners = ChangeListLink.getChangeListOwners(searchFilter);

        boolean addCurrentUser = true;
        int numberOfOwners = owners.length;
        if (actUser != null) {
            for (int i = 0; i < numberOfOwners; i++) {
                if (owners[i].equalsIgnoreCase(actUser)) {
                    addCurrentUser = false;
                    break;
                }
            }
        } else {
            // With no session user nothing is added, so delta is 1.
            addCurrentUser = false;
        }

        int delta;
        if (addCurrentUser) {
            delta = 2;
        } else {
            delta = 1;
        }
        String[] allUsers = new String[numberOfOwners + delta];
        allUsers[0] = RB_all.TXT_ALLUSERS.toString();
        if (delta == 2) {
            allUsers[1] = actUser;
        }
        System.arraycopy(owners, 0, allUsers, delta, numberOfOwners);
        // Arrays.asList is backed by allUsers, so sorting the sublist reorders that array in
        // place; the sort is case sensitive.
        List userList = Arrays.asList(allUsers);
        // the "all users" entry stays at index 0
        Collections.sort(userList.subList(1, userList.size()));
        return userList.toArray();
    }

    /**
     * Reads the checked nodes again when the progress process runs, rather than reusing what
     * checkChangelistDetails saw; if nothing is selected any more, performChangelistOperations
     * throws NotFoundException.
     */
    public void doChangelistOperations(boolean isActivateCL) throws Exception {
        boolean activateCL = isActivateCL;

        List<RelocatedChangelistData> clData = getRelocatedChangelistSelection();
        performChangelistOperations(clData, activateCL);
    }

    /**
     * Waiting dialog that shows an animation while changelists are being activated or rejected.
     */
    private class ChangelistDialog extends BaseDialog {
        private JLabel animatedLabel;
        private boolean isActivate;

        public ChangelistDialog(BaseDialog owner, String title, boolean isActivate) {
            super(owner, title, false, true);
            this.isActivate = isActivate;
            initPanel();
        }

        private void initPanel() {
            animatedLabel = Guitilities.createLabel();
            animatedLabel.setIcon(IconFactory.getInstance().getIconByName("XI_PROGRESS"));
            // The label text follows the operation: the activation message, or the reject title
            // text.
            if (isActivate) {
                animatedLabel.setText(RB_all.ACTIVATE_CL_MSG.toString());
            } else {
                animatedLabel.setText(RB_all.REJECT_RELOC_CLS.toString());
            }
            JPanel iconPanel = Guitilities.createPanel();
            iconPanel.add(animatedLabel, BorderLayout.NORTH);
            iconPanel.add(Box.createGlue(), BorderLayout.SOUTH);
            getContentPanel().add(iconPanel);
            Guitilities.packAndCenterDialog(this);
        }
    } //end of private class

    /**
     * Performs the activation or rejection of changes specified
     * @param clData represents the object to be processed
     * @param activate indicates if the changelist are to be activated or rejected
     * @throws Exception in case of failure
     */
    public void performChangelistOperations(List<RelocatedChangelistData> clData, boolean activate) throws Exception {
        // Each entry is handled on its own: a whole changelist is submitted or reverted by its id,
        // while a partial one gets a new changelist with the same software component version, name
        // and short description, into which moveObjectsToDifferentCL moves the selected objects.
        // An exception stops the loop, so entries that were already processed stay processed.
        ChangeListHandler changelistHandler = ChangeListHandler.newInstance();
        if (clData != null) {

            Iterator iterator = clData.iterator();
            while (iterator.hasNext()) {
                RelocatedChangelistData singleCL = (RelocatedChangelistData)iterator.next();

                if (singleCL.isActivateCL()) {

                    if (activate) {
                        changelistHandler.submitChangeList(singleCL.clLink.getHeaderChangeListData().getChangeListID());
                        // Listeners get the full changelist data, which is read after the submit.
                        notifyFrameworkListeners(singleCL.clLink.getFullChangeListData(), "CHANGELIST_SUBMITTED");
                    } else {
                        changelistHandler.revertChangeList(singleCL.clLink.getHeaderChangeListData().getChangeListID());
                        notifyFrameworkListeners(singleCL.clLink.getFullChangeListData(), "CHANGELIST_REVERTED");
                    }
                } else {
                    ChangeListData newChangelist =
                        changelistHandler.createChangeList(singleCL.clLink.getSwc(), singleCL.clLink.getHeaderChangeListData().getName(),
                                                           singleCL.clLink.getHeaderChangeListData().getShortDescr());
                    moveObjectsToDifferentCL(singleCL.clLink.getHeaderChangeListData(), newChangelist, singleCL.getObjRefs(), activate);
                }
            }
        } else {
            // A null list is what getRelocatedChangelistSelection returns for an empty selection.
            throw new NotFoundException(RB_all.CL_INFO_NOTFOUND);
        }
    }

    /**
     * This method moves a given list of objects from a source changelist to the target changelist and activates or rejects it
     * @param sourceCL reperesnts the changelist from whcih the objects are moved from
     * @param targetCL represents the changelist to which the objects are moved to
     * @param refs lsit of objects to b moved from sourcecl to targetcl
     * @param isActivate represents if the targetcl is to be commited or to be rejected
     * @throws Exception the needed exception if moving of objects is not possible
     */
    public void moveObjectsToDifferentCL(ChangeListData sourceCL, ChangeListData targetCL, List<XiReference> refs, boolean isActivate)
        throws Exception {
        // Does nothing when both arguments are the same object or carry the same id, and throws
        // when exactly one of them is null.
        ChangeListHandler handler = ChangeListHandler.newInstance();

        if (sourceCL != targetCL) {
            if (targetCL == null || sourceCL == null) {
                throw new ExecuteException(RB_all.ERROR);
            }
            IGUID sourceChangeListId = sourceCL.getChangeListID();
            IGUID targetChangeListId = targetCL.getChangeListID();

            if (!sourceChangeListId.equals(targetChangeListId)) {
                ObjectHandler oa = ObjectHandler.newInstance();
                try {
                    // Moves the objects, then submits or reverts the target changelist; in both
                    // cases the listeners are told about the source changelist.
                    oa.moveToChangelist(Arrays.asList(refs), sourceChangeListId, targetChangeListId);
                    if (isActivate) {
                        handler.submitChangeList(targetChangeListId);
                        notifyFrameworkListeners(sourceCL, "CHANGELIST_SUBMITTED");
                    } else {
                        handler.revertChangeList(targetChangeListId);
                        notifyFrameworkListeners(sourceCL, "CHANGELIST_REVERTED");
                    }
                } catch (Exception e) {
                    // On any failure the target changelist is reverted before the error is
                    // rethrown, wrapped in an ExecuteException; if the revert itself fails, its
                    // exception propagates instead.
                    if (!sourceCL.equals(targetCL)) {
                        handler.revertChangeList(targetCL.getChangeListID());
                    }
                    throw new ExecuteException(e);
                }
                // Reached only after a successful move and submit or revert, because the catch
                // block always rethrows.
                notifyFrameworkListeners(sourceCL, "CHANGELIST_CHANGED");
            }
        }
    }

    /**
     * Pairs each checked changelist node with the XiReference objects below it; returns null
     * rather than an empty list when nothing qualifies.
     */
    public List<RelocatedChangelistData> getRelocatedChangelistSelection() throws InterruptedException, Exception {
        List<RelocatedChangelistData> selectedCLs = new ArrayList<RelocatedChangelistData>();
        IHierarchyNode[] nodes = hierCard.getCheckedNodes();
        List<IHierarchyNode> leafnodes = new ArrayList<IHierarchyNode>();
        List<IHierarchyNode> changeListNodes = new ArrayList<IHierarchyNode>();
        for (int i = 0; i < nodes.length; i++) {
            // Checked leaves are kept as objects; of the checked inner nodes only those whose item
            // links to a changelist are kept, so other folders are ignored.
            if (nodes[i].isLeaf()) {
                leafnodes.add(nodes[i]);
            } else {
                Object item = nodes[i].getDataObject();
                if (item instanceof XiItem) {
                    XiItem xiNode = (XiItem)item;
                    Link link = xiNode.getLink();
                    if (link instanceof ChangeListLink) {

                        changeListNodes.add(nodes[i]);
                    }
                }
            }
        }
        // Checking a changelist node counts as checking all of its children, so each child is
        // added once to the leaf list.
        Iterator<IHierarchyNode> iterator = changeListNodes.iterator();
        while (iterator.hasNext()) { // get Changelist Nodes
            IHierarchyNode cNode = iterator.next();
            IHierarchyNode[] children = cNode.getChildren();
            if (children != null && children.length > 0) {
                for (int j = 0; j < children.length; j++) {
                    if (!leafnodes.contains(children[j])) {
                        leafnodes.add(children[j]);
                    }
                }
            }
        }

        // Only children of checked changelist nodes are gathered, so a checked leaf whose
        // changelist node is not checked is dropped. Because the loop above added every child, a
        // changelist falls short of children.length only when a child has no XiReference link or
        // an earlier changelist node already took it.
        Iterator<IHierarchyNode> iterator2 = changeListNodes.iterator();
        while (iterator2.hasNext()) { // get Changelist Nodes
            IHierarchyNode chNode = iterator2.next();
            try {
                IHierarchyNode[] children = chNode.getChildren();
                if (children != null && children.length > 0) {
                    List<XiReference> childs = new ArrayList<XiReference>();
                    for (int j = 0; j < children.length; j++) {
                        IHierarchyNode xNode = children[j];
                        if (leafnodes.contains(xNode)) {

                            Object item = xNode.getDataObject();
                            if (item instanceof XiItem) {
                                XiItem xiNode = (XiItem)item;
                                Link link = xiNode.getLink();
                                if (link instanceof XiReference) {
                                    XiReference ref = (XiReference)link;
                                    childs.add(ref);
                                    // Removing the taken node keeps a second changelist node from
                                    // counting it again.
                                    leafnodes.remove(xNode);
                                }
                            }
                        }
                    }
                    if (childs.size() == 0) { // nothing to commit
                        continue;
                    } else {
                        Object item = chNode.getDataObject();
                        ChangeListLink clRef = null;
                        if (item instanceof XiItem) {
                            XiItem xiNode = (XiItem)item;
                            Link link = xiNode.getLink();
                            if (link instanceof ChangeListLink) {
                                clRef = (ChangeListLink)link;
                            }
                        }

                        if (clRef == null) {
                            continue;
                        } else {

                            // If every child was selected, the changelist is handled as a whole;
                            // otherwise its objects are moved to a new changelist. Example: three
                            // children, two of them with XiReference links, give two objects and
                            // false.
                            if (childs.size() == children.length) {
                                selectedCLs.add(new RelocatedChangelistData(clRef, childs, true));
                            } else {
                                selectedCLs.add(new RelocatedChangelistData(clRef, childs, false));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure on one node aborts the whole lookup; the cause is dropped and only
                // the NO_CL_FOUND_INFO text is kept.
                throw new InterruptedException(RB_all.NO_CL_FOUND_INFO.toString());
            }
        }
        if (selectedCLs.size() == 0) {
            return null;
        } else {
            return selectedCLs;
        }
    }

    /**
     * Runs the activation or rejection of the selected changelists behind a progress dialog
     * and reports the outcome to the user.
     */
    private class ChangelistProgressDialogRunnable implements Runnable {
        private boolean activateCL = false;
        private BabelMessage title = null;
        /**
         * Set only for activation; rejection has no confirmation text.
         */
        private String confirmInfo = null;
        private BabelMessage messageInfo = null;
        /**
         * Filled from inside the process when the operation ends in a check-result exception, and
         * shown after the progress dialog closes.
         */
        private ICheckResult result = null;

        /**
         * The Constructor for the ChangelistProgressDialogRunnable.
         * @param activateCL true to activate, false to reject the changelists
         */
        public ChangelistProgressDialogRunnable(boolean activateCL) {
            this.activateCL = activateCL;
        }

        /**
         * Shows the progress dialog while the changelists are processed
         * and afterwards informs the user about the result.
         */
        public void run() {
            if (activateCL) {
                title = RB_all.ACTIVATE_RELOC_CLS;
                messageInfo = RB_all.ACTIVATE_CL_MSG;
                confirmInfo = RB_all.CONFIRM_CL_SUBMIT.toString();
            } else {

                title = RB_all.REJECT_RELOC_CLS;
                messageInfo = RB_all.REJECT_RELOC_CLS;
            }

            // The owner's parent window is cast to JFrame, so the owner must sit directly in a
            // frame.
            InterruptableProgressDialog progDia =
                new InterruptableProgressDialog((JFrame)owner.getParent(), title, messageInfo, getSubmitProcess(activateCL));

            progDia.setVisible(true);
            // wasCanceled is read as soon as setVisible returns. A successful activation shows the
            // confirmation, and any collected check-result messages follow in a second box, so
            // both boxes can appear.
            boolean submitSuccessful = !progDia.wasCanceled();
            if (submitSuccessful) {
                if (activateCL) {
                    IBMessages.showInfo(owner, title, confirmInfo);
                }
            }
            if (result != null) {
                IBMessages.showInfo(owner, title, result.getMessageList().toString());
            }
        }

        /**
         * The method to carry out the Changelist processing.
         * @param activate true to activate, false to reject the changelists
         * @return the process run by the progress dialog
         */
        private InterruptableProgressDialog.IProcess getSubmitProcess(final boolean activate) {
            return new InterruptableProgressDialog.IProcess() {

                // Returns null on success. An exception that is itself a check result, or whose
                // direct cause is one, is returned and stored for run to show; any other exception
                // is rethrown to the progress dialog.
                public Object getResult() throws Exception {
                    Object result = null;
                    try {
                        // calling the method to activate or reject the relocated changelists
                        doChangelistOperations(activate);
                    } catch (Exception e) {

                        Throwable rt = e.getCause();
                        if (e instanceof ICheckResult) {
                            result = e;
                            ChangelistProgressDialogRunnable.this.result = (ICheckResult)result;
                        } else if (rt instanceof ICheckResult) {
                            result = rt;
                            ChangelistProgressDialogRunnable.this.result = (ICheckResult)result;
                        } else {
                            throw e;
                        }
                    }
                    return result;
                }
            };
        }
    }

    /**
     * Carries one changelist with the objects chosen under it. The flag is true when every child
     * was chosen, which makes performChangelistOperations act on the whole changelist instead of
     * moving the objects.
     */
    class RelocatedChangelistData {
        private ChangeListLink clLink;
        private boolean activateCL;
        private List<XiReference> objectsInCL;

        public RelocatedChangelistData(ChangeListLink link, List<XiReference> objRefs, boolean activate) {
            clLink = link;
            objectsInCL = objRefs;
            activateCL = activate;
        }

        public ChangeListLink getChangeListLink() {
            return clLink;
        }

        public boolean isActivateCL() {
            return activateCL;
        }

        public List<XiReference> getObjRefs() {
            return objectsInCL;
        }
    }

    /**
     * Posts the event to the event thread, so listeners see it only after the current handler or
     * process step. Each listener receives the application instance, the specifier and the object.
     */
    private void notifyFrameworkListeners(final Object obj, final String eventSpecifier) {
        final String evenSpecifier = eventSpecifier;
        //Notifies the framework listeners of the changelist event given by the event specifier
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Application.getInstance().notifyFrameworkListeners(new FrameworkListener.Messenger() {

                            public void notify(FrameworkListener listener) {
                                listener.genericFrameworkEvent(Application.getInstance(), evenSpecifier, obj);
                            }
                        });
                }
            });
    }

    /**
     * Helper class to show the hierarchy of the ccm model
     */
    public class HierarchyCard extends DefaultTreeCard {

        private static final long serialVersionUID = 42;

        public HierarchyCard() {
            super("SELCL_CARD");
            // Check boxes are switched on because getRelocatedChangelistSelection works from the
            // checked nodes.
            setEnableCheckBoxing(true);

        }

        public void initNavigation() {
            try {

                // Starts the card with a placeholder model whose nodes never have children; the
                // outer dialog sets the changelist model's root separately through setRoot.
                AbstractHierarchyModel model = new AbstractHierarchyModel() {

                    public IHierarchyNode[] getChildren(IHierarchyNode parent) {
                        return new HierarchyNode[0];
                    }
                };

                setRoot(model.getRoot());
                model.addModelListener(this);

            } catch (Exception e) {
                // Failures here are only logged, so the card is still created.
                Logger.getLogger(AddClDialog.class.getName()).error("InitNavigation of hierarchy card failed", e);
            }
        }
    }
}
