package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.XIEntityInSld;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Base class for all XI based AIIComponents
 * Contains all properties and functionality therefore has to be implemented only ones.
 * All AIIComponents stored in JMX are represented by a Subclass of XIComponent.
 * 
 **/
public abstract class XIComponent implements XIComponentMBean, Serializable,
        java.lang.Comparable {
    /**
     * Logger for this class
     */
    private static final Logger log = Logger.getLogger(XIComponent.class
            .getName());
    /**
     * Default MoniFunctions instance
     */
    protected final static MoniFunctions MINIMUM_MONI_FUNCTIONS = new MoniFunctions();
    /**
     * Fallback if adapter system name is undefined
     */
    protected final static String UNDEF_NAME = "???";

    /**
     * Name consists of  type and unique instance vector(Attribute), is an instance of class 'javax.management.ObjectName'
     */
    protected ObjectName name;

    /**
     * Description (e.g. from SLD)
     **/
    protected String description = "";

    /**
     * Type defines subclass
     **/
    protected String type = "";

    /**
     * XI Release, e.g. 3.0
     **/
    private String xiRelease = "";

    /**
     * XI Support Package, e.g. 03 (i.e. SP03)
     **/
    private String xiSP = "";

    /**
     * Subcomponents  
     **/
    private HashMap subComponents = new HashMap();
    /**
     * List of subcomponents of specific type 
     **/
    private HashMap typeList = new HashMap();

    /**
     * JMX Server object.
     */
    transient protected MBeanServer server;

    /**
     * Constructor which has to be called by all subclasses 
     **/
    protected XIComponent() {
    }

    /**
     * Constructor which has to be called by all subclasses 
     * with CLASS attribute (type)
     * 
     * @param  typeName    class that is being instantiated
     **/
    protected XIComponent(String typeName) {
        // The type name doubles as the component name, giving e.g.
        // name=XIComponent,type=XIComponent.
        this.setNameAndType(typeName);
    }

    /**
     * Constructor which has to be called by all subclasses 
     * defines name and type as in SLD
     * 
     * @param   compName    component name
     * @param   typeName    class that is being instantiated
     **/
    protected XIComponent(String compName, String typeName) {
        this.setNameAndType(compName, typeName);
    }

    /**
     * Sets the name and type of this component
     * 
     * @param compName        the component name
     * @param typeName        the component type name, also used for jmx 
     */
    public void setNameAndType(String compName, String typeName) {
        // buildName can return null, so name may stay null and later equals, hashCode and
        // compareTo calls will throw.
        this.name = buildName(compName, typeName);
        this.type = typeName;

    }

    /**
     * Sets type from parameter and builds ObjectName from name and type
     * 
     * @param typeName the component type name, also used for jmx 
     */
    public void setNameAndType(String typeName) {
        this.type = typeName;
        // This reads the field just assigned, so name and type are the same string.
        this.name = buildName(typeName, type);
    }

    /**
     * Copies common Properties from SLD representation of the AIComponent.
     * This is the way to fill this instance of XIComponent/Subclass.
     * Only working in combination with Adapters in SLD.
     * Some attributes are similar but are set in the subclasses.
     * 
     * see also {@link #name}, {@link #xiRelease}
     * 
     * @param sldRep SLD representation of the AII component
     **/
    protected void copyProperties(XIEntityInSld sldRep) {
    }

    /**
     * This method is called by getCaption() to generate an English caption
     * for the respectice RWB element. It uses subclass specific texts to be
     * compiled with BabelMessage. The corresponding RBs can be found at 
     * com.sap.aii.rwb.core.rb_core.
     * 
     * @param locale Locale object specifying the caption's language.
     * @return caption for the respective RWB element.
     */
    protected String constructCaption(Locale locale) {
        // A null locale is passed through from getCaption(); BabelMessage then resolves the text
        // in its default language.
        BabelMessage message = new BabelMessage(
                "com.sap.aii.rwb.core.rb_core." + this.getKeyForCaption(),
                new Object[] { this.getSystemIdForCaption() });
        return message.toString(locale);
    }

    /**
     * This method returns the key that is used by the constructCaption method
     * to generate the translated caption.
     * 
     * @return key for caption construction (to be used with BabelMessage).
     */
    protected String getKeyForCaption() {
        return "genericCompCaption";
    }

    /**
     * This method returns the system's identification key that is used by the constructCaption method
     * to generate the translated caption.
     * 
     * @return system's ID for caption construction (to be used with BabelMessage).
     */
    protected String getSystemIdForCaption() {
        return UNDEF_NAME;
    }

    /**
     * Returns the default instance of MoniFunctions.
     * Subclasses should overwrite this method to return right instance of MoniFunctions.
     * 
     * see also {@link com.sap.aii.rwb.util.MoniFunctions}
     * 
     * @return MoniFunctions insatance
     **/
    public MoniFunctions getMoniFunctions() {
        //use internal static default instance of MoniFunctions
        return MINIMUM_MONI_FUNCTIONS;
    }

    /**
     * Get JMX representation (i.e. name/type) of this component in SLD
     * @return   name of this component
     **/
    public ObjectName getName() {
        return this.name;
    }

    /**
     * Get description (from SLD)
     * @return  description of this component
     **/
    public String getDescription() {
        return this.description;
    }

    /**
     * Return Type, corresponds to class hierarchy
     * @return type of this component
     **/

    public String getType() {
        return this.type;
    }

    /**
     * Get version (XI release, e.g. 3.0)
     * @return  version of XI
     **/
    public String getVersion() {
        return this.xiRelease;
    }

    /**
     * Returns caption/displayname for current component for default locale
     * Return in Default language.
     * 
     * @see #getCaption(Locale)
     * @return Return in Default language.
     **/
    public String getCaption() {
        return this.constructCaption(null);
    }

    /**
     * Returns caption/displayname for current component.
     * Return in given language
     * 
     * @param locale   language for the caption (e.g. Locale.GERMAN); null is interpreted as default
     * @return String  dependent on Locale
     **/
    public String getCaption(Locale locale) {
        return this.constructCaption(locale);
    }

    /**
     * Get names of subcomponents
     * 
     * see also {@link javax.management.ObjectName}
     * 
     * @return names of subcomponents
     **/
    public ObjectName[] getSubComponentNames() {
        Set keySet = subComponents.keySet();
        return (ObjectName[]) keySet.toArray(new ObjectName[keySet.size()]);
    }

    /**
     * set name (if MBean is XI compliant)
     * 
     * @param name ObjectName
     * @throws WrongMBeanException if mbean exists but is not XI compliant
     **/
    protected void setName(ObjectName name) throws WrongMBeanException {
        if (isXICompliantMBean(name)) {
            this.name = name;
            this.type = name.getKeyProperty("type");
        }
        else {
            throw new WrongMBeanException();
        }

    }

    /**
     * Sets type
     **/
    protected void setType(String type) {
        this.type = type;
    }

    /**
     * Sets description
     **/
    protected void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets version
     **/
    protected void setVersion(String version) {
        this.xiRelease = version;
    }

    /**
     * Sets version
     *  @param level XI release
     **/
    public void setXiVersion(ApplCompLevel level) {
        if (level != null) {
            this.xiRelease = level.getRelease();
            this.xiSP = level.getSupportPackage();
        }
        else {
            // "*" marks an unknown release, so callers comparing release strings will see "*" and
            // not null.
            this.xiRelease = "*";
            this.xiSP = "*";
        }
    }

    /**
     * Gets xi version including release and sp 
     *  @return XI release including sp
     **/
    public ApplCompLevel getXiVersion() {
        return new ApplCompLevel(this.xiRelease, this.xiSP);
    }

    /**
     * Adds subcomponent and holds a dedicated type list
     * 
     * @param subcomp new subcomponent
     **/
    public void addSubComponent(XIComponent subcomp) {
        // The map is keyed by ObjectName, so a second subcomponent with the same name replaces the
        // first here. The type TreeSet keeps whichever instance was added first, because compareTo
        // finds them equal; the two views can then point to different objects.
        this.subComponents.put(subcomp.name, subcomp);

        String type = subcomp.getType();
        // Each TreeSet sorts its members by canonical name through compareTo, so members must have
        // a non-null name.
        if (this.typeList.containsKey(type)) {
            ((TreeSet) this.typeList.get(type)).add(subcomp);
        }
        else {
            TreeSet set = new TreeSet();
            set.add(subcomp);
            this.typeList.put(type, set);
        }
    }

    /**
     * Checks whether component has subcomponents
     * @return true if there exist any subcomponents
     **/
    public boolean hasSubComponents() {
        return !subComponents.isEmpty();
    }

    /**
     * Checks whether component has subcomponents of specific type
     * @param  type   type of subcomponents to be checked
     * @return true if there exist any subcomponents of this type
     **/
    public boolean hasSubComponentsOfType(String type) {
        return typeList.containsKey(type);
    }

    /**
     * Retrieves subcomponents of specific type
     * @param  type  type of subcomponents of this type
     * @return array of subcomponents of this type
     **/
    public XIComponent[] getSubComponentsByType(String type) {
        Set set = (Set) typeList.get(type);
        if (set == null) {
            // null, not an empty array, is returned for a type never added; check
            // hasSubComponentsOfType or test for null.
            return null;
        }
        return (XIComponent[]) set.toArray(new XIComponent[set.size()]);
    }

    /**
     * Retrieves subcomponents for this AIIComponent
     * 
     * @return array of subcomponents
     **/
    public XIComponent[] getSubComponents() {
        XIComponent[] returnArray = null;
        if (this.subComponents != null) {
            returnArray = (XIComponent[]) this.subComponents.values().toArray(
                    new XIComponent[this.subComponents.size()]);
        }
        return returnArray;
    }

    /**
     * Returns the subcomponent with specified ObjectName from internal HashTable
     * 
     * @param mBean ObjectName of requested subcomponent
     * @throws WrongMBeanException if the child component could not exist
     * @return a subcomponent of this AIIComponent
     **/
    public XIComponent getSubComponent(ObjectName mBean)
            throws WrongMBeanException {
        if (this.subComponents != null && this.subComponents.containsKey(mBean)) {
            return (XIComponent) subComponents.get(mBean);
        }
        else {
            // A null mBean throws NullPointerException here, because containsKey returned false.
            Object[] attr = { mBean.toString() };
            throw new WrongMBeanException(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.mBeanNotExists", attr));
        }
    }

    /**
     * Checks if a component has a subcomponent with specified ObjectName from internal HashTable
     * 
     * @param mBean ObjectName of requested subcomponent
     * @return true if specified subcomponent exists
     **/
    public boolean hasSubComponent(ObjectName mBean) {
        return (this.subComponents != null && this.subComponents
                .containsKey(mBean)) ? true : false;
    }

    /**
     * Retrieves user name without dereference (just reads from AIIProperties)
     * @return User name for specific server/component
     **/
    public static String getUser() {
        AIIProperties aiiProp = AIIProperties.getInstance();
        return aiiProp.getProperty("com.sap.aii.rwb.serviceuser.name");
    }

    /**
     * Retrieves password without dereference (just reads from AIIProperties)
     * @return Password for specific server/component
     **/
    public static String getPassword() {
        AIIProperties aiiProp = AIIProperties.getInstance();
        return aiiProp.getProperty("com.sap.aii.rwb.serviceuser.pwd");
    }

    /**
     * Retrieves language without dereference (just reads from AIIProperties)
     * @return language for specific server/component
     **/
    public static String getLanguage() {
        AIIProperties aiiProp = AIIProperties.getInstance();
        return aiiProp.getProperty("com.sap.aii.rwb.serviceuser.language");
    }

    /**
     * Retrieves mapping for ObjectNames from instance of XIComponent
     * 
     * XIComponentMBean - requires TYPE_STRING
     * 
     * @param col ArrayList
     * 
     * @return array of ObjectNames, null if col is null
     **/
    public static ObjectName[] getNamesForMBeans(Collection col) {
        // Each element must be an XIComponentMBean; the array is filled in iteration order.
        if (col != null) {
            ObjectName[] comp = new ObjectName[col.size()];
            Iterator it = col.iterator();
            int i = 0;
            while (it.hasNext()) {
                comp[i] = ((XIComponentMBean) it.next()).getName();
                i++;
            }
            return comp;
        }
        else {
            return null;
        }
    }

    /**
     * Checks whether a given mbean is from com.sap.XI and has a type and a name
     * 
     * @param mBean
     * 
     * @return true if XI compliant else false
     **/
    public static boolean isXICompliantMBean(ObjectName mBean) {
        // A null ObjectName throws NullPointerException. Only the domain, type and name keys are
        // checked, so extra keys are allowed.
        if (mBean.getDomain().equals(XIComponentMBean.XI_DOMAIN) == false) {
            return false;
        }
        String type = mBean.getKeyProperty(XIComponentMBean.TYPE);
        String name = mBean.getKeyProperty(XIComponentMBean.NAME);
        if (type == null || name == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds JMX ObjectName for name and type
     * 
     * Can fail if name contains "illegal" characters (e.g. quotes etc.)
     * 
     * @param name ObjectNames for domain
     * @param type attribute for mbean 
     * 
     * @return mBean ObjectName
     **/
    public static ObjectName buildName(String name, String type) {
        ObjectName newName = null;
        Hashtable prop = new Hashtable();
        prop.put(XIComponentMBean.NAME, name);
        prop.put(XIComponentMBean.TYPE, type);
        try {
            // ObjectName rejects values containing characters such as ',', '=', ':' or '"', and it
            // rejects null values; both cases end up in the quoting retry below.
            newName = new ObjectName(XIComponentMBean.XI_DOMAIN, prop);
        }
        catch (Exception e) {
            String msg = "Building jmx object name failed for name=\""
                    + Utilities.asString(name, true) + "\", type=\""
                    + Utilities.asString(type, true) + "\"";
            log.error(msg, e);
            // quote name String and type String and try once again
            prop = new Hashtable();
            // Here asString is called with true, and the result is quoted so the constructor
            // accepts it; the stored key values then include the quotes, so getKeyProperty("name")
            // returns the quoted form.
            prop.put(XIComponentMBean.NAME, ObjectName.quote(Utilities
                    .asString(name, true)));
            prop.put(XIComponentMBean.TYPE, ObjectName.quote(Utilities
                    .asString(type, true)));
            try {
                newName = new ObjectName(XIComponentMBean.XI_DOMAIN, prop);
            }
            catch (MalformedObjectNameException mone) {
                // If quoting also fails, null is returned after logging; callers receive a null
                // name.
                log
                        .error(msg, mone);
            }
        }
        return newName;
    }

    /** 
     *  Extracts name of jmx mBean (only name attribute)
     *  
     *  @param name objectname containing name attribute
     *  @return name from object name 
     */
    public static String extractName(ObjectName name) {
        // The result is null if the name has no "name" key, and it stays quoted if buildName had
        // to quote it.
        return name.getKeyProperty(XIComponentMBean.NAME);
    }

    /** 
     *  Extracts name of jmx mBean (only name attribute)
     *  
     *  @param mBeans XIComponentMBeans containing name attribute
     *  @return name from object name 
     */
    public static String[] extractNames(XIComponentMBean[] mBeans) {
        String[] names = new String[mBeans.length];
        for (int i = 0; i < mBeans.length; i++) {
            names[i] = extractName(mBeans[i].getName());
        }
        return names;
    }

    /** 
     *  Extracts names of object names (name attribute)
     *  
     *  @param mBeans ObjectNames containing name attribute
     *  @return name from object name 
     */
    public static String[] extractNames(ObjectName[] mBeans) {
        String[] names = new String[mBeans.length];
        for (int i = 0; i < mBeans.length; i++) {
            names[i] = extractName(mBeans[i]);
        }
        return names;
    }

    /**
     * Compares object with another AIIComponent.
     * Subclasses automaticaly benefit from this method because they inherit this implementation.
     * For comparison only the ObjectNames of the components are used.
     * Subclasses are able to override this method, to make their own rules for comparison.
     * 
     * @param obj Object to be compared.
     * 
     * @throws ClassCastException if Object is null or is not an XIComponent.
     * 
     * @see     java.lang.Comparable
     * 
     * @return 0 if Objects are equal, a positive (greater) or negative (less) number accordingly.
     **/

    public int compareTo(Object obj) {
        // Ordering goes by canonical name, which sorts the keys, so it matches equals on name.
        // Both names must be non-null.
        if (obj != null && obj instanceof XIComponent) {
            XIComponent other = (XIComponent) obj;
            return this.name.getCanonicalName().compareTo(
                    other.name.getCanonicalName());
        }
        else {
            // This also throws for null, which breaks the usual rule of Comparable where a null
            // argument throws NullPointerException.
            throw new ClassCastException();
        }
    }

    /**
     * toString returns Caption of the object.
     * 
     * @return Caption of the Object.
     *
     **/
    public String toString() {
        return this.getCaption();
    }

    /**
     * Compares two AIIComponents. They are equal, if they represent the same physical object,
     * so they have same name.
     * Also true, if two objects are identical (==true)
     * 
     * @param obj that has to be compared
     * 
     * @return true if this.name equals other.name otherwise false
     *
     **/
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof XIComponent) {
            XIComponent other = (XIComponent) obj;
            // Equality and hashCode depend only on the ObjectName, which can change through
            // setName or setNameAndType. Changing a component's name after it has been put in a
            // HashMap or TreeSet makes it impossible to find there.
            return this.name.equals(other.name);
        }
        else {
            return false;
        }

    }

    /**
     * Compares two ObjectNames. 
     * 
     * @param otherName to be compared to internal name of this object
     * @return true if names are equal
     **/
    public boolean equals(ObjectName otherName) {
        // This is an overload, not an override, so it is chosen only when the static argument type
        // is ObjectName; collections call equals(Object).
        return this.name.equals(otherName);
    }

    /**
     * Returns hashCode from internal name.
     * 
     * @return hashCode from internal name
     *
     **/
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Gets the xiSP
     * @return Returns a String
     */
    public String getSupportPackage() {
        return this.xiSP;
    }

    /**
     * Sets the xiSP
     * @param xiSP The xiSP to set
     */
    public void setSupportPackag(String xiSP) {
        // This sets only the support package; the release is left unchanged.
        this.xiSP = xiSP;
    }
}
