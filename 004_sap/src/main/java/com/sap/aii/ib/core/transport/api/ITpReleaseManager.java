/*
 * Declares a source of transport release information: the current release, whether a release is
 * the base, the lower releases, and the object types each target release supports.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;

public interface ITpReleaseManager {
  TransportTargetRelease getCurrentRelease() throws IRMException;
  boolean isBaseRelease(final TransportTargetRelease pRelease);

  TransportTargetRelease[] getLowerReleases() throws IRMException;
  XiTypeId[] getSupportedTypes(final TransportTargetRelease pTargetRelease);
}
