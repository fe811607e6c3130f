package com.sap.aii.ib.gui.f4;

public final class NameValueSearchCondition extends AbstractSearchCondition {
    /**
     * Only EQUAL is admissible, so the user cannot change the operator.
     */
    private static final Operator[] admissibleOperators = { Operator.EQUAL };

    /**
     * Constructor
     * 
     * @param attributeId
     *            The attribute Id, independent from caption to be used
     * @param value
     *            The value which has to match (equal operator is used)
     * @param isEditable
     *            Whether the attribute value is allowed to modified by the user
     */
    public NameValueSearchCondition( String attributeId, Object value, boolean isEditable ) {
        // The operator is set before the admissible list; keep it within that list if either
        // changes.
        super(attributeId, isEditable);
        setUsedOperator(Operator.EQUAL);
        setAdmissibleOperators(NameValueSearchCondition.admissibleOperators);
        setValue(value);
    }

    /**
     * Constructor
     * 
     * @param attributeId
     *            The attribute Id, independent from caption to be used. Equal operator param value is set to null. Is not editable.
     */
    public NameValueSearchCondition( String attributeId ) {
        // Null value and not editable.
        this(attributeId, null);
    }

    /**
     * Constructor
     * 
     * @param attributeId
     *            The attribute Id, independent from caption to be used
     * @param value
     *            The value which has to match (equal operator is used). Is not editable.
     */
    public NameValueSearchCondition( String attributeId, Object value ) {
        this(attributeId, value, false);
    }
}
