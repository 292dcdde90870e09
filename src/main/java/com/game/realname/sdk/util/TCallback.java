/*
 * Parses replies to requests sent through OkhttpRequestUtil and hands typed results to subclasses.
 * parseNetworkResponse reads the body and, when none of the expected top-level keys appear, treats
 * it as hex AES-CBC ciphertext and decrypts it. It then cuts out the payload under dataKey along
 * with public_response and sign, checks an RSA signature when sdkVersion is at least 440, and maps
 * the payload into the requested Type when the public code is 20000. Failures go to onFaild
 * through the Activity's UI thread and make parse return null, which onResponse never passes to
 * onSuccess.
 */
package com.game.realname.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.game.realname.sdk.RealNameSDKManager;

import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TCallback<T> extends BaseCallback<T> {
    /**
     * Padding is named PKCS7PADDING; AES_Decrypt uses this transformation with KEY and VI as the
     * raw UTF-8 key and IV bytes.
     */
    protected static final String CipherMethod = "AES/CBC/PKCS7PADDING";
    /** AES密钥 */
    protected static final String KEY = "YOUR_16_BYTE_KEY";
    /** 向量VI */
    protected static final String VI = "YOUR_16_BYTE_IV_";
    /**
     * Base64 X.509 encoding of the RSA public key that getKey rebuilds for RSA_verify.
     */
    protected static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFZ0LzJbg7RRi+LX1660h+jxRP6JCwFWAe9W1NbRIrBvjJQ21oxK+fuhEV/ImDJT2E2/yoRe5+ZayWUsszu5UOGBkqUdFwZMf2tbhy9xkxp198PVsCY5LAwQUtVjG5cBovsGhmpdBSudY4B08kTDmdpKp28lLU6b4m0pOPwZMhAwIDAQAB";

    /**
     * These are fields rather than locals so the UI-thread runnables below can read them; each
     * parse overwrites them.
     */
    private ResultBean resultBean;
    private ResultBean resultResponse;
    private Type type;
	private Context mContext;

	/**
	 * When mContext is non-null it must be an Activity, because failure reports cast it; with a
	 * null context, parse failures are not reported at all.
	 */
	public TCallback(Context mContext,Type type) {
		this.mContext=mContext;
		this.type=type;
	}
	public abstract void onSuccess(T t,int id);

	public abstract void onFaild(int code,String msg);

	@Override
	public T parseNetworkResponse(Response response, int id) throws Exception {
		T t = null;
		// The body can be read only once, so all later parsing works on this string.
		String resultStr = response.body().string();

		if (!TextUtils.isEmpty(resultStr)) {
			String[] keys = {dataKey,"public_response","sign"};
            Map<String,String> keyList = GsonUtil.getJsonListFromKeys(resultStr, keys);
            // An empty map means none of the three keys is at the top level, so the body is taken
            // as ciphertext; a failed decryption leaves null and leads to the "解析错误" branch.
            if(keyList.size() == 0) {
                resultStr = AES_Decrypt(resultStr, KEY, VI);
            }if (!TextUtils.isEmpty(resultStr)) {
                Map<String,String> resultList = GsonUtil.getJsonListFromKeys(resultStr, keys);
                String public_response = resultList.get("public_response");
                if (TextUtils.isEmpty(public_response)) {
                    // The fallback depends on the layout "public_response":{...},"sign": with no
                    // spaces: the start skips the key plus the closing quote and the colon (2
                    // characters), and the end stops 2 characters before the last "sign", dropping
                    // the quote and comma between them.
                    public_response = resultStr.substring(resultStr.lastIndexOf(keys[1])+keys[1].length()+2,resultStr.lastIndexOf(keys[2])-2);
                }

                // The payload is always cut from the raw text, so it keeps its exact characters
                // for the signature check; the cut assumes dataKey comes before public_response in
                // the body, with the same 2-character margins on each side.
                String datakey = resultStr.substring(resultStr.indexOf(keys[0]) + keys[0].length() + 2, resultStr.lastIndexOf(keys[1]) - 2);
                String sign = resultList.get("sign");
                if(TextUtils.isEmpty(sign)) {
                    // For a tail of "sign":"abc"}, the start skips sign plus the quote, colon and
                    // opening quote (3 characters), and the end drops the closing quote before the
                    // last "}", leaving abc.
                    sign = resultStr.substring(resultStr.lastIndexOf(keys[2])+keys[2].length()+3,resultStr.lastIndexOf("}")-1);
                }
                resultBean = GsonUtil.getObjectOrListFromGson(public_response, ResultBean.class);

                //sign验证
                if(RealNameSDKManager.sdkVersion >= 440) {
                    // The signed text is ParamUtil.getSign applied to the payload text followed by
                    // the public_response text; on a mismatch the reported code is resultBean's
                    // code, or -1 when public_response did not parse.
                    boolean result = RSA_verify(ParamUtil.getSign(datakey+public_response), sign);
                    if(!result) {
                        final int code = resultBean == null ? -1 : resultBean.getCode();
                        if (mContext != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    onFaild(code, "sign校验不一致！");
                                }
                            });
                        }
                        return null;
                    }
                }

                if (resultBean != null) {

                    // Only code 20000 tries to map the payload into the requested Type; a null
                    // mapping is reported with the payload's sub_msg, or "暂无数据" when the payload
                    // does not parse as a ResultBean.
                    if (resultBean.getCode() == 20000) {

                        /*组装数据*/
                        t = GsonUtil.getObjectOrListFromGson(datakey, type);
                        if (t==null) {
                            resultResponse = GsonUtil.getObjectOrListFromGson(datakey, ResultBean.class);
                            String msg = "暂无数据";
                            if (resultResponse != null) {
                                msg = resultResponse.getSub_msg();
                            }
                            final String msg2=msg;
                            if (mContext != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        onFaild(resultBean.getCode(), msg2);
                                    }
                                });
                            }
                        }

                    } else {
                        // Any other code is reported the same way, with the message taken from the
                        // payload's sub_msg.
                        resultResponse = GsonUtil.getObjectOrListFromGson(datakey, ResultBean.class);
                        String msg = "暂无数据";
                        if (resultResponse != null) {
                            msg = resultResponse.getSub_msg();
                        }
                        final String msg2=msg;

                        if (mContext != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    onFaild(resultBean.getCode(), msg2);
                                }
                            });
                        }
                    }

                }
            } else {

                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            onFaild(-1, "解析错误");
                        }
                    });
                }

            }


		}

		// t stays null on every failure path, including a null resultBean, and on an empty body,
		// where no failure is reported.
		return t;
	}

	@Override
	public  void onResponse(T response,int id) {

        if(response != null) {
            onSuccess(response,id);
        }
    }

	public void needLogin(String str) {

	}

	@Override
	public void onError(Call call, Exception e, int id) {
		e.printStackTrace();
		Log.e("TAG_CODE", e.toString());
		onFaild(-1, "网络异常");
	}

	/**
	 * content is hex text, and the key and IV strings must each encode to 16 bytes for AES-128;
	 * any failure returns null, and the plaintext is decoded with the platform default charset.
	 */
	public static String AES_Decrypt(String content,String keyStr,String ivStr){
		try {
			IvParameterSpec iv  = new IvParameterSpec(ivStr.getBytes("UTF-8"));
			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes("UTF-8"),"AES");
			Cipher cipher = Cipher.getInstance(CipherMethod);
			cipher.init(Cipher.DECRYPT_MODE, key,iv);
			byte[] encrypted = hexStr2Bytes(content);
			return new String(cipher.doFinal(encrypted));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将16进制字符串转换成字节数组
	 */
	public static byte[] hexStr2Bytes(String hexStr) {

		// After spaces are removed and letters upper-cased, an odd trailing character is ignored:
		// "0a1B" gives the bytes 0x0A and 0x1B, each pair read through Integer.decode("0x..").
		hexStr = hexStr.trim().replace(" ", "").toUpperCase(Locale.US);
		int iLen = hexStr.length() / 2;
		byte[] result = new byte[iLen];
		for (int i = 0; i < iLen; i++) {
			// 两位16进制数转化为一个字节
			result[i] = (byte) (0xFF & Integer.decode("0x"
					+ hexStr.substring(2 * i, 2 * i + 1)
					+ hexStr.substring(2 * i + 1, 2 * i + 2)));
		}
		return result;
	}

    /**
     * Any exception, such as undecodable Base64 or a null key from getKey, makes the result false.
     */
    private boolean RSA_verify(String sign,String signature){
        boolean result = false;
        try {
            //base64 解码签名
            byte[] signByte = Base64.decode(signature,Base64.DEFAULT);
            Signature signCheck = Signature.getInstance("SHA256withRSA");

            PublicKey publicKey = getKey();

            signCheck.initVerify(publicKey);
            signCheck.update(sign.getBytes());

            result = signCheck.verify(signByte);

        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Returns null if the key cannot be rebuilt, which makes initVerify throw inside RSA_verify.
     */
    private PublicKey getKey() {
        PublicKey publicKey = null;
        try {
            byte[] result = Base64.decode(TCallback.publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }
}
