package com.sap.aii.ib.core.transport.api.constants;

/**
    Possible types of versionsets.
*/
public enum VersionsetType
{
    /**
         To be used when creating changelists.
    */
    CHANGELIST_TYPE("c"),
    
    /**
         To be used when creating propagation sets.
    */
    PROPAGATIONSET_TYPE("v"),
    
    /**
         To be used when creating unspecified versionset
    */
    UNKNOWN_TYPE("");
    
    /**
     * Enums are serialized by name, so this field has no effect.
     */
    private static final long serialVersionUID = 42L;

    private String type;
              
    VersionsetType(String type) {
        this.type = type;
    }
    
    /**
         Returns the type of versionset set.
         @return the type of the versionset
    */
    @Override
    public String toString()
    {
        // Returns the one-letter code, or an empty string for UNKNOWN_TYPE, and not the constant
        // name.
        return type;
    }
  
  
    /**
      Returns the constant with the specified name
    */
    public static final VersionsetType getByName( String type )
    {
        // Null, or any code that does not match, gives UNKNOWN_TYPE and never null, unlike the
        // getByName methods of the other types.
        if (type == null) {
            return UNKNOWN_TYPE;
        }
        for (VersionsetType vt : values()) 
        {
            if (vt.type.equals(type)) {
                return vt;
            }
        }
        return UNKNOWN_TYPE;
    }

}
