/*
 * Holds one reminder's values, with a getter and setter per field. No value is checked, so the
 * ranges noted on the class rely on whoever fills it.
 */
package Renraria.Fereydooni.Afagh.Model;

/**
 * One reminder row of DataBaseForAlarm's Alarm table. before_after is 1 (before) or 2 (after),
 * owghat 1..6 (Sobh..NimeShab), day 1..7 (Saturday..Friday) or 8 (every day).
 */
public class AlarmModel
{
	/**
	 * 0 marks a reminder not yet in the table, which EditAlarmActivity.Save inserts rather than
	 * updates.
	 */
	int id;
	String title;
	int minute;
	int before_after;
	int owghat;
	int day;
	boolean active;
	/**
	 * EditAlarmActivity.fill compares it with the empty string, so it is expected to be set.
	 */
	String audio;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getMinute()
	{
		return minute;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	public int getBefore_after()
	{
		return before_after;
	}

	public void setBefore_after(int before_after)
	{
		this.before_after = before_after;
	}

	public int getOwghat()
	{
		return owghat;
	}

	public void setOwghat(int owghat)
	{
		this.owghat = owghat;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public String getAudio()
	{
		return audio;
	}

	public void setAudio(String audio)
	{
		this.audio = audio;
	}
}
