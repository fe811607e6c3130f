package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.jnlp.ClipboardService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * This class provides access to the systems clip board. It hides the underlying implementation
 * which depends on whether this is a jnlp or non-jnlp application.
 *
 */
public class ClipBoardAccessor 
{
  /**
   * Exactly one of cService and cToolkit is set by the constructor; the other stays null.
   */
  private ClipboardService cService = null;
  private Clipboard cToolkit = null;
  
  public ClipBoardAccessor()
  {
    try
    {
      // Under JNLP the sandboxed clipboard service is used; outside it the lookup fails and the
      // system clipboard is taken instead.
      cService = (ClipboardService) ServiceManager.lookup("javax.jnlp.ClipboardService");
    }
    catch( UnavailableServiceException ex )
    {
      ExceptionUtil.handleIgnoredException(ex);
      cToolkit = Toolkit.getDefaultToolkit().getSystemClipboard();
    }
  }
  
  /**
   * The requestor is only passed to the toolkit clipboard; the JNLP service ignores it.
   */
  public Transferable getContents(Object requestor)
  {
    if( cService == null )
      return cToolkit.getContents(requestor);
    
    return cService.getContents();
  }
  /**
   * The owner is only passed to the toolkit clipboard, so under JNLP it gets no lost-ownership
   * callback.
   */
  public void setContents( Transferable contents, ClipboardOwner owner )
  {
    if( cService == null )
      cToolkit.setContents(contents, owner);
    else
      cService.setContents(contents);
  }
}
