package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.property.Property;

import java.util.Vector;

/**
 * <p>Implements the transitions of a business process model.</p>
 */
public class BpTransition extends BpModellingElement {
	/**
	 * A directed edge from a predecessor step to a successor step; order sorts transitions.
	 */
	private static final long	serialVersionUID	= 42L;

	/**
	 * <p>Step this transition starts from. </p>
	 */
	protected BpStepType		start				= null;

	/**
	 * <p>Step this transition ends at. </p>
	 */
	protected BpStepType		end					= null;

	/**
	 * <p>Order of this transition. </p>
	 */
	protected int				order				= 0;

	/**
	 * <p>Creates a new instance of BpTransition </p>
	 * @param start the predecessor step
	 * @param end the successor step
	 */
	public BpTransition(BpStepType start, BpStepType end) {
		super();

		type = "DEFAULT";

		this.start = start;
		this.end = end;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * <p>Sets the end element of the transition </p>
	 * @param end the element where the transition ends
	 */
	public void setSuccessor(BpStepType end) {
		this.end = end;
	}

	/**
	 * <p>Returns the end element of the transition </p>
	 * @return the element where the transition ends
	 */
	public BpStepType getSuccessor() {
		return end;
	}

	/**
	 * <p>Sets the start element of the transition </p>
	 * @param start the element where the transition starts
	 */
	public void setPredecessor(BpStepType start) {
		this.start = start;
	}

	/**
	 * <p>Returns the start element of the transition </p>
	 * @return the element where the transition starts
	 */
	public BpStepType getPredecessor() {
		return start;
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#clone()
	 */
	public Object clone() {
		// The clone has no start or end step; the caller has to connect it. Only order and type
		// are copied.
		BpTransition transClone = factory.createTransitionOnClone(this, null,
				null);
		transClone.setOrder(getOrder());
		transClone.setType(getType());
		return transClone;
	}

	public void setType(String type) {
		// A null or empty type is ignored, so the type stays as it was, "DEFAULT" at first.
		if ((type == null) || (type.length() <= 0)) {
			// no regular input
			return;
		}
		this.type = type;
	}

	/**
	 * A transition owns no properties itself; refresh, change and init calls go to the parent
	 * step, and without a parent nothing happens.
	 */
	public void refreshProperties() {
		if (getParent() != null)
			getParent().refreshProperties();
	}

	public void onPropertyChanged(Property property) {
		if (getParent() != null)
			getParent().onPropertyChanged(property);
	}

	public Property initProperty(Property.RelationalLine line) {
		if (getParent() != null)
			return getParent().initProperty(this, line);
		return null;
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpModellingElement#collectModellingElements(Vector)
	 */
	protected void collectModellingElements(Vector modElementVector) {
		super.collectModellingElements(modElementVector);

		// The parent is skipped as an end point so it is not collected again from a transition it
		// owns. A start or end of null fails here unless it equals the parent.
		if (start != getParent())
			start.collectModellingElements(modElementVector);

		if (end != getParent())
			end.collectModellingElements(modElementVector);
	}
}
