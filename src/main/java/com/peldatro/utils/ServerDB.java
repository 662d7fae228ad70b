/*
 * Loads a comma-separated province and city table from a raw resource into memory and answers
 * lookups with linear scans. open() must be called before any lookup, because rows stays null
 * until then; close() drops the rows. Each single-row lookup returns a field of the first matching
 * row, or null when no row matches.
 */
package com.peldatro.utils;

import android.content.Context;

import com.peldatro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只读的省市表（res/raw/serverdb）：每行 id,parentId,name,baiduCode，首行为表头。
 * 顶级父 id 为 "0001"。
 */
public class ServerDB {

	private static final int ID = 0;
	private static final int PARENT_ID = 1;
	private static final int NAME = 2;
	private static final int BD_CODE = 3;

	private Context context;
	private List<String[]> rows;

	public ServerDB(Context context) {
		this.context = context;
	}

	public void open() {
		// A second open() keeps the rows already read.
		if (rows != null) {
			return;
		}
		List<String[]> result = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(R.raw.serverdb), "UTF-8"));
			String line = reader.readLine();// 表头
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// The limit of -1 keeps trailing empty fields. A row with no Baidu code
					// therefore still has four columns, and row[BD_CODE] is an empty string
					// instead of out of range.
					result.add(line.split(",", -1));
				}
			}
			reader.close();
		} catch (Exception e) {
			// A missing or unreadable resource becomes an unchecked exception and leaves rows
			// null.
			throw new IllegalStateException(e);
		}
		// rows is assigned only after the whole file is read, so a failed read never leaves a
		// partial table.
		rows = result;
	}

	public void close() {
		rows = null;
	}

	/**
	 * 子城市列表，每项为含 "id"、"name" 的 Map；没有子城市时为空列表
	 */
	public List getCitiesByParentId(String parentId) {
		List result = new ArrayList();
		for (String[] row : rows) {
			if (row[PARENT_ID].equals(parentId)) {
				Map item = new HashMap();
				item.put("id", row[ID]);
				item.put("name", row[NAME]);
				result.add(item);
			}
		}
		return result;
	}

	public String getBdCodeById(String cityId) {
		String[] row = find(ID, cityId);
		// An empty Baidu code is reported as null, the same as an unknown city.
		return row == null || row[BD_CODE].length() == 0 ? null : row[BD_CODE];
	}

	public String getCityIdByBdCode(String bdCode) {
		String[] row = find(BD_CODE, bdCode);
		return row == null ? null : row[ID];
	}

	public String getCityNameById(String cityId) {
		String[] row = find(ID, cityId);
		return row == null ? null : row[NAME];
	}

	public String getCityIdByName(String name) {
		String[] row = find(NAME, name);
		return row == null ? null : row[ID];
	}

	private String[] find(int column, String value) {
		// Null or empty input matches nothing, so an empty search never hits a row whose column is
		// empty, such as a row without a Baidu code.
		if (value == null || value.length() == 0) {
			return null;
		}
		for (String[] row : rows) {
			if (row[column].equals(value)) {
				return row;
			}
		}
		return null;
	}
}
