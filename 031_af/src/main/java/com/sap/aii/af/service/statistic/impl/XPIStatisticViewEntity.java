/*
 * Defines a fixed set of statistic view identifiers as singleton instances of one serializable
 * class. Each public constant wraps one private name string, and toString returns that name, so
 * callers pass the instances around and read the name only when it is needed. The constants form
 * three groups: Java views, ABAP views, and integrated gateway parent and child views. Equality is
 * not overridden, so two instances compare equal only when they are the same object.
 */
package com.sap.aii.af.service.statistic.impl;

import java.io.Serializable;

/**
 * Supported views
 */
public class XPIStatisticViewEntity  implements Serializable
{
	/**
	 * Each private name matches the field name of the public constant that wraps it, so toString
	 * on a constant yields its own name.
	 */
	private static final String _XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW";
	private static final String _XPI_STATISTIC_DEFAULT_ENTRY_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW";
	private static final String _XPI_STATISTIC_SENDER_ENTRY_VIEW = "XPI_STATISTIC_SENDER_ENTRY_VIEW";
	private static final String _XPI_STATISTIC_RECEIVER_ENTRY_VIEW = "XPI_STATISTIC_RECEIVER_ENTRY_VIEW";
	private static final String _XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD";
	/**
	 * The ABAP names differ from the Java ones only by the ABAP_ prefix.
	 */
	private static final String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = 
												"ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW";
	private static final String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW = 
												"ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW";
	private static final String _ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW = 
												"ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW";
	private static final String _ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW = 
												"ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW";
	private static final String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = 
												"ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD";
	private static final String _IGW_STATISTIC_DEFAULT_ENTRY_VIEW =
												"IGW_STATISTIC_DEFAULT_ENTRY_VIEW";
	private static final String _IGW_STATISTIC_CHILD_VIEW =
												"IGW_STATISTIC_CHILD_VIEW";
	
	
	/**
	 * Set once in the constructor and never changed afterwards; it is serialized with the
	 * instance.
	 */
	private String value;
	
	/**
	 * Protected, so only code in this package or a subclass can create further views; a null value
	 * is stored as is and later returned by toString.
	 */
	protected XPIStatisticViewEntity(String value)
	{
		this.value = value;
	}
	
	/** some Java view
	 */
	public final static XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = 
												new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
	
	/** some Java view
	 */
	public final static XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_VIEW = 
												new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
	
	/** some Java view
	 */
	public final static XPIStatisticViewEntity XPI_STATISTIC_SENDER_ENTRY_VIEW = 
												new XPIStatisticViewEntity(_XPI_STATISTIC_SENDER_ENTRY_VIEW);
	
	/** some Java view
	 */
	public final static XPIStatisticViewEntity XPI_STATISTIC_RECEIVER_ENTRY_VIEW = 
												new XPIStatisticViewEntity(_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
	
	/** some Java view
	 */
	public final static XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = 
												new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
	
	
	/** some ABAP view
	 */
	public final static XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = 
											new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
	
	/** some ABAP view
	 */
	public final static XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW = 
											new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);

	/** some ABAP view
	 */
	public final static XPIStatisticViewEntity ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW = 
											new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW);
	
	/** some ABAP view
	 */
	public final static XPIStatisticViewEntity ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW = 
											new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
	
	/** some ABAP view
	 */
	public final static XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = 
											new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);
	
	/** some integrated gateway parent view
	 */
	public final static XPIStatisticViewEntity IGW_STATISTIC_DEFAULT_ENTRY_VIEW = 
												new XPIStatisticViewEntity(_IGW_STATISTIC_DEFAULT_ENTRY_VIEW);
	
	/** some integrated gateway child view
	 */
	public final static XPIStatisticViewEntity IGW_STATISTIC_CHILD_VIEW = 
												new XPIStatisticViewEntity(_IGW_STATISTIC_CHILD_VIEW);
	
	

	
	/**
	 * Returns the stored name, e.g. XPI_STATISTIC_SENDER_ENTRY_VIEW.toString() gives
	 * "XPI_STATISTIC_SENDER_ENTRY_VIEW".
	 */
	@Override
	public String toString()
	{
		return this.value;
	}
}
