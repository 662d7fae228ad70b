/*
 * Holds two public boolean flags, both false at creation, which callers set and read directly.
 */
package com.peldatro.api.model;

public class RefreshTag {

	public boolean centerHead =false;
	public boolean groundCity=false;
}
