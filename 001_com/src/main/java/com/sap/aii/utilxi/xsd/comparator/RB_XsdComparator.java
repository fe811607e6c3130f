/*
 * Supplies the localizable messages that the XSD comparator attaches to its check results. Each is
 * a BabelMessage whose resource key is the RB prefix followed by a fixed message name. The two
 * null-node messages are built once as shared static fields. Every other message comes from a
 * method that builds a new BabelMessage per call, binding the given node paths, list texts or
 * attributes at that point. XsdCheckMessage uses NODES_ARE_DIFFERENT as the generic path part of
 * each difference, and XsdComparator uses the shared null-node messages directly.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.BabelMessage;

class RB_XsdComparator {

	/**
	 * Key prefix ending in a dot; for example RB + "NODES_ARE_DIFFERENT" yields the key
	 * com.sap.aii.utilxi.xsd.comparator.rb_XsdComparator.NODES_ARE_DIFFERENT, under which the
	 * message text is looked up.
	 */
	public static final String RB = "com.sap.aii.utilxi.xsd.comparator.rb_XsdComparator.";

	private static final String NODES_ARE_DIFFERENT ="NODES_ARE_DIFFERENT";
	/**
	 * The trailing underscore on this name and the next keeps them apart from the static message
	 * fields of the same name further down; Java lets a field share its name with a method, as the
	 * other keys do, but not with another field.
	 */
	private static final String NODES_MUST_BE_NOT_NULL_="NODES_MUST_BE_NOT_NULL";
	private static final String ONE_NODE_IS_NULL_ ="ONE_NODE_IS_NULL";
	private static final String NODES_CLASSES_DIFFER="NODES_CLASSES_DIFFER";
	private static final String EXTRA_LIST_ITEM ="EXTRA_LIST_ITEM";
	private static final String MISSING_LIST_ITEM ="MISSING_LIST_ITEM";
	private static final String EXTRA_NODE_LIST_ITEM ="EXTRA_NODE_LIST_ITEM";
	private static final String MISSING_NODE_LIST_ITEM="MISSING_NODE_LIST_ITEM";
	private static final String EXTRA_STRING_LIST_ITEM ="EXTRA_STRING_LIST_ITEM";
	private static final String MISSING_STRING_LIST_ITEM ="MISSING_STRING_LIST_ITEM";
	private static final String ELEMENT_ORDER_DIFFER="ELEMENT_ORDER_DIFFER";
	private static final String NODES_ATTRIBUTES_DIFFER ="NODES_ATTRIBUTES_DIFFER";
  private static final String NODES_ATTRS_DIFFER ="NODES_ATTRS_DIFFER";
  private static final String ATTRS_FIRST_MISSING ="ATTRS_FIRST_MISSING";
  private static final String ATTRS_SECOND_MISSING ="ATTRS_SECOND_MISSING";
	
	/**
	 * NODES_ARE_DIFFERENT
	 * {1}    =first node path
	 * {2}    =second node path
	 */
	static final BabelMessage NODES_ARE_DIFFERENT(Object par,Object par1){
	     // Generic part of every XsdCheckMessage built from two nodes or two paths; the two paths
	     // fill placeholders {1} and {2}.
	     return new BabelMessage(RB+NODES_ARE_DIFFERENT, par, par1);}
	/**
	 * NODES_MUST_BE_NOT_NULL
	 */
	static final BabelMessage NODES_MUST_BE_NOT_NULL=new BabelMessage(RB+NODES_MUST_BE_NOT_NULL_);
	/**
	 * ONE_NODE_IS_NULL
	 */
	static final BabelMessage ONE_NODE_IS_NULL=new BabelMessage(RB+ONE_NODE_IS_NULL_);
	/**
	 * NODES_CLASSES_DIFFER
	 * {1}    =first node path
	 * {2}    =second node path
	 */
	static final BabelMessage NODES_CLASSES_DIFFER(Object par,Object par1){
	     return new BabelMessage(RB+NODES_CLASSES_DIFFER, par, par1);}
	/**
	 * EXTRA_LIST_ITEM
	 * {1}    =first List toString
	 * {2}    =second List toString
	 */
	static final BabelMessage EXTRA_LIST_ITEM(Object par,Object par1){
	     return new BabelMessage(RB+EXTRA_LIST_ITEM, par, par1);}
	/**
	 * MISSING_LIST_ITEM
	 * {1}    =first List toString
	 * {2}    =second List toString
	 */
	static final BabelMessage MISSING_LIST_ITEM(Object par,Object par1){
	     return new BabelMessage(RB+MISSING_LIST_ITEM, par, par1);}
	/**
	 * EXTRA_NODE_LIST_ITEM
	 * {1}    =List toString
	 * {2}    =Identity Checker toString
	 * {3}    =extra node toString
	 */
	static final BabelMessage EXTRA_NODE_LIST_ITEM
					(Object par,Object par1,Object par2){
	     // Three arguments here: the list, the identity checker and the extra node, matching
	     // placeholders {1} to {3}.
	     return new BabelMessage(RB+EXTRA_NODE_LIST_ITEM, par, par1,par2);}
	/**
	 * MISSING_NODE_LIST_ITEM
	 * {1}    =List toString
	 * {2}    =Identity Checker toString
	 * {3}    =missing First node List element toString
	 */
	static final BabelMessage MISSING_NODE_LIST_ITEM
					(Object par,Object par1,Object par2){
	     return new BabelMessage(RB+MISSING_NODE_LIST_ITEM, par, par1,par2);}
	/**
	 * EXTRA_STRING_LIST_ITEM
	 * {1}    =second List toString
	 * {2}    =String
	 */
	static final BabelMessage EXTRA_STRING_LIST_ITEM(Object par,Object par1){
	     return new BabelMessage(RB+EXTRA_STRING_LIST_ITEM, par, par1);}
	/**
	 * MISSING_STRING_LIST_ITEM
	 * {1}    =first List
	 * {2}    =String
	 */
	static final BabelMessage MISSING_STRING_LIST_ITEM(Object par,Object par1){
	     return new BabelMessage(RB+MISSING_STRING_LIST_ITEM, par, par1);}
	/**
	 * ELEMENT_ORDER_DIFFER
	 */
	static final BabelMessage ELEMENT_ORDER_DIFFER(){
	     // Takes no arguments but is still a method, so each call yields its own BabelMessage
	     // rather than one shared instance.
	     return new BabelMessage(RB+ ELEMENT_ORDER_DIFFER);}
	/**
	 * NODES_ATTRIBUTES_DIFFER
	 * {1}    =first node
	 * {2}    =second node
	 * {3}    =first node contents
	 */
	static final BabelMessage NODES_ATTRIBUTES_DIFFER(Object par,Object par1,Object par2){
	     return new BabelMessage(RB+ NODES_ATTRIBUTES_DIFFER,par,par1,par2);}
	/**
	 * NODES_ATTRS_DIFFER
	 * [0]    =message
	 */
	static final BabelMessage NODES_ATTRS_DIFFER(Object[] par){
	     // Unlike the other messages, its arguments arrive as a single array, so the caller
	     // decides how many values the message carries.
	     return new BabelMessage(RB+ NODES_ATTRS_DIFFER,par);}
	/**
	 * ATTRS_FIRST_MISSING
	 * {1}    =first node
	 * {2}    =attribute
	 */
	static final BabelMessage ATTRS_FIRST_MISSING(Object par,Object par1){
	     return new BabelMessage(RB+ ATTRS_FIRST_MISSING, par, par1);}
	/**
	 * ATTRS_SECOND_MISSING
	 * {1}    =first node
	 * {2}    =attribute
	 */
	static final BabelMessage ATTRS_SECOND_MISSING(Object par,Object par1){
	     return new BabelMessage(RB+ ATTRS_SECOND_MISSING, par, par1);}
}
