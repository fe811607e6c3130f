package com.sap.aii.ib.bom.bpm;

import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;

/** This is a navigation target, which transfers an element of the modelling tree to the process editor.
 */
public class BpNavigationTarget implements Serializable, NavigationTarget
{
    private static final long serialVersionUID = 42L;
    /** The target can be a modelling element. */
	private BpModellingElement modElement = null;

	/** The target type is one of the following types. */
	private int targetType = 0;

	/**
	 * The default target type is 0; only the correlation constructor sets this type.
	 */
	public static final int TARGET_CORRELATION = 2;

	/** Every navigation target has to focus to a location in the process,
	 * (which is represented by a model element).
	 */
	public BpNavigationTarget(BpModellingElement modElem)
	{
		this.modElement = modElem;
	}

	/** Every navigation target has to focus to a location in the process,
	 * which is represented by the correlation name. */
	public BpNavigationTarget(BpCorrelation crl)
	{
		this.modElement = crl;
		setTargetType(TARGET_CORRELATION);
	}

	/** Get the target of this navigation object.
	 * @return the modelling element. */
	public BpModellingElement getModellingElement()
	{
		return modElement;
	}

	/** Get the target id of this navigation object. This is the id
	 * of the modelling element.
	 * @return the id. */
	public int getModId()
	{
		// This throws if the target element is null.
		return modElement.getModId();
	}

	/** Get the type of the target.
	 * @return the type. */
	public int getTargetType()
	{
		return this.targetType;
	}

	/** Set the type of this navigation target.
	 * @param type
	 */
	private void setTargetType(int type)
	{
		this.targetType = type;
	}

}
