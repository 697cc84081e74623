// Stand-in for the shinsoft (ActiveAndroid-style) ORM's Delete: new Delete().from(Cls).where(..).execute()/executeSingle() deletes the matching rows.
package cn.shinsoft.query;

import cn.shinsoft.Model;

public class Delete {
	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
