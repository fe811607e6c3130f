package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * AbstractProducerConsumer is a base class for different things such as
 * Threads in a thread pool you can have the logic in eiter the producer or
 * the consumer method.
 * You implement the AbstractProducerConsumer as follows:
 * <pre>
 *      public void produceA(xxx) {
 *          super.produce(xxx);
 *      }
 *
 *      public void consumeA() {
 *          super.consume();
 *      }
 *
 *      protected void produceBeforeStart() {
 *          // override here if you need to produce something before
 *          // worker is started
 *      }
 *
 *      protected Object[] produceAfterConsume(Object[] response) {
 *          // override here if you need to produce something after
 *          // the worker has consumed the request
 *          return response;
 *      }
 *
 *
 *      protected Object[] produceBeforeConsume(Object[] request) {
 *          // override here if you need to produce something before
 *          // worker start consuming it
 *          return request;
 *      }
 *
 *      protected Object[] consumeAfterProduce(Object[] request) {
 *          // override here to process the request produced
 *          // for the worker
 *          return request;
 *      }
 * </pre>
 */
public abstract class AbstractProducerConsumer {
    /**
     * Version string describing the version of the class when checked
     * into the SCM system.
     */
    public static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/AbstractProducerConsumer.java#1 $";

    /**
     * Trace facility to dump messages used solely in this class.
     */
    private static final Trace TRACE =
        new Trace(VERSION_ID);
    /**
     * Once set to true it is never reset, and any later produce fails with
     * ConsumerStoppedException.
     */
    private boolean _stopConsumer = false;
    private boolean _producerReady = false;
    private boolean _consumerReady = false;
    private Semaphore _producerLock;
    private Semaphore _consumerLock;
    private Object _shutdownLock;
    private boolean _consumerError = false;
    private Exception _consumerException = null;
    private boolean _producerError = false;
    /**
     * This holds the request handed from the producer thread to the consumer thread. The
     * consumer's response is held next. Both are cleared after every produce, so a request is
     * never seen twice.
     */
    private Object[] _request = null;
    private Object[] _response = null;
    private String _myName = "";


    /**
     * AbstractProducerConsumer default constructor.
     */
    protected AbstractProducerConsumer() {
        final String SIGNATURE = "AbstractProducerConsumer()";
        TRACE.entering(SIGNATURE);

        _producerLock = new Semaphore();
        _consumerLock = new Semaphore();
        _shutdownLock = new Object();

        TRACE.exiting(SIGNATURE);
    }

    /**
     * setName
     * Set worker name, used for tracing only.
     * 
     * @param name String
     */
    protected final void setName(String name) {
        final String SIGNATURE = "setName(String name)";
        TRACE.entering(SIGNATURE);

        _myName = name;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * produceBeforeStart
     * Used for any kind of implementation specific producing before you do a
     * produce.
     * 
     * @exception Exception
     */
    protected void produceBeforeStart()
        throws Exception {
        final String SIGNATURE = "produceBeforeStart()";
        TRACE.entering(SIGNATURE);

        // Nothing to do.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * produceBeforeConsume
     * The consumer will consume the request and reduce it to the response.
     * 
     * @param request Object[]
     * @exception Exception
     * @return Object[]
     */
    protected abstract Object[] produceBeforeConsume(Object[] request)
        throws Exception;

    /**
     * produceAfterConsume
     * Used for any kind of implementation specific producing after you ask the
     * consumer to consume.
     * 
     * @param response Object[]
     * @exception Exception
     * @return Object[]
     */
    protected Object[] produceAfterConsume(Object[] response)
        throws Exception {
        final String SIGNATURE = "produceAfterConsume(Object[] response)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {response});
        }

        // Nothing to do.

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, response);
        }
        return response;
    }

    /**
     * produceAfterConsumeError
     * Used for any kind of implementation specific producing after the consumer
     * throws an exeption.
     * 
     * @param request Object[]
     * @param ex Exception
     * @exception Exception
     * @return Object[]
     */
    protected Object[] produceAfterConsumeError(Object[] request, Exception ex)
        throws Exception {
        final String SIGNATURE = "produceAfterConsumeError(Object[] request, Exception e)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, request, ex);
        }

        // Nothing to do.

        TRACE.throwing(SIGNATURE, ex);
        throw ex;
    }

    /**
     * produce
     * Calling the producer implies that the main/another thread creates some
     * object (request) to be consumed by the BACKGROUND thread. This request
     * can be of Java primitive types or real software objects. The producer
     * won't proceed until the BACKGROUND thread consumes it.
     * 
     * @param request Object[]
     * @exception Exception
     * @return Object[]
     */
    protected final Object[] produce(Object[] request)
        throws Exception {
        final String SIGNATURE = "produce(Object[] request)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {request});
        }

        Object[] response = null;

        // Holding the shutdown lock for the whole exchange keeps consumeStop from setting the stop
        // flag in the middle of a request. It also allows only one produce at a time.
        synchronized (_shutdownLock) {
            TRACE.debugT(SIGNATURE, "Producer {0} got shutdown lock...", _myName);
            if (_stopConsumer) {
                // Consumer in stop mode - no further produce can be done.
                TRACE.warningT(SIGNATURE, "Producer {0} called produce but consumer is in stop mode, no further produce possible.", _myName);
                ConsumerStoppedException ex = new ConsumerStoppedException("Consumer is in stop mode, no futher produce possible (" + _myName + ").");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

            // Allow implementation specific actions before
            // encountering the producer lock.
            TRACE.debugT(SIGNATURE, "Producer {0} before produceBeforeStart...", _myName);
            try {
                produceBeforeStart();
            } catch(Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            TRACE.debugT(SIGNATURE, "Producer {0} after produceBeforeStart...", _myName);
        
            synchronized (_producerLock) {
                TRACE.debugT(SIGNATURE, "Producer {0} got producer lock...", _myName);
                try {
                    TRACE.debugT(SIGNATURE, "Producer {0} before produceBeforeConsume...", _myName);
                    try {
                        // The flag is cleared first so an error from an earlier request does not
                        // make the consumer skip this one.
                        setProducerError(false);

                        // Put the request from the producer to the consumer.
                        // Allow implementation specific actions while
                        // producing the request.
                        _request = produceBeforeConsume(request);
                    } catch(Exception ex) {
                        TRACE.catching(SIGNATURE, ex);
                        TRACE.throwing(SIGNATURE, ex);

                        // set the producer error
                        setProducerError(true);

                        // Throw local exception
                        throw ex;
                    } finally {
                        // This runs in finally so the consumer wakes even when
                        // produceBeforeConsume fails. The consumer then sees the producer error
                        // and returns, rather than staying blocked while this producer holds its
                        // locks.
                        synchronized (_consumerLock) {
                            TRACE.debugT(SIGNATURE, "Producer {0} got consumer lock, notifying consumer...", _myName);
                            // Let the consumer consume the request. The consumer
                            // will be locked on the _consumerLock CONDITION.
                            // The consumer will be notified (woke up) by the
                            // producer.
                            _consumerLock.release();
                        }
                        // On a producer error, wait until the consumer has seen the error, so a
                        // following produce cannot clear the flag before the consumer checks it.
                        if (checkProducerError()) {
                            _producerLock.acquire();
                        }
                    }
                    TRACE.debugT(SIGNATURE, "Producer {0} after produceBeforeConsume...", _myName);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "Producer {0} produceBeforeConsume result: {1}", _myName, _request);
                    }

                    TRACE.debugT(SIGNATURE, "Producer {0} waiting for consumer...", _myName);
                    // Now the producer locks itself and waits for the consumer
                    // to complete the request. The producer will be notified
                    // (woke up) by the consumer when the request is finished.
                    _producerReady = true;
                    // This blocks until the consumer releases _producerLock after consuming. The
                    // producer already holds that object's monitor here, so acquire's wait gives
                    // up the monitor and the consumer can enter to release.
                    _producerLock.acquire();
                    TRACE.debugT(SIGNATURE, "Producer {0} woke up by the consumer...", _myName);
                    _producerReady = false;

                    // The consumer woke up the producer. Check for the error!
                    if (_consumerError) {
                        // We have an error - produce an error response.
                        Exception ex = _consumerException;
                        // The error is cleared before handling so the next produce does not report
                        // it again.
                        setConsumerError(null);

                        TRACE.debugT(SIGNATURE, "Producer {0} before produceAfterConsumeError...", _myName);
                        try {
                            response = produceAfterConsumeError(_request, ex);
                        } catch(Exception exx) {
                            TRACE.catching(SIGNATURE, exx);
                            TRACE.throwing(SIGNATURE, exx);
                            throw exx;
                        }
                        TRACE.debugT(SIGNATURE, "Producer {0} after produceAfterConsumeError...", _myName);
                    } else {
                        // The request processing was successful.
                        // Allow implementation specific actions while
                        // producing the response.
                        TRACE.debugT(SIGNATURE, "Producer {0} before produceAfterConsume...", _myName);
                        try {
                            response = produceAfterConsume(_response);
                        } catch(Exception exx) {
                            TRACE.catching(SIGNATURE, exx);
                            TRACE.throwing(SIGNATURE, exx);
                            throw exx;
                        }
                        TRACE.debugT(SIGNATURE, "Producer {0} after produceAfterConsume...", _myName);
                    }
                } finally {
                    // Clearing in finally means a failed exchange leaves no stale request or
                    // response for the next produce.
                    _request = null;
                    _response = null;
                }
            }
            TRACE.debugT(SIGNATURE, "Producer {0} released producer lock...", _myName);
        }
        TRACE.debugT(SIGNATURE, "Producer {0} released shutdown lock...", _myName);

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, response);
        }
        return response;
    }

    /**
     * consumeAfterProduce
     * Reduce the request to some response.
     * 
     * @param input Object[]
     * @exception Exception
     * @return Object[]
     */
    protected abstract Object[] consumeAfterProduce(Object[] input)
        throws Exception;

    /**
     * consume
     * Calling consuming implies that the BACKGROUND thread comes out of a
     * LOCK and will process the request in the consumeAfterProduce() and then
     * continues to lock itself again (waiting for another request).
     */
    protected final void consume() {
        final String SIGNATURE = "consume()";
        TRACE.entering(SIGNATURE);

        synchronized (_consumerLock) {
            TRACE.debugT(SIGNATURE, "Consumer {0} got the consumer lock...", _myName);
            TRACE.debugT(SIGNATURE, "Consumer {0} waiting for the producer...", _myName);
            // Lock and wait for the main thread (producer) to wake up
            // the background thread (consumer). The producer will wake up
            // the consumer only if the consume is called.
            _consumerReady = true;
            // This blocks until a producer or consumeStop releases _consumerLock. acquire waits on
            // that same object, which gives up the monitor this thread holds, so the releaser can
            // get in.
            _consumerLock.acquire();
            _consumerReady = false;
            // The request comes from the producer.
            TRACE.debugT(SIGNATURE, "Consumer {0} woke up.", _myName);

            // On a producer error _request is not valid. The producer waits on _producerLock until
            // the consumer has seen the error, so the consumer wakes it before returning.
            if (checkProducerError()) {
                TRACE.debugT(SIGNATURE, "Error occured in producing the request");
                synchronized (_producerLock) {
                    _producerLock.release();
                }
                TRACE.exiting(SIGNATURE);
                return;
            }

            // We check the _stopConsumer boolean AFTER the producer wakes up
            // the consumer. The producer must be notified and never hang waiting
            // for the consume response to quit. Regardless of the _stopConsumer
            // condition.
            if (_stopConsumer) {
                // Obviously someone wants to stop the consumer.
                // No further processing, lock and exit the consume call
                // without doing consumeAfterProduce() or produceAfterConsume().
                TRACE.debugT(SIGNATURE, "Consumer {0} stop condition is true, exiting consume to stop.", _myName);
                TRACE.exiting(SIGNATURE);
                return;
            }

            // We are not stopping the consumer.
            try {
                // First consume!
                TRACE.debugT(SIGNATURE, "Consumer {0} before consumeAfterProduce...", _myName);
                _response = consumeAfterProduce(_request);
                TRACE.debugT(SIGNATURE, "Consumer {0} after consumeAfterProduce...", _myName);
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, "Consumer {0} consumeAfterProduce result: {1}", _myName, _response);
                }
                // The consumer reduced the processed request! Do we have
                // an exception to report?
            } catch(Exception ex) {
                // No response is produced, but this exception will be
                // raised by the producer. Yes, here we are assuming too much!
                // We are assuming that there will be a producer that is
                // waiting for this consumer.
                TRACE.catching(SIGNATURE, ex);
                // The exception is handed to the producer rather than thrown here, so the consumer
                // loop keeps running after a failed request.
                setConsumerError(ex);
            }

            synchronized (_producerLock) {
                TRACE.debugT(SIGNATURE, "Consumer {0} got the producer lock...", _myName);
                if (_producerReady) {
                    TRACE.debugT(SIGNATURE, "Consumer {0} producer ready - waking it up.", _myName);
                } else {
                    TRACE.warningT(SIGNATURE, "Consumer {0} producer NOT ready - waking it up anyway...", _myName);
                }
                // Let the producer continue. This will end its life also.
                // Since the producer is still in its synchronized block (under
                // producerLock) I hope there is only ONE producer to be woke up.
                // Now we notify the producer that the processing is finished.
                _producerLock.release();
            }
            TRACE.debugT(SIGNATURE, "Consumer {0} released the producer lock...", _myName);
        }
        TRACE.debugT(SIGNATURE, "Consumer {0} released the consumer lock...", _myName);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * consumeLoop
     * Start the consumer loop.
     */
    protected final void consumeLoop() {
        final String SIGNATURE = "consumeLoop()";
        TRACE.entering(SIGNATURE);

        // Get the consumer lock.
        synchronized (_consumerLock) {
            TRACE.debugT(SIGNATURE, "Consumer {0} got the consumer lock...", _myName);

            // consume returns after each request. The loop ends only when consumeStop has set
            // _stopConsumer and woken the consumer.
            while (!_stopConsumer) {
                TRACE.debugT(SIGNATURE, "Consumer {0} loop itteration started...", _myName);
                consume();
            }
            TRACE.debugT(SIGNATURE, "Consumer {0} loop itteration stopped.", _myName);
        }
        TRACE.debugT(SIGNATURE, "Consumer {0} released the consumer lock...", _myName);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * consumeStop
     * We probably only stop the consume loop by this STOP condition.
     * In practise we do a WAKE UP call on the consumer (when some producer
     * thinks that we should disconnect the producer-consumer pair).
     */
    protected final void consumeStop() {
        final String SIGNATURE = "consumeStop()";
        TRACE.entering(SIGNATURE);

        synchronized (_shutdownLock) {
            TRACE.debugT(SIGNATURE, "{0} got the shutdown lock...", _myName);
            synchronized (_consumerLock) {
                // Wake up the consumer by this stopping condition.
                // Consumer should be locked on the consumerLock and
                // waiting for the producer to call it. Set the stop
                // condition TRUE and then wake up the consumer.
                TRACE.debugT(SIGNATURE, "{0} got the consumer lock, waking up consumer...", _myName);
                // The flag must be set before release so the woken consumer sees it and exits.
                // Holding the shutdown lock means no produce is mid-exchange at that moment.
                _stopConsumer = true;
                _consumerLock.release();
            }
            TRACE.debugT(SIGNATURE, "{0} released the consumer lock...", _myName);
        }
        TRACE.debugT(SIGNATURE, "{0} released the shutdown lock...", _myName);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * setConsumerError
     * Stores exceptions that need to be sent to the producer.
     * 
     * @param ex Exception
     */
    private void setConsumerError(Exception ex) {
        final String SIGNATURE = "setConsumerError(Exception ex)";
        TRACE.entering(SIGNATURE, ex);

        if (ex != null) {
            // _consumerError and _consumerException are always set or cleared together, so the
            // producer never sees the flag without its exception.
            _consumerError = true;
            _consumerException = ex;
        } else {
            _consumerError = false;
            _consumerException = null;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * set FLag for producer error
     * 
     * @param pError boolean
     */
    private synchronized void setProducerError(boolean pError) {
        final String SIGNATURE = "setProducerError(boolean pError)";
        TRACE.entering(SIGNATURE, new Boolean(_producerError).toString());
        TRACE.debugT(SIGNATURE, "_producerError is set to " + new Boolean(_producerError).toString() + " setting it to " + new Boolean(pError).toString());
        _producerError = pError;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Check for producer error
     * 
     * @return boolean
     */
    private synchronized boolean checkProducerError() {
        final String SIGNATURE = "checkProducerError()";
        TRACE.entering(SIGNATURE, new Boolean(_producerError).toString());
        TRACE.debugT(SIGNATURE, "_producerError is set to " + new Boolean(_producerError).toString());
        TRACE.exiting(SIGNATURE);
        return _producerError;
    }

    /**
     * Thrown by the producer when the consumer is stopped but the request
     * is still coming from some producer.
     */
    public static class ConsumerStoppedException extends Exception {
        /**
         * ConsumerStoppedException
         */
        public ConsumerStoppedException() {
            super();
        }

        /**
         * ConsumerStoppedException
         * 
         * @param message String
         */
        public ConsumerStoppedException(String message) {
            super(message);
        }
    }
}
