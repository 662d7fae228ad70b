package com.peldatro.utils;

/**
 * 本地配置：服务地址、地图密钥、默认城市
 */
public class LocalPrefs {
	/**
	 * Hessian 服务根地址，以 "/" 结尾，调用方在后面接 "public"、"user" 等服务名
	 */
	public static String hessianUrl = System.getProperty("peldatro.hessianUrl",
			"http://127.0.0.1:18080/hessian/");

	/**
	 * 静态资源（头像、车辆照片）根地址，以 "/" 结尾
	 */
	public static String scUrl = System.getProperty("peldatro.scUrl",
			"http://127.0.0.1:18080/sc/");

	/**
	 * 地理编码服务地址（由地址文字查坐标），调用方在后面接查询参数
	 */
	public static String geocoderUrl = System.getProperty("peldatro.geocoderUrl",
			"http://127.0.0.1:18080/geocoder/v2/");

	/**
	 * 百度地图密钥
	 */
	public static String apiSecret = "YOUR_BAIDU_AK";

	/**
	 * 默认城市（serverdb 中的 id，北京）
	 */
	public static String defaultProvinceCode = "0002";

	/**
	 * 是否把异常报告给服务端
	 */
	public static boolean reportErrors = true;
}
