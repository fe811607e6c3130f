/*
 * Statistical queue functions that each write into the result list. sum, average and count ignore
 * suppressed values and turn numbers into BigDecimal with Arithm. index numbers the queue entries
 * and can carry its counter across calls through the container.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.mappingtool.tf3.rt.ResultList;

import java.math.BigDecimal;

/**
 * Container-object for statistical functions
 *  
 */
public class Stat {
  
  public void sum(String[] list, ResultList result, Container cntr) {
    BigDecimal sum = new BigDecimal(0);
    for(int i=0; i<list.length; ++i) {
      String value = list[i];
      if(!"_sUpPresSeD_".equals(value)) {
        sum = sum.add(Arithm.toBigDecimal(value));
      }
    }
    // An empty or all-suppressed list sums to 0.
    result.addValue(Arithm.toString(sum));
  }
  
  
  public void average(String[] list, ResultList result, Container cntr) {
    BigDecimal sum = new BigDecimal(0);
    int n = 0;
    for(int i=0; i<list.length; ++i) {
      String value = list[i];
      if(!"_sUpPresSeD_".equals(value)) {
        sum = sum.add(Arithm.toBigDecimal(value));
        n += 1;
      }
    }
    // With no usable values the result is suppressed rather than a division by zero.
    if (n == 0) {
      result.addValue("_sUpPresSeD_");
      return;
    }
    result.addValue(Arithm.toString(sum.divide(new BigDecimal(n), Arithm.DEFAULT_CONTEXT)));
  }
  
  
  public void count(String[] list, ResultList result, Container cntr) {
    int n = 0;
    for(int i=0; i<list.length; ++i) {
      String value = list[i];
      if(!"_sUpPresSeD_".equals(value)) {
        n += 1;
      }
    }
    result.addValue(Arithm.toString(n));
  }
  
  
  /**
   * Example: start "1", inc "2" and three entries give 1, 3, 5 and store 7 as "end".
   */
  public void index(String[] list, ResultList result, Container cntr){
  	
    String type = (String) cntr.getParameter("type");
    String startS = (String) cntr.getParameter("start");
    int start = Integer.parseInt(startS);
    
    // When type is not "context", numbering goes on from the "end" stored by an earlier call
    // instead of restarting at start.
    if(!"context".equals(type)) {
        Integer end = (Integer) cntr.getParameter("end");
        if(end != null){
        	start = end.intValue();
        }
    }

    String incS = (String) cntr.getParameter("inc");
    int inc = Integer.parseInt(incS);
    
    for(int i=0; i<list.length; ++i) {
        result.addValue(Integer.toString(start));
        start +=inc;
    }

    cntr.setParameter("end", new Integer(start));
  }
}
