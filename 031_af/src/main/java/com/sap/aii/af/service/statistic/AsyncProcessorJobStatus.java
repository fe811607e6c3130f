package com.sap.aii.af.service.statistic;

public class AsyncProcessorJobStatus
{
}
