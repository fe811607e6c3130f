package com.sap.aii.af.service.event.sample.producer.api;

/**
 * Sample event type; its only content is the text given with the shutdown.
 */
public interface Shutdown
{
	/** @return the text given with the shutdown */
	String getText();
}
