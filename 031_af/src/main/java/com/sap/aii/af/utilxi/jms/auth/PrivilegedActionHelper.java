package com.sap.aii.af.utilxi.jms.auth;

public class PrivilegedActionHelper
{
}
