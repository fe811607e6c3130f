/*
 * Compares two XSD union nodes: compareSpecifity first matches their memberTypes lists by name,
 * then their inline simpleTypes by structure, and adds each mismatch to the shared CheckMessage.
 * Both checks pair items one-to-one and ignore order, so duplicates must match in equal counts.
 * With stopAtFirstDifference set, the first mismatch ends the run; otherwise every mismatch is
 * reported and false is returned at the end. The second node is cast to XsdUnion, so callers must
 * pass a union.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdUnion;

import java.util.List;
import java.util.Map;

class XsdComparedUnion extends XsdComparedNode {

  /**
   * Union that compareSpecifity passes as the first node to both helpers; it stays null after the
   * no-argument constructor.
   */
  private XsdUnion union;

  // Constructors
  // /////////////////////////////////////////////////////////

  XsdComparedUnion() {
  }

  XsdComparedUnion(XsdUnion union) {
    super(union);
    this.union = union;
  }

  // Intern methods
  // ////////////////////////////////////////////////////

  // overrides Method in XsdComparedNode
  /**
   * Returns if other object has the same specifity as this object.
   * 
   * @param CheckMessage result
   * @param XsdNode secondNode
   * @param boolean stopAtFirstDifference
   * @param Map comparisonFeatures
   * @return boolean
   */
  @Override
  boolean compareSpecifity(CheckMessage result, XsdNode secondNode,
      boolean stopAtFirstDifference,
      Map<String, Map<String, Boolean>> comparisonFeatures) {
    // Remains true only if both the memberTypes and simpleTypes checks succeed; unless stopping
    // early, the second check still runs after the first fails, so all messages are collected.
    boolean rc = true;

    // compare memberTypes
    if (!compareMemberTypes(result, union, secondNode, stopAtFirstDifference,
        comparisonFeatures)) {
      rc = false;
      if (!rc && stopAtFirstDifference)
        return false;
    }

    // compare simpleTypes
    if (!compareSimpleTypes(result, union, secondNode, stopAtFirstDifference,
        comparisonFeatures)) {
      if (stopAtFirstDifference)
        return false;
      rc = false;
    }
    return rc;
  }

  // compares memberTypes of two unions
  // !!!! might be slow will have to think about it
  private boolean compareMemberTypes(CheckMessage result, XsdNode firstNode,
      XsdNode secondNode, boolean stopAtFirstDifference,
      Map<String, Map<String, Boolean>> comparisonFeatures) {
    // When this feature is set, each name is compared in the form XsdComparatorHelper.getName
    // returns for resolved names.
    boolean useResolvedNames = XsdComparatorHelper.getComparisonFeature(
        comparisonFeatures, "commonFeatures",
        "useResolvedNames");
    List memberTypes = ((XsdUnion) firstNode).getMemberTypes();
    List secondList = ((XsdUnion) secondNode).getMemberTypes();
    if (memberTypes.size() == 0 && secondList.size() == 0)
      return true;

    // rc1[i] marks first-list items that found a partner, and rc2[k] marks second-list items
    // already taken. Example: first [a, b, a], second [a, b]: a takes index 0, b takes index 1,
    // and the second a finds nothing free, so it is reported.
    boolean[] rc1 = new boolean[memberTypes.size()];
    boolean[] rc2 = new boolean[secondList.size()];
    boolean rc = true;
    for (int i = 0; i < memberTypes.size(); i++) {
      XName qName = (XName) memberTypes.get(i);
      for (int k = 0; k < secondList.size(); k++) {
        // Skipping taken entries makes the match one-to-one rather than a plain containment test.
        if (!rc2[k]) {
          XName secondQName = (XName) secondList.get(k);
          if (XsdHelper.compareStrings(XsdComparatorHelper.getName(qName,
              useResolvedNames), XsdComparatorHelper.getName(secondQName,
              useResolvedNames))) {
            rc1[i] = true;
            rc2[k] = true;
            break;
          }
        }
      }
      // if not found add error
      if (!rc1[i]) {
        // The true flag marks an item found only in the first union; the following loop passes
        // false for items found only in the second.
        XsdComparatorHelper.addMessageWrongMemberType(result, firstNode,
            secondNode, true, (XName) memberTypes.get(i));
        if (stopAtFirstDifference)
          return false;
        rc = false;
      }
    }

    // Any second-list entry still unmarked had no partner.
    for (int k = 0; k < rc2.length; k++) {
      if (!rc2[k]) {
        XsdComparatorHelper.addMessageWrongMemberType(result, firstNode,
            secondNode, false, (XName) secondList.get(k));
        if (stopAtFirstDifference)
          return false;
        rc = false;
      }
    }
    return rc;
  }

  // compares simpleTypes of two unions
  // !!!!!!!!!! maybe pretty slow
  private boolean compareSimpleTypes(CheckMessage result, XsdNode firstNode,
      XsdNode secondNode, boolean stopAtFirstDifference,
      Map<String, Map<String, Boolean>> comparisonFeatures) {
    List simpleTypes = ((XsdUnion) firstNode).getSimpleTypes();
    List secondList = ((XsdUnion) secondNode).getSimpleTypes();

    // Empty on both sides counts as equal; if only one side is empty, the loops report every item
    // of the other side.
    if (simpleTypes.size() == 0 && secondList.size() == 0)
      return true;

    boolean[] rc1 = new boolean[simpleTypes.size()];
    boolean[] rc2 = new boolean[secondList.size()];
    boolean rc = true;
    for (int i = 0; i < simpleTypes.size(); i++) {
      XsdSimpleType st = (XsdSimpleType) simpleTypes.get(i);
      for (int k = 0; k < secondList.size(); k++) {
        if (!rc2[k]) {
          XsdSimpleType secondSt = (XsdSimpleType) secondList.get(k);
          // Inline simple types are compared structurally, and this trial comparison is given null
          // rather than result.
          if (XsdComparator.testStructuralIdentity2(null, st, secondSt, true,
              comparisonFeatures)) {
            rc1[i] = true;
            rc2[k] = true;
            break;
          }
        }
      }
      // if not found add error
      if (!rc1[i]) {
        // Unnamed items are reported by their position in the first union's simpleTypes list.
        XsdComparatorHelper.addMessageWrongListItem(result, firstNode,
            secondNode, true, "simpleType", i);
        if (stopAtFirstDifference)
          return false;
        rc = false;
      }

    }
    for (int k = 0; k < rc2.length; k++) {
      if (!rc2[k]) {
        // Here the position is the index in the second union's simpleTypes list.
        XsdComparatorHelper.addMessageWrongListItem(result, firstNode,
            secondNode, false, "simpleType", k);
        if (stopAtFirstDifference)
          return false;
        rc = false;
      }
    }
    return rc;
  }
}
