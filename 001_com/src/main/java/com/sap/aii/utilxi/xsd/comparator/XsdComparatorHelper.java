package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttributable;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;
import java.util.Map;

/**
 * Static helpers for the XSD comparator: each compare method returns false on a difference and,
 * when result is not null, adds a message for the pair of nodes.
 */
class XsdComparatorHelper {

	private XsdComparatorHelper() {

	}

	/**
	 * True only when both refs are present, both give a non-empty name, and the names are equal;
	 * two null refs therefore do not count as equal.
	 */
	static final boolean compareNotEmptyRefs(XName ref1, XName ref2, boolean useResolvedNames) {

		if ((ref1 == null) || (ref2 == null))
			return false;
		// for comparison there can be used names or resolved names
		String rn1 = getName(ref1, useResolvedNames);
		String rn2 = getName(ref2, useResolvedNames);
		// An empty name matches nothing, so two refs that both yield "" are reported as different.
		if (rn1.equals("") || rn2.equals(""))
			return false;
		return rn1.equals(rn2);
	}


	/**
	 * Reports a minOccurs or maxOccurs difference under attrName; a null result only suppresses
	 * the message, not the false return.
	 */
	static final boolean compareOccurences(CheckMessage result, XsdNode firstNode, XsdNode secondNode, long occurs1, long occurs2, String attrName) {
		if (occurs1 != occurs2) {
			if (result != null)
				result.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.NODES_ATTRIBUTES_DIFFER(attrName, Long.toString(occurs1), Long.toString(occurs2))));
			return false;
		}
		return true;
	}


	static final boolean compareBooleanAttributes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean attr1, boolean attr2, String attrName) {
		if (attr1 != attr2) {
			if (result != null)
				result.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.NODES_ATTRIBUTES_DIFFER(attrName, Boolean.valueOf(attr1), Boolean.valueOf(attr2))));
			return false;
		}
		return true;
	}



	/**
	 * Equality is decided by XsdHelper.compareStrings, so how null and "" compare is whatever that
	 * method says.
	 */
	static final boolean compareStringAttributes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, String attr1, String attr2, String attrName) {
		if (XsdHelper.compareStrings(attr1, attr2) == false) {
			if (result != null)
				result.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.NODES_ATTRIBUTES_DIFFER(attrName, attr1, attr2)));
			return false;
		}
		return true;
	}



	/**
	 * A null XName stays null rather than becoming "", so compareStringAttributes sees an absent
	 * ref differently from one whose name is empty.
	 */
	static final boolean compareRefAttributes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, XName qn1, XName qn2, String attrName, boolean useResolvedNames) {
		String prefName1 = null;
		if (qn1 != null)
			prefName1 = getName(qn1, useResolvedNames);// use resolved names
														// or normal
		String prefName2 = null;
		if (qn2 != null)
			prefName2 = getName(qn2, useResolvedNames);// use resolved names
														// or normal
		return compareStringAttributes(result, firstNode, secondNode, prefName1, prefName2, attrName);
	}


	/**
	 * Matches attributes, or schema attribute groups when compareSchemaAG is set, by class, name
	 * and ref, ignoring order. Any other node pair returns false even if both have no attributes.
	 */
	static final boolean compareAttributeList(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean compareSchemaAG, boolean stopAtFirstDifference,
			Map<String, Map<String, Boolean>> comparisonFeatures, boolean useResolvedNames) {
		List attributes;
		List secondList;
		String value = "";
		// two lists of attributes
		if ((firstNode instanceof XsdAttributable) && (secondNode instanceof XsdAttributable)) {
			attributes = ((XsdAttributable) firstNode).getAttributes();
			secondList = ((XsdAttributable) secondNode).getAttributes();
		} else if ((firstNode instanceof XsdSchema) && (secondNode instanceof XsdSchema)) {
			if (compareSchemaAG == true) {
				attributes = ((XsdSchema) firstNode).getAttributeGroups();
				secondList = ((XsdSchema) secondNode).getAttributeGroups();
			} else {
				attributes = ((XsdSchema) firstNode).getAttributes();
				secondList = ((XsdSchema) secondNode).getAttributes();
			}
		} else
			return false;
		// if not found corresponding entry, record in return array
		if ((attributes.size() == 0) && (secondList.size() == 0))
			return true;
		// rc1 marks first-list items that found a partner and rc2 marks second-list items already
		// taken, so each second item pairs at most once, e.g. two equal first items against one
		// second item leave one of them reported as extra.
		boolean[] rc1 = new boolean[attributes.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		for (int i = 0; i < attributes.size(); i++) {
			XsdNode attribute = (XsdNode) attributes.get(i);
			String kind = attribute.getClass().getName();
			String name = attribute.getName();
			String ref = null;
			String nameOrRef = "name";
			// attributes and attribute groups can have a name or a reference
			if ((attribute instanceof XsdAttribute) && (((XsdAttribute) attribute).getRef() != null)) {
				ref = getName(((XsdAttribute) attribute).getRef(), useResolvedNames);
				nameOrRef = "ref";
			} else if ((attribute instanceof XsdAttributeGroup) && (((XsdAttributeGroup) attribute).getRef() != null)) {
				ref = getName(((XsdAttributeGroup) attribute).getRef(), useResolvedNames);
				nameOrRef = "ref";
			}
			for (int k = 0; k < secondList.size(); k++) {
				// search for corresponding 2-nd attribute
				if (!rc2[k]) {
					XsdNode secondAttribute = (XsdNode) secondList.get(k);
					String secondKind = secondAttribute.getClass().getName();
					String secondName = secondAttribute.getName();
					String secondRef = null;
					// take refs into account
					if ((secondAttribute instanceof XsdAttribute) && (((XsdAttribute) secondAttribute).getRef() != null))
						secondRef = getName(((XsdAttribute) secondAttribute).getRef(), useResolvedNames);
					else if ((secondAttribute instanceof XsdAttributeGroup) && (((XsdAttributeGroup) secondAttribute).getRef() != null))
						secondRef = getName(((XsdAttributeGroup) secondAttribute).getRef(), useResolvedNames);
					// if found corresponding attributes with same type, name,
					// ref
					if (kind.equals(secondKind) && XsdHelper.compareStrings(name, secondName) && XsdHelper.compareStrings(ref, secondRef)) {

						// A pair that matches by key but differs in structure is still marked as
						// paired, so it is not also reported as missing.
						if (!XsdComparator.testStructuralIdentity2(result, attribute, secondAttribute, stopAtFirstDifference, comparisonFeatures)) {
							rc = false;
							if ((rc == false) && (stopAtFirstDifference == true)) // already
																					// not
																					// identical
																					// -
																					// no
																					// need
																					// to
																					// continue
								return false;
						}
						rc1[i] = true; // Found corresponding attr for next
										// attr
						rc2[k] = true; // Found first attr for corresponding
										// second
						break;
					}
				}
			}
			// An unmatched first item is reported as extra, keyed by its ref if it has one, else
			// by its name.
			if (rc1[i] == false) {
				rc = false;
				if (nameOrRef.equals("name"))
					value = name;
				if (nameOrRef.equals("ref"))
					value = ref;
				addMessageWrongNodeListItem(result, firstNode, secondNode, true, attribute, value, nameOrRef);
				// first has node missing in second
				if (stopAtFirstDifference == true)
					return false;
			}
		}

		// check second list for absence of any node at first
		for (int k = 0; k < rc2.length; k++)
			if (rc2[k] == false) {
				// Only an XsdAttribute ref is used as the key here; an unmatched attribute-group
				// ref is reported by its name.
				XsdNode attribute = (XsdNode) secondList.get(k);
				value = attribute.getName();
				String attr = "name";
				// like with corresponding attribute lookup
				if ((attribute instanceof XsdAttribute) && (((XsdAttribute) attribute).getRef() != null)) {
					value = getName(((XsdAttribute) attribute).getRef(), useResolvedNames);
					attr = "ref";
				}
				addMessageWrongNodeListItem(result, firstNode, secondNode, false, (XsdNode) secondList.get(k), value, attr);
				rc = false;
				if ((rc == false) && (stopAtFirstDifference == true))
					// already not identical - no need to continue
					return false;
			}
		return rc;
	}


	// lookOrder: whether the order of elements in the list is checked
	static final boolean compareElementList(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean lookOrder, boolean stopAtFirstDifference,
			Map<String, Map<String, Boolean>> comparisonFeatures, boolean useResolvedNames) {
		// The second node is cast to the first node's type without a check, so callers must pass
		// nodes of the same kind.
		List elements;
		List secondList;
		if (firstNode instanceof XsdParticle) {
			elements = ((XsdParticle) firstNode).getElements();
			secondList = ((XsdParticle) secondNode).getElements();
		} else if (firstNode instanceof XsdSchema) {
			elements = ((XsdSchema) firstNode).getElements();
			secondList = ((XsdSchema) secondNode).getElements();
		} else
			return false;
		// A null list on either side counts as a difference, but two empty lists are equal.
		if ((elements == null) || (secondList == null))
			return false;
		// if not found corresponding entry, record in return array
		if ((elements.size() == 0) && (secondList.size() == 0))
			return true;
		boolean[] rc1 = new boolean[elements.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		// lookOrder = false -does not check element order. Only if true means
		// wrong order detected
		boolean wrongOrder = false;

		for (int i = 0; i < elements.size(); i++) {
			XsdNode element = (XsdNode) elements.get(i);
			// no difference between Group, All, Choice, Sequence
			String kind = element.getClass().getName();
			String name = element.getName();
			String ref = null;
			// find reference for particle
			if ((element instanceof XsdGroup) && (((XsdGroup) element).getRef() != null))
				ref = getName(((XsdGroup) element).getRef(), useResolvedNames);
			else if ((element instanceof XsdElement) && (((XsdElement) element).getRef() != null))
				ref = getName(((XsdElement) element).getRef(), useResolvedNames);

			for (int k = 0; k < secondList.size(); k++) {
				if (!rc2[k]) { // Element still not found
					XsdNode secondElement = (XsdNode) secondList.get(k);
					String secondKind = secondElement.getClass().getName();
					String secondName = secondElement.getName();
					// find reference in second particle
					String secondRef = null;
					if ((secondElement instanceof XsdGroup) && (((XsdGroup) secondElement).getRef() != null))
						secondRef = getName(((XsdGroup) secondElement).getRef(), useResolvedNames);
					else if ((secondElement instanceof XsdElement) && (((XsdElement) secondElement).getRef() != null))
						secondRef = getName(((XsdElement) secondElement).getRef(), useResolvedNames);

					// if names are empty we need only type & structure
					// identity
					if (name.equals("") && (ref == null)) {
						// An unnamed particle such as a sequence or choice pairs with the first
						// unused particle of the same class that is structurally identical. No
						// messages are added for these trial comparisons.
						if (kind.equals(secondKind) && XsdComparator.testStructuralIdentity2(null, element, secondElement, true, comparisonFeatures)) {
							rc1[i] = true;
							rc2[k] = true;
							break;
						}
					} // else both type & name of element/particle identity is
						// necessary
					else if (kind.equals(secondKind) && XsdHelper.compareStrings(name, secondName) && XsdHelper.compareStrings(ref, secondRef)) {
						// found element of the same name and type by name
						if (!XsdComparator.testStructuralIdentity2(result, element, secondElement, stopAtFirstDifference, comparisonFeatures)) {
							// mismatch in structure of two elements
							rc = false;
							if ((rc == false) && (stopAtFirstDifference == true))
								return false; // already does not match - no
												// need to continue
						}
						rc1[i] = true; // found corresponding element for
										// first
						rc2[k] = true; // found first element for corresponding
										// second
						if (lookOrder == true) { // found element on some other
													// position than first
							if (i != k)
								wrongOrder = true;
						}
						break;
					}
				}
			}
			if (rc1[i] == false) {
				// second has no node corresponding to first node
				rc = false;
				// The extra flag is false here even though the item is in the first list, so it
				// produces a "missing" message just like the loop over the second list.
				addMessageWrongElement(result, firstNode, secondNode, elements, i, false);
				if (stopAtFirstDifference == true)
					return false;
			}
		}
		// if element corresponds , but occurs in another order - add such
		// message
		if (wrongOrder == true) {
			rc = false;
			if (result != null)
				result.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.ELEMENT_ORDER_DIFFER()));
		}

		// check second list for absence of any node at first
		for (int k = 0; k < rc2.length; k++) {
			if (rc2[k] == false) {
				addMessageWrongElement(result, firstNode, secondNode, secondList, k, false);
				rc = false;
				if ((rc == false) && (stopAtFirstDifference == true))
					// already not identical - no need to continue
					return false;
			}
		}
		return rc;
	}


	/**
	 * The message key is the ref, always resolved, or else the name. An unnamed item is identified
	 * by its class and its position among items of that class.
	 */
	private static final void addMessageWrongElement(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, List elements, int num, boolean extra) {
		XsdNode element = (XsdNode) elements.get(num);
		String value = element.getName();
		String attr = "name";
		if ((element instanceof XsdGroup) && (((XsdGroup) element).getRef() != null)) {
			value = getName(((XsdGroup) element).getRef(), true);
			attr = "ref";
		} else if ((element instanceof XsdElement) && (((XsdElement) element).getRef() != null)) {
			value = getName(((XsdElement) element).getRef(), true);
			attr = "ref";
		}
		if (msg == null)
			return;
		if ((value == null) || value.equals(""))
			addMessageWrongListItem(msg, firstNode, secondNode, extra, element.getClass().getName(), getIndexAsString(elements, element));
		else
			addMessageWrongNodeListItem(msg, firstNode, secondNode, extra, element, value, attr);
	}


	/**
	 * Counts only earlier items of the same class, e.g. [Sequence, Choice, Sequence] gives "1" for
	 * the second Sequence. Returns "" if ob is not in the list.
	 */
	private static final String getIndexAsString(List list, Object ob) {
		String name = ob.getClass().getName();
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			if (ob.equals(list.get(i)))
				return Integer.toString(n);
			if (name.equals(list.get(i).getClass().getName()))
				n++;
		}
		return "";
	}


	static final void addMessageWrongNodeListItem(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, boolean extra, XsdNode childNode, String name, String attribute) {
		addMessageWrongNodeListItem(msg, firstNode, secondNode, extra, XsdHelper.getTagForNode(childNode), name, attribute);
	}


	static final void addMessageWrongNodeListItem(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, boolean extra, String childTag, String name, String attribute) {
		if (msg == null)
			return;
		if (extra == true)
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.EXTRA_NODE_LIST_ITEM(childTag, name, attribute)));
		else
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.MISSING_NODE_LIST_ITEM(childTag, name, attribute)));
	}


	static final void addMessageWrongListItem(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, boolean extra, String tag, int num) {
		if (msg == null)
			return;
		if (extra == true)
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.EXTRA_LIST_ITEM(tag, Integer.valueOf(num))));
		else
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.MISSING_LIST_ITEM(tag, Integer.valueOf(num))));
	}


	static final void addMessageWrongListItem(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, boolean extra, String tag, String name) {
		if (msg == null)
			return;
		if (extra == true)
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.EXTRA_LIST_ITEM(tag, "\"" + name + "\"")));
		else
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.MISSING_LIST_ITEM(tag, "\"" + name + "\"")));
	}


	static final void addMessageWrongMemberType(CheckMessage msg, XsdNode firstNode, XsdNode secondNode, boolean extra, XName qn) {
		if (msg == null)
			return;
		if (extra == true)
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.EXTRA_STRING_LIST_ITEM(getName(qn, true), "memberTypes")));
		else
			msg.add(new XsdCheckMessage(firstNode, secondNode, RB_XsdComparator.MISSING_STRING_LIST_ITEM(getName(qn, true), "memberTypes")));
	}


	// Returns the feature's value from commonFeatures, else from the features
	// of nodeTag. If it is not found, true.
	static boolean getComparisonFeature(Map<String, Map<String, Boolean>> comparisonFeatures, String nodeTag, String feature) {
		// A null map enables every feature; otherwise the "commonFeatures" entries take precedence
		// over the entries for nodeTag.
		if (comparisonFeatures == null)
			return true;
		// first check common features
		if (comparisonFeatures.containsKey("commonFeatures")) {
			Map<String, Boolean> temp = comparisonFeatures.get("commonFeatures");
			if (temp.containsKey(feature))
				return temp.get(feature).booleanValue();
		}
		// then check features for nodeTag
		if (comparisonFeatures.containsKey(nodeTag)) {
			Map<String, Boolean> temp = comparisonFeatures.get(nodeTag);
			if (temp.containsKey(feature))
				return temp.get(feature).booleanValue();
		}
		return true;

	}


	// returns "" for null, otherwise the resolved name or the plain name
	static String getName(XName qn, boolean resolvedName) {
		if (qn == null)
			return "";
		// The plain name comes from qn.getName(), and the resolved name comes from
		// XsdHelper.getResolvedName.
		return resolvedName ? XsdHelper.getResolvedName(qn) : qn.getName();
	}


}
