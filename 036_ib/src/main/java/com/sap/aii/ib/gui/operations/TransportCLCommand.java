package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequests;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.guid.IGUID;

/**
 * The command implements the transport of changelist to the target system.
 * 
 */
public abstract class TransportCLCommand extends TransportCommand {

	private final static Logger logger = Logger.getLogger(TransportCLCommand.class.getName());

	/**
	 * Constructor operations->transport changelists
	 * 
	 * @param items
	 *            Life cycle items.
	 * @param supportCMS
	 *            Support CMS.
	 * @param supportCTS
	 *            Support CTS.
	 */
	public TransportCLCommand(final XiItem[] items, boolean supportCMS, boolean supportCTS) {
		// Title and description keys depend only on supportCMS, so the CTS texts are shown
		// whenever CMS is off.
		super(supportCMS ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CMS_CL_TRANSPORT")
				: BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CTS_CL_TRANSPORT"),
				supportCMS ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CMS_CL_TRANSPORT")
						: BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CTS_CL_TRANSPORT"),
				items, supportCMS, supportCTS);
	}

	/**
	 * Importability check for the current life cycle objects.<BR>
	 * Check if the item is supposed to export to cms or cts.
	 * 
	 * @return The importability boolean result
	 */
	protected boolean allowTransport(final XiItem item) {
		try {
			// Items that are not changelists can never be transported. The unchecked casts in the
			// other methods rely on isEnabled having passed this check for every item.
			if (!(item.getLink() instanceof com.sap.aii.ib.gui.virtualobjects.ChangeListLink))
				return false;

			ChangeListLink cll = (ChangeListLink) item.getLink();
			EChangeListState state = cll.getHeaderChangeListData().getChangeListState();

			// get the transport service
			TransportServiceSe tPService = TransportServiceProvider.getTransportService();
			// The state must be SUBMITTED, CONSOLIDATED or PROCESSED. Since && binds tighter than
			// ||, CMS transport is checked per SWC and CTS transport globally, and either one is
			// enough.
			return cll != null
					&& (EChangeListState.SUBMITTED.equals(state) || EChangeListState.CONSOLIDATED.equals(state) || EChangeListState.PROCESSED
							.equals(state))
					&& (supportCMS && tPService.isCmsClTransportActivated(cll.getSwc()) || supportCTS
							&& tPService.isCtsClTransportActivated());

		} catch (ResourceException e) {
			// Service lookup failures disable the command instead of propagating.
			logger.warning("", e);
			return false;
		} catch (TransportCsException e) {
			logger.warning("", e);
			return false;
		}
	}

	/**
	 * Check if the current user is different from the owner of the currently
	 * selected items.
	 * 
	 * @return True if the current user does not own at least one of the items.
	 */
	protected boolean isAdminTransport() {
		// init
		boolean result = false;

		String currentUserName = CoreSessionInformationProvider.getInstance().getCurrentUserName();

		for (XiItem item : items) {
			final ChangeListLink cll = (ChangeListLink) item.getLink();
			ChangeListData clData = cll.readFullChangeListData().getChangelistHeader();
			// Owner and current user are compared ignoring case. A single foreign item makes the
			// whole result true.
			boolean clIsAdminTp = !clData.getOwner().equalsIgnoreCase(currentUserName);
			// merge result
			result |= clIsAdminTp;
		}
		return result;
	}

	/**
	 * Get the owner of the given item's changelist.
	 * 
	 * @param item
	 *            The item to get the owner.
	 * @return The owner name.
	 */
	protected String getOwner(final XiItem item) {
		final ChangeListLink cll = (ChangeListLink) item.getLink();
		ChangeListData clData = cll.getHeaderChangeListData();
		return clData.getOwner();
	}

	/**
	 * Get the name of the given item's changelist.
	 * 
	 * @param item
	 *            The item to get the name.
	 * @return The name.
	 */
	protected String getTransportName(final XiItem item) {
		final ChangeListLink cll = (ChangeListLink) item.getLink();
		return cll.getHeaderChangeListData().getName();
	}

	protected String getTransportDesc(final XiItem item) {
		final ChangeListLink cll = (ChangeListLink) item.getLink();
		return cll.getHeaderChangeListData().getShortDescr();
	}

	/**
	 * Get the changelist link of the given item.
	 * 
	 * @param item
	 *            The item to get the changelist link.
	 * @return The changelist link.
	 */
	protected Object getTransportEntity(final XiItem item) {
		return (ChangeListLink) item.getLink();
	}

	/** Command availability. */
	public boolean isEnabled() {
		// init
		boolean result;

		// An empty selection disables the command. The &= still calls allowTransport on every
		// item.
		result = items.length > 0;

		for (int i = 0; i < items.length; i++) {
			result &= allowTransport(items[i]);
		}

		return result;
	}

	/**
	 * Implementation of the export changelist to store.
	 * 
	 * @param item
	 *            The item to export
	 * @throws SilentCancellationException
	 *             Exception handling.
	 */
	protected void triggerTransport(XiItem item) throws SilentCancellationException {

		final ChangeListLink cll = (ChangeListLink) item.getLink();

		ChangeListData myChangeListData = null;
		String tpName = getTransportName(item);
		String tpDesc = getTransportDesc(item);

		String owner = getOwner(item);

		// Get the Changelist details
		try {
			// The full read gives the header that is passed to the release call. Name, description
			// and owner above come from the cached header data instead.
			myChangeListData = cll.readFullChangeListData().getChangelistHeader();
		} catch (BaseRuntimeException e) {
			// Base runtime exceptions already carry their own message and pass through. Any other
			// failure is wrapped with the changelist name so the user can see which one failed.
			throw e;
		} catch (Throwable t) {
			throw new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.MESSAGE_TRANSPORTERROR",
					new Object[] { tpName }), t);
		}

		// show warning for already transported changelists
		if (EChangeListState.PROCESSED.equals(myChangeListData.getChangeListState())) {
			// An already processed changelist only triggers a warning, and the transport
			// continues.
			showWarning("WRN_PROCESSED", myChangeListData.getName());
		}

		try {
			// The owner question appears when the item being transported belongs to another user.
			boolean clIsAdminTp = !myChangeListData.getOwner().equalsIgnoreCase(
					CoreSessionInformationProvider.getInstance().getCurrentUserName());
			if (clIsAdminTp) {
				final Message sendMsg = RB_commands.QUESTION_OTHER_USER(tpName, owner);
				final Message buttonMsg = RB_commands.BUTTON_TRANSPORT;
				// Pop-up Message
				showSendDialog(sendMsg, buttonMsg);
			}

			if (useWizard()) {
				showTransportWizard(item);
			} else {
				// get the transport service
				TransportServiceSe tPService = TransportServiceProvider.getTransportService();

				ExportOptions exportOptions = new ExportOptions();

				// Setting export options
				exportOptions.setTriggerCmsExport(supportCMS);
				exportOptions.setTriggerCtsExport(supportCTS);
				// 3.0 or 7.10 target release
				exportOptions.setTargetRelease(isXI30ExportEnabled(cll.getSwc(), supportCMS, supportCTS));

				// The double format flag is set only for a 3.0 target. For a 7.10 target it keeps
				// whatever ExportOptions starts with.
				if (TransportTargetRelease.RELEASE_300.equals(exportOptions.getTargetRelease())) {
					// Double format transport if supported
					exportOptions.setDoubleFormatTransport(tPService.isDoubleFormatSupported());
				}

				// CTS transport
				if (supportCTS) {
					// If the name is empty or equals the default changelist
					// name, a dialog asks the user for another one.

					// If name was empty, the message box informs the user
					// that no empty names are allowed.
					while (tpName.trim().equals("")
							|| tpName.equalsIgnoreCase(BabelMessage.createString("com.sap.aii.ib.core.clmgmt.rb_clmgmt.DEFAULT_CL_NAME"))) {
						String message = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.CTS_CL_INFO");
						if (tpName.trim().equals("")) {
							message = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.CTS_CL_EMPTY");
						}

						TransportCommand.MessageDialog messageDialog = new TransportCommand.MessageDialog(getContext().getDialogOwner(),
								CTS_INFO_MSG, message, true);
						messageDialog.setTransDesc(tpDesc);
						Guitilities.packAndCenterDialog(messageDialog);
						messageDialog.show();

						// A null result means the dialog was cancelled. Otherwise index 0 holds
						// the name and index 1 the description, and both replace the current
						// values.
						String[] clDetails = messageDialog.getInputResult();
						if (clDetails == null) // CANCELLED
							throw new SilentCancellationException();
						tpName = clDetails[0];
						tpDesc = clDetails[1];
					}

					// Put CTS changelist name to export options
					if (tpName != null) {
						// The dialog loop leaves a non-blank name, so this null check only matters
						// for what the dialog returns.
						exportOptions.setVsName(tpName);
					}
					// Put CTS changelist description to export options
					if (tpDesc != null) {
						exportOptions.setVsDescr(tpDesc);
					}
					// Retrieve available CTS requests
					CtsTransportRequests ctsTransportRequests = tPService.getCtsTransportRequests(cll.getSwc(), tpName,
							refreshMode);

					// If more than one request is available tell user to
					// solve problem
					if (ctsTransportRequests.getCtsTransportRequests().size() > 1) {
						throw new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.TOO_MANY_CTSREQUESTS"));
					}
					// If no request available tell user to solve problem
					else if (ctsTransportRequests.getCtsTransportRequests().size() <= 0) {
						FrameworkException e = new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.NOT_ENOUGH_CTSREQUESTS"));
						e.setAssistanceMessage(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.NOT_ENOUGH_CTSREQ_ASS"));
						throw e;
					}
					// Take CTS request from ctsTransportRequests
					else {
						exportOptions.setCtsTransportRequest(ctsTransportRequests.getCtsTransportRequests().get(0));
					}

				}
				ICheckResult checkResult = null;
				// The foreign-release call is used when the item being transported is owned by
				// someone else.
				if (clIsAdminTp) {
					checkResult = tPService.releaseForeignChangelist(myChangeListData, exportOptions);
				} else {
					checkResult = tPService.releaseChangelist(myChangeListData, exportOptions);
				}
				// Show warnings and errors
				// in a text
				String title = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.TITLE_TPLIST_TP");
				getContext().putMessage(checkResult.getMessageList(), title);
			}
		} catch (SilentCancellationException e) {
			throw e;
		} catch (BaseRuntimeException e) {
			// Framework and resource failures are raised to FATAL before wrapping. Other runtime
			// failures and throwables are wrapped with their severity left as it was.
			e.setSeverity(Level.FATAL);
			throw new FrameworkException(e);
		} catch (ResourceException e) {
			e.setSeverity(Level.FATAL);
			throw new FrameworkException(e);
		} catch (RuntimeException e) {
			throw new FrameworkException(e);
		} catch (Throwable t) {
			throw new FrameworkException(t);
		}
	}

	protected IGUID getSwcvId(XiItem item) {
		final ChangeListLink cll = (ChangeListLink) item.getLink();
		return cll.getSwc();
	}

	protected Message getSendMessage(int numberOfItems, XiItem item) throws ResourceException {
		// The single-item wording is used only for exactly one non-null item. Every other count,
		// including zero, uses the multi-item messages.
		if (numberOfItems == 1 && item != null) {
			String tpName = getTransportName(item);
			IGUID swcvId = getSwcvId(item);
			if (isAdminTransport()) {
				// CMS takes precedence when both flags are set. With neither flag set, no message
				// exists and the method throws.
				if (supportCMS)
					return RB_commands.QUESTION_TPINFO_CHANGEL_ADMIN(tpName);
				else if (supportCTS)
					return RB_commands.QUESTION_TPINFO_CL_ADMIN_C(tpName, getCtsRequestCaption(swcvId, tpName));
				else
					throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + "," + supportCTS + ">");
			} else {
				if (supportCMS)
					return RB_commands.QUESTION_TPINFO_CL_CMS(tpName);
				else if (supportCTS)
					return RB_commands.QUESTION_TPINFO_CL_CTS(tpName, getCtsRequestCaption(swcvId, tpName));
				else
					throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + "," + supportCTS + ">");
			}
		} else {
			if (isAdminTransport()) {
				if (supportCMS)
					return RB_commands.QUESTION_MULTI_ADMIN_CMS(numberOfItems);
				else if (supportCTS)
					return RB_commands.QUESTION_MULTI_ADMIN_CTS(numberOfItems);
				else
					throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + "," + supportCTS + ">");
			} else {
				if (supportCMS)
					return RB_commands.QUESTION_MULTI_TZ_CMS(numberOfItems);
				else if (supportCTS)
					return RB_commands.QUESTION_MULTI_TZ_CTS(numberOfItems);
				else
					throw new InvalidArgumentException("<supportCMS, supportCTS>", "<" + supportCMS + "," + supportCTS + ">");
			}
		}
	}

	/**
	 * Determine the target release of the export.
	 * 
	 * @param swcvId
	 *            SWC for which the target release is determined
	 * @param supportCMS
	 *            True if the target system is a CMS
	 * @param supportCTS
	 *            True if the target system is a CTS
	 * @return For CTS TransportTargetRelease.RELEASE_300 if the 3.0 export is
	 *         enabled, otherwise TransportTargetRelease.RELEASE_710; for CMS
	 *         the target release configured for the SWC
	 */
	private TransportTargetRelease isXI30ExportEnabled(IGUID swcvId, boolean supportCMS, boolean supportCTS) throws UserAuthorizationException,
			ResourceException, TransportCsException {
		// CTS: check whether the 3.0 export is enabled
		if (supportCTS) {
			// get the transport service
			TransportServiceSe tPService = TransportServiceProvider.getTransportService();
			// For CTS the 3.0 export is a global switch. For CMS the release is configured per
			// SWC, so the SWC argument matters only in the CMS branch.
			return tPService.isXI30ExportEnabled() ? TransportTargetRelease.RELEASE_300 : TransportTargetRelease.RELEASE_710;
		}
		// CMS: target release configured for the SWC
		else {
			// get the transport service
			TransportServiceSe tPService = TransportServiceProvider.getTransportService();
			return tPService.getCmsTransportTargetRelease(swcvId);
		}
	}

}
