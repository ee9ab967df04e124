/*
 * Keeps fixed-size files as byte arrays in a map keyed by name, giving the random-access file
 * interface without touching disk; files must be created before they are written.
 */
package org.selsator.storage.local;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemoryLocalFileSystem implements LocalFileSystemInterface {
    private static final Logger log = LoggerFactory.getLogger(InMemoryLocalFileSystem.class);
    private final Map<String, byte[]> fileData = new LinkedHashMap<>();

    @Override
    public boolean checkIfExists(String fileName) {
        return fileData.containsKey(fileName);
    }

    @Override
    public boolean createFile(String fileName, long length) {
        // Replaces any existing content with a zero-filled array of that length.
        fileData.put(fileName, new byte[(int)length]);
        return true;
    }

    @Override
    public long getLength(String fileName) {
        byte[] data = fileData.get(fileName);
        if (data == null)
            return 0;
        return data.length;
    }

    @Override
    public byte[] read(String fileName, long offset, int length) {
        byte[] data = fileData.get(fileName);
        if (data == null)
            return null;
        if (offset > data.length)
            return new byte[length];
        // An end past the array pads with zeros: for 10 bytes, offset 8 and length 4 give bytes 8
        // and 9 then two zeros.
        return Arrays.copyOfRange(data, (int) offset, (int) offset + length);
    }

    @Override
    public boolean write(String fileName, long offset, byte[] data) {
        byte[] oldData = fileData.get(fileName);
        // The file must exist and already hold offset plus data length bytes, since the array is
        // never grown.
        System.arraycopy(data, 0, oldData, (int) offset, data.length);
        return true;
    }
}
