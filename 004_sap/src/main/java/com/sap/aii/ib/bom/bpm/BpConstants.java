/*
 * Defines the constants that the business process model code shares: resource-bundle name
 * prefixes, string codes for step and transition types, integer codes for transition roles and
 * link types, property keys, and the allowed values for several of those properties. The code here
 * only declares fields and has no behaviour. Other code compares stored values against these
 * names. Because the fields live in an interface, any implementing class sees them unqualified.
 * Several keys deliberately share one string, so one map entry can serve more than one step kind.
 */
package com.sap.aii.ib.bom.bpm;

/**
 * Every field is implicitly public, static and final, and each is set from a literal, so each is a
 * compile-time constant that the compiler inlines into callers; after a value changes, the classes
 * that use it must be recompiled or they keep the old string or number.
 */
public interface BpConstants {
	// prefixes for localized resource bundles
	public static final String RB_CHECK = "com.sap.aii.ib.bom.bpm.rb_check.";
	/**
	 * Like RB_CHECK, this prefix ends with a dot and differs from the others only in its last
	 * segment, so a full bundle name is this prefix plus a suffix with no extra separator.
	 */
	public static final String RB_PROP = "com.sap.aii.ib.bom.bpm.rb_property.";
	public static final String RB_LABEL = "com.sap.aii.ib.bom.bpm.rb_labels.";

	// step type ASMA
	public static final String STEPTYPE_PROCESS = "PROCESS";
	/**
	 * Step type codes are uppercase strings compared by value; this group, starting with PROCESS
	 * above, holds nineteen codes.
	 */
	public static final String STEPTYPE_BLOCK = "BLOCK";
	public static final String STEPTYPE_EMPTY = "EMPTY";
	public static final String STEPTYPE_WHILE = "WHILE";
	public static final String STEPTYPE_GROUP = "GROUP";
	public static final String STEPTYPE_SWITCH = "SWITCH";
	public static final String STEPTYPE_FORK = "FORK";
	public static final String STEPTYPE_SEND = "SEND";
	public static final String STEPTYPE_RECEIVE = "RECEIVE";
	public static final String STEPTYPE_ASSIGN = "ASSIGN";
	public static final String STEPTYPE_TRANSFORM = "TRANSFORM";
	public static final String STEPTYPE_ROUTE = "ROUTE";
	public static final String STEPTYPE_CONTROL = "CONTROL";
	public static final String STEPTYPE_WAIT = "WAIT";
	public static final String STEPTYPE_CALLPROC = "CALLPROC";
	/**
	 * The stored code is USERDECI, which does not spell out the constant's name, so compare
	 * against the constant rather than a typed-in string.
	 */
	public static final String STEPTYPE_UDECISION = "USERDECI";
	/**
	 * Branches of a fork, a switch and a user decision each get a step type of their own, distinct
	 * from the FORK, SWITCH and USERDECI codes of the step they belong to.
	 */
	public static final String STEPTYPE_FORKBRANCH = "FORKBRANCH";
	public static final String STEPTYPE_SWITCHBRANCH = "SWITCHBRANCH";
	public static final String STEPTYPE_UDECISIONBRANCH = "UDECISIONBRANCH";

	// transition type ASMA
	public static final String TRANSTYPE_DEFAULT = "DEFAULT";
	/**
	 * The stored value is OTHERWISE, not SWITCH_OTHER, so the string differs from the constant's
	 * name.
	 */
	public static final String TRANSTYPE_SWITCH_OTHER = "OTHERWISE";
	public static final String TRANSTYPE_EXCEPTION = "EXCEPTION";
	public static final String TRANSTYPE_DEADLINE = "DEADLINE";

	// transition role ASMA
	public static final int TRANSROLE_COMPLEX_START = 1;
	/**
	 * Transition roles are ints rather than strings, and only 1 and 2 are defined, so any other
	 * number matches neither role.
	 */
	public static final int TRANSROLE_COMPLEX_END = 2;

	// link type constants
	public static final int LINKTYPE_IFS_INBOUND = 2;
	/**
	 * Link type codes run from 2 through 9 without gaps; 0 and 1 are not assigned here, so range
	 * checks should not assume the codes start at zero.
	 */
	public static final int LINKTYPE_IFS_OUTBOUND = 3;
	public static final int LINKTYPE_MAPPING = 4;
	public static final int LINKTYPE_FAULT_MSGTYPE = 5;
	public static final int LINKTYPE_SUBPROCESS = 6;
	public static final int LINKTYPE_ALERTCATEGORY = 7;
	public static final int LINKTYPE_COMMCHANNEL = 8;
	public static final int LINKTYPE_STEPGROUP = 9;

	// property names ASMA
	public static final String PROP_LABEL = "Label";
	/**
	 * Property keys are mixed-case strings, and most start with the step kind they configure, such
	 * as UsrDeci, Ctrl, Assign, Block, Receive or Send.
	 */
	public static final String PROP_DESCR = "Description";
	public static final String PROP_EXEC_IN_OWN_TX = "ExecuteInOwnTx";
	public static final String PROP_PROCESS_QUEUE = "ProcQueueAssignmt";
	public static final String PROP_USRDECI_TITLE = "UsrDeciTitle";
	public static final String PROP_USRDECI_TASK_DESCR = "UsrDeciTaskDescription";
	public static final String PROP_USRDECI_AGENT = "UsrDeciAgent";
	public static final String PROP_USRDECI_INDIR = "UsrDeciIndir";
	public static final String PROP_USRDECI_OPT_OUT_NAME = "UserOutcomeName";
	public static final String PROP_USRDECI_OPT_DECI_TEXT = "UserDecisionText";
	public static final String PROP_USRDECI_OPT = "UserOption";
	public static final String PROP_GROUP_IMMUTABLE = "GroupImmutable";
	public static final String PROP_GROUP_XIREF = "GroupXiRef";
	public static final String PROP_CTRL_FLAVOUR = "CtrlFlavour";
	public static final String PROP_CTRL_EXCEPTION = "CtrlException";
	public static final String PROP_CTRL_ALERT_SRC = "CtrlAlertSource";
	public static final String PROP_CTRL_ALERT = "CtrlAlert";
	public static final String PROP_CTRL_ALERTCAT = "CtrlAlertCategory";
	public static final String PROP_CTRL_REPALERTCAT = "CtrlRepAlertCategory";
	public static final String PROP_CTRL_REPALERTCATPARAMS = "CtrlRepAlertCategoryParams";
	public static final String PROP_ASSGN_TARGET = "AssignTarget";
	public static final String PROP_ASSGN_ASGMNT = "AssignAssignment";
	public static final String PROP_ASSGN_OPRND1 = "AssignOperand1";
	public static final String PROP_ASSGN_OPRTR = "AssignOperator";
	public static final String PROP_ASSGN_OPRND2 = "AssignOperand2";
	public static final String PROP_ASSGN_INDEX = "AssignIndex";
	public static final String PROP_BLCK_EXCPDEF = "BlockDefException";
	public static final String PROP_BLCK_CATCHEXCP = "BlockCatchException";
	public static final String PROP_BLCK_SCOPE_CRL = "BlockScopeCrls";
	public static final String PROP_BLCK_FLAVOUR = "BlockFlavour";
	public static final String PROP_BLCK_PFE_TAB = "BlockPFETable";
	public static final String PROP_BLCK_PFE_LINE = "BlockPFELine";
	public static final String PROP_BLCK_PFE_COND = "BlockPFECondition";
	public static final String PROP_BLCK_TX_MODE_START = "BlockTxModeStart";
	public static final String PROP_BLCK_TX_MODE_END = "BlockTxModeEnd";
	public static final String PROP_DEADL_FLAVOUR = "DeadlineFlavour";
	/**
	 * Date, Time, Offset and Unit have the same strings as the wait-step keys further down, so a
	 * deadline and a wait store these settings under identical keys.
	 */
	public static final String PROP_DEADL_DATE = "Date";
	public static final String PROP_DEADL_TIME = "Time";
	public static final String PROP_DEADL_OFFSET = "Offset";
	public static final String PROP_DEADL_UNIT = "Unit";
	public static final String PROP_FORK_ENDCOND = "ForkEndCondition";
	public static final String PROP_FORK_MINBRCH = "ForkMinBranches";
	public static final String PROP_REC_MSG = "ReceiveMsg";
	public static final String PROP_REC_TRIGGRNG = "ReceiveTriggering";
	public static final String PROP_REC_FLAVOUR = "ReceiveFlavour";
	public static final String PROP_REC_SYNC_IF = "ReceiveSyncIfs";
	public static final String PROP_REC_USED_CRLS = "RecUsedCrls";
	public static final String PROP_REC_INST_CRLS = "RecInstCrls";
	/**
	 * This value, InstCrlForMsgs, is the same string as PROP_SND_INST_MSGS, so equality checks and
	 * map lookups treat the receive and send keys as one key.
	 */
	public static final String PROP_REC_INST_MSGS = "InstCrlForMsgs";
	public static final String PROP_SND_MSG = "SendMsg";
	public static final String PROP_SND_ACK_MSG = "SendAckForMsg";
	public static final String PROP_SND_SYNC_IF = "SendSyncIfs";
	public static final String PROP_SND_SYNC_REQ = "SendMsgSyncRequest";
	public static final String PROP_SND_SYNC_RESP = "SendMsgSyncResponse";
	public static final String PROP_SND_REPLY_PARTNER = "SendReplySyncPartner";
	public static final String PROP_SND_REPLY_SYNC_IF = "SendReplySyncIfs";
	public static final String PROP_SND_FLAVOUR = "SendFlavour";
	public static final String PROP_SND_CTX = "SendContext";
	public static final String PROP_SND_CONV_ID = "SendConvId";
	public static final String PROP_SND_QID = "SendQid";
	public static final String PROP_SND_RECFLAVOUR = "SendRecFlavour";
	public static final String PROP_SND_RECEIVERS = "SendReceivers";
	public static final String PROP_SND_REPLY_TO = "SendReplyTo";
	public static final String PROP_SND_EXCEPTNS = "SendExceptions";
	public static final String PROP_SND_SYST_EXCP = "SendSystemException";
	public static final String PROP_SND_EXCP2FAULT = "SendExcpPropsToFaults";
	public static final String PROP_SND_ACK = "SendAcknowledgement";
	public static final String PROP_SND_ACKMSG_FLV = "SendAckFlavour";
	public static final String PROP_SND_INST_CRLS = "SendInstCrls";
	/**
	 * Shares its string with PROP_REC_INST_MSGS above; putting one overwrites an entry stored
	 * under the other.
	 */
	public static final String PROP_SND_INST_MSGS = "InstCrlForMsgs";

	// transform step
	public static final String PROP_TRNS_PRG = "TransformProgram";
	public static final String PROP_TRNS_IN_MSGS = "TransformInMsgs";
	public static final String PROP_TRNS_OUT_MSGS = "TransformOutMsgs";
	public static final String PROP_TRNS_PARAMS_IMPORT = "TransformParamsImport";
	public static final String PROP_TRNS_PARAMS_EXPORT = "TransformParamsExport";
	public static final String PROP_TRNS_EXCEPTNS = "TransformExceptions";
	public static final String PROP_TRNS_SYST_EXCP = "TransformSystemException";

	// call process
	public static final String PROP_CALLPROC_PROC = "CallProcess";
	public static final String PROP_CALLPROC_PARAMS_IMPORT = "CallProcessParamsImport";
	public static final String PROP_CALLPROC_PARAMS_EXPORT = "CallProcessParamsExport";
	public static final String PROP_CALLPROC_PARAMS_CHANGE = "CallProcessParamsChange";
	public static final String PROP_CALLPROC_EXCEPTNS = "CallProcessExceptions";
	public static final String PROP_CALLPROC_SYST_EXCP = "CallProcessExceptionSystem";

	// switch step
	public static final String PROP_SWIT_COND = "SwitchCondition";
	public static final String PROP_SWIT_NAME = "SwitchBranchName";
	public static final String PROP_SWIT_BRANCH = "SwitchBranch";

	// wait step
	public static final String PROP_WAIT_FLAVOUR = "WaitFlavour";
	/**
	 * These four keys repeat the deadline keys' strings Date, Time, Offset and Unit, so a lookup
	 * by value cannot tell a wait setting from a deadline setting.
	 */
	public static final String PROP_WAIT_DATE = "Date";
	public static final String PROP_WAIT_TIME = "Time";
	public static final String PROP_WAIT_OFFSET = "Offset";
	public static final String PROP_WAIT_UNIT = "Unit";

	// while step
	public static final String PROP_WHIL_COND = "WhileCondition";

	// properties used internally
	public static final String PROP_CRL_MESSAGES = "CrlMessages";

	// special property for layout
	public static final String PROP_$UILAYOUT_TEN = "$UILAYOUT_TEN";

	// ---------- Property values ----------
	// Process Header
	public static final String PROPVAL_PROCESS_LABEL = "ProcessLabel";
	/**
	 * Queue-assignment values share the ProcQ prefix; the two multi-queue variants differ only in
	 * Dependent versus Independent.
	 */
	public static final String PROPVAL_PROCESS_Q_PER_TYPE = "ProcQPerType";
	public static final String PROPVAL_PROCESS_Q_CNT_DEPENDENT = "ProcQMultiDependent";
	public static final String PROPVAL_PROCESS_Q_CNT_INDEPENDENT = "ProcQMultiIndependent";

	// Process control
	public static final String PROPVAL_CRTL_CANCEL = "CtrlFlavourCancel";
	/**
	 * The constant names spell CRTL but the stored strings use Ctrl; all five values, including
	 * the two source values, begin with CtrlFlavour.
	 */
	public static final String PROPVAL_CRTL_EXCP = "CtrlFlavourException";
	public static final String PROPVAL_CRTL_ALERT = "CtrlFlavourAlert";
	public static final String PROPVAL_CRTL_SRC_AS = "CtrlFlavourSourceAS";
	public static final String PROPVAL_CRTL_SRC_IB = "CtrlFlavourSourceIB";

	// assign step assignment target
	public static final String PROPVAL_ASSGN_OP1_EQ = "AssgnOp1Equal";
	/**
	 * Assignment target values share the prefix AssgnOp1 and operator values share AssgnOp2, which
	 * keeps the two value sets apart even though both belong to the assign step.
	 */
	public static final String PROPVAL_ASSGN_OP1_AP = "AssgnOp1Append";
	public static final String PROPVAL_ASSGN_OP1_IDX = "AssgnOp1Index";
	// assign step operator
	public static final String PROPVAL_ASSGN_OP2_ADD = "AssgnOp2Add";
	/**
	 * Only four operators are defined, add, subtract, multiply and divide, so an operator string
	 * outside this set matches none of them.
	 */
	public static final String PROPVAL_ASSGN_OP2_SUB = "AssgnOp2Subtract";
	public static final String PROPVAL_ASSGN_OP2_MUL = "AssgnOp2Multiply";
	public static final String PROPVAL_ASSGN_OP2_DIV = "AssgnOp2Divide";

	// block flavours
	public static final String PROPVAL_BLCK_FLV_DEF = "BlockFlavourDefault";
	/**
	 * The three flavour values begin with BlockFlavour, the same text as the PROP_BLCK_FLAVOUR
	 * key, while the two transaction values begin with BlockTx, the stem of the
	 * PROP_BLCK_TX_MODE_START and PROP_BLCK_TX_MODE_END keys.
	 */
	public static final String PROPVAL_BLCK_FLV_PFE = "BlockFlavourPFE";
	public static final String PROPVAL_BLCK_FLV_FE = "BlockFlavourFE";
	public static final String PROPVAL_BLCK_TX_SAVE = "BlockTxSave";
	public static final String PROPVAL_BLCK_TX_NOSYNC = "BlockTxNoSync";

	// deadline flavours
	public static final String PROPVAL_DEADL_FLVNO = "DeadlineFlavourNoDeadl";
	/**
	 * Each deadline flavour value begins with DeadlineFlavour, the same string as the
	 * PROP_DEADL_FLAVOUR key, followed by a short suffix.
	 */
	public static final String PROPVAL_DEADL_FLVWIS = "DeadlineFlavourWiStart";
	public static final String PROPVAL_DEADL_FLVWFM = "DeadlineFlavourWfStart";
	public static final String PROPVAL_DEADL_FLVEXPR = "DeadlineFlavourExpr";

	// wait flavours
	public static final String PROPVAL_WAIT_FLVUNTIL = "WaitFlavourUntil";
	/**
	 * Both wait flavour values begin with WaitFlavour, the same string as the PROP_WAIT_FLAVOUR
	 * key.
	 */
	public static final String PROPVAL_WAIT_FLVFOR = "WaitFlavourFor";

	// units
	public static final String PROPVAL_UNIT_MIN = "UnitMinutes";
	/**
	 * Five units are defined, from minutes up to years, with none shorter than a minute; because
	 * deadline and wait both use the key Unit, one set of unit values can serve both.
	 */
	public static final String PROPVAL_UNIT_HRS = "UnitHours";
	public static final String PROPVAL_UNIT_DAY = "UnitDays";
	public static final String PROPVAL_UNIT_MON = "UnitMonths";
	public static final String PROPVAL_UNIT_YRS = "UnitYears";

	// receive step flavours
	public static final String PROPVAL_REC_FLV_ASYNC = "ReceiveAsync";
	/**
	 * Receive flavours are ReceiveAsync and ReceiveSync; unlike other flavour values, they do not
	 * begin with the flavour key's own string, ReceiveFlavour.
	 */
	public static final String PROPVAL_REC_FLV_SYNC = "ReceiveSync";

	// send step flavours
	public static final String PROPVAL_SND_FLV_ASYNC = "SendAsync";
	/**
	 * Send has four flavours against two for receive; like the receive values, they begin with the
	 * step stem, Send, and not with the key SendFlavour.
	 */
	public static final String PROPVAL_SND_FLV_SYNC = "SendSync";
	public static final String PROPVAL_SND_FLV_ACK = "SendAck";
	public static final String PROPVAL_SND_FLV_REPLY = "SendReply";

	// send and receive step args
	public static final String PROPVAL_SND_REC_CTX = "SendRecCtx";
	/**
	 * These three values share the prefix SendRec and sit under the send and receive heading, so
	 * they are not tied to one step kind.
	 */
	public static final String PROPVAL_SND_REC_NAME = "SendRecName";
	public static final String PROPVAL_SND_REC_REPLY = "SendRecReply";

	// send step acknowledgement
	public static final String PROPVAL_SND_ACK_IS = "SendAckIS";
	/**
	 * The three acknowledgement values share the prefix SendAck and differ only in the suffix IS,
	 * Trans or Appl.
	 */
	public static final String PROPVAL_SND_ACK_TRANS = "SendAckTrans";
	public static final String PROPVAL_SND_ACK_APPL = "SendAckAppl";

	// send step acknowledgement flavour
	public static final String PROPVAL_SND_ACKFLV_ACK = "SendAckFlavourAck";
	/**
	 * Both acknowledgement flavour values begin with SendAckFlavour, the same string as the
	 * PROP_SND_ACKMSG_FLV key, and differ only in the Ack or NAck ending.
	 */
	public static final String PROPVAL_SND_ACKFLV_NACK = "SendAckFlavourNAck";
}
