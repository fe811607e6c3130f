/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.sap.aii.messaging.net;

class SSLSocketFactory$1 {
}
