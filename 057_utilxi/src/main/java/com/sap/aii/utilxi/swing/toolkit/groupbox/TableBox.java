package com.sap.aii.utilxi.swing.toolkit.groupbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * this is a groupbox like container to be used in result table views.
 * a TableBox has a title label and a main area for its contents.
 * 
 *
 */
public class TableBox extends JPanel
{


  private JPanel mainArea = new JPanel();
  private JLabel titleLabel = new JLabel();
  
  public TableBox(final String title)
  {
    super();
    titleLabel.setText(title);    
    Font font = titleLabel.getFont();
    font = font.deriveFont(Font.BOLD);
    titleLabel.setFont(font);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    // Added before the layout is set, so the title is placed by the JPanel default layout until
    // setLayout installs the BorderLayout.
    this.add(titleLabel,BorderLayout.NORTH);
    this.setLayout(new BorderLayout());
    mainArea.setOpaque(false);
    this.add(mainArea,BorderLayout.CENTER);
    this.setOpaque(false);
    this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
  }
  
  @Override
  protected void addImpl(final Component comp, final Object constraints, final int index)
  {
    // all child components are added
    // by default to the main area.
    if (comp==mainArea || comp == titleLabel)
    {
      super.addImpl(comp, constraints, index);
    }
    else
    {
      mainArea.add(comp, constraints, index);
    }

  }
  
  @Override
  public void setLayout(LayoutManager mgr) {        
    // Installs the BorderLayout for the box itself only once. Every requested manager, including
    // that first one, goes to mainArea.
    if (! (this.getLayout() instanceof BorderLayout)) {
      super.setLayout(new BorderLayout());
    }
    // mainArea is still null when the JPanel super constructor calls setLayout.
    if (mainArea != null)
    {
      mainArea.setLayout(mgr);
    }
  }

  
  
}
