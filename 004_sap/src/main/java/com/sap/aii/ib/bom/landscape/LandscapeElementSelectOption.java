package com.sap.aii.ib.bom.landscape;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Specifies in detail which landscape elements are to be contained in the landscape.
 */
final class LandscapeElementSelectOption implements Serializable {

  private static final long serialVersionUID = 420L;

  /** Select all landscape elements. */
  public static final String selectAll = "*";

  /** Specifies which XML attributes of the KeyFields element are being selected. */
  private Set selectClause = new HashSet();

  /** Specifies a hash map of name/value pairs which must be contained in the landscape element, so that
   *  it can be loaded into the landscape. */
  private Map whereClause = new HashMap();

  /**
   * Constructs a select option which selects all landscape elements from SLD.
   */
  public LandscapeElementSelectOption() {
    selectClause.add(LandscapeElementSelectOption.selectAll);
  }

  /**
   * Constructs a landscape element select option with the specified select and where clause.
   * A non-null set of select clause elements replaces the default select clause.
   * A non-null map of where clause elements replaces the default where clause.
   * @param aSelectClause The set of select clause elements.
   * @param aWhereClause The map of where clause elements.
   */
  public LandscapeElementSelectOption(final Set aSelectClause, final Map aWhereClause) {
    // The default set is filled before the null check so a null argument still leaves "*"
    // selected; a non-null set replaces it and gets no "*".
    selectClause.add(LandscapeElementSelectOption.selectAll);
    // The caller's set is kept by reference, not copied, so later changes to it show through this
    // option.
    this.selectClause = aSelectClause == null ? selectClause : aSelectClause;
    this.whereClause = aWhereClause == null ? whereClause : aWhereClause;
  }

  /** Getter method. */
  public Set getSelectClause() {
    return selectClause;
  }

  /** Getter method. */
  public Map getWhereClause() {
    return whereClause;
  }

  /**
   * Compares the specified object with this landscape select option for 
   * equality. Returns <tt>true</tt> if and only if the specified object
   * is also a landscape element select option, and the two landscape element select options contain the same elements.
   *
   * @param aLandscapeElementSelectOption object to be compared for equality with this landscape element select option.
   * @return <tt>true</tt> if the specified object is equal to this landscape element select option.
   */
  public boolean equals(final Object aLandscapeElementSelectOption) {
    if (aLandscapeElementSelectOption == null
        || !(aLandscapeElementSelectOption instanceof LandscapeElementSelectOption)) {

      return false;
    }

    final LandscapeElementSelectOption landscapeElementSelectOption =
        (LandscapeElementSelectOption) aLandscapeElementSelectOption;

    // Equality depends on the set and map contents, so mutating either after the option is used as
    // a hash key breaks lookups.
    return (selectClause.equals(landscapeElementSelectOption.getSelectClause()) 
        && whereClause.equals(landscapeElementSelectOption.getWhereClause()));
  }

  /**
   * Returns the hash code value for this select option.
   *
   * @return the hash code value for this select option.
   */
  public int hashCode() {

    int www_primzahl_de = 41;

    // Weighting the where clause by 41 keeps swapped select and where hashes from colliding as
    // easily.
    return selectClause.hashCode() + www_primzahl_de * whereClause.hashCode();
  }

  /**
   * Returns a string representation of this select option: the select clause
   * followed by the where clause, separated by a comma.
   * @return this select option as a string.
   */
  public String toString() {
    // An option built with the default constructor prints as "[*], {}".
    return selectClause.toString() + ", " + whereClause.toString();
  }
}
