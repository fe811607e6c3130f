package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Agent which performs storing of xdom sub trees.
 * 
 */
public interface XDOMStoreAgent extends XDOMAgent
{
   /**
    * Returns the root name of the elements which results of the store operation.
    * 
    * @return root name of the result list
    */
   XName getRootName();

   /**
    * Saves the given <tt>_obj</tt>.
    * 
    * @param _handler handler to use while saving (used for organization purposes and not used any business data storage)
    * @param _obj object to be stored
    * @param _result parent where saved data should be added to
    * @return <code>true</code> if <tt>_obj</tt> was successfully saved, <code>false</code> if <tt>_obj</tt> should
    *         not be stored because any reason (error, empty object to be saved at all, etc.)
    * @throws RollbackException if any error has ben occurred
    * @throws InconsistentException in case of an inconsistent state
    */
   public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _result) throws RollbackException, InconsistentException;
}
