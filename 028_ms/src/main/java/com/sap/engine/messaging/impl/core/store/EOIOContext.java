/*
 * Pairs a serialization context with a sequence number. The copy constructors reuse the source's
 * context and either keep its number or replace it, so a new position in the same sequence can be
 * made without changing the original.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.spi.SerializationContext;

public class EOIOContext
{
  private SerializationContext serializatonContext;
  private int sequenceNumber;

  public EOIOContext(SerializationContext serializatonContext, int sequenceNumber)
  {
    this.serializatonContext = serializatonContext;
    this.sequenceNumber = sequenceNumber;
  }

  public EOIOContext(EOIOContext eoioContext)
  {
    serializatonContext = eoioContext.getSerializatonContext();
    sequenceNumber = eoioContext.getSequenceNumber();
  }

  public EOIOContext(EOIOContext eoioContext, int seqNo)
  {
    serializatonContext = eoioContext.getSerializatonContext();
    sequenceNumber = seqNo;
  }

  public SerializationContext getSerializatonContext()
  {
    return serializatonContext;
  }

  public int getSequenceNumber()
  {
    return sequenceNumber;
  }

  public String toString()
  {
    // Throws NullPointerException when the context is null, because getContextValue is called on
    // it directly.
    return "EOIOContext: serializationContext=" + serializatonContext.getContextValue() + "; seqNo=" + sequenceNumber;
  }
}
