/*
 * Holds the outcome of one import: the source and imported object counts, the imported version
 * set, the generated changelist, integration results, the import file's name and folder, and
 * status flags. It can also gather several delta imports. After initializeDeltaVariables creates
 * the delta lists, each addDeltaImportResult call appends one value per delta to every list and
 * merges that delta's imported objects into this result's set. getIntegrationResults then joins
 * this result's own conflicts with all delta ones, while the two delta total getters add up only
 * the per-delta counts.
 */
package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.transport.api.TransportFile;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *         This class is the result of a "normal" IMPORT transport i.e. a
 *         import of objects into Integration-Repository.<br>
 */
public class ImportResult extends ATransportResult implements Serializable
{
	private static final long serialVersionUID = 42L;
	private static final Logger logger = Logger.getLogger(ImportResult.class.getName());

	/**
	 * Object count of the import source, kept apart from numberOfImportedXiObjs; both are fixed in
	 * the constructor.
	 */
	private int numberOfXiObjsInSource;
	private int numberOfImportedXiObjs;
	private GeneratedChangelist generatedChangelist = null;
	private ImportedVersionSet importedVersionSet;
	private IntegrationResult[] integrationResults = null;
	/**
	 * Changelists set through setReversibleRelocationChangelist; null until that setter is called.
	 */
	private ArrayList<ChangeListData> changelistList = null;
	private IGUID transportId = null;
	private String filename = null;
	private String filePath = null;
	private boolean cmsSupport = false;
	private boolean importSkipped = false;
	/**
	 * Created empty in the constructor and only ever grown by addAll, so it is never null and
	 * callers of getImportedObjectsSet see every later addition.
	 */
	private Set<XiReference> m_ImportedObjects;
	private ICheckResult m_PostImportCheckResult;

	// Following members are introduced for Delta Imports
	private List numberOfXiObjsInDelta = null;
	/**
	 * Each delta list below gets exactly one entry per addDeltaImportResult call, so the same
	 * index in every list refers to the same delta import. All stay null until
	 * initializeDeltaVariables runs.
	 */
	private List numberOfImportedDeltaXiObjs = null;
	private List<GeneratedChangelist> generatedChangelistForDelta = null;
	private List<ImportedVersionSet> deltaImportVersionSet = null;
	private List<IntegrationResult[]> deltaIntegrationResults = null;
	private List deltaChangelistList = null;
	private List<IGUID> deltaTransportId = null;
	private List<TransportTargetRelease> deltaTargetRelease = null;
	private List numberOfDuplicateObjectsInDelta = null;
	/**
	 * Duplicate count of this import alone; delta duplicates are summed separately in
	 * getNumberOfDuplicateObjectsInDelta.
	 */
	private int numberOfDuplicateObjects = 0;

	public ImportResult(ImportedVersionSet importedVersionSet, GeneratedChangelist generatedChangelist,
			int numberOfXiObjsInSource, int numberOfImportedXiObjs)
	{
		this.numberOfXiObjsInSource = numberOfXiObjsInSource;
		this.numberOfImportedXiObjs = numberOfImportedXiObjs;
		this.importedVersionSet = importedVersionSet;
		this.generatedChangelist = generatedChangelist;
		this.m_PostImportCheckResult = null;
		// Created here so setImportedObjectsSet and addDeltaImportResult can addAll without a null
		// check.
		this.m_ImportedObjects = new HashSet<XiReference>();
	}

	public GeneratedChangelist getGeneratedChangelist()
	{
		return generatedChangelist;
	}

	public ImportedVersionSet getImportedVersionSet()
	{
		return importedVersionSet;
	}

	public IGUID getTransportId()
	{
		return transportId;
	}

	public void setTransportId(IGUID transportId)
	{
		this.transportId = transportId;
	}

	public void setReversibleRelocationChangelist(ArrayList<ChangeListData> changelistList)
	{
		this.changelistList = changelistList;
	}

	public ArrayList<ChangeListData> getReversibleRelocationChangelist()
	{
		return changelistList;
	}

	public void addIntegrationResult(IntegrationResult[] integrationResults, ImportOptions importOptions)
	{
		logger.debug("Added integrationResult " + integrationResults + " to import result");
		// Replaces, rather than appends to, any integration results set before; delta results are
		// kept in deltaIntegrationResults and merged only on read.
		this.integrationResults = integrationResults;
	}

	public Link[] getImportedObjects()
	{
		// The version set is not checked for null in the constructor, so this getter guards
		// against it and returns null in that case.
		return importedVersionSet == null ? null : importedVersionSet.getImportedObjects();
	}

	public IntegrationResult[] getIntegrationResults()
	{
		// With the delta lists initialized, this result's own results come first, followed by each
		// delta's in the order they were added. For example, 2 own results plus deltas holding [1
		// result] and null give an array of 3.
		if (deltaIntegrationResults != null)
		{
			List<IntegrationResult> iResults = new ArrayList<IntegrationResult>();
			if (integrationResults != null)
			{
				iResults.addAll(Arrays.asList(integrationResults));
			}
			for (int i = 0; i < deltaIntegrationResults.size(); i++)
			{
				IntegrationResult[] deltaIntegrationResult = deltaIntegrationResults.get(i);
				if (deltaIntegrationResult != null)
				{
					iResults.addAll(Arrays.asList(deltaIntegrationResult));
				}
			}
			// A new array is built on every call, so changes to it do not reach the stored
			// results.
			return iResults.toArray(new IntegrationResult[iResults.size()]);
		}

		// Without delta lists the stored array itself is returned, which may be null.
		return integrationResults;
	}

	public String toString()
	{
		return "" + importedVersionSet;
	}

	public ICheckResult getErrorList()
	{
		// Unlike getImportedObjects there is no null guard, so this needs a non-null imported
		// version set.
		return importedVersionSet.getErrorList();
	}

	public int getNumberOfXiObjsInSource()
	{
		return numberOfXiObjsInSource;
	}

	public int getNumberOfImportedXiObjs()
	{
		return numberOfImportedXiObjs;
	}

	public String getImportFileName()
	{
		return filename;
	}

	public String getImportedFilesFolder()
	{
		return filePath;
	}

	public void setImportedFile(TransportFile importedFile)
	{
		filename = importedFile.getName();
		// Only the parent folder's own name is kept, not its full path.
		filePath = importedFile.getParentFile().getName();
	}

	/**
	 * @return Returns the isCmsSupport.
	 */
	public boolean isCmsSupport()
	{
		return cmsSupport;
	}

	/**
	 * @param cmsSupport The isCmsSupport to set.
	 */
	public void setCmsSupport(boolean cmsSupport)
	{
		this.cmsSupport = cmsSupport;
	}

	/**
	 * @param importSkipped Set whether the importing process is skipped or not
	 */
	public void setImportSkipped(boolean importSkipped)
	{
		this.importSkipped = importSkipped;
	}

	/**
	 * @return Whether the importing process has been skipped or not
	 */
	public boolean isImportSkipped()
	{
		return importSkipped;
	}

	/**
	 * Adds the given objects to the newly imported objects.
	 * 
	 * @param p_ImportedObjs
	 */
	public void setImportedObjectsSet(Set<XiReference> p_ImportedObjs)
	{
		// Adds to the objects already held instead of replacing them; a null argument makes addAll
		// throw.
		m_ImportedObjects.addAll(p_ImportedObjs);
	}

	/**
	 * @return The newly imported objects of a Delta Import.
	 */
	public Set<XiReference> getImportedObjectsSet()
	{
		// Returns the live set, so changes made by the caller change this result.
		return m_ImportedObjects;
	}

	/**
	 * Returns the result of mass post import check
	 */
	public ICheckResult getPostImportCheckResult()
	{
		return m_PostImportCheckResult;
	}

	/**
	 * Sets the result of mass post import check
	 */
	public void setPostImportCheckResult(ICheckResult p_PostImportCheckResult)
	{
		m_PostImportCheckResult = p_PostImportCheckResult;
	}

	/**
	 * Initializes all the varibles related to Delta Import
	 */
	public void initializeDeltaVariables()
	{
		// Must run before the first addDeltaImportResult, whose add calls would otherwise hit null
		// lists. Calling it again starts every delta list over empty.
		numberOfXiObjsInDelta = new ArrayList<Integer>();
		numberOfImportedDeltaXiObjs = new ArrayList<Integer>();
		deltaTransportId = new ArrayList<IGUID>();
		deltaTargetRelease = new ArrayList<TransportTargetRelease>();
		deltaImportVersionSet = new ArrayList<ImportedVersionSet>();
		deltaIntegrationResults = new ArrayList<IntegrationResult[]>();
		generatedChangelistForDelta = new ArrayList<GeneratedChangelist>();
		deltaChangelistList = new ArrayList<ArrayList<ChangeListData>>();
		numberOfDuplicateObjectsInDelta = new ArrayList<Integer>();
	}

	/**
	 * Here we add the import results from different DELTA imports
	 * 
	 * @param deltaImportResult
	 */
	public void addDeltaImportResult(ImportResult deltaImportResult)
	{
		// All nine lists are appended in one call, which keeps their indices in step; a failure
		// partway would leave them uneven.
		numberOfXiObjsInDelta.add(deltaImportResult.getNumberOfXiObjsInSource());
		numberOfImportedDeltaXiObjs.add(deltaImportResult.getNumberOfImportedXiObjs());
		deltaTransportId.add(deltaImportResult.getTransportId());
		deltaTargetRelease.add(deltaImportResult.getTargetRelease());
		deltaImportVersionSet.add(deltaImportResult.getImportedVersionSet());
		deltaIntegrationResults.add(deltaImportResult.getIntegrationResults());
		generatedChangelistForDelta.add(deltaImportResult.getGeneratedChangelist());
		deltaChangelistList.add(deltaImportResult.getReversibleRelocationChangelist());
		numberOfDuplicateObjectsInDelta.add(deltaImportResult.getNumberOfDuplicateObjects());
		// Merged into a set, so objects already present collapse according to the set's equality.
		m_ImportedObjects.addAll(deltaImportResult.getImportedObjectsSet());
	}

	/**
	 * 
	 * @return The Arraylist of TransportIds of all the delta imports
	 */
	public ArrayList<IGUID> getDeltaTransportId()
	{
		// Returns the stored list itself, or null before initializeDeltaVariables.
		return (ArrayList<IGUID>) deltaTransportId;
	}

	/**
	 * 
	 * @return The Arraylist of TargetRelease of all the delta imports
	 */
	public ArrayList<TransportTargetRelease> getDeltaTargetRelease()
	{
		return (ArrayList<TransportTargetRelease>) deltaTargetRelease;
	}

	/**
	 * 
	 * @return ArrayList of ImportVersionSet imported during delta imports.
	 */
	public ArrayList<ImportedVersionSet> getDeltaImportVersionSet()
	{
		return (ArrayList<ImportedVersionSet>) deltaImportVersionSet;
	}

	/**
	 * 
	 * @param numberOfDuplicateObjects
	 */
	public void setNumberOfDuplicateObjects(int numberOfDuplicateObjects)
	{
		this.numberOfDuplicateObjects = numberOfDuplicateObjects;
	}

	public int getNumberOfDuplicateObjects()
	{
		return numberOfDuplicateObjects;
	}

	/**
	 * 
	 * @return total number of objects in the delta imports
	 */
	public int getTotalNumberOfXiObjsInDelta()
	{
		// Adds only the delta counts, not numberOfXiObjsInSource; deltas of 5 and 3 objects give
		// 8, and no initialized lists give 0.
		int numberOfObjs = 0;
		if (numberOfXiObjsInDelta != null)
		{
			for (int i = 0; i < numberOfXiObjsInDelta.size(); i++)
			{
				// The cast is needed because the list is raw; entries are Integers boxed from
				// getNumberOfXiObjsInSource.
				numberOfObjs += (Integer) numberOfXiObjsInDelta.get(i);
			}
		}
		return numberOfObjs;
	}

	/**
	 * 
	 * @return total number of duplicate objects in all the delta imports
	 */
	public int getNumberOfDuplicateObjectsInDelta()
	{
		// Sums each delta's own duplicate count in the same way; for example, deltas with 2 and 0
		// duplicates give 2.
		int duplicateObjects = 0;

		if (numberOfDuplicateObjectsInDelta != null)
		{
			for (int i = 0; i < numberOfDuplicateObjectsInDelta.size(); i++)
			{
				duplicateObjects += (Integer) numberOfDuplicateObjectsInDelta.get(i);
			}
		}
		return duplicateObjects;
	}
}
