package com.sap.aii.af.service.alerting;

public class Sxms_Alert_Error_Receive_Output
{
}
