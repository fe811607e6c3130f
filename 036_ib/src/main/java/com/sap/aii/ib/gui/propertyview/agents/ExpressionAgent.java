/*
 * Edits an expression through an input box, or by accepting a container element dropped onto it.
 * The box's value-help button, a double click outside display mode, the F4 key and the CORRDETAIL
 * action each open a modal expression editor dialog. Two fields hold the state: exprvalue is what
 * getValue returns, and express is what the dialog starts from. A dialog result, a drop or a
 * non-null setInitialValue sets both to the same expression, while deleteContents resets exprvalue
 * in place. After each accepted change, the agent listener, if there is one, is told to stop cell
 * editing.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.bpm.BpCondition;
import com.sap.aii.ib.bom.bpm.BpNavigationTarget;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.gui.condition.BPMComponentEditorDialogs;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ExpressionAgent extends AbstractExpressionAgent implements ActionListener
{
	/**
	* The expression represented by this agent. (Delegate)
	* */
	private Expression exprvalue = null;
	private BpCondition condvalue = null;

	private BasicTfInputBox editor;
	private IExecutionContext ctxt = null;
	private Container cont = null;
	/**
	 * Expression handed to the editor dialog; the constructor sets it to the given expression or
	 * to a new empty one.
	 */
	private Expression express = null;
	/**
	 * Stays -1 until setMultiLineType is called, and is only stored and returned here.
	 */
	private int multType = -1;

	/**
	 * When true, a double click does not open the dialog, and the flag is also passed to the
	 * dialog itself.
	 */
	private boolean displayMode = true;

	private static final Logger log = Logger.getLogger(ExpressionAgent.class.getName());

	public ExpressionAgent(IExecutionContext ctx, XiReference ref, Object value, boolean isDisplay)
	{
		this(ctx,ref,value,isDisplay,false);
	}
	
	public ExpressionAgent(IExecutionContext ctx, XiReference ref, Object value, boolean isDisplay, boolean isFieldEditable)
	{
		displayMode = isDisplay;
		editor = new BasicTfInputBox();
		editor.setFieldEditingEnabled(isFieldEditable);
		editor.setSearchHelpButtonPermanent(true);
		editor.setSearchHelpEnabled(true);
		// These listeners give double click, F4 and Delete their behaviour in the text component.
		editor.getTextComponent().addMouseListener(new tblMouseListener());
		editor.getTextComponent().addKeyListener(new exprKeyListener());
		editor.addValueListListener(new ValueListListener()
		{

			public boolean valueListRequested(ValueListRequestEvent event)
			{
				// A value-list request named clear empties the expression and returns false, and
				// any other request opens the expression dialog and returns true.
				if ("clear".equals(event.getF4Name()))
				{
					deleteContents();
					return false;
				}
				actionPerformed(null);
				return true;
			}
		});
		// With a reference, a one-element container typed with it is built, and a
		// CollectionException is only logged, which leaves cont null.
		if (ref != null)
		{
			try
			{
				ContainerElement ele = new ContainerElement("Condition");
				ele.setTypeDescriptor("DXILINK");
				ele.setType(ref);
				ele.setMultiline(false);
				cont = new Container();
				cont.setElement(ele);
			}
			catch (CollectionException e)
			{
				log.log(e);
			}
		}
		ctxt = ctx;
		if (value instanceof Expression)
		{
			exprvalue = (Expression) value;
		}
		// A null or non-Expression value starts from a new empty expression and leaves the box
		// text as it was.
		if (exprvalue == null)
		{
			express = Expression.create();
		}
		else
		{
			express = exprvalue;
			editor.setValue(express.outputConvert());
		}

	}

	private void deleteContents()
	{
		if (exprvalue == null)
		{
			exprvalue = Expression.create();
		}

		// The current expression is reset in place, so express is cleared too whenever it refers
		// to the same object.
		exprvalue.initialize();

		editor.setValue("");
		editor.setValue("");
		if (getAgentListener() != null)
			getAgentListener().stopCellEditing();

	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The wait cursor stays on the dialog owner while the modal dialog is open, and the
			// catch block restores the normal cursor if anything throws.
			setCursorWait();
			exprvalue =
				BPMComponentEditorDialogs.startExpressionEditor(ctxt, express, displayMode);
			setCursorNormal();

			// A null result leaves exprvalue null and the box empty, while express keeps the
			// previous expression so the next dialog starts from it.
			if (exprvalue != null)
			{
				express = exprvalue;
				editor.setValue(exprvalue.outputConvert());
				if (getAgentListener() != null)
					getAgentListener().stopCellEditing();
			}
			else
			{
				editor.setValue("");
			}
			editor.revalidate();
			editor.repaint();
		}
		catch (Exception ex)
		{
			setCursorNormal();
			log.log(ex);
		}
	}

	private void setCursorWait()
	{
		ctxt.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	private void setCursorNormal()
	{
		ctxt.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	public int getMultilineType()
	{
		return multType;
	}

	public Component getPropertyEditor()
	{
		if (editor != null)
		{
			editor.revalidate();
			editor.repaint();
		}
		return editor;
	}

	protected String getRendererDisplayString()
	{
		if (exprvalue != null)
		{
			return exprvalue.outputConvert();
		}
		return "";
	}

	protected String getRendererTooltip()
	{
		// With no expression the tooltip is null rather than an empty string.
		if (exprvalue == null)
			return null;
		return exprvalue.outputConvert();
	}

	protected MouseListener getRendererMouseListener()
	{
		return new tblMouseListener();
	}

	public Object getValue()
	{
		return exprvalue;
	}

	public void setInitialValue(Object val)
	{
		if (val instanceof Expression)
		{
			exprvalue = (Expression) val;
		}
		// A non-null value that is not an Expression keeps the old exprvalue and copies it into
		// express.
		if (val == null)
		{
			exprvalue = null;
			express = Expression.create();
			editor.setValue("");
		}
		else
		{
			express = exprvalue;
			editor.setValue(express.outputConvert());
		}

	}

	public void setMultiLineType(int type)
	{
		multType = type;
	}

	public boolean canDrop(Object obj)
	{
		// A drop is accepted only for a container element whose built expression is non-null and
		// is approved by an existing agent listener; without a listener the answer is false.
		if (!(obj instanceof ContainerElement))
		{
			return false;
		}
		Expression tmpval = getExpressionFromDrag(obj);
		if (tmpval != null)
		{
			if (getAgentListener() != null)
			{
				return getAgentListener().isValidValue(tmpval);
			}
		}
		return false;
	}

	private Expression getExpressionFromDrag(Object dropData)
	{
		ContainerElement dropElement = (ContainerElement) dropData;
		if (dropElement == null)
		{
			return null;
		}
		
		// Check whether the drag has changed the type or not
		
		Expression newExpression = null;
		// Without a current expression the element name alone builds the new one; otherwise it is
		// built against the current reference container.
		if (exprvalue == null)
		{
			try
			{
				newExpression = new Expression(dropElement.getName());
			}
			catch (ExpressionException e)
			{
				log.log(e);
				return null;
			}
		}
		else
		{
			try
			{
				newExpression = new Expression (dropElement.getName(), exprvalue.getRefContainer());
			}
			catch (ExpressionException e)
			{
				log.log(e);
				return null;
			}
			// Only when the current expression has editor constraints are they copied over and the
			// result tested for consistency.
			if (newExpression != null && exprvalue.getEditorConstraints() != null)
			{
				newExpression.setEditorConstraints(exprvalue.getEditorConstraints());
				
				// An inconsistent result is checked into a local CheckResult, the listener is told
				// there are errors, and the drop is refused by returning null.
				if (!newExpression.isConsistent())
	            {
					CheckResult checkResult = new CheckResult();
					BpNavigationTarget Target = new BpNavigationTarget(null);
					newExpression.check(checkResult, Target);
					if (getAgentListener() != null)
						getAgentListener().hasErrors();
					return null;
	            }
				
				
			}
			
		}
		return newExpression;
		
	}
	
	public void drop(Object obj)
	{
		if (!(obj instanceof ContainerElement))
		{
			return;
		}
		// The expression is built again rather than reusing the one from canDrop, and exprvalue
		// and express then share it.
		Expression tmpval = getExpressionFromDrag(obj);
		if (tmpval != null)
		{
			exprvalue = tmpval;
			express = exprvalue;
			editor.setValue(exprvalue.outputConvert());
			if (getAgentListener() != null)
				getAgentListener().stopCellEditing();
		}
	}

	/**
	 * Read-only text field with an optional help button; its action listeners are attached to that
	 * button.
	 */
	private class EditorStartupCell extends JFocusablePanel
	{

		private JTextField text = null;
		private JButton button = null;

		public EditorStartupCell(boolean showButton)
		{
			button = new JButton(ToolkitIcons.PERSONAL_HELP);
			button.requestDefaultFocus();
			text = Guitilities.createTextField();
			text.setEditable(false);
			text.addKeyListener(new exprKeyListener());
			text.addMouseListener(new tblMouseListener());
			setLayout(new BorderLayout());
			add(text, BorderLayout.CENTER);
			if (showButton)
				add(button, BorderLayout.EAST);
		}

		public void setValue(String val)
		{
			if (val != null)
				text.setText(val);
			else
				text.setText("");
		}

		public void setToolTip(String tip)
		{
			text.setToolTipText(tip);
		}

		public void addActionListener(ActionListener l)
		{
			button.addActionListener(l);
		}
	}

	public void keyActionPerformed(String actionid)
	{
		// DEL clears the expression and CORRDETAIL opens the dialog, while F4 and any other id do
		// nothing here.
		if (actionid.equalsIgnoreCase("DEL"))
			deleteContents();

		if (actionid.equalsIgnoreCase("F4"))
		{

		}
		if (actionid.equals("CORRDETAIL") && editor != null)
		{
			actionPerformed(null);
		}
	}

	private class exprKeyListener implements KeyListener
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent arg)
		{

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent arg)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent arg)
		{
			// Delete clears the expression like deleteContents and also clears the tooltip; F4
			// opens the dialog, both on key release.
			if (arg.getKeyChar() == KeyEvent.VK_DELETE)
			{
				if (exprvalue == null)
				{
					exprvalue = Expression.create();
				}
				
				exprvalue.initialize();
				editor.setValue("");
				editor.setToolTipText("");
				if (getAgentListener() != null)
					getAgentListener().stopCellEditing();
			}
			if (arg.getKeyCode() == KeyEvent.VK_F4)
			{
				actionPerformed(null);
			}
		}
	}
	private class tblMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent arg)
		{
			// Only a double click outside display mode opens the dialog.
			if (arg.getClickCount() == 2
				&& editor != null
				&& !displayMode)
			{
				actionPerformed(null);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent arg)
		{

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent arg)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent arg)
		{

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent arg)
		{

		}
	}

}
