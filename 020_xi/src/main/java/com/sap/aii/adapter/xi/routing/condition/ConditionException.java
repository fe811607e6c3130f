package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.adapter.xi.routing.RoutingException;

import java.io.Serializable;

/*
 * Exception which indicates errors during condition evaluation
 */
public class ConditionException extends RoutingException implements Serializable {

	/**
	 * A fixed value keeps serialized instances compatible while this class stays unchanged.
	 */
	private static final long serialVersionUID = 42;
		
	/**
	 * Constructor.
	 * 
	 * @param message
	 *            message describing this exception
	 */
	public ConditionException(String message) {
		super(message);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message
	 *            message describing this exception
	 *@param ex
	 *            Nested Exception
	 */
	public ConditionException(String message, Exception ex) {
		super(message, ex);
	}
}
