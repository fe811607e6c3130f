/*
 * Keeps a class-wide, mutable registry from attribute value type to validator. The registry is
 * preloaded with its own boolean, integer, date and URL instances, which are separate from those
 * held by CADConstraintHandler. A lookup returns null for an unregistered type, and the setter
 * replaces or adds entries for every later lookup.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.metamodel.api.EAttributeValueType;

import java.util.HashMap;

public class InternalConstraintManager {
    private static HashMap<EAttributeValueType, IAttributeConstraint> internalConstraintMap;
    static {
        internalConstraintMap = new HashMap<EAttributeValueType, IAttributeConstraint>();
        internalConstraintMap.put(EAttributeValueType.BOOLEAN, new BooleanValueConstraint());
        internalConstraintMap.put(EAttributeValueType.INTEGER, new IntegerValueConstraint());
        internalConstraintMap.put(EAttributeValueType.DATE, new DateValueConstraint());
        internalConstraintMap.put(EAttributeValueType.URL, new UrlValueConstraint());

    }

    public static IAttributeConstraint getInternalTypeConstraint(final EAttributeValueType type) {
        return internalConstraintMap.get(type);
    }

    public static void setInternalTypeConstraint(final EAttributeValueType attributeType, final IAttributeConstraint attributeConstraint) {
        // Putting an existing type overwrites its validator. Storing null gives a lookup result
        // that cannot be told apart from an unregistered type.
        internalConstraintMap.put(attributeType, attributeConstraint);
    }

}
