package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

/**
 * UI globals for the container UI.
 */

public class ContainerUIglobals {

  /**
   * Logger
   */
  private static final Logger logger = Logger.getLogger(ContainerUIglobals.class);

  /**
   * Maps a category id to the fully qualified name of its type agent class; filled once in the
   * static block below and only read afterwards.
   */
  private static HashMap categoryMap = null;
  /**
   * Resource key prefix; a key suffix is appended to it before each lookup.
   */
  public static String CONTAINER_UI_RESOURCE = "com.sap.aii.ib.gui.container.rb_containerui.";

  public static String PROPERTY_RESOURCE = "com.sap.aii.ib.bom.bpm.rb_propvalue.";
  public static final String VIEW_TEXT_RESORUCE = "com.sap.aii.ibrep.gui.bpm.view.rb_viewtexts.";
  public static final String MESSAGE_RESOURCE = "com.sap.aii.utilxi.swing.framework."
      + "tile.rb_bpmmessages.";

  public static String ADD_ACTION = "ADD";
  public static String DELETE_ACTION = "DELETE";
  public static String REFRESH_ACTION = "REFRESH";
  public static String WHERE_USED_ACTION = "WHERE";
  public static String FILTER_ACTION = "FILTER";

  public final static Color TABLE_COLOR_DISPLAY = new Color(0xe9eef4);
  public final static Color TABLE_COLOR_CHANGE = new Color(0xffffff);
  public final static Color GRAPHBACKGROUNDNONEDIT = new Color(0xe9eef4);
  public final static Color TABLE_SELECTION_BACKGRND = new Color(0xff9a00);
  public final static Color TABLE_LINE_BORDER = new Color(0xff9a00);

  /** The editor background color (edit mode) */
  public final static Color FOCUS_CELL_BACKGROUND = new Color(0xffffff);

  /**
   * Maximum characters per tooltip line produced by wordWrap.
   */
  public static final int STR_WRAP_LENGTH = 25;
  /**
   * A single blank is used as the header of the where-used column.
   */
  public static final String WHERE_USED_COLUMN_NAME = " ";
  /**
   * Column names are resolved once, when the class loads, in the language active at that moment.
   */
  public static final String NAME_COLUMN_NAME = BabelMessage.createString(CONTAINER_UI_RESOURCE
      + "CONTAINERNAME");
  public static final String CATEGORY_COLUMN_NAME = BabelMessage.createString(CONTAINER_UI_RESOURCE
      + "CONTAINERCATEGORY");

  public static final String TYPE_COLUMN_NAME = BabelMessage.createString(CONTAINER_UI_RESOURCE
      + "CONTAINERTYPE");

  public static final String MULTILINE_COLUMN_NAME = BabelMessage
      .createString(CONTAINER_UI_RESOURCE + "CONTAINERMULTILINE");

  public static final String CONSTANT_COLUMN_NAME = BabelMessage
      .createString(CONTAINER_UI_RESOURCE + "CONTAINERCONSTANT");

  public static final String SYMBOL_COLUMN_NAME = BabelMessage.createString(CONTAINER_UI_RESOURCE
      + "CONTAINERSYMBOL");

  public static final String DESCRIPTION_COLUMN_NAME = BabelMessage
      .createString(CONTAINER_UI_RESOURCE + "CONTAINERDESCRIPTION");

  public static final String PARAMETER_COLUMN_NAME = BabelMessage
      .createString(CONTAINER_UI_RESOURCE + "CONTAINERPARAM");

  public static final String SCOPE_COLUMN_NAME = BabelMessage.createString(CONTAINER_UI_RESOURCE
      + "CONTAINERSCOPE");

  static {
    // Only these four categories have an agent; any other category id has no entry here.
    categoryMap = new HashMap();
    categoryMap.put("DRECEIVER",
        "com.sap.aii.ib.gui.container.typeAgents.ReceiverContainerTypeAgent");
    categoryMap.put("DCOMCHAN",
        "com.sap.aii.ib.gui.container.typeAgents.CommChannelContainerTypeAgent");
    categoryMap.put("DXILINK",
        "com.sap.aii.ib.gui.container.typeAgents.AbstractContainerTypeAgent");
    categoryMap.put("DXSDSIMP", "com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent");

  }

  /**
   * Get the instance for the TypeAgent based on the category id passed Loads the corresponding
   * TypeAgent class and returns an instance to the calling class
   * 
   * @param category The String representing Category Name
   * @return ContainerTypeAgent Instance
   * 
   */

  public static ContainerTypeAgent getAgentInstance(String category) throws Exception,
      InstantiationException, IllegalAccessException, ClassNotFoundException {

    // For a category not in the map, clName is null and the class cannot be loaded.
    String clName = (String) categoryMap.get(category);
    // The agent class needs a public no-argument constructor; a new instance is created on every
    // call.
    return (ContainerTypeAgent) ContainerUIglobals.class.getClassLoader().loadClass(clName)
        .newInstance();
  }

  /**
   * returns all the XSD types
   * 
   * @return String[]
   * 
   */

  public static String[] getXSDTypes() {

    // Copies the kinds into a new array, so callers can change the result without touching
    // CtxObjConstants.allKinds.
    String[] retTypes = null;
    int len = CtxObjConstants.allKinds.length;
    retTypes = new String[len];
    for (int i = 0; i < len; i++)
      retTypes[i] = CtxObjConstants.allKinds[i];
    return retTypes;
  }

  /**
   * Generate a String which will contain the tool tip to the cell This String will be in the HTML
   * format
   * 
   * @param ref The Xi Rerence object
   * @param key The resource key of the title
   * @return String
   * 
   */

  public static String getToolTip(XiReference ref, String key) {
    // The first line added with the second argument 1 becomes the title, as setHasTitle(true)
    // requires.
    ToolTip t = new ToolTip(1);
    t.setHasTitle(true);
    t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + key), 1);
    // ref and its key must be non-null here; unlike getToolTipwithSWC there is no null check.
    t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + "CORRMSG_COLUMN0") + " : "
        + ref.getKey().getName());
    t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + "CORRMSG_COLUMN1") + " : "
        + ref.getKey().getNamespace());
    return t.toString();

  }// End of getToolTip

  /**
   * Generate a String which will contain the tool tip to the cell This String will be in the HTML
   * format
   * 
   * @param key The title of the tool tip
   * @param text The text to be wrapped into the tool tip lines
   * @return String
   * 
   */

  public static String getToolTip(String key, String text) {

    ToolTip t = new ToolTip(1);
    t.setHasTitle(true);
    t.add(key, 1);
    // The array can have unused null slots at the end, so each entry is checked before it is
    // added.
    String[] strs = wordWrap(text);

    if (strs != null)
      for (int i = 0; i < strs.length; i++) {
        if (strs[i] != null) {
          t.add(strs[i]);
        }// END-IF
      }// end of for loop

    return t.toString();

  }// End of getToolTip

  
  /**
   * Generate a String which will contain the tool tip to the cell This String will be in the HTML
   * format
   * 
   * @param ref The Xi Rerence object
   * @param key The resource key of the title
   * @return String
   * 
   */

  public static String getToolTipwithSWC(XiReference ref, String key) {
    
    ToolTip t = new ToolTip(1);
    t.setHasTitle(true);
    t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + key), 1);
    // Without a reference, only the title and the SWC line are shown, and the caption stays empty.
    if(ref != null) {
      t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + "CORRMSG_COLUMN0") + " : "
          + ref.getKey().getName());
      t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + "CORRMSG_COLUMN1") + " : "
          + ref.getKey().getNamespace());
    }
    
    // Get the corresponding swc caption
    String caption = "";
    try {
      // Only the reference context is read here; it is cast to SwcContext.
      if ((ref != null) && (ref.getContext() != null)) {
        caption = SwcInformationProvider.getInstance().getDisplayName(((SwcContext)ref.getContext()).getSwcGuid());
      }
    } catch (ResourceException e) {
      // If the display name cannot be resolved, the tooltip still shows the SWC line with an empty
      // caption.
      logger.warning("Could not determine caption for SWC :" + 
          ((SwcContext)ref.getContext()).getSwcGuid().toHexString());
    }
    t.add(BabelMessage.createString(CONTAINER_UI_RESOURCE + "CORRMSG_COLUMN2") + " : "
        + caption);
    
    return t.toString();

  }// End of getToolTip

  /**
   * Splits the text into pieces of STR_WRAP_LENGTH characters.
   * 
   * @param text
   * @return String[]
   * 
   */

  private static String[] wordWrap(String text) {

    // Sized for one piece per full STR_WRAP_LENGTH block plus a remainder, e.g. length 60 gives 60
    // / 25 + 1 = 3 slots.
    String[] strArr = new String[(text.length() / STR_WRAP_LENGTH) + 1];

    if (text.length() < STR_WRAP_LENGTH) {
      strArr[0] = text;
    }// end of if

    int i = 0;
    int startIndx = 0;
    int len = text.length();
    int remLen = len;
    int endIndx = STR_WRAP_LENGTH;

    // Worked example for length 60: pieces [0,25) and [25,50) come from the loop, then [50,60)
    // comes from the tail below.
    while ((remLen > STR_WRAP_LENGTH) && ((remLen % STR_WRAP_LENGTH) != 0)) {
      strArr[i] = text.substring(startIndx, endIndx);

      // The remaining length is computed from the old endIndx, before it advances.
      remLen = len - endIndx;
      startIndx = endIndx;
      endIndx += STR_WRAP_LENGTH;
      i++;

    }// end of while loop

    // The tail piece runs from the last start to the end of the text.
    endIndx = startIndx + remLen;
    strArr[i] = text.substring(startIndx, endIndx);

    return strArr;

  }// End of wordWrap

  /**
   * Binds Alt+Down, Down, Up and Enter on the combobox to actions that do nothing.
   * @param box The combobox to which the bindings should be added
   */
  public void processComboKeyBindings(JComboBox box) {
      // Each key is mapped to an empty action, so pressing it on the box has no effect. This
      // covers Alt+Down, Down, Up and Enter.
      KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK);
      box.getInputMap().put(ks, "ALTDOWN");
      box.getActionMap().put("ALTDOWN", new AbstractAction(){
          public void actionPerformed(ActionEvent e) {

          }
      });
      
      ks = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
      box.getInputMap().put(ks, "DOWN");
      box.getActionMap().put("DOWN", new AbstractAction(){
          public void actionPerformed(ActionEvent e) {

          }
      });
      
      ks = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
      box.getInputMap().put(ks, "UP");
      box.getActionMap().put("UP", new AbstractAction(){
          public void actionPerformed(ActionEvent e) {

          }
      });
      
      ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      box.getInputMap().put(ks, "ENTER");
      box.getActionMap().put("ENTER", new AbstractAction(){
          public void actionPerformed(ActionEvent e) {

          }
      });

  }
}
