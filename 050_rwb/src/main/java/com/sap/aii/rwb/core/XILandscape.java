/*
 * Holds the XI domains of the landscape as sub-components and refreshes the configuration of the
 * landscape components below it. addXiDomain both registers a domain as a sub-component and keeps
 * it in a list, which feeds getXiDomains and getXiDomainNames. getXiDomain, by contrast, finds a
 * domain through the sub-component lookup by name.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Locale;

import javax.management.ObjectName;

/**
 * The global landscape object. It has only one instance.
 * 
 */
public final class XILandscape extends XIComponent implements XILandscapeMBean {

    private static final String DEFAULT_NAME = "XILandscapeInstance";

    private static final Logger log = Logger.getLogger(XILandscape.class.getName());

    /** the list of XI domains in the landscape */
    private ArrayList xiDomains = new ArrayList();

    public XILandscape() {
        super(DEFAULT_NAME);
    }

    public ObjectName[] getXiDomainNames() {
        return getNamesForMBeans(xiDomains);
    }

    /**
     * Refreshes only direct sub-components that are landscape components. A failure in one is
     * logged and the loop goes on with the next, so nothing reaches the caller.
     */
    public void refreshConfigParameters(Locale locale) {
        String method = "refreshConfigParameters()";
        log.debug(method + ": entering"); //$NON-NLS-1$

        XIComponent[] subComponents = getSubComponents();

        if (subComponents != null && subComponents.length != 0) {
            for (int i = 0; i < subComponents.length; i++) {
                if (subComponents[i] instanceof XILandscapeComponent) {
                    log.debug(method + ": refreshing " + subComponents[i].getName());
                    try {
                        // always trigger recomputation even if already available
                        ((XILandscapeComponent) subComponents[i]).refreshConfigParameters(locale);
                    } catch (OperationFailedException ofe) {
                        log.log(ofe);
                    }
                }
            }
        }

        log.debug(method + ": exiting"); //$NON-NLS-1$

    }

	public void addXiDomain(XIDomain mBean) {
        super.addSubComponent(mBean);

        xiDomains.add(mBean);
	    mBean.setLandscape(this);
	}
    
    public XIDomain[] getXiDomains() {

        return (XIDomain[]) xiDomains.toArray(new XIDomain[xiDomains.size()]);
    }
    
    /**
     * Builds the MBean name from the given name and the type "XIDomain"; a WrongMBeanException
     * from the lookup yields null.
     */
    public XIDomain getXiDomain(String name) {

        try {
            return (XIDomain) getSubComponent(XIComponent
                    .buildName(name, "XIDomain"));
        } catch (WrongMBeanException wmbe) {
            return null;
        }
    }

}
