package com.sap.aii.af.service.trex;

public interface FilterManager
{
}
