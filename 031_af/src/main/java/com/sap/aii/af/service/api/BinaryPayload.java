package com.sap.aii.af.service.api;

public class BinaryPayload
{
}
