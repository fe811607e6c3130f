package com.sap.aii.ib.bom.gen.property.constraint;

import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Constraint-specific implementation of an agent. 
 * Checks, if a reference to a channel has the correct adapter type.
<p>
 * The class can be initialized using {@link #createFromContainerElement}.
 */

public final class ConstraintAgentChannel extends ConstraintAgent {

    /**
     * Version information.
     */
    private static final long serialVersionUID = 420L;

    /**
     * The agent key for specifying the type of agent. Do not change this
     * constant.
     */
    public static final String CONSTRAINT_CHANNEL = "CONSTRAINT_CHANNEL";

    /**
     * Link role adapter between Channel and AdapterMetadata
     */
    private static final String ROLE_ADAPTER = new String("ADAPTER");

    private static final Logger logger = Logger.getLogger(ConstraintAgentChannel.class.getName());

    /**
     * Adaptertype of the allowed channel.
     */
    private XiReference adaptertypeRef;

    /**
     * Remembers (=buffers) already executed queries on the repository.
     * Only created when running in the repository, otherwise null.
     */
    private final Map<XiKey, XiReference> bufferedQueryResults;

    /**
     * While this signal is false, the function {@link #check(Property, Object, int) check} runs the check
     * immediately. While true, this function returns true without checking. If
     * the adapter type of the channel cannot be found in the buffer
     * {@link #bufferedQueryResults}, a new thread is started which reads the adaptertype from the repository 
     * and puts it to the buffer.
     */
    private static boolean isAdapterThreadRunning = false;

    /**
     * Provides the adapter type required for the channel.
     * 
     * @return The adaptertype reference
     */
    public XiReference getAdaptertype() {
        return adaptertypeRef;
    }

    /**
     * Creates the agent from a given {@link ContainerElement}.
     * 
     * @param containerElement The containerElement to be used as a CHANNEL
     * @return The agent
     */
    public static ConstraintAgent createFromContainerElement(ContainerElement containerElement) {
        if (containerElement == null) {
            throw new IllegalArgumentException("ContainerElement must not be null");
        }

        if (!(containerElement.getType() instanceof XiReference)) {
            throw new IllegalArgumentException("Type of ContainerElement is " + containerElement.getType()
                    + " . Expected an XiReference to AdapterMetaData. ");
        }

        return new ConstraintAgentChannel((XiReference)containerElement.getType());
    }

    /**
     * Constructor. private
     * 
     * @param adaptertypeRef The reference of the XiTypeId.ADAPTERMETADATA which has to be implemented by the channel
     */
    private ConstraintAgentChannel(XiReference adaptertypeRef) {
        if (adaptertypeRef == null) {
            throw new IllegalArgumentException("Reference must not be null");
        }

        this.id = CONSTRAINT_CHANNEL;
        this.adaptertypeRef = adaptertypeRef;

        if (this.isRepository()) {
            this.bufferedQueryResults = new HashMap<XiKey, XiReference>();
        } else {
            this.bufferedQueryResults = null;
        }
    }

    /**
     * @return True if executed in repository
     */
    private boolean isRepository() {
        // The type id is read on every call, so the answer can change with the running component;
        // the constructor and check must agree for bufferedQueryResults to be non-null when used.
        return "REPOSITORY_WSCLIENT".equals(ApplicationComponent.getTypeId())
        	|| "REPOSITORY_TEST".equals(ApplicationComponent.getTypeId());
    }

    /**
     * Checks whether the value is a reference to a channel with the adapter type
     * specified in the constructor {@link #ConstraintAgentChannel}.
     * 
     * @param property The property to check
     * @param value The channel reference to be checked, must be of type XiReference
     * @param pos The position of the reference. Not used.
     * 
     * @return true if the given value matches the chanel type of the constraint. Returns also true if
     * a new thread is started to get the adapter type of the channel.
     */
    public boolean check(Property property, Object value, int pos) {
        // A missing value is not a violation; only set references are checked.
        if (value == null) {
            return true;
        }

        // In the repository the adapter type is read by a separate thread and buffered.
        // While this thread is running, the check is skipped.
        if (!isAdapterThreadRunning) {
            // Any non-reference value fails without a message being appended.
            if (!(value instanceof XiReference)) {
                return false;
            }

            XiReference channelReference = (XiReference)value;
            XiReference channelAdapterType = null;
            String channelSpecifier = null;
            String requiredAdapterTypeSpecifier = null;
            boolean correct = false;

            // In the repository the first check of a channel never queries synchronously; it
            // schedules a background query and accepts the value, so a wrong adapter type is only
            // reported on a later check once the buffer holds the result.
            if (isRepository()) {
                // Look whether the query result, i.e. the adapter type of the channel in "value" is already in the buffer.
                if (!this.bufferedQueryResults.containsKey(channelReference.getKey())) {
                    // No: Start new thread that reads the adapter type.
                    isAdapterThreadRunning = true;
                    // The flag is static, so while this one query runs every check on every
                    // instance returns true unchecked, including checks of other channels.
                    this.bufferAdapterTypeViaThread(channelReference);
                    // Accept the value while the adapter type is being read
                    return true;
                } else {
                    // yes
                    channelAdapterType = this.bufferedQueryResults.get(channelReference.getKey());
                }
            } else {
                // Outside the repository the buffer is null, so the query runs on every check and
                // nothing is cached.
                channelAdapterType = this.determineAdapterType(channelReference);
            }

            // A channel whose adapter type could not be found gives null here, which always counts
            // as incorrect.
            correct = this.compareAdaptertypes(this.getAdaptertype(), channelAdapterType);

            if (!correct) {
                // Construct error message
                if (this.checkResult != null) {
                    // Key elements are formatted only for the message text; these strings are
                    // built solely when a check result exists.
                    channelSpecifier = (channelReference != null) ? AdapterUtils.toLogString(channelReference.getKey()
                            .getKeyElements()) : null;
                    requiredAdapterTypeSpecifier = (this.adaptertypeRef != null) ? AdapterUtils
                            .toLogString(this.adaptertypeRef.getKey().getKeyElements()) : null;

                    // Distinguishes a channel with a different adapter type from one whose adapter
                    // type could not be determined at all.
                    if (channelAdapterType != null) {
                        this.checkResult.append(new CheckMessage(new BabelMessage(
                                "com.sap.aii.ib.bom.gen.property.constraint.rb_agent_channel.WRONG_ADAPTER_TYPE",
                                new Object[]
                                { channelSpecifier, property.getName(), requiredAdapterTypeSpecifier,
                                        AdapterUtils.toLogString(channelAdapterType.getKey().getKeyElements()) }),
                                Level.ERROR));
                    } else {
                        this.checkResult.append(new CheckMessage(new BabelMessage(
                                "com.sap.aii.ib.bom.gen.property.constraint.rb_agent_channel.NO_ADAPTER_TYPE",
                                new Object[]
                                { channelSpecifier, property.getName(), requiredAdapterTypeSpecifier }), Level.ERROR));
                    }
                }
            }

            // Unlike the base class, failures are reported through checkResult directly and
            // violationSignal is not consulted.
            return correct;
        }

        // Reached while a background query is running: the value is accepted without any check.
        return true;
    }

    /**
     * Checks if a given {@link ConstraintAgentChannel} requires the same
     * adapter type as the current.
     * 
     * @param agent The agent to compare with
     * @param results The results for additional messages
     * @param target The base target for addition message targets
     * 
     * @return true if the agents are equal and require the same adapter type.
     */
    public boolean complies(ConstraintAgent agent, CheckResult results, NavigationTarget target) {
        // The base comparison runs first, as required, so agents with different ids never reach
        // the cast below.
        if (!super.complies(agent, results, target)) {
            return false;
        }

        XiReference thatAdaptertype = null;

        try {
            // A failed cast or a null agent yields null, which makes the comparison return false.
            thatAdaptertype = ((ConstraintAgentChannel)agent).getAdaptertype();
        } catch (Throwable e) {
            thatAdaptertype = null;
        }

        return this.compareAdaptertypes(this.getAdaptertype(), thatAdaptertype);
    }

    /**
     * Compares whether the two given adapter types are the same.
     * Only references are compared.
     *
     * @param thisAdaptertype The adaptertype of this agent
     * @param thatAdaptertype The adaptertype of the other agent
     * 
     * @return true if the two given adapter types are the same (same references)
     */
    private boolean compareAdaptertypes(XiReference thisAdaptertype, XiReference thatAdaptertype) {
        // A null on either side, or a missing own key, is treated as a mismatch rather than an
        // error.
        if ((thisAdaptertype == null) || (thisAdaptertype.getKey() == null) || (thatAdaptertype == null)) {
            return false;
        }

        // Objects are not null, compare the keys
        if (!(thisAdaptertype.getKey().equals(thatAdaptertype.getKey()))) {
            return false;
        }

        return true;
    }

    /**
     * Determines the adapter type of a given channel.
     *
     * @param channelReference The channel reference
     * 
     * @return The adapter type of the given channel or null if the service can't find its adapter type
     */
    private XiReference determineAdapterType(XiReference channelReference) {
        return ConstraintAgentChannel.getAdapterType(channelReference, this.bufferedQueryResults);
    }

    /**
     * Queries the adapter type of a given channel and stores it in the buffer, if one is given.
     *
     * @param channelReference The channel reference
     * @param queryResultBuffer Buffer for the query result
     * 
     * @return The adapter type of the given channel or null if the service can't find its adapter type
     */
    private static XiReference getAdapterType(XiReference channelReference, Map<XiKey, XiReference> queryResultBuffer) {
        // Logs use the name queryChannel although the method is getAdapterType.
        logger.path("Enter queryChannel ");

        XiKey channelKey = channelReference.getKey();

        XiReference adaptertypeRefOfChannel = null;
        Object[][] queryResult = null;

        try {
            // Query the adapter link target of the channel
            queryResult = QueryServiceProvider.getQueryService().generalQuery(
                    new XiTypeId[]
                    { XiTypeId.CHANNEL },
                    QueryContext.Factory.getDirQueryContext(channelReference.getContext().getCLContext(), 'N'), 
                    new ComplexQueryCondition(new QueryCondition[] {
                    new SingleValueCondition("QA_KEY_RESTRICTION", channelKey.getObjectId()),
                    new SingleValueCondition("DIRECTION", String.valueOf('O')),
                    new SingleValueCondition("QA_LINK_ROLE", ConstraintAgentChannel.ROLE_ADAPTER) }),
                    new String[]
                    { "RA_LINK_TARGET_REFERENCE" }).getResultSet();

            logger.debug("Query done. ");

            // Only the first column of the first row is used; an empty result or a non-reference
            // value leaves the adapter type null.
            if ((queryResult != null) && (queryResult.length > 0) && (queryResult[0] != null)
                    && (queryResult[0].length > 0) && (queryResult[0][0] instanceof XiReference)) {
                adaptertypeRefOfChannel = (XiReference)queryResult[0][0];
            }

            logger.debug("Adaptertype = " + adaptertypeRefOfChannel);

        } catch (QueryServiceException e) {
            logger.error("QueryServiceException during queryChannel " + channelKey, e);
            // Every query failure is rethrown unchecked; in the background worker the running flag
            // is still reset when run ends.
            throw new InternalErrorException(e);
        } catch (ResourceException e) {
            logger.error("ResourceException during queryChannel " + channelKey, e);
            throw new InternalErrorException(e);
        } catch (UserAuthorizationException e) {
            logger.error("UserAuthorizationException during queryChannel " + channelKey, e);
            throw new InternalErrorException(e);
        } catch (XiKeyException e) {
            logger.error("XiKeyException during queryChannel " + channelKey, e);
            throw new InternalErrorException(e);
        } finally {
            logger.path("Leave queryChannel ");
        }

        // A null result is also stored, so a channel without an adapter type is not queried again
        // and reports NO_ADAPTER_TYPE from the buffer.
        if (queryResultBuffer != null) {
            // Writes are synchronized on the map, while check reads it with containsKey and get
            // without this lock.
            synchronized (queryResultBuffer) {
                // Remember means: Save adapter type in buffer map.
                queryResultBuffer.put(channelKey, adaptertypeRefOfChannel);
            }
        }

        return adaptertypeRefOfChannel;
    }

    /**
     * Buffers the adapter type via a separate thread.
     * 
     * @param channelReference The channel's reference
     */
    private void bufferAdapterTypeViaThread(XiReference channelReference) {
        // A null reference schedules nothing, yet the caller has already set the running flag,
        // which then stays true.
        if (channelReference == null) {
            return;
        }

        ThreadPool.getInstance().addRequest(new Task(new QueryWorker(this.bufferedQueryResults, channelReference)));
    }

    /**
     * A class used to encapsulate a worker thread.
     */
    private static class QueryWorker implements Runnable {

        /**
         * The cache to which to add the queried entities.
         */
        private final Map<XiKey, XiReference> buffer;

        /**
         * The channel reference.
         */
        private final XiReference channelReference;

        /**
         * @param aBuffer The map to put queried results to.
         * @param aChannelReference The reference of the channel to query.
         */
        QueryWorker(Map<XiKey, XiReference> aBuffer, XiReference aChannelReference) {
            // Only buffered use is supported; the worker requires the repository buffer to be
            // present.
            if (aBuffer == null) {
                throw new NullPointerException("Parameter \"aBuffer\" must not be null.");
            } else if (aChannelReference == null) {
                throw new NullPointerException("Parameter \"aChannel\" must not be null.");
            }

            this.buffer = aBuffer;
            this.channelReference = aChannelReference;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        public void run() {
            try {
                // Put the reference of the channel's adapter type to the buffer.
                ConstraintAgentChannel.getAdapterType(this.channelReference, this.buffer);
            } finally {
                // Checks run directly again.
                ConstraintAgentChannel.isAdapterThreadRunning = false;
            }
        }

    }
}
