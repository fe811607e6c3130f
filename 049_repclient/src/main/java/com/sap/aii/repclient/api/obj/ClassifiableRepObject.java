package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IElementaryAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The ClassifiableRepObject is an abstract class for repositories objects that
 * support classifications. The methods <code>getClassifications()</code> will
 * return the classifications assigned to each object. This is done in the
 * first call to this method. The list is stored and returned on consecutive
 * calls.
 * <p>
 * <em>Hint:</em><br>
 * Classifications are business objects. This means, they must exist in a
 * namespace before any business object can be classified by one. Hereby it is
 * essential that the name and namespace of such a categorization must be the
 * same as the CategoryBag of UDDI, except the value which samples the logical
 * category.
 * <p>
 * 
 */
public abstract class ClassifiableRepObject extends RepObject {

	/** List of classifications. Will be initialized on first call. */
	protected List<Classification> _classifications;

	/****************************************************************************
	 * Gets the associated classifications. The real classification business
	 * objects are returned instead of only their keys. <br>
	 * For more details of which attributes will be returned, see
	 * getResultAttributes() of Classification.
	 * 
	 * @throws RepNotAvailableException
	 *             if the repository is currently not available.
	 * @throws QueryServiceException
	 *             if some query exception occurs.
	 * @return all classifications for this object.
	 */
	public Classification[] getClassifications() throws RepNotAvailableException, QueryServiceException {

		// Initialize exactly once.
		if (_classifications == null) {

			// If the repository has no inner links, the list stays null and the query is tried
			// again on the next call.
			this.initializeClassifications();
		}

		// Covers both a missing link set and a query whose factory returned null.
		if (_classifications == null) {
			return new Classification[0];
		}

		// Return copy of list
		return _classifications.toArray(new Classification[_classifications.size()]);
	}

	/****************************************************************************
	 * Initializes the classifications of this object. This method will be called
	 * by getClassifications() on its initial call. It avoids expensive search
	 * for all classifications in the repository.
	 */
	private void initializeClassifications() throws RepNotAvailableException, QueryServiceException {

		QueryDefinition internalQueryDefinition = new QueryDefinition();
		internalQueryDefinition.addType(Classification.getType());
		internalQueryDefinition.addSwcvGuid(this.getKey().getSwcvGuid());
		internalQueryDefinition.setChangelistContext(rep.isChangelistContext());
		internalQueryDefinition.setCurrentUser(rep.getCurrentUser());
		internalQueryDefinition.addResultAttributes(Classification.getResultAttributes());

		// The "_inner" link set holds the keys of objects linked to this one; classifications are
		// among them.
		Set<RepObjectKey> innerObjectKeys = (Set<RepObjectKey>) links.get("_inner");

		if (innerObjectKeys == null) {
			return; // silently ignore
		}

		List<Classification> foundClassifications = new ArrayList<Classification>();
		boolean complete = true;
		for (RepObjectKey repObjectKey : innerObjectKeys) {

			// Each classification link is looked up with its own name and namespace condition, so
			// a query is never sent without conditions (which would return every classification
			// in the software component version).
			if (repObjectKey.getType().equals(Classification.getType())) {
				ComplexAttributeCondition complexKeyCondition = new ComplexAttributeCondition();
				complexKeyCondition.addElementaryAttributeCondition(this.createSimpleCondition("NAME",
						repObjectKey.getName()));
				complexKeyCondition.addElementaryAttributeCondition(this.createSimpleCondition("NAMESPACE",
						repObjectKey.getNamespace()));

				// Add to query
				internalQueryDefinition.setAttributeCondition(complexKeyCondition);

				// Execute and transfer query result
				try {
					QueryResult lqResult = this.rep.getQueryService().generalQuery(internalQueryDefinition);
					QueryResult2ResultObjects lfactory = new QueryResult2ResultObjects(lqResult, this.rep);
					RepObject[] repObjects = lfactory.getRepObjects();

					// Fill out list accordingly if something was found
					if (repObjects != null) {
						for (RepObject repObject : repObjects) {
							foundClassifications.add((Classification) repObject);
						}
					} else {
						complete = false;
					}
				} catch (UserNotAuthorizedException e) {
					// Authorization failures are rethrown unchecked, as this method does not declare
					// UserNotAuthorizedException.
					throw new UnexpectedException(e);
				}
			}
		}

		// An empty list marks "looked up, none found", so later calls do not query again. If a
		// factory returned null, the list stays null and the lookup is tried again.
		if (complete) {
			this._classifications = foundClassifications;
		}
	}
	
	/**
	 * Helper method to create IElementaryAttributeCondition with operation EQ
	 * (Equals)
	 */
	protected IElementaryAttributeCondition createSimpleCondition(String condition, String value) {
		IElementaryAttributeCondition simpleAttributeCondition;

		// The condition is always a SingleAttributeCondition with operator EQ on the given key.
		simpleAttributeCondition = new SingleAttributeCondition();
		((SingleAttributeCondition) simpleAttributeCondition).setKey(condition);
		((SingleAttributeCondition) simpleAttributeCondition).setOperator("EQ");
		((SingleAttributeCondition) simpleAttributeCondition).setValue(value);

		return simpleAttributeCondition;
	}
}
