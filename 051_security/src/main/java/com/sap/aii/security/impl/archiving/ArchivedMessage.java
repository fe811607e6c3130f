/*
 * Carries one archived message: an XML string, a separately supplied length and, optionally, an
 * input stream holding the message. The constructor and setXMLString reject a null string, and
 * setMessageStream rejects a null stream, each with the security library's
 * IllegalArgumentException.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Serializable;

public class ArchivedMessage implements Serializable
{
   private static final Location LOCATION = Location.getLocation(ArchivedMessage.class);
   private static final Category CATEGORY = Categories.SECURITY_ROOT;
   
   /**
    * Never null once constructed, because both the constructor and setXMLString refuse null.
    */
   private String        XMLString = null;
   /**
    * Stored as given. Nothing here compares it with XMLString.length() or rejects negative values.
    */
   private int           XMLStringLength = 0;
   /**
    * Stays null until setMessageStream is called, since the constructor does not set it.
    */
   private InputStream   messageStream = null;

   
   /**
    * Throws the IllegalArgumentException imported from the security library, not the java.lang
    * class. It is built from a resource key plus an argument array naming the method and the null
    * parameter.
    */
   public ArchivedMessage( String XMLString, int XMLStringLength ) throws IllegalArgumentException
   {
      final String METHOD = "ArchivedMessage( String, int )";
      if( XMLString == null )
      {
         throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{ "IllegalArgumentException", "ArchivedMessage( String, int )", "NULL", "XML-String" }, null );
      }
      else
      {
         if ( LOCATION.beDebug() )
         {
            LOCATION.debugT( CATEGORY, "ArchivedMessage " + METHOD, "XML-String: {0}; XML-String-Length: {1}.",
                                       new Object[]{ XMLString, Integer.toString( XMLStringLength ) } );
         }
         this.XMLString = XMLString;
         this.XMLStringLength = XMLStringLength;
      }
   }
   
   public void setXMLString( String XMLString ) throws IllegalArgumentException
   {
      final String METHOD = "setXMLString( String )";
      if( XMLString == null )
      {
         throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{ "IllegalArgumentException", "setXMLString( String )", "NULL", "XML-String" }, null );
      }
      else
      {
         if ( LOCATION.beDebug() )
         {
            LOCATION.debugT( CATEGORY, "ArchivedMessage " + METHOD, "XML-String: {0}.",
                                       new Object[]{ XMLString } );
         }
         this.XMLString = XMLString;
      }
   }
   public String getXMLString()
   {
      return this.XMLString;
   }
   
   
   /**
    * No check is made here, so a negative length, or one that differs from the string's, is stored
    * and logged unchanged.
    */
   public void setXMLStringLength( int XMLStringLength )
   {
      final String METHOD = "setXMLStringLength( int )";
      this.XMLStringLength = XMLStringLength;
      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchivedMessage " + METHOD, "XML-String-Length: {0}.",
                                    new Object[]{ Integer.toString( XMLStringLength ) } );
      }
   }
   public int getXMLStringLength()
   {
      return this.XMLStringLength;
   }
   
   public void setMessageStream( InputStream inputStream ) throws IllegalArgumentException
   {
      final String METHOD = "setMessageStream( InputStream )";
      if( inputStream == null )
      {
         throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[]{ "IllegalArgumentException", "setMessageStream( InputStream )", "NULL", InputStream.class.getName() }, null );
      }
      else
      {
         this.messageStream = inputStream;
      }
   }
   /**
    * Returns the stored stream as it is, or null if none was set. This class neither reads nor
    * closes the stream.
    */
   public InputStream getMessageStream()
   {
      return this.messageStream;
   }

}
