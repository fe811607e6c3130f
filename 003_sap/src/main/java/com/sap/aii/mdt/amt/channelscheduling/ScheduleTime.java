package com.sap.aii.mdt.amt.channelscheduling;

/** When a channel availability schedule makes its channels available: once or recurrently. */
public abstract class ScheduleTime {
}
