package com.sap.aii.ib.gui.f4;

import javax.swing.JComboBox;

/**
 * One filter on a single attribute: an operator, a value, and display and editability flags.
 */
public interface ISearchCondition {
    /**
     * Returns the define attribute id.
     */
    String getAttributeId();

    /**
     * Returns the attribute's caption
     */
    String getAttributeCaption();

    /**
     * Returns the condition's value
     */
    Object getValue();
    
    /**
     * Display form of getValue(), as opposed to the raw value.
     */
    Object renderValue();

    /**
     * Inquire whether this condition is invisible to the user
     */
    boolean isInvisible();

    /**
     * Sets whether this condition is invisible to the user
     */
    void setInvisible( boolean isInvisible );

    /**
     * Set the caption for the attribute
     */
    void setAttributeCaption( String caption );

    /**
     * Sets the condition's value
     */
    void setValue( Object value );

    /**
     * Returns a list of admissible operators
     */
    Operator[] getAdmissibleOperators();

    /**
     * Gets the operator to be used for this condition
     */
    Operator getUsedOperator();

    /**
     * Sets the operator to be used for this condition
     */
    void setUsedOperator( Operator operator );

    /**
     * Gets the value of the editable property
     */
    boolean isEditable();

    /**
     * Gets the value for the mandatory property
     */
    boolean isMandatory();

    /**
     * Inquiry whether this condition has to be case insensitive
     */
    boolean isCaseInsensitive();

    /**
     * Combo box the GUI uses to edit this condition, if one is assigned.
     */
    void setComboBox( JComboBox comboBox );

    JComboBox getComboBox();

    /**
     * Renderer used for the caption and value display of this condition.
     */
    AttributeRenderer getAttributeRenderer();

    void setAttributeRenderer( AttributeRenderer renderer );
}
