// Platform stand-in: the entity and list metadata, read from /metadata.json.
// An entity's field maps to "" (plain), a referenced entity (basedata) or "[entity" (multi-basedata);
// a list given as another's name shares its entity or columns.
package kd.bos.entity;

import com.alibaba.fastjson.*;

import java.io.*;
import java.util.*;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.dynamicobject.*;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.*;
import kd.bos.entity.property.BasedataProp;

public class EntityMetadataCache {
    private static final JSONObject METADATA = read();
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    private static JSONObject read() {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized DynamicObjectType getDataEntityType(String name) {
        DynamicObjectType type = TYPES.get(name);
        if (type != null) {
            return type;
        }
        Object fields = METADATA.getJSONObject("entities").get(name);
        if (fields instanceof String) {
            return getDataEntityType((String) fields);
        }
        type = new DynamicObjectType(name);
        TYPES.put(name, type);
        if (fields != null) {
            for (String field : ((JSONObject) fields).keySet()) {
                String target = ((JSONObject) fields).getString(field);
                if (target.startsWith("[")) {
                    DynamicObjectType itemType = new DynamicObjectType(field);
                    itemType.addProperty(new BasedataProp("fbasedataid", getDataEntityType(target.substring(1))));
                    type.addProperty(new DynamicProperty(field, itemType, true));
                } else {
                    type.addProperty(target.isEmpty() ? new DynamicProperty(field, null, false) : new BasedataProp(field, getDataEntityType(target)));
                }
            }
        }
        return type;
    }

    private static Object definition(String section, String name) {
        Object definition = METADATA.getJSONObject(section).get(name);
        return definition instanceof String ? definition(section, (String) definition) : definition;
    }

    /** The list's columns; a dotted key is a basedata field's column. */
    public static List<ListField> getListFields(String listId) {
        return ((List<?>) definition("lists", listId)).stream().map(Object::toString)
                .map(key -> key.contains(".") ? new BaseDataColumnDesc(key) : new AbstractColumnDesc(key))
                .collect(Collectors.toList());
    }
}
