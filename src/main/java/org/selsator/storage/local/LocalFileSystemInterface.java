/*
 * Declares random-access file operations by path: existence, creation with a set length, length
 * lookup, and reads and writes at an offset.
 */
package org.selsator.storage.local;

public interface LocalFileSystemInterface {
    public boolean checkIfExists(String fileName);
    public boolean createFile(String fileName, long length);
    public long getLength(String fileName);
    public byte[] read(String fileName, long offset, int length);
    public boolean write(String fileName, long offset, byte[] data);
}
