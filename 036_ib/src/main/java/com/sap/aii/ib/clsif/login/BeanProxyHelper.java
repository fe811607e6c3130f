package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.clsif.login.mbean.Remoting;

/**
 * The class {@link BeanProxyHelper} contains several methods to be called by modules to give them more control over the remote communication
 * between client and server for exceptional cases like debugging the communication.
 */
public class BeanProxyHelper {

    /**
     * @param enable whether message sizes are computed
     * @see #isComputeMessageSize()
     */
    public static void setComputeMessageSize(boolean enable) {
        // Applies to every BeanProxy in the JVM at once, including ones created earlier.
        BeanProxy.forceSerialization = enable;
    }

    /**
     * @return If set to true, then the size of each request and response is computed by serializing it, which is costly.
     */
    public static boolean isComputeMessageSize() {
        return BeanProxy.forceSerialization;
    }

    /**
     * Register the {@link com.sap.aii.ib.clsif.login.mbean.Remoting Remoting} statistics.
     */
    public static void registerMBean() {
        // Registers the Remoting statistics.
        Remoting.register();
    }

}
