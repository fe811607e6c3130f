/*
 * Holds one condition expression, whose token string and parsed tree live in the DataManager,
 * while a ConditionParser builds the tree and a TypeSystem checks it. Callers set or pass the
 * token string and then parse, which replaces the tree root and collects problems as
 * ConditionCheckMessage entries. check runs parse, checks variable declarations and bindings, and
 * walks the tree with an XML writer only when no error was reported so far. toString, clone, clear
 * and isEquals all work on the same DataManager.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.condition.xi71.parser.ConditionParser;
import com.sap.aii.ib.bom.condition.xi71.type.TypeSystem;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

public class Condition implements java.io.Serializable, Cloneable {
	private Condition() {
	}

	/**
	 * Validation is on by default, so parse also runs the type check until setValidating(false) is
	 * called.
	 */
	protected Condition(ConditionParser parser, DataManager data, TypeSystem type) {
		this.parser = parser;
		this.type = type;
		this.data = data;
		this.isValidating = true;
	}

	public void init() {
		data.init();
	}

	public DataManager getDataManager() {
		return data;
	}

	public ConditionNode getRootNode() {
		return data.getTree().getRoot();
	}

	public String getTokens() {
		return data.getTree().getTokenString();
	}

	public void setTokens(String tokens) {
		data.getTree().setTokenString(tokens);
	}

	public MessageList parse(String tokenString) {
		setTokens(tokenString);
		return parse();
	}

	public MessageList parse() {
		MessageList list = new MessageList();
		try {
			// The new root is stored before the type check, so a tree that fails the type proof
			// stays in place; only a syntax error resets it to null below.
			data.getTree().setRoot(parser.parse(data.getTree().getTokenString()));
			if (isValidating) {
				type.proof(getRootNode(), list);
			}
		} catch (ConditionException e) {
			if (ConditionException.SYNTAX_ERROR.equals(e.getCategory())) {
				data.getTree().resetRoot();
			}
			list.add(e.toCheckMessage());
		} catch (StringIndexOutOfBoundsException e) {
			// Report a parser index failure as a generic error message instead of propagating it.
			Logger.getLogger(getClass()).error("parse() ", e);
			// The root is cleared because the parser did not finish, and the message carries empty
			// token and position arrays.
			data.getTree().resetRoot();
			ConditionCheckMessage msg =
				new ConditionCheckMessage(
					"UNEXPECTED_ERROR",
					"",
					new String[] {
					},
					new int[] {
					},
					new int[] {
					},
					new BabelMessage("com.sap.aii.ib.bom.condition.xi71.rb_msg.UNEXPECTED_ERROR", new Object[] {
						}));
			list.add(msg);
		}catch(Exception t){
			Logger.getLogger(getClass()).error("parse() ", t);
		}
		return list;
	}

	/**
	 * The parser reports proposals by throwing a ConditionException whose expected tokens are
	 * copied into the result; if it returns normally or fails with an Error, the list stays empty.
	 */
	public Object proposeNextTokenAt(String condStr, int index) {
		java.util.ArrayList list = new java.util.ArrayList();
		try {
			parser.proposeNextTokenAt(condStr, index);
		} catch (ConditionException e) {
			String[] exptdTokens = e.getExpectedTokens();
			for (int i = 0; i < exptdTokens.length; i++) {
				list.add(exptdTokens[i]);
			}
		}catch (java.lang.Error t) {
			Logger.getLogger(getClass()).error (t.getMessage ());
		}
		return list;
	}

	/**
	 * Messages from parse are unwrapped to their CheckMessage and appended before the container
	 * checks, so they count toward the severity test below.
	 */
	public void check(ICheckResult result, NavigationTarget target) {
		// First check type system
		MessageList parseResult = parse();
		for (int i = 0; i < parseResult.size(); i++) {
			result.append(((ConditionCheckMessage)parseResult.get(i)).getMessage());
		}

		// Now check inside the objects of the Container
		data.getVariableDeclaration().check(result, target);
		// Now check variable binding
		data.getVariableBinding().check(result, target);
		// Only traverse the condition if no message of severity error occurred so far
		if ((result.size() <= 0) || (!isMaxSeverityError(result))) {
			try {
				// traversing condition
				ConditionNodeVisitor v =
					new ConditionXmlWriter(data, getTokens(), new com.sap.aii.ib.core.serialization.gen.SerializationOptions());
				ConditionNode root = getRootNode();
				// A null root here means parsing ended with a syntax or unexpected error; it is
				// turned into an exception so the catch below reports it against target.
				if (root == null) {
					throw new Exception(
						new BabelMessage(
							"com.sap.aii.ib.bom.condition.xi71.rb_msg.SYNTAX_ERROR_GENERIC",
							new Object[] {
							}).toString());
				}
				java.util.Iterator it = v.buildIterator(root);
				while (it.hasNext()) {
					((ConditionNode)it.next()).accept(v);
				}
			} catch (Exception e) {
				// Any failure while writing, including the missing root, becomes one error message
				// located at target.
				com.sap.aii.utilxi.misc.api.CheckMessage msg =
					new com.sap.aii.utilxi.misc.api.CheckMessage(new com.sap.aii.utilxi.misc.api.BaseException(e));
				msg.setErrorLocation(target);
				result.append(msg);
			}
		}
	}

	/**
	  * @return true if any message in the result has severity error or higher
	  */
	private boolean isMaxSeverityError(ICheckResult result) {
		if (result.size() <= 0) {
			return false;
		}
		for (int count = 0; count < result.size(); count++) {
			if (result.get(count).getSeverity().compareTo(com.sap.aii.utilxi.log.api.Level.ERROR)
				>= 0) {
				return true;
			}
		}
		return false;
	}

	public void setValidating(boolean validating) {
		isValidating = validating;
	}
	public boolean isValidating() {
		return isValidating;
	}

	public String toString() {
		// Without a parsed tree the raw token string is returned; otherwise the tree is rendered
		// through ConditionStringWriter, falling back to the token string if rendering throws.
		if (getRootNode() == null) {
			return data.getTree().getTokenString();
		}
		ConditionNodeVisitor writer = new ConditionStringWriter();
		java.util.Iterator it = writer.buildIterator(getRootNode());
		String result;
		try {
			while (it.hasNext()) {
				((ConditionNode)it.next()).accept(writer);
			}
			result = writer.getResult().toString();
			writer.clear();
		} catch (ConditionException e) {
			Logger.getLogger(getClass()).error("toString(): ", e);
			result = data.getTree().getTokenString();
		}
		return result;
	}

	public Object clone() {
		// The copy gets the DataManager returned by data.clone() and a TypeSystem bound to it,
		// while the parser object is shared with this condition.
		DataManager dataClone = (DataManager) data.clone();
		TypeSystem typeClone = TypeSystem.newInstance(dataClone);
		return new Condition(parser, dataClone, typeClone);
	}

	/**
	 * Leaves the empty token string and null root that isInitial reports as true, and also empties
	 * the variable declarations.
	 */
	public void clear() {
		data.getTree().resetRoot();
		data.getTree().setTokenString("");
		data.getVariableDeclaration().clear();
	}

	public boolean isInitial() {
		return data.getTree().isInitial();
	}

	/**
	 * Two conditions match when token strings, variable declaration containers and variable
	 * binding property sets all compare equal; the parsed trees themselves are not compared.
	 */
	public boolean isEquals(Object obj) {
		if (obj instanceof Condition) {
			Condition toCompare = (Condition) obj;

			if (toCompare == this) { return true; }

			if (!data.getTree().getTokenString().equals(toCompare.getTokens())) { return false; }

			// Container Features
			Container thisContainer = data.getVariableDeclaration();
			Container toCompareContainer = toCompare.getDataManager().getVariableDeclaration();
			if (!thisContainer.isEquals(toCompareContainer)) { return false; }
			//          PropertySet comparation
			PropertySet propetiesToCompare = toCompare.getDataManager().getVariableBinding();
			PropertySet thisProperty = this.getDataManager().getVariableBinding();
			if (!thisProperty.isEquals(propetiesToCompare)) { return false; }
			return true;
		}
		return false;
	}
	private ConditionParser parser;
	private TypeSystem type;
	private DataManager data;
	private boolean isValidating;

	private static final long serialVersionUID = 42L;
}
