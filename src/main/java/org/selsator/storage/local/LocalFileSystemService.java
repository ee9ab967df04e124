/*
 * Carries out random-access file operations on disk through RandomAccessFile, opening and closing
 * the file on every call. Failures are logged at debug level and reported as false or null instead
 * of thrown.
 */
package org.selsator.storage.local;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileSystemService implements LocalFileSystemInterface {
    private static final Logger log = LoggerFactory.getLogger(LocalFileSystemService.class);

    /**
     * Close errors are ignored so that cleanup never replaces the method's result.
     */
    private void closeSafe(RandomAccessFile file) {
        if (file == null)
            return;
        try {
            file.close();
        } catch (IOException e) { }
    }

    @Override
    public boolean checkIfExists(String fileName) {
        return new File(fileName).isFile();
    }

    @Override
    public boolean createFile(String fileName, long length) {
        RandomAccessFile file = null;
        try {
            File parentFile = new File(fileName).getParentFile();
            // A failed mkdirs raises IllegalArgumentException, which the catch below turns into
            // false.
            if (parentFile != null && !parentFile.isDirectory())
                Preconditions.checkArgument(parentFile.mkdirs(), "Failed to create directory " + parentFile.getAbsolutePath());
            // Mode "rw" creates a missing file, and setLength then grows or truncates it to
            // exactly the given size.
            file = new RandomAccessFile(fileName, "rw");
            file.setLength(length);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            log.debug("Exception creating file " + fileName + ": " + e.getMessage());
            return false;
        } finally {
            closeSafe(file);
        }
    }

    @Override
    public long getLength(String fileName) {
        // File.length gives 0 for a missing file.
        return new File(fileName).length();
    }

    @Override
    public byte[] read(String fileName, long offset, int length) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(fileName, "r");
            file.seek(offset);
            byte[] data = new byte[length];
            int readSize = file.read(data);
            // A short read, including -1 at end of file, fails the check and the method returns
            // null.
            Preconditions.checkArgument(readSize == length, "Failed to read " + length + " bytes, got only " + readSize);
            return data;
        } catch (IOException | IllegalArgumentException e) {
            log.debug("Exception reading from file " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            closeSafe(file);
        }
    }

    @Override
    public boolean write(String fileName, long offset, byte[] data) {
        RandomAccessFile file = null;
        try {
            // Opens with "rw", so a missing file is created, though parent directories are not,
            // and writing past the end extends the file.
            file = new RandomAccessFile(fileName, "rw");
            file.seek(offset);
            file.write(data);
            return true;
        } catch (IOException e) {
            log.debug("Exception writing to file " + fileName + ": " + e.getMessage());
            return false;
        } finally {
            closeSafe(file);
        }
    }
}
