package com.sap.aii.af.service.statistic.impl;

import java.io.Serializable;

/**
 * The views of the performance statistics; toString gives the view's name, which names its
 * resource file.
 */
public class XPIPerformanceStatisticViewEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final XPIPerformanceStatisticViewEntity XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW =
		new XPIPerformanceStatisticViewEntity("XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW");

	private final String name;

	/**
	 * Private, so the constants here are the only instances made in code. A deserialized copy is a
	 * new object, so compare by toString, not identity.
	 */
	private XPIPerformanceStatisticViewEntity(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
