package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.ActionCodeConstants;
import com.sap.aii.ib.core.xsd.SchemaCollectServices;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdAttributable;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdChoice;
import com.sap.aii.utilxi.xsd.api.XsdComplexContent;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdContent;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSimpleContent;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An XSD type reference. Has to be buffered in the model: Model allows contained elements etc.
 * but on the other hand allows deleting the reference info (global type name, reftype name) and
 * thus prevents from regeneration of the content.
 * 
 */
public class XsdModelTypeRef extends XsdModelNodePart {

  private static final XName ANY_TYPE = XDOMFactory.getXName("anyType",
      "http://www.w3.org/2001/XMLSchema");

  private static final CheckMessage COMPLEX_NOT_ALLOWED = new CheckMessage(new BabelMessage(
      "com.sap.aii.ib.core.xsd.model.rb_messages.COMPLEX_NOT_ALLOWED", new Object[0]), Level.ERROR);

  private static final CheckMessage REMOVE_CHILDREN = new CheckMessage(new BabelMessage(
      "com.sap.aii.ib.core.xsd.model.rb_messages.REMOVE_CHILDREN", new Object[0]), Level.WARNING);

  private static final CheckMessage ADAPT_FACETS = new CheckMessage(new BabelMessage(
      "com.sap.aii.ib.core.xsd.model.rb_messages.ADAPT_FACETS", new Object[0]), Level.WARNING);

  private static final CheckMessage REMOVE_FACETS = new CheckMessage(new BabelMessage(
      "com.sap.aii.ib.core.xsd.model.rb_messages.REMOVE_FACETS", new Object[0]), Level.WARNING);

  private static final CheckMessage REMOVE_ELEMENTS = new CheckMessage(new BabelMessage(
      "com.sap.aii.ib.core.xsd.model.rb_messages.REMOVE_ELEMENTS", new Object[0]), Level.WARNING);

  /**
   * The namespace for XI helper annotations.
   */
  public final static String HELPER_URL = "http://sap.com/xi/helperType";

  /**
   * The helper type suffix.
   */
  public final static String HELPER_SUFFIX = ".Content";

  private XsdModelReferenceInfo reference;

  private XsdModelParticle part = null;

  private XsdModelElementGroup group = null;

  private XsdModelSimpleType simpleType;

  XsdModelAttributeList attributes;

  XsdModelElementList elements;

  XsdModelType baseType = null;

  private boolean typeInfoInitialized = false;

  // *** constructor *************************************************************************

  /**
   * Standard constructor for element and type node possessor
   * 
   * @param node possessor
   * @param allowsDefault yes if default allowed
   */
  XsdModelTypeRef(XsdModelNodeWithChildren node, boolean allowsDefault) {
    super(node);
    simpleType = new XsdModelSimpleType(this, allowsDefault);
    attributes = new XsdModelAttributeList(node, false);
    elements = new XsdModelElementList(node, false);
    reference = new XsdModelReferenceInfo(this);
  }

  /**
   * Reduced constructor for attribute possessor
   * 
   * @param node possessor;
   */
  XsdModelTypeRef(XsdModelAttribute node) {
    super(node);
    simpleType = new XsdModelSimpleType(this, true);
    attributes = null;
    elements = null;
    reference = new XsdModelReferenceInfo(this);
  }

  // *** xsd type queries ********************************************************************

  void fillElAtContent(XsdElementAttribute elAt) {
    XName ref = elAt.getRef();
    if (ref == null) {
      setTypeContent(elAt);
    } else {
      int category;
      if (elAt instanceof XsdAttribute) {
        // Category 2 marks a global attribute reference, 1 a global element; type keys further
        // down use -1.
        category = 2;
      } else {
        category = 1;
      }
      reference.setReferred(new XsdGlobalKey(ref, category));
      setViaReference(true);
      // For a recursive node the referred declaration is not read now; typeInfoInitialized stays
      // false so initTypeInfo() resolves it later through the stored reference.
      if (node.isRecursive()) {
        typeInfoInitialized = false;
      } else {
        // elAt is replaced by the referred global declaration, so the default check below uses
        // that node; a global declaration never sets the default here.
        elAt = (XsdElementAttribute) reference.readNode();
        if (elAt != null) {
          fillElAtContent(elAt);
        }
      }
    }
    // Only local declarations give their default to this type reference; for a global one the
    // default is left unchanged.
    if ((elAt != null) && !elAt.isGlobal()) {
      setDefault(elAt.getDefault(), false);
    }
  }

  private void setTypeContent(XsdElementAttribute elAt) {
    XName typeName = elAt.getGlobalTypeName();
    // Both a missing type name and xsd:anyType are read from the local type definition, which may
    // be null; fillTypeContent accepts null.
    if ((typeName == null) || (
    ANY_TYPE.getName().equals(typeName.getName()) && ANY_TYPE.getUri().equals(typeName.getUri()))) { // no type or anyType => local type
      XsdTypeDef typeDef = elAt.getLocalTypeDef();
      fillTypeContent(typeDef);
    } else { // global type
      String nsp = typeName.getUri();
      if ("http://www.w3.org/2001/XMLSchema".equals(nsp)) {
        simpleType.setType(typeName.getName());
        typeInfoInitialized = true;
      } else { // global type
        XsdGlobalKey key = new XsdGlobalKey(typeName.getUri(), typeName.getName(), -1);
        reference.setReferred(key);
        setViaReference(true);
        // Only the attribute form, which has no element list, reads the referred global type at
        // once; the element form reads it lazily in initTypeInfo().
        if (elements == null) {
          XsdNode node = reference.readNode();
          if (node != null) {
            fillTypeContent((XsdTypeDef) node);
          }
        }
      }
    }
  }

  void fillTypeContent(XsdTypeDef typeDef) {
    if (typeDef != null) {
      if (typeDef instanceof XsdSimpleType) {
        simpleType.fillTypeContent((XsdSimpleType) typeDef);
      } else {
        fillComplexTypeContent((XsdComplexType) typeDef);
      }
    }
    // Set even for a null typeDef, so an absent type is not looked up again.
    typeInfoInitialized = true;
  }

  private void fillComplexTypeContent(XsdComplexType typeDef) {
    // The attribute form has no element or attribute lists, so a complex type can only be flagged
    // and not filled.
    if (elements == null) { // xsd type not allowed here!
      reference.setCheckMessage(COMPLEX_NOT_ALLOWED);
      return;
    }
    XsdModelReferenceInfo refLok;
    // A type node stores the base or restriction reference in its own reference info; other nodes
    // use a throwaway one so their own reference to the type is kept.
    if (node instanceof XsdModelType) {
      refLok = this.reference;
    } else {
      refLok = new XsdModelReferenceInfo(this);
    }
    XsdParticle particle = null;
    XsdExtension extension = typeDef.getExtension();
    if (extension != null) {
      particle = extension.getParticle();
      XName base = extension.getBaseType();
      if (base != null) {
        if ("http://www.w3.org/2001/XMLSchema".equals(base.getUri())) {
          simpleType.setType(base.getName());
        } else {
          XsdGlobalKey baseKey = new XsdGlobalKey(base, -1);
          // A helper-annotated type wraps a generated simple type, so only that simple base is
          // taken and the wrapper's structure is not modelled.
          if (usesHelper(typeDef)) {
            XsdModelReferenceInfo refTemp = new XsdModelReferenceInfo(this);
            refTemp.setRef(baseKey);
            XsdNode baseNode = refTemp.readNode();
            if ((baseNode != null) && (baseNode instanceof XsdSimpleType)) {
              simpleType.fillTypeContent((XsdSimpleType) baseNode);
            }
          } /*
             * if usesHelper(..)
             */else if (hasActionCode(typeDef)) {
            XsdModelReferenceInfo refTemp = new XsdModelReferenceInfo((this));
            XsdNode baseNode;
            refTemp.setReferred(baseKey);
            baseNode = refTemp.readNode(this.node.isRecursive());
            if ((baseNode != null) && (baseNode instanceof XsdSimpleType)) {
              simpleType.fillTypeContent((XsdSimpleType) baseNode);
            }
            if ((baseNode != null) && (baseNode instanceof XsdComplexType)) {
              this.baseType = new XsdModelType(this, base);
              if (!this.node.isRecursive()) {
                this.baseType.fillTypeContent((XsdTypeDef) baseNode);
              }
              setViaReference(true);
            }
            reference.setReferred(baseKey);
          } /*
             * if hasActionCode
             */else {
            refLok.setReferred(baseKey);
            XsdNode baseNode = refLok.readNode();
            if (baseNode instanceof XsdComplexType) {
              // Unless extending complex types is switched on, extending a complex type that has
              // an XI reference is reported and not modelled.
              if (!XsdModel.REP_EXTEND_COMPLEX && (refLok.getXiReference() != null)) {
                refLok.setCheckMessage(COMPLEX_NOT_ALLOWED);
              } else {
                baseType = new XsdModelType(this, base);
                if (!node.isRecursive()) {
                  baseType.fillTypeContent((XsdTypeDef) baseNode);
                }
                baseType.description.extractDescription(extension);
              }
            } else if (baseNode != null) {
              simpleType.fillTypeContent((XsdSimpleType) baseNode);
            }
          }
        }
      } /*
         * if base != null
         */
    } /*
       * if extension != null
       */
    if (particle == null) {
      // A particle from the extension wins; otherwise the type's own particle, then the particle
      // of a restriction.
      particle = typeDef.getParticle();
    }
    XsdRestriction restriction = typeDef.getRestriction();
    if ((particle == null) && (restriction != null)) {
      particle = restriction.getParticle();
    }
    if (particle != null) {
      long max = particle.getMaxOccurs();
      long min = particle.getMinOccurs();
      // Only a sequence or all that occurs exactly once is merged into the element list; choices
      // and groups keep their own node.
      if ((max == 1) && (min == 1) && !((Object) particle instanceof XsdChoice)
          && !(particle instanceof XsdGroup)) {
        // max = min = 1 => flatten structure
        // 'flatt structure' for choice would be unintuitive
        elements.fillParticleContent(particle);
      } else {
        if (particle instanceof XsdGroup) {
          XsdGroup lgrp = (XsdGroup) particle;
          XName lgroupName = lgrp.getRef(); // Should be a named group
          if (lgroupName != null) {
            this.group = new XsdModelElementGroup((XsdModelNodeWithChildren) this.node, lgroupName,
                false);
            this.group.setVisibility(false); // Initially invisible
            this.group.fillGroupRefContent(lgrp);
            // A group referenced exactly once keeps its node but hides its particle level.
            if ((max == 1) && (min == 1)) {
              this.group.setParticleVisibility(false);
            }
          }
        } else {
          part = new XsdModelParticle((XsdModelNodeWithChildren) node);
          part.fillParticleContent(particle);
        }
      }
    }

    if (restriction != null) {
      XName base = restriction.getBaseType();
      if (base != null) {
        // "Remember" type for restriction of complex (stamp in the model) only
        // could be 'anyType', but we don't care about the extremely unlikely case
        refLok.setReferred(new XsdGlobalKey(base, -1));
      }
    }

    Map corrections = new HashMap();
    List atts = getAttributeInfo(typeDef, corrections);

    attributes.fillList(atts, corrections);
  }

  /**
   * expand the attribute list by the list of super types by recursively traversing the list of
   * restriction types.
   * 
   * @param type1 the current complex type
   * @param corrections a map which can store name corrections instanceName -> xsdObject
   * @return the list of all attribues of the type including the attributes of the super type. if
   *         an attribute must be corrected, then put(instanceQName, xsdObject attribute) is stored
   *         in the corrections map.
   */
  private List getAttributeInfo(XsdComplexType type1, Map corrections) {
    List attributes = type1.getAttributes();
    // Recursive nodes do not follow the restriction chain, which could loop while the model is
    // still being built.
    if (this.node.isRecursive()) {
      return attributes;
    }
    XsdRestriction restriction = type1.getRestriction();
    if (restriction == null) {
      return attributes;
    }
    XName base = restriction.getBaseType();
    if (base == null) {
      return attributes;
    }
    String nsp = base.getUri();
    if ("http://www.w3.org/2001/XMLSchema".equals(nsp)) {
      return attributes;
    }
    XsdModelReferenceInfo refLok = new XsdModelReferenceInfo(this);
    refLok.setReferred(new XsdGlobalKey(base, -1));
    XsdTypeDef baseNode = (XsdTypeDef) refLok.readNode();
    if ((baseNode == null) || (baseNode instanceof XsdSimpleType)) {
      return attributes;
    }

    // The attribute list of the deepest base is returned; the attributes this type declares only
    // go into the map as corrections, keyed by instance QName.
    List ret = getAttributeInfo((XsdComplexType) baseNode, corrections);

    Iterator atts = attributes.iterator();
    while (atts.hasNext()) {
      Object next = atts.next();
      if (next instanceof XsdAttribute) {
        XsdAttribute correction = (XsdAttribute) next;
        corrections.put(correction.getInstanceQName(), correction);
      }
    }
    return ret;
  }

  /**
   * returns true if the node carries the helper annotation.
   */
  private static boolean usesHelper(XsdNode node) {
    XsdAnnotation annotation = node.getAnnotation();
    if (annotation == null) {
      return false;
    }
    XsdAppinfo appinfo = annotation.getAppinfo(HELPER_URL);
    if (appinfo == null) {
      return false;
    }
    // The value is the text of the appinfo element for the helper namespace, parsed as a boolean.
    return StringConversion.String2boolean(appinfo.getText()); // value is the first child of element
                                                               // "appinfo"
  }

  /**
   * Returns true if the given complex type contains an attribute referring to the SAP action code
   * attribute.
   * 
   * @param type The complex type to be checked.
   * @return true if the given complex type contains an attribute referring to the SAP action code
   *         attribute.
   */
  private boolean hasActionCode(XsdComplexType type) {
    XsdComplexType limpType = type;
    List<XsdNode> lattr = limpType.getAttributes();

    for (XsdNode lcurrNode : lattr) {
      if (lcurrNode instanceof XsdAttribute) {
        XsdAttribute lcurrAttr = (XsdAttribute) lcurrNode;

        // Only attributes that refer to the action code attribute count; a locally declared
        // attribute with the same name does not.
        if (ActionCodeConstants.SAP_ACTION_CODE_ATTRIBUTE_NAME.equals(lcurrAttr.getRef())) {
          return true;
        }
      }
    }
    return false;
  }

  // *** xdom generation *********************************************************************

  int addChildrenToList(List children, int attIndex) {
    // Lazy filling happens here, before the first children are listed.
    initTypeInfo();
    if (baseType != null) {
      attIndex = addElementNode(children, attIndex, baseType);
    }
    // Attributes go in at attIndex while element nodes are appended after all existing children,
    // so the returned index counts only the attribute part.
    attIndex = attributes.appendToList(children, attIndex);
    int childrenSize = children.size();
    if (group != null) {
      childrenSize = addElementNode(children, childrenSize, group);
    }
    if (part == null) {
      elements.addChildrenToList(children, childrenSize);
    } else {
      addElementNode(children, childrenSize, part);
    }
    return attIndex;
  }

  private void initTypeInfo() {
    if (this.typeInfoInitialized) {
      return;
    }
    XsdNode typeDef = reference.readNode();
    if (typeDef != null) {
      if (typeDef instanceof XsdTypeDef) {
        fillTypeContent((XsdTypeDef) typeDef);
      }
      if (typeDef instanceof XsdElement) {
        fillElAtContent((XsdElement) typeDef);
        if (!this.typeInfoInitialized) {
          // The reference now points to the element's global type, which is read here.
          initTypeInfo();
        }
      }
    }
    this.typeInfoInitialized = true;
  }

  /**
   * A visible node is inserted as one entry; an invisible one adds its own children in its place.
   */
  int addElementNode(List children, int attIndex, // NOPMD
      XsdModelNodeWithChildren node) {
    // Returns the index just after the last inserted entry.
    if (node.isVisible()) {
      children.add(attIndex, node);
      return attIndex + 1;
    }
    return node.addChildrenToList(children, attIndex);
  }

  // *** interface ***************************************************************************

  /**
   * yes if there is a simple type
   * 
   * @return true if the simple type part is not null
   */
  public boolean hasSimpleContent() {
    return !getSimpleType().isNull();
  }

  CheckMessage setDefault(String defaultValue, boolean onlyTest) {
    return simpleType.setDefault(defaultValue, onlyTest);
  }

  String getDefaultValue() {
    return getSimpleType().getDefaultValue();
  }

  /**
   * change to a simple type view
   * 
   * @return simple type part (never null)
   */
  public XsdModelSimpleType getSimpleType() {
    // necessary for attributes at xiEditor
    if (!node.isRecursive()) {
      /**
       * If we are currently processing the node recursively, then the static object graph is not
       * completely constructed, and the type reference cannot be resolves. So we only construct
       * lazily if the node is not recursive.
       */
      initTypeInfo();
    }
    return simpleType;
  }

  /**
   * @return the reference info
   */
  public XsdModelReferenceInfo getReference() {
    return reference;
  }

  /**
   * change to an XI type.
   * 
   * @param ref type reference
   * @param onlyTest yes if only check
   * @return check findings
   */
  public CheckMessage changeXiReference(XiReference ref, boolean onlyTest) {
    assert ref != null;
    if (!onlyTest) {
      change();
    }
    XiReference oldRef = reference.getXiReference();
    XsdModelAttribute attribute = null; // assuming node may be attribute or TypeDef only
    XsdModelNodeWithChildren posessor = null;
    if (node instanceof XsdModelAttribute) {
      attribute = (XsdModelAttribute) node;
    } else {
      posessor = (XsdModelNodeWithChildren) node;
    }

    // Losses are only reported when changing from an XSD-based type; replacing one XI reference
    // with another gives no warning.
    if ((oldRef == null) && onlyTest) { // some possible losses
      if ((posessor != null) && !posessor.getChildren().isEmpty()) {
        if ((posessor instanceof XsdModelType) && posessor.isGlobal()) {
          XsdModelType type = (XsdModelType) posessor;
          XsdNode newNode = type.model.readNode(null, ref);
          // A global type whose new reference is simple or unknown keeps its attributes; only own
          // elements are lost, so REMOVE_ELEMENTS is given, or nothing if there are none.
          if ((newNode == null) || (newNode instanceof XsdSimpleType)) {
            // no check allowed (see doc extend complex type)
            if (type.getTypeRef().elements.isEmpty()) {
              return null; // ok to replace referred type
            }
            return REMOVE_ELEMENTS;
          }
        }
        return REMOVE_CHILDREN;
      }
      // simple type only
      // ..we don't allow to set the default value via IGeneralTypeEditor
      // ..so we don't care about it.
      if (simpleType.hasFacets()) {
        return REMOVE_FACETS;
      }
    }

    if (onlyTest) {
      return null; // no problems
    }

    XsdModelAttribute lactionCodeAttr = getActionCode();
    // Read before clear(true), because clear may empty the attribute list; the action code
    // attribute found here is appended again after the new type is filled.
    clear(true);
    XsdNode newNode = reference.changeXiReference(ref);
    // Content type 1 stands for simple content here; any other content of a complex type can be
    // extended, so the default value is removed.
    if ((newNode != null) && (newNode instanceof XsdComplexType)
        && (((XsdComplexType) newNode).getContentType() != 1)) {
      // inheritance allowed => remove default!
      simpleType.clearDefault();
    }
    // Type nodes own their content; elements and attributes only show it through the reference.
    setViaReference(!(node instanceof XsdModelType));

    if ((newNode != null) && (newNode instanceof XsdTypeDef)) {
      XsdTypeDef typeDef = (XsdTypeDef) newNode;
      if (node instanceof XsdModelType) {
        if (typeDef instanceof XsdComplexType) {
          if (XsdModel.REP_EXTEND_COMPLEX) {
            baseType = new XsdModelType(this, reference.getXsdKey().getXName());
            baseType.fillTypeContent(typeDef);
          } else {
            reference.setCheckMessage(COMPLEX_NOT_ALLOWED);
          }
        } else {
          fillTypeContent(typeDef);
        }
      } else {
        fillTypeContent(typeDef);
      }
    }
    if (lactionCodeAttr != null) {
      attributes.addAttribute(-1, lactionCodeAttr);
    }
    this.typeInfoInitialized = true;
    return reference.getCheckMessage();
  }

  /**
   * change to a simple type with a given XSD type name.
   * 
   * @param xsdType 'naked' element of a builtin type without namespace prefix e.g. 'string'
   * @param onlyTest true if only check allowed
   * @return check findings
   */
  public CheckMessage changeXsdType(String xsdType, boolean onlyTest) {
    if (!onlyTest) {
      change();
    }
    String oldXsdType = simpleType.getType();
    // Losses are only reported when an XSD type changes to a different one and no XI reference is
    // set.
    if (onlyTest && !xsdType.equals(oldXsdType) && (reference.getXiReference() == null)) {
      if (simpleType.hasFacets()) {
        return ADAPT_FACETS; // possible loss of facets
      }
      if ((elements != null) && !elements.isEmpty()) {
        return REMOVE_ELEMENTS;
      }
    }
    if (onlyTest) {
      return null;
    }
    // clear(false) keeps the simple type object itself, which listeners of the model change event
    // hold.
    clear(false); // need to preserve simple type object for model change event
    simpleType.setType(xsdType);
    typeInfoInitialized = true;
    return null; // ok
  }

  private void clear(boolean alsoSimple) {
    reference.clear();
    part = null;
    group = null;
    if (alsoSimple) {
      simpleType.clear();
    }
    if (elements != null) {
      /*
       * If an extended complex type exists, then clearing the elements would mean that all
       * inheritance references are lost. If an element clears this type, this is not the case,
       * because the formal wrapper complex type can be recreated via the elements base type
       * reference
       */
      if ((XsdModel.REP_EXTEND_COMPLEX == false) || (node instanceof XsdModelElement) || !alsoSimple
          || attributes.isViaReference()) {
        elements.clear();
      }

      // Attributes are cleared only for an element that also drops its simple part, or when they
      // were read through a reference and can be read again from it.
      if (((node instanceof XsdModelElement) && alsoSimple) || attributes.isViaReference()) {
        attributes.clear();
      }
    }
    this.baseType = null;

    // The recursion flag is reset so that the lazy initTypeInfo() and the base type filling run
    // fully for the new type.
    node.setIsRecursive(false);
    if (node instanceof XsdModelNodeWithChildren) {
      (((XsdModelNodeWithChildren) node)).invalidateChildren();
    }
    // Marking the info as uninitialized lets the next initTypeInfo() reread it from the reference;
    // callers that fill the content themselves set the flag back to true.
    this.typeInfoInitialized = false;
    setViaReference(false);
  }

  // *** definition generation ***************************************************************

  /**
   * Creates a type definition for an element part that is not displayed because it is either no an
   * element or it is not visible, but has children.
   * 
   * @param schema schema to be used
   * @param helperPrefix name to be used as helper (prefix ".Content" will be added)
   * @return complex type or simple type definition depending on type ref
   */
  XsdTypeDef createTypeDef(XsdSchema schema, String helperPrefix) {
    if (hasChildren()) {
      return createComplexTypeDef(schema, helperPrefix);
    } // else -> return simple type def:
    return simpleType.createSimpleTypeDef();
  }

  private void setViaReference(boolean viaReference) {
    if (elements != null) {
      elements.setViaReference(viaReference);
      attributes.setViaReference(viaReference);
    }
  }

  private XsdComplexType createComplexTypeDef(XsdSchema schema, String helperPrefix) {

    XsdComplexType ret = new XsdComplexType();
    XsdAttributable attributable = ret;
    XsdGlobalKey key = reference.getXsdKey();
    // Facets on an unnamed simple type need a global helper type; ".0" is added until the name is
    // free, e.g. "a.Content", "a.Content.0", "a.Content.0.0".
    if ((key == null) && simpleType.hasFacets()) { // create anonymous helper
      XsdSimpleType helper = simpleType.createSimpleTypeDef();
      String name = getHelperTypeName(helperPrefix);
      while (SchemaCollectServices.getGlobalType(name, schema) != null) {
        name = name + ".0";
      }
      helper.setName(name);
      markAsUsingHelper(ret);
      schema.addTypeDef(helper);
      key = new XsdGlobalKey(schema.getTargetNamespaceUri(), name, -1);
    }
    if ((key == null) && !simpleType.isNull()) {
      key = new XsdGlobalKey("http://www.w3.org/2001/XMLSchema", simpleType.getType(), -1);
    }
    // 'key' != null -> use simple content => type ref or helper type
    XsdExtension extension = null;
    if (key != null) {
      extension = new XsdExtension();
      extension.setBaseType(key.getXName());
      // With an action code the type is only an extension of the base plus that one attribute; own
      // particles and other attributes are not written.
      if (hasActionCode()) {
        XsdContent content;
        if (!simpleType.isNull()) {
          content = new XsdSimpleContent();
        } else {
          content = new XsdComplexContent();
        }
        content.setExtension(extension);
        ret.setContent(content);
        attributable = extension;
        addActionCodeAttributeToAttributeable(getActionCode(), attributable, helperPrefix, schema);
        return ret;
      }
      XsdContent content;
      // Complex content is only needed when the base type brings children of its own.
      if ((baseType == null) || !baseType.getTypeRef().hasChildren()) {
        content = new XsdSimpleContent();
      } else {
        content = new XsdComplexContent();
      }
      content.setExtension(extension);
      ret.setContent(content);
      attributable = extension;
    }

    XsdParticle particle = null;
    if (part == null) {
      // Either the element list or the separate particle node supplies the content; the part, when
      // set, wins.
      particle = elements.createParticle(schema, helperPrefix);
    } else {
      particle = part.createParticle(schema, helperPrefix);
    }
    if (particle != null) {
      if (extension == null) {
        ret.setParticle(particle);
      } else {
        extension.setParticle(particle);
      }
    }
    attributes.addToAttributable(attributable, schema, helperPrefix);
    return ret;
  }

  boolean hasActionCode() {

    if (attributes == null) {
      return false;
    }
    Iterator lattributesIt = attributes.getIterator();
    while (lattributesIt.hasNext()) {
      Object lcurrentObj = lattributesIt.next();
      if (lcurrentObj instanceof XsdModelAttribute) {
        XsdModelAttribute lcurrentAttr = (XsdModelAttribute) lcurrentObj;
        if (lcurrentAttr.isActionCodeAttribute()) {
          return true;
        }
      }
    }
    return false;
  }

  XsdModelAttribute getActionCode() {

    if (attributes == null) {
      return null;
    }
    Iterator lattributesIt = attributes.getIterator();
    while (lattributesIt.hasNext()) {
      Object nextItem = lattributesIt.next();
      if (nextItem instanceof XsdModelAttribute) {
        XsdModelAttribute lcurrentAttr = (XsdModelAttribute) nextItem;
        if (lcurrentAttr.isActionCodeAttribute()) {
          return lcurrentAttr;
        }
      }
    }
    return null;
  }

  void addActionCodeAttributeToAttributeable(XsdModelAttribute actionCodeAttribute,
      XsdAttributable attributable, String helperPrefix, XsdSchema schema) {

    XsdAttribute lactionCode = actionCodeAttribute.createAttribute(schema, helperPrefix);
    attributable.addAttribute(lactionCode);
  }

  void addToElAtt(XsdElementAttribute elAtt, XsdSchema schema, String helperPrefix) {
    XsdGlobalKey key = reference.getXsdKey();
    String deflt = getDefaultValue();
    // An empty default is written as no default.
    if (StringUtil.isStringEmpty(deflt)) {
      deflt = null;
    }
    elAtt.setDefault(deflt);

    // An element carrying the action code always gets a local type, even when a global type
    // reference exists; the cast assumes only elements carry it.
    if (hasActionCode()) {
      addToElement((XsdElement) elAtt, schema, helperPrefix);
    }

    else if (key != null) { // reference
      elAtt.setGlobalTypeName(key.getXName());
    } else if (hasChildren() || simpleType.hasFacets()) { // local type definition
      if (elAtt instanceof XsdElement) {
        addToElement((XsdElement) elAtt, schema, helperPrefix);
      } else { // attribute: local simple type
        XsdAttribute attribute = (XsdAttribute) elAtt;
        attribute.setLocalTypeDef(simpleType.createSimpleTypeDef());
      }
    } else if (!simpleType.isNull()) { // simple type direct
      XName xsdType = simpleType.getXsdType();
      elAtt.setGlobalTypeName(xsdType);
    }
  }

  /**
   * Sets local type definition to an element.
   * 
   * @param element EDMain
   * @param schema schema to be used for helper types
   * @param helperPrefix name to be used as helper (prefix ".Content" will be added)
   */
  void addToElement(XsdElement element, XsdSchema schema, String helperPrefix) {
    // "." instead of "/" because model name will be inherited
    element.setLocalTypeDef(createTypeDef(schema, helperPrefix + '.'
        + element.getInstanceQName().getName()));
  }

  // FOR INTERNAL USE ONLY!! ******************************************************************

  @Override
  XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
    XsdModelTypeRef lcopiedTypeRef = null;

    if (newPosessor instanceof XsdModelNodeWithChildren) {
      lcopiedTypeRef = new XsdModelTypeRef((XsdModelNodeWithChildren) newPosessor,
          this.simpleType.allowsDefault);
    } else if (newPosessor instanceof XsdModelAttribute) {
      lcopiedTypeRef = new XsdModelTypeRef((XsdModelAttribute) newPosessor);
    }
    // Both constructors create new parts, which are then replaced by copies bound to the new
    // possessor; any other possessor kind would give a null here.
    lcopiedTypeRef.reference = (XsdModelReferenceInfo) this.reference
        .copyAndSetNewPosessor(newPosessor);
    lcopiedTypeRef.simpleType = (XsdModelSimpleType) this.simpleType
        .copyAndSetNewPosessorPart(lcopiedTypeRef);

    // only attribute-possessor needs no lists
    if (this.attributes != null) {
      lcopiedTypeRef.attributes = (XsdModelAttributeList) this.attributes
          .copyAndSetNewPosessor(newPosessor);
    }
    if (this.elements != null) {
      lcopiedTypeRef.elements = (XsdModelElementList) this.elements.copyAndSetNewPosessor(newPosessor);
    }
    if (this.baseType != null) {
      lcopiedTypeRef.baseType = (XsdModelType) this.baseType
          .copyInternal((XsdModelNodeWithChildren) newPosessor);
    }
    if (this.part != null) {
      lcopiedTypeRef.part = (XsdModelParticle) this.part.copyInternal((XsdModelNodeWithChildren) newPosessor);
    }
    if (this.group != null) {
      lcopiedTypeRef.group = (XsdModelElementGroup) this.group
          .copyInternal((XsdModelNodeWithChildren) newPosessor);
    }
    lcopiedTypeRef.typeInfoInitialized = this.typeInfoInitialized;
    return lcopiedTypeRef;
  }

  /**
   * Says whether there are child elements or attributes - or more precise if those lists are read
   * and not empty. Currently used for sake of efficiency.
   * 
   * @return <code>true</code> if there are child elements or attributes
   */
  boolean hasChildren() {
    // The element list is only checked when attributes is not null; both lists are null together
    // only in the attribute form.
    return (part != null)
        || ((attributes != null) && (!attributes.isEmpty() || !elements.isEmpty()))
        || ((baseType != null) && baseType.getTypeRef().hasChildren()) || (group != null);
  }

  /**
   * @return String of the form type "helperPrefix".Content where helperPrefix stands for the global
   *         element name (with namespace prefix!)
   */
  public static String getHelperTypeName(String helperPrefix) {
    return helperPrefix + HELPER_SUFFIX;
  }

  /**
   * Annotate the complex type 'ct' as using a helper simple type. The value is always true.
   * 
   * @param ct the complex type where to add the appinfo element.
   */
  public static void markAsUsingHelper(XsdComplexType ct) {
    XsdAnnotation annotation = ct.getAnnotation();
    if (annotation == null) {
      annotation = new XsdAnnotation();
      ct.setAnnotation(annotation);
    }
    // Append to existing annotation
    XsdAppinfo appinfo = new XsdAppinfo();
    appinfo.setSource(HELPER_URL);
    appinfo.setText(StringConversion.boolean2String(true));
    annotation.addAppinfo(appinfo);
  }

}
