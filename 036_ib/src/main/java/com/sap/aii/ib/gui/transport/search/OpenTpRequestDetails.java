/*
 * Browser command that opens the CTS+ details page for one transport request. The request id is
 * fixed at construction and passed to the transport service's getCtsUrls, and the resulting
 * details URL is cached per instance. execute sets that URL on the inherited browser command
 * before launching it. Enabling uses the same CTS+ activation check as the proposal maintenance
 * command.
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
 * Show TP Request Details in a new (external) Browser window.
 * 
 */
public class OpenTpRequestDetails extends OpenExternalBrowserCommand {

	private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
	private String ctsTransportRequestId = null;
	/**
	 * Per-instance cache, unlike the static proposal maintenance URL, because this URL depends on
	 * the request id. A null lookup result is fetched again on the next call.
	 */
	private URL tpRequestDetailsUrl = null;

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
	public OpenTpRequestDetails(String ctsTransportRequestId) {
		super(ToolkitIcons.OPEN, 
				BabelMessage.createString(RB + "TITLE_OPEN_TPREQUESTDETAILS"), 
				BabelMessage.createString(RB + "TOOLTIP_OPEN_TPREQUESTDETAILS"), 
				null);
		this.ctsTransportRequestId = ctsTransportRequestId;
	}

	@Override
	public void execute() throws ExecuteException {
		setUrl(getTpRequestDetailsUrl());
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
		return getTpRequestDetailsUrl();
	}

	public URL getTpRequestDetailsUrl() throws ExecuteException {
		if (tpRequestDetailsUrl == null) {
			try {
				tpRequestDetailsUrl = 
						TransportServiceProvider.getTransportService().getCtsUrls(ctsTransportRequestId).getTpRequestDetailsUrl();
			} catch (Exception e) {
				// Any lookup failure is wrapped, so callers only deal with ExecuteException.
				throw new ExecuteException(e);
			}
		}
		return tpRequestDetailsUrl;
	}
}
