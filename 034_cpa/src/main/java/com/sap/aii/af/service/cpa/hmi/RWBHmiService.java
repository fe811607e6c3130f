/*
 * Answers HMI calls by turning cache display data into CSV output. process copies the request
 * parameters into a string map, accepts only the select method id, and then uses the "hitlist"
 * parameter to choose how the result from RWBChacheDisplayDataProvider.toCSV is packaged:
 * list-style selections return it as a String typed text/plain, while single-object selections and
 * "cachestate" return it as bytes wrapped in a stream. Unknown method ids or hitlist values end in
 * an HmiMethodFault whose message key is RB plus a fixed suffix.
 */
package com.sap.aii.af.service.cpa.hmi;

import com.sap.aii.af.service.cpa.impl.cache.monitor.RWBChacheDisplayDataProvider;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.rwb.IVMC_Constants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RWBHmiService implements HmisMethod,  IVMC_Constants.HmiConstants {

  public static final String RB = "com.sap.aii.af.service.cpa.impl.cache.monitor.rb_exc.";
  public static final String UNSUPPORTED_METHOD = "UNSUPPORTED_METHOD";
  public static final String UNSUPPORTED_PARAMETER = "UNSUPPORTED_PARAMETER";
  
  
  private static final String MIME_CSV = "text/plain";
	
  /**
   * Get instance of this class.
   *
   * @return  New instance of this class.
   */
  public static RWBHmiService getInstance() {
    // Each call returns a new object; no instance is shared.
    return new RWBHmiService();
  }
 
  
  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisMethod#process(com.sap.aii.utilxi.hmi.api.UriElement, com.sap.aii.utilxi.hmi.api.HmiMethodInput, com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext)
   */
  public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput,  HmisMethodExecutionContext aExecutionContext) throws HmiMethodFault {
    // Values are cast to String, so a non-String parameter value fails here with
    // ClassCastException.
    Map<String, String> params = new HashMap<String,String>();
    Map map = aInput.getParameters();
    Iterator iter = map.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      params.put(key, (String) map.get(key));     
    }      

    if (!aMethodId.equals(RWBHmiAccessConstants.METHOD_ID_SELECT)){
      throw new HmiMethodFault(new BabelMessage(RB + UNSUPPORTED_METHOD, new Object[] {aMethodId}));      
    }
    
    String whatData = params.get("hitlist");
    if (whatData.equals("SWCS") || 
        whatData.equals("channels") || 
        whatData.equals("sas") || 
        whatData.equals("ras") ||
        whatData.equals("parties") ||
        whatData.equals("services") ||
        whatData.equals("admds") ||
        whatData.equals("service")) {
      // The same toCSV call is cast to String here but to byte[] below, so its return type must
      // match the hitlist value group.
      return new HmiMethodOutput((String)  RWBChacheDisplayDataProvider.toCSV(params) , MIME_CSV);        
    } else if (whatData.equals("channel") ||
               whatData.equals("sa") ||
               whatData.equals("ra") ||
               whatData.equals("party") ||
               whatData.equals("admd") || 
               whatData.equals("cachestate")) {
      // No MIME type is passed for the stream form, unlike the String form.
      InputStream istream = new ByteArrayInputStream((byte[]) RWBChacheDisplayDataProvider.toCSV(params));     
      return new HmiMethodOutput(istream);
    } else {
      throw new HmiMethodFault(new BabelMessage(RB + UNSUPPORTED_PARAMETER, new Object[] {whatData}));
    }
  } 
	
}
