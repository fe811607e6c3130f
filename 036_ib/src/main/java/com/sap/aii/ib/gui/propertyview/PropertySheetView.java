/*
 * Builds a Swing property sheet from an iterator of Property objects and keeps the sheet and those
 * properties in step. init turns each plain property into a line, and each non-empty property set
 * into a collapsible group of lines. Each line gets a running integer key, and propkeyColl stores
 * the same key-to-Property mapping. The inner propertyBroker listener resolves every key the panel
 * reports back through that collection to validate edits, store them and pass them on to the
 * PropertyViewListener. Expand and collapse come from toolbar buttons, a right-click popup menu or
 * Ctrl+F12 and Ctrl+Shift+F12, and all of them reach handleAction.
 */
package com.sap.aii.ib.gui.propertyview;

import com.sap.aii.ib.bom.bpm.BpCondition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.propertyview.agents.GenericSearchAgent;
import com.sap.aii.ib.gui.propertyview.agents.IPropAgentProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyFactory;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyLineImpl;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertySheetPanel;
import com.sap.aii.utilxi.swing.framework.tile.TileCollectionImpl;
import com.sap.aii.utilxi.swing.framework.tile.TileException;
import com.sap.aii.utilxi.swing.framework.tile.TileGuiUtils;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Property Sheet Panel for Property Sheet View
 * */
public class PropertySheetView
{
  /**
   * Location for Log Messages
   * */
  private static final Logger logger =
      Logger.getLogger(PropertySheetView.class.getName());

  /**
   * Instance for PropertySheetPanel
   */
  private PropertySheetPanel panel = null;
  /**
   * Instance for PropertyFactory
   */
  private PropertyFactory fac = null;
  /**
   * Iterator with List of Properties
   */
  private Iterator propertyIterator = null;
  /**
   * Instance for IPropertyListener
   */
  private IPropertyListener viewListener = null;
  /**
   * Hash Map for Property Agents
   */
  private HashMap hashAgents = new HashMap();

  /**
   * Button for Expand All
   */
  private JButton expnd = null;
  /**
   * Button for Collapse All
   */
  private JButton cllpse = null;
  /**
   * Instance for Property Agent Provider
   */
  private IPropAgentProvider agentProvider = null;
  /**
   * Instance for TileCollectionImpl
   */
  private TileCollectionImpl propkeyColl = new TileCollectionImpl();

  /**
   * Passed to panel.Update on the next init(boolean). propertyBroker sets it whenever a change, an
   * invalid value or a change in error state is seen, and no code in this class sets it back to
   * false.
   */
  private boolean refreshprop = false;
  
  /**
   * Instance for PropertyViewListener
   * */
  private PropertyViewListener propertyViewListener = null; 
  
  /**
   * Instance for JToolBar
   * */
  private JToolBar toolBar = null;
  
  /**
   * Maps property names to Boolean true through setPropertyReadOnly, and getPropertyLine makes
   * lines with those names non-editable. Because it is keyed by name, two properties with the same
   * name share the flag.
   */
  private HashMap  isPropertyReadOnly = new HashMap();
  
  /**
   * When true, getProperties keeps the toolbar visible whether or not any group exists. When
   * false, the toolbar shows only if at least one non-empty property set was added.
   */
  private boolean isAutoToolBarDisabled = false;

  /**
   * Mouse listener shared by the table components of this view
   * */
  private tblMouseListener tblMouseLstn = new tblMouseListener();

  /**
   * Key listener shared by the table component of this view
   * */
  private keyListener tblKeyLstn = new keyListener();

  /**
   * Default Constructor
   */
  public PropertySheetView()
  {
    // Builds the toolbar first, so expnd and cllpse exist before init, the key listener or
    // keyActionPerformed use them.
    this.createPropertySheePanel();
  }
  
  /**
   * Same setup as the default constructor, but the panel also receives the two column header
   * names.
   */
  public PropertySheetView(String ColOneName, String ColTwoName){
	  toolBar = createToolBar();
	  this.panel = new PropertySheetPanel(null, toolBar,ColOneName,ColTwoName);
  }

  /**
   * Creates PropertySheetPanel
   * */
  public void createPropertySheePanel()
  {
	  // createToolBar also assigns expnd and cllpse, so calling this method again replaces the
	  // panel, the toolbar and both buttons.
	  toolBar = createToolBar();
    this.panel = new PropertySheetPanel(null, toolBar);

  }

  /**
   * Initialize Property Sheet Panel for Property Sheet View
   * @param propertyIterator Iterator List of Properties
   * @param isEditbale Boolean Determine if this is editable
   * */
  public void init(Iterator propertyIterator, boolean isEditbale)
  {
    // A null iterator passes a null factory to Update and returns, leaving the stored iterator,
    // listener and key collection as they were.
    if (propertyIterator == null)
    {
      this.panel.Update(null, isEditbale, false);
      return;
    }
    // getProperties consumes this iterator, so a later init(boolean) without a new iterator finds
    // it exhausted and builds an empty sheet with the toolbar hidden, unless isAutoToolBarDisabled
    // keeps it shown.
    this.propertyIterator = propertyIterator;
    //Create viewListener if not yet present.
    if (this.viewListener == null)
    {
      // The broker is created once and reused across inits, so its checkRecursion flag carries
      // over between builds.
      this.viewListener = new propertyBroker();
    }
    init(isEditbale);
  }

  /**
   * Initialize Property Sheet Panel and update its GUI
   * @param isEditbale Boolean Determine if this is editable
   * */
  public void init(boolean isEditbale)
  {
    try
    {
      // A fresh factory is made for each build, but propkeyColl is not cleared here, and the new
      // build adds entries again under keys starting at 0.
      this.fac = new PropertyFactory();
      fac.removeAllPropertyLines();
      // getProperties also sets the toolbar visibility and the button states. A null result means
      // it caught an exception, and the build stops before Update.
      Object[] properties = this.getProperties();
      if (properties == null)
      {
        return;
      }
      fac.addPropertyLines(properties);
      
      if (this.viewListener != null)
      {
        this.panel.setPropertyListener(this.viewListener);
      }
      this.panel.Update(this.fac, isEditbale, this.refreshprop);
      if (this.viewListener != null)
      {
        // Repeated after Update, so the panel is handed viewListener once more after its rebuild.
        this.panel.setPropertyListener(this.viewListener);
      }
      
      // Mouse and key listeners are removed before being added on every init call, so repeated
      // inits keep a single listener on each component.
      if ((this.panel == null) || (this.panel.getPanel() == null))
      {
        return;
      }
      // Only the first JScrollPane child gets the listeners. The table's key listener is attached
      // only in that branch, so without a scroll pane the Ctrl+F12 shortcuts are not wired.
      Component[] comps = this.panel.getPanel().getComponents();
      for (int i = 0; i < comps.length; i++)
      {
        if (comps[i] instanceof JScrollPane)
        {
          JScrollPane temppane = (JScrollPane) comps[i];

          temppane.getViewport().removeMouseListener(this.tblMouseLstn);
          temppane.getViewport().addMouseListener(this.tblMouseLstn);
          this.panel.getTableComponent().removeKeyListener(this.tblKeyLstn);
          this.panel.getTableComponent().addKeyListener(this.tblKeyLstn);
          this.panel.getTableComponent().removeMouseListener(this.tblMouseLstn);
          this.panel.getTableComponent().addMouseListener(
              this.tblMouseLstn);
          return;
        }
      }
      // no scroll pane found: listen on the panel itself
      this.panel.getPanel().removeMouseListener(this.tblMouseLstn);
      this.panel.getPanel().addMouseListener(this.tblMouseLstn);
      this.panel.getTableComponent().removeMouseListener(this.tblMouseLstn);
      this.panel.getTableComponent().addMouseListener(this.tblMouseLstn);

    }
    catch (Exception e)
    {
      // Any exception during the build is logged and swallowed, and the panel stays in whatever
      // state the failed step reached.
      logger.log(e);
    }
  }

  /**
   * Retrieves Properties and appended it into an Object Array
   * @return Object with Array of Properties
   * */
  private Object[] getProperties()
  {
    // Walks propertyIterator once and hands out consecutive keys: a set takes one key for its
    // group row, and each child takes the next one. Example: a set with two children followed by a
    // plain property yields keys 0 for the group, 1 and 2 for the children, and 3 for the plain
    // property. Only top-level lines and groups go into the returned array.
    Object[] properties = null;
    ArrayList propertyList = new ArrayList();
    IGroupPropertyLine grp;
    int propKey = 0;

    boolean setToolBar = false;

    try
    {

      while (this.propertyIterator.hasNext())
      {
        Property prop = (Property) this.propertyIterator.next();
        // Sets with no child iterator or no children are skipped entirely and use up no key.
        if (prop.isPropertySet())
        {
          Iterator iter = ((PropertySet) prop).getIterator();
          // add property set only if it contains at least one property
          if (iter != null && iter.hasNext())  
          {
            grp = fac.createGroupProperty(new Integer(propKey), prop.getText(),
                                          prop.getText(), null, null);
            
            // The group key maps to the PropertySet itself, so broker callbacks for the group row
            // resolve to the set.
            this.propkeyColl.Add(new Integer(propKey),prop);

            propKey++;

            if (iter != null)
            {
              while (iter.hasNext())
              {
                Property lprop = (Property) iter.next();
                // The returned line is not stored; the child is linked through the grp parent
                // argument.
                this.getPropertyLine(lprop, grp, propKey);
                propKey++;
              }

            }
            propertyList.add(grp);
            
            // setToolBar records that at least one group was added, and it drives the toolbar and
            // button states below.
            if (!setToolBar)
            {
              setToolBar = true; 
            }
          }
        }
        else
        {
          IPropertyLine prop1 = this.getPropertyLine(prop, null, propKey);
          propKey++;
          propertyList.add(prop1);
        }
      }

      if ( this.isAutoToolBarDisabled ) 
      {
        this.toolBar.setVisible(true);
      }
      else
      {
      this.toolBar.setVisible(setToolBar);
      }
      // The buttons are enabled only when a group exists, even when the toolbar is forced visible.
      this.expnd.setEnabled(setToolBar);
      this.cllpse.setEnabled(setToolBar);

      properties = propertyList.toArray();

    }
    catch (Exception e)
    {
      // A failure anywhere discards all lines collected so far, though keys already added to
      // propkeyColl stay, and init then returns without updating the panel.
      properties = null;
      logger.log(e);
    }

    return properties;
  }

  /**
   * Retrieves Property Line
   * @param prop Property
   * @param parent Group Property Line
   * @param propKey Integer
   * @return Property Line
   * */
  private IPropertyLine getPropertyLine(Property prop, IGroupPropertyLine parent,int propKey)
  {
    // Creates one line with key propKey under parent, which is null for top level, and then
    // records propKey to prop in propkeyColl. If creation throws, the method returns null and the
    // mapping is not added.
    IPropertyLineAgent agent = null;
    IPropertyLine prop1 = null;
    
    agent = this.getAgent(prop);

    try
    {
      // A multiline value is read as an Object[] and copied into a Vector in order. A null or
      // empty array gives a null Vector.
      if (prop.isMultiline())
      {
        Vector v = null;
        Object[] stringarr = (Object[]) prop.getValue();
        if (stringarr != null && stringarr.length > 0)
        {
          v = new Vector();
          for (int i = 0; i < stringarr.length; i++)
          {
            Object s = stringarr[i];
            v.add(i, s);
          }

        }
        boolean isReadOnly = false; 

        // Read-only status is looked up by property name, and the line's editable flag is its
        // negation.
        if ( this.isPropertyReadOnly.get(prop.getName()) != null && 
             (Boolean)this.isPropertyReadOnly.get(prop.getName()) == true) 
        {
          isReadOnly = true;
        }
        prop1 = (IPropertyLine) fac.createMultilineProperty(new Integer(propKey),
                                            prop.getText(), parent, agent,
                                            !isReadOnly,//Property become editable
                                            v);
      }
      else
      {
        boolean isReadOnly = false; 

        if ( this.isPropertyReadOnly.get(prop.getName()) != null && 
             (Boolean)this.isPropertyReadOnly.get(prop.getName()) == true) 
        {
          isReadOnly = true;
        }
        prop1 = fac.createPropertyLine(new Integer(propKey),
                                       prop.getText(),
                                       prop.getValue(), prop.getText(),
                                       parent, agent,
                                       !isReadOnly);//Property become editable
        
      }
      this.propkeyColl.Add(new Integer(propKey),prop);
    }
    catch (Exception e)
    {
      logger.log(e);
      prop1 = null;
    }
    
    return prop1;
  }

  /**
   * Gets Agent Line
   * @param prop Property
   * @return IPropertyLineAgent Agent Line
   * */
  public IPropertyLineAgent getAgent(Property prop)
  {
    String agentClassName = (String) this.hashAgents.get(prop.getType());
    Object retobj = null;

    // The agent comes only from agentProvider, so without a provider every caller gets a null
    // agent.
    if (this.agentProvider != null)
    {
      retobj = this.agentProvider.getAgent(prop);

      return (IPropertyLineAgent) retobj;

    }
    return null;
  }

  /**
   * Sets Agent Class Name for a Property Type
   * @param propType Property Type
   * @param agentClassName Agent Class Name
   * */
  public void setAgent(String propType, String agentClassName)
  {
    this.hashAgents.put(propType, agentClassName);
  }

  /**
   * Creates Tool Bar Instance
   * @return JToolBar Instance
   * */
  private JToolBar createToolBar()
  {
    // Both buttons share one listener that routes by action command to handleAction.
    JToolBar toolBar = Guitilities.createToolBar();

    this.expnd = Guitilities.createToolbarButton();
    this.expnd.setIcon(XiIcons.EXPANDALL.getImageIcon());
    this.cllpse = Guitilities.createToolbarButton();
    this.cllpse.setIcon(XiIcons.COLLAPSEALL.getImageIcon());

    // These command strings are matched case-insensitively in handleAction and are reused by the
    // popup menu items and keyActionPerformed.
    this.expnd.setActionCommand("EXPND");
    this.cllpse.setActionCommand("CLPSE");
    this.expnd.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.EXPAND", new Object[0]));
    this.cllpse.setToolTipText(BabelMessage.createString("com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.COLLAPSE", new Object[0]));

    ActionListener lstn = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        PropertySheetView.this.handleAction(e);
      }
    };
    this.expnd.addActionListener(lstn);
    this.cllpse.addActionListener(lstn);

    toolBar.add(this.expnd);
    toolBar.add(this.cllpse);
    return toolBar;
  }

  /**
   * Handles Expand and Collapse Nodes in the Property Table
   * @param e Expand or Collapse Action Listener
   * */
  private void handleAction(ActionEvent e)
  {
    // The two checks are independent, and any other command does nothing.
    if (e.getActionCommand().equalsIgnoreCase("EXPND"))
    {
      this.panel.expandAllNodes();
    }
    if (e.getActionCommand().equalsIgnoreCase("CLPSE"))
    {
      this.panel.collapseAllNodes();
    }
  }

  /**
   * Retrieves Property Sheet Panel
   * @return JComponent Instance
   * */
  public JComponent getPropertySheetPanel()
  {
    return this.panel.getPanel();
  }

  /**
   * Set is Drop Target
   * @param dropable
   * @return void
   * */
  public void setIsDropTarget(boolean dropable)
  {
    this.panel.setIsDropTarget(dropable);
  }

  /**
   * Table Mouse Listener
   * */
  private class tblMouseListener extends MouseAdapter
  {
    /**
     * Displays Popup Menu
     * */
    private void showPopup(MouseEvent e)
    {
      SwingUtilities.convertPoint( ((Component)e.getSource()),
                                  e.getPoint(),
                                  PropertySheetView.this.panel.getPanel() );
      // A new menu is built on every right click. Its items carry the same EXPND and CLPSE
      // commands, so they go through handleAction. Unlike the toolbar buttons, they are enabled
      // even when no groups exist.
      JPopupMenu popupMenu = new JPopupMenu();
      ActionListener menulstn = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          PropertySheetView.this.handleAction(e);

        }
      };
      JMenuItem expitem = new JMenuItem(BabelMessage.createString(
        "com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.CONTEXT_EXPAND", new Object[0]));
      expitem.setActionCommand("EXPND");
      expitem.addActionListener(menulstn);
      JMenuItem clpitem = new JMenuItem(BabelMessage.createString(
        "com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.CONTEXT_COLLAPSE", new Object[0]));
      clpitem.setActionCommand("CLPSE");
      clpitem.addActionListener(menulstn);

      popupMenu.add(expitem);
      popupMenu.add(clpitem);
      if (popupMenu != null)
      {
        // Placed at the event's x and y with the panel as invoker. The event source may be the
        // viewport, the table or the panel, depending on which component the listener was attached
        // to in init.
        TileGuiUtils.showPopup(PropertySheetView.this.panel.getPanel(),
                               popupMenu, e.getX(), e.getY());
      }
    }

    /**
     * Detects Mouse Click Events
     * @param arg MouseEvent
     * @return void
     * */
    public void mouseClicked(MouseEvent arg)
    {
      // A single right click opens the popup. A double click on a PolyTable cell may navigate to
      // an XiReference value.
      int clickCnt = arg.getClickCount();

      if ((clickCnt == 1) && SwingUtilities.isRightMouseButton(arg))
      {
        this.showPopup(arg);
      }

      if (arg.getClickCount() == 2)
      {
        PolyTable table = null;
        if (!(arg.getSource() instanceof PolyTable))
        {
          return;
        }

        table = (PolyTable) arg.getSource();

        // Only column 1 is followed. Double clicks in other columns, or on the viewport or panel
        // rather than the table, are ignored.
        if (table.getSelectedColumn() != 1)
        {
          return;
        }

        Object l_value = table.getValueAt(table.getSelectedRow(),
                                          table.getSelectedColumn());

        // The cell may hold the line object itself, in which case its value is used instead.
        if (l_value instanceof PropertyLineImpl)
        {
          l_value = ((PropertyLineImpl) l_value).getValue();
        }

        if (l_value != null && l_value instanceof XiReference)
        {
          PropertySheetView.this.TriggerNavigation( (XiReference) l_value);
        }
      }
    }
  }


  /**
   * Trigger Navigation
   * @param ref XiReference reference
   * @return void
   * */
  public void TriggerNavigation(XiReference ref)
  {
    Property prop = null;
    Iterator ite = null;
    boolean triggerNavigation = false;
    IPropertyLineAgent agent = null;

    // Finds the first stored property whose value is this exact reference object, compared by
    // identity rather than equals. Only a reference read straight from a property's value
    // therefore matches.
    ite = this.propkeyColl.getValueIterator();

    while (ite.hasNext())
    {
      prop = (Property) ite.next();

      if (prop != null && prop.getValue() == ref)
      {
        triggerNavigation = true;
        break;
      }

    }

    if (triggerNavigation)
    {
      // Navigation is handed on only when that property's agent is a GenericSearchAgent; otherwise
      // nothing happens.
      agent = this.getAgent(prop);

      if ( agent instanceof GenericSearchAgent)
      {
        GenericSearchAgent searchAgent = (GenericSearchAgent)agent;

        searchAgent.TriggerNavigation(ref);
      }
    }
  }


  /**
  * Gets Property Collection
  */
  public TileCollectionImpl getPropCollection()
  {
    // Returns the field itself, the same collection the broker reads, so entries changed through
    // it affect every key lookup.
    return this.propkeyColl;
  }

  /**
  * Sets Property Agent Provider
  * @param agentProvider Property Agent Provider
  */
  public void setAgentProvider(IPropAgentProvider agentProvider)
  {
    // Affects lines built by later init calls and later getAgent calls from the broker and
    // navigation; existing lines keep their agents.
    this.agentProvider = agentProvider;

    return;
  }

  /**
  * Sets Table Component in Focus
  */
  public void gotFocus()
  {
    if ( !this.panel.hasFocus() )
    {
      this.panel.setTableFocus();
    }
  }

  /**
  * Loses Table Component Focus
  */
  public void lostFocus()
  {
    this.panel.stopEditing();
  }

  /**
  * Sets Table Components Editable
  * @param mode Edit Mode
  */
  public void setEditable(boolean mode)
  {
    this.panel.setEditable(mode);
   
    return;
  }

  /**
  * Performs Key Actions
  * @param actionid
  */
  public void keyActionPerformed(String actionid)
  {
    // Focuses the table first. For EXPND or CLPSE it then clicks the matching button only if that
    // button exists and is enabled, so the shortcut does nothing when the sheet has no groups.
    // Other ids cause only the focus change.
    if ( this.panel == null )
    {
      return;
    }

    if ( ( this.panel != null ) && ( !this.panel.hasFocus() ) )
    {
      this.panel.setTableFocus();
    }

    if ( actionid.equalsIgnoreCase("EXPND") &&
         ( this.expnd != null ) && ( this.expnd.isEnabled() ) )
    {
      this.expnd.doClick();
    }

    if (actionid.equalsIgnoreCase("CLPSE") &&
        (this.cllpse != null) && (this.cllpse.isEnabled()))
    {
      this.cllpse.doClick();
    }

    if (actionid.equalsIgnoreCase("ENTER") ||
        actionid.equalsIgnoreCase("DOWN") ||
        actionid.equalsIgnoreCase("SHIFTTAB") ||
        actionid.equalsIgnoreCase("UP") ||
        actionid.equalsIgnoreCase("DEL") ||
        actionid.equalsIgnoreCase("F4"))
    {
    }

    if (actionid.equalsIgnoreCase("CORRDETAIL"))
    {
    }

    return;
  }

  /**
  * Sets the Property Value from an Array typed by the Property Type
  * @param prop Property
  * @param arr values
  */
  private void setArrayValue(Property prop, Object[] arr)
  {
    // Copies arr into an array whose element class follows prop.getType(), compared
    // case-insensitively: BOOLEAN, EXPR, CONDITION, XILINKMAP or XISYNCIF, and String for anything
    // else. Example: type XISYNCIF with two references becomes an XiReference array of length 2.
    // An element of another class makes the cast throw ClassCastException. A null arr sets the
    // value to null.
    Object[] larr = null;
    if (arr == null)
    {
      prop.setValue(null);
      return;
    }

    if (prop.getType().equalsIgnoreCase("BOOLEAN"))
    {
      larr = new Boolean[arr.length];
      for (int i = 0; i < arr.length; i++)
      {
        larr[i] = (Boolean) arr[i];
      }
    }
    else if (prop.getType().equalsIgnoreCase("EXPR"))
    {
      larr = new Expression[arr.length];
      for (int i = 0; i < arr.length; i++)
      {
        larr[i] = (Expression) arr[i];
      }
    }
    else if (prop.getType().equalsIgnoreCase("CONDITION"))
    {
      larr = new BpCondition[arr.length];
      for (int i = 0; i < arr.length; i++)
      {
        larr[i] = (BpCondition) arr[i];
      }
    }
    else if (prop.getType().equalsIgnoreCase("XILINKMAP") ||
             prop.getType().equalsIgnoreCase("XISYNCIF"))
    {
      larr = new XiReference[arr.length];
      for (int i = 0; i < arr.length; i++)
      {
        larr[i] = (XiReference) arr[i];
      }
    }
    else
    {
      larr = new String[arr.length];
      for (int i = 0; i < arr.length; i++)
      {
        larr[i] = (String) arr[i];
      }
    }

    prop.setValue(larr);

    return;
  }

  /**
   * Receives the panel's callbacks keyed by the integers assigned in getProperties, answers them
   * from propkeyColl, writes edits back into the Property objects and notifies
   * propertyViewListener.
   */
  private class propertyBroker implements IPropertyListener
  {
    /**
     * Guards valueChanged against re-entry: while one change is processed, a nested valueChanged
     * call returns at once. Every return after the flag is cleared sets it back to true.
     */
    boolean checkRecursion = true;

    /**
    * Called when a Property is selected
    * @param key
    * @return void
    * */
    public void propertySelected(Object key){}

    /**
    * Detects if a Value is Changed
    * @param key
    * @param oldval
    * @param newval
    * @return void
    * */
    public void valueChanged(Object key, Object oldval, Object newval)
    {
      // For multiline properties, oldval is the row index and newval is the row's new text. For
      // other properties they are the old and new value.
      Property prop = null;

      if (this.checkRecursion == false)
      {
        return;
      }

      this.checkRecursion = false;

      Iterator myiter = PropertySheetView.this.propertyIterator;
      
      boolean hadError = false;

      if (myiter == null)
      {
        this.checkRecursion = true;

        return;
      }
      try
      {
        // An unknown key, such as one whose line failed to build, falls through with no effect.
        if ((PropertySheetView.this.propkeyColl == null) ||
            (PropertySheetView.this.propkeyColl.getSize() <= 0) ||
            (PropertySheetView.this.propkeyColl.containsKey(key) == false))
        {
        }
        else
        {
          prop = (Property) PropertySheetView.this.propkeyColl.GetItem(key);
          // The error state before the change, compared afterwards to decide whether the panel
          // needs a refresh.
          hadError = prop.hasInvalidValue();
          if (prop.isMultiline() == false)
          {
            // Single-line values are validated at index 0. An invalid value sets refreshprop and
            // is reported to invalidValueFound, and is still stored below.
            if ( !this.isValidValue(key, new Integer(0), newval) )
            {
              //force a refresh to re-calculate error status ..
              PropertySheetView.this.refreshprop = true;

              if ( PropertySheetView.this.propertyViewListener != null )
              {
                try
                {
                  PropertySheetView.this.propertyViewListener.
                      invalidValueFound(prop, new Integer(0), newval);
                }
                catch (Exception ex)
                {
                  ExceptionUtil.handleIgnoredException(ex);
                }
              }
            }
          }
          
          if (prop.isMultiline())
          {
            boolean shouldUpdate = false;
            Object[] stringarr = (Object[]) prop.getValue();
            Object[] newarr = null;
            int i = 0;
            boolean shouldIgnore = false; //true is field is deleted
            if (stringarr != null && stringarr.length > 0)
            {
              // Blank or null text deletes the row at index oldval. When oldval is past the end,
              // the text belongs to a newly added row and nothing is removed. Example: [a, b, c]
              // with oldval 1 gives [a, c]; with oldval 3 it keeps [a, b, c].
              if (newval == null ||
                  ( (String) newval).trim().equals(""))
              {
                if ( ( (Integer) oldval).intValue() >= stringarr.length)
                {
                  //newly added row
                  newarr = new Object[stringarr.length];
                }
                else
                {
                  newarr = new Object[stringarr.length - 1];
                  shouldIgnore = true; //array becomes one object smaller
                }

              }
              else
              {
                // Non-blank text replaces the row at oldval in place, so [a, b] with oldval 1 and
                // newval x gives [a, x]. An index past the end leaves the array unchanged, and
                // appending goes through addValue instead.
                newarr = new Object[stringarr.length];
              }
              int j = 0;
              for (i = 0; i < stringarr.length; i++)
              {
                Object s = stringarr[i];

                if (i == ( (Integer) oldval).intValue())
                {
                  if (newval != null && ! ( (String) newval).trim().equals(""))
                  {
                    newarr[j] = newval;
                    j++;
                  }
                }
                else
                {
                  newarr[j] = s;
                  j++;
                }

              }
            }
            else if (newval != null &&
                     (! (newval instanceof String) ||
                      ! ( ( (String) newval).trim().equals(""))))
            {
              newarr = new Object[1];
              newarr[0] = newval;
            }

            PropertySheetView.this.setArrayValue(prop, newarr);
            if (PropertySheetView.this.propertyViewListener != null)
            {              
              PropertySheetView.this.refreshprop = true;
              try
              {
                PropertySheetView.this.propertyViewListener.PropertyChanged(prop);
              }
              catch (Exception ex)
              {
                ExceptionUtil.handleIgnoredException(ex);
              }
            }            

            // A deleted row, or a flip in error state in either direction, forces a refresh even
            // without a propertyViewListener.
            if(shouldIgnore ||
               (hadError && prop.hasInvalidValue() == false) ||
               (hadError == false && prop.hasInvalidValue()))
            {
              PropertySheetView.this.refreshprop = true;
            }
            
            this.checkRecursion = true;  
            
            return;
          }
          else
          {
            Object oldpropval = prop.getValue();

            // The value is stored and announced unless old and new are equal Strings. A null or
            // non-String on either side always counts as a change.
            if (oldpropval == null || newval == null ||
                !(oldpropval instanceof String) || !(newval instanceof String) ||
                ! ( (String) oldpropval).equals( (String) newval))
            {
              prop.setValue(newval);
              if (PropertySheetView.this.propertyViewListener != null)
               {                                
                 PropertySheetView.this.refreshprop = true;
                 try
                 {
                   PropertySheetView.this.propertyViewListener.PropertyChanged(prop);

                 }
                 catch (Exception ex)
                 {
                   ExceptionUtil.handleIgnoredException(ex);
                 }
               }
               if((hadError && prop.hasInvalidValue() == false) ||
                  (hadError == false && prop.hasInvalidValue()))
               {
                 PropertySheetView.this.refreshprop = true;
               }
            }
            else
            {
              // An unchanged String value still notifies the property's own listener and then the
              // view listener, but only when a view listener is set.
              if (PropertySheetView.this.propertyViewListener != null)
              {                
                PropertySheetView.this.refreshprop = true;
                try
                {
                  prop.getListener().onPropertyChanged(prop);
                  PropertySheetView.this.propertyViewListener.PropertyChanged(prop);
                }
                catch (Exception ex)
                {
                  ExceptionUtil.handleIgnoredException(ex);
                }
              } 
              this.checkRecursion = true;
              return;
            }

          }

        }
      }
      catch (TileException ex)
      {
        logger.log(ex);

        this.checkRecursion = true;

        return;
      }
      this.checkRecursion = true;

      return;

    }

    /**
    * Checks if the Property has Error
    * @param key
    * @param index
    * @return boolean
    * */
    public boolean hasErrors(Object key, Object index)
    {
      // Multiline properties report an error only for rows listed in getInvalidValueIndices. Other
      // properties report their overall invalid flag for any index. A missing iterator, an unknown
      // key or a lookup failure gives false.
      Property prop;

      Iterator myiter = PropertySheetView.this.propertyIterator;

      if (myiter == null)
      {
        return false;
      }
      if ( (PropertySheetView.this.propkeyColl == null) ||
          (PropertySheetView.this.propkeyColl.getSize() <= 0) ||
          (PropertySheetView.this.propkeyColl.containsKey(key) == false))
      {
      }
      else
      {

        try
        {
          prop = (Property) PropertySheetView.this.propkeyColl.GetItem(key);
          if (prop.isMultiline() && prop.hasInvalidValue())
          {

            for (int i = 0; i < prop.getInvalidValueIndices().length; i++)
            {
              if (prop.getInvalidValueIndices()[i] == ( (Integer) index))
              {

                return true;
              }
            }
            return false;
          }
          else
          {
            return prop.hasInvalidValue();

          }

        }
        catch (TileException ex)
        {
          logger.log(ex);

          return false;
        }

      }
      return false;
    }

    /**
    * Gets the Fix Values of the Property's Value Filter
    * @param key
    * @return Vector
    * */
    public Vector getValues(Object key)
    {
      // Returns the filter's fix values in iteration order in a new Vector. It returns null when
      // the property has no value filter, the key is unknown or the lookup fails.
      Iterator myiter = PropertySheetView.this.propertyIterator;

      if (myiter == null)
      {
        return null;
      }
      if ((PropertySheetView.this.propkeyColl == null) ||
          (PropertySheetView.this.propkeyColl.getSize() <= 0) ||
          (PropertySheetView.this.propkeyColl.containsKey(key) == false))
      {
      }
      else
      {
        Property prop;
        try
        {
          prop = (Property) PropertySheetView.this.propkeyColl.GetItem(key);
        }
        catch (TileException ex)
        {
          logger.log(ex);

          return null;
        }
        PropertyValueFilter flt = prop.getValueFilter();
        if (flt != null)
        {
          Vector vc = new Vector();
          Iterator itr = flt.getFixValues().iterator();
          while (itr.hasNext())
          {
            PropertyValueFix val = (PropertyValueFix) itr.next();
            vc.add(val);
          }
          return vc;
        }
        else
        {
          return null;
        }
      }

      return null;
    }

    /**
    * Adds Value
    * @param key
    * @param oldval
    * @param newval
    * @return Object
    * */
    public Object addValue(Object key, Object oldval, Object newval)
    {

      // Appends newval as the last row of a multiline property. Blank or null text leaves the
      // existing rows as they are. Example: [a, b] plus c gives [a, b, c], and an empty value plus
      // c gives [c].
      Property prop = null;

      try
      {
        if ((PropertySheetView.this.propkeyColl != null) &&
            (PropertySheetView.this.propkeyColl.getSize() > 0) &&
            (PropertySheetView.this.propkeyColl.containsKey(key) == true))
        {
          prop = (Property) PropertySheetView.this.propkeyColl.GetItem(key);

          Object[] newarr = null;

          Object[] stringarr = (Object[]) prop.getValue();

          int i = 0;

          if (stringarr != null && stringarr.length > 0)
          {

            if (newval == null ||
                (newval instanceof String && ( (String) newval).trim().
                 equals("")))
            {
              newarr = new Object[stringarr.length];
            }
            else
            {
              newarr = new Object[stringarr.length + 1];
            }
            for (i = 0; i < stringarr.length; i++)
            {
              Object s = stringarr[i];

              newarr[i] = s;

            }

          }
          else
          {
            newarr = new Object[1];
          }

          if (newval == null ||
              (newval instanceof String && ( (String) newval).trim().
               equals("")))
          {
            //nothing
          }
          else
          {
            // After the copy loop, i equals the old row count, so this fills the extra last slot;
            // with no rows, i is 0.
            newarr[i] = newval;
          }

          PropertySheetView.this.setArrayValue(prop, newarr);

          if (PropertySheetView.this.propertyViewListener != null)
           {                                
             // Both the property's own listener and the view listener are notified, and only when
             // a view listener is set. The method returns null in every case.
             PropertySheetView.this.refreshprop = true;
             try
             {
               prop.getListener().onPropertyChanged(prop);
               PropertySheetView.this.propertyViewListener.PropertyChanged(prop);
             }
             catch (Exception ex)
             {
               ExceptionUtil.handleIgnoredException(ex);
             }
           } 

        }
      }
      catch (TileException ex)
      {
        logger.log(ex);
      }

      return null;

    }

    /**
     * Indicate whether is valid or not
     * @param key The index of a property
     * @param index
     * @param value
     * @return boolean
     */
    public boolean isValidValue(Object key, Object index, Object value)
    {
      // Validation is handed to Property.validateValue with a fresh CheckResult whose messages are
      // not returned. Unknown keys count as valid.
      boolean retval = true;

      if ((PropertySheetView.this.propkeyColl != null) &&
          (PropertySheetView.this.propkeyColl.getSize() > 0) &&
          (PropertySheetView.this.propkeyColl.containsKey(key) == true))
      {
        Property prop = null;

        try
        {
          prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);

        }
        catch(TileException ex)
        {
          logger.log(ex);

        }

        ICheckResult rslt = new CheckResult();

        retval = prop.validateValue(value,((Integer) index).intValue(), rslt);
      }

      return retval;
    }

    /**
     * Indicate whether is mandatory or not
     * @param key The index of a property
     * @param index
     * @return boolean
     */
    public boolean isMandatory(Object key, Object index)
    {
      // Answers from Property.isMandatory for known keys, and gives false otherwise.
      if ((PropertySheetView.this.propkeyColl != null) &&
          (PropertySheetView.this.propkeyColl.getSize() > 0) &&
          (PropertySheetView.this.propkeyColl.containsKey(key) == true))
      {

        Property prop = null;

        try
        {
          prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);

        }
        catch(TileException ex)
        {
          logger.log(ex);

        }

        return prop.isMandatory();
      }

      return false;
    }
    
    /**
     * Indicate whether it is a initial property line or not
     * @param key The index of a property
     * @param index
     * @return boolean
     */
    public boolean isInitial(Object key, Object index)
    {
      // Answers from Property.isInitial for known keys, and gives false otherwise.
      if ((PropertySheetView.this.propkeyColl != null) &&
          (PropertySheetView.this.propkeyColl.getSize() > 0) &&
          (PropertySheetView.this.propkeyColl.containsKey(key) == true))
      {

        Property prop = null;

        try
        {
          prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);

        }
        catch(TileException ex)
        {
          logger.log(ex);

        }

        return prop.isInitial();
      }

      return false;
    }

    /**
    * Gets Multiline Agent for Key
    * @param key
    * @param nextindex
    * @return IPropertyLineAgent
    * */
    public IPropertyLineAgent getMultilineAgent(Object key, Object nextindex)
    {
      // Each row of a multiline property is served by getAgent for the owning property, whatever
      // the row index.
      if ((PropertySheetView.this.propkeyColl != null) &&
          (PropertySheetView.this.propkeyColl.getSize() > 0) &&
          (PropertySheetView.this.propkeyColl.containsKey(key) == true))
      {
        Property prop = null;

        try
        {
          prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);

        }
        catch(TileException ex)
        {
          logger.log(ex);

        }

        return PropertySheetView.this.getAgent(prop);
      }

      return null;
    }
  
    
    /**
     * Called when a property with the specified key is expanned or collapsed
     * @param key the identifier of the property
     * @param expanded the property is expanded or not
     */
    
    
    public void treeExpanded(Object key, boolean expanded)
    {      
      // Forwards a group row's expand or collapse to savePropertyViewState with the stored
      // Property, which is the PropertySet for a group key. Exceptions from the listener go to
      // handleIgnoredException.
      Property prop = null;
      
      if ((PropertySheetView.this.propkeyColl != null) &&
          (PropertySheetView.this.propkeyColl.getSize() > 0) &&
          (PropertySheetView.this.propkeyColl.containsKey(key) == true))
      {
        try
        {
          prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);

        }
        catch(TileException ex)
        {
          logger.log(ex);
        }  

        if ( PropertySheetView.this.propertyViewListener != null )
         {                                
           
           try
           {
             PropertySheetView.this.propertyViewListener.
                 savePropertyViewState(prop,expanded);
           }
           catch (Exception ex)
           {
             ExceptionUtil.handleIgnoredException(ex);
           }
         }
      }
      
    }
    

    /**
     * Get check result for the property with the key @a key
     * @param key the identifier of the property
     * @param index the item index inside the property
     * @param context a object property editor dependent context
     * @return the check result
     */
    public ICheckResult getCheckResult(Object key,
        Object index,
        Object context)
    {
      // Returns an empty CheckResult when hasErrors is false. Otherwise it re-runs validateValue
      // on the stored value with the four-argument overload, so its messages are written into the
      // result. For multiline properties this happens only when index is among the invalid
      // indices.
      ICheckResult checkResult= null;

      boolean hasError = this.hasErrors(key,index);

      checkResult = new CheckResult();

      if ( hasError )
      {
        if ( ( PropertySheetView.this.propkeyColl != null ) &&
             ( PropertySheetView.this.propkeyColl.getSize() > 0 ) &&
             ( PropertySheetView.this.propkeyColl.containsKey(key) == true ) )
        {

            Property prop = null;

            try
            {
              prop = (Property)PropertySheetView.this.propkeyColl.GetItem(key);
              if ( ( prop.isMultiline() ) &&
                   ( prop.hasInvalidValue() ) )
              {
                for ( int i = 0; i < prop.getInvalidValueIndices().length; i++)
                {
                  if ( prop.getInvalidValueIndices()[i] == ((Integer)index).intValue() )
                  {
                    boolean retval = prop.validateValue(
                        prop.getValue(),((Integer) index).intValue(), checkResult,
                        true);

                    break;
                  }
                }
              }
              else if (  prop.hasInvalidValue() )
                {
                  boolean retval = prop.validateValue(
                      prop.getValue(),((Integer) index).intValue(), checkResult,
                      true);
                }
            }
            catch(TileException ex)
            {
              logger.log(ex);
            }

        }
      }

      return checkResult;
    }

  }

  /**
   * Attached to the table in init. keyReleased maps Ctrl+Shift+F12 to collapse and Ctrl+F12
   * without Shift to expand, then consumes the event.
   */
  private class keyListener extends KeyAdapter
  {
    public keyListener(){}

    public void keyPressed(KeyEvent e){;}

    public void keyTyped(KeyEvent e){}

    public void keyReleased(KeyEvent arg)
      {
        if ( arg.isControlDown() && arg.isShiftDown() &&
             ( arg.getKeyCode() == KeyEvent.VK_F12))
        {
          // doClick runs the same action listener as a mouse click, which reaches handleAction.
          PropertySheetView.this.cllpse.doClick();
          arg.consume();
        }
        if ( arg.isControlDown() && !arg.isShiftDown() &&
             ( arg.getKeyCode() == KeyEvent.VK_F12))
        {
          PropertySheetView.this.expnd.doClick();
          arg.consume();
        }
      }

  }
  
  /**
   * Set the PropertyViewListener delegate
   * @param listener PropertyViewListener
   * */
  public void setPropertyViewListener(PropertyViewListener listener)
  {    
   // Without this listener, valueChanged still stores values, but refreshprop is set only by
   // validation failures, deleted rows or error-state changes.
   this.propertyViewListener = listener;
  }  
  
  /**
   * set a property to read-only
   * @param prop Property
   * */
  public void setPropertyReadOnly(Property prop)
  {
    // Keyed by prop.getName(), and takes effect on the next init.
    this.isPropertyReadOnly.put(prop.getName(), new Boolean(true));
  }  
  

  /**
   * setAutoToolBarDisabled use this for disable the auto tool bar
   * @param b boolean
   * */
  public void setAutoToolBarDisabled(boolean b)
  {
    // True forces the toolbar visible with both buttons disabled, and false hides it. The next
    // getProperties sets visibility and button states again from whether groups exist.
    this.isAutoToolBarDisabled = b;

    if ( !this.isAutoToolBarDisabled )
    {
      this.toolBar.setVisible(false); 
    }
    else
    {
      this.toolBar.setVisible(true); 
      this.expnd.setEnabled(false);
      this.cllpse.setEnabled(false);
    }

  }
}
