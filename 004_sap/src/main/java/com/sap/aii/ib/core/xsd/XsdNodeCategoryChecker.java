/*
 * Builds the lookup map for a SwitchChecker from two sets. Each entry of the forbidden set maps to
 * CategoryChecker.FORBIDDEN, and each entry of the unsupported set maps to
 * CategoryChecker.IGNORED.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.SwitchChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XsdNodeCategoryChecker extends SwitchChecker {

	static final String RB = "com.sap.aii.ib.core.xsd.rb_all.";

	private static Map getMap(Set one, Set theOther) {
		final Map ret = new HashMap();
		add(one, ret, true);
		// Added second, so an entry present in both sets ends up IGNORED, because the later put
		// replaces the earlier value.
		add(theOther, ret, false);
		return ret;
	}

	private static void add(Set classes, Map checkers, boolean fail) {
		final Checker checker;
		if (fail) {
			checker = CategoryChecker.FORBIDDEN;
		} else {
			checker = CategoryChecker.IGNORED;
		}
		Iterator cls = classes.iterator();
		while (cls.hasNext()) {
			checkers.put(cls.next(), checker);
		}
	}

	public XsdNodeCategoryChecker(Set forbidden, Set unsupported) {
		super(getMap(forbidden, unsupported), null);
	}
}
