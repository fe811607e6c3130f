// Stands in for the application server's marker object a lookup returns when a reference cannot
// be resolved; its toString() gives the reason.
package com.sap.engine.interfaces.cross;

public interface UnsatisfiedReference {
}
