package com.sap.aii.utilxi.swing.toolkit.groupbox;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class GroupBoxBorder implements Border 
{
  /**
   * Stored but not used by the border itself.
   */
  private int     layer = 0;
  private Insets insets = null;
  private boolean enabled = true;
  
  private boolean debugClientArea = false;
   
  /**
   * Constructs a Border with the current nesting layer.
   * @param layer
   */
  public GroupBoxBorder(int layer)
  {
    this.layer = layer;
  }
  
  /**
   * Enables or disables the border
   * @param en
   */
  public void setEnabled(boolean en)
  {
    enabled = en;
  }

  /** 
   * Paints nothing; the border only provides the margins.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
  {
  }
 
  /**
   * Compute the border insets.
   * The borders insets correspond to the (configurable) border margins.
   * @param c
   */
  public Insets getBorderInsets(Component c) 
  {
    // Default insets are built once and then reused; setBorderInsets replaces the instance.
    if (insets != null)
    {
      return insets;
    }
    insets = new Insets(GroupBoxLayout.MARGIN_YSIZE,GroupBoxLayout.MARGIN_XSIZE, GroupBoxLayout.MARGIN_YSIZE, GroupBoxLayout.MARGIN_XSIZE);
    return insets;
  }
 
  /**
   * The box border is opaque.
   */
  public boolean isBorderOpaque() 
  {
    // Reports opaque even though nothing is painted; the box background fills the margin area.
    return true;
  }
  
  /**
   * Set custom insets.
   * @param borderInsets
   */
  public void setBorderInsets(Insets borderInsets)
  {
    insets = borderInsets;
  }
}
