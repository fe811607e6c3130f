/*
 * Unchecked exception that carries a localized BabelMessage, such as one built by RB_tblMessages.
 */
package com.sap.aii.mappingtool.tf7.tbl;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class DuplicateKeyException extends BaseRuntimeException {

	public DuplicateKeyException(BabelMessage babelMessage) {
		super(babelMessage);
	}

}
