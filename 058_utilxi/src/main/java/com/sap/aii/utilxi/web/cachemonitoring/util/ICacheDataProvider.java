/*
 * List calls take a filter Map and return raw Lists, while single lookups take a name string and
 * return a typed container. Services are listed per party name, and service users are listed by
 * party name as well. The found-hits count is kept as text through a getter and setter pair;
 * ARWB_DynPage reads it after each search to update the hit list.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Party;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Service;

import java.util.List;
import java.util.Map;

/**
 * Provides the cache monitoring data for parties, services, channels and agreements.
 */

public interface ICacheDataProvider {
    List getParties(Map filter);

    List getServices(Map filter, String partyName);

    Service getService(String serviceName);

    List getChannels(Map filter);

    Channel getChannel(String channel);

    ReceiverAgreement getReceiverAgreement(String partyName);

    SenderAgreement getSenderAgreement(String partyName);

    List getReceiverAgreements(Map filter);

    List getSenderAgreements(Map filter);

    Party getParty(String p);

    /**
     * Returned as a String; ARWB_DynPage skips updating the hit list when it is null.
     */
    String getFoundHits();

    void setFoundHits(String strHits);

    String initURL();

    public String initCaller();

    public List getServiceUsers(String partyName);

}
