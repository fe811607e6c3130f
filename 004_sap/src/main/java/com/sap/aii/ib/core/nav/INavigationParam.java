package com.sap.aii.ib.core.nav;

/**
 * Marker interface for the parameters of a navigation request.
 */
public interface INavigationParam
{

}
