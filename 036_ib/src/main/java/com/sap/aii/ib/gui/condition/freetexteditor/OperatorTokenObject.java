/*
 * Holds one operator entry, such as those ConditionEditorConfigAgent builds from the XML
 * attributes, with order and group parsed from strings.
 */
package com.sap.aii.ib.gui.condition.freetexteditor;

public class OperatorTokenObject
	{
	public String oprId = null;
	public String oprName = null;
	public String representation = null;
	public String oprIcon = null;
    public String dragIcon = null;
	public int order = 0;
	public int group = 0;

	public OperatorTokenObject(String id,String name,String rep,String icon,
			String dragImage, String order,String group)
		{		
		try
			{	 
		  	this.oprId = id;
		  	this.oprName = name;
		  	this.representation = rep;
		  	this.oprIcon = icon;
		  	this.dragIcon=dragImage;
		  	// If order is missing or non-numeric, the exception skips both parses, so order and
		  	// group both stay 0.
		  	this.order = new Integer(order).intValue();
		  	this.group = new Integer(group).intValue();
			}
		catch(Exception e)
			{
			}
		}

	}
