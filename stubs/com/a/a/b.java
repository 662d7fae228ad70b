// Stand-in for the obfuscated cookie holder the Hessian client fills from a Set-Cookie header.
package com.a.a;

public class b {
	/** host */
	public String a;
	/** name=value */
	public String b;
	/** expires */
	public String c;
	/** path */
	public String d;
	/** domain */
	public String e;
	/** session id value */
	public String f;
	/** secure */
	public boolean g;
}
