/*
 * Reads and writes an mls:Envelope element whose children come in a fixed order: MessageID,
 * PersistUntil, Version, PolicyType and Adapter, then any number of WS-Security Security headers,
 * then an optional wsp Policy and an optional rnif Policy. readContent fills the fields from an
 * XMLScanner, and writeContent sends them back to an XMLWriter in the same order. The setters and
 * getters share those fields with callers and refuse null for every required child. The static
 * marshal method wraps writeContent in a stream writer and turns a whole envelope into encoded
 * bytes.
 */
package com.sap.aii.af.security.impl.xml.mls;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.mo.wsp.Policy;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Each child element is an XMLMarshallableObject of its own; this class only orders them and
 * checks which are present.
 */
public class Envelope extends XMLMarshallableObject
{


  /**
   * Logging location and category; only the ClassCastException path in writeContent uses them.
   */
  final static Location LOCATION = Location.getLocation(Envelope.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Default qualified name for the element, mls:Envelope; the no-argument constructor passes these
   * to the superclass.
   */
  public static final String                   NSURI            = "http://sap.com/xi/XI/Message/30/mls";
  public static final String                   LCNAME           = "Envelope";
  public static final String                   PREFIX           = "mls";


  /**
   * The five required children stay null until readContent or a setter fills them, and
   * writeContent marshals them with no null check.
   */
  private MessageID         messageID            = null;
  private PersistUntil      persistUntil         = null;
  private Version           version              = null;
  private PolicyType        policyType           = null;
  private Adapter           adapter              = null;

  /**
   * Starts empty rather than null, so an envelope without Security headers writes none;
   * readContent appends to this same vector.
   */
  private Vector            vSecurity            = new Vector();
  /**
   * Both policies are optional: writeContent skips them while they are null, and their getters
   * return null instead of throwing.
   */
  private Policy            wspPolicy            = null;
  private com.sap.aii.af.security.impl.xml.rnif.Policy            rnifPolicy           = null;

  
  /**
   * Builds an empty envelope named mls:Envelope; children must be set before it is marshalled.
   */
  public Envelope()
  {
    this( NSURI, LCNAME, PREFIX );
  }
  
  /**
   * Lets a caller give the element another namespace, local name or prefix; the children keep
   * their own names.
   */
  public Envelope( String aNSURI, String aLCName, String aPrefix )
  {
    super( aNSURI, aLCName, aPrefix );
  }

  /**
   * Parses the children in strict order, with each required element nested inside the check for
   * the one before it. The first required element that is missing or out of place ends the parse
   * with an XMLScanException that names the element actually found. For example, if the scanner is
   * at Version right after MessageID, the PersistUntil check fails and the exception reports the
   * Version element's namespace and name.
   */
  protected void readContent( XMLScanner namespace ) throws XMLScanException
  {
    final String METHOD = "readContent()";

    // Checks for MessageID; any other first child falls through to the exception at the end of the
    // method.
    if (namespace.atStartElement(MessageID.NSURI,MessageID.LCNAME) )
    {

      // The same test as the one above; the matching else branch throws the same message.
      if( namespace.atStartElement( MessageID.NSURI,MessageID.LCNAME ) )
    {

        // Builds the child with its default mls name so that it writes back under the same name
        // later.
        this.messageID = new MessageID( MessageID.NSURI , MessageID.LCNAME , MessageID.PREFIX );
        
        // unmarshal consumes the MessageID element, which leaves the scanner at the next sibling
        // for the following check.
        this.messageID.unmarshal( namespace );

        // PersistUntil must come right after MessageID; otherwise the exception reports whichever
        // element follows.
        if( namespace.atStartElement( PersistUntil.NSURI,PersistUntil.LCNAME ) )
        {
          this.persistUntil = new PersistUntil( PersistUntil.NSURI , PersistUntil.LCNAME , PersistUntil.PREFIX );
          
          this.persistUntil.unmarshal( namespace );
          
          // Version, PolicyType and Adapter are matched by literal strings that equal the mls
          // namespace constant.
          if( namespace.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Version" ) )
          {
            this.version = new Version( "http://sap.com/xi/XI/Message/30/mls" , "Version" , "mls" );
            
            this.version.unmarshal( namespace );
            
            if( namespace.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "PolicyType" ) )
            {
              this.policyType = new PolicyType( "http://sap.com/xi/XI/Message/30/mls" , "PolicyType" , "mls" );
              
              this.policyType.unmarshal( namespace );

              // Adapter is the last required child; everything read after it is optional.
              if( namespace.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Adapter" ) )
              {
                this.adapter = new Adapter( "http://sap.com/xi/XI/Message/30/mls" , "Adapter" , "mls" );
                  
                this.adapter.unmarshal( namespace );
                   
                // Security headers may use any of three WS-Security namespaces
                while( namespace.atStartElement( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security" ) )
                {
                    

                    // Each header is built with the namespace it was matched under, so it keeps
                    // that namespace when written out.
                    Security                 eSecurity = new Security( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" , "Security" , "wsse" );
                    
                    eSecurity.unmarshal( namespace );

                    // Headers are kept in the order read, and writeContent emits them in this
                    // order.
                    this.vSecurity.addElement( eSecurity );
                } // end while
                     
                // Second namespace variant: the same path without the www host. The loops run one
                // after another, so headers are accepted grouped by namespace in this order; a
                // header in an earlier namespace that comes after a later one is not consumed
                // here.
                while( namespace.atStartElement( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security" ) )
                {
                    Security                 eSecurity = new Security( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" , "Security" , "wsse" );
                    eSecurity.unmarshal( namespace );

                    this.vSecurity.addElement( eSecurity );
                } // end while

                // Third variant, the 2002/07 secext namespace. If no Security element is present
                // at all, all three loops are skipped and the vector stays as it was.
                while( namespace.atStartElement( "http://schemas.xmlsoap.org/ws/2002/07/secext", "Security" ) )
                {
                    Security                 eSecurity = new Security( "http://schemas.xmlsoap.org/ws/2002/07/secext" , "Security" , "wsse" );
                    eSecurity.unmarshal( namespace );

                    this.vSecurity.addElement( eSecurity );
                } // end while
               
                  // Optional wsp Policy. It is read only if it comes after all Security headers
                  // and before any rnif Policy.
                  if( namespace.atStartElement( "http://schemas.xmlsoap.org/ws/2002/xx/policy", "Policy" ) )
                  {
                    this.wspPolicy = new Policy( "http://schemas.xmlsoap.org/ws/2002/xx/policy" , "Policy" , "wsp" );
                
                    this.wspPolicy.unmarshal( namespace );

                  }
                  
                  // Optional rnif Policy. It must be the last child, because nothing after it is
                  // checked.
                  if( namespace.atStartElement( "http://sap.com/xi/XI/Message/30/rnif", "Policy" ) )
                  {
                    this.rnifPolicy = new com.sap.aii.af.security.impl.xml.rnif.Policy( "http://sap.com/xi/XI/Message/30/rnif" , "Policy" , "rnif" );
                
                    this.rnifPolicy.unmarshal( namespace );

                  }  
              
              }
              else
              {

                 // Reached when Adapter is missing after PolicyType. Each else branch below
                 // reports one earlier missing element, working outward.
                 throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                          + " Unexpected element: "
                                          + "{ "    + namespace.getNSURI()    + " } "
                                          + namespace.getLCName()
                                            );
              }
            
          }
            else
            {
            
               throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                        + " Unexpected element: "
                                        + "{ "    + namespace.getNSURI()    + " } "
                                        + namespace.getLCName()
                                          );
            }
          
          }
          else
          {

             throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                      + " Unexpected element: "
                                      + "{ "    + namespace.getNSURI()    + " } "
                                      + namespace.getLCName()
                                        );
          }

        }
        else
        {

           throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                    + " Unexpected element: "
                                    + "{ "    + namespace.getNSURI()    + " } "
                                    + namespace.getLCName()
                                      );
        }
      }
      else
      {

         throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                  + " Unexpected element: "
                                  + "{ "    + namespace.getNSURI()    + " } "
                                  + namespace.getLCName()
                                    );
      }
    }
    else
    {

       // Outermost failure: the first child is not MessageID.
       throw new XMLScanException( "IllegalArgumentException in Method: readContent()."
                                + " Unexpected element: "
                                + "{ "    + namespace.getNSURI()    + " } "
                                + namespace.getLCName()
                                  );
    }
  }


  /**
   * Writes the children in the order readContent expects, so its output can be parsed again by
   * readContent. The five required children must all be set first, because they are marshalled
   * unconditionally.
   */
  protected void writeContent( XMLWriter namespace ) throws IOException
  {
    final String METHOD = "writeContent()";

    // The required children are written first and in fixed order, whatever order the setters were
    // called in.
    this.messageID.marshal( namespace );

    this.persistUntil.marshal( namespace );

    this.version.marshal( namespace );

    this.policyType.marshal( namespace );

    this.adapter.marshal( namespace );

    // The vector comes from setSecurity or readContent and may hold any object type, so each entry
    // is cast and checked.
    if( this.vSecurity != null )
    {
      for( int i = 0 ; i < this.vSecurity.size() ; i++ )
    {   
        Security eSecurity = null;
        try
        {
          // A Vector passed to setSecurity can hold objects that are not Security, and the cast
          // fails on the first such entry.
          eSecurity = ( Security )this.vSecurity.elementAt( i );
        } // end try
        catch( ClassCastException cce )
        {
          // Logs the wrong class name at ERROR level and then throws an IOException carrying the
          // same text, since writeContent may only throw IOException. Headers already written stay
          // in the output.
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "Envelope.writeContent()", "ClassCastException. The Element is not an instance of Security. Instead: {0}." , new Object[]{ this.vSecurity.elementAt( i ).getClass().getName() }, cce );
 
          throw new IOException( "ClassCastException in Method: writeContent()."
                               + " The Element is not an instance of Security. Instead: "
                               + this.vSecurity.elementAt( i ).getClass().getName()
                               + "."
                                 );
        } // end catch

        // Null entries in the vector are skipped without error.
        if( eSecurity != null )
    {
        eSecurity.marshal( namespace );
    }
    }
    } // end if

    // Each optional policy is written only once it has been read or set.
    if ( this.wspPolicy != null ) 
    {
        this.wspPolicy.marshal( namespace );
    }

    if ( this.rnifPolicy != null ) 
    {
        this.rnifPolicy.marshal( namespace );
    }
  }

  /**
   * Stores the instance itself; null is rejected with the package's own IllegalArgumentException,
   * and the old value is kept.
   */
  public void setMessageID( MessageID aMessageID ) 
             throws IllegalArgumentException
  {
    final String METHOD = "setMessageID()";

    if( aMessageID == null )
    {
        throw new IllegalArgumentException( "IllegalArgumentException in Method: setMessageID()."
                                          + " The Message-ID == NULL."
                                            );
    } // end if
    else
    {
        this.messageID   = aMessageID;
    } // end else
   }

   /**
    * Throws rather than returning null while the MessageID is unset, as the other required getters
    * do.
    */
   public MessageID getMessageID() throws IllegalArgumentException
   {
      final String METHOD = "getMessageID()";

      if( this.messageID == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getMessageID()."
                                            + " The Message-ID == NULL."
                                              );
      } // end if

      return this.messageID;
   }
   
   public void setPersistUntil( PersistUntil aPersistUntil ) throws IllegalArgumentException
   {
      final String METHOD = "setPersistUntil()";

      if( aPersistUntil == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: setPersistUntil()."
                                            + " The Persist-Until == NULL."
                                              );
      } // end if
      else
      {
          this.persistUntil   = aPersistUntil;
      } // end else
   }

   public PersistUntil getPersistUntil() throws IllegalArgumentException
   {
      final String METHOD = "getPersistUntil()";

      if( this.persistUntil == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getPersistUntil()."
                                            + " The Persist-Until == NULL."
                                              );
      } // end if

      return this.persistUntil;
   }    

   public Version getVersion() throws IllegalArgumentException
   {
      final String METHOD = "getVersion()";

      if( this.version == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getVersion()."
                                            + " The Version == NULL."
                                              );
      } // end if

      return this.version;
   }    

   public void setVersion( Version aVersion ) throws IllegalArgumentException
   {
      final String METHOD = "setVersion()";

      if( aVersion == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: setVersion()."
                                            + " The Version == NULL."
                                              );
      } // end if
      else
      {
          this.version   = aVersion;
      } // end else
   }

   public PolicyType getPolicyType() throws IllegalArgumentException
   {
      final String METHOD = "getPolicyType()";

      if( this.policyType == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getPolicyType()."
                                            + " The Policy-Type == NULL."
                                              );
      } // end if

      return this.policyType;
   }        

   public void setPolicyType( PolicyType aPolicyType ) throws IllegalArgumentException
   {
      final String METHOD = "setPolicyType()";

      if( aPolicyType == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: setPolicyType()."
                                            + " The Policy-Type == NULL."
                                              );
      } // end if
      else
      {
          this.policyType   = aPolicyType;
      } // end else
   } 

   public void setAdapter( Adapter aAdapter ) throws IllegalArgumentException
   {
      final String METHOD = "setAdapter()";

      if( aAdapter == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: setAdapter()."
                                            + " The Adapter == NULL."
                                              );
      } // end if
      else
      {
          this.adapter   = aAdapter;
      } // end else
   }

   public Adapter getAdapter() throws IllegalArgumentException
   {
      final String METHOD = "getAdapter()";

      if( this.adapter == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getAdapter()."
                                            + " The Adapter == NULL."
                                              );
      } // end if

      return this.adapter;
   }

   /**
    * Keeps the caller's Vector object itself, so later changes the caller makes to it show up when
    * the envelope is written. Its entries are not checked here; writeContent checks their types.
    */
   public void setSecurity( Vector aSecurity ) throws IllegalArgumentException
   {
      final String METHOD = "setSecurity()";

      if( aSecurity == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: setSecurity()."
                                            + " The Security-Vector == NULL."
                                              );
      } // end if
      else
      {
          this.vSecurity   = aSecurity;
      } // end else
   }

   /**
    * Returns the live vector, not a copy; adding Security objects to it changes what writeContent
    * emits.
    */
   public Vector getSecurity() throws IllegalArgumentException
   {
      final String METHOD = "getSecurity()";

      if( this.vSecurity == null )
      {
          throw new IllegalArgumentException( "IllegalArgumentException in Method: getSecurity()."
                                            + " The Security-Vector == NULL."
                                              );
      } // end if

      return this.vSecurity;
   }
   
   /**
    * Null is rejected, so once a wsp Policy is set these setters cannot clear it.
    */
   public void setWSPPolicy( Policy aPolicy ) throws IllegalArgumentException
   {
       final String METHOD = "setWSPPolicy()";
       
       if( aPolicy == null )
       {
           throw new IllegalArgumentException( "IllegalArgumentException in Method: setWSPPolicy()."
                                             + " The com.sap.aii.messaging.mo.wsp.Policy == NULL."
                                               );
       }
       else
       {
           this.wspPolicy = aPolicy;
       }
   }
   
   /**
    * May return null, because this policy is optional.
    */
   public Policy getWSPPolicy() 
   {
       return this.wspPolicy;
   }

   public void setRNIFPolicy( com.sap.aii.af.security.impl.xml.rnif.Policy aPolicy ) throws IllegalArgumentException
   {
       final String METHOD = "setRNIFPolicy()";
       
       if( aPolicy == null )
       {
           throw new IllegalArgumentException( "IllegalArgumentException in Method: setRNIFPolicy()."
                                             + " The com.sap.aii.af.security.impl.xml.rnif.Policy == NULL."
                                               );
       }
       else
       {
           this.rnifPolicy = aPolicy;
       }
   }
   
   /**
    * May return null, because this policy is optional.
    */
   public com.sap.aii.af.security.impl.xml.rnif.Policy getRNIFPolicy() 
   {
       return this.rnifPolicy;
   }
   
   /**
    * Serialises a whole envelope, including an XML declaration, into a byte array using the given
    * encoding, or UTF-8 when the encoding is null. A null envelope returns null instead of
    * throwing. The method is synchronized on the class, so calls from all threads run one at a
    * time.
    */
   public static synchronized byte[] marshal(Envelope aEnvelope,String anEncoding) throws IOException {
	  
	  byte[] aEnvelope1 = null;
   	  
   	   if(aEnvelope != null){
   		   
   		   //for Unicode
   		   if(anEncoding == null)
   			   anEncoding = "UTF-8";
   		
   	   		// An in-memory sink; its bytes become the result.
   	   		ByteArrayOutputStream out1 = new ByteArrayOutputStream();
   	   		
   	   		StreamXMLWriter sw = StreamXMLWriter.createInstance();
          
   	   		// Turns on the XML declaration so the bytes form a standalone document.
   	   		sw.setXMLDeclarationMode( true );
          
   	   		// The writer is opened on the buffer with the chosen encoding before any marshalling
   	   		// takes place.
   	   		sw.open(out1,anEncoding);
   	   		
   	   		// The inherited marshal writes the element itself and calls writeContent for the
   	   		// children.
   	   		aEnvelope.marshal( sw );
   	   		
   	   		// Flushes before reading the buffer, so output still pending in the writer is included
   	   		// in the returned bytes.
   	   		sw.flush();
   	   		
   	   		aEnvelope1 = out1.toByteArray();
   			
   		}
   	   
   	// Null only when the envelope argument was null.
   	return aEnvelope1;
    }
   /**
    * Loads a class.
    */
   static Class classForName( String className )
   {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
      // the same message.
      try
      {
         return Class.forName( className );
      }
      catch( ClassNotFoundException  ex  )
      {
         throw new NoClassDefFoundError( ex.getMessage() );
      }
   }
}
