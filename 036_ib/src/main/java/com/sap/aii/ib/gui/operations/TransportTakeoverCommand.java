/*
 * Lets the current user take over ownership of transport lists recorded for another user.
 * isEnabled accepts a selection only if every item is in one of four states and, where a
 * navigation context and user name exist, belongs to someone else. triggerTransport then writes
 * the session user as the new owner through the transport info service. getSendMessage and
 * getButtonMessage supply the confirmation text for this action.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.transport.wizard.TransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;

public class TransportTakeoverCommand extends TransportTpCommand {

    public TransportTakeoverCommand(XiItem[] items) {
        // Neither CMS nor CTS support is set, because a takeover only changes the owner and
        // triggers no export here.
        super(
            BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_TPLIST_TAKEOVER"),
            BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_TPLIST_TAKEOVER"), 
            items,
            false,
            false);
    }
    
    /**
     * @see com.sap.aii.ib.gui.operations.TransportTpCommand#triggerTransport(com.sap.aii.ib.gui.xiitem.XiItem)
     */
    
    @Override
    protected void triggerTransport(XiItem item) {
        TpInformation tpInfo = ((TransportListLink)item.getLink()).getTpInformation();
        TransportInfoService tpInfoService = TransportServiceProvider.getTransportInfoService();
        
      try {
        String newOwner = SessionInformation.getInstance().getUserName();
        
        // Only the transport ID and the new owner name are passed; nothing else about the list is
        // changed by this call.
        tpInfoService.updateTpInformation(tpInfo.getTransportId(),newOwner);            
        
    } catch (BaseRuntimeException e) {
        // Every failure surfaces as a FrameworkException; framework runtime and resource
        // exceptions are first marked fatal.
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
     * @see com.sap.aii.ib.gui.operations.TransportTpCommand#getSendMessage(int, XiItem)
     */
    
   @Override
   protected Message getSendMessage(int numberOfItems, XiItem item) {
    // A single non-null item yields a question naming the list and its current owner. Several
    // items, or a null item, yield a question with only the count, e.g. 3 for three selected
    // lists.
    if (numberOfItems == 1 && item!=null) {
        String tpName = TransportTakeoverCommand.this.getTransportName(item);
        String owner = getOwner(item);
        return new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.QUESTION_TP_TAKEOVER", new Object[] {tpName,owner});

    } else {
      return new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.QUESTION_TAKEOVER_M" , new Object[] {numberOfItems});
    }
  }
  
  
  /**
   * @see com.sap.aii.ib.gui.operations.TransportTpCommand#getButtonMessage()   
   */
  
  @Override
  protected Message getButtonMessage() {
      return new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.BUTTON_OVERTAKE");    
  }
  
  
  /**
   * @see com.sap.aii.ib.gui.operations.TransportCommand#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    boolean result = items.length > 0;  
    for (int i = 0; i < items.length; i++) {
        result &= allowTransport(items[i]);
        
        // The owner check runs only for items with a navigation context, while result is still
        // true and a user name is known. Unlike isAdminTransport, equals here is case-sensitive,
        // so owner "ABC" and user "abc" count as different and the takeover stays allowed.
        NavigationContext c = (NavigationContext)items[i].getNavigationContext();
        if (c!=null) {
             String currentUserName = SessionInformation.getInstance().getUserName();
                if (result && (currentUserName!=null))
                result &= !getOwner(items[i]).equals(currentUserName);   
        }
    }
    return result;
  }
  
  @Override
  protected TransportWizard getTransportWizard(TransportWizardDialog wd, XiItem item, TransportType transportType) {
      // No wizard exists for a takeover; any call here throws UnsupportedOperationException.
      throw new UnsupportedOperationException();
  }
  
  @Override
  protected boolean allowTransport(XiItem item) {
      // Narrower than the inherited check: only the list's state is tested, not its transport type
      // or whether CMS or CTS transport is active.
      TpInformation tpInfo = ((TransportListLink)item.getLink()).getTpInformation();
      return  ((tpInfo != null) && 
              ((TpState.STATE_WAITING_FOR_EXPORT.equals(tpInfo.getTpState())) || 
               (TpState.STATE_EXPORT_FAILED.equals(tpInfo.getTpState())) || 
               (TpState.STATE_NOTIFICATION_CANCELLED.equals(tpInfo.getTpState())) ||
               (TpState.STATE_EXPORTED.equals(tpInfo.getTpState()))));
  }
}
