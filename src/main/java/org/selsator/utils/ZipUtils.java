/*
 * Writes named entries into a ZIP stream and reads a single entry back by name.
 */
package org.selsator.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public abstract class ZipUtils {

  public static void addToZip(String path, byte[] bytes, ZipOutputStream zipOutputStream) throws IOException {
    // The entry is left open; the stream closes it on the next putNextEntry or when finished.
    zipOutputStream.putNextEntry(new ZipEntry(path));
    zipOutputStream.write(bytes);
  }

  public static byte[] unzipByName(ZipInputStream zipInputStream, String path) throws IOException {
    ZipEntry entry;
    do {
      entry = zipInputStream.getNextEntry();
      if (entry == null) {
        // No entry matched path, and the stream has been read past every entry.
        return null;
      }
    } while (!entry.getName().equals(path));
    ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
    // Reads stop at the end of the current entry, so only the matched entry's data is copied.
    IOUtils.copy(zipInputStream, decompressed);
    return decompressed.toByteArray();
  }

}
