package com.sap.aii.repclient.api.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Object to specify the RepClient general query request. 
 *
 * 
 */
public final class QueryDefinition
{
	/**
	 * An empty set means no type restriction, not that no type matches.
	 */
	private Set<String> types;
	/**
	 * Empty means every swcv is queried; duplicates collapse because this is a set.
	 */
	private Set<String> swcvGuids;
	private boolean considerUnderlying = false;
	private boolean considerAllincludingLocals = false;
	private boolean considerAllLocals = false;
	private boolean changelistContext = false;
	/**
	 * A list keeps insertion order and duplicates; duplicates are removed only when read through
	 * getResultAttributes.
	 */
	private List<String> resultAttributes;
	private AttributeCondition cond;
	/**
	 * Starts empty rather than null; the empty string means no user restriction.
	 */
	private String currentUser = "";
	
	/**
	 * Constructor for the QueryDefinition class.
	 */
	public QueryDefinition()
	{
		this.types = new HashSet<String>();
		this.swcvGuids = new HashSet<String>();
		this.resultAttributes = new ArrayList<String>();
		// Null means no attribute condition, so every object passing the other filters is
		// returned.
		this.cond = null;
	}
	
	/**
	 * Add one type to the search request. Only objects of this type will
	 * be included in the result. By default no type is specified, i.e. all 
	 * types are queried.
	 * 
	 * @param ltype     The type to be included.
	 *
	 */
	public void addType(String ltype)
	{
		this.types.add(ltype);
	}
	
	/**
	 * Add several types to the search request. Only objects of these types 
	 * will be included in the result. By default no type is specified, i.e. 
	 * all types are queried.
	 * 
	 * @param ltypes     The types to be included.
	 *
	 */
	public void addTypes(String[] ltypes)
	{
		// Arrays.asList throws NullPointerException on a null array, so a null argument fails
		// here.
		Collection<String> ltypesAsCol = Arrays.asList(ltypes);
		this.types.addAll(ltypesAsCol);
	}
	
	/**
	 * Add one swcv (given by its DBGuid) to the search request. Only objects of 
	 * this swcv will be included in the result. By default no swcv is 
	 * specified, i.e. all swcvs are queried.
	 * 
	 * @param lswcv     The swcv DBGuid.
	 *
	 */
	public void addSwcvGuid(String lswcv)
	{
		this.swcvGuids.add(lswcv);
	}
	
	/**
	 * Add several swcvs (given by their DBGuid) to the search request. Only 
	 * objects of one of these swcvs will be included in the result. By default 
	 * no swcv is specified, i.e. objecs of all swcvs are queried.
	 * 
	 * @param lswcvs    The swcv DBGuids.
	 *
	 */
	public void addSwcvGuids(String[] lswcvs)
	{
		Collection<String> lswcvsAsCol = Arrays.asList(lswcvs);
		this.swcvGuids.addAll(lswcvsAsCol);
	}

	/**
	 * Add new attribute to the result. By default no attributes are added,
	 * i.e. all existing attributes are returned via the result objects. Only 
	 * the specified attribute values will be returned via the result. The 
	 * attributes are added in the same order as they appear in the 
	 * corresponding array 
	 * 
	 * @param lresAttr  Attribute id that has to be added to the result.
	 *
	 */
	public void addResultAttribute(String lresAttr)
	{
		this.resultAttributes.add(lresAttr);
	}

	/**
	 * Add new set attributes to the result. By default no attributes are 
	 * added,i.e. all existing attributes are returned via the result objects
	 * Only the attribute values of the set of attributes with attribute ids 
	 * equal to the strings specified in the array given as parameter will be 
	 * returned via the result. The attributes are added in the same order as 
	 * they appear in the corresponding array 
	 * 
	 * @param lresAttrs  Attributes id that has to be added to the result.
	 *
	 */
	public void addResultAttributes(String[] lresAttrs)
	{
		Collection<String> lattributesAsCol = Arrays.asList(lresAttrs);
		this.resultAttributes.addAll(lattributesAsCol);
	}
	
	/**
	 * Indicates that the query result should also consider objects that are 
	 * linked to the resulting objects via underlying relationships (both for
	 * the forward and the backward search). By default objects that are 
	 * linked to the resulting objects via underlying relationships are not 
	 * included in the result.
	 *
	 */
	public void considerUnderlying()
	{
		// One-way switch: no method turns underlying evaluation back off.
		this.considerUnderlying = true;
	}
	
	/**
	 * Indicates that the query result should also consider objects from local
	 * software component versions. By default only the objects from software
	 * component versions specified via the swcv constraints are considered.
	 * Underlying objects from local swcvs are considered if the option 
	 * underlying is activated. This option has preference over the all local 
	 * option.
	 *
	 */
	public void considerAllincludingLocals()
	{
		// Clears the all-locals flag, as this option has the preference over it.
		this.considerAllincludingLocals = true;
		this.considerAllLocals = false;
	}
	
	/**
	 * Indicates that the query result should also consider objects from local
	 * software component versions. By default only the objects from software
	 * component versions specified via the swcv constraints are considered.
	 * Underlying objects from local swcvs are considered if the option 
	 * underlying is activated. This option has non-preference to the all 
	 * including locals . In case it is given, only the local objects are 
	 * returned.
	 *
	 */
	public void considerAllLocals()
	{
		// Leaves the including-locals flag as it is: where both are set, it has the preference.
		this.considerAllLocals = true;
	}
	
	/**
	 * Specify a more complex attribute condition for the request. 
	 * The condition can be specified using AttributeCondition objects. 
	 * All objects with attribute values that fulfill the search criteria 
	 * defined via the particular search attributes given in the Condition 
	 * objects will be included in the result. Note that an AttributeCondition 
	 * object corresponds to one result object, i.e. the same result object 
	 * has to fulfill all search criterias given via the particular 
	 * AttributeCondition objects. Also note that an attribute that is used in 
	 * these conditions must not be added as result attribute.
	 * Each condition can contain one ElementaryAttributeCondition
	 * objects to describe: one single elementary attribute condition. 
	 * By default no condition is specified, i.e. all result of the request 
	 * (depending on the other parameters) are part of the result.
	 * @param condition     The attribute condition.
	 *
	 */
	public void setAttributeCondition(AttributeCondition condition)
	{
		this.cond = condition;
	}
	
	/**
	 * Specify whether the VT has to be evaluated in order to include 
	 * versioned swcv objects in the result. For repositories other than the
	 * design time repository this parameter can <b>not</b> be set to true.
	 * 
	 * @param changelistContext Flag indicating whether the VT has 
	 * to be considered.
	 */
	public void setChangelistContext(boolean changelistContext)
	{
		this.changelistContext = changelistContext;
	}
	
	/**
	 * Set current user for evaluation of VT. Only change list of current user are returned.
	 * If parameter is not set al change list are returned.
	 * 
	 * @param logonId Id of user.
	 */
	public void setCurrentUser(String logonId)
	{
		this.currentUser = logonId;
	}

	/**
	 * Get the search types.
	 * 
	 * @return The search string representing one type or an array with 
	 * several search types.
	 */
	public String[] getTypes()
	{
		// Set order is unspecified, so the returned array order may differ from the order the
		// types were added.
		return this.types.toArray(new String[this.types.size()]);
	}

	/**
	 * Get the guids of all constrained swcvs.
	 * 
	 * @return An array whose elements are swcv DBGuids.
	 */
	public String[] getSwcvGuids()
	{
		return this.swcvGuids.toArray(new String[this.swcvGuids.size()]);
	}
	
	/**
	 * Find out whether the request is restricted to the queried types of 
	 * objects or should also consider objects that are linked to the 
	 * resulting objects via underlying relationships (both for the forward 
	 * and the backward search).
	 * 
	 * @return Flag indicating whether all are evaluated underlying.
	 */
	public boolean shouldUnderlyingConsidered()
	{
		return this.considerUnderlying;
	}
	
	/**
	 * Find out whether the request is restricted to the specified software
	 * component versions or should also consider objects from local software 
	 * component versions.
	 * 
	 * @return Flag indicating whether all are evaluated.
	 */
	public boolean allSwcvs()
	{
		return this.considerAllincludingLocals;
	}
	
	/**
	 * Find out whether only local swcvs are considered. In this case also 
	 * the specified software component versions are ignored.
	 * 
	 * @return Flag indicating whether all local are evaluated.
	 */
	public boolean onlyLocals()
	{
		return this.considerAllLocals;
	}
	
	/**
	 * Get resulting attribute strings. In case no attributes are specified all
	 * attribute values will be returned. Note that the returned attribute 
	 * strings will not contain any duplicates.
	 * 
	 * @return The attribute strings.
	 */
	public String[] getResultAttributes()
	{
		// Keeps the first occurrence of each attribute in insertion order; for example, a, b, a
		// returns a, b. The contains check is linear, so this is quadratic in the list length.
		ArrayList<String> lattrWithoutDublicates = new ArrayList<String>(this.resultAttributes.size());
		
		Iterator lattrIt = this.resultAttributes.iterator();
		while(lattrIt.hasNext())
		{
			String lcurrAttr = (String)lattrIt.next();
			if(!lattrWithoutDublicates.contains(lcurrAttr))
			{
				lattrWithoutDublicates.add(lcurrAttr);
			}
		}
		
		// With no attributes added this returns an empty array, which means all attributes are
		// returned.
		return lattrWithoutDublicates.toArray(new String[lattrWithoutDublicates.size()]);
	}
	
	/**
	 * Get the AttributeCondition constraints. See setAttributeCondition
	 * for more details.
	 * 
	 * @return  The attribute condition.
	 */
	public AttributeCondition getAttributeCondition()
	{
		return this.cond;
	}
	
	/**
	 * Should the VT be considered for the evaluatio of the query?
	 * Determines whether the VT must be evaluated in order to include versioned 
	 * swcv objects in the result. For repositories other than the design time 
	 * repository this parameter has no influence.
	 * 
	 * @return Does the VT has to be evaluated.
	 */
	public boolean isChangelistContext()
	{
		return this.changelistContext;
	}

	/**
	 * Get current user used for evaluation of VT.
	 * @return Current user (if empty then no user will be used).
	 */
	public String getCurrentUser()
	{
		return this.currentUser;
	}
}
