/*
 * Exception for the transformation layer, built on ClientServerException. Each constructor takes a
 * BabelMessage or a Throwable and may also set a severity Level or a root cause. The two static
 * factories build messages whose key is the RB prefix plus a fixed suffix.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.ClientServerException;

public class TransformationException extends ClientServerException {

	private static final long serialVersionUID = 42L;

	// resource bundle prefix for the message keys
	private static final String RB =
		"com.sap.aii.ib.core.util.transformation.rb_exception.";

	public TransformationException(BabelMessage babelMsg) {
                  super(babelMsg);
        }

	public TransformationException(BabelMessage babelMsg, Level level) {
                  super(babelMsg);
                  this.setSeverity(level);
        }

	
	public TransformationException(Throwable th) {
		  super(th);
	}
	
	public TransformationException(Level level, Throwable th) {
		  super(th);
          this.setSeverity(level);
	}	
	

    /**
     * The detail goes to setRootCause, not to super, so the parent constructor only ever gets the
     * message.
     */
    public TransformationException(BabelMessage babelMsg, Exception detail) {
          super(babelMsg);
          setRootCause(detail);
    }


    public TransformationException(BabelMessage babelMsg, Level level, Exception detail) {
          super(babelMsg);
          this.setSeverity(level);
          setRootCause(detail);
    }
		/**
		 * The key is RB followed by the suffix, so it ends in
		 * rb_exception.MES_COULD_NOT_WRITE_DOC; pass the result to a BabelMessage constructor
		 * above.
		 */
		public static BabelMessage  createMessage_MES_COULD_NOT_WRITE_DOC(){
		          return  new BabelMessage(RB + "MES_COULD_NOT_WRITE_DOC");
        }
		public static BabelMessage  createMessage_MES_COULD_NOT_READ_DOC(){
		          return  new BabelMessage(RB + "MES_COULD_NOT_READ_DOC");
        }	
}
