/*
 * Holds whole files as byte arrays in one map keyed by path-like names, so directories exist only
 * as shared name prefixes. Every method locks the instance, and listings scan all keys and cut the
 * prefix off matching ones.
 */
package org.selsator.storage.local;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.selsator.utils.Utils;

public class InMemoryLocalStorage implements LocalStorageInterface {
    /**
     * Insertion order is kept, so listings follow the order in which names were first written; a
     * renamed entry moves to the end.
     */
    private final Map<String, byte[]> fileData = new LinkedHashMap<>();

    @Override
    synchronized public boolean checkIfExists(String fileName) {
        return fileData.containsKey(fileName);
    }

    @Override
    synchronized public boolean delete(String fileName) {
        return fileData.remove(fileName) != null;
    }

    @Override
    synchronized public List<String> listAllFiles() {
        return new ArrayList<>(fileData.keySet());
    }

    @Override
    synchronized public List<String> listDirectories(String fileName) {
        List<String> list = new ArrayList<>();
        // Joining an empty component through Utils gives the prefix that matching keys must start
        // with.
        String prefix = Utils.appendPath(fileName, "");
        for (Map.Entry<String, byte[]> item : fileData.entrySet()) {
            String key = item.getKey();
            if (!key.startsWith(prefix))
                continue;
            // Only keys with another '/' after the prefix lie in a subdirectory: if the prefix is
            // "a/", key "a/b/c" yields "b" and key "a/c" is skipped.
            int pos = key.indexOf('/', prefix.length());
            if (pos == -1)
                continue;
            String name = key.substring(prefix.length(), pos);
            // Several files can share a directory, so repeats are dropped.
            if (list.contains(name))
                continue;
            list.add(name);
        }
        return list;
    }

    @Override
    synchronized public List<String> listFiles(String fileName) {
        List<String> list = new ArrayList<>();
        String prefix = Utils.appendPath(fileName, "");
        for (Map.Entry<String, byte[]> item : fileData.entrySet()) {
            String key = item.getKey();
            if (!key.startsWith(prefix))
                continue;
            // Keeps everything after the prefix, so files in deeper levels appear as names such as
            // "b/c".
            list.add(key.substring(prefix.length()));
        }
        return list;
    }

    @Override
    synchronized public List<String> listFilesWithSuffix(String fileName, String suffix) {
        List<String> list = new ArrayList<>();
        String prefix = Utils.appendPath(fileName, "");
        for (Map.Entry<String, byte[]> item : fileData.entrySet()) {
            String key = item.getKey();
            if (!key.startsWith(prefix))
                continue;
            if (!key.endsWith(suffix))
                continue;
            list.add(key.substring(prefix.length()));
        }
        return list;
    }

    @Override
    synchronized public byte[] read(String fileName) {
        // Returns the stored array itself, or null for an unknown name.
        return fileData.get(fileName);
    }

    @Override
    synchronized public boolean rename(String fileName, String newName) {
        byte[] data = fileData.remove(fileName);
        if (data == null)
            return false;
        // An existing entry under the new name is replaced.
        fileData.put(newName, data);
        return true;
    }

    @Override
    synchronized public boolean write(String fileName, byte[] data) {
        fileData.put(fileName, data);
        return true;
    }
}
