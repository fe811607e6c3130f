package com.sap.aii.ib.core.transport.api.services;

import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.transport.api.Original;
import com.sap.aii.ib.core.transport.api.TranslationCsException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.io.InputStream;

/**
 * enables access to the translation process for translators.
 */
public interface TranslationService extends Service {

    /**
     * Get all the originals to translate.
     * 
     * @return the array of originals.
     * @throws ResourceException if an internal RWB problem occurred
     * @throws TranslationCsException if some internal problems occurred
     */
    public Original[] getOriginals(IGUID workspaceId) throws ResourceException, TranslationCsException;


    /**
     * get the I2X of the original.
     * 
     * @param original the original
     * @return SAPSTREAM of the I2X of the original
     * @throws ResourceException if an internal RWB problem occurred
     * @throws TranslationCsException if some internal problem occurred
     */
    public InputStream getI2X(Original original, IGUID aTranslatorJobId) throws ResourceException, TranslationCsException;


    /**
     * Updates the translations.
     * 
     * @param i2xStream the I2X Element to be updated
     * @throws ResourceException
     * @throws TranslationCsException 
     */
    public void setI2X(InputStream i2xStream) throws ResourceException, TranslationCsException;


    /**
     * Create a new translator job to update the given originals to a new workspace.
     * 
     * @param originals the list of originals to be translated
     * @return the guid of the new workspace
     * @throws ResourceException if an internal RWB problem occurred
     * @throws TranslationCsException if some internal problem occurred
     */
    public IGUID checkIn(Original[] originals) throws ResourceException, TranslationCsException;

}
