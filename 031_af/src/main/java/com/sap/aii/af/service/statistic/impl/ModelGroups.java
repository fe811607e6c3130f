/*
 * Holds a named group of nested ModelGroup entries with optional GUI labels, reads and writes it
 * as an XML element, and exposes it through IAttributeGroup as a group that has subgroups but no
 * direct attributes. readContent fills the Name, GuiLabels and group-list fields from a scanner,
 * and writeContent emits them back in a fixed order. getGuiLabel turns the labels into display
 * text for a locale. It tries a resource bundle entry first, then the inline labels, then the
 * plain name. The group list only grows: parsing, setModelGroups and addModel append to it, and
 * the getters hand out fresh array copies.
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

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class ModelGroups extends XMLMarshallableObject implements IAttributeGroup {
   static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelGroups.java#1 $";
   private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelGroups.java#1 $");
   public static final String ATTRIBUTE_TYPE = "MODEL_GROUPS";

   public static final String NSURI = "http://sap.com/xi/XI/Message/30";
   public static final String LCNAME = "ModelGroups";
   public static final String PREFIX = "sap";
   private Name eName = null;
   private GuiLabels eGuiLabels = null;
   /**
    * Nested groups in the order they were read or added; the getters turn an empty list into null
    * rather than a zero-length array.
    */
   private Vector eModelGroups = new Vector();

   /**
    * Defaults to the sap-prefixed ModelGroups element in the namespace held by NSURI.
    */
   protected ModelGroups() {
      this("http://sap.com/xi/XI/Message/30", "ModelGroups", "sap");
   }

   protected ModelGroups(String nsURI, String lcName, String prefix) {
      super(nsURI, lcName, prefix);
   }

   protected void readContent(XMLScanner scanner) throws XMLScanException {
      // Consumes children until the closing tag. A repeated Name or GuiLabels overwrites the
      // earlier one, each ModelGroup is appended, and any other element stops parsing with
      // XMLScanException.
      while(true) {
         if(scanner.atEndElement()) {
            return;
         }

         if(scanner.atStartElement(this.nsuri, "Name")) {
            this.eName = new Name(this.nsuri, "Name", "sap");
            this.eName.unmarshal(scanner);
         } else if(scanner.atStartElement(this.nsuri, "GuiLabels")) {
            this.eGuiLabels = new GuiLabels(this.nsuri, "GuiLabels", "sap");
            this.eGuiLabels.unmarshal(scanner);
         } else if(scanner.atStartElement(this.nsuri, "ModelGroup")) {
            ModelGroup _eModelGroup = new ModelGroup(this.nsuri, "ModelGroup", "sap");
            _eModelGroup.unmarshal(scanner);
            this.eModelGroups.addElement(_eModelGroup);
         } else {
            throw new XMLScanException("Unexpected content in ModelGroups");
         }
      }
   }

   protected void writeContent(XMLWriter writer) throws IOException {
      // Writes Name, then GuiLabels, then every nested group in list order, skipping fields left
      // null; a group read with its children in another order is written back in this order.
      if(this.eName != null) {
         this.eName.marshal(writer);
      }

      if(this.eGuiLabels != null) {
         this.eGuiLabels.marshal(writer);
      }

      if(this.eModelGroups != null) {
         for(int i = 0; i < this.eModelGroups.size(); ++i) {
            ModelGroup _eModelGroup = (ModelGroup)this.eModelGroups.elementAt(i);
            _eModelGroup.marshal(writer);
         }
      }

   }

   /**
    * Returns the raw Name value, or null when no Name was read or set; the Locale overload gives
    * the display form.
    */
   public String getIAttributeGroupName() {
      return this.getName() == null?null:this.getName().getValue();
   }

   public String getIAttributeGroupName(Locale locale) {
      return this.getGuiLabel(locale);
   }

   /**
    * This group carries no attributes of its own, so both attribute lookups return null and
    * callers have to descend through getIAttributeGroups.
    */
   public IAttribute[] getIAttributes() {
      return null;
   }

   public IAttribute[] getIAttributes(String key) {
      return null;
   }

   /**
    * Copies the list into a new array on each call, so changing the array does not touch the list.
    * Every element must be assignable to IAttributeGroup, or arraycopy throws ArrayStoreException.
    */
   public IAttributeGroup[] getIAttributeGroups() {
      if(this.eModelGroups == null) {
         return null;
      } else if(this.eModelGroups.isEmpty()) {
         return null;
      } else {
         IAttributeGroup[] _aIAttributeGroup = new IAttributeGroup[this.eModelGroups.size()];
         System.arraycopy(this.eModelGroups.toArray(), 0, _aIAttributeGroup, 0, this.eModelGroups.size());
         return _aIAttributeGroup;
      }
   }

   public String getIAttributeGroupType() {
      return "MODEL_GROUPS";
   }

   /**
    * Both occurrence bounds are fixed at one, returned as strings.
    */
   public String getMinOccurs() {
      return "1";
   }

   public String getMaxOccurs() {
      return "1";
   }

   public Name getName() {
      return this.eName;
   }

   /**
    * A null argument is ignored, so a Name once set cannot be cleared through this setter.
    */
   public void setName(Name name) {
      if(name != null) {
         this.eName = name;
      }

   }

   public GuiLabels getGuiLabels() {
      return this.eGuiLabels;
   }

   /**
    * Same rule as setName: null leaves the current labels in place.
    */
   public void setGuiLabels(GuiLabels guiLabels) {
      if(guiLabels != null) {
         this.eGuiLabels = guiLabels;
      }

   }

   /**
    * Resolves display text for the locale, which defaults to English when null. Without GuiLabels
    * it falls back to the Name value, or null if there is no Name.
    */
   public String getGuiLabel(Locale locale) {
      String SIGNATURE = "ModelGroups: getGuiLabel( Locale )";
      ResourceBundle rb = null;
      String message = null;
      if(locale == null) {
         locale = Locale.ENGLISH;
      }

      int i;
      if(this.getGuiLabels() == null) {
         if(this.getName() != null) {
            return this.getName().getValue();
         } else {
            return null;
         }
      } else {
         resourceLookup: {
            // The resource ID has the form "<bundle name>.<key>".
            if(this.getGuiLabels().getResourceId() != null && this.getGuiLabels().getResourceId().lastIndexOf(46) > 0) {
               if(this.getGuiLabels().getResourceId().lastIndexOf(46) > 0) {
                  // Splits at the last dot: "a.b.Texts.TITLE" gives bundle "a.b.Texts" and key
                  // "TITLE".
                  String resource = this.getGuiLabels().getResourceId().substring(0, this.getGuiLabels().getResourceId().lastIndexOf(46));
                  String key = this.getGuiLabels().getResourceId().substring(this.getGuiLabels().getResourceId().lastIndexOf(46) + 1);

                  ViewException ex;
                  // Lookup failures are logged through TRACE and not propagated, so the method can
                  // still return fallback text.
                  try {
                     try {
                        // Uses the calling thread's context class loader to find the bundle; a
                        // missing bundle is traced and leaves rb null, which skips the key lookup.
                        rb = ResourceBundle.getBundle(resource, locale, Thread.currentThread().getContextClassLoader());
                     } catch (MissingResourceException e) {
                        TRACE.catching("ModelGroups: getGuiLabel( Locale )", e);
                        TRACE.errorT("ModelGroups: getGuiLabel( Locale )", Categories.IPROFILE, "Couldn\'t get resource bundle: {0}.", new Object[]{resource});
                        ex = new ViewException("Couldn\'t get resource bundle: " + resource + ". " + e.toString(), e);
                        TRACE.throwing("ModelGroups: getGuiLabel( Locale )", ex);
                     }

                     if(rb != null) {
                        try {
                           message = rb.getString(key);
                        } catch (MissingResourceException e) {
                           TRACE.catching("ModelGroups: getGuiLabel( Locale )", e);
                           TRACE.errorT("ModelGroups: getGuiLabel( Locale )", Categories.IPROFILE, "Couldn\'t get resource key: {0} from resource bundle: {1}.", new Object[]{key, resource});
                           ex = new ViewException("Couldn\'t get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e);
                           TRACE.throwing("ModelGroups: getGuiLabel( Locale )", ex);
                        }
                     }
                  } catch (Exception e) {
                     TRACE.catching("ModelGroups: getGuiLabel( Locale )", e);
                     TRACE.errorT("ModelGroups: getGuiLabel( Locale )", Categories.IPROFILE, "Exception: {0}.", new Object[]{e.toString()});
                     ex = new ViewException("Exception: " + e.toString(), e);
                     TRACE.throwing("ModelGroups: getGuiLabel( Locale )", ex);
                  }

                  if(message != null) {
                     return message;
                  }

                  TRACE.debugT("ModelGroups: getGuiLabel( Locale )", "The error message was null!", new Object[0]);
                  // When no bundle text was found, the key itself is returned, e.g. "TITLE" for
                  // the ID above, so the caller still gets a label.
                  if(key != null) {
                     return key;
                  }
               }
               break resourceLookup;
            }

            // Inline labels are used only when the resource ID is absent or has no usable dot; a
            // null or empty label array gives null, not the Name.
            Label[] aLabel = this.getGuiLabels().getLabels();
            if(aLabel == null) {
               return null;
            }

            if(aLabel.length == 0) {
               return null;
            }

            // Compares the locale's language code ignoring case, so any German locale picks the
            // first label whose language is "de". With no match, the first label serves as the
            // default.
            for(i = 0; i < aLabel.length; ++i) {
               if(locale.getLanguage().equalsIgnoreCase(aLabel[i].getLanguage())) {
                  return aLabel[i].getValue();
               }
            }

            return aLabel[0].getValue();
         }

         // The Name value is the last fallback when the resource branch produced neither text nor
         // key.
         if(this.getName() != null) {
            return this.getName().getValue();
         } else {
            return null;
         }
      }
   }

   /**
    * Typed copy of the nested groups, with the same null-for-empty rule as getIAttributeGroups.
    */
   public ModelGroup[] getModelGroups() {
      if(this.eModelGroups == null) {
         return null;
      } else if(this.eModelGroups.isEmpty()) {
         return null;
      } else {
         ModelGroup[] _aModelGroup = new ModelGroup[this.eModelGroups.size()];
         System.arraycopy(this.eModelGroups.toArray(), 0, _aModelGroup, 0, this.eModelGroups.size());
         return _aModelGroup;
      }
   }

   /**
    * Appends the given groups after any existing ones rather than replacing them; a null array
    * changes nothing.
    */
   public void setModelGroups(ModelGroup[] aModelGroup) {
      if(aModelGroup != null) {
         if(this.eModelGroups == null) {
            this.eModelGroups = new Vector();
         }

         for(int i = 0; i < aModelGroup.length; ++i) {
            this.eModelGroups.add(aModelGroup[i]);
         }
      }

   }

   /**
    * Appends one group at the end of the list; a null argument is ignored.
    */
   public void addModel(ModelGroup modelGroup) {
      if(modelGroup != null) {
         if(this.eModelGroups == null) {
            this.eModelGroups = new Vector();
         }

         this.eModelGroups.add(modelGroup);
      }

   }

   /**
    * Builds a dump with lines separated by CRLF; the list part uses the Vector's own element
    * formatting, and unset fields print as "null".
    */
   public String toString() {
      return "Name: " + this.eName + "\r\n" + "GuiLabels: " + this.eGuiLabels + "\r\n" + "ModelGroups: " + this.eModelGroups;
   }
}
