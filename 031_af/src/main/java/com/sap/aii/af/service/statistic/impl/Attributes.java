/*
 * Holds a named group of statistic attributes that is read from and written to XML and can also be
 * filled from JSON. The Name, GuiLabels and Attribute child elements are kept in fields. The
 * attribute list is copied into an array on first request, and that array is reused until
 * setAttributes or addAttribute clears it. Display names come from getGuiLabel, which tries a
 * resource bundle entry first, then the inline labels, and falls back to the plain name.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.utilxi.json.JSONArray;
import com.sap.aii.utilxi.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Attributes extends XMLMarshallableObject implements IAttributeGroup  {
   static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Attributes.java#1 $";
   private static final Trace TRACE = new Trace( VERSION_ID );

   public static final String ATTRIBUTE_TYPE = "ATTRIBUTES";

   public static final String NSURI = "http://sap.com/xi/XI/Message/30";
   public static final String NSURI_IGW = "http://sap.com/igw";
   public static final String LCNAME = "Attributes";
   public static final String PREFIX = "sap";
   public static final String PREFIX_IGW = "sapigw";


   private Name eName = null;
   private GuiLabels eGuiLabels = null;
   /**
    * Backing list for the Attribute children. It is filled by readContent, setAttributes,
    * addAttribute and parse, and starts with room for five entries.
    */
   private ArrayList<Attribute> eAttributes = new ArrayList<Attribute>( 5 );
   /**
    * Array view of eAttributes, built lazily by getAttributes. setAttributes and addAttribute set
    * it back to null so that the next call rebuilds it.
    */
   private Attribute[] aAttribute = null;

   protected Attributes() {
      this( NSURI, LCNAME, PREFIX );
   }

   protected Attributes( String nsuri, String lcname, String defaultPrefix ) {
      super( nsuri, lcname, defaultPrefix );
   }



   /** API **/

   protected void readContent( XMLScanner scanner ) throws XMLScanException {
      // Children may come in any order. A repeated Name or GuiLabels element replaces the earlier
      // one, while every Attribute element is appended. The loop ends at this element's end tag.
      while ( !scanner.atEndElement() ) {
         if ( scanner.atStartElement( nsuri, "Name" ) ) {
            this.eName = new Name( nsuri, "Name", PREFIX );
            this.eName.unmarshal( scanner );
         } else if ( scanner.atStartElement( nsuri, "GuiLabels" ) ) {
            this.eGuiLabels = new GuiLabels( nsuri, "GuiLabels", PREFIX );
            this.eGuiLabels.unmarshal( scanner );
         } else if ( scanner.atStartElement( nsuri, "Attribute" ) ) {
            Attribute _eAttribute = new Attribute( nsuri, "Attribute", PREFIX );
            _eAttribute.unmarshal( scanner );
            this.eAttributes.add( _eAttribute );
         } else {
            // Any child other than Name, GuiLabels or Attribute in this namespace aborts
            // unmarshalling.
            throw new XMLScanException("Unexpected content in Attributes");
         }
      }
   }

   /**
    * Writes Name, then GuiLabels, then the attributes in list order, skipping unset parts. An
    * object read with its children in another order is therefore written back in this fixed order.
    */
   protected void writeContent( XMLWriter writer ) throws IOException {
      if ( eName != null ) {
         eName.marshal( writer );
      }
      if ( eGuiLabels != null ) {
         eGuiLabels.marshal( writer );
      }
      if ( eAttributes != null ) {
         for (Attribute _eAttribute : eAttributes) {
            _eAttribute.marshal( writer );
         }
      }
   }


   /** IAttributeGroup implementation **/

   /**
    * Gets the name of the IAttributeGroup
    *
    * @return name of the IAttributeGroup
    */
   public String getIAttributeGroupName() {
      // Returns null when no Name element was read or set.
      if( getName() == null ) {
         return null;
      } else {
         return getName().getValue();
      }
   }

   /**
    * Gets the name of the IAttributeGroup depending on the given Locale.
    * If multilingual labels are supported the name of the IAttributeGroup gets reused as English label.
    *
    * @param locale                                                        Locale of the required name.
    *
    * @return name of the IAttributeGroup for the given Locale.
    */
   public String getIAttributeGroupName( Locale locale ) {
      // Uses the same lookup as getGuiLabel, so a null locale is treated as English.
      return getGuiLabel( locale );
   }

   /**
    * Gets a list of attributes
    *
    * @return attribute array
    */
   public IAttribute[] getIAttributes() {
      return getAttributes();
   }

   /**
    * Gets a list of attribute groups, attribute groups are not supported, so returns always null
    *
    * @return attribute group array
    */
   public IAttributeGroup[] getIAttributeGroups() {
      return null;
   }

   /**
    * Gets the type of attribute group, in this case there is just one type, so returns always Attributes.ATTRIBUTE_TYPE
    *
    * @return attribute type
    */
   public String getIAttributeGroupType() {
      return ATTRIBUTE_TYPE;
   }

   /**
    * Both occurrence bounds are returned as strings and are fixed at one.
    */
   public String getMinOccurs(){
      return "1";
   }

   public String getMaxOccurs(){
      return "1";
   }



   /** implementation **/

   public Name getName() {
      return eName;
   }

   /**
    * A null argument is ignored here and in setGuiLabels, so an existing name or label set can't
    * be cleared through these setters.
    */
   public void setName( final Name name ) {
      if ( name != null ) {
         this.eName = name;
      }
   }

   public GuiLabels getGuiLabels() {
      return eGuiLabels;
   }

   public void setGuiLabels( final GuiLabels guiLabels ) {
      if ( guiLabels != null ) {
         this.eGuiLabels = guiLabels;
      }
   }

   /**
    * Get Label for current profile
    * and related current Locale.
    *
    * @return  The Label for current profile.
    */
   public String getGuiLabel( Locale locale ) {
      final String SIGNATURE = "Attributes: getGuiLabel( Locale )";

      ResourceBundle rb = null;
      String message = null;

      if( ( locale == null ) ) {
         locale = Locale.ENGLISH;
      }
      // Without GuiLabels the plain name serves as the label, or null if there is no name either.
      if( getGuiLabels() == null ) {
         if( getName() != null ) {
            return getName().getValue();
         }
         return null;
      }
      // A resource id is used only if it has a dot after its first character. It is split at the
      // last dot into bundle name and key, e.g. "com.x.Labels.title" gives bundle "com.x.Labels"
      // and key "title". Ids without such a dot go on to the inline labels below.
      if( ( getGuiLabels().getResourceId() != null ) && ( getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 ) ) {
         if( getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 ) {
            String _RESOURCE_ = getGuiLabels().getResourceId().substring( 0, getGuiLabels().getResourceId().lastIndexOf( '.' ) );
            String _KEY_      = getGuiLabels().getResourceId().substring( getGuiLabels().getResourceId().lastIndexOf( '.' )+1 );
            try {
               try {
                  // The bundle for the requested locale is loaded through the current thread's
                  // context class loader.
                  rb = ResourceBundle.getBundle( _RESOURCE_, locale, Thread.currentThread().getContextClassLoader() );
               } catch ( MissingResourceException e ) {
                  // The ViewExceptions built in these handlers are only passed to the trace and
                  // are not thrown. A missing bundle or key therefore leaves message null, and the
                  // method carries on.
                  TRACE.catching( SIGNATURE, e );
                  TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", new Object[] { _RESOURCE_ } );
                  ViewException ex = new ViewException( "Couldn't get resource bundle: " + _RESOURCE_ + ". " + e.toString(), e );
                  TRACE.throwing( SIGNATURE, ex );
               }
               if( rb != null ) {
                  try {
                     message = rb.getString( _KEY_ );
                  } catch ( MissingResourceException e ) {
                     TRACE.catching( SIGNATURE, e );
                     TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.", new Object[] { _KEY_ , _RESOURCE_ } );
                     ViewException ex = new ViewException( "Couldn't get resource key: " + _KEY_ + " from resource bundle: " + _RESOURCE_ + ". " + e.toString(), e );
                     TRACE.throwing( SIGNATURE, ex );
                  }
               }
            } catch ( Exception e ) {
               TRACE.catching( SIGNATURE, e );
               TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() } );
               ViewException ex = new ViewException( "Exception: " + e.toString(), e );
               TRACE.throwing( SIGNATURE, ex );
            }
            // The bundle text is preferred; otherwise the key itself is returned. Because
            // substring never yields null, the key is returned whenever the bundle lookup fails.
            if( message != null ) {
               return message;
            }
            TRACE.debugT( SIGNATURE, "The error message was null!", new Object[0] );
            if( _KEY_  != null ) {
               return _KEY_;
            }
         }
         if( getName() != null ) {
            return getName().getValue();
         }
         return null;
      }

      //--- Not a DB associated prifile

      Label[] aLabel = getGuiLabels().getLabels();
      // Without inline labels the result is null, even when a name is set.
      if( aLabel == null )          return null;
      if( aLabel.length == 0   )    return null;

      // Only the language part of the locale is compared, ignoring case, e.g. Locale.GERMANY
      // matches a label whose language is "DE".
      for( int i = 0; i < aLabel.length; i++ ) {      //--- select locale specific text
         if( locale.getLanguage().equalsIgnoreCase( aLabel[i].getLanguage() ) ) {
            return aLabel[i].getValue();
         }
      }

      // When no language matches, the first label is used, e.g. a French request against English
      // and German labels returns the English text if English is listed first.
      return aLabel[0].getValue();                    //--- take first label
   }

   /**
    * Returns every attribute whose name equals key, in list order. A null key, no attributes or no
    * match all give null rather than an empty array.
    */
   public IAttribute[] getIAttributes( final String key ) {
      if ( key == null ) {
         return null;
      }

      final Attribute[] aAttribute = this.getAttributes();
      if ( aAttribute == null ) {
         return null;
      }

      final ArrayList<IAttribute> vIAttribute =  new ArrayList<IAttribute>();
      for ( int i = 0; i < aAttribute.length; i++ ) {
         if ( key.equals( aAttribute[i].getIAttributeName() ) ) {
            vIAttribute.add( aAttribute[i] );
         }
      }

      if ( vIAttribute.isEmpty() ) {
         return null;
      }
      final IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
      System.arraycopy( vIAttribute.toArray(), 0, aIAttribute, 0, vIAttribute.size() );
      return aIAttribute;
   }

   /**
    * Returns null for an empty list. Repeated calls return the same cached array until the list is
    * changed through setAttributes or addAttribute.
    */
   public Attribute[] getAttributes() {
      if ( eAttributes == null ) {
         return null;
      }
      if ( eAttributes.isEmpty() ) {
         return null;
      }

      if ( aAttribute == null ) {
         aAttribute = new Attribute[eAttributes.size()];
         System.arraycopy( eAttributes.toArray(), 0, aAttribute, 0, eAttributes.size() );
      }
      return aAttribute;
   }

   /**
    * Appends the given attributes to any existing ones rather than replacing them; a null array is
    * ignored.
    */
   public void setAttributes( final Attribute[] aAttribute ) {
      if ( aAttribute != null ) {
         this.aAttribute = null;
         if ( eAttributes == null ) {
            eAttributes = new ArrayList<Attribute>( aAttribute.length );
         }
         for ( int i = 0; i < aAttribute.length; i++ ) {
            eAttributes.add( aAttribute[i] );
         }
         eAttributes.trimToSize();
      }
   }

   /**
    * A null attribute is ignored. Otherwise the cached array is cleared so that getAttributes
    * includes the new entry.
    */
   public void addAttribute( final Attribute attribute ) {
      if ( attribute != null ) {
         this.aAttribute = null;
         if ( eAttributes == null ) {
            eAttributes = new ArrayList<Attribute>( 2 );
         }

         eAttributes.add( attribute );
      }
   }

   public String toString() {
      return new StringBuilder().append( "Name: " ).append( this.eName ).append( "\r\n" ).append(
            "GuiLabels: " ).append( this.eGuiLabels ).append( "\r\n" ).append(
                  "Attributes: " ).append( this.eAttributes ).toString();
   }

   /** JSON support **/

   public void parse ( final JSONObject jsonObject ) {
      // Discards any existing attributes. The input must hold an object under defaultPrefix
      // followed by ":Attrs", e.g. "sap:Attrs", and that object must hold an "Attr" array whose
      // elements are each parsed into a new Attribute.
      this.eAttributes = new ArrayList< Attribute >();
      final JSONObject jsonAttributes = ( JSONObject )jsonObject.get( ( defaultPrefix + ":Attrs" ) );
      final JSONArray jsonAttributeArray = ( JSONArray )jsonAttributes.get( "Attr" );
      JSONObject jsonAttributeObject;
      Attribute attribute;
      for ( final Object object : jsonAttributeArray ) {
         jsonAttributeObject = ( JSONObject )object;
         attribute = new Attribute();
         attribute.parse( jsonAttributeObject );
         this.eAttributes.add( attribute );
      }
      this.eAttributes.trimToSize();
      // Unlike the other setters, parse builds the array view right away instead of leaving it to
      // getAttributes.
      this.aAttribute = this.eAttributes.toArray( new Attribute[this.eAttributes.size()] );
   }


}
