package com.sap.aii.utilxi.swing.toolkit.groupbox;

import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Basic css/layout definitions for the groupbox.
 * 
 */
public class GroupBoxLayout
{
  //
  // Constants; size of the surrounding margins
  //
  /** Size of the left and the right margin. */
  public static final int MARGIN_XSIZE = UILayoutSettings.getGroupboxMarginXSize();
  /** Size of the top and bottom margins. */
  public static final int MARGIN_YSIZE = UILayoutSettings.getGroupboxMarginYSize();
  /**
   * The margins left and right to the text title.
   */
  public static final int TEXT_XMARGIN = UILayoutSettings.getGroupboxTextXMargin();

  public static final int TEXT_YMARGIN = UILayoutSettings.getGroupboxTextYMargin();

  /**
   * Background colors (depending on the box nesting level).
   * The colors are chosen cyclically by the nesting level.
   */
  private static final Color[] bgcolors = new Color[]{
      ColorFactory.getColor(2),
      ColorFactory.getColor(3),
      ColorFactory.getColor(4),
      // repeat colors from this index on:
      ColorFactory.getColor(2),
      ColorFactory.getColor(3),
      ColorFactory.getColor(4),
      ColorFactory.getColor(5)
  };

  private static Font titleFontEnabled = null;

  private static Font titleFontDisabled = null;

  /**
   * Get the title color for given nesting layer und enabling mode.
   * 
   * @param layer
   * @param enabled
   * @return
   */
  public static Color getTitleColor(final int layer, final boolean enabled)
  {
    // The layer does not affect the title color; only the enabled state does.
    if (enabled)
    {
      return ColorFactory.getColor(15);
    }
    else
    {
      return ColorFactory.getColor(16);
    }
  }

  /**
   * Get the recommended background color for given nesting layer.
   * 
   * @param layer the nesting layer
   * @return The color constant.
   */
  public static Color getBackgroundColor(final int layer)
  {
    // Cycles through the seven colors. For example, layer 7 uses index 0, and layer 9 uses index
    // 2. A negative layer from setLayer would give a negative index and throw.
    return bgcolors[layer % bgcolors.length];
  }

  /** Get the recommended title font style according to the enabling mode. */
  public static Font getFont(final boolean enabled)
  {
    if (enabled)
    {
      if (titleFontEnabled != null)
      {
        return titleFontEnabled;
      }

      // Each font is derived once from the look and feel's label font and then cached, so a later
      // look and feel change does not affect it.
      final Font f = UIManager.getFont("Label.font");
      titleFontEnabled = f.deriveFont(Font.BOLD);

      return titleFontEnabled;
    }
    else
    {
      if (titleFontDisabled != null)
      {
        return titleFontDisabled;
      }

      final Font f = UIManager.getFont("Label.font");

      // A disabled title is bold and italic; an enabled title is only bold.
      titleFontDisabled = f.deriveFont(Font.BOLD | Font.ITALIC);

      return titleFontDisabled;
    }
  }
}
