-- Schema of DataBaseForAlarm (Util/DataBaseForAlarm.java): the user's reminders, empty at first.
-- Columns are read by position: keep their order.

CREATE TABLE Alarm (Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Minute INTEGER, BeforeAfter INTEGER, Owghat INTEGER, Day INTEGER, Active INTEGER, Audio TEXT);
