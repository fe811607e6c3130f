/*
 * Writes trace output to standard output and is the alternative that TraceFactory can return. Most
 * methods print two lines: first the JVM's current free heap, formatted by FormatUtil, then the
 * version string, a slash and the signature, followed by the value after a colon. The fatal method
 * prints only its message.
 */
package com.sap.aii.adapter.as2.ra.trace;

import com.sap.aii.adapter.as2.ra.integration.FormatUtil;

public class SysoTrace implements ITrace{
	
	/**
	 * Set once at construction and put before the signature on each trace line; fatal does not use
	 * it.
	 */
	private String versionString;
	public SysoTrace(String versionString) {
		this.versionString=versionString;
	}
	
	public void catching(String SIGNATURE, Throwable e) {
		// Free memory is read again on every call, so the figure shows the heap at that trace
		// point.
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + e);
	}

	public void debug(String SIGNATURE, String s) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		// Only debug and info add a level tag: with version "ra", signature "send" and message "x"
		// this prints "ra/send/debug:x".
		System.out.println(versionString + "/" + SIGNATURE + "/debug:" + s);
		
	}

	public void entering(String SIGNATURE, Object value) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + value);
		
	}

	public void entering(String SIGNATURE, Object[] value) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + value);
		
	}

	/**
	 * Error, catching and throwing use the same plain colon format as entering and exiting, so the
	 * output does not show the level.
	 */
	public void error(String SIGNATURE, String message) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + message);
	}

	public void exiting(String SIGNATURE, Object ret) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + ret);
		
	}

	public void exiting(String SIGNATURE, boolean compressed) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + compressed);
		
	}

	public void exiting(String SIGNATURE, int ret) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + ":" + ret);
		
	}

	public void throwing(String SIGNATURE, Throwable ex) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		// Throwable.toString gives the class name and, if present, the message; no stack trace is
		// printed.
		System.out.println(versionString + "/" + SIGNATURE + ":" + ex);
		
	}

	public void info(String SIGNATURE, String string) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE + "/info:" + string);
		
	}

	public void fatal(String SIGNATURE, String string) {
		// Prints only the message, with no memory line, version or signature.
		System.out.println(string);
	}

	public void entering(String SIGNATURE) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		// With no value, the line ends at the signature and has no colon.
		System.out.println(versionString + "/" + SIGNATURE);		
	}

	public void exiting(String SIGNATURE) {
		System.out.println("Free mem: " + FormatUtil.formatTransferSize(Runtime.getRuntime().freeMemory()));
		System.out.println(versionString + "/" + SIGNATURE);
	}

	
}
