/*
 * Models an XSD restriction node that may sit under a simple type, simple content or complex
 * content. It holds an optional nested base simple type and a list of facets, alongside the
 * particle, attributes and any-attribute kept by its superclass. loadSpecificity reads the id and
 * base attributes and attaches the node to its parent. The checked methods setBaseSimpleType2 and
 * addFacet2 reject a nested simple type or facet that arrives after content that must follow it.
 * saveSpecificity writes the base type and then the facets into a new restriction element,
 * filtering facets by a static flag that every instance shares and that is reset after each save.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Restriction; allowed in simpleType, simpleContent and complexContent.
 */

public class XsdRestriction extends XsdExtensionRestriction {

    private static final long serialVersionUID = 42L;

    /**
     * Model for property baseSimpleType.
     */
    private XsdSimpleType baseSimpleType = null;
    /**
     * Child facets of this restriction.
     */
    private List<XsdFacet> facets = null;

    /**
     * Public and static, so one value governs every restriction at once. When false,
     * saveSpecificity writes only facets whose name is in its fixed list. That method sets the
     * flag back to true once it completes, so a false value covers a single save.
     */
    public static boolean allowFacetsInRestriction = true;

    /**
     * Parent classes accepted for a restriction, filled once by the static block and shared by all
     * instances.
     */
    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdSimpleType.class);
        parents.add(XsdComplexContent.class);
        parents.add(XsdSimpleContent.class);
    }

    Set<Class> getAllowedParents() {
        // Hands out the shared set itself, not a copy.
        return parents;
    }

    /**
     * Saves this object in an XElement.
     */
    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("restriction"));

        // The nested base type is written ahead of the facets, the same order setBaseSimpleType2
        // enforces.
        if (baseSimpleType != null) {
            baseSimpleType.save(el);
        }

        // Each facet is written at most once per pass. When the flag is true, the first if is
        // false and only the second if saves the facet. When false, only the first if can fire,
        // and only for a non-null facet whose name is in the list. Example: with the flag false, a
        // facet named maxLength is saved and one named foo is left out; with the flag true, both
        // are saved.
        for (int i = 0; i < getFacets().size(); i++) {
            /* when facets are not allowed, only facets with a known schema name are saved */
            if (!allowFacetsInRestriction && getFacets().get(i) != null &&
                    (getFacets().get(i).getFacetName().
                    equals("schema") ||
                    getFacets().get(i).getFacetName().equals("group") ||
                    getFacets().get(i).getFacetName().equals("sequence") ||
                    getFacets().get(i).getFacetName().equals("choice") ||
                    getFacets().get(i).getFacetName().equals("all") ||
                    getFacets().get(i).getFacetName().equals("minInclusive") ||
                    getFacets().get(i).getFacetName().equals("maxInclusive") ||
                    getFacets().get(i).getFacetName().equals("minExclusive") ||
                    getFacets().get(i).getFacetName().equals("maxExclusive") ||
                    getFacets().get(i).getFacetName().equals("totalDigits") ||
                    getFacets().get(i).getFacetName().equals("fractionDigits") ||
                    getFacets().get(i).getFacetName().equals("precision") ||
                    getFacets().get(i).getFacetName().equals("scale") ||
                    getFacets().get(i).getFacetName().equals("length") ||
                    getFacets().get(i).getFacetName().equals("minLength") ||
                    getFacets().get(i).getFacetName().equals("maxLength") ||
                    getFacets().get(i).getFacetName().equals("whiteSpace") ||
                    getFacets().get(i).getFacetName().equals("enumeration") ||
                    getFacets().get(i).getFacetName().equals("pattern") ||
                    getFacets().get(i).getFacetName().equals("include") ||
                    getFacets().get(i).getFacetName().equals("import") ||
                    getFacets().get(i).getFacetName().equals("redefine") ||
                    getFacets().get(i).getFacetName().equals("simpleType") ||
                    getFacets().get(i).getFacetName().equals("complexType") ||
                    getFacets().get(i).getFacetName().equals("attributeGroup") ||
                    getFacets().get(i).getFacetName().equals("element") ||
                    getFacets().get(i).getFacetName().equals("attribute") ||
                    getFacets().get(i).getFacetName().equals("notation") ||
                    getFacets().get(i).getFacetName().equals("annotation") ||
                    getFacets().get(i).getFacetName().equals("list") ||
                    getFacets().get(i).getFacetName().equals("union") ||
                    getFacets().get(i).getFacetName().equals("simpleContent") ||
                    getFacets().get(i).getFacetName().equals("complexContent") ||
                    getFacets().get(i).getFacetName().equals("restriction") ||
                    getFacets().get(i).getFacetName().equals("extension") ||
                    getFacets().get(i).getFacetName().equals("anyAttribute") ||
                    getFacets().get(i).getFacetName().equals("any") ||
                    getFacets().get(i).getFacetName().equals("appinfo") ||
                    getFacets().get(i).getFacetName().equals("documentation") ||
                    getFacets().get(i).getFacetName().equals("unique") ||
                    getFacets().get(i).getFacetName().equals("key") ||
                    getFacets().get(i).getFacetName().equals("keyref") ||
                    getFacets().get(i).getFacetName().equals("field") ||
                    getFacets().get(i).getFacetName().equals("selector") ||
                    getFacets().get(i).getFacetName().equals("name") ||
                    getFacets().get(i).getFacetName().equals("id") ||
                    getFacets().get(i).getFacetName().equals("version") ||
                    getFacets().get(i).getFacetName().equals("xml:lang") ||
                    getFacets().get(i).getFacetName().equals("lang") ||
                    getFacets().get(i).getFacetName().equals("blockDefault") ||
                    getFacets().get(i).getFacetName().equals("finalDefault") ||
                    getFacets().get(i).getFacetName().equals("type") ||
                    getFacets().get(i).getFacetName().equals("memberTypes") ||
                    getFacets().get(i).getFacetName().equals("namespace") ||
                    getFacets().get(i).getFacetName().equals("schemaLocation") ||
                    getFacets().get(i).getFacetName().equals("base") ||
                    getFacets().get(i).getFacetName().equals("space") ||
                    getFacets().get(i).getFacetName().equals("ref") ||
                    getFacets().get(i).getFacetName().equals("mixed") ||
                    getFacets().get(i).getFacetName().equals("minOccurs") ||
                    getFacets().get(i).getFacetName().equals("maxOccurs") ||
                    getFacets().get(i).getFacetName().equals("use") ||
                    getFacets().get(i).getFacetName().equals("fixed") ||
                    getFacets().get(i).getFacetName().equals("default") ||
                    getFacets().get(i).getFacetName().equals("value") ||
                    getFacets().get(i).getFacetName().equals("elementFormDefault") ||
                    getFacets().get(i).getFacetName().equals("attributeFormDefault") ||
                    getFacets().get(i).getFacetName().equals("targetNamespace") ||
                    getFacets().get(i).getFacetName().equals("abstract") ||
                    getFacets().get(i).getFacetName().equals("final") ||
                    getFacets().get(i).getFacetName().equals("block") ||
                    getFacets().get(i).getFacetName().equals("form") ||
                    getFacets().get(i).getFacetName().equals("source") ||
                    getFacets().get(i).getFacetName().equals("processContents") ||
                    getFacets().get(i).getFacetName().equals("nillable") ||
                    getFacets().get(i).getFacetName().equals("substitutionGroup") ||
                    getFacets().get(i).getFacetName().equals("xpath") ||
                    getFacets().get(i).getFacetName().equals("refer") ||
                    getFacets().get(i).getFacetName().equals("itemType") ||
                    getFacets().get(i).getFacetName().equals("system") ||
                    getFacets().get(i).getFacetName().equals("public") ||
                    getFacets().get(i).getFacetName().equals("string") ||
                    getFacets().get(i).getFacetName().equals("normalizedString") ||
                    getFacets().get(i).getFacetName().equals("token") ||
                    getFacets().get(i).getFacetName().equals("byte") ||
                    getFacets().get(i).getFacetName().equals("unsignedByte") ||
                    getFacets().get(i).getFacetName().equals("base64Binary") ||
                    getFacets().get(i).getFacetName().equals("hexBinary") ||
                    getFacets().get(i).getFacetName().equals("integer") ||
                    getFacets().get(i).getFacetName().equals("positiveInteger") ||
                    getFacets().get(i).getFacetName().equals("negativeInteger") ||
                    getFacets().get(i).getFacetName().equals("nonPositiveInteger") ||
                    getFacets().get(i).getFacetName().equals("nonNegativeInteger") ||
                    getFacets().get(i).getFacetName().equals("int") ||
                    getFacets().get(i).getFacetName().equals("unsignedInt") ||
                    getFacets().get(i).getFacetName().equals("long") ||
                    getFacets().get(i).getFacetName().equals("unsignedLong") ||
                    getFacets().get(i).getFacetName().equals("short") ||
                    getFacets().get(i).getFacetName().equals("unsignedShort") ||
                    getFacets().get(i).getFacetName().equals("decimal") ||
                    getFacets().get(i).getFacetName().equals("float") ||
                    getFacets().get(i).getFacetName().equals("double") ||
                    getFacets().get(i).getFacetName().equals("boolean") ||
                    getFacets().get(i).getFacetName().equals("time") ||
                    getFacets().get(i).getFacetName().equals("dateTime") ||
                    getFacets().get(i).getFacetName().equals("duration") ||
                    getFacets().get(i).getFacetName().equals("date") ||
                    getFacets().get(i).getFacetName().equals("gMonth") ||
                    getFacets().get(i).getFacetName().equals("gYear") ||
                    getFacets().get(i).getFacetName().equals("gYearMonth") ||
                    getFacets().get(i).getFacetName().equals("gDay") ||
                    getFacets().get(i).getFacetName().equals("gMonthDay") ||
                    getFacets().get(i).getFacetName().equals("Name") ||
                    getFacets().get(i).getFacetName().equals("QName") ||
                    getFacets().get(i).getFacetName().equals("NCName") ||
                    getFacets().get(i).getFacetName().equals("anyURI") ||
                    getFacets().get(i).getFacetName().equals("language") ||
                    getFacets().get(i).getFacetName().equals("ID") ||
                    getFacets().get(i).getFacetName().equals("IDREF") ||
                    getFacets().get(i).getFacetName().equals("IDREFS") ||
                    getFacets().get(i).getFacetName().equals("ENTITY") ||
                    getFacets().get(i).getFacetName().equals("ENTITIES") ||
                    getFacets().get(i).getFacetName().equals("NOTATION") ||
                    getFacets().get(i).getFacetName().equals("NMTOKEN") ||
                    getFacets().get(i).getFacetName().equals("NMTOKENS") ||
                   getFacets().get(i).getFacetName().equals("xml:lang") ||
                   getFacets().get(i).getFacetName().equals("xml:base") ||
                   getFacets().get(i).getFacetName().equals("xml:space") ||
                   getFacets().get(i).getFacetName().equals("specialAttrs") ||
                   getFacets().get(i).getFacetName().equals("preserve"))) {
                getFacets().get(i).save(el);
            }
            if (allowFacetsInRestriction) {
                getFacets().get(i).save(el);

            }
        }

        saveCommonData(el);

        // Resets the shared flag so the next save of any restriction writes all facets again
        // unless the flag is cleared anew. This line is not reached if a save above throws.
        allowFacetsInRestriction = true;
        return el;
    }

    /**
     * Loads this object from an XElement.
     */
    void loadSpecificity(XElement element, XsdNode parent) throws
            XsdException {
        // Only attributes in the schema namespace are checked; attributes from other namespaces
        // pass through this loop without effect. Of the checked ones, id and base are accepted and
        // any other name goes to the rejection helper.
        Iterator iter = element.getAttributes();
        while (iter.hasNext()) {
            XAttribute attribute = (XAttribute) iter.next();
            if (isSchemaNamespace(attribute)) {

                if (attribute.getName().equals("id")) {
                    setId(attribute.getValue());
                } else if (attribute.getName().equals("base")) {
                    processBase(this, attribute, element);
                } else {
                    throwNotAllowedAttributeException(attribute, element);
                }
            }
        }

        // With no parent, the node is loaded on its own and attached nowhere.
        if (parent == null) {
            return;
        }
        // A restriction attaches through setRestriction2, either on a simple type or on any
        // XsdContent such as simple content; any other parent kind is rejected.
        if (parent instanceof XsdSimpleType) {
            ((XsdSimpleType) parent).setRestriction2(this);
        } else if (parent instanceof XsdContent) {
            ((XsdContent) parent).setRestriction2(this);
        } else {
            throwNotAllowedElementException(element);
        }
    }

    /**
     * Children come out in schema order: base simple type, facets, particle, attributes,
     * any-attribute. The result is a fresh list wrapped read-only, so callers cannot change it,
     * and later changes to this node do not show in it.
     */
    List<XsdNode> getChildrenWithoutAnnotation() {
        List<XsdNode> children = new ArrayList<XsdNode>();

        if (baseSimpleType != null) {
            children.add(baseSimpleType);
        }
        children.addAll(getFacets());
        if (getParticle() != null) {
            children.add(getParticle());
        }

        children.addAll(getAttributes());

        if (getAnyAttribute() != null) {
            children.add(getAnyAttribute());
        }

        return Collections.unmodifiableList(children);
    }

    /**
     * Creates the facet list lazily, so a restriction without facets keeps facets null; getFacets
     * hides that null as an empty list.
     */
    private void createAFacetList() {
        if (facets == null) {
            facets = new ArrayList<XsdFacet>(2);
        }
    }

    /**
     * Sets the baseSimpleType of this restriction.
     */
    public void setBaseSimpleType(XsdSimpleType baseSimpleType) {
        // This setter does no order or parent checks and replaces any previous base type; null
        // clears it. A non-null type is linked back to this node through addNotify.
        this.baseSimpleType = baseSimpleType;
        if (baseSimpleType != null) {
            baseSimpleType.addNotify(this);
        }
    }

    /**
     * Sets the baseSimpleType of this restriction after checking the content order.
     */
    void setBaseSimpleType2(XsdSimpleType baseSimpleType) throws
            XsdException {
        // A nested simple type is not accepted when this restriction is inside complexContent.
        if (getParent() instanceof XsdComplexContent) {
            throwNotAllowedElementException(baseSimpleType);
        }

        // A restriction may hold only one nested simple type.
        if (this.baseSimpleType != null) {
            throwDoubleContentChildException(this, "simpleType");
        }

        // The nested simple type must come before facets, attributes and any-attribute, so it is
        // refused once any of them is present. For example, a restriction that already has a
        // length facet refuses a later simpleType.
        if (!getFacets().isEmpty()) {
            throwWrongContentOrderException(this, "facets, simpleType");
        }

        if (!getAttributes().isEmpty()) {
            throwWrongContentOrderException(this,
                    "attribute | attributeGroup, simpleType");
        }

        if (getAnyAttribute() != null) {
            throwWrongContentOrderException(this, "anyAttribute, simpleType");
        }

        // Only after every check has passed does the unchecked setter store and link the type.
        setBaseSimpleType(baseSimpleType);
    }


    /**
     * Gets the baseSimpleType of this restriction.
     */
    public XsdSimpleType getBaseSimpleType() {
        return baseSimpleType;
    }

    /**
     * Adds a facet to this restriction.
     */
    public void addFacet(XsdFacet facet) {
        // A null facet is ignored, and the list is not created for it.
        if (facet == null) {
            return;
        }

        createAFacetList();
        facets.add(facet);
        // Links the facet back to this restriction, as setBaseSimpleType does for the base type.
        facet.addNotify(this);
    }

    /**
     * Adds a facet to this restriction after checking the content order.
     */
    void addFacet2(XsdFacet facet) throws XsdException {
        // Facets given through this checked path are not accepted under complexContent, and must
        // come before attributes and anyAttribute.
        if (getParent() instanceof XsdComplexContent) {
            throwNotAllowedElementException(this);
        }

        if (!getAttributes().isEmpty()) {
            throwWrongContentOrderException(this,
                    "attribute | attributeGroup, simpleType");
        }

        if (getAnyAttribute() != null) {
            throwWrongContentOrderException(this, "anyAttribute, simpleType");
        }

        // Duplicates are not checked, so adding the same facet twice stores it twice.
        addFacet(facet);
    }


    /**
     * Removes a facet from this restriction.
     */
    public List removeFacet(XsdFacet facet) {
        // Works on the internal list directly, since getFacets hands out only a read-only view.
        return XsdHelper.removeChild(facets, facet);
    }

    /**
     * Gets the facets of this restriction.
     */
    public List<XsdFacet> getFacets() {
        // Returns an empty immutable list when no facet was ever added. Otherwise it returns a
        // read-only view over the live list, so changes must go through addFacet and removeFacet.
        if (facets == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(facets);
    }

    void addNodeNamespaces() {
        super.addNodeNamespaces();
    }

    void addNotifyChildren() {
        // The superclass links its own children first. Then the base type and each facet are
        // linked to this node again, as the setters did when they were added.
        super.addNotifyChildren();

        if (baseSimpleType != null) {
            baseSimpleType.addNotify(this);
        }
        for (int i = 0; i < getFacets().size(); i++) {
            getFacets().get(i).addNotify(this);
        }
    }
}
