/*
 * Names shared by the XML writer and its consumers: the root element and the version attribute.
 */
package com.sap.aii.utilxi.swing.framework.personalization.persist;

public interface XMLConstants {
    
    public final static String ROOT_TAG = "PersonalizationData";
    
    public final static String VERSION_TAG = "version";
    
}
