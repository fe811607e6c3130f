/*
 * Opens a test window that shows a TestObjectTable backed by a TestModel, with one button that
 * selects the object found at row 2, column 2. The constructor wires window closing and the Escape
 * key to close(), builds the table-and-button layout, then sizes and centers the frame. main then
 * calls run() to log the start and show it. close() hides and disposes the frame and logs the end;
 * on a window close the listener runs before the frame's exit-on-close handling.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ObjectSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TestApplication extends JFrame {

  private static final long        serialVersionUID = 42L;

  private static final Logger      logger           = Logger.getLogger(TestApplication.class);

  private TestObjectTable          table;

  public TestApplication() {

    setTitle("Testing the ObjectTable ...");
    setIconImage(ToolkitIcons.SAP_APPLICATION.getImageIcon().getImage());

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        TestApplication.this.close();
      }
    });
    // Escape closes the window the same way as the close button does.
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
          close();
        }
      }
    });
    initDialog();

    // The size must be set before center(), which reads getSize() to place the window.
    setSize(new Dimension(850, 700));
    center();
  }

  public void run() {
    logger.log("Starting test ...");
    setVisible(true);
  }

  public void center() {
    Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension theSize = getSize();
    // Centers by halving the free space; e.g. an 850x700 frame on a 1920x1080 screen lands at
    // (535, 190).
    setLocation((theDim.width - theSize.width) / 2, (theDim.height - theSize.height) / 2);
  }

  protected void initDialog() {
    JPanel panel = new JPanel(new BorderLayout());

    // add components ...
    panel.add(new JScrollPane(buildTablePanel()), BorderLayout.CENTER);
    panel.add(buildButtonPanel(), BorderLayout.SOUTH);
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    getContentPane().add(panel);
  }

  protected void close() {
    setVisible(false);
    dispose();
    logger.log("... test ended");
  }

  private Component buildTablePanel() {

    // Kept in a field so SelectAction can reach the table and its object selection model later.
    this.table = new TestObjectTable();
    this.table.setModel(new TestModel());

    // '...' allow to each col/row/col-row be selected ...
    this.table.setColumnSelectionAllowed(true);
    this.table.setRowSelectionAllowed(true);

    return this.table;
  }

  private Component buildButtonPanel() {

    JPanel panel = new JPanel();
    JButton button = new JButton(new SelectAction("select"));
    panel.add(button);

    return panel;
  }

  private class SelectAction extends AbstractAction {

    private static final long serialVersionUID = 42L;

    public SelectAction(String label) {
      super(label);
    }

    public void actionPerformed(ActionEvent event) {
      // The cast relies on the table's model implementing IObjectTableModel, as TestModel does.
      IObjectTableModel model = (IObjectTableModel) table.getModel();
      ObjectSelectionModel selection = table.getObjectSelectionModel();

      // For TestModel, (2, 2) lies inside the object block, so this returns the row-2 TestObject,
      // which is then handed to the object selection model.
      Object obj = model.getObjectAt(2, 2);
      selection.setSelectedObject(obj);
    }
  }

  public static void main(String[] args) {
    TestApplication t = new TestApplication();
    t.run();
  }

}
