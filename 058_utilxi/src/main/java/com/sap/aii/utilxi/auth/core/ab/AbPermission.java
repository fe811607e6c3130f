package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.security.Permission;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents an access permission of an application-based security
 * principal. It is an extension of the standard J2SE class {@link Permission}.
 * A granting permission holds an entity set (unconstrained or a key
 * constraint) and an action set; a requesting permission holds a single key and
 * an action set.
 * <p>
 * equals() only does reference equality.
 * <p>
 * Syntax of a entity entry (a single entry of the entity set):
 * 
 * <pre>
 *  ent_entry   ::= entry_key
 *                 (EMPTY |
 *                  WC_ONE) |
 *                  WC_MANY
 *              ;
 *  entry_key   ::= string
 *  string      ::= GRAWLIX+ /* A sequence of one or more arbitrary ASCII characters except punctuations!
 *  GRAWLIX     ::= "A" .. "Z" |"a" .. "z" | "0" .. "9" | "!" | "\"" | "#" | "%" | "&" | "'" |"("
 *               | ")" | "*" | "+" | "," | "-" | ":" | "<" | "=" | ">" | "?" | "@" | "\\"| "^"
 *               | "_" | "`" | "{" | "|" | "}" | "~"
 *              ;
 *  EMPTY       ::= ""
 *  WC_ONE      ::= ":"
 *  WC_MANY     ::= "*"
 * </pre>
 * 
 * Syntax of a action entry (a single entry of the action set):
 * 
 * <pre>
 *  act_entry   ::= !WHITESPACE* WORD !WHITESPACE*
 *  WORD        ::= GRAWLIX+
 * </pre>
 */

public class AbPermission extends Permission {
	private static final Logger sLogger = Logger.getLogger(AbPermission.class.getName());
	private boolean iUnconstrained;
	private AbKeyConstraint iKeyConstraint;
	private AbKey iKey;
	private String[] iActions;
	private static String[] sEmptyActionSet = new String[0];

	/**
	 * Package-private constructor used by classes in the same package. The
	 * name is compiled as entity set; the action set is empty.
	 */
	AbPermission(String aName) {
		super(aName);
		initialize(aName, null);
	}

	/**
	 * Checks two AbPermission objects for equality. The standard J2SE class
	 * {@link Permission} defines this method to test for the same class, name,
	 * entity and action. But this is not usable for Ab permissions. For this
	 * reason this method definition overrides and hides the standard J2SE
	 * method and only returns true, if both references are identical.
	 *
	 * @see Object#equals
	 */
	public boolean equals(Object aObject) {
		return this == aObject;
	}

	/**
	 * @see Object#hashCode
	 * @see #equals
	 */
	public int hashCode() {
		// The hash is taken only from the constraint, key or unconstrained flag, never from the
		// actions, so it stays consistent with the identity-based equals.
		if (iKeyConstraint != null) {
			return iKeyConstraint.hashCode();
		} else if (iKey != null) {
			return iKey.hashCode();
		} else {
			return iUnconstrained ? 1234567 : 2345678;
		}
	}

	/**
	 * Checks, whether a used action is allowed by this permission. Only entity
	 * and actions are checked in accordance with this permission class.
	 * 
	 * @return Returns true, if entity and action of aRequestedPermission are
	 *         allowed. The requested entity is allowed if it is an element of
	 *         the entity-set of <code>this</code>. A requested action is
	 *         allowed if it is an element of the action-set of <code>this</code>
	 *         . It must be true for all elements.
	 */
	public boolean implies(Permission aRequestedPermission) {
		// A null argument also fails this instanceof test, so the later null check is never
		// reached and null yields false here.
		if (!(aRequestedPermission instanceof AbPermission)) {
			return false;
		}

		// ----------------------------------------------------------------
		// assertions for correct usage of this permission class
		// ----------------------------------------------------------------
		if (sLogger.isLoggable(Level.DEBUG)) {
			sLogger.debug(toString() + ".implies(" + aRequestedPermission + ") ...");
		}
		// Only a granting permission (no key) may be asked; calling implies on a requesting
		// permission is treated as misuse and throws.
		if (iKey != null) {
			final String lMsg = "This permission is not a granting permission! (its key is not null)";
			sLogger.debug(lMsg + " => throwing UnsupportedOperationException now ...");
			throw new UnsupportedOperationException(lMsg);
		}
		if (aRequestedPermission == null) {
			final String lMsg = "Argument aRequestedPermission must not be null!";
			sLogger.debug(lMsg + " => throwing IllegalArgumentException now ...");
			throw new IllegalArgumentException(lMsg);
		}
		final AbPermission lRequestedPermission = (AbPermission) aRequestedPermission;
		// The requested side must carry a key, because the entity check below looks up exactly
		// that key in the constraint.
		if (lRequestedPermission.iKey == null) {
			final String lMsg = "This permission is not a requesting permission! (its key is null)";
			sLogger.debug(lMsg + " => throwing UnsupportedOperationException now ...");
			throw new UnsupportedOperationException(lMsg);
		}

		// ----------------------------------------------------------------
		// implies entity: granting-entity-set implies requested entity
		// ----------------------------------------------------------------
		boolean lEntityOk = iKeyConstraint != null ? iKeyConstraint.isKeyAllowed(lRequestedPermission.iKey) : iUnconstrained;
		sLogger.debug(lEntityOk ? "Entity is element of entity set." : "Entity is not element of entity set.");
		if (!lEntityOk) {
			return false;
		}

		// ----------------------------------------------------------------
		// implies action: granting-action-set implies requested action
		// ----------------------------------------------------------------
		String[] lGrantedActions = iActions;
		String[] lRequestedActions = lRequestedPermission.iActions;
		// Every requested action must be granted; an empty requested action set passes, so only
		// the entity check applies then.
		for (int r = 0; r < lRequestedActions.length; ++r) {
			boolean lFoundRequestedAction = false;
			for (int g = 0; g < lGrantedActions.length; ++g) {
				// Actions compare case-insensitively, e.g. a requested "Read" matches a granted
				// "READ".
				if (lRequestedActions[r].equalsIgnoreCase(lGrantedActions[g])) {
					lFoundRequestedAction = true;
					break;
				}
			}
			if (!lFoundRequestedAction) {
				sLogger.debug("Requested action " + lRequestedActions[r] + " is not element of action set");
				return false;
			}
		}

		// ----------------------------------------------------------------
		// implies returns only true if both entity and all actions are
		// implied
		// ----------------------------------------------------------------
		sLogger.debug("Both entity and action are OK => implies returns true");
		return true;
	}

	/**
	 * A permission object is a set of allowed entities and actions. Return a
	 * list of all allowed actions.
	 * 
	 * @return the actions, which are allowed by this permission.
	 */
	public String getActions() {
		return HelperFunctions.arrayToString(iActions);
	}

	/**
	 * A permission object is a set of allowed entities and actions. Return an
	 * array filled with the allowed actions of this object.
	 * 
	 * @see #getActions
	 */
	public String[] getActionsSA() {
		// The shared empty array is returned as is so callers can test for it by reference; any
		// other array is copied so callers cannot change the permission's actions.
		if (iActions == sEmptyActionSet) {
			return sEmptyActionSet;
		}
		String[] lCopy = new String[iActions.length];
		for (int i = 0; i < lCopy.length;) {
			lCopy[i] = iActions[i++];
		}
		return lCopy;
	}

	/**
	 * This constructor creates a new permission object with the specified
	 * entity-set and action-set.
	 * 
	 * @param aEntitySet
	 *            Entity-set definition, which is compiled into a key
	 *            constraint. Must not be null.
	 * 
	 * @param aActionSet
	 *            Action-set may be null for "none" and may specify a subset of
	 *            all possible actions as a single action or as a comma-separate
	 *            list.
	 */
	public AbPermission(String aEntitySet, String aActionSet) {
		super(aEntitySet);
		sLogger.debug("ENTERED CONSTRUCTOR AbPermission(String aEntitySet, String aActionSet)");
		initialize(aEntitySet, aActionSet);
		sLogger.debug("LEAVING CONSTRUCTOR AbPermission(String aEntitySet, String aActionSet)");
	}

	public static AbPermission createInstance(boolean aUnconstrained, String[] aActions) {
		return new AbPermission(aUnconstrained, aActions);
	}

	public static AbPermission createInstance(AbKeyConstraint aKeyConstraint, String[] aActions) {
		return new AbPermission(aKeyConstraint, aActions);
	}

	public static AbPermission createInstance(AbKey aKey, String[] aActions) {
		return new AbPermission(aKey, aActions);
	}

	/**
	 * This is a convenience method creating a permission object whose set of
	 * allowed actions is a singleton set.
	 * 
	 * @see #AbPermission(AbKey, String[])
	 */
	public static AbPermission createInstance(AbKey aKey, String aAction) {
		return new AbPermission(aKey, new String[] { aAction });
	}

	/**
	 * @see Object#toString
	 */
	public String toString() {
		// "G" marks a granting permission (no key) and "R" a requesting one.
		return HelperFunctions.tupelToString((iKey == null) ? "G" : "R", String.valueOf(iUnconstrained), iKeyConstraint,
				iKey, HelperFunctions.arrayToString(iActions));
	}

	public boolean isUnconstrained() {
		// The flag only has meaning when there is neither a key nor a constraint; otherwise asking
		// for it throws.
		if (!isTrivial()) {
			throw new UnsupportedOperationException("!isTrivial()");
		}
		return iUnconstrained;
	}

	public AbKeyConstraint getKeyConstraint() {
		return iKeyConstraint;
	}

	public boolean isGranting() {
		return iKey == null;
	}

	public boolean isTrivial() {
		return iKey == null && iKeyConstraint == null;
	}

	public boolean isRequesting() {
		return iKey != null;
	}

	/**
	 * This is an empty action array, which can be used as an empty action set
	 * if identity (reference equality) is needed instead of equality (deep
	 * check).
	 * 
	 * @see #getActions
	 */
	public static String[] getEmptyActionSet() {
		return sEmptyActionSet;
	}

	/**
	 * @param aElements
	 *            must not be null (and no elements)!
	 * @param aName
	 *            name of aElements, must not be null!
	 */
	private static void assertElementsNotNull(String[] aElements, String aName) {
		if (aElements == null) {
			throw new IllegalArgumentException("Argument aElements must not be null!");
		}
		if (aName == null) {
			throw new IllegalArgumentException("Argument aName must not be null!");
		}
		for (int i = 0; i < aElements.length; ++i) {
			if (aElements[i] == null) {
				throw new IllegalArgumentException(aName + "[" + i + "] must not be null!");
			}
		}
	}

	/**
	 * @param aUnconstrained
	 *            if true, then any entity is allowed
	 * @param aActions
	 *            Array of allowed actions. Can be null for no actions. The
	 *            elements are trimmed into a new array.
	 */
	protected AbPermission(boolean aUnconstrained, String[] aActions) {
		super("AbPermission(boolean)");
		iUnconstrained = aUnconstrained;
		iKeyConstraint = null;
		iKey = null;
		// Null actions map to the shared empty array, and a non-null array is trimmed into a new
		// one, so the caller's array is never stored.
		iActions = (aActions == null) ? sEmptyActionSet : trimActionSet(aActions);
		// This runs after trimming, so a null element has already failed inside trimActionSet with
		// a NullPointerException before this check can report it.
		assertElementsNotNull(iActions, "aActions");
	}

	/**
	 * @param aKeyConstraint
	 *            must not be null
	 * @param aActions
	 *            Array of allowed actions. Can be null for no actions. The
	 *            elements are trimmed into a new array.
	 */
	protected AbPermission(AbKeyConstraint aKeyConstraint, String[] aActions) {
		super("AbPermission(AbKeyConstraint)");
		if (aKeyConstraint == null) {
			throw new IllegalArgumentException("Argument aKeyConstraint must not be null!");
		}
		iUnconstrained = false;
		iKeyConstraint = aKeyConstraint;
		iKey = null;
		iActions = (aActions == null) ? sEmptyActionSet : trimActionSet(aActions);
		assertElementsNotNull(iActions, "aActions");
	}

	/**
	 * @param aKey
	 *            requested entity key, must not be null
	 * @param aActions
	 *            Array of allowed actions. Can be null for no actions. The
	 *            elements are trimmed into a new array.
	 */
	protected AbPermission(AbKey aKey, String[] aActions) {
		super("AbPermission(AbKey)");
		if (aKey == null) {
			throw new IllegalArgumentException("Argument aKey must not be null!");
		}
		iUnconstrained = false;
		iKey = aKey;
		iKeyConstraint = null;
		iActions = (aActions == null) ? sEmptyActionSet : trimActionSet(aActions);
		assertElementsNotNull(iActions, "aActions");
	}

	/**
	 * @see #AbPermission(String, String)
	 */
	private void initialize(String aEntitySet, String aActionSet) {
		if (aEntitySet == null) {
			final String lMsg = "aEntitySet == null";
			sLogger.debug(lMsg);
			throw new IllegalArgumentException(lMsg);
		}
		AbPermission lEntitySetPermission;
		{
			// The entity set text is compiled into a permission, and only its key constraint is
			// kept; its flag and actions are dropped.
			final Reader lSource = new StringReader(aEntitySet);
			try {
				lEntitySetPermission = AbCompiler.compile(lSource);
			} catch (IOException e) {
				final String lMsg = "Invalid entity set defintion! (definition: " + aEntitySet + "=)";
				sLogger.error(lMsg, e);
				throw new BaseRuntimeException(lMsg, e);
			}
		}
		final AbKeyConstraint lKeyConstraint = lEntitySetPermission.getKeyConstraint();
		// The unconstrained flag is always false here, so if the compiled result has no
		// constraint, this permission grants no entity.
		iUnconstrained = false;
		iKeyConstraint = lKeyConstraint;
		iKey = null;
		if (aActionSet == null) {
			iActions = sEmptyActionSet;
			sLogger.warning("Action set is null!");
		} else {
			iActions = parseAndTrimActionSet(aActionSet);
			sLogger.debug("Action set = " + HelperFunctions.arrayToString(iActions));
		}
		assertElementsNotNull(iActions, "aActionSet");
	}

	/**
	 * Breaks the action set into actions by using the comma as the separator
	 * and trims the actions. Empty actions are skipped.
	 */
	public static String[] parseAndTrimActionSet(String aActionSet) {
		// For example " read, ,write ," yields ["read", "write"]: the tokenizer never returns
		// empty tokens and blanks are trimmed away.
		StringTokenizer lActionIter = new StringTokenizer(aActionSet, ",");
		Vector lActions = new Vector();
		while (lActionIter.hasMoreTokens()) {
			final String lAction = (String) lActionIter.nextToken();
			if (lAction == null) {
				break;
			}
			String lActionTrimmed = lAction.trim();
			if (lActionTrimmed.length() > 0) {
				lActions.add(lActionTrimmed);
			}
		}
		return (String[]) lActions.toArray(new String[lActions.size()]);
	}

	/**
	 * Trims the entries of the given action list.
	 */
	public static String[] trimActionSet(String[] aActions) {
		// Unlike parseAndTrimActionSet, empty entries are kept; a null entry throws a
		// NullPointerException.
		String[] lActions = new String[aActions.length];
		for (int i = 0; i < lActions.length; ++i) {
			lActions[i] = aActions[i].trim();
		}
		return lActions;
	}
}
