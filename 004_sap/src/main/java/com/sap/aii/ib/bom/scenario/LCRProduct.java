package com.sap.aii.ib.bom.scenario;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product holds information about the supplier of software components.
 */
public class LCRProduct implements Product, Serializable {
	private static final long serialVersionUID = 42L;
	private IGUID id;
	private String name = null;
	private String vendor = null;
	private String version = null;
	private String caption = null;
	private String identifyingNumber = null;
	private int colorRed;
	private int colorGreen;
	private int colorBlue;
    
    private String  productline  = null;

	/**
	 * Raw list holding IGUID values, as added by addSoftwareComponentId.
	 */
	private ArrayList softwareComponentIds;

	/**
	 * The no-arg constructor leaves id and all text fields null and every color at 0.
	 */
	public LCRProduct() {
	  super();
	  this.softwareComponentIds = new ArrayList();
	}
	
	  public LCRProduct(IGUID id, String name, 
	                     String vendor, String version, 
	                     String ident, String caption, 
                         String red, String green, 
                         String blue, String  productline )
	  {
	    super();
	    this.id = id;
	    this.name = name;
	    this.vendor = vendor;
	    this.version = version;
	    this.identifyingNumber = ident;
	    this.caption = caption;
	    this.productline = productline;
	    softwareComponentIds = new ArrayList();
	    try
	    {
	      // A color string that is null or not a decimal integer raises NumberFormatException,
	      // which is rethrown wrapped in a BaseRuntimeException. For example, "128" parses to 128.
	      // No range check is applied, so "-5" or "300" are accepted as they are.
	      this.colorRed = Integer.parseInt(red);
	      this.colorGreen = Integer.parseInt(green);
	      this.colorBlue = Integer.parseInt(blue);    
	    }
	    catch (NumberFormatException ex)
	    {
	      throw new BaseRuntimeException(ex);
	    }  
	  }

	  public LCRProduct(IGUID id, String name, 
                                String vendor, String version, 
                                String ident, String caption, 
                                int red, int green, 
                                int blue, String productline)
	  {
	    super();
	    this.id = id;
	    this.name = name;
	    this.vendor = vendor;
	    this.version = version;
	    this.identifyingNumber = ident;
	    this.caption = caption;
	    // Color values are stored without any range check.
	    this.colorRed = red;
	    this.colorGreen = green;
	    this.colorBlue = blue;
	    this.productline = productline;
	    softwareComponentIds = new ArrayList();
	  }

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getID()
	 */
	public IGUID getID() {
		return this.id;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getName()
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getVendor()
	 */
	public String getVendor() {
		return this.vendor;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getVersion()
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getIdentifyingNumber()
	 */
	public String getIdentifyingNumber() {
		return this.identifyingNumber;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getCaption()
	 */
	public String getCaption() {
		return this.caption;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getBusinessRoleColorRed()
	 */
	public int getBusinessRoleColorRed() {
		return this.colorRed;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getBusinessRoleColorGreen()
	 */
	public int getBusinessRoleColorGreen() {
		return this.colorGreen;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Product#getBusinessRoleColorBlue()
	 */
	public int getBusinessRoleColorBlue() {
		return this.colorBlue;
	}

    /**
     * Returns the productline
     * 
     * @return the productline
     */
    public String getProductLine()
    {
        return this.productline;
    }

	/**
	 * Returns the ids of all software components contained in this product.
	 * 
	 * @return An ArrayList with the ids of all software components contained in
	 *         this product.
	 */
	public ArrayList getSoftwareComponentIds() {
		// Returns the live list, so changes made by callers change this product.
		return this.softwareComponentIds;
	}

	/**
	 * Sets the ids of all software components contained in this product.
	 * 
	 * @param ids
	 *            An ArrayList containing the ids of the software components.
	 */
	public void setSoftwareComponentIds(final ArrayList ids) {
		// Stores the caller's list itself, not a copy. Passing null makes a later
		// addSoftwareComponentId throw.
		this.softwareComponentIds = ids;
	}

	/**
	 * Adds the id of a software component contained in this product to the list
	 * of all software components contained in this product.
	 * 
	 * @param swcId
	 *            The id of the software component.
	 */
	public void addSoftwareComponentId(final IGUID swcId) {
		// Duplicates are not checked, so the same id can appear in the list more than once.
		this.softwareComponentIds.add(swcId);
	}
}
