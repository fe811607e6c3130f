package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.swing.framework.personalization.PropertyResource;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class BaseChangelistResource extends PropertyResource {
	// property names
	public final static  String PROP_FILTER_OPEN          = "filterview.visible";
	public final static  String PROP_USER                 = "user";
	public final static  String PROP_OPEN_CL              = "open.changelists";
	public final static  String PROP_ACTIVE_CL            = "active.changelists";
	public final static  String PROP_TRANSPORTED_CL       = "transported.changelists";
	public final static  String PROP_CONSOLIDATED_CL      = "consolidated.changelists";
	public final static  String PROP_DOMAIN               = "hierarchy.domain";
	public final static  String PROP_ORDERBY     		  = "orderby";

	// orderby values
	public final static int ORDER_BY_NAME 				    = 0;
	public final static int ORDER_BY_CREATION_TIME 		    = 1;
	public final static int ORDER_BY_ACTIVATION_TIME 		= 2;
	public final static int ORDER_BY_DESCENDING_ACTIVATION_TIME 		= 3;


	public BaseChangelistResource() {
	}

	public String getName() {
		return "ChangelistResource";
	}


    public int getScope() {
        return 1;
	}

	/**
	 * Resets the properties to their defaults, keeping the filter visibility
	 */
	public void reset(boolean fireEvent) {
		// The filter visibility is read before the super reset so it survives the reset to
		// defaults.
		boolean oldIsVisible = isFilterVisible();
		super.reset(fireEvent);
		// Notification follows fireEvent while the defaults are written, so a silent reset does
		// not send an event per setter.
		setEnableNotification(fireEvent);
		setFilterVisible(oldIsVisible);
		// Defaults after reset: open and active lists shown, consolidated and processed hidden,
		// ordered by name.
		setEnableOpen(true);
		setEnableActive(true);
		setEnableConsolidated(false);
		setEnableProcessed(false);
		setOrderby(BaseChangelistResource.ORDER_BY_NAME);
        setDefault(true);
        // Notification is switched back on in every case, before the reset event if there is one.
        setEnableNotification(true);
		// Fired once after all defaults are applied, only when fireEvent is set.
		if (fireEvent) {
			fireReset(this);
		}
	}

	public void decodeXML(XElement element, String encoding) {
		super.decodeXML(element, encoding);
	}

	public PresentationSet getPresentationSet() {
		return new PresentationSet(null, getName(), getName());
	}

	public boolean isFilterVisible() {
		return(getBooleanProperty(BaseChangelistResource.PROP_FILTER_OPEN));
	}

	public void setFilterVisible(boolean isVisible) {
		setProperty(BaseChangelistResource.PROP_FILTER_OPEN, String.valueOf(isVisible));
	}

	/**
	 *  User of changelist
	 */
	public String getUser() {
		return(getProperties().getProperty(PROP_USER));
	}

	public void setUser(String user) {
		setProperty(BaseChangelistResource.PROP_USER, user);
		// Each filter setter fires a domain change with a fixed "refresh" value so listeners
		// reload the hierarchy; old and new values always differ.
		getPropertyChangeSupport().firePropertyChange(PROP_DOMAIN, "", "refresh");
	}

	public void removeUser() {
		// Removes the key directly, so unlike setUser no refresh event is fired.
		getProperties().remove(PROP_USER);
	}

	/**
	 *        if false, changelists with status open are hided
	 */
	public boolean isEnabledOpen() {
		return(getBooleanProperty(BaseChangelistResource.PROP_OPEN_CL));
	}

	public void setEnableOpen(boolean enable) {
		setProperty(BaseChangelistResource.PROP_OPEN_CL, String.valueOf(enable));
		getPropertyChangeSupport().firePropertyChange(PROP_DOMAIN, "", "refresh");
	}

	/**
	 *  if false, changelists with status active are hided
	 */
	public boolean isEnabledActive() {
		return(getBooleanProperty(BaseChangelistResource.PROP_ACTIVE_CL));
	}

	public void setEnableActive(boolean enable) {
		setProperty(BaseChangelistResource.PROP_ACTIVE_CL, String.valueOf(enable));
		getPropertyChangeSupport().firePropertyChange(PROP_DOMAIN, "", "refresh");
	}
	/**
	 *  if false, changelists with status consolidated are hided
	 */
	public boolean isEnabledConsolidated() {
		return(getBooleanProperty(BaseChangelistResource.PROP_CONSOLIDATED_CL));
	}

	public void setEnableConsolidated(boolean enable) {
		setProperty(BaseChangelistResource.PROP_CONSOLIDATED_CL, String.valueOf(enable));
		getPropertyChangeSupport().firePropertyChange(PROP_DOMAIN, "", "refresh");
	}
	/**
	 *  if false, changelists with status processed are hided
	 */
	public boolean isEnabledProcessed() {
		// The processed status is stored under the transported property key.
		return(getBooleanProperty(BaseChangelistResource.PROP_TRANSPORTED_CL));
	}

	public void setEnableProcessed(boolean enable) {
		setProperty(BaseChangelistResource.PROP_TRANSPORTED_CL, String.valueOf(enable));
		getPropertyChangeSupport().firePropertyChange(PROP_DOMAIN, "", "refresh");
	}

	/**
	 *  if true, changelists with all status are shown
	 */
	public boolean isEnabledAll() {
		// True only when all four status flags are on.
		return(isEnabledOpen() && isEnabledActive() && isEnabledConsolidated() && isEnabledProcessed());
	}

	/**
	 *  if true, changelists of no status are shown
	 */
	public boolean isEnabledNothing() {
		// True only when all four status flags are off.
		return(!isEnabledOpen() && !isEnabledActive() && !isEnabledConsolidated() && !isEnabledProcessed());
	}

	public void setOrderby(int orderby) {
		setProperty(BaseChangelistResource.PROP_ORDERBY, String.valueOf(orderby));
		getPropertyChangeSupport().firePropertyChange(BaseChangelistResource.PROP_ORDERBY,
                "", "refresh");
	}

	/**
	 *  get the order by property
	 */
	public int getOrderby() {
		return(super.getIntegerProperty(BaseChangelistResource.PROP_ORDERBY));
	}

}
