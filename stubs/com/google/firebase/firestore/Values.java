package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Cloud Firestore stand-in: turns the app's objects into stored values (maps, lists,
 * Long, Double, Boolean, String, Date) and back into its classes, by their public fields and
 * bean getters and setters; reads and writes dotted field paths.
 */
final class Values {
    private Values() {
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double || value instanceof DocumentReference
                || value instanceof FieldValue)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Character)
            return value.toString();
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        if (value instanceof Enum)
            return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) list.add(normalize(o));
            return list;
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++)
                list.add(normalize(java.lang.reflect.Array.get(value, i)));
            return list;
        }
        return fromBean(value);
    }

    /** A custom object as a map: public non-static fields, then public no-argument getters. */
    static Map<String, Object> fromBean(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : bean.getClass().getFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod))
                    map.put(field.getName(), normalize(field.get(bean)));
            }
            for (Method method : bean.getClass().getMethods()) {
                String name = propertyName(method.getName(), method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
                if (name == null || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class
                        || map.containsKey(name))
                    continue;
                map.put(name, normalize(method.invoke(bean)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + bean.getClass().getName(), e);
        }
        return map;
    }

    /** "getVoyageID" gives "voyageID", "isWall" gives "wall", "getURL" gives "url". */
    private static String propertyName(String methodName, boolean bool) {
        String rest;
        if (methodName.startsWith("get") && methodName.length() > 3) rest = methodName.substring(3);
        else if (bool && methodName.startsWith("is") && methodName.length() > 2) rest = methodName.substring(2);
        else if (methodName.startsWith("set") && methodName.length() > 3) rest = methodName.substring(3);
        else return null;
        if (!Character.isUpperCase(rest.charAt(0))) return null;
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            if (i > 0 && i + 1 < chars.length && Character.isLowerCase(chars[i + 1])) break;
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        return (Map<String, Object>) copy(map);
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                map.put((String) e.getKey(), copy(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(copy(o));
            return list;
        }
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        return value;
    }

    /** The value at a dotted path ("users.5.active"), or null when any step is missing. */
    static Object get(Map<String, Object> data, String path) {
        Object current = data;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map)) return null;
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    static boolean has(Map<String, Object> data, String path) {
        Object current = data;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) return false;
            current = ((Map<?, ?>) current).get(part);
        }
        return true;
    }

    /** Sets a dotted path, making the maps on the way; a FieldValue.increment adds to a number there. */
    @SuppressWarnings("unchecked")
    static void set(Map<String, Object> data, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> current = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        current.put(last, resolve(current.get(last), value));
    }

    /** Replaces FieldValue sentinels, at any depth, by what they give against the old value. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object old, Object value) {
        if (value instanceof FieldValue)
            return ((FieldValue) value).apply(old);
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            for (Map.Entry<String, Object> e : map.entrySet())
                e.setValue(resolve(null, e.getValue()));
        }
        return value;
    }

    /** Equality as queries see it: numbers by value, whatever their type. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    /** Orders two values of one kind; Integer.MIN_VALUE when they are of different kinds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Long) && (b instanceof Long))
                return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable)
            return ((Comparable) a).compareTo(b);
        return Integer.MIN_VALUE;
    }

    /** A stored map as an object of the given class, through setters or public fields. */
    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        if (type == Map.class || type == Object.class)
            return (T) data;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Method setter = findSetter(type, e.getKey());
                if (setter != null) {
                    Object value = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive())
                        setter.invoke(object, value);
                    continue;
                }
                Field field;
                try {
                    field = type.getField(e.getKey());
                } catch (NoSuchFieldException ignored) {
                    continue;
                }
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                Object value = convert(e.getValue(), field.getGenericType());
                if (value != null || !field.getType().isPrimitive())
                    field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())
                    && method.getName().startsWith("set") && property.equals(propertyName(method.getName(), false)))
                return method;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null)
            return null;
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (raw == short.class || raw == Short.class) return ((Number) value).shortValue();
        if (raw == byte.class || raw == Byte.class) return ((Number) value).byteValue();
        if (raw == boolean.class || raw == Boolean.class) return (Boolean) value;
        if (raw == String.class) return (String) value;
        if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, (String) value);
        if (raw == Date.class || raw.isInstance(value)) return copy(value);
        if (value instanceof Map) return toObject((Map<String, Object>) value, raw);
        throw new RuntimeException("Could not convert " + value.getClass().getName() + " to " + raw.getName());
    }
}
