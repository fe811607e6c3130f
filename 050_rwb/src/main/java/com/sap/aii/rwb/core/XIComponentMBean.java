package com.sap.aii.rwb.core;

import java.util.Locale;

import javax.management.ObjectName;

/**
 * Interface definiton of XIComponent.
 **/

public interface XIComponentMBean extends Comparable {

    /**
     * Type string
     */
    String TYPE_STRING = "XIComponent";

    /**
     * Domain used for all XI MBeans
     */
    public static final String XI_DOMAIN = "com.sap.XI";

    /**
     * Attribute in JMX ObjectName holding Identifier (i.e. name) for AII component throughout AIL
     */
    public static final String NAME = "name";

    /**
     * Attribute in JMX ObjectName holding AII component type throughout AIL
     */
    public static final String TYPE = "type";

    /**
     * Returns the caption/displayname of the current component in default 
     * language. The most often used other method to retrieve the caption is 
     * the method with a Locale object (e.g. to be used in RWB Applications).
     * This can be void of a use in a non-RWB context. Therefore it is used
     * without any parameters assuming the default locale.
     * 
     * @see #getCaption(Locale)
     * @return caption/displayname for current component in default language
     **/
    public String getCaption();

    /**
     * Returns the caption/displayname of the current component depending on
     * the given locale (Locale.GERMAN for German, ...). Most often the
     * caption is displayed in a RWB application, therefore you MUST have a
     * locale set according to the users language. In the case you don't know
     * the supported users language or this method is used within a non-RWB 
     * context you can use the method without a locale object. This will be 
     * translated using the default locale.
     * 
     * @see #getCaption()
     * @param locale the locale which indicates the needed  
     *               language for the caption
     * @return caption/displayname of the current component in the given language
     **/
    public String getCaption(Locale locale);

    /**
     * Gets key attributes of XIComponent (i.e. name/type)
     * 
     * @return name of this component
     **/
    public ObjectName getName();

    /**
     * Gets description of XIComponent
     * 
     * @return  description of this component
     **/
    public String getDescription();

    /**
     * Returns Type of XIComponent, corresponds to class hierarchy (top down)
     * 
     * @return type of this component
     **/

    public String getType();

    /**
     * Gets version of this XIComponent (XI release, e.g. 3.0)
     * 
     * @return  version of XI
     **/
    public String getVersion();

    /**
     * Gets object names of subcomponents, if existing
     * 
     * see also {@link javax.management.ObjectName}
     * 
     * @return  names of subcomponents
     **/
    public ObjectName[] getSubComponentNames();
}
