/*
 * Places a process step inside a swimlane (a ComponentProcess) at a column and row, and keeps the
 * connections leaving it, keyed by connection id. The link to the process step is not held here
 * but on the swimlane's Process, under a role named by this placement's id in hex. Every step
 * accessor therefore goes through componentProcess. Each constructor registers the new placement
 * with its swimlane; equality and hashing use only the id, while ordering uses only the row.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Link : Process Step <---> Connection, Swimlane Caption : Component View
 * Attributes : positions
 * 
 * valid row positions: 0..n
 */
public class ProcessStepProcess implements Comparable, Serializable, ScenarioEntity {

   private static final long serialVersionUID = 42;

   /**
    * Identity used by equals and hashCode, and also, as a hex string, the role name of the process
    * step link on the owning Process.
    */
   private IGUID id;
   private String usedAs = "";
   private int positionColumn, positionRow;

   private ComponentProcess componentProcess;
   /**
    * Connection id (IGUID) to Connection; values come back unordered.
    */
   private HashMap outgoingConnections;

   private String cvNumber = "";
   private String actionDescription = null;

   /*
    * ComponentProcess is here the Swimlane
    */
   public ProcessStepProcess(ComponentProcess swimlane, XiKey processStepKey) {
      id = GUIDFactory.getInstance().createGUID();

      componentProcess = swimlane;
      // The swimlane must be assigned before setProcessStep, since that call reaches the Process
      // through componentProcess.
      componentProcess.addProcessStepProcess(this);
      setProcessStep(processStepKey);

      outgoingConnections = new HashMap();
   }

   public ProcessStepProcess(ComponentProcess swimlane) {
      id = GUIDFactory.getInstance().createGUID();

      componentProcess = swimlane;
      componentProcess.addProcessStepProcess(this);

      outgoingConnections = new HashMap();
   }

   /**
    * Keeps the given id instead of making a new one; copy uses this to build a placement with a
    * fresh id and the source's positions.
    */
   public ProcessStepProcess(IGUID id, ComponentProcess swimlane, String usedAs, int column, int row) {

      this.id = id;

      componentProcess = swimlane;

      this.usedAs = usedAs;
      positionColumn = column;
      positionRow = row;

      outgoingConnections = new HashMap();

      componentProcess.addProcessStepProcess(this);
   }

   public IGUID getId() {
      return id;
   }

   public void setUsedAs(String usedAs) {
      this.usedAs = usedAs;
   }

   public String getUsedAs() {
      return usedAs;
   }

   public void setPositionColumn(int column) {
      positionColumn = column;
   }

   public int getPositionColumn() {
      return positionColumn;
   }

   public void setPositionRow(int positionRow) {
      this.positionRow = positionRow;
   }

   public int getPositionRow() {
      return positionRow;
   }

   public XiReference getProcessStep() {
      // Each placement has its own role on the shared Process, so two placements of one step keep
      // separate links.
      final String processStepRole = getId().toHexString();
      final ILinkRole role = ILinkRole.Factory.getInstance(processStepRole);

      return getProcess().getLink(role);
   }

   public void removeProcessStep() {
      final String processStepRole = getId().toHexString();
      final ILinkRole role = ILinkRole.Factory.getInstance(processStepRole);

      getProcess().removeLink(role);
   }

   // links the process step with an absolute reference
   public void setProcessStep(XiKey processStepKey, VersionContext ctx) {
      setProcessStep(processStepKey, ctx, ObjectLink.ResolveMode.ABSOLUTE);
   }
   
   // links the process step as template with a relative reference
   public void setTemplateProcessStep(XiKey processStepKey, VersionContext ctx){
      setProcessStep(processStepKey, ctx, ObjectLink.ResolveMode.RELATIVE);
   }
   
   /**
    * Reuses the link under this placement's role if one exists, otherwise creates it, then points
    * it at the target in the given version context and sets the resolve mode.
    */
   private void setProcessStep(XiKey processStepKey, VersionContext ctx, ObjectLink.ResolveMode resolveMode) {
      final String processStepRole = getId().toHexString();
      final ILinkRole role = ILinkRole.Factory.getInstance(processStepRole);
      final XiReference target = XiReference.Factory.getInstance(processStepKey, ctx);
      ObjectLink link = getProcess().getObjectLink(role);
      if (link == null) {
         link = getProcess().createLink(role, target);
      }
      ObjectLinkServiceProvider.getLinkService().setLinkTarget(link, target);
      ((ObjectLinkImpl) link).setResolveMode(resolveMode); 
   }

   public void setProcessStep(XiKey processStepKey) {
      final String processStepRole = getId().toHexString();
      final ILinkRole role = ILinkRole.Factory.getInstance(processStepRole);
      final XiReference link = XiReference.Factory.getInstance(processStepKey);

      // Sets the link with a reference built from the key alone, with no version context and no
      // explicit resolve mode.
      getProcess().setLink(
         role,
         link);
   }

   public IGUID addOutgoingConnection(Connection outgoing) {
      final IGUID connId = outgoing.getId();

      // The connection's source step is set only on the first add; adding the same id again
      // changes nothing and still returns the id.
      if (false == outgoingConnections.containsKey(connId)) {
         outgoing.setProcessStepOut(this);
         outgoingConnections.put(connId, outgoing);
      }

      return connId;
   }

   public ArrayList getOutgoingConnectionList() {
      final Collection values = outgoingConnections.values();
      final ArrayList result = new ArrayList(values);

      return result;
   }

   public Connection getOutgoingConnection(IGUID connectionId) {
      return (Connection) outgoingConnections.get(connectionId);
   }

   /**
    * The id must be present: for an unknown id remove returns null, and the next call throws
    * NullPointerException.
    */
   public void removeOutgoingConnection(IGUID connectionId) {
      Connection outgoing = 
         (Connection) outgoingConnections.remove(connectionId);
      
      // The detached connection is left with no interfaces and no mapping.
      outgoing.setInboundInterface(null);
      outgoing.setOutboundInterface(null);
      outgoing.setMapping(null);
   }

   void setComponentProcess(ComponentProcess swimlane) {
      componentProcess = swimlane;
   }

   public ComponentProcess getComponentProcess() {
      return componentProcess;
   }

   public void setCVNumber(String number) {
      cvNumber = number;
   }

   public String getCVNumber() {
      return cvNumber;
   }

   // privates
   private Process getProcess() {
      return componentProcess.getProcess();
   }

   /**
    * Orders by row only: rows 5 and 2 give 3, so the first sorts after the second; column is
    * ignored, and any other type compares as equal.
    */
   public int compareTo(Object o) {
      if (o instanceof ProcessStepProcess) {
         ProcessStepProcess psp = (ProcessStepProcess) o;
         return positionRow - psp.getPositionRow();
      }

      return 0;
   }

   public void receive(AScenarioVisitor visitor) {
      visitor.visitProcessStepProcess(this);
   }

   public ProcessStepProcess copy(ComponentProcess swimlane) {
      IGUID pspGuid = GUIDFactory.getInstance().createGUID();

      // The clone gets a new GUID and, through the constructor, is registered with the target
      // swimlane; outgoing connections and the action description are not copied.
      ProcessStepProcess clone =
         new ProcessStepProcess(pspGuid, swimlane, usedAs, positionColumn, positionRow);

      clone.setCVNumber(getCVNumber());

      // The source must already have a process step link, since getKey and getContext are called
      // on the result directly.
      final XiReference processStep = getProcessStep();
      
      /*
       * if the target swimlane is abstract, the process step is referenced in relative mode,
       * otherwise in absolute mode
       */
      if(swimlane.getType().equals("abstract"))
         clone.setTemplateProcessStep(
            processStep.getKey(), processStep.getContext());
      else
         clone.setProcessStep(
           processStep.getKey(), processStep.getContext());
      return clone;
   }

   public int hashCode() {
      return (getId().hashCode());
   }

   public void clear() {
      // Iterates over a copied list, so removing entries from the map inside the loop is allowed.
      final ArrayList connections = getOutgoingConnectionList();

      for (int i = 0; i < connections.size(); ++i) {
         Connection conn = (Connection) connections.get(i);
         removeOutgoingConnection(conn.getId());
      }
   }

   public boolean equals(final Object obj) {
      if (obj == this) {
         return true;
      }
      if (obj instanceof ProcessStepProcess) {
         ProcessStepProcess psp = (ProcessStepProcess) obj;
         return psp.getId().equals(this.id);
      } else {
         return false;
      }
   }

   /**
    * Getter for property actionDescription.
    * @return Value of property actionDescription.
    */
   public String getActionDescription() {
      return actionDescription;
   }    

   /**
    * Setter for property actionDescription.
    * @param description New value of property actionDescription.
    */
   public void setActionDescription(String description) {
      this.actionDescription = description;
   }
   
   public ScenarioEntity.Type getScenarioEntityType() {
      return ScenarioEntity.Type.PROCESS_STEP;
   }
}
