package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.FinalDb}, the SQLite object store, with the members the app calls. An
 * entity class has a table named after the class (dots as underscores), with a key column and one
 * column per field of a plain type (String, a number, boolean, char). The key is the field
 * "_id" or "id" as in afinal, or else the value of the entity's getId().
 */
public class FinalDb {
    private static final HashMap<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * One instance per database file.
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = instances.get(dbName);
        if (finalDb == null) {
            finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            instances.put(dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Writes the entity's fields into the row with its key; when there is no such row nothing
     * changes.
     */
    public void update(Object entity) {
        Class<?> type = entity.getClass();
        String table = type.getName().replace('.', '_');
        try {
            Field keyField = findField(type, "_id");
            if (keyField == null) {
                keyField = findField(type, "id");
            }
            String keyColumn = keyField != null ? keyField.getName() : "id";
            Object key = keyField != null ? keyField.get(entity) : type.getMethod("getId").invoke(entity);

            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (").append(keyColumn).append(" PRIMARY KEY");
            StringBuilder update = new StringBuilder("UPDATE ").append(table).append(" SET ");
            List<Object> args = new ArrayList<Object>();
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field == keyField || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || !isPlain(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                create.append(", ").append(field.getName());
                update.append(args.isEmpty() ? "" : ", ").append(field.getName()).append(" = ?");
                args.add(field.get(entity));
            }
            update.append(" WHERE ").append(keyColumn).append(" = ?");
            args.add(key);
            db.execSQL(create.append(")").toString());
            db.execSQL(update.toString(), args.toArray());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no key for " + type.getName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Boolean.class || type == Character.class
                || Number.class.isAssignableFrom(type);
    }
}
