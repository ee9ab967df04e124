/*
 * Serializes and deserializes Thrift objects with the binary protocol. Each call builds its own
 * serializer or deserializer, so nothing is shared between threads. deserialize follows the error
 * mode, while deserializeSafe logs at trace level and returns null on failure.
 */
package org.selsator.utils;

import java.lang.reflect.InvocationTargetException;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ThriftUtils {

  private static final Logger log = LoggerFactory.getLogger(ThriftUtils.class);

  public static enum ErrorMode {
    FAIL_ALL, IGNORE_ALL
  }

  private static ErrorMode defaultErrorMode = ErrorMode.FAIL_ALL;

  public static <T extends TBase> T deserialize(byte[] buffer, Class<T> objectType) {
    try {
      return deserializeInternal(buffer, objectType);
    } catch (Exception e) {
      // Under FAIL_ALL, the initial mode, the failure is rethrown wrapped in RuntimeException;
      // under IGNORE_ALL it is logged and null is returned.
      handleException("Exception while binary encoding object of type " + objectType.getName(), e);
    }
    return null;
  }

  private static <T extends TBase> T deserializeInternal(byte[] buffer, Class<T> objectType)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
      TException {
    TDeserializer deserializer = new TDeserializer(new TBinaryProtocol.Factory());
    // objectType needs a no-argument constructor reachable by reflection; the deserializer fills
    // the fresh instance in place.
    T result = objectType.getDeclaredConstructor().newInstance();
    deserializer.deserialize(result, buffer);
    return result;
  }

  public static <T extends TBase> T deserializeSafe(byte[] bytes, Class<T> objectType) {
    try {
      return deserializeInternal(bytes, objectType);
    } catch (Exception e) {
      log.trace("Error deserializing " + objectType.getName(), e);
      return null;
    }
  }

  private static void handleException(String message, Exception e) {
    if (defaultErrorMode == ErrorMode.IGNORE_ALL) {
      log.error(message, e);
    } else {
      throw new RuntimeException(e);
    }
  }

  public static byte[] serialize(TBase base) {
    try {
      return new TSerializer(new TBinaryProtocol.Factory()).serialize(base);
    } catch (Exception e) {
      // The message includes the object's toString, so the failure report shows its field values.
      throw new RuntimeException("Exception while binary encoding object of type " + base.getClass().getName()
          + ": " + base.toString(), e);
    }
  }

}
