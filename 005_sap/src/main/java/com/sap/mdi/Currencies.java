package com.sap.mdi;

/**
 Collection of currencies. 
*/

public final class Currencies extends SpecificCollection {

    Currencies()  {}

    /**
     Gets a currency by its index.
    
     @param currencyIndex  Currency index (0-based)
     */
    public Currency getCurrency(int currencyIndex) {
        return (Currency)  getItem(currencyIndex);
    }

    /**
     Gets a currency by its currency code.
    
     @param currencyCode  Currency code.
     */
    public Currency getCurrency(String currencyCode)
        throws GenericCollectionException{

        // The feature flag is set by init; when the table read failed there, lookup falls back to
        // the object factory.
        if (bof.isSupported ("CURRENCY_SAPDATA")){
            return (Currency)getInternalItem (currencyCode);
        }
        else {
            return bof.getCurrency(currencyCode);
        }
    }

    /**
     Reads currencies from the host system and caches them in the collection's
     objects.
    */
    void init(ObjectFactory bofP)
    {

        // Marked initialized before the read, so a failed read is not retried on the next call.
        if (initialized == true){
            return;
        }

        this.bof = bofP;
        initialized = true;

        // The feature is marked initialized even when the read fails; only function-not-found and
        // bad return codes turn support off.
        Feature feature = bof.getFeatures().getFeature("CURRENCY_SAPDATA");
        try{

            bof.retrieveData("TCURC",
                            0, 
                            "CompanyCode",
                            "GetDetail", 
                            "CompanyCodeDetail",
                            "CURRENCY",
                            "WAERS",
                            "LTEXT", 
                            this, 
                            Currency             .class, 
                            Currencies   .class);

            feature.setSupported(true);
            feature.setInitialized(true);
        } catch (GenericCollectionException ex){
            // Any other GenericCollectionException leaves the feature's supported flag as it was
            // and is swallowed here.
            if (        (ex instanceof GenericCollectionFunctionNotFoundException)  ||
                        (ex instanceof GenericCollectionBadBapiReturnCodeException)       ){
                
                // currencies are then taken from the object factory instead
                feature.setSupported(false);
            }
            feature.setInitialized(true);
        } 
    }
}
