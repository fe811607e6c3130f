package com.sap.aii.ib.bom.mapping;

/**
 * Instances of this interface represent a set of pathes of a 
 * specific test data element.
 * The pathes specify a branch in the message structure which belongs witth
 * the location to the specified test data. 
 * The test data itself is specified with a {@see TemplateReference}.
 */
public interface TemplateReferencePathes
{
	
	/**
	 * Get the xpath to the parameter message (souurce).
	 * @return The xpath.
	 */
	public String getSourcePath();

	/**
	 * Get the xpath to the parameter message (target).
	 * @return The xpath.
	 */
	public String getTargetPath();

	/**
	 * Get the position of the link for which the pathes are valid.
	 * @return The position.
	 */
	public int getLinkPosition();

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
         * Creates a new instance of {@link TemplateReferencePathes}
         * @param templRef the template reference
         * @param linkPosition the link position
         * @return a new instance of {@link TemplateReferencePathes}
         */
        public static TemplateReferencePathes getInstance(TemplateReference templRef, int linkPosition)
        {
            // Copies the paths from templRef and throws if templRef is null; the reference itself
            // is not kept.
            return new TemplateReferencePathesImpl(templRef, linkPosition);
        }

		/**
		 * Creates a new instance of {@link TemplateReferencePathes}
		 * 
		 * @param sourcePath the path to the source test data
		 * @param targetPath the path to the target test data
		 * @param linkPosition the link position
		 * @return a new instance of {@link TemplateReferencePathes}
		 */
		public static TemplateReferencePathes getInstance(String sourcePath,
				String targetPath, int linkPosition)
		{
			// Unlike the other overload, the paths may be null here.
			return new TemplateReferencePathesImpl(sourcePath, targetPath,
					linkPosition);
		}
    }

}
