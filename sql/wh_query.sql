-- Schema of the refiner's lookup tables.
CREATE DATABASE IF NOT EXISTS wh_query CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS wh_query.wh_rollback (
  index_name VARCHAR(100) NOT NULL,
  rollback_time VARCHAR(40),
  rollback_switch CHAR(1) NOT NULL DEFAULT 'N'
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS wh_query.wh_panel (
  id INT AUTO_INCREMENT PRIMARY KEY,
  author VARCHAR(255) NOT NULL,
  panel VARCHAR(50) NOT NULL
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS wh_query.wh_audience (
  id INT AUTO_INCREMENT PRIMARY KEY,
  source_author VARCHAR(255) NOT NULL,
  panel VARCHAR(50) NOT NULL
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS wh_query.wh_source_area (
  id INT AUTO_INCREMENT PRIMARY KEY,
  source_area_id VARCHAR(100) NOT NULL,
  source_area_name VARCHAR(255),
  p_type_2 VARCHAR(50)
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS wh_query.wh_channel (
  id INT AUTO_INCREMENT PRIMARY KEY,
  s_area_id VARCHAR(100) NOT NULL,
  type VARCHAR(10),
  alias VARCHAR(255)
) CHARACTER SET utf8mb4;
