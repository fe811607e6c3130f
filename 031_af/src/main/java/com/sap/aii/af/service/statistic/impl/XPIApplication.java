package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IApplication;

import java.io.Serializable;

/**
 * Provides instances of IApplication for the XPI statistic applications. Public static final XPIApplication
 * instances are provided for XPI_STATISTIC, IENGINE, XPI_PERFORMANCE_STATISTIC and IGW_STATISTIC.
 */
public class XPIApplication implements IApplication, Serializable {
    
    /**
     * Fixed so that serialized instances stay readable while the class keeps this id.
     */
    private static final long serialVersionUID = -5489943879616874138L;

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIApplication.java#1 $";

    /**
     * Trace instance
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String ABAP_NAME = "IENGINE";
    public static final String NAME = "XPI_STATISTIC";
    public static final String NAME_PERFORMANCE = "XPI_PERFORMANCE_STATISTIC";
    public static final String NAME_IGW = "IGW_STATISTIC";

    public static final String NAMESPACE = "http://sap.com/xi/XI/Message/30";
    public static final String PREFIX = "sap";

    private String prefix = null;
    private String name = null;
    private String namespace = null;

    /**
     * Class Constructor.
     * 
     * @param prefix
     * @param name
     * @param namespace
     */
    protected XPIApplication(String prefix, String name, String namespace) {
        final String SIGNATURE = "XPIApplication( String, String, String )";
        TRACE.debugT(SIGNATURE,
                "Entered with prefix: {0}; name: {1} and namespace: {2}.", new Object[] { prefix,
                        name, namespace });
        // Any of the three parts may be null; getKey leaves null parts out.
        this.prefix = prefix;
        this.name = name;
        this.namespace = namespace;
    }

    // The unique XPIApplication instance representing XPI_STATISTIC.
    public static final XPIApplication XPI_STATISTIC_APPLICATION = new XPIApplication(PREFIX, NAME,
            NAMESPACE);

    // The unique XPIApplication instance representing IENGINE.
    public static final XPIApplication ABAP_XPI_STATISTIC_APPLICATION = new XPIApplication(null,
            ABAP_NAME, null);

    // The unique XPIApplication instance representing XPI_PERFORMANCE_STATISTIC.
    public static final XPIApplication XPI_PERFORMANCE_STATISTIC_APPLICATION = new XPIApplication(
            PREFIX, NAME_PERFORMANCE, NAMESPACE);

    // The unique XPIApplication instance representing IGW_STATISTIC.
    public static final XPIApplication IGW_STATISTIC_APPLICATION = new XPIApplication(PREFIX,
            NAME_IGW, NAMESPACE);

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Gets the Key.
     * <p>
     * A key is composed as follows. [PREFIX] - [NAME] - [NAMESPACE]; null parts are left out.
     * </p>
     */
    public String getKey() {
        String key = "";

        if (this.prefix != null) {
            key = key.concat(this.prefix);
        }

        if (this.name != null) {
            if (key.length() > 0) {
                key = key.concat(" - ");
                key = key.concat(this.name);
            }
            else {
                key = key.concat(this.name);
            }
        }

        if (this.namespace != null) {
            if (key.length() > 0) {
                key = key.concat(" - ");
                key = key.concat(this.namespace);
            }
            else {
                key = key.concat(this.namespace);
            }
        }
        return key;
    }

    /**
     * This overload, not equals(Object), is chosen when the static argument type is IApplication;
     * it returns false for null.
     */
    public boolean equals(IApplication iApplication) {
        if (iApplication == null) {
            return false;
        }
        else {
            return iApplication.getKey().equals(getKey());
        }
    }

    /**
     * Compares the keys of both applications; null or a non-IApplication is not equal.
     */
    public boolean equals(Object object) {
        final String SIGNATURE = "IApplication: equals( Object )";
        TRACE.debugT(SIGNATURE, "Entered with object: {0}.", new Object[] { object });

        if (!(object instanceof IApplication)) {
            return false;
        }
        else {
            return ((IApplication) object).getKey().equals(getKey());
        }
    }

    public int hashCode() {
        return getKey().hashCode();
    }

    /**
     * Provides an appropriate instance of IApplication. If there was not such an instance found null is returned.
     * 
     * @param prefix
     * @param name
     * @param namespace
     * 
     * @return An instance of IApplication with the specified properties (prefix, name and namespace), or null.
     */
    public static IApplication getIApplication(String prefix, String name, String namespace) {
        // Matching is by key, so callers get one of the four shared instances or null, never the
        // temporary built here.
        XPIApplication xPIApplication = new XPIApplication(prefix, name, namespace);

        if (XPIApplication.XPI_STATISTIC_APPLICATION.getKey().equals(xPIApplication.getKey())) {
            return XPIApplication.XPI_STATISTIC_APPLICATION;
        }
        else if (XPIApplication.ABAP_XPI_STATISTIC_APPLICATION.getKey().equals(
                xPIApplication.getKey())) {
            return XPIApplication.ABAP_XPI_STATISTIC_APPLICATION;
        }
        else if (XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION.getKey().equals(
                xPIApplication.getKey())) {
            return XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION;
        }
        else if (XPIApplication.IGW_STATISTIC_APPLICATION.getKey().equals(xPIApplication.getKey())) {
            return XPIApplication.IGW_STATISTIC_APPLICATION;
        }

        return null;
    }

    public String toString() {
        return "Prefix: " + this.prefix + "\r\n" + "Name: " + this.name + "\r\n" + "Namespace: "
                + this.namespace + "\r\n" + "Key: " + getKey();
    }

}
