package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Internal aspect of check
 */
public abstract class InternalCheckService implements InternalService
{
  
  /** Accessor for resource bundle containing messages from Check aspect. */
  public final static String RB = 
    "com.sap.aii.ib.core.check.rb_messages.";

  /**
   * Internal interface defining the possible actions unsing
   * checkObject and checkLink;
   */
  public static interface Actions
  {
    /** constant for explicit checks */
    public final static int CHECK  = 1;
    /** constant for save operations */
    public final static int SAVE   = 2;
    /** constant for submit operations */
    public final static int SUBMIT = 3;
   /** constant for create object operations */
    public final static int CREATE = 4;
    /** constant for the check required if input has changed */
    public final static int VERIFY_INPUT = 5;
    /** constant for the check required if input\object is deleted */
    public final static int DELETE = 6;    
    /** constant for the check required if a deleted object is submitted */
    public final static int SUBMIT_DELETED = 7;      
    /** constant for the check required if object is imported */
    public final static int IMPORT_CHECK = 8;          
  }

  /**
   * Processes check for a given object of type <code>XiObject</code>. 
   * Checks the correctness of the object. The object checked for correctness
   * either on server side or on local client side, depending on type of the objects.<br> 
   * If the object is checked completely, then the result of the check will be
   * returned in the provided <code>ICheckResult</code> object.
   * 
   * @param checkResult object for the return of check results 
   * @param action  internal action identifier
   * @param object to be checked 
   * @throws ResourceException, if there is no XiObject corresponding
   *         to <code>qualifiedName<code>, if there is no permission for this
   *         object, if object is unclear         
   */
  public void checkObject(
    ICheckResult checkResult,
    int action,
    XiObject object)
    throws ResourceException
  {
    // do nothing by default
  }

  /**
   * Processes checks for a given reference to an XiObject defined by qualified name of an object
   * and type identifier of an object.<br> 
   * Checks the correctness of the object. The object checked for correctness 
   * on server side or on local client side, depending on type of the object<br> 
   * If the object is checked completely, then the result of the check will be 
   * returned in the provided <code>ICheckResult</code> object.
   *   
   * @param checkResult object for the return of check results    
   * @param action internal action identifier 
   * @param link qualified name and type of an XiObject
   * @throws ResourceException, if there is no XiObject corresponding 
   *         to <code>qualifiedName<code>, if there is no permission for this
   *         object, if object is unclear
   */
  public void checkLink(
    ICheckResult checkResult,
    int action,
    XiReference link)
    throws ResourceException
  {
    // do nothing by default
  }

  /**
   * Creates an BabelMessage with information, that the procedes is not valid 
   * because referenced object is allready deleted.
   * If <code>referer</code> is an inner object, the message shows its root
   * object instead.
   * @param referer original referer
   * @param refered object, which is absent
   * @return BabelMessage
   */
  public static BabelMessage getDeletionMessage(XiReference referer, XiReference refered){
    // Starts as the given referer and is replaced by its root reference only for inner objects.
    XiReference ireferer = referer;

    // Inner objects are reported by their root object
    XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(ireferer.getTypeId());
    // Inner objects are reported by their root key, kept in the referer's context, so the message
    // names something reachable.
    if(typeInfo.isInnerObject()){
      XiKey newKey = TypeServiceProvider.getTypeService().getKeyOfRootObject(referer);
      ireferer = XiReference.Factory.getInstance(
                    newKey, referer.getContext());
    }
    // Argument order is refered first, then referer; the bundle text for DELETION must use the
    // placeholders in that order.
    return new BabelMessage(RB + "DELETION",
            new Object[] {refered, ireferer});

  }

  /**
   * Processes check for deleted reference. Creates an CheckMessage with information,
   * that the procedes is not valid
   * because referenced object is allready deleted.
   * @param checkResult object for the return of check results
   * @param action internal action identifier
   * @param referer original referer
   * @param rootReferer  referer resolved to root object of a proxy
   * @param refered object, which is absent
   * @throws ResourceException, if there is no XiObject corresponding
   *         to <code>qualifiedName<code>, if there is no permission for this
   *         object, if object is unclear
   */
  public void checkDeletion(
    ICheckResult checkResult,
    int action,
    XiReference referer,
    XiReference rootReferer,
    XiReference refered)
    throws ResourceException
  {
    // Only the root referer goes into the message; the plain referer parameter is not used here.
    CheckMessage e = new CheckMessage(getDeletionMessage(rootReferer, refered));
    
    // During DELETE and SUBMIT_DELETED a dangling reference only warns; for all other actions the
    // message keeps whatever severity CheckMessage sets by default.
    if (action == Actions.DELETE || action == Actions.SUBMIT_DELETED) {
      e.setSeverity(Level.WARNING);
    }
    
    // The message is always appended, whatever the action.
    checkResult.append(e);
 
  }
}
