package com.sap.aii.rwb.ccms.grmg;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains result of {@link GrmgBuilder#generateScenarios}.
 */
public class GrmgGenResult
{
    private String nameOfCustFile = null;
    /**
     * Keyed by subsystem; adding the same subsystem twice keeps only the last exception.
     */
    private Map failedGeneration = new HashMap();
    
    /**
     * @return A map of the failed objects to their exceptions.
     */
    public Map getFailedGeneration()
    {
        return failedGeneration;
    }


    /**
     * @return Returns the nameOfCustFile. null if not set.
     */
    public String getNameOfCustFile()
    {
        return nameOfCustFile;
    }
    /**
     * @param string The nameOfCustFile to set.
     */
    public void setNameOfCustFile(String string)
    {
        nameOfCustFile = string;
    }
    
    /**
     * @param obj Key
     * @param excp
     */
    public void addFailedGeneration(Object obj, Exception excp)
    {
        failedGeneration.put(obj, excp);
    }

  public String toString()
  {
      // Both values are written as "null" when unset.
      String n = (getNameOfCustFile() == null) ? "null" : getNameOfCustFile();
      String fm = (getFailedGeneration()==null) ? "null" : getFailedGeneration().toString();
      
    return "[nameOfCustFile="+n+" "+fm+"]";  
  }
    
}
