package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.text.Collator;

/**
 * Editor combo box item: a display text together with a key.
 */
public class ComboBoxItem implements Comparable {
	/**
	 * Exactly one of the two texts is set, depending on the constructor used; display takes
	 * precedence when both are.
	 */
	protected BabelMessage display;
	protected String display2;
	protected Object key;

	/**
	 * Constructor
	 * 
	 * @param display
	 * @param key
	 */
	public ComboBoxItem(final BabelMessage display, final Object key)
    {
		this.display = display;
		this.key = key;
	} // Constructor

	/**
	 * Constructor
	 * 
	 * @param display
	 * @param key
	 */
	public ComboBoxItem(final String display, final Object key) {
		this.display2 = display;
		this.key = key;
	} // Constructor

	/**
	 * Returns the key of that ComboBoxItem.
	 *
	 * @return key
	 */
	public Object getKey() {
		return key;
	}

	/**
	 * Returns a string representation for this item.
	 * 
	 * @return Returns a string representation for this item.
	 */
	public String toString() {
		return display != null ? display.toString() : display2;
	}

	/**
	 * Returns a string representation for this item.
	 *
	 * @return message
	 */
	public String getMessage() {
		return display != null ? display.toString() : display2;
	}

	/**
	 * Compares the display texts of two ComboBoxItem objects using the
	 * default collator; any other object compares as equal.
	 * 
	 * @param o
	 *            : the second object to compare
	 * @return comparison-value < 0 if the first object is less then the second
	 *         ... > 0 if the first object is greater then the second ... = 0 if
	 *         both are equal
	 */
	public int compareTo(Object o) {
		if (!(o instanceof ComboBoxItem)) {
			// Returning 0 for foreign objects makes them equal to every item, so mixed lists sort
			// inconsistently.
			return 0;
		}
		ComboBoxItem other = (ComboBoxItem) o;

		// A new locale-sensitive collator is obtained per comparison; an item with null text makes
		// compare throw.
		return Collator.getInstance().compare(toString(), other.toString());
	}
}
