package com.sap.aii.ib.gui.auth;

import com.sap.aii.ib.gui.shelp.DefaultXiItemConverter;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.TextComponentInputBox;
import com.sap.aii.ib.gui.shelp.ValueListDialog;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteTextField;
import com.sap.aii.utilxi.swing.toolkit.table.ITextRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

public class MultiBox
  extends JComponent
  implements InputBox, ITextRenderer, Accessible
{
  private static final long serialVersionUID = 42L;
  
  /** Resource bundle prefixes */
  private final static String IB = "com.sap.aii.ib.gui.auth.rb_auth.";
  private final static String RB = "com.sap.aii.ib.gui.shelp.rb_inputbox.";
  
  /**
   * Accessibility roles for the input box text field.
   */
  
  protected final static String ROLE = "ROLE";
  
  /**
   * Accessibility states for the input box text field.
   */
  //These states make sense only because both the trigger and the text field
  //are read by the screen reader.
  protected final static String FIELD_EDITABLE = "FIELD_EDITABLE"; 
  protected final static String FIELD_NON_EDITABLE = "FIELD_NON_EDITABLE";
  	
  /** A standard strategy that waits for the editing to be committed, before updating the value */
  public static final int ACTION_STRATEGY = 0;
  
  /** An atomic strategy that updates the value immediately upon any change of the text */
  public static final int ATOMIC_STRATEGY = 1;
  
  /** Indicates the current update strategy */
  private int updStrategy = ATOMIC_STRATEGY;

  /** Text field is used as the actual input component */
  private JTextArea inputField = new JTextArea();
  
  /** The popup button is a 'trigger' that will trigger the popup and other actions */
  private HelpButton trigger;
  
  /** Icon used by the trigger */
  private Icon icon;

  /** Empty icon used as a placeholder by the trigger */
  private Icon emptyIcon;

  /** Default value list action is displayed by the trigger */
  private ValueListAction vlAction;
  
  /** Indicates whether this component is editable */
  private boolean editable = true;
  
  /** Indicates whether search help is enabled in this component */
  private boolean searchHelpEnabled = true; 

  /** Indicates whether field editing is enabled */
  private boolean fieldEditingEnabled = true; 
  
  /** Indicates whether the searchhelp button will be permanently displayed */
  private boolean searchHelpButtonPermanent = false; 
  
  /** Holds the input box' current value */
  protected Object value = null;

  /** Holds the input box' former value */
  protected Object oldValue = null;
  
  /** Filter set by users */
  protected transient Filter filter;
  
  /** Used by default for default value list controller */
  protected Collection valueListContent = new Vector();

  /** A default F4 controller used to observe F4 events */
  private transient DefaultController defaultController = new DefaultController();
  
  /** F4 controller used to observe F4 events */
  private ValueListListener vlController = defaultController;

  /** Support for bound properties */
  protected PropertyChangeSupport boundSupport;
  
  /** Support for constrained (vetoable) properties */ 
  protected VetoableChangeSupport constrainedSupport;
  
  /** Support for Modification events and listeners */
  protected transient ModificationSupport modificationSupport;
  
  /** An observer that will signal value modifications from the text field */
  protected transient TextFieldObserver textFieldAdapter;
  
  /** Converter used to convert the objects' contents into String representations and vice-versa */
  protected TextComponentInputBox.ObjectConverter objConverter = new DefaultXiItemConverter();
    
  /** Logger used to log input box activities */
  protected Logger logger = Logger.getLogger(MultiBox.class.getName());

  /**
   * Creates a new empty <code>MultiBox</code>
   */
  public MultiBox()
  {
    this(new Action[0]);
  }

  /**
   * Creates a new empty <code>MultiBox</code> with the given actions
   */
  public MultiBox(Action[] actions)
  {
    initialize(actions);
  }

  /**
   * Creates a new <code>MultiBox</code> with the given value
   * 
   * @param value
   */
  public MultiBox(Object value)
  {
    this();
    setValue(value);
  }

  private void registerHandlers()
  {
	//Add some sensitive property change handlers that need to react to certain properties
    DisplayPropertyChangeHandler pch = new DisplayPropertyChangeHandler();
	// Registered on this component for font, background and foreground changes, and on the text
	// area only for its "popUpVisibility" property, which is passed on to boundSupport listeners.
	super.addPropertyChangeListener(pch);
	inputField.addPropertyChangeListener("popUpVisibility", pch);
    
	// These supports are created only after initialize has run setFieldEditingEnabled and
	// setEditable, so nothing called before this line may use boundSupport, constrainedSupport or
	// textFieldAdapter.
	boundSupport = new PropertyChangeSupport(this);
   	constrainedSupport = new VetoableChangeSupport(this);
   	modificationSupport = new ModificationSupport();
   	textFieldAdapter = new TextFieldObserver(inputField);   	
  }
  
  private void initialize(Action[] actions)
  {   
    //Initialize input components
	trigger = new HelpButton();
    
	inputField.setLineWrap(false);
    setOpaque(true);
    
    //Default value list action
    vlAction = new ValueListAction();
    
    // Registered on the box for focused descendants, so the value list accelerator works while the
    // text area has focus.
    InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap = getActionMap();
    
    inputMap.put(vlAction.getAccelerator(), vlAction.getName());
    actionMap.put(vlAction.getName(), vlAction);
    
    //Make up for proper space and enter key usage
    final Action showPopupAction = (new AbstractAction(){

        public void actionPerformed(ActionEvent e)
        {
          trigger.showPopup();
        }});

    // Space and Enter open the trigger popup; in an editable text area these keys may be handled
    // by the text area before the ancestor map sees them.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "SHOW");
    actionMap.put("SHOW", showPopupAction);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "SHOW1");
    actionMap.put("SHOW1", showPopupAction);
    
    trigger.setText("");
    trigger.setOpaque(false);
    
    //make up some icons
    this.icon = trigger.getIcon();
    // Same size as the real icon so the trigger keeps its layout width when it is "hidden"; this
    // assumes the button already has an icon from its action properties, otherwise icon is null
    // here.
    emptyIcon = new EmptyIcon(icon.getIconWidth(), icon.getIconHeight());            
    
    //Add all the actions available to the trigger
    for (int i = 0; i < actions.length; i++)
      trigger.addAction(actions[i]);

    //Add the value list action as the default one for the trigger
    trigger.setStandarAction(vlAction);

    setLayout(new GridBagLayout());
    // The text area takes all the extra space and the trigger only stretches vertically, so the
    // trigger stays at the top right next to the text.
    add(inputField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(trigger, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST,
            								GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    
    //Set the appropriate border and decorations
    setBorder(inputField.getBorder());
    inputField.setBorder(null);
    // Use input field's background for the input box background
    setBackground(inputField.getBackground());
    trigger.setBackground(inputField.getBackground());
    trigger.setOpaque(true);
    trigger.setVerticalAlignment(SwingConstants.TOP);
    hideTrigger();

    //Set some initial defaults for the input box
    this.setFieldEditingEnabled(false);
    this.setEditable(true);
    
    //Initialize a new trigger handler
    new TriggerHandler(this);
    
    //Initialize other supports
    registerHandlers();
  }
  
  /**
   * Sets the filter 
   * 
   * @param filter
   */
  public void setFilter(Filter filter)
  {
    this.filter = filter; 
  }
  
  /**
   * Directly gets the object internally represented by
   * this component (this is the "setting" of the filter)
   */
  public Filter getFilter()
  {
    return filter;
  }
   
  public void setCaretPosition(int position)
  {
    inputField.setCaretPosition(position);
  }
   
  /**
   * Sets the editability of the component
   * 
   * @param editable
   */
  public void setEditable(boolean editable)
  {
    this.editable = editable;
    // The text area is editable only when both the box and field editing allow it.
    inputField.setEditable(editable && fieldEditingEnabled);
    trigger.setBackground(inputField.getBackground());
    trigger.setEnabled(editable);
    if (isEditable() == false){
      hideTrigger();
    }
  }

  /**
   * Tells whether the component is editable
   */
  public boolean isEditable()
  {
    return this.editable;
  }
  
  /**
   * Sets the editability of the text field
   * 
   * @param enabled
   */
  public void setFieldEditingEnabled(boolean enabled)
  {
    this.fieldEditingEnabled = enabled;
    inputField.setEditable(enabled);
    // Reapplies the combined rule, because the line above ignores the box's own editable flag.
    setEditable(isEditable());
  }

  /**
   * Tells whether the text field is editable
   */
  public boolean isFieldEditingEnabled()
  {
    return fieldEditingEnabled;
  }
  
  /**
   * Sets if the searchhelp button will be permanently displayed or not
   */
  public void setSearchHelpButtonPermanent(boolean permanent)
  {
	  this.searchHelpButtonPermanent = permanent;
	  if (permanent)
		  showTrigger();
  }
  
  /**
   * Gets whether the searchhelp button will be permanently displayed or not
   */
  public boolean isSearchHelpButtonPermanent()
  {
	  return this.searchHelpButtonPermanent;
  }
  
  /**
   * Gets whether search help is enabled in this component
   * by default, search help is enabled
   * 
   * @return
   */
  public boolean isSearchHelpEnabled()
  {
    return searchHelpEnabled;
  }
  
  /**
   * Sets whether search help should be enabled
   * 
   * @param enabled
   */
  public void setSearchHelpEnabled(boolean enabled)
  {
    if (!enabled)
    {
      // Turning off the permanent flag first lets hideTrigger hide the button; otherwise it would
      // return early.
      this.setSearchHelpButtonPermanent(enabled);
      hideTrigger();
    }
    
    // Set after hiding the trigger; when enabling, the trigger is not shown here, only on the next
    // focus or mouse entry.
    searchHelpEnabled = enabled;
  }
  
  /**
   * Sets the input box' value
   */
  public void setValue(Object value)
  {
    try
    {
      setConstrainedValue(value);
    }
    catch (PropertyVetoException pve)
    {
      /* Ignore it: remains unchanged, as adequate */
      ExceptionUtil.handleIgnoredException(pve);
    }
  }
  
  /**
   * Sets the input box' value but the property change is vetoable
   */
  public void setConstrainedValue(Object value) throws PropertyVetoException
  {
    // The vetoable event fires before any state changes, so a veto thrown here leaves value, text
    // and oldValue untouched; setValue swallows that veto, setConstrainedValue passes it on.
    constrainedSupport.fireVetoableChange("value", oldValue, value);
    
    this.value = value;
    // Signalling is switched off while the text is replaced so the document events from setText do
    // not run textUpdated and feed the value back through the converter as a second, user-style
    // edit.
    textFieldAdapter.setSignalChange(false);
    inputField.setText(value == null ? null : convertToString(value));
    textFieldAdapter.setSignalChange(true);
    boundSupport.firePropertyChange("value", oldValue, value);
  
    // A modification event fires only when the value really changed: null to null and equal values
    // are skipped, so setting the same value twice notifies modification listeners once.
    if (!((oldValue == null) && (value == null)) && !(oldValue != null && oldValue.equals(value)))
      modificationSupport.fireValueModified(this);
    
    // oldValue always tracks the last value set here or committed by the observer, so the next
    // vetoable and bound events report the correct previous value.
    oldValue = this.value;
  }
  
  /**
   * Returns the input box' current value
   */
  public Object getValue()
  {
    // Pending ACTION_STRATEGY edits are committed first, so callers get the text as typed rather
    // than the last committed value; a veto during that commit leaves the old value in place.
    stopEditing();
    return value;
  }
    
  /**
   * Requests focus to this component
   */
  public void requestFocus()
  {
    inputField.requestFocus();
  }
    
  /**
   * Requests focus to this component
   */
  public void grabFocus()
  {
    inputField.grabFocus();
  }
  
  /**
   * Sets a tool tip text for this component
   */
  public void setToolTipText(String text)
  {
    inputField.setToolTipText(text);
  }
  
  /**
   * Adds a new modification listener to this component
   */
  public void addModificationListener(ModificationListener listener)
  {
    modificationSupport.addModificationListener(listener);
  }

  /**
   * Removes a modification listener from this component
   */
  public void removeModificationListener(ModificationListener listener)
  {
    modificationSupport.removeModificationListener(listener);
  }

  /**
   * Adds a new property change listener to this component
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // Listeners are added both to the JComponent support and to boundSupport, because "value"
    // events go only through boundSupport while display properties go through the superclass.
    super.addPropertyChangeListener(listener);
    boundSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a property change listener from this component
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
	super.removePropertyChangeListener(listener);
    boundSupport.removePropertyChangeListener(listener);
  }
   
  /**
   * Adds a new property change listener to this component
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
	super.addPropertyChangeListener(propertyName, listener);
	boundSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Removes a property change listener from this component
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
	super.removePropertyChangeListener(propertyName, listener);
	boundSupport.removePropertyChangeListener(propertyName, listener);
  }
  
  /**
   * Adds a new vetoable property change listener to this component
   */
  public void addVetoableChangeListener(VetoableChangeListener listener)
  {
    // "value" vetoes are fired only through constrainedSupport; the superclass registration covers
    // JComponent's own vetoable properties.
    super.addVetoableChangeListener(listener);
	constrainedSupport.addVetoableChangeListener(listener);
  }

  /**
   * Removes a vetoable property change listener from this component
   */
  public void removeVetoableChangeListener(VetoableChangeListener listener)
  {
    super.removeVetoableChangeListener(listener);
	constrainedSupport.removeVetoableChangeListener(listener);
  }
  
  /**
   * Shows the trigger component. This method has no effect
   * if the search help is disabled
   */
  public void showTrigger()
  {
    if (this.isSearchHelpEnabled())
    {
      this.trigger.setIcon(this.icon);
      this.trigger.setVisible(true);
    }
  }
  
  /**
   * Hides the trigger component. This method has no effect
   * if the search help button is to be permanently displayed
   */
  public void hideTrigger()
  {
	// A permanent trigger overrides every hide request from focus and mouse handlers and from
	// setEditable(false).
	if (this.searchHelpButtonPermanent)
		return;
	  
	this.trigger.setIcon(this.emptyIcon);
    this.trigger.setVisible(false);
  }
      
  /**
   * Converts the given text into an object
   * according to the current object converter
   */
  protected Object convertToObject(Object object, String text)
  {
    Object newObject = object;
    if (objConverter != null)
    {
      newObject = objConverter.convertToObject(object, text); 
    }

    return newObject;
  }

  /**
   * Converts the given object to the string representation of the object
   * according to the current object converter
   */
  protected String convertToString(Object object)
  {
    // With no converter, a null object throws a NullPointerException; callers in this class check
    // for null before calling.
    return objConverter != null ? objConverter.convertToString(object) : object.toString();
  }

  /**
   * Shows the value list of this component
   */
  public void showValueList()
  {
    showValueList(this.valueListContent);
  }
  
  /**
   * Shows the value list of this component
   */
  public void showValueList(Collection values)
  {
    //Obtain the selected items from the popup
    ValueListDialog dialog = new ValueListDialog((Frame)null, "Value List", "", true);
    dialog.setAvailableItems(values.toArray());
    dialog.pack();
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);

    // A result of 0 means the OK button. Each selected item is set in turn, so only the last one
    // remains as the value, while every change fires its own events.
    if (dialog.getResultAction() == 0)
    {
      //If ok button was chosen, set the selected objects to this component
      Object selectedItems[] = dialog.getSelectedItems();
      for (int i = 0; i < selectedItems.length; i++)
        this.setValue(selectedItems[i]);
    }
  }

  /**
   * Shows the value list of the component
   * The behavior of this method depends on the implementation
   * of the component
   * 
   * @param f4Name
   */
  public void showValueList(String f4Name)
  {
	  throw new UnsupportedOperationException();
  }

  /**
   * Adds a F4 listener to this component. An F4 listener will get a notification
   * whenever a value list is requested
   * Adding more than one listener has no effect, since only one listener can be
   * added to this component
   * 
   * @param controller
   */
  public void addValueListListener(ValueListListener controller)
  {
    // Single-slot controller: a new listener replaces the previous one instead of being added to
    // it.
    this.vlController = controller;
  }
	  
  /**
   * Removes a F4 listener from this component
   * Removing a non existing listener does not have any effect
   * 
   * @param listener
   */
  public void removeValueListListener(ValueListListener listener)
  {
    // Always falls back to the default controller, whatever listener is passed.
    this.vlController = defaultController;
  }
	  
  /**
   * Adds a F4 listener to this component by F4 name
   * The behavior of this method depends on the implementation
   * of the component
   * 
   * @param name
   * @param listener
   */
  public void addValueListListener(String name, ValueListListener listener)
  {
	  throw new UnsupportedOperationException(); 
  }
	  
  /**
   * Removes a F4 listener from this component by F4 name
   * The behavior of this method depends on the implementation
   * of the component
   * 
   * @param name
   * @param listener
   */
  public void removeValueListListener(String name, ValueListListener listener)
  {
	  throw new UnsupportedOperationException();
  }

  /**
   * Forces a F4 event with the given name
   * The behavior of this method depends on the implementation
   * of the component
   * @param f4Name
   * @return true if successful, false otherwise
   */
  public boolean propagateValueListEvent(String f4Name)
  {
	  throw new UnsupportedOperationException();
  }

  /**
   * Sets the value list content used by the default controller
   * 
   * @param values
   */
  public void setValueListContent(Collection values)
  {
    this.valueListContent = values;
  }
  
  /**
   * Gets the value list content used by the default controller
   * 
   * @return
   */
  public Collection getValueListContent()
  {
    return this.valueListContent;
  }

  
  /**
   * Forces the input box' component to no longer be edited
   */
  public void stopEditing()
  {
    // Only ACTION_STRATEGY keeps uncommitted text, so only then does a pending edit need
    // committing; under ATOMIC_STRATEGY the value is already current.
    if (textFieldAdapter.isModified() && hasActionStrategy())
      textFieldAdapter.textUpdated(true);
  }

  /**
   * Forces the input box' component to return to the last comitted value
   */
  public void cancelEditing()
  {
    // Puts the text back to the committed value without changing it, and without raising edit
    // events, because signalling is off during the reset.
    if (textFieldAdapter.isModified() && hasActionStrategy())
    {
    	textFieldAdapter.setSignalChange(false);
        inputField.setText(value == null ? null : convertToString(value));
    	textFieldAdapter.setSignalChange(true);    	
    }
  }

  /**
   * Returns this component's tooltip
   */
  public String getToolTipText(MouseEvent me)
  {
    String ttip = null;
    JComponent input = getInputComponent();
    // The tooltip is hidden while the user is typing in the text area.
    if (!input.hasFocus())
      ttip = super.getToolTipText(me);
      
    return ttip;
  }
  
  /**
   * Sets the object converter used to convert the object
   * into string representations and vice-versa.
   * If the converter is set to <code>null</code>, the current
   * object is assumed to be a String
   * 
   * @param converter
   */
  public void setObjectConverter(TextComponentInputBox.ObjectConverter converter)
  {
    this.objConverter = converter;
  }
  
  /**
   * Sets the update strategy of this component. Default component update strategy is
   * ATOMIC, which updates the value immediately. ACTION strategy requires the component's
   * content to be committed so as for the value to be updated 
   */
  public void setUpdateStrategy(int strategy)
  {
    // Unknown strategy values are ignored and the current strategy is kept.
    if (strategy == ATOMIC_STRATEGY || strategy == ACTION_STRATEGY) 
      this.updStrategy = strategy;
  }

  /**
   * Tells whether this component uses the ACTION strategy 
   */
  public boolean hasActionStrategy()
  {
  	return this.updStrategy == ACTION_STRATEGY; 
  }

  /**
   * Returns the input component that holds the input from the user
   * 
   * @return
   */
  public JComponent getInputComponent()
  {
    return inputField;
  }
  
  /**
   * Gets the text component that receives the editing input from the user
   * 
   * @return
   */
  public JTextComponent getTextComponent()
  {
    return inputField;
  }

  /**
   * Gets the trigger component that receives the input
   * from the user
   */ 
  public JComponent getTriggerComponent()
  {
    return trigger;
  }
  
  /**
   * Adds an action to this input box' standard popup menu
   */
  public void addAction(Action action)
  {
    this.trigger.addAction(action);
  }

  /**
   * Trigger handler used to monitor focus events 
   * on the text field and trigger button
   */
  private static class TriggerHandler
  {
    private MultiBox inputBox;
    private JComponent input;
    private JComponent trigger;
    
    public TriggerHandler(MultiBox inputBox)
    {
      this.inputBox = inputBox;
      this.input = inputBox.getInputComponent();
      this.trigger = inputBox.getTriggerComponent();
      setHandlers();
    }
    
    private void setHandlers()
    {
      FocusHandler fh = new FocusHandler();
      MouseHandler mh = new MouseHandler();
      input.addFocusListener(fh);
      input.addMouseListener(mh);
      trigger.addFocusListener(fh);
      trigger.addMouseListener(mh);
    }
    
    /**
     * Shows the trigger whenever the user gains focus
     */
    private class FocusHandler implements FocusListener
    {
      public void focusGained(FocusEvent e)
      {
        if (inputBox.isEditable()) inputBox.showTrigger();
      }
      
      public void focusLost(FocusEvent e)
      {
        inputBox.hideTrigger();
      }
    }

    /**
     * Shows the trigger if the mouse is over the text field, or if the text field
     * has the focus
     */
    private class MouseHandler extends MouseAdapter
    {
      public void mouseEntered(MouseEvent e)
      {
        if (inputBox.isEditable() && !input.hasFocus()) {
          inputBox.showTrigger();
        }
      }

      public void mouseExited(MouseEvent e)
      {
        if (!(input.hasFocus() || trigger.hasFocus())) {
          inputBox.hideTrigger();
        }
      }
    }
  }
  
  /**
   * An empty icon used to make the trigger dissappear 
   * 
   */
  private static class EmptyIcon implements Icon
  {
    private int width;
    private int height;
    
    public EmptyIcon(int width, int height)
    {
      this.width = width;
      this.height = height;
    }
        
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
    }

    public int getIconWidth()
    {
      return width;
    }

    public int getIconHeight()
    {
      return height;
    }
    
    public void setIconWidth(int newWidth)
    {
      width = newWidth;
    }
    
    public void setIconHeight(int newHeight)
    {
      height = newHeight;
    }
  }  

  /**
   * Trigger component used to trigger value list actions 
   */
  protected class TriggerButton extends JButton
  {
    public TriggerButton(ValueListAction action)
    {
      super(action);
      this.setBorder(null);
      this.getAccessibleContext().setAccessibleName(action.getName());
      this.getAccessibleContext().setAccessibleDescription(action.getShortDescription());
    }
    
    public boolean isFocusTraversable()
    {
      return !isFieldEditingEnabled();
    }

  }
 
  /**
   * Trigger component used to trigger value list actions 
   */
  public class HelpButton
    extends JButton
    implements ActionListener, PopupMenuListener
{
	// The popup is only shown in case there is more than one action,
    // a single action is triggered directly by the button
    private JPopupMenu popup;
    private Action standardAction;
    private int actionCount = 0;
    
    public HelpButton()
    {
      super();
      try
      {
    	ActionInfoFactory infoFactory = ActionInfoFactory.getInstance();
        infoFactory.setActionProperties("F4", "VALUELIST", this, BabelMessage.getLocale());
      }
      catch (Exception e)
      {
        logger.warning("Action Info", e);
      }
      this.setBorder(null);
      this.setHorizontalTextPosition(SwingConstants.LEFT);
      this.setPopupMenu(new JPopupMenu());
      addActionListener(this);
    }
        
    /**
     * The trigger only takes focus by keyboard traversal when the text cannot be typed, so the
     * button serves as the focus stop instead of the text area.
     */
    public boolean isFocusTraversable()
    {
      // Take the field editing mode into account
      return !isFieldEditingEnabled();
    }

    public void setStandarAction(Action action)
    {
      standardAction = action;
      addAction(action);
    }

    public void addAction(Action action)
    {
      //Add the action to the popup menu
	  JPopupMenu popupMenu = getPopupMenu();
      popupMenu.add(action);
	  actionCount++;
    }

    public void setPopupMenu(JPopupMenu popup)
    {
      // The listener moves from the old menu to the new one, so a replaced menu no longer affects
      // this button.
      if (this.popup != null)
        this.popup.removePopupMenuListener(this); 
      
      this.popup = popup;

      if (popup != null)
        this.popup.addPopupMenuListener(this);
    }
    
    public void showPopup()
    {
      // The popup opens 18 pixels below the button's top edge, just below a single row button.
      popup.show(this, 0, 18); 
    }

    public JPopupMenu getPopupMenu()
    {
      return popup;
    }
    
    /**
     * With several actions, a click opens the popup; with only the standard action, it runs that
     * action directly. setStandarAction counts too, so extra actions given to the constructor make
     * actionCount greater than 1.
     */
    public void actionPerformed(ActionEvent e)
    {
      //If there's more than one action associated
      //to this trigger, always show the popup
      if (actionCount > 1 && !popup.isShowing())
        showPopup();

      //If there's only one action available to the trigger
      //perform it, the use of an inner test is intended, as it
      //guarantees that it will always execute the standard action
      if (actionCount == 1 && standardAction != null)
        standardAction.actionPerformed(e);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
      // Clears the button's selected state when the popup closes, so it does not stay pressed.
      HelpButton.this.getModel().setSelected(false);
    }
    
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }
  }
  
  
  /**
   * Default action for the standard popup which triggers 
   * a standard search help. This action is used as the 
   * default action of the search help button, making it
   * to perform the action, without the need to show the
   * popup menu
   */
  protected class ValueListAction extends AbstractAction
  {
    public ValueListAction()
    {
      try
      {
    	ActionInfoFactory infoFactory = ActionInfoFactory.getInstance();
        infoFactory.setActionProperties("F4", "VALUELIST", this, BabelMessage.getLocale());
      }
      catch (Exception e)
      {
        logger.warning("Action Info", e);
      }
      // The name is set after setActionProperties, so this localized label replaces any name that
      // factory set; the descriptions and icon are cleared the same way.
      this.putValue(Action.NAME, BabelMessage.createString(IB + "SELECTION_DETAILED", new Object[0]));
      this.putValue(Action.LONG_DESCRIPTION, null);
      this.putValue(Action.SHORT_DESCRIPTION, null);
      this.putValue(Action.SMALL_ICON, null);
    }
    
    public KeyStroke getAccelerator()
    {
      return (KeyStroke) this.getValue(Action.ACCELERATOR_KEY);
    }
    
    public Icon getIcon()
    {
      return (Icon) this.getValue(Action.SMALL_ICON);
    }
    
    public void setIcon(Icon icon)
    {
      this.putValue(Action.SMALL_ICON, icon);
    }

    public String getName()
    {
      return (String) this.getValue(Action.NAME);
    }
    
    public String getShortDescription()
    {
      return (String) this.getValue(Action.SHORT_DESCRIPTION);
    }
    
    public void actionPerformed(ActionEvent e)
    {
      ValueListRequestEvent event = new ValueListRequestEvent(MultiBox.this);
      vlController.valueListRequested(event);
    }
  }

  /**
   * Alternative action that requests the value list
   * from the current value list controller
   */
  protected class ReturnAllAction extends AbstractAction
  {
    public ReturnAllAction()
    {
      try
      {
    	ActionInfoFactory infoFactory = ActionInfoFactory.getInstance();
        infoFactory.setActionProperties("F4", "VALUELIST", this, BabelMessage.getLocale());
      }
      catch (Exception e)
      {
        logger.warning("Action Info", e);
      }
    }
    
    public KeyStroke getAccelerator()
    {
      return (KeyStroke) this.getValue(Action.ACCELERATOR_KEY);
    }
    
    public Icon getIcon()
    {
      return (Icon) this.getValue(Action.SMALL_ICON);
    }
    
    public void setIcon(Icon icon)
    {
      this.putValue(Action.SMALL_ICON, icon);
    }

    public String getName()
    {
      return (String) this.getValue(Action.NAME);
    }
    
    public String getShortDescription()
    {
      return (String) this.getValue(Action.SHORT_DESCRIPTION);
    }
    
    public void actionPerformed(ActionEvent e)
    {
      ValueListRequestEvent event = new ValueListRequestEvent(MultiBox.this);
      vlController.valueListRequested(event);
    }
  }
  
  /**
   * Default Action listener used by default to trigger the 
   * interaction with the value list
   */
  protected class DefaultController implements ValueListListener
  {
    public boolean valueListRequested(ValueListRequestEvent event)
    {
      boolean accepted = false;
     
      //If the default searchhelp was triggered,
      //pop up a new dialog that fills up the drop down
      if (!("clear".equals(event.getF4Name())))
      {
        showValueList();
        accepted = true;
      }
        
      return accepted;
    }
  }

  /**
   * Observes the text field and turns changes of its contents into
   * value modifications, according to the current update strategy.
   */
  protected class TextFieldObserver implements FocusListener, DocumentListener
  {
    protected boolean signalChange = true;
    protected boolean modified;
    protected JTextArea textField;
  
    public TextFieldObserver(JTextArea textField)
    {
      this.textField = textField;
      textField.addFocusListener(this);
      textField.getDocument().addDocumentListener(this);
    }

    public void focusGained(FocusEvent e)
    {
      // Edits from an earlier focus period are discarded on focus gain; stopEditing or focusLost
      // must commit them before focus moves on.
      modified = false;
    }

    public void focusLost(FocusEvent e)
    {
      //If focus is lost, make sure
      //to fire the last modification
      if (modified)
      {
        // modified is still true at this point, which textUpdated needs in order to take the
        // commit branch.
        textUpdated(true);
        modified = false;
      }
    }

    public void insertUpdate(DocumentEvent e) 
    {
      textUpdated(false);
    }

    public void removeUpdate(DocumentEvent e) 
    {
      textUpdated(false);
    }

    public void changedUpdate(DocumentEvent e) 
    {
      textUpdated(false);
    }

    /**
     * Central update path for text edits. With ACTION_STRATEGY an uncommitted edit only marks the
     * text as modified; a commit with pending changes, or any edit under ATOMIC_STRATEGY, converts
     * the text and publishes it as the new value.
     */
    public void textUpdated(boolean commit)
    {
      //Don't continue if this entry was caused by a value reset 
      if (!signalChange) return;
      
      try
      {
        //If no 'commit' has been issued, and it's meant to be
        //an action strategy, only mark the text as modified
        if (updStrategy == ACTION_STRATEGY && !commit)
        {
          modified = true;
          
          //Issue a modification event
          modificationSupport.fireValueModified(MultiBox.this);
        }
        else if (updStrategy == ATOMIC_STRATEGY || (commit && modified))
        {
          //This assumes that the preference of
          //the atomic strategy is to fire immediate updates
          Object converted = convertToObject(value, inputField.getText());
          
          //Let vetoable listeners check the new value first
          constrainedSupport.fireVetoableChange("value", value, converted);
          
          // oldValue and value are updated only after the veto check has passed; a veto jumps to
          // the catch block with both unchanged.
          oldValue = value;
          value = converted;
          boundSupport.firePropertyChange("value", oldValue, value);
          
          modificationSupport.fireValueModified(MultiBox.this);
 
          modified = false;
        }
      }
      catch (PropertyVetoException pve)
      {
        //Modifications are rejected, so return
        //the component to the last committed value
        modified = false;
        
        /* Reset to former value, using adequate string representation */
          final String s = convertToString(value);
	          // The text is restored later on the event thread because this method usually runs
	          // inside a document listener, and a document cannot be changed while it is sending
	          // its own events.
	          SwingUtilities.invokeLater(new Runnable() {
		    	public void run() {
		    	    setSignalChange(false);
		    	    textField.setText(s);
		    	    setSignalChange(true);
		    	}            
		});
      }
	  
    }

    public void setSignalChange(boolean signal)
    {
      this.signalChange = signal;
    }
    
    public boolean isModified()
    {
      return modified;
    }
  }
  
  /**
   * @see javax.swing.JComponent#getAccessibleContext()
   * 
   * Returns the accessible context for this class. The method returns the context of the 
   * inputField instead, which returns itself
   */
  public AccessibleContext getAccessibleContext()
  {
    // Assistive technology sees the text area's context in place of the box, so the text area
    // speaks for the whole component.
    return inputField.getAccessibleContext();
  }
      
  /**
   * A Text Field component that can hold this InputBox's entry field.
   * In case the component has focus, no tooltip is shown.
   */	
  protected class InputBoxTextField extends AutoCompleteTextField
  {
  	private static final long serialVersionUID = 42L;
  	
    public InputBoxTextField()
    {
      super();
    }
    
    public String getToolTipText(MouseEvent me)
    {
      String ttip = null;
      if (!hasFocus())
        ttip = super.getToolTipText(me);
    
      return ttip;
    }
    
    /**
	 * @see javax.swing.JComponent#getAccessibleContext()
	 * 
	 * Returns the accessible context for this class. The method returns the
	 * accessible context for a text field box
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null)
			accessibleContext = new AccessibleTfInputBox();
		return accessibleContext;
	}

	/**
     * Class to implement the Accessibility Context for this component. 
     */ 
	protected class AccessibleTfInputBox extends JTextField.AccessibleJTextField {

		/**
		 * Class Constructor
		 */
		public AccessibleTfInputBox() {
			
			super();
		}

		/**
		 * @see	javax.accessibility.AccessibleContext#getAccessibleParent()
		 * 
		 * Gets the Accessible parent of this object.
		 */
		public Accessible getAccessibleParent() {
			Accessible parentAccessible = null;
			Container parent = MultiBox.this.getParent();
			// Reports the box's parent as the accessible parent, skipping the box itself, so the
			// tree matches what getAccessibleContext exposes.
			if ((parent != null) && (parent instanceof Accessible)) {
				parentAccessible = (Accessible) parent;
			}
			return parentAccessible;
		}

		/**
		 * @see javax.accessibility.AccessibleContext#getAccessibleRole()
		 * 
		 * Gets the AccessibleRole of this object.
		 */
		public AccessibleRole getAccessibleRole() {
			return AccessibleTfInputBoxRole.TFINPUTBOX_ROLE;
		}

		/**
		 * @see javax.accessibility.AccessibleContext#getAccessibleStateSet()
		 * 
		 * Gets the state of this object.
		 */
		public AccessibleStateSet getAccessibleStateSet() {
			AccessibleStateSet stateSet = super.getAccessibleStateSet();
			if (MultiBox.this.isEditable()) {
				stateSet.add(AccessibleState.EDITABLE);
				if (MultiBox.this.isFieldEditingEnabled()) {
					stateSet.add(AccessibleTfInputBoxState.TFINPUTBOX_FIELD_EDITABLE);
				}
				else {
					stateSet.add(AccessibleTfInputBoxState.TFINPUTBOX_FIELD_NON_EDITABLE);
				}
				// The trigger's states are merged in because both the field and the trigger are
				// read as one control.
				stateSet.addAll(MultiBox.this.trigger.getAccessibleContext().getAccessibleStateSet().toArray());
				return stateSet;
			} else {
				return stateSet;
			}
		} 

	}//End Class AccessibleTfInputBox
  }//End Class InputBoxTextField
  
  //*************** ACCESSIBLE AUXILIARY CLASSES ****************************//
  
  /**
   * The class providing the AccessibleRole for the Text Field Input Box.
   */
  static class AccessibleTfInputBoxRole extends AccessibleRole {

	public static final AccessibleTfInputBoxRole TFINPUTBOX_ROLE = new AccessibleTfInputBoxRole("ROLE");


	protected AccessibleTfInputBoxRole(String resBundleKey) {
	  super(resBundleKey);
	}

	protected String toDisplayString(String rb, Locale locale) {
	  BabelMessage babelMsg = new BabelMessage(rb + this.key, new Object[0]);
	  return babelMsg.toString(locale);
	}

	public String toDisplayString(Locale locale) {
		// The locale argument is ignored; BabelMessage's current locale is always used.
		return toDisplayString(	RB, BabelMessage.getLocale());
	}

	public String toDisplayString() {
	  return this.toDisplayString(BabelMessage.getLocale());
	}

	public String toString() {
	  return this.toDisplayString();
	}

  }


  /**
   * The class providing the AccessibleState for the Text Field Input Box.
   */
  static class AccessibleTfInputBoxState extends AccessibleState {

	public static final AccessibleTfInputBoxState TFINPUTBOX_FIELD_EDITABLE =
	  new AccessibleTfInputBoxState("FIELD_EDITABLE");
	public static final AccessibleTfInputBoxState TFINPUTBOX_FIELD_NON_EDITABLE =
	  new AccessibleTfInputBoxState("FIELD_NON_EDITABLE");  

	protected AccessibleTfInputBoxState(String resBundleKey) {
	  super(resBundleKey);
	}

	protected String toDisplayString(String rb, Locale locale) {
	  BabelMessage babelMsg = new BabelMessage(rb + this.key, new Object[0]);
	  return babelMsg.toString(locale);
	}

	public String toDisplayString(Locale locale) {
	  // The locale argument is ignored here as well, as in the role class.
	  return this.toDisplayString(RB, BabelMessage.getLocale());
	}

	public String toDisplayString() {
	  return this.toDisplayString(BabelMessage.getLocale());
	}

	public String toString() {
		return this.toDisplayString();
	}
  }

  //**************** END AUXILIARY CLASSES**********************************//
 
  /**
   * Display property change handler taking care of properties that might
   * not be shared between the inputbox and the inputbox' input component
   */
  protected class DisplayPropertyChangeHandler implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e)
    {
	  Object src = e.getSource();
      // Changes coming from inputField are ignored so that copying a property to the text area
      // cannot come back here and loop.
      if ((src != inputField) && e.getPropertyName().equals("font"))
      {
        inputField.setFont((Font)e.getNewValue());
      }
      else if ((src != inputField) && e.getPropertyName().equals("background"))
      {
        inputField.setBackground((Color)e.getNewValue());
        trigger.setBackground((Color)e.getNewValue());
      }
      else if ((src != inputField) && e.getPropertyName().equals("foreground"))
      {
        inputField.setForeground((Color)e.getNewValue());
      }
	  else if (e.getPropertyName().equals("popUpVisibility"))
	  {
        // Bubbles the text area's popup visibility change up to listeners registered on this box.
        boundSupport.firePropertyChange(e);
	  }
    }
  }
  
  
}
