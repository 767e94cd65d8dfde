package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;

/**
 * The user's reminders: the Alarm table, built from the asset sql/alarm.sql the first time any
 * caller opens it.
 */
public class DataBaseForAlarm extends DataBase
{
	public DataBaseForAlarm(Context context)
	{
		// A separate file, so reminders live apart from afagh.db.
		super(context, "alarm.db", "sql/alarm.sql");
	}
}
