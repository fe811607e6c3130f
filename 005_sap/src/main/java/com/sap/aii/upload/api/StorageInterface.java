/*
 * Defines key-based read, existence, write and delete for upload objects, as implemented by
 * FileStorage and MemoryStorage.
 */
package com.sap.aii.upload.api;

public interface StorageInterface {
    public UploadObject read(UploadKey key) throws NotFoundException, StorageException;

    public boolean exists(UploadKey key) throws StorageException;

    public void write(UploadObject obj) throws StorageException;

    public void delete(UploadKey key) throws StorageException;
}
