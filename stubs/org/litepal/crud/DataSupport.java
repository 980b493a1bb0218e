/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by the registries).
 * A small ORM over android.database.sqlite with only the members the app calls: findAll, where,
 * deleteAll, saveFast and updateAll. A bean's table is named after its class and has an "id"
 * column plus one column per non-static field of type String, int, long, double or boolean.
 * Conditions are LitePal's form {"where clause with ?", arg...}; values always go in as SQL
 * parameters. As in LitePal, updateAll writes only the fields that do not hold their default value
 * (null, 0, false).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields(modelClass)) {
                    readColumn(cursor, field, item);
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static int count(Class<?> modelClass, String[] conditions) {
        String sql = "select count(*) from " + modelClass.getSimpleName();
        String[] args = null;
        if (conditions.length > 0) {
            sql += " where " + conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        Cursor cursor = table(modelClass).rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (conditions.length == 0) {
            return table(modelClass).delete(modelClass.getSimpleName(), null, null);
        }
        return table(modelClass).delete(modelClass.getSimpleName(), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /**
     * Unlike LitePal, which records the new row's id on the saved bean, this stub discards the row
     * id that insert returns.
     */
    public boolean saveFast() {
        ContentValues values = values(false);
        return table(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }

    public int updateAll(String... conditions) {
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        if (conditions.length == 0) {
            return table(getClass()).update(getClass().getSimpleName(), values, null, null);
        }
        return table(getClass()).update(getClass().getSimpleName(), values, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getName().equalsIgnoreCase("id")
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    /**
     * Only these five field types get columns and fields of any other type are silently left out,
     * whereas LitePal also maps types such as float, short, char and Date.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return "integer";
        }
        if (type == double.class) {
            return "real";
        }
        return null;
    }

    /** Opens the database and makes the bean's table the first time it is used. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        String name = modelClass.getSimpleName();
        // A table is made on first use and kept as it is if it already exists, so fields added to
        // a bean later never get columns; LitePal instead builds tables from its litepal.xml
        // mapping and alters them when the version rises.
        if (!Connector.TABLES.contains(name)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + name
                    + " (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Connector.TABLES.add(name);
        }
        return db;
    }

    private ContentValues values(boolean skipDefault) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (skipDefault && (value == null || value.equals(Boolean.FALSE)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static void readColumn(Cursor cursor, Field field, Object item) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == int.class) {
            field.setInt(item, cursor.getInt(index));
        } else if (type == long.class) {
            field.setLong(item, cursor.getLong(index));
        } else if (type == boolean.class) {
            field.setBoolean(item, cursor.getInt(index) != 0);
        } else {
            field.setDouble(item, cursor.getDouble(index));
        }
    }
}
