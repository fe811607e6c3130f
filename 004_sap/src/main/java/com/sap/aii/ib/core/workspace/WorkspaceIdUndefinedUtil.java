package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

/**
 * Util class managing workspace id object defined by KEY=000... .<br>
 * Necessary for XI 3.x objects that have only undefined creator context.
 * 
 *
 */
public class WorkspaceIdUndefinedUtil {
    /** predefined undefined workspaceId with empty guid */
    public static final WorkspaceId UNDEFINED_WK;
    
    static {
        // Parsing a fixed literal cannot fail, so a format error is wrapped as unexpected.
        try {
            UNDEFINED_WK = new WorkspaceId(GUIDFactory.getInstance().parseHexGUID("00000000000000000000000000000000"));
        } 
        catch(GUIDFormatException e) {
            // precondition: this should really not occur
            throw new UnexpectedException(e);
        } 
    }

    /**
     * Static helpers only; not to be instantiated.
     */
    private WorkspaceIdUndefinedUtil() {
    }
    
    /**
     * @param ref to be checked.
     * @return true if and only if the reference has this undefined workspace id.
     */
    public static boolean hasUndefinedSwcvGuid(XiReference ref) {
        // A null reference or a null GUID is never taken as undefined.
        if(ref == null) {
            return false;
        }
        IGUID guid = ref.getSwc();
        if(guid == null) {
            return false;
        }
        // Only the GUID is compared, so the SP of the reference plays no part.
        if(guid.equals(UNDEFINED_WK.getId())) {
            return true;
        }
        return false;
    }
    
    /**
     * @return context using this undefined workspaceId.
     */
    public static SwcContext getUndefinedSwcContext() {
        return VersionContext.Factory.getWorkspaceInstance(UNDEFINED_WK);
    }
    
    /**
     * @return workspace link object to this undefined workspaceId.
     */
    public static WorkspaceLink getUndefinedWorkspaceLink() {
        return new WorkspaceLink(UNDEFINED_WK);
    }
}
