/*
 * Builds a titled legend group box that shows each given icon, then its description as text, then
 * a spacer, across consecutive columns.
 */
package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Legend
{
  private final LabelFieldGroupBox definitions = GroupBoxFactory.getLabelFieldGroupBox(BabelMessage.createString(CacheUtilities.RB + "LEGEND"));

  public final LabelFieldGroupBox getComponent()
  {
    return definitions;
  }

  public Legend(ImageIcon[] masks)
  {
    // A null array leaves the group box titled but empty.
    if (masks == null)
      return;

    int dim = masks.length;
    int column = 0;

    Component horizontalStrut = Box.createHorizontalStrut(10);

    for (int i = 0; i < dim; i++)
    {
      ImageIcon mask = masks[i];

      JLabel icon = Guitilities.createLabel();
      icon.setIcon(mask);
      // Each icon takes three columns, so icon i starts at column 3*i; the third icon fills
      // columns 6 to 8.
      definitions.addComponent(column++, icon);
      definitions.addComponent(column++, Guitilities.createLabel(mask.getDescription()));
      definitions.addComponent(column++, horizontalStrut);
    }
  }
}
