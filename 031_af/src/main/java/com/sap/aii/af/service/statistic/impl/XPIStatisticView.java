/*
 * Loads one of a fixed set of statistic view definitions from an XML file resource, parses it into
 * a View, and answers IView queries by joining the view's references with the profile it names.
 * The constructor picks the resource from the entity's string form, scans it and unmarshals it,
 * and all later methods read that View. Attribute groups and value groups are built anew by
 * matching the view's first group reference against the first group of the profile that
 * getIProfile resolves from the profile name. Actions, value attributes and the runtime key lists
 * are cached in fields after their first computation, so an instance keeps mutable state between
 * calls.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.IView;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.Resource;
import com.sap.aii.af.service.statistic.ResourceManager;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.af.service.statistic.ViewManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The runtime representative of an view. This view can be assigned to the Profile.
 * 
 */
public class XPIStatisticView implements IView, Serializable
{

    private static final long serialVersionUID = 1033673954889623546L;
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIStatisticView.java#1 $";
    /**
     * Shared by all methods to trace caught, wrapped and thrown exceptions under each method's
     * SIGNATURE string.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // private members
    private View view = null;
    /**
     * Action attributes of the profile, keyed by attribute name; filled at most once by
     * getActions() and read by getActions(IAttribute).
     */
    private HashMap<String, IAttribute> mapAction = new HashMap<>();
    /**
     * Set once the action lookup has been tried, even when it found nothing, so an unresolvable
     * profile or missing actions are not looked up again; an empty map with this flag set means
     * there are no actions.
     */
    private boolean isActionMapFilled = false;
    /**
     * Value attributes of the profile's aggregation group, keyed by name; getIAttributeValueGroups
     * resolves the attribute references inside value groups through this map.
     */
    private HashMap<String, IAttribute> mapValueAttribute = new HashMap<>();
    /**
     * Becomes true only after a non-null attribute array has been copied into mapValueAttribute;
     * until then every call to getIAttributeValueGroups tries again.
     */
    private boolean isValueAttributeMapFilled = false;
    /**
     * Cached results of getRuntimeKeys and getRuntimeValueKeys(); null means the list has not been
     * computed yet.
     */
    private ArrayList<String> runtimeKeys = null;
    private ArrayList<String> runtimeValueKeys = null;

    /**
     * This constructor transform the entered view entity in the corresponding stream and parses it.
     * 
     * @param aViewEntity
     *            - the view entity
     * @exception ViewException
     *                Thrown if the entered view entity is NOT valid
     */
    public XPIStatisticView(XPIStatisticViewEntity aViewEntity) throws ViewException
    {
        final String SIGNATURE = "XPIStatisticView( XPIStatisticViewEntity )";

        // Declared outside the try so the finally block can close whatever resource stream was
        // opened, on success and on every exception path.
        InputStream inputStream = null;
        try
        {

            // Check if the entered view entity is valid.
            if (aViewEntity == null)
            {
                // Thrown inside the try but caught by neither catch clause, so it reaches the
                // caller unchanged; the finally block still runs and finds a null stream.
                ViewException ex = new ViewException("The entered view entity is NOT valid (-> NULL).");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // Initialize the resource manager for file resources.
            ResourceManager resourceManager = ResourceManager.getInstance(Resource.FILE);

            // If the view entity equals XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW then use the xpi overview view.
            if (XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.toString().equals(aViewEntity.toString()))
            {
                // Entities are matched by comparing toString() values, so any entity whose string
                // form equals a constant selects that constant's XML file, read through the file
                // resource manager.
                inputStream =
                    resourceManager.getInputStream("XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.xml");
            }
            // If the view entity equals XPI_STATISTIC_DEFAULT_ENTRY_VIEW then use the xpi default entry view.
            else if (XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("XPI_STATISTIC_DEFAULT_ENTRY_VIEW.xml");
            }
            // If the view entity equals XPI_STATISTIC_SENDER_ENTRY_VIEW then use the xpi sender view.
            else if (XPIStatisticViewEntity.XPI_STATISTIC_SENDER_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("XPI_STATISTIC_SENDER_ENTRY_VIEW.xml");
            }
            // If the view entity equals XPI_STATISTIC_RECEIVER_ENTRY_VIEW then use the xpi receiver view.
            else if (XPIStatisticViewEntity.XPI_STATISTIC_RECEIVER_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("XPI_STATISTIC_RECEIVER_ENTRY_VIEW.xml");
            }
            // If the view entity equals XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD then use the xpi child view.
            else if (XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.xml");
            }

            // If the view entity equals ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW then use the abap xpi overview
            // view.
            else if (XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.toString().equals(
                aViewEntity.toString()))
            {
                inputStream =
                    resourceManager.getInputStream("ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW.xml");
            }
            // If the view entity equals ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW then use the abap xpi default entry view.
            else if (XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW.xml");
            }
            // If the view entity equals ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW then use the abap xpi sender view.
            else if (XPIStatisticViewEntity.ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW.xml");
            }
            // If the view entity equals ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW then use the abap xpi receiver view.
            else if (XPIStatisticViewEntity.ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW.xml");
            }
            // If the view entity equals ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD then use the abap xpi child view.
            else if (XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.toString().equals(aViewEntity.toString()))
            {
                inputStream =
                    resourceManager.getInputStream("ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD.xml");
            }

            // If the view entity equals IGW_STATISTIC_DEFAULT_ENTRY_VIEW then use the IGW entry view.
            else if (XPIStatisticViewEntity.IGW_STATISTIC_DEFAULT_ENTRY_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("IGW_STATISTIC_DEFAULT_ENTRY_VIEW.xml");
            }
            // If the view entity equals IGW_STATISTIC_CHILD_VIEW then use the IGW child view.
            else if (XPIStatisticViewEntity.IGW_STATISTIC_CHILD_VIEW.toString().equals(aViewEntity.toString()))
            {
                inputStream = resourceManager.getInputStream("IGW_STATISTIC_CHILD_VIEW.xml");
            }

            // Check if the stream is valid.
            if (inputStream == null)
            {
                // Reached when the entity matches none of the twelve branches above, or when the
                // resource manager returned no stream for the chosen file.
                ViewException ex = new ViewException("The entered view is NOT valid (-> NULL Stream). ");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            // The scanner reads directly from the resource stream, and it must be opened before
            // its state can be checked.
            StreamXMLScanner scanner = StreamXMLScanner.createInstance();
            scanner.open(inputStream);


            // Check if the scanner was initialized correctly.
            if (scanner.state() != 0)
            {
                // Only state 0 is accepted after open; any other value aborts construction before
                // anything is parsed.
                ViewException ex = new ViewException("Scanner not initialized");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // Go from imaginary "document" to the start element.
            scanner.next();

            // Pass scanner to newly created view
            view = new View("http://sap.com/xi/XI/Message/30", "View", "sap");
            // unmarshal expects the scanner to be positioned on the root element, which is why
            // next() is called once after open; it fills view from the XML.
            view.unmarshal(scanner);
            // The scanner is closed here on success, and the finally block then closes the
            // underlying stream.
            scanner.close();
        }
        // Occurs if the syntax of the view XML is not valid.
        catch (ProfileException e)
        {
            // Parse errors from unmarshal are traced and wrapped in a ViewException that keeps the
            // original as its cause, so callers only need to handle ViewException.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the view stream! Message: {0}.", new Object[]
                { e.toString(), });
            ViewException ex = new ViewException("Could NOT parse the view stream! Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        // Occurs if the syntax of the view XML is not valid.
        catch (XMLScanException e)
        {
            // Scanner-level XML errors are treated the same way as profile parse errors.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the view stream! Message: {0}.", new Object[]
                { e.toString(), });
            ViewException ex = new ViewException("Could NOT parse the view stream! Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        // Always close the stream; a failure on closing is only traced.
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    // A failure on close is only traced, so it never replaces a result or an
                    // exception that is already on its way out.
                    inputStream.close();
                }
                catch (Exception e)
                {
                    TRACE.catching(SIGNATURE, e);
                }
            }
        }

    }

    /**
     * Gets Array of all supported view entities that can be used to initialize the XPIStatisticView.
     * 
     * @return the array of supported view entities
     */
    public static XPIStatisticViewEntity[] getAvailableViewEntities()
    {
        // The members match the constructor's twelve branches; an entity listed here without a
        // branch there would make the constructor throw for it.
        return new XPIStatisticViewEntity[] { XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW,
            XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW, XPIStatisticViewEntity.XPI_STATISTIC_SENDER_ENTRY_VIEW,
            XPIStatisticViewEntity.XPI_STATISTIC_RECEIVER_ENTRY_VIEW, XPIStatisticViewEntity.XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD,
            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_OVERVIEW_VIEW,
            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW, XPIStatisticViewEntity.ABAP_XPI_STATISTIC_SENDER_ENTRY_VIEW,
            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_RECEIVER_ENTRY_VIEW,
            XPIStatisticViewEntity.ABAP_XPI_STATISTIC_DEFAULT_ENTRY_VIEW_CHILD,
            XPIStatisticViewEntity.IGW_STATISTIC_DEFAULT_ENTRY_VIEW, XPIStatisticViewEntity.IGW_STATISTIC_CHILD_VIEW };
    }

    /**
     * Returns the {@link View} this runtime view is based on.
     * 
     * @return the underlying view
     */
    public View getView()
    {
        // Returns the parsed object held in the field itself, including its mutable state.
        return view;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getName()
     */
    @Override
    public String getName()
    {
        // Returns null when the View holds no name object, instead of dereferencing it.
        if (view.getName() == null)
        {
            return null;
        }

        return view.getName().getValue();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIViewName(java.util.Locale)
     */
    @Override
    public String getIViewName(Locale aLocale)
    {
        // Delegates to the View, which chooses the label for the given locale.
        return view.getGuiLabel(aLocale);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#isEntryIView()
     */
    @Override
    public boolean isEntryIView()
    {
        // A missing entry-view object counts as not being an entry view.
        if (view.getEntryView() == null)
        {
            return false;
        }

        return view.getEntryView().getValue();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#isDefaultEntryIView()
     */
    @Override
    public boolean isDefaultEntryIView()
    {
        // Reads the default flag from the same entry-view object, so a view without that object is
        // never a default entry view.
        if (view.getEntryView() == null)
        {
            return false;
        }

        return view.getEntryView().getDefault();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#hasIViewReference()
     */
    @Override
    public boolean hasIViewReference()
    {
        // Returns true only when a reference object, its name object and a non-empty name string
        // all exist; an empty name yields false.
        if (view.getViewReference() == null)
        {
            return false;
        }

        if (view.getViewReference().getReferenceName() == null)
        {
            return false;
        }

        if (view.getViewReference().getReferenceName().getValue() != null)
        {
            if (view.getViewReference().getReferenceName().getValue().length() > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIViewReference()
     */
    @Override
    public IView getIViewReference()
    {
        // The reference is resolved through ViewManager with this view's own profile, so the
        // referenced view is looked up in the same profile; without a usable reference the result
        // is null.
        if (!hasIViewReference())
        {
            return null;
        }
        ViewManager viewManager = ViewManager.getInstance();
        return viewManager.getIView(getIProfile(), view.getViewReference().getReferenceName().getValue());
    }

    /**
     * Gets the {@link AttributeGroupReference}s of the view.
     * 
     * @return the {@link AttributeGroupReference}s
     */
    private AttributeGroupReference[] getAttributeGroupReferences()
    {
        // A missing view, a missing section, and a null or empty array all collapse to null, so
        // callers only test for null and may then read element 0.
        if (view == null)
        {
            return null;
        }

        if (view.getAggregationAttributes() == null)
        {
            return null;
        }

        if (view.getAggregationAttributes().getAttributeGroupReferences() == null)
        {
            return null;
        }

        if (view.getAggregationAttributes().getAttributeGroupReferences().length == 0)
        {
            return null;
        }

        return view.getAggregationAttributes().getAttributeGroupReferences();
    }

    /**
     * Gets the {@link AggregationGroupReference}s of the view.
     * 
     * @return the {@link AggregationGroupReference}s
     */
    private AggregationGroupReference[] getAggregationGroupReferences()
    {
        // Same null collapsing as getAttributeGroupReferences, applied to the aggregation values
        // section.
        if (view == null)
        {
            return null;
        }

        if (view.getAggregationValues() == null)
        {
            return null;
        }

        if (view.getAggregationValues().getAggregationGroupReferences() == null)
        {
            return null;
        }

        if (view.getAggregationValues().getAggregationGroupReferences().length == 0)
        {
            return null;
        }

        return view.getAggregationValues().getAggregationGroupReferences();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIAttributeGroups()
     */
    @Override
    public IAttributeGroup[] getIAttributeGroups()
    {
        // Only the view's first attribute group reference and the profile's first attribute group
        // are used; if their names differ, the view contributes no attribute groups.
        AttributeGroupReference[] aAttributeGroupReference = getAttributeGroupReferences();
        if (aAttributeGroupReference == null)
        {
            return null;
        }

        if (aAttributeGroupReference[0].getReferenceName() == null)
        {
            return null;
        }

        IProfile iProfile = getIProfile();
        if (iProfile == null)
        {
            return null;
        }

        IAttributeGroup[] aIAttributeGroup = iProfile.getIAttributeGroups();
        if (aIAttributeGroup == null)
        {
            return null;
        }

        if (aIAttributeGroup[0].getIAttributeGroupName() == null)
        {
            return null;
        }

        if (!aIAttributeGroup[0].getIAttributeGroupName().equals(aAttributeGroupReference[0].getReferenceName().getValue()))
        {
            return null;
        }

        AttributeReference[] aAttributeReference = aAttributeGroupReference[0].getAttributeReferences();
        if (aAttributeReference == null)
        {
            return null;
        }

        IAttribute[] aIAttribute = aIAttributeGroup[0].getIAttributes();
        if (aIAttribute == null)
        {
            return null;
        }
        
        // Only AttributeGroups should be in the IProfile!
        if (!(aIAttributeGroup[0] instanceof AttributeGroup))
        {
            // The profile group must be an AttributeGroup, because its labels and name are copied
            // into the new group below.
            return null;
        }

        AttributeGroup _AttributeGroup = (AttributeGroup) aIAttributeGroup[0];
        // A fresh AttributeGroup is built on every call instead of returning the profile's group;
        // it carries that group's labels and name but only the attributes this view references.
        AttributeGroup attributeGroup =
            new AttributeGroup("http://sap.com/xi/XI/Message/30", "AttributeGroup", "sap");
        attributeGroup.setGuiLabels(_AttributeGroup.getGuiLabels());
        attributeGroup.setName(_AttributeGroup.getName());

        ArrayList<IAttribute> vAttribute = new ArrayList<>();
        // Attributes come out in the order of the view's references: with references [B, A] and
        // profile attributes [A, B, C], the result holds B then A, C is left out, and a reference
        // that matches nothing is skipped.
        for (int i = 0; i < aAttributeReference.length; i++)
        {
            if (aAttributeReference[i].getReferenceName() == null)
            {
                continue;
            }

            if (aAttributeReference[i].getReferenceName().getValue() == null)
            {
                continue;
            }

            for (int k = 0; k < aIAttribute.length; k++)
            {
                if (aAttributeReference[i].getReferenceName().getValue().equals(aIAttribute[k].getIAttributeName()))
                {
                    vAttribute.add(aIAttribute[k]);
                    // Stops at the first profile attribute with the name, so a duplicate name in
                    // the profile adds only its first attribute, while a name listed twice in the
                    // view is added twice.
                    break;
                }
            }
        }

        if (vAttribute.isEmpty() == false)
        {
            Attribute[] aAttribute = new Attribute[vAttribute.size()];
            // Copying into an Attribute[] requires every collected element to be an Attribute; any
            // other IAttribute implementation raises ArrayStoreException here.
            System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size());

            attributeGroup.setAttributes(aAttribute);
        }

        // One group is returned even when no attribute matched, and in that case setAttributes is
        // never called on it.
        return new IAttributeGroup[] { attributeGroup };
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeKeys()
     */
    @Override
    public List<String> getRuntimeKeys()
    {
        // Computed on the first call only. Later calls return the same list object, so changes a
        // caller makes stay in the cache, and if the profile cannot be resolved on the first call
        // the cached list stays empty for good.
        if (runtimeKeys == null)
        {
            runtimeKeys = new ArrayList<>();
            if (getIAttributeGroups() != null && getIAttributeGroups().length > 0)
            {
                // getIAttributeGroups() is called again for each access here and builds new group
                // objects every time.
                for (int i = 0; i < getIAttributeGroups().length; i++)
                {
                    IAttribute[] aIAttribute = getIAttributeGroups()[i].getIAttributes();
                    if (aIAttribute != null)
                    {
                        for (int k = 0; k < aIAttribute.length; k++)
                        {
                            if (aIAttribute[k].getIAttributeName() != null)
                            {
                                // Keys keep the order of the view's attribute references, and
                                // nameless attributes are skipped.
                                runtimeKeys.add(aIAttribute[k].getIAttributeName());
                            }
                        }
                    }
                }
            }
        }

        runtimeKeys.trimToSize();
        return runtimeKeys;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeValueKeys()
     */
    @Override
    public List<String> getRuntimeValueKeys()
    {
        // Uses the same caching as getRuntimeKeys: the list is built once from the value groups,
        // and that same list is returned from then on.
        if (runtimeValueKeys == null)
        {
            runtimeValueKeys = new ArrayList<>();

            if (getIAttributeValueGroups() != null && getIAttributeValueGroups().length > 0)
            {
                for (int i = 0; i < getIAttributeValueGroups().length; i++)
                {
                    // The nesting is aggregation group, then attribute group, then attribute, and
                    // names are gathered depth-first in that order.
                    IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups()[i].getIAttributeGroups();
                    if (aIAttributeGroup == null || aIAttributeGroup.length <= 0)
                    {
                        continue;
                    }

                    for (int k = 0; k < aIAttributeGroup.length; k++)
                    {
                        IAttribute[] aIAttribute = aIAttributeGroup[k].getIAttributes();
                        if (aIAttribute == null || aIAttribute.length <= 0)
                        {
                            continue;
                        }

                        for (int l = 0; l < aIAttribute.length; l++)
                        {
                            if (aIAttribute[l].getIAttributeName() != null)
                            {
                                runtimeValueKeys.add(aIAttribute[l].getIAttributeName());
                            }
                        }
                    }
                }
            }
        }

        runtimeValueKeys.trimToSize();
        return runtimeValueKeys;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeValueKeys(java.lang.String)
     */
    @Override
    public List<String> getRuntimeValueKeys(String aIAttributeType)
    {
        final String SIGNATURE = "getRuntimeValueKeys( String )";

        TRACE.debugT(SIGNATURE, "Entered with IAttribute type: {0}.", new Object[] { aIAttributeType });

        // A null type gives null rather than an empty list, unlike the variant without an
        // argument.
        if (aIAttributeType == null)
        {
            return null;
        }

        // This list is a local that shadows the field, so it is rebuilt on every call and never
        // cached.
        ArrayList<String> runtimeValueKeys = new ArrayList<>();

        if (getIAttributeValueGroups() != null && getIAttributeValueGroups().length > 0)
        {
            for (int i = 0; i < getIAttributeValueGroups().length; i++)
            {
                IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups()[i].getIAttributeGroups();
                if (aIAttributeGroup == null || aIAttributeGroup.length <= 0)
                {
                    continue;
                }

                for (int k = 0; k < aIAttributeGroup.length; k++)
                {
                    IAttribute[] aIAttribute = aIAttributeGroup[k].getIAttributes();
                    if (aIAttribute == null || aIAttribute.length <= 0)
                    {
                        continue;
                    }

                    for (int l = 0; l < aIAttribute.length; l++)
                    {
                        if (aIAttribute[l].getIAttributeName() != null)
                        {
                            // Only attributes whose type equals the argument are kept; an
                            // attribute with a null type never matches, because equals is called
                            // on the argument.
                            if (aIAttributeType.equals(aIAttribute[l].getIAttributeType()))
                            {
                                runtimeValueKeys.add(aIAttribute[l].getIAttributeName());
                            }
                        }
                    }
                }
            }
        }

        runtimeValueKeys.trimToSize();
        return runtimeValueKeys;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIAttributeValueGroups()
     */
    @Override
    public IAttributeGroup[] getIAttributeValueGroups()
    {

        // Works like getIAttributeGroups one level deeper: the view's first aggregation group
        // reference must name the profile's first value group.
        AggregationGroupReference[] aAggregationGroupReference = getAggregationGroupReferences();
        if (aAggregationGroupReference == null)
        {
            return null;
        }

        // Reads the same array as aAggregationGroupReference, which is non-null and non-empty at
        // this point.
        if (view.getAggregationValues().getAggregationGroupReferences()[0].getReferenceName() == null)
        {
            return null;
        }

        IProfile iProfile = getIProfile();
        if (iProfile == null)
        {
            return null;
        }

        IAttributeGroup[] aIAttributeGroup = iProfile.getIAttributeValueGroups();
        if (aIAttributeGroup == null || aIAttributeGroup.length == 0)
        {
            return null;
        }

        if (aIAttributeGroup[0].getIAttributeGroupName() == null)
        {
            return null;
        }

        if (!aIAttributeGroup[0].getIAttributeGroupName().equals(aAggregationGroupReference[0].getReferenceName().getValue()))
        {
            return null;
        }

        AttributeGroupReference[] aAttributeGroupReference = aAggregationGroupReference[0].getAttributeGroupReferences();
        if (aAttributeGroupReference == null)
        {
            return null;
        }

        IAttributeGroup[] _aIAttributeGroup = aIAttributeGroup[0].getIAttributeGroups();
        if (_aIAttributeGroup == null)
        {
            return null;
        }

        if (!(aIAttributeGroup[0] instanceof AggregationGroup))
        {
            // The profile group must be an AggregationGroup so that its attribute groups,
            // attributes and labels can be read below.
            return null;
        }

        AggregationGroup _AggregationGroup = (AggregationGroup) aIAttributeGroup[0];
        AggregationGroup aggregationGroup =
            new AggregationGroup("http://sap.com/xi/XI/Message/30", "AggregationGroup", "sap");
        aggregationGroup.setGuiLabels(_AggregationGroup.getGuiLabels());
        aggregationGroup.setName(_AggregationGroup.getName());

        ArrayList<AttributeGroup> vAggregationGroup = new ArrayList<>();
        // Without attribute groups in the profile's aggregation group, the result is an empty
        // aggregation group that carries only labels and name.
        if (_AggregationGroup.getAttributeGroups() != null)
        {
            Attributes attributes = _AggregationGroup.getAttributes();
            if (attributes != null)
            {
                Attribute[] aAttribute = attributes.getAttributes();
                if (aAttribute != null)
                {
                    // Save this temporary values for later use. They are only
                    // used in this method.
                    if (!isValueAttributeMapFilled)
                    {
                        // The map is filled on the first call that finds a non-null attribute
                        // array and is kept afterwards; when two attributes share a name, the
                        // later one overwrites the earlier.
                        isValueAttributeMapFilled = true;
                        for (int i = 0; i < aAttribute.length; i++)
                        {
                            if (aAttribute[i].getIAttributeName() == null)
                            {
                                continue;
                            }
                            mapValueAttribute.put(aAttribute[i].getIAttributeName(), aAttribute[i]);
                        }
                    }
                }
            }

            // For each attribute group the view references, the matching profile group is copied
            // with its labels and name, and its attribute references are resolved through
            // mapValueAttribute; unresolved names are skipped, so a group may end up with no
            // attributes.
            for (int i = 0; i < aAttributeGroupReference.length; i++)
            {
                if (aAttributeGroupReference[i].getReferenceName() == null)
                {
                    continue;
                }

                if (aAttributeGroupReference[i].getReferenceName().getValue() == null)
                {
                    continue;
                }

                for (int k = 0; k < _AggregationGroup.getAttributeGroups().length; k++)
                {
                    if (aAttributeGroupReference[i].getReferenceName().getValue().equals(
                        _AggregationGroup.getAttributeGroups()[k].getIAttributeGroupName()))
                    {
                        AttributeGroup attributeGroup =
                            new AttributeGroup("http://sap.com/xi/XI/Message/30", "AttributeGroup", "sap");
                        attributeGroup.setGuiLabels(_AggregationGroup.getAttributeGroups()[k].getGuiLabels());
                        attributeGroup.setName(_AggregationGroup.getAttributeGroups()[k].getName());

                        AttributeReference[] aAttributeReference =
                            _AggregationGroup.getAttributeGroups()[k].getAttributeReferences();

                        ArrayList<IAttribute> vAttribute = new ArrayList<>();
                        if (aAttributeReference != null)
                        {
                            for (int j = 0; j < aAttributeReference.length; j++)
                            {
                                if (aAttributeReference[j].getReferenceName() == null)
                                {
                                    continue;
                                }

                                if (aAttributeReference[j].getReferenceName().getValue() == null)
                                {
                                    continue;
                                }

                                if (mapValueAttribute.containsKey(aAttributeReference[j].getReferenceName().getValue()))
                                {
                                    vAttribute.add(mapValueAttribute.get(aAttributeReference[j].getReferenceName().getValue()));
                                }
                            }
                        }

                        if (vAttribute.isEmpty() == false)
                        {
                            Attribute[] aAttribute = new Attribute[vAttribute.size()];
                            System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size());

                            attributeGroup.setAttributes(aAttribute);
                        }

                        // The group is added even when none of its attributes resolved, so the
                        // caller still sees every referenced group that exists in the profile.
                        vAggregationGroup.add(attributeGroup);
                        // Only the first profile group with a matching name is used for each
                        // reference.
                        break;
                    }
                }
            }
        }

        if (vAggregationGroup.isEmpty() == false)
        {
            AttributeGroup[] aAttributeGroup = new AttributeGroup[vAggregationGroup.size()];
            System.arraycopy(vAggregationGroup.toArray(), 0, aAttributeGroup, 0, vAggregationGroup.size());

            aggregationGroup.setAttributeGroups(aAttributeGroup);
        }

        // As with attribute groups, the result is a single newly built aggregation group.
        return new IAttributeGroup[] { aggregationGroup };
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getActions( IAttribute )
     */
    @Override
    public IAttribute[] getActions(IAttribute aIAttribute)
    {
        final String SIGNATURE = "getActions( IAttribute )";

        // Returns null for a null attribute, a nameless one, or one that is not an Attribute,
        // because only Attribute carries action references.
        if (aIAttribute == null)
        {
            return null;
        }

        if (aIAttribute.getIAttributeName() == null)
        {
            return null;
        }

        if (!(aIAttribute instanceof Attribute))
        {
            TRACE.debugT(SIGNATURE, "The IAttribute is NOT an Attribute!", new Object[] {});
            return null;
        }

        if (!isActionMapFilled)
        {
            // Called only to fill mapAction; its return value is ignored because the lookups below
            // go through the map.
            getActions(); // Fill Action map now.
        }

        AggregationActionReference[] aAggregationActionReference = ((Attribute) aIAttribute).getAggregationActionReferences();

        if (aAggregationActionReference == null)
        {
            return null;
        }

        ArrayList<IAttribute> vAction = new ArrayList<>();
        for (int i = 0; i < aAggregationActionReference.length; i++)
        {
            if (aAggregationActionReference[i].getReferenceName() == null)
            {
                continue;
            }

            // A reference whose name is not among the profile's actions is skipped: with
            // references [X, Y] and only Y defined, the result is [Y].
            if (mapAction.containsKey(aAggregationActionReference[i].getReferenceName().getValue()))
            {
                vAction.add(mapAction.get(aAggregationActionReference[i].getReferenceName().getValue()));
            }
        }

        if (vAction.isEmpty() == true)
        {
            // Null, not an empty array, when no reference resolved.
            return null; // NO Action found.
        }
        else
        {
            Attribute[] aAttribute = new Attribute[vAction.size()];
            System.arraycopy(vAction.toArray(), 0, aAttribute, 0, vAction.size());

            return aAttribute;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getActions()
     */
    @Override
    public IAttribute[] getActions()
    {
        final String SIGNATURE = "getActions()";

        // After the first lookup the result comes from the map as a new array of its values in
        // hash order, with one action per name and none without a name, so it can differ from the
        // array the first call returned.
        if (isActionMapFilled)
        {
            // A Method may set this flag to true and the Action map contains no elements!
            if (mapAction.isEmpty())
            {
                return null;
            }

            Attribute[] aAttribute = new Attribute[mapAction.size()];
            System.arraycopy(mapAction.values().toArray(), 0, aAttribute, 0, mapAction.values().size());

            return aAttribute;
        }

        // Each early exit below also sets the flag, so an unresolvable profile or a profile
        // without actions is not looked up again on later calls.
        IProfile iProfile = getIProfile();
        if (iProfile == null)
        {
            isActionMapFilled = true;
            return null;
        }

        IAttributeGroup[] aIAttributeGroup = iProfile.getIAttributeValueGroups();
        if (aIAttributeGroup == null)
        {
            isActionMapFilled = true;
            return null;
        }

        if (aIAttributeGroup.length == 0)
        {
            isActionMapFilled = true;
            return null;
        }

        // Only AggregationGroups should be in the IProfile!
        if (!(aIAttributeGroup[0] instanceof AggregationGroup))
        {
            TRACE.debugT(SIGNATURE, "The IAttributeGroup is NOT an AggregationGroup!", new Object[] {});
            isActionMapFilled = true;
            return null;
        }

        if (((AggregationGroup) aIAttributeGroup[0]).getAggregationActions() == null)
        {
            isActionMapFilled = true;
            return null;
        }

        Attribute[] aAttribute = ((AggregationGroup) aIAttributeGroup[0]).getAggregationActions().getAttributes();
        // The flag is still false here, since the first branch has already returned otherwise; it
        // is set before the loop that fills the map.
        if (!isActionMapFilled)
        {
            isActionMapFilled = true;
            if (aAttribute != null)
            {
                for (int i = 0; i < aAttribute.length; i++)
                {
                    if (aAttribute[i].getIAttributeName() == null)
                    {
                        continue;
                    }
                    // Cache the action by name for later lookups.
                    mapAction.put(aAttribute[i].getIAttributeName(), aAttribute[i]);
                }
            }
        }

        // The first successful call returns the profile's action array itself, including nameless
        // entries.
        return aAttribute;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIProfile()
     */
    @Override
    public IProfile getIProfile()
    {

        // Only three profile names are mapped to an application. Any other name, or a missing one,
        // gives null, which makes the group and action methods return null and the key methods
        // return empty lists.
        if (getIProfileName() == null)
        {
            return null;
        }
        if ("XPI_SEND_RECV_01".equals(getIProfileName()))
        {
            return ProfileManager.getIProfile(XPIApplication.ABAP_XPI_STATISTIC_APPLICATION, getIProfileName());
        }

        if ("XPI".equals(getIProfileName()))
        {
            return ProfileManager.getIProfile(XPIApplication.XPI_STATISTIC_APPLICATION, getIProfileName());
        }

        if ("IGW".equals(getIProfileName()))
        {
            return ProfileManager.getIProfile(XPIApplication.IGW_STATISTIC_APPLICATION, getIProfileName());
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.af.service.statistic.IView#getIProfileName()
     */
    @Override
    public String getIProfileName()
    {
        // The profile name as read from the view; a null here passes through getIProfile as a null
        // profile.
        return view.getProfile();
    }

    /**
     * Change the view object into its own system independent XML representation
     * 
     * @return the serialized XML version of this IView
     * @exception ViewException
     *                thrown if the IView could NOT be serialized
     */
    @Override
    public byte[] serialize() throws ViewException
    {
        final String SIGNATURE = "serialize()";
        // The buffer lives outside the try so that its bytes can be returned once writing has
        // succeeded.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try
        {
            StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();
            // The output starts with an XML declaration and is encoded as UTF-8.
            streamXMLWriter.setXMLDeclarationMode(true);
            streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
            view.marshal(streamXMLWriter);
            // Flush is needed so that buffered writer output reaches the byte array before
            // toByteArray copies it; the writer itself is not closed.
            streamXMLWriter.flush();
        }
        catch (IOException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT serialize the IView! Message: {0}.", new Object[] { e.toString(), });
            ViewException ex = new ViewException("Could NOT serialize the IView! Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        // toByteArray returns a new copy, so callers cannot change the buffer.
        return byteArrayOutputStream.toByteArray();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString
     */
    @Override
    public String toString()
    {

        // Shows the cache flags and the cached lists, so a null list means the corresponding
        // getter has not been called yet.
        return ("View: " + view + "\r\n" + "Is action map filled: " + (new Boolean(isActionMapFilled)).toString() + "\r\n"
            + "Is value attribute map filled: " + (new Boolean(isValueAttributeMapFilled)).toString() + "\r\n" + "Runtime key's: "
            + runtimeKeys + "\r\n" + "Runtime value key's: " + runtimeValueKeys);
    }

}
