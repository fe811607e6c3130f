/*
 * Carries the parameters sent to SXMS_PF_LEVEL12_AGGDATA_OPT over a JCo connection in fourteen
 * slots: scalar and structure imports at indices 0 to 9, and four tables at 10 to 13. The
 * descriptor built once at class load is the single map from each index to its RFC name, Java
 * class and JCo kind. Every getter, setter and matching MetaData accessor hard-codes that same
 * index, so the three places must change together. Accessors are not ordered by slot, so finding
 * one by index means searching. Tables can be filled from an array, added row by row to a new
 * list, or handed over as a list.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Level12_Aggdata_Opt_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836834L) ;

    /**
     * Created per instance and bound to this object. It is null until the super constructor has
     * returned, since field initializers run after it.
     */
    private  Sxms_Pf_Level12_Aggdata_Opt_Input.MetaData metadata = new MetaData(this) ;

    static {
        // The count 14 matches the slots 0 to 13 declared below. The trailing XML gives the
        // function's container properties, with synchronous true and asynchronous false.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_LEVEL12_AGGDATA_OPT.Input", 14, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_LEVEL12_AGGDATA_OPT", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // SOURCE at slot 0 is a required CHAR import limited to 3 characters. Unlike slot 0 of the
        // SXMS_PF_GET_COMPONENTS input, where the same field is optional, its occurrence pair here
        // is 1, 1 and its XML says optional false.
        descriptorSetElementProperties(descriptor, 0, "SOURCE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Source", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "3"}}, "SOURCE", 0, 0, -1, 3, 3, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"SOURCE\"><ifr:descriptor><ifr:description language=\"EN\">Source</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZSOURCE\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>3</ifr:length><ifr:internalLength1>3</ifr:internalLength1><ifr:internalLength2>3</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>3</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 1 holds one SxmspfcompType structure, passed as a required JCo structure import.
        // The prototype instance describes its fields, and its Java class is the structure type
        // itself rather than a list.
        descriptorSetElementProperties(descriptor, 1, "COMPONENT", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFCOMP", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Component", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType(), new java.lang.String[][]{}, "COMPONENT", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"COMPONENT\"><ifr:descriptor><ifr:description language=\"EN\">Component</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFCOMP\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFCOMP\" /></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 2 is a BigDecimal packed-decimal import. The facets allow 8 digits with no
        // fraction. The 5, 5 lengths are the bytes of a packed number: 8 digits plus a sign nibble
        // make 9 half-bytes, rounded up to 5 bytes, which matches internalLength 5 in the XML.
        descriptorSetElementProperties(descriptor, 2, "INTERVAL_LENGTH", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Interval_Length", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "INTERVAL_LENGTH", 0, 0, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"INTERVAL_LENGTH\"><ifr:descriptor><ifr:description language=\"EN\">Interval length</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZINTERVAL_LENGTH\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>true</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>8</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 3 uses the same packed-decimal definition as slot 2. A value such as 12345678 fits
        // the facets, while 123456789 or 1.5 falls outside the 8 digits with no fraction. The XML
        // marks the number as signed.
        descriptorSetElementProperties(descriptor, 3, "TIMERANGE_BEGIN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Timerange_Begin", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "TIMERANGE_BEGIN", 0, 0, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"TIMERANGE_BEGIN\"><ifr:descriptor><ifr:description language=\"EN\">Begin</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZTIMERANGE_BEGIN\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>true</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>8</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 4 repeats the slot 3 definition. Nothing in the descriptor relates begin and end to
        // each other, and no accessor in this class compares them.
        descriptorSetElementProperties(descriptor, 4, "TIMERANGE_END", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Timerange_End", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "TIMERANGE_END", 0, 0, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"TIMERANGE_END\"><ifr:descriptor><ifr:description language=\"EN\">End</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZTIMERANGE_END\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>true</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>8</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 5 is the optional integer that the output of SXMS_PF_GET_RWB_RESULT_SET_MAX carries
        // as an export. Here it is an import of Java class Integer, with 4-byte lengths matching
        // INT4. Its leading 0 matches optional true in the XML.
        descriptorSetElementProperties(descriptor, 5, "RWB_RESULT_SET_MAX", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:int", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Rwb_Result_Set_Max", java.lang.Integer.class, null, new java.lang.String[][]{}, "RWB_RESULT_SET_MAX", 0, 0, -1, 4, 4, -1, com.sap.mw.jco.JCO.TYPE_INT, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"RWB_RESULT_SET_MAX\"><ifr:descriptor><ifr:description language=\"EN\">Maximum rows</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZRWB_RESULT_SET_MAX\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>INT4</ifr:type><ifr:abapType>I</ifr:abapType><ifr:length>4</ifr:length><ifr:internalLength1>4</ifr:internalLength1><ifr:internalLength2>4</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>4</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 6 is an optional one-character CHAR import, whose maxLength 1 facet and 1, 1
        // lengths match the XML.
        descriptorSetElementProperties(descriptor, 6, "PROCMODE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Procmode", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "PROCMODE", 0, 0, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"PROCMODE\"><ifr:descriptor><ifr:description language=\"EN\">Processing mode</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZPROCMODE\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>1</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slots 7 and 8 both hold the Sxi_FromortoType structure, so passing the wrong index still
        // compiles and casts without complaint. SENDER is optional, with 0 before 1 and optional
        // true in its XML.
        descriptorSetElementProperties(descriptor, 7, "SENDER", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXI_FROMORTO", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sender", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType(), new java.lang.String[][]{}, "SENDER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"SENDER\"><ifr:descriptor><ifr:description language=\"EN\">Sender</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXI_FROMORTO\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXI_FROMORTO\" /></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>structure</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // RECEIVER at slot 8 has the same definition as slot 7 apart from its names and its XML
        // description.
        descriptorSetElementProperties(descriptor, 8, "RECEIVER", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXI_FROMORTO", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiver", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType(), new java.lang.String[][]{}, "RECEIVER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"RECEIVER\"><ifr:descriptor><ifr:description language=\"EN\">Receiver</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXI_FROMORTO\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXI_FROMORTO\" /></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>structure</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 9 is another optional one-character import, which the XML describes as aggregate
        // from raw data. Nothing in this class limits which character is stored.
        descriptorSetElementProperties(descriptor, 9, "AGG_FROM_RAW", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agg_From_Raw", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "AGG_FROM_RAW", 0, 0, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"AGG_FROM_RAW\"><ifr:descriptor><ifr:description language=\"EN\">Aggregate from raw data</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZAGG_FROM_RAW\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>1</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slots 10 to 13 are tables: each has a list class and a row prototype, passes 0 where the
        // scalars pass an import constant, and is marked inout in its XML. T_COMPONENT uses the
        // same row type as COMPONENTTAB in the SXMS_PF_GET_COMPONENTS messages.
        descriptorSetElementProperties(descriptor, 10, "T_COMPONENT", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Component", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType(), new java.lang.String[][]{}, "T_COMPONENT", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_COMPONENT\"><ifr:descriptor><ifr:description language=\"EN\">Components</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFCOMPONENT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFCOMPONENT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // T_RECEIVER at 11 and T_SENDER at 12 share SxmspfaddressType_List, so swapping their
        // indices compiles and only changes which table the rows land in.
        descriptorSetElementProperties(descriptor, 11, "T_RECEIVER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Receiver", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType(), new java.lang.String[][]{}, "T_RECEIVER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_RECEIVER\"><ifr:descriptor><ifr:description language=\"EN\">Receivers</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFADDRESS\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFADDRESS\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        descriptorSetElementProperties(descriptor, 12, "T_SENDER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Sender", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType(), new java.lang.String[][]{}, "T_SENDER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_SENDER\"><ifr:descriptor><ifr:description language=\"EN\">Senders</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFADDRESS\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFADDRESS\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 13 takes Sxmspfaggl12DataoptType rows, which its XML describes as data.
        descriptorSetElementProperties(descriptor, 13, "INTERVALTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Intervaltab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType(), new java.lang.String[][]{}, "INTERVALTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"INTERVALTAB\"><ifr:descriptor><ifr:description language=\"EN\">Data</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFAGGL12DATAOPT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFAGGL12DATAOPT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Uses the descriptor and generation info built at class load, together with the JCo
     * connection type, for a plain instance.
     */
    public  Sxms_Pf_Level12_Aggdata_Opt_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass supply its own descriptor, generation info and connection type. The
     * parameter named staticGenerationInfo shadows the static field, so the argument is what gets
     * passed up.
     */
    protected  Sxms_Pf_Level12_Aggdata_Opt_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Reads slot 0 as a string. setSource appears further down and must use the same index.
     */
    @Deprecated
    public java.lang.String getSource() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    /**
     * Writes the int into slot 5, whose descriptor class is Integer. getRwb_Result_Set_Max reads
     * it back as a primitive int.
     */
    @Deprecated
    public void setRwb_Result_Set_Max(int Rwb_Result_Set_Max) {
        baseTypeData().setElementValue(5, Rwb_Result_Set_Max);
    }

    /**
     * Returns the list object held at slot 11. setT_Receiver with an array calls this right after
     * installing a new list, and adds its rows to whatever this returns.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List get_as_listT_Receiver() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(11);
    }

    /**
     * Slot 6. The descriptor caps the length at 1, but this setter forwards the value unchanged.
     */
    @Deprecated
    public void setProcmode(java.lang.String Procmode) {
        baseTypeData().setElementValue(6, Procmode);
    }

    /**
     * Returns the value at slot 1 cast to SxmspfcompType. A value of another class in that slot
     * would fail the cast with ClassCastException.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType getComponent() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType)baseTypeData().getElementValue(1);
    }

    /**
     * Reads slot 3 through getElementValueAsBigDecimal. Begin lives at slot 3 and end at slot 4,
     * even though their accessors sit apart in this file.
     */
    @Deprecated
    public java.math.BigDecimal getTimerange_Begin() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }

    /**
     * Writes slot 8, not 7. Both slots hold Sxi_FromortoType, so the compiler cannot catch a
     * mix-up.
     */
    @Deprecated
    public void setReceiver(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType Receiver) {
        baseTypeData().setElementValue(8, Receiver);
    }

    /**
     * Hands the given list to slot 12 as it is, replacing any list set before, including one built
     * by the array overload.
     */
    @Deprecated
    public void setT_Sender(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List T_Sender) {
        baseTypeData().setElementValue(12, T_Sender);
    }

    /**
     * Reads slot 4 as a BigDecimal; setTimerange_End writes the same index.
     */
    @Deprecated
    public java.math.BigDecimal getTimerange_End() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }

    /**
     * Hands the given list to slot 11 as it is, replacing whatever was there.
     */
    @Deprecated
    public void setT_Receiver(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List T_Receiver) {
        baseTypeData().setElementValue(11, T_Receiver);
    }

    /**
     * Returns the list held at slot 13. setIntervaltab with an array depends on it to reach the
     * list it has just installed.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List get_as_listIntervaltab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List)baseTypeData().getElementValue(13);
    }

    /**
     * Installs an empty list at slot 13, fetches it back and appends the rows in array order. An
     * empty array yields an empty table, and duplicate rows stay duplicated. A null array throws
     * NullPointerException at Intervaltab.length with the slot already replaced.
     */
    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] Intervaltab) {
        baseTypeData().setElementValue(13, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List list$ = get_as_listIntervaltab();
        for (int  i$ = 0; i$ < Intervaltab.length; i$++){
         list$.addSxmspfaggl12DataoptType(Intervaltab[ i$]);
        }
    }

    /**
     * Follows the setIntervaltab pattern for slot 12. For an array of three addresses, a new list
     * is installed and addSxmspfaddressType runs three times, for indices 0, 1 and 2. A null array
     * fails at the length check after the slot has been reset.
     */
    @Deprecated
    public void setT_Sender(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] T_Sender) {
        baseTypeData().setElementValue(12, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List list$ = get_as_listT_Sender();
        for (int  i$ = 0; i$ < T_Sender.length; i$++){
         list$.addSxmspfaddressType(T_Sender[ i$]);
        }
    }

    /**
     * Returns null when slot 11 holds no list; otherwise it returns the rows as an array through
     * toArraySxmspfaddressType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] getT_Receiver() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(11);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaddressType();
    }

    /**
     * Resets slot 10 to a new empty list, reads it back through get_as_listT_Component and adds
     * each component row in order. A null array throws at the length check after the reset.
     */
    @Deprecated
    public void setT_Component(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] T_Component) {
        baseTypeData().setElementValue(10, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List list$ = get_as_listT_Component();
        for (int  i$ = 0; i$ < T_Component.length; i$++){
         list$.addSxmspfcomponentType(T_Component[ i$]);
        }
    }

    /**
     * Slot 3. The descriptor allows 8 digits and no fraction, but this setter passes the
     * BigDecimal on unchanged.
     */
    @Deprecated
    public void setTimerange_Begin(java.math.BigDecimal Timerange_Begin) {
        baseTypeData().setElementValue(3, Timerange_Begin);
    }

    /**
     * Writes slot 9, the one-character flag. Any length checks are left to the descriptor rather
     * than done here.
     */
    @Deprecated
    public void setAgg_From_Raw(java.lang.String Agg_From_Raw) {
        baseTypeData().setElementValue(9, Agg_From_Raw);
    }

    /**
     * Hands the given list to slot 10 as it is, replacing any earlier table.
     */
    @Deprecated
    public void setT_Component(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List T_Component) {
        baseTypeData().setElementValue(10, T_Component);
    }

    /**
     * Resets slot 11 to a new empty list, then appends each receiver row through the list that
     * get_as_listT_Receiver returns. A null array throws NullPointerException after the reset.
     */
    @Deprecated
    public void setT_Receiver(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] T_Receiver) {
        baseTypeData().setElementValue(11, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List list$ = get_as_listT_Receiver();
        for (int  i$ = 0; i$ < T_Receiver.length; i$++){
         list$.addSxmspfaddressType(T_Receiver[ i$]);
        }
    }

    /**
     * Writes slot 7, the sender structure; setReceiver uses slot 8 for the same type.
     */
    @Deprecated
    public void setSender(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType Sender) {
        baseTypeData().setElementValue(7, Sender);
    }

    /**
     * Reads slot 9 as a string.
     */
    @Deprecated
    public java.lang.String getAgg_From_Raw() {
        return (java.lang.String)baseTypeData().getElementValueAsString(9);
    }

    /**
     * Returns the list held at slot 10. setT_Component with an array uses it to reach the list it
     * has just installed.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List get_as_listT_Component() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(10);
    }

    /**
     * Returns null when slot 10 holds no list; otherwise it returns the rows as an array.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] getT_Component() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(10);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfcomponentType();
    }

    /**
     * Returns the value at slot 8 cast to Sxi_FromortoType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType getReceiver() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType)baseTypeData().getElementValue(8);
    }

    /**
     * Writes the structure into slot 1, the required component import.
     */
    @Deprecated
    public void setComponent(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType Component) {
        baseTypeData().setElementValue(1, Component);
    }

    /**
     * Returns null when slot 13 holds no list; otherwise it returns the rows as an array through
     * toArraySxmspfaggl12DataoptType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] getIntervaltab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List)baseTypeData().getElementValue(13);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaggl12DataoptType();
    }

    /**
     * Reads slot 2, the packed interval length, as a BigDecimal.
     */
    @Deprecated
    public java.math.BigDecimal getInterval_Length() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }

    /**
     * Writes slot 4, forwarding the BigDecimal unchanged.
     */
    @Deprecated
    public void setTimerange_End(java.math.BigDecimal Timerange_End) {
        baseTypeData().setElementValue(4, Timerange_End);
    }

    /**
     * Reads slot 5 through getElementValueAsInt, so the Integer the descriptor names comes back as
     * a primitive int.
     */
    @Deprecated
    public int getRwb_Result_Set_Max() {
        return baseTypeData().getElementValueAsInt(5);
    }

    /**
     * Reads slot 6 as a string.
     */
    @Deprecated
    public java.lang.String getProcmode() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }

    /**
     * Hands the given list to slot 13 as it is, replacing any earlier table.
     */
    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List Intervaltab) {
        baseTypeData().setElementValue(13, Intervaltab);
    }

    /**
     * Writes slot 0, the required SOURCE import, which the descriptor caps at 3 characters.
     */
    @Deprecated
    public void setSource(java.lang.String Source) {
        baseTypeData().setElementValue(0, Source);
    }

    /**
     * Returns the MetaData built with this instance, so repeated calls give the same object.
     */
    @Deprecated
    public MetaData metadataSxms_Pf_Level12_Aggdata_Opt_Input() {
        return metadata;
    }

    /**
     * Returns the list held at slot 12. setT_Sender with an array appends its rows to what this
     * returns.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List get_as_listT_Sender() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(12);
    }

    /**
     * Writes slot 2, which takes a whole number of up to 8 digits by its facets.
     */
    @Deprecated
    public void setInterval_Length(java.math.BigDecimal Interval_Length) {
        baseTypeData().setElementValue(2, Interval_Length);
    }

    /**
     * Returns the value at slot 7 cast to Sxi_FromortoType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType getSender() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType)baseTypeData().getElementValue(7);
    }

    /**
     * Returns null when slot 12 holds no list; otherwise it returns the sender rows as an array.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] getT_Sender() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(12);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaddressType();
    }

    
    /**
     * Gives the descriptor view of the parent's fourteen slots. Each accessor returns the
     * JcoMetaData element at the same index as the matching data accessor, so the two sets must
     * change together.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Level12_Aggdata_Opt_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        /**
         * Keeps the parent so each accessor can read its descriptor metadata.
         */
        protected  MetaData (Sxms_Pf_Level12_Aggdata_Opt_Input parent) {
            this.parent = parent;
            
        }
    
        /**
         * Returns the type-level metadata of the parent message rather than that of one slot.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getSource() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComponent() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        /**
         * Index 3 here matches getTimerange_Begin and setTimerange_Begin.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTimerange_Begin() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAgg_From_Raw() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(9);
        }
    
        /**
         * Index 10 here matches the T_Component accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Component() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(10);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTimerange_End() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getReceiver() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(8);
        }
    
        /**
         * Index 13 here matches the Intervaltab accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIntervaltab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(13);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getInterval_Length() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getRwb_Result_Set_Max() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(5);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getProcmode() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(6);
        }
    
        /**
         * Index 11 here matches the T_Receiver accessors; T_Sender uses 12.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Receiver() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(11);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getSender() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(7);
        }
    
        /**
         * Index 12 here matches the T_Sender accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Sender() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(12);
        }
    
    }

}
