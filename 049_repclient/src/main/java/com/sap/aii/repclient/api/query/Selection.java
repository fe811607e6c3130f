package com.sap.aii.repclient.api.query;

import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.SoftwareCompVersion;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Selection of objects to be retrieved. The selection can be influenced 
 * via the following criteria.
 * - <b>Types:</b> Only objects of these types will be included in the result.
 * By default all types are queried.
 * - <b>Result Attributes:</b> Only these attributes will be part of the result.
 * By default all attributes are queried.
 * - <b>Selected Versions:</b> Only objects of these versions will be included
 * in the result. By default no versions are specified (this means all versions).
 * - <b>Underlying Objects:</b> The query result should also consider objects 
 * that are linked to the resulting objects via underlying relationships 
 * (both for the forward and the backward search). By default objects that 
 * are linked to the resulting objects via underlying relationships are not 
 * included in the result.
 * - <b>Local Versions:</b> The query result should also consider objects 
 * from local versions. By default only the objects from versions specified 
 * via the swcv constraints are considered. Underlying objects from local 
 * versions are considered if the option underlying is activated. In case the 
 * option for all local versions is activated, only the local objects will be returned.
 * - <b>Attribute Conditions:</b> Only objects with attribute values that 
 * fulfill the conditions are included in the result.
 * - <b>Selected Objects:</b> Only the specified objects are included in the 
 * result. Note that this criteria excludes all others.
 * In order to mix ResultObjectWiseAttributeCond objects use the 
 * ComplexAttributeCondition.
 * - <b>Change-List-Context:</b> Specifies the tranport request context of
 * the selection. See the Change-List-Contexts for more details.
 *
 */
public class Selection 
{
	private Set<String> types;
	/**
	 * A set, unlike QueryDefinition, so duplicates are dropped and order is unspecified.
	 */
	private Set<String> resultAttributes;
	private Set<SoftwareCompVersion> swcvs;
	private boolean considerUnderlying = false;
	private boolean allSwcvs = false;
	private boolean allLocals = false;
	private AttributeCondition cond;
	private RepObjectKey[] selectedKeys;
	/**
	 * Defaults to NO_CHANGELIST_CONTEXT; the setter accepts any string, including null.
	 */
	private String clContext;
	/**
	 * Returned live by getClUsers, which is the only way to add users.
	 */
	private List<String> clUsers;
	
	/**
	 * The selection take place within the default space, i.e. only objects 
	 * taken from the default space will be included in the result.
	 */
	public final static String NO_CHANGELIST_CONTEXT = "L";
	
	/**
	 * The selection take place within the logical default space, i.e. only 
	 * objects taken from the default space of any changelist will be included
	 * in the result.<br>
	 * This supports the so called locker mechanism. Only functional identical 
	 * changelist are allowed to lock objects. Selection within the logical 
	 * default extension is therefore a compromise between a read lock and no 
	 * locked selection at all.
	 */
	public final static String ALL_USERS_CHANGELIST_CONTEXT = "A";
	
	/**
	 * Standard constructor.
	 */
	public Selection() 
	{
		 this.types = new HashSet<String>();
		 this.resultAttributes = new HashSet<String>();
		 this.swcvs = new HashSet<SoftwareCompVersion>();
		 this.clContext = Selection.NO_CHANGELIST_CONTEXT;
		 this.clUsers = new LinkedList<String>();
	}
	
	/**
	 * Add one type to be retrieved.
	 * 
	 * @param type Object type.
	 *
	 */
	public void addSelectedType(String type) 
	{
		this.types.add(type);
	}
	
	/**
	 * Add result attributes.
	 * 
	 * @param resultAttributes The result attributes to be added.
	 *
	 */
	public void addResultAttributes(String resultAttributes) 
	{
		this.resultAttributes.add(resultAttributes);
	}
	
	/**
	 * Add software component version to be retrieved.
	 * 
	 * @param swcv Software component version.
	 *
	 */
	public void addSelectedSwcv(SoftwareCompVersion swcv) 
	{
		this.swcvs.add(swcv);
	}
	
	/**
	 * Get current Change-List-Context, This parameter is only relevant if
	 * managed changelist are used. If it is not set, the default
	 * context (NO_CHANGELIST_CONTEXT) is used.
	 *
	 * @return The change list context.
	 */
	public String getClContext() 
	{
		return clContext;
	}
	
	/**
	 * Set Change-List-Context.
	 *
	 * @param clContext The change list context, e.g.
	 * 				    - NO_CHANGELIST_CONTEXT
	 * 				    - ALL_USERS_CHANGELIST_CONTEXT
	 */
	public void setClContext(String clContext) 
	{
		this.clContext = clContext;
	}
	
	/**
	 * Get list of changelist users.
	 * 
	 * @return The corresponding user ids.
	 */
	public List<String> getClUsers()
	{
		// The live list is returned, so callers add or remove users through it.
		return this.clUsers;
	}
	
	/**
	 * Consider also objects that are linked to the resulting objects via 
	 * underlying relationships (both for the forward and the backward search).
	 */
	public void considerUnderlying() 
	{
		this.considerUnderlying = true;
	}
	
	/**
	 * Consider objects from all versions, even if they are local i.e. maintained
	 * in the workspace. Without this flag the selection is restricted to 
	 * non-local versions.
	 */
	public void considerAllSwcvsIncludingLocals() 
	{
		// Including-locals and only-locals exclude each other; the last call wins.
		this.allSwcvs = true;
		this.allLocals = false;
	}
	
	/**
	 * Consider objects from local versions. Restrict the selection to the 
	 * objects maintained in the workspace.
	 */
	public void considerOnlyLocals() 
	{
		// Clears allSwcvs, so at most one of the two local flags is ever true.
		this.allLocals = true;
		this.allSwcvs = false;
	}
	
	/**
	 * Condition on attribute values of the resulting objects. 
	 * In order to mix ResultObjectWiseAttributeCond objects use the 
	 * ComplexAttributeCondition.
	 * 
	 * @param condition The condition.
	 */
	public void setAttributeCondition(AttributeCondition condition) 
	{
		this.cond = condition;
	}
	
	/**
	 * Selected objects keys.
	 * 
	 * @param selectedKeys The selected objects keys.
	 */
	public void setSelectedKeys(RepObjectKey[] selectedKeys) 
	{
		// The array is stored without copying; later changes by the caller show through. Null
		// means no key selection.
		this.selectedKeys = selectedKeys;
	}
	
	/**
	 * Get selected object types.
	 * 
	 * @return The keys of selected object types.
	 */
	public String[] getTypes() 
	{
		return types.toArray(new String[types.size()]);
	}
	
	/**
	 * Get result attribute names.
	 * 
	 * @return The names of the result attributes.
	 */
	public String[] getResultAttributes() 
	{
		return resultAttributes.toArray(new String[resultAttributes.size()]);
	}
	
	/**
	 * Get object-wise selected versions.
	 * 
	 * @return The configuratiion data of the selected versions.
	 */
	public SoftwareCompVersion[] getSwcvs() 
	{
		return swcvs.toArray(new SoftwareCompVersion[swcvs.size()]);
	}
	
	/**
	 * Find out whether the resulting selected objects or also objects that are 
	 * linked to the resulting objects via underlying relationships (both for 
	 * the forward and the backward search) should be considered.
	 * 
	 * @return true if the underlying is considered otherwise false.
	 * 
	 */
	public boolean shouldUnderlyingConsidered() 
	{
		return this.considerUnderlying;
	}
	
	/**
	 * Find out whether only local versions are considered.
	 * 
	 * @return true if only Locals have to be considered otherwise false.
	 * 
	 */
	public boolean OnlyLocals() 
	{
		return this.allLocals;
	}
	
	/**
	 * Find out whether the result should consider only the specified versions ( 
	 * in the case this was specified) or also objects from local versions.
	 * 
	 * @return true if all swcvs including local ones have to be considered otherwise false.
	 * 
	 */
	public boolean allSwcvs() 
	{
		return this.allSwcvs;
	}
	
	/**
	 * Get the attribute condition for the selection.
	 * 
	 * @return attribute condition for the selection.
	 * 
	 */
	public AttributeCondition getAttributeCondition() 
	{
		return this.cond;
	}
	
	/**
	 * Get only objects with these rep keys should be returned via the result 
	 * list. Note that this parameter excludes any other search criteria used 
	 * for the determination of the search result.
	 * 
	 * @return array containing the object keys that should be included in the result.
	 * 
	 */
	public RepObjectKey[] getSelectedKeys() 
	{
		// Null when no keys were set; callers must check before iterating.
		return this.selectedKeys;
	}
}
