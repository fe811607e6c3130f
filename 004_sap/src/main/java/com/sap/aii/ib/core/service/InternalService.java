package com.sap.aii.ib.core.service;

/*
 * marker interface for services
 */
public interface InternalService {
}
