package com.sap.aii.repclient.sifinfo;

/**
 * This interface contains the constants for the tags used for the Sif Info Service requests and responses. It is only
 * relevant for the Sif Info classes of the Repository API client.
 */
interface SifInfoInputOutputSerialization7_0 {

  public static final String REQUEST_ROOT_TAG = "matchingInterfacesRequest";

  public static final String KEY_LIST_TAG = "InterfaceKeyList";

  public static final String RESPONSE_ROOT_TAG = "matchingInterfacesResponse";

  public static final String REQUESTED_IF_KEY = "requestedIfKey";

  public static final String MATCHING_KEYS = "matchingIfKeys";

  /**
   * Encoding declared by the request document written by the renderer.
   */
  public static final String READ_ENCODING = "UTF-8";

  /**
   * The empty namespace is used both for the tags written by the renderer and for the sub-elements
   * read by the parser, so the two must stay in step.
   */
  public static final String READ_NS = "";

}
