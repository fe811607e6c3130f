package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.JCO;

import java.io.Serializable;

/**
 * Specifies how the message of a proxy call is sent: for the RFC binding, the connection
 * (JCO.Client) through which the call goes to the back-end system. Every proxy holds one in its
 * public field <code>messageSpecifier</code>.
 */
public interface MessageSpecifier extends Serializable {

    /**
     * Sets the connection over which the proxy call is sent.
     */
    void setJcoClient(JCO.Client jcoClient);

    /**
     * Returns the connection over which the proxy call is sent, or null.
     */
    JCO.Client getJcoClient();

    /**
     * Removes all settings.
     */
    void clear();
}
