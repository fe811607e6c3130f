/*
 * Holds the simple-type content of a type reference: the built-in XML Schema base type name, list
 * and union flags, facet values and a default value. fillTypeContent loads it from a parsed
 * XsdSimpleType, following user-defined restriction bases by retargeting the shared reference
 * info. setFacet and setDefault edit values, or only test them via XsdValidator, and
 * createSimpleTypeDef writes the state back out as a restriction. The allowed-facet list is
 * derived from the type name and cached; setType resets it and prunes facets that are no longer
 * allowed.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdServices;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XsdModelSimpleType extends XsdModelNodePart {
    /**
     * Facets that may occur several times. Their map values are Lists of strings; every other
     * facet maps to a single String.
     */
    private static final Set multipleFacets = new HashSet(2);
    private static final String DELIM = ", ";

    static {
        multipleFacets.add("enumeration");
        multipleFacets.add("pattern");
    }

    final boolean allowsDefault;
    /**
     * An empty string means no default; setDefault and clearDefault never store null.
     */
    private String defaultValue = "";
    /**
     * Null stands for anySimpleType, so getType reports that name and getAllowedFacets returns an
     * empty list.
     */
    private String xsdType = null;
    private boolean isList = false;
    private boolean isUnion = false;
    /**
     * Maps facet name to value, and is null when no facet is set. It holds minLength and maxLength
     * but never length, which addFacets splits and setFacet rejects.
     */
    private Map facets = null;
    /**
     * Lazily computed facet names editable for xsdType. Null means recompute; a list, a union or a
     * missing restriction pins it to the empty list.
     */
    private List allowedFacets = null;
    private final XsdModelTypeRef typeRef;

    XsdModelSimpleType(XsdModelTypeRef typeRef, boolean allowsDefault) {
        super(typeRef);
        this.allowsDefault = allowsDefault;
        this.typeRef = typeRef;
    }

    public boolean isNull() {
        return xsdType == null;
    }

    public String getType() {
        if (isNull()) {
            return "anySimpleType";
        }
        return xsdType;
    }

    void setType(String xsdType) {
        // Empty names and anySimpleType are both normalized to null, so setting either on a null
        // type returns at once.
        if (StringUtil.isStringEmpty(xsdType) || "anySimpleType".equals(xsdType)) {
            xsdType = null;
        }
        if (xsdType == null) {
            if (isNull()) {
                return;
            }
        } else {
            if (xsdType.equals(this.xsdType)) {
                return;
            }
        }
        this.xsdType = xsdType;
        allowedFacets = null;
        if (facets == null) {
            return;
        }
        // Keeps only facets still allowed for the new type. For example, a stored maxLength of
        // "10" survives only if the new allowed list names maxLength. A map left empty becomes
        // null, so hasFacets reports false.
        Map newFacets = new HashMap();
        Iterator alloweds = getAllowedFacets().iterator();
        while (alloweds.hasNext()) {
            Object facetname = alloweds.next();
            Object value = facets.get(facetname);
            if (value != null) {
                newFacets.put(facetname, value);
            }
        }
        if (newFacets.isEmpty()) {
            facets = null;
        } else {
            facets = newFacets;
        }

    }

    void fillTypeContent(XsdSimpleType type) {
        fillTypeContent(type, new HashSet());
    }

    /**
     * Facets of the given type are added before the walk reaches its bases. Base single-valued
     * facets therefore only fill gaps and never override derived ones.
     */
    private void fillTypeContent(XsdSimpleType type, Set alreadyrefered) {
        if (type.getList() != null) {
            isList = true;
            facets = null;
            allowedFacets = Collections.EMPTY_LIST;
            return;
        }
        if (type.getUnion() != null) {
            isUnion = true;
            facets = null;
            allowedFacets = Collections.EMPTY_LIST;
            return;
        }
        XsdRestriction restriction = type.getRestriction();
        if (restriction == null) {
            xsdType = null;
            allowedFacets = Collections.EMPTY_LIST;
            return;
        }
        addFacets(restriction.getFacets());

        XsdSimpleType st = restriction.getBaseSimpleType();
        XsdModelReferenceInfo reference = typeRef.getReference();
        XsdGlobalKey key;
        // The current key is remembered only when a repository reference exists, because the walk
        // retargets the shared reference and is undone at the end only in that case.
        if (reference.getXiReference() == null) {
            key = null;
        } else {
            key = reference.getXsdKey();
        }
        if (st == null) {
            XName baseType = restriction.getBaseType();
            if (baseType == null) {
                xsdType = null;
                allowedFacets = Collections.EMPTY_LIST;
                return;
            }
            String nsp = baseType.getUri();
            // A built-in XML Schema base ends the walk and becomes xsdType.
            if ("http://www.w3.org/2001/XMLSchema".equals(nsp)) {
                setType(baseType.getName());
                // Needed because setType returns early when the name is unchanged, which would
                // otherwise keep an earlier empty allowed list.
                allowedFacets = null;
                return;
            }
            // A user-defined base is resolved by pointing the reference at it. alreadyrefered
            // holds each base already visited, so meeting one twice marks the node recursive
            // instead of looping.
            XsdGlobalKey key_new = new XsdGlobalKey(baseType, -1);
            reference.setReferred(key_new);
            if (alreadyrefered.add(key_new)) {
                XsdTypeDef typeDef = (XsdTypeDef) reference.readNode();
                // A base that resolves to nothing, or to something other than a simple type, ends
                // the walk with st still null.
                if (typeDef instanceof XsdSimpleType) {
                    st = (XsdSimpleType) typeDef;
                }
            } else {
                node.setIsRecursive(true);
            }
        }
        if (st != null) {
            fillTypeContent(st, alreadyrefered);
        }
        // Restores the remembered key; without a repository reference, the reference keeps
        // pointing at the last base visited.
        if (key != null) {
            reference.setReferred(key);
        }
    }

    /**
     * Merges one restriction's facets. A derived type with enumerations A and B is read first;
     * when its base with C and D is read later, the existing entry makes C and D skip, leaving A,
     * B. Within one list, the first added enumeration turns the flag off, so the rest of that list
     * is appended. Patterns always accumulate across levels.
     */
    private void addFacets(List facetList) {
        if (facetList.isEmpty()) {
            return;
        }
        if (facets == null) {
            facets = new HashMap();
        }
        boolean ignoreEnumerationsIfExist = true;
        Iterator facetIt = facetList.iterator();
        while (facetIt.hasNext()) {
            XsdFacet facet = (XsdFacet) facetIt.next();
            String name = facet.getFacetName();
            String value = facet.getFacetValue();
            if (multipleFacets.contains(name)) {
                if ("enumeration".equals(name)) {
                    if (ignoreEnumerationsIfExist && facets.containsKey(name)) {
                        continue;
                    } else {
                        ignoreEnumerationsIfExist = false;
                    }
                }
                List values = (List) facets.get(name);
                if (values == null) {
                    values = new ArrayList();
                    facets.put(name, values);
                }
                values.add(value);
            } else {
                // Length is stored as equal bounds: length 4 gives minLength "4" and maxLength
                // "4", which createSimpleTypeDef folds back into length.
                if ("length".equals(name)) {
                    addFacetIfNotExisting("minLength", value);
                    addFacetIfNotExisting("maxLength", value);
                } else {
                    addFacetIfNotExisting(name, value);
                }
            }

        }
    }

    private void addFacetIfNotExisting(String name, String value) {
        if (!facets.containsKey(name)) {
            facets.put(name, value);
        }
    }

    /**
     * Validates the value against the current type and the allowed stored facets; onlyTest leaves
     * the stored default untouched. An empty value is always valid and clears the default unless
     * testing.
     */
    CheckMessage setDefault(String defaultValue, boolean onlyTest) {
        if (StringUtil.isStringEmpty(defaultValue)) {
            if (!onlyTest) {
                this.defaultValue = "";
            }
            return null;
        }
        if (!onlyTest) {
            this.defaultValue = defaultValue;
        }
        return XsdValidator.testValueValidity(getType(), getFacets(), defaultValue, false);
    }

    String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Asks XsdHelper for the facets of the built-in type and keeps those not fixed for it. It
     * drops length because that is held as the min/max pair. The cached list is unmodifiable.
     */
    public List getAllowedFacets() {
        if (allowedFacets == null) {
            if (isNull()) {
                allowedFacets = Collections.EMPTY_LIST;
            } else {
                String[] facets = XsdHelper.getAllowedFacets(xsdType);
                List alloweds = new ArrayList(facets.length);
                for (int i = 0; i < facets.length; i++) {
                    if (!XsdHelper.isFacetValueFixed(xsdType, facets[i]) && !"length".equals(facets[i])) {
                        alloweds.add(facets[i]);
                    }
                }
                allowedFacets = Collections.unmodifiableList(alloweds);
            }
        }
        return allowedFacets;
    }

    /**
     * Returns "" for an unset facet. List-valued facets are joined with DELIM, so enumerations a
     * and b read as "a, b", the form setFacet splits again.
     */
    public String getFacet(String facetname) {
        if (facets == null) {
            return "";
        }
        Object ret = facets.get(facetname);
        if (ret == null) {
            return "";
        }
        if (ret instanceof String) {
            return (String) ret;
        }
        List values = (List) ret;
        Object[] vals = values.toArray();
        return ArrayUtil.arrayToString(vals, "", DELIM, "");
    }


    /**
     * Marks the model changed unless only testing. An empty value removes the facet and counts as
     * valid; a name not in getAllowedFacets throws InternalErrorException.
     */
    public CheckMessage setFacet(String facetname, String value, boolean onlyTest) {
        if (!onlyTest) {
            change();
        }
        if (StringUtil.isStringEmpty(value)) {
            if (facets != null && !onlyTest) {
                facets.remove(facetname);
            }
            return null;
        }
        if (!getAllowedFacets().contains(facetname)) {
            throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_exceptions.ILLEGAL_FACET", new Object[] { facetname }));
        }
        Map localFacets;
        // Test mode works on a copy, so the stored facets stay as they were.
        if (onlyTest) {
            if (facets == null) {
                localFacets = new HashMap();
            } else {
                localFacets = new HashMap(facets);
            }
        } else {
            if (facets == null) {
                facets = new HashMap();
            }
            localFacets = facets;
        }
        if (multipleFacets.contains(facetname)) {
            // Values are split only at the whole ", " delimiter that getFacet joins with.
            String[] vals = value.split(DELIM);
            List values = new ArrayList(vals.length);
            // Empty pieces are dropped, so "a, , b" stores [a, b].
            for (int i = 0; i < vals.length; i++) {
                if (vals[i].length() > 0) {
                    values.add(vals[i]);
                }
            }
            localFacets.put(facetname, values);
        } else {
            localFacets.put(facetname, value);
        }
        // Only the edited facet is turned into XsdFacet objects and validated, and only in test
        // mode with a built-in type set; an applied change always returns null.
        List xsdFacets = new LinkedList();
        addXsdFacets(facetname, xsdFacets, localFacets);
        if (onlyTest && xsdType != null) {
            return XsdValidator.testFacetsValidity(xsdType, xsdFacets, false);
        }
        return null;
    }

    public boolean hasFacets() {
        return facets != null && !facets.isEmpty();
    }

    /**
     * Leaves the allowed list empty rather than null, so no facet can be set until setType assigns
     * a non-null type.
     */
    void clear() {
        change();
        this.xsdType = null;
        this.isList = false;
        this.isUnion = false;
        clearFacets();
        this.allowedFacets = Collections.EMPTY_LIST;
    }

    void clearDefault() {
        this.defaultValue = "";
    }

    void clearFacets() {
        this.facets = null;
    }

    /**
     * Builds XsdFacet objects in allowed-list order; stored facets not allowed for the current
     * type are left out.
     */
    private List getFacets() {
        if (facets == null) {
            return Collections.EMPTY_LIST;
        }
        List ret = new ArrayList(2);
        Iterator allowed = getAllowedFacets().iterator();
        while (allowed.hasNext()) {
            addXsdFacets((String) allowed.next(), ret, facets);
        }
        return ret;
    }

    /**
     * The restriction base is the referenced key's name when the type reference has a key, else
     * the built-in type in the XML Schema namespace (anySimpleType when none). Facets are written
     * only when there is no key.
     */
    XsdSimpleType createSimpleTypeDef() {
        XsdSimpleType ret = new XsdSimpleType();
        XsdGlobalKey key = typeRef.getReference().getXsdKey();
        XName base;
        if (key == null) {
            base = getXsdType();
        } else {
            base = key.getXName();
        }
        ret.setRestrictionBaseTypeRef(base);
        if (key == null) {
            XsdFacet minLength = null;
            XsdFacet maxLength = null;
            Iterator facets = getFacets().iterator();
            while (facets.hasNext()) {
                XsdFacet facet = (XsdFacet) facets.next();
                String facetName = facet.getFacetName();
                if ("minLength".equals(facetName)) {
                    minLength = facet;
                } else {
                    if ("maxLength".equals(facetName)) {
                        maxLength = facet;
                    } else {
                        ret.addRestrictionFacet(facet);
                    }
                }
            }
            // Equal bounds collapse into one length facet: minLength 5 and maxLength 5 give length
            // 5. Bounds 3 and 8 are written as both facets, after all other facets.
            if (minLength == null) {
                if (maxLength != null) {
                    ret.addRestrictionFacet(maxLength);
                }
            } else {
                if (maxLength == null) {
                    ret.addRestrictionFacet(minLength);
                } else {
                    String min = minLength.getFacetValue();
                    if (min.equals(maxLength.getFacetValue())) {
                        XsdFacet length = XsdFacet.createLength();
                        length.setFacetValue(min);
                        ret.addRestrictionFacet(length);
                    } else {
                        ret.addRestrictionFacet(minLength);
                        ret.addRestrictionFacet(maxLength);
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Returns 0 when the node is recursive, when a referenced definition is missing or not simple,
     * or when XsdServices reports a negative length. With a key, it follows restriction bases
     * outside the XML Schema namespace to the last simple type in the chain and measures that
     * definition.
     */
    public int getMaxValueLength() {
        if (node.isRecursive()) {
            return 0;
        }
        XsdSimpleType simple = null;
        XsdGlobalKey key = typeRef.getReference().getXsdKey();
        if (key == null) {
            simple = createSimpleTypeDef();
        } else {

            while (key != null) {
                XsdNode def = node.model.readNode(key, null);
                if (def == null || !(def instanceof XsdSimpleType)) {
                    return 0;
                }
                simple = (XsdSimpleType) def;
                key = null;
                XsdRestriction restriction = simple.getRestriction();
                if (restriction != null) {
                    XName base = restriction.getBaseType();
                    if (base != null && !"http://www.w3.org/2001/XMLSchema".equals(base.getUri())) {
                        key = new XsdGlobalKey(base, -1);
                    }
                }
            }
        }
        if (simple == null) {
            return 0;
        }
        int ret = XsdServices.getValueMaxLength(simple, false, true);
        if (ret < 0) {
            return 0;
        }
        return ret;
    }


    XName getXsdType() {
        return XDOMFactory.getXName(getType(), "http://www.w3.org/2001/XMLSchema");
    }


    /**
     * This part must be copied through copyAndSetNewPosessorPart, which receives the new type
     * reference it belongs to.
     */
    XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
        throw new InvalidCallException(BabelMessage.createFromString("copyAndSetNewPosessor must no be used for this instance!"));
    }

    /**
     * The argument must be an XsdModelTypeRef, or the cast fails. Map entries are copied one by
     * one, so list-valued facets are shared with the original. allowedFacets is not copied and is
     * recomputed on demand.
     */
    XsdModelNodePart copyAndSetNewPosessorPart(XsdModelNodePart newPosessorPart) {
        XsdModelSimpleType lcopiedSimpleType = new XsdModelSimpleType((XsdModelTypeRef)newPosessorPart, allowsDefault);
        lcopiedSimpleType.defaultValue = defaultValue;
        lcopiedSimpleType.isList = isList;
        lcopiedSimpleType.isUnion = isUnion;
        lcopiedSimpleType.xsdType = xsdType;
        if (facets != null && ! facets.isEmpty()) {
            lcopiedSimpleType.facets = new HashMap();
            Set lfacets = this.facets.keySet();
            for (Iterator lfacetIter = lfacets.iterator(); lfacetIter.hasNext();) {
                Object lcurrentFacet = lfacetIter.next();
                Object lcurrentFacetValue = this.facets.get(lcurrentFacet);
                lcopiedSimpleType.facets.put(lcurrentFacet, lcurrentFacetValue);
            }
            
        }
        return lcopiedSimpleType;
    }

    /**
     * Nothing is added for a null map or a missing or empty value; list facets yield one XsdFacet
     * per entry.
     */
    private static void addXsdFacets(String facetname, List xsdFacets, Map facets) {
        if (facets == null) {
            return;
        }
        Object value = facets.get(facetname);
        if (value == null || "".equals(value)) {
            return;
        }
        if (multipleFacets.contains(facetname)) {
            addMultipleXsdFacets(facetname, value, xsdFacets);
        } else {
            addSingleXsdFacet(facetname, value, xsdFacets);
        }
    }

    private static void addMultipleXsdFacets(String facetname, Object value, List xsdFacets) {
        List values = (List) value;
        Iterator vals = values.iterator();
        while (vals.hasNext()) {
            addSingleXsdFacet(facetname, vals.next(), xsdFacets);
        }
    }

    private static void addSingleXsdFacet(String facetname, Object value, List xsdFacets) {
        String facetValue = (String) value;
        XsdFacet facet = createFacet(facetname);
        facet.setFacetValue(facetValue);
        xsdFacets.add(facet);
    }

    /**
     * Names outside the twelve handled here throw UnreachableException.
     */
    private static XsdFacet createFacet(String facetname) {
        if ("enumeration".equals(facetname)) {
            return XsdFacet.createEnumeration();
        }
        if ("fractionDigits".equals(facetname)) {
            return XsdFacet.createFractionDigits();
        }
        if ("length".equals(facetname)) {
            return XsdFacet.createLength();
        }
        if ("maxExclusive".equals(facetname)) {
            return XsdFacet.createMaxExclusive();
        }
        if ("maxInclusive".equals(facetname)) {
            return XsdFacet.createMaxInclusive();
        }
        if ("minExclusive".equals(facetname)) {
            return XsdFacet.createMinExclusive();
        }
        if ("minInclusive".equals(facetname)) {
            return XsdFacet.createMinInclusive();
        }
        if ("minLength".equals(facetname)) {
            return XsdFacet.createMinLength();
        }
        if ("maxLength".equals(facetname)) {
            return XsdFacet.createMaxLength();
        }
        if ("pattern".equals(facetname)) {
            return XsdFacet.createPattern();
        }
        if ("totalDigits".equals(facetname)) {
            return XsdFacet.createTotalDigits();
        }
        if ("whiteSpace".equals(facetname)) {
            return XsdFacet.createWhiteSpace();
        }
        throw new UnreachableException();
    }

}
