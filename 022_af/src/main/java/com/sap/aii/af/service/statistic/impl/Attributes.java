/*
 * Models an XML element that groups an optional Name, an optional GuiLabels and a list of
 * Attribute children, and exposes them through IAttributeGroup. readContent fills the three fields
 * from child elements, and writeContent writes them back in the order Name, GuiLabels, Attribute.
 * getGuiLabel picks a display text for a locale. It tries a resource bundle named by the GuiLabels
 * resourceId, then the Label list, and falls back to the Name value.
 * getIAttributeGroupName(Locale) delegates to getGuiLabel.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class Attributes extends XMLMarshallableObject implements IAttributeGroup {

  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/Attributes.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Type tag returned by getIAttributeGroupType for every instance.
   */
  public final static String ATTRIBUTE_TYPE = "ATTRIBUTES";
  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "Attributes";
  public final static String PREFIX = "sap";

  private Name eName = null;
  private GuiLabels eGuiLabels = null;
  /**
   * Holds Attribute objects in the order they were read or added; getAttributes and writeContent
   * cast each element to Attribute.
   */
  private Vector eAttributes = new Vector();

  protected Attributes() {
    // The no-arg form uses LCNAME as this element's tag.
    this(NSURI, LCNAME, PREFIX);
  }

  protected Attributes(String nsURI,String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * Loops until the scanner reports this element's end tag. Each recognised child is unmarshalled
   * by its own object, which moves the scanner past it. A repeated Name or GuiLabels child
   * replaces the earlier one, while every Attribute child is appended. Children are matched in
   * this element's own namespace.
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException {
    while (!scanner.atEndElement()) {
      if (scanner.atStartElement(nsuri, "Name")) {
        eName = new Name(nsuri, "Name", PREFIX);
        eName.unmarshal(scanner);
      } else if (scanner.atStartElement(nsuri, "GuiLabels")) {
        eGuiLabels = new GuiLabels(nsuri, "GuiLabels", PREFIX);
        eGuiLabels.unmarshal(scanner);
      } else if (scanner.atStartElement(nsuri, "Attribute")) {
        Attribute _eAttribute = new Attribute(nsuri, "Attribute", PREFIX);
        _eAttribute.unmarshal(scanner);
        eAttributes.addElement(_eAttribute);
      }
    }
  }

  /**
   * Null fields are skipped, so an empty group writes no children.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    if (eName != null) {
      eName.marshal(writer);
    }

    if (eGuiLabels != null) {
      eGuiLabels.marshal(writer);
    }

    if (eAttributes != null) {
      for (int i = 0; i < eAttributes.size(); i++) {
        Attribute _eAttribute = (Attribute) eAttributes.elementAt(i);
        _eAttribute.marshal(writer);
      }
    }
  }

  /**
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupName()
   */
  public String getIAttributeGroupName() {
    // Returns the plain, unlocalized Name text, or null when no Name was read or set.
    if (getName() == null) {
      return null;
    }
    return getName().getValue();
  }

    /**
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupName(Locale)
   */
  public String getIAttributeGroupName(Locale locale) {
    return getGuiLabel(locale);
  }

  /**
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributes()
   */
  public IAttribute[] getIAttributes() {
    // Inherits getAttributes' behaviour, so an empty group yields null rather than an empty array.
    return (IAttribute[])getAttributes();
  }

  /**
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroups()
   */
  public IAttributeGroup[] getIAttributeGroups() {
    // This group type holds only attributes, so it always returns null for nested groups.
    return null;
  }

  /**
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupType()
   */
  public String getIAttributeGroupType() {
    return ATTRIBUTE_TYPE;
  }
  /**
   * Both occurrence bounds are fixed at exactly one.
   */
  public String getMinOccurs() {
    return "1";
  }

  public String getMaxOccurs() {
    return "1";
  }

  public Name getName() {
    return eName;
  }

  /**
   * A null argument is ignored, so a Name once set can't be cleared through this setter.
   */
  public void setName(Name name) {
    if (name != null) {
      eName = name;
    }
  }

  public GuiLabels getGuiLabels() {
    return eGuiLabels;
  }

  public void setGuiLabels(GuiLabels guiLabels) {
    if (guiLabels !=null) {
      eGuiLabels = guiLabels;
    }
  }

  /**
   * Resolution order: with no GuiLabels, the Name value; with a resourceId holding a dot after its
   * first character, a resource bundle lookup; otherwise the Label list. A null locale is treated
   * as English.
   */
  public String getGuiLabel(Locale locale) {

    final String SIGNATURE = "Attributes: getGuiLabel( Locale )";
    ResourceBundle rb = null;
    String message = null;

    if (locale == null) {
      locale = Locale.ENGLISH;
    }

    if (getGuiLabels() == null) {
      if (getName() != null) {
        return getName().getValue();
      }
      return null;
    }

    // The resourceId is split at its last dot into bundle base name and key. For example,
    // "com.x.Texts.title" gives bundle "com.x.Texts" and key "title". A resourceId with no dot, or
    // only a leading dot, fails the > 0 test and goes on to the Label list.
    if (getGuiLabels().getResourceId() != null && getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
      if (getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
        String resource = getGuiLabels().getResourceId().substring(0, getGuiLabels().getResourceId().lastIndexOf('.'));
        String key = getGuiLabels().getResourceId().substring(getGuiLabels().getResourceId().lastIndexOf('.') + 1);

        try  {

          // 1. first open the correct resource bundle
          try {

            // The bundle is loaded through the current thread's context class loader, not this
            // class's loader.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            rb = ResourceBundle.getBundle(resource, locale, loader);
          } catch (MissingResourceException ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.",
                         new Object[]{resource});
            ViewException viewEx = new ViewException("Couldn't get resource bundle: " + resource + ". " + ex.toString(), ex);
            TRACE.throwing(SIGNATURE, viewEx);
          }

          if (rb != null) {
            // 2. second open the correct key
            try {
              message = rb.getString(key);
            } catch (MissingResourceException ex) {
              TRACE.catching(SIGNATURE, ex);
              TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.",
                           new Object[]{key, resource});
              ViewException viewEx = new ViewException("Couldn't get resource key: " + key + " from resource bundle: " + resource + ". " + ex.toString(), ex);
              TRACE.throwing(SIGNATURE, viewEx);
            }
          }

        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.",
                       new Object[]{ex.toString()});
          ViewException viewEx = new ViewException("Exception: " + ex.toString(), ex);
          TRACE.throwing(SIGNATURE, viewEx);
        }

        // When the bundle or key lookup failed, the raw key text (e.g. "title") is returned as the
        // label instead.
        if (message != null) {
          return message;
        } else {
          TRACE.debugT(SIGNATURE, "The error message was null!", new Object[]{});
        }
        if (key != null) {
          return key;
        }
      }
      if (getName() != null) {
        return getName().getValue();
      }
      return null;
    }

    // Returns the first Label whose language equals the locale's language, ignoring case; for
    // example, locale de_DE matches a Label with language "DE". If none match, the first Label is
    // returned; with no labels the result is null.
    Label[] aLabel = getGuiLabels().getLabels();

    if (aLabel == null) {
      return null;
    }

    if (aLabel.length == 0) {
      return null;
    }

    for (int i = 0; i < aLabel.length; i++) {
      if (locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage())) {
        return aLabel[i].getValue();
      }
    }

    return aLabel[0].getValue();
  }

  /**
   * Returns a freshly built array, so changing the array does not change this group's list. An
   * empty list yields null, not an empty array.
   */
  public Attribute[] getAttributes() {
    if (eAttributes == null) {
      return null;
    }
    if (eAttributes.isEmpty()) {
      return null;
    }
    Attribute[] _aAttribute = new Attribute[eAttributes.size()];
    System.arraycopy(eAttributes.toArray(), 0, _aAttribute, 0, eAttributes.size());
    return _aAttribute;
  }

  /**
   * Appends to the existing list rather than replacing it; a null array is ignored.
   */
  public void setAttributes(Attribute aAttribute[]) {
    if (aAttribute != null) {
      if (eAttributes == null) {
        eAttributes = new Vector();
      }
      for (int i=0; i<aAttribute.length; i++) {
        eAttributes.add(aAttribute[i]);
      }
    }
  }

  /**
   * A null attribute is ignored.
   */
  public void addAttribute(Attribute attribute) {
    if (attribute != null) {
      if (eAttributes == null) {
        eAttributes = new Vector();
      }
      eAttributes.add(attribute);
    }
  }

  /**
   * The attribute list is printed through Vector's own toString.
   */
  public String toString() {
    return
        "Name: " + eName + "\r\n" +
        "GuiLabels: " + eGuiLabels + "\r\n" +
        "Attributes: " + eAttributes;
  }
}
