/*
 * Declares remote reads of objects from another application, addressed by reference. Single reads
 * report a failed object with RoaObjectAccessException. Batch reads report partial failure with
 * RoaMultiObjectAccessException, which holds the objects read and a map of per-object failures.
 * Both kinds of read may also throw RoaCoreException.
 */
package com.sap.aii.ib.core.roa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.service.Service;

/**
 * This service provides remote object access from one application to the other
 */
public interface RoaService extends Service {

    XiObject readObject(XiReference aReference) throws RoaCoreException, RoaObjectAccessException;


    XiObject readObject(XiReference aReference, byte[] aKey) throws RoaCoreException, RoaObjectAccessException;


    XiObject[] readObjects(XiReference[] aXiReferences) throws RoaCoreException, RoaMultiObjectAccessException;


    XiObject readObject(String aApplicationId, XiReference aReference) throws RoaCoreException, RoaObjectAccessException;


    XiObject[] readObjects(String aApplicationId, XiReference[] aXiReferences) throws RoaCoreException, RoaMultiObjectAccessException;


    XiObject[] readObjects(String aApplicationId, XiReference[] aXiReferences, LanguageSettings aLanguageSettings) throws RoaCoreException, RoaMultiObjectAccessException;


    /**
     * Takes the keys as an array of byte arrays, next to the language settings used for the read.
     */
    XiObject[] readObjects(String aApplicationId, XiReference[] aXiReferences, LanguageSettings aLanguageSettings, byte[][] aKeys) throws RoaCoreException, RoaMultiObjectAccessException;
}
