/*
 * Shared constants for the personalization framework: resource name strings, autocomplete resource
 * names, and a message bundle prefix with two localized labels. The name strings are compile-time
 * constants. SETTINGS_MY_OWN and SETTINGS_STANDARD are resolved through BabelMessage when the
 * interface is initialized.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public interface PersonalizationConstants
{
    final static String GERNERAL_RESOURCE   = "GeneralResource";
    final static String LOGIN_RESOURCE      = "LoginResource";
    final static String APPEARANCE_RESOURCE = "AppearanceResource";

    /**
     * Same string that GeometryResource.getName returns.
     */
    final static String GEOMETRY_RESOURCE   = "GeometryResource";

    final static String F4_HELP_RESOURCE    = "F4HelpResource";
    final static String F4_HELP_PREFIX      = "F4_";

    final static String TABLE_RESOURCE      = "TableResource";
    final static String TABLE_PREFIX        = "TABLE_";

    final static String NAVIGATION_RESOURCE = "NavigationResource";
    final static String CHANGELIST_RESOURCE = "ChangelistResource";
    final static String SEARCH_RESOURCE     = "SearchResource";
    final static String ARIS_USER_CONFIGURATION_RESOURCE = "ArisUserConfigurationResource";
    final static String FAVOURITES_RESOURCE = "FavouritesResource";
    
    final static String CATEGORY_RESOURCE   = "CategoryResourceWrapper";
    final static String COMMON_SETTINGS     = "commonSettings";
    
    // BPM
    final static String BPM_RESOURCE        = "BPMResource";
    final static String FILTER_RESOURCE     = "filterSettings";
    final static String CHANNEL_GENERATION_RESOURCE = "channelGenerationSettings";
    
    final static String BUSINESS_MODELLING  = "BusinessModeling";
    final static String PIPELINE_TABLE_RESOURCE = "PipelineTableResource";
    
    final static String MODELING_RESOURCE   = "ModelingResource";
    final static String NEWMODELS_RESOURCE  = "NewModelsResource";
    final static String PERSPECTIVE_RESOURCE= "PerspectiveResource";
    final static String OPENOBJECTS_RESOURCE= "OpenObjectsResource";
    final static String WIDGET_RESOURCE     = "WidgetResource"; 
    final static String CARD_SECTION_HOLDER_RESOURCE = "CardSectionHolderResource";
    final static String SEARCH_FOLDER_RESOURCE = "SearchFolderResource";
    final static String CONTEXT_FAVORITES_RESOURCE = "ContextFavouritesResource";
    
    final static String SOCO_RESOURCE= "SoCoResource";

    // ------ general personalization ------
    final static String RESOURCE_AUTOCOMPLETE_USER      = "AutoCompleteUser";
    /**
     * This and the remaining autocomplete names are registered server side by
     * PersonalizationManager.registerStandardResources, all with the same AutoCompleteResource
     * class name. AutoCompleteUser above is the only one registered client side.
     */
    final static String RESOURCE_AUTOCOMPLETE_R3USER    = "AutoCompleteR3User";
    final static String RESOURCE_AUTOCOMPLETE_SEARCH    = "AutoCompleteSearch";
    final static String RESOURCE_AUTOCOMPLETE_NAMESPACE = "AutoCompleteNamespace";
    final static String RESOURCE_AUTOCOMPLETE_DESCRIPTION   = "AutoCompleteDescription";
    final static String RESOURCE_AUTOCOMPLETE_OBJECTNAME    = "AutoCompleteObjectName";


    // ------ SUD personalization ------
    final static String RESOURCE_AUTOCOMPLETE_DATATYPE  = "AutoCompleteDataType";

    // ------ Monitoring specific ------
    final static String RESOURCE_AUTOCOMPLETE_R3SERVER  = "AutoCompleteR3ApplServer";
    final static String RESOURCE_AUTOCOMPLETE_PARTY     = "AutoCompleteParty";
    final static String RESOURCE_AUTOCOMPLETE_SERVICE   = "AutoCompleteService";
    final static String RESOURCE_AUTOCOMPLETE_ACTION    = "AutoCompleteAction";
    final static String RESOURCE_AUTOCOMPLETE_ACTION_NS = "AutoCompleteActionNs";
    final static String RESOURCE_AUTOCOMPLETE_CHANNEL   = "AutoCompleteChannel";

    // ------ Directory specific ------
    final static String RESOURCE_AUTOCOMPLETE_DIRVIEW   = "AutoCompleteDirView";
    
    final static String ACTIVATION_RESOURCE = "ActivationResource";
    
    /**
     * Prefix that message keys are appended to, as in the two labels below; GeometryResource
     * copies it into its own RB constant.
     */
    public static final String RB = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";
    /**
     * Resolved once, with an empty argument array, when the interface is initialized; being static
     * final, the text then stays fixed for the rest of the run.
     */
    public static final String SETTINGS_MY_OWN = BabelMessage.createString(RB+"LABEL_OWN_SETTINGS", new Object[0]);
    public static final String SETTINGS_STANDARD = BabelMessage.createString(RB+"LABEL_STANDARD_SETTINGS", new Object[0]);

}
