package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.SortedSet;

/**
 * A wrapper for application settings. This is an abstract class represents a base class for
 * structured and plain settings.
 * <p>A <em>setting</em> consist of a <em>name</em> and a <em>value</em>.</p>
 * <p>Settings are characterized by a <em>category</em>. This indicates the application subsystem
 * this settings are about.</p>
 * <p>A structured setting contains sub settings that group some related properties together. Each
 * of this subsetting is assigned to a distinct category.</p>
 * <p>The sub classes of this abstract class distinguish themselves in the structural complexity:
 * <ul>
 * <li>Plain settings are a 1:1 representation of the application properties. That is not grouping
 * by subcategories is applied.</li>
 * <li>Structured settings represents a grouping of plain settings. That is, there are some plain
 * subgroups of the application properties</li>
 * </ul> </p>
 * 
 *  
 */
public abstract class Settings implements Serializable {

  //:~ final static variable(s) .................................................
  public static final String DEFAULT_CATEGORY = "default";

  //:~ instance variable(s) .....................................................
  /** Each setting must be assigned to one distinct category. */
  private String category = DEFAULT_CATEGORY;

  //:~ methods ..................................................................
  /**
   * Indicates whether the current setting is a structured one. A structured setting means, that it
   * is grouped into categories and sub categories are applicable.
   */
  public boolean isStructured() {
    // Only StructuredSettings overrides this to return true.
    return false;
  }

  /**
   * Returns the sub categories in a structured setting. This method is applicable for structured
   * settings and returns the sub categories belonging to this setting or <code>null</code>.
   * 
   */
  public SortedSet getSubCategories() {
    // Null here, not an empty set; RTCServlet.getSettingCategories passes this value straight
    // through.
    return null;
  }

  /**
   * Null means no sub settings exist for any category.
   */
  public Settings getSubSettings(String category) {
    return null;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    // Null is accepted; toString then shows "null" as the category.
    this.category = category;
  }

  //:~ interface implementations ................................................
  /**
   * Converts this object into a map of <em>key/value</em> pairs.
   * 
   * @return the data as <code>Map</code>
   */
  public abstract Map asMap();

  /**
   * Plain settings return a list holding only themselves; structured settings return their sub
   * settings.
   */
  public abstract Collection asCollection();

  public String toString() {
    // Example: category "default" with one property a=1 gives "(default: {a=1})".
    return "(" + category + ": " + asMap().toString() + ")";
  }
}
