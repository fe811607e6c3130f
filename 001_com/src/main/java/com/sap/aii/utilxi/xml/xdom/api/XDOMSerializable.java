package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Interface XDOMSerializable.
 * 
 */
public interface XDOMSerializable
{
   /**
    * Returns the root name.
    * 
    * @return root name
    */
   XName getRootName();

   /**
    * Saves the object via the provided handler.
    * 
    * @param _handler the handler to be used while saving
    * @param _root element to save the data to
    * @return <code>true</code> if object was successfully saved, <code>false</code> if object should not be stored because any reason (it is not an error, it is valid case)
    * @throws RollbackException if any error has been occurred
    * @throws InconsistentException in case of an inconsistent state
    */
   public boolean save(XDOMStoreHandler _handler, XElement _root) throws RollbackException, InconsistentException;

   /**
    * Loads the object via the provided handler.
    * 
    * @param _handler the handler to be used while loading
    * @param _root element to load the data from
    * @throws BaseException if any error has ben occurred
    */
   public void load(XDOMLoadHandler _handler, XElement _root) throws BaseException;
}
