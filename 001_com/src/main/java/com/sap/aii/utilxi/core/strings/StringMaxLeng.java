package com.sap.aii.utilxi.core.strings;

import java.io.Serializable;

/**
 * Superclass for String implementations with a maximum length.
 * 
 * Additional comment to 'equals(Object)' vs. 'equals(StringMaxLeng)': It's
 * recommended to always override 'equals(Object)' when overriding 'equals
 * (StringMaxLeng)', but there may be special cases where this is not the
 * case and hence we leave it to the developer to decide.
 * Example: Code that stores objects in Maps or Collections will most likely use
 * 'equals(Object)' - if this is a problem check this before overriding both
 * methods.
 */
public class StringMaxLeng implements Serializable, Comparable, Cloneable {

	private static final long serialVersionUID = 42L;

	private int maxLeng = 0;

	/**
	 * The string. Derived classes must take care that the string is not longer
	 * than maxLeng at any time.
	 */
	protected String s;

	/**
	 * Creates an empty string with the given maximum length.
	 */
	public StringMaxLeng(final int m) {
		maxLeng = m;
		s = "";
	}

	/**
	 * Creates an instance with the given string; trailing blanks are removed.
	 */
	public StringMaxLeng(final String s, final int m) throws StringTooLongException {
		// Trailing blanks do not count toward the maximum. Example: "AB  " fits a maximum of 2.
		final String trimmedString = StringUtil.removeTrailingBlanks(s);

		if (trimmedString.length() > m) {
			throw new StringTooLongException(trimmedString, m);
		}
		this.s = trimmedString;
		this.maxLeng = m;
	}

	public String toString() {
		return s;
	}

	public int length() {
		return s.length();
	}

	public int maxLength() {
		return this.maxLeng;
	}

	/**
	 * Compares the contained strings.
	 */
	public boolean equals(final StringMaxLeng o) {
		return (o != null) && s.equals(o.s);
	}

	/** See: 'equals(Object)' vs. 'equals(StringMaxLeng)' */
	public boolean equals(final Object o) {
		// Equality and hashCode depend only on the text, so the maximum length is ignored.
		return o instanceof StringMaxLeng && equals((StringMaxLeng) o);
	}

	public int compareTo(Object o) throws ClassCastException {

		if (o instanceof StringMaxLeng) {
			// Only the text of the other object is compared. Subclasses with an overridden
			// toString change this result.
			return s.compareTo(o.toString());
		}

		throw new ClassCastException();
	}

	/**
	 * Appends the given string without its trailing blanks. If cut = false, a
	 * StringTooLongException is thrown if the result would be too long; if
	 * cut = true, the string is cut to fit in and no exception is thrown.
	 */
	public void append(final String str, final boolean cut) throws StringTooLongException {

		int r = maxLeng - length();

		final String strTrimmed = StringUtil.removeTrailingBlanks(str);
		// When r is smaller than the trimmed length, the remainder is cut to exactly r characters
		// so the maximum is never exceeded.
		if (r < strTrimmed.length()) {

			if (cut == false) {
				// above limit and cutting not allowed
				throw new StringTooLongException(s + strTrimmed, maxLeng);

			}
			else {
				// > case, i.e. above limit -> cut something!
				s = s + strTrimmed.substring(0, r);
			}
		}
		else {
			// normal case, everything fits in -> normal case
			s = s + strTrimmed;
		}
	}

	/**
	 * Append the given string. If the resulting string would be too long, the
	 * string is cut accordingly to fit in, and the return value is 'false'.
	 * 
	 * @return Return 'true', if the string was appended completely. Return
	 *         'false' if the string was cut so that it could be added.
	 */
	public boolean append(final String str) {
		boolean b = true;
		boolean c = false;

		// The first attempt appends without cutting; on overflow it retries once with cutting,
		// which cannot throw. So the loop runs at most twice.
		while (b == true) {
			b = false;
			try {
				append(str, c);
			} catch (StringTooLongException e) {
				c = true;
				b = true;
			}
		}

		return !c;
	}

	public int hashCode() {
		return s.hashCode();
	}

}
