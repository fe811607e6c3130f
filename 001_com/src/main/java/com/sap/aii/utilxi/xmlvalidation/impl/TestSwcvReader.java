/*
 * Answers the dependency query with a one-element list holding only the given version, so no base
 * versions other than the version itself are reported.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.List;

class TestSwcvReader implements SwcvDependencyReader
{

   /* (non-Javadoc)
    * @see com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader#getBasesOf(com.sap.guid.IGUID, com.sap.aii.utilxi.xmlvalidation.execution.Messenger)
    */
   @SuppressWarnings("unchecked")
   public List getBasesOf(IGUID swcv, Messenger messenger) throws ResourceException
   {
      
      // The list is immutable, and a null swcv gives a list holding null.
      return Collections.singletonList(swcv);
   }

}
