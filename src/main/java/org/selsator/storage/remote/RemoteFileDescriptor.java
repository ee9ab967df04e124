package org.selsator.storage.remote;

/**
 * Name of a file in remote storage, relative to the profile's path prefix. Equal by name.
 */
public class RemoteFileDescriptor {
    private final String name;

    private RemoteFileDescriptor(String name) {
        this.name = name;
    }

    public static RemoteFileDescriptor from(String name) {
        return new RemoteFileDescriptor(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RemoteFileDescriptor))
            return false;
        return name.equals(((RemoteFileDescriptor) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
