/*
 * Integration engine component that also owns a list of internal adapter services. Adapters are
 * accepted only when they report this engine as their integration engine; each accepted one is
 * registered as a subcomponent and kept in a list used for name lookup, array export and finding
 * the RFC adapter. Message URLs come from the business system when one is set.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;

import java.util.ArrayList;

import javax.management.ObjectName;

public class XIServerEngine extends XIIntegrationEngine implements
		XIServerEngineMBean {

	private static final String DEFAULT_NAME = "XIServerEngineInstance";

	private static int counter = 0;

	/**
	 * Holds accepted adapters in the order they were added, alongside their registration as
	 * subcomponents.
	 */
	private ArrayList internalAdapters = new ArrayList();

	protected static final MoniFunctions ieMoniFunctions = new MoniFunctions(
			MoniFunctions.DEFAULT_FUNCTIONS).add('m');

	// PUBLIC-METHODS ---------------------------------------------

	public XIServerEngine(BusinessSystem bs, XIRuntimeManagementServer rwb) {
		// The component name is the "name" key property of the business system's ObjectName.
		super(bs.getName().getKeyProperty("name"), XIServerEngineMBean.TYPE_STRING);
		copyProperties(bs, rwb);
	}

	public MoniFunctions getMoniFunctions() {
		// Builds a new set on each call: the default functions plus 'm'.
		MoniFunctions ieMoniFunctions =
			new MoniFunctions(MoniFunctions.DEFAULT_FUNCTIONS).add('m');
		return ieMoniFunctions;
	}

	public ObjectName[] getInternalAdapterNames() {
		return getNamesForMBeans(internalAdapters);
	}

	public void addInternalAdapter(XIAdapterService mBean)
			throws WrongMBeanException {
		// The adapter must implement XIEngineComponentIF and this engine's equals must match the
		// engine name it reports; otherwise a WrongMBeanException carries both toString texts.
		if ((mBean instanceof XIEngineComponentIF)
				&& (equals(((XIEngineComponentIF) mBean)
						.getXiIntegrationEngineName()))) {
			super.addSubComponent(mBean);
			internalAdapters.add(mBean);
		} else {
			Object[] attr = { mBean.toString(), toString() };
			throw new WrongMBeanException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.wrongMBean", attr));
		}
	}

	public XIAdapterService[] getInternalAdapters() {
		// Copies the list into a new typed array, so callers changing the array do not change the
		// list.
		return (XIAdapterService[]) internalAdapters
				.toArray(new XIAdapterService[internalAdapters.size()]);
	}

	public XIRFCAdapter getRFCAdapter() {
		XIAdapterService[] adapters = getInternalAdapters();

		for (int i = 0; i < adapters.length; i++) {

			// Returns the first adapter whose type is exactly "XIRFCAdapter", or null if none was
			// added.
			if (adapters[i].getType().equals("XIRFCAdapter")) {
				return (XIRFCAdapter) adapters[i];
			}
		}

		return null;
	}


	public String getKeyForCaption() {
		return "intEngineOf";
	}
	
	public String getMsgUrl() {
		// Uses the business system's root URL when present, else the superclass value;
		// getSecureMsgUrl does the same with the secure URL.
		if (getBusinessSystem() != null) {
			return getBusinessSystem().getRootURL();
		} else {
			return super.getMsgUrl();
		}
	}
	
	public String getSecureMsgUrl() {
		if (getBusinessSystem() != null) {
			return getBusinessSystem().getSecureRootURL();
		} else {
			return super.getSecureMsgUrl();
		}
	}

	protected String getSystemIdForCaption() {
		return Utilities.asString(getSapSystemName());
	}
}
