package com.sap.aii.af.service.hmi;

public class Constants
{
}
