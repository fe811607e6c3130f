package com.sap.aii.utilxi.check.api;

/**
 * Category for check messages. 
 * Categories are related to {@link Checker}s, not to messages.
 * This means that communication APIs only for a given category shall be defined; specialized categories and Checkers
 * are introduced only as internal implementation means for the members of the CheckCategory.
 */
public class CheckCategory {
  /**
   * Only used for toString; equality is by identity, so a category must be shared as one instance,
   * not recreated with the same string.
   */
  private String category; 
  
  /**
   * is true for all categories of a Checker.
   */
  public static final CheckCategory ALL = new CheckCategory("ALL"); //$JL-SQL$
  
  /** intended to be used in a subclass for extensions
   * 
   * @param debug a debug string.
   */
  public CheckCategory(String debug) {
    category = debug;
  }
  
  /** returns a debug String
   * 
   * @see CheckCategory#CheckCategory
   */
  public String toString() {
    // The text includes the identity-based Object.toString, so two categories with the same debug
    // string stay distinguishable in output, matching the identity equality used when categories
    // are looked up in sets.
    return category + "(" + super.toString() + ")";
  }
  
}
