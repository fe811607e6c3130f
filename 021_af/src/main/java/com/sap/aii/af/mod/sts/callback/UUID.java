/*
 * Creates a fresh GUID on each call and returns its string form; the request argument is not used.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

public class UUID implements ParameterGetter    {

   public String getValue(STSRequest request) throws Exception {

     IGUID guid = GUIDFactory.getInstance().createGUID();
     return guid.toString();
   }
}
