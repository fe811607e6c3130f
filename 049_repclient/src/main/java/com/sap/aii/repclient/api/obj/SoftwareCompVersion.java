package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.repclient.goa.NavigationRequest;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.InvalidArgumentException;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.Arrays;
import java.util.List;

/**
 * Value object for one software component version. The GUID, name, version and vendor come from a
 * RepObjectKey or from the package-private setters, and the query methods need setRepository to
 * have been called first.
 */
public class SoftwareCompVersion {

  private String Guid;

  private String name;

  private String version;

  private String vendor;

  private String caption;

  private boolean local;

  private boolean isEditable;

  private Language origLang;

  private String backEndCompatibilityMode;

  private boolean isOriginal;

  private IServiceRepositoryInternal rep;

  private static final com.sap.aii.util.log.api.Logger log =
      com.sap.aii.util.log.api.Logger.getLogger(SoftwareCompVersion.class
          .getName());

  public static final String VENDOR = "VENDOR";

  public static final String NAME = "NAME";

  public static final String VERSION = "VERSION";

  public static final String CAPTION = "CAPTION";

  public static final String SWCV_TYPE = "WS_TYPE";
  
  public static final String WS_ORDER = "WS_ORDER";

  public static final String TYPE_LOCAL = "L";

  public static final String TYPE_SWCV = "S";

  public static final String ORIGINAL_LANGUAGE = "ORIGINAL_LANGUAGE";

  public static final String EDITABLE = "EDITABLE";  
  
  static final String WORKSPACE_ID = "RA_WORKSPACE_ID";

  static final String WORKSPACE_NAME = "WS_NAME";

  static final String CAPTION3_0 = "RA_SWC_CAPTION";

  static final String VENDOR3_0 = "QA_SWC_VENDOR";

  static final String NAME3_0 = "QA_SWC_NAME";

  static final String VERSION3_0 = "QA_SWC_VERSION";

  static final String QA_CAPTION3_0 = "QA_SWC_CAPTION";

  /** 
   *  Constructor.
   *  @param key
   */
  SoftwareCompVersion(RepObjectKey key) {
    // Key elements are read by position: index 0 is the vendor, 1 the name and 2 the version. The
    // key must hold at least three elements.
    Guid = key.getSwcvGuid();
    name = key.getKeyElements()[1];
    version = key.getKeyElements()[2];
    vendor = key.getKeyElements()[0];
    local = false;
  }

  /**
   * Constructor
   */
  SoftwareCompVersion() {
    local = false;
  }

  /** returns the type of this API class */
  public static String getType() {
    return "workspace";
  }

  /** returns the type of this API class */
  static String getType3_0() {
    return "swc";
  }

  /**	 
   * @return String[] Array of Strings representing RepObject's result attributes.
   */
  static String[] getResultAttributes() {
    // The order here is the order of result attributes requested from the query service.
    // BACKENDCOMPMODE and ORIGINAL are declared near the end of the class.
    String[] lretAttr = new String[] { WORKSPACE_ID, WORKSPACE_NAME, VENDOR,
        NAME, VERSION, CAPTION, SWCV_TYPE, ORIGINAL_LANGUAGE, EDITABLE, BACKENDCOMPMODE, ORIGINAL };
    return lretAttr;
  }

  /**
   * @return String[] Array of Strings representing RepObject's result attributes.
   */
  static String[] getResultAttributes3_0() {
    String[] lretAttr = new String[] { "RA_XILINK",
        "RA_SWC_CAPTION" };
    return lretAttr;
  }

  /** returns the Guid of this object (-->workspaceId).			
   */
  public String getGuid() {
    return (Guid);
  }

  /** returns the name(technical) of the object.			
   */
  public String getName() {
    return (name);
  }

  /** returns the version of this object.
   */
  public String getVersion() {
    return (version);
  }

  /** returns the caption(description) of the object.			
   */
  public String getCaption() {
    return (caption);
  }

  /** returns the vendor of the object.			
   */
  public String getVendor() {
    return (vendor);
  }

  /** returns true if and only if this object is the local component
   */
  public boolean isLocal() {
    return (local);
  }

  /** returns true if and only if this object is editable in the current context
   */
  public boolean isEditable() {
    return (this.isEditable);
  }

  /** returns true if and only if this object is an original object which was
   *  not created or modified within a changelist.
   */
  public boolean isOriginal() {
    return (this.isOriginal);
  }

  /** returns the original language of the object, e.g. "en", "de"
   */
  public Language getOriginalLanguage() {
    return origLang;

  }

  /** returns all the namespaces of this swcv.			
   * @param withUnderlying  if withUnderlying is set to true the query for namespaces is performed over the current
   * component version and its underlying component versions.
   * @throws RepNotAvailableException
   * @throws QueryServiceException
   * @throws UserNotAuthorizedException
   */
  public RepNamespace[] getNamespaces(boolean withUnderlying)
      throws RepNotAvailableException, QueryServiceException,
      UserNotAuthorizedException {

    // call QueryService.generalQuery
    QueryDefinition ldef = new QueryDefinition();
    // Asks for namespaces of this one component version only, optionally widened to underlying
    // versions below.
    ldef.addType(RepNamespace.getType());
    ldef.addSwcvGuid(getGuid());

    if (withUnderlying) {
      ldef.considerUnderlying();
    }

    ldef.setChangelistContext(rep.isChangelistContext());
    ldef.setCurrentUser(rep.getCurrentUser());
    ldef.addResultAttribute("RA_NSP_STRING");

    SingleAttributeCondition lcond = new SingleAttributeCondition();
    // Only namespaces whose QA_NSP_ADD_CLASSIC flag is false are returned.
    lcond.setKey("QA_NSP_ADD_CLASSIC");
    lcond.setOperator("EQ");
    lcond.setValue(Boolean.FALSE);
    ldef.setAttributeCondition(lcond);

    QueryResult lresult = rep.getQueryService().generalQuery(ldef);

    QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(
        lresult, rep);
    RepNamespace[] lretNs = lresultFactory.getRepNamespaces();
    int lretNsLength = lretNs.length;
    // Each namespace gets a back-reference to this instance, so callers can navigate back without
    // another query.
    for (int i = 0; i < lretNsLength; i++) {
      lretNs[i].setSoftwareCompVersion(this);
    }
    return lretNs;
  }

  /** returns all the namespaces of this swcv.			
   * @throws RepNotAvailableException
   * @throws QueryServiceException
   * @throws UserNotAuthorizedException
   */
  public RepNamespace[] getNamespaces()
      throws RepNotAvailableException, QueryServiceException,
      UserNotAuthorizedException {
    return getNamespaces(false);
  }

  /**
   * Retrieves objects within the component version which belong to one or more namespaces. 
   * The object type can be specified as well as a complex query string to select objects according to
   * their attributes. Without specifying an object type, all namespace content object are returned. The
   * namespaces can be selected as well.
   * 
   * @param selection  Provides selection criteria to retrieve the objects which are contained within this
   *         namespace.
   * @return an array of RepObjects that match the selection criteria.
   * @exception QueryServiceException in cases of Query Service internal error
   * @exception UserNotAuthorizedException 
   */
  public RepObject[] getRepObjects(NamespaceContentSelection selection)
      throws RepNotAvailableException, QueryServiceException,
      UserNotAuthorizedException {
    // A null selection is rejected with an InvalidArgumentException, an unchecked exception that
    // is not in the throws clause.
    if (selection == null) {
      log.error("IBF.aiibapi.001522", "Selection must no be null:", (Throwable) null);
      throw new InvalidArgumentException(BabelMessage
          .createFromString("selection must no be null"));
    }
    // Repositories below level XI_70_N yield an empty array instead of an error, so callers must
    // not treat an empty result as "no content exists".
    if (rep.getRepositoryLevel().compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
      return new RepObject[0];
    }
    NavigationRequest lnaviRequest = createNavigationRequest(selection
        .getSelectedTypes(), selection.getSelectedNs(), selection
        .getAttributeCondition(), false);

    QueryResult lnaviResult = rep.getGoaService().getChildren(lnaviRequest);
    QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(
        lnaviResult, rep);
    return lresultFactory.getRepObjects();
  }

  /**
   * Retrieves all modeling-related content of a component version. The content 
   * can be filtered by type. However, the retrieved content is limited to one folder level.
   * Folders are contained in the result.
   * 
   * @param selection Provides selection criteria to retrieve the repository objects
   */
  public RepObject[] getModelingContent(ModelingContentSelection selection)
      throws RepNotAvailableException, QueryServiceException,
      UserNotAuthorizedException {
    // Same level gate as getRepObjects: below XI_70_N an empty array is returned.
    if (rep.getRepositoryLevel().compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
      return new RepObject[0];
    }

    // compute extended attribute condition
    ComplexAttributeCondition lmodelCont = null;
    if (selection != null) {
      Integer[] lselectedModelTypes = selection.getSelectedModelTypes();

      // The condition is created only when at least one model type is selected. With an empty
      // array it stays null, and no model-type filter is passed.
      if (lselectedModelTypes.length > 0) {
        lmodelCont = new ComplexAttributeCondition();
      }

      for (int i = 0; i < lselectedModelTypes.length; i++) {
        SingleAttributeCondition ltypeCond = new SingleAttributeCondition();
        ltypeCond.setKey(ArisModel.MODEL_TYPE_NUMBER);
        ltypeCond.setOperator("EQ");
        ltypeCond.setValue(lselectedModelTypes[i]);
        // Each type is added as its own EQ condition on the model type number.
        lmodelCont.addElementaryAttributeCondition(ltypeCond);
      }
    }

    // The navigation is fixed to ARIS models in the modelling namespace. createNavigationRequest
    // also adds folders, which is why folders appear in the result.
    NavigationRequest lnaviRequest = createNavigationRequest(
        new String[] { ArisModel.getType() }, new String[] { ARIS_MODEL_NS },  lmodelCont,
        false);

    QueryResult lnaviResult = rep.getGoaService().getChildren(lnaviRequest);
    QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(
        lnaviResult, rep);
    return lresultFactory.getRepObjects();
  }

  // set functions

  void setCaption(String caption) {
    this.caption = caption;
  }

  void setName(String name) {
    this.name = name;
  }

  void setVendor(String vendor) {
    this.vendor = vendor;

  }

  void setVersion(String version) {
    this.version = version;
  }

  void setLocal(boolean isLocal) {
    this.local = isLocal;
  }

  void setId(String ID) {
    this.Guid = ID;
  }

  void setOriginalLanguage(String origLang) {
    // A value containing "$" is ignored and the original language stays unchanged.
    if (origLang.indexOf("$") != -1) {
      return;
    }
    // An empty value is also ignored. An invalid code, in contrast, is logged and rethrown as
    // UnexpectedException. A null argument fails on indexOf before this check.
    if (StringUtil.isStringEmpty(origLang)) {
      return;
    }

    try {
      this.origLang = new Language(origLang);
    } catch (BaseException e) {
      log.error("IBF.aiibapi.001521", "origLang must be a valid iso code: ", e);
      throw new UnexpectedException(e);
    }
  }

  void setRepository(IServiceRepositoryInternal repository) {
    this.rep = repository;
  }

  private final String ARIS_MODEL_NS = "http://sap.com/xi/XI/modelling";

  /**
   * @param requestedTypes
   * @param namespaces
   * @param condition
   * @param existenceCheckOnly
   */
  private NavigationRequest createNavigationRequest(String[] requestedTypes, String[] namespaces,
      AttributeCondition condition, boolean existenceCheckOnly) {
    String[] lextTypes = null;

    // The folder type is appended when it is not already requested, so folders are always part of
    // the navigation. For example, {"a"} becomes {"a", folder}, while an array that already has
    // the folder type is passed unchanged.
    List lauxList = Arrays.asList(requestedTypes);
    if (!lauxList.contains(Folder.getType())) {
      lextTypes = new String[requestedTypes.length + 1];
      System.arraycopy(requestedTypes, 0, lextTypes, 0, requestedTypes.length);
      lextTypes[requestedTypes.length] = Folder.getType();
    }

    if (lextTypes == null) {
      lextTypes = requestedTypes;
    }

    // The navigation is rooted at this component version's GUID, with RepNamespace as the parent
    // type.
    NavigationRequest lres = new NavigationRequest(lextTypes, this.getGuid(), namespaces, null, RepNamespace
        .getType(), condition, existenceCheckOnly);

    return lres;
  }
  
  /** 
   * Returns a string representation of this software component version.
   * @return string representation of this software component version.
   */
  public String toString() {
    // Returns the caption, which is null until setCaption has been called.
    return this.getCaption();
  }

  public static final String BACKENDCOMPMODE = "BACKENDCOMPMODE";

  public static final String ORIGINAL = "ORIGINAL"; 
  
  /**
   * Sets value of attribut 'Editable'
   *
   * @param editable <code>true</code> if software component is editable <code>false</code> otherwise
   */
  public void setEditable(boolean editable) {
    this.isEditable = editable;
  }

  /**
  * Sets value of attribut 'original'
  *
  * @param original <code>true</code> if software component is not create or modify within changelist <code>false</code> if software component is created or modified
  */
  public void setOriginal(boolean original) {
    this.isOriginal = original;
  }
  
  /**
  * Sets value of attribut 'BackEndCompatibilityMode'
  *
  * @param backEndCompatibilityMode the back end compatibility mode, may be null
  */
  public void setBackEndCompatibilityMode(String backEndCompatibilityMode) {
    this.backEndCompatibilityMode = backEndCompatibilityMode;
  }
  
  /**
   * Returns back end compatibility mode
   *
   * @return the back end compatibility mode, may be null
   */  
  public String getBackEndCompatibilityMode() {
    return this.backEndCompatibilityMode;
  }
    

}
