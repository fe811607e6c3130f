/*
 * Contract of a node in a tree of attributes, where each group holds attributes and nested child
 * groups. The default setIAttributeDataType in IAttribute walks this tree breadth-first.
 */
package com.sap.aii.af.service.statistic;

import java.util.Locale;

public interface IAttributeGroup
{
	public String getIAttributeGroupName();

	public String getIAttributeGroupName(Locale locale);

	public IAttribute[] getIAttributes();

	/**
	 * A null result is allowed; IAttribute.setIAttributeDataType then simply does not descend
	 * below this group.
	 */
	public IAttributeGroup[] getIAttributeGroups();

	public String getIAttributeGroupType();

	public String getMinOccurs();

	public String getMaxOccurs();

	public IAttribute[] getIAttributes(String key);

	/**
	 * @return the namespace URI of the group's element.
	 */
	public String getNamespaceURI();
}
