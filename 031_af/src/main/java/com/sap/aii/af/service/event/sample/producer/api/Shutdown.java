package com.sap.aii.af.service.event.sample.producer.api;

public interface Shutdown
{
}
