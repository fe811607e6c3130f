package com.sap.aii.af.service.event.sample;

public class Runtime
{
}
