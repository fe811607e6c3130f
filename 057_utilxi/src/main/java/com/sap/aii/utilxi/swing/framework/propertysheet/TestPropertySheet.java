/*
 * Shows a runnable window with a property sheet filled with sample property lines, a few of them
 * nested in groups, and logs what the user does in it. The constructor calls init, which creates
 * the factory and asks getvalues for the top-level lines. It then builds the panel from that
 * factory, shows it in a frame and attaches the inner listener. The listener logs value changes
 * and selections, offers the same three choices for every key and accepts every value. Exceptions
 * thrown while building lines are logged and do not stop the window from opening.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.BooleanAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.ComboAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.MyStringAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.framework.tile.TileController;

import java.util.Vector;

import javax.swing.JFrame;

public class TestPropertySheet {

  private static final Logger logger =
      Logger.getLogger(TestPropertySheet.class.getName());

  PropertySheetPanel panel = null;
  PropertyFactory fac = null;
  public TestPropertySheet() {

    JFrame frm = new JFrame();
    // Must run before the panel is built: fac stays null until init assigns it, and the panel
    // constructor receives it.
    init();
    panel = new PropertySheetPanel(fac);
    panel.setIsDragSource(true);
    frm.getContentPane().add(panel.getPanel());
    panel.Update(fac, true, true);
    panel.setPropertyListener(new mylist());
    // The frame takes the panel's size as it is after Update has filled it.
    frm.setSize(panel.getPanel().getSize());
    frm.setVisible(true);
    // Closing the window ends the JVM; without this, closing would only hide the frame.
    frm.setDefaultCloseOperation(
        javax.swing.JFrame.EXIT_ON_CLOSE);

  }


  private void init() {

    fac = new PropertyFactory();

    try {
      // When getvalues fails it returns null, and that null is passed on here.
      fac.addPropertyLines(getvalues());
    } catch (Exception e) {

      logger.log(e);
    }

  }

  private Object[] getvalues() {
    try {
      StringAgent strngAgent = new StringAgent();
      // This agent, limited to length 5, is used again by subgroup1 below, so the two lines share
      // one agent instance.
      strngAgent.setMaxLength(5);
      StringAgent stngAgent1 = new StringAgent();
      MyStringAgent myStringAgent = new MyStringAgent();

      // Each key is a new String object ("1" to "6"), so the keys are equal by value but never
      // identical to each other or to literals.
      IPropertyLine prop1 = fac.createPropertyLine(new String("1"),
                                                   "simple", "simp",
                                                   null,
                                                   strngAgent,
                                                   true);
      IPropertyLine prop2 = fac.createPropertyLine(new String("2"),
                                                   "subgrpchild1",
                                                   "subgrpch1",
                                                   null,
                                                   new StringAgent(""),
                                                   true);


      IPropertyLine prop3 = fac.createPropertyLine(new String("3"),
                                                   "child1",
                                                   "ch1",
                                                   null,
                                                   new ComboAgent(""),
                                                   true);
      IPropertyLine prop4 = fac.createPropertyLine(new String("4"),
                                                   "child2",
                                                   "ch2",
                                                   null,
                                                   myStringAgent,
                                                   true);

      IPropertyLine prop5 = fac.createPropertyLine(new String("5"),
                                                   "child3",
                                                   "ch3",
                                                   null,
                                                   new StringAgent(""),
                                                   true);
      // The value here is a Boolean rather than a string, matching the BooleanAgent that edits it.
      IPropertyLine prop6 = fac.createPropertyLine(new String("6"),
                                                   "child4",
                                                   new Boolean(true),
                                                   null,
                                                   new BooleanAgent(null),
                                                   true);

      IGroupPropertyLine grp1 = fac.createGroupProperty("subgroup1", "subgroup1",
          null, null, true, strngAgent);

      grp1.addChild(prop2);
      IGroupPropertyLine grp2 = new GroupPropertyImpl("group1", "group1", null, null);

      grp2.addChild(grp1);
      grp2.addChild(prop3);
      grp2.addChild(prop4);

      IGroupPropertyLine grp3 = new GroupPropertyImpl("group2", "group2",
          null, null, true, stngAgent1);
      IPropertyLine[] props = {prop5, prop6};

      grp3.addChild(prop5);
      grp3.addChild(prop6);
      java.util.Vector vc = new Vector();
      vc.add("mine");
      vc.add("check");
      // Receives group2, the agent class given by its fully qualified name, and a two-entry vector
      // ("mine", "check").
      new MultilinePropertyImpl("multi1",
          "multi1",
          grp3,
          "com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent",
          true, vc);

      // Only three top-level entries are returned; the other lines appear in the sheet through
      // their groups.
      return new IPropertyLine[] {grp2, prop1, grp3};
    } catch (Exception e) {
      logger.log(e);
    }
    // Reached only when building a line threw; the exception has already been logged.
    return null;
  }

  public static void main(String[] args) {

    new TestPropertySheet();
  }

  /**
   * Listener given to the panel; apart from the logging and the fixed value list, every hook
   * returns a constant.
   */
  class mylist implements IPropertyListener {
    public void valueChanged(Object key, Object oldval, Object newval) {
      // key must not be null, because getClass is called on it.
      logger.log(
                "Just to check where am I key: " + key.getClass() +
                            " old value : " + oldval +
                            " newvalue : " + newval);

    }

    public void propertySelected(Object key) {
      logger.log("Property selected key is :" + key);

    }

    /**
     * Returns the same three values whatever the key, and a new Vector on each call.
     */
    public java.util.Vector getValues(Object key) {
      java.util.Vector vc = new Vector();
      vc.add("val1");
      vc.add("val2");
      vc.add("val3");
      return vc;
    }

    public Object addValue(Object key, Object oldval, Object newval) {
      return null;
    }

    /**
     * Every value counts as valid, no line as mandatory or initial, and none as having errors.
     */
    public boolean isValidValue(Object key, Object index, Object value) {
      return true;
    }

    public boolean isMandatory(Object key, Object index) {
        return false;
    }

    public boolean isInitial(Object key, Object index) {
      return false;
    }

    public boolean hasErrors(Object key, Object index) {
      return false;
    }

    public IPropertyLineAgent getMultilineAgent(Object key, Object index) {
      return null;
    }

    public void treeExpanded(Object key, boolean treecollapse) {

    }

    public IPropertyLineAgent getAgentObject(Object prop) {
      return null;
    }

    public TileController getController() {
      return null;
    }

    public ICheckResult getCheckResult(Object key, Object index, Object context) {
      return null;
    }
  }

}
