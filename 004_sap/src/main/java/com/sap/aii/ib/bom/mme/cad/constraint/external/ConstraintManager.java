package com.sap.aii.ib.bom.mme.cad.constraint.external;

import com.sap.aii.ib.bom.mme.cad.constraint.external.impl.IntegerRangeConstraintDefinition;
import com.sap.aii.ib.bom.mme.cad.constraint.external.impl.PredefinedValueConstraint;
import com.sap.aii.ib.bom.mme.cad.constraint.external.impl.StringRegexConstraintDefinition;
import com.sap.aii.ib.bom.mme.cad.constraint.external.impl.ValueCountConstraint;
import com.sap.esr.core.constraint.api.IConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.EAttributeValueType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class storing all Constraint definitions and the predefined
 * constraints being used like for Lifecycle
 */
public class ConstraintManager {

	/*
	 * The map containing the predefined constraints to be used for Value types.
	 * Add their implementation class to this map for their respective Value type
	 * in the static initializer.
	 */
	private static HashMap<EAttributeValueType, Set<IConstraint>> preDefinedTypeConstraintMap = new HashMap<EAttributeValueType, Set<IConstraint>>();
	/*
	 * The map containing the Constraint definitions for each Value type. Add
	 * their implementation class to this map for their respective Value type
	 * in the static initializer.
	 */
	private static HashMap<EAttributeValueType, Set<IConstraintDefinition>> typeConstraintDefnMap = new HashMap<EAttributeValueType, Set<IConstraintDefinition>>();
	/*
	 * The Map to store Constraint Definition implementations with their IDs. Any
	 * new Constraint definition introduced in the system should register itself
	 * here to be used externally.
	 */
	private static HashMap<String, IConstraintDefinition> constraintDefinitionMap = new HashMap<String, IConstraintDefinition>();

	/**
	 * Initialize the pre-defined Constraints and definitions over here
	 */
	static
	{
		// The same instance goes into the per-type map and the by-ID map, so both lookups return
		// the same object.
		IntegerRangeConstraintDefinition integerConstraintDefiniton = new IntegerRangeConstraintDefinition();
		registerConstraintForType(EAttributeValueType.INTEGER,integerConstraintDefiniton);
		registerConstraintDefinition(IntegerRangeConstraintDefinition.ID,integerConstraintDefiniton);
		
		StringRegexConstraintDefinition stringRegexConstraintDefinition = new StringRegexConstraintDefinition();
		registerConstraintForType(EAttributeValueType.STRING,stringRegexConstraintDefinition);
		registerConstraintDefinition(StringRegexConstraintDefinition.ID,stringRegexConstraintDefinition);
		
		// Lifecycle values get two checks, a single-value count and membership in the predefined
		// list, and no serializable definition.
		registerPredefinedConstraint(EAttributeValueType.LIFECYCLE, new ValueCountConstraint());
		registerPredefinedConstraint(EAttributeValueType.LIFECYCLE, new PredefinedValueConstraint());
	}
	/**
	 * Register a Predefined Constraint type for a value specification
	 * 
	 * @param type
	 *            the Value Type
	 * @param constraint
	 *            the constraint to be added.
	 */
	public static void registerPredefinedConstraint(EAttributeValueType type,
			IConstraint constraint) {
		// The set for a type is created on first registration. The contains check adds nothing
		// beyond what HashSet.add already does; duplicates are decided by the constraint's equals
		// and hashCode.
		Set<IConstraint> constSet = preDefinedTypeConstraintMap.get(type);
		if (null == constSet) {
			constSet = new HashSet<IConstraint>();
			preDefinedTypeConstraintMap.put(type, constSet);
		}
		if (!constSet.contains(constraint)) {
			constSet.add(constraint);
		}
	}
	/**
	 * Get the Predefined Constraints for the given type
	 * 
	 * @param type
	 *            the Value Type
	 * @return unmodifiable set of predefined constraints, or a new empty set if none are registered
	 */
	public static Set<IConstraint> getPredefinedConstraintForType(
			EAttributeValueType type) {

		// Unknown types get a fresh mutable empty set, while known types get a read-only view, so
		// callers must not rely on being able to modify the result either way.
		Set<IConstraint> constSet = preDefinedTypeConstraintMap.get(type);
		if (null == constSet) {
			return new HashSet<IConstraint>();
		}

		return Collections.unmodifiableSet(constSet);
	}

	/**
	 * Register a ConstraintDefinition for a given type
	 * 
	 * @param type
	 *            the Value Type
	 * @param constraintDefinition
	 *            the constraintDefinition to be added
	 */
	public static void registerConstraintForType(EAttributeValueType type,
			IConstraintDefinition constraintDefinition) {
		Set<IConstraintDefinition> constSet = typeConstraintDefnMap.get(type);
		if (null == constSet) {
			constSet = new HashSet<IConstraintDefinition>();
			typeConstraintDefnMap.put(type, constSet);
		}
		if (!constSet.contains(constraintDefinition)) {
			constSet.add(constraintDefinition);
		}
	}

	/**
	 * A later registration under the same key silently replaces the earlier one.
	 */
	public static void registerConstraintDefinition(String constKey,
			IConstraintDefinition constraintDefinition) {
		constraintDefinitionMap.put(constKey, constraintDefinition);
	}

	/**
	 * Returns null when no definition is registered under the given ID.
	 */
	public static IConstraintDefinition getConstraintDefinition(
			String constraintId) {
		return constraintDefinitionMap.get(constraintId);
	}
}
