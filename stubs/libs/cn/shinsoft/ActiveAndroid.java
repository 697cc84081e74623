// Stand-in for the shinsoft (ActiveAndroid-style) ORM's entry point: opens the SQLite database and creates each table from its annotations on first use.
package cn.shinsoft;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.shinsoft.annotation.Column;
import cn.shinsoft.annotation.Table;

public final class ActiveAndroid {
	private static SQLiteDatabase database;
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	public static synchronized void initialize(Context context) {
		if (database == null) database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
		created.clear();
	}

	public static synchronized void dispose() {
		if (database != null) database.close();
		database = null;
	}

	/** The database, with the table of type created if it is not there yet. */
	public static synchronized SQLiteDatabase open(Class<?> type) {
		if (database == null) throw new IllegalStateException("ActiveAndroid.initialize has not been called");
		if (created.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableOf(type)
					+ "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columnsOf(type)) {
				Class<?> t = f.getType();
				String sqlType = t == String.class ? "TEXT" : t == double.class || t == Double.class || t == float.class
						|| t == Float.class ? "REAL" : "INTEGER";
				sql.append(", \"").append(f.getAnnotation(Column.class).name()).append("\" ").append(sqlType);
			}
			database.execSQL(sql.append(")").toString());
		}
		return database;
	}

	public static String tableOf(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	/** The @Column fields of type and its superclasses, made accessible. */
	public static List<Field> columnsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
		return fields;
	}
}
