package com.sap.aii.af.service.trex.impl;

public class DataAccess
{
}
