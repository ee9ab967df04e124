package org.selsator.utils;

import java.lang.reflect.InvocationTargetException;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ThriftUtils {

  private static final Logger log = LoggerFactory.getLogger(ThriftUtils.class);

  public static enum ErrorMode {
    FAIL_ALL, IGNORE_ALL
  }

  private static ErrorMode defaultErrorMode = ErrorMode.FAIL_ALL;

  public static TBase deserialize(byte[] buffer, Class objectType) {
    try {
      return deserializeInternal(buffer, objectType);
    } catch (Exception e) {
      handleException("Exception while binary encoding object of type " + objectType.getName(), e);
    }
    return null;
  }

  private static TBase deserializeInternal(byte[] buffer, Class objectType)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
      TTransportException {
    TDeserializer deserializer = new TDeserializer(new TBinaryProtocol.Factory());
    TBase result = (TBase) objectType.getDeclaredConstructor().newInstance();
    deserializer.deserialize(result, buffer);
    return result;
  }

  public static TBase deserializeSafe(byte[] bytes, Class objectType) {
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
      throw new RuntimeException("Exception while binary encoding object of type " + base.getClass().getName()
          + ": " + base.toString(), e);
    }
  }

}
