/*
 * Shows a runnable window with a property sheet holding simple, combo, boolean, grouped and
 * multiline property lines. The constructor calls init, which fills a new factory from getvalues.
 * The panel is built empty and then filled by Update with that factory. The inner listener marks
 * only the line with key "child" as mandatory and initial. It also offers the same three values
 * for every key.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.BooleanAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.ComboAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;

import java.util.Vector;

import javax.swing.JFrame;

public class TestPropertySheetPanel {
  private static final Logger logger =
     Logger.getLogger(TestPropertySheetPanel.class.getName());
  PropertySheetPanel panel = null;
  PropertyFactory fac = null;
  public TestPropertySheetPanel() {

    JFrame frm = new JFrame();
    init();
    // Unlike the other sample, the panel starts with no factory, and the lines arrive only through
    // the Update call below.
    panel = new PropertySheetPanel(null);
    frm.getContentPane().add(panel.getPanel());
    panel.Update(fac, false, true);
    panel.setPropertyListener(new mylist());
    frm.setSize(panel.getPanel().getSize());
    frm.setVisible(true);
    frm.setDefaultCloseOperation(
     javax.swing.JFrame.EXIT_ON_CLOSE);

  }

  private void init() {
    fac = new PropertyFactory();
    // The factory has only just been created, so this clears whatever a new factory holds before
    // the lines are added.
    fac.removeAllPropertyLines();
    try {
      // A null from getvalues, returned after a logged failure, is passed on here.
      fac.addPropertyLines(getvalues());
    } catch (Exception e) {
      logger.log(e);
    }

  }

  private Object[] getvalues() {
    try {
      StringAgent agnt = new StringAgent("first");
      IPropertyLine prop1 = fac.createPropertyLine("key1",
                                                   "Simple Property1", "Simple Property1",
                                                   null, agnt, true);

      // The combo starts at "val2", one of the three values the listener's getValues supplies.
      ComboAgent cmbagnt = new ComboAgent("val2");
      IPropertyLine prop2 = fac.createPropertyLine("key2",
                                                   "Simple Property2", "Simple Property2",
                                                   null, cmbagnt, true);

      BooleanAgent bagnt = new BooleanAgent(null);
      IPropertyLine prop3 = fac.createPropertyLine("key3", "Simple Property3",
                                                   new Boolean(true), null,
                                                   bagnt, true);
      // Built with the shorter factory overload that takes no agent or flag, unlike the leaf
      // lines.
      IGroupPropertyLine grp =
       fac.createGroupProperty("group", "Group Property", null, null);

      ComboAgent grpcmbagnt = new ComboAgent("val3");

      IPropertyLine grpprop1 = fac.createPropertyLine("grpkey1", "GroupChild1",
                                                      "GroupChild1", null,
                                                      grpcmbagnt, true);
      StringAgent grpagnt = new StringAgent("Simple child of Group");

      IPropertyLine grpprop2 = fac.createPropertyLine("grpkey2", "GroupChild2",
                                                      "GroupChild2", null,
                                                      grpagnt, true);


      IGroupPropertyLine subgrp = fac.createGroupProperty("subGroup", "SubGroup", null, null);
      StringAgent subgrpagnt = new StringAgent("");
      IPropertyLine child = fac.createPropertyLine("child",
          "SubGroupChild", "SubGroupChild",
          null, subgrpagnt, true);

      subgrp.addChild(child);

      // The order of the calls gives the child order: GroupChild1, then SubGroup (holding
      // SubGroupChild), then GroupChild2.
      grp.addChild(grpprop1);
      grp.addChild(subgrp);
      grp.addChild(grpprop2);

      StringAgent mulagnt = new StringAgent("");
      IMultilinePropertyLine multiprop =
       fac.createMultilineProperty("MultiLine", "Multiline Property",
                                   null, mulagnt, true, null);
      java.util.Vector vc = new java.util.Vector();
      vc.add("test1");
      vc.add("test2");
      // The multiline line gets its two entries, "test1" and "test2", after it is created, through
      // addValues.
      multiprop.addValues(vc);


      // Returns the five top-level lines; the group children appear in the sheet through grp.
      return new IPropertyLine[] {prop1, prop2, prop3, grp, multiprop};
    } catch (Exception e) {
      logger.log(e);
    }
    // Reached only when building a line threw.
    return null;
  }
  public static void main(String[] args) {

    new TestPropertySheetPanel();
  }
  /**
   * Callbacks from the panel; value changes and selections are ignored.
   */
  class mylist implements IPropertyListener {
    public void valueChanged(Object key, Object oldval, Object newval) {

    }

    public void propertySelected(Object key) {
    }

    public java.util.Vector getValues(Object key) {
      java.util.Vector vc = new java.util.Vector();
      vc.add("val1");
      vc.add("val2");
      vc.add("val3");
      return vc;
    }

    public Object addValue(Object key, Object oldval, Object newval) {
      return null;
    }

    public boolean isValidValue(Object key, Object index, Object value) {
      return true;
    }

    public boolean isMandatory(Object key, Object index) {
      // Only the subgroup child, keyed "child", is reported as mandatory; key must not be null,
      // because equals is called on it.
      if (key.equals("child")) {
        return true;
      } else {
        return false;
      }
    }

    public boolean isInitial(Object key, Object index) {
      // The same single key is reported as initial, so that one line shows both states together.
      if (key.equals("child")) {
        return true;
      } else {
        return false;
      }
    }

    public boolean hasErrors(Object key, Object index) {
      return false;
    }

    public IPropertyLineAgent getMultilineAgent(Object key, Object index) {
      return null;
    }

    public void treeExpanded(Object key, boolean treecollapse) {

    }

    public ICheckResult getCheckResult(Object key, Object index, Object context) {
      return null;
    }
  }
}
