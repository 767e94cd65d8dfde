-- Schema and first data of DataBase (Util/DataBase.java). Columns are read by position: keep their order.
-- SETTING: each province (OstanCode 1..31, the order of SettingActivity.provices) owns the block of
-- ShahrCodes 38+30*OstanCode .. 67+30*OstanCode; its capital takes the first code of the block.
-- Coordinates are "deg:min" text (longitude E, latitude N).

CREATE TABLE Azan (_id INTEGER PRIMARY KEY, Sobh INTEGER, Toloo INTEGER, Zohr INTEGER, Ghoroob INTEGER, Maghreb INTEGER, Volum INTEGER);
INSERT INTO Azan VALUES (1, 1, 3, 1, 3, 1, 0);

CREATE TABLE NEWPLACE (_id INTEGER PRIMARY KEY, Mood INTEGER, Keshvar TEXT, Ostan TEXT, Shahr TEXT, Longitude TEXT, Latitude TEXT);
INSERT INTO NEWPLACE VALUES (1, 1, 'ایران', 'تهران', 'تهران', '51.25', '35.41');

CREATE TABLE SETT (_id INTEGER PRIMARY KEY, ShahrCode INTEGER, Bahari INTEGER);
INSERT INTO SETT VALUES (1, 278, 2);

CREATE TABLE Alarm (_id INTEGER PRIMARY KEY, Alarm INTEGER, Azan INTEGER);
INSERT INTO Alarm VALUES (1, 1, 1);

CREATE TABLE SETTING (OstanCode INTEGER, ShahrCode INTEGER PRIMARY KEY, ShahrName TEXT, Longitude TEXT, Latitude TEXT);
INSERT INTO SETTING VALUES (1, 68, 'تبریز', '46:17', '38:04');
INSERT INTO SETTING VALUES (2, 98, 'ارومیه', '45:04', '37:33');
INSERT INTO SETTING VALUES (3, 128, 'اردبیل', '48:17', '38:15');
INSERT INTO SETTING VALUES (4, 158, 'اصفهان', '51:40', '32:39');
INSERT INTO SETTING VALUES (5, 188, 'کرج', '50:59', '35:50');
INSERT INTO SETTING VALUES (6, 218, 'ایلام', '46:25', '33:38');
INSERT INTO SETTING VALUES (7, 248, 'بوشهر', '50:50', '28:58');
INSERT INTO SETTING VALUES (8, 278, 'تهران', '51:25', '35:41');
INSERT INTO SETTING VALUES (9, 308, 'شهرکرد', '50:52', '32:20');
INSERT INTO SETTING VALUES (10, 338, 'بیرجند', '59:13', '32:52');
INSERT INTO SETTING VALUES (11, 368, 'مشهد', '59:36', '36:18');
INSERT INTO SETTING VALUES (12, 398, 'بجنورد', '57:20', '37:28');
INSERT INTO SETTING VALUES (13, 428, 'اهواز', '48:40', '31:19');
INSERT INTO SETTING VALUES (14, 458, 'زنجان', '48:29', '36:40');
INSERT INTO SETTING VALUES (15, 488, 'سمنان', '53:23', '35:35');
INSERT INTO SETTING VALUES (16, 518, 'زاهدان', '60:52', '29:30');
INSERT INTO SETTING VALUES (17, 548, 'شیراز', '52:32', '29:37');
INSERT INTO SETTING VALUES (18, 578, 'قم', '50:53', '34:38');
INSERT INTO SETTING VALUES (19, 608, 'قزوین', '50:00', '36:16');
INSERT INTO SETTING VALUES (20, 638, 'سنندج', '46:59', '35:19');
INSERT INTO SETTING VALUES (21, 668, 'کرمان', '57:05', '30:17');
INSERT INTO SETTING VALUES (22, 698, 'کرمانشاه', '47:04', '34:19');
INSERT INTO SETTING VALUES (23, 728, 'یاسوج', '51:35', '30:40');
INSERT INTO SETTING VALUES (24, 758, 'گرگان', '54:26', '36:50');
INSERT INTO SETTING VALUES (25, 788, 'رشت', '49:35', '37:17');
INSERT INTO SETTING VALUES (26, 818, 'خرم آباد', '48:21', '33:29');
INSERT INTO SETTING VALUES (26, 819, 'بروجرد', '48:45', '33:54');
INSERT INTO SETTING VALUES (27, 848, 'ساری', '53:04', '36:34');
INSERT INTO SETTING VALUES (28, 878, 'اراک', '49:41', '34:05');
INSERT INTO SETTING VALUES (29, 908, 'بندرعباس', '56:16', '27:11');
INSERT INTO SETTING VALUES (30, 938, 'همدان', '48:31', '34:48');
INSERT INTO SETTING VALUES (31, 968, 'یزد', '54:22', '31:54');
