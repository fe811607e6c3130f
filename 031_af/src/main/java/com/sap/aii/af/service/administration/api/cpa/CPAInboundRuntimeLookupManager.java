package com.sap.aii.af.service.administration.api.cpa;

public interface CPAInboundRuntimeLookupManager
{
}
