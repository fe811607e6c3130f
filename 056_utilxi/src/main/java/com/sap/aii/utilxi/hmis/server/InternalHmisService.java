/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.sap.aii.utilxi.hmis.server;

public interface InternalHmisService {

}
