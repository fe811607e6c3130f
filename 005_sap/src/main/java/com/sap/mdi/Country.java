package com.sap.mdi;

/**
 A country item. 
*/

public final class Country extends SpecificItem {

    /**
     * Loaded lazily by getRegions; stays null until the first call on any country in the same
     * parent collection.
     */
    Regions regions = null;
    /**
     * Loaded lazily by getPaymentMethods; one call fills this field for every country in the
     * parent collection.
     */
    PaymentMethods paymentMethods = null;
    /** Set on every country of the parent collection once its region read has completed. */
    volatile boolean regionsLoaded = false;
    /** Set on every country of the parent collection once its payment method read has completed. */
    volatile boolean paymentMethodsLoaded = false;

    Country() {}

    Country(String countryCode, String countryName, GenericCollection genericCollectionP){
        super(countryCode, countryName, genericCollectionP);
    }

    /**
     The child at the specific position.
    
     @param childIndex  Position (0..1) of the child. 0 = regions, 1 = payment methods.
     @return The child collection, or null for any other position.
     */

    public SpecificCollection getChild(int childIndex) 
        throws GenericCollectionException {

        // The index order here defines the child positions used by generic navigation; reordering
        // changes what callers get for 0 and 1.
        if (childIndex == 0){
            return getRegions();
        } else if (childIndex == 1){
            return getPaymentMethods();
        }
        return null;
    }


    /**
     Gets a payment method by its position.
    
     @param paymentMethodIndex  Payment method position (0-based)
    */

    public PaymentMethod getPaymentMethod(int paymentMethodIndex) throws GenericCollectionException{

        return (PaymentMethod) getPaymentMethods().getItem(paymentMethodIndex);

    }
    

    /**
     Gets a payment method by its payment method code.
    
     @param paymentMethodCode  Payment method code.
     */
    public PaymentMethod getPaymentMethod(String paymentMethodCode) 
        throws GenericCollectionException{
 
        return (PaymentMethod) getPaymentMethods().getInternalItem(paymentMethodCode);

    }

    /**
     Reads payment methods from the host system and caches them in the collection's
     objects.
  
     @return Collection of payment methods.
    */
    public PaymentMethods getPaymentMethods() 
        throws GenericCollectionException    {

        // Double-checked loading: the outer test skips the lock once loaded, the inner test stops
        // a second thread from reloading after waiting on the lock.
        if (!paymentMethodsLoaded){
            // Locking on the parent collection, not on this country, because the load writes the
            // field of every sibling country.
            synchronized (this.getParent()){
                if (paymentMethods == null){ // prevent two threads from loading the value

                    // initialize the payment methods of all countries in the parent collection
                    Countries countriesL = (Countries) this.getParent();
                    Country countryL = null;
                    // Every sibling gets an empty collection before the read, so a country with no
                    // rows ends up with an empty collection instead of null and is never loaded
                    // again.
                    for (int i = 0; i < this.getParent().getSize(); i++){
                        countryL = countriesL.getCountry(i);
                        countryL.paymentMethods = new PaymentMethods (this.getParent().bof);
                    }

                    // One read fills all countries at once; each row is routed to its country by
                    // matching LAND1 against the parent's items.
                    this.getParent().bof.retrieveData(
                                "T042Z",
                                0, 
                                "EmployeeBankDetail",
                                "Change", 
                                "Paymentmethod",
                                "",
                                "ZLSCH",
                                "TEXT1", 
                                (SpecificCollection) this.getParent(), 
                                PaymentMethod             .class, 
                                PaymentMethods          .class, 
                                new String[] {"LAND1"}, // dependent properties in this.getParent()
                                new int[] {1}); // dependent properties in PaymentMethod
                    for (int i = 0; i < this.getParent().getSize(); i++){
                        countriesL.getCountry(i).paymentMethodsLoaded = true;
                    }
                }
            }
        }
        // If retrieveData throws, the sibling fields are already set, so a later call returns the
        // empty or partly filled collection without retrying.
        return paymentMethods;
    }


    /**
     Gets a region by its position.

     @param regionIndex  Region index (0-based).
    */

    public Region getRegion(int regionIndex) throws GenericCollectionException{

        return (Region) getRegions().getItem(regionIndex);

    }

    /**
     Gets a region by its region code.

     @param regionCode  Region code.
    */
    public Region getRegion(String regionCode) 
        throws GenericCollectionException{
 
        return (Region) getRegions().getInternalItem(regionCode);

    }


    /**
     Reads regions from the host system and caches them in the collection's
     objects.
    */
    public Regions getRegions() 
        throws GenericCollectionException    {

        // Same double-checked pattern as getPaymentMethods; the inner check under the parent's
        // lock keeps the bulk read to one run.
        if (!regionsLoaded){
            synchronized (this.getParent()){
                if (regions == null){ // prevent two threads from loading the value

                    // initialize the regions of all countries in the parent collection
                    Countries countriesL = (Countries) this.getParent();
                    // Despite its name this variable holds a country, whose regions field is reset
                    // here.
                    Country regionL = null;
                    for (int i = 0; i < this.getParent().getSize(); i++){
                        regionL = countriesL.getCountry(i);
                        regionL.regions = new Regions (this.getParent().bof);
                    }

                    // Unlike the payment method read, the dependent property index here is 0, not
                    // 1.
                    this.getParent().bof.retrieveData(
                                "T005S",
                                0, 
                                "CompanyCode",
                                "GetDetail", 
                                "CompanyCodeAddress",
                                "Region",
                                "BLAND",
                                "BEZEI", 
                                (SpecificCollection) this.getParent(), 
                                Region             .class, 
                                Regions          .class, 
                                new String[]{"LAND1"}, // dependent properties in this.getParent()
                                new int[]{0}); // dependent properties in Region
                    for (int i = 0; i < this.getParent().getSize(); i++){
                        countriesL.getCountry(i).regionsLoaded = true;
                    }
                }
            }
        }
        return regions;
    }

}
