/*
 * Builds a grid of attribute controls, one row per attribute: a boolean attribute is one checkbox,
 * an enumeration attribute is a label followed by radio buttons in one ButtonGroup. Attributes are
 * addressed by a string id that is unique across both kinds. User clicks raise property change
 * events named by the id, through listeners added with addAttributeChangeListener. setAttribute
 * and getAttribute set and read values from code, and setEditable switches every control at once.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.SwingPropertyChangeSupport;

public class AttributePanel extends ShrinkPanel
{
	public static class EnumValue
	{
		private String text;
		private Object value;
		private boolean isDefault;
		
		
		public EnumValue(Object value, String text, boolean isDefault)
		{
			this.text = text;
			this.value = value;
			this.isDefault = isDefault;
		}
		
		public EnumValue(Object value, String text)
		{
			this(value, text, false);
		}

		public EnumValue(int value, String text, boolean isDefault)
		{
			this(new Integer(value), text, isDefault);
		}

		public EnumValue(int value, String text)
		{
			this(new Integer(value), text, false);
		}
	}
	
	
	private SwingPropertyChangeSupport propertyChange = new SwingPropertyChangeSupport(this); 
	private boolean isEditable = true;
	/**
	 * Maps an attribute id to its checkbox.
	 */
	private Hashtable booleanChoices = new Hashtable();
	/**
	 * Maps an enumeration attribute id to its own table from choice value to radio button.
	 */
	private Hashtable radioChoices = new Hashtable();
	/**
	 * Holds the current value of each enumeration attribute. It is filled only by a default
	 * choice, a click or setAttribute, so an attribute without a default has no entry until then.
	 */
	private Hashtable radioValues = new Hashtable();
	private JPanel attPanel;
	/**
	 * Next free grid row; addRow uses it as gridy and then increments it.
	 */
	private int rowCount = 0;	
	
	
	public AttributePanel() 
	{
		super(2, new BorderLayout());
		attPanel = new JPanel(new GridBagLayout());
		add(attPanel, BorderLayout.WEST);
	}
	
	public boolean isEditable() 
	{	
        return isEditable;
	}
    
    /**
     * The flag is stored first, then passed on to each checkbox and to each radio button of every
     * enumeration table.
     */
    public void setEditable(boolean b) 
    {
        isEditable = b;
        
        Object[] keys = booleanChoices.keySet().toArray();
        int i;
        for(i = 0; i < keys.length; i++)
        {
			String key = (String)keys[i];
			JCheckBoxExt box = (JCheckBoxExt)booleanChoices.get(key);
			box.setEditable(isEditable);
        }
        
        keys = radioChoices.keySet().toArray();
        for(i = 0; i < keys.length; i++)
        {
			String key = (String)keys[i];
			Hashtable table = (Hashtable)radioChoices.get(key);
			Object[] choices = table.keySet().toArray();
			for(int j = 0; j < choices.length; j++)
			{
				Object choice = choices[j];
				JRadioButtonExt button = (JRadioButtonExt)table.get(choice);
				button.setEditable(isEditable);
			}
		}
    }
    
    /**
     * Checkboxes are looked up first. Otherwise the stored enumeration value is returned, which is
     * null for an unknown id or for an enumeration attribute with nothing selected yet.
     */
    public Object getAttribute(String id) 
    {
		JCheckBox box = (JCheckBox)booleanChoices.get(id);
		if(box != null) 
		{
			return (box.isSelected() ? Boolean.TRUE : Boolean.FALSE); 
		}
		return radioValues.get(id);
    }
    
    /**
     * Programmatic selection does not trigger the ActionListeners added below, so setting a value
     * this way fires no attribute change event.
     */
    public void setAttribute(String id, Object value) 
    {
		if(value == null) 
		{
			throw new IllegalArgumentException("Attribute value must not be null.");
		}

		JCheckBoxExt box = (JCheckBoxExt)booleanChoices.get(id);
		if(box != null) 
		{
			if(!(value instanceof Boolean)) 
			{
			    throw new IllegalArgumentException("Attribute " + id + " contains a boolean value.");
			}
			box.setSelected(((Boolean)value).booleanValue());
		} 
		else 
		{
		    Hashtable table = (Hashtable)radioChoices.get(id);
		    if(table == null) 
		    {
				throw new IllegalArgumentException("No attribute " + id + ".");
		    }
		    JRadioButtonExt button = (JRadioButtonExt)table.get(value);
		    if(button == null)
		    {
		        for(Iterator i = table.values().iterator(); i.hasNext();)
		        {
		            ((JRadioButtonExt)i.next()).setSelected(false);
		        }
		    }
		    else
		    {
			    button.setSelected(true);
		    }
			// The value is stored even when no button matches it, so getAttribute returns exactly
			// what was set. For example, with choices 1 and 2, setting 3 makes getAttribute return
			// 3.
			radioValues.put(id, value);
		}
    }
    
    private boolean containsAttribute(String id) 
    {
		if(booleanChoices.containsKey(id))
		{
		    return true;
		}
		return radioChoices.containsKey(id);
    }
    
    /**
     * The old value in the event is the negation of the new checkbox state, so checking the box
     * reports false to true.
     */
    public void addBooleanAttribute(
    	final String id, 
    	String title, 
    	boolean initial)
    {
		if(id == null) 
		{
			throw new IllegalArgumentException("Attribute id must not be null.");
		}
		if(containsAttribute(id)) 
		{
			throw new IllegalArgumentException("Attribute " + id + " already added.");
		}
		
		final JCheckBox box = Guitilities.createCheckBox(title, initial);
		booleanChoices.put(id, box);
		
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean state = box.isSelected();
				if(state) 
				{
				    fireAttributeChange(id, Boolean.FALSE, Boolean.TRUE);
				} 
				else
				{
				    fireAttributeChange(id, Boolean.TRUE, Boolean.FALSE);
				}
			}
		};
		box.addActionListener(listener);
		
		// The null first cell leaves column 0 empty, so the checkbox lines up with the radio
		// buttons of enumeration rows, which start in column 1.
		addRow(new Component[] { null, box });
    }
    
    public void addEnumerationAttribute(
    	final String id, 
      	String title, 
      	EnumValue[] choice)
    {
		if(id == null) 
		{
			throw new IllegalArgumentException("Attribute id must not be null.");
		}
		if(containsAttribute(id)) 
		{
			throw new IllegalArgumentException("Attribute " + id + " already added.");
		}
		
		// Each choice value keys the table by equals, so two choices with equal values are
		// rejected.
		Hashtable table = new Hashtable();		
		radioChoices.put(id, table);
		ButtonGroup group = new ButtonGroup();
		
		Component[] comp = new Component[1 + choice.length];
		comp[0] = new JLabel(title + "   ");
		for(int i = 0; i < choice.length; i++)
		{
			EnumValue enumValue = choice[i];
			String text = enumValue.text + "   ";
			final Object value = enumValue.value;
			boolean isDefault = enumValue.isDefault;
			if(value == null) 
			{
				throw new IllegalArgumentException("Attribute value must not be null.");
			}
			if(table.containsKey(value)) 
			{
				throw new IllegalArgumentException("Value added twice to Attribute " + id + ".");
			}
			// containsAttribute already rejected earlier attributes with this id, so an entry here
			// can only come from an earlier default in this same loop; this limits each attribute
			// to one default.
			if(isDefault && radioValues.containsKey(id)) 
			{
				throw new IllegalArgumentException("Default value already added to Attribute " + id + ".");
			}
			
			final JRadioButton button = Guitilities.createRadioButton(text, isDefault);
			if(isDefault)
			{
				radioValues.put(id, value);
			}
			table.put(value, button);
			group.add(button);
			comp[i + 1] = button;
			
			ActionListener listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Clicking the button that is already selected fires an action again;
					// fireAttributeChange drops it because old and new value are equal.
					if(button.isSelected())
					{
						Object oldValue = radioValues.get(id);
						radioValues.put(id, value);
						fireAttributeChange(id, oldValue, value);
					}
				}
			};
			button.addActionListener(listener);
		}
		
		// With an empty choice array the row holds only the label, so there is no button to link
		// it to.
		if(comp.length >= 2)
		{
		    ((JLabel)comp[0]).setLabelFor(comp[1]);
		}
		
		addRow(comp);
    }
    
    /**
     * A null entry creates no component but still takes its column index, so comp[i] always lands
     * in grid column i.
     */
    private void addRow(Component[] comp) 
    {
		for(int i = 0; i < comp.length; i++)
		{
			Component c = comp[i];
			if(c != null)
			{
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = i;
				gbc.gridy = rowCount;
				gbc.fill = GridBagConstraints.BOTH;
				attPanel.add(c, gbc);
			}
		}
		rowCount++;
    }
    
    public void addAttributeChangeListener(PropertyChangeListener listener) 
    {
		propertyChange.addPropertyChangeListener(listener);
    }
    
    public void removeAttributeChangeListener(PropertyChangeListener listener) 
    {
		propertyChange.removePropertyChangeListener(listener);
    }
    
    public void addAttributeChangeListener(String attributeName, PropertyChangeListener listener) 
    {
		propertyChange.addPropertyChangeListener(attributeName, listener);
    }
    
    public void removeAttributeChangeListener(String attributeName, PropertyChangeListener listener) 
    {
		propertyChange.removePropertyChangeListener(attributeName, listener);
    }
    
    /**
     * No event is fired when the value is unchanged, or when a non-null value would turn into
     * null. A null old value does pass, so the first click on an enumeration attribute without a
     * default reports null to the chosen value.
     */
    private void fireAttributeChange(String id, Object oldValue, Object newValue) 
    {
    	if(oldValue != null)
    	{
	    	if(oldValue.equals(newValue)) 
	    	{
	    		return;
	    	}
	    	if(newValue == null)
	    	{
	    	    return;
	    	}
    	}
    	propertyChange.firePropertyChange(id, oldValue, newValue);
    }
}
