/*
 * Declares an empty class with no fields or methods, so its instances carry no state.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;


public class EbXMLPreferences
{
    
}
