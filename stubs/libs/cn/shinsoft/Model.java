// Stand-in for the shinsoft (ActiveAndroid-style) ORM's Model: a row of the class's table, keyed by the "Id" column. The constructor touches no database.
package cn.shinsoft;

import java.lang.reflect.Field;

import android.content.ContentValues;

import cn.shinsoft.annotation.Column;

public class Model {
	/** The row id (column "Id"); null until saved or loaded. */
	public Long mId;

	public Model() {
	}

	public Long getId() {
		return mId;
	}

	/** Inserts the row, or updates the row with this id (inserting it under that id if it is gone). */
	public Long save() {
		String table = ActiveAndroid.tableOf(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : ActiveAndroid.columnsOf(getClass())) {
				String name = f.getAnnotation(Column.class).name();
				Object v = f.get(this);
				if (v == null) values.putNull(name);
				else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
				else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
				else if (v instanceof Number) values.put(name, ((Number) v).longValue());
				else values.put(name, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		android.database.sqlite.SQLiteDatabase db = ActiveAndroid.open(getClass());
		if (mId == null || db.update(table, values, "Id = ?", new String[] { String.valueOf(mId) }) == 0) {
			if (mId != null) values.put("Id", mId);
			mId = db.insert(table, null, values);
		}
		return mId;
	}
}
