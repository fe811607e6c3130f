package com.sap.aii.utilxi.web.htmlb;

import com.sapportals.htmlb.IUserDataComponent;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.type.AbstractDataType;

/**
 * An extension of DynPage that gives access to the value of a component
 * either as AbstractDataType or as String.
 */
public abstract class AbstractMetaDynPage extends DynPage {
  
  
  /**
   * Returns the AbstractDataType, representing
   * the 'text'/'selection' properties of the corresponding component node, depending
   * on the component type.
   */
  public final AbstractDataType getValueOf(final String id) {
    // Throws ClassCastException if the named component is not an IUserDataComponent.
    return ((IUserDataComponent)getComponentByName(id)).getValueAsDataType();
  }
  
  /**
   * Returns the String form of the component's value.
   */
  public final String getStringValueOf(final String id) {
    // Throws NullPointerException if the component has no value.
    return getValueOf(id).toString();
  }
  
}
