package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * <p>
 * <code>AbstractInputBox</code> is a component with a integrated
 * configurable F4 search help functionality.
 * </p>
 * <p>
 * The value help is executed either by pressing the accelerator key of the
 * default value list action or by pressing the trigger button (or one of its
 * menu items) attached to the right or left side of the input component.
 * The trigger button is hidden unless it is shown explicitly or made permanent.
 * </p>
 *
 */
@SuppressWarnings("all") // $JL-ALLOW_ALL$
public abstract class AbstractInputBox extends JComponent implements InputBox, Accessible {
  
    /**
	 * <code>serialVersionUID</code> long definition
	 */
	private static final long serialVersionUID = 42L;
    static private ResourceBundle rb =
                java.util.ResourceBundle.getBundle("com.sap.aii.utilxi.swing.toolkit.actions.rb_actions", BabelMessage.getLocale());
    
    protected final static String RB = "com.sap.aii.ib.gui.shelp.rb_inputbox.";               // resource bundle key prefix
    protected final static String ROLE = "ROLE" ; 
    protected final static String FIELD_EDITABLE = "FIELD_EDITABLE" ; 
    protected final static String FIELD_NON_EDITABLE = "FIELD_NON_EDITABLE" ; 
    
    /**
      * <code>TRIGGER_RIGHT</code> containing the trigger button is right to the input field 
      */
    static public final int TRIGGER_RIGHT = 0;
    
    /**
     * <code>TRIGGER_LEFT</code> containing the trigger button is left to the input field 
     */
    static public final int TRIGGER_LEFT = 1;
    
    /**
     * <code>inputComponent</code>
     */
    protected JComponent inputComponent;
    
    /**
     * <code>trigger</code> 
     */
    protected F4TriggerButton trigger;
    
    /**
     * <code>triggerPosition</code> 
     */
    protected int  triggerPosition = TRIGGER_RIGHT;
    
    /**
     * Popup menu group containing the actions shown by the trigger button. This group also contains
     * the default value list action <code>vlAction</code> unless it is replaced.
     */
    protected MTActionGroup actionGroup;
    
    /**
     * <code>actionEnabler</code> implementation is invoked when actions need
     * to be updated, especially, enabled or disabled.
     * @see IActionEnabler
     */
    protected IActionEnabler actionEnabler;
    
    /**
     * <code>vlAction</code> default value list action which is registered with the
     * action group and as default action accelerator.
     * @see ValueListAction
     * 
     */
    protected DefaultValueListAction vlAction;
    
    
    /**
     * <code>triggerPanel</code> keeps the trigger button.
     */
    protected JPanel triggerPanel;
    
    /**
     * <code>editable</code> flag
     *<table>
     *<tr><td><b>true (default)</b></td><td>the value of this component is editable</td></tr>
     *<tr><td><b>false</b></td><td>the value of this component is not editable</td></tr>
     *</table>
     */
    protected boolean editable = true;
            
    /**
     * <code>searchHelpEnabled</code> enables/disables the display of the trigger button.
     * 
     * <TABLE>
     * <TR><TD>true (default)</TD><TD>the trigger button may be shown</TD></TR>
     * <TR><TD>false</TD><TD>the trigger button is hidden</TD></TR>
     * </TABLE>
     *
     */
    protected boolean searchHelpEnabled = true;
    
    /**
     * <code>fieldEditingEnabled</code> flag
     *<table>
     *<tr><td><b>false</b></td><td>the input component gets the background of an editable
     *         or non editable box</td></tr>
     *<tr><td><b>true (default)</b></td><td>the background of the input component is left unchanged</td></tr>
     *</table>.
     */
    protected boolean fieldEditingEnabled = true;
    
    
    /**
     * <code>searchHelpButtonPermanent </code> is a flag
     *<table>
     *<tr><td><b>false (default)</b></td><td>the trigger button is shown only by showTrigger()</td></tr>
     *<tr><td><b>true</b></td><td>the button is always shown</td></tr>
     *</table> 
     */
    protected boolean searchHelpButtonPermanent = false;
    
    /**
     * <code>value</code> the current value of the input component (may be null if not set!).
     */
    protected Object value = null;
    
    /**
     * <code>oldValue</code> holds the last value (null when <code>setValue</code> was not called before)
     */
    protected Object oldValue = null;
    
    /**
     * <code>valueListContent</code> containing the default list of possible values
     */
    protected Collection valueListContent = new Vector();

    /**
     * <code>searchHelpTitle</code> is the default help title
     */
    protected String searchHelpTitle = BabelMessage.createString(RB + "SELECT_VALUE");
    
    /**
     * <code>vlSupport</code> supports registration and notification of ValueListListener objects.
     */
    protected ValueListSupport vlSupport;
    
    /**
     * <code>boundSupport</code> supports registration and notification of 
     * <code>PropertyChangeListener</code> objects.
     */
    protected PropertyChangeSupport boundSupport;
    
    /**
     * <code>constrainedSupport</code> supports registration and notification of 
     * <code>VetoableChangeListener</code> objects.
     */
    protected VetoableChangeSupport constrainedSupport;
    
    /**
     * modification listener support
     */
    transient protected ModificationSupport modificationSupport;
    
    protected Logger logger = Logger.getLogger(AbstractInputBox.class.getName());
    
    
    // **************************************** constructors and init methods *******************************
    
    /**
     * Constructs an empty input box with the trigger button on the right.
     */
    public AbstractInputBox() {
       this(TRIGGER_RIGHT);
    }

    /**
	 * Creates an input box with the specified (<code>triggerPosition</code>) 
	 * position of the trigger button on the right or left side.
	 * 
	 * @param triggerPosition <code>AbstractInputBox.TRIGGER_LEFT</code> or
	 * 	      <code>AbstractInputBox.TRIGGER_RIGHT</code> (default)
	 */
	public AbstractInputBox(int triggerPosition) {
    	this.triggerPosition = triggerPosition;
      	initialize();
    }
    
    /**
     * Creates an input box with the specified (<code>value</code>) 
     * position of the trigger button on the right.
     * @param value the input box value
     *
     */
    public AbstractInputBox(Object value) {
    	this(value, TRIGGER_RIGHT);
    }
 
    /**
     * Creates an input box with the specified (<code>value</code>) 
     * position of the trigger button on the right or left side.
     * @param value the input box value
     * @param triggerPosition <code>AbstractInputBox.TRIGGER_LEFT</code> or
     * 	      <code>AbstractInputBox.TRIGGER_RIGHT</code> (default)
     */
    public AbstractInputBox(Object value, int triggerPosition) {
    	this(triggerPosition);
        setValue(value);
    }

    /**
     * Creates the input component to be wrapped by this <code>JComponent</code>.
     * Every class implementing the input box has to set the protected value
     * <code>inputComponent</code> to a valid <code>JComponent</code>.
     */
    protected abstract void createInputComponent(); 

    /**
     * Builds the box in a fixed order: input component, default value list action, trigger panel,
     * action group, trigger button, layout, colors, and handlers last. Runs from the constructor,
     * so subclass fields with initializers are not yet assigned when createInputComponent is
     * called.
     */
    protected void initialize() {
    
      // Subclasses must set inputComponent here; every later step reads its border, background and
      // accessible context, so a null here fails on the first use below.
      createInputComponent();
      
      setOpaque(true);
      
      // create the group containing the popup menu items, which are shown
      // when pressing the trigger button.      
      vlAction = new DefaultValueListAction(this);

      triggerPanel = Guitilities.createPanel();
      triggerPanel.setLayout(new BorderLayout());
      triggerPanel.setBorder(null);
      triggerPanel.setOpaque(true);
      triggerPanel.setFocusable(false); // for Swing BasicTraveralPolicy
    	
      // The group icon is taken from vlAction, so vlAction must exist before the group is created.
      actionGroup = new MTActionGroup("X", vlAction.getIcon(), false);          
      actionGroup.putValue("no_border", "true");
      actionGroup.add(vlAction);
      // Index 0 is vlAction because it was added just before; adding anything ahead of it first
      // would make another action the default.
      actionGroup.setDefaultAction(0); // index 0 of registered actions, ok
      
      actionGroup.add(new ClearAction(this));

      // create trigger button which on activation shows the actionGroup
      trigger = new F4TriggerButton(this, actionGroup);
      
      // provide an accessible name and description
      String accName = rb.getString("LINK$QUERY.SHORTDESC");
      String accDesc = rb.getString("LINK$QUERY.LONGDESC");
      trigger.getButton().getAccessibleContext().setAccessibleName(accName);
      trigger.getButton().getAccessibleContext().setAccessibleDescription(accDesc);
      trigger.setOpaque(false);

      // Needs actionGroup and trigger already built, since unregistering asks the group for a
      // default action and registers the trigger's popup action.
      registerDefaultActionAccelerator(vlAction);
        
      // to ask IAction implementation to update action enabling
      setActionEnabler(new IActionEnabler() {
        public void updateActionEnabling(Action[] actions) {
			// nop.
        }
      });
     
      triggerPanel.add(trigger, BorderLayout.NORTH);

      // determine the layout depending on the trigger component position
      createLayout(triggerPosition);

      // The outer component takes over the input component's border so the trigger sits inside the
      // same frame; the inner border is removed to avoid a double border.
      setBorder(inputComponent.getBorder());
      inputComponent.setBorder(null);

      // the background is used by this component and by the input component itself
      // sometimes.
      setBackground(inputComponent.getBackground());
      trigger.setBackground(inputComponent.getBackground());
      triggerPanel.setBackground(inputComponent.getBackground());
           
      // editable starts as true, so this call returns at once and changes nothing; the colors set
      // above stay in place.
      setEditable(true);
      // Must come after the trigger exists; a trigger that is not permanent starts hidden.
      hideTrigger(); // trigger is invisible by default!
      // The listener supports are created only here, so setValue and the add/remove listener
      // methods fail with a null pointer if called before initialize finishes.
      registerHandlers();
    }
    
	/**
	 * Lays out the input component and the trigger panel.
	 *
	 * @param triggerPosition the trigger position (left or right)
	 */
	protected void createLayout(int triggerPosition) {
		// Each call installs a new layout and adds both components again; a component that is
		// added again is first taken out of its old place by Swing, so a second call only moves
		// them.
		setLayout(new GridBagLayout());
		
		// Any value other than TRIGGER_RIGHT puts the trigger on the left.
		if (triggerPosition == TRIGGER_RIGHT) {
			// The input column gets all extra width (weightx 1.0) and the trigger column none, so
			// only the field grows when the box is widened.
			add(inputComponent, new GridBagConstraints(0, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets(0, 0, 0, 0), 0, 0)); // left/top/bottom/rigth);
           
			add(triggerPanel, new GridBagConstraints(1, 0,
					1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
					GridBagConstraints.VERTICAL, 
					new Insets(0, 0, 0, 0), 0, 0)); // left/top/bottom/rigth);	
		}
		else {
			add(triggerPanel, new GridBagConstraints(0, 0,
				1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
				  GridBagConstraints.VERTICAL, 
					new Insets(0, 0, 0, 0), 0, 0)); // left/top/bottom/rigth);
           
			add(inputComponent, new GridBagConstraints(1, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets(0, 0, 0, 0), 0, 0)); // left/top/bottom/rigth);
             
		}
	}
    
	public int getTriggerPosition() {
		return triggerPosition;
	}

	/**
	 * Lays the box out again at once; the caller may need to revalidate for the new order to be
	 * shown.
	 */
	public void setTriggerPosition(int triggerPosition) {
		this.triggerPosition = triggerPosition;
		createLayout(triggerPosition);		
	}
	
    /**
     * Registers all event handlers needed by the <code>AbstractInputBox</code>.
     */
    protected void registerHandlers() {
      // handle mouse events on the trigger button (MouseListener)
      new F4TriggerHandler(this);
      
      // handle property change events between that of the container and the field,
      // e.g. changes of font etc. are forwarded to the field
      DisplayPropertyChangeHandler pch = new DisplayPropertyChangeHandler();
      // Registered directly on the superclass so only the component's own events reach it; the
      // overriding addPropertyChangeListener would also add it to boundSupport.
      super.addPropertyChangeListener(pch);
      vlSupport = new ValueListSupport(this);
      boundSupport = new PropertyChangeSupport(this);
      constrainedSupport = new VetoableChangeSupport(this);
      modificationSupport = new ModificationSupport();
      
    } 
    
    // *****************  actions registration to the input field  *****************************
    
    /**
     * Registers a <code>Action</code> using the action's name and the accelerator of
     * the default value list action.
     * 
     * @param action <code>Action</code> to register
     * @see Action
     */
    protected void registerDefaultActionAccelerator(Action action) {
        // Always clears the old binding first, so only one action answers the value list
        // accelerator.
        unregisterDefaultActionAccelerator();
        String name = (String) action.getValue("Name");
        if (name != null) {
          // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the key work while focus is in the inner input
          // component.
          InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
          ActionMap actionMap = getActionMap();
          // The key stroke always comes from vlAction, whatever action is bound; an action with no
          // name is not bound at all.
          inputMap.put(vlAction.getAccelerator(), name);
          actionMap.put(name, action);
        }
    }
    
    /**
     * Unregisters the previous registered <code>Action</code>. 
     */
    protected void unregisterDefaultActionAccelerator() {
      if (actionGroup.hasDefaultAction()) {
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();
        // The name is looked up through the key stroke rather than the action, so whatever action
        // currently holds vlAction's accelerator is removed.
        String name = (String) inputMap.get(vlAction.getAccelerator());
        if (name != null) {
          inputMap.remove(vlAction.getAccelerator());
          actionMap.remove(name);
        }
      }
      
      // register the associated popup action if any.
      registerPopupAction();
    }
    
    /**
     * Registers the popup action of the trigger button if it exists using the action's name and accelerator.
     * @see Action
     */
    protected void registerPopupAction() {
      // Without a popup action nothing is bound; otherwise the popup action takes its own
      // accelerator and name.
      Action popupAction = trigger.getPopupAction();
      if (popupAction != null) {  // input component popup menu
        String name = (String) popupAction.getValue("Name");
        KeyStroke ks = (KeyStroke) popupAction.getValue("AcceleratorKey");
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();
        inputMap.put(ks, name);
        actionMap.put(name, popupAction);
      }
    }
    
    // ****************** setting and getting the the value ***********************************
    
    /**
     * {@inheritDoc}
     */
    public Object getValue() {
        // Pending edits are committed first so that the returned value matches what the field
        // shows.
        stopEditing();
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public void setValue(Object newValue) {
      // A veto is dropped here: the value and the field stay as they were and no event is fired.
      try {
        setConstrainedValue(newValue);
      }
      catch(PropertyVetoException e) {
        ExceptionUtil.handleIgnoredException(e);
      }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setConstrainedValue(Object newValue) throws PropertyVetoException {
      // Order matters: veto check, then the field, then the stored value, then events, so
      // listeners see the new value already stored.
      Object currentValue = value;

      // A listener may throw here, before anything is changed.
      constrainedSupport.fireVetoableChange("value", currentValue, newValue);
       
      setInputComponentValue(newValue);
      value = newValue;
      
      // fire the property change events
      boundSupport.firePropertyChange("value", currentValue, newValue);
        
      // A null to null or equal change fires no modification event; any other change, null to
      // value included, fires one.
      if (((currentValue==null) && (newValue==null)) ||
          ((currentValue!=null) && (currentValue.equals(newValue)))) {
      }
      else {
        modificationSupport.fireValueModified(this);
      }
            
      // oldValue is updated even when the value did not change, so after setting the same value
      // twice both hold that value.
      this.oldValue = currentValue;
    }
    
    /**
     * Is called from <code>setValue()</code> and sets the value of the <code>inputComponent</code>.
     * @see InputBox
     */
    protected abstract void setInputComponentValue(Object newValue);
    
    /**
     * {@inheritDoc}
     */
    public abstract void stopEditing();

    /**
     * {@inheritDoc}
     */
    public abstract void cancelEditing();
    
    // ****************** requestFocus **********************************************************
    
    /**
     * {@inheritDoc}
     */
    public void requestFocus() {
      inputComponent.requestFocus();
    }
    
    /**
     * {@inheritDoc}
     */
    public void grabFocus() {
      inputComponent.grabFocus();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setFieldToolTipText(String tt) {
      inputComponent.setToolTipText(tt);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setButtonToolTipText(String tt) {
      trigger.setToolTipText(tt);
    }

    /**
     * {@inheritDoc}
     */
    public void setButtonIcon(Icon icon) {
      trigger.setButtonIcon(icon);      
     }
    
    /**
     * Also sets the colors of the box and the trigger, enables the trigger, and when not editable
     * hides the trigger unless it is permanent.
     */
    public void setEditable(boolean editable) {
        
        if (this.editable == editable)  // nothing is changed then
            return;
         
        this.editable = editable;

        if (editable) {
            // The trigger colors below are copied from the input component, and the background
            // change reaches it through DisplayPropertyChangeHandler, so that update must happen
            // before they are read.
            setBackground(ColorFactory.getColor(7));
        }
        else {
            setBackground(ColorFactory.getColor(35));
          
        }
      
        trigger.setBackground(inputComponent.getBackground());
        triggerPanel.setBackground(inputComponent.getBackground());
        
        trigger.setEnabled(editable);
      
        if (!isEditable())  // hide the trigger button
          hideTrigger();
    }

    public boolean isEditable() { 
      return editable;
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputComponent.setEnabled(enabled);
        // The trigger is enabled only when the box is both enabled and editable.
        enabled = enabled && isEditable();
        trigger.setEnabled(enabled);
       
        revalidate();
        repaint();
    }
    
    /**
     * Only sets colors; whether the field accepts typing is handled elsewhere. With
     * fieldEditingEnabled true and the box editable, the field background is left as it is.
     */
    public void setFieldEditingEnabled(boolean enabled) {
      
      if (fieldEditingEnabled == enabled)
        return;
      
      this.fieldEditingEnabled = enabled;
       setInputComponentBackground();
       trigger.setBackground(inputComponent.getBackground());
       triggerPanel.setBackground(inputComponent.getBackground());
    }
     
    public boolean isFieldEditingEnabled() { 
      return fieldEditingEnabled;
    }
    
    /*
     * Sets the background of the input component field but ONLY if the fieldEditing is not enabled
     * or the box is not editable.
     */
    protected void setInputComponentBackground() {
      // Editable with field editing off gets color 7, and not editable gets 35; editable with
      // field editing on is not touched.
      if (editable && !fieldEditingEnabled) {
        inputComponent.setBackground(ColorFactory.getColor(7));
        
      }
      else if (!editable)
        inputComponent.setBackground(ColorFactory.getColor(35));
    }
    
    /**
     * {@inheritDoc}
     */
    public void setSearchHelpButtonPermanent(boolean permanent) {      
      // Clearing the flag does not hide a trigger that is showing; hideTrigger must be called for
      // that.
      searchHelpButtonPermanent = permanent;
      if (permanent) {
        showTrigger();
      }
    } 
    
    /**
     * {@inheritDoc}
     */
    public boolean isSearchHelpButtonPermanent() {
      return searchHelpButtonPermanent;
    } 
    
    public boolean isSearchHelpEnabled() {
      return searchHelpEnabled;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setSearchHelpEnabled(boolean enabled) {
      
      // The permanent flag is cleared first, because hideTrigger does nothing while the trigger is
      // permanent.
      if (!enabled) {  // if disabled: no trigger button, at all!
        setSearchHelpButtonPermanent(enabled);
        hideTrigger();
      }
     
      // Set last, so a trigger that is being shown stays visible while the search help is being
      // turned off.
      searchHelpEnabled = enabled;
    } 
    
    /**
     * {@inheritDoc}
     */
    public void showTrigger() {
      
      // The hidden state is read from the trigger's action; a trigger already showing is left as
      // it is.
      if (!((MTAction) trigger.getAction()).isHidden())
        return; 
      
      // With search help disabled the trigger is never shown, even from
      // setSearchHelpButtonPermanent(true).
      if (isSearchHelpEnabled()) {
        trigger.setBackground(inputComponent.getBackground());
        triggerPanel.setBackground(inputComponent.getBackground());
        trigger.showTrigger();
      }
    }

    /**
     * {@inheritDoc}
     */
    public void hideTrigger() {
      if (((MTAction) trigger.getAction()).isHidden())
        return;
        
      // A permanent trigger is never hidden by this method.
      if (searchHelpButtonPermanent)
        return;
        
      trigger.hideTrigger();
    }
    
    /**
     * {@inheritDoc}
     */
    public JComponent getInputComponent() {
        return inputComponent;
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getTriggerComponent() {
      return (JComponent) trigger;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setActionEnabler(IActionEnabler actionEnabler) {
      // Can be called from initialize, where trigger already exists, and at any later time.
      this.actionEnabler = actionEnabler;

      // if a trigger already exists then 
      // also set it. Allows setActionEnabler at 
      // almost any time.
      if (trigger != null) {
        trigger.setActionEnabler(actionEnabler);
      }
    }
    
    /**
     * {@inheritDoc}
     */
    public IActionEnabler getActionEnabler() {
      return actionEnabler;      
    }
    
    // ******* property change support methods with original property change support *****************
    
    public void addModificationListener(ModificationListener l) {
      modificationSupport.addModificationListener(l);
    }

    public void removeModificationListener(ModificationListener l) {
      modificationSupport.removeModificationListener(l);
    }
    
    /**
     * Listeners are added to both the component and boundSupport, because the value property is
     * fired only through boundSupport.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      super.addPropertyChangeListener(listener);
      boundSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      super.removePropertyChangeListener(listener);
      boundSupport.removePropertyChangeListener(listener);
    }
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      super.addPropertyChangeListener(propertyName, listener);
      boundSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      super.removePropertyChangeListener(propertyName, listener);
      boundSupport.removePropertyChangeListener(propertyName, listener);
    }
    
    /**
     * Vetoes on value come from constrainedSupport; the superclass registration covers the
     * component's own vetoable properties.
     */
    public void addVetoableChangeListener(VetoableChangeListener listener) {
      super.addVetoableChangeListener(listener);
      constrainedSupport.addVetoableChangeListener(listener);
    }
    
    public void removeVetoableChangeListener(VetoableChangeListener listener) {
      super.removeVetoableChangeListener(listener);
      constrainedSupport.removeVetoableChangeListener(listener);
    }
    
    // ******************* value list support **************************************************************************
    
    public void addValueListListener(ValueListListener listener) {
      vlSupport.addValueListListener(listener);
    }
    
    public void addValueListListener(String vlName, ValueListListener listener) {
      vlSupport.addValueListListener(vlName, listener);
    }
    
    public void removeValueListListener(ValueListListener listener) {
      vlSupport.removeValueListListener(listener);
    }
   
    public void removeValueListListener(String vlName, ValueListListener listener) {
      vlSupport.removeValueListListener(vlName, listener);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setValueListContent(Collection values) {
      valueListContent = values;
    }
    
    /**
     * {@inheritDoc}
     */
    public Collection getValueListContent() {
      return valueListContent;
    }
    
    /**
     * Overwrites the <code>getToolTipText()</code> in order to prevent to have a tooltip if 
     * the input component has already the focus.
     */    
    public String getToolTipText(MouseEvent me) {
      // No tooltip for the box while the input component has focus.
      String ttip = null;
      JComponent c = getInputComponent();
      if (!c.hasFocus()) 
        ttip = super.getToolTipText(me);
      return ttip;
    }

    /**
     * {@inheritDoc}
     */
    public void setSearchHelpTitle(String title) {
      this.searchHelpTitle = title;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getSearchHelpTitle() {
      return searchHelpTitle;
    }
    
    /**
     * {@inheritDoc}
     */
    public void showValueList() {
      showValueList(valueListContent);
    }
    
    /**
     * {@inheritDoc}
     */
    public void showValueList(Collection values) {
    	
      InputBoxTableSearchHelp tsh = new InputBoxTableSearchHelp();
      tsh.setOwner(findFrame());
      // Copies the values, so a null collection throws here. tsh.getValue() appears to wait for
      // the user's choice before wasCanceled is read.
      ArrayList al = new ArrayList(values);
      tsh.setData(al);
      
      tsh.setTitle(searchHelpTitle);
      Object selectedValue = tsh.getValue();
      if (!tsh.wasCanceled()) { // triggers propagation of the new selected value by firing an event
    	// Goes through setValue, so a veto is ignored and listeners are told of the new value.
    	setValue(selectedValue);
      }
    }
    
    public void showValueList(String f4Name) {
      // Falls back to the default value list content when no action has this F4 name.
      ValueListAction action = getF4Action(f4Name);
      if (action != null)
        action.executeF4Help();
      else
        showValueList();
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean propagateValueListEvent(String f4Name) {
      // Listeners for this exact name come first; general listeners get an event only when no
      // named listener exists. Returns false when no one handled the request.
      boolean rval = false;
      if (vlSupport != null) {
    	if (vlSupport.hasListeners(f4Name)) {
          rval = vlSupport.fireValueListRequested(f4Name);
    	}
    	else if (vlSupport.hasListeners()) { 
          ValueListRequestEvent event = new ValueListRequestEvent(this, f4Name);
          rval = vlSupport.fireValueListRequested(event);
        }
      }
      return rval;
    }
   
     /** 
     * This class handle PropertyChangeEvents of the InputBox itself
     */ 
    protected class DisplayPropertyChangeHandler implements PropertyChangeListener {

        /**
         * Font, background and foreground set on the box are passed on to the input component;
         * background also goes to the trigger and its panel.
         */
        public void propertyChange(PropertyChangeEvent e) {

          Object src = e.getSource();
          if ((src != inputComponent) && (e.getPropertyName().equals("font"))) {
            inputComponent.setFont((Font) e.getNewValue());
          }
          else if ((src != inputComponent) && (e.getPropertyName().equals("background"))) {
            inputComponent.setBackground((Color) e.getNewValue());
            trigger.setBackground((Color) e.getNewValue());
            triggerPanel.setBackground((Color) e.getNewValue());
          }
          else if ((src != inputComponent) && (e.getPropertyName().equals("foreground"))) {
            inputComponent.setForeground((Color) e.getNewValue());
          }
        }
    }
    
    // preferred size implementation: height by super class, width by the input component;
    public Dimension getPreferredSize() {
      
      // Height comes from the layout, width only from the input component, so the trigger's width
      // is not added.
      Dimension pdim = super.getPreferredSize();
      pdim.width = inputComponent.getPreferredSize().width; 

      return pdim;
    }
    
    /**
     * Returns all the F4 actions of this class.
     * 
     * @return an array of the F4 actions
     * 
     */
    public ValueListAction[] getF4Actions() {
      // Menu items that are not ValueListAction, such as ClearAction or separators, are left out.
      Action[] actions = actionGroup.getActions();
      ArrayList<Action> list = new ArrayList<Action>();
      int n = actions.length;
      for (int i = 0; i < n; i++) {
        if (actions[i] instanceof ValueListAction) {
          list.add(actions[i]);
        }
      }
      return list.toArray(new ValueListAction[list.size()]);
    }
    
    /**
     * Adds an action to the trigger button menu of the input box.
     * 
     * @param action an <code>Action</code> to add.
     * @see ValueListAction
     */
    public void addAction(Action action) {
      this.actionGroup.add(action);
    }
    
    /**
     * Finds the F4 action specified by the F4 name and returns it, returns null if not found.
     * 
     * @param  f4Name the F4 name to find.
     * @return The F4 action with the given name. If not found, null is returned.
     */
    public ValueListAction getF4Action(String f4Name) {
      ValueListAction[] actions = getF4Actions();
      ValueListAction rval = null;
      for (int i = 0; i < actions.length; i++) {
        // An action whose getF4Name is null throws here; the first match wins.
        if (actions[i].getF4Name().equals(f4Name)) {
          rval = actions[i];
          break;
        }
      }
     return rval; 
    }
    
    /**
     * Adds a specified <code>ValueListAction</code> to the button menu. 
     */
    public void addF4Action(ValueListAction action, boolean asDefault) {
      // Action is appended; its default index is found by matching its F4 name among the F4
      // actions.
      actionGroup.add(action);
        
      if (asDefault) {
        // determine the index of the previously added
        ValueListAction[] actions = getF4Actions();
              
        // There is no break, so if several actions share the name, the last match is the default.
        // The matched action's index in the whole group is used, so other actions that come
        // first, such as separators, are counted.
        for (int i = 0; i < actions.length; i++) {
          if (actions[i].getF4Name().equals(action.getF4Name()))  {
            registerDefaultActionAccelerator(action);
            actionGroup.setDefaultAction(actionGroup.getActionIndex(actions[i]));
          }
        }
      }
    }
    
    /**
     * Adds a specified <code>ValueListAction</code> to a specified position index of the button menu.
     */
    public void addF4Action(int index, ValueListAction action, boolean asDefault) {
      // Index is a position in the whole group, other actions and separators included.
      actionGroup.add(index, action);
        
      if (asDefault) {
        registerDefaultActionAccelerator(action);
        actionGroup.setDefaultAction(index);
      }
    }
    
    /**
     * Adds a separator to the trigger button menu. Use with care as stated in the documentation of <code>F4TriggerButton</code>. 
     * The separator is MTSeparatorAction.SEPARATOR.
     * 
     * @see com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction
     * @see com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction#SEPARATOR 
     * @see F4TriggerButton
     * @see F4Configuration
     */
    public void addSeparator() {
      actionGroup.add(MTSeparatorAction.SEPARATOR);
    }
    
    /**
     * Adds a separator to the trigger button menu. Use with care as stated in the documentation of <code>F4TriggerButton</code>. 
     * The separator is MTSeparatorAction.SEPARATOR.
     * 
     * @param index of position on the actionGroup to be added at.
     * 
     * @see com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction
     * @see com.sap.aii.utilxi.swing.framework.mtaction.MTSeparatorAction#SEPARATOR 
     * @see F4TriggerButton
     * @see F4Configuration
     */
    public void addSeparator(int index) {
      actionGroup.add(index, MTSeparatorAction.SEPARATOR);
    }
    
    /**
     * Adds a specified <code>F4Configuration</code> to the trigger button menu. An existing
     * help named "valuelist" is removed first.
     * 
     * @param f4c F4Configuration to add
     * @param asDefault whether the new help is the default help
     * @see ValueListAction
     */
    public void addF4Help(F4Configuration f4c, boolean asDefault) {
      // Only helps named "valuelist" are replaced; others with the new name stay.
      removeF4Help("valuelist");
      ValueListAction action = new ValueListAction(this, f4c);
      actionGroup.add(action);
      if (asDefault) {
        // A help with no accelerator of its own borrows vlAction's key.
        if (action.getAccelerator() == null)
          action.setAccelerator(vlAction.getAccelerator());
        registerDefaultActionAccelerator(action);
        // The new action was appended, so its index is the last one.
        actionGroup.setDefaultAction(actionGroup.getActionCount() - 1);
      }
    }
    
    /**
     * Adds a specified <code>F4Configuration</code> to a specified position of the trigger button menu. An existing
     * help named "valuelist" is removed first.
     * 
     * @param index the index at which position the future valuelist action will be added
     * @param f4c F4Configuration to add
     * @param asDefault whether the new help is the default help
     * @see ValueListAction
     */
    public void addF4Help(int index, F4Configuration f4c, boolean asDefault) {
      removeF4Help("valuelist");
      ValueListAction action = new ValueListAction(this, f4c);
      actionGroup.add(index, action);
      if (asDefault) {
        if (action.getAccelerator() == null)
          action.setAccelerator(vlAction.getAccelerator());
        registerDefaultActionAccelerator(action);
        actionGroup.setDefaultAction(index);
      }
    }
    
    /**
     * Removes a specified <code>ValueListAction</code> contained in the trigger button menu.
     * @param action ValueListAction to remove.
     */
    public void removeF4Action(ValueListAction action) {
      // A negative index means the action is not in the group, and nothing is removed.
      int i = actionGroup.getActionIndex(action);
      if (i >= 0) {
        
        int di = actionGroup.getDefaultAction();
        if (i == di) {
          // The default is cleared before removal so the group never points at a missing action.
          actionGroup.setDefaultAction(-1);
          registerPopupAction();
        }
        actionGroup.remove(action);
      }
      
      // if there is no action left, 
      // add the default valuelist action again.
      if (actionGroup.getActionCount() == 0) {
        actionGroup.add(vlAction);
        registerDefaultActionAccelerator(vlAction);
      }
    }

    /**
     * Removes the <code>ValueListAction</code>s with the specified F4 name contained in the trigger button menu.
     * @param f4Name the name of the <code>ValueListAction</code> to be removed
     */
    public void removeF4Help(String f4Name) {
      ValueListAction[] actions = getF4Actions();
      for (int i = 0; i < actions.length; i++) {
        // Written this way, with f4Name first, actions with a null name are skipped.
        if (f4Name.equals(actions[i].getF4Name())) {
          removeF4Action(actions[i]);
        }
      }
    }
    
    /**
     * Removes all actions contained in actionGroup.
     */
    public void removeAllF4Helps() {
      // Leaves the key bindings in place and does not add vlAction back.
      actionGroup.removeAll();
      actionGroup.setDefaultAction(-1);
    }
    
    /**
     * Defines which action in the action group is the default action.<br>
     * This is achieved by indicating the index in the group's action list. Pass -1 to unregister an assigned default
     * action.
     * 
     * @param index index of action to execute on button click.
     * @see ValueListAction
     * @see DefaultValueListAction  
     * @see MTActionGroup#setDefaultAction(int) 
     * @see Action
     */
    public void setDefaultAction(int index) {
        actionGroup.setDefaultAction(index);
    }
    
    /**
     * Screen readers see the inner input component, not the outer box.
     */
    public AccessibleContext getAccessibleContext () {
     return inputComponent.getAccessibleContext(); 
             
    }
   
    
     /**
     * Finds the frame this input box runs in.
     * @return <code>Frame</code> the father frame, or null if there is none
     */
    public Frame findFrame() {

        Frame applFrame = null;
        // Returns null when the box is not in a Frame, for example inside a dialog.
        Container c = javax.swing.SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (c instanceof Frame) {
            applFrame = (Frame) c;
        }
        return applFrame;
    }
}
