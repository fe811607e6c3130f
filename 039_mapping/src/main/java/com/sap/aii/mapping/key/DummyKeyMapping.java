/*
 * Stub key mapping that keeps no store. Both query methods build the target key from the source
 * key, write it into the target and return it. The group and duplicate lookups return null, and
 * insert and delete do nothing. Representations are plain holders made by the two factory methods.
 */
package com.sap.aii.mapping.key;

public class DummyKeyMapping extends KeyMappingService {
	public void deleteGroup(IRepresentation repr) throws Exception {
				
	}

	public String queryX(IRepresentation source, IRepresentation target) {
		// A source key "4711" becomes "Mapped value(4711)", stored in the target so the caller
		// sees it both as the return value and on the target.
		target.setKey("Mapped value("+source.getKey()+")");
		return target.getKey();
	}
		
	public String query(IRepresentation source, IRepresentation target) throws Exception {
		target.setKey("Mapped value("+source.getKey()+")");
		return target.getKey();
	}

	public IRepresentation newRepresentation(String system, String namespace,String objectType, String key) {
		return new Representation(system, namespace, objectType, key);
	}

	public void insertGroup(IGroup group) throws Exception {			
		
	}

	public IRepresentation newRepresentation(String system, String namespace,String objectType) {
		// Without a key the representation gets the placeholder "null_", which query then wraps
		// like any other key.
		return new Representation(system, namespace, objectType, "null_");
	}
	
	public IGroup newGroup() {
		return null;
	}
	
	public IGroup queryDuplicates(IRepresentation source,
			IRepresentation target) throws Exception {
		return null;
	}

	class Representation implements IRepresentation{
		private String system;
		private String namespace;
		private String objectType;
		private String key;

		public Representation(String system, String namespace,String objectType, String key) {
			this.system = system;
			this.namespace = namespace;
			this.objectType = objectType;
			this.key = key;
		}

		public String getSystem() {
			return system;
		}

		public String getNamespace() {
			return namespace;
		}
		
		public String getObjectType() {
			return objectType;
		}

		public String getKey() {
			return key;
		}
		
		public void setKey(String key){
			this.key = key;
		}

		public boolean isDuplicate() {
			return false;
		}
	}

	public IGroup getSingleGroup(IRepresentation r) throws Exception {		
		return null;
	}

}
