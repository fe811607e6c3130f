/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.sap.aii.messaging.mo.ebxml;


public class EbXMLPreferences
{
    
}
