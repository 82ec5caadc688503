-- Settings that point the service at the stand-ins of stubs/, and demo rows to try every job with.
-- Loaded at start by the README's start command; it first deletes the rows it inserts.
DELETE FROM sys_dictionary WHERE TABLE_NAME IN ('SYS_PARAM', 'BAIDU_SMS');
INSERT INTO sys_dictionary (TABLE_NAME, CODE, V1, V2) VALUES
  ('SYS_PARAM', 'TOKEN_FACTOR', NULL, '07|600727|01|1|0|2|100|4|0'),
  ('BAIDU_SMS', 'ACCESS_KEY_ID', 'stub-access-key', NULL),
  ('BAIDU_SMS', 'SECRET_ACCESS_KEY', 'stub-secret-key', NULL),
  ('BAIDU_SMS', 'ENDPOINT', 'http://127.0.0.1:8092', NULL),
  ('BAIDU_SMS', 'INVOKE_ID', 'stub-invoke-id', NULL);
DELETE FROM sys_param WHERE TABLE_NAME = 'SYS_PARAM';
INSERT INTO sys_param (TABLE_NAME, CODE, V2) VALUES ('SYS_PARAM', 'MSG_SMS_SERVICE', '127.0.0.1|8091');

DELETE FROM sys_event_type WHERE ID IN (907, 908, 923, 933, 937, 939, 940, 941, 942, 1000);
INSERT INTO sys_event_type (ID, DESCRIPTION, TEMP_WEB, TEMP_SMS, TEMP_EMAIL, PDELAY, REF_CODE) VALUES
  (907, 'Switch event', '[E_DNAME] [E_DEVICE]: switch event at [E_TIME]', 'Meter [E_DEVICE] switched at [E_TIME]',
   'Dear customer, your meter [E_DEVICE] ([E_DNAME]) switched at [E_TIME].', 0, ''),
  (908, 'Low balance', 'Meter [E_DEVICE]: balance [AMOUNT] at [E_TIME]', 'Meter [E_DEVICE]: balance [AMOUNT], please top up',
   'Your meter [E_DEVICE] has a balance of [AMOUNT] ([YYYYMM]).', 0, ''),
  (923, 'Overload', 'Meter [E_DEVICE] overloaded ([AMOUNT]) at [E_TIME]', 'Meter [E_DEVICE] overloaded at [E_TIME]',
   'Your meter [E_DEVICE] is overloaded: [AMOUNT] at [E_TIME].', 0, ''),
  (933, 'Line loss high', 'Branch line loss [E_LOSS_RATE] at [E_TIME]', 'Line loss [E_LOSS_RATE] at [E_TIME]',
   'The line loss rate is [E_LOSS_RATE] at [E_TIME].', 0, ''),
  (937, 'Line loss abnormal', 'Line loss abnormal at [E_TIME]', 'Line loss abnormal at [E_TIME]',
   'The line loss is abnormal at [E_TIME].', 10, ''),
  (939, 'Event notify', '[E_NAME]: [E_COUNT] events on [E_CONTENT]', '[E_NAME]: [E_COUNT] events on [E_CONTENT]',
   '[E_NAME]: [E_COUNT] events on meters [E_CONTENT] up to [E_TIME].', 0, ''),
  (940, 'Branch reading fault', 'Branch [E_BRANCH]: reading fault at [E_TIME]', 'Branch [E_BRANCH]: reading fault at [E_TIME]',
   'The readings of branch [E_BRANCH] failed at [E_TIME].', 0, ''),
  (941, 'Collect failure', 'Meter [E_DEVICE] not read since [E_TIME]', 'Meter [E_DEVICE] not read since [E_TIME]',
   'Your meter [E_DEVICE] has not been read since [E_TIME].', 1, ''),
  (942, 'Collect recovery', 'Meter [E_DEVICE] read again at [E_TIME]', 'Meter [E_DEVICE] read again at [E_TIME]',
   'Your meter [E_DEVICE] is read again since [E_TIME].', 0, '941'),
  (1000, 'System notice', '[E_TITLE]: [E_CONTENT]', '[E_CONTENT]', '[E_CONTENT]', 0, '');

DELETE FROM sys_branch WHERE CODE IN ('B1', 'B11', 'B111', 'B2');
INSERT INTO sys_branch (CODE, PARENT_CODE) VALUES ('B1', NULL), ('B11', 'B1'), ('B111', 'B11'), ('B2', NULL);

DELETE FROM am_customer WHERE ID = 'C1';
INSERT INTO am_customer (ID, EMAIL, MOBILE) VALUES ('C1', 'customer@example.com', '13800000001');
DELETE FROM am_device WHERE ID IN ('D1', 'D2', 'D3');
INSERT INTO am_device (ID, CST_ID) VALUES ('D1', 'C1'), ('D2', 'C1'), ('D3', 'C1');
DELETE FROM amr_device_com WHERE DEVICE_ADDR IN ('037990000889', '037990000890', '037990000891');
INSERT INTO amr_device_com (DEVICE_ADDR, BRANCH_CODE) VALUES
  ('037990000889', 'B111'), ('037990000890', 'B111'), ('037990000891', 'B11');

DELETE FROM sys_event_subion WHERE CODE LIKE 'DEMO%';
INSERT INTO sys_event_subion (CODE, EVENT_CODE, DESCRIPTION, EVENT_PARAMS, START_TIME, OP_FLAG, OP_SEND_TYPE,
  CST_FLAG, CST_SEND_TYPE, BRANCH_CODE) VALUES
  ('DEMO907', 907, 'Switch event', NULL, '2020-01-01 00:00:00', 'Y', '111', 'Y', '011', 'B111'),
  ('DEMO908', 908, 'Low balance', 'balance|50', '2020-01-01 00:00:00', 'N', '000', 'Y', '011', 'B111'),
  ('DEMO923', 923, 'Overload', NULL, '2020-01-01 00:00:00', 'N', '000', 'Y', '011', 'B11'),
  ('DEMO933', 933, 'Line loss high', NULL, '2020-01-01 00:00:00', 'Y', '111', 'N', '000', 'B11'),
  ('DEMO937', 937, 'Line loss abnormal', NULL, '2020-01-01 00:00:00', 'Y', '111', 'N', '000', 'B11'),
  ('DEMO941', 941, 'Collect failure', NULL, '2020-01-01 00:00:00', 'Y', '111', 'Y', '011', 'B111'),
  ('DEMO942', 942, 'Collect recovery', NULL, '2020-01-01 00:00:00', 'Y', '111', 'Y', '011', 'B111'),
  ('DEMO1000', 1000, 'System notice', NULL, '2020-01-01 00:00:00', 'Y', '111', 'N', '000', 'B1');
DELETE FROM sys_event_subion_devices WHERE SUBION_CODE LIKE 'DEMO%';
INSERT INTO sys_event_subion_devices (SUBION_CODE, DEVICE_ID, DEVICE_NUM) VALUES
  ('DEMO907', 'D1', '37990000889'), ('DEMO908', 'D1', '37990000889'), ('DEMO908', 'D2', '37990000890'),
  ('DEMO923', 'D3', '37990000891'), ('DEMO941', 'D1', '37990000889'), ('DEMO942', 'D1', '37990000889');
DELETE FROM sys_event_subion_rcv WHERE SUBION_CODE LIKE 'DEMO%';
INSERT INTO sys_event_subion_rcv (SUBION_CODE, RCV_CODE, RCV_TYPE, RCV_EMAIL, RCV_MOBIL) VALUES
  ('DEMO907', 'op1', '0', 'op1@example.com', '13900000001'),
  ('DEMO933', 'op1', '0', 'op1@example.com', '13900000001'),
  ('DEMO937', 'op1', '0', 'op1@example.com', '13900000001'),
  ('DEMO937', 'op2', '0', 'op2@example.com', '13900000002'),
  ('DEMO941', 'op1', '0', 'op1@example.com', '13900000001'),
  ('DEMO942', 'op1', '0', 'op1@example.com', '13900000001');
DELETE FROM sys_user_details WHERE CODE IN ('admin', 'op1');
INSERT INTO sys_user_details (CODE, NAME, MOBIL, EMAIL) VALUES
  ('admin', 'Administrator', '13900000009', 'admin@example.com'), ('op1', 'Operator', '13900000001', 'op1@example.com');

DELETE FROM amr_read WHERE DEVICE_NUM IN ('37990000889', '37990000890', '37990000891');
INSERT INTO amr_read (DEVICE_NUM, FIELD_NAME, REAL_VALUE, READ_TIME) VALUES
  ('37990000889', 'balance', '42', '2026-12-01 00:00:00'), ('37990000890', 'balance', '80', '2026-12-01 00:00:00'),
  ('37990000891', 'load', '130', '2026-12-01 00:00:00');
