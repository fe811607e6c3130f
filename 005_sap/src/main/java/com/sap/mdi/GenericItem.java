package com.sap.mdi;

/** 
 This class represents an item of a collection, identified by its internal code.
*/

public class GenericItem {

	/**
	 * Key under which the parent collection stores this item; changing it after add does not
	 * re-key the collection.
	 */
	String internalCode;
	String externalCode;
	String description;

	GenericCollection parent;

    /**
     Constructor for subclasses.
    */
	GenericItem() {
	}
	
    /**
     Constructor for subclasses.
    */
	GenericItem(
			String itemInternalCodeP,
			String descriptionP,
			GenericCollection parentP) {

		internalCode = itemInternalCodeP;
		description = descriptionP;

		parent = parentP;
	}
	
    /**
     The item's textual description.
    */
	public String getDescription() {
		return description;
	}

    /**
     The item's external code which may differ from its internal code. Without conversion, the internal code is returned.
	 
     @throws ConversionExitException If a problem with the GenericCollection's conversion routine occurs.
    */
	public String getExternalCode()
		throws ConversionExitException
	{
		
		if (! parent.isConversionUsed()) {
			return internalCode;
		} else { 
			// Conversion is initialized through the parent on first use, the same way the
			// collection's own getters do.
			if (parent.isConversionInitialized == false) {
				parent.initializeConversion();
			}
			// Items without an external code after conversion fall back to their internal code.
			return (externalCode == null) ? internalCode : externalCode;  //conversion may have left the external code unset
		}

	}


    /**
     The item's internal code.
    */
	public String getInternalCode() {
		return internalCode;
	}

	/**
     Returns the collection containing the item.
	*/
	GenericCollection getParent() {
		return parent;
	}

	void setDescription(String descriptionP) {
		description = descriptionP;
	}

	void setExternalCode(String externalCodeP) 
	{
		externalCode = externalCodeP;
	}

	void setInternalCode(String internalCodeP) {
		internalCode = internalCodeP;
	}

	void setParent(GenericCollection genericCollectionP) {
		parent = genericCollectionP;
	}

	public String toString(){

        StringBuffer sb = new StringBuffer();
        sb.append("Internal code: ");
        sb.append(this.getInternalCode());
        sb.append(", External code: ");
        // Conversion errors are caught so toString never throws; the external code then shows as
        // <Error>.
        try{
            sb.append(this.getExternalCode());
        } catch (Exception ex){
            sb.append("<Error>");
        }
        sb.append(", Description: ");		
        sb.append(this.getDescription());
        return sb.toString();

	}
        
}
