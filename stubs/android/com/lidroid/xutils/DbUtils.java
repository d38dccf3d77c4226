// Stand-in for xUtils' DbUtils (not served by any registry): stores entity objects in SQLite, one table per class (its simple name),
// a column per field; the field "id" is the key (integer: autoincrement, set back on insert; text: as given).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils utils = INSTANCES.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, utils);
		}
		return utils;
	}

	/** Saves the entity, replacing the row with the same id. */
	public synchronized void a(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTable(type);
			Field id = idField(type);
			boolean auto = id != null && isInteger(id.getType());
			ContentValues values = new ContentValues();
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				if (auto && field.getName().equals("id") && (value == null || ((Number) value).longValue() == 0))
					continue;
				put(values, field.getName(), value);
			}
			long rowId = db.insertWithOnConflict(table(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1)
				throw new DbException("insert failed: " + table(type));
			if (auto && !values.containsKey("id"))
				id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	/** Saves each entity of the list. */
	public synchronized void a(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities)
				a(entity);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Updates the given columns of the row with the entity's id. */
	public synchronized void a(Object entity, String... columnNames) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTable(type);
			Field id = idField(type);
			if (id == null)
				throw new DbException("no id in " + type.getName());
			ContentValues values = new ContentValues();
			// With no column names given, nothing goes into values here, while the library's
			// update writes every column of the entity in that case.
			for (String name : columnNames) {
				Field field = findField(type, name);
				if (field == null)
					throw new DbException("no column " + name + " in " + type.getName());
				put(values, name, field.get(entity));
			}
			db.update(table(type), values, "\"id\" = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	/** The first matching row, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T a(Selector selector) throws DbException {
		List<Object> rows = query(selector.getEntityType(), selector.getWhere(), "1");
		return rows.isEmpty() ? null : (T) rows.get(0);
	}

	/** Every matching row. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> b(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhere(), null);
	}

	/** Every row of the entity's table. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> c(Class<T> entityType) throws DbException {
		return (List<T>) query(entityType, null, null);
	}

	/** Deletes every row of the entity's table. */
	public synchronized void a(Class<?> entityType) throws DbException {
		a(entityType, (WhereBuilder) null);
	}

	/** Deletes the matching rows. */
	public synchronized void a(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			createTable(entityType);
			db.delete(table(entityType), where == null ? null : where.getClause(), where == null ? null : where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private List<Object> query(Class<?> type, WhereBuilder where, String limit) throws DbException {
		List<Object> rows = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			createTable(type);
			cursor = db.query(table(type), null, where == null ? null : where.getClause(), where == null ? null : where.getArgs(),
					null, null, null, limit);
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field field : columns(type))
					read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
				rows.add(entity);
			}
			return rows;
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void createTable(Class<?> type) {
		if (tables.contains(type))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0)
				sql.append(", ");
			sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
			if (field.getName().equals("id"))
				sql.append(isInteger(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
		tables.add(type);
	}

	private static String table(Class<?> type) {
		// Tables are named by the class's simple name in this stub. Without a @Table annotation,
		// the library names a table by the full class name with its dots turned to underscores, so
		// two classes with one simple name share a table only here.
		return type.getSimpleName();
	}

	/** The stored fields: non-static, non-transient, of a type a column can hold. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null)
					continue;
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field findField(Class<?> type, String name) {
		for (Field field : columns(type))
			if (field.getName().equals(name))
				return field;
		return null;
	}

	private static Field idField(Class<?> type) {
		return findField(type, "id");
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (isInteger(t) || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
			return "REAL";
		if (t == String.class)
			return "TEXT";
		// Fields of any other type get no column in this stub and are left out of saves and reads,
		// while the library's converters also store types such as java.util.Date and byte[].
		return null;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null)
			values.putNull(column);
		else if (value instanceof Boolean)
			values.put(column, (Boolean) value ? 1 : 0);
		else if (value instanceof Double || value instanceof Float)
			values.put(column, ((Number) value).doubleValue());
		else if (value instanceof Number)
			values.put(column, ((Number) value).longValue());
		else
			values.put(column, value.toString());
	}

	private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		if (index < 0 || cursor.isNull(index))
			return;
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class)
			field.set(entity, cursor.getInt(index));
		else if (t == long.class || t == Long.class)
			field.set(entity, cursor.getLong(index));
		else if (t == short.class || t == Short.class)
			field.set(entity, cursor.getShort(index));
		else if (t == boolean.class || t == Boolean.class)
			field.set(entity, cursor.getInt(index) != 0);
		else if (t == double.class || t == Double.class)
			field.set(entity, cursor.getDouble(index));
		else if (t == float.class || t == Float.class)
			field.set(entity, cursor.getFloat(index));
		else
			field.set(entity, cursor.getString(index));
	}
}
