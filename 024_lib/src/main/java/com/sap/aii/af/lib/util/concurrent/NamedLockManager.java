package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class is used to get shared locks based on a name.
 *
 */
public class NamedLockManager
{
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/NamedLockManager.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private Map<String,WeakReference<SharedLockImpl>> locks_;
    
    /**
     * Constructor.
     */
    public NamedLockManager()
    {
        super();
        // Keys and locks are held weakly; each lock holds its key, so an entry stays while its
        // lock is in use (by a caller or a ticket) and is dropped once the lock is unreachable.
        this.locks_ = new WeakHashMap<String,WeakReference<SharedLockImpl>>();
    }
    
    /**
     * Returns the shared lock object for the given name. 
     * 
     * @param lockName The name of the shared lock.
     * 
     * @return The shared lock.
     */
    public SharedLock getNamedLock ( String lockName ) 
    {
        SharedLock l = null;
        
        // The lookup and insert must be one atomic step under the map's monitor, otherwise two
        // threads could each create a different lock for the same name.
        synchronized ( this.locks_ )
        {
            WeakReference<SharedLockImpl> ref = this.locks_.get( lockName );
            l = ( ref == null ) ? null : ref.get();
            if ( l == null )
            {
                // A null lockName is accepted here as a key like any other, since WeakHashMap
                // permits a null key. A stale entry is removed first, so the new lock's own name
                // becomes the key.
                SharedLockImpl created = new SharedLockImpl();
                created.name_ = lockName;
                l = created;
                this.locks_.remove( lockName );
                this.locks_.put( lockName, new WeakReference<SharedLockImpl>( created ) );
            }
        }        
        
        return l;
    }
    
    ////////////////////////////////////////////////////////////////////
    //
    //  Internal lock implementation
    //  
    ////////////////////////////////////////////////////////////////////
    private class SharedLockImpl extends ReentrantReadWriteLock implements SharedLock
    {

        private static final long serialVersionUID = -7399305474698808360L;

        // The map key of this lock, held strongly so the entry stays while the lock is in use.
        private String name_;
        
        /**
         * Constructor.
         */
        private SharedLockImpl()
        {
            // Fair ordering: the longest-waiting thread is granted the lock next, so waiting
            // writers are not starved by a steady stream of readers.
            super(true);
        }
        

        /** 
         * @see com.sap.aii.af.lib.util.concurrent.SharedLock#acquireShared()
         */
        public SharedLockTicket acquireShared()
        {
            final String SIGNATURE = "acquireShared()";
            TRACE.entering( SIGNATURE );
            
            // The ticket constructor blocks until the read lock is held, so this call returns only
            // once the lock has been granted.
            SharedLockTicket result = new SharedLockTicketImpl( this.readLock() );
            
            TRACE.exiting( SIGNATURE, result );
            return result;
        }
        


        /** 
         * @see com.sap.aii.af.lib.util.concurrent.SharedLock#acquireExclusive()
         */
        public SharedLockTicket acquireExclusive()
        {
            final String SIGNATURE = "acquireExclusive()";
            TRACE.entering( SIGNATURE );
            
            SharedLockTicket result = new SharedLockTicketImpl( this.writeLock() );
            
            TRACE.exiting( SIGNATURE, result );
            return result;
        }
        

        ///////////////////////////////////////////////////////
        //
        //  Internal convenience inner class
        //  
        ///////////////////////////////////////////////////////
        private class SharedLockTicketImpl implements SharedLockTicket
        {

            private Lock lock_;
            private boolean used_;
            
            /**
             * Constructor.
             */
            public SharedLockTicketImpl( Lock wrappedLock )
            {
                super();
                this.lock_ = wrappedLock;
                this.used_ = false;
                // The lock is taken in the constructor, so creating a ticket means holding the
                // lock; release() must run on the owning thread, because ReentrantReadWriteLock
                // rejects an unlock by any other thread.
                this.lock_.lock();
            }

            /** 
             * @see com.sap.aii.af.lib.util.concurrent.SharedLockTicket#release()
             */
            public synchronized void release() throws SharedLockException
            {
                // Guards against a double unlock, which would otherwise release a hold belonging
                // to another reentrant acquisition on the same thread.
                if ( this.used_ )
                {
                    throw new SharedLockException( "The lock has has already been released previously" );
                }
                this.used_ = true;
                this.lock_.unlock();
            }
            
        }
    }
}
