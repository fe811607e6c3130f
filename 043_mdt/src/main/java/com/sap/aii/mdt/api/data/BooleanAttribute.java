package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This class is an implementation of the AttributeValue interface to display a boolean value. 
 */
public class BooleanAttribute extends WrapperAttribute<Boolean, BooleanAttribute>{

  private static final long serialVersionUID = -3260781074667237859L;
  /* BabelMessages for bundle-internal use */
  private static final BabelMessage trueMsg = new BabelMessage("com.sap.aii.mdt.api.data.rb_Attribute.true", new Object[0]);
  private static final BabelMessage falseMsg = new BabelMessage("com.sap.aii.mdt.api.data.rb_Attribute.false", new Object[0]);

  /** Constant for true */
  public final static BooleanAttribute TRUE = new BooleanAttribute(true);
  /** Constant for false */
  public final static BooleanAttribute FALSE = new BooleanAttribute(false);


  /** Constructor */
  public BooleanAttribute() {
    super(Boolean.FALSE);
  }

  /** Constructor
   * @param bool*/
  public BooleanAttribute(Boolean bool){
    super(bool);
  }

  /** Constructor
   * @param b */
  public BooleanAttribute(boolean b){
    // Reuses the shared Boolean constants instead of boxing a new value.
    super((b?Boolean.TRUE:Boolean.FALSE));
  }

  @Override
public String toString(AttributeContext context) {
    // A null value is shown with the "false" text.
    if (Boolean.TRUE.equals(getValue()))
      return trueMsg.toString(context.getLocale());
    else
      return falseMsg.toString(context.getLocale());
  }

  /**
   * This method returns an AttributeValue of this type of this value, parsed from the String.
   * @param context
   * @param str
   * @return AttributeValue
   */
  public static AttributeValue parseFromString(AttributeContext context, String str){
    // Only an exact, case-sensitive match with the localized "true" text gives TRUE; any other
    // string, including null, gives FALSE.
    if (trueMsg.toString(context.getLocale()).equals(str))
      return TRUE;
    else
      return FALSE;
  }

  /**
   * This method returns an AttributeValue of type BooleanAttribute from a String.
   * @param str
   * @return AttributeValue
   */
  public static AttributeValue parseFromString(String str){    
    // Boolean.valueOf ignores case and yields false for null or any text other than "true".
    return new BooleanAttribute(Boolean.valueOf(str));
  }

  /**
   * Returns the value of this object
   * @return The value of this object
   */
  @Override
public Boolean getValue() {
    return super.getValue();
  }

  /**
   * Set the value of this object
   * @param value
   */
  @Override
public void setValue(Boolean value) {
    super.setValue(value);
  }

  
}
