/*
 * Carries the result of a network request as an int code, a message and a HashMap of values. When
 * encode is true, strings are DES-encrypted as they are put in and decrypted by getString. The
 * typed getters catch every exception and return null, or a sentinel, instead of throwing.
 * isCorrect decides success from the code range alone.
 */
package com.peldatro.api.model;

import com.peldatro.utils.DES;
import com.peldatro.utils.MyLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求返回结果
 * 
 */
public class RequestResult implements IRequestResult,Serializable {
	private static final long serialVersionUID = -7454082959828027429L;
	/**
	 * Transient, so it is not serialized and comes back as 0 after deserialization.
	 */
	public transient long cacheTime;
	/**
	 * Starts at -1 so that isCorrect is false until a code is set.
	 */
	private int code=-1;
	private HashMap map = new HashMap();
	private String msg;
	/**
	 * Read on every put and getString call; it is not remembered for each entry. If setEncode
	 * changes it after strings are stored, getString treats those strings the new way.
	 */
	private boolean encode=true;

	public RequestResult() {
		super();
		this.encode=true;
	}
	public RequestResult(boolean encode) {
		this.encode=encode;
	}
	
	/**
	 * setCode and putAll run after encode is set, although putAll does not encrypt whatever it
	 * copies.
	 */
	public RequestResult(boolean encode,int code,HashMap map) {
		super();
		this.encode=encode;
		setCode(code);
		putAll(map);
	}
	
	public boolean containsKey(String key){
		return map.containsKey(key);
	}

	/**
	 * Returns null when the key is null or absent, or when the value is not a Boolean, because the
	 * ClassCastException is swallowed.
	 */
	public Boolean getBoolean(String key) {
		Boolean value=null;
		try {
			if(key!=null&&map.containsKey(key))
			value = (Boolean) map.get(key);
		} catch (Exception e) {
		}
		return value;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Float.MIN_VALUE is the smallest positive float, not a negative number. It is returned for a
	 * missing key, a non-Float value or a stored null.
	 */
	public float getFloat(String key) {
		float value=Float.MIN_VALUE;
		try {
			if(key!=null&&map.containsKey(key))
			value = (Float) map.get(key);
		} catch (Exception e) {
		}
		return value;
	}
	/**
	 * Like getBoolean, but this is the only getter that reports the caught exception through
	 * MyLog.
	 */
	public Integer getInt(String key) {
		Integer value=null;
		try {
			if(key!=null&&map.containsKey(key))
			value = (Integer) map.get(key);
		} catch (Exception e) {
			MyLog.reportException(this,e);
		}
		return value;
	}

	public Long getLong(String key) {
		Long value=null;
		try {
			if(key!=null&&map.containsKey(key))
			value = (Long) map.get(key);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns the live map itself, so callers can change it without going through put and its
	 * encryption.
	 */
	public HashMap getMap() {
		return map;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj(String key) {
		Object value=null;
		try {
			if(key!=null&&map.containsKey(key))
			value = map.get(key);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * With encode true, the stored string is passed to DES.decrypt. Any exception, such as a null
	 * stored value, gives null.
	 */
	public String getString(String key) {
		String value=null;
		try {
			if(key!=null&&map.containsKey(key))
			value =encode?DES.decrypt(map.get(key).toString()):map.get(key).toString();
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Success means a code from 1 to 2999. For example, 200 is true, while the default -1, 0 and
	 * 3000 are false.
	 */
	public boolean isCorrect() {
		return code>0&&code<3000;
	}
	public boolean isEncode() {
		return encode;
	}

	/**
	 * Integers and Booleans are stored as they are; only the String overload encrypts.
	 */
	public void put(String key,int value) {
		try {
			if(key!=null)
			map.put(key, value);
		} catch (Exception e) {
		}
	}

	public void put(String key,Boolean value) {
		try {
			if(key!=null)
			map.put(key, value);
		} catch (Exception e) {
		}
	}

	public void put(String key,String value) {
		try {
			if(key!=null)
			map.put(key, encode?DES.encrypt(value):value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only Integer, Float and String values, without encrypting them, and silently drops
	 * Booleans, Longs and other types. A key that is not a String throws ClassCastException. The
	 * catch then ends the loop, leaving the entries copied so far in place.
	 */
	public void putAll(Map map) {
		try {
			if (map != null) {
                for (Object rawKey : map.keySet()) {
                    String key = (String) rawKey;
                    Object obj = map.get(key);
                    if (obj instanceof Integer || obj instanceof Float || obj instanceof String) {
                        this.map.put(key, obj);
                    }
                }
            }
		} catch (Exception e) {
		}
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
