package com.sap.aii.af.service.license.impl;

public class LicenseDataDispatcher
{
}
