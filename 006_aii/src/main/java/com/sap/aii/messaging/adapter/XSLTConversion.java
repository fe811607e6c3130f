/*
 * Exposes the SDK XSLT conversion class under the adapter package, adding no members.
 */
package com.sap.aii.messaging.adapter;

public class XSLTConversion extends com.sap.aii.af.sdk.xi.adapter.XSLTConversion {

}
