package org.selsator;

import org.apache.thrift.TBase;
import org.selsator.storage.local.LocalDataBase;
import org.selsator.storage.local.LocalStorageInterfaceFactory;

/**
 * One Thrift record of the application under a fixed name in a local root, outside any identity.
 * It is not encrypted, as it may hold the key of the secret storage itself.
 */
public class ApplicationDataStore<T extends TBase> extends LocalDataBase {
    private final Class<T> klass;
    private final String name;

    public ApplicationDataStore(String localRootPath, Class<T> klass, String name) {
        super("ApplicationDataStore", LocalStorageInterfaceFactory.getLocalStorageInterface(localRootPath), 1, 60);
        this.klass = klass;
        this.name = name;
    }

    /**
     * Null until the first put.
     */
    public T get() {
        return get(name, klass);
    }

    public void put(T value) {
        put(name, value);
    }
}
