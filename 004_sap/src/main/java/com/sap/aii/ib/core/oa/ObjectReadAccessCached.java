/*
 * Wraps a delegate ObjectReadAccess and answers reads and existence checks from two kinds of
 * cache: one XiObjectCache per object type, keyed by ObjectRead, and one ExistenceCache, keyed by
 * XiReference. Each cache fills its missing entries with a bulk call to the delegate. An inner
 * reference is redirected to its root object's reference. It exists only if the root can be read
 * and reports it through isRootForInnerLink. Every read result is written back into the existence
 * cache, and refs2ObjectReads keeps the last read per root reference so a later exists call can
 * reuse it. Calling prepareToRead or prepareToCheckExistence before the gets lets the caches load
 * keys together.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.utilxi.core.cache.Cache;
import com.sap.aii.utilxi.core.cache.MapBasedCache;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class provides a cache for ObjectReads.
 * 
 * Read results are cached per object type, existence information is kept
 * in a separate cache. Inner references are resolved via their root objects.
 * 
 * With the functions prepareToRead and prepareToCheckExistence, it is 
 * possible to switch on a bulk get for the underlying caches.
 *
 */
public class ObjectReadAccessCached implements ObjectReadAccess
{
  /**
   * Used to tell inner object types from root types and to find the root key of an inner
   * reference.
   */
  private static final TypeService tis = TypeServiceProvider.getTypeService();
  /**
   * The uncached delegate; both inner caches load from it, not from this wrapper.
   */
  private final ObjectReadAccess ora;
  private final Map types2Caches = new HashMap();
  private final ExistenceCache existenceCache;
  /**
   * contains the objectReads for the references of the last call of prepareToRead.
   */
  private final Map refs2ObjectReads = new HashMap();

  ObjectReadAccessCached(ObjectReadAccess ora)
  {
    this.ora = ora;
    this.existenceCache = new ExistenceCache(ora);
  }

  /**
   * Synchronized so that two threads asking for the same new type end up with one shared cache.
   */
  private synchronized XiObjectCache getCache(XiTypeId type)
  {
    XiObjectCache ret = (XiObjectCache)this.types2Caches.get(type);
    if (ret == null)
    {
      ret = new XiObjectCache(this.ora, type);
      this.types2Caches.put(type, ret);
    }
    return ret;
  }

  /**
   * Reads the object via the cache; inner references are read via their root object.
   * @param xiRef = data ref
   * @param langSettings the language settings to use
   */
  public XiObject read(XiReference xiRef, LanguageSettings langSettings)
      throws OaPermissionException, NotFoundException, ObjectAccessException
  {
    // An inner reference becomes its root reference here, so the object returned is the root
    // object.
    XiReference readRef = getReadKey(xiRef);
    // Only an existence answer that is already cached is used; without one, the read itself
    // decides. A permission failure cached for the root is rethrown by exists.
    if (this.existenceCache.containsInfo(readRef) && !exists(readRef))
      throw new NotFoundException(xiRef.getKey());
    ObjectRead read = new ObjectRead(readRef, langSettings);
    IObjectReadResult result = read(read);
    try
    {
      return result.getXiObject();
    }
    catch (ChangeListException e)
    {
      // Change list and lock failures are not in this method's throws clause, so they are wrapped
      // in UnexpectedException.
      throw new UnexpectedException(e);
    }
    catch (ObjectLockedException e)
    {
      throw new UnexpectedException(e);
    }
  }

  /**
   * Returns the argument itself for a non-inner type. Callers detect inner references by identity
   * (readRef != ref), so a root reference must come back as the same instance.
   */
  private static XiReference getReadKey(XiReference xiRef)
  {
    if (tis.getTypeInformation(xiRef.getTypeId()).isInnerObject())
      return XiReference.Factory.getInstance
        (tis.getKeyOfRootObject(xiRef), xiRef.getContext());
    return xiRef;
  }

  private IObjectReadResult read(ObjectRead read) throws ObjectAccessException
  {
    // The result map is keyed by the given ObjectRead instance, so the same object is used for the
    // lookup.
    Map results = read(read.getReference().getTypeId(), Collections.singleton(read));
    return (IObjectReadResult)results.get(read);
  }

  public boolean exists(XiReference xiRef) throws
    OaPermissionException, ObjectAccessException
  {
    // Without cached info, a reference whose root has a known read is answered by reading: a
    // non-inner one only if a read was registered for it, an inner one always, with a new
    // NO_LANGUAGES root read when none is registered.
    if (!this.existenceCache.containsInfo(xiRef))
    {
      XiReference readRef = getReadKey(xiRef);
      boolean isInner = readRef != xiRef;
      ObjectRead read = (ObjectRead)this.refs2ObjectReads.get(readRef);
      if (isInner && (read == null))
        read = new ObjectRead(readRef, LanguageSettings.NO_LANGUAGES);
      if (read != null)
        return getExistenceFromRead(xiRef, read);
    }
    Object ret;
    try
    {
      // A missing entry is loaded through ExistenceCache.actualize. The value is a Boolean, a
      // NotFoundException or an exception stored for the key, each mapped below.
      ret = this.existenceCache.get(xiRef);
    }
    catch (ResourceException e)
    {
      // Delegate failures arrive as the ResourceException from actualize and are reported again as
      // ObjectAccessException.
      throw new ObjectAccessException(e);
    }
    if (ret instanceof OaPermissionException)
      throw (OaPermissionException)ret;
    if (ret instanceof ObjectAccessException)
      throw (ObjectAccessException)ret;
    if (ret instanceof NotFoundException)
      return false;
    return ((Boolean)ret).booleanValue();
  }

  /**
   * Returns, per reference, TRUE, a NotFoundException or the exception that stopped the check. It
   * works in three passes: cached answers are copied, references needing a read have their reads
   * batched, and the rest go to one bulk existence load.
   */
  public Map exists(Collection xiRefs) throws ObjectAccessException
  {
    int size = xiRefs.size();
    Map ret = new HashMap(size);
    Set checkExistence = new HashSet(size);
    // map from xiRefs to read
    Map objectReads = new HashMap(size);
    for (Iterator iter = xiRefs.iterator(); iter.hasNext();)
    {
      XiReference ref = (XiReference)iter.next();
      // Copied as stored, which can be Boolean FALSE as well as an exception.
      if (this.existenceCache.containsInfo(ref))
      {
        try
        {
          ret.put(ref, this.existenceCache.get(ref));
        }
        catch (ResourceException e)
        {
          throw new UnexpectedException(e);
        }
        continue;
      }
      XiReference readRef = getReadKey(ref);
      boolean isInner = readRef != ref;
      ObjectRead read = (ObjectRead)this.refs2ObjectReads.get(readRef);
      if (isInner && (read == null))
      {
        // A root known not to exist decides the inner reference without reading: a cached FALSE
        // becomes a NotFoundException for the inner key, and any other non-TRUE value is copied as
        // is.
        if (this.existenceCache.containsInfo(readRef))
        {
          Object result;
          try
          {
            result = this.existenceCache.get(readRef);
          }
          catch (ResourceException e)
          {
            throw new UnexpectedException(e);
          }
          // true is boxed to Boolean.TRUE, so only a cached TRUE falls through to reading the
          // root.
          if (!result.equals(true))
          {
            if (result.equals(false))
              ret.put(ref, new NotFoundException(ref.getKey()));
            else
              ret.put(ref, result);
            continue;
          }
        }
        // root exists or is unknown ... so read root to check the inner key
        read = new ObjectRead(readRef, LanguageSettings.NO_LANGUAGES);
      }
      if (read == null)
        checkExistence.add(ref);
      else
      {
        objectReads.put(ref, read);
        // Registering every read before any is resolved lets the type cache collect them for a
        // bulk get.
        prepareToRead(read);
      }
    }
    for (Iterator iter = objectReads.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iter.next();
      XiReference ref = (XiReference)entry.getKey();
      try
      {
        // A permission failure is recorded per reference, so the others still get answers; an
        // ObjectAccessException aborts the whole call.
        boolean result = getExistenceFromRead(ref, (ObjectRead)entry.getValue());
        if (result)
          ret.put(ref, true);
        else
          ret.put(ref, new NotFoundException(ref.getKey()));
      }
      catch (OaPermissionException e)
      {
        ret.put(ref, e);
      }
    }
    // The remaining references are handed over together so the existence cache can load them in
    // one delegate call.
    this.existenceCache.prepareToGet(checkExistence);
    for (Iterator iter = checkExistence.iterator(); iter.hasNext();)
    {
      XiReference ref = (XiReference)iter.next();
      try
      {
        ret.put(ref, this.existenceCache.get(ref));
      }
      catch (ResourceException e)
      {
        throw new ObjectAccessException(e);
      }
    }
    return ret;
  }

  /**
   * Decides existence from a read of the root. The reference counts as inner when it differs by
   * equals from the read's root reference. For a root reference, a successful read means true; for
   * an inner one, the root object decides, and that answer is cached under the inner reference.
   */
  private boolean getExistenceFromRead(XiReference xiRef, ObjectRead read)
      throws ObjectAccessException, OaPermissionException
  {
    boolean isInner = !xiRef.equals(read.getReference());
    IObjectReadResult res = read(read);
    try
    {
      XiObject obj = res.getXiObject();
      if (!isInner)
        return true;
      boolean ret = obj.isRootForInnerLink(xiRef.getKey());
      this.existenceCache.refresh(xiRef, Boolean.valueOf(ret));
      return ret;
    }
    catch (NotFoundException e)
    {
      // the read object does not exist
      return false;
    }
    catch (ChangeListException e)
    {
      throw new UnexpectedException(e);
    }
    catch (ObjectLockedException e)
    {
      throw new UnexpectedException(e);
    }
  }

  /**
   * @param type the object type of the supplied reads
   * @param objectReads the reads of objects of the given type
   * @return the read result for each given object read. If an object was not found,
   *         the result reports a NotFoundException.
   * @throws ObjectAccessException
   */
  public Map read(XiTypeId type, Collection objectReads)
      throws ObjectAccessException
  {
    // Every read in the batch goes through the cache of the given type, inner reads included, with
    // the root read as key.
    Cache cache = getCache(type);
    // mayExist holds the reads passed to prepareToGet, and mustFind holds the reads resolved in
    // the second loop. Both start as one set, so while all reads are root reads a single add fills
    // both.
    Set mayExist = new HashSet(objectReads.size());
    Set mustFind = mayExist;
    Map ret = new HashMap(objectReads.size());
    // Maps each inner read to the root read that is really loaded; it stays null while all reads
    // are root reads.
    Map reads2RealReads = null;
    for (Iterator iter = objectReads.iterator(); iter.hasNext();)
    {
      ObjectRead read = (ObjectRead)iter.next();
      IObjectReadResult result = null;
      XiReference ref = read.getReference();
      XiReference readRef = getReadKey(ref);
      // A cached negative or permission answer for the root gives the result directly, without
      // touching the type cache.
      if (this.existenceCache.containsInfo(readRef))
      {
        try
        {
          if (!exists(readRef))
            result = new NotFoundResult(ref);
        }
        catch (OaPermissionException e)
        {
          result = new PermissionResult(e);
        }
      }
      if (result == null)
      {
        if (ref == readRef)
        {
          if (reads2RealReads != null)
            mayExist.add(read);
        }
        else
        {
          ObjectRead realRead = new ObjectRead(readRef, read.getLanguageSettings());
          mayExist.add(realRead);
          // Example: for reads [A, B], where A is a root read and B is inner with root read R, A
          // lands in the shared set. B then adds R to mayExist, copies {A, R} to mustFind and adds
          // B, so R is prefetched and the loop resolves A, R and B.
          if (reads2RealReads == null)
          {
            reads2RealReads = new HashMap();
            mustFind = new HashSet(mayExist);
          }
          reads2RealReads.put(read, realRead);
        }
        mustFind.add(read);
      }
      else
        ret.put(read, result);
    }
    // All reads are announced first so the missing ones can be fetched together on the first get.
    cache.prepareToGet(mayExist);
    for (Iterator iter = mustFind.iterator(); iter.hasNext();)
    {
      ObjectRead read = (ObjectRead)iter.next();
      ObjectRead realRead = null;
      if (reads2RealReads != null)
        realRead = (ObjectRead)reads2RealReads.get(read);
      if (realRead == null)
        realRead = read;
      XiReference ref = realRead.getReference();
      IObjectReadResult result;
      try
      {
        // The root read is the key, so an inner read and its root share one cache entry.
        result = (IObjectReadResult)cache.get(realRead);
      }
      catch (ResourceException e)
      {
        throw new ObjectAccessException(e);
      }
      // Stored under the caller's read, so an inner read gets the root object's result.
      ret.put(read, result);
      try
      {
        result.getXiObject();
        // The existence of the root reference is updated from each result, so a later exists call
        // for it needs no delegate call.
        this.existenceCache.refresh(ref, Boolean.TRUE);
      }
      catch (NotFoundException e)
      {
        this.existenceCache.refresh(ref, Boolean.FALSE);
      }
      catch (OaPermissionException e)
      {
        this.existenceCache.refresh(ref, e);
      }
      catch (ChangeListException e)
      {
        throw new UnexpectedException(e);
      }
      catch (WarnMessageException e)
      {
        throw new UnexpectedException(e);
      }
      catch (ObjectLockedException e)
      {
        throw new UnexpectedException(e);
      }
      // exists and the bulk exists reuse this read for the root reference.
      this.refs2ObjectReads.put(ref, realRead);
    }
    return ret;
  }

  /**
   * Prepares to read the data for the given object reference.
   * @param read the read request which should be included. For inner references
   *        the root object is read instead.
   *        The read is remembered for its reference.
   */
  public void prepareToRead(ObjectRead read)
  {
    XiReference ref = read.getReference();
    XiReference realRef = getReadKey(ref);
    // An inner read is swapped for a root read with the same language settings, matching the keys
    // the bulk read uses.
    if (ref != realRef)
      read = new ObjectRead(realRef, read.getLanguageSettings());
    MapBasedCache cache = getCache(read.getReference().getTypeId());
    cache.prepareToGet(Collections.singleton(read));
    this.refs2ObjectReads.put(read.getReference(), read);
  }

  public void prepareToCheckExistence(XiReference xiRef)
  {
    // Inner existence is decided by reading the root, so an inner reference batches a
    // language-free root read instead of an existence check.
    XiReference realRef = getReadKey(xiRef);
    if (realRef == xiRef)
      this.existenceCache.prepareToGet(Collections.singleton(xiRef));
    else
      prepareToRead(new ObjectRead(realRef, LanguageSettings.NO_LANGUAGES));
  }

  /**
   * allows to put data besides the caller to cache (compare calling of getXIObject())
   */
  public void putDefinition(ObjectRead read, IObjectReadResult result)
  {
    // Only root-level results are accepted, since cache entries are never keyed by an inner
    // reference.
    if (tis.getTypeInformation(read.getReference().getTypeId()).isInnerObject())
      throw new InvalidArgumentException(BabelMessage.createFromString
        ("Not allowed to put data for inner keys"));
    XiObjectCache cache = getCache(read.getReference().getTypeId());
    // Replaces the cached result, then derives the existence entry from it as the bulk read does.
    cache.refresh(read, result);
    XiReference ref = read.getReference();
    try
    {
      result.getXiObject();
      this.existenceCache.refresh(ref, Boolean.TRUE);
    }
    catch (NotFoundException e)
    {
      this.existenceCache.refresh(ref, Boolean.FALSE);
    }
    catch (OaPermissionException e)
    {
      this.existenceCache.refresh(ref, e);
    }
    catch (ObjectAccessException e)
    {
      // For any other access failure, the one-argument refresh is called on both caches instead of
      // storing an outcome.
      this.existenceCache.refresh(ref);
      cache.refresh(read);
    }
    catch (ChangeListException e)
    {
      // A change list or lock failure is rejected as a bad argument, after the result is already
      // in the type cache.
      throw new InvalidArgumentException("result", e);
    }
    catch (ObjectLockedException e)
    {
      throw new InvalidArgumentException("result", e);
    }
  }

  private static class XiObjectCache extends MapBasedCache
  {
    private final XiTypeId type;
    private final ObjectReadAccess ora;

    XiObjectCache(ObjectReadAccess ora, XiTypeId type)
    {
      super(false, false);
      this.ora = ora;
      this.type = type;
    }

    protected synchronized void actualize(Set keys, Map base, boolean update)
    throws ResourceException
    {
      try
      {
        // One bulk read of the delegate for this type; the returned map is keyed by the same
        // ObjectReads.
        base.putAll(this.ora.read(this.type, keys));
      }
      catch (ObjectAccessException e)
      {
        throw new ResourceException(e);
      }
    }
  }

  private static class ExistenceCache extends MapBasedCache
  {
    private final ObjectReadAccess ora;

    ExistenceCache(ObjectReadAccess ora)
    {
      super(false, false);
      this.ora = ora;
    }

    protected synchronized void actualize(Set keys, Map base, boolean update)
    throws ResourceException
    {
      try
      {
        base.putAll(this.ora.exists(keys));
      }
      catch (ObjectAccessException e)
      {
        throw new ResourceException(e);
      }
      catch (OaPermissionException e)
      {
        // A permission failure for the whole batch is stored for every requested key, so each
        // later get returns it and exists rethrows it.
        for (Iterator iter = keys.iterator(); iter.hasNext();)
        {
          Object key = iter.next();
          base.put(key, e);
        }
      }
    }

    boolean containsInfo(XiReference xiRef)
    {
      return this.containsInfoFor(xiRef);
    }
  }

  /**
   * Returned for a read skipped because its root is known not to exist; the exception carries the
   * key of the caller's reference.
   */
  private static class NotFoundResult implements IObjectReadResult
  {
    private final NotFoundException e;

    NotFoundResult(XiReference ref)
    {
      // Created once; the same instance is thrown on every call.
      this.e = new NotFoundException(ref.getKey());
    }

    public XiObject getXiObject() throws NotFoundException
    {
      throw this.e;
    }

  }

  /**
   * Returned for a read skipped because a permission failure is cached for the root; getXiObject
   * rethrows that exception.
   */
  private static class PermissionResult implements IObjectReadResult
  {
    private final OaPermissionException e;

    PermissionResult(OaPermissionException e)
    {
      this.e = e;
    }

    public XiObject getXiObject() throws OaPermissionException
    {
      throw this.e;
    }
  }
}
