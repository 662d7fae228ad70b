/*
 * Checks an Alipay pay result string: extracts the quoted result, splits off the signed part and
 * verifies its RSA signature against the cached public key.
 */
package com.peldatro.pay;

import com.peldatro.App;

import java.util.Map;

import org.json.JSONObject;

public final class PayResultVerifier {

    String payResult;

    public PayResultVerifier(String _payResult){
        payResult = _payResult;
    }

    /**
     *
     * @return[0:exception,1:verify fail,2,verify success]
     */
    public final int verifyResult(){
        try {
            JSONObject json = Util.parseParams(payResult, ";");
            String resultWithQuote = json.getString("result");
            // Drops the first and last characters, the quotes around the result value.
            String resultContent = resultWithQuote.substring(1, resultWithQuote.length() - 1);
            // If the marker is missing, indexOf gives -1 and substring throws, ending in return 0;
            // for a=1&sign_type=... only a=1 is verified.
            int signTypeIndex = resultContent.indexOf("&sign_type=");
            //get the result which need to be signed
            String signedResult = resultContent.substring(0, signTypeIndex);

            JSONObject resultJSON = Util.parseParams(resultContent,"&");
            String signType = resultJSON.getString("sign_type").replace("\"","");
            String signResult = resultJSON.getString("sign").replace("\"","");
            if(!signType.equalsIgnoreCase("RSA")){
                return 1;
            }
            // RsaSignUtil.verify returns false on its own errors, so a malformed key or signature
            // yields 1, not 0.
            boolean verifyResult = RsaSignUtil.verify(signedResult,signResult,((Map) App.getCache().get("payInfo")).get("RSA_ALIPAY_PUBLIC").toString());
            if(!verifyResult)
                return 1;
            return 2;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
