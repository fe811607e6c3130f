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
 * The implementation of the {@link IView} interface. The view is read from
 * the file resource.
 */
public class XPIPerformanceStatisticView implements IView, Serializable {

    private static final long serialVersionUID = -694569615053015252L;

    // VERSION

    /**
     * Version string with location information.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIPerformanceStatisticView.java#1 $";

    /**
     * The TRACE instance.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // DATA

    /**
     * The view instance.
     */
    private View view = null;

    /**
     * The view action HashMap.
     */
    private HashMap<String, IAttribute> mapAction = new HashMap<String, IAttribute>();

    /**
     * Boolean: isActionMapFilled.
     */
    private boolean isActionMapFilled = false;

    /**
     * The view value attribute and model HashMap.
     */
    private HashMap<String, IAttribute> mapValueAttribute = new HashMap<String, IAttribute>();

    /**
     * Boolean: isValueAttributeMapFilled.
     */
    private boolean isValueAttributeMapFilled = false;

    /**
     * The runtime key's for this {@link IProfile}.
     */
    private List<String> runtimeKeys = null;

    /**
     * The runtime value key's for this {@link IProfile}.
     */
    private List<String> runtimeValueKeys = null;

    /**
     * The {@link IView} constructor.
     * <p>
     * 
     * @param viewEntity
     *            The {@link XPIPerformanceStatisticViewEntity}. (MUST not be NULL)
     * @exception ViewException
     *                The exception containes the message of the occured E_*
     */
    public XPIPerformanceStatisticView(
            final XPIPerformanceStatisticViewEntity viewEntity)
            throws ViewException {
        final String SIGNATURE = "XPIPerformanceStatisticView( XPIPerformanceStatisticViewEntity )";
        InputStream inputStream = null;
        try {
            // check the view entity
            if (viewEntity == null) {
                final ViewException ex = new ViewException(
                        "The entered view entity is NOT valid (-> NULL).");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // get the resource instance
            final ResourceManager resourceManager = ResourceManager
                    .getInstance(Resource.FILE);

            // get the stream from the resource manager
            if (XPIPerformanceStatisticViewEntity.XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW
                    .toString().equals(viewEntity.toString())) {
                // Only the default entry view entity is mapped to a resource file; any other
                // entity leaves the stream null and is rejected by the check below.
                inputStream = resourceManager
                        .getInputStream("XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW.xml");
            }

            // A null stream here means either the entity was not the default entry view or the
            // file resource could not supply the XML; both end as a ViewException.
            if (inputStream == null) {
                final ViewException ex = new ViewException(
                        "The entered view is NOT valid (-> NULL Stream). ");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // the xml scanner
            final StreamXMLScanner scanner = StreamXMLScanner.createInstance();

            // open stream containing the XML
            scanner.open(inputStream);

            // check the scanner initialized
            if (scanner.state() != 0) {
                // A scanner state other than 0 right after open is treated as a failed
                // initialization, so no unmarshalling is attempted.
                final ViewException ex = new ViewException(
                        "Scanner not initialized");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // move scanner to first token in stream
            scanner.next();

            /*
             * Unmarshal the View.
             */

            // create the view
            this.view = new View("http://sap.com/xi/XI/Message/30", "View",
                    "sap");

            // unmarshal the serialized object
            this.view.unmarshal(scanner);

            // close the scanner
            scanner.close();

        } catch (final ProfileException e) {
            // Parse failures from unmarshalling are wrapped in a ViewException with the cause
            // kept, so callers only handle one exception type.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "Could NOT parse the view stream! Message: {0}.",
                    new Object[] { e.toString() });
            final ViewException ex = new ViewException(
                    "Could NOT parse the view stream! Message: " + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;

        } catch (final XMLScanException e) {
            // Low-level XML scanning errors are wrapped the same way as profile errors, with the
            // same message text.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "Could NOT parse the view stream! Message: {0}.",
                    new Object[] { e.toString() });
            final ViewException ex = new ViewException(
                    "Could NOT parse the view stream! Message: " + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;

        } finally {
            if (inputStream != null) {
                try {
                    // The stream is closed on every path, including the throws above; a failure
                    // while closing is only traced so it cannot hide the original exception.
                    inputStream.close();
                } catch (final Exception e) {
                    TRACE.catching(SIGNATURE, e);
                }
            }
        }
    }

    /**
     * Gets all the available views. The {@link XPIPerformanceStatisticViewEntity} can be used to
     * create an {@link XPIPerformanceStatisticView}. <br>
     * 
     * @return The {@link XPIPerformanceStatisticViewEntity} array.
     */
    public static XPIPerformanceStatisticViewEntity[] getAvailableViewEntities() {
        // The returned array holds exactly one entity, matching the only entity the constructor
        // can load.
        return new XPIPerformanceStatisticViewEntity[] {
        		XPIPerformanceStatisticViewEntity.XPI_PERFORMANCE_STATISTIC_DEFAULT_ENTRY_VIEW
        };

    }

    // GETTER

    /*
     * Serialization Information: N/A
     */
    public View getView() {
        return view;
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getName()
     */
    @Override
    public String getName() {
        // The view may carry no name element; null is returned instead of failing on getValue().
        if (view.getName() == null) {
            return null;
        }
        return view.getName().getValue();
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getIViewName(Locale)
     */
    @Override
    public String getIViewName(final Locale locale) {
        return view.getGuiLabel(locale);
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#isEntryIView()
     */
    @Override
    public boolean isEntryIView() {
        // A missing entry view element means the view is not an entry view.
        if (view.getEntryView() == null) {
            return false;
        }
        return view.getEntryView().getValue();
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#isDefaultEntryIView()
     */
    @Override
    public boolean isDefaultEntryIView() {
        // Without an entry view element the view cannot be the default entry view either.
        if (view.getEntryView() == null) {
            return false;
        }
        return view.getEntryView().getDefault();
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#hasIViewReference()
     */
    @Override
    public boolean hasIViewReference() {
        // A reference counts only when the reference element, its name, and a non-empty name value
        // all exist; an empty string returns false.
        if (view.getViewReference() == null) {
            return false;
        }
        if (view.getViewReference().getReferenceName() == null) {
            return false;
        }
        if (view.getViewReference().getReferenceName().getValue() == null) {
        	return false;
        }
        if (view.getViewReference().getReferenceName().getValue().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getIViewReference()
     */
    @Override
    public IView getIViewReference() {
        // Returns null rather than asking the ViewManager when there is no usable reference name.
        if (!hasIViewReference()) {
            return null;
        }
        final ViewManager viewManager = ViewManager.getInstance();
        return viewManager.getIView(this.getIProfile(), view.getViewReference()
                .getReferenceName().getValue());
    }

    /**
     * Collapses every missing level and an empty array into null, so callers can index element 0
     * after a single null check.
     */
    private AttributeGroupReference[] getAttributeGroupReferences() {
        if (view == null) {
            return null;
        }
        if (view.getAggregationAttributes() == null) {
            return null;
        }
        if (view.getAggregationAttributes().getAttributeGroupReferences() == null) {
            return null;
        }
        if (view.getAggregationAttributes().getAttributeGroupReferences().length == 0) {
            return null;
        }
        return view.getAggregationAttributes()
                .getAttributeGroupReferences();
    }

    /**
     * Same contract as the attribute group variant: null stands for missing or empty, so element 0
     * exists whenever the result is non-null.
     */
    private AggregationGroupReference[] getAggregationGroupReferences() {
        if (view == null) {
            return null;
        }
        if (view.getAggregationValues() == null) {
            return null;
        }
        if (view.getAggregationValues()
                .getAggregationGroupReferences() == null) {
            return null;
        }
        if (view.getAggregationValues()
                .getAggregationGroupReferences().length == 0) {
            return null;
        }
        return view.getAggregationValues()
                .getAggregationGroupReferences();
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getIAttributeGroups()
     */
    @Override
    public IAttributeGroup[] getIAttributeGroups() {
        // first check this aggregation attributes
        final AttributeGroupReference[] aAttributeGroupReference = getAttributeGroupReferences();
        // Only the first attribute group reference of the view is used; any further references are
        // ignored.
        if (aAttributeGroupReference == null) {
            return null;
        }
        if (aAttributeGroupReference[0]
                .getReferenceName() == null) {
            return null;
        }

        // now check the profile attribute groups
        final IProfile iProfile = getIProfile();
        if (iProfile == null) {
            return null;
        }
        final IAttributeGroup[] aIAttributeGroup = iProfile
                .getIAttributeGroups();
        if (aIAttributeGroup == null) {
            return null;
        }
        // Only the profile's first attribute group is matched, and only when its name equals the
        // view's first reference name; otherwise the view exposes no attribute groups.
        if (aIAttributeGroup[0].getIAttributeGroupName() == null) {
            return null;
        }

        // check if the activation is of the same type
        if (!aIAttributeGroup[0].getIAttributeGroupName().equals(
                aAttributeGroupReference[0].getReferenceName()
                        .getValue())) {
            return null;
        }

        // now check if the attributes and the references are not NULL
        final AttributeReference[] aAttributeReference = aAttributeGroupReference[0]
                .getAttributeReferences();
        if (aAttributeReference == null) {
            return null;
        }
        final IAttribute[] aIAttribute = aIAttributeGroup[0]
                .getIAttributes();
        if (aIAttribute == null) {
            return null;
        }

        // then check the type of the group is an attribute group
        if (!(aIAttributeGroup[0] instanceof AttributeGroup)) {
            return null;
        }

        // cast the IAttributeGroup
        final AttributeGroup originalAttributeGroup = (AttributeGroup) aIAttributeGroup[0];

        // create the new attribute group
        final AttributeGroup attributeGroup = new AttributeGroup(
                "http://sap.com/xi/XI/Message/30", "AttributeGroup", "sap");

        // first set the GUI labels | we use the labels from the profile
        attributeGroup.setGuiLabels(originalAttributeGroup
                .getGuiLabels());

        // set the IAttributeGroup name
        attributeGroup.setName(originalAttributeGroup.getName());

        // create attribute vector
        final ArrayList<IAttribute> vAttribute = new ArrayList<IAttribute>();

        // now fill the vector
        for (int i = 0; i < aAttributeReference.length; i++) {
            // References without a name or a name value are skipped rather than ending the whole
            // lookup.
            if (aAttributeReference[i].getReferenceName() == null) {
                continue;
            }
            if (aAttributeReference[i].getReferenceName()
                    .getValue() == null) {
                continue;
            }
            // The result keeps the order of the view's references, not the profile's order; a
            // reference that matches no profile attribute is dropped, and only the first match by
            // name is taken.
            for (int k = 0; k < aIAttribute.length; k++) {
                if (aAttributeReference[i].getReferenceName()
                        .getValue().equals(
                                aIAttribute[k].getIAttributeName())) {
                    vAttribute.add(aIAttribute[k]);
                    break;
                }
            }
        }
        // set the attributes only if the vector is not empty
        if (!vAttribute.isEmpty()) {
            // instantiate the new array with correct size
            final Attribute[] aAttribute = new Attribute[vAttribute
                    .size()];
            // now copy the vector content into the array
            System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0,
                    vAttribute.size());
            // set it into the attribute group
            attributeGroup.setAttributes(aAttribute);
        }

        // return the new instance
        return new IAttributeGroup[] { attributeGroup };
    }

    /**
     * Serialization Information: N/A.
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeKeys()
     */
    @Override
    public List<String> getRuntimeKeys() {
        // The keys are computed once and cached; later changes to the view or profile are not
        // reflected. A null result from getIAttributeGroups leaves an empty cached list.
        if (runtimeKeys == null) {
            // create the list
            runtimeKeys = new ArrayList<String>();

            if (getIAttributeGroups() != null
                    && getIAttributeGroups().length > 0) {
                // getIAttributeGroups builds a new group on every call, so this loop rebuilds it
                // for each check and each index.
                for (int i = 0; i < getIAttributeGroups().length; i++) {
                    final IAttribute[] aIAttribute = getIAttributeGroups()[i]
                            .getIAttributes();
                    if (aIAttribute == null) {
                        continue;
                    }
                    for (int k = 0; k < aIAttribute.length; k++) {
                        if (aIAttribute[k].getIAttributeName() == null) {
                            continue;
                        }
                        runtimeKeys.add(aIAttribute[k]
                                .getIAttributeName());
                    }
                }
            }
        }
        return runtimeKeys;
    }

    /**
     * Serialization Information: N/A.
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeValueKeys()
     */
    @Override
    public List<String> getRuntimeValueKeys() {
        // Cached on first call like runtimeKeys; the nesting is aggregation group, then its
        // sub-groups, then their attributes.
        if (runtimeValueKeys == null) {
            // create the list
            runtimeValueKeys = new ArrayList<String>();

            final IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups();
            if (aIAttributeGroup != null && aIAttributeGroup.length > 0) {
                for (int i = 0; i < aIAttributeGroup.length; i++) {
                    final IAttributeGroup[] aIAttributeValueGroup = aIAttributeGroup[i]
                            .getIAttributeGroups();
                    if (aIAttributeValueGroup == null
                            || aIAttributeValueGroup.length <= 0) {
                        continue;
                    }
                    for (int k = 0; k < aIAttributeValueGroup.length; k++) {
                        final IAttribute[] aIAttribute = aIAttributeValueGroup[k]
                                .getIAttributes();
                        if (aIAttribute == null || aIAttribute.length <= 0) {
                            continue;
                        }
                        for (int l = 0; l < aIAttribute.length; l++) {
                            if (aIAttribute[l].getIAttributeName() == null) {
                                continue;
                            }
                            runtimeValueKeys.add(aIAttribute[l]
                                    .getIAttributeName());
                        }
                    }
                }
            }
        }
        return runtimeValueKeys;
    }

    /**
     * Serialization Information: N/A.
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getRuntimeValueKeys(String)
     */
    @Override
    public List<String> getRuntimeValueKeys(final String type) {
        // Unlike the no-argument variant, this result is built fresh on every call and never
        // cached.
        final String SIGNATURE = "getRuntimeValueKeys( String )";
        TRACE.debugT(SIGNATURE, "Entered with IAttribute type: {0}.",
                new Object[] { type });

        // A null type returns null, while a type that matches nothing returns an empty list.
        if (type == null) {
            return null;
        }

        // create the list
        final List<String> runtimeValueKeys = new ArrayList<String>();

        final IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups();
        if (aIAttributeGroup != null && aIAttributeGroup.length > 0) {
            for (int i = 0; i < aIAttributeGroup.length; i++) {
                final IAttributeGroup[] aIAttributeValueGroup = aIAttributeGroup[i]
                        .getIAttributeGroups();
                if (aIAttributeValueGroup == null
                        || aIAttributeValueGroup.length <= 0) {
                    continue;
                }
                for (int k = 0; k < aIAttributeValueGroup.length; k++) {
                    final IAttribute[] aIAttribute = aIAttributeValueGroup[k]
                            .getIAttributes();
                    if (aIAttribute == null || aIAttribute.length <= 0) {
                        continue;
                    }
                    for (int l = 0; l < aIAttribute.length; l++) {
                        // Only attributes whose type equals the given type exactly are kept.
                        if (aIAttribute[l].getIAttributeName() == null
                                || !type.equals(aIAttribute[l]
                                        .getIAttributeType())) {
                            continue;
                        }
                        runtimeValueKeys.add(aIAttribute[l]
                                .getIAttributeName());
                    }
                }
            }
        }
        return runtimeValueKeys;
    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getIAttributeValueGroups()
     */
    @Override
    public IAttributeGroup[] getIAttributeValueGroups() {
        // first check this aggregation attributes
        final AggregationGroupReference[] aAggregationGroupReference = getAggregationGroupReferences();
        // The array is non-null only when it has at least one element, so index 0 below is
        // present.
        if (aAggregationGroupReference == null) {
            return null;
        }
        if (view.getAggregationValues()
                .getAggregationGroupReferences()[0]
                .getReferenceName() == null) {
            return null;
        }

        // now check the profile attribute groups
        final IProfile iProfile = getIProfile();
        if (iProfile == null) {
            return null;
        }
        final IAttributeGroup[] aIAttributeGroup = iProfile
                .getIAttributeValueGroups();
        if (aIAttributeGroup == null || aIAttributeGroup.length == 0) {
            return null;
        }
        // Only the profile's first value group is considered, and it must carry the same name as
        // the view's first aggregation group reference.
        if (aIAttributeGroup[0].getIAttributeGroupName() == null) {
            return null;
        }

        // check if the names are equal
        if (!aIAttributeGroup[0].getIAttributeGroupName().equals(
                aAggregationGroupReference[0].getReferenceName()
                        .getValue())) {
            return null;
        }

        // now check the set of attribute groups of the profile group

        final IAttributeGroup[] iAttributeGroups = aIAttributeGroup[0]
                .getIAttributeGroups();
        // A value group without sub-groups gives no result, even if its name matched.
        if (iAttributeGroups == null) {
            return null;
        }

        // then check the type of the group is an aggregation group
        if (!(aIAttributeGroup[0] instanceof AggregationGroup)) {
            return null;
        }

        // cast the IAttributeGroup
        final AggregationGroup originalAggregationGroup = (AggregationGroup) aIAttributeGroup[0];

        // create the new aggregation group
        final AggregationGroup aggregationGroup = new AggregationGroup(
                "http://sap.com/xi/XI/Message/30", "AggregationGroup", "sap");

        // first set the GUI labels | we use the labels from the profile
        aggregationGroup.setGuiLabels(originalAggregationGroup
                .getGuiLabels());

        // set the IAttributeGroup name
        aggregationGroup.setName(originalAggregationGroup.getName());

        // fill the aggregation group with content
        setAttributeGroup(originalAggregationGroup, aggregationGroup,
                aAggregationGroupReference[0]
                        .getAttributeGroupReferences());
        // fill the aggregation group with content
        setModelGroup(originalAggregationGroup, aggregationGroup,
                aAggregationGroupReference[0]
                        .getModelGroupReferences());

        // return the new instance
        return new IAttributeGroup[] { aggregationGroup };
    }

    /**
     * This method adds all the model groups to the aggregation group.
     * <p>
     * 
     * @param originalAggregationGroup
     * @param aggregationGroup
     * @param aModelGroupReference
     */
    public void setModelGroup(
            final AggregationGroup originalAggregationGroup,
            final AggregationGroup aggregationGroup,
            final ModelGroupReference[] aModelGroupReference) {
        // Each null guard below returns without change, so the aggregation group simply gets no
        // model groups.
        final String SIGNATURE = "setModelGroup( AggregationGroup, AggregationGroup, ModelGroupReference[] )";

        // The argument array is only built when debug level tracing is on.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE
                    .debugT(
                            SIGNATURE,
                            "Entered with original aggregation group: {0}, aggregation group: {1} and model group references: {2}.",
                            new Object[] { originalAggregationGroup,
                                    aggregationGroup, aModelGroupReference });
        }

        // check if the aggregation group is not null
        if (aggregationGroup == null) {
            return;
        }

        // check if the original aggregation is not null
        if (originalAggregationGroup == null) {
            return;
        }

        // check if the reference array is not null
        if (aModelGroupReference == null) {
            return;
        }

        // create attribute group vector
        final ArrayList<IAttributeGroup> vAggregationGroup = new ArrayList<IAttributeGroup>();

        // check if the model groups are not NULL
        if (originalAggregationGroup.getModelGroups() != null) {
            // get the attributes and model from the orginal aggregation
            // group
            final Attributes attributes = originalAggregationGroup
                    .getAttributes();
            final Models models = originalAggregationGroup.getModels();

            // fill the value attribute map
            if (!isValueAttributeMapFilled) {
                isValueAttributeMapFilled = true;
                // first fill the attribute map
                if (attributes != null) {
                    final Attribute[] aAttribute = attributes
                            .getAttributes();
                    if (aAttribute != null) {
                        for (int i = 0; i < aAttribute.length; i++) {
                            if (aAttribute[i].getIAttributeName() == null) {
                                continue;
                            }
                            // Attributes go in first and models second, so a model with the same
                            // name replaces the attribute in the map.
                            mapValueAttribute.put(aAttribute[i]
                                    .getIAttributeName(), aAttribute[i]);
                        }
                    }
                }
                // second fill the model map
                if (models != null) {
                    final Model[] aModel = models.getModels();
                    if (aModel != null) {
                        for (int i = 0; i < aModel.length; i++) {
                            if (aModel[i].getIAttributeName() == null) {
                                continue;
                            }
                            mapValueAttribute.put(aModel[i]
                                    .getIAttributeName(), aModel[i]);
                        }
                    }
                }
            }

            // iterate through the model group references

            // check the reference name is ! NULL
            for (int i = 0; i < aModelGroupReference.length; i++) {
                // A reference with no name or no name value is skipped instead of ending the loop.
                if (aModelGroupReference[i].getReferenceName() == null) {
                    continue;
                }
                if (aModelGroupReference[i].getReferenceName()
                        .getValue() == null) {
                    continue;
                }

                // check it reference is equal with the model group
                // name
                for (int k = 0; k < originalAggregationGroup.getModelGroups().length; k++) {
                    // The view's reference is resolved through the original group's model group
                    // definitions; each one lists further references that lead to concrete model
                    // groups.
                    if (aModelGroupReference[i].getReferenceName()
                            .getValue().equals(
                                    originalAggregationGroup
                                            .getModelGroups()[k]
                                            .getIAttributeGroupName())) {
                        // get the model group references
                        final ModelGroupReference[] aModelGroupReference2 = originalAggregationGroup
                                .getModelGroups()[k]
                                .getModelGroupReferences();
                        // check if the references was not NULL
                        if (aModelGroupReference2 == null) {
                            // This continue moves on to the next candidate definition k, not to
                            // the next view reference.
                            continue;
                        }
                        // now iterate through the references and get
                        // the model group of the profile
                        for (int l = 0; l < aModelGroupReference2.length; l++) {
                            // check for the reference name || value
                            if (aModelGroupReference2[l]
                                    .getReferenceName() == null) {
                                continue;
                            }
                            if (aModelGroupReference2[l]
                                    .getReferenceName().getValue() == null) {
                                continue;
                            }

                            // get the model groups
                            final ModelGroups[] aModelGroupss = originalAggregationGroup
                                    .getModelGroupss();

                            // check if this model groups
                            // are not NULL
                            if (aModelGroupss == null
                                    || aModelGroupss.length <= 0) {
                                continue;
                            }

                            // Only the first ModelGroups container is searched. Its getModelGroups
                            // result is not checked for null before the loop.
                            final ModelGroup[] aModelGroup = aModelGroupss[0]
                                    .getModelGroups();
                            for (int m = 0; m < aModelGroup.length; m++) {
                                // check the model group name
                                if (aModelGroup[m].getName() == null) {
                                    continue;
                                }
                                if (aModelGroupReference2[l]
                                        .getReferenceName()
                                        .getValue()
                                        .equals(
                                                aModelGroup[m].getName()
                                                        .getValue())) {
                                    // The copy takes the labels, name and occurrence limits, and
                                    // only the models that are found in the value attribute map.
                                    final ModelGroup modelGroup = new ModelGroup(
                                            "http://sap.com/xi/XI/Message/30",
                                            "ModelGroup", "sap");
                                    // set the original labels
                                    modelGroup.setGuiLabels(aModelGroup[m]
                                            .getGuiLabels());
                                    // set the original name
                                    modelGroup.setName(aModelGroup[m]
                                            .getName());
                                    // set the min occurs
                                    modelGroup
                                            .setMinOccurs(new Integer(
                                                    aModelGroup[m]
                                                            .getMinOccurs()));
                                    // check the max occurs is unbounded
                                    if ("unbounded"
                                            .equals(
                                                    aModelGroup[m]
                                                            .getMaxOccurs())) {
                                        modelGroup.setMaxOccursUnbounded();
                                    } else {
                                        modelGroup
                                                .setMaxOccurs(new Integer(
                                                        aModelGroup[m]
                                                                .getMaxOccurs()));
                                    }

                                    // the model vector
                                    ArrayList<IAttribute> vModel;

                                    // get the model references
                                    final ModelReference[] aModelReference = aModelGroup[m]
                                            .getModelReferences();

                                    // create the model vector
                                    vModel = new ArrayList<IAttribute>();

                                    // check if the model references are
                                    // not NULL
                                    if (aModelReference != null) {
                                        // fill the vector with model
                                        // objects
                                        for (int j = 0; j < aModelReference.length; j++) {
                                            // check if references name or
                                            // value are NULL
                                            if (aModelReference[j]
                                                    .getReferenceName() == null) {
                                                continue;
                                            }
                                            if (aModelReference[j]
                                                    .getReferenceName()
                                                    .getValue() == null) {
                                                continue;
                                            }
                                            // Model references that are missing from the shared
                                            // map are silently dropped.
                                            if (!mapValueAttribute
                                                    .containsKey(aModelReference[j]
                                                            .getReferenceName()
                                                            .getValue())) {
                                                continue;
                                            }
                                            // put the model from the
                                            // HashMap in the vector
                                            vModel
                                                    .add(mapValueAttribute
                                                            .get(aModelReference[j]
                                                                    .getReferenceName()
                                                                    .getValue()));
                                        }
                                    }
                                    // set the models only if the vector
                                    // is not empty
                                    if (!vModel.isEmpty()) {
                                        // instantiate the new array with
                                        // correct size
                                        final Model[] aModel = new Model[vModel
                                                .size()];
                                        // now copy the vector content
                                        // into the array
                                        System
                                                .arraycopy(vModel.toArray(),
                                                        0, aModel, 0, vModel
                                                                .size());
                                        // set it into the model group
                                        modelGroup.setModels(aModel);
                                    }

                                    // add the new model group
                                    vAggregationGroup.add(modelGroup);
                                    // Only the first model group with a matching name is copied
                                    // for each inner reference.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // set the model groups only if the vector is not empty
        if (!vAggregationGroup.isEmpty()) {
            // instantiate the new array with correct size
            final ModelGroup[] aModelGroup = new ModelGroup[vAggregationGroup
                    .size()];
            // now copy the vector content into the array
            System.arraycopy(vAggregationGroup.toArray(), 0, aModelGroup, 0,
                    vAggregationGroup.size());
            // set it into the aggregation group
            aggregationGroup.setModelGroups(aModelGroup);
        }

    }

    /**
     * This method adds all the attribute groups to the aggregation group.
     * <p>
     * 
     * @param originalAggregationGroup
     * @param aggregationGroup
     * @param aAttributeGroupReference
     */
    public void setAttributeGroup(
            final AggregationGroup originalAggregationGroup,
            final AggregationGroup aggregationGroup,
            final AttributeGroupReference[] aAttributeGroupReference) {
        // Mirrors setModelGroup for attribute groups and shares the same once-only value attribute
        // map.
        final String SIGNATURE = "setAttributeGroup( AggregationGroup, AggregationGroup, AttributeGroupReference[] )";

        // The trace message says "model group references" although the argument here holds
        // attribute group references.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE
                    .debugT(
                            SIGNATURE,
                            "Entered with original aggregation group: {0}, aggregation group: {1} and model group references: {2}.",
                            new Object[] { originalAggregationGroup,
                                    aggregationGroup, aAttributeGroupReference });
        }

        // check if the aggregation group is not null
        if (aggregationGroup == null) {
            return;
        }

        // check if the original aggregation is not null
        if (originalAggregationGroup == null) {
            return;
        }

        // check if the reference array is not null
        if (aAttributeGroupReference == null) {
            return;
        }

        // create attribute group vector
        final ArrayList<IAttributeGroup> vAggregationGroup = new ArrayList<IAttributeGroup>();

        // check if the attribute groups are not NULL
        if (originalAggregationGroup.getAttributeGroups() != null) {
            // get the attributes and model from the orginal aggregation
            // group
            final Attributes attributes = originalAggregationGroup
                    .getAttributes();
            final Models models = originalAggregationGroup.getModels();

            // fill the value attribute map
            if (!isValueAttributeMapFilled) {
                isValueAttributeMapFilled = true;
                // first fill the attribute map
                if (attributes != null) {
                    final Attribute[] aAttribute = attributes
                            .getAttributes();
                    if (aAttribute != null) {
                        for (int i = 0; i < aAttribute.length; i++) {
                            if (aAttribute[i].getIAttributeName() == null) {
                                continue;
                            }
                            mapValueAttribute.put(aAttribute[i]
                                    .getIAttributeName(), aAttribute[i]);
                        }
                    }
                }
                // second fill the model map
                if (models != null) {
                    final Model[] aModel = models.getModels();
                    if (aModel != null) {
                        for (int i = 0; i < aModel.length; i++) {
                            if (aModel[i].getIAttributeName() == null) {
                                continue;
                            }
                            mapValueAttribute.put(aModel[i]
                                    .getIAttributeName(), aModel[i]);
                        }
                    }
                }
            }

            // iterate through the attribute group references

            // check the reference name is ! NULL
            for (int i = 0; i < aAttributeGroupReference.length; i++) {
                // References without a name or value are skipped.
                if (aAttributeGroupReference[i].getReferenceName() == null) {
                    continue;
                }
                if (aAttributeGroupReference[i].getReferenceName()
                        .getValue() == null) {
                    continue;
                }

                // check it reference is equal with the attribute group
                // name
                for (int k = 0; k < originalAggregationGroup
                        .getAttributeGroups().length; k++) {
                    // For each view reference, only the first original attribute group with the
                    // same name is copied; the break below stops the search.
                    if (aAttributeGroupReference[i].getReferenceName()
                            .getValue().equals(
                                    originalAggregationGroup
                                            .getAttributeGroups()[k]
                                            .getIAttributeGroupName())) {
                        // create the attribute group
                        final AttributeGroup attributeGroup = new AttributeGroup(
                                "http://sap.com/xi/XI/Message/30",
                                "AttributeGroup", "sap");
                        // set the original labels
                        attributeGroup
                                .setGuiLabels(originalAggregationGroup
                                        .getAttributeGroups()[k]
                                        .getGuiLabels());

                        // set the original name
                        attributeGroup
                                .setName(originalAggregationGroup
                                        .getAttributeGroups()[k].getName());

                        // get the attribute references
                        final AttributeReference[] aAttributeReference = originalAggregationGroup
                                .getAttributeGroups()[k]
                                .getAttributeReferences();
                        // the attribute vector
                        ArrayList<IAttribute> vAttribute;

                        // create the attribute vector
                        vAttribute = new ArrayList<IAttribute>();
                        // check if the attribute references are not NULL
                        if (aAttributeReference != null) {
                            // fill the vector with attribute objects
                            for (int j = 0; j < aAttributeReference.length; j++) {
                                if (aAttributeReference[j]
                                        .getReferenceName() == null) {
                                    continue;
                                }
                                if (aAttributeReference[j]
                                        .getReferenceName().getValue() == null) {
                                    continue;
                                }
                                // Attribute references resolve only through the shared value
                                // attribute map, so a name held only by a model is also accepted
                                // here.
                                if (!mapValueAttribute
                                        .containsKey(aAttributeReference[j]
                                                .getReferenceName()
                                                .getValue())) {
                                    continue;
                                }
                                // put the attribute from the
                                // HashMap in the vector
                                vAttribute
                                        .add(mapValueAttribute
                                                .get(aAttributeReference[j]
                                                        .getReferenceName()
                                                        .getValue()));
                            }
                        }

                        // set the attributes only if the vector is not
                        // empty
                        if (!vAttribute.isEmpty()) {
                            // instantiate the new array with correct
                            // size
                            final Attribute[] aAttribute = new Attribute[vAttribute
                                    .size()];
                            // now copy the vector content into the
                            // array
                            System.arraycopy(vAttribute.toArray(), 0,
                                    aAttribute, 0, vAttribute.size());
                            // set it into the attribute group
                            attributeGroup.setAttributes(aAttribute);
                        }

                        // add the new attribute group created
                        vAggregationGroup.add(attributeGroup);
                        break;
                    }
                }
            }
        }

        // set the attribute groups only if the vector is not empty
        if (!vAggregationGroup.isEmpty()) {
            // instantiate the new array with correct size
            final AttributeGroup[] aAttributeGroup = new AttributeGroup[vAggregationGroup
                    .size()];
            // now copy the vector content into the array
            System.arraycopy(vAggregationGroup.toArray(), 0, aAttributeGroup,
                    0, vAggregationGroup.size());
            // set it into the aggregation group
            aggregationGroup.setAttributeGroups(aAttributeGroup);
        }

    }

    /**
     * Serialization Information: N/A.
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getActions(IAttribute)
     */
    @Override
    public IAttribute[] getActions(final IAttribute iAttribute) {
        final String SIGNATURE = "getActions( IAttribute )";

        // check null
        if (iAttribute == null) {
            return null;
        }
        // Attributes without a name give null before any lookup is done.
        if (iAttribute.getIAttributeName() == null) {
            return null;
        }

        // check instance
        if (!(iAttribute instanceof Attribute)) {
            TRACE.debugT(SIGNATURE, "The IAttribute is NOT an Attribute!",
                    new Object[0]);
            return null;
        }

        // The action map is filled as a side effect of getActions(); its array result is not used
        // here.
        if (!isActionMapFilled) {
            getActions();
        }

        final AggregationActionReference[] aAggregationActionReference = ((Attribute) iAttribute)
                .getAggregationActionReferences();

        if (aAggregationActionReference == null) {
            return null;
        }
        // create the action vector
        final ArrayList<IAttribute> vAction = new ArrayList<IAttribute>();
        for (int i = 0; i < aAggregationActionReference.length; i++) {
            if (aAggregationActionReference[i].getReferenceName() == null) {
                continue;
            }
            // The lookup uses the reference value, which may be null; HashMap allows a null key,
            // so a null value just finds nothing.
            if (mapAction
                    .containsKey(aAggregationActionReference[i]
                            .getReferenceName().getValue())) {
                vAction
                        .add(mapAction.get(aAggregationActionReference[i]
                                .getReferenceName().getValue()));
            }
        }

        // check if the vector is not empty
        if (vAction.isEmpty()) {
            // No matching actions gives null rather than an empty array.
            return null;
        }

        // instantiate the new array with correct size
        final Attribute[] aAttribute = new Attribute[vAction.size()];

        // now copy the vector content into the array
        System.arraycopy(vAction.toArray(), 0, aAttribute, 0, vAction.size());

        return aAttribute;

    }

    /**
     * Serialization Information: N/A
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getActions()
     */
    @Override
    public IAttribute[] getActions() {
        // Builds the action map once; each early exit still sets the flag, so a profile missing at
        // first is never asked for again by this instance.
        final String SIGNATURE = "getActions()";

        // check first if the action map filled

        if (isActionMapFilled) {
            // After the first fill, results come from the map's values, so their order follows
            // HashMap iteration and entries without a name are left out, unlike the first call,
            // which returns the raw array.
            if (mapAction.isEmpty()) {
                return null;
            }

            // return the HashMap values
            // instantiate the new array with correct size
            final Attribute[] aAttribute = new Attribute[mapAction.size()];

            // now copy the map values into the array
            System.arraycopy(mapAction.values().toArray(), 0, aAttribute, 0,
                    mapAction.values().size());

            return aAttribute;
        }

        // get the profile instance
        final IProfile iProfile = getIProfile();
        // Marking the map filled on every failed precondition makes later calls return null
        // straight away.
        if (iProfile == null) {
            isActionMapFilled = true;
            return null;
        }

        // get the value groups from the profile
        final IAttributeGroup[] aIAttributeGroup = iProfile
                .getIAttributeValueGroups();
        if (aIAttributeGroup == null) {
            isActionMapFilled = true;
            return null;
        }
        if (aIAttributeGroup.length == 0) {
            isActionMapFilled = true;
            return null;
        }

        // then check the type of the group is an aggregation group
        if (!(aIAttributeGroup[0] instanceof AggregationGroup)) {
            TRACE.debugT(SIGNATURE,
                    "The IAttributeGroup is NOT an AggregationGroup!",
                    new Object[0]);
            isActionMapFilled = true;
            return null;
        }

        // check the actions
        if (((AggregationGroup) aIAttributeGroup[0]).getAggregationActions() == null) {
            isActionMapFilled = true;
            return null;
        }

        // Only the first value group's aggregation actions are used.
        final Attribute[] aAttribute = ((AggregationGroup) aIAttributeGroup[0])
                .getAggregationActions().getAttributes();

        // fill the map if not filled
        if (!isActionMapFilled) {
            isActionMapFilled = true;

            // check if the attributes array are not NULL
            if (aAttribute != null) {
                for (int i = 0; i < aAttribute.length; i++) {
                    if (aAttribute[i].getIAttributeName() == null) {
                        continue;
                    }
                    mapAction.put(aAttribute[i].getIAttributeName(),
                            aAttribute[i]);
                }
            }
        }

        // The first call returns the profile's array as it stands, including any entries whose
        // name is null.
        return aAttribute;
    }

    /*
     * Serialization Information: The profile will not be serialized! The
     * profile will be restored based on the profile name.
     */
    @Override
    public IProfile getIProfile() {
    	// The profile is looked up by name each time instead of being kept in a field, which keeps
    	// it out of this object's serialized state.
    	if (getIProfileName() == null) {
    		return null;
    	}
        return ProfileManager.getIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, this.getIProfileName());
    }

    /**
     * Serialization Information: N/A.
     * <p>
     * 
     * @see com.sap.aii.af.service.statistic.IView#getIProfileName()
     */
    @Override
    public String getIProfileName() {
        // Fails with a NullPointerException if view was never set; the constructor always sets it
        // or throws.
        return view.getProfile();
    }

    // PUBLIC METHODS

    /**
     * The method allows serialization of the {@link IView}.
     * <p>
     * 
     * @return The byte[] containing the serialized instance.
     * @throws ViewException
     *             The exception containes the E_* type of errors.
     */
    @Override
    public byte[] serialize() throws ViewException {
        final String SIGNATURE = "serialize()";
        // the StreamXMLWriter object to produce the serialized stream
        StreamXMLWriter streamXMLWriter = null;
        // the ByteArrayOutputStream to stream the serialized object
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Only IOException is wrapped; exceptions from marshal of any other type pass through
        // unchanged.
        try {
            // get a new StreamXMLWriter instance
            streamXMLWriter = StreamXMLWriter.createInstance();
            streamXMLWriter
                    .setXMLDeclarationMode(true);
            // open streamXMLWriter (with stream and encoding)
            streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
            // marshal the view to streamXMLWriter
            view.marshal(streamXMLWriter);
            // Flushing before toByteArray makes sure all written XML has reached the byte buffer.
            streamXMLWriter.flush();

        } catch (final IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "Could NOT serialize the IView! Message: {0}.",
                    new Object[] { e.toString() });
            final ViewException ex = new ViewException(
                    "Could NOT serialize the IView! Message: " + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;

        }
        // The bytes are UTF-8 XML that starts with an XML declaration, since declaration mode was
        // switched on.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The toString method.
     * <p>
     * 
     * @return The string instance that represents this object.
     */
    @Override
    public String toString() {
        // the string builder
        final StringBuilder sb = new StringBuilder();

        // append the public variables
        sb.append("View: ").append(view).append("\r\n");
        sb.append("Is action map filled: ").append(
                new Boolean(isActionMapFilled).toString()).append("\r\n");
        sb.append("Is value attribute map filled: ").append(
                new Boolean(isValueAttributeMapFilled).toString()).append(
                "\r\n");
        // The runtime key lists print as null until their getters have filled them.
        sb.append("Runtime key's: ").append(runtimeKeys).append("\r\n");
        sb.append("Runtime value key's: ").append(runtimeValueKeys);

        return sb.toString();
    }

}
