package com.sap.mdi;

import java.util.Iterator;

/** 
 <p>
 All collections are derived from this class.
 Each collection contains GenericItem (or descendants) objects, which
 are stored under their internal code.
 </p>
@see GenericItem
*/
    
public class GenericCollection {

    // attributes

    ObjectFactory bof;

    // internal and external items, if conversion is defined

    SmartCollection internalItems = new SmartCollection();
    /**
     * Filled only when a conversion exit is set, and only after initializeConversion has run.
     */
    SmartCollection externalItems = new SmartCollection();

    // conversion itself

    String conversionExit = ""; // name of the conversion exit, empty if no conversion is used
    /**
     * Checked before every external access; initialization is triggered lazily by the first such
     * access.
     */
    boolean isConversionInitialized = false;

    // help values for field

    FieldTexts codeTexts = new FieldTexts();
    FieldTexts descriptionTexts = new FieldTexts();
    int codeLength = 0;
    int descriptionLength = 0;


    // construction

    /**
     Constructor for subclasses.
    */
    GenericCollection()
	{
        this(null);
	}

    /**
     Constructor for subclasses.
    */
    GenericCollection(ObjectFactory bofP)
	{
        bof = bofP;
	}

    // methods

    /**
     Adds a new GenericItem object to the GenericCollection. This procedure
     is only used internally, the item is stored under its internal code.
    */

    void add (
        GenericItem genericItemP) 
    {

		internalItems.add (
			genericItemP, 
			genericItemP.getInternalCode());

    }	     		

    /**
     Checks if the given external code exists.

     @param   externalItemCodeP          Object's external code.
     @return Checks if external code is valid.
	 @throws ConversionExitException If a problem with the GenericCollection's conversion routine occurs.
    */
    public boolean existsExternalCode(
		String externalItemCodeP)
		throws ConversionExitException
	{
        // Without conversion the external code equals the internal code, so the internal map
        // answers directly.
        if (! isConversionUsed()){
            return internalItems.exists(externalItemCodeP);
        } else {
            if (isConversionInitialized == false) {
                initializeConversion();
            }
            return externalItems.exists(externalItemCodeP);
        }
	}
 
    /**
     Checks, if the given internal code exists.

     @param   internalCodeP          Internal code
     @return Indicator showing if the element exists.
    */
    public boolean existsInternalCode(
        String                                   internalCodeP)
        
    {
        return internalItems.exists(internalCodeP);
    }

    /**
     All available translations of the  code field.
    */
    public FieldTexts getCodeFieldTexts(){
        return codeTexts;
    }

    /**
     The length of the code field.
    */
    public int getCodeLength(){
        return codeLength;
    }

    /**
     All available translations of the description field.
    */
    public FieldTexts getDescriptionFieldTexts(){
        return descriptionTexts;
    }
    
    /**
     The length of the description field.
    */
    public int getDescriptionLength(){
        return descriptionLength;
    }
    
    /**
     Gets an external item by its external code. If externalItemCodeP is invalid/not found, null will be returned.

     @param   externalItemCodeP          Object's external code.
     @return Requested item.
	 @throws ConversionExitException If a problem with the GenericCollection's conversion routine occurs.
    */
    public GenericItem getExternalItem(
		String externalItemCodeP)
		throws ConversionExitException
	{
        // Returns null when the code is not found in whichever map is used.
        if (! isConversionUsed() ){
            return (GenericItem) internalItems.getItem(externalItemCodeP);
        } else {
            if (isConversionInitialized == false) {
                initializeConversion();
            }
            return (GenericItem) externalItems.getItem(externalItemCodeP);
        }
    }
	
    /**
     Gets an iterator which iterates through the collection's external items.
	 
	 @throws ConversionExitException If a problem with the GenericCollection's conversion routine occurs.
    */
    public Iterator getExternalIterator()
		throws ConversionExitException
	{

        if (! isConversionUsed() ){
            // Both branches return a sorted iterator; only the map iterated differs with
            // conversion.
            return new SmartCollectionSortedIterator(internalItems);
        } else {
            if (isConversionInitialized == false) {
                initializeConversion();
            }
            return new SmartCollectionSortedIterator(externalItems);
        }

    }
      

    /**
     Gets an internal item by its internal item code. If item is not found, null will be returned.
	 
     @param   internalCodeP      Object's internal code.
     @return Requested item.
    */
    public GenericItem getInternalItem(String internalCodeP){
		return (GenericItem) internalItems.getItem(internalCodeP);
    }
      

    /**
     Gets an iterator which iterates through the collection's items.
    */
    public Iterator getInternalIterator(){
        return new SmartCollectionSortedIterator(internalItems);
    }

    /**
     Returns the item at the given position.

     @param   itemIndexP          Position of the item.
     Note: To avoid unexpected results it is strongly recommended not to vary the collection while iterating using getItem()
    */
    public GenericItem getItem( int itemIndexP){
        // Position-based access relies on the SmartCollection order; adding items between calls
        // can shift positions.
        return (GenericItem) internalItems.getItem(itemIndexP);
    }
   
    /**
     The number of items.
    */
    public int getSize( ){
        return internalItems.getSize();
    }

    /**
     Initializes the collection's conversion routine.
     @throws ConversionExitException If a problem with the GenericCollection's conversion routine occurs.
    */
    void initializeConversion()
        throws ConversionExitException {
        // Expected to fill externalItems and the items' external codes; this method itself does
        // not set isConversionInitialized.
        bof.initConversionGenericCollection(this);
   }

    /**
    Checks if the GenericCollection contains a conversion routine.
    */
    public boolean isConversionUsed() {
        // An empty conversion exit name means no conversion; a null name would throw here.
        return !conversionExit.equals("");
    }

    /**
     The collection's data.
    */
    public String toString(){

        StringBuffer sb = new StringBuffer ();
        GenericItem gi = null;
        int numberOfItems = this.getSize();
        // Each item is followed by a newline; an empty collection yields an empty string.
        for (int i = 0; i < numberOfItems; i++){
            gi = this.getItem(i);
            sb.append(gi.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

}
