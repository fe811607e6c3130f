/*
 * Holds one XML element named MeasuringPoints. It has an optional Name, an optional GuiLabels and
 * any number of MeasuringPoint children, read and written through the base class's scanner and
 * writer hooks. readContent fills the three fields from child elements, and writeContent emits
 * them again in the fixed order Name, GuiLabels, points. The getters and setters work on those
 * same fields. getGuiLabel builds a display string from them, trying a resource bundle entry, then
 * an inline label for the locale's language, then the plain name. Both constructors are protected,
 * so instances come only from this package or from subclasses.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class MeasuringPoints extends XMLMarshallableObject
{
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MeasuringPoints.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "MeasuringPoints";
    public static final String PREFIX = "sap";

    // Element variables:
    private Name eName = null;
    private GuiLabels eGuiLabels = null;
    /**
     * This field is only ever assigned a new Vector, never null. Points read from XML and points
     * added through the setters all collect here in insertion order.
     */
    private Vector eMeasuringPoints = new Vector();

    protected MeasuringPoints()
    {
        this(NSURI, LCNAME, PREFIX);
    }

    protected MeasuringPoints(String nsURI, String lcName, String prefix)
    {
        super(nsURI, lcName, prefix);
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // Loops until the parent's end element; only the three known children are consumed, and
        // an unknown child element is rejected.
        while( !scanner.atEndElement() )
        {
            // Each child is built with the namespace field nsuri but always the fixed PREFIX,
            // whatever prefix this instance was created with. A repeated Name or GuiLabels
            // replaces the earlier one, while each MeasuringPoint is appended. Points already in
            // the vector are kept, so reading into a populated instance adds to them.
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
            else if( scanner.atStartElement(nsuri, "MeasuringPoint") )
            {
                MeasuringPoint _eMeasuringPoint = new MeasuringPoint(nsuri, "MeasuringPoint", PREFIX);
                _eMeasuringPoint.unmarshal(scanner);
                eMeasuringPoints.addElement(_eMeasuringPoint);
            }
            else
            {
                throw new XMLScanException( "Unexpected content in MeasuringPoints" );
            }
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException
    {
        // Output order is fixed as Name, GuiLabels, then the points in vector order, so children
        // read in another order are written back reordered. Absent optional children are simply
        // left out.
        if( eName != null )
        {
            eName.marshal(writer);
        }
        if( eGuiLabels != null )
        {
            eGuiLabels.marshal(writer);
        }
        if( eMeasuringPoints != null )
        {
            for( int i = 0; i < eMeasuringPoints.size(); i++ )
            {
                MeasuringPoint _eMeasuringPoint = (MeasuringPoint)eMeasuringPoints.elementAt(i);
                _eMeasuringPoint.marshal(writer);
            }
        }
    }

    public Name getName()
    {
        return( eName );
    }

    /**
     * A null argument is ignored, so once a name is set this setter cannot clear it.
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

    /**
     * As with setName, null is ignored and cannot reset the labels.
     */
    public void setGuiLabels(GuiLabels guiLabels)
    {
        if( guiLabels != null )
        {
            eGuiLabels = guiLabels;
        }
    }

    /**
     * Display text comes from one of three sources. Without GuiLabels it is the name's value. With
     * a resource id that has a dot after its first character, it is a resource bundle lookup.
     * Otherwise it is the inline label whose language matches the locale. Returns null when
     * neither labels nor a name give a value.
     */
    public String getGuiLabel(Locale locale)
    {
        final String SIGNATURE = "MeasuringPoints: getGuiLabel( Locale )";

        ResourceBundle rb = null;
        String message = null;

        // Default locale:
        if( locale == null )
        {
            // A null locale is treated as English, so label matching below compares against "en".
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

        // The test lastIndexOf('.') <= 0 covers a missing dot (-1) and a dot only at index 0, as
        // in ".title", where the bundle name would be empty. Such ids use the inline labels
        // instead.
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

            // Languages are compared ignoring case, so Locale.GERMAN gives "de" and matches a
            // label whose language is "DE". If no label matches, the first label is returned, so
            // list order decides the default.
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

            // The id is split at its last dot: "a.b.Texts.title" gives bundle "a.b.Texts" and key
            // "title". On failure the error is traced and the code falls through. A missing bundle
            // leaves rb null and skips the key lookup, and a missing key leaves message null. The
            // outer catch takes other exceptions, such as a NullPointerException from getBundle
            // when the thread has no context class loader.
            try
            {
                // Get resource bundle:
                try
                {
                    // The bundle is loaded through the calling thread's context class loader, so
                    // it must be visible to whichever loader that thread currently has.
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

            // When no text was found, the key part itself is returned, e.g. "title" for the id
            // above. The key comes from substring and is never null here.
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

    /**
     * Returns null rather than an empty array when there are no points. Otherwise it returns a new
     * array holding the same point objects in vector order, so replacing array slots does not
     * change this instance.
     */
    public IMeasuringPoint[] getIMeasuringPoints()
    {
        if( eMeasuringPoints == null )
        {
            return null;
        }
        if( eMeasuringPoints.isEmpty() )
        {
            return null;
        }
        IMeasuringPoint[] _aIMeasuringPoint = new IMeasuringPoint[eMeasuringPoints.size()];
        System.arraycopy(eMeasuringPoints.toArray(), 0, _aIMeasuringPoint, 0, eMeasuringPoints.size());
        return( _aIMeasuringPoint );
    }

    /**
     * Appends to any points already held instead of replacing them. A null array is ignored, but
     * null entries inside it are added as they are, unlike addMeasuringPoint, which skips null.
     */
    public void setMeasuringPoints(MeasuringPoint[] aMeasuringPoint)
    {
        if( aMeasuringPoint != null )
        {
            if( eMeasuringPoints == null )
            {
                eMeasuringPoints = new Vector();
            }
            for( int i = 0; i < aMeasuringPoint.length; i++ )
            {
                eMeasuringPoints.add(aMeasuringPoint[i]);
            }
        }
    }

    /**
     * Null is ignored and duplicates are not checked, so adding the same point twice writes it
     * twice.
     */
    public void addMeasuringPoint(MeasuringPoint measuringPoint)
    {
        if( measuringPoint != null )
        {
            if( eMeasuringPoints == null )
            {
                eMeasuringPoints = new Vector();
            }
            eMeasuringPoints.add(measuringPoint);
        }
    }

    public String toString()
    {
        // The points part uses the vector's own string form, which lists each point's toString
        // inside brackets.
        return( "Name: " + eName + "\r\n" + "GuiLabels: " + eGuiLabels + "\r\n" + "MeasuringPoints: " + eMeasuringPoints );
    }
}
