package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.core.util.Enum;

/**
 * Defines available workspace types.<br>
 *
 */
public class EWorkspaceType extends Enum {
	protected static final long serialVersionUID = 43;

	/**
	 * Workspace of type Basis.
	 */
	public static final EWorkspaceType BASIS = new EWorkspaceType("B");

	/**
	 * Workspace of type Development SWC.
	 */
	public static final EWorkspaceType SWCV = new EWorkspaceType("S");

	/**
	 * Workspace of type Local.
	 */
	public static final EWorkspaceType LOCAL = new EWorkspaceType("L");

	/**
	 * Workspace of type Config.
	 */
	public static final EWorkspaceType CONFIG = new EWorkspaceType("C");

	/**
	 * Protected so that the only instances are the constants above and those of subclasses; each
	 * registers its code with the Enum base class.
	 */
	protected EWorkspaceType(String code) {
		super(code);
	}

	/**
	 * Returns a EWorkspaceType according to a given string code.
	 *
	 * @param code  1-char String representation of workspace type
	 */
	public static EWorkspaceType getFromCode(String code) {
		// The cast relies on the Enum registry holding only EWorkspaceType instances for this
		// class.
		return (EWorkspaceType) Enum.getFromCode(EWorkspaceType.class, code);
	}
}
