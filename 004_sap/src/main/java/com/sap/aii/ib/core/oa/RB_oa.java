/*
 * Builds BabelMessages for object access errors. Each KEY_ constant names a message, and the
 * matching factory joins it to the prefix RB and attaches the parameters. Each factory method
 * returns a new message per call with one or two parameters; one message needs none and is a
 * shared constant.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle for the oa exceptions.
 *
 */
public class RB_oa
{
  /**
   * Ends with a dot, so RB + KEY_OBJECT_NOT_FOUND gives
   * com.sap.aii.ib.core.oa.rb_oa.OBJECT_NOT_FOUND.
   */
  public static final String RB = "com.sap.aii.ib.core.oa.rb_oa.";

  /**
   * Only this suffix is public on its own; the factories add the RB prefix.
   */
  public static final String KEY_CONTEXT_MISSING = "CONTEXT_MISSING";

  /**
   * The argument becomes the sole parameter, in a new one-element array on each call.
   */
  public static final BabelMessage CONTEXT_MISSING(Object par)
  {
    return new BabelMessage(RB + KEY_CONTEXT_MISSING, new Object[]
        {par});
  }

  public static final String KEY_NO_CREATE_PERMISSION = "NO_CREATE_PERMISSION";

  public static final BabelMessage NO_CREATE_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_CREATE_PERMISSION, new Object[]
        {par});
  }

  public static final String KEY_NO_CREATE_PERMISSION_FOLDER = "NO_CREATE_PERMISSION_FOLDER";

  /**
   * A field, not a method: the message takes no parameters, so one instance with an empty
   * parameter array is shared by all callers.
   */
  public static final BabelMessage NO_CREATE_PERMISSION_FOLDER = new BabelMessage(RB + KEY_NO_CREATE_PERMISSION_FOLDER, new Object[]
      {});

  public static final String KEY_NO_DELETE_PERMISSION = "NO_DELETE_PERMISSION";

  public static final BabelMessage NO_DELETE_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_DELETE_PERMISSION, new Object[]
        {par});
  }

  public static final String KEY_NO_EDIT_PERMISSION = "NO_EDIT_PERMISSION";

  public static final BabelMessage NO_EDIT_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_EDIT_PERMISSION, new Object[]
        {par});
  }

  public static final String KEY_NO_MODIFY_PERMISSION = "NO_MODIFY_PERMISSION";

  public static final BabelMessage NO_MODIFY_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_MODIFY_PERMISSION, new Object[]
        {par});
  }

  public static final String KEY_NO_UNKNOWN_ACTION_PERMISSION = "NO_UNKNOWN_ACTION_PERMISSION";

  public static final BabelMessage NO_UNKNOWN_ACTION_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_UNKNOWN_ACTION_PERMISSION, new Object[]
        {par});
  }

  public static final String KEY_NO_VIEW_PERMISSION = "NO_VIEW_PERMISSION";

  public static final BabelMessage NO_VIEW_PERMISSION(Object par)
  {
    return new BabelMessage(RB + KEY_NO_VIEW_PERMISSION, new Object[]
        {par});
  }

  /**
   * OBJECTID_NOT_FOUND and OBJECT_NOT_FOUND below are separate keys, each with one parameter.
   */
  public static final String KEY_OBJECTID_NOT_FOUND = "OBJECTID_NOT_FOUND";

  public static final BabelMessage OBJECTID_NOT_FOUND(Object par)
  {
    return new BabelMessage(RB + KEY_OBJECTID_NOT_FOUND, new Object[]
        {par});
  }

  public static final String KEY_OBJECT_ALREADY_EXISTS = "OBJECT_ALREADY_EXISTS";

  public static final BabelMessage OBJECT_ALREADY_EXISTS(Object par)
  {
    return new BabelMessage(RB + KEY_OBJECT_ALREADY_EXISTS, new Object[]
        {par});
  }

  public static final String KEY_OBJECT_DELETED_IN_CONFLICT = "OBJECT_DELETED_IN_CONFLICT";

  public static final BabelMessage OBJECT_DELETED_IN_CONFLICT(Object par)
  {
    return new BabelMessage(RB + KEY_OBJECT_DELETED_IN_CONFLICT, new Object[]
        {par});
  }

  public static final String KEY_OBJECT_NOT_FOUND = "OBJECT_NOT_FOUND";

  public static final BabelMessage OBJECT_NOT_FOUND(Object par)
  {
    return new BabelMessage(RB + KEY_OBJECT_NOT_FOUND, new Object[]
        {par});
  }

  public static final String KEY_OBJECT_TABLE_KEY_NOT_FOUND = "OBJECT_TABLE_KEY_NOT_FOUND";

  /**
   * Takes two parameters, stored in the order par then par1.
   */
  public static final BabelMessage OBJECT_TABLE_KEY_NOT_FOUND(Object par, Object par1)
  {
    return new BabelMessage(RB + KEY_OBJECT_TABLE_KEY_NOT_FOUND, new Object[]
        {par, par1});
  }

  public static final String KEY_OBJECT_TABLE_KEY_NOT_FOUND_2 = "OBJECT_TABLE_KEY_NOT_FOUND_2";

  /**
   * Has its own key and a single parameter, unlike the two-parameter OBJECT_TABLE_KEY_NOT_FOUND.
   */
  public static final BabelMessage OBJECT_TABLE_KEY_NOT_FOUND_2(Object par)
  {
    return new BabelMessage(RB + KEY_OBJECT_TABLE_KEY_NOT_FOUND_2, new Object[]
        {par});
  }

  public static final String KEY_OBJECT_VERSION_NOT_FOUND = "OBJECT_VERSION_NOT_FOUND";

  /**
   * The other two-parameter message; par and par1 keep their order in the array.
   */
  public static final BabelMessage OBJECT_VERSION_NOT_FOUND(Object par, Object par1)
  {
    return new BabelMessage(RB + KEY_OBJECT_VERSION_NOT_FOUND, new Object[]
        {par, par1});
  }

  public static final String KEY_SWCV_ID_NOT_FOUND = "SWCV_ID_NOT_FOUND";

  public static final BabelMessage SWCV_ID_NOT_FOUND(Object par)
  {
    return new BabelMessage(RB + KEY_SWCV_ID_NOT_FOUND, new Object[]
        {par});
  }

  public static final String KEY_WORKSPACE_ID_NOT_FOUND = "WORKSPACE_ID_NOT_FOUND";

  public static final BabelMessage WORKSPACE_ID_NOT_FOUND(Object par)
  {
    return new BabelMessage(RB + KEY_WORKSPACE_ID_NOT_FOUND, new Object[]
        {par});
  }

  /**
   * Separate from WORKSPACE_ID_NOT_FOUND, so a lookup by name and a lookup by id report under
   * different keys.
   */
  public static final String KEY_WORKSPACE_NAME_NOT_FOUND = "WORKSPACE_NAME_NOT_FOUND";

  public static final BabelMessage WORKSPACE_NAME_NOT_FOUND(Object par)
  {
    return new BabelMessage(RB + KEY_WORKSPACE_NAME_NOT_FOUND, new Object[]
        {par});
  }
}
