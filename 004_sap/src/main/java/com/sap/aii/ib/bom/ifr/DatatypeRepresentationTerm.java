package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.core.collections.EnumException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The representation terms of core data types (the last part of a data type's name that says
 * what kind of value it holds).
 */
public class DatatypeRepresentationTerm extends com.sap.aii.ib.core.util.Enum {

	/**
	 * Kept fixed so that serialized terms stay readable.
	 */
	private static final long serialVersionUID = 42L;

	/** The label for this enum */
	public final static BabelMessage LABEL = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.REPRESENTATION_TERM", new Object[0]);

	/** No representation term */
	public final static DatatypeRepresentationTerm NONE = new DatatypeRepresentationTerm("", "NONE");
	public final static DatatypeRepresentationTerm AMOUNT = new DatatypeRepresentationTerm("Amount", "AMOUNT");
	public final static DatatypeRepresentationTerm BINARY_OBJECT = new DatatypeRepresentationTerm("BinaryObject", "BINARY_OBJECT");
	public final static DatatypeRepresentationTerm CODE = new DatatypeRepresentationTerm("Code", "CODE");
	public final static DatatypeRepresentationTerm DATE_TIME = new DatatypeRepresentationTerm("DateTime", "DATE_TIME");
	public final static DatatypeRepresentationTerm DATE = new DatatypeRepresentationTerm("Date", "DATE");
	public final static DatatypeRepresentationTerm TIME = new DatatypeRepresentationTerm("Time", "TIME");
	/**
	 * DURATION is a subclass instance, so callers can cast it to reach
	 * getOldPatternToNewPatternMap. Its code is "Duration".
	 */
	public final static DatatypeRepresentationTerm DURATION = new DurationDatatypeRepresentationTerm();
	public final static DatatypeRepresentationTerm IDENTIFIER = new DatatypeRepresentationTerm("Identifier", "IDENTIFIER");
	public final static DatatypeRepresentationTerm INDICATOR = new DatatypeRepresentationTerm("Indicator", "INDICATOR");
	public final static DatatypeRepresentationTerm MEASURE = new DatatypeRepresentationTerm("Measure", "MEASURE");
	public final static DatatypeRepresentationTerm NUMERIC = new DatatypeRepresentationTerm("Numeric", "NUMERIC");
	public final static DatatypeRepresentationTerm QUANTITY = new DatatypeRepresentationTerm("Quantity", "QUANTITY");
	public final static DatatypeRepresentationTerm TEXT = new DatatypeRepresentationTerm("Text", "TEXT");
	public final static DatatypeRepresentationTerm NAME = new DatatypeRepresentationTerm("Name", "NAME");

	/**
	 * Package-private, so only classes in this package can add terms. code is what getFromCode
	 * matches. label is appended to the resource prefix, so the label key for AMOUNT ends in
	 * ".AMOUNT". DURATION also passes DatatypeRepresentationTerm.class here, so it is found under
	 * the same type as the rest.
	 */
	DatatypeRepresentationTerm(String code, String label) {
		super(code, "com.sap.aii.ib.bom.ifr.rb_labels." + label, DatatypeRepresentationTerm.class);
	}

	public static List<DatatypeRepresentationTerm> getValues() {
		return getValues(DatatypeRepresentationTerm.class);
	}

	public static DatatypeRepresentationTerm getFromCode(String code) throws EnumException {
		return getFromCode(DatatypeRepresentationTerm.class, code);
	}

	/**
	 * The duration term; its patterns had other codes in earlier releases, which are read through
	 * the old-to-new map.
	 */
	public static final class DurationDatatypeRepresentationTerm extends DatatypeRepresentationTerm {

		private static final long serialVersionUID = 42L;

		DurationDatatypeRepresentationTerm() {
			super("Duration", "DURATION");
		}

		/** Old pattern codes mapped to the current ones; no code has been renamed so far. */
		public Map<String, String> getOldPatternToNewPatternMap() {
			// An empty, unmodifiable map. Putting entries into it throws
			// UnsupportedOperationException.
			return Collections.emptyMap();
		}

		/** The patterns a duration type may be restricted with. */
		public static final class DurationPattern extends DatatypePattern {

			private static final long serialVersionUID = 42L;

			DurationPattern(String code, String resourceId) {
				super(code, resourceId);
			}
		}
	}
}
