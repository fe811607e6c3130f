package com.sap.aii.af.service.monitor;

public interface Monitor
{
}
