package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

/**
 * Base for a pair of threads that pass one request at a time. A producer thread calls produce and
 * a consumer thread runs consumeLoop. The request and response travel through the shared fields
 * _request and _response. Each side is woken by a release on _consumerLock or _producerLock.
 */
public abstract class AbstractProducerConsumer
{
    /** Last edit of this file */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/AbstractProducerConsumer.java#1 $";

    /** tracing */
    private static final Trace TRACE = new Trace(VERSION_ID);// $JL-LOGGING$

    /** Marks stop of the consumer */
    private boolean _stopConsumer = false;

    // Basically, consumers & producers are sequenced.
    // However to handle situations where a producer is
    // stopped as a result of a stop uring a consume,
    // and then a new producer is started, but before
    // that producer JNIs request, the consumer JNIs
    // consume again, before actually looping, the
    // sequencing is broken.

    // This means that when a producer is waiting for
    // new consumer, it needs to check if a consumer
    // is currently ready, if not, as soon as one is,
    // inform it to process.

    // On the other hand, when the consumer is looping
    // and wakes up the producer to tell it to process,
    // it needs to check if producer is currently ready,
    // and if its not, tell it to process as soon as it is.

    /** Marks that flag that marks producer as ready */
    private boolean _producerReady = false;
    /** Marks the flag that marks consumer as ready */
    private boolean _consumerReady = false;

    /** Lock for keeping the producer thread sleeping */
    private Semaphore _producerLock;
    /** Lock for keeping the consumer thread sleeping */
    private Semaphore _consumerLock;
    /** Object for synchronizing the int stop, to shut down */
    private Object _shutdownLock;
    /** Marks the consumer as having an error */
    private boolean _consumerError = false;
    /** If consumer has an error, this is the exception */
    private Exception _consumerException = null;//DO NOT REMOVE - INITIALIZATION MAY APPEAR SUSPICIOUS -> Activate
    /** Marks the producer as having an error */
    private boolean _producerError = false;
    /** Holds any request object generated in produceBeforeConsume */
    private Object[] _request = null;//DO NOT REMOVE - INITIALIZATION MAY APPEAR SUSPICIOUS -> Activate
    /** Holds any response object generated in consumeAfterProduce */
    private Object[] _response = null;//DO NOT REMOVE - INITIALIZATION MAY APPEAR SUSPICIOUS -> Activate

    /** The name of the concrete instantiation for tracing purposes */
    private String _myName = "";//DO NOT REMOVE - INITIALIZATION MAY APPEAR SUSPICIOUS -> Activate

    /**
    * Create the producer consumer. This should not be done in an
    * extremely time-crital part of the app since a few InterThread
    * syncronization objects or created during construction.
    */
    protected AbstractProducerConsumer()
    {
        final String SIGNATURE = "AbstractProducerConsumer()";
        TRACE.entering(SIGNATURE);
        
        // Create the synchronization objects
        _producerLock = new Semaphore();
        _consumerLock = new Semaphore();
        // _shutdownLock is a plain monitor held for the whole of produce and by consumeStop. This
        // means a stop can never fall between a producer's stop check and the end of its exchange.
        _shutdownLock = new Object();
        
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Sets the the produce/consume thread pair its descriptive name.
    * This name is only used for tracing purposes
    * 
    * @param name a name describing this producer/consumer pair
    */
    protected final void setName(String name)
    {
        final String SIGNATURE = "setName(String name)";
        TRACE.entering(SIGNATURE);

        // The name is used only in trace output and stays empty until set.
        _myName = name;

        TRACE.exiting(SIGNATURE);
    }

    /**
    * This method is called as side effect of produce, before any attempts
    * to gain switch allow produce to consume. It allows for
    * any setup code to run before the produce/consume sequencing.
    * <p>
    * The consume corresponding to this produce will not block
    * until the setup is completed.
    * <p>
    * Default implementation does nothing, and may be overridden.
    *
    * @throws Exception Any error condition causes one to be thrown
    */
    protected void produceBeforeStart() throws Exception
    {
        final String SIGNATURE = "produceBeforeStart()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
    }

    /**
    * This method is called as side effect of produce, before the
    * blocking barrier with consume. It allows produce to generate
    * an request for consume after which it will be able to
    * process.
    *
    * @param  preConsume any pre-processing args. Can be {@code null}
    * @return Any post-processing result required. Can be {@code null}. It is passed to 
    *         {@link #consumeAfterProduce(Object[])} 
    * @throws Exception Any error condition causes one to be thrown
    */
    protected abstract Object[] produceBeforeConsume( final Object[] preConsume )
    throws Exception;

    /**
    * This method is invoke by produce side effect a <b>successful</b> consume after produce. After this
    * method completes, the consume must itself complete. So this method should not
    * do anything that causes use possible deadlocks.
    *
    * @param response the response build in consumeAfterProduce.
    * @return Any post-processing result required. Can be {@code null}. In this default implementation
    *         the result is simply forwared.
    * @throws Exception
    */
    protected Object[] produceAfterConsume( final Object[] response )
    throws Exception
    {
        final String SIGNATURE = "produceAfterConsume(Object[] response)";
        TRACE.entering(SIGNATURE,new Object[]{response});
        
        TRACE.exiting(SIGNATURE,response);
        return response;
    }
    
    /**
     * This method is invoked by produce on an <b>un</b>successfull consume. More specifically, consume
     * calls {@link #consumeAfterProduce(Object[])}, but throws an exception before returning.
     * In this default implementation the passed exception is simply re-thrown. In case the implementation 
     * would like to return some generic object it can return it instead of rethrowing.  
     * 
     * @param request a request produced beforehand
     * @param exception the exception thrown by {@link #consumeAfterProduce(Object[])}.
     * @return generic object.
     * @throws Exception the very same exception {@code exception}.
     */
    protected Object[] produceAfterConsumeError(final Object[] request, final Exception exception)
    throws Exception
    {
       final String SIGNATURE = "produceAfterConsumeError(Object[] request, Exception e)";
       TRACE.entering(SIGNATURE, new Object[]{request,exception});
       TRACE.throwing(SIGNATURE, exception);
       throw exception;
    }

    /**
    * This method is called by the producer.
    * It will start the caller thread running the producer
    * side of the producer/consumer pair.
    * 
    * @param request, any pre processing arguments. Can be {@code null}
    * @return any post-processing result. This is the return value of
    *         {@link #produceAfterConsume(Object[])} if no error occured in
    *         {@link #consumeAfterProduce(Object[])}, otherwise the return value of
    *         {@link #produceAfterConsumeError(Object[], Exception)}.
    * @throws Exception in case or any problems that might occur during production.
    */
    protected final Object[] produce( final Object[] request )
    throws Exception
    {
        final String SIGNATURE = "produce(Object[] request)";
        TRACE.entering(SIGNATURE,new Object[]{request});
        
        Object[] result = null;
        
        // Shutdown synchronization.
        // This guarentees that any idle producers shut down immediately,
        // and active ones, only shut down after the current sequencing
        // is completed.
        //
        // First lock the shutdown lock, then lock the producer one.
        // If we are already in stop mode, then dont actually run.
        synchronized (_shutdownLock)
        {
            TRACE.debugT(SIGNATURE, "Producer {0} got shutdown lock...", new Object[]{_myName});

            // If we subscribed after stop command was already sent, then
            // fail the produce...
            if (_stopConsumer)
            {
                final String EC = "Consumer is in stop mode, no futher produce possible";
                TRACE.warningT(SIGNATURE, "Producer {0} called produce but consumer is in stop mode, no further produce possible.", new Object[]{_myName});
                ConsumerStoppedException e = new ConsumerStoppedException(EC + " (" + _myName + ").");
                TRACE.throwing(SIGNATURE,e);
                throw e;
            }

            // Now run the producerBeforeStart
            TRACE.debugT(SIGNATURE, "Producer {0} before produceBeforeStart...", new Object[]{_myName});
            try
            {
                // This runs under _shutdownLock but before _producerLock is taken. If it throws,
                // the consumer is never released and no request is handed over.
                produceBeforeStart();
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE,e);
                TRACE.throwing(SIGNATURE,e);
                throw e;
            }
            TRACE.debugT(SIGNATURE, "Producer {0} after produceBeforeStart...", new Object[]{_myName});

            // Now do the locking.
            // First, lock the producerLock, to prevent other producers
            // from overlapping with some code of this producer.
            synchronized (_producerLock)
            {
                TRACE.debugT
                (
                    SIGNATURE,
                    "Producer {0} got producer lock...", 
                    new Object[]{_myName}
                );
                try
                {
                    // Run pre-consume method
                    TRACE.debugT(SIGNATURE, "Producer {0} before produceBeforeConsume...", new Object[]{_myName});
                    try
                    {
                        // Reset the producer error before producing.
                        setProducerError(false);
                        // _request is a single shared field, so only one produce may be between
                        // here and the finally that clears it. Holding _shutdownLock for the whole
                        // call keeps producers one at a time.
                        _request = produceBeforeConsume(request);
                    }
                    catch (Exception e)
                    {
                        TRACE.catching(SIGNATURE,e);
                        
                        // Mark the producer error so that the consumer
                        // skips this request, then throw the exception.
                        TRACE.throwing(SIGNATURE,e);
                        // The flag is set before the finally releases the consumer. The woken
                        // consumer then sees it and returns without calling consumeAfterProduce.
                        setProducerError(true);
                        throw e;
                    }
                    finally
                    {
                        // Now we can allow the consumer to wake up.
                        synchronized (_consumerLock)
                        {
                            TRACE.debugT
                            (
                                SIGNATURE,
                                "Producer {0} got consumer lock, notifying consumer...",
                                new Object[]{_myName}
                            );
                            // The release sits in finally so the consumer wakes after both success
                            // and failure of produceBeforeConsume. Each produce releases exactly
                            // once, matching the one acquire in consume.
                            _consumerLock.release();// Always releases.
                        }
                        // On a producer error, wait until the consumer has seen the error, so a
                        // following produce cannot clear the flag before the consumer checks it.
                        if (checkProducerError())
                        {
                            _producerLock.acquire();
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Producer {0} after produceBeforeConsume...", new Object[]{_myName});
                    TRACE.debugT
                    (
                        SIGNATURE,
                        "Producer {0} produceBeforeConsume result: {1}",
                        new Object[]{_myName, _request}
                    );

                    // Now wait for consumer to complete
                    TRACE.debugT(SIGNATURE, "Producer {0} waiting for consumer...", new Object[]{_myName});
                    // Set we are ready for consumer to run its consumeAfterProduce
                    _producerReady = true;

                    // We are ready for consumer to run, 
                    // so no other produce can in and corrupt our data 
                    _producerLock.acquire();// Always acquires.

                    // Reaching here means the consumer has released _producerLock, so either
                    // _response or the consumer error has been set for this exchange.
                    TRACE.debugT(SIGNATURE, "Producer {0} woke up by the consumer...", new Object[]{_myName});
                    // We are about to resume.
                    _producerReady = false;

                    // Error in consumer side of consume after produce?
                    // If so, let the producer handle it.
                    if (_consumerError)
                    {
                        // Allows us to handle the error by the producer.
                        Exception exc = _consumerException;
                        // Reset the error
                        setConsumerError(null);

                        // The exception is copied to exc and the flag cleared before the handler
                        // runs. A throw from produceAfterConsumeError therefore leaves no stale
                        // error for the next produce.
                        TRACE.debugT(SIGNATURE, "Producer {0} before produceAfterConsumeError...", new Object[]{_myName});
                        try
                        {
                            result = produceAfterConsumeError(_request,exc);
                        }                    
                        catch (Exception e)
                        {
                            TRACE.catching(SIGNATURE,e);
                            TRACE.throwing(SIGNATURE,e);
                            throw e ;
                        }
                        TRACE.debugT(SIGNATURE, "Producer {0} after produceAfterConsumeError...", new Object[]{_myName});
                    }
                    else
                    {
                        // Post consume method
                        TRACE.debugT(SIGNATURE, "Producer {0} before produceAfterConsume...", new Object[]{_myName});
                        try
                        {
                            result = produceAfterConsume(_response);
                        }
                        catch (Exception e)
                        {
                            TRACE.catching(SIGNATURE,e);
                            TRACE.throwing(SIGNATURE,e);
                            throw e;
                        }
                        TRACE.debugT(SIGNATURE, "Producer {0} after produceAfterConsume...", new Object[]{_myName});
                    }
                }
                finally
                {
                    // Reset return information
                    _request = null;
                    // Clearing both fields on every exit path means no request or response from
                    // this exchange is kept or seen by the next produce.
                    _response = null;
                }
            }
            TRACE.debugT(SIGNATURE, "Producer {0} released producer lock...", new Object[]{_myName});
        }
        TRACE.debugT(SIGNATURE, "Producer {0} released shutdown lock...", new Object[]{_myName});
        TRACE.exiting(SIGNATURE,result);
        
        return result;
    }

    /**
    * Method called between consume and produce.
    * This method runs in the consumer thread, so thread
    * synchronization should be managed with care.
    * <p>
    * Also, for performance this should only do the actual
    * consume and not other post consume functions, since the
    * producer is sleeping at this point, and the ideat is to get
    * it running again.
    *
    * @param  request request produced by preceeding produce.
    * @return result being returned by the producing, i.e., by
    *         main thread.
    * @throws Exception in case anything during consuming have gone wrong.
    */
    protected abstract Object[] consumeAfterProduce(Object[] request)
    throws Exception;

    /**
    * Called Consumer side from the consumer thread.
    * Method that contains some sort of unique lock
    * (usually a queue read). On read, the consumer thread
    * waits until the producer side drops off an object.
    * Then consume optionally does some work, and on completion
    * optionally produces a response and wakes up the
    * producing thread.
    */
    protected final void consume()
    {
        // Handles exactly one exchange. After waking it returns early on a producer error, after
        // releasing the waiting producer, or on a stop, without waking any producer. Otherwise it
        // runs consumeAfterProduce and releases _producerLock once. An exception from
        // consumeAfterProduce never escapes, which keeps consumeLoop running.
        final String SIGNATURE = "consume()";
        TRACE.entering(SIGNATURE);
        
        // Complicated sychronization.
        // First lock the consumerLock to prevent the creating
        // of other instances of consumer running.
        synchronized (_consumerLock)
        {
            TRACE.debugT
            (
                SIGNATURE, 
                "Consumer {0} got the consumer lock...",
                new Object[] {_myName}
            );
            
            // Now wait for producer
            TRACE.debugT
            (
                SIGNATURE, 
                "Consumer {0} waiting for the producer...",
                new Object[]{_myName}
            );
            _consumerReady = true;
            _consumerLock.acquire();// Always acquires.
            
            _consumerReady = false;
            
            TRACE.debugT
            (
                SIGNATURE,
                "Consumer {0} woke up.", 
                new Object[]{_myName}
            );
            // Was an error produced?
            if (checkProducerError())
            {
                // The producer error flag is not cleared here; the next produce clears it before
                // calling produceBeforeConsume. The producer waits on _producerLock until the
                // consumer has seen the error, so the consumer wakes it before returning.
                TRACE.debugT(SIGNATURE,"Error occured in producing the request");
                synchronized (_producerLock)
                {
                    _producerLock.release();
                }
                TRACE.exiting(SIGNATURE);
                return;
            }

            // Together with the shutdown synchonized block above,
            // we have already locked out any producers calling produce
            // that would cause our stop condition to be false
            // here.
            // So just do a non synched check...
            if (_stopConsumer)
            {
                // The producer error check comes first, and consumeStop sets the flag before its
                // release. A wake-up caused by a stop therefore ends here without calling
                // consumeAfterProduce.
                TRACE.debugT
                (
                    SIGNATURE, 
                    "Consumer {0} stop condition is true, exiting consume to stop.",
                    new Object[]{_myName}
                );
                TRACE.exiting(SIGNATURE);
                return;
            }

            // Run post consume method
            try
            {
                TRACE.debugT(SIGNATURE, "Consumer {0} before consumeAfterProduce...", new Object[]{_myName});
                // Any exception is caught and stored for the producer instead of propagating, so
                // one failed request does not end consumeLoop.
                _response = consumeAfterProduce(_request);
                TRACE.debugT(SIGNATURE, "Consumer {0} after consumeAfterProduce...", new Object[]{_myName});
                TRACE.debugT
                (
                    SIGNATURE, 
                    "Consumer {0} consumeAfterProduce result: {1}",
                    new Object[]{_myName, _response}
                );
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE,e);
                // Mark exception object, so that when producer
                // wakes up next, exception is in correct place
                // to be handled.
                setConsumerError(e);
            }

            // Now we can allow producer to wake up.
            synchronized (_producerLock)
            {
                // The producer is released even if it is not waiting yet,
                // so that the wake-up is not lost.
                if (_producerReady)
                {
                    TRACE.debugT(SIGNATURE, "Consumer {0} producer ready - waking it up.", new Object[]{_myName});
                }
                else
                {
                    TRACE.warningT(SIGNATURE, "Consumer {0} producer NOT ready - waking it up anyway...", new Object[]{_myName});
                }
                _producerLock.release();// Always releases.
            }
            TRACE.debugT(SIGNATURE, "Consumer {0} released the producer lock...", new Object[]{_myName});
        }
        TRACE.debugT(SIGNATURE, "Consumer {0} released the consumer lock...", new Object[]{_myName});
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Simply sits in a loop calling consume()
    * until the stop condition becomes true.
    */
    protected final void consumeLoop()
    {
        // Holds the _consumerLock monitor for the whole loop. Java monitors are reentrant, so the
        // nested synchronized block in each consume call does not block this thread.
        final String SIGNATURE = "consumeLoop()";
        TRACE.entering(SIGNATURE);

        // Lock the consumerLock first off
        synchronized (_consumerLock)
        {
            TRACE.debugT(SIGNATURE, "Consumer {0} got the consumer lock...", new Object[]{_myName});
            
            // The loop ends after the consume call that observes the flag set by consumeStop.
            while (!_stopConsumer)
            {
                TRACE.debugT(SIGNATURE, "Consumer {0} loop itteration started...", new Object[]{_myName});
                consume();
            }
            TRACE.debugT(SIGNATURE, "Consumer {0} loop itteration stopped.", new Object[]{_myName});
        }
        TRACE.debugT(SIGNATURE, "Consumer {0} released the consumer lock...", new Object[]{_myName});
        
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Sets the stop condition to true. Releases
    * lock, allowing lots of consumeLoop to exit.
    */
    protected final void consumeStop()
    {
        // Taking _shutdownLock first makes this wait for a running produce to finish its exchange.
        // From then on, every produce throws ConsumerStoppedException.
        final String SIGNATURE = "consumeStop()";
        TRACE.entering(SIGNATURE);

        // First synchronize to get on the shutdown lock,
        // this will keep producers from locking themsleves
        // up so they never see the stop condition.
        synchronized (_shutdownLock)
        {
            TRACE.debugT(SIGNATURE, "{0} got the shutdown lock...", new Object[]{_myName});
            
            // Nails out the consumer lock.
            synchronized (_consumerLock)
            {
                // The stop flag is set before the release, so the consumer woken by it sees the
                // flag at its stop check.
                TRACE.debugT 
                (
                    SIGNATURE, 
                    "{0} got the consumer lock, waking up consumer...", 
                    new Object[]{_myName}
                );
                
                // Set stop condition
                _stopConsumer = true;
                
                // Wake it up.
                _consumerLock.release();// Always releases.
            }
            TRACE.debugT(SIGNATURE, "{0} released the consumer lock...", new Object[]{_myName});
        }
        TRACE.debugT(SIGNATURE, "{0} released the shutdown lock...", new Object[]{_myName});
        
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Sets consumer error exception
    *
    * @param ex The exception to pass doen to the producer, or null if no error.
    *
    */
    private void setConsumerError(final Exception ex)
    {
        // A non-null exception sets the flag and stores the exception; null clears both. The flag
        // and the stored exception always change together.
        final String SIGNATURE = "setConsumerError(Exception ex)";
        TRACE.entering(SIGNATURE, new Object[]{ex});
        
        if (ex != null)
        {
            _consumerError = true;
            _consumerException = ex;
        }
        else
        {
            _consumerError = false;
            _consumerException = null;
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Sets producer error
    *
    */
    private synchronized void setProducerError(boolean pError)
    {
        // Synchronized on this, like checkProducerError, so the consumer thread sees the value
        // written by the producer thread.
        final String SIGNATURE = "setProducerError(boolean pError)";
        TRACE.entering(SIGNATURE, new Object[]{new Boolean(_producerError).toString()});
        
        TRACE.debugT(SIGNATURE,"_producerError is set to " + (new Boolean(_producerError).toString()) + " setting it to " + (new Boolean(pError).toString()));
        _producerError=pError;
        
        TRACE.exiting(SIGNATURE);
    }


    /**
    * Checks if any error occured in the producer.
    *
    */
    private synchronized boolean checkProducerError()
    {
        final String SIGNATURE = "checkProducerError()";
        TRACE.entering(SIGNATURE, new Object[]{new Boolean(_producerError).toString()});
        
        TRACE.debugT(SIGNATURE,"_producerError is set to " + (new Boolean(_producerError).toString()));
        
        TRACE.exiting(SIGNATURE);
        return _producerError;
    }

    /**
    * Marks an occurence of a ConsumerStopped exception by the producer
    * during call of {@link AbstractProducerConsumer#produce(Object[])} 
    * caused by prior consumer stop.
    * 
    */
    public static class ConsumerStoppedException
    extends Exception
    {
        /**
         * Thrown by produce once consumeStop has run; the message carries the pair's name.
         */
        public ConsumerStoppedException()
        {
            super();
        }
        public ConsumerStoppedException(String msg)
        {
            super(msg);
        }
    }
}
