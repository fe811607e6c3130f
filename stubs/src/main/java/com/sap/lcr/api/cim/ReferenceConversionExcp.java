// Stand-in for the landscape directory client (plain in-memory stand-in): called members only.
package com.sap.lcr.api.cim;

public class ReferenceConversionExcp extends Exception {
}
