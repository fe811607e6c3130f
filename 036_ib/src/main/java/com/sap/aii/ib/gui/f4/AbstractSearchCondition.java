package com.sap.aii.ib.gui.f4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This class implements certain aspects of a generic search help
 * class library. Actually only those aspects could be implemented, which are
 * independent from the nature of the values the conditions can be
 * applied on.
 * 
 * @see Attribute
 */
public abstract class AbstractSearchCondition implements ISearchCondition,
    ActionListener {
  /**
   * The condition's caption and renderer are kept on this attribute, so getAttributeCaption
   * returns the renderer's caption once a renderer is set.
   */
  private final Attribute attribute;

  private Operator[] admissibleOperators;

  private Operator usedOperator;

  private Object value;

  private boolean editable;

  private boolean isMandatory;

  private boolean invisible;

  private JComboBox comboBox;

  private AttributeRenderer attributeRenderer;

  private boolean caseInsensitive;

  /**
   * The new attribute uses the id as its caption until setAttributeCaption or a renderer changes
   * it.
   */
  protected AbstractSearchCondition(String attributeId, boolean editable) {
    this.attribute = new Attribute(attributeId);
    this.editable = editable;
    this.caseInsensitive = false;
  }

  /**
   * Get the caption used for the UI component
   * representing this attribute.
   * 
   * @return String The caption.
   * 
   */
  public String getAttributeCaption() {
    return attribute.getCaption();
  }

  /**
   * Returns the id of the attribute this condition applies to.
   */
  public final String getAttributeId() {
    return attribute.getId();
  }

  /**
   * Returns a flag, which specifies, if this particular item
   * must be supplied with a value before a search
   * may actually be performed.
   */
  public final boolean isMandatory() {
    return isMandatory;
  }

  /**
   * Sets the value of the condition.
   */
  public final void setValue(Object value) {
    this.value = value;
  }

  /**
   * Returns the selected item of the combo box, if one is set,
   * otherwise the stored value.
   */
  public final Object getValue() {
    // Once a combo box is set, its selection takes priority over the value stored with setValue.
    if (comboBox == null) {
      return value;
    }
    return comboBox.getSelectedItem();
  }

  /**
   * Assigns a combo box to this condition and registers the condition
   * as its action listener.
   */
  public final void setComboBox(JComboBox comboBox) {
    // A null combo box is not allowed here, since a listener is added to it right away. Calling
    // this twice with the same box registers the listener twice.
    this.comboBox = comboBox;
    comboBox.addActionListener(this);
  }

  /**
   * Sets whether a value must be provided for this condition.
   * 
   * @param isMandatory
   * 	set to <code>true</code>, iff a value must be provided.
   */
  public final void setMandatory(boolean isMandatory) {
    this.isMandatory = isMandatory;
  }

  /**
   * @see ISearchCondition#getAdmissibleOperators()
   */
  public final Operator[] getAdmissibleOperators() {
    return admissibleOperators;
  }

  /**
   * Sets the operators, which may be used in this condition.
   *  
   * @see #getAdmissibleOperators()
   * @see #getUsedOperator()
   * @see #setUsedOperator(Operator)
   */
  public final void setAdmissibleOperators(Operator[] operators) {
    this.admissibleOperators = operators;
  }

  /**
   * Sets the operator which must be used to perform the search.
   */
  public final void setUsedOperator(Operator operator) {
    usedOperator = operator;
  }

  /**
   * Returns the operator used for the search.
   * 
   * @see #setUsedOperator(Operator) 
   * @return the used operator.
   */
  public final Operator getUsedOperator() {
    return usedOperator;
  }

  /**
   * Sets the caption of this condition, in contrast to the
   * technical id passed to the constructor.
   */
  public final void setAttributeCaption(String caption) {
    attribute.setCaption(caption);
  }

  /**
   * Returns whether this condition is invisible.
   */
  public final boolean isInvisible() {
    return invisible;
  }

  /**
   * Sets whether this condition is invisible.
   * 
   * @see #isInvisible()
   */
  public final void setInvisible(boolean invisible) {
    this.invisible = invisible;
  }

  /**
   * Returns whether the condition's value may be edited.
   * 
   * @return
   * 	false - the value is not modifiable in the UI context.
   */
  public final boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether this condition may be edited in the front-end.
   * 
   * @see #isEditable()
   */
  public final void setEditable(boolean b) {
    editable = b;
  }

  /**
   * Assigns a renderer to this condition and to its attribute.
   * A renderer assigned before is replaced.
   * 
   * @see IAttribute#setRenderer(AttributeRenderer)  
   * @see #renderValue()
   */
  public final void setAttributeRenderer(AttributeRenderer anAttributeRenderer) {
    attributeRenderer = anAttributeRenderer;
    attribute.setRenderer(attributeRenderer);
  }

  /**
   * Returns the {@link AttributeRenderer} , which was
   * optionally assigned to this condition before.
   * 
   * @return
   * 	the renderer assigned to this condition, may be
   * 	<b>null</b>.
   * @see #setAttributeRenderer(AttributeRenderer)
   */
  public final AttributeRenderer getAttributeRenderer() {
    return attributeRenderer;
  }

  /**
   * Returns the stored value, or, if an {@link AttributeRenderer}
   * is assigned, the result of that renderer applied to the stored value.
   */
  public final Object renderValue() {
    // Uses the stored value, not getValue, so with a combo box it shows the value from the last
    // action event.
    if (attributeRenderer == null) {
      return value;
    }
    return attributeRenderer.getRenderingValue(value);
  }

  /**
   * Returns the combo box assigned to this condition, or null.
   */
  public JComboBox getComboBox() {
    return comboBox;
  }

  /**
   * Copies the selected item of the combo box into the value.
   * 
   * @see ActionListener#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Called for each combo box action, which keeps the stored value in step with the selection.
    setValue(comboBox.getSelectedItem());
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.ISearchCondition#isCaseInsensitive()
   */
  public boolean isCaseInsensitive() {
    return this.caseInsensitive;
  }

  public void setCaseInsensitive(boolean flag) {
    this.caseInsensitive = flag;
  }
}
