/*
 * Decides per call whether external documentation is used and builds its links. Both
 * useExternalDocu overloads ignore their argument and depend only on whether getBaseAddress() is
 * non-null. Edit permission likewise ignores the workspace.
 */
package com.sap.aii.ib.client.docu;

import java.net.URL;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * The client's documentation links: the documentation repository named by the setting
 * com.sap.aii.ib.core.docu.repository holds the objects' external documentation; without it, none
 * is used.
 */
public class ClientDocuServiceImpl extends ClientDocuService {

   public boolean useExternalDocu(WorkspaceId workspaceId) {
      return getBaseAddress() != null;
   }

   public boolean useExternalDocu(XiTypeId xitypeid) {
      return getBaseAddress() != null;
   }

   public boolean allowEditExternalDocu(WorkspaceId workspaceId) {
      return allowEditExternalDocu();
   }

   /**
    * Returns null when there is no base address, so callers must handle a null URL. Otherwise the
    * URL comes from buildDocuURLforKey.
    */
   public URL buildDocuURLforKeyConditionally(XiReference ref, Language lang, DocuLinkMode mode) {
      return useExternalDocu(ref.getTypeId()) ? buildDocuURLforKey(ref, lang, mode) : null;
   }

   /**
    * Resolves the document to its reference, so both overloads go through the same check.
    */
   public URL buildDocuURLforKeyConditionally(XiDocument doc, Language lang, DocuLinkMode mode) {
      return buildDocuURLforKeyConditionally(doc.getXiReference(), lang, mode);
   }
}
