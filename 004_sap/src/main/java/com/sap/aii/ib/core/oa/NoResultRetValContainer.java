package com.sap.aii.ib.core.oa;

import java.io.Serializable;

/**
 * Return value container that carries no result value, only the check result
 *
 */
public class NoResultRetValContainer extends AbstractRetValContainer implements Serializable {

	/**
	 * Use when an operation returns only a CheckResult and no value.
	 */
	private static final long serialVersionUID = 42L;
}
