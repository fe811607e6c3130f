/*
 * Constants for calling a remote service: the ProcessDefinition service id, its getXMLRep method,
 * the "link" parameter name, and keys for definition, version id and mappings.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.utilxi.hmi.api.UriElement;

public interface HmiConstants
{
    final String SERVICEID = "ProcessDefinition";
    final String METHODID = "getXMLRep";

    /**
     * Built once, when the interface is initialized, from the string ids above.
     */
    final static UriElement ServiceId = UriElement.getInstanceFromUriString(SERVICEID);
    final static UriElement MethodId = UriElement.getInstanceFromUriString(METHODID);

    final static String PARAMETER1ID = "link";

    final static String KEY_DEFINITON = "definition";
    final static String KEY_VERSIONID = "versionid";
    final static String KEY_MAPPINGS = "mappings";
}
