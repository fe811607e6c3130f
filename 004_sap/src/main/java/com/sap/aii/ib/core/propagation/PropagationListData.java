package com.sap.aii.ib.core.propagation;

import com.sap.aii.ib.core.versioning.EVersionSetState;
import com.sap.aii.ib.core.versioning.EVersionSetType;
import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.guid.IGUID;

import java.sql.Timestamp;

/**
 * This class stores the information of a Propagation List (associated Communication Component, Data of
 * ContainerVersionSet).
 */
public class PropagationListData extends VersionSetData {
    /**
     * The list ID always equals the version set ID handed to the superclass; both come from the
     * same constructor argument.
     */
    private final IGUID propagationListID;
    /**
     * Names the software component version the list belongs to, taken from the swcvID argument
     * rather than from the version set data.
     */
    private final IGUID assingedComponentID;

    /** Serial Version UID for correct class evolution of serialized instances.*/
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new Propagation List data object.
     * 
     * @param swcvID The component the Propagation List belongs to
     * @param versionSetID The id of the propagation list
     * @param name The name of the property set version set; name may be null!
     * @param shortDescr The shortDescription of the property set version set;
     *            shortDescription may be null!
     * @param creator The creator of the property set version set
     * @param baseVersionSetID The base version set of the property set version set; baseVersionSet may
     *            be null!
     * @param versionSetState The state of the container version set.
     * @param versionSetType The type of the container version set.
     * @param creationTimestamp The creationTimestamp of the version set. creationTimestamp may be null!
     * @param closeTimestamp The closeTimestamp of the version set. closeTimestamp may be null!
     */
    public PropagationListData(IGUID swcvID
                              ,IGUID versionSetID
                              ,String name
                              ,String shortDescr
                              ,String creator
                              ,IGUID baseVersionSetID
                              ,EVersionSetState versionSetState
                              ,EVersionSetType versionSetType
                              ,Timestamp creationTimestamp
                              ,Timestamp closeTimestamp) {

        // Only the version set fields go to the superclass; the component ID is kept in this
        // subclass alone.
        super(versionSetID ,name ,shortDescr ,creator
             ,baseVersionSetID ,versionSetState
             ,versionSetType ,creationTimestamp
             ,closeTimestamp);

        // The same versionSetID is stored again here, so getPropagationListID() returns it without
        // going through the superclass.
        this.propagationListID = versionSetID;
        // No null check is made, so a null swcvID is stored and returned as is by
        // getAssingedComponentID().
        this.assingedComponentID = swcvID;
    }

    /**
     * Returns the component the propagation list aggregates the properties for.
     */
    public IGUID getAssingedComponentID() {
       return this.assingedComponentID;
    }

    /**
     * Returns the ID of the propagation list.
     */
    public IGUID getPropagationListID() {
       return this.propagationListID;
    }
}
