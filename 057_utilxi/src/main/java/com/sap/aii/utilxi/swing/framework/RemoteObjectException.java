/*
 * An exception type that adds no state or behavior of its own. Each of its four constructors
 * forwards its arguments unchanged to the matching BaseException constructor.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class RemoteObjectException extends BaseException
{

   public RemoteObjectException()
   {
      super();
   }


   public RemoteObjectException(Throwable nestedException)
   {
      super(nestedException);
   }


   public RemoteObjectException(BabelMessage babelMessage)
   {
      super(babelMessage);
   }


   public RemoteObjectException(
      BabelMessage babelMessage,
      Throwable nestedException)
   {
      super(babelMessage, nestedException);
   }

}
