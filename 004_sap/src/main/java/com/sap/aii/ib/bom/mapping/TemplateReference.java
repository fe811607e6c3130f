package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Instances of this interface represent a reference to a version of a mapping
 * template (test data). The location of the test data is given by a source and
 * a target path/node in the mapping object.
 * 
 */
public interface TemplateReference
{

	/**
	 * Get the reference.
	 * @return The reference object.
	 */
	public XiReference getReference();

	/**
	 * Get the xpath to the parameter message (source).
	 * @return The xpath.
	 */
	public String getSourcePath();

	/**
	 * Get the xpath to the parameter message (target).
	 * @return The xpath.
	 */
	public String getTargetPath();

	/**
	 * Factory inner class.
	 * 
	 */
	public static class Factory
	{
		/**
		 * Private Constructor
		 *  
		 */
		private Factory()
		{
		    //Do nothing
		}

		/**
		 * Creates a new instance of {@link TemplateReference}
		 * 
		 * @param mapTemplRef the reference object
		 * @param sourcePath the path to the source test data
		 * @param targetPath the path to the target test data
		 * @return a new instance of {@link TemplateReference}
		 */
		public static TemplateReference getInstance(XiReference mapTemplRef,
				String sourcePath, String targetPath)
		{
			// The implementation constructor rejects a null reference or a null path, so this
			// factory throws on such input.
			return new TemplateReferenceImpl(mapTemplRef, sourcePath, targetPath);
		}
	}

}
