// Stands in for the application server's error of a lock held by someone else.
package com.sap.engine.frame.core.locking;

public class LockException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String collisionUserName;

    public LockException(String message, String collisionUserName) {
        super(message);
        this.collisionUserName = collisionUserName;
    }

    /** the owner of the colliding lock */
    public String getCollisionUserName() {
        return collisionUserName;
    }

    /** the internal id of the owner of the colliding lock (here the same as its name) */
    public String getInternalCollisionUserId() {
        return collisionUserName;
    }
}
