/*
 * Records, per link role, which XI target types a link may point to, and for each one a LinkInfo
 * holding a context type and a link Type; a null role stands for the default role. The fluent add
 * methods fill the role maps and also collect every registered target type and its possible
 * resolve modes. Lookups go through getRoleInfo and getLinkInfo, and an unknown role falls back to
 * the default map. getResolveMode turns the registered link Type into a ResolveMode, and
 * resolveLink builds the target reference from the source context. Every method that takes an
 * ObjectLink casts it to ObjectLinkImpl, so other implementations fail with ClassCastException.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.bom.gen.ObjectLink.ResolveMode;
import com.sap.aii.ib.bom.gen.ObjectLink.Type;
import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base class for services handling objectlink information and operations (resolving objectlinks etc.) Implements the InternalService interface.
 * 
 */
public class InternalObjectLinkServiceDefault implements InternalObjectLinkService {

   /**
    * Used to report duplicate registrations in add and links that have no link info.
    */
   private final static Logger log = Logger.getLogger(InternalObjectLinkServiceDefault.class.getName());

   /**
    * Message-key prefix; getLinkInfo appends "INVALID_LINK" to it for the error thrown on an
    * unregistered role and target-type pair.
    */
   private final static String RB = "com.sap.aii.ib.bom.gen.rb_all.";

   public static class LinkInfo {

      private char contextType;

      private Type linkType;

      public LinkInfo(char contextType, Type linkType) {
         super();
         this.contextType = contextType;
         this.linkType = linkType;
      }

      /**
       * Return the context type; '-' means the link refers to the key only.
       */
      public char getContextType() {
         return contextType;
      }

      public Type getLinkType() {
         return linkType;
      }

   }

   /**
    * Role name to target type to LinkInfo; add creates the inner map the first time a role is
    * used.
    */
   private Map<String, Map<XiTypeId, LinkInfo>> roleMap = new HashMap<String, Map<XiTypeId, LinkInfo>>();

   /**
    * Used for the null role and, by getRoleInfo, for any role that has no entry in roleMap.
    */
   private Map<XiTypeId, LinkInfo> defaultMap = new HashMap<XiTypeId, LinkInfo>();

   /**
    * Union of the target types over all roles, including the default role.
    */
   private Set<XiTypeId> allowedTypes = new HashSet<XiTypeId>();

   /**
    * For each target type, the resolve modes of every link Type ever registered for it, whatever
    * the role.
    */
   private MapSet<XiTypeId, ResolveMode> possibleResolveModes = new MapSet<XiTypeId, ResolveMode>();

   /**
    * Constructor. Equivalent to
    * 
    * <pre>
    * InternalObjectLinkServiceDefault().add(null, targetTypes, ...)
    * </pre>
    * 
    * @param targetTypes
    *           the target types for the default link role.
    */
   public InternalObjectLinkServiceDefault(final XiTypeId[] targetTypes, char contextType, Type linkType) {
      this.add(null, targetTypes, contextType, linkType);
   }

   /**
    * Constructor.
    */
   public InternalObjectLinkServiceDefault() {
   }

   /**
    * Fluent interface for setting link targets.
    * 
    * @param role
    *           the link role, or <code>null</code> for the default link role
    * @param targetTypes
    *           the target types
    */
   public InternalObjectLinkServiceDefault add(String role, XiTypeId[] targetTypes, char contextType, Type linkType) {
      // A null array throws NullPointerException; the elements are registered in order through the
      // single-type add.
      for (int i = 0; i < targetTypes.length; i++)
         this.add(role, targetTypes[i], contextType, linkType);

      return this;
   }

   public InternalObjectLinkServiceDefault add(XiTypeId targetType, char contextType, Type linkType) {
      return this.add(null, targetType, contextType, linkType);
   }

   public InternalObjectLinkServiceDefault add(String role, XiTypeId targetType, char contextType, Type linkType) {
      Map<XiTypeId, LinkInfo> m;
      // A null role writes into the default map rather than into roleMap.
      if (role == null)
         m = defaultMap;
      else {
         m = roleMap.get(role);
         if (m == null) {
            m = new HashMap<XiTypeId, LinkInfo>();
            roleMap.put(role, m);
         }
      }

      // A duplicate is only logged, and the put below replaces the earlier LinkInfo; allowedTypes
      // and possibleResolveModes still keep the modes of both registrations.
      if (m.containsKey(targetType)) {
         log.error("Internal error: duplicate link target type=" + targetType + ", role=" + role);
      }

      LinkInfo r = new LinkInfo(contextType, linkType);
      m.put(targetType, r);

      allowedTypes.add(targetType);
      possibleResolveModes.addAll(targetType, linkType.getResolveModes());

      return this;
   }

   protected LinkRestrictions getLinkRestrictions(XiReference linkSource, XiTypeId[] targetTypes, char contextType, Type linkType) {
      BasicLinkRestrictions restrictions = new BasicLinkRestrictions(contextType, targetTypes);
      // Only RELATIVE links are further limited to the source's version context.
      if (linkType == Type.RELATIVE) {
         VersionContext vc = linkSource.getContext();
         restrictions.addContext(vc);
      }
      return restrictions;
   }

   protected ResolveMode getResolveMode(ObjectLink link, Type linkType) {
      XiReference source = link.getSource();
      XiReference target = ((ObjectLinkImpl) link).getRawTarget();

      // For example, when source and target contexts have equal content the link resolves
      // RELATIVE, and otherwise it resolves ABSOLUTE.
      if (linkType == Type.AUTOMATIC) {
         // depending on the contexts
         if (source.getContext().equalsContent(target.getContext())) {
            return ObjectLink.ResolveMode.RELATIVE;
         }
         else {
            return ObjectLink.ResolveMode.ABSOLUTE;
         }
      }
      else if (linkType == Type.ABSOLUTE) {
         return ResolveMode.ABSOLUTE;
      }
      else if (linkType == Type.RELATIVE) {
         return ResolveMode.RELATIVE;
      }
      else if (linkType == Type.SPECIAL) {
         // SPECIAL links use the mode stored on the link itself.
         return ((ObjectLinkImpl) link).getResolveMode();
      }
      else {
         throw new UnreachableException();
      }
   }

   public XiReference resolveLink(ObjectLink link) {
      XiReference source = link.getSource();
      ILinkRole role = link.getRole();

      ObjectLinkImpl linkImpl = (ObjectLinkImpl) link;
      XiReference target = linkImpl.getRawTarget();
      ResolveMode currentResolveMode = linkImpl.getResolveMode();

      // getLinkInfo throws when nothing is registered, so an unregistered role and target type
      // never reaches the context checks; the mode used later is the one stored on the link, not
      // the one derived by getResolveMode.
      LinkInfo linkInfo = getLinkInfo(source.getKey(), target.getTypeId(), role.getRole());
      //get context Type 
      if (linkInfo != null && linkInfo.getContextType() == '-') {
         //no context dependency, then return the target object
         return XiReference.Factory.getInstance(target.getKey());
      }

      VersionContext sourceContext = source.getContext();
      return resolveLink(sourceContext, target, currentResolveMode);
   }

   /**
    * NEWEST throws UnsupportedOperationException, and a null mode reaches UnreachableException.
    */
   public static XiReference resolveLink(VersionContext sourceContext, XiReference target, ResolveMode resolveMode) {

      if (resolveMode == ResolveMode.ABSOLUTE) {
         return resolveAbsoluteLink(sourceContext, target);
      }
      else if (resolveMode == ResolveMode.RELATIVE) {
         return resolveRelativeLink(sourceContext, target);
      }
      else if (resolveMode == ResolveMode.NEWEST) {
         throw new UnsupportedOperationException("resolve Newest SWC not yet supported");
      }
      else {
         throw new UnreachableException();
      }
   }

   public static XiReference resolveAbsoluteLink(VersionContext sourceContext, XiReference target) {

      // If either context is null, the target is returned unchanged; otherwise the target keeps
      // its own context but takes the source's CL context.
      if (sourceContext == null || target.getContext() == null) {
         // Always absolute
         return target;
      }
      else {
         // Replace the CL context of the target by the one of the source
         VersionContext vc = VersionContext.Factory.copyAndSetCLContext(target.getContext(), sourceContext.getCLContext());
         return XiReference.Factory.getInstance(target.getKey(), vc);
      }
   }

   public static XiReference resolveRelativeLink(VersionContext sourceContext, XiReference target) {

      // Keeps only the target's key and puts it in the whole source context.
      return XiReference.Factory.getInstance(target.getKey(), sourceContext);
   }

   /**
    * Never returns null, because defaultMap is set at construction and is never reassigned.
    */
   public Map<XiTypeId, LinkInfo> getRoleInfo(String role) {
      Map<XiTypeId, LinkInfo> m;
      if (role == null)
         m = defaultMap;
      else {
         m = roleMap.get(role);
         if (m == null)
            m = defaultMap;
      }
      return m;
   }

   public Collection<String> internalGetRoles() {

      // This is the live key set of roleMap; the default role has no entry in it.
      return roleMap.keySet();
   }

   /**
    * Returns a LinkInfo or throws InternalErrorException, so callers get no null result.
    */
   public LinkInfo getLinkInfo(XiKey sourceKey, XiTypeId targetType, String role) {
      Map<XiTypeId, LinkInfo> roleInfo = getRoleInfo(role);
      if (roleInfo != null) {
         LinkInfo li = roleInfo.get(targetType);
         if (li != null)
            return li;
      }

      throw new InternalErrorException(new BabelMessage(RB + "INVALID_LINK", new Object[] { sourceKey, targetType, role }));
   }

   public LinkRestrictions getLinkRestrictions(ObjectLink link) {

      // If the role has no registrations, for example a default map that is still empty, the array
      // is empty and indexing it throws ArrayIndexOutOfBoundsException.
      Map<XiTypeId, LinkInfo> roleInfo = getRoleInfo(link.getRole().getRole());

      // Uses the target types of this link's role only. At least one type must be registered for
      // that role.
      XiTypeId[] linkTargetTypes = roleInfo.keySet().toArray(new XiTypeId[roleInfo.size()]);

      // the link info of the first allowed target type applies to all
      LinkInfo li = roleInfo.get(linkTargetTypes[0]);

      // The context type and link Type are taken from whichever key the HashMap yields first, so
      // they only hold for the whole role when every target type of the role was registered with
      // the same values.
      return this.getLinkRestrictions(link.getSource(), linkTargetTypes, li.getContextType(), li.getLinkType());
   }

   public XiTypeId[] getAllowedTargetTypes() {
      return allowedTypes.toArray(new XiTypeId[allowedTypes.size()]);
   }

   public ResolveMode getResolveMode(ObjectLink link) {

      XiReference source = link.getSource();
      ILinkRole role = link.getRole();

      ObjectLinkImpl linkImpl = (ObjectLinkImpl) link;
      XiReference target = linkImpl.getRawTarget();

      Type linkType;
      // The link Type registered for the link's role and target type is mapped to a mode through
      // getResolveMode(link, Type).
      LinkInfo linkInfo = getLinkInfo(source.getKey(), target.getTypeId(), role.getRole());
      if (linkInfo != null)
         linkType = linkInfo.getLinkType();
      else {
         log.warning("no link info for " + source.getTypeId() + "-->" + target.getTypeId() + ", role=" + role);
         linkType = Type.RELATIVE;
      }

      return getResolveMode(link, linkType);
   }

   public Set getTargetTypes() {
      // Read-only view that still shows target types added later.
      return Collections.unmodifiableSet(this.allowedTypes);
   }

   public Set getResolveModes(XiTypeId targetType) {
      return Collections.unmodifiableSet(this.possibleResolveModes.get(targetType));
   }

}
