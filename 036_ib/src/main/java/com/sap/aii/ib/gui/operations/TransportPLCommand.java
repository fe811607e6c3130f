/*
 * Makes propagation lists selected in the GUI transportable through CMS. isEnabled calls
 * allowTransport for every item. That check needs the item's link to be a PropagationListLink, and
 * CMS propagation list transport must be active for its software component version. The other
 * overrides read the name, owner, component ID and entity from that link's header data.
 * triggerTransport either opens the transport wizard or fills ExportOptions itself and calls
 * releasePropagationList, then shows the returned messages in the command context.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.guid.IGUID;

public abstract class  TransportPLCommand extends TransportCommand {

  
  private static final Logger logger= Logger.getLogger(TransportPLCommand.class.getName());

  public TransportPLCommand(XiItem[] items, boolean supportCMS, boolean supportCTS) {

    // The CMS flag picks between the CMS and CTS title and description keys, and the superclass
    // always receives false for CTS support.
    super(
        (supportCMS
            ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CMS_PL_TRANSPORT")
            : BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.T_CMD_CTS_PL_TRANSPORT")),
        (supportCMS
            ? BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CMS_PL_TRANSPORT")
            : BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.D_CMD_CTS_PL_TRANSPORT")),
        items,
        supportCMS,
        false);
    
    
  }

  /**
   * @see TransportCommand#allowTransport(XiItem)
   */
  @Override
  protected boolean allowTransport(XiItem item) {
      try {  
          // Items with any other link type are refused here, so the cast below cannot fail inside
          // this method.
          if (!(item.getLink() instanceof PropagationListLink)) 
              return false; 
        PropagationListLink pll = (PropagationListLink)item.getLink();
        TransportServiceSe ts = TransportServiceProvider.getTransportService();
     // Requires both that the command was built with CMS support and that the service reports CMS
     // propagation list transport active for the list's component version. With supportCMS false,
     // every item is refused.
     return  (pll != null) && (this.supportCMS) &&
        ts.isCmsPlTransportActivated(pll.getSwc());
      }
      catch (ResourceException e) {
          // A failure to query the transport service is only logged, and the item then counts as
          // not transportable through the final return false.
          logger.warning("",e);
      } catch (TransportCsException e) {
          logger.warning("",e);
      }
      return false;
  }
  
  /**
   * @see TransportCommand#getOwner(XiItem)    
   */
  @Override
  protected String getOwner(XiItem item) {
	  // Assumes the link is a PropagationListLink, as allowTransport checks; any other link type
	  // makes this cast throw ClassCastException. The owner is the list's creator.
	  PropagationListLink pll = (PropagationListLink)item.getLink();
          PropagationListData plData =  pll.getHeaderPropagationlistData();
      return plData.getCreator();    
  }

  /**
   * @see TransportCommand#getSwcvId(XiItem)    
   */
@Override
protected IGUID getSwcvId(XiItem xiItem) {
  PropagationListLink pll = (PropagationListLink)xiItem.getLink();
  return pll.getSwc();
}

/**
   * @see TransportCommand#getTransportEntity(XiItem)   
   */
  @Override
  protected Object getTransportEntity(XiItem item) {
      return ((PropagationListLink)item.getLink()).getHeaderPropagationlistData();
      
  }
  
  /**
   * @see TransportCommand#getTransportName(XiItem)
   */
  @Override
  protected String getTransportName(XiItem item) {
	PropagationListLink pll = (PropagationListLink)item.getLink();
    return pll.getHeaderPropagationlistData().getName();
  }

  
  
  /**
   * @see TransportCommand#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    // An empty selection starts at false, so the command stays disabled. The non-short-circuit &=
    // still calls allowTransport on every item: with three items where the second is refused, the
    // result ends false but the third is still queried.
    boolean result = items.length > 0;  
    for (int i = 0; i < items.length; i++)
      result &= allowTransport(items[i]);
    
    return result;
  }

  /**
   * @see TransportCommand#isAdminTransport()
   */
  @Override
  protected boolean isAdminTransport() {
      boolean result = false;
      String currentUserName = CoreSessionInformationProvider.getInstance().getCurrentUserName();
      for (XiItem item : items) {
        PropagationListLink pll = (PropagationListLink)item.getLink();
        PropagationListData plData =  pll.getHeaderPropagationlistData();
          // One list created by another user is enough to make this an admin transport. The
          // comparison ignores case, so creator "ABC" and current user "abc" count as the same
          // person.
          boolean plIsAdminTp = !plData.getCreator().equalsIgnoreCase(currentUserName);
          result |= plIsAdminTp;
        }
      
      return result;    
  }
  
  

  /**
   * @see com.sap.aii.ib.gui.operations.TransportCommand#triggerTransport(com.sap.aii.ib.gui.xiitem.XiItem)
   */
  @SuppressWarnings("unchecked")
  @Override
protected void triggerTransport(XiItem item) throws SilentCancellationException{
	PropagationListLink pll = (PropagationListLink)item.getLink();
	PropagationListData myPropagationListData = null;
	String tpName="";
	// The name is read before the guarded block so that the error message below can name the
	// transport if reading the header data fails.
	tpName = TransportPLCommand.this.getTransportName(item);
    try {
	    myPropagationListData = pll.getHeaderPropagationlistData();
		
	} 
    catch (BaseRuntimeException e) 
    {
      // Framework runtime exceptions are marked fatal and rethrown. Anything else is wrapped in a
      // FrameworkException whose message carries the transport name.
      e.setSeverity(Level.FATAL);
      throw e;
    }
	  catch(Throwable t)
	  {
		throw new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.MESSAGE_TRANSPORTERROR",
				                      new Object[] {tpName}), t);	  
	  }
	  
    try {
		if (useWizard()) {
	      showTransportWizard(item);      
	    }
	    else {
	      // Without the wizard the list is released directly: CMS export follows the command's
	      // flag, and CTS export is always off.
	      TransportServiceSe transportService = TransportServiceProvider.getTransportService();
        	ExportOptions exportOptions = new ExportOptions();
	        exportOptions.setTriggerCmsExport(supportCMS);
	        exportOptions.setTriggerCtsExport(false);
	        // Passing false for CTS makes the helper return the per-component CMS target release
	        // rather than consult the global XI 3.0 switch.
	        exportOptions.setTargetRelease(isXI30ExportEnabled(pll.getSwc(), supportCMS, false));
	        
            // The double-format flag is asked from the service only when the target is release
            // 3.0. For other releases ExportOptions keeps its own default.
            if (TransportTargetRelease.RELEASE_300.equals(exportOptions.getTargetRelease())) {
                exportOptions.setDoubleFormatTransport(transportService.isDoubleFormatSupported());
            }
            ICheckResult checkResult = null;
                checkResult = transportService.releasePropagationList(myPropagationListData, exportOptions);
			String    title = BabelMessage.createString("com.sap.aii.ib.gui.operations.rb_commands.TITLE_TPLIST_TP");
	        getContext().putMessage(checkResult.getMessageList(), title);
	    }
	} 
    catch (BaseRuntimeException e) 
    {
      e.setSeverity(Level.FATAL);
      throw e;
    }
	  catch(Throwable t)
	  {
		throw new FrameworkException(new BabelMessage("com.sap.aii.ib.gui.operations.rb_commands.MESSAGE_TRANSPORTERROR",
				                       new Object[] {tpName}), t);	  
	  }
  }

  /**
   * @param swcvId
   * @param supportCMS
   * @param supportCTS
   * @throws ResourceException
   * @throws TransportCsException 
   */
  private TransportTargetRelease isXI30ExportEnabled(IGUID swcvId, boolean supportCMS, boolean supportCTS) throws UserAuthorizationException, ResourceException, TransportCsException {
      // With CTS, one global service flag decides: release 3.0 if XI 3.0 export is enabled,
      // otherwise 7.1. Without CTS, the CMS target release configured for the given component
      // version is returned. This class only calls the helper with CTS false.
      if (supportCTS) {
          TransportServiceSe transportService = TransportServiceProvider.getTransportService();
          return transportService.isXI30ExportEnabled() ? TransportTargetRelease.RELEASE_300 : TransportTargetRelease.RELEASE_710; 
        } 
	      
	      TransportServiceSe transportService = TransportServiceProvider.getTransportService();
	      return transportService.getCmsTransportTargetRelease(swcvId);       
   }
  
  
}
