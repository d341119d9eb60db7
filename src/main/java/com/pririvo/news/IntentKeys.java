/*
 * Shared constants for Intent extras and screen selection: extra key names, tab positions, two
 * mode values and service identifier strings. Since all but one are static final, callers compile
 * in the literal values, so changing one here needs those callers rebuilt.
 */
package com.pririvo.news;

public class IntentKeys {
    public static final String trackingIdA = "1328";
    public static final String trackingIdB = "3888";
    public static final String trackingIdC = "3891";
    public static final String trackingIdD = "3892";
    public static final String trackingIdE = "3893";
    public static final String trackingIdF = "3894";

    public static final String pageIndexKey = "page_index";
    public static final String extraKey = "extra_key";
    public static final String extraCategoryKey = "extra_key_category";

    /**
     * PAGE_KEY is paired with one of the two values below, so a receiver compares that extra
     * against pageValueCollection or pageValueHistory.
     */
    public static final String pageKey = "PAGE_KEY";
    public static final String pageValueCollection = "PAGE_VALUE_COLLECTION";
    public static final String pageValueHistory = "PAGE_VALUE_HISTORY";
    public static final String userIdParam= "param_user_id";
    public static final String userNameParam= "param_user_name";
    /**
     * Seven consecutive tab positions, 0 through 6.
     */
    public static final int tabIndex0 = 0;
    public static final int tabIndex1 = 1;
    public static final int tabIndex2 = 2;
    public static final int tabIndex3 = 3;
    public static final int tabIndex4 = 4;
    public static final int tabIndex5 = 5;
    public static final int tabIndex6 = 6;

    public static final int modeFirst = 0;
    public static final int modeSecond = 1;

    public final static String serviceKeyS = "YOUR_APP_ID";
    public final static String serviceKeyT = "YOUR_PLACEMENT_ID_T";
    public final static String serviceKeyU = "YOUR_PLACEMENT_ID_U";
    public final static String serviceKeyV = "YOUR_PLACEMENT_ID_V";
    public final static String serviceKeyW = "YOUR_PLACEMENT_ID_W";
    public final static String serviceKeyX = "YOUR_PLACEMENT_ID_X";
    public final static String serviceKeyY = "YOUR_PLACEMENT_ID_Y";
    public final static String serviceKeyZ = "YOUR_PLACEMENT_ID_Z";

    /**
     * Not final, so unlike the other keys it can be reassigned at run time, and callers read it
     * rather than compiling in its value.
     */
    public static String serializableModelKey = "INTENT_KEY_SERIALIZABLE_MODEL";

}
