/*
 * Exception type for value-mapping failures, built on BaseException, plus static factories that
 * each return a BabelMessage for one message key. A factory prefixes its key with the bundle
 * prefix and passes its arguments as message parameters in order. IShared.Methods.getMethod, for
 * example, builds INVALID_METHOD_NUMBER and hands it to a ResourceException, so these messages
 * also serve other exception types.
 */
package com.sap.aii.ib.bom.valueMapping;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class ValueMappingException extends BaseException {

	private static final long serialVersionUID = 420L;
	/**
	 * The trailing dot lets keys be appended directly, so NO_MIGRATION_FILE("a") gives key prefix
	 * + "NO_MIGRATION_FILE" with the single parameter "a".
	 */
	private static final String rb = "com.sap.aii.ib.bom.valueMapping.rb_ValueMappingException.";

	public ValueMappingException() {
		super();
	}
	
	public ValueMappingException(BabelMessage bm) {
		super(bm);
	}
	
	public ValueMappingException(BabelMessage bm, Throwable ex) {
		super(bm, ex);
	}
	
	public static BabelMessage NO_MIGRATION_FILE(String filename) {
		return new BabelMessage(rb + "NO_MIGRATION_FILE", new Object[] {filename});
	}
	
	public static BabelMessage ERR_DIR_HANDLING(String x) {
		return new BabelMessage(rb + "ERR_DIR_HANDLING", new Object[] {x});
	}
	
	public static BabelMessage ERROR_CRF(String x) {
		return new BabelMessage(rb + "ERROR_CRF", new Object[] {x});
	}
	
	public static BabelMessage ERROR_PARSING(String x) {
		return new BabelMessage(rb + "ERROR_PARSING", new Object[] {x});
	}
	
	/**
	 * The count is passed as a String, so callers convert numbers before calling.
	 */
	public static BabelMessage SENDING2RUNTIME(String count) {
		return new BabelMessage(rb + "SENDING2RUNTIME", new Object[] {count});
	}
	
	public static BabelMessage SOL_MAN_NS_RECEPTION(String message, String ns) {
		return new BabelMessage(rb + "SOL_MAN_NS_RECEPTION", new Object[] {message, ns});
	}
	
	public static BabelMessage RESULT(String message) {
		return new BabelMessage(rb + "RESULT", new Object[] {message});
	}
	
	public static BabelMessage NO_CONNECTION(String x) {
		return new BabelMessage(rb + "NO_CONNECTION", new Object[] {x});
	}
	
	public static BabelMessage INVALID_METHOD_NUMBER(String message) {
		return new BabelMessage(rb + "INVALID_METHOD_NUMBER", new Object[] {message});
	}
	
	/**
	 * Takes no parameters, so the message is built with an empty argument array.
	 */
	public static BabelMessage MIGRATION_FAILED() {
		return new BabelMessage(rb + "MIGRATION_FAILED", new Object[] {});
	}
	
	/**
	 * The parameters keep their order, wp first and lines second, so the message text must refer
	 * to them in that order.
	 */
	public static BabelMessage SPLIT_GROUP(String wp, String lines) {
		return new BabelMessage(rb + "SPLIT_GROUP", new Object[] {wp, lines});
	}
}
