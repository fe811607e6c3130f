package com.sap.aii.af.service.alerting;

public class SxmsalertaferrparamType
{
}
