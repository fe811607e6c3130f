/*
 * Edits an expression property in a combo box. The box offers the container elements of matching
 * type and direction, an empty entry for the initial value where allowed, and, for simple
 * importing types, free text taken as a quoted constant. The constructor and setInitialValue fill
 * the box through initComboBox, which needs the expression's editor constraints to read the
 * direction. getValue later turns the box content into a new Expression, marks the target document
 * modified when it differs, and keeps it as the current value. Drag and drop of container elements
 * bypasses the box: canDrop asks the agent listener to validate a trial expression, and drop
 * stores it and ends cell editing. In display mode the box is never filled and getValue returns
 * the stored expression unchanged.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.property.PropertyUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public final class ComboBoxExpressionAgent extends AbstractExpressionAgent
{
	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[]{};   
    
	/**
	 * Current expression, replaced by getValue, drop and setInitialValue.
	 */
	private Expression exprvalue;
	private final ComboBoxEditor editor;

	private final IExecutionContext context;
	private Container refContainer;
	private static final Logger log = Logger.getLogger(ConstantExpressionAgent.class.getName());

	/**
	 * Fixed at construction; in display mode initComboBox and getDisplayObject refuse to run.
	 */
	private final boolean isDisplayMode;
	
	public ComboBoxExpressionAgent(Expression value, IExecutionContext con, boolean isDisplay)
	{
		if(value == null)
		{
			throw new NullPointerException("Parameter \"value\" is null.");
		}
		isDisplayMode = isDisplay;
		context = con;
		exprvalue = value;
		editor = new ComboBoxEditor();
		// The reference container is taken from the constructor's expression and replaced by
		// setInitialValue; expressions from drop or selection keep it.
		refContainer = exprvalue.getRefContainer();
		if(!isDisplayMode)
		{
			initComboBox();
		}
		else
		{
			editor.setComboBoxEditable(false);
		}
	}
	
	private void initComboBox()
	{
		if(isDisplayMode)
		{
			throw new IllegalStateException
				("Method can only be called in edit mode.");
		}
		
		Container container = exprvalue.getRefContainer();
		Object type = getType();
		ContainerConstants.Direction dir = getElementDirection();
		// Holds ElementWrapper entries for the elements of the expression's type and direction,
		// possibly followed by the shared INITIAL_VALUE entry.
		List list = new LinkedList();
		
		if(type != null && container != null)
		{
			List els = PropertyUtil.getElementsWithTypeAndDirection
				(container, type, dir);
			for(Iterator iter = els.iterator(); iter.hasNext(); list.add
				(new ElementWrapper((ContainerElement)iter.next())))
			{}
		}
		// The empty INITIAL_VALUE entry is offered for the exporting direction or for reference
		// types, so the user can reset the expression to initial.
		if(ContainerConstants.Direction.EXPORTING.equals(dir))
		{
			list.add(INITIAL_VALUE);
		}
		else
		if(type instanceof XiReference)
		{
			list.add(INITIAL_VALUE);
		}
		// Free text is allowed only for simple types in an importing direction; in all other cases
		// the user must choose a listed entry.
		editor.setComboBoxEditable(isSimpleType() && isImporting(dir));
		editor.setValues
		(
			list.toArray(EMPTY_OBJECT_ARRAY), getDisplayObject(list)
		);
	}

	private boolean isImporting(ContainerConstants.Direction dir)
	{
		return ContainerConstants.Direction.IMPORTING_MANDATORY.equals(dir)
			|| ContainerConstants.Direction.IMPORTING.equals(dir);
	}
	
	/**
	 * Maps the current expression to what setValues should preselect: null for an initial value or
	 * an element not in the list, an ElementWrapper for a listed element, and a ConstantWrapper
	 * for a string constant. Any other value is passed through unchanged, and setValues then
	 * rejects it with IllegalStateException.
	 */
	private Object getDisplayObject(List possibleEls)
	{
		if(isDisplayMode)
		{
			throw new IllegalStateException
				("Method can only be called in edit mode.");
		}
		
		if(exprvalue.isInitial())
		{
			return null;
		}
		Object extrValue = PropertyUtil.getValue(exprvalue);
		if(extrValue == null)
		{
			// A missing value is shown as an empty constant, which setValues accepts.
			return new ConstantWrapper("");
		}
		if(extrValue instanceof ContainerElement)
		{
			ElementWrapper elwrap = new ElementWrapper((ContainerElement)extrValue);
			if(possibleEls.contains(elwrap))
			{
				return elwrap;
			}
			else
			{
				return null;
			}
		}
		else
		if(extrValue instanceof String)
		{
			return new ConstantWrapper((String)extrValue);
		}
		else
		{
			return extrValue;
		}
	}

	/**
	 * Unlike getDisplayObject, this works in both modes and reads the extractor directly: an
	 * extractor of type CE becomes a new ContainerElement with that name, and any other type
	 * yields its raw value.
	 */
	private Object getRendererDisplayObject()
	{
		if(exprvalue.isInitial())
		{
			return null;
		}
		Extractor extr = null;
		try
		{
			extr = exprvalue.getExtractor();
		} catch (ExpressionException e)
		{
			throw new UnexpectedException(e);
		}
		if(extr == null)
		{
			return null;
		}
		if("CE".equals(extr.getType()))
		{
			final String elementName = extr.getContElemName();
			if (elementName != null)
			{
				try
				{
					return new ContainerElement(elementName);
				} catch (CollectionException e)
				{
					throw new UnexpectedException(e);
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return extr.getValue();
		}
	}
	
	public Component getPropertyEditor()
	{
		JComboBox box = editor.getComboBox();
		// The same box instance is returned on every call; revalidate and repaint refresh it after
		// initComboBox has replaced its items.
		box.revalidate();
		box.repaint();
		return box;
	}
	
	/**
	 * Example: a string constant abc renders as 'abc', an element renders as its name, and an
	 * initial expression renders as an empty string.
	 */
	protected String getRendererDisplayString()
	{
		String displayString = "";
		if(exprvalue != null)
		{
			Object displayValue = getRendererDisplayObject();
			if(displayValue != null)
			{
				if(displayValue instanceof String)
				{
					displayString =  "'"+ displayValue.toString() + "'";
				}
				else
				if(displayValue instanceof ContainerElement)
				{
					displayString = ((ContainerElement)displayValue).getName();
				}
				else
				{
					displayString = displayValue.toString();
				}
			}
		}
		return displayString;
	}

	protected String getRendererTooltip()
	{
		String s = getRendererDisplayString();
		// An empty display string gives no tooltip rather than an empty one.
		if("".equals(s))
		{
			return null;
		}
		else
		{
			return s;
		}
	}

	/**
	 * Unlike the base class, this ignores whether the field is mandatory, so the "?" marker
	 * appears whenever the listener reports an initial value.
	 */
	protected boolean mandatoryCheck()
	{
		if(this.getAgentListener() != null)
		{
			return this.getAgentListener().isInitial();
		}
		else
		{
			return false;
		}
	}
	
	public Object getValue()
	{
		if(!isDisplayMode)
		{
			Expression newExpression;
			if(editor.getComboBox().isEditable())
			{
				// In an editable box the typed text, e.g. 'abc', is stripped to abc. If it equals
				// the name of a listed element, that element is used; otherwise the text becomes a
				// constant of the simple type.
				String selectedItem = editor.getEditorComponent().getText();
				if(selectedItem == null)
				{
					return exprvalue;
				}
				selectedItem = ConstantWrapper.removeConstantMarkers(selectedItem);
				ElementWrapper elW = editor.containsElement(selectedItem);
				if(elW != null)
				{
					newExpression = getExpression(elW.getElement(), false);
				}
				else
				{
					newExpression = getXsdSimpleExpression(selectedItem);
				}
			}
			else
			{
				Object selectedItem = editor.getComboBox().getSelectedItem();
				if(selectedItem instanceof ElementWrapper)
				{
					ElementWrapper wrapper = (ElementWrapper)selectedItem;
					ContainerElement el = wrapper.getElement();
					newExpression = getExpression(el, false);
				}
				else
				if(selectedItem == INITIAL_VALUE)
				{
					newExpression = PropertyUtil.initialize(exprvalue);
				}
				else
				if(selectedItem == null)
				{
					return exprvalue;
				}
				else
				{
					throw new IllegalStateException(selectedItem.getClass().getName() +
						" is not an allowed class.");
				}
			}
			// The document is marked modified only when the expression actually changed and a
			// target document exists.
			if(!newExpression.equals(exprvalue) && context != null
				&& context.getTargetDC().getDocument() != null)
			{
				context.getTargetDC().getDocument().setModified();
			}
			exprvalue = newExpression;
		}
		return exprvalue;
	}
	
	/**
	 * A non-Expression argument keeps the current expression but still refills the box; in display
	 * mode, initComboBox throws IllegalStateException whenever an expression is present.
	 */
	public void setInitialValue(Object val)
	{
		if(val instanceof Expression)
		{
			exprvalue = (Expression)val;
			refContainer = exprvalue.getRefContainer();
		}
		if(exprvalue != null)
		{
			initComboBox();
		}
	}
	
	public boolean canDrop(Object obj)
	{
		if(isDisplayMode)
		{
			return false;
		}
		if(!(obj instanceof ContainerElement))
		{
			return false;
		}
		// An element that cannot be resolved in the reference container yields null and so false;
		// otherwise the listener decides whether the value is valid.
		Expression tmpval = getExpression((ContainerElement)obj, true);
		if(tmpval != null && this.getAgentListener() != null)
		{
			return this.getAgentListener().isValidValue(tmpval);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Without a current expression, the element name alone builds the expression; otherwise the
	 * name is resolved against refContainer. A resolution failure returns null for drops but
	 * throws UnexpectedException for box selections. The current expression's editor constraints
	 * are copied to the result.
	 */
	private Expression getExpression(ContainerElement cElement, boolean isDrop)
	{
		if(cElement == null)
		{
			throw new NullPointerException("Parameter \"cElement\" is null.");
		}
		Expression newExpression = null;
		if(exprvalue == null)
		{
			try
			{
				newExpression = new Expression(cElement.getName());
			}
			catch (ExpressionException e)
			{
				log.error(e.getMessage(),e);
				throw new UnexpectedException(e);
			}
		}
		else
		{
			try
			{
				newExpression = new Expression
					(cElement.getName(), refContainer);
			}
			catch (ExpressionException e)
			{
				if(isDrop)
				{
					log.warning(e.getMessage(), e);	
					return null;
				}
				else
				{
					log.error("Element " + cElement.getName() + " is not contained in the " +
							"reference container.",e);						
					throw new UnexpectedException(e);		
				}
			}
			if(newExpression != null && exprvalue.getEditorConstraints() != null)
			{
				newExpression.setEditorConstraints(exprvalue.getEditorConstraints());
			}
		}
		return newExpression;
	}
	
	public void drop(Object obj)
	{
		if(!(obj instanceof ContainerElement))
		{
			return;
		}
		// Only a resolvable element replaces the value; stopCellEditing then lets the listener end
		// editing with the dropped expression.
		Expression tmpval = getExpression((ContainerElement)obj, true);
		if(tmpval != null)
		{
			exprvalue = tmpval;
			if(this.getAgentListener() != null)
			{
				this.getAgentListener().stopCellEditing();
			}
		}
	}

	/**
	 * Builds a constant of the property's simple type from the typed text and carries over the
	 * current editor constraints.
	 */
	private Expression getXsdSimpleExpression(String value)
	{
		AssertUtil.assertTrue(value != null, "Parameter \"value\" is null.");
		try
		{
			Expression newExpression =
				Expression.createConstant
					(value, getSimpleType(), false);
			newExpression.setEditorConstraints(exprvalue.getEditorConstraints());
			return newExpression;
		} catch (ExpressionException e)
		{
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Editor constraints decide when present; otherwise a target element whose type is a String
	 * counts as simple.
	 */
	private boolean isSimpleType()
	{
		Expression.BpExprEditorConstraints c = exprvalue.getEditorConstraints();
		if(c != null)
		{
			return c.allowSimpleTypes;
		}
		else
		{
			ContainerElement ce = null;
			try
			{
				ce = exprvalue.getTargetElement();
			} catch (ExpressionException e)
			{
			    throw new UnexpectedException(e);
			}
			if(ce != null && ce.getType() instanceof String)
			{
				return true;
			}
			else
			{
				return false;	
			}
		}
	}
	
	/**
	 * A non-String type, such as a reference, gives null.
	 */
	private String getSimpleType()
	{
		Object ob = getType();
		if(ob instanceof String)
		{
			return (String)ob;
		}
		else
		{
			return null;
		}
	}
	
	private Object getType()
	{
		return PropertyUtil.getType(exprvalue);
	}
	
	private ContainerConstants.Direction getElementDirection()
	{
		return exprvalue.getEditorConstraints().direction;
	}
	
	/**
	 * Wraps elements for the box: toString shows the name, and equality and hashCode use only the
	 * name, so contains and setSelectedItem match distinct ContainerElement objects that share a
	 * name.
	 */
	private static class ElementWrapper
	{
		private final ContainerElement element;
		
		ElementWrapper(ContainerElement aElement)
		{
			if(aElement == null)
			{
				throw new NullPointerException
					("parameter aElement is null");
			}
			element = aElement;	
		}
		
		ContainerElement getElement()
		{
			return element;
		}

		public String toString()
		{
			return element.getName();
		}
		
		public int hashCode()
		{
			return toString().hashCode();
		}
		
		public boolean equals(Object ob)
		{
			if(!(ob instanceof ElementWrapper))
			{
				return false;
			}	
			ElementWrapper obEl = (ElementWrapper)ob;
			
			if(element.getName() == null)
			{
				if(obEl.getElement().getName() == null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return getElement().getName().equals(obEl.getElement().getName());
			}
		}
	}
	
	private static final InitialComboBoxValue INITIAL_VALUE =
		new InitialComboBoxValue();
	
	/**
	 * Marker for the empty entry; its toString returns "" so it shows blank in the box.
	 */
	private static final class InitialComboBoxValue
	{
		InitialComboBoxValue()
		{
		}
		
		public String toString()
		{
			return "";
		}
	}
	
	private static final class ComboBoxEditor
	{
		private final JComboBox comboBox;
		private final JTextField editorComponent;
		
		ComboBoxEditor()
		{
			comboBox = Guitilities.createComboBox();
			comboBox.setEditable(false);
			comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
			comboBox.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
			comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
			// Taken once from the box's editor; getValue reads typed text from it and setValues
			// writes constants into it.
			editorComponent = (JTextField)comboBox.getEditor().getEditorComponent();
		}
		
		JComboBox getComboBox()
		{
			return comboBox;
		}
		
		JTextField getEditorComponent()
		{
			return editorComponent;
		}
		
		public void setComboBoxEditable(boolean editable)
		{
			comboBox.setEditable(editable);
		}
		
		private boolean containsItem(JComboBox cb, Object item)
		{
			boolean rval = false;
			int numItems = cb.getItemCount();
			for (int i = 0; i < numItems; i++)
			{
				Object o = cb.getItemAt(i);
				if (o.equals(item))
					return true;
			}
			return rval;
		}

		
		/**
		 * Replaces all items, then selects one. An ElementWrapper not already listed is appended
		 * before it is selected, and a ConstantWrapper is written as quoted text into the editor
		 * field. With nothing to select, the first item is chosen if there is one.
		 */
		public void setValues(Object[] values, Object toSelect)
		{
			comboBox.removeAllItems();
			int i=0;
			for(; values != null && i<values.length;
				comboBox.addItem(values[i++])) {}                
			if(toSelect != null)
			{
				if(toSelect instanceof ElementWrapper)
				{
                    boolean found = containsItem(comboBox, toSelect);
                    if (!found)
                    {
                    	comboBox.addItem(toSelect);
                    }
                    comboBox.setSelectedItem(toSelect);
				}
				else
				if(toSelect instanceof ConstantWrapper)
				{
					editorComponent.setText(toSelect.toString());
				}
				else
				{
					throw new IllegalStateException("Parameter \"toSelect\" hat the " +
						"wrong class " + toSelect.getClass().getName());
				} 	// end of else
			} // end of if (toSelect != null)
			else
			if(values != null && values.length > 0)
			{
				comboBox.setSelectedIndex(0);
			}
		}
		
		/**
		 * Finds a listed ElementWrapper by exact element name, skipping INITIAL_VALUE and any
		 * other entry.
		 */
		public ElementWrapper containsElement(String elName)
		{
			if(elName == null)
			{
				throw new NullPointerException("Parameter \"elName\" is null.");
			}
			int numItems = comboBox.getItemCount();
			for (int i = 0; i < numItems; i++)
			{
				Object o = comboBox.getItemAt(i);
				if (o instanceof ElementWrapper)
				{
					ElementWrapper ew = (ElementWrapper)o;
					String name = ew.getElement().getName();
					if (elName.equals(name))
					{
						return ew;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Holds a typed constant: toString adds single quotes around a non-empty value and
	 * removeConstantMarkers strips them, so abc is shown as 'abc' and read back as abc.
	 */
	private static final class ConstantWrapper
	{
		private String value;
		
		ConstantWrapper(String aValue)
		{
			if(aValue == null)
			{
				throw new NullPointerException("Parameter \"aValue\" is null.");
			}
			value = aValue;
		}
		
		public String getValue()
		{
			return value;
		}
		
		public void setValue(String aValue)
		{
			if(aValue == null)
			{
				throw new NullPointerException("Parameter \"aValue\" is null.");
			}
			value = aValue;
		}
		
		public boolean equals(Object ob)
		{
			if(!(ob instanceof ConstantWrapper))
			{
			   return false;
			}
			ConstantWrapper obC = (ConstantWrapper)ob;
			return value.equals(obC.getValue());
		}
		
		public int hashCode()
		{
			return value.hashCode();
		}
		
		public String toString()
		{
			// An empty value stays empty, so the empty constant from getDisplayObject shows blank.
			if("".equals(value))
			{
				return value;
			}
			else
			{
				StringBuffer sb = new StringBuffer();
				sb.append("'");
				sb.append(value);
				sb.append("'");
				return sb.toString();
			}
		}
		
		public static String removeConstantMarkers(String constant)
		{
			if(constant == null)
			{
				throw new NullPointerException("Parameter \"constant\" is null.");
			}
			String result = constant;
			// Strips only when there are at least two characters: "'abc'" becomes "abc", a lone
			// "'" stays as it is, and "abc" is unchanged.
			if(result.startsWith("'") &&
				result.endsWith("'") &&
				result.length() > 1)
			{
				result = result.substring(1,result.length() - 1);
			}
			return result;
		}
	}
	
}
