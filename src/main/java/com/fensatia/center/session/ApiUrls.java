/*
 * Holds the base addresses of four platform hosts; every request sent from GambleCenterSdk uses
 * MAPI_URL.
 */
package com.fensatia.center.session;

/**
 * 接口地址
 */
public class ApiUrls {
	public final static String MY_URL = "https://my.platform.example/";
	
	public final static String MAPI_URL = "https://mapi.platform.example/";
	
	public final static String MI_URL = "https://mi.platform.example/";
	
	public final static String AIWEB_URL = "https://aiweb.platform.example/";

}
