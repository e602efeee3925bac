-- Example rows for the README's run (load sql/wh_query.sql first). Running it again resets them.
DELETE FROM wh_query.wh_rollback WHERE index_name = 'wh_example';
DELETE FROM wh_query.wh_panel WHERE author IN ('alice', 'bob');
DELETE FROM wh_query.wh_audience WHERE source_author = 'daily／news';
DELETE FROM wh_query.wh_source_area WHERE source_area_id IN ('area1', 'area2');
DELETE FROM wh_query.wh_channel WHERE s_area_id IN ('area1', 'area2');

INSERT INTO wh_query.wh_rollback (index_name, rollback_time, rollback_switch) VALUES
  ('wh_example', '2026-12-01 10:00:00.000', 'N');
INSERT INTO wh_query.wh_panel (author, panel) VALUES ('alice', '3'), ('alice', '7'), ('bob', '5');
INSERT INTO wh_query.wh_audience (source_author, panel) VALUES ('daily／news', '12');
INSERT INTO wh_query.wh_source_area (source_area_id, source_area_name, p_type_2) VALUES
  ('area1', 'Daily News Board', 'news'), ('area2', 'Shopping Forum', 'forum');
INSERT INTO wh_query.wh_channel (s_area_id, type, alias) VALUES
  ('area1', '1', 'official'), ('area1', '2', 'politics'), ('area1', '2', 'local'), ('area2', '2', 'shopping');
