/*
 * Declares how an interface determination is resolved from an XI message, and how a receiver
 * connectivity ID is then read from that determination for a tag name and message type.
 */
package com.sap.aii.adapter.xi.virusscan.util;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

public interface InterfaceDeterminationResolver {

    public InterfaceDetermination resolveInterfaceDetermination(XIMessage xiMsg) throws RoutingException, ConfigException;

    public String retrieveReceiverConnectivityId(InterfaceDetermination intfDet, String tagName, String messageType) throws RoutingException;
}
