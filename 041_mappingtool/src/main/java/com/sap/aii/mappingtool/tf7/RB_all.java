/*
 * Builds the BabelMessage objects the mapping runtime reports with, each a message key plus its
 * arguments in order. The message without arguments is one shared constant. Each message with
 * arguments gets a fresh object from its static factory on every call.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Message factories of the mapping runtime; each key is RB plus the constant's name.
 */
public class RB_all {
	public static final String RB = "com.sap.aii.mappingtool.tf7.rb_all.";

	public static final BabelMessage MAPPING_TRACE_NOT_SET = new BabelMessage(RB + "MAPPING_TRACE_NOT_SET", new Object[] {});

	public static final BabelMessage CANNOT_PRODUCE_ELEMENT(Object p_0) {
		return new BabelMessage(RB + "CANNOT_PRODUCE_ELEMENT", new Object[] {p_0});
	}

	public static final BabelMessage EXCEPTION_PROCESSING_NODE(Object p_0, Object p_1) {
		return new BabelMessage(RB + "EXCEPTION_PROCESSING_NODE", new Object[] {p_0, p_1});
	}

	public static final BabelMessage NO_SUCH_METHOD(Object p_0, Object p_1) {
		return new BabelMessage(RB + "NO_SUCH_METHOD", new Object[] {p_0, p_1});
	}
}
