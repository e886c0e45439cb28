/*
 * Gives scripts one shared db_pro object that runs named SQL statements against the twitemoji
 * database. Loading the script defines the Db_pro constructor and makes db_pro at once. The
 * constructor keeps db and sqls in its own activation and puts execute_db and execute_close on the
 * new object as closures over it, so both share the one connection held in db. execute_db opens
 * the database when db is empty and makes the users table, then builds db.execute's arguments from
 * the named statement. Each new Db_pro has its own db, so only calls through the same instance
 * share a connection.
 */
package jp.co.lanvolix.twitemoji.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * libs/db_pro.js. Ids: 0 the script, 1 the Db_pro constructor, 2 execute_db and 3 execute_close. The
 * database is opened, and its users table made, on the first execute_db after a close.
 */
public class libs_db_pro extends NativeFunction implements Script
{
	/**
	 * The top-level script instance, passed on from the constructor to every function it creates.
	 */
	private libs_db_pro topScript;
	/**
	 * Selects the body call runs (0 script, 1 constructor, 2 execute_db, 3 execute_close) and the
	 * names and counts reported to Rhino.
	 */
	private int functionId;

	// Constructor Db_pro: db starts closed; sqls holds each statement by name with the keys of its parameters
	private static Object callDbPro(final libs_db_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// db and sqls live in this activation; execute_db and execute_close take it as their
		// parent scope, so their lookups of db find this binding after the constructor has
		// returned. enter and exit must pair, which is why exit is in finally.
		final Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "db"), null, cx, activation, "db");
			// Each keys list names the properties of the args object in the order of the ?
			// placeholders; get_all_users has none. users has screen_name as its primary key, so
			// saving the same screen_name twice replaces the row.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "sqls"),
					ScriptRuntime.newObjectLiteral(new Object[]
					{ "save_userinfo", "get_all_users" }, new Object[]
					{ ScriptRuntime.newObjectLiteral(new Object[]
							{ "sql", "keys" }, new Object[]
							{ "INSERT OR REPLACE INTO users (screen_name, userinfo) VALUES (?, ?)",
									OptRuntime.newArrayLiteral(new Object[]
									{ "screen_name", "userinfo" }, null, 0, cx, activation) }, new int[]
							{ 0, 0 }, cx, activation),
							ScriptRuntime.newObjectLiteral(new Object[]
							{ "sql", "keys" }, new Object[]
							{ "SELECT screen_name, userinfo FROM users",
									OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation) },
									new int[]
									{ 0, 0 }, cx, activation) }, new int[]
					{ 0, 0 }, cx, activation),
					cx, activation, "sqls");
			final libs_db_pro executeDb = new libs_db_pro(activation, cx, 2);
			executeDb.topScript = function.topScript;
			ScriptRuntime.setObjectProp(thisObj, "execute_db", executeDb, cx);
			final libs_db_pro executeClose = new libs_db_pro(activation, cx, 3);
			executeClose.topScript = function.topScript;
			ScriptRuntime.setObjectProp(thisObj, "execute_close", executeClose, cx);
			return Undefined.instance;
		} finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	// execute_db(name, args): runs sqls[name] with args[key] for each of its keys as parameters
	private static Object callExecuteDb(final libs_db_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] funcArgs)
	{
		// parentScope is the constructor's activation, so the db read and set here is the same
		// binding execute_close uses.
		final Scriptable parentScope = function.getParentScope();
		// Padding to two makes a missing name or args undefined.
		final Object[] padded = funcArgs.length < 2 ? ScriptRuntime.padArguments(funcArgs, 2) : funcArgs;
		final Object name = padded[0];
		final Object args = padded[1];
		// Any falsy db, null at first and after execute_close, makes this call open the database.
		if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, parentScope, "db")))
		{
			ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "db"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, parentScope, "Ti"), "Database", cx, parentScope), "open", cx,
							parentScope),
							ScriptRuntime.lastStoredScriptable(cx), "twitemoji", cx, parentScope),
					cx, parentScope, "db");
			// The table statement runs after every open; IF NOT EXISTS makes running it again
			// change nothing.
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "db"), "execute",
					cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
					"CREATE TABLE IF NOT EXISTS users (screen_name TEXT PRIMARY KEY, userinfo TEXT)", cx, parentScope);
		}
		// name picks the statement by element lookup in sqls.
		final Object statement = ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, parentScope, "sqls"), name, cx,
				parentScope);
		final Object keys = ScriptRuntime.getObjectProp(statement, "keys", cx, parentScope);
		// values starts with the SQL text, so apply passes it first and the parameters after it:
		// execute_db("save_userinfo", {screen_name: "a", userinfo: "b"}) builds [sql, "a", "b"].
		final Scriptable values = OptRuntime.newArrayLiteral(new Object[]
		{ ScriptRuntime.getObjectProp(statement, "sql", cx, parentScope) }, null, 0, cx, parentScope);
		// i is a JavaScript number, stepped with add and checked against keys.length on each
		// round.
		for (Object i = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(i,
				ScriptRuntime.getObjectProp(keys, "length", cx, parentScope)); i = ScriptRuntime.add(i,
						OptRuntime.oneObj, cx))
		{
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(values, "push", cx, parentScope),
					ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(args,
							ScriptRuntime.getObjectElem(keys, i, cx, parentScope), cx, parentScope),
					cx, parentScope);
		}
		// apply keeps db as this for execute and spreads values as its arguments; db.execute's
		// result becomes execute_db's result.
		return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, parentScope, "db"), "execute", cx, parentScope), "apply", cx, parentScope),
				ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parentScope, "db"), values, cx,
				parentScope);
	}

	// execute_close(): closes the database; the next execute_db opens it again
	private static Object callExecuteClose(final libs_db_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		// Only an open db is closed; a second execute_close in a row does nothing.
		if (ScriptRuntime.toBoolean(ScriptRuntime.name(cx, parentScope, "db")))
		{
			OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "db"), "close", cx, parentScope);
			// Resetting db to null is what makes the next execute_db open the database again.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "db"), null, cx, parentScope, "db");
		}
		return Undefined.instance;
	}

	// Top-level script: defines Db_pro and creates the db_pro instance
	private static Object callScript(final libs_db_pro function, final Context cx, final Scriptable scope,
			final Scriptable thisObj, final Object[] args)
	{
		// initScript declares Db_pro and db_pro in scope before they are set.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		final libs_db_pro constructor = new libs_db_pro(scope, cx, 1);
		constructor.topScript = function;
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "Db_pro"), constructor, cx, scope, "Db_pro");
		// new Db_pro() runs callDbPro with a fresh object as this, so db_pro ends up with the two
		// methods.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "db_pro"),
				ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "Db_pro"), cx, scope, ScriptRuntime.emptyArgs),
				cx, scope, "db_pro");
		return Undefined.instance;
	}

	public libs_db_pro()
	{
		functionId = 0;
	}

	/**
	 * Makes a nested function: the id is set first, then initScriptFunction ties it to the given
	 * parent scope.
	 */
	public libs_db_pro(final Scriptable scope, final Context cx, final int id)
	{
		functionId = id;
		initScriptFunction(cx, scope);
	}

	public static void main(final String[] args)
	{
		TiScriptRunner.main(new libs_db_pro(), args);
	}

	@Override
	public final Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		// Without an active top-level call, doTopCall starts one and calls back in, so the
		// dispatch below always runs inside one.
		if (!ScriptRuntime.hasTopCall(cx))
		{
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		return switch (functionId) {
		case 1: yield callDbPro(this, cx, scope, thisObj, args);
		case 2: yield callExecuteDb(this, cx, scope, thisObj, args);
		case 3: yield callExecuteClose(this, cx, scope, thisObj, args);
		default: yield callScript(this, cx, scope, thisObj, args);
		};
	}

	@Override
	public final Object exec(final Context cx, final Scriptable scope)
	{
		return call(cx, scope, scope, null);
	}

	@Override
	public String getFunctionName()
	{
		return "";
	}

	@Override
	public int getLanguageVersion()
	{
		return Context.VERSION_DEFAULT;
	}

	@Override
	public int getParamAndVarCount()
	{
		// Counts per id: the constructor has db and sqls; execute_db has name, args, statement,
		// keys, values and i; execute_close has none; the script has Db_pro and db_pro.
		return switch (functionId) {
		case 1: yield 2;
		case 2: yield 6;
		case 3: yield 0;
		default: yield 2;
		};
	}

	@Override
	public int getParamCount()
	{
		return functionId == 2 ? 2 : 0;
	}

	@Override
	public boolean getParamOrVarConst(final int index)
	{
		return false;
	}

	@Override
	public String getParamOrVarName(final int index)
	{
		// Index 0 is the first parameter or variable; execute_close has no names and gives null.
		return switch (functionId) {
		case 1: yield index == 1 ? "sqls" : "db";
		case 2: yield switch (index) {
			case 1: yield "args";
			case 2: yield "statement";
			case 3: yield "keys";
			case 4: yield "values";
			case 5: yield "i";
			default: yield "name";
		};
		case 3: yield null;
		default: yield index == 1 ? "db_pro" : "Db_pro";
		};
	}
}
