/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sap.aii.messaging.srt.xmb;

class XMBHTTPInitiatorServiceImpl$1 {}
