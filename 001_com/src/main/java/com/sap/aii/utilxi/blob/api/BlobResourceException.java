package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 *  Exception that indicates that the access to an underlying blob resource
 * has failed.
 *
 */
class BlobResourceException
extends ResourceException {
  private static final long serialVersionUID = 420L;

  /**
   *  Constructor which takes the unique id of the text in the resource
   * bundle. The resource bundle is found, by looking for the specific
   * rb_exception plus the given id.
   *
   */
  BlobResourceException(String rb_id) {
    // The id is appended to RB, so "READ" selects the key
    // com.sap.aii.utilxi.blob.api.rb_exception.READ.
    super(new BabelMessage(BlobServices.RB+rb_id));
  }

}
