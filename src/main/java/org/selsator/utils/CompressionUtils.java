/*
 * Compresses and decompresses byte arrays with GZIP or DEFLATE, chosen by a CompressionType.
 * tryCompress decides whether compressing a payload is worth it and returns the type actually used
 * alongside the bytes. The caller can store that type and later pass it back to decompress. Each
 * codec works wholly in memory, and a failure inside a codec comes back as null rather than as an
 * exception.
 */
package org.selsator.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.selsator.schemas.wire.CompressionType;

public abstract class CompressionUtils {

  /**
   * NONE returns the same array unchanged; a type outside the three handled cases throws.
   */
  private static byte[] compress(byte[] bytes, CompressionType compressionType) {
    switch (compressionType) {
    case GZIP:
      bytes = compressGzip(bytes);
      break;
    case DEFLATE:
      bytes = compressDeflate(bytes);
      break;
    case NONE:
      break;
    default:
      throw new RuntimeException("Invalid compressionType=" + compressionType);
    }
    return bytes;
  }

  public static byte[] compressDeflate(byte[] uncompressed) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DeflaterOutputStream deflater = new DeflaterOutputStream(bytes);
      deflater.write(uncompressed);
      // Closing finishes the deflate stream and writes its trailing bytes, so toByteArray must
      // come after it.
      deflater.close();
      return bytes.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }

  private static byte[] compressGzip(byte[] uncompressed) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      OutputStream gzip = new GZIPOutputStream(bytes);
      gzip.write(uncompressed);
      // close writes the GZIP trailer, so reading the buffer before it would give a truncated
      // stream.
      gzip.close();
      return bytes.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Must be given the same type the data was compressed with; corrupt or mismatched input makes
   * the codec return null.
   */
  public static byte[] decompress(byte[] bytes, CompressionType compressionType) {
    switch (compressionType) {
    case GZIP:
      bytes = decompressGzip(bytes);
      break;
    case DEFLATE:
      bytes = decompressDeflate(bytes);
      break;
    case NONE:
      break;
    default:
      throw new RuntimeException("Invalid compressionType=" + compressionType);
    }
    return bytes;
  }

  public static byte[] decompressDeflate(byte[] compressed) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      InputStream compressedStream = new ByteArrayInputStream(compressed);
      InflaterInputStream inflator = new InflaterInputStream(compressedStream);
      IOUtils.copy(inflator, out);
      inflator.close();
      return out.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }

  private static byte[] decompressGzip(byte[] compressed) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      InputStream compressedStream = new ByteArrayInputStream(compressed);
      InputStream gzip = new GZIPInputStream(compressedStream);
      IOUtils.copy(gzip, out);
      gzip.close();
      return out.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }


  private static CompressionType getCompressionTypeForData(byte[] data, CompressionType compressionType) {
    // Payloads under 40 bytes are never compressed.
    return data.length < 40 ? CompressionType.NONE : compressionType;
  }

  public static Pair tryCompress(byte[] data, CompressionType compressionType) {
    CompressionType compressionTypeForData = getCompressionTypeForData(data, compressionType);
    if (compressionTypeForData == CompressionType.NONE) {
      return Pair.of(compressionTypeForData, data);
    }
    byte[] compressed = compress(data, compressionTypeForData);
    // Keeps compression only when it saves more than 3 percent. 100 bytes compressed to 98 gives
    // 0.98, so the raw data is returned with NONE. 100 bytes compressed to 97 gives exactly 0.97,
    // so the compressed form is kept.
    if ((double) compressed.length / data.length > 0.97) {
      return Pair.of(CompressionType.NONE, data);
    }
    return Pair.of(compressionTypeForData, compressed);
  }

}
