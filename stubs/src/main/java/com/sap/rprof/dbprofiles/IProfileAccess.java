// Stand-in for the exchange-profile library: reads and writes the text of a stored profile.
package com.sap.rprof.dbprofiles;

public interface IProfileAccess {

  String getProfile(String applName, String fileName) throws DBException;

  void setProfile(String applName, String fileName, String contents) throws DBException;
}
