/*
 * Lifecycle pair for service parts: init with the service context, later cleanUp.
 */
package com.sap.aii.mapping.cl;

import com.sap.engine.frame.ApplicationServiceContext;

/**
 * Interface for the subservices.
 * 
 * 
 */
public interface Subservice
{
  public void init(ApplicationServiceContext svcCtx);
  public void cleanUp();
}
