package com.sap.aii.ib.core.versioning.integration;

/**
 * This interface must be used for conflict resolution in the IntegrationWorkbench of Designtime infrastructure.
 * Does NOT extend IPvcImmediateTransaction interface. In case a complete COMMIT is needed in pvc.commitImmediately,
 * the interface IPvcImmediateTransaction could be used !! 
 */
public interface IConflictResolution extends IConflictResolution_PvcTx
{
}
