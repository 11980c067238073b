// Stand-in for LiteOrm (com.litesuits.orm, not served by the registry): stores annotated objects in SQLite through android.database.sqlite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiteOrm {
    private static final String TAG = "LiteOrm";

    /** How one class lies in its table: the columns by name, the key among them. */
    private static class Entity {
        String table;
        Field key;
        String keyColumn;
        boolean autoKey;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final Map<String, Field> byLowerName = new HashMap<>();
    }

    private final SQLiteOpenHelper mHelper;
    private final Map<Class<?>, Entity> mEntities = new HashMap<>();
    private boolean mDebugged;

    protected LiteOrm(final DataBaseConfig config) {
        if (config.dbName.contains(File.separator)) {
            File parent = new File(config.dbName).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        mHelper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
        mHelper.getWritableDatabase();
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        mDebugged = debugged;
    }

    public void close() {
        mHelper.close();
    }

    /** Inserts the object, or replaces the row with its key; an automatic key is set on it. */
    public long save(Object entity) {
        Entity e = entity(entity.getClass());
        ContentValues values = toValues(e, entity, false);
        long rowId = mHelper.getWritableDatabase().insertWithOnConflict(e.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && e.autoKey) {
            setValue(e.key, entity, rowId);
        }
        return rowId;
    }

    public <T> int save(Collection<T> collection) {
        int count = 0;
        for (Object o : collection) {
            if (save(o) != -1) {
                count++;
            }
        }
        return count;
    }

    public int update(Object entity) {
        Entity e = entity(entity.getClass());
        ContentValues values = toValues(e, entity, true);
        debug("UPDATE " + e.table + " " + values);
        return mHelper.getWritableDatabase().update(e.table, values, e.keyColumn + "=?", new String[]{String.valueOf(getValue(e.key, entity))});
    }

    public int delete(Object entity) {
        Entity e = entity(entity.getClass());
        debug("DELETE FROM " + e.table + " key " + getValue(e.key, entity));
        return mHelper.getWritableDatabase().delete(e.table, e.keyColumn + "=?", new String[]{String.valueOf(getValue(e.key, entity))});
    }

    public int delete(Collection<?> collection) {
        int count = 0;
        for (Object o : collection) {
            count += delete(o);
        }
        return count;
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<T>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Entity e = entity(qb.getQueryClass());
        String sql = qb.createSql(e.table);
        debug(sql);
        ArrayList<T> list = new ArrayList<>();
        Cursor c;
        try {
            c = mHelper.getReadableDatabase().rawQuery(sql, qb.getArgs());
        } catch (SQLiteException ex) {
            Log.e(TAG, sql, ex);
            return list;
        }
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(e, qb.getQueryClass(), c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public long queryCount(QueryBuilder<?> qb) {
        Entity e = entity(qb.getQueryClass());
        String sql = "SELECT COUNT(*) FROM (" + qb.createSql(e.table) + ")";
        debug(sql);
        Cursor c = mHelper.getReadableDatabase().rawQuery(sql, qb.getArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private void debug(String msg) {
        if (mDebugged) {
            Log.d(TAG, msg);
        }
    }

    /** Reads the class's annotations once and makes its table when it is not there yet. */
    private synchronized Entity entity(Class<?> claxx) {
        Entity e = mEntities.get(claxx);
        if (e != null) {
            return e;
        }
        e = new Entity();
        Table table = claxx.getAnnotation(Table.class);
        e.table = table != null ? table.value() : claxx.getName().replace('.', '_');
        StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.table).append(" (");
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                String name = column != null ? column.value() : f.getName();
                if (e.byLowerName.containsKey(name.toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                e.columns.put(name, f);
                e.byLowerName.put(name.toLowerCase(), f);
                if (e.columns.size() > 1) {
                    ddl.append(", ");
                }
                ddl.append(name).append(' ').append(sqlType(f.getType()));
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    e.key = f;
                    e.keyColumn = name;
                    e.autoKey = key.value() == AssignType.AUTO_INCREMENT;
                    ddl.append(e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                Default def = f.getAnnotation(Default.class);
                if (def != null) {
                    ddl.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(def.value()));
                }
            }
        }
        ddl.append(")");
        debug(ddl.toString());
        mHelper.getWritableDatabase().execSQL(ddl.toString());
        mEntities.put(claxx, e);
        return e;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return "BLOB";
    }

    private ContentValues toValues(Entity e, Object entity, boolean withoutKey) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> col : e.columns.entrySet()) {
            Field f = col.getValue();
            Object v = getValue(f, entity);
            if (f == e.key && (withoutKey || (e.autoKey && v instanceof Number && ((Number) v).longValue() == 0))) {
                continue;
            }
            String name = col.getKey();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(name, ((Number) v).intValue());
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof String || v instanceof Character) {
                values.put(name, v.toString());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                values.put(name, serialize(v));
            }
        }
        return values;
    }

    private static <T> T fromCursor(Entity e, Class<T> claxx, Cursor c) {
        T obj;
        try {
            Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("LiteOrm: " + claxx.getName() + " needs a constructor without arguments", ex);
        }
        for (int i = 0; i < c.getColumnCount(); i++) {
            Field f = e.byLowerName.get(c.getColumnName(i).toLowerCase());
            if (f == null) {
                continue;
            }
            Class<?> t = f.getType();
            Object v;
            if (c.isNull(i)) {
                if (t.isPrimitive()) {
                    continue;
                }
                v = null;
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == String.class) {
                v = c.getString(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                v = s.isEmpty() ? null : s.charAt(0);
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else {
                v = deserialize(c.getBlob(i));
            }
            setValue(f, obj, v);
        }
        return obj;
    }

    private static Object getValue(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void setValue(Field f, Object obj, Object v) {
        try {
            Class<?> t = f.getType();
            if (v instanceof Long && (t == int.class || t == Integer.class)) {
                v = ((Long) v).intValue();
            }
            f.set(obj, v);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static byte[] serialize(Object v) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(v);
            out.close();
            return bytes.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException("LiteOrm: can't store " + v.getClass().getName(), ex);
        }
    }

    private static Object deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException("LiteOrm: can't read a stored object", ex);
        }
    }
}
