package com.sap.aii.af.service.administration.impl.util;

public class MemoryProfiler
{
}
