package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean for Dynamic Configuration.
 * <p>
 * The module reads the dynamic configuration of the XI message, removes all keys
 * whose namespace, name or value exceed the configured length limits and then
 * executes the configured key commands. A key of the dynamic configuration is
 * identified by its <tt>namespace</tt> and its <tt>name</tt>.
 * 
 * <h2>Commands</h2>
 * 
 * <table border="1" width="500">
 * <tr>
 * <td align="center"><b>Type</b></td>
 * <td align="center"><b>Description</b></td>
 * </tr>
 * <tr>
 * <td>insert</td>
 * <td>
 * <p align="left">Sets the key to the constant given in the corresponding
 * <tt>value.</tt> parameter. Nothing is inserted if no value is configured.
 * </td>
 * </tr>
 * <tr>
 * <td>delete</td>
 * <td>
 * <p align="left">Removes the key from the dynamic configuration.
 * </td>
 * </tr>
 * <tr>
 * <td>read</td>
 * <td>
 * <p align="left">Sets the key to the value of the message property named in the
 * corresponding <tt>value.</tt> parameter. Available properties are
 * <tt>message.messageId</tt>, <tt>message.refToMessageId</tt>, <tt>message.correlationId</tt>,
 * <tt>message.conversationId</tt>, <tt>message.qualityOfService</tt>, <tt>message.senderParty</tt>,
 * <tt>message.senderService</tt>, <tt>message.receiverParty</tt>, <tt>message.receiverService</tt>,
 * <tt>message.interface</tt>, <tt>message.interfaceNamespace</tt> and the entries of the
 * module processor context (<tt>mp.context</tt>).
 * </td>
 * </tr>
 * <tr>
 * <td>write</td>
 * <td>
 * <p align="left">Writes the value of the key to the message property named in the
 * corresponding <tt>value.</tt> parameter. Properties starting with <tt>message.</tt>
 * update the message header, properties starting with <tt>module.</tt> are stored
 * in the module processor context.
 * </td>
 * </tr>
 * </table>
 * 
 * <h2>Configuration</h2>
 * 
 * <table border="1" width="100%">
 * <tr>
 * <td align="left"><b>Param Name</b></td>
 * <td align="left"><b>Value</b></td>
 * <td align="left"><b>Description</b></td>
 * <td align="left"><b>Mandatory</b></td>
 * </tr>
 * <tr>
 * <td align="left">dc.nameLength</td>
 * <td align="left">max. length</td>
 * <td align="left">max. length of &lt;key name&gt;</td>
 * <td align="left">no</td>
 * </tr>
 * <tr>
 * <td align="left">dc.namespaceLength</td>
 * <td align="left">max. length</td>
 * <td align="left">max. length of &lt;key namespace&gt;</td>
 * <td align="left">no</td>
 * </tr>
 * <tr>
 * <td align="left">dc.valueLength</td>
 * <td align="left">max. length</td>
 * <td align="left">max. length of &lt;key value&gt;</td>
 * <td align="left">no</td>
 * </tr>
 * <tr>
 * <td align="left">key.{suffix}</td>
 * <td align="left">{insert, delete, read, write}, "{namespace}", "{name}"</td>
 * <td align="left">Key Type - <i>insert</i>, <i>delete</i>,<i>read</i>,
 * <i>write</i>, namespace and name of parameter to process</td>
 * <td align="left">no</td>
 * </tr>
 * <tr>
 * <td align="left">value.{suffix}</td>
 * <td align="left">{property name, constant}</td>
 * <td align="left">key.{suffix} refers to value.{suffix} - for <i>read</i> and <i>write</i>
 * the name of the message property, for <i>insert</i> a constant, for
 * <i>delete</i> value of the parameter becomes irrelevant</td>
 * <td align="left">no</td>
 * </tr>
 * </table>
 */

public class DynamicConfigurationBean implements SessionBean, Module {
   public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/DynamicConfigurationBean.java#1 $";
   private static final Trace TRACE = new Trace(VERSION_ID);
   private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";


   public void ejbRemove() {}
   public void ejbActivate() {}
   public void ejbPassivate() {}


   protected SessionContext myContext;

   public void setSessionContext(SessionContext context) {
      this.myContext = context;
   }
   public void ejbCreate() throws CreateException {}
   /**
    * Applies the configured dynamic configuration commands to the message
    * contained in the <tt>ModuleData</tt>.
    *
    * @param moduleContext   The ModuleContext of this module.
    * @param inputModuleData The Module data which is passed in.
    * @return                The Module data to be passed out (the input data).
    * @throws ModuleException
    */
   @Override
   public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
      throws ModuleException {
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE_PROCESS, new Object[]{ moduleContext, inputModuleData });
      }
      try {
         // The message is changed in place; the same ModuleData object is returned.
         ModuleData outputModuleData = inputModuleData;
         String chid = moduleContext.getChannelID();
         TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "performing dc processing for channel " + chid);
         
         LookupManager lman = LookupManager.getInstance();
         Channel chan = lman.getCPAObject(CPAObjectType.CHANNEL, chid);
         Direction direction = chan.getDirection();
         // maximal lengths
         int namespaceLength = getInt(moduleContext.getContextData("dc.namespaceLength"),-1);
         int nameLength = getInt(moduleContext.getContextData("dc.nameLength"),-1);
         int valueLength = getInt(moduleContext.getContextData("dc.valueLength"),-1);     
         // Only key.* and value.* parameters are collected; the dc.* limits are read separately
         // above.
         Hashtable dcmap = new Hashtable();
         for (Enumeration ek = moduleContext.getContextDataKeys(); ek.hasMoreElements(); ) {
            String ck = (String)ek.nextElement();
            if (ck.startsWith("key.") || ck.startsWith("value.")) {
               dcmap.put(ck, moduleContext.getContextData(ck));
            }
         }
         // principal data
         Object obj = inputModuleData.getPrincipalData();
         // supplemental data
         Object pivotedObj = inputModuleData.getSupplementalData("mp.pivoted");
         // Only a Boolean TRUE marks the message as pivoted; any other object counts as not
         // pivoted.
         boolean pivoted = pivotedObj != null && (pivotedObj instanceof Boolean ? ((Boolean) pivotedObj).booleanValue() : false);
         
         Hashtable mpContext = (Hashtable)inputModuleData.getSupplementalData("mp.context");
         if (mpContext == null) {
            // The new table is stored in the module data so that module.* writes reach later
            // modules through mp.context.
            inputModuleData.setSupplementalData("mp.context", mpContext = new Hashtable());
         }
         Message mo = null;
         if (obj instanceof XIMessage) {
            mo = (Message) ((XIMessage)obj).getXMBMessage();
         }
         else if (obj instanceof MessageContext) {
            mo = ((MessageContext) obj).getMessage();
         }
         else {
            TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "no message found");
         }
         if (mo != null) {
            String midstr = XMBMessageOperator.getMessageId(mo).toString();
            // a pivoted message is logged in the opposite direction of the channel
            MessageKey auditkey = new MessageKey(midstr, direction == Direction.INBOUND ?
                  (pivoted ? MessageDirection.INBOUND : MessageDirection.OUTBOUND) : (pivoted ? MessageDirection.OUTBOUND : MessageDirection.INBOUND));
            String dcText = "DC: processing ..."; 
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, dcText);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, dcText);
            try {
               processDC(mo, mpContext, namespaceLength, nameLength, valueLength, dcmap, auditkey);
               String anonSuccess = "DC: successfully processed";
               TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonSuccess);
               Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, anonSuccess);
            }
            catch (ModuleException me) {
               String anonFailed = "DC: failed to processing due to " + me;
               TRACE.errorT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonFailed);
               Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, anonFailed);
               throw me;
            }
         }
         else {
            String messageEmpty = "DC: message is empty";
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, messageEmpty);
         }
         return outputModuleData;
      }
      catch (Exception e) {
         TRACE.catching(SIGNATURE_PROCESS, e);
         // ModuleExceptions pass through unchanged; any other exception, such as the
         // IllegalArgumentException for a malformed key parameter, is wrapped.
         throw (e instanceof ModuleException ? (ModuleException)e : new ModuleException(e));
      }
   }
   
   /**
    * Missing or non-numeric text gives the default, so dc.valueLength=abc behaves like no limit.
    */
   private static int getInt(String value, int defaultValue) {
      int v = defaultValue;
      if (value != null) {
         try {
            v = Integer.parseInt(value);
         }
         catch (NumberFormatException nfe) {}
      }
      return v;
   }
   
   // splits a text into whitespace separated, optionally quoted tokens
   private static String[] getValueList(String text) {
      // Example: insert "urn:a b" 'file name' gives the three tokens insert, urn:a b and file
      // name. A quote that is never closed takes the rest of the text into the token.
      String[] values = new String[0];
      int textlen;
      if (text != null && (textlen = text.length()) > 0) {
         Vector list = new Vector();
         int index = 0;
         StringBuffer buf = new StringBuffer();
         while (index < textlen) {
            // skip whitespace
            char b = text.charAt(index);
            if (iswhitespace(b)) {
               ++index;
               continue;
            }
            // start quote
            char quoted = ' ';
            if (isquote(b)) {
               quoted = b;
               ++index;
            }
            buf.setLength(0);
            // For an unquoted token, quoted holds a space, so only a space ends it. A tab or line
            // break after the first character stays inside the token, and a quote inside it is
            // kept literally, e.g. a"b stays a"b.
            for (int i = index; i < textlen; ) {
               char e = text.charAt(i++);
               // backslash escapes the next character
               if (e == '\\') {
                  // Example: the text a\ b yields the single token "a b".
                  e = text.charAt(i++);
                  buf.append(e);
                  if (i == textlen) {
                     index = i;
                  }
                  continue;
               }
               // end quote or end of unquoted token
               if (quoted == e) {
                  index = i;
                  break;
               }
               buf.append(e);
               if (i == textlen) {
                  index = i;   
               }
            }
            // Empty quotes add an empty token, which still counts toward the three parts a key
            // command needs.
            list.add(buf.toString());
         }
         values = (String[]) list.toArray(values);
      }
      return values;
   }
   private static boolean iswhitespace(char c) {
      return c == 0x20 || c == 0x09 || c == 0x0D || c == 0x0A;
   }
   private static boolean isquote(char c) {
      return c == '"' || c == '\'';
   }
   /**
    * A limit of -1, or any other negative number, disables the check; 0 accepts only empty
    * strings.
    */
   private static boolean isvalid(String value, int len) {
      if (len > -1) {
         return value.length() <= len;
      }
      return true;
   }

   // removes keys exceeding the length limits, then executes the key commands of dcmap
   private static void processDC(Message mo, Hashtable mpc, int namespaceLength, int nameLength, int valueLength, Hashtable dcmap, MessageKey auditkey) throws ModuleException {
      String SIGNATURE = "processDC(Message,int,int,int,booelan,Hashtable,AuditMessageKey)";
      DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mo, true);
      StringBuffer logbuf = new StringBuffer();
      // Each key is checked for namespace, name and value in turn. Only the first exceeded limit
      // is logged, and the key is dropped through the iterator.
      for (Iterator i = dc.getKeys(); i.hasNext(); ) {
         DynamicConfiguration.Key key = (DynamicConfiguration.Key)i.next();
         String value = dc.get(key);
         if (!isvalid(key.getNamespace(), namespaceLength)) {
            logbuf.append("filter namespace ").append(key.getNamespace()).append(" exceeding length limit ")
                  .append(namespaceLength).append("; ");
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
               TRACE.debugT(SIGNATURE, "namespace {0} exceeds the length limit {1}",
                     new Object[] {key.getNamespace(), Integer.toString(namespaceLength) });
            }
            i.remove();
         }
         else if (!isvalid(key.getName(), nameLength)) {
            logbuf.append("filter name ").append(key.getName()).append(" exceeding length limit ")
                        .append(nameLength).append("; ");
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
               TRACE.debugT(SIGNATURE, "name {0} exceeds the length limit {1}",
                              new Object[] { key.getName(), Integer.toString(nameLength) });
            }
            i.remove();
         }
         else if (!isvalid(value, valueLength)) {
            logbuf.append("filter value ").append(value).append(" exceeding length limit ")
                        .append(valueLength).append("; ");
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
               TRACE.debugT(SIGNATURE, "value {0} exceeds the length limit {1}",
                              new Object[] { value, Integer.toString(valueLength) });
            }
            i.remove();
         }
      }
      // Read values are taken once, before any command runs. Write commands are only applied at
      // the end, so a read never sees a property written in the same call.
      Hashtable readprops = getMessageProperties(mo, mpc);
      Hashtable writeprops = new Hashtable();
      // Commands run in Hashtable enumeration order, not in the configured order, so two commands
      // on the same key (for example a read and a write) have no defined sequence.
      Enumeration o = dcmap.keys();
      while (o.hasMoreElements()) {
         String key = (String)o.nextElement();
         if (key.startsWith("key.")) {
            String[] keyparts = getValueList((String)dcmap.get(key));
            // Exactly three tokens are required: command, namespace and name. Anything else throws
            // IllegalArgumentException, which the inner catch in process does not handle, so no
            // failure audit entry is written; the outer catch wraps it in a ModuleException.
            if (keyparts.length != 3) {
               throw new IllegalArgumentException("param "+key+" has illegal value");   
            }
            if ("insert".equals(keyparts[0])) {
               // "key." is four characters long, so key.1 pairs with value.1.
               Object v = (String)dcmap.get("value."+key.substring(4));
               logbuf.append("insert key (").append(keyparts[1]).append(")").append(keyparts[2])
                     .append(" with value ").append(v).append("; ");
               TRACE.debugT(SIGNATURE, "inserting key={0} {1} value {2}",
                     new Object[] { keyparts[1], keyparts[2], v });
               // Without a value.{suffix} the insert is still logged, with value null, but changes
               // nothing.
               if (v != null) {
                  dc.put(keyparts[1], keyparts[2], (String)v);
               }
            }
            else if ("delete".equals(keyparts[0])) {
               logbuf.append("delete key (").append(keyparts[1]).append(")").append(keyparts[2])
                            .append("; ");
               TRACE.debugT(SIGNATURE, "deleting key={0} {1}",
                        new Object[] { keyparts[1], keyparts[2] });
               dc.remove(keyparts[1], keyparts[2]);
            }
            else if ("read".equals(keyparts[0])) {
               Object p = (String)dcmap.get("value."+key.substring(4));
               Object v = p != null ? readprops.get(p.toString()) : null;
               logbuf.append("read property ").append(p).append(" into key (").append(keyparts[1]).append(")")
                  .append(keyparts[2]).append(" with value ").append(v).append("; ");
               TRACE.debugT(SIGNATURE, "reading key={0} {1}, property {2}, value {3}",
                     new Object[] { keyparts[1], keyparts[2], p, v });
               if (v != null) {
                  // Context values need not be strings, so toString is applied before storing
                  // them.
                  dc.put(keyparts[1], keyparts[2], v.toString());
               }
            }
            else if ("write".equals(keyparts[0])) {
               // The value is taken after length filtering and after any commands enumerated
               // before this one.
               String v = dc.get(keyparts[1],keyparts[2]);
               Object p = (String)dcmap.get("value."+key.substring(4));
               logbuf.append("write property ").append(p).append(" from key (").append(keyparts[1]).append(")")
                              .append(keyparts[2]).append(" with value ").append(v).append("; ");
               TRACE.debugT(SIGNATURE, "writing key={0} {1}, property {2}, value {3}",
                     new Object[] { keyparts[1], keyparts[2], p, v });
               if (v != null && p != null) {
                  writeprops.put(p.toString(), v);
               }
            }
            else {
               TRACE.debugT(SIGNATURE, "unknown command for key={0} {1} : {2}",
                     new Object[] { keyparts[1], keyparts[2], keyparts[0] });
            }
         }
      }
      // One audit entry lists every filtered key and executed command, separated by semicolons.
      Audit.addAuditLogEntry(auditkey,AuditLogStatus.SUCCESS,logbuf.toString());
      // Writes are applied only if every key parameter parsed. A malformed key.{suffix} throws
      // before this point, so earlier inserts and deletes stay in the dynamic configuration but no
      // property is written.
      updateMessageProperties(mo, mpc, writeprops);
   }
   
   // collects the message header properties and the module processor context entries
   private static Hashtable getMessageProperties(Message mo, Hashtable mpc) {
      Hashtable tbl = new Hashtable();
      Object v = XMBMessageOperator.getMessageId(mo);
      if (v != null) tbl.put("message.messageId", v.toString());
      v = XMBMessageOperator.getRefToMessageId(mo);
      if (v != null) tbl.put("message.refToMessageId", v.toString());
      v = XMBMessageOperator.getConversationId(mo);
      // The conversation id is published as message.correlationId and the queue id as
      // message.conversationId; updateMessageProperties maps the same names back to the same
      // setters.
      if (v != null) tbl.put("message.correlationId", v.toString());
      v = XMBMessageOperator.getQueueId(mo);
      if (v != null) tbl.put("message.conversationId", v.toString());
      v = XMBMessageOperator.getQualityOfService(mo);
      if (v != null) tbl.put("message.qualityOfService", v.toString());
      v = XMBMessageOperator.getSenderName(mo);
      if (v != null) tbl.put("message.senderParty", v.toString());
      v = XMBMessageOperator.getSenderService(mo);
      if (v != null) tbl.put("message.senderService", v.toString());
      v = XMBMessageOperator.getReceiverName(mo);
      if (v != null) tbl.put("message.receiverParty", v.toString());
      v = XMBMessageOperator.getReceiverService(mo);
      if (v != null) tbl.put("message.receiverService", v.toString());
      v = XMBMessageOperator.getInterfaceName(mo);
      if (v != null) tbl.put("message.interface", v.toString());
      v = XMBMessageOperator.getInterfaceNamespace(mo);
      if (v != null) tbl.put("message.interfaceNamespace", v.toString());
      
      // Context entries are added last, so an mp.context entry named like a header property hides
      // the header value for read commands.
      tbl.putAll(mpc);
      return tbl;
   }
   private static void updateMessageProperties(Message mo, Hashtable mpc, Hashtable tbl) {
      String SIGNATURE = "updateMessageProperties(Message, Hashtable)";
      for (Enumeration ek = tbl.keys(); ek.hasMoreElements(); ) {
         String key = (String)ek.nextElement();
         String value = (String)tbl.get(key);
         try {
            // Only message.* and module.* names have an effect; other names and unknown message.*
            // names are ignored without a trace.
            if (key.startsWith("message.")) {
               String subkey = key.substring(8);
               if (subkey.equals("messageId")) {
                  XMBMessageOperator.setMessageId(mo, GUIDFactory.getInstance().parseGUID(value));
               }
               else if (subkey.equals("refToMessageId")) {
                  XMBMessageOperator.setRefToMessageId(mo, GUIDFactory.getInstance().parseGUID(value));
               }
               else if (subkey.equals("correlationId")) {
                  XMBMessageOperator.setConversationId(mo, value);
               }
               else if (subkey.equals("conversationId")) {
                  XMBMessageOperator.setQueueId(mo, value);
               }
               else if (subkey.equals("qualityOfService")) {
                  XMBMessageOperator.setQualityOfService(mo, QualityOfService.valueOf(value));
               }
               else if (subkey.equals("senderParty")) {
                  XMBMessageOperator.setSenderParty(mo, value, "http://sap.com/xi/XI", "XIParty");
               }
               else if (subkey.equals("senderService")) {
                  XMBMessageOperator.setSenderService(mo, value);
               }
               else if (subkey.equals("receiverParty")) {
                  XMBMessageOperator.setReceiverParty(mo, value, "http://sap.com/xi/XI", "XIParty");
               }
               else if (subkey.equals("receiverService")) {
                  XMBMessageOperator.setReceiverService(mo, value);
               }
               else if (subkey.equals("interface")) {
                  // Each half keeps the current other half, so writing both interface and
                  // interfaceNamespace ends with both set whatever the enumeration order.
                  XMBMessageOperator.setInterface(mo, value, XMBMessageOperator.getInterfaceNamespace(mo));
               }
               else if (subkey.equals("interfaceNamespace")) {
                  XMBMessageOperator.setInterface(mo, XMBMessageOperator.getInterfaceName(mo), value);
               }
            }
            else if (key.startsWith("module.")) {
               // The full name including the module. prefix becomes the context key. Because
               // getMessageProperties merges this table, a later read of that name through the
               // same mp.context finds it.
               mpc.put(key, value);
            }
         }
         catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
         }
      }
   }
}
