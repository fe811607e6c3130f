// Stand-in for the user of the application server's user management API (com.sap.security.api).
package com.sap.security.api;

public interface IUser {
}
