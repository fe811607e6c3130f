package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.Service;

import java.util.Set;

/**
 * This service deals with the implementation of the ObjectLink interface.
 */
public interface ObjectLinkService extends Service {

	// -- data access methods ----------------------------------

	/**
	 * returns an object for rule checks returns the type of restrictions
	 */
	public LinkRestrictions getLinkRestrictions(ObjectLink link);

	/**
	 * returns the target of the ObjectLink or null. Retrieves the Info from the
	 * component context of the source converted according to the resolve mode.
	 */
	public XiReference getLinkTarget(ObjectLink link);

	/**
	 * sets the target of the OP link.
	 * 
	 * @param newTarget can be null if the link is deleted.
	 */
	public void setLinkTarget(ObjectLink link, XiReference newTarget);

	// -- direct links ----------------

	/**
	 * Returns the BO type that is permitted as a link target if the source
	 * object has type sourceType. Returns {@link Collections#EMPTY_SET} if no
	 * permitted target types are defined.
	 * 
	 * @return not null
	 */
	public Set getTargetTypes(XiTypeId sourceType);

	/**
	 * @param includeInnerObjects if true, the inner objects are included, if
	 * any
	 * @return Set of types of objects that can link (directly) to the target
	 * object (of the given type)
	 */
	public Set getSourceTypes(XiTypeId targetType, boolean includeInnerObjects);

	/**
	 * Returns set of link ResolveModes; declares which ResolveModes are
	 * permitted when the source objects links to a target with type linkedType.
	 * 
	 * @param includeInnerObjects if true, the inner objects are included, if
	 * any
	 */
	public Set getInverseResolveModes(XiTypeId linkedType, XiTypeId sourceType,
			boolean includeInnerObjects);
}
