/*
 * Holds app-wide constants: path pieces, pest and location category names, intent and request
 * keys, weather wording, measurement units, status and error codes, language ids and image folder
 * paths. The private constructor prevents instances. Values compared with equals elsewhere, such
 * as PEST_NUTRITION in the pest list, must match exactly, including case.
 */
package com.torrarex.akc.constants;

public final class AppConstants {
    /**
     * This field is not final, so it can be reassigned at runtime, and every reader sees the
     * latest value.
     */
    public static String cryptoKeyPrefix = "";
    private AppConstants() {
    }

    /**
     * These paths have a '/' at both ends, so a code or id can be appended directly.
     */
    public static final String VILLAGE_PATH = "/village/";
    public static final String CROPS_PATH = "/crops/";

    public static final String WEATHER_PATH = "/weather/";
    public static final String URL_PARAM = "URL";
    public static final String CALL_ID_KEY = "call_id";

    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;

    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;

    /**
     * InsectListAdapter compares pestType only with PEST_NUTRITION. The other three names all take
     * its pest_* column branch.
     */
    public static final String PEST_WEEDS = "WEEDS";
    public static final String PEST_INSECT = "INSECT";
    public static final String PEST_DISEASE = "DISEASE";
    public static final String PEST_NUTRITION = "NUTRITION";

    public static final String LOCATION_STATE = "STATE";
    public static final String LOCATION_DISTRICT = "DISTRICT";
    public static final String LOCATION_VILLAGE = "VILLAGE";
    public static final String LOCATION_TEHSIL = "TEHSIL";

    public static final String ANIMATION_KEY = "animation";

    public static final String WEATHER_TYPE = "weather";
    public static final String ERROR_TYPE = "error";

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final String HELPLINE_TEL = "tel:1800 000 0000";

    public static final String TEMP_WARM = "warm";
    public static final String TEMP_HOT = "hot";
    public static final String TEMP_VERY_HOT = "very hot";


    /**
     * Each string is the matching TEMP_* word followed by the same cloudy-with-rain phrase.
     */
    public static final String CLOUDY_VERY_COLD = "very cold and cloudy with intermittent spell of rains";
    public static final String CLOUDY_COLD = "cold and cloudy with intermittent spell of rains";
    public static final String CLOUDY_COOL = "cool and cloudy with intermittent spell of rains";
    public static final String CLOUDY_NORMAL = "normal and cloudy with intermittent spell of rains";
    public static final String CLOUDY_WARM = "warm and cloudy with intermittent spell of rains";
    public static final String CLOUDY_HOT = "hot and cloudy with intermittent spell of rains";
    public static final String CLOUDY_VERY_HOT = "very hot and cloudy with intermittent spell of rains";


    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    /**
     * Used as an Intent extra key. InsectListAdapter sets it to 1 when it opens the nutrition
     * disorder screen.
     */
    public static final String TYPE_KEY = "type";

    public static final String SEARCH_KEY = "search";

    public static final String MOBILE_NUMBER_KEY = "mobileNumber";
    public static final String OTP_KEY = "otp";
    public static final String AUTH_HEADER = "Authorization";
    public static final String VILLAGE_CODE_KEY = "village_code";
    public static final String TEHSIL_CODE_KEY = "tehsil_code";
    public static final String STATE_CODE_KEY = "state_code";
    public static final String DISTRICT_CODE_KEY = "district_code";

    public static final String FLAG_KEY = "flag";

    /**
     * TEMP_UNIT starts with a space so it can follow a number directly, and 31 becomes "31 °C".
     * The other units have no leading space.
     */
    public static final String TEMP_UNIT = " °C";
    public static final String RAIN_UNIT = "mm";
    public static final String HUMIDITY_UNIT = "%";
    public static final String WIND_UNIT = "km/hr";

    public static final int RESPONSE_CODE_54 = 54;
    /**
     * These are standard HTTP status codes for server error, bad request, unauthorized and
     * forbidden.
     */
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final String NO_DATA_ERROR = "NoData";

    public static final String LAT_LNG_ERROR = "LanLngErr";
    public static final String LOCATION_NOT_FOUND_ERROR = "LocationNotFoundErr";
    public static final String ID_NOT_FOUND_ERROR = "IDNotFoundErr";
    public static final String CROPS_NOT_FOUND_ERROR = "CropsNotFoundErr";

    /**
     * These three hold literal double quotes, so they match a value still in its JSON-quoted form,
     * unlike the unquoted error names above.
     */
    public static final String LOC_NOT_ERROR = "\"LocnotErr\"";
    public static final String LAT_NOT_ERROR = "\"LatnotErr\"";
    public static final String DATA_NOT_ERROR = "\"DatanotErr\"";

    public static final String TEMP_VERY_COLD = "very cold";
    public static final String TEMP_COLD = "cold";
    public static final String TEMP_COOL = "cool";
    public static final String TEMP_NORMAL = "normal";

    public static final String BASE_URL = "https://backend.example/mobile-ws";
    public static final boolean FLAG_ENABLED = true;
    public static final String HTTP_METHOD_POST = "POST";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String DATA_ZIP_NAME = "akc-data-zip";

    public static final String CROP_PREFERENCE_KEY = "crop-preference";
    public static final String MANDI_KEY = "mandi";

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_HI = "hi";

    /**
     * These ids match PreferenceKeys.LANGUAGE_DEFAULT and LANGUAGE_HINDI, which AKCApp uses for
     * the stored language value.
     */
    public static final int LANGUAGE_ID_EN = 1;
    public static final int LANGUAGE_ID_HI = 2;

    public static final String URL_KEY = "url";
    public static final String CROP_INFO_KEY = "crop_info";
    public static final int CROP_INFO_PROBLEMS = 1;
    public static final int CROP_INFO_CULTIVATION_PRACTICES = 2;

    public static final String EDIT_CROP_ACTION = "edit_crop";

    /**
     * Each folder path begins with '/'. BANNER_IMAGE_PATH lies inside PRODUCT_IMAGE_PATH, so a
     * prefix match on the product folder also matches banners.
     */
    public static final String CROP_IMAGE_PATH = "/akc-images/crops/";
    public static final String PRODUCT_IMAGE_PATH = "/akc-images/products/";
    public static final String BANNER_IMAGE_PATH = "/akc-images/products/banners/";
    public static final String PEST_IMAGE_PATH = "/akc-images/pests/";
    public static final String ELEMENT_IMAGE_PATH = "/akc-images/elements/";

    /**
     * STATES_PATH has no trailing '/', while DISTRICT_PATH and TEHSIL_PATH end in one so a code
     * can be appended.
     */
    public static final String STATES_PATH = "/states";
    public static final String DISTRICT_PATH = "/district/";
    public static final String TEHSIL_PATH = "/tehsil/";

}
