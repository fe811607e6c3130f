/*
 * Holds a named set of Model entries with optional GUI labels, reads and writes it as an XML
 * element, and exposes it through IAttributeGroup as a group whose members are attributes and
 * which has no subgroups. readContent fills Name, GuiLabels and the model list from a scanner, and
 * writeContent emits them back in that fixed order. getGuiLabel resolves display text for a
 * locale. It tries a resource bundle first, then the inline labels, then the plain name.
 * getIAttributes returns all models or, given a key, only those whose attribute name equals it.
 * The model list only grows, through parsing, setModels and addModel.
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

public class Models extends XMLMarshallableObject implements IAttributeGroup {
   static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Models.java#1 $";
   private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Models.java#1 $");
   public static final String ATTRIBUTE_TYPE = "MODELS";
   public static final String NSURI = "http://sap.com/xi/XI/Message/30";
   public static final String LCNAME = "Models";
   public static final String PREFIX = "sap";
   private Name eName = null;
   private GuiLabels eGuiLabels = null;
   private Attribute[] aAttribute = null;
   /**
    * Models in the order they were read or added; the getters turn an empty list into null rather
    * than a zero-length array.
    */
   private Vector eModels = new Vector();

   /**
    * Defaults to the sap-prefixed Models element in the namespace held by NSURI.
    */
   protected Models() {
      this("http://sap.com/xi/XI/Message/30", "Models", "sap");
   }

   protected Models(String nsURI, String lcName, String prefix) {
      super(nsURI, lcName, prefix);
   }

   protected void readContent(XMLScanner scanner) throws XMLScanException {
      // Consumes children until the closing tag. A repeated Name or GuiLabels overwrites the
      // earlier one, each Model is appended, and any other element stops parsing with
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
         } else if(scanner.atStartElement(this.nsuri, "Model")) {
            Model _eModel = new Model(this.nsuri, "Model", "sap");
            _eModel.unmarshal(scanner);
            this.eModels.addElement(_eModel);
         } else {
            throw new XMLScanException("Unexpected content in Models");
         }
      }
   }

   protected void writeContent(XMLWriter writer) throws IOException {
      // Writes Name, then GuiLabels, then every model in list order, skipping fields left null,
      // whatever order the children had when read.
      if(this.eName != null) {
         this.eName.marshal(writer);
      }

      if(this.eGuiLabels != null) {
         this.eGuiLabels.marshal(writer);
      }

      if(this.eModels != null) {
         for(int i = 0; i < this.eModels.size(); ++i) {
            Model _eModel = (Model)this.eModels.elementAt(i);
            _eModel.marshal(writer);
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
    * Copies all models into a fresh IAttribute array on each call, and an empty list gives null.
    * arraycopy throws ArrayStoreException if any element is not an IAttribute.
    */
   public IAttribute[] getIAttributes() {
      if(this.eModels == null) {
         return null;
      } else if(this.eModels.isEmpty()) {
         return null;
      } else {
         IAttribute[] _aIAttribute = new IAttribute[this.eModels.size()];
         System.arraycopy(this.eModels.toArray(), 0, _aIAttribute, 0, this.eModels.size());
         return _aIAttribute;
      }
   }

   /**
    * Models have no nested groups, so this returns null.
    */
   public IAttributeGroup[] getIAttributeGroups() {
      return null;
   }

   public String getIAttributeGroupType() {
      return "MODELS";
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
      String SIGNATURE = "Models: getGuiLabel( Locale )";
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
                        TRACE.catching("Models: getGuiLabel( Locale )", e);
                        TRACE.errorT("Models: getGuiLabel( Locale )", Categories.IPROFILE, "Couldn\'t get resource bundle: {0}.", new Object[]{resource});
                        ex = new ViewException("Couldn\'t get resource bundle: " + resource + ". " + e.toString(), e);
                        TRACE.throwing("Models: getGuiLabel( Locale )", ex);
                     }

                     if(rb != null) {
                        try {
                           message = rb.getString(key);
                        } catch (MissingResourceException e) {
                           TRACE.catching("Models: getGuiLabel( Locale )", e);
                           TRACE.errorT("Models: getGuiLabel( Locale )", Categories.IPROFILE, "Couldn\'t get resource key: {0} from resource bundle: {1}.", new Object[]{key, resource});
                           ex = new ViewException("Couldn\'t get resource key: " + key + " from resource bundle: " + resource + ". " + e.toString(), e);
                           TRACE.throwing("Models: getGuiLabel( Locale )", ex);
                        }
                     }
                  } catch (Exception e) {
                     TRACE.catching("Models: getGuiLabel( Locale )", e);
                     TRACE.errorT("Models: getGuiLabel( Locale )", Categories.IPROFILE, "Exception: {0}.", new Object[]{e.toString()});
                     ex = new ViewException("Exception: " + e.toString(), e);
                     TRACE.throwing("Models: getGuiLabel( Locale )", ex);
                  }

                  if(message != null) {
                     return message;
                  }

                  TRACE.debugT("Models: getGuiLabel( Locale )", "The error message was null!", new Object[0]);
                  // When no bundle text was found, the key itself is returned, e.g. "TITLE" for
                  // the ID above.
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

            // Compares the locale's language code ignoring case and takes the first match; with no
            // match, the first label is the default.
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
    * Filters models by exact, case-sensitive attribute name. For models named A, B, A and the key
    * "A", it returns the first and third in list order. A null key, no models or no match all give
    * null.
    */
   public IAttribute[] getIAttributes(String key) {
      if(key == null) {
         return null;
      } else {
         Model[] aModel = this.getModels();
         if(aModel == null) {
            return null;
         } else {
            Vector<IAttribute> vIAttribute = new Vector<>();

            for(int i = 0; i < aModel.length; ++i) {
               if(key.equals(aModel[i].getIAttributeName())) {
                  vIAttribute.add(aModel[i]);
               }
            }

            if(vIAttribute.isEmpty()) {
               return null;
            } else {
               IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
               System.arraycopy(vIAttribute.toArray(), 0, aIAttribute, 0, vIAttribute.size());
               return aIAttribute;
            }
         }
      }
   }

   /**
    * Typed copy of the models, with the same null-for-empty rule as getIAttributes.
    */
   public Model[] getModels() {
      if(this.eModels == null) {
         return null;
      } else if(this.eModels.isEmpty()) {
         return null;
      } else {
         Model[] _aModel = new Model[this.eModels.size()];
         System.arraycopy(this.eModels.toArray(), 0, _aModel, 0, this.eModels.size());
         return _aModel;
      }
   }

   /**
    * Appends the given models after any existing ones rather than replacing them; a null array
    * changes nothing.
    */
   public void setModels(Model[] aModel) {
      if(aModel != null) {
         this.aAttribute = null;
         if(this.eModels == null) {
            this.eModels = new Vector();
         }

         for(int i = 0; i < aModel.length; ++i) {
            this.eModels.add(aModel[i]);
         }
      }

   }

   /**
    * Appends one model at the end of the list; a null argument is ignored.
    */
   public void addModel(Model model) {
      if(model != null) {
         this.aAttribute = null;
         if(this.eModels == null) {
            this.eModels = new Vector();
         }

         this.eModels.add(model);
      }

   }

   /**
    * Builds a dump with lines separated by CRLF; the list part uses the Vector's own element
    * formatting, and unset fields print as "null".
    */
   public String toString() {
      return "Name: " + this.eName + "\r\n" + "GuiLabels: " + this.eGuiLabels + "\r\n" + "Models: " + this.eModels;
   }
}
