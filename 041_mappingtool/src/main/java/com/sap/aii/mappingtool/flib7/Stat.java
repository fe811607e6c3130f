package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.IndexingStrategy;
import com.sap.aii.mappingtool.tf7.rt.Container;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

import java.math.BigDecimal;

/**
 * Partial implementation for overloaded functions avg, count, index and sum of statistical functions.
 * <br><br>
 * This class partially supports overloaded functions.
 */
public final class Stat {

	/**
	 * Returns average of calculations
	 * @param values array of input integer values
	 * @param result resultant value of application of the function
	 * @param cnt Global container of MappingProgram
	 */
	public void average(String[] values, ResultList result, Container cnt) 
	{
		BigDecimal sum = BigDecimal.ZERO;
		int n = 0; 
		for (int i = 0; i < values.length; i++) 
		{
			String value = values[i];
			// Null and suppressed entries are skipped in average, count and sum.
			if (null != value && !"_sUpPresSeD_".equals(value)) 
			{
				sum = sum.add(Arithm.toBigDecimal(value));
				n++;
			}			
		}
		// With no counted values n is 0, so the result is suppressed.
		if (n == 0) 
		{
			result.addValue("_sUpPresSeD_");
			return;
		}
		result.addValue(Arithm.toString(sum.divide(new BigDecimal(n), Arithm.DEFAULT_CONTEXT)));
	}


	/**
	 * Returns number of values 
	 * @param values array of input integer values
	 * @param result resultant value of application of the function
	 * @param cnt Global container of MappingProgram
	 */
	public void count(String[] values, ResultList result, Container cnt) 
	{
		int n = 0;
		for (int i = 0; i < values.length; i++) 
		{
			String value = values[i];
			if (null != value && !"_sUpPresSeD_".equals(value)) 
			{
				n++;
			}			
		}
		result.addValue(Arithm.toString(n));
	}


	/**
	 * Generates indexes controlled by strategy parameter and stores them as the result 
	 * @param values array of input values 
	 * @param start initial index
	 * @param inc index increment
	 * @param _strategy index generation strategy
	 * @param result node containing generated indexes
	 * @param cnt Global container of MappingProgram
	 */
	public void index(String[] values, int start, int inc, IndexingStrategy _strategy, ResultList result, Container cnt) 
	{
		if (_strategy == IndexingStrategy.IN_DOC) 
		{
			// IN_DOC carries on from the index stored by the previous call, so indexes continue
			// across contexts.
			Integer end = (Integer) cnt.getParameter("end");
			if (end != null) 
			{
				start = end.intValue();
			}
		}

		for (int i = 0; i < values.length; i++) 
		{
			// With start 1 and inc 2, three values give 1, 3, 5 and store 7 as end.
			result.addValue(Integer.toString(start));
			start += inc;
		}

		cnt.setParameter("end", new Integer(start));
	}


	/**
	 * Returns sum of integer values
	 * @param values array of input integer values
	 * @param result resultant value of application of the function
	 * @param cnt Global container of MappingProgram
	 */
	public void sum(String[] values, ResultList result, Container cnt) 
	{
		BigDecimal sum = BigDecimal.ZERO; 
		for (int i = 0; i < values.length; i++) 
		{
			String value = values[i];
			if (null != value && !"_sUpPresSeD_".equals(value)) 
			{
				sum = sum.add(Arithm.toBigDecimal(value));
			}			
		}
		result.addValue(Arithm.toString(sum));
	}

}
