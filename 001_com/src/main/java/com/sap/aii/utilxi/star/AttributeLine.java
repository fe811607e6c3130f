package com.sap.aii.utilxi.star;

/**
 * The attributes by which a message header or a configured line (e.g. a
 * binding) is matched: sender party and service, receiver party and service,
 * and the interface (action) name and namespace. A configured line may hold
 * {@link DefaultService#WILDCARD} in any attribute.
 */
public interface AttributeLine {

    /**
     * Values may be null, and FindMostSpecific treats null like an empty string.
     */
    String getFromParty();

    String getFromService();

    String getToParty();

    String getToService();

    String getActionName();

    String getActionNamespace();
}
