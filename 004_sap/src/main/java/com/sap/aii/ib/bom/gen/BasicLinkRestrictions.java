package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryDefinition;
import com.sap.aii.ib.core.query.QueryDefinitionImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The BasicLinkRestrictions class implements the LinkRestrictions interface.<br>
 * It defines restrictions for the allowed link target types and versions.
 */
public class BasicLinkRestrictions implements LinkRestrictions {

	private static final long serialVersionUID = 42l;

	/**
	 * Identifier for allowing any type of context.
	 */
	public static final char ANY_CONTEXT = '?';

	/** context type for links defined by this instance */
	private char contextType;

	/** set of allowed types (XiTypeId objects) for link targets. */
	private Set allowedTypes;

	/**
	 * If this set is non-empty, then it contains all allowed target contexts,
	 * as VersionContext objects.
	 */
	private Set allowedContexts;

	/**
	 * Duplicate types fold into the set. A null array throws NullPointerException.
	 */
	BasicLinkRestrictions(
		char contextType,
		XiTypeId[] allowedTypes) {
		this.allowedTypes = new HashSet();
		this.allowedContexts = new HashSet();

		this.contextType = contextType;
		for (int i = 0; i < allowedTypes.length; i++) {
			this.allowedTypes.add(allowedTypes[i]);
		}
	}

	/**
	 * Once any context is added, only targets whose context equals one of the added contexts pass
	 * the check.
	 */
	void addContext(VersionContext context) {
		allowedContexts.add(context);
	}

	/**
	 * @return a set of all allowed target types (of the type XiTypeId).
	 */
	public Set getAllowedTypes() {
		return Collections.unmodifiableSet(allowedTypes);
	}

	/**
	 * A null result skips the message, so check() can be used only for its boolean answer.
	 */
	private void addError(ICheckResult result, String s) {
		if (result != null) {
			CheckMessage cm = new CheckMessage(BabelMessage.createFromString(s));
			cm.setSeverity(Level.ERROR);
			result.append(cm);
		}
	}

	private void addError(ICheckResult result, BabelMessage msg) {
		if (result != null) {
			CheckMessage cm = new CheckMessage(msg);
			cm.setSeverity(Level.ERROR);
			result.append(cm);
		}
	}

	/**
	 * @see LinkRestrictions#check(XiReference, ICheckResult)
	 */
	public boolean check(XiReference ref, ICheckResult results) {
		boolean passed = true;
		// Checks run in order: target type, then context type, then the allowed-context set. Only
		// the first failure is reported.
		XiTypeId type = ref.getKey().getTypeId();

		if (!allowedTypes.contains(type)) {
			passed = false;
			addError(results, "type " + type + " not allowed here");
		} else {
			VersionContext targetContext = ref.getContext();
			char targetContextType = targetContext.getVcType();
			// '-' and ANY_CONTEXT ('?') accept any context type.
			if (contextType != '-' && contextType != ANY_CONTEXT && contextType != targetContextType) {
				passed = false;
				addError(
					results,
					"context type "
						+ targetContextType
						+ " not allowed here (need "
						+ contextType
						+ ")");
			} else if (
				(allowedContexts.size() > 0) && (!allowedContexts.contains(targetContext))) {
				passed = false;
				addError(results, "context " + targetContextType + " is not allowed here");
			}
		}
		return passed;
	}

	private XiTypeId[] getTypesArray() {
		return (XiTypeId[]) allowedTypes.toArray(new XiTypeId[allowedTypes.size()]);
	}

	public QueryDefinition getQueryDefinition() {
		// The query covers all of the user's change lists, restricted to the allowed target types.
		QueryContext context =
			QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD(
				CLContext.ALL_USER_CHANGELISTS,
				'N');
		return new QueryDefinitionImpl(getTypesArray(), context, null);
	}

}
