package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <b>XsdGroup</b> represents an xs:group of the XSD.
 * 
 */
public class XsdGroup extends XsdParticle {


	private static final String MSG_WRONG_PARTICLE_TYPE = "MSG_WRONG_PARTICLE_TYPE";

	/**
	 * When a reference is set, the group stands for a use of a named group and any particle it
	 * holds is not saved.
	 */
	private XsdQName ref = null;

	XsdParticle particle = null;

	private static Set parents = new HashSet();
	static {
		parents.add(XsdSchema.class);
		parents.add(XsdSequence.class);
		parents.add(XsdChoice.class);
		parents.add(XsdComplexType.class);
		parents.add(XsdRestriction.class);
		parents.add(XsdExtension.class);
	}

	protected Set getAllowedParents() {
		return parents;
	}

	protected XElement saveSpecificity(XElement parent)
		throws XsdException, XDOMException {
		XElement el = factory.newXElement(getXNameOfXsdNode("group"));
		// save attributes
		if (ref != null) {
			XAttribute attrRef =
				attributeFactory.newXAttribute(
					"ref",
					getPrefixedTypeName(ref));
			el.add(attrRef);
		}
		// Occurrence bounds belong only to a group reference; a group definition gets its bounds
		// from the particle it holds.
		if (ref != null) {
			//each time you save refernce
			//with a propper min,maxOccurs (if they are not default)
			if (this.getMinOccurs() != 1) {
				XAttribute attrMinOccurs =
					attributeFactory.newXAttribute(
						"minOccurs",
						XsdHelper.getOccurence(this.getMinOccurs()));
				el.add(attrMinOccurs);
			}
			if (this.getMaxOccurs() != 1) {
				XAttribute attrMaxOccurs =
					attributeFactory.newXAttribute(
						"maxOccurs",
						XsdHelper.getOccurence(this.getMaxOccurs()));
				el.add(attrMaxOccurs);
			}
		}
		// The particle is written only for a definition; a reference produces just the ref
		// element.
		if (particle != null && this.ref == null) {
			particle.save(el);
		}
		return el;
	}

	protected void loadSpecificity(
		XElement element,
		XsdSchema schema,
		XsdNode parent)
		throws XsdException {
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		String minOccurs = null;
		String maxOccurs = null;
		while (iter.hasNext()) {
			XAttribute a = (XAttribute) iter.next();
			if (!isSchemaNamespace(a))
				continue;

			if (a.getLocalName().equals("name")) {
				setName(a.getValue());
			} else if (a.getLocalName().equals("ref")) {
				processRef(this, a, element);
			} else if (a.getLocalName().equals("minOccurs")) {
				minOccurs = a.getValue();
			} else if (a.getLocalName().equals("maxOccurs")) {
				maxOccurs = a.getValue();
			} else {
				throwNotAllowedAttributeException(a, 2);
			}
		}
		if (minOccurs != null)
			setMinOccurs(minOccurs);
		if (maxOccurs != null)
			setMaxOccurs(maxOccurs);
		if (parent instanceof XsdSchema)
			((XsdSchema) parent).addGroup(this);
		else if (parent instanceof XsdComplexType)
			((XsdComplexType) parent).setParticle(this);
		else if (parent instanceof XsdSequence)
			((XsdSequence) parent).addElement(this);
		else if (parent instanceof XsdChoice)
			((XsdChoice) parent).addElement(this);
		else if (parent instanceof XsdRestriction)
			((XsdRestriction) parent).setParticle(this);
		else if (parent instanceof XsdExtension)
			((XsdExtension) parent).setParticle(this);
		else
			throwException(element, 2);
	}

	/**
	 * Protected constructor.
	 */
	protected XsdGroup() {
	}

	/**
	 * The particle kind is fixed when the group is built; any value other than "choice", "all" or
	 * "sequence", including null, throws. The schema is not known yet, so getSchema() here may
	 * return no schema; the public constructor sets it afterwards.
	 */
	protected XsdGroup(String particleType) throws XsdException {

		if (particleType == null)
			throw new XsdException(
				new BabelMessage(
					"com.sap.aii.util.xsd.api.rb_XsdParsing." + MSG_WRONG_PARTICLE_TYPE,
					"null"));
		if (particleType.equals("choice"))
			particle = new XsdChoice(getSchema(), this);
		else if (particleType.equals("all"))
			particle = new XsdAll(getSchema(), this);
		else if (particleType.equals("sequence"))
			particle = new XsdSequence(getSchema(), this);
		else
			throw new XsdException(
				new BabelMessage(
					"com.sap.aii.util.xsd.api.rb_XsdParsing." + MSG_WRONG_PARTICLE_TYPE,
					particleType));
	}

	/**
	 * Creates a <code>XsdGroup</code> with the type of particle and
	 * a parent <code>XsdSchema</code>.
	 */
	public XsdGroup(String particleType, XsdSchema schema)
		throws XsdException {
		this(particleType);
		setSchema(schema);
		// Set again on the particle, because it was built before the group had a schema.
		particle.setSchema(schema);
	}

	/**
	 * Obtains the kind of particle.
	 */
	public String getKind() {
		if (this.particle == null)
			return null;
		return this.particle.getKind();
	}

	/**
	 * Obtains the minimal number of occurrences of this group.
	 * 
	 * @return the number of minimal occurrences for this group
	 */
	public int getMinOccurs() {
		// Group is a special XSDParticle, it has refernce but also particle
		// depending on what is set you ask for specific item
		if (this.ref != null)
			return super.getMinOccurs();
		// A group with no reference and no particle reports the XSD default of 1.
		if (this.particle == null)
			return 1;
		// DELEGATION
		return this.particle.getMinOccurs();
	}

	/**
	 * Obtains the maximal number of occurrences of this group.
	 * 
	 * @return the number of maximal occurrences for this group
	 */
	public int getMaxOccurs() {
		// Group is a special XSDParticle, it has refernce but also particle
		// depending on what is set you ask for specific item
		if (this.ref != null)
			return super.getMaxOccurs();
		if (this.particle == null)
			return 1;
		// DELEGATION
		return this.particle.getMaxOccurs();
	}

	/**
	 * Sets the minimal occurrence value of this group
	 * 
	 * @param value the string value of the minimal number of occurrences
	 * obtained from the xsd.
	 * @throws XsdException
	 */
	public void setMinOccurs(String value) throws XsdException {
		// Group is a special XSDParticle, it has refernce but also particle
		// depending on what is set you ask for specific item
		if (this.ref != null)
			super.setMinOccurs(value);
		// With a reference set, the value is stored in the group and then also passed to any
		// particle, so both hold it.
		if (this.particle == null)
			return;
		// DELEGATION
		this.particle.setMinOccurs(value);
	}

	/**
	 * Sets the maximal occurrence value of this group
	 * 
	 * @param value the string value of the maximal number of occurrences
	 * obtained from the xsd.
	 * @throws XsdException
	 */
	public void setMaxOccurs(String value) throws XsdException {
		// Group is a special XSDParticle, it has refernce but also particle
		// depending on what is set you ask for specific item
		if (this.ref != null)
			super.setMaxOccurs(value);
		if (this.particle == null)
			return;
		// DELEGATION
		this.particle.setMaxOccurs(value);
	}

	/**
	 * Obtains the elements contained in this particle.
	 * 
	 * @return The <code>java.util.List</code> contains objects.
	 */
	public List getElements() {
		// Returns null, not an empty list, when no particle is set.
		if (this.particle == null)
			return null;
		return this.particle.getElements();
	}

	/**
	 * Adds an <code>XsdElement</code> to this particle.
	 */
	public void addElement(XsdElement element) {
		// Without a particle, added content is silently dropped.
		if (this.particle == null)
			return;
		if (element == null)
			return;
		// The child's parent is the particle, not the group, so moving up the tree from the child
		// skips the group.
		element.setParent(this.particle);
		this.particle.addElement(element);
	}

	/**
	 * Adds an <code>XsdParticle</code> to this particle.
	 */
	public void addElement(XsdParticle part) {
		if (this.particle == null)
			return;
		if (part == null)
			return;
		part.setParent(this.particle);
		this.particle.addElement(part);
	}

	/**
	 * Adds an <code>XsdAny</code> to this particle.
	 */
	public void addElement(XsdAny any) {
		if (this.particle == null)
			return;
		if (any == null)
			return;
		any.setParent(this.particle);
		this.particle.addElement(any);
	}

	/**
	 * Obatins the id of this particle.
	 * 
	 * @return the <code>String</code> contains the id of this particle.
	 */
	public String getId() {
		if (this.particle == null)
			return null;
		return this.particle.getId();
	}

	/**
	 * Sets the id of this particle.
	 */
	public void setId(String id) {
		// The id lives on the particle, so without one an id set here is lost and getId returns
		// null.
		if (this.particle == null)
			return;
		this.particle.setId(id);
	}
	/**
	 * Gets annotation of this particle, if set otherwise return null
	 * @return Annotation of particle or null if not set
	 */
	public XsdAnnotation getParticleAnnotation() {
		if (this.particle == null)
			return null;
		return this.particle.getAnnotation();
	}
	/**
	 * Sets the annotation of the contained particle.
	 */
	public void setParticleAnnotation(XsdAnnotation annotation) {
		if (this.particle == null)
			return;
		if (annotation != null)
			annotation.setParent(particle);
		this.particle.setAnnotation(annotation);

	}
	/**
	 * Obatains the particular particle contained in this group.
	 * 
	 * @return The <code>XsdParticle</code> contained by this group.
	 * @see XsdParticle
	 * @see XsdChoice
	 * @see XsdAll
	 * @see XsdSequence
	 */
	public XsdParticle getParticle() {
		return this.particle;
	}

	/**
	 * Sets a <code>XsdParticle</code> contained by this group.
	 * 
	 * @see XsdParticle
	 * @see XsdChoice
	 * @see XsdAll
	 * @see XsdSequence
	 */
	public void setParticle(XsdParticle part) {
		if (part != null)
			part.setParent(this);
		particle = part;
	}

	/**
	 * Sets the name of the particle reference
	 * 
	 * @param ref <code> XsdQname</code> is the name of the particle 
	 */
	public void setRef(XsdQName ref) {
		this.ref = ref;
	}

	/**
	 * Gets the name of the XsdParticle of this reference
	 * @return <code>XsdQName</code> the naem of  XsdParticle, null if not seton this element
	 */
	public XsdQName getRef() {
		return this.ref;
	}
}
