package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.transport.api.SystemRole;
import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Set;

/**
 * Shared contract for import, export and cross transport results; State.getCaption depends on the
 * concrete class that implements it.
 */
public interface ITransportResult extends Serializable
{
	/**
	 * @return The objects of the transport which are no XI objects.
	 */
	Link[] getNonXiObjects();

	/**
	 * @return The TransportId of the transport.
	 */
	IGUID getTransportId();

	/**
	 * @return Returns the version set ID which was selected in the (import or
	 *         export) options by the user or by the API. Returns null, if the
	 *         export result was generated from a change list export. May also
	 *         return null in an IMPORT TRANSPORT RESULT if import was done with a
	 *         selection of() private link(s) of the ChangeListData. In this case
	 *         it was not unique in which version set the selected objects were
	 *         imported!
	 * @see com.sap.aii.ib.core.transport.api.options.ExportOptions
	 * @see com.sap.aii.ib.core.transport.api.options.ImportOptions
	 */
	IGUID getOriginalVersionset();

	/**
	 * @see #getOriginalVersionset()
	 * @return The ID of the version set which was exported/imported.
	 */
	IGUID getGeneratedVersionset();

	/**
	 * 
	 * @return the name of the exported file
	 */
	String getFilename();

	/**
	 * 
	 * @return folder containing the exported files
	 */
	public String getFilePath();

	/**
	 * 
	 * @return the exported file as a byte array
	 */
	public byte[] getExportFile();

	/**
	 * @return Returns the SystemRole.
	 */
	public SystemRole getSystemRole();

	/**
	 * @return Returns the target which was set as targetRelease for the VS
	 *         containing the exported objects.
	 */
	public TransportTargetRelease getTargetRelease();

	/**
	 * @param targetRelease The targetRelease to set.
	 */
	public void setTargetRelease(TransportTargetRelease targetRelease);

	/**
	 * @return Returns all xiRefs specified by the given state.
	 */
	public Set<XiReference> getXiReferences(State state);

	/**
	 * @return Number of xiRefs of the given state.
	 */
	public int getNumberOfXiRefs(State state);

	/**
	 * @return Returns the isCmsSupport.
	 */
	public boolean isCmsSupport();

	/**
	 * Sets all xiRefs specified by their state. After a call to this method,
	 * {@link #getXiReferences(State)} and {@link #getNumberOfXiRefs(State)} will return
	 * the given information for the specified state.
	 */
	public void setAllReferences(ClassifiedXiRefs classifiedXiRefs);

	public void setExportFile(byte[] exportFile);

	public void setFilename(String filename);

	public void setFilePath(String filePath);

	public void setOriginalVersionset(IGUID originalVersionset);

	public void setNonXiObjects(Link[] nonXiObjects);

	public void setGeneratedVersionset(IGUID generatedVersionset);

	public void setSystemRole(SystemRole systemRole);

	public boolean isActiveCmsNotification();

	public void setActiveCmsNotification(boolean activeCmsNotification);

	public void setCmsSupport(boolean cmsSupport);

	public void setTransportId(IGUID transportId);

	/**
	 * A state of an object in a transport operation. States are mainly used by a
	 * import, export and cross transport operation.
	 */
	class State extends com.sap.aii.ib.core.util.Enum
	{
		private static final long serialVersionUID = 42L;

		/**
		 * Each constant is a single instance, so states are compared with equals against these
		 * constants; the string is only the enum name.
		 */
		public final static State NEW = new State("New");

		public final static State UNCHANGED = new State("Unchanged");

		public final static State OVERWRITTEN = new State("Overwritten");

		public final static State HIDDEN = new State("Hidden");

		public final static State EXPORTED = new State("Exported");

		public final static State EXPORTED_WITH_ADOPTION = new State("Adopted");

		public final static State SUPPORTED = new State("Supported");

		public final static State CONFLICT = new State("Conflict");

		public final static State UNSUPPORTED_TYPE = new State("UnsupportedType");

		public final static State UNSUPPORTED_VALUES = new State("UnsupportedValues");

		public final static State RELOCATED_OBJS = new State("RelocatedObjects");

		/**
		 * States of relocated objects
		 */
		public final static State[] REV_RELOC_OBJS = { RELOCATED_OBJS, };

		/**
		 * States of an export operation
		 */
		public final static State[] EXPORT_STATES = { EXPORTED, EXPORTED_WITH_ADOPTION, UNSUPPORTED_TYPE,
				UNSUPPORTED_VALUES, };

		/**
		 * States of a cross transport operation
		 */
		public final static State[] CROSS_TP_STATES = { CONFLICT, NEW, OVERWRITTEN, HIDDEN, UNCHANGED, };

		/**
		 * States of an import operation, the same as for a cross transport
		 */
		public final static State[] IMPORT_STATES = State.CROSS_TP_STATES;

		/**
		 * @param transportResult
		 * @return Returns the caption associated with the selected state.
		 */
		public BabelMessage getCaption(ITransportResult transportResult)
		{
			// ExportResult is checked first; a class that extends more than one of these types
			// gets the export caption. Any other result type, or null, throws
			// InvalidArgumentException.
			if (transportResult instanceof ExportResult)
				return getExportCaption();

			if (transportResult instanceof CrossTpResult)
				return getCrossTpCaption();

			if (transportResult instanceof ImportResult)
				return getImportCaption();

			throw new InvalidArgumentException("transportResult", transportResult);
		}

		private BabelMessage getExportCaption()
		{
			if (EXPORTED.equals(this))
				return TransportRBProvider.createMsg_STATE_EXPORTED2();

			if (EXPORTED_WITH_ADOPTION.equals(this))
				return TransportRBProvider.createMsg_STATE_EXP_WITH_ADOPT();

			if (UNSUPPORTED_VALUES.equals(this))
				return TransportRBProvider.createMsg_STATE_UNSUPP_VALUE();

			if (UNSUPPORTED_TYPE.equals(this))
				return TransportRBProvider.createMsg_STATE_UNSUPP_ATT();

			// Only the four states of EXPORT_STATES have export captions; any other state throws
			// here.
			throw new InvalidArgumentException("state", this);
		}

		private BabelMessage getCrossTpCaption()
		{
			if (CONFLICT.equals(this))
				return TransportRBProvider.createMsg_STATE_CONFLICT();

			if (NEW.equals(this))
				return TransportRBProvider.createMsg_STATE_NEW();

			if (OVERWRITTEN.equals(this))
				return TransportRBProvider.createMsg_STATE_OVERWRITTEN();

			if (UNCHANGED.equals(this))
				return TransportRBProvider.createMsg_STATE_UNCHANGED();

			if (HIDDEN.equals(this))
				return TransportRBProvider.createMsg_STATE_HIDDEN();

			if (RELOCATED_OBJS.equals(this))
				return TransportRBProvider.createMsg_OBJS_RELOCATED();

			throw new InvalidArgumentException("state", this);
		}

		/**
		 * Same branches as getCrossTpCaption, so an import and a cross transport give the same
		 * caption for a state.
		 */
		private BabelMessage getImportCaption()
		{
			if (CONFLICT.equals(this))
				return TransportRBProvider.createMsg_STATE_CONFLICT();

			if (NEW.equals(this))
				return TransportRBProvider.createMsg_STATE_NEW();

			if (OVERWRITTEN.equals(this))
				return TransportRBProvider.createMsg_STATE_OVERWRITTEN();

			if (UNCHANGED.equals(this))
				return TransportRBProvider.createMsg_STATE_UNCHANGED();

			if (HIDDEN.equals(this))
				return TransportRBProvider.createMsg_STATE_HIDDEN();

			if (RELOCATED_OBJS.equals(this))
				return TransportRBProvider.createMsg_OBJS_RELOCATED();

			throw new InvalidArgumentException("state", this);
		}

		protected State(String name)
		{
			super(name);
		}
	}
}
