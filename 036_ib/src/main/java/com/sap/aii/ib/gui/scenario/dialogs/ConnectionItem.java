package com.sap.aii.ib.gui.scenario.dialogs;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.scenario.Connection;
import com.sap.aii.ib.bom.scenario.ProcessStep;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This class wraps connections in a representation that can be displayed in a
 * table.
 *
 */
public class ConnectionItem {

	/**
	 * isSelected unboxes this value, so passing null to setSelected makes isSelected throw
	 * NullPointerException.
	 */
	private Boolean selected = new Boolean(false);
	private String fromComponent;
	private String fromAction;
	private String outboundIF;
	private String toComponent;
	private String toAction;
	private String inboundIF;
	private String connectionType;
	private String mapping;
	private Connection connection;

	private static final String RB = "com.sap.aii.ibrep.gui.scenario.dialogs.rb_dialogs.";

	/**
	 * Constructor
	 *
	 * @param con
	 *            The connection object to wrap
	 */
	public ConnectionItem(Connection con) {
		connection = con;

		final XiItemService xis = XiItemServiceProvider.getXiItemService();
		final Language lang = SessionInformation.getInstance().getUserLanguage();
		XiItem item;

		// Communication
		connectionType = connection.getCommunication();
		if (connectionType.equals("S")) {
			connectionType = BabelMessage.createString(RB + "SYNC");
		}
		if (connectionType.equals("A")) {
			connectionType = BabelMessage.createString(RB + "ASYNC");
		}
		if (connectionType.equals("I")) {
			connectionType = BabelMessage.createString(RB + "SEQ");
		}

		// Outbound Interface
		Link link = connection.getOutboundInterface();
		if (link != null) {
			try {
				// Any failure resolving a link leaves an empty string, so the table shows a blank
				// cell instead of failing construction.
				item = xis.createXiItems(new Link[] { link }, null)[0];
				outboundIF = item.toString();
			} catch (Exception e) {
				outboundIF = new String();
			}
		} else {
			outboundIF = new String();
		}

		// Inbound Interface
		link = connection.getInboundInterface();
		if (link != null) {
			try {
				item = xis.createXiItems(new Link[] { link }, null)[0];
				inboundIF = item.toString();
			} catch (Exception e) {
				inboundIF = new String();
			}
		} else {
			inboundIF = new String();
		}

		// Mapping
		link = connection.getMapping();
		if (link != null) {
			try {
				item = xis.createXiItems(new Link[] { link }, null)[0];
				mapping = item.toString();
			} catch (Exception e) {
				mapping = new String();
			}
		} else {
			mapping = new String();
		}

		// From Action
		ProcessStepProcess psp = connection.getProcessStepOut();
		ProcessStep ps = null;
		link = psp.getProcessStep();
		// A failed read is ignored; the action then falls back to the key name of the link.
		try {
			ps = (ProcessStep) ObjectHandler.newInstance().read((XiReference) link,
					new LanguageSettings(lang, true));
		} catch (Exception ex) {
		}
		// The description is preferred only when it is not empty.
		if (ps != null && !ps.getDescription().equals("")) {
			fromAction = ps.getDescription();
		} else {
			fromAction = link.getKey().getName();
		}

		// From Component
		fromComponent = psp.getComponentProcess().getProduct().getName();

		// To Action
		psp = connection.getProcessStepIn();
		ps = null;
		link = psp.getProcessStep();
		try {
			ps = (ProcessStep) ObjectHandler.newInstance().read((XiReference) link,
					new LanguageSettings(lang, true));
		} catch (Exception ex) {
		}
		if (ps != null && !ps.getDescription().equals("")) {
			toAction = ps.getDescription();
		} else {
			toAction = link.getKey().getName();
		}

		// To Component
		toComponent = psp.getComponentProcess().getProduct().getName();
	}

	/**
	 * @return Connection type
	 */
	public String getConnectionType() {
		return connectionType;
	}

	/**
	 * @return Action where connection starts
	 */
	public String getFromAction() {
		return fromAction;
	}

	/**
	 * @return Component where connection starts
	 */
	public String getFromComponent() {
		return fromComponent;
	}

	/**
	 * @return Inbound interface
	 */
	public String getInboundIF() {
		return inboundIF;
	}

	/**
	 * @return Outbound interface
	 */
	public String getOutboundIF() {
		return outboundIF;
	}

	/**
	 * @return Mapping
	 */
	public String getMapping() {
		return mapping;
	}

	/**
	 * @return Table selection state
	 */
	public Boolean getSelected() {
		return selected;
	}

	/**
	 * @return Action where connection ends
	 */
	public String getToAction() {
		return toAction;
	}

	/**
	 * @return Component where connection ends
	 */
	public String getToComponent() {
		return toComponent;
	}

	/**
	 * Sets the connection type
	 *
	 * @param connectionType
	 *            Connection type
	 */
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Sets from-Action
	 *
	 * @param fromAction
	 *            From action
	 */
	public void setFromAction(String fromAction) {
		this.fromAction = fromAction;
	}

	/**
	 * Sets from-Component
	 *
	 * @param fromComponent
	 *            From component
	 */
	public void setFromComponent(String fromComponent) {
		this.fromComponent = fromComponent;
	}

	/**
	 * Sets the inbound interface
	 *
	 * @param inboundIF
	 *            inboundIF
	 */
	public void setInboundIF(String inboundIF) {
		this.inboundIF = inboundIF;
	}

	/**
	 * Sets the outbound interface
	 *
	 * @param outboundIF
	 *            Outbound interface
	 */
	public void setOutboundIF(String outboundIF) {
		this.outboundIF = outboundIF;
	}

	/**
	 * Sets the mapping
	 *
	 * @param mapping
	 */
	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	/**
	 * Sets whether the connection is selected
	 *
	 * @param selected
	 *            Selection state in the table
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * Set to-Action
	 *
	 * @param toAction
	 *            To Action
	 */
	public void setToAction(String toAction) {
		this.toAction = toAction;
	}

	/**
	 * Set to-Component
	 *
	 * @param toComponent
	 *            To component
	 */
	public void setToComponent(String toComponent) {
		this.toComponent = toComponent;
	}

	/**
	 * Returns the selection state of the object (true if it is currently
	 * selected)
	 *
	 * @return true if the object is selected, false otherwise
	 */
	public boolean isSelected() {
		return selected;
	}

}
