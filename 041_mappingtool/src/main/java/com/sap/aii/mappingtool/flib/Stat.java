/*
 * Aggregates the current context of the first argument iterator into one value per context. Each
 * method reads values until that iterator reports a context change and skips "_sUpPresSeD_"
 * entries. It then inserts a context change into the output and formats the result through Arithm.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

/**
 * Implements the sum(), average() and count() functions
 */
final public class Stat
{
	/**
	 * Sums the values of the current context of the first iterator,
	 * skipping suppressed values.
	 */
	public String sum(String arg, Context context) {
		CommonIResIterator it = context.getIterator(0);
		float sum = 0;
		while (!it.isContextChanged()) {
			String value = it.getValue();
			if (!"_sUpPresSeD_".equals(value)) sum += Arithm.toFloat(value);
			it.gotoNextValue();
		}
		// Ends the output context so that exactly one result stands for each input context.
		context.insertContextChange();
		return Arithm.toString(sum);
	}

	public String average(String arg, Context context) {
		CommonIResIterator it = context.getIterator(0);
		float sum = 0;
		// Counts only non-suppressed values, so suppressed entries affect neither the sum nor the
		// divisor.
		int n = 0;
		while (!it.isContextChanged()) {
			String value = it.getValue();
			if (!"_sUpPresSeD_".equals(value)) {
				sum += Arithm.toFloat(value);
				n++;
			}
			it.gotoNextValue();
		}
		context.insertContextChange();
		return Arithm.toString(sum/n);
	}

	public String count(String arg, Context context) {
		CommonIResIterator it = context.getIterator(0);
		int n = 0;
		while (!it.isContextChanged()) {
			String value = it.getValue();
			if (!"_sUpPresSeD_".equals(value))n++;
			it.gotoNextValue();
		}
		context.insertContextChange();
		return Arithm.toString(n);
	}
}
