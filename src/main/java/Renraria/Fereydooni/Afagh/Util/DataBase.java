package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import net.pritevo.logApi.logError;

/**
 * The app's settings database: Azan, NEWPLACE, SETT, SETTING and Alarm. It is built from the
 * asset sql/afagh.sql the first time any caller opens it.
 */
public class DataBase extends SQLiteOpenHelper
{
	private Context myContext;
	private String mySql;

	public DataBase(Context context)
	{
		this(context, "afagh.db", "sql/afagh.sql");
	}

	/**
	 * A database named name, built from the asset SQL file sql.
	 */
	DataBase(Context context, String name, String sql)
	{
		// The version stays 1 and onUpgrade does nothing, so a changed SQL asset reaches only
		// newly created files.
		super(context, name, null, 1);
		myContext = context;
		mySql = sql;
	}

	/**
	 * Runs the statements of the asset SQL file; each statement ends with ';' at the end of a line.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// A failing statement is logged and the rest are skipped. Nothing is rethrown, so the
		// statements already run are kept.
		try
		{
			InputStream input = myContext.getAssets().open(mySql);
			// A statement ends at ';' followed by optional spaces or tabs and then a line end or
			// the end of input. A ';' inside a line stays in the statement.
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter(";[ \\t]*(\\r?\\n|$)");
			while (scanner.hasNext())
			{
				String sql = scanner.next().trim();
				// Empty pieces, such as the one after the last ';', are skipped.
				if (sql.length() > 0)
					db.execSQL(sql);
			}
			scanner.close();
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Opening the database once for writing makes the file, with its tables and first rows.
	 */
	public void createDataBase() throws IOException
	{
		getWritableDatabase();
		close();
	}

	public void openDataBase()
	{
		getWritableDatabase();
	}
}
