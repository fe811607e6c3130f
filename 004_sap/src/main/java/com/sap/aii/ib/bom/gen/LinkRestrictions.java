package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.query.QueryDefinition;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.io.Serializable;
import java.util.Set;

/**
 * LinkRestrictions describe the restrictions on valid target objects for a link.
 * 
 * Restrictions must be serializable.
 */
public interface LinkRestrictions extends Serializable {

	/**
	 * Checks whether the given target is a valid target of the link and
	 * reports the findings to the given results.
	 * 
	 * @param target
	 * @param results
	 */
	public boolean check(XiReference target, ICheckResult results);

	/**
	 * returns a query definition or null if there is none specific
	 */
	public QueryDefinition getQueryDefinition();
	
	/**
	 * Return the allowed (target) types.
	 * 
	 * @return not null
	 */
	public Set getAllowedTypes();

	/**
	 * Builds BasicLinkRestrictions for the given allowed target types, tagged with the char passed
	 * to its constructor.
	 */
	public static class Factory {
		public static LinkRestrictions getSwcInstance(XiTypeId types[],
				SwcContext context) {
			BasicLinkRestrictions result = new BasicLinkRestrictions(
					'S', types);
			// A null context is accepted; the restrictions then carry no software component
			// context.
			if (context != null) {
				result.addContext(context);
			}
			return result;
		}

		/**
		 * Has no context parameter, unlike getSwcInstance.
		 */
		public static LinkRestrictions getDirInstance(XiTypeId types[]) {
			return new BasicLinkRestrictions('D', types);
		}
	}
}
