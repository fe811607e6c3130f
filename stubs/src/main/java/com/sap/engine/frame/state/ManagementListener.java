// Stands in for the application server's listener told about a service's management events.
package com.sap.engine.frame.state;

public interface ManagementListener {
}
