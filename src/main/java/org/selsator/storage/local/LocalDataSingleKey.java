/*
 * Stores Thrift records keyed by byte arrays as single files in the "ld/" directory, each name
 * being the encoded key plus this instance's suffix. Listing filters that directory by the suffix
 * and decodes names back to keys.
 */
package org.selsator.storage.local;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.selsator.storage.NameConversionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocalDataSingleKey extends LocalDataBase {
    private static final Logger log = LoggerFactory.getLogger(LocalDataSingleKey.class);
    private final String nameSuffix;

    public LocalDataSingleKey(
            final String nameSuffix,
            final String tracePrefix,
            final LocalStorageInterface localStorageInterface,
            final int maxCacheSize,
            int expireAfterCacheMinutes)
    {
        super(tracePrefix, localStorageInterface, maxCacheSize, expireAfterCacheMinutes);
        this.nameSuffix = nameSuffix;
    }

    private byte[] fromStringName(String name) {
        return NameConversionUtils.fromString(name, nameSuffix);
    }

    private String getName(byte[] key) {
        // With encoded text E and suffix ".s" the name is "ld/E.s".
        return "ld/" + NameConversionUtils.toString(key, nameSuffix);
    }

    public boolean delete(final byte[] key) {
        // Delegates to the base method, which also drops the cached copy.
        return delete(getName(key));
    }

    public <T extends TBase> T get(final byte[] key, Class<T> klass) {
        return get(getName(key), klass);
    }

    synchronized public List<byte[]> list() {
        // The suffix is what separates this instance's records from others in the shared "ld/"
        // directory.
        List<String> list = localStorageInterface.listFilesWithSuffix("ld/", nameSuffix);
        List<byte[]> result = new ArrayList<>();
        for (String item : list) {
            byte[] key = fromStringName(item);
            // Names that fail conversion are logged and left out.
            if (key == null) {
                log.trace(tracePrefix + " Invalid file " + item);
                continue;
            }
            result.add(key);
        }
        return result;
    }

    public void put(
            final byte[] key,
            final TBase data)
    {
        put(getName(key), data);
    }
}
