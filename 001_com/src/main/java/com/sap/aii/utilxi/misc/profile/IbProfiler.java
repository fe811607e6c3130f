package com.sap.aii.utilxi.misc.profile;

import com.sap.aii.utilxi.log.misc.OutputUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Simple profiler that counts object instances and measures the duration of method calls.
 * 
 * PROFILING_ENABLED has to be set to true manually.
 * Instances are registered with IbObject.registerObjectInstance(obj),
 * method calls are recorded with methodStarted() and methodEnded().
 * 
 * The string representation can be obtained by:
 * 
 * String s = IbProfiler.getInstance().toString()
 *
 */

public class IbProfiler {

	/**
	 * Profiling is done only if you set this to "true" 
	 */
	public static boolean PROFILING_ENABLED = false;
	/**
	 * Finished method calls that ended more than TIMEOUT milliseconds ago
	 * are removed from the queue of calls by clear().
	 */
	final public static int TIMEOUT = 1000;

	/**
	 * Contains each classname and the number of instances of the class
	 */
	private Map<String,Integer> classMap  = new HashMap<String,Integer>();

	
	/**
	 * Contains each class with its method and the queue of started calls.
	 * If a call ends, its end time is recorded; it stays in the queue until clear().
	 */
	private Map<String,List<MethodInfo>> classMethods  = new HashMap<String,List<MethodInfo>>();
	
	private static IbProfiler singleton = new IbProfiler();
	
	private IbProfiler (){
	}
	
	/**
	 * Get the singleton handled by the singleton pattern
	 * @return singleton the instance of the profiler
	 */
	public static IbProfiler getInstance()
	{
		return singleton;
	}
	
	private static final String spaces = "0000000000000000000000000000000";
	// zero-pads the number so that the resulting strings sort in numeric order
	private String getIntString (long i)
	{
		if (i < 0)
			return "lZ";
		// For i = 0 this gives negative infinity, which casts to Integer.MIN_VALUE and is reset to
		// 0 below.
		double log10 = Math.log10(i);
		
		int digits = (int)log10;
		if (digits < 0 || digits > spaces.length() - 1) digits = 0;
		// Every non-negative value comes out 32 characters long, so string order matches numeric
		// order: 5 gets 31 zeros, and 123 (digits = 2) gets 29 zeros. "lZ" sorts after all digits,
		// so negative values land last.
		String padded = spaces.substring(0, spaces.length() - digits);
		return padded + i;
	}
	
	/**
	 * @return erstelle einen String aus der HashMap die nach dem Wert (type Integer) sortiert ist.
	 */
	private String classInstancesToString()
	{
		List names = new ArrayList();
		List values = new ArrayList();
		Map classInvMap = new HashMap();
		Iterator iter = classMap.keySet().iterator();
		while (iter.hasNext()){
			Object key = iter.next();
			Integer value = classMap.get(key);
			// The class name is appended so that classes with equal counts get distinct keys.
			// Ascending order puts the highest counts last.
			classInvMap.put(getIntString(value.intValue()) + " - " + key.toString(), key);
		}
		List sortedKeys  = new ArrayList();
		sortedKeys.addAll(classInvMap.keySet());
		Collections.sort(sortedKeys);
		
		
		Iterator sortedIter = sortedKeys.iterator();
		while (sortedIter.hasNext()) {
			Object invertedKey = sortedIter.next();
			Object key = classInvMap.get(invertedKey);
			Integer value = classMap.get(key);
			names.add(key);
			values.add(value);
		}
		List headerLines = OutputUtils.combineList(names, values, 100, 6, "  ", " ", "", true);
		headerLines.add(0, "IbProfiler Instance Counter at "
			+ super.toString());
		headerLines.add(1, "-----------------------------------------------------------------------------------");
		return OutputUtils.toString(headerLines);
	}
	

	/**
	 * Remove finished method calls that ended more than TIMEOUT milliseconds ago
	 */
	private void classMethodsClear()
	{
		Iterator iter = classMethods.keySet().iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			List mList = (List)classMethods.get(key);
			List toDel = new ArrayList();
			Iterator iter2 = mList.iterator();
			while (iter2.hasNext()){
				MethodInfo mi = (MethodInfo)iter2.next();
				// A timeEnd of 0 marks a running call, so unfinished calls are never removed here.
				if (mi.timeEnd != 0 && mi.timeEnd < System.currentTimeMillis() - TIMEOUT){
					toDel.add(mi);
				}
			}
			mList.removeAll(toDel);
		}
	}

	
	/**
	 * @return erstelle einen String aus der HashMap die nach der Zeitdauer (type MethodInfo) sortiert ist.
	 */
	private String classMethodsToString()
	{
		Map classInvMap = new HashMap();
		Iterator iter = classMethods.keySet().iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			List mList = (List)classMethods.get(key);
			Iterator iter2 = mList.iterator();
			while (iter2.hasNext()){
				MethodInfo mi = (MethodInfo)iter2.next();
				String keyTxt = key;
				if (mi.info != null) keyTxt = keyTxt + " " + mi.info;
				String txt = "";
				long time = 0;
				if (mi.timeEnd == 0){
					// For a running call, this is the time elapsed so far rather than the full
					// duration.
					time = System.currentTimeMillis() - mi.timeStart;
					txt = "still runs";
				} else {
					time = mi.timeEnd - mi.timeStart;
					long secondsAgo = (System.currentTimeMillis() - mi.timeEnd)/1000;
					txt = "ms, finished " + secondsAgo + " secs ago";
				}
				// The display fields are written back into the stored MethodInfo, so they only
				// hold the values from the latest toString().
				mi.time = time;
				mi.timeText = txt;
				// Calls with identical durations share one key and are printed together in
				// insertion order.
				String newKey = getIntString(time);
				mi.methodId = keyTxt;
				List list = null;
				if (classInvMap.get(newKey) != null) {
					list = (List)classInvMap.get(newKey);
				} else {
					list = new ArrayList();
					classInvMap.put(newKey,list);
				}
				list.add(mi);
			}
		}
		List names = new ArrayList();
		List values = new ArrayList();
		
		List sortedKeys  = new ArrayList();
		sortedKeys.addAll(classInvMap.keySet());
		Collections.sort(sortedKeys);
		
		
		Iterator sortedIter = sortedKeys.iterator();
		while (sortedIter.hasNext()) {
			Object invertedKey = sortedIter.next();
			List mi = (List)classInvMap.get(invertedKey);
			Iterator iter2 = mi.iterator();
			while (iter2.hasNext()){
				MethodInfo info = (MethodInfo)iter2.next();
				names.add(info.thread + ": " + info.methodId);
				values.add(""+info.time + " " + info.timeText);
			}
		}
		List headerLines = OutputUtils.combineList(names, values, 140, 46, "  ", " ", "", true);
		headerLines.add(0, "IbProfiler Method Counter at "
			+ super.toString());
		headerLines.add(1, "-----------------------------------------------------------------------------------");
		return OutputUtils.toString(headerLines);
	}

	
	/**
	 * @return Einen String der beide Maps enthaelt
	 */
	public String toString()
	{
		// When disabled, recorded data is not printed, even if the maps still hold entries.
		if (PROFILING_ENABLED)
			return (classInstancesToString() + classMethodsToString());
		else
			return "Profiling is disabled. com.sap.aii.utilxi.misc.profile.IbProfiler.PROFILING_ENABLED = false";
	}

	
	/**
	 * Clear the classMap and remove finished method calls older than TIMEOUT milliseconds
	 */
	public void clear()
	{
			// Instance counts are fully reset, but running calls and recently finished calls are
			// kept.
			classMap.clear();
			classMethodsClear();
	}

	
	/**
	 * @return  the classMap .
	 */
	public Map<String,Integer> getClassMap()
	{
		// This returns the live map, so changes to it affect the profiler.
		return classMap;
	}

	
	/**
	 * Count an instance of the object's class in the class map.
	 * @param obj the instance
	 */
	public void objectInstantiated(Object obj)
	{
		if (PROFILING_ENABLED){
			// Class.toString() prefixes the name with "class " or "interface ".
			String className = obj.getClass().toString();
			if (classMap.get(className) == null){
				classMap.put(className, 0);
			}
			Integer count = classMap.get(className);
			classMap.put(className, count + 1);
		}
	}

	// returns the frame of the method that called the public profiler method
	private StackTraceElement getStackTraceElement(){
		StackTraceElement ste = null;
		java.lang.Throwable re =  new RuntimeException();
		re.fillInStackTrace();
		StackTraceElement stackTrace[] = re.getStackTrace();
		// Frame 0 is this method, 1 is _methodStarted or _methodEnded, 2 is the public
		// methodStarted, methodEnded or methodFailed, and 3 is their caller. Any public entry
		// point must therefore reach this through exactly one private wrapper, or the wrong frame
		// is recorded.
		ste = stackTrace[3];
		return ste;
	}
	
	private String getKeyForStackTraceElement(StackTraceElement ste){
		String cn = ste.getClassName();
		String method = ste.getMethodName();
		return method + "@" + cn;
	}
	
	private List<MethodInfo> getMethodInfos (StackTraceElement ste){
		// The key is method@class, so overloaded methods of one class share a single queue.
		List<MethodInfo> infos=classMethods.get(getKeyForStackTraceElement(ste));
		if (infos == null){
			infos = new ArrayList<MethodInfo> ();
			classMethods.put(getKeyForStackTraceElement(ste), infos);
		}
		return infos;
	}
	
	public void methodStarted (String info){
		_methodStarted(info);
	}

	public void methodEnded (String info){
		_methodEnded(info);
	}

	/**
	 * @return whether or not the IbProfiler is enabled by the global Variable
	 */
	public static boolean isEnabled(){
		return PROFILING_ENABLED;
	}

	/**
	 * Record the start of a call of the calling method in the method map.
	 * @param info optional additional text for the call
	 */
	private void _methodStarted(String info){
		if (PROFILING_ENABLED){
			StackTraceElement ste = getStackTraceElement();
			List<MethodInfo> l = getMethodInfos(ste);
			MethodInfo mi = new MethodInfo();
			mi.info = info;
			mi.timeStart = System.currentTimeMillis();
			mi.thread = Thread.currentThread().getName();
			l.add(mi);
		}
	}


	/**
	 * Record the start of a call of the calling method in the method map.
	 */
	public void methodStarted(){
		_methodStarted(null);
	}

	public void methodEnded(){
		_methodEnded(null);
	}

	/**
	 * A failed call is recorded exactly like a normal end and cannot be told apart in the output.
	 */
	public void methodFailed(){
		_methodEnded(null);
	}

	/**
	 * Finish the latest unfinished call of the calling method
	 * @param info optional additional text replacing the one given at start
	 */
	private void _methodEnded(String info){
		if (PROFILING_ENABLED){
			StackTraceElement ste = getStackTraceElement();
			List<MethodInfo> l = getMethodInfos(ste);
			// Scanning from the end closes the most recently started open call, so nested calls of
			// the same method are paired last-in, first-out.
			for (int i = l.size() - 1; i >= 0; i--){
				MethodInfo mi = l.get(i);
				if (mi.timeEnd == 0){
					mi.timeEnd = System.currentTimeMillis();
					if (info != null) mi.info = info;
					break;
				}
			}
		}
	}

}
