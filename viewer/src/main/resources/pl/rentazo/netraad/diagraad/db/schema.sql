-- Local archive tables; dates and times are DICOM strings.
CREATE TABLE IF NOT EXISTS patient (
    pk BIGINT AUTO_INCREMENT PRIMARY KEY,
    pat_id VARCHAR, pat_name VARCHAR, pat_birthdate VARCHAR, pat_sex VARCHAR,
    num_instances INT, created_time TIMESTAMP, updated_time TIMESTAMP);

CREATE TABLE IF NOT EXISTS study (
    pk BIGINT AUTO_INCREMENT PRIMARY KEY,
    patient_fk BIGINT NOT NULL REFERENCES patient(pk) ON DELETE CASCADE,
    study_iuid VARCHAR NOT NULL UNIQUE, study_id VARCHAR, study_date VARCHAR, study_time VARCHAR,
    study_desc VARCHAR, accession_no VARCHAR, ref_phys_name VARCHAR, mods_in_study VARCHAR,
    num_series INT, num_instances INT, retrieve_aet VARCHAR,
    created_time TIMESTAMP, updated_time TIMESTAMP, read_time TIMESTAMP);

CREATE TABLE IF NOT EXISTS series (
    pk BIGINT AUTO_INCREMENT PRIMARY KEY,
    study_fk BIGINT NOT NULL REFERENCES study(pk) ON DELETE CASCADE,
    series_iuid VARCHAR NOT NULL UNIQUE, series_no VARCHAR, series_desc VARCHAR, series_date VARCHAR,
    series_time VARCHAR, modality VARCHAR, body_part VARCHAR, laterality VARCHAR, station_name VARCHAR,
    perf_phys_name VARCHAR, frame_of_ref_uid VARCHAR, num_instances INT, retrieve_aet VARCHAR,
    created_time TIMESTAMP, updated_time TIMESTAMP);

CREATE TABLE IF NOT EXISTS instance (
    pk BIGINT AUTO_INCREMENT PRIMARY KEY,
    series_fk BIGINT NOT NULL REFERENCES series(pk) ON DELETE CASCADE,
    sop_iuid VARCHAR NOT NULL UNIQUE, sop_cuid VARCHAR, inst_no VARCHAR,
    acquisition_date VARCHAR, acquisition_time VARCHAR, content_date VARCHAR, content_time VARCHAR,
    file_path VARCHAR, file_size BIGINT, file_tsuid VARCHAR, retrieve_aet VARCHAR,
    created_time TIMESTAMP, updated_time TIMESTAMP);
