// Replaces xUtils' DbUtils (com.lidroid.xutils is not served): keeps plain objects in Android's SQLite,
// one table per class, made when first used, with one column per field that is neither static nor
// transient. The int or long field "id" is the row's key, given by the database on save.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	/** Every saved object of the class, in the order saved. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> List<T> findAll(Class<T> type) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = db.query(table(type), null, null, null, null, null, "id");
			try {
				while (cursor.moveToNext()) {
					T item = type.newInstance();
					for (Field field : fields(type)) {
						int i = cursor.getColumnIndex(field.getName());
						Class<?> t = field.getType();
						if (cursor.isNull(i)) {
							continue;
						} else if (t == int.class) {
							field.setInt(item, cursor.getInt(i));
						} else if (t == long.class) {
							field.setLong(item, cursor.getLong(i));
						} else if (t == boolean.class) {
							field.setBoolean(item, cursor.getInt(i) != 0);
						} else if (t.isEnum()) {
							field.set(item, Enum.valueOf((Class) t, cursor.getString(i)));
						} else {
							field.set(item, cursor.getString(i));
						}
					}
					list.add(item);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		try {
			long id = db.insertOrThrow(table(entity.getClass()), null, values(entity));
			Field key = entity.getClass().getDeclaredField("id");
			key.setAccessible(true);
			if (key.getType() == int.class) {
				key.setInt(entity, (int) id);
			} else {
				key.setLong(entity, id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			db.update(table(entity.getClass()), values(entity), "id=?", new String[] {id(entity)});
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			db.delete(table(entity.getClass()), "id=?", new String[] {id(entity)});
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(type)) {
			if (!field.getName().equals("id")) {
				sql.append(", ").append(field.getName()).append(numeric(field) ? " INTEGER" : " TEXT");
			}
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static boolean numeric(Field field) {
		return field.getType() == int.class || field.getType() == long.class || field.getType() == boolean.class;
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields(entity.getClass())) {
			Object value = field.get(entity);
			if (field.getName().equals("id")) {
				continue;
			} else if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof Boolean) {
				values.put(field.getName(), (Boolean) value ? 1 : 0);
			} else if (numeric(field)) {
				values.put(field.getName(), ((Number) value).longValue());
			} else {
				values.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
			}
		}
		return values;
	}

	private static String id(Object entity) throws Exception {
		Field key = entity.getClass().getDeclaredField("id");
		key.setAccessible(true);
		return String.valueOf(key.get(entity));
	}
}
