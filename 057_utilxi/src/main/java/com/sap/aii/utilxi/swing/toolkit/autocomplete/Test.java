/*
 * Demo window started from AutoCompleteTextField.main that puts an AutoCompleteTextField and an
 * AutoCompleteComboBox, both built on one shared dictionary, each next to an OK button. Each
 * button is wired to its component's add-to-history action, so pressing it stores the current
 * value in the resource.
 */
package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class Test extends JFrame
{ 
  public Test() 
  { 
    // setup default closing operation 
    super.setDefaultCloseOperation(EXIT_ON_CLOSE); 
    // setup layout & add components 
    getContentPane().setLayout(new BorderLayout()); 
    // Create and set up the AutoCompleteTextField 
    AutoCompleteResource dict = initDictionary(); 
    // Both components get the same dict instance, so they share one resource.
    AutoCompleteTextField textField = new AutoCompleteTextField(dict); 
    textField.setColumns(15); 
    // Create and set up the AutoCompleteComboBox 
    AutoCompleteComboBox comboBox = new AutoCompleteComboBox(dict); 
    comboBox.setPreferredSize(new Dimension(175, 24)); 
    comboBox.addItem("Item1"); 
    comboBox.addItem("Item2"); 
    comboBox.addItem("Item3"); 
    comboBox.addItem("Item4");
    comboBox.addItem("Item5"); 
    comboBox.addItem("Item6");
    // create buttons for addCurrentValueToHistory() 
    JButton button = new JButton("OK"); 
    // The field's history action calls addCurrentValueToHistory, which adds the text as an entry
    // and increments its usage; the field already runs the same action on Enter, since its init
    // turns auto history on.
    button.addActionListener(textField.getAddToHistoryAction());
    JButton button1 = new JButton("OK"); 
    button1.addActionListener(comboBox.getAddToHistoryAction());
    JPanel panel = new JPanel(new FlowLayout()); 
    panel.add(textField); 
    panel.add(button);
    panel.setBorder(BorderFactory.createTitledBorder("AutoCompleteTextField"));
    JPanel panel1 = new JPanel(new FlowLayout()); 
    panel1.add(comboBox); 
    panel1.add(button1);
    panel1.setBorder(BorderFactory.createTitledBorder("AutoCompleteComboBox")); 
    JPanel panel4 = new JPanel(new BorderLayout());
    panel4.add(panel, BorderLayout.NORTH);
    panel4.add(panel1, BorderLayout.CENTER); 
    getContentPane().add(panel4, BorderLayout.CENTER); 
    // All mail entries start with 'm', so typing 'm' matches them.
    String st = "<html><b><font size=20>Field history demo:</font></b><br>Please type 'm' into the fields below.</html>";
    JPanel panel3 = new JPanel(new FlowLayout()); 
    JLabel label = new JLabel(st); 
    panel3.add(label); 
    getContentPane().add(panel3, BorderLayout.NORTH); 
    // 500 by 270 pixels; the label sits at the top and both panels below it.
    setSize(500, 270); 
    show(); 
  } 
  /**
   * Fourteen addEntry calls, with "mail@user-five.example" added twice.
   */
  private AutoCompleteResource initDictionary() 
  { 
    AutoCompleteResource d = new AutoCompleteResource();
    d.addEntry("mail@user-one.example");
    d.addEntry("mail@user-two.example" );
    d.addEntry("mail@user-three.example" );
    d.addEntry("mail@user-four.example" );
    d.addEntry("mail@user-five.example" );
    d.addEntry("mail@user-six.example" );
    d.addEntry("mail@user-seven.example" );
    d.addEntry("mail@user-five.example" );
    d.addEntry("mail@vendor.example");
    d.addEntry("mail@vendor-group.example");
    d.addEntry("mail@vendor-group-de.example");
    d.addEntry("javax.swing");
    d.addEntry("javax.imageio");
    d.addEntry("javax.sql"); 
    return d; 
  } 
}
