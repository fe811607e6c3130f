/*
 * Defines a closed set of named view entities for statistic tracing using typed constants instead
 * of raw strings. Each public constant wraps one private string name, and toString hands that name
 * back. There are ten entities: five XPI views and five ABAP-prefixed counterparts. The
 * constructor is protected, so outside this package only subclasses can add new entities.
 */
package com.sap.aii.af.service.statistic.impl;

import java.io.Serializable;

/**
 *  Enumeration for constants of the view entities required for statistic service.<br /><br />
 *  Stores the well known constants for view entities which are required for statistic tracing.
 */
public class XPIStatisticViewEntity implements Serializable {

	/**
	 * Returns the wrapped name, which equals the constant's own field name; for example,
	 * XPI_STATISTIC_SENDER_ENTRY_VIEW.toString() yields "XPI_STATISTIC_SENDER_ENTRY_VIEW".
	 */
	public String toString() {
		return value;
	}

	/**
	 * Assigned only by the constructor and never changed afterwards, so each instance keeps one
	 * name for its whole life.
	 */
	private String value;

	protected XPIStatisticViewEntity(String value) {
		this.value = value;
	}

	/**
	 * Raw names for the public constants; each string matches its field name without the leading
	 * underscore.
	 */
	static final private String _XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW";
	static final private String _XPI_STATISTIC_DEFAULT_ENTRY_VIEW = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW";
	static final private String _XPI_STATISTIC_SENDER_ENTRY_VIEW = "XPI_STATISTIC_SENDER_ENTRY_VIEW";
	static final private String _XPI_STATISTIC_RECEIVER_ENTRY_VIEW = "XPI_STATISTIC_RECEIVER_ENTRY_VIEW";
	static final private String _XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = "XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD";

	/**
	 * These mirror the five names above with an ABAP_ prefix.
	 */
	static final private String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW";
	static final private String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW";
	static final private String _ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW = "ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW";
	static final private String _ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW = "ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW";
	static final private String _ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = "ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD";

	/**
	 * All instances are created once when the class initializes. Because equals is not overridden,
	 * two entities compare equal only when they are the same object.
	 */
	static final public XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
	static final public XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_VIEW = new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
	static final public XPIStatisticViewEntity XPI_STATISTIC_SENDER_ENTRY_VIEW = new XPIStatisticViewEntity(_XPI_STATISTIC_SENDER_ENTRY_VIEW);
	static final public XPIStatisticViewEntity XPI_STATISTIC_RECEIVER_ENTRY_VIEW = new XPIStatisticViewEntity(_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
	static final public XPIStatisticViewEntity XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = new XPIStatisticViewEntity(_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);

	/**
	 * These are the ABAP counterparts of the five XPI entities above, built in the same order.
	 */
	static final public XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW = new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW);
	static final public XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW = new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW);
	static final public XPIStatisticViewEntity ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW = new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW);
	static final public XPIStatisticViewEntity ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW = new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW);
	static final public XPIStatisticViewEntity ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD = new XPIStatisticViewEntity(_ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD);

}
