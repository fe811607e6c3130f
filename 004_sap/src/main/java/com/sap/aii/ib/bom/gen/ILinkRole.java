/*
 * Names the role a link from an XI object plays, reserves role names that begin with an
 * underscore, and builds role instances through the nested Factory, which delegates to
 * XiObject.LinkRole.
 */
package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

/**
 * Interface for links from an XI object to a target role.
 */
public interface ILinkRole extends Serializable {

   /**
    * Both reserved role names below begin with this prefix.
    */
   public static final String INTERNAL_PREFIX = "_";
   public static final String ROLE_INNER_LINKS = "_inner";
   public static final String ROLE_ORIGINAL = "_original";

   String getRole();

   int getRolePos();

   boolean isInternal();

   public final static class Factory {

      public static final ILinkRole getInstance(final String role) {
         return new XiObject.LinkRole(role);
      }

      public static final ILinkRole getInstance(final String role, final int rolePos) {
         return new XiObject.LinkRole(role, rolePos);
      }

   }

}
