/*
 * Maps an XSD node to the comparator wrapper that compares that node kind against a second tree,
 * for use by XsdComparator.testStructuralIdentity2. Each call wraps the given node in a new object
 * and nothing is cached. A node matching none of the tests yields null, and the caller then counts
 * the pair as equal without comparing further.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.xsd.api.XsdAll;
import com.sap.aii.utilxi.xsd.api.XsdAny;
import com.sap.aii.utilxi.xsd.api.XsdAnyAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdChoice;
import com.sap.aii.utilxi.xsd.api.XsdComplexContent;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdField;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdKey;
import com.sap.aii.utilxi.xsd.api.XsdKeyref;
import com.sap.aii.utilxi.xsd.api.XsdList;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdNotation;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSelector;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleContent;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdUnion;
import com.sap.aii.utilxi.xsd.api.XsdUnique;

class XsdComparatorFactory {

		private XsdComparatorFactory() {
		}

		/**
		* Creates an instance of the comparator subclass that wraps the input xsdNode
		*
		* @param	node	xsdNode to handle
		*	
		* @returns an instance of the comparator subclass, or null for other node types
		*
		**/
  		static final IXsdComparable createComparedInstance (XsdNode node) {
			// Declared as the common wrapper base so every branch can assign to it; because it is
			// returned as IXsdComparable, that base type has to implement the interface for this
			// to compile.
			XsdComparedNode instance=null;
			// These are separate ifs, not an else-if chain: every test is evaluated, and when a
			// node matches several of the tested interfaces the last matching test decides the
			// wrapper, so moving a test changes the result for such nodes.
			if (node instanceof XsdAny) {
				instance=new XsdComparedAny((XsdAny) node);
			}			
			if (node instanceof XsdAnyAttribute) {
				instance=new XsdComparedAnyAttribute((XsdAnyAttribute) node);
			}
			if (node instanceof XsdAttribute) {
				instance=new XsdComparedAttribute((XsdAttribute)node);
			}
			if (node instanceof XsdAttributeGroup) {
				instance=new XsdComparedAttributeGroup((XsdAttributeGroup)node);			
			}
			if (node instanceof XsdComplexType) {
				instance=new XsdComparedComplexType((XsdComplexType)node);			
			}
			if (node instanceof XsdSimpleType) {
				instance=new XsdComparedSimpleType((XsdSimpleType)node);
			}
			
			if (node instanceof XsdElement) {
				instance=new XsdComparedElement((XsdElement)node);			
			}
			// Field and selector share one wrapper class, as do key and unique further down, while
			// keyref gets a wrapper of its own.
			if (node instanceof XsdField) {
				instance=new XsdComparedElementConstraint2((XsdField)node);			
			}
			if (node instanceof XsdSelector) {
				instance=new XsdComparedElementConstraint2((XsdSelector)node);			
			}
			if (node instanceof XsdKey) {
				instance=new XsdComparedElementConstraint((XsdKey)node);			
			}
			
			if (node instanceof XsdKeyref) {
				instance=new XsdComparedKeyref((XsdKeyref)node);			
			}
			
			if (node instanceof XsdUnique) {
				instance=new XsdComparedElementConstraint((XsdUnique)node);			
			}			
			
			if (node instanceof XsdRestriction) {
				instance=new XsdComparedRestriction((XsdRestriction)node);			
			}
			if (node instanceof XsdExtension) {
				instance=new XsdComparedExtension((XsdExtension)node);			
			}
			if (node instanceof XsdUnion) {
				instance=new XsdComparedUnion((XsdUnion)node);			
			}
			if (node instanceof XsdList) {
				instance=new XsdComparedList((XsdList)node);			
			}
			if (node instanceof XsdInclude) {
				instance=new XsdComparedInclude((XsdInclude)node);			
			}
			if (node instanceof XsdImport) {
				instance=new XsdComparedImport((XsdImport)node);			
			}
			
			
			if (node instanceof XsdSimpleContent) {
				instance=new XsdComparedSimpleContent((XsdSimpleContent)node);			
			}
			if (node instanceof XsdComplexContent) {
				instance=new XsdComparedComplexContent((XsdComplexContent)node);			
			}
			
			// The three model groups all, choice and sequence are all compared by the same
			// particle wrapper.
			if (node instanceof XsdAll) {
				instance=new XsdComparedParticle((XsdAll)node);			
			}
			if (node instanceof XsdChoice) {
				instance=new XsdComparedParticle((XsdChoice)node);
			}
			if (node instanceof XsdSequence) {
				instance=new XsdComparedParticle((XsdSequence)node);			
			}
			
			if (node instanceof XsdGroup) {
				instance=new XsdComparedGroup((XsdGroup)node);			
			}
			// The schema root has its own wrapper as well, so a whole schema can be passed to
			// testStructuralIdentity as the starting node.
			if (node instanceof XsdSchema) {
				instance=new XsdComparedSchema((XsdSchema)node);			
			}
			
			if (node instanceof XsdFacet) {
				instance=new XsdComparedFacet((XsdFacet)node);			
			}
			
			if (node instanceof XsdNotation) {
				instance=new XsdComparedNotation((XsdNotation)node);			
			}
			

			// Still null if none of the tests matched; testStructuralIdentity2 then returns true
			// for the pair, so such nodes never produce a difference message.
			return instance;
  		}
}
