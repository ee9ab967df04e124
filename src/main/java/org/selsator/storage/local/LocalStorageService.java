/*
 * Maps relative file names onto files under a root directory on disk and reads, writes, renames,
 * deletes and lists them whole. Listings go one directory level deep except listAllFiles, which
 * walks the tree; read and write errors are logged and reported as null or false.
 */
package org.selsator.storage.local;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.selsator.utils.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalStorageService implements LocalStorageInterface {
    private static final Logger log = LoggerFactory.getLogger(LocalStorageService.class);
    private final String localRootPath;

    public LocalStorageService(String localRootPath) {
        this.localRootPath = localRootPath;
    }

    private String getFullName(String fileName) {
        // Every operation resolves its name under the root through this join.
        return Utils.appendPath(localRootPath, fileName);
    }

    @Override
    public boolean checkIfExists(String fileName) {
        return new File(getFullName(fileName)).isFile();
    }

    @Override
    public boolean delete(String fileName) {
        try {
            // File.delete gives false for a missing file or a non-empty directory; thrown
            // exceptions are logged and also give false.
            return new File(getFullName(fileName)).delete();
        } catch (Exception e) {
            log.error("Error deleting " + fileName, e);
            return false;
        }
    }

    @Override
    public List<String> listAllFiles() {
        File rootDir = new File(localRootPath);
        if (!rootDir.isDirectory())
            return Collections.emptyList();
        // Null extensions with recursion on return every file in the tree, but no directories.
        Collection<File> filesCollection = FileUtils.listFiles(rootDir, null, true);
        List<String> list = new ArrayList<>();
        for (File file : filesCollection) {
            // Cuts the root and one separator: root "/data/x" and file "/data/x/ld/a" give "ld/a",
            // with platform separators kept.
            list.add(file.getPath().substring(localRootPath.length()+1));
        }
        return list;
    }

    @Override
    public List<String> listDirectories(String fileName) {
        List<String> list = new ArrayList<>();
        File dir = new File(getFullName(fileName));
        if (!dir.isDirectory())
            return list;
        // Direct children only; entries are reported by bare name, not path.
        for (File file : dir.listFiles()) {
            if (!file.isDirectory())
                continue;
            list.add(file.getName());
        }
        return list;
    }

    @Override
    public List<String> listFiles(String fileName) {
        List<String> list = new ArrayList<>();
        File dir = new File(getFullName(fileName));
        if (!dir.isDirectory())
            return list;
        // Regular files in this directory only, so nested files are not listed.
        for (File file : dir.listFiles()) {
            if (!file.isFile())
                continue;
            list.add(file.getName());
        }
        return list;
    }

    @Override
    public List<String> listFilesWithSuffix(String fileName, String suffix) {
        List<String> list = new ArrayList<>();
        File dir = new File(getFullName(fileName));
        if (!dir.isDirectory())
            return list;
        for (File file : dir.listFiles()) {
            if (!file.isFile())
                continue;
            String name = file.getName();
            if (!name.endsWith(suffix))
                continue;
            list.add(name);
        }
        return list;
    }

    @Override
    public byte[] read(String fileName) {
        try {
            File file = new File(getFullName(fileName));
            // A missing file gives null without logging.
            if (!file.isFile())
                return null;
            return FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            log.error("Error reading " + fileName, e);
            return null;
        }
    }

    @Override
    public boolean rename(String fileName, String newName) {
        File from = new File(getFullName(fileName));
        File to = new File(getFullName(newName));
        File parentDir = to.getParentFile();
        if (parentDir != null && !parentDir.isDirectory()) {
            log.debug("Creating new directory " + parentDir);
            // Missing parent directories are created first; if that fails,
            // IllegalArgumentException propagates to the caller.
            Preconditions.checkArgument(parentDir.mkdirs(), "Failed to create directory " + parentDir);
        }
        // File.renameTo is platform-dependent and reports failure, such as an existing target on
        // some systems, as false.
        return from.renameTo(to);
    }

    @Override
    public boolean write(String fileName, byte[] data) {
        try {
            File file = new File(getFullName(fileName));
            // Commons IO creates missing parent directories and overwrites any existing file.
            FileUtils.writeByteArrayToFile(file, data);
            return true;
        } catch (IOException e) {
            log.error("Error writing " + fileName, e);
            return false;
        }
    }
}
