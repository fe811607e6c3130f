package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

/**
 * 
 * This class serves as a light key that mimics the xikey to get
 * a unique identifier.
 */
public final class CasKey  {

    private final XiKey xiKey;
    private final IGUID swcv;

    /**
     * Constructor to create a CasKey
     * @param xiKey
     * @param swcv
     */
    CasKey(final XiKey xiKey, final IGUID swcv){
      this.xiKey = xiKey;
      this.swcv = swcv;
    }

    /**
     * @return The name of the entry 
     */
    public String getName() {
        return xiKey.getName();
    }

    /**
     * @return The namespace of the entry
     */
    public String getNamespace() {
        return xiKey.getNamespace();
    }
    
    /**
     * @return The SWCV of the entry 
     */
    public IGUID getSwcv() {
      return swcv;
    }

    /**
     * Creates a unique representation of the entry.
     * The representation is created based on the combination of the name / namespace and the swcv
     * of entry
     * @return The unique representation as string
     */
    private String createUniqueString() {
        // The two strings are concatenated without a separator before hashing into a GUID, so
        // equal strings always give the same key.
        final String uniqueString = xiKey.toUniqueString()+swcv.toHexString();
        final IGUID uniqueID= GUIDFactory.getInstance().createGUID(uniqueString);
        return uniqueID.toHexString();
    }
    
    /**
     * Each call recomputes the GUID; the result depends on the key's unique string and the swcv
     * together.
     */
    public String toString() {
        return createUniqueString();
    }

}
