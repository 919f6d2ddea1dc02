-- t_dc_* tables and their sequences; plain DDL that DB2 and Oracle both take.
-- The _BACK tables have the same columns in the same order as their live tables (the backup copies with select *).

CREATE TABLE t_dc_send_message (
    fd_message_id DECIMAL(19) NOT NULL PRIMARY KEY,
    fd_message_code VARCHAR(100),
    fd_message_body BLOB,
    fd_message_state INTEGER,
    fd_message_state_info VARCHAR(1000),
    fd_message_send_time TIMESTAMP,
    fd_message_group_name VARCHAR(100),
    fd_message_operate_time TIMESTAMP,
    fd_message_operate_version INTEGER,
    fd_message_operate_info VARCHAR(1000)
);

CREATE TABLE t_dc_send_message_back (
    fd_message_id DECIMAL(19) NOT NULL PRIMARY KEY,
    fd_message_code VARCHAR(100),
    fd_message_body BLOB,
    fd_message_state INTEGER,
    fd_message_state_info VARCHAR(1000),
    fd_message_send_time TIMESTAMP,
    fd_message_group_name VARCHAR(100),
    fd_message_operate_time TIMESTAMP,
    fd_message_operate_version INTEGER,
    fd_message_operate_info VARCHAR(1000)
);

CREATE TABLE t_dc_receive_message (
    fd_message_id DECIMAL(19) NOT NULL PRIMARY KEY,
    fd_message_code VARCHAR(100),
    fd_message_body BLOB,
    fd_message_state INTEGER,
    fd_message_state_info VARCHAR(1000),
    fd_message_receive_time TIMESTAMP,
    fd_message_group_name VARCHAR(100),
    fd_message_operate_time TIMESTAMP,
    fd_message_operate_version INTEGER,
    fd_message_operate_info VARCHAR(1000)
);

CREATE TABLE t_dc_receive_message_back (
    fd_message_id DECIMAL(19) NOT NULL PRIMARY KEY,
    fd_message_code VARCHAR(100),
    fd_message_body BLOB,
    fd_message_state INTEGER,
    fd_message_state_info VARCHAR(1000),
    fd_message_receive_time TIMESTAMP,
    fd_message_group_name VARCHAR(100),
    fd_message_operate_time TIMESTAMP,
    fd_message_operate_version INTEGER,
    fd_message_operate_info VARCHAR(1000)
);

-- fd_message_type: "1" async, "2" sync; fd_message_handler_name: the receive handler class, or the Dexpt bean for sending
CREATE TABLE t_dc_msg_mapping_info (
    fd_message_code VARCHAR(100) NOT NULL PRIMARY KEY,
    fd_message_handler_name VARCHAR(200),
    fd_message_state INTEGER,
    fd_message_desc VARCHAR(200),
    fd_message_group_name VARCHAR(100),
    fd_message_type VARCHAR(10),
    fd_business_module VARCHAR(200),
    fd_business_function VARCHAR(200),
    fd_business_para_one VARCHAR(200),
    fd_business_para_two VARCHAR(200),
    fd_business_para_three VARCHAR(200),
    fd_business_para_four VARCHAR(200),
    fd_business_para_five VARCHAR(200),
    fd_business_para_six VARCHAR(200)
);

CREATE SEQUENCE seq_dc_send_message_id START WITH 1 INCREMENT BY 1;

CREATE SEQUENCE seq_dc_receive_message_id START WITH 1 INCREMENT BY 1;
