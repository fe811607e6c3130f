package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ViewException;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * Class View is derived from the XMLMarshallableObject. It represents the eponymous element, which is part of the
 * statistic interface schema.
 * </p>
 */
public class View extends XMLMarshallableObject {
    
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/View.java#1 $";

    /**
     * Trace instance
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // The corresponding elements name and namespace.
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "View";
    public static final String PREFIX = "sap";

    // Local attributes / elements.
    private String aProfile = null;
    private Name eName = null;
    private GuiLabels eGuiLabels = null;
    private EntryView eEntryView = null;
    private ViewReference eViewReference = null;
    private AggregationAttributes eAggregationAttributes = null;
    private AggregationValues eAggregationValues = null;

    /**
     * Class Constructor.
     * 
     */
    protected View() {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Class Constructor.
     * 
     * @param nsuri
     * @param lcname
     * @param prefix
     */
    protected View(String nsuri, String lcname, String prefix) {
        super(nsuri, lcname, prefix);
    }

    /**
     * Parses all the attributes, the element has and saves them.
     * 
     * @param scanner
     * @exception XMLScanException
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
        XMLScanner.AttributeSet aSet = scanner.getAttributes();
        String aNsuri;
        String aLcname;
        String aValue;

        // Every attribute is visited; a repeated unqualified "profile" leaves the last value read,
        // and attributes in any namespace are skipped.
        for (int i = 0; i < aSet.size(); i++) {
            aNsuri = aSet.getNSURI(i);
            aLcname = aSet.getLCName(i);
            aValue = aSet.getValue(i);

            if ("".equals(aNsuri)) {
                // profile
                if ("profile".equals(aLcname)) {
                    aProfile = aValue;
                }
            }
        }
    }

    /**
     * Writes all the attributes of the element.
     * 
     * @param writer
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
        if (aProfile != null) {
            writer.attribute("profile", aProfile);
        }
    }

    /**
     * Parses all the child elements the element has and saves them.
     * 
     * @param scanner
     * @exception XMLScanException
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // The loop only ends at this element's end tag, and each branch relies on unmarshal moving
        // the scanner past the child it reads. A child whose name matches no branch is rejected,
        // since it cannot be consumed here.
        while (!scanner.atEndElement()) {
            // Name
            if (scanner.atStartElement(this.nsuri, "Name")) {
                // A repeated child replaces the earlier one, so only the last Name read is kept.
                // Children are built in this element's namespace with the fixed prefix "sap".
                this.eName = new Name(this.nsuri, "Name", "sap");
                this.eName.unmarshal(scanner);
            }
            // GuiLabels
            else if (scanner.atStartElement(this.nsuri, "GuiLabels")) {
                this.eGuiLabels = new GuiLabels(this.nsuri, "GuiLabels",
                        "sap");
                this.eGuiLabels.unmarshal(scanner);
            }
            // EntryView
            else if (scanner.atStartElement(this.nsuri, "EntryView")) {
                this.eEntryView = new EntryView(this.nsuri, "EntryView",
                        "sap");
                this.eEntryView.unmarshal(scanner);
            }
            // ViewReference
            else if (scanner.atStartElement(this.nsuri, ViewReference.LCNAME)) {
                this.eViewReference = new ViewReference(this.nsuri,
                        ViewReference.LCNAME, "sap");
                this.eViewReference.unmarshal(scanner);
            }
            // AggregationAttributes
            else if (scanner.atStartElement(this.nsuri,
                    "AggregationAttributes")) {
                this.eAggregationAttributes = new AggregationAttributes(
                        this.nsuri, "AggregationAttributes", "sap");
                this.eAggregationAttributes.unmarshal(scanner);
            }
            // AggregationValues
            else if (scanner.atStartElement(this.nsuri,
                    "AggregationValues")) {
                this.eAggregationValues = new AggregationValues(this.nsuri,
                        "AggregationValues", "sap");
                this.eAggregationValues.unmarshal(scanner);
            }
            else {
                throw new XMLScanException("Unexpected child element in " + LCNAME + ".");
            }
        }
    }

    /**
     * Writes all the child element.
     * 
     * @param writer
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Children are written in this fixed order whatever order they were read in; absent
        // children are omitted rather than written empty.
        if (this.eName != null) {
            this.eName.marshal(writer);
        }
        if (this.eGuiLabels != null) {
            this.eGuiLabels.marshal(writer);
        }
        if (this.eEntryView != null) {
            this.eEntryView.marshal(writer);
        }
        if (this.eViewReference != null) {
            this.eViewReference.marshal(writer);
        }
        if (this.eAggregationAttributes != null) {
            this.eAggregationAttributes.marshal(writer);
        }
        if (this.eAggregationValues != null) {
            this.eAggregationValues.marshal(writer);
        }

    }

    /**
     * Sets the profile.
     * 
     * @param profile
     *            the new profile.
     */
    public void setProfile(String profile) {
        // Unlike the element setters, this accepts null, which drops the attribute on the next
        // write.
        this.aProfile = profile;
    }

    /**
     * Gets the profile.
     */
    public String getProfile() {
        return this.aProfile;
    }

    /**
     * Gets the Name.
     */
    public Name getName() {
        return this.eName;
    }

    /**
     * Sets the Name.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param name
     *            the new name.
     */
    public void setName(Name name) {
        // Null is ignored, so once a Name is set it cannot be cleared through this setter.
        if (name != null) {
            this.eName = name;
        }
    }

    /**
     * Gets the GuiLabels.
     */
    public GuiLabels getGuiLabels() {
        return this.eGuiLabels;
    }

    /**
     * Sets the GuiLabels.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param guiLabels
     *            the new GuiLabels.
     */
    public void setGuiLabels(GuiLabels guiLabels) {
        if (guiLabels != null) {
            this.eGuiLabels = guiLabels;
        }
    }

    /**
     * <p>
     * The GUI label for the language entered will be returned depending on the following rules:<br>
     * 1. If no GuiLabels element is found within the View element the Name element value (or null) is returned.<br>
     * 2. If the GuiLabels element contains a resource ID of the form <resource_bundle_name.resource_key>, the
     * corresponding resource bundle, key combination is loaded and resolved during runtime of this method. If the
     * resolution fails the resource key is returned.<br>
     * 3. Otherwise the Label elements of the GuiLabels element are used:<br>
     * 3a. If a Label element matching the language was found the corresponding value is returned. <br>
     * 3b. If no Label element matches the language, the first Label element's value is returned.<br>
     * 3c. If the GuiLabels element does not contain any Label element, null is returned.<br>
     * </p>
     * 
     * <p>
     * <strong>Logging:</strong>
     * <ul>
     * <li>errorT(): if resource bundle can not be loaded or resource key can not be found in resource bundle.</li>
     * <li>throwing(): traces a ViewException describing the failure; it is not thrown.</li>
     * <li>catching(): on any caught exception.</li>
     * </ul>
     * </p>
     * 
     * @param language
     *            the locale whose language is looked up; ENGLISH is used if null.
     * 
     * @return the GUI label for the entered language, or null.
     * 
     * @see Locale
     * 
     */
    public String getGuiLabel(Locale language) {
        final String SIGNATURE = "View: getGuiLabel( Locale )";

        ResourceBundle rb = null;
        String message = null;

        Label[] aLabel = null;

        // A null locale is treated as English, so the Label match below compares against "en".
        if (language == null) {
            language = Locale.ENGLISH;
        }

        // Without GuiLabels the Name value is the label; no resource or Label lookup happens.
        if (getGuiLabels() == null) {
            if (getName() != null) {
                return getName().getValue();
            }
            else {
                return null;
            }
        }

        // Resolve the resource id referenced in the GuiLabels resource attribute: [Bundle ID].[Key]
        if (getGuiLabels().getResourceId() != null
                && getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
            String resource = null;
            String key = null;

            if (getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
                // Split at the last dot, so "a.b.Res.title" gives bundle "a.b.Res" and key
                // "title".
                resource = getGuiLabels().getResourceId().substring(0,
                        getGuiLabels().getResourceId().lastIndexOf('.'));
                key = getGuiLabels().getResourceId().substring(
                        getGuiLabels().getResourceId().lastIndexOf('.') + 1);

                try {
                    try {
                        // The bundle is looked up with the thread context class loader, so what
                        // resolves depends on the calling thread.
                        rb = ResourceBundle.getBundle(resource, language, Thread
                                .currentThread().getContextClassLoader());
                    }
                    catch (MissingResourceException mre) {
                        TRACE.catching(SIGNATURE, mre);
                        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                                "Couldn't get resource bundle: {0}.", new Object[] { resource });
                        // The exception is only traced, never thrown; rb stays null and the method
                        // goes on to fall back.
                        ViewException ex = new ViewException("Couldn't get resource bundle: "
                                + resource + ". " + mre.toString(), mre);
                        TRACE.throwing(SIGNATURE, ex);
                    }

                    if (rb != null) {
                        try {
                            message = rb.getString(key);
                        }
                        catch (java.util.MissingResourceException missingRes) {
                            TRACE.catching(SIGNATURE, missingRes);
                            TRACE
                                    .errorT(
                                            SIGNATURE,
                                            Categories.IPROFILE,
                                            "Couldn't get resource key: {0} from resource bundle: {1}.",
                                            new Object[] { key, resource });
                            ViewException ex = new ViewException(
                                    "Couldn't get resource key: " + key + " from resource bundle: "
                                            + resource + ". " + missingRes.toString(), missingRes);
                            TRACE.throwing(SIGNATURE, ex);
                        }
                    }
                }
                catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.",
                            new Object[] { e.toString() });
                    ViewException ex = new ViewException("Exception: " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, ex);
                }

                if (message != null) {
                    return message;
                }
                else {
                    TRACE.debugT(SIGNATURE, "The error message was null!", new Object[0]);

                    // Fall back to the resource key.
                    if (key != null) {
                        return key;
                    }
                }
            }

            // Fall back to name.
            if (getName() != null) {
                return getName().getValue();
            }
            else {
                return null;
            }
        }
        else {
            // No usable resource id: use the Label elements.
            aLabel = getGuiLabels().getLabels();
            // Null and an empty Label array both give null, not the Name value.
            if (aLabel == null) {
                return null;
            }
            else if (aLabel.length == 0) {
                return null;
            }
            else {
                for (int i = 0; i < aLabel.length; i++) {
                    // Only the language part of the locale is compared, ignoring case, so "de_CH"
                    // matches a Label with language "DE". The first matching Label wins.
                    if (language.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage())) {
                        return aLabel[i].getValue();
                    }
                }
                // With no language match the first Label is used, whatever its language.
                return aLabel[0].getValue();
            }
        }
    }

    /**
     * Gets the EntryView.
     */
    public EntryView getEntryView() {
        return this.eEntryView;
    }

    /**
     * Sets the EntryView.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param entryView
     *            the new EntryView.
     */
    public void setEntryView(EntryView entryView) {
        if (entryView != null) {
            this.eEntryView = entryView;
        }
    }

    /**
     * Gets the ViewReference.
     */
    public ViewReference getViewReference() {
        return this.eViewReference;
    }

    /**
     * Sets the ViewReference.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param viewReference
     *            the new ViewReference.
     */
    public void setViewReference(ViewReference viewReference) {
        if (viewReference != null) {
            this.eViewReference = viewReference;
        }
    }

    /**
     * Gets the aggregationAttributes.
     */
    public AggregationAttributes getAggregationAttributes() {
        return this.eAggregationAttributes;
    }

    /**
     * Sets the AggregationAttributes.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param aggregationAttributes
     *            the new AggregationAttributes.
     */
    public void setAggregationAttributes(AggregationAttributes aggregationAttributes) {
        if (aggregationAttributes != null) {
            this.eAggregationAttributes = aggregationAttributes;
        }
    }

    /**
     * Sets the AggregationValues.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param aggregationValues
     *            the new AggregationValues.
     */
    public void setAggregationValues(AggregationValues aggregationValues) {
        if (aggregationValues != null) {
            this.eAggregationValues = aggregationValues;
        }
    }

    /**
     * Gets the AggregationValues.
     */
    public AggregationValues getAggregationValues() {
        return this.eAggregationValues;
    }

    /**
     * toString
     * <p>
     * Represents the class in a string format.
     * </p>
     */
    public String toString() {
        return "Name: " + this.eName + "\r\n" + "GuiLabels: " + this.eGuiLabels + "\r\n"
                + "AggregationAttributes: " + this.eAggregationAttributes + "\r\n"
                + "AggregationValues: " + this.eAggregationValues + "\r\n" + "EntryView: "
                + this.eEntryView + "\r\n" + "ViewReference: " + this.eViewReference + "\r\n"
                + "Profile: " + this.aProfile;
    }

}
