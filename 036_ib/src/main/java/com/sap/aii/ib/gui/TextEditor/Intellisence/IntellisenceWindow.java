/*
 * Shows a borderless popup window, owned by a frame or window, that lists entries in a
 * single-selection list and reports the chosen entry to a SelectionListener. Each call to
 * showPopUpWindow rebuilds the list and its scroll pane, preselects the first entry flagged as
 * selected, and shows the window at a fixed 180 by 180 size. Enter or a double click passes the
 * selected value to setSelectedValue and then closes the window. Escape or a loss of focus only
 * closes it. Every close calls afterSelection, so setSelectionListener must be called before the
 * popup is shown.
 */
package com.sap.aii.ib.gui.TextEditor.Intellisence;

import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

public class IntellisenceWindow {
	
	private JWindow win;
	private JList displayList;
	private Object result;
	private SelectionListener selectionlistener;
	private Vector list;
	private Color backGroundColor=new Color(255,255,231);
	private Color foreGroundColor=Color.blue;
	private JScrollPane sPane;
	
	public IntellisenceWindow(JFrame owner)
	{
		win=new JWindow(owner);
		win.addWindowFocusListener(new windowFocusListener());
		win.addWindowListener(new windowFocusListener());
	}
	
	public IntellisenceWindow(Window owner)
	{
		win=new JWindow(owner);
		win.addWindowFocusListener(new windowFocusListener());
		win.addWindowListener(new windowFocusListener());
	}
	
	public void setSelectionListener(SelectionListener selectionlistener)
	{
		this.selectionlistener=selectionlistener;
		
	}
	public void showPopUpWindow(ArrayList list, int locationX, int LocationY)
	{
		displayList=Guitilities.createList();
		displayList.setListData(new Vector(list));
		// When no entry is flagged, index 0 is used, so the first entry starts out highlighted.
		displayList.setSelectedIndex(getSelectedIndex(list));
		displayList.setCellRenderer(new ListRenderer());
		displayList.setBackground(backGroundColor);
		displayList.setBorder(new BevelBorder(BevelBorder.RAISED));
		displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		displayList.addMouseListener(new mouseListener());
		displayList.addKeyListener(new windowKeyListener());
		// Removing the previous scroll pane keeps repeated calls from stacking lists in the
		// content pane.
		if(sPane!=null)
			win.getContentPane().remove(sPane);
		sPane=new JScrollPane(displayList);
		win.getContentPane().add(sPane,BorderLayout.CENTER);
		win.setBounds(locationX,LocationY,180,180);
		win.show();
		
	}
	
	/**
	 * Counts positions over all items, including ones that are not ObjectModel, and stops at the
	 * first ObjectModel whose isSelected is true. For example, ["x", m1, m2 selected] returns 2.
	 */
	private int getSelectedIndex(ArrayList list)
	{
		Iterator iter=list.iterator();
		int result=0;
		int count=0;
		while(iter.hasNext())
		{
			Object obj=iter.next();
			if(obj instanceof ObjectModel)
			{
				if(((ObjectModel)obj).isSelected())
				{
					result=count;
					break;
				}
			}
			count++;
		}
		return result;
	}

	private class ListRenderer implements ListCellRenderer{
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			Component renderer=null;
			if(value instanceof ObjectModel)
			{
				
				renderer=((ObjectModel)value).getRenderer();
			}
			// Values without a renderer of their own get a plain label.
			if(renderer==null)
			{
			
				if(!(value instanceof ObjectModel))
				{
					renderer=new JLabel("       "+String.valueOf(value));
				}
				else if(((ObjectModel)value).getIcon()!=null)
				{
					renderer=new JLabel(((ObjectModel)value).getDisplayName());
					((JLabel)renderer).setIcon(((ObjectModel)value).getIcon());
				}
				else
				{
					renderer=new JLabel("       "+((ObjectModel)value).getDisplayName());
				}
				((JLabel)renderer).setOpaque(true);
				((JLabel)renderer).setBackground(isSelected?ColorFactory.getColor(21):backGroundColor);
				((JLabel)renderer).setForeground(isSelected?ColorFactory.getColor(22):foreGroundColor);
			}
			
			// A renderer supplied by the model is returned unchanged, without the selection
			// colours that plain labels get.
			return renderer;
		}
		
	}

	/**
	 * Does nothing when nothing is selected. Otherwise it forwards the first selected value, which
	 * in single-selection mode is the only one.
	 */
	private void setResult()
	{
		if(displayList.isSelectionEmpty())
			return;
		Object[] o=displayList.getSelectedValues();
		result=o[0];
		selectionlistener.setSelectedValue(result);
	}
	
	private void killWindow()
	{
		win.hide();
		selectionlistener.afterSelection();
	}
	
	private class windowKeyListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			// Escape closes without reporting a value, but afterSelection is still called.
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
				killWindow();
			if(e.getKeyChar()=='\n')
			{
				setResult();
				killWindow();
			}
		}
	}
	
	private class mouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Single clicks only move the highlight; a double click commits the entry.
			if(e.getClickCount()==2)
			{
				setResult();
				killWindow();
			}
		}
	}
	
	private class windowFocusListener extends WindowAdapter
	{
		public void windowLostFocus(WindowEvent e)
		{
			// Clicking outside the popup closes it the same way Escape does.
			killWindow();
		}
	}
	/**
	 * The background is read when the next popup is built and again each time a cell is painted.
	 */
	public void setBackGroundColor(Color color)
	{
		this.backGroundColor=color;
	}
	
	public void setForeGroundColor(Color color)
	{
		this.foreGroundColor=color;
	}
	
}
