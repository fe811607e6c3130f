/*
 * Represents a query-service error as a localized message: each message is built from the resource
 * prefix RB plus a message name, together with an array of positional arguments. Static factories
 * build one exception per error case and return it without throwing. The caller decides where to
 * throw it. Constructors either wrap a message alone, wrap a nested throwable, or keep a message
 * and attach a root-cause exception.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * This class represents an Exception when using the QueryService.
 */
public class QueryServiceException extends ClientServerException {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * adding more factory methods keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 42L;

	////// members /////
	private static final String RB = "com.sap.aii.ib.core.query.rb_all.";

	//////////////////////// constructors //////////////////////////////////////
	/**
	 * Constructor using babel message
	 */
	public QueryServiceException(BabelMessage babelMsg) {
		// Only the message is stored here; no root cause is attached.
		super(babelMsg);
	}

	/**
	 * Constructor using nested exception
	 * @param th
	 */
	public QueryServiceException(Throwable th) {
		// The throwable goes to the superclass unchanged; QueryServiceHttp uses this form for HMI
		// transport errors.
		super(th);
	}

	public QueryServiceException(BabelMessage babelMsg, Exception detail) {
		super(babelMsg);
		// The root cause is set after the message constructor, so callers see the localized text
		// and can still reach the underlying exception, as QueryServiceHttp does for parse and
		// serialization failures.
		setRootCause(detail);
	}

	/**
	 * createMessage_NOT_ALLOWED_COND_AND
	 * @param attributeId
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NOT_ALLOWED_COND_AND(String attributeId) {
		// The key becomes com.sap.aii.ib.core.query.rb_all.NOT_ALLOWED_COND_AND, with the
		// attribute id as the single argument.
		BabelMessage mes = new BabelMessage(RB + "NOT_ALLOWED_COND_AND", new Object[]{attributeId});
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_NOT_ALLOWED_COND_OR
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NOT_ALLOWED_COND_OR() {
		// An empty argument array is passed, because this message takes no parameters.
		BabelMessage mes = new BabelMessage(RB + "NOT_ALLOWED_COND_OR", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_NOT_SUPPORTED_ATTRIB
	 * @param attributeId
	 * @param type
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NOT_SUPPORTED_ATTRIB(String attributeId, XiTypeId type) {
		// The type is passed as an object, not as a string, so its formatting is left to the
		// message; NO_MIXING_ALLOWED converts it to a string first.
		BabelMessage mes = new BabelMessage(RB + "NOT_SUPPORTED_ATTRIB", new Object[]{ attributeId, type });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_NOT_SUPPORTED_RES_ATTRIB
	 * @param attributeId
	 * @param type
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NOT_SUPPORTED_RES_ATTRIB(String attributeId, XiTypeId type) {
		BabelMessage mes = new BabelMessage(RB + "NOT_SUPPORTED_RES_ATTRIB", new Object[]{ attributeId, type });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_CONDITIONTYPE_NOT_ALLOWED
	 * @param type
	 * @param allowed
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_CONDITIONTYPE_NOT_ALLOWED(String type, String allowed) {
		// Argument order is the rejected condition type first, then the allowed one.
		BabelMessage mes = new BabelMessage(RB + "CONDITIONTYPE_NOT_ALLOWED", new Object[]{ type, allowed });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_WRONG_CONTEXT
	 * @param type
	 * @param context
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_WRONG_CONTEXT(XiTypeId type, String context) {
		// The type comes first and the context string second.
		BabelMessage mes = new BabelMessage(RB + "WRONG_CONTEXT", new Object[]{ type, context });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_MISSING_CONTEXT
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MISSING_CONTEXT() {
		// No arguments are passed; the same is true of MISSING_RESULTATTRIBS, which
		// QueryServiceHttp.specialQuery raises when attributes are null.
		BabelMessage mes = new BabelMessage(RB + "MISSING_CONTEXT", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_MISSING_RESULTATTRIBS
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MISSING_RESULTATTRIBS() {
		BabelMessage mes = new BabelMessage(RB + "MISSING_RESULTATTRIBS", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_NOT_SUPPORTED_QUERYCONDITIONTYPE
	 * @param className
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NOT_SUPPORTED_QUERYCONDITIONTYPE(String className) {
		BabelMessage mes = new BabelMessage(RB + "NOT_SUPPORTED_QUERYCONDITIONTYPE", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_MISSING_QUERY_CONDITION
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MISSING_QUERY_CONDITION() {
		BabelMessage mes = new BabelMessage(RB + "MISSING_QUERY_CONDITION", new Object[]{ });
		return new QueryServiceException(mes);
	}


	/**
	 * createMessage_NO_MIXING_ALLOWED
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NO_MIXING_ALLOWED(XiTypeId type) {
		// type.toString() runs here, so a null type raises a NullPointerException before any
		// message is built.
		BabelMessage mes = new BabelMessage(RB + "NO_MIXING_ALLOWED", new Object[]{ type.toString() });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_NESTED_CONDITIONS
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_NESTED_CONDITIONS(QueryCondition qc) {
		// The condition is rendered with its own toString. For example,
		// SingleValueCondition("NAME", "LIKE", "a*") gives "(NAME LIKE a* null)", where the last
		// field is the group table.
		BabelMessage mes = new BabelMessage(RB + "NESTED_CONDITIONS", new Object[]{ qc.toString() });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_MIXED_OP
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MIXED_OP(QueryCondition qc) {
		// The offending condition is passed as its string form, as in NESTED_CONDITIONS.
		BabelMessage mes = new BabelMessage(RB + "MIXED_OP", new Object[]{ qc.toString() });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_GROUPING
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_GROUPING(String attr) {
		// The attribute name is passed as given, with no conversion.
		BabelMessage mes = new BabelMessage(RB + "GROUPING", new Object[]{ attr });
		return new QueryServiceException(mes);
	}


	/**
	 * createMessage_ONLY_OR
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_ONLY_OR(QueryCondition qc) {
		// The condition text is the only argument; a null condition fails on toString.
		BabelMessage mes = new BabelMessage(RB + "ONLY_OR", new Object[]{ qc.toString() });
		return new QueryServiceException(mes);
	}


	/**
	 * createMessage_DIFFERENT_OP
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_DIFFERENT_OP(QueryCondition qc) {
		// This follows the same pattern as MIXED_OP, with only the key differing.
		BabelMessage mes = new BabelMessage(RB + "DIFFERENT_OP", new Object[]{ qc.toString() });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_MISSING_OP
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MISSING_OP(QueryCondition qc) {
		// The condition string is the only argument.
		BabelMessage mes = new BabelMessage(RB + "MISSING_OP", new Object[]{ qc.toString() });
		return new QueryServiceException(mes);
	}


	/**
	 * createMessage_TEXTLABEL_COND
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_TEXTLABEL_COND() {
		// This message takes no arguments.
		BabelMessage mes = new BabelMessage(RB + "TEXTLABEL_COND", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_TEXTLANGU_COND
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_TEXTLANGU_COND() {
		// This message takes no arguments.
		BabelMessage mes = new BabelMessage(RB + "TEXTLANGU_COND", new Object[]{ });
		return new QueryServiceException(mes);
	}

	/**
	 * createMessage_UNSUPPORTED_TYPE
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_UNSUPPORTED_TYPE(XiTypeId type) {
                // The type is converted to a string up front, so the message receives plain text.
                Object[] pars = new Object[]{type.toString()};
		BabelMessage mes = new BabelMessage(RB + "UNSUPPORTED_TYPE", pars);
		return new QueryServiceException(mes);
	}


	/**
	 * createMessage_MAX_IN_LIST
	 * @param actual
	 * @param max
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_MAX_IN_LIST(int actual, int max){
		// Both ints are autoboxed to Integer. For example, actual 1200 and max 1000 give the
		// arguments {1200, 1000}.
		BabelMessage mes = new BabelMessage(RB + "MAX_IN_LIST", new Object[]{ actual, max});
		return new QueryServiceException(mes);
	}



	/**
	 * createMessage_WRONG_CONTEXT_TYPE
	 * @param wrongType
	 * @param correctType
	 * @return QueryServiceException
	 */
	public static QueryServiceException createMessage_WRONG_CONTEXT_TYPE(char wrongType, char correctType) {
		// Each char is wrapped into a one-character String rather than a boxed Character. For
		// example, 'A' and 'B' become "A" and "B".
		Object[] params = new Object[]{ new String( new char[]{wrongType} ),
										new String( new char[]{correctType} ) };
		BabelMessage mes = new BabelMessage(RB + "WRONG_CONTEXT_TYPE", params);
		return new QueryServiceException(mes);
	}
        
        
        /**
         * createMessage_MISSING_CONDITION_VALUE
         *
         * @param att
         * @return QueryServiceException
         */
        public static QueryServiceException createMessage_MISSING_CONDITION_VALUE(String att) {
            Object[] params = new Object[]{att};
            // The resource key is MISSING_VAL, not the method's suffix, so a search of the bundle
            // must use that name.
            BabelMessage mes = new BabelMessage(RB + "MISSING_VAL", params);
            return new QueryServiceException(mes);
        }
    
}
