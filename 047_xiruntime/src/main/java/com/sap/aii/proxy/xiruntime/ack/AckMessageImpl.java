/*
 * Builds an AckMessage once, in the constructor, by reading an XI message through
 * XMBMessageOperator. The message class gives the type, the ack header gives status and category,
 * and the error header gives error and fault details. Which fields are filled depends on the
 * status, so expect nulls: error fields are set only for Error status, and the not-supported flags
 * only for AckRequestNotSupported. A message with a branch is finally forced to the not-supported
 * status, and the getters just return the stored fields.
 */
package com.sap.aii.proxy.xiruntime.ack;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBAckHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.guid.IGUID;

import java.io.Serializable;

public final class AckMessageImpl implements Serializable, AckMessage {
	
    private static final long serialVersionUID = 3014102003L;
    
	private AckConstant ackType = null;
	private AckConstant ackStatus = null;
	private AckConstant ackCategory = null;
	
	private IGUID refToMsgId = null;
	
	private String errorCode = null;
	private String errorText = null;
	private String[] errorArgs = null;
	
	private String applFaultMessage = null;
	private String applFaultMessageNamespace = null;
	
	/**
	 * Kept so isUndefined can query the branch state after construction; null when the constructor
	 * was given null.
	 */
	private Message message = null;
	
	private boolean applAckNotSupported = false;
	private boolean applErrorAckNotSupported = false;
	private boolean systemAckNotSupported = false;
	private boolean systemErrorAckNotSupported = false;
	
	/**
	 * A null message leaves every field at its default: null constants and false flags.
	 */
	public AckMessageImpl(Message message) {
		if (message != null) {
			this.message = message;
		
			/*
			 * Determine AckConstant type
			 */
			MessageClass mClass = XMBMessageOperator.getMessageClass(message);
		
			// Only the positive classes set a type; an error-class message leaves ackType null,
			// which also skips the branch flags below.
			if (mClass == MessageClass.APPLICATION_ACK)
				this.ackType = AckConstant.TYPE_APPLICATION_ACK;
			else if (mClass == MessageClass.SYSTEM_ACK)
				this.ackType = AckConstant.TYPE_SYSTEM_ACK;
		
			/*
			 * Get Ack Header
			 */
			XMBAckHeader ackHeader = XMBMessageOperator.getAckHeader(message);
			if (ackHeader != null) {
				// Parsed case-insensitively. A status text that matches no AckConstant, or matches
				// a type or category constant, means no further header data is read.
				this.ackStatus = AckConstant.valueOf(ackHeader.getAckStatus());
				if (this.ackStatus != null) {
					if (this.ackStatus == AckConstant.STATUS_ERROR) {
						/*
						 * Get Ack Category
						 */
						this.ackCategory = AckConstant.valueOf(ackHeader.getAckCategory());
					
						/*
						 * Get Error Header
						 */
						XMBErrorHeader errorHeader = XMBMessageOperator.getErrorHeader(message);
					
						if (errorHeader != null) {
							this.errorCode = errorHeader.getErrorCode();
							this.errorText = errorHeader.getAdditionalErrorText();
                
							String arg1 = errorHeader.getErrorParameter1();
							String arg2 = errorHeader.getErrorParameter2();
							String arg3 = errorHeader.getErrorParameter3();
							String arg4 = errorHeader.getErrorParameter4();
                
							// The array is created when at least one parameter is set and keeps
							// positions, so if only parameter 2 is "x" the result is {null, "x",
							// null, null}; with none set, getErrorParameters returns null.
							if ((arg1 != null) ||
								(arg2 != null) ||
								(arg3 != null) ||
								(arg4 != null))
								this.errorArgs = new String[] { arg1, arg2, arg3, arg4 };
                
							/*
							 * Get Application Fault Message  
							 */
							String errorCategory = errorHeader.getErrorCategory();
							// Fault message and namespace are read only when the error category
							// equals ErrorCategory.APPLICATION; other errors leave them null.
							if (errorCategory != null &&
								errorCategory.equals(ErrorCategory.APPLICATION)) {
								this.applFaultMessage = errorHeader.getApplicationFaultMessage();
								this.applFaultMessageNamespace = errorHeader.getApplicationFaultMessageNamespace();
							}
						}
					}
					else if (this.ackStatus == AckConstant.STATUS_NOT_SUPPORTED) {
						this.applAckNotSupported = ackHeader.getApplicationAckNotSupported();
						this.applErrorAckNotSupported = ackHeader.getApplicationErrorAckNotSupported();
                	
						this.systemAckNotSupported = ackHeader.getSystemAckNotSupported();
						this.systemErrorAckNotSupported = ackHeader.getSystemErrorAckNotSupported();
					}
				}
			}
			
			// Get Ref To Msg ID for all ack statuses
			this.refToMsgId = XMBMessageOperator.getRefToMessageId(message);
			
			// If the ack is undefined (the message has a branch), set ack status to STATUS_NOT_SUPPORTED
			if (isUndefined()){
				// This replaces any status parsed above, even Error, while error fields already
				// read stay set.
				ackStatus = AckConstant.STATUS_NOT_SUPPORTED;
				if (ackType == AckConstant.TYPE_APPLICATION_ACK) {
					applAckNotSupported = true;
					applErrorAckNotSupported = true;
				}
				if (ackType == AckConstant.TYPE_SYSTEM_ACK) {
					systemAckNotSupported = true;
					systemErrorAckNotSupported = true;
				}
			}
		}
	}
	
	public final AckConstant getType() {
		return this.ackType;
	}
	
	public final AckConstant getStatus() {
		return this.ackStatus;
	}
	
	public final AckConstant getCategory() {
		return this.ackCategory;
	}
	
	public final boolean applicationAckNotSupported() {
		return this.applAckNotSupported;
	}
	
	public final boolean applicationErrorAckNotSupported() {
		return this.applErrorAckNotSupported;
	}
	
	public final boolean systemAckNotSupported() {
		return this.systemAckNotSupported;
	}
	
	public final boolean systemErrorAckNotSupported() {
		return this.systemErrorAckNotSupported;
	}
	
	public final IGUID getRefToMsgId() {
		return this.refToMsgId;
	}
	
	public final String getRefToMsgIdAsString() {
		return (this.refToMsgId == null) ? null : this.refToMsgId.toString();
	}
	
	public final String getErrorCode() {
		return this.errorCode;
	}
	
	public final String[] getErrorParameters() {
		return this.errorArgs;
	}
	
	public final String getErrorText() {
		return this.errorText;
	}
	
	public final String getApplicationFaultMessage() {
		return this.applFaultMessage;
	}
	
	public final String getApplicationFaultMessageNamespace() {
		return this.applFaultMessageNamespace;
	}
	
	/**
	 * Asks the stored message again on every call rather than caching the answer; the constructor
	 * uses it once to force the not-supported status.
	 */
	public final boolean isUndefined() {
		return XMBMessageOperator.hasBranch(message);
	}

}
