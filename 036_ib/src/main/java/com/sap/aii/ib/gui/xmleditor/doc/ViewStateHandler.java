/*
 * Keeps view flags for one NodeDelegate as bits in the shared state int (128 for expanded, 256 for
 * valid) and caches an icon from calculateIcon. getIcon recomputes the icon on every call until
 * setValid(true) is called.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import javax.swing.Icon;

public abstract class ViewStateHandler {

  protected NodeDelegate delegate;
  private javax.swing.Icon icon;
  protected int state;
  private static int EXPANDED = 128;
  private static int VALID = 256;

  protected ViewStateHandler( NodeDelegate node ){
    delegate = node;
  }

  public boolean isExpanded(){
    // A delegate with no parent, the tree root, always counts as expanded, whatever the bit says.
    if( delegate.getParent() == null ) return true;
    return ( state & EXPANDED ) > 0;
  }

  public void setExpanded( boolean exp ){
    // Setting the bit and then XOR-ing it clears it when exp is false and leaves the other bits of
    // state unchanged.
    state |= EXPANDED;
    if( !exp ) state ^= EXPANDED;
  }

  public final javax.swing.Icon getIcon(){
    if( !isValid() ) icon = calculateIcon();
    return icon;
  }

  protected abstract javax.swing.Icon calculateIcon();

  public void setValid( boolean valid ){
    state |= VALID;
    if( !valid ) state ^= VALID;
  }

  public boolean isValid(){
    return ( state & VALID ) > 0;
  }
}
