/*
 * Holds one event's app id, time, name and value as strings, and orders events by their time read
 * as a long number.
 */
package vn.norvavan.insight.dispatcher;

public class EventItem implements Comparable<EventItem> {
    private String appid;
    private String time;
    private String event;
    private String value;

    @Override
    public int compareTo(EventItem eventItem) {
        // Both times must be numeric strings or parseLong throws NumberFormatException; for
        // example, times "5" and "9" give -1, so sorting puts earlier events first.
        if (Long.parseLong(this.getTime()) > Long.parseLong(eventItem.getTime()))
            return 1;
        else if (Long.parseLong(this.getTime()) < Long.parseLong(eventItem.getTime()))
            return -1;
        else return 0;
    }

    public String getAppid() {
        return appid;
    }

    public String getEvent() {
        return event;
    }

    public String getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
