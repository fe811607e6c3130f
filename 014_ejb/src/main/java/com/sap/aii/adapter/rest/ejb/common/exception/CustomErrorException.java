/*
 * Adapter error for custom event handling. The parameters go out as strategy, rule number and
 * handler, filling {0}, {1} and {2}, although the constructor takes the rule number before the
 * handler name.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

@Text("Custom event handling: {0}. Rule: {1} {2}")
public class CustomErrorException extends AdapterException {

	private static final long serialVersionUID = 1L;
	
	private final String strategy_;
	private final String handler_;
	private final int ruleNumber_;
	
	public CustomErrorException(String strategyName, int ruleNumber, String handlerName) {
		super();
		strategy_ = strategyName;
		handler_ = handlerName;
		ruleNumber_ = ruleNumber;
	}

	@Override
	protected Object[] getParams() {
		return new Object[]{strategy_, ruleNumber_, handler_};
	}

}
