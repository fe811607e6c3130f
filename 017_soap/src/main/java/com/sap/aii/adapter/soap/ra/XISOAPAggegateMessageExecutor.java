/*
 * Hands a batch of collected messages to the SOAP adapter module in one call and reports the
 * outcome as a BulkResult. The list-based execute looks up the adapter bean through JNDI and
 * creates a module instance. It resolves the outbound channel from the first message's parties,
 * services and action. The whole list then goes to the module under that one channel's context,
 * and each handled failure becomes an unsuccessful result rather than a thrown exception.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleLocalHome;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.messaging.impl.api.collector.BulkResult;
import com.sap.engine.messaging.impl.api.collector.IAggregateExecutor;
import com.sap.engine.messaging.impl.api.collector.MessageCollectorException;

import java.util.List;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 *
 * * The <code>XISOAPAggegateMessageExecutor</code> is a module executor meant
 * to execute the bulk of messages.
 *
 *
 */
public class XISOAPAggegateMessageExecutor implements IAggregateExecutor {
    /**
     * Version id, also used as trace location
     */
    public static final String    VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_lib_module/rar/src/com/sap/aii/adapter/soap/ra/XISOAPAggegateMessageExecutor.java#1 $";
    /**
     * Trace keyed by VERSION_ID and shared by every instance of the executor.
     */
    private static final MessageTrace TRACE      = new MessageTrace(VERSION_ID);

    /**
     * A successful BulkResult over the whole list is built only after the module's process call
     * returns. Naming, EJB creation, module and CPA exceptions are traced and wrapped in a failed
     * BulkResult over the same list. Runtime exceptions, such as those from an empty list or a
     * first element that is not an XIMessage, are not caught here.
     */
    public BulkResult execute(List aggregateMessage) {
        final String SIGNATURE = "execute(List aggregateMessage)";
        BulkResult bulkResult = null;
        try {
            final InitialContext initialContext = new InitialContext();
            // If this JNDI name is not bound, the NamingException ends in a failed result.
            final Object            obj                = initialContext.lookup("localejbs/sap.com/com.sap.aii.af.soapadapter/XISOAPAdapterBean");
            final ModuleLocalHome   homeObject         = (ModuleLocalHome) PortableRemoteObject.narrow(obj, ModuleLocalHome.class);
            // A fresh module instance is created for each batch, and a CreateException is turned
            // into a failed result below.
            final com.sap.aii.af.lib.mp.module.ModuleLocal  xiSoapModule = homeObject.create();
            ModuleData              data               = new ModuleData();
            // The module receives the entire list as its principal data, with an AGGREGATE
            // supplemental entry set alongside it.
            data.setPrincipalData(aggregateMessage);
            data.setSupplementalData("AGGREGATE", new Object());
           

            // Only the first message decides the channel, so every message in the batch is
            // processed under it. An empty list throws IndexOutOfBoundsException here.
            Message requestMessage  = (Message) aggregateMessage.get(0);
            ChannelLookup channelLookup =new ChannelLookup(requestMessage.getFromParty()
				  .getName(), requestMessage.getToParty().getName(),
		          requestMessage.getFromService().getName(), requestMessage.getToService()
		  							.getName(), requestMessage.getAction().getName(), requestMessage.getAction()
											.getType());
            if(channelLookup != null){
            	// The sender agreement id is set as the lookup context before getOutboundChannel,
            	// so the channel lookup runs under it. The cast requires the first message to be
            	// an XIMessage.
            	LookupContextManager.setLookupContext(((XIMessage)requestMessage).getSenderAgreementObjectId());
            	Channel channel = channelLookup.getOutboundChannel();
				// The module context is keyed by the resolved channel's object id.
				ModuleContext mc=new ModuleContextImpl(channel.getObjectId(),null);
				xiSoapModule.process(mc, data);
				bulkResult = new BulkResult(aggregateMessage, true, null);
            }

        } catch (NamingException e) {
            final String str = "Naming Exception while executing aggregate: "+ e.toString();
            TRACE.catching(SIGNATURE, str, e);
            TRACE.errorT(SIGNATURE , str, e.toString());
            // Each handler follows the same pattern: trace the catch and an error, then return a
            // failed result that carries the original exception as its cause.
            bulkResult = new BulkResult(aggregateMessage, false, new MessageCollectorException(str, e));
        } catch (CreateException e) {
            final String str = "EJB Create Exception while executing aggregate: "+ e.toString();
            TRACE.catching(SIGNATURE, str, e);
            TRACE.errorT(SIGNATURE , str, e.toString());
            bulkResult = new BulkResult(aggregateMessage, false, new MessageCollectorException(str, e));
        } catch (ModuleException e) {
            final String str = "Module Exception while executing aggregate: "+ e.toString();
            TRACE.catching(SIGNATURE, str, e);
            TRACE.errorT(SIGNATURE , str, e.toString());
            bulkResult = new BulkResult(aggregateMessage, false, new MessageCollectorException(str, e));
        }catch (CPAObjectNotFoundException e) {
        	final String str = "CPA Object Not Found Exception while executing aggregate: "+ e.toString();
        	TRACE.catching(SIGNATURE, str, e);
        	TRACE.errorT(SIGNATURE , str, e.toString());
        	bulkResult = new BulkResult(aggregateMessage, false, new MessageCollectorException(str, e));
        }catch (CPAException e) {
        	final String str = "CPA Exception while executing aggregate: "+ e.toString();
        	TRACE.catching(SIGNATURE, str, e);
        	TRACE.errorT(SIGNATURE , str, e.toString());
        	bulkResult = new BulkResult(aggregateMessage, false, new MessageCollectorException(str, e));
        }
        return bulkResult;
    }

    /**
     * The single-message form returns null for any input; only the list form invokes the module.
     */
    public Exception execute(Message message) {
        // Not supported, return null
        return null;
    }
}
