/*
 * SLD element describing an adapter service. Its caption and adapter type are stored as
 * string-typed SLD properties, while the URL is a plain field outside the property set. Setters
 * ignore null and keep the previous value, and toString appends the URL to the superclass text.
 */
package com.sap.aii.ib.bom.landscape;

public class XiAdapterService
  extends SLDElement
{
  private static final long serialVersionUID = 420L;
  public static final String TYPE_SOAP = "SOAP Adapter";
  public static final String TYPE_FILE = "File Adapter";
  private String url = "";
  
  public XiAdapterService(SLDKey aKey)
  {
    super(aKey);
  }
  
  public void setCaption(String aCaption)
  {
    if (aCaption != null) {
      setProperty("Caption", new SLDProperty("Caption", aCaption, "string"));
    }
  }
  
  public void setAdapterType(String anAdapterType)
  {
    if (anAdapterType != null) {
      setProperty("adapterType", new SLDProperty("adapterType", anAdapterType, "string"));
    }
  }
  
  public void setUrl(String anUrl)
  {
    // A null URL keeps the current one, which starts as the empty string.
    this.url = (anUrl == null ? this.url : anUrl);
  }
  
  public String getCaption()
  {
    return getProperty("Caption").getValue();
  }
  
  public String getAdapterType()
  {
    return getProperty("adapterType").getValue();
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public String toString()
  {
    return "(" + super.toString() + ", " + this.url + ")";
  }
}
