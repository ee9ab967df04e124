/*
 * Declares whole-file storage by relative name: existence, delete, rename, complete reads and
 * writes, and listings of all files, subdirectories, files, or files with a given suffix.
 */
package org.selsator.storage.local;

import java.util.List;

public interface LocalStorageInterface {
    public boolean checkIfExists(String fileName);
    public boolean delete(String fileName);
    public List<String> listAllFiles(); // returns all relative file names
    public List<String> listDirectories(String fileName);
    public List<String> listFiles(String fileName);
    public List<String> listFilesWithSuffix(String fileName, String suffix);
    public byte[] read(String fileName);
    public boolean rename(String fileName, String newName);
    public boolean write(String fileName, byte[] data);
}
