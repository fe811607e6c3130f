/*
 * Record of one profiled method call, kept in IbProfiler's per-method queue.
 */
package com.sap.aii.utilxi.misc.profile;

class MethodInfo {
	String methodId;
	String info;
	long timeStart;
	/**
	 * Zero means the call has not ended yet.
	 */
	long timeEnd;
	long time;
	String timeText;
	String thread;
}
