package com.sap.aii.af.service.resource;

public interface SAPAdapterResources
{
}
