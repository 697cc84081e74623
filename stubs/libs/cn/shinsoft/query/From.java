// Stand-in for the shinsoft (ActiveAndroid-style) ORM's From: the rows of a table matching a where clause (values bound as parameters), in Id order; deleted after reading when built by Delete.
package cn.shinsoft.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.shinsoft.ActiveAndroid;
import cn.shinsoft.Model;
import cn.shinsoft.annotation.Column;

public class From {
	private final Class<? extends Model> type;
	private final boolean delete;
	private String where;
	private String[] args;

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From where(String clause, Object... args) {
		where = clause;
		this.args = new String[args.length];
		for (int i = 0; i < args.length; i++) this.args[i] = String.valueOf(args[i]);
		return this;
	}

	public <T extends Model> List<T> execute() {
		return run(null);
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = run("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> run(String limit) {
		SQLiteDatabase db = ActiveAndroid.open(type);
		String table = ActiveAndroid.tableOf(type);
		List<Field> fields = ActiveAndroid.columnsOf(type);
		List<T> rows = new ArrayList<T>();
		Cursor c = db.query(table, null, where, args, null, null, "Id", limit);
		try {
			while (c.moveToNext()) {
				T m = (T) type.getDeclaredConstructor().newInstance();
				m.mId = c.getLong(c.getColumnIndexOrThrow("Id"));
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
					Class<?> t = f.getType();
					if (c.isNull(i)) continue;
					if (t == String.class) f.set(m, c.getString(i));
					else if (t == int.class || t == Integer.class) f.set(m, c.getInt(i));
					else if (t == long.class || t == Long.class) f.set(m, c.getLong(i));
					else if (t == boolean.class || t == Boolean.class) f.set(m, c.getInt(i) != 0);
					else if (t == double.class || t == Double.class) f.set(m, c.getDouble(i));
					else if (t == float.class || t == Float.class) f.set(m, c.getFloat(i));
				}
				rows.add(m);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		if (delete)
			for (T m : rows) db.delete(table, "Id = ?", new String[] { String.valueOf(m.mId) });
		return rows;
	}
}
