package com.sap.aii.utilxi.swing.framework.mtaction;

import javax.swing.Icon;

/**
 * this class reflects a toggle state. a boolean value is stored in the action;
 * the value is false initially and can be changed with
 * setToggled().
 * 
 */

public abstract class MTToggleAction
  extends MTAction
{
  public static final String TOGGLE_STATE = "toggle_state";
  
  protected boolean toggled = false;
  
  
  public MTToggleAction() 
  {
    
  }

  public MTToggleAction(String display){
      super(display);      
  }
  
  public MTToggleAction(String display, Icon icon)
  {
    super(display,icon);
  }

  /**
   * returns the setted toggle state of this action
   */
  public boolean isToggled()
  {
    return toggled;
  }

  /**
   * sets the toggle state of the action.
   */
  public void setToggled(boolean _toggled)
  {
    boolean oldValue = toggled;
    toggled = _toggled;    
    // Setting the same value sends no event, because the Boolean constants compare equal. Menu
    // items listen for TOGGLE_STATE to refresh their check mark.
    firePropertyChange(TOGGLE_STATE, (oldValue)?Boolean.TRUE:Boolean.FALSE, (toggled)?Boolean.TRUE:Boolean.FALSE);
  }

  /**
   * convenience for: setToggled(!isToggled());
   */
  public void toggle()
  {
    setToggled(!isToggled());
  }

}
