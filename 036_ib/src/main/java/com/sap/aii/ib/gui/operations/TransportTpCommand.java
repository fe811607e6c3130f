/*
 * Exports transport lists through CMS or CTS for GUI items whose link is a TransportListLink. Each
 * override reads the item's TpInformation. allowTransport checks its type, state and whether
 * transport is active, while the name, owner, component and entity come from its content and admin
 * info. triggerTransport either opens the wizard or fills ExportOptions from the list's content
 * info. For CTS it first gets a usable version set name from the user and the single matching CTS
 * request. It then releases the list and shows the resulting messages.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequests;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.guid.IGUID;

public abstract class TransportTpCommand extends TransportCommand {

  public TransportTpCommand(XiItem[] items, boolean supportCMS, boolean supportCTS) {

    // Only the CMS flag chooses the title and description keys; both flags go to the superclass
    // unchanged.
    super((supportCMS ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CMS_TP_TRANSPORT")
        : BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CTS_TP_TRANSPORT")),
        (supportCMS ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CMS_TP_TRANSPORT")
            : BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CTS_TP_TRANSPORT")), items,
        supportCMS, supportCTS);
  }

  /**
   * Lets subclasses supply their own title and description instead of the CMS/CTS transport texts.
   */
  protected TransportTpCommand(String title, String shortDescription, XiItem[] items, boolean supportCMS,
      boolean supportCTS) {
    super(title, shortDescription, items, supportCMS, supportCTS);
  }

  /**
   * @see TransportCommand#allowTransport(XiItem)
   */
  @Override
  protected boolean allowTransport(XiItem item) {
    TpInformation tpInfo = ((TransportListLink) item.getLink()).getTpInformation();
    // All of these must hold: TpInformation is present; its type equals this command's transport
    // type or notification type; CMS or CTS list transport is active on the server; the state is
    // waiting for export, export failed, notification cancelled or exported. For each item the
    // service is queried up to twice.
    return ((tpInfo != null) && ((tpInfo.getTransportType().equals(getTransportType())) || (tpInfo.getTransportType()
        .equals(getTransportNotificationType())))
        && (TransportServiceProvider.getTransportService().isCmsClTransportActivated() 
            || TransportServiceProvider.getTransportService().isCtsClTransportActivated())
        && ((TpState.STATE_WAITING_FOR_EXPORT.equals(tpInfo.getTpState())) 
            || (TpState.STATE_EXPORT_FAILED.equals(tpInfo.getTpState())) 
            || (TpState.STATE_NOTIFICATION_CANCELLED.equals(tpInfo.getTpState())) 
            || (TpState.STATE_EXPORTED.equals(tpInfo.getTpState()))));
  }

  /**
   * @see TransportCommand#getOwner(XiItem)
   */
  @Override
  protected String getOwner(XiItem item) {
    TpInformation tpInfo = ((TransportListLink) item.getLink()).getTpInformation();
    // The owner is the user recorded as exporter in the list's admin info, the same value
    // isAdminTransport compares.
    return tpInfo.getAdminInfo().getExportUser();
  }

  /**
   * @see TransportCommand#getTransportName(XiItem)
   */
  @Override
  protected String getTransportName(XiItem item) {
    TpInformation tpInfo = ((TransportListLink) item.getLink()).getTpInformation();
    return tpInfo.getTpContentInfo().getVersionsetCaption();
  }
  
  /**
   * @see TransportCommand#getSwcvId(XiItem)
   */
  @Override
  protected IGUID getSwcvId(XiItem item) {
    TpInformation tpInfo = ((TransportListLink) item.getLink()).getTpInformation();
    return tpInfo.getTpContentInfo().getSwcv();
  }

  /**
   * @see TransportCommand#getTransportEntity(XiItem)   
   */
  @Override
  protected Object getTransportEntity(XiItem item) {
    return ((TransportListLink)item.getLink()).getTpInformation();
  }

  /**
   * @see com.sap.aii.ib.gui.operations.TransportCommand#triggerTransport(com.sap.aii.ib.gui.xiitem.XiItem)   
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void triggerTransport(XiItem item) throws SilentCancellationException {
    TpInformation tpInfo = ((TransportListLink) item.getLink()).getTpInformation();
    String tpName = TransportTpCommand.this.getTransportName(item), tpDesc = tpName;
    try {

      // Cancelled notifications and already exported lists get a warning naming the version set;
      // the other allowed states go straight on.
      if (TpState.STATE_NOTIFICATION_CANCELLED.equals(tpInfo.getTpState()))
        showWarning("WRN_CANCELLED_TP", tpInfo.getTpContentInfo().getVersionsetCaption());
      else if (TpState.STATE_EXPORTED.equals(tpInfo.getTpState()))
        showWarning("WRN_ALREADY_EXPORTED", tpInfo.getTpContentInfo().getVersionsetCaption());
      if (useWizard()) {
        showTransportWizard(item);
      } else {
        TransportServiceSe transportService = TransportServiceProvider.getTransportService();
        ExportOptions exportOptions = new ExportOptions();
        // The CMS and CTS flags come from the command, while the target release and double-format
        // setting are taken from the list's own content info.
        exportOptions.setTriggerCmsExport(supportCMS);
        exportOptions.setTriggerCtsExport(supportCTS); 
        exportOptions.setTargetRelease(tpInfo.getTpContentInfo().getTargetRelease());
        exportOptions.setDoubleFormatTransport(tpInfo.getTpContentInfo().isDoubleFormat());
        
        if (supportCTS) {
            // ask for a name until it is neither empty nor the default change list name
            while(tpName!=null && (tpName.trim().equals("") || (tpName.equalsIgnoreCase(BabelMessage.createString("com.sap.aii.ib.core.clmgmt.rb_clmgmt.DEFAULT_CL_NAME"))))){ 
                
                // The loop repeats while the name is blank or equals the default name ignoring
                // case. A name of "  " shows the empty-name text, and the default name shows the
                // info text. The dialog is prefilled with the current name and returns the name
                // and then the description. A null starting name skips the loop.
                String message = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.CTS_CL_INFO");
                if (tpName.trim().equals("")) {
                    message = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.CTS_CL_EMPTY");
                }
                TransportCommand.MessageDialog messageDialog = new TransportCommand.MessageDialog(getContext().getDialogOwner(), CTS_INFO_MSG, message, true);
                messageDialog.setTransDesc(tpName);

                Guitilities.packAndCenterDialog(messageDialog);
                messageDialog.show();
                String[] clDetails = messageDialog.getInputResult();
               
                if (clDetails == null) {
                    // Closing the dialog without input ends the whole command quietly; the first
                    // catch below passes this exception on unchanged.
                    throw new SilentCancellationException();
                } else {
                    tpName = clDetails[0];
                    tpDesc = clDetails[1];
                }
            }
             // The name and the description go to the version set's name and description.
             if(tpName!=null)
            exportOptions.setVsName(tpName);
            // Null values from the dialog leave the version set name or description unset in the
            // options.
            if(tpDesc!=null)
            exportOptions.setVsDescr(tpDesc);


            // Requests are looked up for the list's component and the chosen name, using the
            // inherited refreshMode. Exactly one is required: more than one is an error, and none
            // is an error that also carries an assistance hint.
            CtsTransportRequests ctsTransportRequests = transportService.getCtsTransportRequests(tpInfo.getTpContentInfo().getSwcv(), tpName, refreshMode);
            
            if (ctsTransportRequests.getCtsTransportRequests().size()>1) {
                throw new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.TOO_MANY_CTSREQUESTS"));                  
            }
            if (ctsTransportRequests.getCtsTransportRequests().size()>0) {                  
                exportOptions.setCtsTransportRequest(ctsTransportRequests.getCtsTransportRequests().get(0));
            } else {
                FrameworkException e = new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.NOT_ENOUGH_CTSREQUESTS"));                  
                e.setAssistanceMessage(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.NOT_ENOUGH_CTSREQ_ASS"));
                throw e;                    
            }
        }
        // On every direct release, with or without CTS, the service is told to skip CMS transport
        // for the version set before the list is released.
        transportService.skipCmsTransport(tpInfo.getTpContentInfo().getVersionsetId());
          
        ICheckResult checkResult = transportService.releaseTransportList(tpInfo, exportOptions);
        String title = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.TITLE_TPLIST_TP");
        getContext().putMessage(checkResult.getMessageList(), title);
      
      }
    } catch (SilentCancellationException e) {
      // Caught first so that a user cancellation is not turned into an error by the broader
      // catches below.
      throw e;
    } catch (BaseRuntimeException e) {
          // Framework runtime and resource exceptions are marked fatal, and every non-cancellation
          // failure is wrapped in a FrameworkException.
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
  
  /**
   * @see TransportCommand#isAdminTransport()   
   */
  
  	@Override
	protected boolean isAdminTransport() {
		boolean result = false;
		String currentUserName = CoreSessionInformationProvider.getInstance().getCurrentUserName();
	    for (XiItem item : items) {
		 TpInformation tpInfo = ((TransportListLink)item.getLink()).getTpInformation();
		 // One list exported by another user, compared ignoring case, is enough to make the whole
		 // selection an admin transport.
		 boolean clIsAdminTp = !tpInfo.getAdminInfo().getExportUser().equalsIgnoreCase(currentUserName);
		 result |= clIsAdminTp;
	    }
	    
	    return result;    
	}

}
