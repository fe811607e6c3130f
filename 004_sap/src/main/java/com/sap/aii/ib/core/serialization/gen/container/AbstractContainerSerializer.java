package com.sap.aii.ib.core.serialization.gen.container;

import com.sap.aii.ib.core.serialization.gen.SerializationOptions;

import java.util.Arrays;

/**
 * This class serves as base class for the ContainerSerializerXX e.g. ContainerSerializerLastRel
 * Hence can not be instantiated but is used for defining a contract for any element serializer in the abstract method serialize & deserialize.
 * 
 */
public abstract class AbstractContainerSerializer implements ContainerSerializer {

	/**
	 * Specifies the releaseIds the serializer is compliant to. Should be set statically in
	 * an array.
	 */
	protected SerializationOptions.SerialReleaseId[] compliantSerialIds;

	/**
	 * constructor sets the releaseIds as supported by the particular serializer object
	 * 
	 * @param compliantSerialIds
	 *            valid SerialReleaseIds as accepted by this serializer
	 */
	public AbstractContainerSerializer(SerializationOptions.SerialReleaseId[] compliantSerialIds) {
		// The assertion runs only with assertions enabled. Without it, a null array is stored and
		// fails later in isCompliant.
		assert (compliantSerialIds != null) : "Parameter serialId:SerializationOptions.SerialReleaseId must not be null";
		this.compliantSerialIds = compliantSerialIds;
	}

	/**
	 * Determines if the serializer is compliant for the given serialId. If the serialReleaseId is not one of the compliant serialReleaseIds
	 * the serialization implementation of the element serization is not considered during container serialization.
	 * 
	 * @param serialId
	 *            target releaseId to which the resulting XML shall be compatible
	 * @return true if serializer is compliant
	 */
	public boolean isCompliant(SerializationOptions.SerialReleaseId serialId) {
		// Binary search only works if compliantSerialIds is sorted by the natural order of
		// SerialReleaseId, so each subclass must list its ids in ascending order. If the array is
		// unsorted, a listed id can be missed and this returns false.
		return Arrays.binarySearch(this.compliantSerialIds, serialId) >= 0;
	}

}
