package com.sap.aii.utilxi.hmi.core;

public abstract class HmiCore
{
	//HMI_CURRENT must point to the most recent HMI specification version 
	//the toolkit will then support
	public static final String HMI_CURRENT = SpecVersionIds.HMI_02_000;


	public interface SpecVersionIds
	{
		public static final String HMI_01_000 = "1.0";
		public static final String HMI_02_000 = "2.0";
	}
}
