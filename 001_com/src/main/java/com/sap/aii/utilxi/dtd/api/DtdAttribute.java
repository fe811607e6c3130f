package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <B>Component:</B> DtdAttribute is a class representing a model of attribute, declared inside
 * Attribute-list Representation of Dtd. It provides the access for storing and accessing main fields
 * of attribute declaration: name of attribute, types, default values from enumeration.<BR>
 */
public class DtdAttribute extends DtdObject
{
    private static final long serialVersionUID = 42L;
    
    /**
     * Error attribute name is empty!
     */
    private static final String MSG_EMPTY_NAME = "MSG_EMPTY_NAME";
    
    private static final String MSG_ATTRIBUTE_WITHOUT_NAME = "MSG_ATTRIBUTE_WITHOUT_NAME";
    
    private static final String MSG_ATTRIBUTE_WITHOUT_TYPE = "MSG_ATTRIBUTE_WITHOUT_TYPE";
    
    private static final String MSG_ENUM_ENTITY_LOST = "MSG_ENUM_ENTITY_LOST";
    
    private static final String MSG_DEFAULT_ENTITY_LOST = "MSG_DEFAULT_ENTITY_LOST";
    
    private static final String MSG_EMPTY_ENUM_VALUE = "MSG_EMPTY_ENUM_VALUE";
    
    private static final String MSG_WRONG_DEFAULT_SPECIFIC = "MSG_WRONG_DEFAULT_SPECIFIC";
    
    private static final String MSG_UNPAIRED_QUOTES = "MSG_UNPAIRED_QUOTES";
    
    private static final String MSG_EMPTY_ATTRIBUTE_NAME = "MSG_EMPTY_ATTRIBUTE_NAME";
    
    private static final String MSG_EMPTY_ATTRIBUTE_TYPE = "MSG_EMPTY_ATTRIBUTE_TYPE";
    
    private static final String MSG_FIXED_WITHOUT_VALUE = "MSG_FIXED_WITHOUT_VALUE";
    
    private static final String MSG_WRONG_DEFAULT_IN_ENUM = "MSG_WRONG_DEFAULT_IN_ENUM";
    
    private static final int EMPTY_ENUMERATION_VALUE = 211;

    private static final int UNPAIRED_BRACKETS = 213;

    private static final int UNPAIRED_QUOTES_IN_DEFAULT = 202;

    private static final int EMPTY_ATTRIBUTE_NAME = 221;

    private static final int ATTRIBUTE_TYPE_WAS_NOT_SET = 222;

    private static final int FIXED_SPECIFICATOR_WITHOUT_VALUE = 223;

    private static final int DEFAULT_VALUE_IS_ABSENT_IN_ENUMERATION = 224;

    private static final int REQUIRED_WITH_DEFAULT_VALUE = 225;

    private static final int WRONG_DEFAULT_SPECIFICATOR = 230;

    /**
     * Type codes follow getType: 0 is unset, 100 enumeration, 110 user type.
     */
    private String userType = null;
    private List<String> enumeration = new ArrayList<String>();
    private int type = 0;
    private String value = null;
    private String useSpecificator = "#IMPLIED";
    private String elementName = null;

    /**
     * Any text that is not a DTD keyword becomes a user type, so this never returns an error code.
     */
    private int parseType(String typeData) throws DtdException
    {
        // remove outer brackets if any
        typeData = DtdHelper.removeOuterBrackets(this, typeData);

        if (typeData.equals("CDATA")) {
            setType(10);
        }
        else
            if (typeData.equals("ID")) {
                setType(20);
            }
            else
                if (typeData.equals("IDREF")) {
                    setType(30);
                }
                else
                    if (typeData.equals("IDREFS")) {
                        setType(40);
                    }
                    else
                        if (typeData.equals("NMTOKEN")) {
                            setType(50);
                        }
                        else
                            if (typeData.equals("NMTOKENS")) {
                                setType(60);
                            }
                            else
                                if (typeData.equals("ENTITY")) {
                                    setType(70);
                                }
                                else
                                    if (typeData.equals("ENTITIES")) {
                                        setType(80);
                                    }
                                    else
                                        if (typeData.equals("NOTATION")) {
                                            setType(90);
                                        }
                                        else {
                                            setUserType(typeData);
                                            setType(110);
                                        }

        return 0;
    }

    private int parseEnumeration(String enumerationTypeData) throws DtdException
    {
        String test = DtdHelper.removeOuterBrackets(this, enumerationTypeData);
        // A null result is reported as unpaired brackets; parse treats that code as failure
        // without adding its own message.
        if (test == null)
            return UNPAIRED_BRACKETS;
        enumerationTypeData = test;

        final StringTokenizer enumerationDescription =
            new StringTokenizer(enumerationTypeData, "|");

        while(enumerationDescription.hasMoreTokens()) {
            String value = enumerationDescription.nextToken();
            value = value.trim();

            // An empty member such as in "(a||b)" aborts the parse; values added before it stay in
            // the list.
            if (value.equals(""))
                return EMPTY_ENUMERATION_VALUE;

            addEnumerationValue(value);
        }

        setType(100);
        return 0;
    }

    /**
     * Checks run in order and only the first failure is returned.
     */
    private int checkAttributeData()
    {
        if ((getName() == null) || (getName().equals(""))) {
            return EMPTY_ATTRIBUTE_NAME;
        }

        if (type == 0) {
            return ATTRIBUTE_TYPE_WAS_NOT_SET;
        }

        // A default for an enumeration must be one of its listed values, compared exactly after
        // trimming.
        if (type == 100 && value != null) {
            boolean isValue = false;

            for(int i = 0; i < enumeration.size(); i++) {
                final String testValue = enumeration.get(i);

                if (testValue.equals(value)) {
                    isValue = true;
                    break;
                }
            }

            if (!isValue) {
                return DEFAULT_VALUE_IS_ABSENT_IN_ENUMERATION;
            }
        }

        if (isFixed()) {
            if (value == null)
                return FIXED_SPECIFICATOR_WITHOUT_VALUE;
        }

        // #REQUIRED forbids a default value.
        if (useSpecificator.equals("#REQUIRED")) {
            if (value != null)
                return REQUIRED_WITH_DEFAULT_VALUE;
        }

        return 0;
    }

    /**
     * This method returns the string representing a use specificator of this attribute.
     * The returning string can have the following values:
     *  <ul>
     *   <li> #REQUIRED - this means that the attribute is mandatory for the element this one contains.
     *   <li> #IMPLIED - this means that the attribute is optional for the element this one contains.
     *   <li> #FIXED - this means that attribute for this element contains only one value declared
     *                 as default.
     *  </ul>
     * If attribute was declared without any specificator, then the #IMPLIED is supposed as a
     * default one.
     *
     *  @see #isFixed()
     *  @see #getValue()
     */
    public String getUseSpecificator()
    {
        return useSpecificator;
    }

    /**
     * Must run before the default value is read: #REQUIRED and #IMPLIED clear any value, while
     * #FIXED keeps it.
     */
    int setUseSpecificator(String useData) throws DtdException
    {
        useData = DtdHelper.removeOuterBrackets(this, useData);

        if (useData.equals("#REQUIRED")) {
            this.useSpecificator = useData;
            value = null;
        }
        else if (useData.equals("#IMPLIED")) {
            this.useSpecificator = useData;
            value = null;
        }
        else if (useData.equals("#FIXED")) {
            this.useSpecificator = useData;
        }
        else
            return WRONG_DEFAULT_SPECIFICATOR;

        return 0;
    }

    /**
     * If the method getType() returns the value 110, this method returns the type name declared by
     * Dtd statement. If the getType() does not mean 110, this method returns null.
     */
    public String getUserType() { return userType; }

    void setUserType(String type) { userType = type; }

    /**
     * This methods returns a type of this attribute depending on the possible types described in the
     * Dtd statements table. Returned value can have the following meanings:
     *  <ul>
     *   <li> 0 - type was not set ( inconsistent state );
     *   <li> 10 - CDATA is set as a type;
     *   <li> 20 - ID is set as a type;
     *   <li> 30 - IDREF is set as a type;
     *   <li> 40 - IDREFS is set as a type;
     *   <li> 50 - NMTOKEN is set as a type;
     *   <li> 60 - NMTOKENS is set as a type;
     *   <li> 70 - ENTITY is set as a type;
     *   <li> 80 - ENTITIES is set as a type;
     *   <li> 90 - NOTATION is set as a type;
     *   <li> 100 - enumeration is set as a type;
     *   <li> 110 - user defined type is set as a type;
     *  </ul>
     *  @see #getUserType()
     */
    public int getType() { return type; }

    void setType(int type) { this.type = type; }

    void addEnumerationValue(String value)
    {
        value = value.trim();

        if (value.equals(""))
            return;

        enumeration.add(value);
    }

    /**
     * This method returns the list of possible enumeration values used in the attribute's
     * declaration. The returned list consists of non-empty string elements with surrounding
     * whitespace trimmed.
     */
    public List getEnumeration() { return enumeration; }

    /**
     * Returns true if the value for the attribute was fixed in attribute declaration using
     * #FIXED keyword. The fixed value itself is returned by getValue().
     */
    public boolean isFixed()
    {
        return (useSpecificator.equals("#FIXED"));
    }

    void setElementName(String elementName) throws DtdException
    {
        if (elementName == null || elementName.trim().equals(""))
            DtdHelper.addParserErrorMessage(
                    this,
                    new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                     + MSG_EMPTY_NAME));
        else
            this.elementName = elementName;
    }

    /**
     * This method returns a name of an element, attribute declaration of which is represented by
     * the DtdAttribute model, to which this attribute is to be placed.
     */
    public String getElementName() { return elementName; }

    void setValue(String value) { this.value = value; }

    /**
     * If default value has been defined in the attribute declaration, then this value is returned
     * by this method. Else the method returns the value NULL. The quotes are trimmed.
     * @see #isFixed()
     */
    public String getValue() { return value; }

    boolean parse(
                String contentData,
                Properties enumerationEntities,
                Properties defaultEntities) throws DtdException
    {
        // The attribute stays marked wrong on every early return; only a full successful parse
        // clears it.
        setWrong(true);

        if (contentData == null) {
            return false;
        }

        // Splits on whitespace, so name, type, specifier and default each must be one token; a
        // quoted default with spaces is split apart.
        final StringTokenizer attributeDescription = new StringTokenizer(contentData);

        if (!attributeDescription.hasMoreTokens()) {
            DtdHelper.addParserErrorMessage(
                    this,
                    new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                     + MSG_ATTRIBUTE_WITHOUT_NAME,
                     getSource(contentData)));
            return false;
        }

        setName(attributeDescription.nextToken());

        if (!attributeDescription.hasMoreTokens()) {
            DtdHelper.addParserErrorMessage(
                    this,
                    new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                     + MSG_ATTRIBUTE_WITHOUT_TYPE,
                     getSource(contentData)));
            return false;
        }

        String typeData = null;
        String testType = attributeDescription.nextToken();
        testType = testType.trim();

        boolean enumerationType = false;

        // get one of predefined types
        if (testType.startsWith("%%%%%_Enumeration_entity_%%%%%_") && testType.endsWith(";")) {
            // this is a type defined as an enumeration entity
            typeData = (String) enumerationEntities.get(testType);

            if (typeData == null) {
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                         + MSG_ENUM_ENTITY_LOST,
                         getSource(contentData),
                         testType));
                return false;
            }

            enumerationType = true;
        }
        else
            typeData = testType;

        int typeResult = 0;

        // get type statement
        if (enumerationType)
            typeResult = parseEnumeration(typeData);
        else
            typeResult = parseType(typeData);

        switch(typeResult) {
            case EMPTY_ENUMERATION_VALUE:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                         + MSG_EMPTY_ENUM_VALUE,
                         getSource(contentData)));
                return false;

            case UNPAIRED_BRACKETS:
                return false;

            default:
                break;
        }

        // get default if any
        if (attributeDescription.hasMoreTokens()) {
            String test = attributeDescription.nextToken();
            test = test.trim();
            boolean isProcessed = false;

            // A "#" token is the use specifier; a default value may follow it, e.g. "#FIXED" then
            // a value.
            if (test.startsWith("#")) {
                switch(setUseSpecificator(test)) {
                    case WRONG_DEFAULT_SPECIFICATOR:
                        DtdHelper.addParserErrorMessage(
                                this,
                                new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                                 + MSG_WRONG_DEFAULT_SPECIFIC,
                                 getSource(contentData)));
                        return false;
                }

                // True means nothing follows the specifier, so no default is read.
                isProcessed = true;

                if (attributeDescription.hasMoreTokens()) {
                    test = attributeDescription.nextToken();
                    test = test.trim();
                    isProcessed = false;
                }
            }

            if (!isProcessed) {
                // Only defaults given as entity placeholders are read; any other token is ignored
                // and leaves value unset.
                if (test.startsWith("%%%%%_Default_entity_%%%%%_") && test.endsWith(";")) {
                    // this is a default value defined as an entity
                    String entityValue = (String) defaultEntities.get(test);

                    if (entityValue == null) {
                        DtdHelper.addParserErrorMessage( 
                        			this,
                                    new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                                     + MSG_DEFAULT_ENTITY_LOST ,
                                     contentData,
                                     test));
                        return false;
                    }

                    int res = setValueInQuotes(entityValue);

                    if (res == UNPAIRED_QUOTES_IN_DEFAULT) {
                        DtdHelper.addParserErrorMessage(
                                this,
                                new BabelMessage(
                                		"com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                                	+ MSG_UNPAIRED_QUOTES,
                                	entityValue));
                        
                        return false;
                    }
                }
            }
        }
        
        switch(checkAttributeData()) {
            case EMPTY_ATTRIBUTE_NAME:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                          + MSG_EMPTY_ATTRIBUTE_NAME,
                         getSource(contentData)));
                return false;

            case ATTRIBUTE_TYPE_WAS_NOT_SET:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                          + MSG_EMPTY_ATTRIBUTE_TYPE,
                          getSource(contentData)));
                return false;

            case FIXED_SPECIFICATOR_WITHOUT_VALUE:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                        + MSG_FIXED_WITHOUT_VALUE,
                          getSource(contentData)));
                return false;

            case DEFAULT_VALUE_IS_ABSENT_IN_ENUMERATION:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
                        + MSG_WRONG_DEFAULT_IN_ENUM,
                         getSource(contentData)));
                return false;

            case REQUIRED_WITH_DEFAULT_VALUE:
                DtdHelper.addParserErrorMessage(
                        this,
                        new BabelMessage( "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
                          getSource(contentData)));
                return false;

            default:
                break;
        }

        // Reached only after all checks pass.
        setCompletelyParsed(true);
        setWrong(false);

        return true;
    }
    
    /**
     * Accepts matching double or single quotes and strips one pair; "'abc'" stores abc. Anything
     * else returns the unpaired-quotes code and leaves value unchanged.
     */
    private int setValueInQuotes(String quotedValue) throws DtdException
    {
        quotedValue = DtdHelper.removeOuterBrackets(this, quotedValue);

        if ((quotedValue.startsWith("\"") && quotedValue.endsWith("\""))
            || (quotedValue.startsWith("'") && quotedValue.endsWith("'")))
        {
            quotedValue =
                quotedValue.substring( 1,quotedValue.length( ) - 1);
            value = quotedValue;
            return 0;
        }
        else
            return UNPAIRED_QUOTES_IN_DEFAULT;
    }
}
