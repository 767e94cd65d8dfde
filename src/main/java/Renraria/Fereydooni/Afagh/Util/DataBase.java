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
	private static final String DB_NAME = "afagh.db";
	private static final String DB_SQL = "sql/afagh.sql";
	private Context myContext;

	public DataBase(Context context)
	{
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		RunSql(myContext, db, DB_SQL);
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

	/**
	 * Runs the statements of an asset SQL file; each statement ends with ';' at the end of a line.
	 */
	static void RunSql(Context context, SQLiteDatabase db, String asset)
	{
		try
		{
			InputStream input = context.getAssets().open(asset);
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter(";[ \\t]*(\\r?\\n|$)");
			while (scanner.hasNext())
			{
				String sql = scanner.next().trim();
				if (sql.length() > 0)
					db.execSQL(sql);
			}
			scanner.close();
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}
}
