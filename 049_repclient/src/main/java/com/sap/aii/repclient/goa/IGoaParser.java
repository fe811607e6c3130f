package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.query.QueryResult;

/**
 * interface used to parse the responses from HMI Goa-Service
 *
 */
public interface IGoaParser {
    /**
     * Parses a given query responses to a QueryResult
     * @param readOutput the goa read response
     * @return result parsed
     * @throws com.sap.aii.repclient.api.obj.QueryServiceException
     */
    public QueryResult readObjects(String readOutput) throws QueryServiceException;
}
