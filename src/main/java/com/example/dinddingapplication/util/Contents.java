/*
 * Shared constants used across the app: the API base URL and the type value sent with requests, a
 * preferences name, message and request codes, an image MIME filter and a phone number.
 */
package com.example.dinddingapplication.util;

public interface Contents {
	String API = "http://api.service.example/dd/api.php/";
	String TYPE_APIURL = "2";
	String SHAREDPREFERENCES_WATER = "share_first";
	int SIGN01 = 1;
	int SIGN02 = 2;
	int SIGN03 = 3;
	int SIGN04 = 4;
	int SIGN05 = 5;
	int SIGN06 = 6;

	// 水提醒的处理
	int REMIND_FIELD = 00;
	int REMIND_SUCCESS = 01;
	int COMPLAINT_SUCCESS = 02;
	int COMPLAINT_FIELD = 03;
	int COST_WATER_PAYED = 04;
	int COST_INCREASE_PAYED = 05;
	int REMIND_ORDER_START = 06;
	int REMIND_ORDER_STOP = 07;
	int REMIND_ORDER_STOP_FIELD = 8;
	int REMIND_ORDER_START_FIELD = 9;
	int LOGIN_FIELD = 10;
	/**
	 * Several names share one number (11, 12, 14 and 18), so a switch or comparison on these
	 * values cannot tell those names apart.
	 */
	int COST_FIELD = 11;
	int LOAD_IMAGE_SUCCESS = 11;
	int LOAD_IMAGE_FIELD = 12;
	int REMIND_ALREADY = 12;
	int NONE = 12;
	int LOAD_IMAGE_REPEAT = 13;
	int PERSON_EXPRIENCE = 14;
	int LOGIN_SUCCESS = 14;
	int GET_CODE_SUCCESS = 14;
	int GET_CODE_FIELD=15;
	int GET_CODE_NOPHONE=16;
	int AUTO_SCOLLER_TEXTVIEW = 18;
	int AUTO_RECEIVER_SMS = 18;
	int ORDER_DETAIL_SIGN = 17;
	int VERSIONCODE =19;
	int OTHERLOAD = 20;

	// 图片
	String IMAGE_UNSPECIFIED = "image/*";
	int PHOTO_ZOOM = 13;
	int CODE_CAMERA = 10;
	int CODE_PHOTO = 11;

	final String PHONE = "400-123-4567";

}
