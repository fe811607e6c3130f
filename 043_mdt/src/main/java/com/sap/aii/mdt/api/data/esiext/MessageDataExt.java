package com.sap.aii.mdt.api.data.esiext;

import java.io.Serializable;

/**
 * Interface for special data extensions of ESI.
 *
 * @see com.sap.aii.mdt.api.data.MessageData
 */
public interface MessageDataExt extends Serializable {

}
