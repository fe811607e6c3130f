package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

/** this is a groupbox using labelfield layout (to be extended) if this is extended by the
default label/field combo one can use:
<pre>
addStandardRow(...)
addCompRow(...)
</pre>
to create more unstructured groupboxes only<pre>
addComponent(...)
addFillComponent(...)
addSpanComponent(...)
addLimitedComponent(...)
</pre>
are available. nextRow() is used to make "enter" */
public class LabelFieldGroupBox extends GroupBox {
	/** the current row */
	private int row = 0;
	/** this is the used layout. using this groupbox a layout is set up already. */
	private InternalLabelFieldLayout layout;

	/** constructor */
	protected LabelFieldGroupBox(String title, int labelwidth, int fieldwidth){
		super(title);
		layout=new InternalLabelFieldLayout(labelwidth,fieldwidth);
		setLayout(layout);
	}

	/** constructor */
	protected LabelFieldGroupBox(String title, int fieldwidth){
		super(title);
		// A label width of -1 lets the label column take "as much as possible".
		layout=new InternalLabelFieldLayout(-1,fieldwidth);
		setLayout(layout);
	}

	/** constructor */
	protected LabelFieldGroupBox(String title, int[] widths){
		super(title);
		layout=new InternalLabelFieldLayout(widths);
		setLayout(layout);
	}

	/** constructor */
	protected LabelFieldGroupBox(String title){
		super(title);
		// Both columns start at -1, meaning "as much as possible".
		layout=new InternalLabelFieldLayout(-1,-1);
		setLayout(layout);
	}

	/** constructor */
	protected LabelFieldGroupBox(){
		// No title is passed, so the box is built without one.
		layout=new InternalLabelFieldLayout(-1,-1);
		setLayout(layout);
	}

	/** constructor */
	protected LabelFieldGroupBox(int fieldWidth){
		layout=new InternalLabelFieldLayout(-1,fieldWidth);
		setLayout(layout);
	}

	/** width is an integer constant to set the width of the given column if -1 works as "as much as possible" */
	public void addColumn(int width){
		// Appends one column to the layout; -1 means "as much as possible".
		layout.addColumn(width);
	}

	/** call this to enter */
	public void nextRow(){
		// Only the row counter changes; later adds land in the new row. Nothing checks that the
		// row above was filled.
		row++;
	}

	/** addscomponent to the given column, using its preferred size */
	public void addComponent(int column,Component c){
		while (layout.getColumnCount()<=column) addColumn(-1);
		TableLayoutConstraints tlc;
		// Preferred widths of 10 or less are not used as a fixed width; the cell constraint then
		// has no width. For example, a width of 80 gives a cell limited to 80, while a width of 8
		// gives an unlimited cell.
		if(c.getPreferredSize().width>10) tlc = new TableLayoutConstraints(column,row,c.getPreferredSize().width);
		else tlc = new TableLayoutConstraints(column,row);
		add(c,tlc);
	}

	/** spanning component, adds the component to the current row with the given column and row span;
	doesn't call nextRow() for entering */
	public void addSpanComponent(int column,Component c,int colspan, int rowspan){
		while (layout.getColumnCount()<=column) addColumn(-1);
		// Columns are appended as needed so that column, the starting column, exists. Extra
		// columns the span reaches are not added.
		TableLayoutConstraints tlc = new TableLayoutConstraints(column,row);
		tlc.setColSpan(colspan);
		tlc.setRowSpan(rowspan);
		add(c,tlc);
	}

	/** the component is given all the possible space in the cell */
	public void addFillComponent(int column,Component c){
		// Unlike addComponent, no columns are added here, so the column must already exist in the
		// layout.
		TableLayoutConstraints tlc = new TableLayoutConstraints(column,row);
		add(c,tlc);
	}

	/** the component is added to the cell with the given width */
	public void addLimitedComponent(int column,Component c,int width){
		// No columns are added here, so the column must already exist.
		TableLayoutConstraints tlc = new TableLayoutConstraints(column,row,width);
		add(c,tlc);
	}

	/** add the next c.length number components to successive cells of the current row */
	public void addCompRow(Component[] c){
		TableLayoutConstraints[] tlcs=new TableLayoutConstraints[c.length];
		for (int i=0;i<c.length;i++){
			// Components fill columns 0 to c.length-1 of the current row. The row is not advanced,
			// and no columns are added.
			tlcs[i]=new TableLayoutConstraints(i,row);
			add(c[i],tlcs[i]);
		}
	}

	/** adds a label to column 0 (preferred size) and the component to column 1 (without size limits)
	automatically calls setLabelFor(c);
	automatically sets enter (nextRow() is called)*/
	public void addStandardRow(JLabel label,Component c){
		// Linking the label to the component happens before adding, so the label names the
		// component for keyboard and accessibility use.
		label.setLabelFor(c);
		addComponent(0,label);
		addFillComponent(1,c);
		nextRow();
	}

	/** adds c1 to column 0 (preferred size) and c2 to column 1 (without size limits)
	automatically sets enter (nextRow() is called)*/
	public void addStandardRow(Component c1, Component c2){
		addComponent(0,c1);
		addFillComponent(1,c2);
		nextRow();
	}

	/** adds the given empty space in the current row and calls nextRow(). */
	public void addSeparator(int height){
		// The strut goes in column 0 only, so its height sets the row height whatever the other
		// columns hold.
		add(Box.createVerticalStrut(height),new TableLayoutConstraints(0,row));
		nextRow();
	}
}
