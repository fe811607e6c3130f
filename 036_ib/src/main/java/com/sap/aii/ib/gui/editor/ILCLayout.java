package com.sap.aii.ib.gui.editor;

import java.awt.LayoutManager;
import java.util.Map;

/**
 *
 * interface for definition of extended layout of LinkControl
 *
 */
public interface ILCLayout
{
  // --------------- "collapsed/expanded" modes -----------------------------------------------------
  public final static int MODE_COLLAPSED = 0x01;
  /**
   * Single-bit values, so both flags fit into one int when combined.
   */
  public final static int MODE_EXPANDED  = 0x02;

  /**
   * @param mode - one of MODE_COLLAPSED/MODE_EXPANDED
   * @return The layout manager for the panel in the appropriate mode
   */
  public LayoutManager getLayoutManager(int mode);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return Layout constraints for the field with name fieldName
   */
  public Object getFieldLayoutConstraints(int mode, String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return Layout constraints for label of field with name fieldName
   */
  public Object getLabelLayoutConstraints(int mode, String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return true if the field with name fieldName is displayed in the panel, otherwise false
   */
  public boolean isFieldDisplayed(int mode, String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return true if the label for the field with name fieldName is displayed in the panel,
   *         otherwise false
   */
  public boolean isLabelDisplayed(int mode, String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return true if the label text for the field differs from the standard value as defined in
   *         {@link com.sap.aii.ib.gui.nav.BabelStrings BabelStrings}, otherwise false
   */
  public boolean hasAlternateLabelText(int mode, String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return Label text for the field with name fieldName or null if the standard text defined
   *         in {@link com.sap.aii.ib.gui.nav.BabelStrings BabelStrings} shall be used
   */
  public String getLabelText(int mode, String fieldName);

  /**
   * @param fieldName - name of the field (supposed to be uppercase)
   * @return true if text in the field with name fieldName is to be right-justified, otherwise false
   */
  public boolean isFieldRightJustified(String fieldName);

  /**
   * @param mode -  one of MODE_COLLAPSED/MODE_EXPANDED
   * @return Map of additional components to be added to the panel, mapping label to field.
   *         If an additional component is only a label, the entry in the map is a pair (x,null),
   *         where x is the label. The method returns null if no additional components are to be
   *         added.
   */
  public Map getAdditionalComponents(int mode);

  /**
   * @param mode - one of MODE_COLLAPSED/MODE_EXPANDED
   * @param index - index of additional component in current mode: 0..x-1, where x is the current
   *                size of the map of additional components.
   * @return Layout constraints for label of additional component with number index
   */
  public Object getAdditionalLabelLayoutConstraints(int mode, int index);

  /**
   * @param mode - one of MODE_COLLAPSED/MODE_EXPANDED
   * @param index - index of additional component in current mode: 0..x-1, where x is the current
   *                size of the map of additional components.
   * @return Layout constraints for field of additional component with number index
   */
  public Object getAdditionalFieldLayoutConstraints(int mode, int index);
}
