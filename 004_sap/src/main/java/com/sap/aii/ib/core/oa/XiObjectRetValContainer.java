/*
 * Immutable holder that returns one XiObject together with the changelist ID and owner tied to it.
 * The one-argument constructor carries no changelist. The three-argument constructor keeps the
 * passed changelist only when the object itself reports a non-nil one, and it then requires the
 * passed ID to match.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * This class is used to return a single return value only
 */

public class XiObjectRetValContainer extends AbstractRetValContainer implements Serializable
{
    private final XiObject object;
    private final IGUID    changelistID;
    private final String   changelistOwner;

    /**
     * Creates a single value container
     */
    public XiObjectRetValContainer(XiObject aObject)
    {
        object = aObject;
        changelistID = null;
        changelistOwner = null;
    }

    /**
     * Constructor
     */
    public XiObjectRetValContainer(XiObject aObject, IGUID aChangelistID, String aChangelistOwner)
    {
        // aObject must be non-null here, because its changelist is read on the next step.
        object = aObject;
        // check for changelist
        IGUID objCLID = aObject.getChangeList();
        // If the object has no changelist, the passed ID and owner are dropped, even when they are
        // given.
        if (objCLID == null || objCLID.isNil())
        {
            // no changelist assigned
            changelistID = null;
            changelistOwner = null;
        }
        else
        {
            // changelist assigned
            if (!objCLID.equals(aChangelistID))
            {
                // An object in changelist X that is passed with ID Y, or with null, is rejected.
                throw new IllegalArgumentException("Parameter mismatch - "
                        + "object changelist ID differs from changelistID");
            }
            changelistID = aChangelistID;
            changelistOwner = aChangelistOwner;
        }
    }

    /**
     * Returns the object
     */
    public XiObject getXiObject()
    {
        return object;
    }

    public IGUID getChangelistID()
    {
        return changelistID;
    }

    public String getChangelistOwner()
    {
        return changelistOwner;
    }

    private static final long serialVersionUID = 42;
}
