/*
 * Stores Thrift records under two byte-array keys as files at "ld2/<dirName>/<encoded
 * dirKey>/<encoded key>", so every dirKey gets its own directory. get, put and delete build that
 * name and pass it to the base class; list reads one dirKey's directory and decodes the file names
 * back into keys.
 */
package org.selsator.storage.local;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.selsator.storage.NameConversionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocalDataWithDir extends LocalDataBase {
    private static final Logger log = LoggerFactory.getLogger(LocalDataWithDir.class);
    private final String dirName;

    public LocalDataWithDir(
            final String dirName,
            final String tracePrefix,
            final LocalStorageInterface localStorageInterface,
            final int maxCacheSize,
            int expireAfterCacheMinutes)
    {
        super(tracePrefix, localStorageInterface, maxCacheSize, expireAfterCacheMinutes);
        this.dirName = dirName;
    }

    private byte[] fromStringName(String name) {
        return NameConversionUtils.fromString(name);
    }

    private String getName(byte[] dirKey) {
        // Encodes only the directory key; list uses it to rebuild the same directory segment that
        // the two-key getName writes.
        return NameConversionUtils.toString(dirKey);
    }

    private String getName(byte[] dirKey, byte[] key) {
        // For dirName "m" and encoded keys D and K the name is "ld2/m/D/K".
        return "ld2/" + dirName + "/" + NameConversionUtils.toString(dirKey) + "/" + NameConversionUtils.toString(key);
    }

    public boolean delete(final byte[] dirKey, final byte[] key) {
        return delete(getName(dirKey, key));
    }

    public <T extends TBase> T get(final byte[] dirKey, final byte[] key, Class<T> klass) {
        return get(getName(dirKey, key), klass);
    }

    public List<byte[]> list(final byte[] dirKey) {
        // The full directory path for this dirKey.
        String dirPath = "ld2/" + this.dirName + "/" + getName(dirKey);
        // The returned names are taken relative to dirPath, so each one is just the encoded second
        // key.
        List<String> list = localStorageInterface.listFiles(dirPath);
        List<byte[]> result = new ArrayList<>(list.size());
        for (String item : list) {
            byte[] key = fromStringName(item);
            if (key == null) {
                log.trace(tracePrefix + " Invalid file " + item);
                continue;
            }
            result.add(key);
        }
        return result;
    }

    public void put(
            final byte[] dirKey,
            final byte[] key,
            final TBase data)
    {
        put(getName(dirKey, key), data);
    }
}
