// Stand-in for the user management's user mapping (see UMFactory.getUserMapping).
package com.sap.security.api.umap;

import com.sap.security.api.IUser;
import com.sap.security.api.umap.system.DummySystemObjectImpl;

public interface IUserMapping {

  IUserMappingData getUserMappingData(DummySystemObjectImpl system, IUser user);
}
