-- Makes src/main/res/raw/yxh.db (delete the old .db first): python3 -c "import sqlite3,sys;c=sqlite3.connect(sys.argv[2]);c.executescript(open(sys.argv[1]).read());c.commit()" src/main/sql/yxh.sql src/main/res/raw/yxh.db

-- The bundled database is at version 1: DbService.onUpgrade adds app_message (2),
-- app_user_info.inviteCode (3) and app_channel (4) when the app first opens it.

-- DbService.getConfigItem reads value as the third column.
CREATE TABLE app_config(id INTEGER PRIMARY KEY, item TEXT, value TEXT);

-- Columns in the order selectOneUserDto reads them (inviteCode is appended by the upgrade).
CREATE TABLE app_user_info(uid TEXT, token TEXT, userPic TEXT, nickname TEXT, userSex TEXT,
	phoneNumber TEXT, userQrCode TEXT, userType TEXT, isValid TEXT, lastLoginDate TEXT,
	loginCount TEXT, lastSearch TEXT, loginIp TEXT, groupid TEXT, msgCount TEXT,
	province TEXT, city TEXT, area TEXT, issetFullInfo TEXT, token_validity TEXT,
	hospital TEXT, office TEXT, officetel TEXT, level TEXT, realName TEXT,
	hospitalName TEXT, officeName TEXT, levelName TEXT, adv TEXT, intro TEXT,
	checkState TEXT, job TEXT, password TEXT, switchPic TEXT, switchPicPrice TEXT,
	hxName TEXT, hxPwd TEXT, age TEXT, fansNum TEXT, attentionNum TEXT,
	signDayNum TEXT, hasTodaySign TEXT, accountNum TEXT);

-- Regions: 1 is the country, its children are provinces, then cities, then districts.
CREATE TABLE app_city(region_id INTEGER PRIMARY KEY, parent_id INTEGER, region_name TEXT,
	region_type INTEGER, agency_id INTEGER, hasMore TEXT);

CREATE TABLE app_chat_list(owner_hx_id TEXT, owner_local_id TEXT, owner_nickname TEXT,
	owner_usericon TEXT, to_hx_id TEXT, to_local_id TEXT, to_nickname TEXT, to_usericon TEXT,
	unread TEXT, updated TEXT, content TEXT, chat_type TEXT);

CREATE TABLE app_chat_read(to_hx_id TEXT, count TEXT);

-- uid "0": nobody logged in. isFirst "0": show the guide.
INSERT INTO app_config(item, value) VALUES('uid', '0');
INSERT INTO app_config(item, value) VALUES('isFirst', '0');
INSERT INTO app_config(item, value) VALUES('isLookCheckState', '0');
INSERT INTO app_config(item, value) VALUES('upload_channel_study', '1');
INSERT INTO app_config(item, value) VALUES('upload_channel_news', '1');

INSERT INTO app_city VALUES(1, 0, '中国', 0, 0, '1');

INSERT INTO app_city VALUES(2, 1, '北京', 1, 0, '1');
INSERT INTO app_city VALUES(21, 2, '北京', 2, 0, '1');
INSERT INTO app_city VALUES(211, 21, '东城区', 3, 0, '0');
INSERT INTO app_city VALUES(212, 21, '西城区', 3, 0, '0');
INSERT INTO app_city VALUES(213, 21, '朝阳区', 3, 0, '0');
INSERT INTO app_city VALUES(214, 21, '海淀区', 3, 0, '0');

INSERT INTO app_city VALUES(3, 1, '上海', 1, 0, '1');
INSERT INTO app_city VALUES(31, 3, '上海', 2, 0, '1');
INSERT INTO app_city VALUES(311, 31, '黄浦区', 3, 0, '0');
INSERT INTO app_city VALUES(312, 31, '徐汇区', 3, 0, '0');
INSERT INTO app_city VALUES(313, 31, '浦东新区', 3, 0, '0');

INSERT INTO app_city VALUES(4, 1, '广东', 1, 0, '1');
INSERT INTO app_city VALUES(41, 4, '广州', 2, 0, '1');
INSERT INTO app_city VALUES(411, 41, '越秀区', 3, 0, '0');
INSERT INTO app_city VALUES(412, 41, '天河区', 3, 0, '0');
INSERT INTO app_city VALUES(413, 41, '海珠区', 3, 0, '0');
INSERT INTO app_city VALUES(42, 4, '深圳', 2, 0, '1');
INSERT INTO app_city VALUES(421, 42, '福田区', 3, 0, '0');
INSERT INTO app_city VALUES(422, 42, '南山区', 3, 0, '0');
INSERT INTO app_city VALUES(423, 42, '罗湖区', 3, 0, '0');

INSERT INTO app_city VALUES(5, 1, '浙江', 1, 0, '1');
INSERT INTO app_city VALUES(51, 5, '杭州', 2, 0, '1');
INSERT INTO app_city VALUES(511, 51, '上城区', 3, 0, '0');
INSERT INTO app_city VALUES(512, 51, '西湖区', 3, 0, '0');
INSERT INTO app_city VALUES(52, 5, '宁波', 2, 0, '1');
INSERT INTO app_city VALUES(521, 52, '海曙区', 3, 0, '0');
INSERT INTO app_city VALUES(522, 52, '鄞州区', 3, 0, '0');

INSERT INTO app_city VALUES(6, 1, '江苏', 1, 0, '1');
INSERT INTO app_city VALUES(61, 6, '南京', 2, 0, '1');
INSERT INTO app_city VALUES(611, 61, '玄武区', 3, 0, '0');
INSERT INTO app_city VALUES(612, 61, '鼓楼区', 3, 0, '0');
INSERT INTO app_city VALUES(62, 6, '苏州', 2, 0, '1');
INSERT INTO app_city VALUES(621, 62, '姑苏区', 3, 0, '0');
INSERT INTO app_city VALUES(622, 62, '吴中区', 3, 0, '0');

PRAGMA user_version = 1;
