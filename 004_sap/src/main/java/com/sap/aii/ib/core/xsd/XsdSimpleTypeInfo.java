package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * class to represent a combination of a base xsd-simple type and additional facets.
 */
public final class XsdSimpleTypeInfo implements Serializable {

  /**
   * the logger to write log messages.
   */
  private static final Logger LOG = Logger.getLogger(XsdSimpleTypeInfo.class);

  /**
   * Version of this Class because of implementing Serializable.
   */
  private static final long serialVersionUID = 42L;

  /**
   * the empty set of Facets.
   */
  private static final Set<XsdFacet> EMPTY = Collections.emptySet();

  /**
   * the xsd simple type.
   */
  private final String _xsdType;

  /**
   * the facets to apply to the simple type. The facets are checked in the constructor; if one of them is not
   * allowed for the specified xsd-type, an exception is thrown there.
   */
  private final Set<XsdFacet> _facets;

  /**
   * constructor. From xsd-point of view the object represents a simpleType-element of the form:
   * <pre>
   *  <simpleType>
   *    <restriction base="pBaseType">
   *      <facet1 value="value1"/>
   *      <facet2 value="value2"/>
   *    <restriction>
   *  </simpleType>
   * </pre>
   * @param pXsdType the base type for the restriction as valid xsd-type
   * @param pFacets  the collection of facets to apply, may be empty
   */
  public XsdSimpleTypeInfo(final String pXsdType
                         , final Collection<XsdFacet> pFacets) {

    // Only base types accepted by XsdHelper are valid; anything else is logged and rejected before
    // the facets are examined.
    if (!XsdHelper.isBaseType(pXsdType)) {
      LOG.log(Level.ERROR, (Category) null, "IBF.corelib.002400", "Invalid base XSD type : {0}", (Throwable) null
            , new Object[]{pXsdType});
      throw new InvalidArgumentException("pXsdType", pXsdType);
    } //end if

    /* check all facets to be valid for this simple type. */
    String[] facetnames = XsdHelper.getAllowedFacets(pXsdType);
    Set<String> allowed = new HashSet<String>(facetnames.length);
    for (String facetname : facetnames) {
      allowed.add(facetname);
    } //end for
    // Copying decouples the instance from later changes to the caller's collection and removes
    // duplicates as defined by XsdFacet.equals.
    Set<XsdFacet> facets = new HashSet<XsdFacet>(pFacets);
    for (XsdFacet facet : facets) {
      // Every facet is checked against the allowed names of the base type. The first disallowed
      // facet aborts construction, so no instance exists with an invalid facet.
      if (!allowed.contains(facet.getFacetName())) {
        LOG.log(Level.ERROR, (Category) null, "IBF.corelib.002401"
              , "Invalid facet \"{0}\" for the XSD type :{1}", (Throwable) null
              , new Object[]{facet.getFacetName(), pXsdType});
        throw new InvalidArgumentException("pFacets"
                                         , facet.getFacetName());
      } //end if
    } //end for

    _xsdType = pXsdType;
    // Kept unmodifiable so equals and hashCode stay stable after the object is used as a hash key.
    _facets  = Collections.unmodifiableSet(facets);

  } //end of constructor

  /**
   * @return the xsd builtin type.
   */
  public String getXsdType() {
    return _xsdType;
  } //end of getXsdType()

  /**
   * @return the set of facets of this simple type info. Cannot be modified.
   */
  public Set<XsdFacet> getFacets() {
    return _facets;
  } //end of getFacets()

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object pObject) {
    // The class is final, so instanceof gives symmetric equality; the null check is already
    // covered by instanceof.
    if (pObject == null || !(pObject instanceof XsdSimpleTypeInfo)) {
      return false;
    } //end of if

    XsdSimpleTypeInfo other = (XsdSimpleTypeInfo)pObject;

    // Facet sets compare by content, so facet order is irrelevant.
    return _xsdType.equals(other._xsdType)
        && _facets.equals(other._facets);

  } //end of equals(Object)

  /**
   * Calculates a hash code for this object.
   * This method builds a hash code from the hash codes of
   * the wrapped object.
   *
   * @return the hash code for this object.
   */
  @Override
  public int hashCode() {
    // Consistent with equals: it combines the type name hash with the facet set hash, which is
    // independent of element order.
    return Arrays.hashCode(new Object[]{_xsdType, _facets});
  } //end of hashCode()

  /**
   * extract an xsd-simple type information from an element or an attribute. If the element is a reference
   * to another element, the type information of the referenced node is taken. If the node is not a reference,
   * its global type or its local type definition is used.
   * @param pNode     the element or attribute to take the type information from.
   * @param pResolver the resolver to get references.
   * @return the encapsulated type information or <code>null</code>, if no simple type could be determined.
   */
  public static XsdSimpleTypeInfo getFromElementAttribute(final XsdElementAttribute pNode
                                                        , final XsdReferenceResolver pResolver)
                                                                         throws ResourceException {


    /* get the node refernced by pNode, if this is the case. */
    XName ref = pNode.getRef();
    if (ref == null) {
      /* pNode contains no ref, so we can expect an inline complete type information. */
      XName typeName = pNode.getGlobalTypeName();
      if (typeName == null) {
        /* the element may have an inline simple type definition */
        return getTypeInfoFromLocalType(pNode.getLocalTypeDef(), pResolver, new HashSet<XName>());
      } else { // --> pNode has a reflink to a global type
        return getTypeInfoFromGlobalType(typeName, pResolver, EMPTY, new HashSet<XName>());
      } //end if
    } //end if

    /* if we get here, the current node references another attribute or element. */
    if (pNode.isGlobal()) {
      LOG.warning("Global node " + pNode + " must not have a reference " + ref);
      return null;
    } //end if

    /* 1 for elements, 2 for attributes */
    int category = pNode instanceof XsdElement
                       ? 1
                       : 2;

    // Each dereference starts over in getFromElementAttribute with a fresh type path, so the type
    // cycle check applies only within one type chain.
    return getTypeInfoFromRef(new XsdGlobalKey(ref, category), pResolver);

  } //end of getFromElementAttribute(XsdElementAttribute, XsdReferenceResolver)

  /**
   * This method gets the simple type info from the given local type definition. If type is not a simple type or cannot
   * be resolved, <code>null</code> is returned.
   *
   * @param pTypeDef    the local simple type
   * @param pResolver   the reference resolver used to resolve references
   * @param pTypesOnPath a set of {@link XName} representing the types on the hierarchical path to the current
   *                     occurence.
   * @return the type info extracted from the given local simple type
   * @throws ResourceException throws whenever there is an exception during extracting type info
   */
  private static XsdSimpleTypeInfo getTypeInfoFromLocalType(final XsdTypeDef pTypeDef
                                                          , final XsdReferenceResolver pResolver,
                                                                 final Set<XName> pTypesOnPath)
                                                                                       throws ResourceException {

    // Complex types carry no simple type info; a missing local definition also ends with null.
    if (pTypeDef == null || pTypeDef instanceof XsdComplexType) {
      return returnNull("localTypeDef " + pTypeDef + " not of suiable type");
    } //end if
    return getTypeInfoFromSimpleType((XsdSimpleType)pTypeDef, pResolver, EMPTY, pTypesOnPath);

  } //end of getTypeInfoFromLocalType(XsdTypeDef, XsdReferenceResolver, Set<XName>)

  /** get the type info from a simple type. This is a well known recursive method.
   * @param pSimple     the simple type to check.
   * @param pResolver   the resolver to use for references.
   * @param pGivenFacets the facets already found so far.
   * @param pTypesOnPath the set of {@link XName} that shows the (simple-)types on the current hierarchical
   *                     path, that have already occurred on the current hierarchical path.
   * @return the found type info or <code>null</code> if it cannot be deterimned.
   * @throws ResourceException
   */
  private static XsdSimpleTypeInfo getTypeInfoFromSimpleType(final XsdSimpleType pSimple
                                                           , final XsdReferenceResolver pResolver
                                                           , Set<XsdFacet> pGivenFacets
                                                           , final Set<XName> pTypesOnPath)
                                                                         throws ResourceException {
    XsdRestriction restriction;
    // Lists and unions have no single restriction base, so no simple type info is produced for
    // them.
    if (pSimple.getList() != null) {
      return returnNull("localTypeDef " + pSimple + " is a list");
    } //end if

    if (pSimple.getUnion() != null) {
      return returnNull("localTypeDef " + pSimple + " is a union");
    } //end if

    restriction = pSimple.getRestriction();
    if (restriction == null) {
      return returnNull("localTypeDef " + pSimple + " is not a restriction");
    } //end if

    // The facets gathered so far come from the more derived restriction and are passed as the
    // first set, so they take precedence over the base restriction's facets wherever unite prefers
    // the first set (patterns, length, ties).
    pGivenFacets = unite(pGivenFacets, restriction.getFacets());
    // An inline base simple type takes priority; only without one is the named base attribute
    // followed.
    XsdSimpleType restricted = restriction.getBaseSimpleType();

    if (restricted == null) {
      XName base = restriction.getBaseType();
      if (base == null) {
          return returnNull("no base type available");
      } //end if
      return getTypeInfoFromGlobalType(base, pResolver, pGivenFacets, pTypesOnPath);
    } else {
      return getTypeInfoFromSimpleType(restricted, pResolver, pGivenFacets, pTypesOnPath);
    } //end if
  } //end of getTypeInfoFromSimpleType(XsdSimpleType, XsdReferenceResolver, Set<XsdFacet>, Set<XName>)


  /** get the type identified by the given type name.
   * @param pTypeName   the type to get, pointing to some global xsd-type. This value must not be <code>null</code>.
   * @param pResolver   the resolver to resolve references.
   * @param pGivenFacets the already found facets from the sub types so far.
   * @param pTypesOnPath the set of {@link XName} that shows the (simple-)types on the current hierarchical
   *                     path, that have already occurred on the current hierarchical path.
   * @return the found type info or <code>null</code> if it cannot be deterimned.
   * @throws ResourceException
   */
  private static XsdSimpleTypeInfo getTypeInfoFromGlobalType(final XName pTypeName
                                                           , final XsdReferenceResolver pResolver
                                                           , final Set<XsdFacet> pGivenFacets
                                                           , final Set<XName> pTypesOnPath)
                                                                         throws ResourceException {


    String nsp = pTypeName.getUri();
    String name = pTypeName.getName();

    // Reaching a type in the XML Schema namespace ends the recursion; all facets collected along
    // the chain are applied to that built-in type.
    if ("http://www.w3.org/2001/XMLSchema".equals(nsp)) {
      /* referenced type is one of the built-in xsd-types. We are at the end of recursion */
      return getTypeInfoFromXsdType(name, pGivenFacets);
    } //end if
    
    // Guards against endless recursion when named simple types restrict each other in a cycle.
    // Built-in types return before this point, so they are never recorded here. Local anonymous
    // types have no name and are not tracked.
    if (!pTypesOnPath.add(pTypeName)) {
      return returnNull("type " + pTypeName + " occurs recursively");
    } //end if
    
    /* get the referenced simple type. */ 
    XsdNode node = XsdReferenceResolver.getNode(null
                                               , pResolver
                                               , name
                                               , nsp
                                               , -1);

    if (node == null) {
      return returnNull("simple type " + pTypeName + " could not be found");
    } //end if

    // A named type may resolve to a complex type, which cannot be narrowed to a simple type.
    if (node instanceof XsdComplexType) {
      return returnNull("type " + pTypeName + " is a complex type");
    } //end if

    return getTypeInfoFromSimpleType((XsdSimpleType)node, pResolver, pGivenFacets, pTypesOnPath);

  } //end of getTypeInfoFromGlobalType(XName, XsdReferenceResolver, Set<XsdFacet>, Set<XName>)

  /** gets a type info from a built-in type.
   * @param pXsdType    the built-in xsd-type.
   * @param pGivenFacets the already found facets from the sub typess so far.
   * @return the found type info.
   */
  private static XsdSimpleTypeInfo getTypeInfoFromXsdType(final String pXsdType
                                                        , final Set<XsdFacet> pGivenFacets) {

    // A name in the XML Schema namespace that is not a base type yields null rather than an
    // exception.
    if (!XsdHelper.isBaseType(pXsdType)) {
      return returnNull(pXsdType + " is not a valid built-in simple xsd-type");
    } else {
      // The accumulated facets are validated by the constructor, so a facet not allowed for this
      // built-in type raises InvalidArgumentException here instead of returning null.
      return new XsdSimpleTypeInfo(pXsdType, pGivenFacets);
    } //end if

  } //end of getTypeInfoFromXsdType(String, Set<XsdFacet>)

  /** Gets the type info from the referenced node identified with the given XsdGlobalKey.
   * @param pRef      The global key identifying a reference.
   * @param pResolver the reference resolver to read the global references.
   * @return the extracted type info or <code>null</code> if the type could not be determined.
   */
  private static XsdSimpleTypeInfo getTypeInfoFromRef(final XsdGlobalKey pRef
                                                    , final XsdReferenceResolver pResolver)
                                                                            throws ResourceException {

    XsdNode node = XsdReferenceResolver.getNode(null
                                               , pResolver
                                               , pRef.getName()
                                               , pRef.getTargetNamespace()
                                               , pRef.getCategory());

    if (node == null) {
      return returnNull("" + pRef + " could not be read");
    } //end if

    // The node found under an element or attribute category is treated as an element or attribute
    // and its own ref or type is followed in turn.
    return getFromElementAttribute((XsdElementAttribute)node, pResolver);

  } //end of getTypeInfoFromRef(XsdGlobalKey, XsdReferenceResolver)

  /**
   * This helper methods unites two sets of facets to a new one by joining the facets suitable to the particular
   * facet itself.<br>
   * The facets are categorized in the following groups:<ul>
   * <li>the patterns<br>If both sets contain patterns, the patterns of the first set are taken.</li>
   * <li>the enumeration itmes<br>The resulting list contains only those enumeration items, whose values are in both
   * sets of facets.</li>
   * <li>the single facets<br>These are joined facet by facet, see {@link #uniteSingleFacets}.</li>
   * </ul>
   *
   * @param pFirst  the one set of facets, may be empty
   * @param pSecond the other set of facets, may be empty
   * @return a new set containing the united facets.
   */
  private static Set<XsdFacet> unite(final Set<XsdFacet> pFirst, final Collection<XsdFacet> pSecond) {

    // Returns pFirst itself rather than a copy, which may be the shared immutable EMPTY set.
    // Nothing in this class mutates the returned set; the constructor copies it.
    if (pSecond.isEmpty()) {
      return pFirst;
    } //end of if

    if (pFirst.isEmpty()) {
      // Copies so that later merging never touches the restriction's own facet collection.
      return new HashSet<XsdFacet>(pSecond);
    } //end of if

    /* we collect the different xsd-facets for both sets separately:
     * [a] the patterns
     * [b] the enumerations
     * [c] the single facets -> at most one of them in a set.
     */
    Set<XsdFacet> patternsFirst = new HashSet<XsdFacet>();
    Set<XsdFacet> patternsSecond = new HashSet<XsdFacet>();
    Set<XsdFacet> enumerationsFirst = new HashSet<XsdFacet>();
    Set<XsdFacet> enumerationsSecond = new HashSet<XsdFacet>();
    Map<String, XsdFacet> singleFacetsFirst = new HashMap<String, XsdFacet>();
    Map<String, XsdFacet> singleFacetsSecond = new HashMap<String, XsdFacet>();

    transferFacets(pFirst, patternsFirst, enumerationsFirst, singleFacetsFirst);
    transferFacets(pSecond, patternsSecond, enumerationsSecond, singleFacetsSecond);

    // Sized for the worst case, where every facet of both sets survives.
    Set<XsdFacet> ret = new HashSet<XsdFacet>(pFirst.size() + pSecond.size());
    unitePatternsFacets(ret, patternsFirst, patternsSecond);
    uniteEnumerationsFacets(ret, enumerationsFirst, enumerationsSecond);
    uniteSingleFacets(ret, singleFacetsFirst, singleFacetsSecond);

    return ret;

  } //end of unite(Set<XsdFacet>, Collection<XsdFacet>)

  /**
   * This method takes the facets from the given list of facets and puts them to one of the sets with regard of their
   * facetname.
   * @param pFacets       the list of facets which is used to get the values
   * @param pPatterns     recipient of all all facets with name "pattern"
   * @param pEnumerations recipient of all facets with name "enumeration"
   * @param pSingleFacets recipient of all other facets
   */
  private static void transferFacets(final Collection<XsdFacet> pFacets
                                   , final Set<XsdFacet> pPatterns
                                   , final Set<XsdFacet> pEnumerations
                                   , final Map<String, XsdFacet> pSingleFacets) {

    for (XsdFacet facet : pFacets) {
      String facetname = facet.getFacetName();
      if ("pattern".equals(facetname)) {
        pPatterns.add(facet);
      } else if ("enumeration".equals(facetname)) {
        pEnumerations.add(facet);
      } else {
        // A single facet name keeps only its last occurrence in the collection; an earlier facet
        // with the same name is overwritten.
        pSingleFacets.put(facetname, facet);
      } //end of if
    } //end for

  } //end of transferFacets(Collection<XsdFacet>, Set<XsdFacet>, Set<XsdFacet>, Map<String, XsdFacet>)

  /** This method joins the facets regarding the pattern-restrictions.<br>
   * If only one of the sets contains patterns, these are taken; otherwise the patterns of the first set are taken.
   * @param pFacets        the resulting set
   * @param pPatternsFirst the pattern facets from the first set
   * @param pPatternsSecond the pattern facets from the second set
   */
  private static void unitePatternsFacets(final Set<XsdFacet> pFacets
                                        , final Set<XsdFacet> pPatternsFirst
                                        , final Set<XsdFacet> pPatternsSecond) {

    // Patterns are not merged: when both sets have patterns, the second set's patterns are dropped
    // entirely.
    if (pPatternsSecond.isEmpty()) {
      pFacets.addAll(pPatternsFirst);
      return;
    } //end of if

    if (pPatternsFirst.isEmpty()) {
      pFacets.addAll(pPatternsSecond);
      return;
    } //end of if

    pFacets.addAll(pPatternsFirst);
  } //end of unitePatternsFacets(Set<XsdFacet>, Set<XsdFacet>, Set<XsdFacet>)

  /** This method joins the facets regarding the enumeration-keyword.<br>
   * From each of the two sets of facets only the ones are taken, which are in both sets. this is done by comparing the
   * values of the facets with respect to the facet. equivalence of facets is not assumed.
   * @param pFacets            the resulting set
   * @param pEnumerationsFirst  the enumeration facets from the first set
   * @param pEnumerationsSecond the enumeration facets from the second set
   */
  private static void uniteEnumerationsFacets(final Set<XsdFacet> pFacets
                                            , final Set<XsdFacet> pEnumerationsFirst
                                            , final Set<XsdFacet> pEnumerationsSecond) {

    if (pEnumerationsSecond.isEmpty()) {
      pFacets.addAll(pEnumerationsFirst);
      return;
    } //end of if

    if (pEnumerationsFirst.isEmpty()) {
      pFacets.addAll(pEnumerationsSecond);
      return;
    } //end of if

    // Enumerations are matched by value only, not by facet equality. The kept facet objects are
    // those of the second set. For example, first {A, B} and second {B, C} yield only the second
    // set's B.
    Set<String> firstValues = new HashSet<String>(pEnumerationsFirst.size());
    for (XsdFacet enumeration : pEnumerationsFirst) {
      firstValues.add(enumeration.getFacetValue());
    } //end for

    for (XsdFacet enumeration : pEnumerationsSecond) {
      if (firstValues.contains(enumeration.getFacetValue())) {
        pFacets.add(enumeration);
      } //end of if
    } //end for

  } //end of uniteEnumerationsFacets(Set<XsdFacet>, Set<XsdFacet>, Set<XsdFacet>)

  /**
   * This method joins the facets regarding the single restrictions.
   * this is done by comparing the values of the facets with respect to the facet. equivalence of facets is not assumed.
   *
   * @param pFacets             the resulting set
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteSingleFacets(final Set<XsdFacet> pFacets
                                      , final Map<String, XsdFacet> pSingleFacetsFirst
                                      , final Map<String, XsdFacet> pSingleFacetsSecond) {

    if (pSingleFacetsSecond.isEmpty()) {
      pFacets.addAll(pSingleFacetsFirst.values());
      return;
    } //end of if

    if (pSingleFacetsFirst.isEmpty()) {
      pFacets.addAll(pSingleFacetsSecond.values());
      return;
    } //end of if

    // When both maps are non-empty, only the facet names handled by these helpers reach the
    // result; any other single facet name is not added. Each helper adds distinct names, so their
    // order does not affect the result.
    uniteLengthFacets(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);
    uniteMinFacets(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);
    uniteMaxFacets(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);
    uniteWhiteSpace(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);
    uniteTotalDigits(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);
    uniteFractionDigits(pFacets, pSingleFacetsFirst, pSingleFacetsSecond);

  } //end of uniteSingleFacets(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins all length fascets:
   * <ul>
   * <li>length is fixed, so if there is one in a set, it is the only resulting length facet, the one of the first
   * set taking precedence</li>
   * <li>minLength and maxLength: otherwise these are joined by {@link #uniteMinMaxLengthFacet}</li>
   * </ul>
   *
   * @param pFacets             the resulting set
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteLengthFacets(final Set<XsdFacet> pFacets
                                      , final Map<String, XsdFacet> pSingleFacetsFirst
                                      , final Map<String, XsdFacet> pSingleFacetsSecond) {

    // A length facet from either set suppresses minLength and maxLength from both sets entirely.
    // The first set's length wins when both sets have one.
    XsdFacet lengthFirst = pSingleFacetsFirst.get("length");
    if (lengthFirst != null) {
      pFacets.add(lengthFirst);
      return;
    } //end of if

    XsdFacet lengthSecond = pSingleFacetsSecond.get("length");
    if (lengthSecond != null) {
      pFacets.add(lengthSecond);
      return;
    } //end of if

    uniteMinMaxLengthFacet(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, false);
    uniteMinMaxLengthFacet(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, true);

  } //end of uniteLengthFacets(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins the maxLength/minLength facets, which are contained in some of the sets. If the facet is
   * contained in one of the sets only, this one is taken for the result. If both sets contain it, the one with the
   * bigger value is taken for minLength and the one with the smaller value for maxLength.
   *
   * @param pFacets             the resulting set of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   * @param isMin               indicator, that minLength is handled, otherwise maxLength
   */
  private static void uniteMinMaxLengthFacet(final Set<XsdFacet> pFacets
                                           , final Map<String, XsdFacet> pSingleFacetsFirst
                                           , final Map<String, XsdFacet> pSingleFacetsSecond
                                           , final boolean isMin) {

    String facetname = isMin ? "minLength"
                             : "maxLength";

    XsdFacet first = pSingleFacetsFirst.get(facetname);
    XsdFacet second = pSingleFacetsSecond.get(facetname);


    if (first == null) {
      if (second != null) {
        pFacets.add(second);
      } //end of if
    } else if (second == null) {
      pFacets.add(first);
    } else {
      // Facet values are parsed as int here, so the comparison is numeric, not lexical ("10" is
      // greater than "9").
      int f = StringConversion.String2int(first.getFacetValue());
      int s = StringConversion.String2int(second.getFacetValue());

      /* if the min value was searched and the second one is bigger than the first one, or the max balue was searched
       * and the second value is smaller than the first one, the second value is taken.
       */
      if (s != f && isMin == (s > f)) {
        pFacets.add(second);
      } else {
        pFacets.add(first);
      } //end of if
    } //end of if

  } //end of uniteMinMaxLengthFacet(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>, boolean)

  /**
   * This method joins the facets with minimum restrictions, i.e. minInclusive and minExclusive.
   * If a facet is in both sets, the one with the higher value is taken; see {@link #uniteBorderFacets}.
   * @param pFacets             the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteMinFacets(final Set<XsdFacet> pFacets
                                   , final Map<String, XsdFacet> pSingleFacetsFirst
                                   , final Map<String, XsdFacet> pSingleFacetsSecond) {
    uniteBorderFacets(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, true);
  } //end of uniteMinFacets(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins the facets with maximum restrictions, i.e. maxInclusive and maxExclusive.
   * If a facet is in both sets, the one with the lower value is taken; see {@link #uniteBorderFacets}.
   * @param pFacets             the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteMaxFacets(final Set<XsdFacet> pFacets
                                   , final Map<String, XsdFacet> pSingleFacetsFirst
                                   , final Map<String, XsdFacet> pSingleFacetsSecond) {
    uniteBorderFacets(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, false);
  } //end of uniteMaxFacets(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)


  /**
   * This method joins the border facets, i.e. min/max values.
   * The following situations may occur:<ul>
   * <li>if one facet is in a set only, it is taken</li>
   * <li>if one facet is in both sets, the more restrictive one is taken</li>
   * <li>if an inclusive facet exists, it is compared to the exclusive one and only the more restrictive of both is
   * added; otherwise the exclusive facet is added, if present</li> </ul>
   * @param pFacets              the resulting collection of facets
   * @param pSingleFacetsFirst   the single facets from the first set
   * @param pSingleFacetsSecond  the single facets from the second set
   * @param isMin                indicator, that pMin shall be calculated.
   */
  private static void uniteBorderFacets(final Set<XsdFacet> pFacets
                                      , final Map<String, XsdFacet> pSingleFacetsFirst
                                      , final Map<String, XsdFacet> pSingleFacetsSecond
                                      , final boolean isMin) {

    String inName = isMin ? "minInclusive"
                          : "maxInclusive";

    String exName = isMin ? "minExclusive"
                          : "maxExclusive";


    XsdFacet inFirst = pSingleFacetsFirst.get(inName);
    XsdFacet inSecond = pSingleFacetsSecond.get(inName);
    XsdFacet exFirst = pSingleFacetsFirst.get(exName);
    XsdFacet exSecond = pSingleFacetsSecond.get(exName);

    XsdFacet inFacet = getCompareFacet(inFirst, inSecond, isMin);
    XsdFacet exFacet = getCompareFacet(exFirst, exSecond, isMin);

    if (inFacet == null) {
      if (exFacet == null) {
        return;
      } else {
        pFacets.add(exFacet);
      } //end of if
    } else {
      // Merges the winning exclusive bound against the winning inclusive bound, so only one of the
      // two facets is added. On equal values the exclusive facet is kept because it is the first
      // argument. For example, minExclusive 5 and minInclusive 5 keep minExclusive; minExclusive 3
      // and minInclusive 5 keep minInclusive.
      exFacet = getCompareFacet(exFacet, inFacet, isMin);
      pFacets.add(exFacet);
    } //end of if

  } //end of uniteBorderFacets(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>, boolean)

  /** Compare two BorderFacets, which facet is more restrictive.
   * @param pFirst  first facet
   * @param pSecond second facet
   * @param isMin   indicator, that the minimum restriction is compared, i.e. the higher value is more restrictive
   * @return the more restrictive facet
   */
  private static XsdFacet getCompareFacet(final XsdFacet pFirst
                                        , final XsdFacet pSecond
                                        , final boolean isMin) {

    if (pFirst == null) {
      return pSecond;
    } //end of if

    if (pSecond == null) {
      return pFirst;
    } //end of if

    int first = StringConversion.String2int(pFirst.getFacetValue());
    int second = StringConversion.String2int(pSecond.getFacetValue());

    // Ties go to the first facet. With isMin true the higher value wins, so values 5 and 3 return
    // the facet holding 5. With isMin false the lower value wins, so the same values return the
    // facet holding 3.
    if (first == second
        || ((first > second) == isMin)) {
      return pFirst;
    } //end of if

    return pSecond;
  } //end of getCompareFacet(XsdFacet, XsdFacet, boolean)

  /**
   * This method joins the facets with whitespace restrictions: <ul>
   * <li>if one is in a set only: take it</li>
   * <li>if both are present, the second one is taken, unless the first one has value "collapse" or the second one
   * has value "preserve"; then the first one is taken</li>
   * </ul>
   * @param pFacets            the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteWhiteSpace(final Set<XsdFacet> pFacets
                                    , final Map<String, XsdFacet> pSingleFacetsFirst
                                    , final Map<String, XsdFacet> pSingleFacetsSecond) {

    XsdFacet first = pSingleFacetsFirst.get("whiteSpace");
    XsdFacet second = pSingleFacetsSecond.get("whiteSpace");

    if (first == null) {
      if (second != null) {
        pFacets.add(second);
      } //end of if
    } else if (second == null) {
      pFacets.add(first);
    } else if (!(first.getFacetValue().equals("collapse"))
              && !(second.getFacetValue().equals("preserve"))) {
      pFacets.add(second);
    } else {
      pFacets.add(first);
    } //end of if

  } //end of uniteWhiteSpace(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins the totalDigits-facets. Theses are of 'simple' kind: if on is in a set only, it is selected, if
   * they are in both sets, the minimal one is taken.
   * @param pFacets             the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteTotalDigits(final Set<XsdFacet> pFacets
                                     , final Map<String, XsdFacet> pSingleFacetsFirst
                                     , final Map<String, XsdFacet> pSingleFacetsSecond) {

    uniteMinValue(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, "totalDigits");
  } //end of uniteTotalDigits(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins the fractionDigit-facets. Theses are of 'simple' kind: if on is in a set only, it is selected, if
   * they are in both sets, the minimal one is taken.
   * @param pFacets             the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   */
  private static void uniteFractionDigits(final Set<XsdFacet> pFacets
                                        , final Map<String, XsdFacet> pSingleFacetsFirst
                                        , final Map<String, XsdFacet> pSingleFacetsSecond) {

    uniteMinValue(pFacets, pSingleFacetsFirst, pSingleFacetsSecond, "fractionDigits");
  } //end of uniteFractionDigits(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>)

  /**
   * This method joins the minmum-facets. Theses are of 'simple' kind: if on is in a set only, it is selected, if they
   * are in both sets, the minimal one is taken.
   * @param pFacets             the resulting collection of facets
   * @param pSingleFacetsFirst  the single facets from the first set
   * @param pSingleFacetsSecond the single facets from the second set
   * @param pFacetname          the name of the current facet.
   */
  private static void uniteMinValue(final Set<XsdFacet> pFacets
                                  , final Map<String, XsdFacet> pSingleFacetsFirst
                                  , final Map<String, XsdFacet> pSingleFacetsSecond
                                  , final String pFacetname) {

    XsdFacet result = getCompareFacet(pSingleFacetsFirst.get(pFacetname)
                                     , pSingleFacetsSecond.get(pFacetname)
                                     , false);
    if (result != null) {
      pFacets.add(result);
    } //end of if
  } //end of uniteMinValue(Set<XsdFacet>, Map<String, XsdFacet>, Map<String, XsdFacet>, String)

  /** This method shall be used to make clear, that the returned null value is intented.
   * @param pReason the string describing the reason, why null is returned.
   * @return always <code>null</code>
   */
  private static XsdSimpleTypeInfo returnNull(final String pReason) {
    // Failures are only logged at debug level, so callers see just the null result.
    LOG.debug("Could not get simple type information because " + pReason);
    return null;
  } //end of returnNull(String)

} //end of class XsdSimpleTypeInfo
