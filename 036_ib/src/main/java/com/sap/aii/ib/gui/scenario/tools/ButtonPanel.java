package com.sap.aii.ib.gui.scenario.tools;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/***************************************************************************/
/* class ButtonPanel provides a panel to keep buttons.                     */
/***************************************************************************/

public class ButtonPanel extends JPanel {
  
  // button layout direction
  public static final int HORIZONTAL_LAYOUT = 1;
  public static final int VERTICAL_LAYOUT = 2;
  
  // button list
  private Hashtable buttons = new Hashtable();
  private ArrayList butList = new ArrayList();
  
  public ButtonPanel() {
    this(HORIZONTAL_LAYOUT);
  }
  
  /**
    * Creates a ButtonPanel with the given layout direction.
    */
  public ButtonPanel(int direction) {
    if (direction == HORIZONTAL_LAYOUT) {
      // Zero columns or rows lets the grid grow along the chosen direction with five-pixel gaps.
      setLayout(new GridLayout(1, 0, 5, 5));
    } else {
      setLayout(new GridLayout(0, 1, 5, 5));
    }
  }
  
  /**
    * Creates a button and add it to the list and panel.
    */
  public void add(Action anAction) {
    JButton theButton = Guitilities.createButton(anAction);
    buttons.put(anAction.getValue(anAction.NAME), theButton);
    butList.add(theButton);
    super.add(theButton);
  }
  
  /**
    * Adds the given button to the list and panel.
    */
  public void add(JButton button) {
    Action anAction = button.getAction();
    // The button must already carry an action, since its name is the map key.
    buttons.put(anAction.getValue(anAction.NAME), button);
    butList.add(button);
    super.add(button);
  }
  
  /**
    * Removes the button connected to the given action
    * from the panel.
    */
  public void remove(Action anAction) {
    // Lookup, panel removal and map removal all key on the action name, so the action must have
    // the same name it was added with.
    Component theButton = (Component) buttons.get(anAction.getValue(anAction.NAME));
    remove(theButton);
    buttons.remove(anAction.getValue(anAction.NAME));
    butList.remove(theButton);
  }
  
  /**
    * Returns the button list.
    */
  public ArrayList getButtons() {
    return butList;
  }
  
  
}
