/*
 * Defines the two transport directions, export and import, as constants of the Enum base class
 * coded by one letter, and finds them by that code.
 */
package com.sap.aii.ib.core.transport.api.constants;

/**
  Possible direction of an import export process.
 */
public class TransportDirection extends com.sap.aii.ib.core.util.Enum
{
   private static final long serialVersionUID = 42L;

   private TransportDirection( String direction )
   {
      super( direction );
   }

   public final static TransportDirection EXPORT_MODE = new TransportDirection("E");
   public final static TransportDirection IMPORT_MODE = new TransportDirection("I");
   
   /**
      Returns the constant with the specified name
    */
   public final static TransportDirection getByName(String direction)
   {
   	// A null code yields null and never reaches the generic lookup by code.
   	if (direction == null)
   	{
   		return null;
   	}
      return com.sap.aii.ib.core.util.Enum.getFromCode(TransportDirection.class, direction);
   }
}
