// Stands in for the application server's cluster context as an application service sees it.
package com.sap.engine.frame.cluster;

public interface ApplicationClusterContext extends ClusterContext {
}
