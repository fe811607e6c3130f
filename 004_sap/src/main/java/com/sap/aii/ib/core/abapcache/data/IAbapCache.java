/*
 * Declares the contract of an ABAP cache container: it hands out IAbapTable objects, records
 * deleted cache objects and consumer references, exposes an IErrorTracer, and renders its content
 * as an XML stream, a byte array or a string, where each of these three renderings may fail with
 * CacheRefreshException.
 */
package com.sap.aii.ib.core.abapcache.data;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.abapcache.CacheRefreshException;
import com.sap.aii.utilxi.xml.api.XMLOutputStream;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The interface IAbapCache describes a client prepared ABAP cache data container.
 */
public interface IAbapCache
{
  public IAbapTable getTable(String objId, String namespace);

  public ArrayList<IAbapTable> getTables();

  public void setMaxRows(int maxrows);

  public void deleteCacheObject(String ibName, String objId, XiReference ref);

  public XMLOutputStream getXML() throws CacheRefreshException;

  public byte[] toBytes() throws CacheRefreshException;

  public String toHmiString() throws CacheRefreshException;

  public IErrorTracer getErrorTracer();
  
  public void addConsumerReferenceEntry(String consumer, String consumerMode, XiReference reference);
  
  public void addConsumerReferenceCollection(String consumer, String consumerMode, Collection<XiReference> consumerReference);
  
  public void addConsumerReferenceArray(String consumer, String consumerMode, XiReference[] consumerReference);
  
  /**
   * The returned XiReferenceConsumerMap groups XiReference sets by consumer and mode pair, and
   * skips null references; the three add methods above take consumer, mode and references as a
   * single entry, a collection or an array.
   */
  public XiReferenceConsumerMap getConsumerReferenceMap();
  
  /**
   * Returns if the refreshed System is in testmode
   */
  public boolean isInTestMode();
}
