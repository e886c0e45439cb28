// Stand-in for Titanium's Ti.Database module on Android's SQLiteDatabase: open(name) gives a database whose
// execute(sql, ...params) binds the params and gives a result set for a query.
package ti.modules.titanium.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Arrays;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class DatabaseModule extends TiModule
{
	public DatabaseModule(TiContext context)
	{
		super(context);
		TiContext.function(this, "open", (cx, thisObj, args) -> open(cx,
			context.app.openOrCreateDatabase(Context.toString(args[0]), android.content.Context.MODE_PRIVATE, null)));
	}

	private Scriptable open(Context cx, SQLiteDatabase database)
	{
		// Titanium's DB object also has lastInsertRowId and rowsAffected, but this one has only
		// execute and close.
		Scriptable db = cx.newObject(context.scope);
		TiContext.function(db, "execute", (c, thisObj, args) -> {
			String sql = Context.toString(args[0]);
			String[] params = Arrays.stream(args, 1, args.length).map(Context::toString).toArray(String[]::new);
			if (sql.trim().toLowerCase().startsWith("select")) {
				return resultSet(c, database.rawQuery(sql, params));
			}
			database.execSQL(sql, params);
			return Undefined.instance;
		});
		TiContext.function(db, "close", (c, thisObj, args) -> {
			database.close();
			return Undefined.instance;
		});
		return db;
	}

	private Scriptable resultSet(Context cx, Cursor cursor)
	{
		cursor.moveToFirst();
		// Titanium's ResultSet also has rowCount, fieldCount and fieldName, which this one lacks.
		Scriptable rows = cx.newObject(context.scope);
		TiContext.function(rows, "isValidRow", (c, thisObj, args) -> !cursor.isAfterLast());
		TiContext.function(rows, "next", (c, thisObj, args) -> cursor.moveToNext());
		TiContext.function(rows, "field", (c, thisObj, args) -> cursor.getString(ScriptRuntime.toInt32(args[0])));
		TiContext.function(rows, "fieldByName", (c, thisObj, args) ->
			cursor.getString(cursor.getColumnIndexOrThrow(Context.toString(args[0]))));
		TiContext.function(rows, "close", (c, thisObj, args) -> {
			cursor.close();
			return Undefined.instance;
		});
		return rows;
	}
}
