package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * XsdComplexType represents XSD complexType structure declared in XSD schemas.
 */
public class XsdComplexType extends XsdTypeDef {

	
	private static final long serialVersionUID = 42;

	/**
	 * Holds XsdAttribute and XsdAttributeGroup entries mixed in one list, in insertion order.
	 * saveSpecificity writes them in that same order.
	 */
	private List            attributes = new ArrayList();
	private boolean         _abstract = false;
	private String          block = null;
	private String          _final = null;
	private boolean         mixed = false;
	private XsdAnyAttribute anyAttribute = null;
	
	// 0 = no content, 1 = simpleContent, 2 = complexContent
	private int             contentType = 0;
	private XsdParticle     particle = null;
	private XsdContent      content = null;
    

	/**
	 * Shared by all instances. A complex type may only sit directly under a schema (named, global)
	 * or under an element (local, anonymous type).
	 */
	private static Set 		parents = new HashSet();
	static {
	    parents.add(XsdSchema.class);
		parents.add(XsdElement.class);
	}
	@Override
	protected Set getAllowedParents() {
	    return parents;
	}

	@Override
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
		// Children are written in a fixed order: content, then particle, then attributes, then
		// anyAttribute. Reordering these steps changes the serialized XSD layout.
		XElement el = factory.newXElement(getXNameOfXsdNode("complexType"));
		if (_abstract) {
			XAttribute attrAbstract = attributeFactory.newXAttribute("abstract", "true");
			el.add(attrAbstract);
		}
		if (mixed) {
			XAttribute attrMixed = attributeFactory.newXAttribute("mixed", "true");
			el.add(attrMixed);
		}
		if (content != null) 
			content.save(el);
		if (particle != null)
			particle.save(el);
		
		// Entries that are neither XsdAttribute nor XsdAttributeGroup are skipped silently rather
		// than written.
		for (int i = 0; i < attributes.size(); i++) {
			Object ob = attributes.get(i);
			if (ob instanceof XsdAttribute) {
				XsdAttribute attr = (XsdAttribute) ob;
				attr.save(el);
			}
			if (ob instanceof XsdAttributeGroup) {
				XsdAttributeGroup attrGroup = (XsdAttributeGroup) ob;
				attrGroup.save(el);
				
			}
		}
		if (anyAttribute != null) {
			anyAttribute.save(el);	
		}
		return el;
	}
	
	@Override
	protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent) throws XsdException {
		// Attributes
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		while (iter.hasNext()) {
			XAttribute attribute = (XAttribute) iter.next();
			// Attributes from foreign namespaces are skipped before the name checks, so they never
			// reach the not-allowed exception below.
			if (!isSchemaNamespace(attribute)) continue; // Foreign namespace attributes are non-XSD attributes
			if (attribute.getLocalName().equals("id")) {
				setId(attribute.getValue());
			} else if (attribute.getLocalName().equals("name")) {
				setName(attribute.getValue());
			} else if (attribute.getLocalName().equals("abstract")) {
				// Only the exact string "true" sets the flag; any other value, including "1",
				// yields false.
				setAbstract(attribute.getValue().equals("true"));
			} else if (attribute.getLocalName().equals("mixed")) {
				setMixed(attribute.getValue().equals("true"));
			} else if (attribute.getLocalName().equals("block")) {
				// Reading a schema that uses "block" or "final" always fails here, so the block
				// and _final fields are never filled from input.
				throwException(attribute,1); // "block" is not supported
			} else if (attribute.getLocalName().equals("final")) {
				throwException(attribute,1); // "final" is not supported
			} else throwNotAllowedAttributeException(attribute,2);
		}
		
		// Add to parent
		if (parent instanceof XsdSchema) {
			((XsdSchema)parent).addTypeDef(this);
		} else if (parent instanceof XsdElement) {
			((XsdElement)parent).setLocalTypeDef(this);
		} else throwException(element,2);
	}

	protected XsdComplexType() {
		super();
	}
	
	public XsdComplexType(XsdSchema schema) {
		super(schema);
	}
	
	/**
	 * Sets "abstract" XSD attribute.
	 * @param _abstract The new value of "abstract" attribute.
	 */
	public void setAbstract(boolean _abstract) {
		this._abstract = _abstract;
	}
    /**
     * @return Returns "abstract" XSD attribute of complex type.
     */
	public boolean isAbstract() {
		return _abstract;
	}
	
	/**
	 * Sets "mixed" XSD attribute.
	 * @param mixed The new value of "mixed" attribute.
	 */
	public void setMixed(boolean mixed) {
		this.mixed = mixed;	
	}
	/**
	 * @return Returns "mixed" XSD attribute of complex type. 
	 */
	public boolean isMixed() {
		return mixed;
	}

    /**
     * Returns particle (sequence, choice, all) of this complex type if there is any.
     * @return Returns particle (sequence, choice, all) of this complex type if there is any; null otherwise. 
     */    
    public XsdParticle getParticle() {
        return particle;
    }
    /**
     * Sets particle (sequence, choice, all) of this complex type, replacing the existing one.
     * @param particle Particle (sequence, choice, all) that will replace the existing particle.
     * @return Returns the set particle.
     */
    public XsdParticle setParticle(XsdParticle particle) {
    	// The parent link is set before the particle is stored; null clears the particle without
    	// touching any parent.
    	if (particle != null) particle.setParent(this);
    	this.particle = particle;	
        return this.particle;
    }    
    
    /**
     * @return Returns complex type content (complexContent, simpleContent) if specified, and null otherwise.
     */
	public XsdContent getContent() {
		return content;
	}
	/**
	 * Sets XSD content (complexContent, simpleContent) of this complex type.
	 */
	public void setContent(XsdContent content) {
		// With null content, the content type goes back to 0 (no content). For a content of any
		// other subclass, the previous contentType value is kept.
		this.content = content;
		if (content == null) { contentType = 0; return; }
		content.setParent(this);
		if (content instanceof XsdSimpleContent) contentType = 1;
		if (content instanceof XsdComplexContent) contentType = 2;
	}

    /**
     * If complexType contains xsd:attributeGroup or xsd:attribute nodes,
     * then they are returned as elements in list, otherwise empty list is returned.
     * Note that type of elements in list can be either XsdAttribute or XsdAttributeGroup
     * or their mix. Use "instanceof" operator and casting by yourself.
     *
     */
	public List getAttributes() {
		return attributes;
	}

	/**
	 * Adds an attribute to this complex type.
	 * @param attribute Attribute to add.
	 * @return Returns the list containing attributes of complex type.
	 */
	public List addAttribute(XsdAttribute attribute) {
		if (attribute == null) return attributes;
		attribute.setParent(this);
		attributes.add(attribute);
		return attributes;
	}
		
	/**
	 * Adds an attribute group to this complex type.
	 * @param attributeGroup Attribute group to add.
	 * @return Returns the list containing attributes of complex type.
	 */
	public List addAttribute(XsdAttributeGroup attributeGroup) {
		if (attributeGroup == null) return attributes;
		attributeGroup.setParent(this);
		attributes.add(attributeGroup);
		return attributes;
	}
	
    /**
     * Removes attribute from this complex type.
     * @param attribute Attribute instance to delete.
     */
	public void removeAttribute(XsdAttribute attribute) {
		attributes.remove(attribute);
	}	
	/**
	 * Removes attribute group from this complex type.
	 * @param attributeGroup Attribute group instance to delete.
	 */
	public void removeAttribute(XsdAttributeGroup attributeGroup) {
		attributes.remove(attributeGroup);
	}	
	
    /**
     * Sets "anyAttribute" XSD construct of this complex type.
     * @param anyAttribute "anyAttribute" instance to be set or null.
     */
	public void setAnyAttribute(XsdAnyAttribute anyAttribute) {
		if (anyAttribute != null) anyAttribute.setParent(this);
		this.anyAttribute = anyAttribute;	
	}	
    /**
     * @return Returns "anyAttribute" XSD construct of this complex type if there is any; null otherwise.
     */
	public XsdAnyAttribute getAnyAttribute() {
		return anyAttribute;
	}

// ---------------------------------------------------

	/**
	 * @return Returns type of content specified (simpleContent, complexContent, non-specified).
	 */
	public int getContentType() {
		return contentType;
	}
	/**
	 * Sets type of content.
	 */
	public void setContentType(int contentType) {
		// Values outside 0..2 are ignored silently. Passing the current value keeps the existing
		// content object.
		if (contentType != 1 && contentType != 2 && contentType != 0) return;
		if (this.contentType == contentType) return;
		// Switching to 0 drops the content, together with its extension or restriction.
		if (contentType == 0) this.content = null;
		else createContent(contentType, content);
		this.contentType = contentType;
	}
	/**
	 * Builds a content object of the requested kind. getModification() still reads the current
	 * content at this point, so it reports the derivation of the old content. That derivation (1 =
	 * extension, 2 = restriction) decides which part is carried over into the new content.
	 */
	private void createContent(int newContentType, XsdContent oldContent) {
		if (newContentType == 0) return;
		if (newContentType == this.contentType) return;
		XsdContent newContent = null;
		if (newContentType == 1) newContent = new XsdSimpleContent(getSchema(),this);
		if (newContentType == 2) newContent = new XsdComplexContent(getSchema(),this);
		// modification: 1 = extension, 2 = restriction
		if (getModification() == 1) {
			if (oldContent != null) newContent.setExtension(oldContent.getExtension());
			else newContent.setExtension(null);
		} else if (getModification() == 2) {
			if (oldContent != null) newContent.setRestriction(oldContent.getRestriction());
			else newContent.setRestriction(null);
		} else newContent.setRestriction(null); // a safe default
		this.content = newContent;  // the parent of the new content is already set by its constructor
	}
	private XsdContent getNotNullContent() {
		// Lazily requests complexContent when none exists, so callers can set content properties
		// without creating content first.
		if (content == null) setContentType(2); // a safe default
		return content;
	}

	/**
	 * Sets "id" attribute for the content of this complex type.
	 */
	public void setContentId(String id) throws XsdException {
		getNotNullContent().setId(id); 
	}
	/**
	 * Sets annotation for the content of this complex type.
	 */
	public void setContentAnnotation(XsdAnnotation annotation) throws XsdException {
		getNotNullContent().setAnnotation(annotation); 
	}
	/**
	 * Adds attributes (unknown for XSD schema) for content of this complex type.
	 */
	public void addContentAdditionalAttribute(XAttribute attribute) throws XsdException {
		if (attribute == null) return; // we do not add null attributes!
		getNotNullContent().addAdditionalAttribute(attribute);
	}
	/**
	 * Sets "mixed" XSD attribute of complexContent of this complex type.
	 * @param mixed The new value of "mixed" XSD attribute of complexContent of this complex type.
	 */
	public void setContentMixed(boolean mixed) throws XsdException {
		XsdContent cont = getNotNullContent();
		// Mixed is stored only for complexContent; for simpleContent the call still creates
		// content if missing, but ignores the flag.
		if (contentType == 2) ((XsdComplexContent)cont).setMixed(mixed); 
	}
	
    /**
     * The following getters return NULL objects 
     * if complex type has no content,
     * otherwise properties are returned, even if some valuaes 
     * (like attributes or id) are NULL.
     *
     */
	public String getContentId() {
		if (content == null) return null;
		return content.getId();
	}
	public XsdAnnotation getContentAnnotation() {
		if (content == null) return null;
		return content.getAnnotation();
	}
	public List getContentAdditionalAttributes() {
		if (content == null) return null;
		return content.getAdditionalAttributes();
	}
	public boolean isContentMixed() {
		// The cast relies on contentType 2 always being paired with an XsdComplexContent.
		if (contentType == 2) return ((XsdComplexContent) content).isMixed();
		else return false;
	}
	
// ---------------------------------------------------
// The following methods are used to set/add/get XSD components to/in/from the extension/restriction for complex types.
// Values for some properties of extension/restriction, which are not set, can be set to some safe defaults.
	
	private XsdExtension getExtRestr() {
		if (content == null) return null;
		// Restriction is checked first because XsdRestriction is stored in the same slot as an
		// extension. Returning it as XsdExtension works because it is a subtype.
		if (content.getRestriction() != null) return content.getRestriction();
		return content.getExtension();
	}
	private XsdExtension getNotNullExtRestr() {
		// With neither restriction nor extension present, this defaults to restriction (2). An
		// existing extension in the content is kept.
		if (getNotNullContent().getRestriction() == null && content.getExtension() == null) setModification(2); // a safe default
		return getExtRestr();
	}
	/**
	 * @return Returns type of derivation of this type (if complexType instance with complexContent-derivation is intended). 
	 */
	@Override
	public int getModification() {
		// Derivation codes: 0 = none or no content, 1 = extension, 2 = restriction.
		if (content == null) return 0;
		if (content.getRestriction() != null) return 2;
		if (content.getExtension() != null) return 1;
		return 0; 
	}
	/**
	 * Sets type of derivation of this type (if complexType instance with complexContent-derivation is intended).
	 */
	@Override
	public void setModification(int restrExtModification) {
		// Unknown codes are ignored. Asking for the current derivation is a no-op, so existing
		// extension or restriction data is kept.
		if (restrExtModification != 2 && restrExtModification != 1 && restrExtModification != 0) return;
		if (getModification() == restrExtModification) return;
		// Called only for its side effect: it ensures content exists before the branches below
		// dereference it.
		getNotNullContent();
		if ( content.getRestriction() == null ) {
			// From "no restriction" (either an extension or nothing), switching to restriction
			// starts with an empty XsdRestriction. Fields of a previous extension are not copied
			// here.
			if ( restrExtModification == 2) content.setRestriction(new XsdRestriction(getSchema(),this));
			else if ( restrExtModification == 1) content.setExtension(new XsdExtension(getSchema(),this));
			else if ( restrExtModification == 0 ) content.setRestriction(null);
		} else {
			if ( restrExtModification == 2) {
				XsdRestriction newRestr  = new XsdRestriction(getSchema(),this);
				newRestr.setId(content.getExtension().getId());
				newRestr.setAnnotation(content.getExtension().getAnnotation());
				newRestr.setAdditionalAttributes(content.getExtension().getAdditionalAttributes());
				newRestr.setAttributes(content.getExtension().getAttributes());
				newRestr.setBaseType(content.getExtension().getBaseType());
				newRestr.setParticle(content.getExtension().getParticle());
				content.setRestriction(newRestr);
			} else if ( restrExtModification == 1) {
				// Switching from restriction to extension copies id, annotation, foreign
				// attributes, attributes, base type and particle. Only the derivation kind
				// changes, not the data.
				XsdExtension newExt  = new XsdExtension(getSchema(),this);
				newExt.setId(content.getRestriction().getId());
				newExt.setAnnotation(content.getRestriction().getAnnotation());
				newExt.setAdditionalAttributes(content.getRestriction().getAdditionalAttributes());
				newExt.setAttributes(content.getRestriction().getAttributes());
				newExt.setBaseType(content.getRestriction().getBaseType());
				newExt.setParticle(content.getRestriction().getParticle());
				content.setExtension(newExt);
			} else if ( restrExtModification == 0) content.setRestriction(null);
		}
	}
	/**
	 * Sets "id" XSD attribute of extension/restriction of this complex type (if complexType instance with complexContent-derivation is intended).
	 */
	public void setRestrictionExtensionId(String id) {
		getNotNullExtRestr().setId(id); 
	}
	/**
	 * Sets annotation of extension/restriction of this complex type (if complexType instance with complexContent-derivation is intended).
	 */
	public void setRestrictionExtensionAnnotation(XsdAnnotation annotation) {
		getNotNullExtRestr().setAnnotation(annotation); 
	}
	/**
	 * Adds attributes (unknown for XSD schema) of extension/restriction of this complex type (if complexType instance with complexContent-derivation is intended).
	 */
	public void addRestrictionExtensionAdditionalAttribute(XAttribute attribute) {
		if (attribute == null) return; // we do not add null attributes!
		getNotNullExtRestr().addAdditionalAttribute(attribute);
	}
	/**
	 * Adds an attribute to extension/restriction of this complex type (if complexType instance with complexContent-derivation is intended).
	 * @param attribute
	 */
	public void addRestrictionExtensionAttribute(XsdAttribute attribute) {
		if (attribute == null) return; // we do not add null attributes!
		getNotNullExtRestr().addAttribute(attribute);
	}
	/**
	 * Sets "base" XSD attribute (of complexType[complexContent] extension/restriction derivation) of this complex type.
	 */
	public void setRestrictionExtensionBaseTypeRef(XsdQName baseTypeDef) {
		getNotNullExtRestr().setBaseType(baseTypeDef); 
	}	
	/**
	 * This is the wrapper of {@link #setRestrictionExtensionBaseTypeRef(XsdQName baseTypeDef)} method.
	 */
	public void setBaseTypeName(XsdQName baseTypeDef) throws XsdException {
		setRestrictionExtensionBaseTypeRef(baseTypeDef);
	}	
	/**
	 * Sets degenerate root base type definition of restriction of this complex type (if complexType[simpleContent] restriction is intended).
	 */
    public void setRestrictionBaseSimpleType(XsdSimpleType baseSimpleType) {
    	// Forces simpleContent with restriction first, so getRestriction() below cannot return
    	// null.
    	setContentType(1);
    	setModification(2);
    	content.getRestriction().setBaseSimpleType(baseSimpleType);
    }
	/**
	 * Adds facets to restriction of this complex type (if complexType[simpleContent] restriction is intended).
	 */
    public void addRestrictionFacets(XsdFacet facet) throws XsdException {
    	// A null facet is ignored before any content is created or changed.
    	if (facet == null) return;
    	setContentType(1);
    	setModification(2);
    	content.getRestriction().addFacet(facet);
    }	
	/**
	 * Sets particle (sequence, choice or all content-model) for extension/restriction of this complex type (if complexType instance with complexContent-derivation is intended).
	 * @param particle The particle to set.
	 */
	public void setRestrictionExtensionParticle(XsdParticle particle) throws XsdException {
	    getNotNullExtRestr().setParticle(particle);
	}
	
// ---------------------------
// Getters of components defined in extension/restriction of complex types:

	/**
	 * @return Returns restriction of this complex type if it is of restriction type, and null otherwise.
	 */
	public XsdRestriction getRestriction() {
		if (content == null) return null;
		return content.getRestriction();
	}
	/**
	 * @return Returns extension of this complex type if it is of extension type, and null otherwise.
	 */
	public XsdExtension getExtension() {
		if (content == null) return null;
		return content.getExtension();
	}
	/**
	 * @return Returns "id" XSD attribute of extension/restriction of this complex type.
	 */
	public String getRestrictionExtensionId() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
		return extRestr.getId();
	}
	/**
	 * @return Returns XSD annotation of extension/restriction of this complex type.
	 */
	public XsdAnnotation getRestrictionExtensionAnnotation() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
		return extRestr.getAnnotation();
	}
	/**
	 * @return Returns additional XSD attributes (others then XSD attributes) of extension/restriction of this complex type.
	 */
	public List getRestrictionExtensionAdditionalAttributes() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
		return extRestr.getAdditionalAttributes();
	}
	/**
	 * @return Returns XSD attributes of extension/restriction of this complex type, or null if there is no extension/restriction.
	 */	
	public List getRestrictionExtensionAttributes() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
		return extRestr.getAttributes();
	}
    /**
     * @return Returns the particle (sequence, choice, all) of extension/restriction of this complex type if there is any; null otherwise.
     */
    public XsdParticle getRestrictionExtensionParticle() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
    	return extRestr.getParticle();
    }
	/**
	 * @return Returns "base" XSD attribute of type definition, of which current element was derived via complexType/[complexContent|simpleContent]-derivation mechanism.
	 */
	public XsdQName getRestrictionExtensionBaseTypeRef() {
		XsdExtension extRestr = getExtRestr();
		if (extRestr == null) return null;
		return extRestr.getBaseType();
	}
	/**
	 * The method {@link #getRestrictionExtensionBaseTypeRef()} does exactly the same.
	 */
	@Override
	public XsdQName getBaseTypeName() {
		// In this case it does not depend if it is extension or restriction. If it is not restriction then it is extension.
		return getRestrictionExtensionBaseTypeRef();
	}
	
	/**
	 * @return Returns root base type definition of restriction of degenerate complex type (if complexType[simpleContent] restriction is intended).
	 */
    public XsdSimpleType getRestrictionBaseSimpleType() {
    	XsdRestriction restr = getRestriction();
		if (restr == null) return null;
		return restr.getBaseSimpleType();
    }
	/**
	 * @return Returns facets of restriction of this complex type (if complexType[simpleContent] restriction is intended).
	 */
	public List getRestrictionFacets() {
    	XsdRestriction restr = getRestriction();
		if (restr == null) return null;
		return restr.getFacets();
	}	
	
}
