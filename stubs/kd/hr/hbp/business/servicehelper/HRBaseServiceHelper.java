// Platform stand-in: the data service of one entity, over an in-memory store of rows per entity.
package kd.hr.hbp.business.servicehelper;

import java.util.*;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.*;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * Rows live only in this static in-memory map, shared by every instance and kept until clear is
 * called, whereas the platform's helper reads and writes the database.
 */
public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) { this.entityName = entityName; }

    public static void clear() { STORE.clear(); }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /**
     * Each call appends the row to the list, so saving the same row twice stores it twice, and no
     * id is assigned.
     */
    public void save(DynamicObject row) { STORE.computeIfAbsent(entityName, k -> new ArrayList<>()).add(row); }

    private Stream<DynamicObject> find(QFilter[] filters) {
        return STORE.getOrDefault(entityName, new ArrayList<>()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
    }

    /** Loaded objects: copies of the matching rows with all their fields. */
    public DynamicObject[] query(String select, QFilter[] filters) { return query(select, filters, null); }

    /** As query, sorted by an order-by string ("a.b desc,c"). */
    public DynamicObject[] query(String select, QFilter[] filters, String orderBy) {
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String term : orderBy == null ? new String[0] : orderBy.split(",")) {
            String[] parts = term.trim().split("\\s+");
            Comparator<DynamicObject> byTerm = (a, b) -> QFilter.compare(QFilter.norm(a.get(parts[0])), b.get(parts[0]));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byTerm.reversed() : byTerm);
        }
        return find(filters).sorted(order).map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public DynamicObject loadSingle(Object pkId) {
        DynamicObject[] rows = query("id", new QFilter[]{new QFilter("id", "=", pkId)});
        return rows.length == 0 ? null : rows[0];
    }

    /** Flat rows: one column per selected field, a referenced row as its id. */
    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        String[] fields = Arrays.stream(select.split(",")).map(String::trim).toArray(String[]::new);
        Arrays.stream(fields).forEach(field -> type.addProperty(new DynamicProperty(field, null, false)));
        return find(filters).map(row -> {
            DynamicObject flat = new DynamicObject(type);
            for (String field : fields) {
                Object value = row.get(field);
                flat.set(field, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            return flat;
        }).toArray(DynamicObject[]::new);
    }
}
