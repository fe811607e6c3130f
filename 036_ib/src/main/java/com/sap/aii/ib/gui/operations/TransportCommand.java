package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.PermissionDeniedException;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequests;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.transport.wizard.TransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessageUtils;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  abstract transport command
 */
public abstract class TransportCommand extends Command {

    private static final Logger log = Logger.getLogger(TransportCommand.class);

    protected static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

    /** resource bundle prefix for changelist management messages */
    protected static final String RB_CORE = "com.sap.aii.ib.core.clmgmt.rb_clmgmt.";

    /** CTS changelist caption */
    protected static final String CTS_INFO_MSG = BabelMessage.createString(RB + "CTS_CL_MSG", new Object[0]);

    /** XI items, which can be transported by this command */
    protected XiItem[] items = null;

    protected boolean supportCMS = false;

    protected boolean supportCTS = false;

    protected int wizardMode = 3;

    /** refresh backend data from CTS system. Used for CTS changelist commands **/
    protected boolean refreshMode = false;

    /**
     * Creates the transport command for the given items
     * @param title the command title
     * @param shortDescription the command description
     * @param items the XI items to transport
     */
    protected TransportCommand(String title, String shortDescription, XiItem[] items, boolean supportCMS,
            boolean supportCTS) {
        super(ToolkitIcons.TRANSPORT, title, shortDescription);
        this.items = items;
        this.supportCMS = supportCMS;
        this.supportCTS = supportCTS;

        AIIProperties aiiProps = AIIProperties.getInstance();
        // The wizard mode is read from a property that depends on the application component,
        // defaulting to 3, which means always use the wizard.
        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
            wizardMode = aiiProps.getIntegerProperty("com.sap.aii.ibrep.core.transport.enableWizardForChangelist",
                    3);
        } else {
            wizardMode = aiiProps.getIntegerProperty("com.sap.aii.ibdir.core.transport.enableWizardForChangelist",
                    3);
        }

        // The command scope is set to 4 for all transport commands.
        setScope((short) 4);
    }

    /**
     * check whether transport to the selected XI item is allowed
     * @param item the XI item to check
     * @return true if allowed, else false
     */
    protected abstract boolean allowTransport(XiItem item);

    /**
     * trigger the transport of the given XI item
     * @param item the XI item to transport
     * @throws SilentCancellationException if action is cancelled
     */
    protected abstract void triggerTransport(XiItem item) throws SilentCancellationException;

    protected abstract Object getTransportEntity(XiItem item);

    /**
     * gets the owner of selected XI item from back end
     * @param item selected XI item
     * @return Owner of XI item -- should be same as user name
     */
    protected abstract String getOwner(XiItem item);

    protected abstract boolean isAdminTransport();

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // An empty selection is never enabled; every item must pass for the command to be enabled.
        boolean result = items.length > 0;
        for (int i = 0; i < items.length; i++) {
            result &= allowTransport(items[i]);
            NavigationContext c = (NavigationContext) items[i].getNavigationContext();
            if (c != null) {
                String currentUserName = SessionInformation.getInstance().getUserName();
                // An item with a navigation context is enabled only when its owner equals the
                // logged-in user; with no known user name the owner check is skipped. Each item's
                // allowTransport result is still folded in, and getOwner must not return null
                // here.
                if (result && currentUserName != null) {
                    result &= getOwner(items[i]).equals(currentUserName);
                }
            }
        }
        return result;
    }

    /**
     * @return The names of the changelist that will be used
     */
    protected String[] getTransportNames(XiItem[] items) {
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = getTransportName(items[i]);
        }
        return names;
    }

    /**
     * Warns the user before transporting multiple changelists
     */
    protected void showWarning(String messageKey, String messageArg) throws SilentCancellationException {

        int option = 0;
        String windowTitle = BabelMessage.createString(RB + "TITLE_TRANSPORT", new Object[0]);
        BabelMessage mess = new BabelMessage(RB + messageKey, new Object[] { messageArg });
        option = IBMessages.promptUser(getContext().getDialogOwner(), windowTitle, mess,
                BabelMessage.createString(RB + "IGNORE", new Object[0]));

        // The prompt result 1 or -1 counts as cancel and stops the whole command. Any other
        // choice, such as the ignore button, continues.
        if ((option == 1) || (option == -1)) {
            throw new SilentCancellationException();
        }
    }

    protected abstract String getTransportName(XiItem item);

    /**
     * trigger the actual export process
     * @throws SilentCancellationException if action is cancelled
     */
    @Override
    public void execute() throws SilentCancellationException {
        try {

            // check permission to export for a workspace
            if (items.length == 1 && items[0] != null && items[0].getLink() != null) {
                WorkspaceId wsId = new WorkspaceId(items[0].getLink().getSwc());
                WorkspaceACLKey wsKey = new WorkspaceACLKey(wsId);
                IACLDelegate aclDlg = IACLDelegate.Factory.getDelegate();
                boolean hasPermission = aclDlg.hasPermission(wsKey, ACLAction.EXPORT);
                if (!hasPermission)
                    throw new PermissionDeniedException();
            }

            // check if we have only one item, or 
            // the number of items requires to warn the
            // user to iterate through the transport wizards

            if (items.length == 1) {
                singleTransport(items[0]);
            } else if ((items.length > 5)) {
                // show 'number of selected changelist exceeded 5' message
                showWarning("WRN_MESSAGE", "" + items.length);
                // iterate through the transport wizards
                massTransport();
            } else {
                if (useWizard()) {
                    // show 'multiple screens for multiple changelists' message
                    showWarning("WRN_MULTISCREENS", "" + items.length);
                }
                // iterate through the transport wizards
                massTransport();
            }
        } catch (SilentCancellationException e) {
            throw e;
        } catch (FrameworkException e) {
            throw e;
        } catch (ResourceException e) {
            e.setSeverity(Level.FATAL);
            throw new FrameworkException(e);
        } catch (RuntimeException e) {
            throw new FrameworkException(e);
        } catch (Throwable t) {
            throw new FrameworkException(t);
        }
    }

    /**
     * transports a single item
     * @param item the XI item to transport
     * @throws SilentCancellationException if action is cancelled
     * @throws ResourceException
     */
    protected void singleTransport(XiItem item) throws SilentCancellationException, ResourceException {
        triggerTransport(item);
    }

    /**
     * transports a single or multiple item(s)
     * @throws SilentCancellationException if action is cancelled
     * @throws ResourceException
     */
    protected void massTransport() throws SilentCancellationException, ResourceException {
        // Without the wizard the user confirms once for all items. The send message is built from
        // the count only, with a null item, so the multi-item text is used even when the count is
        // 1. Listeners are notified after each item is transported. In wizard mode the transport
        // of each item is triggered without this prompt or notification.
        if (!useWizard()) {
            Message sendMsg = getSendMessage(items.length, null);
            Message buttonMsg = getButtonMessage();

            showSendDialog(sendMsg, buttonMsg);

            for (int i = 0; i < items.length; i++) {
                triggerTransport(items[i]);
                notifyListeners(getTransportEntity(items[i]));
            }
        } else {
            for (int i = 0; i < items.length; i++) {
                triggerTransport(items[i]);
            }
        }
    }

    /**
     * notify the listeners of the framework that the item was saved/transported.
     */
    protected void notifyListeners(final Object genericListenerParam) {
        final Application app = getApplication();
        app.notifyFrameworkListeners(new FrameworkListener.Messenger() {
            public void notify(FrameworkListener listener) {
                // Transported entities are announced as DOCUMENT_SAVED so that framework listeners
                // react as they would to a save.
                listener.genericFrameworkEvent(app, "DOCUMENT_SAVED", genericListenerParam);
            }
        });
    }

    /**
     * shows the dialog to send item(s) directly, without transport
     * @param sendMsg message for dialog
     * @param buttonMessage custom title for button
     * @throws SilentCancellationException if action is cancelled
     */
    protected void showSendDialog(Message sendMsg, Message buttonMessage) throws SilentCancellationException {
        String windowTitle = BabelMessage.createString(RB + "TITLE_TRANSPORT", new Object[0]);

        // Same cancel rule as in showWarning: the result 1 or -1 throws
        // SilentCancellationException.
        int n = IBMessages.promptUser(getContext().getDialogOwner(), windowTitle, sendMsg, "" + buttonMessage);
        if ((n == 1) || (n == -1)) {
            throw new SilentCancellationException();
        }
    }

    /**
     * @param numberOfItems number of items
     * @param item one item. Only used if numberOfItems = 1
     * @return a different message, depending on background system type (CMS is not able to provide
     * real cl names, so in this case we have to know numberOfItems).
     * @throws ResourceException
     */
    protected Message getSendMessage(int numberOfItems, XiItem item) throws ResourceException {
        Message msg;

        // The single-item text names the changelist, and for CTS also the assigned request. CMS
        // takes precedence over CTS when both are set. If neither is set, an
        // InvalidArgumentException is thrown.
        if (numberOfItems == 1 && item != null) {

            String tpName = getTransportName(item);
            IGUID swcvId = getSwcvId(item);

            if (supportCMS) {
                msg = RB_commands.QUESTION_TPINFO_CL_CMS(tpName);
            } else if (supportCTS) {
                String ctsRequest = getCtsRequestCaption(swcvId, tpName);
                msg = RB_commands.QUESTION_TPINFO_CL_CTS(tpName, ctsRequest);
            } else {
                throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + ","
                        + supportCTS + ">");
            }

        } else {

            if (supportCMS) {
                msg = RB_commands.QUESTION_MULTI_TZ_CMS(numberOfItems);
            } else if (supportCTS) {
                msg = RB_commands.QUESTION_MULTI_TZ_CTS(numberOfItems);
            } else {
                throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + ","
                        + supportCTS + ">");
            }
        }
        return msg;
    }

    /**
     * The way we get the swcv id depends on the type of the item
     */
    protected abstract IGUID getSwcvId(XiItem item);

    protected String getCtsRequestCaption(IGUID swcvId, String tpName) throws ResourceException {
        try {
            TransportServiceSe transportService = TransportServiceProvider.getTransportService();
            // refreshMode is passed on so that CTS changelist commands can force fresh data from
            // the CTS system.
            CtsTransportRequests ctsTransportRequests = transportService.getCtsTransportRequests(swcvId,
                    tpName, refreshMode);
            // Exactly one CTS request must be assigned to the changelist. None or more than one
            // raises a FrameworkException, and for the empty case an assistance message is added.
            // Only then is element 0 read.
            if (ctsTransportRequests.getCtsTransportRequests().size() > 1) {
                // too many requests are assigned
                throw new FrameworkException(new BabelMessage(RB + "TOO_MANY_CTSREQUESTS", new Object[0]));
            } else if (ctsTransportRequests.getCtsTransportRequests().size() <= 0) {
                // a valid request is required
                FrameworkException e = new FrameworkException(new BabelMessage(RB + "NOT_ENOUGH_CTSREQUESTS", new Object[0]));
                e.setAssistanceMessage(new BabelMessage(
                        RB + "NOT_ENOUGH_CTSREQ_ASS", new Object[0]));
                throw e;
            }
            CtsTransportRequest ctsTransportRequest = ctsTransportRequests.getCtsTransportRequests().get(0);
            return ctsTransportRequest.getCtsTransportRequestId4User();
        } catch (UserAuthorizationException e) {
            throw new ResourceException(e);
        } catch (TransportCsException e) {
            throw new ResourceException(e);
        }
    }

    /**
     * @return a different button message, depending on background system type.
     */
    protected Message getButtonMessage() {
        // CMS wins when both flags are set, unlike getTransportType, where CTS is checked first.
        if (supportCMS) {
            return new BabelMessage(RB + "BUTTON_TRANSPORT", new Object[0]);
        }

        if (supportCTS) {
            return new BabelMessage(RB + "BUTTON_CTS_TP", new Object[0]);
        }

        throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + "," + supportCTS + ">");
    }

    /**
     * Shows transport wizard for transporting a change list.
     * @param item the XI item that should be transported.
     * @throws ExecuteException if command cannot be processed properly
     */
    protected void showTransportWizard(XiItem item) throws ExecuteException {
        TransportServiceSe transportServiceSe = TransportServiceProvider.getTransportService();
        try {
            // The release permission is checked before any dialog is built. Any failure is logged
            // and turned into ExecuteException, so no wizard opens.
            transportServiceSe.checkPermissionforReleaseChangelist();
        } catch (UserAuthorizationException uae) {
            log.error("IBF.clntlib.001202", "TransportCommand execution failed", uae);
            throw new ExecuteException(uae);
        } catch (ResourceException re) {
            log.error("IBF.clntlib.001202", "TransportCommand execution failed", re);
            throw new ExecuteException(re);
        } catch (TransportCsException re) {
            log.error("IBF.clntlib.001202", "TransportCommand execution failed", re);
            throw new ExecuteException(re);
        }

        // Get the title of the active Application Component.
        TransportWizardDialog wd = null;
        String title;

        // The dialog title bundle depends on whether the running component is the repository or
        // the directory.
        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
            title = BabelMessage.createString("com.sap.aii.ibrep.gui.transport.rb_all.D_CMD_OPENTRANSPORT",
                    new Object[0]);
        } else {
            title = BabelMessage.createString("com.sap.aii.ibdir.gui.transport.rb_all.D_CMD_OPENTRANSPORT",
                    new Object[0]);
        }
        wd = new TransportWizardDialog(this.getContext(), title);

        TransportType transportType = getTransportType();

        // The returned wizard is not kept; the subclass is expected to attach it to the dialog
        // before showDialog.
        getTransportWizard(wd, item, transportType);

        wd.showDialog();
    }

    protected TransportType getTransportType() {

        TransportType transportType = null;

        // CTS is checked before CMS, so a command that supports both gets the CTS transport type.
        if (supportCTS) {
            transportType = TransportType.CTS_TRANSPORT;
        } else if (supportCMS) {
            transportType = TransportType.CMS_TRANSPORT;
        } else {
            throw new InvalidArgumentException("<supportCTS, supportCMS>", "<" + supportCTS + "; "
                    + supportCMS + ">");
        }

        return transportType;
    }

    protected TransportType getTransportNotificationType() {

        TransportType transportType = null;

        // Same precedence as getTransportType: CTS before CMS, and neither flag is an error.
        if (supportCTS) {
            transportType = TransportType.CTS_NOTIFICATION;
        } else if (supportCMS) {
            transportType = TransportType.CMS_NOTIFICATION;
        } else {
            throw new InvalidArgumentException("<supportCTS, supportCMS>", "<" + supportCTS + "; "
                    + supportCMS + ">");
        }

        return transportType;
    }

    protected abstract TransportWizard getTransportWizard(TransportWizardDialog wd, XiItem item,
            TransportType transportType);

    /**
     * Mode 3 always uses the wizard. Mode 2 uses it when the CMS target release of the first
     * item's component is 3.0, or when XI 3.0 export is enabled for CTS. Mode 1 additionally
     * requires double-format support. Any other value disables it. Only items[0] is consulted, and
     * with CMS its link must not be null.
     */
    protected boolean useWizard() {

        // decide from the configured wizard mode whether the transport wizard is shown

        if (wizardMode == 3)
            return true;

        TransportServiceSe ts = TransportServiceProvider.getTransportService();

        if (wizardMode == 2) {
            return ((supportCMS && items[0] != null && isCmsXi30CompMode(items[0].getLink().getSwc())) || (supportCTS && ts
                    .isXI30ExportEnabled()));
        }

        if (wizardMode == 1) {
            return ts.isDoubleFormatSupported()
                    && ((supportCMS && items[0] != null && isCmsXi30CompMode(items[0].getLink().getSwc())) || (supportCTS && ts
                            .isXI30ExportEnabled()));
        }

        return false;
    }

    protected boolean isCmsXi30CompMode(IGUID swcvId) {
        try {
            TransportServiceSe ts = TransportServiceProvider.getTransportService();
            TransportTargetRelease targetRelease = ts.getCmsTransportTargetRelease(swcvId);
            // True only when the CMS target release equals RELEASE_300. Lookup failures become
            // unchecked InternalErrorException.
            return TransportTargetRelease.RELEASE_300.equals(targetRelease);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        } catch (UserAuthorizationException e) {
            throw new InternalErrorException(e);
        } catch (TransportCsException e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * Edits the change list name and transport description
     */
    protected class MessageDialog extends BaseDialog implements ActionListener {

        /**
         * Column width for both text fields.
         */
        private final int DEFAULT_LENGTH = 30;

        private String message;

        private int selectedOption;

        private JButton okButton;

        private JButton cancelButton;

        private JTextField clName;

        private JTextField clDesc;

        private boolean isCancelled;

        /**
         * Creates a new {@code MessageDialog}
         * @param owner the {@code Component} which owns the dialog.
         * @param title the dialog's title.
         * @param message the message.
         */
        public MessageDialog(Component owner, final String title, String message, boolean modal) {
            // The owner must be a Frame, or this cast fails.
            super((Frame) owner, title, modal);
            this.message = message;
            init();
        }

        private void init() {
            okButton = addSpecialButton(0);
            cancelButton = addSpecialButton(3);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            isCancelled = false;
            createMainPanel();
        }

        /**
         * Creates the user interface.
         */
        private void createMainPanel() {
            JPanel panel = Guitilities.createPanel();

            panel.setLayout(new GridBagLayout());

            JLabel iconLabel = new JLabel(ToolkitIcons.MESSAGE_WARNING);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 12));
            iconLabel.setAlignmentY(0);

            panel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            Component messageComponent = IBMessageUtils.wrapMessage(message);
            // The message component is optional; without it, only the icon and the changelist box
            // are laid out.
            if (messageComponent != null) {
                if (messageComponent instanceof JComponent) {
                    ((JComponent) messageComponent).setAlignmentY(0);
                }
                panel.add(messageComponent, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
            }

            GroupBox clDetailsBox = createTransportPanel();

            // The changelist box sits under the message in column 1 and spans two columns.
            panel.add(clDetailsBox, new GridBagConstraints(1, 1, 2, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            JPanel contentPanel = getContentPanel();
            contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
            contentPanel.add(panel);
            setResizable(false);
        }

        private GroupBox createTransportPanel() {

            GroupBox clBox = new GroupBox();

            clBox.setLayout(new GridBagLayout());

            clName = Guitilities.createTextField(DEFAULT_LENGTH);
            clDesc = Guitilities.createTextField(DEFAULT_LENGTH);

            clBox.add(Guitilities.createMandatoryLabel(BabelMessage.createString(RB + "CL_NAME", new Object[0])),
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            clBox.add(clName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

            clBox.add(Guitilities.createLabel(BabelMessage.createString(RB + "CL_DESC", new Object[0])),
                    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
            clBox.add(clDesc, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

            // add empty space
            clBox.add(Box.createGlue(), new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.WEST,
                    GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            return clBox;
        }

        /**
         * @return the result of the dialog.
         */
        private int getResultValue() {
            // The cancel selection 1 is mapped to 2, while OK stays 0. A dialog closed any other
            // way leaves selectedOption at its default 0.
            if (selectedOption == 1) {
                return 2;
            } else {
                return selectedOption;
            }
        }

        /**
         * Handles cancel action.
         */
        @Override
        public void onEscape() {
            super.onEscape();
            // Escape marks the dialog cancelled, so getInputResult returns null even though
            // selectedOption is still 0.
            isCancelled = true;
            dispose();
        }

        /**
         * @param transDesc
         *            Sets transport description
         */
        public void setTransDesc(String transDesc) {
            clDesc.setText(transDesc);
        }

        /**
         * Process the action event.
         * @param e the action event.
         */
        public void actionPerformed(ActionEvent e) {
            final Object source = e.getSource();

            if (source == okButton) {
                selectedOption = 0;
                dispose();
            } else if (source == cancelButton) {
                selectedOption = 1;
                dispose();
            }

        }

        /**
         * @return a String array of change list name/description if OK button was pressed, null otherwise.
         */
        public String[] getInputResult() {
            final int result = getResultValue();
            // Input is returned only when OK was chosen and Escape was not pressed. The result
            // holds the changelist name and the description, in that order; otherwise the result
            // is null.
            if (!isCancelled && 0 == result) {
                String[] resultStrings = { clName.getText(), clDesc.getText() };
                return resultStrings;
            } else {
                return null;
            }
        }
    }

}
