package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.awt.Color;
import java.awt.Component;

/**
 * IPropertyLineAgent provides the mechanism of providing own implementations of
 * editors and renderers for different Properties. Technically-complex objects
 * can be represented as simple strings (null "", "true"/"false", pipe separated
 * Strings etc). All of those values can be parsed by the associated editor.
 * 
 */
public interface IPropertyLineAgent {
  /**
   * data nodes, that represent simple properties
   */
  public static final int TYPE_STRING = 1;
  /**
   * data nodes, that represent boolean properties
   */
  public static final int TYPE_BOOLEAN = 2;
  /**
   * data nodes, that represent combo box properties
   */
  public static final int TYPE_COMBO = 3;
  /**
   * data nodes, that represent properties with complex values
   */
  public static final int TYPE_COMPLEX = 4;
  /**
   * data nodes, that represent static multiline properties
   */
  public static final int TYPE_MULTILINE = 5;
  /**
   * group nodes, that represent groups of properties
   */
  public static final int TYPE_GROUP = 6;
  /**
   * data nodes, that represent static multiline properties
   */
  public static final int TYPE_MULTSTATIC = 5;
  /**
   * data nodes, that represent dynamic multiline properties
   * (e.g. parameter list, separated with pipe)
   */
  public static final int TYPE_MULTDYNAMIC = 6;

  /**
   * Accessor of the simple or boolean property value
   * 
   * @return generic type
   */
  public int getPropertyType();

  /**
   * Property Display style,
   * e.g. with SimpleEditableRenderer SIMPLE,BOLD,HASTABLE will be true 
   * (one simple box), but with Simple renderer, both style will be same
   */

  public int getPropertyDisplayStyle();
  
  /**
   * Accessor of the MultilineProperty type
   * 
   * @return generic type
   */
  public int getMultilineType();

  /**
   * Accesor
   * 
   * @return value of the property's editor. Usually it is a string
   *         representation.
   */
  public Object getValue();

  /**
   * Assigns some color for this propertyline (Null if default color is needed)
   * 
   * @return Color of this propertyline
   */
  public Color getPropertyLineColor();
  
  /**
   * Accesor
   * @return a preset Swing component (editor) for editing the property
   * The members properties (colors, label styles, alignments) can be changed but the component
   * can not be changed.
   */
  public Component getPropertyEditor();

  
  /**
   * Accesor
   * @return a preset Swing component (renderer) for displaying the property. 
   * The members properties (colors, label styles, alignments) can be changed but the component
   * can not be changed.
   */
  public Component getPropertyRenderer();

  /**
   * Accesor
   * 
   * @return an agent (listener), associated with the Agent.
   */
  public IAgentListener getAgentListener();

  /**
   * Mutator for the agent (listener), associated with the Agent.
   * 
   * @param listener
   *          the listener to be associated
   */
  public void setAgentListener(IAgentListener listener);

  /**
   * sets the new value to a decorated object
   * 
   * @param obj
   *          new value to set to a decorated object
   */
  public void setInitialValue(Object obj);

  /**
   * @param data
   * @return TRUE is this agent can accept the drop of some objectt
   */
  public boolean canDrop(Object data);

  /**
   * drops some data onto this agent.
   * 
   * @param data
   */
  public void drop(Object data);

  /**
   * performs transition after some key was pressed
   * 
   * @param kdata
   */
  public void keyActionPerformed(String kdata);
}
