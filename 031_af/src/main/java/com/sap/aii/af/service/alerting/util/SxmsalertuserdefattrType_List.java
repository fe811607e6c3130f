package com.sap.aii.af.service.alerting.util;

public class SxmsalertuserdefattrType_List
{
}
