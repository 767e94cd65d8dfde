package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The user's reminders: the Alarm table, built from the asset sql/alarm.sql the first time any
 * caller opens it.
 */
public class DataBaseForAlarm extends SQLiteOpenHelper
{
	private static final String DB_NAME = "alarm.db";
	private static final String DB_SQL = "sql/alarm.sql";
	private Context myContext;

	public DataBaseForAlarm(Context context)
	{
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		DataBase.RunSql(myContext, db, DB_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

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
