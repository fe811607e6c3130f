/*
 * Stores personalized window geometry for the client: the main divider position, plus a map from
 * window id to a saved rectangle and window type. decodeXML reads the divider tag and every
 * GeometricBound element into the map, and encodeXML writes the same layout back.
 * getGeometryBounds returns the saved rectangle for an id or, if none is saved, computes a default
 * from the screen size by window type. F4 dialog defaults are centred on the main window's saved
 * or default bounds. The map is created lazily by getBoundsMap and dropped by reset, so it stays
 * null until first use.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GeometryResource extends AbstractResource
{
    /*
     * constants
     */
    
    public static String ID_APPLICATION_MAIN_WINDOW = "ID_APPLICATION_MAIN_WINDOW";
    
    /**
     * Divider position that reset restores; the field itself also starts at 320.
     */
    public final static int MAIN_DIVIDERLOCATION_DEFAULT = 320;
    
    // types
    public static final int TYPE_UNDEFINED          = -1;
    /**
     * Type codes are stored with each bound and written as the type attribute, but they only
     * choose the default rectangle when no bound is saved for an id; TYPE_UNDEFINED and any other
     * code fall through to the application window default.
     */
    public static final int TYPE_APPLICATION_WINDOW =  0; 
    public static final int TYPE_F4_DIALOG          =  1; 

    /**
     * XML names shared by encodeXML and decodeXML; if one is renamed, data written under the old
     * name is no longer matched on decode.
     */
    private static String TAG_MAIN_DIVIDERLOCATION = "MainDividerLocation";
    private static String TAG_GEOMETRY_BOUND       = "GeometricBound";
    private static String ATTRIBUTE_NAME           = "name";
    private static String ATTRIBUTE_TYPE           = "type";
    
    private final static String RB = PersonalizationConstants.RB;
    
    /*
     * static fields
     */
    private static final Logger log = Logger.getLogger(GeneralResource.class.getName());

    /*
     * member fields
     */
    private int mainDividerLocation = 320;
    
    // Map<String id, GeometryBound>
    private Map geometryBounds;

    /**
     * Map entry keyed by its id; the rectangle is held by reference, not copied.
     */
    private static class GeometryBound 
    {
        String id;
        int type = -1;
        Rectangle rectangle;
        
        public GeometryBound(String id, int type, Rectangle rec)
        {
            this.id = id;
            this.type = type;
            this.rectangle = rec;
        }
    }

    public String getName()
    {
        return "GeometryResource"; 
    }

    public int getScope()
    {
        return CLIENT;
    }

    /**
     * Notification follows withNotification only while resetting and is switched back on
     * afterwards in every case; the map is nulled so that getBoundsMap recreates it empty on next
     * use.
     */
    public void reset(boolean withNotification)
    {
        setEnableNotification(withNotification);
        geometryBounds = null;
        setMainDividerLocation(MAIN_DIVIDERLOCATION_DEFAULT);
        super.reset(withNotification);
        setEnableNotification(true);
    }


    public void encodeXML(XMLStream xmlStream)
    { 
        try
        {
            xmlStream.addTextTag(
                TAG_MAIN_DIVIDERLOCATION,
                String.valueOf(getMainDividerLocation()));
    
            // HashMap iteration order is unspecified, so the order of GeometricBound elements can
            // differ between saves.
            Map m = getBoundsMap();
            Iterator iter = m.values().iterator();
            while (iter.hasNext())
            {
                GeometryBound act = (GeometryBound)(iter.next());
                xmlStream.openTag(TAG_GEOMETRY_BOUND);
                xmlStream.addAttr(ATTRIBUTE_NAME, act.id);
                xmlStream.addAttr(ATTRIBUTE_TYPE, Integer.toString(act.type));

                encodeRectangle(act.rectangle, xmlStream);
                
                xmlStream.closeTag(TAG_GEOMETRY_BOUND);
            }
        }
        catch (Exception ex)
        {
            // Any failure ends encoding with a log entry and is not passed on to the caller.
            log.warning("Encoding failed", ex);
        }

    }

    private Map getBoundsMap()
    {
        if (geometryBounds == null)
        {
            geometryBounds = new HashMap();
        }
        return geometryBounds;
    }

    public void decodeXML(XElement element, String version)
    { 
        XElement[] nodes = XDOMHelper.selectSubElements(element, TAG_GEOMETRY_BOUND);
        try
        {
            try
            {
                int oldDividerLocation = getMainDividerLocation();
                setMainDividerLocation(decodeNamedInteger(element, TAG_MAIN_DIVIDERLOCATION));
                getPropertyChangeSupport().firePropertyChange(
                    TAG_MAIN_DIVIDERLOCATION,
                    oldDividerLocation,
                    getMainDividerLocation());
            }
            catch (RuntimeException e)
            {
                /* A missing divider location in the personalization data is only logged,
                 * the geometry bounds are still read. */
                log.warning("No dividerlocation read", e);
            }

            for (int i=0; i<nodes.length; i++)
            {
                
                String id           = nodes[i].getAttributeValue(ATTRIBUTE_NAME);
                String intString    = nodes[i].getAttributeValue(ATTRIBUTE_TYPE);
                // A non-numeric type attribute throws NumberFormatException here; the outer catch
                // then resets everything, including bounds already taken from earlier elements.
                int type = Integer.parseInt(intString);
                
                Rectangle rec = decodeRectangle(nodes[i], null);
                // Elements with the same name overwrite earlier ones, so the last one wins.
                setGeometryBounds(id, type, rec);
            }
        }
        catch (Exception ex)
        {
            // Discards the decoded divider and all bounds, restoring defaults with notification.
            reset(true);
            log.warning("All geometry information is set to default", ex);
        }
    }

    public void setGeometryBounds(String id, int type, Rectangle r)
    {
        getBoundsMap().put(id, new GeometryBound(id, type, r));
        // Storing any bound marks the whole resource as no longer default.
        setDefault(false);
    }
    
    public Rectangle getGeometryBounds(String id, int type)
    {
        Rectangle result = null;
        // A saved bound is returned whatever type is passed, and it is the stored object itself;
        // the type only matters for the fallback, which is computed fresh on each call and never
        // stored.
        GeometryBound gB = (GeometryBound)getBoundsMap().get(id);
        if (gB != null)
        {
            result = gB.rectangle;
        }
        else
        {
            result = getDefaultRectangle(type);
        }

        return result;
    }
    
    private Rectangle getDefaultRectangle(int type)
    {
        Rectangle result = null;
        switch (type)
        {
            case TYPE_APPLICATION_WINDOW :
                result = getApplicationWindowDefault();
                break;
             case TYPE_F4_DIALOG :
                result = getF4DialogDefault();
                break;               
            default :
                result = getApplicationWindowDefault();
        }
        return result;
    }

    protected Rectangle getApplicationWindowDefault()
    {
        // 93% of the screen, centred: on 1920x1080, width 1785 and height 1004 after truncation, x
        // = (1920-1785)/2 = 67, y = (1080-1004)/2 = 38.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double scale         = 0.93;
        int width  = (int)(screenSize.getWidth() * scale);
        int height = (int)(screenSize.getHeight()* scale);
        int x = (screenSize.width - width) / 2;
        int y = (screenSize.height - height) / 2;
        return new Rectangle(x, y, width, height); 
    }

    protected Rectangle getF4DialogDefault()
    {
        // Uses the main window's saved bounds, or its default when none are saved, so this call
        // never comes back here.
        Rectangle appRect = getGeometryBounds(ID_APPLICATION_MAIN_WINDOW, TYPE_APPLICATION_WINDOW);
        
        double scale_x = 0.4;
        double scale_y = 0.6;
        int width  = (int)(appRect.width * scale_x);
        int height = (int)(appRect.height* scale_y);
        
        // Minimum size 350x450. With main window bounds 67,38,1785,1004 the dialog is 714x602 at
        // 602,239. With an 800x600 window at 0,0 it becomes 350x450 at 225,75. If the window is
        // smaller than the minimum, the negative offset centres the larger dialog over it.
        width  = Math.max(width, 350); 
        height = Math.max(height, 450); 
        
        int x = appRect.x + (appRect.width - width) / 2;
        int y = appRect.y + (appRect.height - height) / 2;
    
        return new Rectangle(x, y, width, height); 
    }
    
    public void setMainDividerLocation(int mainDividerLocation)
    {
        this.mainDividerLocation = mainDividerLocation;
    }

    public int getMainDividerLocation()
    {
        return mainDividerLocation;
    }

}
