package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableTextField;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class TableTextCellRendererUtil {


  /**
   * This method configures the specified renderer so that it
   * when painted resembles the textComp.
   * If you copy the textComp's text no cursor will be copied
   * that means the resulting rendererComp is a copy of the
   * rendering of the textComp.
   */
  public static void configureTextComponentRenderer(JTextComponent renderer,
                                                    JTextComponent textComp) {
    renderer.setFont(textComp.getFont());
    renderer.setBackground(textComp.getBackground());
    renderer.setForeground(textComp.getForeground());
    renderer.setAlignmentX(textComp.getAlignmentX());
    renderer.setAlignmentY(textComp.getAlignmentY());
    // Only the text is copied and not the caret or selection, so the copy renders like the source
    // without a cursor.
    renderer.setText(textComp.getText());
  }
  
  /**
   * This method configures the specified renderer so that it when
   * painted resembles the label.
   */
  public static void configureTextFieldRenderer(JTextField renderer,
                                                JLabel aLabel) {
    renderer.setFont(aLabel.getFont());
    renderer.setBackground(aLabel.getBackground());
    renderer.setForeground(aLabel.getForeground());
    renderer.setAlignmentX(aLabel.getAlignmentX());
    renderer.setHorizontalAlignment(aLabel.getHorizontalAlignment());
    renderer.setText(aLabel.getText());
  }
  public static void configureHTMLPaneRenderer(JTextComponent renderer,
                                JLabel aLabel) {
    renderer.setFont(aLabel.getFont());
    renderer.setBackground(aLabel.getBackground());
    renderer.setForeground(aLabel.getForeground());
    renderer.setAlignmentX(aLabel.getAlignmentX());
    renderer.setText(aLabel.getText());
  }

  /**
   * This method configures the specified renderer so that it
   * when painted resembles the textComp.
   * If you copy the textComp's text no cursor will be copied
   * that means the resulting rendererComp is a copy of the
   * rendering of the textComp.
   */
  public static void configureTextFieldRenderer(JTextField renderer,
                                                JTextField aTextField) {
    configureTextComponentRenderer(renderer,aTextField);
    renderer.setHorizontalAlignment(aTextField.getHorizontalAlignment());
  }
  
    /**
   * This method configures the specified renderer so that it
   * when painted resembles the textComp.
   * If you copy the textComp's text no cursor will be copied
   * that means the resulting rendererComp is a copy of the
   * rendering of the textComp.
   */
  public static void configureTreeTextFieldRenderer(TreeTableTextField renderer,
                                                TreeTableTextField aTextField) {
    configureTextComponentRenderer(renderer,aTextField);
    renderer.setHorizontalAlignment(aTextField.getHorizontalAlignment());
    // The tree offset is copied as well, so the copied text lines up with its indentation in the
    // tree column.
    renderer.offset=aTextField.offset;

  }
  
  /**
   * This method configures the specified renderer so that it
   * when painted resembles the textComp. 
   * If you copy the textComp's text no cursor will be copied
   * that means the resulting rendererComp is a copy of the
   * rendering of the textComp.
   */
  public static void configureTextAreaRenderer(JTextArea renderer,
                                              JTextArea aTextArea) {
    configureTextComponentRenderer(renderer,aTextArea);
    renderer.setWrapStyleWord(aTextArea.getWrapStyleWord());
    renderer.setLineWrap(aTextArea.getLineWrap());

  }
  
    /**
   * This method configures the specified renderer so that it
   * when painted resembles the textComp. 
   * If you copy the textComp's text no cursor will be copied
   */
  public static void configureTextPaneRenderer(JTextPane renderer,
                                              JTextPane aTextPane) {
    configureTextComponentRenderer(renderer,aTextPane);
  }
  
  public static 
  Component prepareRenderer(JTable table,
                            TableCellRenderer renderer,
                            int r,
                            int c,
                            boolean restore)
    {
      // The value, selection and focus are worked out the way the table would for painting, so a
      // renderer prepared here looks like the one on screen.
      Object value = table.getValueAt(r, c);
      boolean isSelected = table.isCellSelected(r, c);
      boolean rowIsAnchor = table.getSelectionModel().getAnchorSelectionIndex() == r;
      boolean colIsAnchor = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == c;
      // With restore false, the cell is always drawn as focused. With restore true, focus is shown
      // only on the anchor cell, and only while the table itself has focus.
      boolean hasFocus = (restore)? (rowIsAnchor && colIsAnchor) && table.hasFocus() : true;
      return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
    }
}
