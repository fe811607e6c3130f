/*
 * Holds fixed software component version ids for tests, each parsed once from a hex string when
 * the class loads, plus a workspace id wrapping each of them. Parsing goes through safeGUID, which
 * turns the checked format error into an unchecked one so it can run inside field initializers.
 * getDefaultSwcvID hands out one of these ids, and isRepositoryTestObject checks a reference's
 * component id against a subset of them.
 */
package com.sap.aii.ib.core.test;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

/**
 * Constants related to unit tests, and their local use in IB
 *
 */

public class TestConstants {

    public static final IGUID XIVERI_100          = safeGUID("44e373700da911d797abc4470a114abb");     
    public static final IGUID XIVERI_200          = safeGUID("d046bd500da911d7b904c4470a114abb");     
    public static final IGUID XIVERI_201          = safeGUID("2bb153012fe411d89abfcca10a140325");     
    public static final IGUID XIVERI_300          = safeGUID("6b4162212fdb11d8ced2fa2c0a117563");
    public static final IGUID XIVERI_710          = safeGUID("2171ef81431911dbae76c6090a4240fd");
    public static final IGUID XIVERI_710_100      = safeGUID("34c5a380730511db8398fa200a4240fd");
    public static final IGUID XIVERI_730          = safeGUID("8209e6b05bec11de84d9f0260a4240fd"); 
    public static final IGUID XIVERI_TEST         = safeGUID("d28c17f09f5611d8ce7ef9fd0a117563");     

    public static final IGUID SAP_BASIS_640       = safeGUID("3b787a8035c111d6bbe0efe50a1145a5"); 
    public static final IGUID SAP_BASIS_710       = safeGUID("1879eed07b4e11d987c6c81c0a114c15"); 

    /**
     * Static fields initialize in textual order, so these wrappers must stay below the id fields
     * they wrap; moved above them, they would receive null ids.
     */
    public static final WorkspaceId WORKSPACE_XIVERI_100  = new WorkspaceId(XIVERI_100);     
    public static final WorkspaceId WORKSPACE_XIVERI_200  = new WorkspaceId(XIVERI_200);     
    public static final WorkspaceId WORKSPACE_XIVERI_201  = new WorkspaceId(XIVERI_201);     
    public static final WorkspaceId WORKSPACE_XIVERI_300  = new WorkspaceId(XIVERI_300);   
    public static final WorkspaceId WORKSPACE_XIVERI_710  = new WorkspaceId(XIVERI_710);
    public static final WorkspaceId WORKSPACE_XIVERI_710_100   = new WorkspaceId(XIVERI_710_100);
    public static final WorkspaceId WORKSPACE_XIVERI_730  = new WorkspaceId(XIVERI_730);
    public static final WorkspaceId WORKSPACE_XIVERI_TEST = new WorkspaceId(XIVERI_TEST); 
    
    public static final WorkspaceId WORKSPACE_SAP_BASIS_640     = new WorkspaceId(SAP_BASIS_640);         
    public static final WorkspaceId WORKSPACE_SAP_BASIS_710     = new WorkspaceId(SAP_BASIS_710);         

    // Convert string to IGUID
    static IGUID safeGUID(String guid){
        try {
            // A malformed constant becomes an UnexpectedException thrown during static
            // initialization, which makes the whole class fail to load rather than leaving one
            // null field.
            return GUIDFactory.getInstance().parseHexGUID(guid);
        }catch(GUIDFormatException e){
            throw new UnexpectedException(e);
        }
    }
    
    public static IGUID getDefaultSwcvID() {
        return XIVERI_100;
    }
    
    /**
    * Find out if a given Swcv id is one of those used by the repository unit tests
    * 
    * @param ref
    * @return true if the reference's Swcv id is a repository test Swcv
    */
    public static boolean isRepositoryTestObject(XiReference ref) {
        // Only five ids match: the 710, 710_100 and test versions and both basis ids return false.
        // A null reference or a null component id throws a NullPointerException, since equals is
        // called on the id itself.
        final IGUID id = ref.getSwc();
        
        return id.equals(XIVERI_100) || 
               id.equals(XIVERI_200) || 
               id.equals(XIVERI_201) || 
               id.equals(XIVERI_300) || 
               id.equals(XIVERI_730);
    } // isRepositoryTestObject

}
