package com.sap.aii.util.prop.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class contains methods which are in general independent of the concrete
 * property source. This class adds functionality to property sets or property
 * nodes, for example, <br>
 * extracting an inner node from an existing property set, <br>
 * importing all properties from a java.util.Properties object, with a given
 * prefix in its names, <br>
 * exporting properties as a java.util.Properties object, <br>
 * changing the prefixes of all properties in an existing property node or set.
 *
 *
 */
public class PropertyTools
{
	private static final Logger log = Logger.getLogger(PropertyTools.class.getName());



	public static Properties exportProperties(PropertySet set, String oldPrefix, String newPrefix)
	{
		Properties result = new Properties();
		// Each matching name loses exactly oldPrefix's length; for example oldPrefix "a." and
		// newPrefix "b." turn "a.x.y" into "b.x.y".
		int start_pos = oldPrefix.length();

		String[] names = set.getPropertyNames();

		for (int i = 0; i < names.length; i++)
		{
			String name = names[i];
			if (name.startsWith(oldPrefix))
				result.setProperty(newPrefix+name.substring(start_pos), set.getProperty(name));
		}

		return result;
	}



	public static Properties exportProperties(PropertyNode node, String baseName, boolean includeSubNodes)
	{
		if (baseName == null)
			baseName = "";
		// A non-empty base gets a trailing dot, so "cfg" yields keys like "cfg.name"; an empty or
		// null base leaves keys unprefixed.
		if (!baseName.equals(""))
			baseName += '.';

		Properties prop = new Properties();
		addNode(node, prop, baseName, includeSubNodes);
		return prop;
	}



	private static void addNode(PropertyNode node, Properties prop, String baseName, boolean includeSubNodes)
	{
		String[] names;
		
		names = node.getPropertyNames();

		for (int i = 0; i < names.length; i++)
			prop.setProperty(baseName+names[i], node.getProperty(names[i]));

		if (includeSubNodes)
		{
			names = node.getNodeNames();
			for (int j = 0; j < names.length; j++)
				addNode(node.getNode(names[j]), prop, baseName+names[j]+".", includeSubNodes);
		}
	}



	public static void importProperties(PropertyNode node, Properties prop, String baseName)
	{
		if (baseName == null)
			baseName = "";
		// The same dot rule as exportProperties, so an export with a given base can be imported
		// again with that base.
		if (!baseName.equals(""))
			baseName += '.';

		int pos = baseName.length();
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements())
		{
			String name = (String)e.nextElement();
			// Only names under the base are taken, with the prefix stripped; for base "cfg." the
			// key "cfg.a.b" becomes "a.b" on the node.
			if (name.startsWith(baseName))
				node.setProperty(name.substring(pos), prop.getProperty(name));
		}
	}



	public static java.util.Set extractPropertyNames(
		PropertySet set,
		String nodeName)
	{
		String[] props = set.getPropertyNames();
		java.util.Set result = new java.util.HashSet();
		final int pos = nodeName.length();
		for (int i = 0; i < props.length; i++)
		{
			String name = props[i];
			if (name.startsWith(nodeName))
			{
				// No further dot after the prefix means the name is a direct property of the node;
				// for prefix "a." the name "a.b" gives "b", while "a.b.c" is skipped.
				int dot = name.indexOf('.', pos);
				if (dot < 0)
					result.add(name.substring(pos));
			}
		}
		return result;
	}



	public static java.util.Set extractNodeNames(
		PropertySet set,
		String nodeName)
	{
		String[] props = set.getPropertyNames();
		java.util.Set result = new java.util.HashSet();
		final int pos = nodeName.length();
		for (int i = 0; i < props.length; i++)
		{
			String name = props[i];
			if (name.startsWith(nodeName))
			{
				// A dot after the prefix marks a subnode, and only the first segment is kept, so
				// "a.b.c" and "a.b.d" both add "b" once.
				int dot = name.indexOf('.', pos);
				if (dot >= 0)
					result.add(name.substring(pos, dot));
			}
		}
		return result;
	}
}
