/*
 * Looks up typed values in lists of Property by key. It also merges an update list into a base
 * list, treating an update whose value is unset as a deletion.
 */
package org.selsator.utils;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.selsator.payload.TypedPayloadUtils;
import org.selsator.schemas.files.FileReference;
import org.selsator.schemas.properties.Property;

public abstract class PropertyUtils {

  /**
   * Linear scan returning the first property whose key equals key; a null list gives null, and key
   * itself must not be null.
   */
  public static Property findProperty(List<Property> properties, String key) {
    if (properties == null) {
      return null;
    }
    for (Property property : properties) {
      if (key.equals(property.getKey())) {
        return property;
      }
    }
    return null;
  }

  public static FileReference getFileReferenceProperty(List<Property> properties, String key) {
    Property property = findProperty(properties, key);
    // Null when the key is missing or holds no typed payload; the unwrapped payload is cast to
    // FileReference, so a payload of another type throws ClassCastException.
    return property == null || !property.isSetValue() || !property.getValue().isSetTypedPayload()
        ? null : (FileReference) TypedPayloadUtils.unwrap(property.getValue().getTypedPayload());
  }

  public static String getStringProperty(List<Property> properties, String key) {
    Property property = findProperty(properties, key);
    return property == null || !property.isSetValue() || !property.getValue().isSetStr()
        ? null : property.getValue().getStr();
  }

  static HashMap<String, Property> toMap(List<Property> fields) {
    // LinkedHashMap keeps list order; a duplicate key keeps the last Property but sits at the
    // position of its first occurrence.
    HashMap<String, Property> map = new LinkedHashMap<>();
    if (fields != null) {
      for (Property pair : fields) {
        map.put(pair.getKey(), pair);
      }
    }
    return map;
  }

  /**
   * Returns null when no update differs from the base, otherwise a new list in base order with new
   * keys appended. With base [a=1, b=2], updates [b unset, c=3] give [a=1, c=3], while updates
   * [a=1] give null.
   */
  public static List<Property> updateProperties(List<Property> baseProperties, List<Property> updateProperties) {
    HashMap<String, Property> basePropertiesMap = PropertyUtils.toMap(baseProperties);
    boolean dirty = false;
    for (Map.Entry<String, Property> entry : PropertyUtils.toMap(updateProperties).entrySet()) {
      String key = entry.getKey();
      Property updateProperty = entry.getValue();
      Property baseProperty = basePropertiesMap.get(key);
      if (baseProperty == null) {
        // A key new to the base marks the result changed even when it carries no value and so adds
        // nothing.
        dirty = true;
        if (updateProperty.isSetValue()) {
          basePropertiesMap.put(key, updateProperty);
        }
      } else if (!Objects.equal(baseProperty, updateProperty)) {
        dirty = true;
        if (!updateProperty.isSetValue()) {
          basePropertiesMap.remove(key);
        } else {
          basePropertiesMap.put(key, updateProperty);
        }
      }
    }
    return dirty ? new ArrayList<>(basePropertiesMap.values()) : null;
  }

}
