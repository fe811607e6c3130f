package com.sap.aii.utilxi.misc.api;

/**
 *  Interface to contain parameters needed for copying.
 * 
 */
public interface ICopyContext
{
}
