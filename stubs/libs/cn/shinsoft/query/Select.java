// Stand-in for the shinsoft (ActiveAndroid-style) ORM's Select: new Select().from(Cls).where(..).execute()/executeSingle().
package cn.shinsoft.query;

import cn.shinsoft.Model;

public class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
