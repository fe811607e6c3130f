package com.sap.mdi;

/**
 Collection of documentations. 
*/

public final class Documentations {

    /**
     * Keys are objectId + name + language, upper-cased by the getters; add stores the key exactly
     * as given, so callers must pass it upper-cased.
     */
    SmartCollection internalCollection = new SmartCollection();	 //simply collects documentations. Logon languages is not checked!
    ObjectFactory bof;

    /**
     Constructor.
    */
    Documentations(ObjectFactory bofP){
        bof = bofP;
    }

    /**
     Adds a documentation under the given key.
    */
    void add(Documentation documentationP, String keyP){
        internalCollection.add(documentationP, keyP);
    }

    /**
     Checks if a documentation for the given object exists.
    */
    boolean exists(String objectIdP, String documentationNameP, String  documentationLanguageP)
        throws MetaDataAccessException{

        // Delegated to the object factory, which receives this collection and may fill it through
        // add.
        return bof.existsDocumentation(this, objectIdP, documentationNameP, documentationLanguageP);

    }

    /**
     Gets a documentation object in the user's logon language. Returns null if the documentation could not be found.
     */
    Documentation getDocumentation(String objectIdP, String documentationNameP)
        throws MetaDataAccessException{
      	
	  	String documentationLanguageCodeL = bof.getUserLogonLanguage();
	  	// The exists call must come first: it is what can load the documentation into
	  	// internalCollection before the lookup.
	  	if (exists(objectIdP, documentationNameP, documentationLanguageCodeL)){	
		    // Key example: "obj" + "doc" + "en" becomes "OBJDOCEN".
		    return (Documentation) internalCollection.getItem((objectIdP + documentationNameP + documentationLanguageCodeL).toUpperCase());
	    }
	    return null;

    }

    /**
     Gets a documentation object. Returns null if the documentation could not be found.

     @param documentationLanguageCodeP Language code of documentation. Example "EN"
     */
    Documentation getDocumentation(String objectIdP, String documentationNameP, String documentationLanguageCodeP)
        throws MetaDataAccessException{
      	
	  	if (exists(objectIdP, documentationNameP, documentationLanguageCodeP)){	
		    return (Documentation) internalCollection.getItem((objectIdP + documentationNameP + documentationLanguageCodeP).toUpperCase());
	    }
	    return null;

    }
}
