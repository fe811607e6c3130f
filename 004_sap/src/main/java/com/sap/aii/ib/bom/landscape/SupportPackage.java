/*
 * Value object identifying a support package by vendor, name and version, with equality and
 * hashing over those three strings. Vendor and version start empty, and the setters turn null into
 * the empty string; the constructor assigns its arguments as given.
 */
package com.sap.aii.ib.bom.landscape;

public final class SupportPackage
  extends LandscapeElement
{
  private static final long serialVersionUID = 420L;
  private String vendor = "";
  
  private String version = "";
  
  public SupportPackage() {}
  
  public SupportPackage(String aVendor, String aName, String aVersion)
  {
    super(aName);
    
    this.vendor = aVendor;
    this.version = aVersion;
  }
  
  public String getVendor()
  {
    return this.vendor;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public void setVendor(String aVendor)
  {
    this.vendor = (aVendor == null ? "" : aVendor);
  }
  
  public void setVersion(String aVersion)
  {
    this.version = (aVersion == null ? "" : aVersion);
  }
  
  public boolean equals(Object anObject)
  {
    if ((anObject instanceof SupportPackage))
    {
      SupportPackage o = (SupportPackage)anObject;
      
      String oVendor = o.getVendor();
      String oName = o.getName();
      String oVersion = o.getVersion();
      
      // The other package's values are read through its getters, and all three must match exactly,
      // case included.
      return (this.vendor.equals(oVendor)) && (this.name.equals(oName)) && (this.version.equals(oVersion));
    }
    return false;
  }
  
  public int hashCode()
  {
    // The three hashes are summed before scaling, so packages that differ only by swapping values
    // between fields, e.g. vendor A and version B against vendor B and version A, hash alike.
    return 41 * (this.vendor.hashCode() + this.name.hashCode() + this.version.hashCode());
  }
  
  public String toString()
  {
    return "(Name = " + this.name + ", Vendor = " + this.vendor + ", Version = " + this.version + ")";
  }
}
