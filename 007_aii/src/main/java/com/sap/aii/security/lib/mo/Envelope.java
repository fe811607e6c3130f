/*
 * Models the mls security-header envelope as an XML-marshallable object. readContent fills the
 * fields from whichever recognized child elements the scanner is positioned at, and writeContent
 * emits them again in a fixed order. The static marshal turns a whole envelope into a byte array.
 * Reading accepts any subset and order of children, but writing requires Message-ID,
 * Persist-Until, Version, Policy-Type and Adapter and throws IOException if one is missing.
 * Security headers collect in one shared Vector, while the WS-Policy and RNIF policy are optional.
 */
package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.mo.wsp.Policy;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Root object of the security header.
 * <br>
 * It holds the Message-ID, Persist-Until, Version, Policy-Type and Adapter
 * elements, any number of WS-Security headers and optionally a WS-Policy
 * and a RNIF policy.<br>
 * The static marshal() method serializes a given Envelope into a byte array.
 */
public class Envelope extends XMLMarshallableObject
{
 // Trace and Log...
 private static final Location   LOCATION = Location.getLocation(Envelope.class);
 /**
  * Used only when writeContent meets a Vector element that is not a Security object, to log the
  * failure before rethrowing.
  */
 private static final Category   CATEGORY = Categories.SECURITY_ROOT;

//**************************
//* C O N S T A N T S 
//**************************

 public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
 /**
  * Together with NSURI and PREFIX, this names the element the no-argument constructor produces.
  */
 public static final String LCNAME = "Envelope";
 public static final String PREFIX = "mls";


//**************************
// I n s t a n c e V a r s
//**************************
 private MessageID       messageID     = null;
 /**
  * The five single-valued children start as null and stay null until a setter or readContent
  * assigns them; writeContent refuses to run while any of them is null.
  */
 private PersistUntil    persistUntil  = null;
 private Version         version       = null;
 private PolicyType      policyType    = null;
 private Adapter         adapter       = null;

 /**
  * Starts non-null, and setSecurity rejects null, so this is normally an empty or filled Vector.
  * writeContent expects every entry to be a wss Security object.
  */
 private Vector          vSecurity     = new Vector();

 /**
  * Optional; it is written only when set.
  */
 private Policy          wspPolicy     = null;
 /**
  * Fully qualified because the imported Policy name already refers to the WS-Policy class.
  */
 private com.sap.aii.security.lib.mo.rnif.Policy rnifPolicy = null;


 /**
  * Produces the standard mls:Envelope element.
  */
 public Envelope()
   {
    this( NSURI, LCNAME, PREFIX );
   }


 /**
  * Lets a caller choose another element name, namespace or prefix; the children read and written
  * stay the same.
  */
 public Envelope( final String nsURI,
                  final String lcName,
                  final String prefix )
   {
    super( nsURI, lcName, prefix );
   }


 /**
  * Loops as long as the scanner sits on one of the ten recognized start elements and returns at
  * the first element it does not know. The loop only advances because each unmarshal call consumes
  * its element. A repeated single-valued child overwrites the earlier one, so with two MessageID
  * elements the second one wins. Nothing is cleared first, so reading into an already used
  * envelope keeps its old fields and Security entries.
  */
 protected void readContent( XMLScanner scanner )
                                       throws XMLScanException
  {
   // Three Security namespaces are accepted: the two OASIS URIs that differ only in the host
   // prefix, and the 2002/07 secext one. Each header is rebuilt with the namespace it was read
   // under, so it is written back under that same namespace.
   while( scanner.atStartElement( MessageID.NSURI, MessageID.LCNAME ) ||
          scanner.atStartElement( PersistUntil.NSURI, PersistUntil.LCNAME ) ||
          scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Version" ) ||
          scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "PolicyType" ) ||
          scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Adapter" ) ||
          scanner.atStartElement( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                  "Security" ) ||
          scanner.atStartElement( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                  "Security" ) ||
          scanner.atStartElement( "http://schemas.xmlsoap.org/ws/2002/07/secext",
                                  "Security" ) ||
          scanner.atStartElement( "http://schemas.xmlsoap.org/ws/2002/xx/policy",
                                  "Policy" ) ||
          scanner.atStartElement( "http://sap.com/xi/XI/Message/30/rnif",
                                  "Policy" ) )
    {
     if( scanner.atStartElement( MessageID.NSURI, MessageID.LCNAME ) )
      {
       this.messageID = new MessageID( MessageID.NSURI,
                                       MessageID.LCNAME,
                                       MessageID.PREFIX );
       this.messageID.unmarshal( scanner );
      }
     else if( scanner.atStartElement( PersistUntil.NSURI, PersistUntil.LCNAME ) )
      {
       this.persistUntil = new PersistUntil( PersistUntil.NSURI,
                                             PersistUntil.LCNAME,
                                             PersistUntil.PREFIX );
       this.persistUntil.unmarshal( scanner );
      }
     else if( scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Version" ) )
      {
       this.version = new Version( "http://sap.com/xi/XI/Message/30/mls",
                                   "Version",
                                   "mls" );
       this.version.unmarshal( scanner );
      }
     else if( scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "PolicyType" ) )
      {
       this.policyType = new PolicyType( "http://sap.com/xi/XI/Message/30/mls",
                                         "PolicyType",
                                         "mls" );
       this.policyType.unmarshal( scanner );
      }
     else if( scanner.atStartElement( "http://sap.com/xi/XI/Message/30/mls", "Adapter" ) )
      {
       this.adapter = new Adapter( "http://sap.com/xi/XI/Message/30/mls",
                                   "Adapter",
                                   "mls" );
       this.adapter.unmarshal( scanner );
      }
     else if( scanner.atStartElement( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                      "Security" ) )
      {
       // The inner loop drains a run of adjacent Security headers that share this namespace. The
       // outer loop picks up the run again if a header in a different namespace interleaves, so
       // the Vector keeps document order.
       while( scanner.atStartElement( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                     "Security" ) )
        {
          com.sap.aii.af.sdk.xi.mo.wss.Security eSecurity = 
            new com.sap.aii.af.sdk.xi.mo.wss.Security( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                                       "Security",
                                                       "wsse" );
          eSecurity.unmarshal( scanner );
          // Appended, never replaced, so several headers, even across namespaces, all end up in
          // the one Vector.
          this.vSecurity.addElement( eSecurity );
        }
      }
     else if( scanner.atStartElement( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                      "Security" ) )
      {
       while( scanner.atStartElement( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                     "Security" ) )
        {
          com.sap.aii.af.sdk.xi.mo.wss.Security eSecurity = 
            new com.sap.aii.af.sdk.xi.mo.wss.Security( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                                       "Security",
                                                       "wsse" );
          eSecurity.unmarshal( scanner );
          this.vSecurity.addElement( eSecurity );
        }
      }
     else if( scanner.atStartElement( "http://schemas.xmlsoap.org/ws/2002/07/secext",
                                      "Security" ) )
      {
       while( scanner.atStartElement( "http://schemas.xmlsoap.org/ws/2002/07/secext",
                                     "Security" ) )
        {
          com.sap.aii.af.sdk.xi.mo.wss.Security eSecurity = 
            new com.sap.aii.af.sdk.xi.mo.wss.Security( "http://schemas.xmlsoap.org/ws/2002/07/secext",
                                                       "Security",
                                                       "wsse" );
          eSecurity.unmarshal( scanner );
          this.vSecurity.addElement( eSecurity );
        }
      }
     else if( scanner.atStartElement( "http://schemas.xmlsoap.org/ws/2002/xx/policy", "Policy" ) )
      {
       // The namespace is fixed, so a WS-Policy element in any other namespace ends the read loop.
       this.wspPolicy = new Policy( "http://schemas.xmlsoap.org/ws/2002/xx/policy",
                                    "Policy",
                                    "wsp" );
       this.wspPolicy.unmarshal( scanner );
      }
     else if( scanner.atStartElement( "http://sap.com/xi/XI/Message/30/rnif", "Policy" ) )
      {
       // RNIF policy, distinguished from the WS-Policy above only by its namespace.
       this.rnifPolicy = new com.sap.aii.security.lib.mo.rnif.Policy
                                       ( "http://sap.com/xi/XI/Message/30/rnif",
                                         "Policy",
                                         "rnif" );
       this.rnifPolicy.unmarshal( scanner );
      }
    }
  }


 /**
  * Output order is fixed (Message-ID, Persist-Until, Version, Policy-Type, Adapter, Security
  * headers, WS-Policy, RNIF policy) regardless of the order read. For example, input with Adapter
  * before MessageID is written with MessageID first.
  */
 protected void writeContent( XMLWriter writer )
                                    throws IOException
  {
   final String METHOD = "writeContent( XMLWriter )";

   // Message-ID...
   if( this.messageID == null )
    {
     // The checks run in step with the writing, so a missing later child, for example Adapter,
     // throws only after the earlier children were already written to the writer.
     throw new IOException( "IOException in writeContent( XMLWriter ). The Message-ID is NULL." );
    }
   else
    {
     this.messageID.marshal( writer );
    }

   // Persist-Until...
   if( this.persistUntil == null )
    {
     throw new IOException( "IOException in writeContent( XMLWriter ). The Persist-Until is NULL." );
    }
   else
    {
     this.persistUntil.marshal( writer );
    }

   // Version...
   if( this.version == null )
    {
     throw new IOException( "IOException in writeContent( XMLWriter ). The Version is NULL." );
    }
   else
    {
     this.version.marshal( writer );
    }

   // Policy-Type...
   if( this.policyType == null )
    {
     throw new IOException( "IOException in writeContent( XMLWriter ). The Policy-Type is NULL." );
    }
   else
    {
     this.policyType.marshal( writer );
    }

   // Adapter....
   if( this.adapter == null )
    {
     throw new IOException( "IOException in writeContent( XMLWriter ). The Adapter is NULL." );
    }
   else
    {
     this.adapter.marshal( writer );
    }


   // vSecurity...
   if( this.vSecurity != null )
    {
     for( int i = 0; i < this.vSecurity.size(); i++ )
      {
       Security security = null;
       try
        {
         // Another type can enter only through the live Vector handed out by getSecurity or a
         // Vector given to setSecurity. In that case the type name is logged and an IOException is
         // thrown, which stops the output part-way.
         security = (Security)this.vSecurity.elementAt( i );
        }
       catch( ClassCastException exc )
        {
         CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Envelope.writeContent( XMLWriter )", "ClassCastException. The Element is not an instance of the Security object. Instead: {0}.", new Object[]{ this.vSecurity.elementAt( i ).getClass().getName() }, exc);
         throw new IOException( "ClassCastException in Method: writeContent( XMLWriter ). The Element is not an instance of the Security object. Instead: " + this.vSecurity.elementAt( i ).getClass().getName() + "." );
        }

       // A null entry passes the cast and is skipped here, so it writes nothing rather than
       // failing.
       if( security != null )
        {
         security.marshal( writer );
        }
      }
    }

   // wspPolicy...
   if( this.wspPolicy != null )
    {
     // Both policies are optional and are written after all Security headers.
     this.wspPolicy.marshal( writer );
    }

   // rnifPolicy...
   if( this.rnifPolicy != null )
    {
     this.rnifPolicy.marshal( writer );
    }
  }


 /**
  * Each setter rejects null with the library's IllegalArgumentException, so once set, a required
  * child cannot be cleared through the API.
  */
 public void setMessageID( MessageID messageID )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setMessageID()";
   if( messageID == null )
    {
     // The message arguments are: the exception label, the method name, the rejected value shown
     // as NULL, and the expected type.
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", MessageID.class.getName() }, null );
    }
   this.messageID = messageID;
  }


 public MessageID getMessageID()
  {
   return( this.messageID );
  }


 public void setPersistUntil( PersistUntil persistUntil )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setPersistUntil()";
   if( persistUntil == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", PersistUntil.class.getName() }, null );
    }
   this.persistUntil = persistUntil;
  }


 public PersistUntil getPersistUntil()
  {
   return( this.persistUntil );
  }


 public void setVersion( Version version )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setVersion()";
   if( version == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", Version.class.getName() }, null );
    }
   this.version = version;
  }


 public Version getVersion()
  {
   return( this.version );
  }


 public void setPolicyType( PolicyType policyType )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setPolicyType()";
   if( policyType == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", PolicyType.class.getName() }, null );
    }
   this.policyType = policyType;
  }


 public PolicyType getPolicyType()
  {
   return( this.policyType );
  }


 public void setAdapter( Adapter adapter )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setAdapter()";
   if( adapter == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", Adapter.class.getName() }, null );
    }
   this.adapter = adapter;
  }


 public Adapter getAdapter()
  {
   return( this.adapter );
  }


 public void setSecurity( Vector vSecurity )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setSecurity()";
   if( vSecurity == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", Security.class.getName() }, null );
    }
   // Stores the caller's Vector itself, so later changes the caller makes to it show up in the
   // next writeContent.
   this.vSecurity = vSecurity;
  }


 public Vector getSecurity()
  {
   // Returns the live Vector; adding to it changes what writeContent emits.
   return( this.vSecurity );
  }


 public void setWSPPolicy( Policy wspPolicy )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setWSPPolicy()";
   if( wspPolicy == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", Policy.class.getName() }, null );
    }
   this.wspPolicy = wspPolicy;
  }


 public Policy getWSPPolicy()
  {
   return( this.wspPolicy );
  }


 public void setRNIFPolicy( com.sap.aii.security.lib.mo.rnif.Policy rnifPolicy )
   throws com.sap.aii.security.lib.exception.IllegalArgumentException
  {
   final String METHOD = "setRNIFPolicy()";
   if( rnifPolicy == null )
    {
     throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", com.sap.aii.security.lib.mo.rnif.Policy.class.getName() }, null );
    }
   this.rnifPolicy = rnifPolicy;
  }


 public com.sap.aii.security.lib.mo.rnif.Policy getRNIFPolicy()
  {
   return( this.rnifPolicy );
  }


 /**
  * Being static and synchronized, it locks on the Envelope class, so concurrent calls run one
  * after another. A null envelope yields null instead of an exception, and a null encoding falls
  * back to UTF-8. For example, marshal(env, null) yields UTF-8 bytes for the whole envelope, or an
  * IOException if a required child is missing.
  */
 public synchronized static byte[] marshal( final Envelope envelope, String xmlEncoding )
                                                                   throws IOException
  {
   byte[] aEnvelope = null;

   if( envelope != null )
    {
     if( xmlEncoding == null )
      {
       xmlEncoding = "UTF-8";
      } //endif
     ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
     StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();
     // Enables the writer's XML declaration mode before it is opened on the buffer.
     streamXMLWriter.setXMLDeclarationMode( true );
     streamXMLWriter.open        ( byteArrayOutputStream, xmlEncoding );
     // The inherited marshal writes the Envelope element and calls writeContent for the children.
     envelope.marshal( streamXMLWriter );
     // Flushed before the bytes are taken, so output still buffered in the writer is included; the
     // writer itself is not closed.
     streamXMLWriter.flush();
     // Copies the buffer contents at this point into a new array, which is then returned.
     aEnvelope = byteArrayOutputStream.toByteArray();
    } // endif

   return( aEnvelope );
  } // marshal()

} // end of class
