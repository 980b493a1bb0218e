/*
 * Event type with no fields.
 */
package com.nortaren.weatherclear.records;

public class ShowSummaryNotificationEvent {
}
