/*
 * Runs semantic checks over a business process model and gathers every finding in one CheckResult.
 * getSementicCheckResult walks the process graph with BpGraphIteratorImpl and an inner visitor.
 * The visitor records, per step type, which container elements each step writes and which it
 * reads. A read whose element is already in the write list is checked at once for branch
 * placement; a read with no such write is queued. After the walk, chkForAllContElements resolves
 * the queued reads, reports writes never read and selected container elements never touched, and
 * chkForProcessQueueProp then compares the queue assignment with the correlation count.
 */
package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.bpm.BpCorrelationList;
import com.sap.aii.ib.bom.bpm.BpNavigationTarget;
import com.sap.aii.ib.bom.bpm.BpStepType;
import com.sap.aii.ib.bom.bpm.BpStepTypeAssign;
import com.sap.aii.ib.bom.bpm.BpStepTypeBlock;
import com.sap.aii.ib.bom.bpm.BpStepTypeCallProcess;
import com.sap.aii.ib.bom.bpm.BpStepTypeComplex;
import com.sap.aii.ib.bom.bpm.BpStepTypeControl;
import com.sap.aii.ib.bom.bpm.BpStepTypeProcess;
import com.sap.aii.ib.bom.bpm.BpStepTypeReceive;
import com.sap.aii.ib.bom.bpm.BpStepTypeRoute;
import com.sap.aii.ib.bom.bpm.BpStepTypeSend;
import com.sap.aii.ib.bom.bpm.BpStepTypeSimple;
import com.sap.aii.ib.bom.bpm.BpStepTypeTransform;
import com.sap.aii.ib.bom.bpm.BpTransition;
import com.sap.aii.ib.bom.bpm.BusinessProcess;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class BpSemanticCheckService {

	/**
	 * Root step of the business process; the graph walk starts here, and the queue assignment
	 * property is read from it.
	 */
	private BpStepTypeProcess processStep;
	private BusinessProcess businessProcess;
	/**
	 * Every message from every check is appended here and returned as is.
	 */
	CheckResult result = null;
	/**
	 * Running count of visited steps; each visitImpl increments it first, so a record made during
	 * the nth visit stores n as its position.
	 */
	private int stepLength = 0;
	/**
	 * Passed as the last argument of addToContainerState to choose the write list (initializing)
	 * or the pending-read list (using).
	 */
	final boolean initializing = true;
	final boolean using = false;
	/**
	 * Write records in visit order; state 2 means not yet read, 1 means read or written again.
	 */
	private ArrayList conElementInitlized = new ArrayList();
	/**
	 * Reads that found no matching write when visited, rechecked after the walk.
	 */
	private ArrayList conElementUsed = new ArrayList();
	/**
	 * Visited set for the complex-step recursion in searchInComplexStep.
	 */
	private ArrayList complexSteps = new ArrayList();
	/**
	 * Non-empty after a search means the initializing step was met inside a complex step.
	 */
	private ArrayList foundSteps = new ArrayList();
	/**
	 * Local container elements of the process step, set when the visitor reaches it and drained by
	 * the last phase of chkForAllContElements.
	 */
	private Iterator contElements;

	/**
	 * Resource keys for check messages, each the bundle prefix plus a code, filled with the
	 * arguments given where the message is built.
	 */
	protected static final String RB_CHECK =
		"com.sap.aii.ib.bom.bpm.rb_check.";
	protected static final String MSG_AFTER_TERMINATE_CONTROL =
		RB_CHECK + "SC_AFTER_TERMINATE_CONTROL";
		protected static final String MSG_NOT_INITIALIZED =
			RB_CHECK + "SC_NOT_INITIALIZED";
		protected static final String MSG_NOT_USED =
				RB_CHECK + "SC_NOT_USED";
		protected static final String MSG_NOT_INITIALIZED_USED =
			RB_CHECK + "SC_NOT_INITIALIZED_USED";
		protected static final String MSG_INITIALIZED_LATER =
			RB_CHECK + "SC_INITIALIZED_LATER";
		protected static final String MSG_INITIALIZED_PARALLEL =
			RB_CHECK + "SC_INITIALIZED_PARALLEL";
		protected static final String MSG_SEMANTIC_OK =
			RB_CHECK + "SC_SEMANTIC_OK";
		protected static final String MSG_INITEXP_USEDDEF =
			RB_CHECK + "SC_INITEXP_USEDDEF";
		protected static final String MSG_INITDED_USEDDEF =
			RB_CHECK + "SC_INITDED_USEDDEF";
		protected static final String MSG_INITDED_USEDEXP =
			RB_CHECK + "SC_INITDED_USEDEXP";
		protected static final String MSG_INITEXP_USEDDED =
			RB_CHECK + "SC_INITEXP_USEDDED";
		protected static final String MSG_QUEUE_MULTIPLE_CONTENTSP_ERROR =
				RB_CHECK + "SC_QUEUE_MULTIPLE_CONTENTSP";
		protected static final String MSG_QUEUE_MULTIPLE_RANDOM_ERROR =
				RB_CHECK + "SC_QUEUE_MULTIPLE_RANDOM";


	/**
	 * The process step is read once here, so the walk and the queue check both use the root
	 * present at construction.
	 */
	public BpSemanticCheckService(BusinessProcess businessProcess) {
		this.businessProcess = businessProcess;
		this.processStep = businessProcess.getProcess();
		this.result = new CheckResult();
	}

	/**
	 * The order is fixed: the walk fills the lists that chkForAllContElements consumes, and its
	 * empty-result test runs before the queue check, so a queue message can follow the OK message.
	 * No field is reset, so a second call on one instance adds to the first run's lists and
	 * messages.
	 */
	public CheckResult getSementicCheckResult() {
		Iterator it = new BpGraphIteratorImpl(processStep, 0);
		BpStepVisitor v = new stepVisitor();
		while (it.hasNext()) {
			BpStepType step = (BpStepType) it.next();
			step.accept(v);
		}//while
		chkForAllContElements();
		chkForProcessQueueProp();
		return result;
	}

	/**
	 * Maps each step type to the element writes (addToContainerState with initializing) and reads
	 * (chkIfInitialized) it makes; every visit counts the step in stepLength first.
	 */
	private class stepVisitor extends BpStepVisitorAbstract {
		public void visitImpl(BpStepTypeProcess step) {
			stepLength++;
			BpStepTypeBlock blk = step;
			// Keeps the local container iterator for the end check; a later process-step visit
			// would replace it.
			contElements= blk.getContainer().getLocalIterator();
			
		}
		public void visitImpl(BpStepTypeSimple step) {
			stepLength++;
		}
		public void visitImpl(BpStepTypeComplex step) {
			stepLength++;

		}
		public void visitImpl(BpStepTypeReceive step) {
			stepLength++;
			Property mesgProp = step.getProperty("ReceiveMsg");
			// The received message is a write, stored with state 2.
			addToContainerState(mesgProp, step, 2, initializing);
		}
		public void visitImpl(BpStepTypeSend step) {
			stepLength++;
			Property prop = step.getProperty("SendFlavour");
			// The send flavour picks which message property is read; a synchronous send also
			// writes its response, recorded before the request read is checked.
			if (prop.getValue() != null && 
					((String) prop.getValue()).equalsIgnoreCase("SendSync")) {
				Property sendResponseSync = step.getProperty("SendMsgSyncResponse");
				addToContainerState(sendResponseSync, step, 2, initializing);
				Property sendReqMsg = step.getProperty("SendMsgSyncRequest");
				chkIfInitialized(sendReqMsg, step);
			}
			else if (prop.getValue() != null &&
					((String) prop.getValue()).equalsIgnoreCase("SendAsync")) {
				Property sendMsg = step.getProperty("SendMsg");
				chkIfInitialized(sendMsg, step);
			}
			else if (prop.getValue() != null &&
					((String) prop.getValue()).equalsIgnoreCase("SendAck")) {
				Property ack4Msg = step.getProperty("SendAckForMsg");
				chkIfInitialized(ack4Msg, step);
			}
			// Receiver flavour: named receivers or a reply target are reads of their element.
			prop = step.getProperty("SendRecFlavour");
			if (prop.getValue() != null &&
					((String) prop.getValue())
					.equalsIgnoreCase("SendRecName")) {
				Property receivers = step.getProperty("SendReceivers");
				chkIfInitialized(receivers, step);
			}
			else if (prop.getValue() != null && 
					((String) prop.getValue()).equalsIgnoreCase("SendRecReply")){
				Property recReply = step.getProperty("SendReplyTo");
				chkIfInitialized(recReply, step);
			}

		}
		public void visitImpl(BpStepTypeRoute step) {
			stepLength++;
			// A route step reads its message and writes the element behind its receivers property.
			Property mesgProp = step.getProperty("SendMsg");
			chkIfInitialized(mesgProp, step);
			Property receivers = step.getProperty("SendReceivers");
			addToContainerState(receivers, step, 2, initializing);

		}
		public void visitImpl(BpStepTypeCallProcess step) {
			stepLength++;
			// Only parameters of type EXPR are bound to container elements; import expressions are
			// read, export expressions written.
			PropertySet importProp =
				(PropertySet) step.getProperty("CallProcessParamsImport");
			if (importProp != null) {
				Iterator impPropIter = importProp.getIterator();
				while (impPropIter.hasNext()) {
					Property prop = (Property) impPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						chkIfInitialized(prop, step);
					}
				}
			}
			PropertySet exportProp =
				(PropertySet) step.getProperty("CallProcessParamsExport");
			if (exportProp != null) {
				Iterator expPropIter = exportProp.getIterator();
				while (expPropIter.hasNext()) {
					Property prop = (Property) expPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						addToContainerState(prop, step, 2, initializing);
					}
				}
			}

		}
		public void visitImpl(BpStepTypeBlock step) {
			stepLength++;
			Property modeProp = step.getProperty("BlockFlavour");
			// Only the two for-each flavours touch elements: the table element is read and the
			// line element written.
			if (modeProp != null && 
					(modeProp.getValue().toString().equalsIgnoreCase("BlockFlavourPFE") ||
					modeProp.getValue().toString().equalsIgnoreCase("BlockFlavourFE"))) {
				Property multiLineEle = step.getProperty("BlockPFETable");
				chkIfInitialized(multiLineEle, step);
				Property receiver = step.getProperty("BlockPFELine");
				addToContainerState(receiver, step, 2, initializing);
			}

		}
		public void visitImpl(BpStepTypeControl step) {
			stepLength++;
			// A cancel control step must pass control straight back to its parent; any other
			// successor is reported with its label, located at the cancel step.
			Object prop = step.getProperty("CtrlFlavour").getValue();
			if (prop.toString().equalsIgnoreCase("CtrlFlavourCancel")){
				BpStepType parent = step.getParent();
				BpTransition outBoundSteps = step.getTransitionOutbound();
				BpStepType succ = outBoundSteps.getSuccessor();
				if(!succ.equals(parent)){
					CheckMessage message =
						new CheckMessage(
								new BabelMessage(
										MSG_AFTER_TERMINATE_CONTROL,
										new Object[] {
												succ.getLabelValue()}));
									message.setErrorLocation(
										new BpNavigationTarget(step));
									result.append(message);
				}
			}
		}
		public void visitImpl(BpStepTypeTransform step) {
			stepLength++;
			// Writes (output messages, export parameters) are recorded before reads (input
			// messages, import parameters), so a transform that reads an element it also writes
			// finds that element initialized.
			PropertySet trgtProp =	(PropertySet) step.getProperty("TransformOutMsgs");
			if (trgtProp != null) {
				Iterator outPropIter = trgtProp.getIterator();
				while (outPropIter.hasNext()) {
					Property prop = (Property) outPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						addToContainerState(prop, step, 2, initializing);
					}
				}
			}
			PropertySet srcProp =	(PropertySet) step.getProperty("TransformInMsgs");
			if (srcProp != null) {
				Iterator inPropIter = srcProp.getIterator();
				while (inPropIter.hasNext()) {
					Property prop = (Property) inPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						chkIfInitialized(prop, step);
					}
				}
			}
			PropertySet exportProps =	(PropertySet) step.getProperty("TransformParamsExport");
			if (exportProps != null) {
				Iterator expPropIter = exportProps.getIterator();
				while (expPropIter.hasNext()) {
					Property prop = (Property) expPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						addToContainerState(prop, step, 2, initializing);
					}
				}
			}
			PropertySet importProps =	(PropertySet) step.getProperty("TransformParamsImport");
			if (importProps != null) {
				Iterator impPropIter = importProps.getIterator();
				while (impPropIter.hasNext()) {
					Property prop = (Property) impPropIter.next();
					if (prop.getType().equalsIgnoreCase("EXPR")) {
						chkIfInitialized(prop, step);
					}
				}
			}
		}
		public void visitImpl(BpStepTypeAssign step) {
			stepLength++;
			// The target is recorded before the operands are checked, so an operand naming the
			// target element itself passes the initialization check.
			Property trgtProp = step.getProperty("AssignTarget");
			addToContainerState(trgtProp, step, 2, initializing);
			Property srcProp_oprnd1 = step.getProperty("AssignOperand1");			
			chkIfInitialized(srcProp_oprnd1, step);
			Property srcProp_oprnd2 = step.getProperty("AssignOperand2");
			chkIfInitialized(srcProp_oprnd2, step);
		}
	}

	/**
	 * Record of one write or read: the element, its state (2 initialised, 1 used), the step, that
	 * step's getModId value and stepLength at the time.
	 */
	private class containerState {
		final int usedState = 1;
		final int initialisedState = 2;
		int containerState;
		ContainerElement containerElement;
		int stepId;
		int stepPosLength;
		BpStepType step;
		public containerState(ContainerElement ele, int state, BpStepType step,
				int stepId, int stepPosLength) {
			containerElement = ele;
			containerState = state;
			this.step = step;
			this.stepId = stepId;
			this.stepPosLength = stepPosLength;
		}
	}
	private class controlStep {
		final int cancelAction = 1;
		final int throwExceptionAction = 2;
		BpStepType step;
		int action;
		int stepId;
		int stepPosLength;
		public controlStep(BpStepType step, int action, int stepId,	int stepPosLength){
			this.step = step;
			this.action = action;
			this.stepId = stepId;
			this.stepPosLength = stepPosLength;	
		}
		
	}

	/**
	 * Records prop's base element as a write (initializing true) or a pending read (false); the
	 * parameter shadows the field. Props with no value or no base element are skipped, and on an
	 * ExpressionException the trace is printed and nothing is stored.
	 */
	private void addToContainerState(Property prop, BpStepType step, int state,
			boolean initializing) {
		if (prop.getValue()!=null){  
			try {
			if (((Expression) prop.getValue()).getBaseElement() != null) {
				// A second write of an element already in the write list is stored as state 1, so
				// only the first write can be reported unused. Example: two receive steps write
				// msg; the first record holds 2, the second 1; if msg is never read, MSG_NOT_USED
				// names only the first step.
				Iterator iter = conElementInitlized.iterator();
				while (iter.hasNext()) {
					containerState contState = (containerState) iter.next();
					if (contState.containerElement.equals(		
						((Expression) prop.getValue()).getBaseElement())) {
						state = 1;
						break;
					}
				}
				containerState contState =
					new containerState(
							((Expression) prop.getValue()).getBaseElement(),
							state,
							step,
							step.getModId(),
							stepLength);
				if (initializing) {
					conElementInitlized.add(contState);
				}
				else 
					conElementUsed.add(contState);
			}
			}catch (ExpressionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks a read against the writes seen so far in the walk. Symbols and parameters are exempt.
	 * A match marks the element read; a miss queues the read for chkForAllContElements.
	 */
	private void chkIfInitialized(Property prop, BpStepType step) {
		Iterator intializedElems = conElementInitlized.iterator();
		boolean present = false;
		BpStepType initStep = null;
		try {
		if (prop.getValue() == null
				|| ((Expression) prop.getValue()).getBaseElement() == null) {
			return;
		}
		else if (((Expression) prop.getValue()).getBaseElement().isSymbol()||
				((Expression) prop.getValue()).getBaseElement().isParameter()) {
			return;
		}
		// Stops at the first write whose element name matches ignoring case, so initStep is that
		// earliest write's step.
		while (intializedElems.hasNext()) {
			containerState isEleInitialized =
				(containerState) intializedElems.next();
			initStep = isEleInitialized.step;
			if (prop.getValue()!=null && isEleInitialized.containerElement.getName().
					equalsIgnoreCase(((Expression)(prop.getValue())).getBaseElement().getName())) {
				markCorrespondingElementsUsed(isEleInitialized.containerElement.getName());
				present = true;
				break;
			}
		}
		if (present) {
			// A write directly under the process, or one whose common parent with the read is the
			// process, counts as visible with no further check.
			if (initStep.getParent() instanceof BpStepTypeProcess) {
				return;
			}
			BpStepType commonParent = findCommonParent(initStep, step);
			if (commonParent instanceof BpStepTypeProcess) {
				return;
			}
			// Walks backward from the read through each enclosing level (direction 1); meeting the
			// write on that path means it precedes the read.
			boolean isPresentInParallelBranch = 
				searchBranchForStep(initStep, step,commonParent, 1);
			if (!isPresentInParallelBranch) {
				// Not on the read's path: inside a shared block, searchBlock names the branch
				// kinds; under any other common parent the write sits in a parallel branch.
				if (commonParent instanceof BpStepTypeBlock) {
					searchBlock(initStep, step, commonParent,((Expression) prop.getValue()).getBaseElement());
					return;
				}
				else {
					CheckMessage message =
						new CheckMessage(
								new BabelMessage(
										MSG_INITIALIZED_PARALLEL,
										new Object[] {
												((Expression) prop.getValue()).getBaseElement().getName(),
												step.getLabelValue()}));
									message.setErrorLocation(
										new BpNavigationTarget(step));
									result.append(message);
				}
			}
			return;
		}
		else {
			// No write yet; the read is kept with state 2 so the end check can tell a later write
			// from none at all.
			addToContainerState(prop, step, 2, using);
		}
		}
		catch (ExpressionException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reports a write and a read that share a block but not a path. Both chains are walked back to
	 * the transition leaving commonParent, and those transition types pick the message. Example: a
	 * write reached through DEADLINE and a read through EXCEPTION gives MSG_INITDED_USEDEXP with
	 * the element name and both step labels, located at the read step.
	 */
	private void searchBlock( BpStepType initStep, BpStepType usedStep,
			BpStepType commonParent, ContainerElement ele) {
		BpStepType iparent = initStep;
		while(!iparent.getParent().equals(commonParent)){
			iparent = iparent.getParent();
		}
		BpTransition itrans = iparent.getTransitionInbound();
		while(!itrans.getPredecessor().equals(commonParent)){
			itrans = itrans.getPredecessor().getTransitionInbound();
		}
		BpStepType uparent = usedStep;
		while(!uparent.getParent().equals(commonParent)){
			uparent = uparent.getParent();
		}
		BpTransition utrans = usedStep.getTransitionInbound();
		while(!utrans.getPredecessor().equals(commonParent)){
			utrans = utrans.getPredecessor().getTransitionInbound();
		}
		if(itrans.getType().equals("DEADLINE")){
			if (utrans.getType().equals("EXCEPTION")) {
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_INITDED_USEDEXP,
						new Object[] {
							ele.getName(),initStep.getLabelValue(),
							usedStep.getLabelValue()}));
				message.setErrorLocation(
					new BpNavigationTarget(usedStep));
				result.append(message);
			}
			else{
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_INITDED_USEDDEF,
						new Object[] {
							ele.getName(),initStep.getLabelValue(),
							usedStep.getLabelValue()}));
				message.setErrorLocation(
					new BpNavigationTarget(usedStep));
				result.append(message);
			}
		}
		else if(itrans.getType().equals("EXCEPTION")){
			if (utrans.getType().equals("DEADLINE")) {
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_INITEXP_USEDDED,
						new Object[] {
							ele.getName(),initStep.getLabelValue(),
							usedStep.getLabelValue()}));
				message.setErrorLocation(
					new BpNavigationTarget(usedStep));
				result.append(message);
			}
			else{
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_INITEXP_USEDDEF,
						new Object[] {
							ele.getName(),initStep.getLabelValue(),
							usedStep.getLabelValue()}));
				message.setErrorLocation(
					new BpNavigationTarget(usedStep));
				result.append(message);
			}
		}
		
		else {
			// A write reached through any other transition type is reported as a parallel
			// initialization, whatever the read side's type.
			CheckMessage message =
			new CheckMessage(
				new BabelMessage(
					MSG_INITIALIZED_PARALLEL,
					new Object[] {
						ele.getName(),
						usedStep.getLabelValue()}));
			message.setErrorLocation(
				new BpNavigationTarget(usedStep));
			result.append(message);
		}
	}
	/**
	 * Marks every write of the name as read, not only the one matched, so none of them is later
	 * reported unused.
	 */
	private void markCorrespondingElementsUsed( String name) {
		Iterator initializedElems = conElementInitlized.iterator();
		while(initializedElems.hasNext()){
			containerState cont=(containerState) initializedElems.next();
			if(cont.containerElement.getName().equalsIgnoreCase(name)){
				cont.containerState = 1;
			}
		}
		
	}
	/**
	 * Climbs from step one parent at a time up to commonParent, and at each level walks sideways
	 * through predecessors (dir 1) or successors (any other dir) until it reaches that level's
	 * parent. adjStep carries over, so each level's walk starts from the previous level's parent.
	 * Returns true when initStep is met on that chain or inside a complex step passed on the way.
	 */
	private boolean searchBranchForStep(
		BpStepType initStep, BpStepType step, BpStepType commonParent, int dir) {
		BpStepType parent = step;
		BpStepType adjStep = step;
		while (!commonParent.equals(parent)) {
			parent = parent.getParent();
			while (!adjStep.equals(parent)) {
				if (dir == 1) {
					adjStep = adjStep.getTransitionInbound().getPredecessor();
				}
				else {
					adjStep = adjStep.getTransitionOutbound().getSuccessor();
				}
				if (adjStep.equals(initStep))
					return true;
				else if (adjStep.equals(parent)) {
					break;
				}
				else if (adjStep instanceof BpStepTypeComplex) {
					// complexSteps guards against revisiting complex steps in cyclic graphs.
					// foundSteps is cleared before each search, so earlier hits do not carry over.
					complexSteps.clear();
					foundSteps.clear();
					complexSteps.add(adjStep);
					searchInComplexStep((BpStepTypeComplex) adjStep, initStep);
					if (foundSteps.size() != 0)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search of complex's transitions for a successor equal to step; a hit is added to
	 * foundSteps, and nested complex steps are entered once each, tracked in complexSteps.
	 */
	private void searchInComplexStep(
		BpStepTypeComplex complex,
		BpStepType step) {
		Iterator transIter = complex.getTransitions();
		while (transIter.hasNext()) {
			BpTransition trans = (BpTransition) transIter.next();
			BpStepType succStep = trans.getSuccessor();
			if (succStep.equals(step)) {
				foundSteps.add(step);
				return;
			}
			else if (
				succStep instanceof BpStepTypeComplex
				&& (!complexSteps.contains(succStep))) {
				complexSteps.add(succStep);
				searchInComplexStep((BpStepTypeComplex) succStep, step);
			}
		}
	}

	/**
	 * Returns the nearest ancestor of initStep below the process that is also an ancestor of step;
	 * if none, the loop ends on the process step. Example: a write in block B1 inside B0 and a
	 * read directly in B0: B1 matches nothing on the read's chain, then B0 matches and is
	 * returned.
	 */
	private BpStepType findCommonParent(BpStepType initStep, BpStepType step) {
		BpStepType initStepParent = initStep.getParent();
		BpStepType parent = step.getParent();
		while (!(initStepParent instanceof BpStepTypeProcess)) {
			while (!(parent instanceof BpStepTypeProcess)) {
				if (parent.equals(initStepParent)) {
					return parent;
				}
				else {
					parent = parent.getParent();
				}
			}
			parent = step.getParent();
			initStepParent = initStepParent.getParent();
		}
		return initStepParent;
}

	/**
	 * Runs after the walk in four phases: resolve queued reads, report writes never read, report
	 * selected container elements neither written nor read, and add the OK message if nothing was
	 * found.
	 */
	private void chkForAllContElements() {
		Iterator intializedElems = conElementInitlized.iterator();
		Iterator usedElems = conElementUsed.iterator();
		boolean present = false;
		containerState isEleInitialized = null;
		BpStepType initStep = null;
		try {
		// Each queued read had no write when visited, so any match found now is a write visited
		// later in the walk.
		while (usedElems.hasNext()) {
			containerState usedElement = (containerState) usedElems.next();
			BpStepType step = usedElement.step;
			ContainerElement ele = usedElement.containerElement;
			// The initialized iterator and present flag are reset per read, so each read searches
			// all writes from the start.
			intializedElems = conElementInitlized.iterator();
			present = false;
			while (intializedElems.hasNext()) {				
				isEleInitialized = (containerState) intializedElems.next();
				initStep = isEleInitialized.step;
				if (isEleInitialized.containerElement.getName().equalsIgnoreCase(ele.getName())) {
					markCorrespondingElementsUsed(isEleInitialized.containerElement.getName());
					present = true;
					break;
				}
			}
			// No write anywhere: MSG_NOT_INITIALIZED at the reading step.
			if (!present) {
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_NOT_INITIALIZED,
						new Object[] {
							ele.getName(),
							step.getLabelValue(),
						}));
				message.setErrorLocation(
					new BpNavigationTarget(step));
				result.append(message);
			}
			else if (present) {
				// With no shared block the write counts as later; otherwise a forward search (dir
				// 2) from the read that meets the write also means later. When that search fails,
				// a shared block goes to searchBlock and any other parent gets a parallel message.
				BpStepType commonParent = findCommonParent(initStep, step);
				if (commonParent instanceof BpStepTypeProcess) {
					CheckMessage message =
					new CheckMessage(
						new BabelMessage(
							MSG_INITIALIZED_LATER,
							new Object[] {
								ele.getName(),
								step.getLabelValue()}));
					message.setErrorLocation(
						new BpNavigationTarget(step));
					result.append(message);
					continue;
				}
				boolean isPresentInParallelBranch =
					searchBranchForStep(initStep, step, commonParent, 2);
				if (!isPresentInParallelBranch) {
					if (commonParent instanceof BpStepTypeBlock) {
						searchBlock(initStep, step, commonParent, ele);
						continue;
					}
					else {
						CheckMessage message =
						new CheckMessage(
							new BabelMessage(
								MSG_INITIALIZED_PARALLEL,
								new Object[] {
									ele.getName(),
									step.getLabelValue()}));
						message.setErrorLocation(
							new BpNavigationTarget(step));
						result.append(message);
						continue;
					}
				}
				else {
						CheckMessage message =
						new CheckMessage(
							new BabelMessage(
								MSG_INITIALIZED_LATER,
								new Object[] {
									ele.getName(),
									step.getLabelValue()}));
						message.setErrorLocation(
							new BpNavigationTarget(step));
						result.append(message);
				}
			}
		}
		// Writes still at state 2 were never read nor written again, and are reported at their
		// step.
		intializedElems = conElementInitlized.iterator();
		while (intializedElems.hasNext()) {				
			isEleInitialized = (containerState) intializedElems.next();
			if (isEleInitialized.containerState == 2) {
				CheckMessage message =
					new CheckMessage(
						new BabelMessage(
							MSG_NOT_USED,
							new Object[] {
								isEleInitialized.containerElement.getName(),
								isEleInitialized.step.getLabelValue(),
							}));
				message.setErrorLocation(
						new BpNavigationTarget(isEleInitialized.step));
					result.append(message);
			}
		}
		}catch (Exception e) {
			// Any exception in the first two phases prints its trace and skips the rest of those
			// phases; the later phases still run.
			e.printStackTrace();
		}
		// Only process-local elements with one of the two listed type descriptors are checked,
		// each against fresh iterators; one found in neither list gets MSG_NOT_INITIALIZED_USED
		// with no error location.
		while (contElements.hasNext()) {
			 intializedElems = conElementInitlized.iterator();
			 usedElems = conElementUsed.iterator();
			boolean found = false;

			ContainerElement contele = (ContainerElement) contElements.next();
			if (contele.getTypeDescriptor().equals("DXILINK")||contele.getTypeDescriptor().equals("DRECEIVER")){
			while (intializedElems.hasNext()) {
				containerState conteleinit =
					(containerState) intializedElems.next();
				ContainerElement ele = conteleinit.containerElement;
				if (contele.getName().equalsIgnoreCase(ele.getName())) {
					found = true;
					break;						
				}

			}
			if (!found)
				while (usedElems.hasNext()) {
					containerState usedElement =
						(containerState) usedElems.next();
					ContainerElement ele = usedElement.containerElement;
					if (contele.getName().equalsIgnoreCase(ele.getName())) {
						found = true;
						break;						
					}
				}
			if (!found) {
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
						MSG_NOT_INITIALIZED_USED,
						new Object[] {
							contele.getName()
						}));
				result.append(message);
			}
			}
		}	
		// The OK message is added only when the visitor and the phases above appended nothing.
		if (result.size() == 0) {
			CheckMessage message =
			new CheckMessage(
				new BabelMessage(
					MSG_SEMANTIC_OK,
					new Object[] {	}));
				result.append(message);
		}
	}

	/**
	 * Follows inbound transitions back from step, nearest first, stopping before parentStep
	 * (compared by reference) or at a step with no inbound transition; neither step nor parentStep
	 * is included.
	 */
	private Collection getPrecedingSteps(BpStepType step, BpStepType parentStep) {

		Collection stepVector = new Vector();
		BpStepType previousStep = step;

		while (true) {
			if (previousStep != null) {
				if (previousStep.getTransitionInbound() != null)
					previousStep =
						previousStep.getTransitionInbound().getPredecessor();
				else
					previousStep = null;
				if (previousStep != null
					&& previousStep != parentStep) {
					stepVector.add(previousStep);
				}
				else
					break;

			}
			else
				break;
		}
		return stepVector;
	}
	//Checks the number of correlations against the process queue assignment:
	//multiple dependent queues need exactly one correlation, multiple
	//independent queues warn if any correlation is defined.
	private void chkForProcessQueueProp() {
		// A missing property or the per-type value ends the check; any other value counts
		// correlations by draining the iterator. Example: ProcQMultiDependent with 0 or 2
		// correlations appends an ERROR, with 1 nothing; ProcQMultiIndependent with 1 or more
		// appends a WARNING; any other value appends nothing.
		Property queueProp = processStep.getProperty("ProcQueueAssignmt");
		if (queueProp == null || queueProp.getValue().equals("ProcQPerType"))
			return;
		BpCorrelationList corlList = businessProcess.getCorrelationList();
		Iterator itr = corlList.getCorrelations();
		int corlCount =0;
		while (itr.hasNext()) {
			corlCount++;
			itr.next();
		}
		if (queueProp.getValue().equals("ProcQMultiDependent")) {
			if (corlCount != 1) {
				CheckMessage message =
				new CheckMessage(
					new BabelMessage(
							MSG_QUEUE_MULTIPLE_CONTENTSP_ERROR,
							new Object[] { }),Level.ERROR);
				result.append(message);
				return;
			}
		}
		else if (queueProp.getValue().equals("ProcQMultiIndependent")) {
			if (corlCount > 0 ) {
				CheckMessage message =
					new CheckMessage(
						new BabelMessage(
								MSG_QUEUE_MULTIPLE_RANDOM_ERROR,
								new Object[] { }),Level.WARNING);
					result.append(message);
					return;
			}
		}
	}

}
