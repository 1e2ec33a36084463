-- Schema of dvb.db, applied by DVBDataProvider.openDatabase each time the database opens.
-- Statements end with ';'; a line starting with '--' is a comment.
-- Each table is named by a path of content://com.eltavan.dvb.DVBDataProvider/<table>.

-- Timers: what addEventTimer/addServiceTimer/modifyTimer carry; status 2 is the running timer
CREATE TABLE IF NOT EXISTS timer_table (
	db_id INTEGER PRIMARY KEY,
	db_srv_id INTEGER,
	db_evt_id INTEGER,
	timer_type INTEGER,
	start INTEGER,
	duration INTEGER,
	repeat INTEGER,
	week_days INTEGER,
	status INTEGER
);

CREATE TABLE IF NOT EXISTS net_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

-- Transport streams: src is the TS_SRC_TYPE_ (3 satellite), db_sat_para_id points into sat_para_table
CREATE TABLE IF NOT EXISTS ts_table (
	db_id INTEGER PRIMARY KEY,
	src INTEGER,
	freq INTEGER,
	symb INTEGER,
	mod INTEGER,
	bw INTEGER,
	polar INTEGER,
	dvbt_flag INTEGER,
	db_sat_para_id INTEGER
);

-- Services: aud_pids, aud_fmts and aud_langs are space-separated lists in the same order
CREATE TABLE IF NOT EXISTS srv_table (
	db_id INTEGER PRIMARY KEY,
	db_ts_id INTEGER,
	src INTEGER,
	name TEXT,
	chan_num INTEGER,
	service_type INTEGER,
	lock INTEGER,
	source_id INTEGER,
	vid_pid INTEGER,
	vid_fmt INTEGER,
	aud_pids TEXT,
	aud_fmts TEXT,
	aud_langs TEXT,
	current_aud INTEGER,
	pcr_pid INTEGER,
	dvbt2_plp_id INTEGER,
	scrambled_flag INTEGER
);

-- Events: db_dimension_ids and rating_values are space-separated lists paired by position
CREATE TABLE IF NOT EXISTS evt_table (
	db_id INTEGER PRIMARY KEY,
	db_srv_id INTEGER,
	source_id INTEGER,
	name TEXT,
	start INTEGER,
	end INTEGER,
	parental_rating INTEGER,
	db_dimension_ids TEXT,
	rating_values TEXT
);

CREATE TABLE IF NOT EXISTS bouq_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

-- Recordings: the columns loadRIToDatabase fills; status 2 is the running recording
CREATE TABLE IF NOT EXISTS rec_table (
	db_id INTEGER PRIMARY KEY,
	fend_no INTEGER,
	dvr_no INTEGER,
	db_ts_id INTEGER,
	db_srv_id INTEGER,
	db_evt_id INTEGER,
	status INTEGER,
	start INTEGER,
	duration INTEGER,
	srv_name TEXT,
	evt_name TEXT,
	file_name TEXT,
	vid_pid INTEGER,
	vid_fmt INTEGER,
	aud_pids TEXT,
	aud_fmts TEXT,
	aud_languages TEXT,
	sub_pids TEXT,
	sub_types TEXT,
	sub_composition_page_ids TEXT,
	sub_ancillary_page_ids TEXT,
	sub_languages TEXT,
	ttx_pids TEXT,
	ttx_types TEXT,
	ttx_magazine_numbers TEXT,
	ttx_page_numbers TEXT,
	ttx_languages TEXT,
	srv_lock INTEGER,
	parental_rating INTEGER,
	rec_reserveInt1 INTEGER,
	from_storage TEXT
);

CREATE TABLE IF NOT EXISTS grp_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

CREATE TABLE IF NOT EXISTS grp_map_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

CREATE TABLE IF NOT EXISTS subtitle_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

CREATE TABLE IF NOT EXISTS teletext_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT
);

-- Rating dimensions: lockedN is non-zero when rating value N (4 bits, 0 to 15) of the dimension is locked
CREATE TABLE IF NOT EXISTS dimension_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT,
	locked0 INTEGER,
	locked1 INTEGER,
	locked2 INTEGER,
	locked3 INTEGER,
	locked4 INTEGER,
	locked5 INTEGER,
	locked6 INTEGER,
	locked7 INTEGER,
	locked8 INTEGER,
	locked9 INTEGER,
	locked10 INTEGER,
	locked11 INTEGER,
	locked12 INTEGER,
	locked13 INTEGER,
	locked14 INTEGER,
	locked15 INTEGER
);

-- Satellites: lof_hi, lof_lo and lof_threshold at 1/1000 of the DVBSatelliteParameter values
CREATE TABLE IF NOT EXISTS sat_para_table (
	db_id INTEGER PRIMARY KEY,
	name TEXT,
	lnb_num INTEGER,
	lof_hi INTEGER,
	lof_lo INTEGER,
	lof_threshold INTEGER,
	signal_22khz INTEGER,
	voltage INTEGER,
	pos_num INTEGER,
	lo_direction INTEGER,
	la_direction INTEGER,
	longitude REAL,
	latitude REAL,
	sat_longitude REAL,
	diseqc_mode INTEGER,
	tone_burst INTEGER,
	committed_cmd INTEGER,
	fast_diseqc INTEGER,
	uncommitted_cmd INTEGER,
	repeat_count INTEGER,
	cmd_order INTEGER,
	sequence_repeat INTEGER
);
