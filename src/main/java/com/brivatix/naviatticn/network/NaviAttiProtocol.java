/*
 * Holds the constants shared by the network controllers: the server base URL, string keys for
 * request parameters, and numeric codes. Each controller sends a code in its "protocol" form field
 * and matches the code lines in the reply against these values. Codes are grouped by feature in
 * separate thousand or hundred blocks. Each operation takes consecutive values in the order
 * request, success, failure, so the code for a reply sits one or two above its request code.
 */
package com.brivatix.naviatticn.network;

public class NaviAttiProtocol {
	
	/**
	 * Parameter keys for a single latitude/longitude pair.
	 */
	public static final String GPS_VAL_LAT = "lat";
	public static final String GPS_VAL_LON = "lon";

	/**
	 * Read from the "server.address" system property, with a built-in default when it is unset.
	 * SERVER_URL is computed from it once when the class loads, so setting the property after that
	 * has no effect.
	 */
	public static final String IP_ADDR = System.getProperty("server.address", "http://203.0.113.10");
	public static final String PORT = "8080";
	public static final String PREFIX = "NaviAtti_CN";
	/**
	 * Combines host, port and prefix as IP_ADDR + ":8080/NaviAtti_CN". Each controller appends its
	 * own endpoint path, for example "/HallyuDetail_CN".
	 */
	public static final String SERVER_URL = IP_ADDR+":"+PORT+"/"+PREFIX;	
	
	
	/*************************** NAVIGATION ****************************/
	
	public static final int DIALOG_EXIT = 800;
	/**
	 * Dialog ids take the 800 block, image and banner requests the 700 block, and the connection
	 * code 600, so values from these groups never collide.
	 */
	public static final int DIALOG_NETWORK = 801;
	public static final int DIALOG_GPS = 802;
	
	public static final int GET_SHOP_IMG = 700;
	public static final int GET_HALLYU_IMG = 701;
	public static final int GET_AD_BANNER = 702;
	
	public static final int NETWORK_CONNECT = 600;
	
	
	/********************************** For Other Activity *************************************/
	
	public static final int GET_PATH_FOR_SEARCH_START_REQ = 500;
	/**
	 * The start and goal request codes differ by one, so a result handler can tell which end of
	 * the path was chosen.
	 */
	public static final int GET_PATH_FOR_SEARCH_GOAL_REQ = 501;
	
	/**
	 * Keys for the start and goal coordinates, kept separate from the single-point keys above.
	 */
	public static final String START_LAT = "start_lat";
	public static final String START_LON = "start_lon";
	public static final String GOAL_LAT = "goal_lat";
	public static final String GOAL_LON = "goal_lon";
	
	
	/********************************** Hallyu ************************************/
	
	public static final int NAVI_FOR_SEARCH_LIST_REQ = 100;
	/**
	 * Request codes 100 to 103 sit in their own range, apart from the server protocol codes in the
	 * thousands.
	 */
	public static final int NAVI_FOR_RESULT_LIST_REQ = 101;
	public static final int NAVI_FOR_GET_PATH_REQ = 102;
	public static final int NAVI_FOR_HALLYU_REQ = 103;
	
	public static final int HISTORY_TYPE_LIST = 200;
	
	/**
	 * The hallyu list uses 5001 to 5003. HallyuController handles the success code 5002 and the
	 * failure code 5003.
	 */
	public static final int HALLYU_REQ = 5001;
	public static final int HALLYU_SUCCESS = 5002;
	public static final int HALLYU_FAIL = 5003;
	
	/**
	 * POI info uses 5004 to 5006. HallyuController has a case for 5005 but none for 5006, so a
	 * 5006 reply falls through its switch.
	 */
	public static final int HALLYU_POI_INFO_REQ = 5004;
	public static final int HALLYU_POI_INFO_SUCCESS = 5005;
	public static final int HALLYU_POI_INFO_FAIL = 5006;
	
	/**
	 * The next page of the hallyu list uses 5007 to 5009. Its success and failure codes share
	 * branches with the first page, with checker telling them apart.
	 */
	public static final int HALLYU_MORE_REQ = 5007;
	public static final int HALLYU_MORE_SUCCESS = 5008;
	public static final int HALLYU_MORE_FAIL = 5009;	
	
	/**
	 * Form keys for hallyu paging and for selecting a single hallyu item.
	 */
	public static final String HALLYU_INDEX = "hallyu_index";
	public static final String HALLYU_NO = "hallyu_no";
	
	
	/********************************** Search ************************************/
	public static final int SEARCH_REQ = 1001;
	/**
	 * Search uses 1001 to 1009, split into plain search, category search and next-page search.
	 * SearchController has no case for SEARCH_FAIL_MORE.
	 */
	public static final int SEARCH_SUCCESS = 1002;
	public static final int SEARCH_FAIL = 1003;
	
	public static final int SEARCH_CATE_REQ = 1004;
	public static final int SEARCH_CATE_SUCCESS = 1005;
	public static final int SEARCH_CATE_FAIL = 1006;
	
	public static final int SEARCH_REQ_MORE = 1007;
	public static final int SEARCH_SUCCESS_MORE = 1008;
	public static final int SEARCH_FAIL_MORE = 1009;

	/**
	 * Form keys for search paging, the search term and the detail text.
	 */
	public static final String SEARCH_INDEX = "search_index";
	public static final String SEARCH_NAME = "search_name";
	public static final String SEARCH_DETAIL = "search_detail";
	
	
	/********************************** Navigation ****************************************/
	public static final int NAVI_PATH_WS_REQ = 2001;
	/**
	 * PathController acts only on NAVI_PATH_WS_SUCCESS. A 2003 reply reaches its switch and is
	 * ignored.
	 */
	public static final int NAVI_PATH_WS_SUCCESS = 2002;
	public static final int NAVI_PATH_WS_FAIL = 2003;
	
	
	/********************************** User Review ****************************************/
	public static final int SHOP_INFO_REQ = 3001;
	/**
	 * Shop and review codes use 3001 to 3015, in five request/success/failure triples.
	 */
	public static final int SHOP_INFO_SUCCESS = 3002;
	public static final int SHOP_INFO_FAIL = 3003;
	
	public static final int REVIEW_REQ = 3004;
	public static final int REVIEW_SUCCESS = 3005;
	public static final int REVIEW_FAIL = 3006;
	
	public static final int REVIEW_MORE_REQ = 3007;
	public static final int REVIEW_MORE_SUCCESS = 3008;
	public static final int REVIEW_MORE_FAIL = 3009;
	
	public static final int REVIEW_WRITE_REQ = 3010;
	public static final int REVIEW_WRITE_SUCCESS = 3011;
	public static final int REVIEW_WRITE_FAIL = 3012;
	
	public static final int REVIEW_DELETE_REQ = 3013;
	public static final int REVIEW_DELETE_SUCCESS = 3014;
	public static final int REVIEW_DELETE_FAIL = 3015;
	
	/**
	 * Form keys for review paging, identity and content.
	 */
	public static final String REVIEW_INDEX = "review_index";
	public static final String SHOP_NO = "shop_no";
	public static final String USER_REVIEW = "user_review";
	public static final String USER_RATING = "user_rating";
	public static final String USER_NAME = "user_name";
	public static final String REVIEW_NO = "review_no";
	
	
	
	/********************************** AD ****************************************/
	public static final int AD_INFO_REQ = 4001;
	/**
	 * Ad codes use 4001 to 4018 and follow the same triple pattern as the other blocks.
	 */
	public static final int AD_INFO_SUCCESS = 4002;
	public static final int AD_INFO_FAIL = 4003;
	
	public static final int REVIEW_AD_REQ = 4004;
	public static final int REVIEW_AD_SUCCESS = 4005;
	public static final int REVIEW_AD_FAIL = 4006;
	
	public static final int REVIEW_AD_MORE_REQ = 4007;
	public static final int REVIEW_AD_MORE_SUCCESS = 4008;
	public static final int REVIEW_AD_MORE_FAIL = 4009;
	
	public static final int REVIEW_AD_WRITE_REQ = 4010;
	public static final int REVIEW_AD_WRITE_SUCCESS = 4011;
	public static final int REVIEW_AD_WRITE_FAIL = 4012;
	
	public static final int AD_DETAIL_INFO_REQ = 4013;
	public static final int AD_DETAIL_INFO_SUCCESS = 4014;
	public static final int AD_DETAIL_INFO_FAIL = 4015;
	
	public static final int REVIEW_AD_DELETE_REQ = 4016;
	public static final int REVIEW_AD_DELETE_SUCCESS = 4017;
	public static final int REVIEW_AD_DELETE_FAIL = 4018;
	
	public static final String AD_NO = "ad_no";
	
	//------------------- Ad Detail
	public static final String CATE_TYPE_FOOD = "3";
	/**
	 * Category ids are numeric strings that are not in declaration order, so they must be compared
	 * as strings, not by position.
	 */
	public static final String CATE_TYPE_SHOPPING = "1";
	public static final String CATE_TYPE_TRIP = "2";
	public static final String CATE_TYPE_SLEEP = "4";
	public static final String CATE_TYPE_ENTERTAINMENT = "6";
	public static final String CATE_TYPE_PLASTIC = "5";
	public static final String CATE_TYPE_CULTURE = "7";
	public static final String CATE_TYPE_PUBLIC = "8";
	
	/**
	 * Key under which one of the category strings above is passed.
	 */
	public static final String CATE_TYPE = "cate_type";
}
