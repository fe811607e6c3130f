/*
 * Supplies token strings one at a time; callers check hasMoreTokens before each next.
 */
package com.sap.aii.ib.bom.condition.token;

public interface Tokenizer {

  boolean hasMoreTokens();

  String next();

}
