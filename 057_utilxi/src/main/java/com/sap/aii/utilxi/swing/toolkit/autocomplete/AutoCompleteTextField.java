package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceHolder;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A Text Field that has a word completion ability. Only working, if character keys were
 * entered.
 * <p>
 * An AutoCompleteTextField shows a popup with the matching entries of its
 * {@link AutoCompleteResource} as soon as typed text is found in the resource.
 * <p>
 * Compare {@link AutoCompleteComboBox}.
 */
public class AutoCompleteTextField extends LimitedTextField implements IResourceHolder, IAutoCompletable, PropertyChangeListener
{
  
	private static final long serialVersionUID = 42L;
	final static public int STANDARD_LIMIT            = 9;
  
  public static final int MAX_VISIBLE_LISTSIZE     = 7;
  
  /** fired when the resource's word list popup shows or hides. */
  public final static  String PROP_POPUP_VISIBILITY = "popUpVisibility"; 
  
  /** fired when the value of this field is set to the recent value after the resource data was read. */
  public final static  String PROP_AUTO_VALUE       = "autoValue";
  
  protected boolean isTextSelected  = false;
  
  /** add history entries automatically? */
  protected boolean autoHistoryActive = false;
  protected Action  historyAction = null;

  /** the popup list and the resource holding the entries of this component */
  protected AutoCompletePopup popUp;
  protected AutoCompleteResource resource = null;
  
  protected String originalValue  = "";
  
  /** automatically set the resource's recent value to the field when the resource data is read? */
  protected boolean isAutoRecentValue = false;
  
  /** Default constructor. You must set a resource after constructing this!
   * See constructor with {@link AutoCompleteResource} and {@link #setResource(String)} for further information */
  public AutoCompleteTextField()
  {
    // A limit of 0 is passed here; the constructors that take maxLength set the real limit
    // afterwards.
    super(0);
    init();
  }

 /** Constructor with the resource to use.
   * If you want to use a registered resource, then use the constructor with the <code>String</code>
   * parameter.
   */
  public AutoCompleteTextField(AutoCompleteResource res)
  {
    super(0);
    init();
    setResource(res);
  }

  /**
   * identical to the constructor with an AutoCompleteResource parameter,
   * additionally sets the maximum text length.
   */
  public AutoCompleteTextField(int maxLength, AutoCompleteResource res)
  {
    this(res);

    setMaxLength(maxLength);
  }

  /**
   * identical to the constructor with an AutoCompleteResource parameter.<br>
   * the constructor sets the resource identified by
   * the parameter <code>autoCompleteResourceId</code>. It uses
   * <code>PersonalizationManager.getResource(...)</code>.
   * @param autoCompleteResourceId
   */
  public AutoCompleteTextField(String autoCompleteResourceId)
  {
    super(0);
    init();
    AutoCompleteResource res = (AutoCompleteResource) PersonalizationManager.getInstance()
                                                                            .getResource(autoCompleteResourceId);
    setResource(res);
  }

  /** identical to the constructor with a resource identifier, additionally sets the maximum text length.
   * @param autoCompleteResourceId identifier of the registered resource to use.
   */
  public AutoCompleteTextField(int maxLength, String autoCompleteResourceId)
  {    
    this(autoCompleteResourceId);
    setMaxLength(maxLength);
  }

  public void setValue(Object value)
  {
  	this.setText(value.toString());
  }

  public Object getValue()
  {
  	return getText();
  }

  public void setRecentValue()
  {
    // Throws if no resource is set or the cast fails.
    String recentValue = ((AutoCompleteResource) getResource()).getRecentValue();
    if (recentValue != null) 
    {
      setText(recentValue);
      setCaretPosition(getText().length());
    }
  }

  public void setAutoRecentValue(boolean enabled)
  {
    isAutoRecentValue = enabled;
    IResource res = getResource();
    if (res != null)
    {
      if (enabled) 
      {
        // Only "DATA_READ" events are subscribed, so the recent value is applied once the resource
        // has loaded its data.
        res.addPropertyChangeListener("DATA_READ", this);
      }
      else
      {
        // Removes this field as a general listener; the listener added for "DATA_READ" may need
        // the named removal to be detached.
        res.removePropertyChangeListener(this);
      }
    }
  }
  
  public boolean getAutoRecentValue()
  {
    return isAutoRecentValue;
  }

  /** add the current text to the resource and increase its usage number.
   */
  public void addCurrentValueToHistory()
  {
    String s = getText();
    // Empty or missing text is never added to the history.
    if (getResource() != null && s != null && !s.equals(""))
    {
      ((AutoCompleteResource) getResource()).addEntry(s);
      ((AutoCompleteResource) getResource()).incrementUsage(s);
    }  
  }

  /**
   * @see com.sap.aii.utilxi.swing.toolkit.autocomplete.IAutoCompletable#setDependentValue(String, Object)
   */
  public void setDependentValue(String key, Object value)
  {  
    if (value instanceof String)
    {
      ((AutoCompleteResource) getResource()).setDependentValue(key, (String)value);
    }
  }

  /**
   * @see com.sap.aii.utilxi.swing.toolkit.autocomplete.IAutoCompletable#getDependentValue(String)
   */
  public Object getDependentValue(String key)
  {
    return ((AutoCompleteResource) getResource()).getDependentValue(key);
  }

  /**
   * @see com.sap.aii.utilxi.swing.toolkit.autocomplete.IAutoCompletable#getDependentValue(String)
   */
  public String getDependentString(String key)
  {
    return ((AutoCompleteResource) getResource()).getDependentValue(key);
  }

  /** set the resource of type {@link AutoCompleteResource}.
   * A new popup is created for the resource; resources of other types are ignored.
   */
  public void setResource(IResource res)
  {
    if (res instanceof AutoCompleteResource)
    {
      resource = (AutoCompleteResource) res;
      // The old popup stops reporting to this field before it is replaced, so property events are
      // not duplicated.
      if (popUp != null)
        popUp.removePropertyChangeListener(this);
      popUp = new AutoCompletePopup(this, resource);
      popUp.addPropertyChangeListener(this);
    }
  }

  /** set the resource from the registered resources. See PersonalizationManager */
  public void setResource(String res)
  {
    IResource r = PersonalizationManager.getInstance().getResource(res);
    setResource(r);
  }

  public IResource getResource()
  {
    return resource;
  }

  /** turns on/off AutoComplete */
  public void setAutoCompletion(boolean b)
  {
    if (getResource() != null)
      ((AutoCompleteResource) getResource()).setEnabled(b);
  }

  /** see if the popup is visible */
  public boolean isPopUpVisible()
  {
    if (popUp != null)
      return popUp.isVisible();
    return false;
  }
  
  /** see if AutoComplete is enabled */
  public boolean getAutoCompletion()
  {
    if (getResource() != null)
      return ((AutoCompleteResource) getResource()).isEnabled();
    return false;
  }

  /** set the history functionality. see {@link #addCurrentValueToHistory()} */
  public void setAutoHistory(boolean state)
  {
    autoHistoryActive = state;
    // The same cached action instance is added and removed, so toggling off removes exactly the
    // listener that was added.
    if (state)
      addActionListener(getAddToHistoryAction());
    else
      removeActionListener(getAddToHistoryAction());
    
  }
  public boolean isAutoHistory()
  {
    return autoHistoryActive;
  }
  
  /**
   * Created lazily and then reused, so callers such as buttons share one instance with the field.
   */
  public Action getAddToHistoryAction()
  {
    if (historyAction == null)
    {
      historyAction = new AbstractAction()
      {
				public void actionPerformed(ActionEvent event)
        {
          addCurrentValueToHistory();
        }
      };
    }
    return historyAction;
  }

  /** the resource and the popup listen to this component. 
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    if (e != null)
    {
      if (e.getSource() == popUp)
      {
        // any interested listener should listen to us, if the popup comes or goes
        firePropertyChange(PROP_POPUP_VISIBILITY, e.getOldValue(), e.getNewValue());
      }
      // The recent value is set before the event fires, so listeners see the updated text.
      if (e.getPropertyName().equals("DATA_READ") && isAutoRecentValue)
      {
        setRecentValue();
        firePropertyChange(PROP_AUTO_VALUE, e.getOldValue(), e.getNewValue());
      }
    }

    // Always passed on, including when the event is null.
    super.propertyChange(e);
  }

  /** install listeners */
  protected void init()
  {
    setRequestFocusEnabled(true);
    // History is on by default: pressing Enter in the field adds its text as an entry.
    setAutoHistory(true);
    addFocusListener(new FocusHandler());
    addKeyListener(new KeyListener());
    installKeyboardActions ();
  }

  /** Get event sources and install custom actions */
  protected void installKeyboardActions()
  {
    ActionListener downAction = new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        if (popUp != null && !popUp.isVisible())
        {
          // Unlike the styled field, the arrows open the popup filtered by the current text.
          showList(getText());
        }
      }
    };
    ActionListener upAction = downAction;
    registerKeyboardAction(downAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(upAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /** the popup is shown for the given lookup pattern. */
  protected void showList(String s)
  {
    if (getAutoCompletion() && popUp != null && isEnabled()) 
    {
      resource.setLookupPattern(s);
      popUp.show();
    }
  }

  protected void updateList(String s)
  {
    if (s != null && getAutoCompletion() && popUp != null && isEnabled())
    {
      resource.setLookupPattern(s);
      // The list model size after setting the pattern decides whether to show; an empty list hides
      // the popup.
      if (popUp.getList().getModel().getSize() > 0)
      {
        popUp.show();
        // Selects and scrolls to the exact typed text if it is in the list.
        popUp.getList().setSelectedValue(s, true);
      }
      else // the list is empty.
      {
        popUp.hide();
      }
    }
  }

  /** hide the popup */
  protected void hideList()
  {
    // With completion disabled, an open popup is left as is.
    if (getAutoCompletion() && popUp != null && popUp.isVisible())
    {
      popUp.hide();
    }
  }

  public static void main(String[] args)
  {
    new Test();
  }

  protected class FocusHandler implements FocusListener
  {
    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
      if (popUp != null && popUp.isVisible())
        popUp.hide();
    }
  }

  protected class KeyListener extends KeyAdapter
  {
    public void keyReleased(KeyEvent e)
    {
      AutoCompleteTextField tf = null;
      if (resource != null && e.getSource() instanceof AutoCompleteTextField)
      {
        tf = (AutoCompleteTextField) e.getSource();
        // The whole text is the lookup input; unlike the styled field, this field never inserts
        // the completion itself, it only shows the matches.
        String input = getText();
        
        char charPressed = e.getKeyChar();
        int charCodePressed = e.getKeyCode();
        
        if (charPressed == KeyEvent.CHAR_UNDEFINED)
        {
            return;
        }
         
        // Delete does not refresh the popup, while backspace falls through and re-runs the lookup.
        if (charCodePressed == KeyEvent.VK_DELETE) // DEL is ignored
        {
          return;
        }
        else 
        {
          // Enter while the popup is open takes the selected entry into the field and is consumed
          // so the field's action listeners, including the history action, do not fire for that
          // key.
          if (charPressed == KeyEvent.VK_ENTER && popUp.isVisible())
          {
            popUp.setSelectedText();
            popUp.hide();
            e.consume();
            return;
          }
          else if (charPressed == KeyEvent.VK_ENTER)
          {
            return;
          }
          else if (charPressed == KeyEvent.VK_ESCAPE)
          {
            return;
          }

          // lookup the string..
          String found = resource.lookup(input);
          
          // if we found something, show the list.
          if (found != null)
          {
            showList(input);
          }
          else
          {
            hideList();
          }
        }
      }
    }
  }
}
