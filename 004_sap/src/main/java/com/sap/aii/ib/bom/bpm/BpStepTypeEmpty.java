package com.sap.aii.ib.bom.bpm;

/**
 * Implementation of the <i>Empty</i> step type.
 * 
 */
public class BpStepTypeEmpty extends BpStepTypeSimple {
	private static final long serialVersionUID = 42;
		
	/**
	 * An empty step only sets its type and adds no properties of its own.
	 */
	public BpStepTypeEmpty() {
		type = "EMPTY";
	}
}
