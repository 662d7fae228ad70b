package com.peldatro.utils;

import com.peldatro.App;
import com.peldatro.hessian.UserApi;

import java.util.HashMap;
import java.util.Map;

final class CommonUtils$2 implements Runnable {
	private String phone;

	CommonUtils$2(String phone) {
		this.phone = phone;
	}

	public void run() {
		Map map = new HashMap();
		map.put("user", App.getCurrentUser().getUsername());
		map.put("toUser", this.phone);
		map.put("type", Integer.valueOf(1));
		new UserApi().addClickRecord(map);
	}
}
