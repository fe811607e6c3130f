/*
 * Extends the JCA connection spec with a user name, password and channel id, each read and written
 * through its own getter and setter.
 */
package com.sap.aii.af.ra.cci;

import javax.resource.cci.ConnectionSpec;

/**
 * XIConnectionSpec interface extends from ConnectionSpec class.
 */
public interface XIConnectionSpec
	extends ConnectionSpec {

	public String getUserName();
	public String getPassword();
	public String getChannelId();

	public void setUserName(String name);
	public void setPassword(String password);
	public void setChannelId(String channelId);
}
