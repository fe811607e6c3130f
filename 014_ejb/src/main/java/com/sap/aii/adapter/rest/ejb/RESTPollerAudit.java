/*
 * Adds no events, so poller auditing has only what InboundAudit declares.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.logging.facade.InboundAudit;

public interface RESTPollerAudit extends InboundAudit
{
}
