/*
 * Holds the comparison shared by the XSD node wrappers in this package. compareNodes requires both
 * nodes to have the same class, and for facets also the same facet name; it then runs the generic
 * checks and finally the subclass hook compareSpecifity. The generic part compares name, id and
 * extra attributes, and also annotations unless the doNotCompareAnnotations feature is set. Each
 * difference is added to the optional CheckMessage. With stopAtFirstDifference set, most steps
 * return at the first mismatch; otherwise checking goes on and the boolean records whether
 * anything differed. Attributes, annotations, appinfos and documentations are matched regardless
 * of their order.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdAdditionalAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdDocumentation;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class XsdComparedNode implements IXsdComparable {

  static final String RB = "com.sap.aii.utilxi.xsd.comparator.rb_XsdComparator.";

  /**
   * The first side of every comparison. Only the one-argument constructor sets it, and that
   * constructor rejects null.
   */
  private XsdNode node;

  XsdComparedNode() {
    super();
  }

  XsdComparedNode(XsdNode node) {
    if (node == null) throw new RuntimeException("Xsd node to be compared mode must be not null. Development bug.");
    this.node = node;
  }

// compare entire node
  @SuppressWarnings("null")
  public boolean compareNodes(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {

    // Nodes of different implementation classes fail here at once, whatever stopAtFirstDifference
    // says. The casts in the compareSpecifity overrides depend on this check having passed.
    if (!node.getClass().getName().equals(secondNode.getClass().getName())) {
      if (result != null) result.add(new XsdCheckMessage(node, secondNode,
          RB_XsdComparator.NODES_CLASSES_DIFFER(
            XsdHelper.getTagForNode(node),
            XsdHelper.getTagForNode(secondNode))));
      return false;
    }

    // Facets of the same class may still carry different facet names, so the names are compared
    // here before anything else. A mismatch uses the same classes-differ message, with the facet
    // names in place of the tags.
    if (node instanceof XsdFacet) {
      if (!((XsdFacet) node).getFacetName().equals(((XsdFacet) secondNode).getFacetName())) {
        if (result != null) result.add(new XsdCheckMessage(node, secondNode,
            RB_XsdComparator.NODES_CLASSES_DIFFER(
              ((XsdFacet) node).getFacetName(),
              ((XsdFacet) secondNode).getFacetName())));
        return false;
      }
    }

    // If the generic part fails while stopAtFirstDifference is off, the specific part still runs
    // so that all differences get reported. rc can only go from true to false.
    boolean rc = compareGeneric(result, secondNode, stopAtFirstDifference, comparisonFeatures);
    if (!rc && stopAtFirstDifference) return rc;

    if (!compareSpecifity(result, secondNode, stopAtFirstDifference, comparisonFeatures))
      rc = false;

    return rc;
  }

// compare generic part of the node (name, id, additional attributes and annotation)
  private boolean compareGeneric(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {

    boolean rc = true;

    // A name mismatch sets rc to false but does not return early, even with stopAtFirstDifference
    // set. The id, attribute and annotation checks below each return at once in that mode.
    rc = XsdComparatorHelper.compareStringAttributes(result,
           node, secondNode,
           node.getName(), secondNode.getName(), "name");

    if (!XsdComparatorHelper.compareStringAttributes(result,
        node, secondNode,
        node.getId(), secondNode.getId(), "id")) {
      if (stopAtFirstDifference) return false;
      rc = false;
    }

    if (!compareAdditionalAttributes(
           result, node, secondNode, stopAtFirstDifference)) {
      if (stopAtFirstDifference) return false;
      rc = false;
    }

    // The flag is looked up in the commonFeatures group of comparisonFeatures. When it is set,
    // annotations are skipped entirely and cannot cause a difference.
    boolean doNotCompareAnnotations =
      XsdComparatorHelper.getComparisonFeature(comparisonFeatures,
        "commonFeatures", "doNotCompareAnnotations");

    if (!doNotCompareAnnotations
        && !compareAnnotations(result, node, secondNode, stopAtFirstDifference)) {
      if (stopAtFirstDifference) return false;
      rc = false;
    }

    return rc;
  }

// compare specifity attributes of the node
  abstract boolean compareSpecifity(
                     CheckMessage result,
                     XsdNode secondNode,
                     boolean stopAtFirstDifference,
                     Map<String,Map<String,Boolean>> comparisonFeatures);

// compare additional attributes
  private boolean compareAdditionalAttributes(
                    CheckMessage result,
                    XsdNode firstNode, XsdNode secondNode,
                    boolean stopAtFirstDifference) {
    boolean rc = true;
    // Attributes are matched by local name plus namespace URI, not by position. The second list is
    // copied so that matched entries can be removed without changing secondNode's own list, and
    // whatever is left after the outer loop exists only on the second side. Example: first {a=1,
    // b=2} and second {b=3, c=4}. Here a is reported as missing in the second node, b as having
    // different values 2 and 3, and c as missing in the first node, and the result is false.
    List<XsdAdditionalAttribute> firstList = node.getAdditionalAttributes();
    List<XsdAdditionalAttribute> secondList =
      new ArrayList<XsdAdditionalAttribute>(secondNode.getAdditionalAttributes());

    for (int i = 0 ; i < firstList.size() ; i++) {
      XsdAdditionalAttribute attribute = firstList.get(i);
      String fName = attribute.getLocalName();
      String fUri = attribute.getNamespaceUri();

      boolean found = false;
      for (int j = 0 ; j < secondList.size() ; j++) {
        XsdAdditionalAttribute sAttr = secondList.get(j);
        if (!sAttr.getLocalName().equals(fName)) continue;
        if (!sAttr.getNamespaceUri().equals(fUri)) continue;
        found = true;
        // The removal inside the inner loop is followed by break, so the shifted indexes are never
        // read.
        secondList.remove(sAttr);
        // Values are compared with XsdHelper.compareStrings, while names and URIs are compared
        // with String.equals.
        if (!XsdHelper.compareStrings(attribute.getValue(),sAttr.getValue())) {
          if (result != null) result.add(new XsdCheckMessage(firstNode, secondNode,
              RB_XsdComparator.NODES_ATTRS_DIFFER(new Object[] {
                fName, firstNode, attribute.getValue(), sAttr.getValue()})));
          rc = false;
          if (stopAtFirstDifference) return rc;
        }
        break;
      }
      if (!found) {
        rc = false;
        String path = firstNode.toString() + "/" + fName;
        if (result != null) result.add(new XsdCheckMessage(firstNode, secondNode,
            RB_XsdComparator.ATTRS_SECOND_MISSING(path, attribute.getValue())));
        if (stopAtFirstDifference) return rc;
      }
    }
    // Every attribute still in secondList had no partner in the first node, so each one is
    // reported and makes the result false.
    for (int i = 0 ; i < secondList.size() ; i++) {
      rc = false;
      XsdAdditionalAttribute missing = secondList.get(i);
      String path = secondNode.toString() + "/" + missing.getLocalName();
      if (result != null) result.add(new XsdCheckMessage(firstNode, secondNode,
          RB_XsdComparator.ATTRS_FIRST_MISSING(path, missing.getValue())));
      if (stopAtFirstDifference) return rc;
    }
    return rc;
  }

  private boolean compareAnnotations(
                    CheckMessage result,
                    XsdNode firstNode, XsdNode secondNode,
                    boolean stopAtFirstDifference) {
    // A node other than a schema is compared through its single annotation. A schema's list of
    // annotations is matched below.
    if (!(firstNode instanceof XsdSchema))
      return compareTwoAnnotations(
          result, firstNode, secondNode, firstNode.getAnnotation(), secondNode.getAnnotation(),
          stopAtFirstDifference);

    List<XsdAnnotation> firstList = ((XsdSchema) firstNode).getAnnotations();
    List<XsdAnnotation> secondList = ((XsdSchema) secondNode).getAnnotations();

    if (firstList.size() == 0 && secondList.size() == 0) return true;

// try to sort annotations
    boolean[] rc1 = new boolean[firstList.size()]; // false
    // rc1 and rc2 mark the matched entries of the first and the second list. Each second-list
    // entry can be claimed by only one first-list entry.
    boolean[] rc2 = new boolean[secondList.size()]; // false

    boolean rc = true;

    out:
    for (int i = 0 ; i < firstList.size() ; i++) {
      XsdAnnotation a1 = firstList.get(i);
      for (int k = 0 ; k < secondList.size() ; k++) {
        if (rc2[k]) continue;
        XsdAnnotation a2 = secondList.get(k);
        // Each candidate is probed with a null result and with stopAtFirstDifference true, so a
        // trial pairing stops at its first difference. The matching is greedy: it takes the first
        // unclaimed annotation that compares equal. Example: first [A, B] and second [B', A'],
        // with A equal to A' and B equal to B'. A claims index 1, B claims index 0, and the lists
        // count as equal despite the different order.
        if (compareTwoAnnotations(null, firstNode, secondNode, a1, a2, true)) {
          rc1[i] = true;
          rc2[k] = true;
          continue out;
        }
      }
      // An unmatched first-list annotation is reported by its index with the flag true. Unmatched
      // second-list entries are reported afterwards with the flag false.
      if (!rc1[i]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          firstNode, secondNode, true, "annotation", i);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    for (int k = 0 ; k < rc2.length ; k++) {
      if (!rc2[k]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          firstNode, secondNode, false, "annotation", k);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    return rc;
  }

  private boolean compareTwoAnnotations(
                    CheckMessage result,
                    XsdNode firstNode, XsdNode secondNode,
                    XsdAnnotation an1, XsdAnnotation an2,
                    boolean stopAtFirstDifference) {
    boolean rc = true;

    // Two missing annotations count as equal. If exactly one is missing, the difference is
    // reported with an empty index: the flag is false when only the first is absent and true when
    // only the second is absent.
    if (an1 == null && an2 == null) return true;
    if (an1 == null && an2 != null) {
      XsdComparatorHelper.addMessageWrongListItem(result,
        firstNode, secondNode, false, "annotation", "");
      return false;
    }
    if (an1 != null && an2 == null) {
      XsdComparatorHelper.addMessageWrongListItem(result,
        firstNode, secondNode, true, "annotation", "");
      return false;
    }

    // Because the call is written before && rc, compareAppinfos runs whatever rc holds.
    // Documentations are checked only if the appinfos matched or stopAtFirstDifference is off.
    rc = compareAppinfos(result, an1, an2, stopAtFirstDifference) && rc;
    if (!rc && stopAtFirstDifference) return false;

    rc = compareDocumentations(result, an1, an2, stopAtFirstDifference) && rc;

    return rc;
  }

// XXX would be much better to compare two XML nodes
  private boolean compareAppinfos(
                    CheckMessage result,
                    XsdAnnotation an1, XsdAnnotation an2,
                    boolean stopAtFirstDifference) {
    // Appinfos are paired greedily in any order. A pair matches when both the source and the text
    // are equal under StringUtil.compareStrings, and unmatched entries on either side are reported
    // by index against the two annotations.
    List<XsdAppinfo> firstList = an1.getAppinfos();
    List<XsdAppinfo> secondList = an2.getAppinfos();

    if (firstList.size() == 0 && secondList.size() == 0) return true;

// try to sort appinfos
    boolean[] rc1 = new boolean[firstList.size()]; // false
    boolean[] rc2 = new boolean[secondList.size()]; // false

    boolean rc = true;

    out:
    for (int i = 0 ; i < firstList.size() ; i++) {
      XsdAppinfo ai1 = firstList.get(i);
      String t1 = ai1.getText();
      String s1 = ai1.getSource();
      for (int k = 0 ; k < secondList.size() ; k++) {
        if (rc2[k]) continue;
        XsdAppinfo ai2 = secondList.get(k);
        String t2 = ai2.getText();
        String s2 = ai2.getSource();
        if (StringUtil.compareStrings(s1,s2)
            && StringUtil.compareStrings(t1,t2)) {
          rc1[i] = true;
          rc2[k] = true;
          continue out;
        }
      }
      if (!rc1[i]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          an1, an2, true, "appinfo", i);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    for (int k = 0 ; k < rc2.length ; k++) {
      if (!rc2[k]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          an1, an2, false, "appinfo", k);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    return rc;
  }

// XXX would be much better to compare two XML nodes
  private boolean compareDocumentations(
                    CheckMessage result,
                    XsdAnnotation an1, XsdAnnotation an2,
                    boolean stopAtFirstDifference) {
    // Documentations use the same greedy pairing, independent of order, as appinfos, but the
    // language must also match. So two entries that differ only in language are not paired with
    // each other.
    List<XsdDocumentation> firstList = an1.getDocumentations();
    List<XsdDocumentation> secondList = an2.getDocumentations();

    if (firstList.size() == 0 && secondList.size() == 0) return true;

// try to sort documentations
    boolean[] rc1 = new boolean[firstList.size()]; // false
    boolean[] rc2 = new boolean[secondList.size()]; // false

    boolean rc = true;

    out:
    for (int i = 0 ; i < firstList.size() ; i++) {
      XsdDocumentation d1 = firstList.get(i);
      String t1 = d1.getText();
      String s1 = d1.getSource();
      String l1 = d1.getLanguage();
      for (int k = 0 ; k < secondList.size() ; k++) {
        if (rc2[k]) continue;
        XsdDocumentation d2 = secondList.get(k);
        String t2 = d2.getText();
        String s2 = d2.getSource();
        String l2 = d2.getLanguage();
        if (StringUtil.compareStrings(s1,s2)
            && StringUtil.compareStrings(t1,t2)
            && StringUtil.compareStrings(l1,l2)) {
          rc1[i] = true;
          rc2[k] = true;
          continue out;
        }
      }
      if (!rc1[i]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          an1, an2, true, "documentation", i);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    for (int k = 0 ; k < rc2.length ; k++) {
      if (!rc2[k]) {
        XsdComparatorHelper.addMessageWrongListItem(result,
          an1, an2, false, "documentation", k);
        if (stopAtFirstDifference) return false;
        rc = false;
      }
    }

    return rc;
  }
}
