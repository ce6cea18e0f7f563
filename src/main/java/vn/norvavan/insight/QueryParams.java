/*
 * Defines the query keys written into tracking payloads; each constant's toString returns its
 * short key, which callers use as a map or JSON key.
 */
package vn.norvavan.insight;

/**
 * This enum class is used to define the attributes path for the tracking URL.
 */

public enum QueryParams {

    // Device...
    APP_ID("appid"),
    APP_NAME("app"),
    APP_VERSION("ver"),
    DEVICE_ID("did"),
    UU_ID("uid"),
    OS_VER("osv"),
    S_TIME("sid"),
    COUNTRY("country"),
    LANGUAGE("lang"),
    SDK_VERSION("sdkver"),
    NEW_USER("new"),
    SCREEN_RESOLUTION("res"),

    //Event...
    TYPE("type"),
    EVENT_LOCATION("loc"),

    //Items...
    ITEMS("items"),
    ITEM_ID("id"),
    ITEM_TITLE("title"),
    /**
     * Has the same key text as TYPE, so both end up as "type" wherever they are written as
     * strings.
     */
    ITEM_TYPE("type"),
    ITEM_CAT("category"),
    ITEM_KEY("keywords"),
    ITEM_LABEL("label"),
    ITEM_PUB("publisher"),
    ITEM_POS("pos"),
    ITEM_VALUE("value"),
    ITEM_CUSTOM("customs"),

    //Event extra...
    DATETIME_OF_REQUEST("t"),
    EVENT("e"),
    VALUE("v"),
    PARAMS("p");

    private final String value;

    QueryParams(String queryParams) {
        this.value = queryParams;
    }

    /**
     * Returns the short key rather than the constant name, so TrackHelper can write
     * QueryParams.TYPE.toString() and get "type".
     */
    @Override
    public String toString() {
        return value;
    }
}
