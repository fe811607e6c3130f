/*
 * Wraps a root cause as a resolve failure by passing it to BaseException.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource.filesys;

import com.sap.aii.utilxi.misc.api.BaseException;

public class ResolveException extends BaseException {

	private static final long serialVersionUID = 420L;

	public ResolveException(Throwable root) {

		super(root);
	}
}
