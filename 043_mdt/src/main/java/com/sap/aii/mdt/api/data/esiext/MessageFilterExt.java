package com.sap.aii.mdt.api.data.esiext;

import java.io.Serializable;

/**
 * Interface for special filter extensions of ESI.
 *
 * @see com.sap.aii.mdt.api.data.MessageFilter
 */
public interface MessageFilterExt extends Serializable {

    /**
     * Lets callers tell whether this extension holds any filter criteria.
     */
    public boolean isNotEmpty();
}
