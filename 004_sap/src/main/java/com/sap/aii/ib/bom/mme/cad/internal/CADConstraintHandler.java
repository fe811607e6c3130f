/*
 * Maps an attribute value type to a shared validator instance for boolean, date, integer or URL
 * values.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.metamodel.api.EAttributeValueType;

public class CADConstraintHandler {

    /**
     * Each instance is created once when the class loads and is returned by reference, so all
     * callers share the same object.
     */
    public final static IAttributeConstraint booleanConstraint = new BooleanValueConstraint();
    public final static IAttributeConstraint integerConstraint = new IntegerValueConstraint();
    public final static IAttributeConstraint dateConstraint = new DateValueConstraint();
    public final static IAttributeConstraint urlConstraint = new UrlValueConstraint();

    /**
     * Any other value type, and a null type, fall through to null, so a caller must handle a
     * missing validator.
     */
    public static IAttributeConstraint getTypeConstraint(final EAttributeValueType valueType) {
        if (valueType != null) {
            if (valueType.equals(EAttributeValueType.BOOLEAN))
                return booleanConstraint;
            if (valueType.equals(EAttributeValueType.DATE))
                return dateConstraint;
            if (valueType.equals(EAttributeValueType.INTEGER))
                return integerConstraint;
            if (valueType.equals(EAttributeValueType.URL))
                return urlConstraint;
        }
        return null;
    }

}
