/*
 * Stores Thrift objects under string names, serializing them into a whole-file store and keeping
 * deserialized copies in a bounded, expiring cache. Subclasses map their keys to names and call
 * the protected get, put and delete, which share one lock per instance.
 */
package org.selsator.storage.local;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.TBase;
import org.selsator.utils.ThriftUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocalDataBase {
    private static final Logger log = LoggerFactory.getLogger(LocalDataBase.class);
    protected final String tracePrefix;
    protected final LocalStorageInterface localStorageInterface;
    /**
     * Holds objects by name; entries leave after maxCacheSize is exceeded or the set number of
     * minutes after being written.
     */
    private final Cache cache;

    protected LocalDataBase(
            final String tracePrefix,
            final LocalStorageInterface localStorageInterface,
            final int maxCacheSize,
            int expireAfterCacheMinutes)
    {
        this.tracePrefix = tracePrefix;
        this.localStorageInterface = localStorageInterface;

        cache = CacheBuilder.newBuilder()
                .maximumSize(maxCacheSize)
                .expireAfterWrite(expireAfterCacheMinutes, TimeUnit.MINUTES)
                .build();
    }

    private byte[] get(String name) {
        return localStorageInterface.read(name);
    }

    protected synchronized boolean delete(String name) {
        cache.invalidate(name);
        return localStorageInterface.delete(name);
    }

    protected synchronized <T extends TBase> T get(String name, Class<T> klass) {
        // A cache hit skips storage; an object of another class cached under the name makes the
        // cast throw.
        T item = klass.cast(cache.getIfPresent(name));
        if (item == null) {
            byte[] data = get(name);
            if (data != null) {
                // Failed deserializations are not cached, so the next call reads storage again.
                item = ThriftUtils.deserializeSafe(data, klass);
                if (item == null)
                    log.trace(tracePrefix + " Failed to deserialize " + name);
                else
                    cache.put(name, item);
            }
            log.trace(tracePrefix + ((item != null) ? " Fetched " : " Failed to fetch ") + name);
        }
        return item;
    }

    protected synchronized void put(String name, TBase data) {
        byte[] byteData = ThriftUtils.serialize(data);
        // The cache takes the caller's object itself, before the write and whatever the write
        // returns.
        cache.put(name, data);
        localStorageInterface.write(name, byteData);
        log.trace(tracePrefix + " Stored " + name);
    }
}
