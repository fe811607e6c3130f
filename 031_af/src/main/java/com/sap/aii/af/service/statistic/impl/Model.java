/*
 * Represents an XML element named Model with an optional Name, GuiLabels, Length and DataType, and
 * exposes it as an IAttribute of type MODEL. readContent fills the four fields from child
 * elements, and writeContent writes them back in that fixed order. The IAttribute getters read
 * through the same getters and map a missing child to null or 0. getIAttributeName(Locale) returns
 * the text chosen by getGuiLabel. setIAttributeDataType limits the stored data type to four XML
 * Schema names.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Model extends XMLMarshallableObject implements IAttribute
{
    // Constants:
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Model.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String ATTRIBUTE_TYPE = "MODEL";

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Model";
    public static final String PREFIX = "sap";

    // Element variables:
    private Name eName = null;
    private GuiLabels eGuiLabels = null;
    private Length eLength = null;
    private DataType eDataType = null;

    // Methods:
    protected Model()
    {
        this(NSURI, LCNAME, PREFIX);
    }

    protected Model(String nsURI, String lcName, String prefix)
    {
        super(nsURI, lcName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // Children may come in any order, and each known child replaces an earlier one of the same
        // name. Each is built with the namespace field nsuri and the fixed PREFIX. Any other child
        // ends reading with an XMLScanException.
        while( !scanner.atEndElement() )
        {
            if( scanner.atStartElement(nsuri, "Name") )
            {
                eName = new Name(nsuri, "Name", PREFIX);
                eName.unmarshal(scanner);
            }
            else if( scanner.atStartElement(nsuri, "GuiLabels") )
            {
                eGuiLabels = new GuiLabels(nsuri, "GuiLabels", PREFIX);
                eGuiLabels.unmarshal(scanner);
            }
            else if( scanner.atStartElement(nsuri, "Length") )
            {
                eLength = new Length(nsuri, "Length", PREFIX);
                eLength.unmarshal(scanner);
            }
            else if( scanner.atStartElement(nsuri, "DataType") )
            {
                eDataType = new DataType(nsuri, "DataType", PREFIX);
                eDataType.unmarshal(scanner);
            }
            else
            {
                throw new XMLScanException( "Unexpected content in Model" );
            }
        }
    }

    /**
     * Missing children are skipped, and output is always in the order Name, GuiLabels, Length,
     * DataType, whatever order was read.
     */
    protected void writeContent(XMLWriter writer) throws IOException
    {
        if( eName != null )
        {
            eName.marshal(writer);
        }
        if( eGuiLabels != null )
        {
            eGuiLabels.marshal(writer);
        }
        if( eLength != null )
        {
            eLength.marshal(writer);
        }
        if( eDataType != null )
        {
            eDataType.marshal(writer);
        }
    }

    // IAttribute:
    public String getIAttributeName()
    {
        // Returns the raw name value, unlike the Locale overload, which may return a translated
        // label.
        if( getName() == null )
        {
            return null;
        }
        return getName().getValue();
    }

    public String getIAttributeName(Locale locale)
    {
        return getGuiLabel(locale);
    }

    /**
     * A Model without a Length child reports 0, the same as an explicit length of 0.
     */
    public int getIAttributeLength()
    {
        if( getLength() == null )
        {
            return 0;
        }
        return getLength().getValue();
    }

    public String getIAttributeType()
    {
        return ATTRIBUTE_TYPE;
    }

    public String getIAttributeDataType()
    {
        if( getDataType() == null )
        {
            return null;
        }
        return getDataType().getValue();
    }

    /**
     * Any type other than xsd:boolean, xsd:long, xsd:integer or xsd:string, including null, is
     * stored as xsd:string, so "xsd:date" becomes "xsd:string". The match is exact and
     * case-sensitive, so "XSD:LONG" is also stored as xsd:string. A new DataType element always
     * replaces the current one.
     */
    public void setIAttributeDataType(String typeString)
    {
        DataType dataType = new DataType(nsuri, "DataType", PREFIX);
        if( !("xsd:boolean".equals(typeString)) && !("xsd:long".equals(typeString)) && !("xsd:integer".equals(typeString)) && !("xsd:string".equals(typeString)))
        {
            dataType.setValue("xsd:string");
        }
        else
        {
            dataType.setValue(typeString);
        }
        setDataType(dataType);
    }

    /**
     * Always false for this attribute type, whatever the children hold.
     */
    public boolean getIAttributeHoldKey()
    {
        return false;
    }

    /**
     * Always null, whatever the children hold.
     */
    public Object getIAttributeValue()
    {
        return null;
    }

    // Own:
    public Name getName()
    {
        return( eName );
    }

    /**
     * Null is ignored, so this setter cannot remove a name once set.
     */
    public void setName(Name name)
    {
        if( name != null )
        {
            eName = name;
        }
    }

    public GuiLabels getGuiLabels()
    {
        return( eGuiLabels );
    }

    public void setGuiLabels(GuiLabels guiLabels)
    {
        if( guiLabels != null )
        {
            eGuiLabels = guiLabels;
        }
    }

    /**
     * The label is chosen in this order: with no GuiLabels, the name. With a resource id that has
     * a dot past index 0, the bundle entry, or the key itself if no entry is found. Otherwise the
     * inline label in the locale's language, or the first label when none matches. Null comes back
     * only when the needed labels or name are missing.
     */
    public String getGuiLabel(Locale locale)
    {
        final String SIGNATURE = "Model: getGuiLabel( Locale )";

        ResourceBundle rb = null;
        String message = null;

        // Default locale:
        if( locale == null )
        {
            // Defaulting to English means a null locale matches labels whose language is "en".
            locale = Locale.ENGLISH;
        }

        if( getGuiLabels() == null )
        {
            if( getName() != null )
            {
                return getName().getValue();
            }
            else
            {
                return null;
            }
        }

        // An id like "title" (no dot) or ".title" (dot at index 0) has no usable bundle name, so
        // the inline labels are used.
        if( getGuiLabels().getResourceId() == null || getGuiLabels().getResourceId().lastIndexOf('.') <= 0 )
        {
            Label[] aLabel = getGuiLabels().getLabels();

            if( aLabel == null )
            {
                return null;
            }

            if( aLabel.length == 0 )
            {
                return null;
            }

            // The language match ignores case, e.g. "en" from Locale.ENGLISH matches a label with
            // language "EN". Without a match, the first label in the list is returned.
            for( int i = 0; i < aLabel.length; i++ )
            {
                if( locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage()) )
                {
                    return aLabel[i].getValue();
                }
            }
            return aLabel[0].getValue();
        }

        // Reading from resource bundle:
        if( getGuiLabels().getResourceId().lastIndexOf('.') > 0 )
        {
            // Get the resource bundle name:
            String resource = getGuiLabels().getResourceId().substring(0, getGuiLabels().getResourceId().lastIndexOf('.'));
            // Get the resource bundle key:
            String key = getGuiLabels().getResourceId().substring(getGuiLabels().getResourceId().lastIndexOf('.') + 1);

            // For "x.y.Names.model" the bundle is "x.y.Names" and the key "model". Lookup errors
            // are traced and leave message null. This includes exceptions outside
            // MissingResourceException, which the outer catch handles, such as a
            // ClassCastException when the entry is not a String.
            try
            {
                // Get resource bundle:
                try
                {
                    // The lookup uses the calling thread's context class loader, so the result can
                    // differ between threads that have different loaders.
                    rb = ResourceBundle.getBundle(resource, locale, Thread.currentThread().getContextClassLoader());
                }
                catch( MissingResourceException e )
                {
                    // Trace::
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", new Object[] { resource } );
                    ViewException ex = new ViewException("Couldn't get resource bundle: " + resource + ". " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, ex);
                }

                // Get resource bundle key element:
                if( rb != null )
                {
                    try
                    {
                        message = rb.getString(key);
                    }
                    catch( MissingResourceException e )
                    {
                        // Trace:
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.", new Object[] { key, resource } );
                        ViewException ex = new ViewException("Couldn't get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e);
                        TRACE.throwing(SIGNATURE, ex);
                    }
                }
            }
            catch( Exception e )
            {
                // Trace:
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() } );
                ViewException ex = new ViewException("Exception: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
            }

            // Without a bundle entry the bare key is returned, e.g. "model" for the id above,
            // rather than the name.
            if( message != null )
            {
                return message;
            }
            else
            {
                // Trace::
                TRACE.debugT(SIGNATURE, "The error message was null!", new Object[0]);
                if( key != null )
                {
                    return key;
                }
            }
        }

        if( getName() != null )
        {
            return getName().getValue();
        }
        else
        {
            return null;
        }
    }

    public Length getLength()
    {
        return( eLength );
    }

    /**
     * Null is ignored, so an existing Length cannot be removed this way.
     */
    public void setLength(Length length)
    {
        if( length != null )
        {
            eLength = length;
        }
    }

    public DataType getDataType()
    {
        return( eDataType );
    }

    /**
     * Null is ignored here as well. setIAttributeDataType also goes through this setter and always
     * passes a non-null DataType.
     */
    public void setDataType(DataType dataType)
    {
        if( dataType != null )
        {
            eDataType = dataType;
        }
    }

    public String toString()
    {
        // Absent children appear as "null" in the text, because string concatenation renders null
        // references that way.
        return( "Name: " + eName + "\r\n" + "GuiLabels: " + eGuiLabels + "\r\n" + "Length: " + eLength + "\r\n" + "DataType: " + eDataType );
    }
}
