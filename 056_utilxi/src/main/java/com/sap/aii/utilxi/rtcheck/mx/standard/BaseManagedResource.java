package com.sap.aii.utilxi.rtcheck.mx.standard;

import javax.management.NotificationBroadcasterSupport;

/**
 * Base class for all managed resources.
 */

public abstract class BaseManagedResource extends NotificationBroadcasterSupport {

}
