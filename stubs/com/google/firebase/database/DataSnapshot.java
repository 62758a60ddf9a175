// Small replacement for the Firebase Realtime Database client (no Firebase server here): a copy of
// one node of the in-memory tree, taken when it was read. getValue(Class) builds beans back through
// their no-argument constructor and setters (or fields), converting numbers, enum names and lists.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the node held by this snapshot from the in-memory tree and converts it into Java values;
 * where a conversion fails, this stub throws IllegalArgumentException, unlike the real client,
 * which throws DatabaseException.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String key : FirebaseDatabase.splitPath(path)) {
            child = child instanceof Map ? FirebaseDatabase.castNode(child).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), child);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(node).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? FirebaseDatabase.castNode(node).size() : 0;
    }

    /** A leaf value (String, Long, Double, Boolean, Date), a Map for a node, or null. */
    public Object getValue() {
        // A node whose keys are 0, 1, ... is returned as a Map here, while the real client returns
        // such array-like data as a List.
        return plain(node);
    }

    /** The value converted to the given class; null when the node is absent. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T value = (T) convert(node, valueType);
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + ref.getKey() + ", value = " + getValue() + " }";
    }

    // ---- tree node -> Java value ----

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(node).entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return plain(node);

        if (node instanceof Map) {
            Map<String, Object> children = FirebaseDatabase.castNode(node);
            if (List.class.isAssignableFrom(raw) || raw == Collection.class || raw == Iterable.class) {
                Type itemType = typeArgument(type, 0);
                List<Object> list = new ArrayList<>();
                for (Object child : children.values()) list.add(convert(child, itemType));
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Type itemType = typeArgument(type, 1);
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : children.entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), itemType));
                }
                return map;
            }
            if (raw.isPrimitive() || raw.isEnum() || raw == String.class || raw == Date.class
                    || Number.class.isAssignableFrom(raw) || raw == Boolean.class) {
                throw new IllegalArgumentException("Can't convert a node with children to " + raw.getName());
            }
            return toBean(children, raw);
        }

        // a leaf
        if (raw == String.class) {
            // Here a number or boolean leaf becomes its text, while the real client refuses to
            // convert a value that is not a String to String.
            return node instanceof String ? node : String.valueOf(node);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (node instanceof Boolean) return node;
            // A String leaf is parsed into a boolean here, while the real client fails on this
            // mismatch.
            if (node instanceof String) return Boolean.valueOf((String) node);
        }
        if (raw.isEnum()) {
            return enumValue(raw, node.toString());
        }
        if (raw == Date.class) {
            if (node instanceof Date) return new Date(((Date) node).getTime());
            if (node instanceof Number) return new Date(((Number) node).longValue());
        }
        Number number = null;
        if (node instanceof Number) {
            number = (Number) node;
        } else if (node instanceof String) {
            try {
                // Numeric text is parsed here, while the real client refuses to read a number from
                // a String.
                number = Double.valueOf((String) node);
            } catch (NumberFormatException ignored) {
                // falls through to the error below
            }
        }
        if (number != null) {
            if (raw == Integer.class || raw == int.class) return number.intValue();
            if (raw == Long.class || raw == long.class) return number.longValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
            if (raw == Float.class || raw == float.class) return number.floatValue();
            if (raw == Short.class || raw == short.class) return number.shortValue();
            if (raw == Byte.class || raw == byte.class) return number.byteValue();
            if (raw == Number.class) return number;
        }
        if (raw.isInstance(node)) return node;
        throw new IllegalArgumentException("Can't convert " + node.getClass().getName()
                + " to " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /** Builds the bean through its no-argument constructor, then its setters or fields. */
    private static Object toBean(Map<String, Object> children, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            String property = entry.getKey();
            try {
                Method setter = findSetter(type, property);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, property);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
                // a property the class doesn't have is ignored
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalArgumentException("Could not set " + property + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String property) {
        Method loose = null;
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() <= 3
                    || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String rest = name.substring(3);
            String candidate = Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
            if (candidate.equals(property)) return method;
            if (loose == null && candidate.equalsIgnoreCase(property)) loose = method;
        }
        return loose;
    }

    private static Field findField(Class<?> type, String property) {
        Field loose = null;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || Modifier.isTransient(modifiers) || !seen.add(field.getName())) {
                    continue;
                }
                if (field.getName().equals(property)) return field;
                if (loose == null && field.getName().equalsIgnoreCase(property)) loose = field;
            }
        }
        return loose;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) return arguments[index];
        }
        return Object.class;
    }
}
