/*
 * Ties labels to field names so that check messages can highlight the matching labels and the
 * highlighting can be undone. registerLabel records each label's field and snapshots its font,
 * color and tooltip. markAsError bolds and recolors every label whose field matches the message's
 * error location. restoreLabelLayout reapplies all of the snapshots.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

public class LabelManager
{
  protected Map labelMap = new HashMap();
  protected Map settingsMap = new HashMap();
  
  public void registerLabel(JComponent label, String fieldName)
  {
    labelMap.put(label, fieldName);
    // The snapshot is taken at registration time; re-registering a label that is already
    // highlighted would store the highlighted look as its normal one.
    settingsMap.put(label, new LabelSettings(label));
  }
  
  public void markAsError(CheckMessage cm)
  {
    for (Iterator it = labelMap.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)it.next();
      String field = (String)entry.getValue();
      NavigationTarget errorLoc = cm.getErrorLocation();
      // Only string error locations can match a label; with any other location, or with none, no
      // label is changed, and several labels registered for one field are all marked.
      if (errorLoc != null && errorLoc instanceof StringNavigationTarget 
          && field.equals(((StringNavigationTarget)errorLoc).getString()))
      {
        JComponent lab = (JComponent)entry.getKey();
        lab.setFont(lab.getFont().deriveFont(Font.BOLD));
        lab.setForeground(ColorFactory.getColor(10));
        lab.setToolTipText(cm.toString());
      }
    }
  }
  
  public void restoreLabelLayout()
  {
    for (Iterator it = settingsMap.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)it.next();
      JComponent lab = (JComponent)entry.getKey();
      LabelSettings set = (LabelSettings)entry.getValue();
      // Restores every registered label, including labels that were never marked.
      set.restore(lab);
    }
  }
  
  static class LabelSettings
  {
    protected Font font;
    protected Color textColor;
    protected String tooltipText;
        
    public LabelSettings(JComponent lab)
    {
      font = lab.getFont();
      textColor = lab.getForeground();  
      tooltipText = lab.getToolTipText();
    }
    
    public void restore(JComponent lab)
    {
      lab.setFont(font);
      lab.setForeground(textColor);
      lab.setToolTipText(tooltipText);
    }
  }

}
