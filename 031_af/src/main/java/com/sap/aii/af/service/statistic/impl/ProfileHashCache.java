package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.sql.DuplicateKeyException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Represents the cache with metadata for profile hashes. The class provides
 * methods to get and set data. This class makes use of the class DataAccess to
 * access the underlying database table.<br/>
 * The metadata is kept GZIP-compressed in a memory hash map, keyed by the hash
 * as hex string. Hashes not found in the memory cache are read from the
 * database and written into the cache. If a hash is found in the cache already
 * we return "false" to indicate that it is not new and thus not inserted into
 * the database. A DuplicateKeyException on insert is tolerated and the entry
 * is only written into the cache.
 */
public class ProfileHashCache {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileHashCache.java#1 $";
    /**
     * Logging/Tracing: Class specific Trace instance
     */
    private static final Trace TRACE = new Trace(
            "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileHashCache.java#1 $");

    /**
     * The DataAccess to read/write data from the underlying storage.
     */
    private DataAccess dataAccess = null;

    /**
     * Maps each profile hash (as hex string) to its compressed metadata.
     */
    private HashMap<String, byte[]> zipHashesMemCache = null;

    /**
     * Singleton instance.
     */
    private static ProfileHashCache instance = null;

    /**
     * dataAccess is resolved lazily on first use, so building the singleton never touches the
     * database layer.
     */
    private ProfileHashCache() {
        dataAccess = null;
        zipHashesMemCache = new HashMap<String, byte[]>(1000);
    }

    /**
     * The instance is created on first call with no locking, so two threads calling this at once
     * can each build their own cache.
     */
    public static ProfileHashCache getInstance() {
        if (instance == null) {
            instance = new ProfileHashCache();
        }
        return instance;
    }

    /**
     * Get the DataAccess object.
     * 
     * @return the DataAccess
     * @throws ProfileException
     */
    private DataAccess getDataAccess() throws ProfileException {
        // The DataAccess is fetched once and then reused, and every call on it below is made while
        // holding it as a monitor.
        if (dataAccess == null) {
            dataAccess = DataAccess.getDataAccess();
        }
        return dataAccess;
    }

    /**
     * Get all hashes from cache.
     * 
     * @return all hashes in cache
     */
    public Set<String> getProfileHashSet() {
        // The live key view of the map is returned, so it reflects later puts and removes; a call
        // to loadCacheWithData swaps the map, and after that this view no longer follows the
        // cache.
        return zipHashesMemCache.keySet();
    }

    /**
     * Replaces the cache content with the given profile hash objects.
     */
    public void loadCacheWithData(ProfileHashObject[] hashes) {
        // The lock is taken on the old map and then the field is reassigned, so later blocks lock
        // the new map while a thread still inside a block on the old one is not excluded.
        synchronized (zipHashesMemCache) {
            // The capacity is 1.4 times the number of entries, with a floor of 1000; for example,
            // 2000 hashes give 2800 and 500 hashes give 1000. A null array leaves an empty map of
            // capacity 1000.
            zipHashesMemCache = new HashMap<String, byte[]>(
                    hashes != null
                            ? Math.max(((int) (1.4f * hashes.length)), 1000)
                            : 1000);
            if (hashes == null) {
                return;
            }
            for (ProfileHashObject hash : hashes) {
                // A later entry with the same hex hash overwrites an earlier one. compress returns
                // null on an IOException, so such an entry is stored with a null value and is
                // treated as not cached on lookup.
                zipHashesMemCache.put(hash.getHashInHex(),
                        compress(hash.getMetadata()));
            }
        }
    }

    /**
     * Get a ProfileHashObject for the given profile hash (provided as hex
     * string).
     * 
     * @param hash
     *            profile hash provided as hex string
     * @return ProfileHashObject (containing the profile entry's metadata)
     */
    public ProfileHashObject getProfileHashObject(String hash) {
        final String SIGNATURE = "getProfileHashObject(String)";
        TRACE.entering(SIGNATURE, new Object[] { hash });

        if (hash == null) {
            return (ProfileHashObject) TRACE.exiting(SIGNATURE, (Object) null);
        }

        try {
            // This read is done without the lock, so it can run at the same time as puts made
            // under the lock by other threads.
            byte[] zipMemCacheData = zipHashesMemCache.get(hash);
            if (zipMemCacheData != null) {
                try {
                    // A decompress failure yields null metadata rather than an exception here;
                    // only a ProfileException from the constructor leads to the null return.
                    return new ProfileHashObject(Hex.decode(hash),
                            decompress(zipMemCacheData));
                } catch (ProfileException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, e.toString(), (Throwable) e);
                    return null;
                }
            }
            // else - read from DB and write into cache
            DataAccess dataAccess = null;
            try {
                dataAccess = getDataAccess();
                ProfileHashObject[] hashObjs = null;
                synchronized (dataAccess) {
                    // Hex.decode turns the hex key back into raw bytes, which is the form the
                    // database lookup takes.
                    hashObjs = dataAccess.selectProfileHash(Hex.decode(hash));
                }
                if (hashObjs != null && hashObjs.length > 0) {
                    // The row's own hex form is used as the key, so later lookups hit only if it
                    // matches the case and format of the caller's string.
                    String hashInHex = hashObjs[0].getHashInHex();
                    synchronized (zipHashesMemCache) {
                        zipHashesMemCache.put(hashInHex,
                                compress(hashObjs[0].getMetadata()));
                    }
                    // On a cache miss the database object itself is returned, not one rebuilt from
                    // the compressed copy.
                    return hashObjs[0];
                }
            } catch (ProfileException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, e.toString(), (Throwable) e);
            }
        } finally {
            TRACE.exiting(SIGNATURE);
        }
        // The method returns null for a null hash, for a decode failure, for a hash absent from
        // the database, and for a database error.
        return null;
    }

    /**
     * Get all ProfileHashObjects for the given profile hashes (provided as hex
     * strings).
     * 
     * @param hashes
     *            profile hashes provided as hex strings
     * @return ProfileHashObject array (containing the profile entry's metadata)
     */
    public ProfileHashObject[] getProfileHashObjects(String[] hashes) {
        final String SIGNATURE = "getProfileHashObjects(String[])";
        TRACE.entering(SIGNATURE,
                new Object[] { hashes != null ? Arrays.toString(hashes) : "<null>" });

        if (hashes == null) {
            return (ProfileHashObject[]) TRACE.exiting(SIGNATURE, (Object) null);
        }

        // Misses are gathered so that the database is hit once for all of them rather than once
        // per hash.
        ArrayList<byte[]> nonCachedHashes = new ArrayList<byte[]>();
        ArrayList<ProfileHashObject> result = new ArrayList<ProfileHashObject>(hashes.length);
        try {
            for (String hash : hashes) {
                byte[] zipMemCacheData = zipHashesMemCache.get(hash);
                if (zipMemCacheData != null) {
                    try {
                        // An entry that fails to decode is logged and dropped, so the result can
                        // hold fewer objects than were requested.
                        result.add(new ProfileHashObject(Hex.decode(hash),
                                decompress(zipMemCacheData)));
                    } catch (ProfileException e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, e.toString(), (Throwable) e);
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "Hash object for " + hash + " not found in memory cache.");
                    nonCachedHashes.add(Hex.decode(hash));
                }
            }

            if (!nonCachedHashes.isEmpty()) {
                TRACE.debugT(SIGNATURE, "Number of non-cached hashes: " + nonCachedHashes.size());
                // read those from the DB and write into cache
                DataAccess dataAccess = null;
                try {
                    dataAccess = getDataAccess();
                    ProfileHashObject[] nonCachedHashObjs = null;
                    synchronized (dataAccess) {
                        nonCachedHashObjs = dataAccess.selectProfileHash(
                                nonCachedHashes.toArray(new byte[nonCachedHashes.size()][]));
                    }
                    if (nonCachedHashObjs != null) {
                        synchronized (zipHashesMemCache) {
                            for (int i = 0; i < nonCachedHashObjs.length; i++) {
                                // Database rows are appended after all cache hits, so the result
                                // order does not follow the order of the input array.
                                result.add(nonCachedHashObjs[i]);
                                zipHashesMemCache.put(nonCachedHashObjs[i].getHashInHex(),
                                        compress(nonCachedHashObjs[i].getMetadata()));
                            }
                        }
                    }
                    // A count mismatch is only traced, never raised; the caller sees it only as a
                    // shorter result array.
                    if (nonCachedHashObjs == null ||
                            nonCachedHashObjs.length != nonCachedHashes.size()) {
                        // hash objects for some of the hashes were not found in
                        // the DB
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                            StringBuilder nonCachedHashesStr = new StringBuilder();
                            nonCachedHashesStr.append("[");
                            for (byte[] hash : nonCachedHashes) {
                                if (nonCachedHashesStr.length() > 1) {
                                    nonCachedHashesStr.append(", ");
                                }
                                nonCachedHashesStr.append(Hex.encode(hash));
                            }
                            nonCachedHashesStr.append("]");

                            StringBuilder objHashesStr = new StringBuilder();
                            if (nonCachedHashObjs != null) {
                                objHashesStr.append("[");
                                for (ProfileHashObject hashObj : nonCachedHashObjs) {
                                    if (objHashesStr.length() > 1) {
                                        objHashesStr.append(", ");
                                    }
                                    objHashesStr.append(hashObj.getHashInHex());
                                }
                                objHashesStr.append("]");
                            } else {
                                objHashesStr.append("<null>");
                            }
                            TRACE.debugT(SIGNATURE, "Couldn't find all hash objects in DB. Hashes not in memory cache: "
                                    + nonCachedHashesStr.toString() + "; Found hash objects: "
                                    + objHashesStr.toString());
                        }
                    }
                } catch (ProfileException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, e.toString(), (Throwable) e);
                }
            }
        } finally {
            TRACE.debugT(SIGNATURE, "Number of results: " + result.size());
            TRACE.exiting(SIGNATURE);
        }

        // Database errors are swallowed, so the caller still gets the cache hits collected so far,
        // possibly as an empty array but never null.
        return result.toArray(new ProfileHashObject[result.size()]);
    }

    /**
     * Compress the given data.
     * 
     * @param data
     *            data to be compressed
     * @return compressed data
     */
    private static byte[] compress(byte[] data) {
        final String SIGNATURE = "compress(byte[])";
        byte[] compressedData = null;
        try {
            // The input length is used both as the initial buffer size and as the GZIP buffer
            // size; empty input gives 0 for both, and it is unclear whether GZIPOutputStream
            // accepts a size of 0.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

            GZIPOutputStream gzout = new GZIPOutputStream(baos, data.length);

            gzout.write(data);
            // close must come before toByteArray because it writes the GZIP trailer; reading the
            // buffer earlier yields a truncated stream.
            gzout.close();
            compressedData = baos.toByteArray();
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, e.toString(), e);
            compressedData = null;
        }
        return compressedData;
    }

    /**
     * Decompress the given data.
     * 
     * @param compressedData
     *            compressed data
     * @return uncompressed data
     */
    private static byte[] decompress(byte[] compressedData) {
        final String SIGNATURE = "decompress(byte[])";
        byte[] chunk = new byte[8192];
        byte[] data = new byte[0];
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
            GZIPInputStream gzis = new GZIPInputStream(bais, 8192);
            // A read of 0 would also end the loop, but a blocking GZIP read returns -1 at the end
            // of the stream.
            for (int bytesRead = gzis.read(chunk); bytesRead > 0; bytesRead = gzis.read(chunk)) {
                // Each chunk of up to 8192 bytes regrows the array by copying it, so the total
                // copying grows with the square of the output size.
                byte[] tempData = new byte[data.length + bytesRead];
                System.arraycopy(data, 0, tempData, 0, data.length);
                System.arraycopy(chunk, 0, tempData, data.length, bytesRead);
                data = tempData;
            }
            gzis.close();
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, e.toString(), e);
            // An IOException yields null, which differs from the empty array returned for an empty
            // stream.
            data = null;
        }

        return data;
    }

    /**
     * This method puts a new entry in the cache map of ZIPped metadata if the
     * hash is not found in the map.
     * 
     * @param profileHash
     *            as ProfileHashObject
     * @return true - if it is a new ProfileHash (not found in cache)
     *         false - if the profile was already cached
     * @throws ProfileException
     */
    public boolean addProfileHash(ProfileHashObject profileHash) throws ProfileException {
        final String SIGNATURE = "ProfileHashCache.addProfileHash(ProfileHashObject)";
        TRACE.entering(SIGNATURE, new Object[] { profileHash });

        if (profileHash == null) {
            return TRACE.exiting(SIGNATURE, Boolean.FALSE);
        }

        boolean alreadyInCache = false;

        String hashInHex = profileHash.getHashInHex();

        // The whole check, select and insert runs under the map lock, so two callers cannot both
        // insert the same hash. The map lock is taken first and the DataAccess lock second, which
        // fixes the lock order.
        synchronized (zipHashesMemCache) {
            if (!zipHashesMemCache.containsKey(hashInHex)) {
                DataAccess dataAccess = getDataAccess();

                ProfileHashObject[] aProfileHash = null;
                synchronized (dataAccess) {
                    aProfileHash = dataAccess.selectProfileHash(profileHash.getHash());
                }

                // A null result alone triggers the insert; a non-null empty array is taken to mean
                // the row already exists.
                if (aProfileHash == null) {
                    try {
                        synchronized (dataAccess) {
                            dataAccess.insertProfileHash(profileHash);
                        }
                        zipHashesMemCache.put(hashInHex,
                                compress(profileHash.getMetadata()));
                    } catch (ProfileException e) {
                        Throwable throwable = e._getThrowable();
                        // A duplicate key means another node or thread inserted the row first; the
                        // entry is still cached, and true is returned as for a new hash.
                        if (throwable instanceof DuplicateKeyException) {
                            // the DB has the profile hash already
                            TRACE.catching(SIGNATURE, e);
                            TRACE.warningT(SIGNATURE, Categories.IPROFILE,
                                    "DuplicateKeyException: thrown by any problem related to the DataAccess. DuplicateKeyException for ProfileHash: {0}. Message: {1}.",
                                    new Object[] { profileHash, e.toString() });
                            // write only in memory
                            zipHashesMemCache.put(hashInHex,
                                    compress(profileHash.getMetadata()));
                        } else {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                                    "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.",
                                    new Object[] { e.toString() });
                            // just re-throw
                            throw e;
                        }
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "The hash value is already in the database - update only cache.",
                            new Object[0]);
                    zipHashesMemCache.put(hashInHex,
                            compress(profileHash.getMetadata()));
                }
            } else {
                TRACE.debugT(SIGNATURE, "The hash value was already in the cache.");
                // the profile entry is already in the cache
                alreadyInCache = true;
            }
        }

        // The method returns true whenever the hash was not already in memory, even if the
        // database held it already.
        return TRACE.exiting(SIGNATURE, Boolean.valueOf(!alreadyInCache));
    }

    /**
     * Removes an entry from the cache of ProfileHash.
     * 
     * @param hash
     *            the hash value string of the metadata entry.
     * @return applied - true if removed, false otherwise or if hash could not
     *         be found
     */
    public boolean removeEntry(String hash) {
        final String SIGNATURE = "removeEntry(String)";
        TRACE.entering(SIGNATURE, new Object[] { hash });

        if (hash == null) {
            return TRACE.exiting(SIGNATURE, Boolean.FALSE);
        }

        boolean removed = false;

        synchronized (zipHashesMemCache) {
            // Only the memory entry is removed; the database row stays and is reloaded on the next
            // lookup.
            removed = (zipHashesMemCache.remove(hash) != null);
        }

        return TRACE.exiting(SIGNATURE, Boolean.valueOf(removed));
    }
}
