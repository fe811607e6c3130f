package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * The NullApplication adapter does nothing; it is the stub representing
 * whatever end-point this codeline is communicating with. This is where the
 * user can plug in his or her functionality.
 * 
 * Most adapter implementations would put the adapter here, whereas leaving the
 * NulApplication class empty would allow communication with applications
 * through invocation.
 * 
 * This class does nothing with any messages it is given. It is provided as an
 * example, and as a placeholder for static configurations that do not have
 * adapters configured in them.
 */
public class NullApplication implements ApplicationService {

	public NullApplication() {
		super();
	}

	/**
	 * For a typical application, this method would have to destructure the
	 * MessageContext and send the application data and extensions to the
	 * application endpoint. Then once the response came back, or a generated
	 * response, the adapter would restructure the MessageContext (parameters may
	 * have been overwritten, or changed due to the application processing) and
	 * return the new MessageContext object. Most adapters will need to extract the
	 * information from the Message, but all adapters must recreate the
	 * MessageContext.
	 */
	public MessageContext perform(MessageContext inmc) throws BubbleException {

		// The incoming context is neither read nor changed, so any message handed here is dropped
		// without error and no BubbleException is ever thrown. The result carries no context back
		// to whatever invoked this application.
		return null;	// this indicates that no response is "forthcoming" from the adapter
						// which is appropriate for a "one-way" message
	}

}
