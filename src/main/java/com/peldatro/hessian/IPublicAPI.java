/*
 * Remote contract behind PublicApi's "public" endpoint: version check, device-id check, login, two
 * registration forms, verification codes, head image, registration phone and client error reports.
 * The login and registration calls take a ClientInfo from HessianUtils, and PublicApi DES-encrypts
 * the username and password passed to them.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.ClientInfo;
import com.peldatro.api.model.RequestResult;

public interface IPublicAPI {

	public RequestResult getVersion(String username, String appName);

	public RequestResult checkImsi(String imsi, ClientInfo clientinfo);

	public RequestResult loginImsi(String username, String password,
			String imsi, ClientInfo clientinfo);

	public RequestResult regUserImsi(String username, String password,
			String phone, String valiCode, ClientInfo clientinfo);

	public RequestResult regUser(String username, String password, String phone,
			String valiCode, String mine_phone, ClientInfo clientinfo);

	public RequestResult getVerifyCode(String phone);

	public RequestResult getCarLine(String userId);

	public RequestResult getHead(String userId);

	public RequestResult getRegPhone();

	public RequestResult addClientError(String userId, String content,
			String imsi, int versionCode);

	public RequestResult getAutoRegResult(ClientInfo clientInfo,
			String verifyCode);
}
