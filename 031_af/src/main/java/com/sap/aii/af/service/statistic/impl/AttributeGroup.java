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

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implementation Model for Statistics.
 */
public class AttributeGroup extends XMLMarshallableObject implements IAttributeGroup
{
	/**
     * AttributeGroup version information.
     */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AttributeGroup.java#1 $";
    private static final Trace TRACE = new Trace( VERSION_ID );

	public static final String ATTRIBUTE_TYPE = "ATTRIBUTE_GROUP";

    /**
     * XML namespace constants for AttributeGroup
     * The namespace name.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * The local or type name.
     */
    public static final String LCNAME = "AttributeGroup";

    /**
     * The namespace prefix.
     */
    public static final String PREFIX = "sap";

    /**
     * AttributeGroup core content.
     */
    private Name eName = null;
    private GuiLabels eGuiLabels = null;
    private Attribute[] aAttribute = null;

	/**
	 * Attributes read from XML keep the first occurrence of each name; later ones with the same
	 * name are dropped in readContent.
	 */
	private Vector<Attribute> eAttributes = new Vector<Attribute>();//IndexedElements
	private Vector<AttributeReference> eAttributeReferences = new Vector<AttributeReference>();//IndexedElements

    /**
     * Default construction.
     */
    protected AttributeGroup()
    {
        // The default element name is LCNAME, as in the sibling classes, so a group built this
        // way marshals under that name.
        this( NSURI, LCNAME, PREFIX );
    }

    protected AttributeGroup( String nsURI, String lcName, String prefix )
    {
        super( nsURI, lcName, prefix );
    }

    /**
     * Read the attributegroup content from the scanner.
     *
     * @param scanner
     * @throws XMLScanException
     */
    protected void readContent( XMLScanner scanner ) throws XMLScanException
    {
        // Child elements other than the four handled below are rejected.
        while ( !scanner.atEndElement() )
        {
            if ( scanner.atStartElement( nsuri, "Name" ) )
            {
                // A repeated Name element replaces the earlier one; the last one read wins. The
                // same holds for GuiLabels.
                this.eName = new Name( this.nsuri, "Name", "sap" );
                this.eName.unmarshal( scanner );
            }
            else if ( scanner.atStartElement( nsuri, "GuiLabels" ) )
            {
                this.eGuiLabels = new GuiLabels( this.nsuri, "GuiLabels", "sap" );
                this.eGuiLabels.unmarshal( scanner );
            }

			else if ( scanner.atStartElement( nsuri, "AttributeReference" ) )
			{
				AttributeReference _eAttributeReference = new AttributeReference( this.nsuri, "AttributeReference", "sap" );
				_eAttributeReference.unmarshal( scanner );
				this.eAttributeReferences.addElement( _eAttributeReference );
			}
			else if ( scanner.atStartElement( nsuri, "Attribute" ) )
            {
            	// sometimes there are multiple attributes with the same name
            	// so check if we have them already, otherwise just add it:
            	Attribute _eAttribute = new Attribute( this.nsuri, "Attribute", "sap" );
				_eAttribute.unmarshal( scanner );

				// The lookup is linear, so reading n attributes costs O(n squared) name
				// comparisons. Names are compared with equals on whatever getName returns, so that
				// type's equals decides what counts as a duplicate.
				boolean found = false; // assume attribute not yet in the collection
				Iterator<Attribute> iterator = this.eAttributes.iterator();
				while ( iterator.hasNext() )
				{
					Attribute attrib = iterator.next();
					if ( attrib.getName().equals( _eAttribute.getName() ) )
					{
						found = true;
						break;
					}
				}

				if ( !found )
				{
					this.eAttributes.addElement( _eAttribute );
				}
            }
            else
            {
                throw new XMLScanException( "Unexpected content in AttributeGroup" );
            }
        }
    }

    /**
     * Write the attributegroup content to the writer.
     *
     * @param writer
     * @throws IOException
     */
    protected void writeContent( XMLWriter writer ) throws IOException
    {
        if ( this.eName != null )
        {
            this.eName.marshal( writer );
        }

        if ( this.eGuiLabels != null )
        {
            this.eGuiLabels.marshal( writer );
        }

  		// References are always written before attributes, whatever order they had in the input,
  		// so a read and write round trip can reorder mixed children.
  		if ( this.eAttributeReferences != null )
        {
            for ( int i=0;i < eAttributeReferences.size();i++ )
            {
                AttributeReference _eAttributeReference = eAttributeReferences.elementAt( i );
                _eAttributeReference.marshal( writer );
            }
        }

		if ( this.eAttributes != null )
        {
            for ( int i=0;i < eAttributes.size();i++ )
            {
                Attribute _eAttribute = eAttributes.elementAt( i );
                _eAttribute.marshal( writer );
            }
        }
    }

	/**
	 * Returns the name of this attribute group.
	 *
	 * @return the value of the Name element, or null if no name is set
	 */
    public String   getIAttributeGroupName()
    {
    	// getName is called twice; with no Name element this returns null, not an empty string.
    	if ( this.getName() == null )
    	{
    		return null;
    	}

    	return this.getName().getValue();
	}

	/**
	 * Returns the type of IAttributeGroup
	 *
	 * @return the type of IAttributeGroup, always ATTRIBUTE_TYPE
	 */
    public String   getIAttributeGroupType()
    {
    	return ATTRIBUTE_TYPE;
    }

    /**
     * Returns the localized GUI name of this attribute group. The name
     * could be retrieved from resource bundle or simple from the field
     * Label element.
     *
     * @return the name of this attribute group displayed on the GUI
     */
    public String   getIAttributeGroupName( Locale locale )
    {
    	return this.getGuiLabel( locale );
    }

	/**
	 * Returns the minimum number of occurrences of this group.
	 *
	 * @return always "1"
	 */
	public String   getMinOccurs()
	{
		return "1"; // mandatory by definition
	}

	/**
	 * Returns the maximum number of occurrences of this group.
	 *
	 * @return always "1"
	 */
	public String     getMaxOccurs()
	{
		return "1";
	}


    /**
     * Nested attribute groups are not supported.
     *
     * @return always null
     */
    public IAttributeGroup[] getIAttributeGroups()
    {
        // allow no explicit container types:
        return null;
	}

    /**
     * Returns an indexed set (array) of all attributes grouped directly in
     * the AttributeGroup.
     *
     * @return indexed set (array) of attributes
     */
    public IAttribute[] getIAttributes()
    {
    	return this.getAttributes();
	}

    /**
     * Returns all attributes of this group whose name equals the given
     * key, in the order in which they are defined in the group.
     *
     * @param key the attribute name to look for
     * @return the matching attributes, or null if the key is null or no
     * 		attribute matches
     */
    public IAttribute[] getIAttributes( String key )
    {
    	// A null key and "no match" both give null, never an empty array, so callers must check
    	// for null.
    	if ( key == null )
    	{
    		return null;
    	}

    	Attribute[] aAttribute = this.getAttributes();
    	if ( aAttribute == null )
    	{
    		return null;
    	}

    	// build vector first:
    	Vector<IAttribute> vIAttribute = new Vector<IAttribute>();

    	for ( int i=0;i < aAttribute.length;i++ )
    	{
    		if ( key.equals( aAttribute[i].getIAttributeName() ) )
    		{
    			vIAttribute.add( aAttribute[i] );
    		}
    	}

    	if ( vIAttribute.isEmpty() )
    	{
    		return null;
    	}

    	// copy back into between-types array:
    	IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
    	// The Object array from toArray is copied element by element into an IAttribute array, so
    	// the result has the interface element type the method declares.
    	System.arraycopy( vIAttribute.toArray(), 0, aIAttribute, 0, vIAttribute.size() );

    	return aIAttribute;
    }

    /**
     * Get the attributegroup Name.
     *
     * @return agName
     */
    public Name getName()
    {
        return this.eName;
    }

    /**
     * Set the attributegroup Name.
     *
     * @param name
     */
    public void setName( Name name )
    {
        if ( name != null )
        {
            this.eName = name;
        }
    }

    /**
     * Get the attributegroup GuiLabels.
     *
     * @return guiLabels
     */
    public GuiLabels getGuiLabels()
    {
        return this.eGuiLabels;
    }

	/**
	 * Set the AttributeGroup GuiLabel.
	 *
	 * @param guiLabels
	 */
    public void setGuiLabels( GuiLabels guiLabels )
    {
        if ( guiLabels != null )
        {
            this.eGuiLabels = guiLabels;
        }
    }

	/**
	 * Get's the AttributeGroup's localized name.
	 *
	 * @param locale
	 * @return the localized label, the resource key or the group name as fallback
	 */
	public String getGuiLabel( Locale locale )
    {
		String SIGNATURE = "AttributeGroup: getGuiLabel( Locale )";

		// message stays null whenever the bundle or key lookup fails. That makes the code fall
		// through to the key fallback instead of propagating an error.
		ResourceBundle rb = null;
		String message = null;

		if ( locale == null )
		{
			// A null locale means English, both for the bundle lookup and for matching Label
			// languages.
			locale = Locale.ENGLISH;
		}

		// if no localization is declared, just return the name:
		if ( this.getGuiLabels() == null )
		{
			if ( this.getName() != null )
			{
				return this.getName().getValue();
			}

			return null; // no labels nor name:
		}

		// if resource id is specified, get it from the resource bundle:
        if ( this.getGuiLabels().getResourceId() != null
        	 && this.getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 )
        {
        	// The dot must sit after position 0, so the bundle and key parts are both non-empty.
        	// For example, "a.b.KEY" gives bundle "a.b" and key "KEY". A resource id like ".KEY"
        	// or one without a dot skips the bundle and goes to the Label list instead.
        	if ( this.getGuiLabels().getResourceId().lastIndexOf( '.' ) > 0 )
        	{
				// read label from error message text resource bundle:
				String resource = this.getGuiLabels().getResourceId().substring( 0, this.getGuiLabels().getResourceId().lastIndexOf( '.' ) );
				String key = this.getGuiLabels().getResourceId().substring( this.getGuiLabels().getResourceId().lastIndexOf( '.' ) + 1 );
				try
				{
					try
					{
						// The context class loader of the calling thread resolves the bundle, so
						// the result depends on which thread calls this method.
						rb = ResourceBundle.getBundle( resource, locale, Thread.currentThread().getContextClassLoader() );
					}
					catch ( MissingResourceException e )
					{
						TRACE.catching( SIGNATURE, e );
						TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", new Object[]{resource} );
						// The ViewException is only traced, never thrown, so a missing bundle
						// leaves rb null and the lookup falls back to the key.
						ViewException ex = new ViewException( "Couldn't get resource bundle: " + resource + ". " + e.toString(), e );
						TRACE.throwing( SIGNATURE, ex );
					}

					if ( rb != null )
					{
						try
						{
							message = rb.getString( key );
						}
						catch ( MissingResourceException e )
						{
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.", new Object[]{key, resource} );
							ViewException ex = new ViewException( "Couldn't get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e );
							TRACE.throwing( SIGNATURE, ex );
						}
					}
				}
				catch ( Exception e )
				{
					TRACE.catching( SIGNATURE, e );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() } );
					ViewException ex = new ViewException( "Exception: " + e.toString(), e );
					TRACE.throwing( SIGNATURE, ex );
				}

				if ( message != null )
				{
					return message;
				}

				TRACE.debugT( SIGNATURE, "The error message was null!", new Object[]{} );

				// key is never null here, since substring always returns a string, so with a
				// resource id the fallback is always the key, and the Name fallback below is not
				// reached.
				if ( key != null )
				{
					return key;
				}
        	}

			if ( this.getName() != null )
			{
				return this.getName().getValue();
			}

			return null;
        }

		Label[] aLabel = this.getGuiLabels().getLabels();

		if ( aLabel == null
			 || aLabel.length == 0 )
		{
			return null; // no labels at all:
		}

		for ( int i=0;i < aLabel.length;i++ ) // get Label in specfied Language:
		{
			// Only the language part of the locale is compared, ignoring case; country and variant
			// do not matter. The first Label that matches wins.
			if ( locale.getLanguage().equalsIgnoreCase( aLabel[i].getLanguage() ) )
			{
				return aLabel[i].getValue(); // get label for the locale:
			}
		}

		// no translation for the requested language, fall back to the first label:
		return aLabel[0].getValue();
    }

    /**
     * Set the attributegroup attributes.
     *
     * @param aAttribute
     */
    public void setAttributes( Attribute[] aAttribute )
    {
        if ( aAttribute != null )
        {
            // The cached array is dropped before new attributes are appended, so the next
            // getAttributes call rebuilds it. setAttributes appends to the existing attributes and
            // does not check for duplicate names.
            this.aAttribute = null;

            if ( this.eAttributes == null )
            {
                this.eAttributes = new Vector<Attribute>();
            }

            for ( int i=0;i < aAttribute.length;i++ )
            {
                this.eAttributes.add( aAttribute[i] );
            }
        }
    }

    /**
     * Get the attributegroup attributes.
     *
     * @return aAttribute
     */
    public Attribute[] getAttributes()
    {
    	// An empty collection returns null, the same as no collection at all.
    	if ( this.eAttributes == null )
        {
            return null;
        }
        else if ( this.eAttributes.isEmpty() )
        {
            return null;
        }
        else if ( this.aAttribute == null )
        {
            // The array is cached until the next setAttributes call. readContent adds to
            // eAttributes without clearing it, so attributes read after this array is built are
            // missing from it. Callers receive the cached instance itself, so changing its slots
            // affects later callers.
            this.aAttribute = new Attribute[this.eAttributes.size()];
            System.arraycopy( this.eAttributes.toArray(), 0, this.aAttribute, 0, this.eAttributes.size() );
        }

        return this.aAttribute;
    }

    /**
     * Set the attributegroup attributereferences.
     *
     * @param aAttributeReference
     */
    public void setAttributeReferences( AttributeReference[] aAttributeReference )
    {
        if ( aAttributeReference != null )
        {
            if ( this.eAttributeReferences == null )
            {
                this.eAttributeReferences = new Vector<AttributeReference>();
            }

            for ( int i=0;i < aAttributeReference.length;i++ )
            {
                this.eAttributeReferences.add( aAttributeReference[i] );
            }
        }
    }

    /**
     * Get the attributegroup attributereferences.
     *
     * @return aAttributeReference
     */
    public AttributeReference[] getAttributeReferences()
    {
        if ( this.eAttributeReferences == null )
        {
            return null;
        }
        else if ( this.eAttributeReferences.isEmpty() )
        {
            return null;
        }
        // never cache the array. It is rebuilt from the vector on each call because of its updates.

        AttributeReference[] _aAttributeReference = new AttributeReference[this.eAttributeReferences.size()];
        System.arraycopy( this.eAttributeReferences.toArray(), 0, _aAttributeReference, 0, this.eAttributeReferences.size() );

        return _aAttributeReference;
    }

    /**
     * Returns a String describing the AttributeGroup's state.
     *
     * @return String
     */
    public String toString()
   {
        StringBuilder str = new StringBuilder();

        str.append( "Name: " );
        str.append( this.eName );
        str.append( "\r\n" );
        str.append( "GuiLabels: " );
        str.append( this.eGuiLabels );
        str.append( "\r\n" );
        str.append( "AttributeReferences: " );
        str.append( this.eAttributeReferences );
        str.append( "\r\n" );
        str.append( "Attributes: " );
        str.append( this.eAttributes );

        return str.toString();
    }
}
