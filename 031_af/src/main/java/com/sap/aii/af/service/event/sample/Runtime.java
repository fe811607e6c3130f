package com.sap.aii.af.service.event.sample;

/**
 * Where the event samples report what they received: the standard output.
 */
public class Runtime
{
	/**
	 * One line per call on System.out; inside this package the simple name Runtime means this
	 * class, not java.lang.Runtime.
	 */
	public static void write(String text)
	{
		System.out.println(text);
	}
}
