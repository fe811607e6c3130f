/*
 * Browser command that opens the CTS+ transport proposal maintenance page. The URL comes from the
 * transport service and is cached in a static field, so every instance shares it after the first
 * successful lookup. execute stores that URL via setUrl and then delegates to the inherited
 * browser launch. The command is enabled while either CTS+ transport mode is active, and isEnabled
 * asks the service again on each call.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenExternalBrowserCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.net.URL;

/**
 * Open Transport Proposal Maintenance
 * 
 */
public class OpenTpMaintainance extends OpenExternalBrowserCommand {

	private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
	/**
	 * Shared lazy cache. It stays null until a lookup returns a URL, so a null result is looked up
	 * again on the next call.
	 */
	private static URL tpMaintainance = null;

	/**
	 * CTS+ Transport Wizard or CTS+ CL transport is activated.
	 */
	public static boolean isCtsEnabled() {
		TransportServiceSe ts = TransportServiceProvider.getTransportService();
		return ts.isCtsTransportWizardActivated() || ts.isCtsClTransportActivated();
	}

	/**
	 * Constructor.
	 */
	public OpenTpMaintainance() {
		super(ToolkitIcons.OPEN, 
				BabelMessage.createString(RB + "TITLE_OPEN_TPMAINTAINANCE"), 
				BabelMessage.createString(RB + "TOOLTIP_OPEN_TPMAINTAINANCE"), 
				null);
	}

	@Override
	public void execute() throws ExecuteException {
		setUrl(getTpMaintainanceUrl());
		super.execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return isCtsEnabled();
	}

	protected URL getUrl() throws ExecuteException {
		return getTpMaintainanceUrl();
	}

	public static URL getTpMaintainanceUrl() throws ExecuteException {
		if (tpMaintainance == null) {
			try {
				tpMaintainance = TransportServiceProvider.getTransportService().getCtsUrls( /* ctsRequestId: */null).getTpMaintainanceUrl();
			} catch (Exception e) {
				// Any failure of the service lookup, including a missing service, reaches callers
				// only as an ExecuteException.
				throw new ExecuteException(e);
			}
		}
		return tpMaintainance;
	}



}
