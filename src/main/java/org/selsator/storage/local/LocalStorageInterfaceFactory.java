/*
 * Hands out one local storage instance per root path, choosing disk or memory storage from the
 * configured storage type.
 */
package org.selsator.storage.local;

import java.util.HashMap;
import java.util.Map;

import org.selsator.Config;
import org.selsator.storage.NameConversionUtils;
import org.selsator.utils.Utils;

public abstract class LocalStorageInterfaceFactory {
    /**
     * Static and unbounded, so repeated calls with one root path share the same instance and, for
     * memory storage, the same data.
     */
    static private final Map<String, LocalStorageInterface> localRootPath2interface = new HashMap<>();

    static public LocalStorageInterface getLocalStorageInterface(String localRootPath) {
        LocalStorageInterface service = localRootPath2interface.get(localRootPath);
        if (service != null)
            return service;
        switch (Config.localStorageType) {
            case FILE_SYSTEM:
                service = new LocalStorageService(localRootPath);
                break;
            case MEMORY:
                service = new InMemoryLocalStorage();
                break;
        }
        localRootPath2interface.put(localRootPath, service);
        return service;
    }

    static public LocalStorageInterface getLocalStorageInterface(String rootPath, byte[] subfolder) {
        // The subfolder bytes are encoded as a name and appended to the root path.
        return getLocalStorageInterface(Utils.appendPath(rootPath, NameConversionUtils.toString(subfolder)));
    }
}
