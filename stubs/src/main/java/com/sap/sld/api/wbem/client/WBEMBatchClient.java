// Stand-in for the landscape directory WBEM client (plain in-memory stand-in): called members only.
package com.sap.sld.api.wbem.client;

public class WBEMBatchClient {
}
