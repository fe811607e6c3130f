/*
 * Handles JMS text messages that ask for the exchange profile to be refreshed and ignores every
 * other kind of message. For the command REFRESH_EXCHANGE_PROFILE it reads the section list, the
 * file flag and the file name from the message properties. It then reinitializes the profile
 * through an anonymous BaseRegisterTestServlet subclass. After that it clears cached directory
 * connection data and reinitializes SLDAccessor. Each failure is traced rather than rethrown.
 */
package com.sap.aii.af.app.registertest;

import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.af.lib.sld.impl.SLDAccessor;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.rtcheck.registertest.ActivityLog;
import com.sap.aii.utilxi.rtcheck.registertest.BaseRegisterTestServlet;
import com.sap.aii.utilxi.rtcheck.registertest.ExchangeProfileInitializationException;
import com.sap.aii.utilxi.rtcheck.registertest.SLDAccessException;

import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * This is the Bean class for the RegisterTestBean enterprise bean.
 */
public class RegisterTestBean implements MessageDrivenBean, MessageListener {
    /** $Id$. */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/registertest/RegisterTestBean.java#1 $";

    /** The Trace writing component. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The message driven context. */
    private transient MessageDrivenContext mCtx = null;

    /**
     * Creates a new RegisterTestBean object.
     */
    public RegisterTestBean() {
    }

    /**
     * ejbCreate gets called by the container at Instance creation
     */
    public void ejbCreate() {
    }

    /**
     * ejbRemove gets called by the container to remove an Instance
     */
    public void ejbRemove() throws EJBException {
        // Drops the container context reference so a removed instance holds no context.
        mCtx = null;
    }

    /**
     * @param ctx MessageDrivenContext
     * @exception EJBException The exception description.
     */
    public void setMessageDrivenContext(MessageDrivenContext ctx)
                                 throws EJBException {
        mCtx = ctx;
    }

    /**
     * onMessage gets called by the container on incoming message.
     * @param msg Message
     */
    public void onMessage(Message msg) {
        final String SIGNATURE = LogUtil.currentMethod();
        TRACE.entering(SIGNATURE);

        if (!(msg instanceof TextMessage)) {
            TRACE.infoT(
                SIGNATURE,
                "Unknown message type received: " + msg.getClass().getName());

            return;
        }

        TextMessage textMsg = (TextMessage) msg;

        try {
        	// Case is ignored when matching the command, so "refresh_exchange_profile" also
        	// triggers the refresh; a null text or any other command goes straight to the exit
        	// trace.
        	String command = textMsg.getText();
        	if(command != null && command.equalsIgnoreCase("REFRESH_EXCHANGE_PROFILE"))
        	{
        		// The property is parsed as a comma-separated list; if it was set as a non-String
        		// object, the cast throws ClassCastException, which the outer generic catch
        		// traces.
        		String openSectionsString = (String) textMsg.getObjectProperty("openSections");
        		String [] openSections = StringUtil.parseCSVList(openSectionsString);
        		// Under JMS property conversion, a missing boolean property reads as false and a
        		// missing string property as null.
        		boolean initializeFromFile = textMsg.getBooleanProperty("fromFile");
        		String fileName = textMsg.getStringProperty("fileName");

        		try {
        			// The three SLD hooks are overridden to do nothing or return null, so only the
        			// inherited profile initialization runs.
        			new BaseRegisterTestServlet() {

        				@Override
        				protected void registerApplicationWithSLD()
        						throws SLDAccessException {
        				}

        				@Override
        				protected TestSuitResult getApplicationRegistrationStatusFromSLD()
        						throws SLDAccessException {
        					return null;
        				}

        				@Override
        				protected Properties getApplicationDetailsFromSLD()
        						throws SLDAccessException {
        					return null;
        				}

        				@Override
        				public void initializeExchangeProfile(
        						String[] openSections,
        						boolean initializeFromFile, String fileName)
        						throws ExchangeProfileInitializationException {
        					// Each refresh gets its own ActivityLog instance, set before the base
        					// initialization is called.
        					activityLog = new ActivityLog();
        					super.initializeExchangeProfile(openSections, initializeFromFile, fileName);
        				}
        				
            		}.initializeExchangeProfile(openSections, initializeFromFile, fileName); 
        		}
	        	catch (Exception e)
	        	{
	        		// A failed profile refresh is only traced, and the directory cache clearing
	        		// and SLD reinitialization below still run.
	        		TRACE.errorT(
	        	            SIGNATURE,
	        	            "Error reinitializing ExchangeProfile. Details: " +e.toString(),e);
	        	}

        		// Runs whether or not the profile refresh succeeded.
        		DirectoryAccess.clearConnectionData();

        		try {
        			// initialize SLD Accessor
        			SLDAccessor.reinitialzeEP();
        		} catch (SLDException slde) {
        			TRACE.errorT(
        		            SIGNATURE,
        		            "Error reinitializing SLDAccessor. Details: " +slde.toString(),slde);
        		}
        		
        	}
        } catch (JMSException jmse) {
            // Errors are not rethrown, so the container sees onMessage complete normally.
            TRACE.errorT(SIGNATURE, "JMS Exception occured." , jmse);
        }
        catch(Exception e)
        {
            TRACE.errorT(SIGNATURE, "Exception occured." , e);        	
        }

        // Reached for handled errors and ignored commands, but not for non-text messages, which
        // return earlier.
        TRACE.exiting(SIGNATURE);
    }
}
