package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * The address of a receiver of an outbound message: the service (business system) and, if
 * set, the party by its name, agency and scheme. The message specifier hands them out through
 * getReceiverServices.
 */
public interface XIAddress extends Serializable {

    /**
     * Party name, agency and scheme together identify one party; getService stands on its own.
     */
    String getPartyName();

    String getPartyAgency();

    String getPartyScheme();

    String getService();
}
