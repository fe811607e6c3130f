/*
 * ResourceException with a BabelMessage whose key is a fixed prefix plus the given id, such as
 * READ.
 */
package com.sap.aii.utilxi.blob.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

class BlobResourceException extends ResourceException {

   BlobResourceException (String rb_id) {
    super (new BabelMessage ("com.sap.aii.utilxi.blob.api.rb_exception." + rb_id));
  }
}
