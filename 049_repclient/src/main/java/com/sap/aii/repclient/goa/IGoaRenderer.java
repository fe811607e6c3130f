package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.RepObjectKey;

/**
 * interface to render the invocation request to the HMI Goa service
 *
 */
public interface IGoaRenderer {

    /**
     * renders the input request for navigation service
     * @param request holds the parameters used for navigation
     */
    public String getChildren(NavigationRequest request);

    /**
     * renders the input request for read of given keyList
     * @param keyList the keys to be read
     */
    public String readObjects(RepObjectKey[] keyList);
}
