/*
 * Opens the transport organizer in an external browser. execute fetches the organizer URL from the
 * transport service just before delegating to the browser command, and rewraps the service's
 * checked errors as ExecuteException. isEnabled asks the service whether either CTS transport mode
 * is active, and caches the answer in a static field shared by all instances.
 */
package com.sap.aii.ib.gui.transport;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenExternalBrowserCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.net.URL;

public class OpenCTSTransportOrganizer extends OpenExternalBrowserCommand {

  /**
   * Null means the service has not been asked yet. Once set, the value is never reset, so a later
   * change in CTS activation is not reflected by isEnabled.
   */
  private static Boolean _isEnabled = null;

  public OpenCTSTransportOrganizer() {
    super(ToolkitIcons.OPEN, RB_transport.TITLE_OPEN_TPORGA.toString(), RB_transport.TOOLTIP_OPEN_TPORGA.toString(), null);
  }

  public void execute() throws ExecuteException {
    // The URL is resolved at each execution; the constructor passes null for it.
    this.setUrl(getTpOrganizerUrl());
    super.execute();
  }

  public boolean isEnabled() {
    if (_isEnabled != null) {
      return _isEnabled.booleanValue();
    }
    TransportServiceSe ts = TransportServiceProvider.getTransportService();

    boolean result = ts.isCtsTransportWizardActivated() || ts.isCtsClTransportActivated();
    _isEnabled = result ? Boolean.TRUE : Boolean.FALSE;

    return result;
  }

  private static URL getTpOrganizerUrl() throws ExecuteException {
    try {
      return TransportServiceProvider.getTransportService().getCtsUrls(null).getTpOrgnanizerUrl();
    } catch (UserAuthorizationException ex) {
      throw new ExecuteException(ex);
    } catch (ResourceException ex) {
      throw new ExecuteException(ex);
    } catch (TransportCsException ex) {
      throw new ExecuteException(ex);
    }
  }
}
