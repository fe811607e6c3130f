package com.sap.aii.af.service.statistic;

import java.util.Locale;

public interface IAttribute
{
	public String getIAttributeName();

	public String getIAttributeName(Locale locale);

	public int getIAttributeLength();

	public String getIAttributeType();

	public String getIAttributeDataType();

	public void setIAttributeDataType(String typeString);

	public boolean getIAttributeHoldKey();

	public Object getIAttributeValue();

	/**
	 * Takes the data type of the attribute of the same name that the profile defines.
	 */
	public default void setIAttributeDataType(IProfile profile)
	{
		IAttributeGroup[] groups = profile.getIAttributeGroups();
		// Breadth-first: all groups of one level are searched before any of their subgroups, so
		// the first name match at the shallowest level wins. When nothing matches, the data type
		// stays as it was.
		while (groups != null && groups.length > 0)
		{
			java.util.List<IAttributeGroup> next = new java.util.ArrayList<IAttributeGroup>();
			for (IAttributeGroup group : groups)
			{
				IAttribute[] definitions = group.getIAttributes();
				for (int i = 0; definitions != null && i < definitions.length; i++)
				{
					IAttribute definition = definitions[i];
					if (definition.getIAttributeName() != null && definition.getIAttributeName().equals(getIAttributeName()))
					{
						setIAttributeDataType(definition.getIAttributeDataType());
						return;
					}
				}
				if (group.getIAttributeGroups() != null)
				{
					next.addAll(java.util.Arrays.asList(group.getIAttributeGroups()));
				}
			}
			groups = next.toArray(new IAttributeGroup[next.size()]);
		}
	}

	/**
	 * @return the Java class of the value by the attribute's data type: Boolean, Integer, Long or String
	 */
	public default Class<?> getValueClass()
	{
		String type = getIAttributeDataType();
		if ("xsd:boolean".equals(type))
			return Boolean.class;
		if ("xsd:integer".equals(type))
			return Integer.class;
		if ("xsd:long".equals(type))
			return Long.class;
		return String.class;
	}

	/**
	 * @return the value converted to the class of its data type; a boolean is true for "true" or "1"
	 */
	public default Object getTypedValue()
	{
		Object value = getIAttributeValue();
		if (value == null)
			return null;
		// Trimmed before parsing, so " 42 " gives 42. Text that is not a number, or that is out of
		// range, throws NumberFormatException, and "yes" gives false.
		String text = value.toString().trim();
		Class<?> c = getValueClass();
		if (Boolean.class.equals(c))
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		if (Integer.class.equals(c))
			return Integer.valueOf(text);
		if (Long.class.equals(c))
			return Long.valueOf(text);
		// String values come back untrimmed.
		return value.toString();
	}
}
