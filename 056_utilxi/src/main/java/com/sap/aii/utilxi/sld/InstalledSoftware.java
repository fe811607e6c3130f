package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * An instance contains for an associated XI software component
 * its software attributes in the SLD.
 */
public class InstalledSoftware extends XIEntityInSld {

  private Collection assocs = new ArrayList();
  private XISubSystem owner = null;
  /**
   * Not final, so the value can be changed at runtime.
   */
  private static String PRODUCT_ID_NO = "0";
  private static String NAME_PREFIX = "InstalledSoftware.";
  
  /**
   * Implements a value object representing a software product.
   *
   */
  static
  public class Product
  {
    String name = null;
    String vendor = null;
    String version = null;

    public Product() {
    }

    public Product(String name, String vendor, String version) {
      this();
      setName(name);
      setVendor(vendor);
      setVersion(version);
    }

    public String getName() {
      return name;
    }

    public String getVendor() {
      return vendor;
    }

    public String getVersion() {
      return version;
    }

    public void setName(String string) {
      name = string;
    }

    public void setVendor(String string) {
      vendor = string;
    }

    public void setVersion(String string) {
      version = string;
    }

  }

  /**
   * Implements a value object associating a given software product with a set of software component GUIDs.
   *
   */
  private class Assoc
  {
    Product swProduct = null;
    String[] guids = null;

    private Assoc(Product aProduct, String[] aSetOfGuids) {
      setProduct(aProduct);
      setGuids(aSetOfGuids);
    }

    private String[] getGuids() {
      return guids;
    }

    private Product getProduct() {
      return swProduct;
    }

    private void setGuids(String[] strings) {
      guids = strings;
    }

    private void setProduct(Product product) {
      swProduct = product;
    }

  }

  /**
   * Constructs an instance.
   */
  public InstalledSoftware() {
  }

  /**
   * Constructs an instance with an associated subsystem. The subsystem must be specified,
   * otherwise the instance cannot handle class name and instance name.
   *
   */
  public InstalledSoftware(XISubSystem owningSubSystem) {
    // Without an owner, constructSldInstanceName cannot use the owner's name and falls back to the
    // "null" suffix.
    this();
    setOwner(owningSubSystem);
  }

  /**
   * Returns a new instance of class Product with the given attributes.
   *
   * @return Product new instance of class Product
   */
  public static Product createProduct(String name, String vendor, String version)
  {
    return new Product(name, vendor, version);
  }

  /**
   * Adds an association between a SW product and an aggregation of local software components. <br> 
   * Each item of that aggregation must contain a non-empty GUID, which specifies a local software component, <br>
   * which is involved in the SW product in question.
   *
   * @param aProduct associated SW product
   * @param swCompGuids aggregation of GUIDs
   */
  public void add(Product aProduct, String[] swCompGuids) {
    // The array is stored as passed, not copied, and duplicate products are not checked for; each
    // call adds one more association.
    assocs.add(new Assoc(aProduct, swCompGuids));
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#addToSld(com.sap.aii.utilxi.sld.SldProxy)
   */
  protected void addToSld(SldProxy proxy) throws RegistrationFailedException {
  }

  public XIEntityInSld getOwner() {
    return owner;
  }

  public void setOwner(XISubSystem system) {
    owner = system;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#constructSldInstanceName()
   */
  public String constructSldInstanceName() {
    // Without an owner, or when the owner's name lookup throws, the name becomes the literal
    // "InstalledSoftware.null" and no exception reaches the caller.
    String instanceName = NAME_PREFIX + "null";
    if (getOwner()!=null) {
      try {
        instanceName = NAME_PREFIX + getOwner().getSldInstanceName(); 
      }
      catch (Exception ex) {
      }
    }
    return instanceName;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#getSldClassName()
   */
  public String getSldClassName() {
    // A null class name: this entity has no SLD class of its own.
    return null;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#getContainedInsts()
   */
  protected Collection getContainedInsts() {
    // Returns null rather than an empty collection, so callers must check for null.
    return null;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#getContainedInstsFromSld(com.sap.aii.utilxi.sld.CimClientProxy)
   */
  protected Map getContainedInstsFromSld(CimClientProxy proxy)
      throws ResourceException {
    return null;
  }

  /**
   * @see com.sap.aii.utilxi.sld.XIEntityInSld#createContainedInst(com.sap.lcr.api.sapmodel.JavaCIMObject)
   */
  protected XIEntityInSld createContainedInst(JavaCIMObject cimObject) {
    return null;
  }

}
