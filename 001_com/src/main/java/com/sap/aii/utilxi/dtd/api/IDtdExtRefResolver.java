package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.InputStream;

/**
 * Interface for Dtds external references resolver.
 */
public interface IDtdExtRefResolver
{
  /**
   * @param ref
   * @return stream with the external schema definition
   * @throws ResourceException
   */
  InputStream getExternalSchemaDefinition(String ref) throws ResourceException;

  /**
   * @param ref
   * @return stream with the external entity value
   * @throws ResourceException
   */
  InputStream getExternalEntityValue(String ref) throws ResourceException;
}
