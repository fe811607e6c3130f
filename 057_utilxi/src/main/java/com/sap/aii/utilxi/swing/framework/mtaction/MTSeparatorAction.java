package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.event.ActionEvent;

public final class MTSeparatorAction
  extends MTAction
{

  /**
   * The only instance; the constructor is private, so separators can be compared by identity.
   */
  public static final MTSeparatorAction SEPARATOR = new MTSeparatorAction();

  private MTSeparatorAction()
  {
  }

  /**
   * this is not supported. ever!
   * 
   * @throws UnsupportedOperationException if invoked
   */
  public void actionPerformed(ActionEvent e)
  {
    // A separator is only rendered and must never be executed.
    throw new UnsupportedOperationException("method actionPerformed of MTSeparatorAction must never be invoked");
  }

  /**
   * always false
   */
  public boolean isHidden()
  {
    return false;
  }

  /**
   * always false
   */
  public boolean isEnabled()
  {
    // Always disabled and never hidden, so it always counts as active but never as enabled.
    return false;
  }

}
