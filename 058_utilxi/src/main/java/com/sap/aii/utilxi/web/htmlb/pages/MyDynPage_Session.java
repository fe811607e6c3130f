/*
 * Empty per-session object that MyDynPage creates and hands to each MyDynPage_State.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

public class
MyDynPage_Session
{

}
