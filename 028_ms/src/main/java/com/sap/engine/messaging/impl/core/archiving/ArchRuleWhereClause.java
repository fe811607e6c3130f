package com.sap.engine.messaging.impl.core.archiving;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * This class stores the parsed SQL where clause for an archiving rule.
 */
public class ArchRuleWhereClause 
	implements Serializable {
	
	/** Version information. */
	public static final String VERSION_ID = 
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchRuleWhereClause.java#1 $";
	
	/** Trace handle. */
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static int NO_OP = 0;
	private static int OP_EQUALS = 1;
	private static int OP_CONTAINS = 2;
	
	/** the original SQL WHERE clause.  */
	private String ruleDef;
	
	/**
	 * the JDBC ps conformant WHERE clause with all column names and 
	 * operators, with question marks '?' in place of the parameter values.
	 */
	private String sql;
	
	/**
	 * the parameter fields for the JDBC ps conformant SQL 
	 * WHERE clause <code>sql</code>.
	 */
	private LinkedList params;
	
	/**
	 * Creates a archiving rule WHERE clause.
	 *
	 * @param ruleDef the original SQL WHERE clause
	 */
	public ArchRuleWhereClause(String ruleDef) {
		final String SIGNATURE = "ArchRuleWhereClause(String)";
		TRACE.entering(SIGNATURE, new Object[] {
			ruleDef
		});
		this.ruleDef = ruleDef;
		sql = "";
		params = new LinkedList();
		
		int opType = NO_OP;
		
		// Tokens are split on single spaces only, so a value that contains spaces is split into
		// separate tokens.
		StringTokenizer tokenizer = new StringTokenizer(ruleDef, " ");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// An operator applies only to the token right after it. Example: "SENDER EQUALS abc
			// AND X CONTAINS y" gives sql " SENDER = ? AND X LIKE ?" and params [abc, %y%].
			int curOpType = -1;
			// if equals
			if (token.equalsIgnoreCase("EQUALS")) {
				curOpType = OP_EQUALS;
				// for a parameterized prepare statement
				sql = sql + " = ?";
			} else if (token.equalsIgnoreCase("CONTAINS")) {
				curOpType = OP_CONTAINS;
				sql = sql + " LIKE ?";
			} else {
				curOpType = NO_OP;
				if (opType == OP_EQUALS) {
					// operand of EQUALS: the token is the parameter value
					params.add(token);
				} else if (opType == OP_CONTAINS) {
					// Wrapped in '%' on both sides so LIKE matches the value anywhere in the
					// column.
					params.add(new StringBuffer().append("%").append(token)
						.append("%").toString());
				} else {
					sql = sql + " " + token;
				}
			}
			// Remembers this token's kind, so the next token knows whether it is an operand.
			opType = curOpType;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/////////////  Get methods ///////////////
	/**
	 * Returns the LinkedList with all parameter fields for the SQL statement.
	 *
	 * @return the parameter fields Strings
	 */
	public LinkedList getParams() {
		// The live list is returned; changes made by the caller change this clause.
		return params;
	}
	
	/**
	 * Returns the JDB conformant parameterized(!) WHERE clause.
	 *
	 * @return the JDB conformant parameterized WHERE clause
	 */
	public String getSQL() {
		return sql;
	}
	
	/**
	 * Returns all parameters as 
	 * <code>java.lang.String</code> value in the form 
	 * <code>param1, param2, ..., paramN</code>.
	 * 
	 * @return the params LinkedList as String
	 */
	public String getParamsAsString() {
		// Gives an empty string when there are no parameters.
		String paramsStr = "";
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				paramsStr = paramsStr + ", ";
			}
			paramsStr = paramsStr + params.get(i).toString();
		}
		return paramsStr;
	}
}
