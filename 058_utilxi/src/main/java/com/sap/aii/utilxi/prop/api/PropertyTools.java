package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.beans.PropertyChangeSupport;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Utility functions for working with PropertySets, can be used by every class implementing
 * the PropertySet interface <br>
 */
public class PropertyTools{


	private static final Logger log = Logger.getLogger(PropertyTools.class.getName());


	private static String checkPrefix(String prefix){
		// Normalizes a prefix to end with the separator: null or "" gives "", "a.b" gives "a.b.".
		if (prefix == null) return "";
		if (!prefix.equals("")) prefix = prefix +'.';
		return prefix;
	}


	public static Properties exportProperties(PropertySet set, String oldPrefix, String newPrefix){
		oldPrefix = checkPrefix(oldPrefix);
		newPrefix = checkPrefix(newPrefix);
		Properties result = new Properties();
		int start_pos = oldPrefix.length();
		String[] names = set.getPropertyNames();
		for (int i=0; i<names.length; i++){
			String name = names[i];
			// With an empty old prefix every name matches; e.g. old "a", new "x" turns "a.b.c"
			// into "x.b.c".
			if (name.startsWith(oldPrefix)){
				result.setProperty(newPrefix+name.substring(start_pos), set.getProperty(name));
			}
		}
		return result;
	}


	/**
	 * Extracts the names of simple properties below a certain dot-structured
	 * node, e.g. all properties whose names start with "rep.x.y." <br>
	 * This does not return properties whose names end with ".rep.x.y" or which contain
	 * ".rep.x.y." <br>
	 * Example for property set a.b.c = 1, a.b.d = 1, a.b.f.f = 1, a.b.e.f = 1 <br>
	 * extractPropertyNames(<set>, "a.b.") will return c,d <br>
	 *
	 * @param nodeName name of the node to consider, including the trailing separator
	 * @param set PropertySet to be examined
	 * @return names (without the node prefix) of all simple properties directly below nodeName
	 *
	 */
	public static Set extractPropertyNames(PropertySet set, String nodeName){
		String[] props = set.getPropertyNames();
		Set result = new HashSet();
		// nodeName must include the trailing separator, otherwise "a.b" also matches "a.bc" and
		// the leftover starts at the wrong place.
		int pos = nodeName.length();
		for (int i = 0; i < props.length; i++){
			String name = props[i];
			if (name.startsWith(nodeName)){
				int pos2 = name.indexOf(PropertySet.separator, pos);
				// Only names with no further separator are leaves; "a.b.f.f" under "a.b." is
				// skipped.
				if (pos2 < 0) result.add(name.substring(pos));
			}
		}
		return result;
	}


	/**
	 * Extracts all the nodes directly below a node and returns their names <br>
	 * Example for property set a.b.c = 1, a.b.d = 1, a.b.f.f = 1, a.b.e.g = 1 <br>
	 * extractNodeNames(<set>, "a.b.") will return {f,e} <br>
	 *
	 * @param nodeName name of the node to consider, including the trailing separator
	 * @param set PropertySet to be examined
	 */
	public static Set extractNodeNames(PropertySet set, String nodeName){
		String[] props = set.getPropertyNames();
		Set result = new HashSet();
		int pos = nodeName.length();
		for (int i = 0; i < props.length; i++){
			String name = props[i];
			if (name.startsWith(nodeName)){
				int pos2 = name.indexOf(PropertySet.separator, pos);
				// Keeps only the first segment after the node; the set removes duplicates such as
				// several "f.*" entries.
				if (pos2 >= 0) result.add( name.substring(pos, pos2));
			}
		}
		return result;
	}


	public static void print(PrintStream out, PropertySource source){
		out.println(source.getName());
		print(out, source.getPropertySet());
	}


	public static void print(PrintStream out, PropertySet set){
		String[] names = set.getPropertyNames();
		for (int i = 0; i < names.length; i++){
			out.println(names[i]+"\t = "+set.getProperty(names[i]));
		}
	}


	public static void compareProperties(Properties oldProp, Properties newProp, PropertyChangeSupport pcs){
		Enumeration e = oldProp.propertyNames();
		while(e.hasMoreElements()){
			String name = (String) e.nextElement();
			String oldValue = oldProp.getProperty(name);
			String newValue = newProp.getProperty(name);
			// Assumes every old name has a non-null value; removed names fire with newValue null.
			if(!oldValue.equals(newValue)){
				pcs.firePropertyChange(name, oldValue, newValue);
			}
		}
		e = newProp.propertyNames();
		while(e.hasMoreElements()){
			String name = (String) e.nextElement();
			String oldValue = oldProp.getProperty(name);
			// Second pass fires only for names that are new, so changed names are not reported
			// twice.
			if(oldValue == null){
				String newValue = newProp.getProperty(name);
				pcs.firePropertyChange(name, oldValue, newValue);
			}
		}
	}

}
