package com.sap.aii.af.service.trex;

public class Constants
{
}
