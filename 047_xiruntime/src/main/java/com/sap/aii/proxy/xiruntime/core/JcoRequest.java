/*
 * Hands the request metadata, response metadata and ABAP exceptions to JCO.Request and names the
 * record after the function.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

final class JcoRequest extends JCO.Request {

   JcoRequest(String functionName, IMetaData requestMetaData,
      IMetaData responseMetaData, JCO.AbapException[] exceptions) {
      super(requestMetaData, responseMetaData, exceptions);
      rec_name = functionName;
   }

}
