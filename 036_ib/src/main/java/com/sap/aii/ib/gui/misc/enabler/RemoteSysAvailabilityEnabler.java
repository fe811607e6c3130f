/*
 * Enables a command only while a host name is configured for the system chosen at construction,
 * SLD or IB_DIR; the property is read from AIIProperties on every check, so configuration changes
 * show up without rebuilding the enabler.
 */
package com.sap.aii.ib.gui.misc.enabler;

import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.Command;

public class RemoteSysAvailabilityEnabler extends Command.Enabler {
	
	public enum ESystems {SLD, IB_DIR}
	
	private ESystems _system;
	private AIIProperties _aiiProps;
	
	public RemoteSysAvailabilityEnabler(ESystems system) {
		_system = system;
		_aiiProps = AIIProperties.getInstance();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.Command.Enabler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		String hostName = null;
		if(_system == ESystems.SLD)
			hostName = _aiiProps.getProperty("com.sap.aii.connect.cr.name");
		else if(_system == ESystems.IB_DIR)
			hostName = _aiiProps.getProperty("com.sap.aii.connect.directory.name");
			
		// A missing or empty host name disables the command; any other value, even one made of
		// blanks, enables it.
		if(hostName == null || hostName.equals(""))
			return false;
		else
			return true;
	}

}
