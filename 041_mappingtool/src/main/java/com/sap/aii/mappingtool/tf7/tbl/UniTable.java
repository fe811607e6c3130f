/*
 * Collects key and value columns fed in through addKey and addValue and stores every key-value
 * combination that occurs within one record. keyEnd copies the current key and pairs it with each
 * value already closed in the record, and valueEnd does the reverse, so the order of keys and
 * values does not matter. With keys K1, K2 and value V1 in one record, the stored records are
 * (K1,V1) and (K2,V1). recordEnd clears all per-record state, and getValues looks up the stored
 * records by key.
 */
package com.sap.aii.mappingtool.tf7.tbl;

import com.sap.aii.utilxi.core.collections.ComplexMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class UniTable extends XMLTable {

	private final int keyLen; // amount of columns for key
	private final int valLen; // amount of columns for values
	
	private ComplexMap map = new ComplexMap(); // (XMLTable.Key -> XMLTable.Record)
	
	/**
	 * Columns of the key being built; positions not reported stay null.
	 */
	private final String[] curKey;
	private final String[] curVal;
	
	/**
	 * Keys and values already closed in the current record, used to form pairs with the next
	 * closing counterpart.
	 */
	private final List<Key> curKeys = new ArrayList<Key>(2); //XMLTable.Key
	private final List<Value> curVals = new ArrayList<Value>(2); // XMLTable.Value
	
	public UniTable(XMLTableDefinition _def) {
		super(_def);
		this.keyLen = def.getKeys().length;
		this.valLen = def.getValues().length;
		curKey = new String[keyLen];
		curVal = new String[valLen];
	}
	
	/** (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#addKey(int, java.lang.String)
	 */
	public void addKey(int _pos, String _value) {
		curKey[_pos] = _value;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#addValue(int,
	 *      java.lang.String)
	 */
	public void addValue(int _pos, String _value) {
		curVal[_pos] = _value;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#keyEnd()
	 */
	public void keyEnd() {
		pushNewKey();
		resetKey();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#valueEnd()
	 */
	public void valueEnd() {
		pushNewValue();
		resetVal();
	}
	
	private void resetVal() {
		Arrays.fill(curVal, null);
	}

	private void resetKey() {
		Arrays.fill(curKey, null);
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#getValues(java.lang.String[])
	 */
	public List<Record> getValues (String[] keys) {
		// The lookup key must have one entry per key column.
		if (keys.length != keyLen) {
			throw new IllegalArgumentException(
					"The passed array of keys has wrong length: " + keys.length
							+ ". Must be " + keyLen);
		}
		Iterator records = map.getObjects(new Key (keys)); // get iterator to all (XMLTable.)Records associated with that key
		List<Record> list = new ArrayList<Record>();
		while (records.hasNext()) {
			Record rec = (Record) (records.next());
			list.add(rec);
		}
		
		return list;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.tbl.XMLTable#recordEnd()
	 */
	public void recordEnd() {
		resetKey();
		resetVal();
		curKeys.clear();
		curVals.clear();
	}
	
	private void pushNewKey() {
		String[] key = new String[keyLen]; //values from the current Key
		// The copy is needed because resetKey clears curKey right after this call.
		System.arraycopy(curKey, 0, key, 0, keyLen); // copy values from current key
		Key k = new Key(key);
		for (int i = 0; i < curVals.size(); i++) {
			Value value = curVals.get(i);
			addNewRecord(k, value);
		}
		curKeys.add(k);
	}
	
	/**
	 * Skips a record equal to one already stored under the same key, which scans all records of
	 * that key.
	 */
	private void addNewRecord(Key _k, Value _value) {
		Iterator records = map.getObjects(_k);
		Record newRec = new Record(_k, _value);
		while (records.hasNext()) {
			Record rec = (Record) (records.next());
			if (rec.equals(newRec)) return;
		}
		map.add(_k, newRec);
	}

	private void pushNewValue() {
		String[] val = new String[valLen];
		System.arraycopy(curVal, 0, val, 0, valLen);
		Value value = new Value(val);
		for (int i = 0; i < curKeys.size(); i++) {
			Key k = curKeys.get(i);
			addNewRecord(k, value);
		} 
		curVals.add(value);
	}
	
}
