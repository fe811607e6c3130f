package com.sap.aii.af.service.statistic.impl;

public class XPIPerformanceStatisticViewEntity
{
}
