/*
 * Extends the public set of CPA object types with internal ones. Each internal type is a single
 * constant, built through a private constructor from a fixed name string. valueOf turns a name
 * back into its constant by a trimmed, case-insensitive comparison and throws for null or unknown
 * names. getAllCPAObjectTypes joins the superclass's public types with the internal array, public
 * ones first. The name strings, the constants, the valueOf chain and the array are four separate
 * hand-kept lists, so a new type must be added to all of them to be found by name and listed.
 */
package com.sap.aii.af.service.cpa;

import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class <code>InternalCPAObjectType</code> provides the definitions for CPA object types
 * that are used internally by the SAP XI Adapter Framework, in addition to those of
 * <code>CPAObjectType</code>.
 */
public class InternalCPAObjectType<T extends CPAObject> extends CPAObjectType<T>
{
    /**
     * This is a serial version UID. This value needs to be changed if and only if the
     * definition of public and protected members of this class change.
     */
    private static final long serialVersionUID = 42L;

    /**
     * These strings serve two roles: they are passed to the superclass constructor as each
     * constant's value, and they are what valueOf compares against, ignoring case and surrounding
     * whitespace.
     */
    private static final String _ADAPTERTYPE_METADATA      = "AdapterTypeMetaData";
    private static final String _MODULE_SEQUENCE           = "ModuleSequence";
    private static final String _MAPPING                   = "Mapping";
    private static final String _MAPPING_ARCHIVE           = "MappingArchive";
    private static final String _MAPPING_STEP              = "MappingStep";
    private static final String _INTERFACE_MAPPING         = "InterfaceMapping";
    private static final String _SWCV_RELATION             = "SWCVRelation";
    private static final String _EXTRACTOR                 = "Extractor";
    private static final String _RECEIVER_CONFIGURATION    = "ReceiverConfiguration";
    private static final String _INTERFACE_DETERMINATION   = "InterfaceDetermination";
    private static final String _CONDITION_FRAGMENT        = "ConditionFragment";
    private static final String _RECEIVER_IN_ASSIGNMENT    = "ReceiverInAssignment";
    private static final String _RECEIVER_ASSIGNMENT       = "ReceiverAssignment";
    private static final String _NAMESPACE_MAPPING         = "NamespaceMapping";
    private static final String _A1OBJECT_PROPS            = "A1ObjectProperties";
    private static final String _INTERFACE                 = "Interface";
    private static final String _PARAM_MAPPING             = "ParamMapping";
    private static final String _ESR_PARAM_MAPPING         = "ESRParamMapping";
    private static final String _ALERT_CONSUMER            = "AlertConsumer";
    /**
     * Matching ignores case, so "alertheaderrule" or "ALERTHEADERRULE" also resolves to
     * HEADER_RULE.
     */
    private static final String _HEADER_RULE               = "ALertHeaderRule";
    private static final String _CONFIGURATION_SCOPE       = "ConfigurationScope";
    private static final String _CONFIGURATION_PROPERTY    = "ConfigurationProperty";
    private static final String _IFLOW_DESCRIPTION         = "iFlowDescription";
    private static final String _IFLOW_ALERT_RULE          = "iFlowAlertRule";

    private static final String _SVC_IF_DEFINITION	       = "ServiceInterfaceDefinition";
    private static final String _MAP_RECV_DETERMINATION    = "MappingReceiverDetermination";

    /**
     * The type parameter ties each constant to the CPAObject subtype it names, so code holding a
     * constant knows statically which interface its objects implement.
     */
    public static final CPAObjectType<AdapterTypeMetaData>     ADAPTERTYPE_METADATA     = new InternalCPAObjectType<AdapterTypeMetaData>(_ADAPTERTYPE_METADATA );
    public static final CPAObjectType<ModuleSequence>          MODULE_SEQUENCE          = new InternalCPAObjectType<ModuleSequence>     (_MODULE_SEQUENCE          );
    public static final CPAObjectType<Mapping>                 MAPPING                  = new InternalCPAObjectType<Mapping>            (_MAPPING                  );
    public static final CPAObjectType<MappingArchive>          MAPPING_ARCHIVE          = new InternalCPAObjectType<MappingArchive>     (_MAPPING_ARCHIVE          );
    public static final CPAObjectType<MappingStep>             MAPPING_STEP             = new InternalCPAObjectType<MappingStep>        (_MAPPING_STEP             );
    public static final CPAObjectType<InterfaceMapping>        INTERFACE_MAPPING        = new InternalCPAObjectType<InterfaceMapping>   (_INTERFACE_MAPPING        );
    public static final CPAObjectType<SWCVRelation>            SWCV_RELATION            = new InternalCPAObjectType<SWCVRelation>       (_SWCV_RELATION            );
    public static final CPAObjectType<Extractor>               EXTRACTOR                = new InternalCPAObjectType<Extractor>          (_EXTRACTOR                );
    public static final CPAObjectType<ReceiverConfiguration>   RECEIVER_CONFIGURATION   = new InternalCPAObjectType<ReceiverConfiguration>(_RECEIVER_CONFIGURATION);
    public static final CPAObjectType<InterfaceDetermination>  INTERFACE_DETERMINATION  = new InternalCPAObjectType<InterfaceDetermination> (_INTERFACE_DETERMINATION );
    public static final CPAObjectType<ConditionFragment>       CONDITION_FRAGMENT       = new InternalCPAObjectType<ConditionFragment>  (_CONDITION_FRAGMENT );
    public static final CPAObjectType<ReceiverInAssignment>    RECEIVER_IN_ASSIGNMENT   = new InternalCPAObjectType<ReceiverInAssignment>  (_RECEIVER_IN_ASSIGNMENT );
    public static final CPAObjectType<ReceiverAssignment>      RECEIVER_ASSIGNMENT      = new InternalCPAObjectType<ReceiverAssignment>     (_RECEIVER_ASSIGNMENT );
    public static final CPAObjectType<NamespaceMapping>        NAMESPACE_MAPPING        = new InternalCPAObjectType<NamespaceMapping>  (_NAMESPACE_MAPPING         );
    /**
     * The constant is named A1O_PROPS, but valueOf only resolves the full string
     * "A1ObjectProperties" to it.
     */
    public static final CPAObjectType<A1ObjectProperties>      A1O_PROPS                = new InternalCPAObjectType<A1ObjectProperties>    (_A1OBJECT_PROPS         );
    public static final CPAObjectType<Interface>               INTERFACE                = new InternalCPAObjectType<Interface>             (_INTERFACE              );
    public static final CPAObjectType<ParamMappingCPAObject>   PARAMETERMAPPING         = new InternalCPAObjectType<ParamMappingCPAObject>     (_PARAM_MAPPING          );
    /**
     * Declared among the mapping types but placed last in allInternalCPAObjectTypes, so its
     * position in getAllCPAObjectTypes differs from its position here.
     */
    public static final CPAObjectType<ESRParamMappingCPAObject>   ESRPARAMETERMAPPING    = new InternalCPAObjectType<ESRParamMappingCPAObject>(_ESR_PARAM_MAPPING      );
    public static final CPAObjectType<AlertConsumer>           ALERT_CONSUMER           = new InternalCPAObjectType<AlertConsumer>         (_ALERT_CONSUMER         );
    public static final CPAObjectType<HeaderRule>              HEADER_RULE              = new InternalCPAObjectType<HeaderRule>            (_HEADER_RULE            );
    public static final CPAObjectType<ConfigurationScope>      CONFIGURATION_SCOPE      = new InternalCPAObjectType<ConfigurationScope>    (_CONFIGURATION_SCOPE    );
    public static final CPAObjectType<ConfigurationProperty>   CONFIGURATION_PROPERTY   = new InternalCPAObjectType<ConfigurationProperty> (_CONFIGURATION_PROPERTY );
    public static final CPAObjectType<IFlowDescription>        IFLOW_DESCRIPTION        = new InternalCPAObjectType<IFlowDescription>      (_IFLOW_DESCRIPTION      );
    public static final CPAObjectType<IntegrationFlowRule>     IFLOW_ALERT_RULE         = new InternalCPAObjectType<IntegrationFlowRule>      (_IFLOW_ALERT_RULE     );

    public static final CPAObjectType<ServiceInterfaceDefinition> SVC_IF_DEFINITION = new InternalCPAObjectType<ServiceInterfaceDefinition> (_SVC_IF_DEFINITION);
    public static final CPAObjectType<MappingRecvDetermination> MAP_RECV_DETERMINATION = new InternalCPAObjectType<MappingRecvDetermination> (_MAP_RECV_DETERMINATION);

    /**
     * This array must be declared after the constants. Static initializers run in textual order,
     * so placing it above them would fill it with nulls. Its 26 entries match the 26 constants
     * above, and its order is the order in which getAllCPAObjectTypes appends the internal types.
     */
    private static final CPAObjectType[] allInternalCPAObjectTypes = new CPAObjectType[] {
        ADAPTERTYPE_METADATA,
        MODULE_SEQUENCE,
        MAPPING,
        MAPPING_ARCHIVE,
        MAPPING_STEP,
        INTERFACE_MAPPING,
        SWCV_RELATION,
        EXTRACTOR,
        RECEIVER_CONFIGURATION,
        INTERFACE_DETERMINATION,
        CONDITION_FRAGMENT,
        RECEIVER_IN_ASSIGNMENT,
        RECEIVER_ASSIGNMENT,
        NAMESPACE_MAPPING,
        A1O_PROPS,
        INTERFACE,
        PARAMETERMAPPING,
        ALERT_CONSUMER,
        HEADER_RULE,
        CONFIGURATION_SCOPE,
        CONFIGURATION_PROPERTY,
        IFLOW_DESCRIPTION,
        IFLOW_ALERT_RULE,
        SVC_IF_DEFINITION,
        MAP_RECV_DETERMINATION,
        ESRPARAMETERMAPPING
    };

    /**
     * The  constructor is private to only allow the predefined values
     */
    private InternalCPAObjectType( String value )
    {
        // The value is only handed to the superclass, and because the constructor is private, the
        // constants above are the only instances of this class.
        super( value );
    }


    /**
     * Get the CPA object type corresponding to a given name of a CPA object type.
     * In case the cpaObjectType is <code>null</code> or the given name is unknown a <code>NullPointerException</code>
     * respectively a <code>IllegalArgumentException</code> is thrown
     *
     * @param cpaObjectTypeName the name of the CPA object type.
     * @return the <code>CPAObjectType</code> corresponding to the given name of a CPA object type.
     */
    public static CPAObjectType valueOf( String cpaObjectTypeName )
    {
        // Checked before any trim() call so that null fails with this explicit message, rather
        // than with the bare NullPointerException that trim() on null would raise.
        if ( cpaObjectTypeName == null )
        {
            NullPointerException e = new NullPointerException("CPAObjectType is <null>.");
            throw e;
        }

        CPAObjectType objectType;

        // Each branch trims the input and compares the whole string ignoring case. For example, "
        // MappingArchive " fails the "Mapping" test because the full strings differ, then matches
        // the MAPPING_ARCHIVE branch. Because each comparison is on the whole string, the order of
        // branches does not affect which constant is chosen. Only the names declared in this class
        // are matched; any other string reaches the final else.
        if ( cpaObjectTypeName.trim().equalsIgnoreCase( _ADAPTERTYPE_METADATA ) )
        {
            objectType = ADAPTERTYPE_METADATA;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _MODULE_SEQUENCE ) )
        {
            objectType = MODULE_SEQUENCE;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _MAPPING ) )
        {
            objectType = MAPPING;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _MAPPING_ARCHIVE ) )
        {
            objectType = MAPPING_ARCHIVE;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _MAPPING_STEP ) )
        {
            objectType = MAPPING_STEP;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _INTERFACE_MAPPING ) )
        {
            objectType = INTERFACE_MAPPING;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _SWCV_RELATION ) )
        {
            objectType = SWCV_RELATION;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _EXTRACTOR ) )
        {
            objectType= EXTRACTOR ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _RECEIVER_CONFIGURATION ) )
        {
            objectType= RECEIVER_CONFIGURATION ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _INTERFACE_DETERMINATION ) )
        {
            objectType= INTERFACE_DETERMINATION ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _CONDITION_FRAGMENT ) )
        {
            objectType= CONDITION_FRAGMENT ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _RECEIVER_IN_ASSIGNMENT ) )
        {
            objectType= RECEIVER_IN_ASSIGNMENT ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _RECEIVER_ASSIGNMENT ) )
        {
            objectType= RECEIVER_ASSIGNMENT ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _NAMESPACE_MAPPING ) )
        {
            objectType= NAMESPACE_MAPPING ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _A1OBJECT_PROPS ) )
        {
            objectType= A1O_PROPS ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _INTERFACE ) )
        {
            objectType= INTERFACE ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _PARAM_MAPPING ) )
        {
            objectType= PARAMETERMAPPING ;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _ESR_PARAM_MAPPING) )
        {
            objectType= ESRPARAMETERMAPPING;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _ALERT_CONSUMER ) )
        {
            objectType= ALERT_CONSUMER;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _HEADER_RULE ) )
        {
            objectType= HEADER_RULE;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _CONFIGURATION_SCOPE ) )
        {
            objectType= CONFIGURATION_SCOPE;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _CONFIGURATION_PROPERTY ) )
        {
            objectType= CONFIGURATION_PROPERTY;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _IFLOW_DESCRIPTION ) )
        {
            objectType= IFLOW_DESCRIPTION;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _IFLOW_ALERT_RULE ) )
        {
            objectType= IFLOW_ALERT_RULE;
        }
        else if ( cpaObjectTypeName.trim().equalsIgnoreCase( _SVC_IF_DEFINITION ) )
        {
            objectType= SVC_IF_DEFINITION;
        }
        else if (cpaObjectTypeName.trim().equalsIgnoreCase(_MAP_RECV_DETERMINATION)) {
        	// Every branch assigns objectType or throws, which is why the local needs no initial
        	// value before the return.
        	objectType = MAP_RECV_DETERMINATION;
        }
        else
        {
            // The message carries the caller's original, untrimmed string, so surrounding
            // whitespace is visible when diagnosing a failed lookup.
            IllegalArgumentException e = new IllegalArgumentException("Unknown CPAObjectType: " + cpaObjectTypeName);
            throw e;
        }

        return objectType;
    }

    /**
     * Returns all cpaObjectTypes (including internal cpaObjectTypes)
     *
     * @return returns all public and internal cpaObjectTypes as an array
     */
    public static CPAObjectType[] getAllCPAObjectTypes()
    {
        // Named with its class because this static method hides the superclass method of the same
        // signature; an unqualified call here would recurse into itself.
        CPAObjectType[] allPublicCPAObjectTypes = CPAObjectType.getAllCPAObjectTypes();
        // The capacity is the exact total of both arrays, so the two addAll calls never force the
        // list to grow.
        List<CPAObjectType> result = new ArrayList<CPAObjectType>(allPublicCPAObjectTypes.length + allInternalCPAObjectTypes.length);
        Collections.addAll( result, allPublicCPAObjectTypes );
        Collections.addAll( result, allInternalCPAObjectTypes );

        // Passing an array of exactly result.size() lets toArray fill and return that array. Each
        // call therefore returns a freshly allocated array, and changing it does not alter
        // allInternalCPAObjectTypes.
        return result.toArray(new CPAObjectType[result.size()]);
    }
}
