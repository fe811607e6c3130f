// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

/** A batch of requests to the directory. */
public class CIMBatchClient extends CIMBatchHandle {
}
