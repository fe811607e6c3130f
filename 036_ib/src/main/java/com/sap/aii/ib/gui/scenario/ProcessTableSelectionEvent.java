/*
 * Carries the two corner points of a rectangular area selected in a process table, passed to
 * ProcessTableSelectionListener.areaSelected; getSelectedArea turns the corners into a Rectangle.
 */
package com.sap.aii.ib.gui.scenario;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Class for implementing a custom event
 */
public class ProcessTableSelectionEvent extends EventObject
{
	
	private Point startpt;
	private Point endpt;
	
	/** Constructor */
	public ProcessTableSelectionEvent ( Object source, Point upperLeftXY, Point lowerRightXY )
	{
		super(source);
		startpt = upperLeftXY;
		endpt = lowerRightXY;
	}
	
	public Point getUpperLeftPoint()
	{
		return startpt;
	}
	
	public Point getLowerRightPoint()
	{
		return endpt;
	}
	
	/**
	 * @return Returns area form processtable selection with upperleftXY coordinate and size HxD
	 */
	public Rectangle getSelectedArea()
	{
		if (startpt != null && endpt != null)
		{
			// Width and height are end minus start: corners (10,20) and (40,60) give a 30x40 area;
			// an end left of or above the start gives negative sizes.
			Dimension dim = new Dimension( endpt.x - startpt.x, endpt.y - startpt.y);
			return new Rectangle(startpt, dim);
		}
		
		// Null when either corner was not supplied.
		return null;
	}
	
	
	public String toString()
	{
		return new String( this.getSource().toString() + ", start: " + startpt.toString() + ", end: " + endpt.toString() );
	}

}
