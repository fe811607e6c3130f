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

/**
 * Represents a class model group of the XML statistic service. A class model group
 * represents a group of class models. It consists of a
 * <ul>
 * <li>name</li>
 * <li>optional gui labels</li>
 * <li>list of sub model group references</li>
 * <li>list of sub model references</li>
 * <li>list of class models</li>
 * </ul>
 */
public class ModelGroup
extends XMLMarshallableObject
implements IAttributeGroup
{
  static final String
    VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelGroup.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Defines the attribute type for this object - value is <code>MODEL_GROUP</code>.
   */
  public static final String ATTRIBUTE_TYPE = "MODEL_GROUP";
  /**
   * Defines the uri for this XML schema - value is <code>http://sap.com/xi/XI/Message/30</code>.
   */
  public static final String NSURI  = "http://sap.com/xi/XI/Message/30";
  /**
   * Defines the local name for this XML element, - value is <code>ModelGroup</code>.
   */
  public static final String LCNAME = "ModelGroup";
  /**
   * Defines the default standard prefix for this schema. (constant: <code>sap</code>)
   */
   public static final String PREFIX = "sap";

  private Name                     eName             = null;
  private GuiLabels                eGuiLabels        = null;
  private Attribute[]              aAttribute        = null;
  private Vector                   eModels           = new Vector();
  private Vector                   eModelReferences  = new Vector();
  private Vector                   eModelGroupReferences = new Vector();
  private String                   minOccurs         = "1";
  private String                   maxOccurs         = "1";

  /**
   * Defines the ModelGroup XML element object
   */
  protected ModelGroup() {
    // The element's local name passed here is LCNAME.
    this( NSURI,
          LCNAME,
          PREFIX
    );
  }

  protected ModelGroup( String nsURI,
                        String lcName,
                        String prefix
  ) {
    super(nsURI, lcName, prefix);
  }

  /**
   * Child elements are matched by local name in the namespace of this element; repeatable children
   * are appended in document order, while a second Name or GuiLabels replaces the first. Children
   * with any other name are rejected.
   */
  protected void readContent( XMLScanner scanner)
  throws XMLScanException {
    while  (!scanner.atEndElement())
    {
      if ( scanner.atStartElement( nsuri,
                                   "Name"
      ) ) {
        eName = new Name( nsuri,
                          "Name",
                          PREFIX
        );
        eName.unmarshal( scanner);
      } else if ( scanner.atStartElement( nsuri,
                                   "GuiLabels"
      ) ) {
        eGuiLabels = new GuiLabels( nsuri,
                                    "GuiLabels",
                                    PREFIX
        );
        eGuiLabels.unmarshal( scanner);
      } else if ( scanner.atStartElement( nsuri,
                                   "ModelGroupReference"
      ) ) {
        ModelGroupReference
                  _eModelGroupReference = new ModelGroupReference( nsuri,
                                                                   "ModelGroupReference",
                                                                   PREFIX
        );
        _eModelGroupReference.unmarshal( scanner);
        eModelGroupReferences.addElement( _eModelGroupReference);
      } else if ( scanner.atStartElement( nsuri,
                                   "ModelReference"
      ) ) {
        ModelReference
                  _eModelReference = new ModelReference( nsuri,
                                                         "ModelReference",
                                                         PREFIX
        );
        _eModelReference.unmarshal( scanner);
        eModelReferences.addElement( _eModelReference);
      } else if ( scanner.atStartElement( nsuri,
                                   "Model"
      ) ) {
        Model _eModel = new Model( nsuri,
                                   "Model",
                                   PREFIX
        );
        _eModel.unmarshal( scanner);
        eModels.addElement( _eModel);
      } else {
        throw new XMLScanException( "Unexpected content in ModelGroup" );
      }
    }
  }

  /**
   * Children are written in a fixed order, name, labels, group references, model references,
   * models, whatever order they were read in, so a round trip can reorder mixed children.
   */
  protected void writeContent( XMLWriter writer)
  throws IOException
  {
    if (eName != null) {
      eName.marshal( writer);
    }
    if (eGuiLabels != null) {
      eGuiLabels.marshal( writer);
    }
    if (eModelGroupReferences != null) {
      for (int i=0; i<eModelGroupReferences.size(); i++) {
        ModelGroupReference _eModelGroupReference = (ModelGroupReference) eModelGroupReferences.elementAt(i);
        _eModelGroupReference.marshal( writer);
      }
    }
    if (eModelReferences != null) {
      for (int i=0; i<eModelReferences.size(); i++) {
        ModelReference _eModelReference = (ModelReference) eModelReferences.elementAt(i);
        _eModelReference.marshal( writer);
      }
    }
    if (eModels != null) {
      for (int i=0; i<eModels.size(); i++) {
        Model _eModel = (Model) eModels.elementAt(i);
        _eModel.marshal( writer);
      }
    }
  }

  /**
   * Gets the name of this model group. Implementation of {@link IAttributeGroup#getIAttributeGroupName()}
   * method. Returns the value of {@link #getName()}.
   *
   * @return String containing the model group name or null, if no name was set.
   */
  public String getIAttributeGroupName() {
    if (getName() == null) {
      return null;
    }
    return getName().getValue();
  }

   /**
   * Gets the locale dependent name of this model group. Does the same as
   * {@link #getGuiLabel(Locale)}.
   *
   * @param locale Local for which the GuiLabel is required
   *
   * @return String containing the IAttributeGroup name
   */
  public String getIAttributeGroupName( Locale locale) {
    return getGuiLabel( locale);
  }

  /**
   * Gets all class models contained in this model group. Implementation of {@link IAttributeGroup#getIAttributes()}
   * method. Does the same as {@link #getModels()} and casts the result in IAttribute objects.
   *
   * @return IAttributes array or null, if no models are contained.
   */
  public IAttribute[] getIAttributes() {
    // An empty model list is reported as null, never as an empty array, so callers have to test
    // for null.
    if (eModels == null) {
      return null;
    }
    if (eModels.isEmpty()) {
      return null;
    }
    IAttribute[] _aIAttribute = new IAttribute[eModels.size()];
    System.arraycopy( eModels.toArray(), 0, _aIAttribute, 0, eModels.size());
    return _aIAttribute;
  }

  /**
   * Gets all attribute groups contained in this model group. Dummy implementation of
   * {@link IAttributeGroup#getIAttributeGroups()} method.
   *
   * @return IAttributeGroups array or null, as this method is not supported.
   */
  public IAttributeGroup[] getIAttributeGroups() {
    return null;
  }

  /**
   * Gets the type of this model group. Always returns {@link #ATTRIBUTE_TYPE}.
   *
   * @see com.sap.aii.af.service.statistic.IAttributeGroup#getIAttributeGroupType()
   */
  public String getIAttributeGroupType() {
    return ATTRIBUTE_TYPE;
  }

  /**
   * Sets the minimum number of occurences of this model group.
   *
   * @param  minOccurs Minimum number of occurences
   */
  public void setMinOccurs( int minOccurs) {
    // Stored as text so that the same field can also hold "unbounded"; no check ties it to
    // maxOccurs, and unlike the reference class these values are never read from or written to XML
    // here.
    this.minOccurs = Integer.toString(minOccurs);
  }

  /**
   * Gets the minimum number of occurences of the model group. Per
   * definition the minimu number is always less or equal the maximum number
   * of occurences.
   *
   * @return String representing the minimum number of occurences
   */
  public String getMinOccurs() {
    return minOccurs;
  }

  /**
   * Sets the maximum number of occurences of this model group.
   *
   * @param  maxOccurs Maximum number of occurences
   */
  public void setMaxOccurs( int maxOccurs) {
    this.maxOccurs = Integer.toString(maxOccurs);
  }

  /**
   * Sets the maximum number of occurences of this model group to unbounded, so that
   * an infinit number of occurences is supported.
   */
  public void setMaxOccursUnbounded() {
    maxOccurs = "unbounded";
  }

  /**
   * Gets the maximum number of occurences of this model group.
   * Per definition the minimu number is always less or equal the maximum number
   * of occurences.
   *
   * @return String representing the maximum number of occurences
   */
  public String getMaxOccurs() {
    return maxOccurs;
  }

  /**
   * Gets the model group name.
   *
   * @return Name of this model group either in native language or as resource name
   */
  public Name getName() {
    return eName;
  }

  /**
   * Sets the model group name.
   *
   * @param name {@link Name} object of this model group either in native language or as
   * resource name.
   */
  public void setName( Name name) {
    // A null argument leaves the current name unchanged, so the name cannot be cleared through
    // this setter.
    if (name != null) {
      eName = name;
    }
  }

  /**
   * Gets the WEB-UI labels for this model group in different languages.
   *
   * @return GuiLabels object
   */
  public GuiLabels getGuiLabels() {
    return eGuiLabels;
  }

  /**
   * Sets the WEB-UI labels for this model group in different languages.
   *
   * @param guiLabels A GuiLabels object
   */
  public void setGuiLabels( GuiLabels guiLabels) {
    // A null argument is ignored, as for setName, so labels once set cannot be removed.
    if (guiLabels != null) {
      eGuiLabels = guiLabels;
    }
  }

  /**
   * Gets the WEB-UI gui label for this model group in the specified locale.
   * The label is returned as <code>String</code> object;
   * if no gui labels are set, the name of the model group will be returned.
   * <p>
   * The gui label may reflect a native description or a resource name.
   * If a reference to a resource CAN be determined, an attempt is made
   * to resolve the reference within the context class loader; if this fails,
   * the resource key is returned.
   * If no resource name can be parsed, the label matching the language of
   * the locale is returned, otherwise the first label.
   * </p>
   *
   * @param locale The required <code>java.util.Locale</code> object.
   *               If <code>null</code> is passed <code>Locale.ENGLISH</code>
   *               is used.
   * @return       The description as <code>String</code> object.
   * @see          java.util.Locale
   *               java.util.ResourceBundle
   *               #getName()
   */
  public String getGuiLabel( Locale locale) {
    // A null locale defaults to English. Without GuiLabels the plain name is returned, and null
    // when no name is set.
    final String SIGNATURE = "ModelGroup: getGuiLabel( Locale )";
    ResourceBundle rb      = null;
    String         message = null;

    // initial for convenience: Default=English, "en"
    if (locale == null) {
      locale = Locale.ENGLISH;
    }
    // fetch the text lines
    if (getGuiLabels() == null) {
      if (getName() != null) return getName().getValue();
      else return null;
    }
    // A resource id with no dot, or whose only dot is the first character, is not treated as a
    // bundle reference; the plain labels are used instead. For "a.b.key" the bundle is "a.b" and
    // the key is "key".
    if (getGuiLabels().getResourceId() == null
        || getGuiLabels().getResourceId().lastIndexOf('.') <= 0 )
    {
      Label[] aLabel = getGuiLabels().getLabels();
      if (aLabel == null) {
        return null;
      }
      if (aLabel.length == 0) {
        return null;
      }
      for ( int i=0; i<aLabel.length; i++) {
        if ( locale.getLanguage().equalsIgnoreCase(
                                                aLabel[i].getLanguage()
                                               )
        ) {
          return aLabel[i].getValue();
        }
      }
      return aLabel[0].getValue();
    }
    else {
      // This test always holds here, because the branch above took every id without a dot past the
      // first position; the trailing return after the if is therefore reached only when this test
      // fails.
      if ( getGuiLabels().getResourceId().lastIndexOf('.') > 0 ) {
        String resource =
          getGuiLabels().getResourceId().substring( 0,
                                                    getGuiLabels().getResourceId().lastIndexOf('.')
          );
        String key =
          getGuiLabels().getResourceId().substring( getGuiLabels().getResourceId().lastIndexOf('.') + 1
          );
        try {
          try {
            // The bundle is looked up through the context class loader of the calling thread, so
            // which bundles are found depends on the thread that asks for the label.
            rb = ResourceBundle.getBundle( resource,
                                           locale,
                                           Thread.currentThread().getContextClassLoader() // dynamically load the recource bundles
            );
          }
          catch ( MissingResourceException e) {
            TRACE.catching( SIGNATURE, e);
            TRACE.errorT( SIGNATURE,
                          Categories.IPROFILE,
                          "Couldn't get resource bundle: {0}.",
                          new Object [] {resource}
            );
            // The exception is built only to be traced and is never thrown; a missing bundle
            // leaves rb null, and the method falls back to returning the key.
            ViewException ex = new ViewException( "Couldn't get resource bundle: " + resource + ". " +
                                                  e.toString(),
                                                  e
            );
            TRACE.throwing( SIGNATURE, ex);
          }
          // rb stays null when the bundle lookup failed, so the key lookup is skipped and message
          // stays null.
          if (rb != null) {
            try {
              message = rb.getString( key);
            }
            catch ( MissingResourceException e) {
              TRACE.catching( SIGNATURE, e);
              TRACE.errorT( SIGNATURE,
                            Categories.IPROFILE,
                            "Couldn't get resource key: {0} from resource bundle: {1}.",
                            new Object [] {key, resource}
              );
              // As above, this exception is traced but not thrown, so a missing key also ends in
              // the key fallback.
              ViewException ex = new ViewException( "Couldn't get resource key: " + key +
                                                    " from resource bundle: " + resource + ". " + e.toString(),
                                                    e
              );
              TRACE.throwing( SIGNATURE, ex);
            }
          }

        }
        catch (Exception e) {
          // Any other failure during lookup is traced and swallowed; callers never see an
          // exception from this method.
          TRACE.catching( SIGNATURE, e);
          TRACE.errorT( SIGNATURE,
                        Categories.IPROFILE,
                        "Exception: {0}.",
                        new Object [] {e.toString()}
          );
          ViewException ex = new ViewException( "Exception: " + e.toString(),
                                                e
          );
          TRACE.throwing( SIGNATURE, ex);
        }
        if (message != null) {
          return message;
        }
        else {
          TRACE.debugT( SIGNATURE,
                        "The error message was null!",
                        new Object [] {}
          );
          // key is always non-null at this point, since it comes from substring, so the name
          // fallback below is not reached when a resource id is present; an unresolved resource
          // yields the raw key text.
          if (key != null) {
            return key;
          }
          else if (getName() != null) {
            return getName().getValue();
          }
          else {
            return null;
          }
        }
      }
    }
    if (getName() != null) return getName().getValue();
    else {
      return null;
    }
  }

  /**
   * Gets all class models with the given name from this model group.
   * If no model with that name exists, <code>null</code> will be returned.
   *
   * @param  key Name of the models to be returned
   * @return IAttribute array of the models with this name;
   *         or <code>null</code> if none is contained in this model group.
   */
  public IAttribute[] getIAttributes( String key) {
    // Names are compared with equals, so the match is case-sensitive; a null key or no match gives
    // null rather than an empty array.
    if (key == null) {
      return null;
    }
    Model[] aModel = getModels();
    if (aModel == null) {
      return null;
    }
    Vector vIAttribute = new Vector();
    for ( int i=0; i<aModel.length; i++) {
      if ( key.equals(
                      aModel[i].getIAttributeName()
              )
      ) {
        vIAttribute.add(aModel[i]);
      }
    }
    if (vIAttribute.isEmpty()) {
      return null;
    }
    IAttribute[] aIAttribute = new IAttribute[vIAttribute.size()];
    System.arraycopy( vIAttribute.toArray(), 0, aIAttribute, 0, vIAttribute.size());
    return aIAttribute;
  }

  /**
   * Adds an array of class model objects to this group.
   *
   * @param aModel An array of class model objects
   * @see #getModels()
   */
  public void setModels( Model[] aModel) {
    // Models are appended to those already present, not swapped in; calling this twice with the
    // same array holds each model twice. A null array changes nothing.
    if (aModel != null) {
      aAttribute = null;
      if (eModels == null) {
        eModels = new Vector();
      }
      for ( int i=0; i<aModel.length; i++) {
        eModels.add(aModel[i]);
      }
    }
  }

  /**
   * Gets an array of all class model part objects contained in this model group.
   *
   * @return array of model objects
   * @see #setModels( Model[])
   */
  public Model[] getModels() {
    if (eModels == null) {
      return null;
    }
    if (eModels.isEmpty()) {
      return null;
    }
    // The returned array is a new copy, so changing it does not alter the group's list, though the
    // Model objects are shared.
    Model[] _aModel = new Model[eModels.size()];
    System.arraycopy(eModels.toArray(), 0, _aModel, 0, eModels.size());
    return _aModel;
 }

  /**
   * Adds an array of references of class models to this group.
   *
   * @param aModelReference An array of ModelReference objects
   * @see #getModelReferences()
   */
  public void setModelReferences( ModelReference[] aModelReference) {
    // Appends like setModels; duplicates are kept and a null array is ignored.
    if (aModelReference != null) {
      if (eModelReferences == null) {
        eModelReferences = new Vector();
      }
      for ( int i=0; i<aModelReference.length; i++) {
        eModelReferences.add(aModelReference[i]);
      }
    }
  }

  /**
   * Gets an array of all model references contained in this model group. 
   *
   * @return ModelReference array
   * @see #setModelReferences( ModelReference[])
   */
  public ModelReference[] getModelReferences() {
    if (eModelReferences == null) {
      return null;
    }
    if (eModelReferences.isEmpty()) {
      return null;
    }
    ModelReference[] _aModelReference = new ModelReference[eModelReferences.size()];
    System.arraycopy(eModelReferences.toArray(), 0, _aModelReference, 0, eModelReferences.size());
    return _aModelReference;
  }

  /**
   * Adds an array of model group references to this model group.
   *
   * @param aModelGroupReference An array of model group reference objects
   * @see #getModelGroupReferences()
   */
  public void setModelGroupReferences( ModelGroupReference[] aModelGroupReference) {
    // Appends like setModels; duplicates are kept and a null array is ignored.
    if (aModelGroupReference != null) {
      if (eModelGroupReferences == null) {
        eModelGroupReferences = new Vector();
      }
      for ( int i=0; i<aModelGroupReference.length; i++) {
        eModelGroupReferences.add(aModelGroupReference[i]);
      }
    }
  }

  /**
   * Gets an array of all model group reference part objects contained in this model group. 
   *
   * @return ModelGroupReference array
   * @see #setModelGroupReferences( ModelGroupReference[])
   */
  public ModelGroupReference[] getModelGroupReferences() {
    if (eModelGroupReferences == null) {
      return null;
    }
    if (eModelGroupReferences.isEmpty()) {
      return null;
    }
    ModelGroupReference[] _aModelGroupReference = new ModelGroupReference[eModelGroupReferences.size()];
    System.arraycopy(eModelGroupReferences.toArray(), 0, _aModelGroupReference, 0, eModelGroupReferences.size());
    return _aModelGroupReference;
  }

  /**
  * Returns a string with the entire content of this model group.
  *
  * @return string representation of this model group
  */
  public String toString() {
    return "Name: " + eName       + "\r\n" +
           "GuiLabels: " + eGuiLabels  + "\r\n" +
           "ModelGroupReferences: " + eModelGroupReferences + "\r\n" +
           "ModelReferences: " + eModelReferences + "\r\n" +
           "Models: " + eModels; 
  }
}
