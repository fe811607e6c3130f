/*
 * Holds the ordered children of a particle (elements, group references and nested particles)
 * together with the compositor that joins them. fillParticleContent turns a parsed XsdParticle
 * into model nodes and picks the compositor. addChildrenToList flattens invisible children into a
 * display list. createParticle and addToParticle write element entries back to XSD, marking them
 * qualified when the list belongs to an enhancement.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAll;
import com.sap.aii.utilxi.xsd.api.XsdChoice;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class XsdModelElementList extends XsdModelNodeWithChildrenPart {

	private XsdModelNodeList elements;
	/**
	 * Passed to each new element as mustBeOptional and used to write elements with form
	 * "qualified".
	 */
	private final boolean forEnhancement;
	/**
	 * Null until fillParticleContent runs; getParticleType falls back to sequence in that case.
	 */
	private Compositor compositor;
	private boolean viaReference = false;

	XsdModelElementList( XsdModelNodeWithChildren node, boolean forEnhancement)
	{
		super(node);
		elements = new XsdModelNodeList(this);
		this.forEnhancement = forEnhancement;
	}
	
	void setViaReference( boolean viaReference ) 
	{
		this.viaReference = viaReference;
	}

	XsdModelElement addElement(int beforePosition)
	{
		XsdModelElement ret = new XsdModelElement(posessor(), forEnhancement, viaReference);
		elements.add(beforePosition, ret);
		return ret;
	}
	
	void addElement(int beforePosition, XsdModelElement element)
	{
		elements.add(beforePosition, element);
	}
	
	private XsdModelElementGroup addElementGroup(int beforePosition, XName name)
	{
		XsdModelElementGroup ret = new XsdModelElementGroup(posessor(), name, false);
		elements.add(beforePosition, ret);
		return ret;
	}
	
	private XsdModelParticle addParticle(int beforePosition)
	{
		XsdModelParticle ret = new XsdModelParticle(posessor());
		elements.add(beforePosition, ret);
		return ret;
	}
	
	
	void fillParticleContent(XsdParticle particle)
	{
		Iterator elems;
		// A group particle becomes the single entry with compositor ALL. Among other particles, a
		// choice counts as CHOICE only when it has more than one member, so a one-member choice is
		// read as SEQUENCE.
		if (particle instanceof XsdGroup) {
			elems = Collections.singleton(particle).iterator();
			compositor = Compositor.ALL;
		} else {
			elems = particle.getElements().iterator();
			if (particle instanceof XsdAll) {
				compositor = Compositor.ALL;
			} else if ((Object) particle instanceof XsdChoice &&
					   particle.getElements().size() > 1) {
				compositor = Compositor.CHOICE;
			} else {
				compositor = Compositor.SEQUENCE;
			}
		}
		// Each new node is inserted at index i, which keeps the source order.
		int i = 0;
		while (elems.hasNext()) {
			XsdNode elem = (XsdNode)elems.next();
			if (elem instanceof XsdElement) {
				XsdModelElement element = addElement(i);
				element.fillElementContent((XsdElement)elem);
			} else if (elem instanceof XsdGroup) {
				XsdGroup group = (XsdGroup)elem;
				// ignore "ungrouping" of recursive definitions
				XName ref = group.getRef();
				// Skipping with continue leaves i unchanged, so later entries still land at
				// consecutive positions.
				if (ref == null) continue;
				
				//no ungrouping	for resolvable group references	
				XsdModelElementGroup elemGroup = addElementGroup(i, ref);
				elemGroup.fillGroupRefContent(group);
			} else if(elem instanceof XsdParticle) {		
				XsdModelParticle part = addParticle(i);
				part.fillParticleContent( (XsdParticle)elem );
			}
			i++;
		}
	}
	
	
	int addChildrenToList(List children, int attIndex) 
	{
		// children bedeutet hier eigene direkte children
		int laddIndex = attIndex;	
		Iterator els = elements.iterator();
		while (els.hasNext()) {
			XsdModelNodeWithChildren next = (XsdModelNodeWithChildren)els.next();
			if (next.isVisible()) {
				children.add(laddIndex, next);
				++laddIndex;
			} else {
				laddIndex = next.addChildrenToList(children, laddIndex);
			}
		}	
		return laddIndex;
	}
	
	void clear()
	{
		elements.clear();
	}
	
	boolean isEmpty() {
		return elements.isEmpty();
	}
	

	int indexOf(XsdModelNode node) {
		return elements.indexOf(node);
	}
	
	
	Message getCategory() {
		return BabelMessage.createFromString(compositor.toString());
	}

    boolean isChoice() {
		return compositor == Compositor.CHOICE;
	}

	
	/**
	 * Compositor name used when building an XsdGroup; it defaults to "sequence" before any content
	 * has been filled.
	 */
	String getParticleType() {
		if (compositor == null) {
			return Compositor.SEQUENCE.toString();
		} else {
			return compositor.toString();
		}
	}
	

	Iterator getElements() {
		return elements.iterator();
	}
	
	
	/**
	 * Returns null for an empty list. Any compositor other than CHOICE, ALL included, is written
	 * as a sequence, and only XsdModelElement entries are emitted; group and particle entries are
	 * passed over.
	 */
	XsdParticle createParticle( XsdSchema schema, String helperPrefix )
	{
		if (isEmpty()) {
			return null;
		} 
		Object o;
		if (isChoice()) {
			o = new XsdChoice();
		} else {
			o = new XsdSequence();
		}
		Iterator elems = elements.iterator();
		while (elems.hasNext()) {
			XsdModelNode node = (XsdModelNode)elems.next();
			if (node instanceof XsdModelElement) {
				XsdModelElement element = (XsdModelElement)node;
				XsdElement elem = element.createElement( schema, helperPrefix );
				if (forEnhancement) {
					try {
						elem.setForm("qualified");
					} catch (XsdException e) {
						throw new UnexpectedException(e);
					}
				}
				((XsdParticle)o).addElement(elem);
			}
		}
		return (XsdParticle)o;
	}
	

	/**
	 * Same element loop as createParticle, but it appends to a particle the caller supplies, as
	 * XsdModelElementGroup.addToSchemaLoc does.
	 */
	void addToParticle( XsdParticle particle, XsdSchema schema, String helperPrefix )
	{
		Iterator elems = elements.iterator();
		while (elems.hasNext()) {
			XsdModelNode node = (XsdModelNode)elems.next();
			if (node instanceof XsdModelElement) {
				XsdModelElement element = (XsdModelElement)node;
				XsdElement elem = element.createElement(schema, helperPrefix);
				if (forEnhancement) {
					try {
						elem.setForm("qualified");
					} catch (XsdException e) {
						throw new UnexpectedException(e);
					}
				}
				particle.addElement(elem);
			}
		}
	}
	
	
	void remove(XsdModelNode node) {
		elements.remove(node);
	}
	
	
	/**
	 * Compositor and viaReference are shared by value, and the node list is copied with the new
	 * list as its owner.
	 */
	XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
		XsdModelElementList lcopiedElementList = 
			new XsdModelElementList((XsdModelNodeWithChildren)newPosessor, forEnhancement);
		lcopiedElementList.compositor = compositor;
		lcopiedElementList.viaReference = viaReference;
		lcopiedElementList.elements = 
			(XsdModelNodeList)elements.copyAndSetNewPosessorPart(lcopiedElementList);
		return lcopiedElementList;
	}
	
	
	
	/**
	 * Fixed set of three compositors; toString gives the XSD particle name that getParticleType
	 * and getCategory expose.
	 */
	static class Compositor {
		
		final static Compositor SEQUENCE = new Compositor("sequence");
		final static Compositor CHOICE   = new Compositor("choice");
		final static Compositor ALL      = new Compositor("all");
		
		private final String tag;
		
		private Compositor(String tag){
			this.tag = tag;
		}
		
		public String toString(){
			return tag;
		}
		
		
	}
	
}
