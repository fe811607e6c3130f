package com.sap.aii.mappingtool.tf7.tbl;

import java.util.Arrays;
import java.util.List;

/**
 * A table filled from the source document while it is parsed (see {@link TableBuilder}): the
 * builder hands over the key and value fields of each record and tells where keys, values and
 * records end. The mapping then reads the records of a key.
 */
public abstract class XMLTable {

	/**
	 * Set once. getDefinition hands out this same object.
	 */
	protected final XMLTableDefinition def;

	protected XMLTable(XMLTableDefinition aDefinition) {
		def = aDefinition;
	}

	public XMLTableDefinition getDefinition() {
		return def;
	}

	/** Sets key field {@code pos} of the current key. */
	public abstract void addKey(int pos, String value);

	/** Sets value field {@code pos} of the current value. */
	public abstract void addValue(int pos, String value);

	/** The current key is complete. */
	public abstract void keyEnd();

	/** The current value is complete. */
	public abstract void valueEnd();

	/** The current record is complete. */
	public abstract void recordEnd();

	/** The records stored under the key. */
	public abstract List<Record> getValues(String[] keys);

	/** Fields of a row, compared by content. */
	private abstract static class Fields {
		/**
		 * The array is stored without copying. Changing it later changes equals and hashCode, so a
		 * Key must not change after it is used as a map key.
		 */
		private final String[] fields;

		Fields(String[] someFields) {
			fields = someFields;
		}

		String get(int index) {
			// An index outside the array throws ArrayIndexOutOfBoundsException.
			return fields[index];
		}

		public boolean equals(Object o) {
			// Compares exact classes, so a Key and a Value with the same strings are never equal.
			return o != null && o.getClass() == getClass() && Arrays.equals(fields, ((Fields) o).fields);
		}

		public int hashCode() {
			return Arrays.hashCode(fields);
		}

		public String toString() {
			return Arrays.toString(fields);
		}
	}

	/** The key fields of a record. */
	public static class Key extends Fields {
		public Key(String[] someKeys) {
			super(someKeys);
		}
	}

	/** The value fields of a record. */
	public static class Value extends Fields {
		public Value(String[] someValues) {
			super(someValues);
		}
	}

	/** A key with one of its values. */
	public static class Record {
		private final Key key;
		private final Value value;

		public Record(Key aKey, Value aValue) {
			key = aKey;
			value = aValue;
		}

		/** Key field {@code index}. */
		public String getKey(int index) {
			return key.get(index);
		}

		/** Value field {@code index}. */
		public String getValue(int index) {
			return value.get(index);
		}

		public boolean equals(Object o) {
			return o instanceof Record && key.equals(((Record) o).key) && value.equals(((Record) o).value);
		}

		public int hashCode() {
			// For example, a key hash of 1 and a value hash of 2 give 33.
			return 31 * key.hashCode() + value.hashCode();
		}

		public String toString() {
			return key + "=" + value;
		}
	}
}
