/*
 * Defines thirteen singleton operand types and ranks them by class hierarchy. TypeAny is at the
 * top, with TypeComplex beneath it for the xi: types and TypeSimple beneath it leading through
 * TypeWeak and TypeStrong to boolean and alphanumeric; integer, date and time sit below
 * alphanumeric. relate, compareTo and strongest compare runtime classes, while equals and hashCode
 * use the label. The static block indexes the singletons by label for get and by every class name
 * they belong to for TYPE_ENUMS, and readResolve maps a deserialized copy back to its singleton
 * through its ordinal.
 */
package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.gen.container.ContainerElement;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Type implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;
	public static final int NO_RELATION = -1;
	public static final int RELATION_EQUAL = 0;
	public static final int RELATION_SUPER = 1;
	public static final int RELATION_SUB = 2;

	private static final String XSD_ANY = "xsd:any";
	private static final String XSD_ALPHA_NUMERIC = "xsd:alphaNumeric";
	private static final String XSD_COMPLEX_TYPE = "xsd:complexType";
	private static final String XSD_STRING = "xsd:string";
	private static final String XSD_INTEGER = "xsd:integer";
	private static final String XSD_DATE = "xsd:date";
	private static final String XSD_TIME = "xsd:time";
	private static final String XSD_BOOLEAN = "xsd:boolean";
	
	private static final String XI_OPERATION = "xi:operation";
	private static final String XI_RECEIVER = "xi:receiver";
	private static final String XI_AGENT = "xi:agent";
	private static final String XI_CHANNEL = "xi:channel";
	private static final String XI_SUBPROCESS = "xi:subprocess";
	
	public static final Type ANY = new TypeAny(XSD_ANY);
	public static final Type STRING = new TypeWeak(XSD_STRING);
	public static final Type ALPHA_NUMERIC = new TypeAlphaNumeric(XSD_ALPHA_NUMERIC);
	public static final Type INTEGER = new TypeInteger();
	public static final Type DATE = new TypeDate();
	public static final Type TIME = new TypeTime();
	public static final Type BOOLEAN = new TypeBoolean();
	public static final Type COMPLEX_TYPE = new TypeComplex(XSD_COMPLEX_TYPE);
	public static final Type OPERATION = new TypeOperation();
	public static final Type RECEIVER = new TypeReceiver();
	public static final Type AGENT = new TypeAgent();
	public static final Type CHANNEL = new TypeChannel();
	public static final Type SUBPROCESS = new TypeSubprocess();
	
	public final static Map TYPE_ENUMS;

	private static int nextOrdinal = 0;
	/**
	 * Constructors run in declaration order, so ANY gets 0 and SUBPROCESS gets 12. The types array
	 * below must list the constants in that same order for readResolve to return the right
	 * singleton.
	 */
	private final int ordinal = nextOrdinal++;
	private final static Type[] types;
	private final static Map typeMap;
	/**
	 * Transient, so a deserialized copy has no label until readResolve swaps it for the singleton;
	 * equals, hashCode and toString all read it.
	 */
	private transient String label;
	
	static {
		
		Collection temp = new ArrayList();
		temp.add(ANY);
		temp.add(STRING);
		temp.add(ALPHA_NUMERIC);
		temp.add(INTEGER);
		temp.add(DATE);
		temp.add(TIME);
		temp.add(BOOLEAN);
		temp.add(COMPLEX_TYPE);
		temp.add(OPERATION);
		temp.add(RECEIVER);
		temp.add(AGENT);
		temp.add(CHANNEL);
		temp.add(SUBPROCESS);

		typeMap = new Hashtable();
		Map typeRegistry = new Hashtable();
		for(Iterator it = temp.iterator(); it.hasNext();){
			Type type = (Type)it.next();
			typeMap.put(type.getLabel(), type);
			// Types go into a local map first, which is wrapped as unmodifiable only after all
			// thirteen are added.
			Type.registerType(type, typeRegistry);
		}

		types = (Type[])temp.toArray(new Type[temp.size()]);
		TYPE_ENUMS = Collections.unmodifiableMap(typeRegistry);
		
	}
	
	Object readResolve() throws ObjectStreamException {
		return types[ordinal];
	}
	
	public final static Type get(Object type){
		// Looks a type up by label; for example, "xsd:integer" gives INTEGER, and an unknown label
		// gives null.
		return (Type)typeMap.get(type);
	}
	
	public static Type getForElement(ContainerElement element){
		
		Type t;
		
		// Only this descriptor takes its type from the element's type name via get, so an unknown
		// name yields null. The other descriptors map to fixed complex types, and any unlisted
		// descriptor gives null.
		if("DXSDSIMP".equals(element.getTypeDescriptor())){
			t = Type.get(element.getType());
		}else if("DXILINK".equals(element.getTypeDescriptor())){
			t = Type.OPERATION;
		}else if("DRECEIVER".equals(element.getTypeDescriptor())){
			t = Type.RECEIVER;
		}else if("DAGENT".equals(element.getTypeDescriptor())){
			t = Type.AGENT;
		}else if("DCOMCHAN".equals(element.getTypeDescriptor())){
			t = Type.CHANNEL;
		}else if("DSUBPROC".equals(element.getTypeDescriptor())){
			t = Type.SUBPROCESS;
		}else{
			t = null;
		}
		
		return t;
		
	}
	
	private Type(String label){
		this.label = label;
	}
	
	public final String getLabel(){
		return label;
	}
	
	public int relate(Type other){
		
		int relation;
		
		// Compares classes, not labels. ALPHA_NUMERIC.relate(INTEGER) is RELATION_SUPER and the
		// reverse is RELATION_SUB, while DATE.relate(TIME) is NO_RELATION because neither class
		// extends the other.
		if(getClass().equals(other.getClass())){
			relation = Type.RELATION_EQUAL;
		}else if(getClass().isAssignableFrom(other.getClass())){
			relation = Type.RELATION_SUPER;
		}else if(other.getClass().isAssignableFrom(getClass())){
			relation = Type.RELATION_SUB;
		}else{
			relation = Type.NO_RELATION;
		}
		
		return relation;
		
	}
	
	public final int compareTo(Object arg0) {
		
		Type other = (Type)arg0;
		int order = 0;
		
		// Returns 0 for the same class and -1 when this class is an ancestor of the other's; every
		// other case, unrelated classes included, returns 1.
		if(getClass().equals(other.getClass())){
			order = 0;
		}else if(getClass().isAssignableFrom(other.getClass())){
			order = -1;
		}else{
			order = 1;
		}
		
		return order;
		
	}
	
	public final static Type strongest(Type t1, Type t2){
		
		Type t;
		
		// Picks the more specific type: strongest(STRING, INTEGER) returns INTEGER, since TypeWeak
		// is an ancestor of TypeInteger. For the same class it returns t2, and for unrelated types
		// such as DATE and TIME it returns t1.
		if(t1.getClass().isAssignableFrom(t2.getClass())){
			t = t2;
		}else{
			t = t1;
		}
		
		return t;
		
	}
	
	public boolean equals(Object type){
		
		if(type instanceof Type){
			return getLabel().equals(((Type)type).getLabel());
		}else{
			return false;
		}
		
	}
	
	public final int hashCode(){
		return label.hashCode();
	}
	
	public final String toString(){
		return label.toString();
	}

	static class TypeAny extends Type {

		private static final long serialVersionUID = 1L;

		TypeAny(String type){
			super(type);
		}

	}
	
	static class TypeComplex extends TypeAny {

		private static final long serialVersionUID = 1L;

		TypeComplex(String type){
			super(type);
		}
		
	}
	
	static class TypeOperation extends TypeComplex {

		private static final long serialVersionUID = 1L;

		TypeOperation(){
			super(XI_OPERATION);
		}
		
	}
	
	static class TypeReceiver extends TypeComplex {

		private static final long serialVersionUID = 1L;

		TypeReceiver(){
			super(XI_RECEIVER);
		}
		
	}
	
	static class TypeAgent extends TypeComplex {

		private static final long serialVersionUID = 1L;

		TypeAgent(){
			super(XI_AGENT);
		}
		
	}
	
	static class TypeChannel extends TypeComplex {

		private static final long serialVersionUID = 1L;

		TypeChannel(){
			super(XI_CHANNEL);
		}
		
	}
	
	static class TypeSubprocess extends TypeComplex {

		private static final long serialVersionUID = 1L;

		TypeSubprocess(){
			super(XI_SUBPROCESS);
		}
		
	}
	
	static class TypeSimple extends TypeAny {

		private static final long serialVersionUID = 1L;

		TypeSimple(String type){
			super(type);
		}

	}
	
	static class TypeWeak extends TypeSimple {
		
		private static final long serialVersionUID = 1L;
		TypeWeak(String type){
			super(type);
		}
		
	}
	
	static class TypeStrong extends TypeWeak {
		
		private static final long serialVersionUID = 1L;
		TypeStrong(String type){
			super(type);
		}
		
	}
	
	static class TypeBoolean extends TypeStrong {
		
		private static final long serialVersionUID = 1L;
		TypeBoolean(){
			super(XSD_BOOLEAN);
		}
		
	}
	
	static class TypeAlphaNumeric extends TypeStrong {
		
		private static final long serialVersionUID = 1L;
		TypeAlphaNumeric(String type){
			super(type);
		}
		
	}
	
	static class TypeInteger extends TypeAlphaNumeric {
		
		private static final long serialVersionUID = 1L;
		TypeInteger(){
			super(XSD_INTEGER);
		}
		
	}
	
	static class TypeDate extends TypeAlphaNumeric {
		
		private static final long serialVersionUID = 1L;
		TypeDate(){
			super(XSD_DATE);
		}
		
	}
	
	static class TypeTime extends TypeAlphaNumeric {
		
		private static final long serialVersionUID = 1L;
		TypeTime(){
			super(XSD_TIME);
		}
		
	}
	
	/**
	 * Adds the type to a set under its own class name and under each superclass name up to
	 * TypeAny. INTEGER therefore lands in the sets for TypeInteger, TypeAlphaNumeric, TypeStrong,
	 * TypeWeak, TypeSimple and TypeAny, and the TypeAny set ends up holding all thirteen; Type
	 * itself gets no entry.
	 */
	private static void registerType(Type type, Map map){
		
		Class classVar = type.getClass();
		while(TypeAny.class.isAssignableFrom(classVar)){
			
			Set typeEnum = (Set)map.get(classVar.getName());
			if(typeEnum == null){
				typeEnum = new HashSet();
				map.put(classVar.getName(), typeEnum);
			}
			if(!typeEnum.contains(type)){
				typeEnum.add(type);
			}
			classVar = classVar.getSuperclass();
		}
		
	}
	
}
