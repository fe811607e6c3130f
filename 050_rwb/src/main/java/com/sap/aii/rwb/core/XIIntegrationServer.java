package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.sld.XIEntityInSld;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Groups the parts of one integration server as subcomponents; its system id and object name come
 * from the integration engine among them.
 */
public class XIIntegrationServer extends XIComponent {

	private ArrayList parts = new ArrayList(4);

	private XIServerEngine iEngine = null;

	public XIIntegrationServer() {
		super("XIIntegrationServer"); // default name
	}

	/**
	 * Each part is registered both with the base class and in the local list, so getSubComponents
	 * returns exactly the parts added here, in insertion order.
	 */
	public void addSubComponent(XIComponent mBean) {

		super.addSubComponent(mBean);
		parts.add(mBean);

	}

	public XIComponent[] getSubComponents() {
		return (XIComponent[]) parts
				.toArray(new XIComponent[parts.size()]);
	}


	public String getKeyForCaption() {
		return "intServer";
	}

	protected void copyProperties(XIEntityInSld sldRep) {
		// no properties to copy from sld to this
	}

	/**
	 * Returns "???" as a placeholder while no integration engine has been added.
	 */
	protected String getSystemIdForCaption() {
		if (getIntegrationEngine() == null) {
			return "???"; //$NON-NLS-1$
		} else {
			return Utilities.asString(getIntegrationEngine()
					.getSapSystemName());
		}
	}

	/**
	 * The engine is looked up once and cached; a null result is not cached, so the lookup repeats
	 * until an engine exists. Only the first engine found is used.
	 */
	public XIServerEngine getIntegrationEngine() {
		if ( iEngine==null) {
			XIComponent[] comps = getSubComponentsByType("XIServerEngine");
			if (comps == null) {
				return null;
			}
			iEngine = (XIServerEngine) getSubComponentsByType("XIServerEngine")[0];
		}
		return iEngine;
	}
	/**
	 * 
	 * @return the ObjectName as if xi-systems where MBeans
	 */
	public ObjectName getDerivedObjectName() {
		// Returns null when there is no engine, so both monitoring path methods below throw
		// NullPointerException in that case.
		XIServerEngine iEngine = getIntegrationEngine();
		ObjectName name = null;
		if (iEngine != null) {
			name = iEngine.getName();
			String domain = name.getDomain();
			Hashtable properties = name.getKeyPropertyList();

			// the engine's name is reused, so the type is replaced
			properties.put("type", XIIntegrationServerMBean.TYPE_STRING); //$NON-NLS-1$
			try {
				name = new ObjectName(domain, properties);
			} catch (MalformedObjectNameException malformedObjectNameException) {
				throw new UnexpectedException(malformedObjectNameException);
			} catch (NullPointerException nullpointerException) {
				throw new UnexpectedException(nullpointerException);
			}

		}
		return name;
	}


	/**
	 * get the URL for calling the monitor servlet for this ArchitectureCheck
	 * process for this component.
	 * 
	 * @return the url for calling the servlet as relative path which contains
	 *         the object name of this bean.
	 */
	public String getMonitoringPath() {
		return "/rwb_mdt/monitorservlet?objectName=" //$NON-NLS-1$
				+ getDerivedObjectName().getCanonicalKeyPropertyListString()
				+ "&XIDomain=" + getIntegrationEngine().getDomainName() //$NON-NLS-1$
				+ "&rwb=true"; //$NON-NLS-1$
	}

	/**
	 * get the URL for calling the monitor servlet for the channel monitoring
	 * process for this component.
	 * 
	 * @return the url for calling the servlet as relative path which contains
	 *         the object name of this bean.
	 */
	public String getChannelMonitoringPath() {
		return "/rwb_mdt/channelmonitorservlet?objectName=" //$NON-NLS-1$
				+ getDerivedObjectName().getCanonicalKeyPropertyListString()
				+ "&XIDomain=" + getIntegrationEngine().getDomainName() //$NON-NLS-1$
				+ "&rwb=true"; //$NON-NLS-1$
	}

}
