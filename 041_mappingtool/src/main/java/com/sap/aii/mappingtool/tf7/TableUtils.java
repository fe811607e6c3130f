/*
 * Static helpers over string queues in which "__cC_" separates contexts. parseTable and
 * parseOneToNTable build a key-to-value map from a key queue and a value queue whose contexts must
 * line up, and translateQueue maps each key through such a map. selectValue filters a value queue
 * by key, using ArrayIter and CntxtIter to step through several queues context by context.
 */
package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableUtils {
	public static class ArrayIter{
		private String[] array;
		private int index;
		public ArrayIter(String[] _array){
			array = _array;
		}
		/**
		 * The returned iterator starts at the current index and stops at the next marker without
		 * moving this ArrayIter.
		 */
		public Iterator cntxtIter(){
			return new CntxtIter(array, index);
		}
		public int contextSize(){
			int size = 0;
			for(int ind = index; ind < array.length && !"__cC_".equals(array[ind]); ind++, size++);
			return size;
		}
		public boolean hasNext(){
			return index < array.length;
		}
		/**
		 * Moves just past the next marker; at the end, index goes one past length and hasNext
		 * stays false.
		 */
		public void nextContext(){
			while(index < array.length && !"__cC_".equals(array[index])) index++;
			index++;
		}
	}
	private static class CntxtIter implements Iterator{
		private String[] array;
		private int index;
		public CntxtIter(String[] _array, int _start){
			array = _array;
			index = _start;
		}
		public boolean hasNext() {
			if(index >= array.length) return false;
			return !"__cC_".equals(array[index]);
		}
		public Object next() {
			return array[index++];
		}
		public void remove() {
			throw new UnsupportedOperationException("remove is not supported for this iterator");
		}
	}
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private TableUtils(){
		//prevent instantiation
	}
	/**
	 * Example: keys [k0, __cC_, k1] and values [a, b, __cC_, c] give k0 -> [a, b] and k1 -> [c].
	 * With append, values for a repeated key are added after those already stored.
	 */
	public static Map parseOneToNTable(String[] keys, String[] values, boolean append){
		Map map = new HashMap();
		int j = -1;
		if(keys.length == 0) throw new IllegalInstanceException("No key in context 0.");
		int i;
		// keys alternate with context changes, so every second entry is a key
		for(i = 0; i < keys.length; i += 2){
			if("__cC_".equals(keys[i]))
				throw new IllegalInstanceException("No key in context " + i / 2);
			String key = keys[i];
			List list = new ArrayList();
			if(append && map.get(key) != null){
				String[] existing = (String[]) map.get(key); 
				for(int k = 0; k < existing.length; k++){
					String s = existing[k];
					list.add(s);
				}
			}
			// j leaves each pass on the marker that ends that key's values, or on values.length,
			// so the next pass's j++ starts the following context.
			for(j++; values.length > j && !"__cC_".equals(values[j]); j++){
				list.add(values[j]);
			}
			String[] array = new String[list.size()];
			array = (String[]) list.toArray(array);
			map.put(key, array);
		}
		// Reached when keys ends with a marker, as in [k0, __cC_]: i stops at 2, the length, so
		// context 1 has no key.
		if(i == keys.length) throw new IllegalInstanceException("No key in context " + i / 2);
		// After a full match, j equals values.length. Fewer value contexts push j past it: for two
		// keys and values [a], j ends at 2.
		if(j < values.length) throw new IllegalInstanceException("Too many values' contexts");
		if(j > values.length) throw new IllegalInstanceException("Too many keys' contexts");
		return map;
	}
	/**
	 * Each key takes at most one value: keys [a, b] and values [1] give a -> 1 and b -> null,
	 * while a second value before a marker throws.
	 */
	public static Map parseTable(String[] keys, String[] values){
		Map map = new HashMap();
		int j = 0;
		for(int i = 0; i < keys.length; i++){
			// A key marker must meet a value marker at the same step, which keeps both queues'
			// contexts aligned.
			if("__cC_".equals(keys[i])){
				if(j == values.length) throw new IllegalInstanceException("Too many keys' contexts");
				if(!"__cC_".equals(values[j])) {
					throw new IllegalInstanceException("Multiple values for one key found. Use method parseOneToNTable() instead.");
				}
				j++;
			}else{
				String key = keys[i];
				String value = null;
				if(values.length > j && !"__cC_".equals(values[j])){
					value = values[j];
					j++;
				}
				map.put(key, value);
			}
		}
		if(j < values.length) {
			if("__cC_".equals(values[j])) {
				throw new IllegalInstanceException("Too many values' contexts");
			}else{
				throw new IllegalInstanceException("Multiple values for one key found. Use method parseOneToNTable() instead.");
			}
		}
		return map;
	}
	public static void queueToResultList(String[] queue, ResultList resultList){
		for(int i = 0; i < queue.length; i++){
			String s = queue[i];
			resultList.addValue(s);
		}
	}
	/**
	 *
	 * @param parent parent queue
	 * @param key key queue, one context per parent value
	 * @param value value queue, one context per parent value
	 * @param sample key value to look for
	 * @return for each parent context, the values whose key equals the sample, followed by a context change
	 */
	public static String[] selectValue(String[] parent, String[] key, String[] value, String sample){
		ArrayIter pi = new ArrayIter(parent);
		ArrayIter ki = new ArrayIter(key);
		ArrayIter vi = new ArrayIter(value);
		List res  = new ArrayList();
		// For each parent value, one key context and one value context are consumed. Only the
		// first key of that context is compared with sample, and on a match every value of the
		// value context is copied.
		while(pi.hasNext()){
			Iterator pvals = pi.cntxtIter();
			while(pvals.hasNext()){
				pvals.next();
				if(ki.hasNext() && vi.hasNext()){
					Iterator keys = ki.cntxtIter();
					Iterator values = vi.cntxtIter();
					if(keys.hasNext()){
						String keyVal = (String) keys.next();
						if(keyVal.equals(sample)){
							while(values.hasNext()){
								String s = (String) values.next();
								res.add(s);
							}
						}
					}
					ki.nextContext();
					vi.nextContext();
				}else{
					throw new IllegalStateException("queues are not synchronized.");
				}
			}
			pi.nextContext();
			// One marker is added per parent context, even when nothing was selected.
			res.add("__cC_");
		}
		return (String[]) res.toArray(new String[0]);
	}
	public static String[] translateQueue(String[] keys, Map map, String defaultValue){
		List res  = new ArrayList();
		for(int i = 0; i < keys.length; i++){
			String s = keys[i];
			if("__cC_".equals(s)){
				res.add("__cC_");
			}else{
				// A String[] entry expands into all its strings, and a String stays one entry. A
				// missing key takes defaultValue, or throws when that is null.
				Object obj = map.get(s);
				if(obj == null){
					if(defaultValue == null){
						throw new IllegalInstanceException("No value for key "+ s +" found");
					}
					res.add(defaultValue);
				}else if(obj instanceof String[]){
					String[] strings = (String[]) obj;
					for(int j = 0; j < strings.length; j++){
						String string = strings[j];
						res.add(string);
					}
				}else if(obj instanceof String){
					res.add(obj);
				}else{
					throw new IllegalArgumentException("Unknown type of value: " + obj.getClass().getName());
				}
			}
		}
		return (String[]) res.toArray(TableUtils.EMPTY_STRING_ARRAY);
	}
}
