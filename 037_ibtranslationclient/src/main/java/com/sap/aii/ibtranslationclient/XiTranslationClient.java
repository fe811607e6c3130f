package com.sap.aii.ibtranslationclient;

import com.sap.aii.util.misc.api.ResourceException;

import java.io.InputStream;

/** 
 * The class XiTranslationClient provides methods to communicate with the MLT transport service in the XI server side.
 * 
 * @see XiTranslationClientProvider
 */

public interface XiTranslationClient {

    /** Return originals for an activity.
     * 
     * @param activity The activity for which you are retrieving the originals 
     * @return An array of originals
     * @throws ResourceException 
     * @throws XiTranslationException 
     */
    String[] getOriginals(String activity) throws ResourceException, XiTranslationException;
    
    /** Get the I2X document for an original.
     * 
     * @param original  The original for which you want to obtain the I2X document
     * @param activity  The activity 
     * @return The S2XDocument
     * @throws ResourceException 
     * @throws XiTranslationException 
     */    
    InputStream getI2X(String original, String activity) throws ResourceException, XiTranslationException;

    /** Set an S2X document.
     * 
     * @param s2xStream The S2X document to set
     * @throws ResourceException 
     * @throws XiTranslationException 
     */    
    void setI2X(InputStream s2xStream) throws ResourceException, XiTranslationException;
    
    /** Initiate the check in of an array of originals.
     * 
     * @param originals An array of originals
     * @return The ID of the propagation list 
     * @throws ResourceException 
     * @throws XiTranslationException 
     */    
    String checkIn(String[] originals) throws ResourceException, XiTranslationException;

}
