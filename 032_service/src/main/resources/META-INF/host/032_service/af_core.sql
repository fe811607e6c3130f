-- Tables of the adapter-framework core service (032_service) in jdbc/SAP/BC_XI_AF.
-- Channel administration (state, automation, errors, history), schedules, retry settings,
-- message prioritization and retention rules, stopped-channel messages, configuration values
-- and the message-ID map. Columns of the objects stored by GenericPersistence follow their
-- ATTRIBUTES (key attributes form the primary key).

CREATE TABLE IF NOT EXISTS XI_AF_ADM_STATE (
  CHANNEL_ID VARCHAR(32) PRIMARY KEY,
  ACTIVATION_STATE VARCHAR(32),
  LAST_MODIFIED TIMESTAMP,
  LAST_MODIFIED_BY VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS XI_AF_ADM_STATEHIS (
  CHANNEL_ID VARCHAR(32),
  ACTIVATION_STATE VARCHAR(32),
  LAST_MODIFIED TIMESTAMP,
  LAST_MODIFIED_BY VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS XI_AF_ADM_ERRORS (
  CHANNEL_ID VARCHAR(32),
  NODE_ID VARCHAR(64),
  ERROR_TIMESTAMP TIMESTAMP,
  ERROR VARCHAR(4000),
  PRIMARY KEY (CHANNEL_ID, NODE_ID)
);

CREATE TABLE IF NOT EXISTS XI_AF_ADM_AUTO (
  CHANNEL_ID VARCHAR(32) PRIMARY KEY,
  AUTOMATION VARCHAR(32),
  LAST_MODIFIED TIMESTAMP,
  LAST_MODIFIED_BY VARCHAR(256)
);

-- com/sap/aii/af/service/administration/impl/container/ConfigurationValue.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_CONFIG (
  NAME VARCHAR(32),
  VAL VARCHAR(255),
  PRIMARY KEY (NAME)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/YearlyRecurrencePattern.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_YRP (
  ID VARCHAR(32),
  START_DATE TIMESTAMP,
  DURATION INTEGER,
  END_DATE TIMESTAMP,
  MONTH_ INTEGER,
  DAY_OF_MONTH INTEGER,
  DAY_OF_WEEK VARCHAR(10),
  OCCURRENCE INTEGER,
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS XI_AF_SVC_ID_MAP (
  MSG_ID1 VARCHAR(128),
  MSG_ID2 VARCHAR(128),
  PERSIST_UNTIL TIMESTAMP
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/FilterChannelSet.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_FCS (
  ID VARCHAR(32),
  PARTY VARCHAR(255),
  SERVICE VARCHAR(255),
  CHANNEL VARCHAR(255),
  ADAPTER_NS VARCHAR(255),
  ADAPTER_NAME VARCHAR(255),
  DIRECTION VARCHAR(10),
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/StaticChannelSet.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_SCS (
  ID VARCHAR(32),
  CHANNELS BLOB,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/DailyRecurrencePattern.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_DRP (
  ID VARCHAR(32),
  START_DATE TIMESTAMP,
  DURATION INTEGER,
  END_DATE TIMESTAMP,
  FREQUENCY INTEGER,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/MonthlyRecurrencePattern.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_MRP (
  ID VARCHAR(32),
  START_DATE TIMESTAMP,
  DURATION INTEGER,
  END_DATE TIMESTAMP,
  DAY_OF_MONTH INTEGER,
  DAY_OF_WEEK VARCHAR(10),
  OCCURRENCE INTEGER,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/OneTimeRecurrencePattern.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_ORP (
  ID VARCHAR(32),
  START_DATE TIMESTAMP,
  DURATION INTEGER,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/WeeklyRecurrencePattern.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_WRP (
  ID VARCHAR(32),
  START_DATE TIMESTAMP,
  DURATION INTEGER,
  END_DATE TIMESTAMP,
  FREQUENCY INTEGER,
  DAYS_OF_WEEK BLOB,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/impl/message/MessagePrioritizationRuleImpl.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_PRIO_RUL (
  ID VARCHAR(32),
  NAME VARCHAR(255),
  FROM_PARTY VARCHAR(60),
  FROM_SERVICE VARCHAR(60),
  TO_PARTY VARCHAR(60),
  TO_SERVICE VARCHAR(60),
  INTERFACE VARCHAR(120),
  INTERFACE_NS VARCHAR(255),
  PRIORITY_TYPE VARCHAR(1),
  PRIORITY INTEGER,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/impl/message/MessageRetentionRuleImpl.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_RETE_RUL (
  ID VARCHAR(32),
  NAME VARCHAR(255),
  FROM_PARTY VARCHAR(60),
  FROM_SERVICE VARCHAR(60),
  TO_PARTY VARCHAR(60),
  TO_SERVICE VARCHAR(60),
  INTERFACE VARCHAR(120),
  INTERFACE_NS VARCHAR(255),
  PERIOD INTEGER,
  PRIMARY KEY (ID)
);

-- com/sap/aii/af/service/administration/impl/message/StoppedMessageInfo.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_MSG_STOP (
  CHANNEL_ID VARCHAR(32),
  MSG_ID VARCHAR(119),
  MSG_DIRECTION VARCHAR(8),
  PRIMARY KEY (CHANNEL_ID, MSG_ID, MSG_DIRECTION)
);

-- com/sap/aii/af/service/administration/impl/retry/ChannelRetrySettingsImpl.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_RETRY (
  CHANNEL_ID VARCHAR(32),
  RETRY_COUNT INTEGER,
  RETRY_INTERVAL INTEGER,
  LAST_MODIFIED TIMESTAMP,
  LAST_MODIFIED_BY VARCHAR(128),
  PRIMARY KEY (CHANNEL_ID)
);

-- com/sap/aii/af/service/administration/impl/scheduling/ExecutionExemptionImpl.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHD_EXC (
  SCHEDULE_ID VARCHAR(32),
  CHANNEL_ID VARCHAR(32),
  EXC_DATE DATE,
  CREATED_ON TIMESTAMP,
  CREATED_BY VARCHAR(128),
  PRIMARY KEY (SCHEDULE_ID, CHANNEL_ID, EXC_DATE)
);

-- com/sap/aii/af/service/administration/impl/scheduling/ScheduleImpl.java
CREATE TABLE IF NOT EXISTS XI_AF_ADM_SCHEDULE (
  ID VARCHAR(32),
  CHANNEL_SET BLOB,
  RECURRENCE BLOB,
  DESCRIPTION VARCHAR(128),
  ENABLED SMALLINT,
  LAST_MODIFIED TIMESTAMP,
  LAST_MODIFIED_BY VARCHAR(128),
  PRIMARY KEY (ID)
);

