package com.sap.aii.utilxi.prop.api;

import java.beans.PropertyChangeSupport;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility methods for the {@link PropertySet} and the {@link PropertySource}
 * interfaces.
 */
public class PropertyTools {

	/**
	 * Returns an empty string for null or empty; otherwise a separator is appended, for example
	 * "a" becomes "a.".
	 */
	private static String checkPrefix(String prefix) {
		if (prefix == null) {
			return "";
		} else if (!prefix.equals("")) {
			prefix += PropertySet.separator; // $JL-NLS$
		}
		return prefix;
	}

	/**
	 * Returns a {@link Properties} object with the same content as the given
	 * <code>PropertySet</code>.
	 *
	 * @return a corresponding Properties object
	 */
	public static Properties exportProperties(final PropertySet set) {
		final Properties result = new Properties();
		final String[] names = set.getPropertyNames();
		for (int i = 0; i < names.length; ++i) {
			// Each value is looked up twice; a name whose value is null is skipped.
			if (set.getProperty(names[i]) != null) {
				result.setProperty(names[i], set.getProperty(names[i]));
			}
		}
		return result;
	}

	/**
	 * Exports a subset of the properties of the given <code>PropertySet</code>
	 * to a {@link Properties} object. Only those properties are
	 * exported, whose name starts with <code>oldPrefix</code>.
	 *
	 * @param oldPrefix the prefix that specifies the subset, may be an empty
	 *            <code>String</code> or <code>null</code>.
	 * @param newPrefix the new prefix of the exported properties, may be an
	 *            empty <code>String</code> or <code>null</code>.
	 * @return a corresponding properties object
	 */
	public static Properties exportProperties(final PropertySet set, String oldPrefix,
		String newPrefix) {
		oldPrefix = checkPrefix(oldPrefix);
		newPrefix = checkPrefix(newPrefix);

		final Properties result = new Properties();
		final int start_pos = oldPrefix.length();
		final String[] names = set.getPropertyNames();
		for (int i = 0; i < names.length; ++i) {
			final String name = names[i];
			// The prefix is matched and stripped together with its separator: with old "a" and new
			// "b", the name "a.x" becomes "b.x", and the name "a" itself is not matched.
			if (set.getProperty(names[i]) != null && name.startsWith(oldPrefix)) {
				result.setProperty(newPrefix + name.substring(start_pos), set.getProperty(name));
			}
		}
		return result;
	}

	/**
	 * Prints properties to an {@link java.io.PrintStream}.
	 *
	 * @param out where the properties are written to
	 */
	public static void print(final PrintStream out, final PropertySource source) {
		out.println(source.getName());
		print(out, source.getPropertySet());
	}

	/**
	 * Prints properties to an {@link java.io.PrintStream}.
	 *
	 * @param out where the properties are written to
	 */
	public static void print(final PrintStream out, final PropertySet set) {
		final String[] names = set.getPropertyNames();
		// The returned array is sorted in place before printing.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			out.println(names[i] + "\t = " + set.getProperty(names[i])); // $JL-NLS$
		}

	}

	/**
	 * Detects property changes and notifies listeners.
	 *
	 * @param oldProp old property set
	 * @param newProp new property set
	 * @param pcs event dispatcher used to fire property change events
	 */
	public static void compareProperties(final Properties oldProp, final Properties newProp,
		final PropertyChangeSupport pcs) {
		// look for updated entries
		Enumeration<?> e = oldProp.propertyNames();
		while (e.hasMoreElements()) {
			final String name = (String)e.nextElement();
			final String oldValue = oldProp.getProperty(name);
			final String newValue = newProp.getProperty(name);
			// This assumes every old name has a non-null value; a name removed in the new set
			// fires with a null new value.
			if (!oldValue.equals(newValue)) {
				pcs.firePropertyChange(name, oldValue, newValue);
			}
		}

		// look for new entries
		e = newProp.propertyNames();
		while (e.hasMoreElements()) {
			final String name = (String)e.nextElement();
			final String oldValue = oldProp.getProperty(name);
			// Only names missing from the old set count as new; changed values were already
			// reported by the loop above.
			if (oldValue == null) {
				// is new entry!
				final String newValue = newProp.getProperty(name);
				pcs.firePropertyChange(name, oldValue, newValue);
			}
		}

	}

}
