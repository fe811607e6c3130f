/*
 * Base for property sheet line agents that show an expression as a JLabel. getPropertyRenderer
 * chooses between two labels. When mandatoryCheck holds, it shows a "?" label in the
 * mandatory-field color with a localized tooltip. Otherwise the label takes the subclass's display
 * string, tooltip and mouse listener. The agent listener stored through setAgentListener is the
 * only state and feeds mandatoryCheck, so without a listener no marker is shown.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

abstract class AbstractExpressionAgent implements IPropertyLineAgent
{
	private IAgentListener lstn;
	
	public final int getPropertyType()
	{
		return 4;
	}

	public final int getPropertyDisplayStyle()
	{
		return -1;
	}
	
	public int getMultilineType()
	{
		return -1;
	}
	
	public final Color getPropertyLineColor()
	{
		return null;
	}

	public final void setAgentListener(IAgentListener l)
	{
		lstn = l;
	}

	public final IAgentListener getAgentListener()
	{
		return lstn;
	}
	
	/**
	 * True only when a listener is set and reports the field as both mandatory and still initial;
	 * subclasses may override this rule.
	 */
	protected boolean mandatoryCheck()
	{
		if(lstn != null)
		{
			return lstn.isMandatory() && lstn.isInitial();
		}
		else
		{
			return false;
		}
	}

	public void keyActionPerformed(String actionid)
	{
	}

	public boolean canDrop(Object obj)
	{
		return false;
	}

	public void drop(Object obj)
	{
	}

	public final Component getPropertyRenderer()
	{
		Component comp = null;
		if(mandatoryCheck())
		{
			String displayString = "?";
			JLabel lbl = new JLabel(displayString);
			lbl.setForeground(UICentral.MANDATORY_FIELD);
			lbl.setToolTipText(BabelMessage.createString
				("com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui.MANDATORY", new Object[0]));
			lbl.setFont(FontFactory.getFont((byte)-2, (byte)1, (byte)12));
			lbl.setEnabled(true);
			comp = lbl;
		}
		else
		{
			String displayString = getRendererDisplayString();
			JLabel lbl = new JLabel(displayString);
			lbl.setToolTipText(getRendererTooltip());
			lbl.setEnabled(true);
			// The default null listener adds nothing, since Swing ignores a null mouse listener.
			lbl.addMouseListener(getRendererMouseListener());
			comp = lbl;
		}
		return comp;
	}

	protected abstract String getRendererDisplayString();
	
	protected String getRendererTooltip()
	{
		return null;
	}
	
	protected MouseListener getRendererMouseListener()
	{
		return null;
	}
}
