package com.sap.aii.ib.core.mapping.util;

public class Extension
{
	private Extension()
	{
	}
	
	/**
	 * This method expects a sapxi program name of a GUI program.
	 * This method will copy the program name discarding the extension by
	 * cutting off everything right to the last dot including the dot.
	 * If the passed program name is an ill-formed program name, the program
	 * name is copied and the extension discarded. The method does not care if 
	 * the program name is well-formed.
	 * Example of a well-formed program name: ClassicMapping.zip
	 * Examples of an ill-formed program name: ClassicMapping 
	 * (no extension), ClassicMapping. (no extension), ClassicMapping..zip 
	 * (the last dot not found at pos 0)
	 * The method returns <code>null</code> if the argument is <code>null</code>
	 * or if the last dot is at pos 0.
	 * 
	 * @param progName	The name of the program.
	 * @return 	The program name without the extension or null.
	 */
	public static String copyAndCutOffExtension(String progName)
	{
		if (progName == null)
        {
            return null;
        }
		// Only the last dot counts. "a.b.zip" gives "a.b".
		int index = progName.lastIndexOf(".");
		if (index < 0)
		{
			//ClassicMapping --> ClassicMapping ! no extension
			return new String(progName);
		}
		// A name that is only an extension, such as ".zip", has no program name, so null is
		// returned.
		if (index == 0)
		{
			//.zip --> null
			return null; 
		}
		else //index > 0
		{
			return progName.substring(0, index);
		}
	}
	
	/**
	 * This method expects a sapxi program name of a GUI program.
	 * Returns null if the argument is null, does not contain a dot, if the
	 * last dot is at pos 0 or if the last dot is the last char. For the example
	 * with the two dots, "a..h" -> h is returned.
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName)
	{
		if (fileName == null)
        {
            return null;
        }
		// For "a.zip" the extension is "zip". For ".zip" or "a." the result is null.
		int index = fileName.lastIndexOf(".");
		if (index < 0)
        {
            return null;
        }
		if (index == 0)
        {
            return null;
        }
		// A trailing dot would give an empty extension, so null is returned instead.
		if ((index + 1) >= fileName.length())
        {
            return null;
        }
		else //index > 0
		{
			return fileName.substring(index + 1, fileName.length());
		}
	}
}
