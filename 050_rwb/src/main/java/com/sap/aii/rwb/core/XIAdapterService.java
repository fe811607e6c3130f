package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.Utilities;

import java.util.ArrayList;

import javax.management.ObjectName;

/**
 * An XIAdapterService is a service of XI
 **/
public abstract class XIAdapterService extends XILandscapeComponent implements
        XIAdapterServiceMBean {
    private static final String DEFAULT_NAME = "XIAdapterServiceInstance";
    private static final String XI_INBOUND_INDICATOR = "(to ";
    /**
     * The counter is static and unsynchronized, so constructors running at the same time can
     * produce the same default name, e.g. two "XIAdapterServiceInstance0".
     */
    private static int counter = 0;
    /**
     * Sender BusinessSystems.
     */
    private ArrayList senderSystems = new ArrayList();
    /**
     * Receiver BusinessSystems.
     */
    private ArrayList receiverSystems = new ArrayList();
    /**
     * Technical Adaptertype attribute
     */
    protected String adapterType = "";

    /**
     * Minimal constructor.
     */
    public XIAdapterService() {
        // The name is built from the counter before it is incremented, so the first instance gets
        // suffix 0.
        this(DEFAULT_NAME.concat(Integer.toString(counter)));
        counter++;
    }

    /**
     * Constructor initializing name.
     * @param name name of the component
     */
    public XIAdapterService(String name) {
        this(name, XIAdapterServiceMBean.TYPE_STRING);
    }

    /**
     * Constructor initializing name and type of the component
     * @param name name of the component
     * @param type type of the component
     */
    public XIAdapterService(String name, String type) {
        super(name, type);
    }

    public ObjectName[] getReceiverBusinessSystemNames() {
        // Each list element must implement XIComponentMBean, otherwise getNamesForMBeans throws
        // ClassCastException.
        return getNamesForMBeans(receiverSystems);
    }

    public ObjectName[] getSenderBusinessSystemNames() {
        return getNamesForMBeans(senderSystems);
    }

    public String getAdapterType() {
        return adapterType;
    }

    /**
     * Adds BusinessSystem MBean to list of receiver systems.
     * @param mBean receiver system MBean
     */
    public void addReceiverBusinessSystem(BusinessSystem mBean) {
        // Duplicates are not filtered, so adding the same system twice lists it twice.
        this.receiverSystems.add(mBean);
    }

    /**
     * Adds BusinessSystem MBean to list of sender systems.
     * @param mBean sender system MBean
     */
    public void addSenderBusinessSystem(BusinessSystem mBean) {
        this.senderSystems.add(mBean);
    }

    public void setAdapterType(String type) {
        this.adapterType = type;
    }

    public BusinessSystem[] getReceiverBusinessSystems() {
        BusinessSystem[] returnArray = null;
        // The lists are assigned at construction and never reset, so this check does not fail and
        // an empty list gives an empty array.
        if (receiverSystems != null) {
            returnArray = (BusinessSystem[]) receiverSystems
                    .toArray(new BusinessSystem[receiverSystems.size()]);
        }
        return returnArray;
    }

    public BusinessSystem[] getSenderBusinessSystems() {
        BusinessSystem[] returnArray = null;
        if (senderSystems != null) {
            returnArray = (BusinessSystem[]) senderSystems
                    .toArray(new BusinessSystem[senderSystems.size()]);
        }
        return returnArray;
    }

    /**
     * To check whether this service is used for XI routing or not.
     * 
     * @return boolean value, true if service is used for XI Routing.
     */
    public boolean hasXiInbound() {
        // The type counts as routing when it is exactly "XIRA" or contains "(to " anywhere; the
        // match is case-sensitive, and null or empty gives false.
        String at = this.getAdapterType();
        if (at != null) {
            if (at.equals("XIRA")) {
                return true;
            }
            else if (at.indexOf(XI_INBOUND_INDICATOR) >= 0) {
                // routing in the format <x> (to <y>)
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    protected String getKeyForCaption() {
        return "adpServCaption";
    }

    protected String getSystemIdForCaption() {
        // This uses the raw name key of the ObjectName, which can be a quoted value if buildName
        // had to quote it.
        return Utilities.asString(this.getName().getKeyProperty("name"));
    }

}
