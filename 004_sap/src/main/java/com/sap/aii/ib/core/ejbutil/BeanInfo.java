package com.sap.aii.ib.core.ejbutil;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Describes one EJB by its lookup name, its home interface and the name of its implementation
 * class; that class is loaded only when first asked for.
 */
public class BeanInfo {

    private String lookupName; /* JNDI lookup name */
    private Class homeInterface; /* Home-interface for EJB*/
    private Class beanImplementation; /* Bean implementation class for EJB*/
    private String beanImplementationClassName; /* class name for bean implementation */
    private final static String RB = "com.sap.aii.ib.core.ejbutil.rb_all.";

    public BeanInfo(String lookupName, Class homeInterface, String beanClassName) {
        this.lookupName = lookupName;
        this.homeInterface = homeInterface;
        this.beanImplementationClassName = beanClassName;
    }

    /**
     * Get JNDI lookup name
     * 
     * @return JNDI lookup name string
     */
    public String getLookupName() {
        return lookupName;
    }

    /**
     * Get Home Inteface class for EJB
     * 
     * @return Class object
     */
    public Class getHomeInterface() {
        return homeInterface;
    }

    /**
     * Get fully qualified bean implementationclass name
     * 
     * @return class name
     */
    public String getBeanImplementationClassname() {
        return beanImplementationClassName;
    }

    /**
     * Get the EJB implementation class
     * 
     * @return class (not instance!)
     */
    public Class getBeanImplementation() {
        // The first call loads the class and keeps it for later calls. A class that cannot be
        // found is not cached, so every call tries again and fails again.
        try {
            if (beanImplementation == null) {
                beanImplementation = Class.forName(this.beanImplementationClassName);
            }
            return beanImplementation;
        } catch (ClassNotFoundException e) {
            // The class name goes into the message so the failing entry can be identified.
            throw new BaseRuntimeException(new BabelMessage(RB
                    + "COULD_NOT_CREATE_BEANIMPL",
                    new Object[] { beanImplementationClassName }), e);
        }
    }
}
