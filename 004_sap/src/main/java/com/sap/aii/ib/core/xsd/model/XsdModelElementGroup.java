/*
 * Models a reference to an XSD model group (xs:group). It is also used as the element half of an
 * enhancement, and for a global group definition that has no reference info. A referenced group is
 * resolved through XsdModelReferenceInfo and its particle is loaded into an XsdModelParticle.
 * Resolution is tried when the reference is filled and again on every addChildrenToList until it
 * succeeds, with isReferenceFilledIn recording success. Children are shown either as one visible
 * particle node or flattened into the parent's list.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;

class XsdModelElementGroup extends XsdModelNodeWithOccurance implements IXsdModelNodeElAttGroup {
	
	private static final Message CATEGORY = new BabelMessage (
		"com.sap.aii.ib.core.xsd.model.rb_labels.ELEMENT_GROUP", new Object[0]);

	private static final Message CATEGORY_ENH = new BabelMessage (
		"com.sap.aii.ib.core.xsd.model.rb_labels.ENH_ELEM", new Object[0]);

	private boolean isEnhancement;
	private XsdModelParticle particle;
	private XsdModelReferenceInfo reference;
	/**
	 * Becomes true once the referred group has been read and its particle loaded; until then
	 * addChildrenToList keeps retrying.
	 */
	private boolean isReferenceFilledIn = false;

	@Override
	int getKeyCategory() {
		return 5;
	}
	
	XsdModelElementGroup( XsdModelNodeWithChildren parent, XName name, boolean isEnhancement ) 
	{
		// viaReference is the inverse of isEnhancement; either an enhancement or the model setting
		// hides the group node itself.
		super(parent, !isEnhancement);
		this.setName(name);
		
		this.isEnhancement = isEnhancement;
		this.particle = new XsdModelParticle(this, isEnhancement);
		this.reference = new XsdModelReferenceInfo(this);
		
		if (isEnhancement) {
			setVisibility(false);
		}
		if (model.makeElementGroupsInvisible()) {
			setVisibility(false);
		}
	}
	
	/**
	 * Global group definition: reference stays null, so addChildrenToList looks the group up by
	 * its own name instead.
	 */
	XsdModelElementGroup( XsdModel model, XName name)
	{
		super(model, name);
		
		this.particle = new XsdModelParticle(this);
		reference = null;
		isEnhancement = false;
	}

	void setParticleVisibility( boolean visible ) {
		particle.setVisibility(visible);
	}

	
	void fillGroupRefContent( XsdGroup group ) 
	{
		// Occurrence and the referred group are recorded first; content is loaded only for
		// non-recursive groups that can be read, and a failed read leaves the flag false for a
		// later retry.
		transferOccuranceContent(group);
		reference.setReferrredElementGroup(group);
		
		if (!isRecursive()) {
			// if reference can be resolved, then fill in
			XsdGroup ref = (XsdGroup)reference.readNode();
			if (ref != null) {
				fillGroupContent(ref);
				isReferenceFilledIn = true;
			}
		}
		
		description.extractDescription(group);
    }
	
	
	void fillGroupContent(XsdGroup group)
	{		
		// The backing node is set even when the group has no particle, in which case the model
		// particle stays unfilled.
		backingNode = group;

		XsdParticle particle = group.getParticle();
		if (particle == null) {
			return;
		}
		this.particle.fillParticleContent(particle);
	}


	int addChildrenToList(List children, int attIndex) 
	{
		// try (once again) to fill in the content
		if (!isReferenceFilledIn) {
			XsdGroup ref;
			if (reference == null) {
				// Builds the lookup key with category 5, the same value getKeyCategory returns for
				// groups.
				XsdGlobalKey key = new XsdGlobalKey( getName(), 5 );
				ref =(XsdGroup)model.readNode(key, null);
			} else {
				ref = (XsdGroup)reference.readNode();
			}
			if (ref != null) {
				fillGroupContent(ref);
				isReferenceFilledIn = true;
			}
		}
		// A visible particle is inserted as a single child; otherwise its own children are
		// flattened in at attIndex, and the returned index is the next free slot.
		if (particle.isVisible()) {
			children.add(attIndex, particle);
			return attIndex + 1;
		} else {
			return particle.addChildrenToList(children, attIndex);
		}
    }

	boolean isSubNodeThatRefersToRecursive(XsdGlobalKey key)
	{
		if ((key.getCategory() == 5) &&
			key.getXName().equals(getName())) {
			return true;
		} 
		// A same-named key of category 6 counts as recursive only when this group sits directly
		// under an enhancement or a type.
		if ((key.getCategory() == 6) &&
			key.getXName().equals(getName())) {
			if (parent instanceof XsdModelEnhancement ||
				parent instanceof XsdModelType) {
				return true;
			}
		}
		return false;
	}

	public Message getCategory() {
		// Uses the enhancement label only when reference info exists and carries an XI reference.
		if (reference != null && reference.getXiReference() != null) {
			return CATEGORY_ENH;
		} else {
			return CATEGORY;
		}
	}
	
	
	XsdModelElementList getList4SubElements() {
		return particle.getElementList();
	}

	void addToSchemaLoc(XsdSchema schema, String name)
	{
		XsdModelElementList lelements = particle.getElementList();
		XsdGroup group;
		try {
			// The group takes the compositor of the element list; an XsdException here is wrapped
			// as unexpected.
			group = new XsdGroup(lelements.getParticleType());
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		group.setName(getLocName());
		// Nested helper names are prefixed with "EG.." plus the given name.
		lelements.addToParticle(group, schema, "EG.."+name);
		schema.addGroup(group);
	}

	
	XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
		XsdModelElementGroup lcopiedGroup = new XsdModelElementGroup(newParent, getName(), isEnhancement);
		copyCommonAttributes(lcopiedGroup);
		copyOccurance(lcopiedGroup);
		lcopiedGroup.reference = (XsdModelReferenceInfo)reference.copyAndSetNewPosessor(lcopiedGroup);
		lcopiedGroup.particle =  (XsdModelParticle)particle.copyInternal(lcopiedGroup);
		// The filled flag is copied so that the copy does not resolve its reference again.
		lcopiedGroup.isReferenceFilledIn = isReferenceFilledIn;
		lcopiedGroup.sourceNode = this;
		
		return lcopiedGroup;
	}
	
	public XsdModelReferenceInfo getReference()
	{
		return reference;
	}
	
	
}
