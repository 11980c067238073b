/*
 * Builds the authentication and password requests: logoff, three logon variants, password reset,
 * username and password change, and two ways to retrieve a password. Each private builder picks
 * the HTTP method, the JSON body and the path under the shared client's baseURL. Public methods
 * either return the HttpRequestResult from a two-argument execute or hand a callback to execute
 * and return its HttpRequestTask. A null TypeToken is passed where no response body is parsed;
 * otherwise the reply is read as LogonResultModel or VerificationCodeModel.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.Logon2Model;
import com.telsano.model.LogonModel;
import com.telsano.model.LogonResultModel;
import com.telsano.model.OwnerCredentialEmailModel;
import com.telsano.model.OwnerCredentialModel;
import com.telsano.model.ResetPasswordModel;
import com.telsano.model.UserPWModel;
import com.telsano.model.VerificationCodeModel;

import org.apache.http.client.config.RequestConfig;

public final class AuthService {

	private static final String BASE_PATH_SEGMENT = "auth";
	/**
	 * Joined into one segment with the slash inside, so setURL receives "auth/yun_jing" as a
	 * single element.
	 */
	private static final String BASE_PATH_SEGMENT_YUNJING = "auth" + '/' + "yun_jing";
	
	/**
	 * DELETE on auth, with no body.
	 */
	private static final HttpRequestBuilder<Void> builderForLogoff() {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.delete()
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT);
	}
	
	/**
	 * PUT on auth with the LogonModel as JSON.
	 */
	private static final HttpRequestBuilder<LogonModel> builderForLogon(LogonModel in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT);
	}
	
	/**
	 * PUT on auth/ext_account, carrying a Logon2Model.
	 */
	private static final HttpRequestBuilder<Logon2Model> builderForLogon2(Logon2Model in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "ext_account");
	}
	
	/**
	 * Unlike the other builders, it sets no RequestConfig, so the request keeps whatever
	 * configuration the builder has by default.
	 */
	private static final HttpRequestBuilder<LogonModel> builderForLogonYunJing(LogonModel logonModel) {
		return HttpRequestBuilder.put(HttpEntityBuilder.json(logonModel)).setURL(getClient().baseURL, BASE_PATH_SEGMENT_YUNJING);
	}

	/**
	 * PUT on auth/password; the two retrieve builders use POST on the same path, so the method
	 * alone tells reset from retrieval.
	 */
	private static final HttpRequestBuilder<ResetPasswordModel> builderForResetPassword(ResetPasswordModel in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "password");
	}
	/**
	 * Under owner/username, outside the auth path.
	 */
	private static final HttpRequestBuilder<UserPWModel> builderForResetUsernamePassword(UserPWModel in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, "owner", "username");
	}

	/**
	 * Shares path and method with builderForRetrievePassword; only the body model differs.
	 */
	private static final HttpRequestBuilder<OwnerCredentialEmailModel> builderForRetrieveEmailPassword(OwnerCredentialEmailModel in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.post(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "password");
	}
	
	private static final HttpRequestBuilder<OwnerCredentialModel> builderForRetrievePassword(OwnerCredentialModel in) {
		RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.post(HttpEntityBuilder.json(in))
				.setConfig(config)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "password");
	}
	
	private static final ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}
	
	/**
	 * Two-argument execute: no callback, and the HttpRequestResult is returned to the caller.
	 */
	public static final HttpRequestResult<Void, Void> logoff() {
		return getClient().execute(builderForLogoff(), null);
	}
    public static final HttpRequestResult<LogonModel, LogonResultModel> logon(LogonModel in) {
        return getClient().execute(builderForLogon(in), new TypeToken<LogonResultModel>(){});
    }
    public static final HttpRequestResult<Logon2Model, LogonResultModel> logon2(Logon2Model in) {
        return getClient().execute(builderForLogon2(in), new TypeToken<LogonResultModel>(){});
    }
    public static final HttpRequestResult<LogonModel, LogonResultModel> logonYunJing(LogonModel logonModel) {
        return getClient().execute(builderForLogonYunJing(logonModel), new TypeToken<LogonResultModel>(){});
    }
    public static final HttpRequestResult<ResetPasswordModel, Void> resetPassword(ResetPasswordModel in) {
        return getClient().execute(builderForResetPassword(in), null);
    }
    /**
     * Only a callback form exists for this call and for retrieveEmailPassword.
     */
    public static final HttpRequestTask<UserPWModel, Void> resetUsernamePassword(UserPWModel in, HttpRequestCallback<UserPWModel, Void> callback) {
        return getClient().execute(builderForResetUsernamePassword(in), null, callback);
    }
	public static final HttpRequestTask<OwnerCredentialEmailModel, VerificationCodeModel> retrieveEmailPassword(OwnerCredentialEmailModel in, HttpRequestCallback<OwnerCredentialEmailModel, VerificationCodeModel> callback) {
		return getClient().execute(builderForRetrieveEmailPassword(in), new TypeToken<VerificationCodeModel>(){}, callback);
	}
    public static final HttpRequestResult<OwnerCredentialModel, VerificationCodeModel> retrievePassword(OwnerCredentialModel in) {
        return getClient().execute(builderForRetrievePassword(in), new TypeToken<VerificationCodeModel>(){});
    }
	
    /**
     * The callback overloads below mirror the result-returning ones above and return the client's
     * HttpRequestTask instead.
     */
    public static final HttpRequestTask<Void, Void> logoff(HttpRequestCallback<Void, Void> callback) {
        return getClient().execute(builderForLogoff(), null, callback);
    }
	public static final HttpRequestTask<LogonModel, LogonResultModel> logon(LogonModel in, HttpRequestCallback<LogonModel, LogonResultModel> callback) {
		return getClient().execute(builderForLogon(in), new TypeToken<LogonResultModel>(){}, callback);
	}
    public static final HttpRequestTask<Logon2Model, LogonResultModel> logon2(Logon2Model in, HttpRequestCallback<Logon2Model, LogonResultModel> callback) {
        return getClient().execute(builderForLogon2(in), new TypeToken<LogonResultModel>(){}, callback);
    }
    /**
     * Shares the config-less yun_jing builder, so it also runs without the client's default
     * RequestConfig.
     */
    public static final HttpRequestTask<LogonModel, LogonResultModel> logonYunJing(LogonModel in, HttpRequestCallback<LogonModel, LogonResultModel> callback) {
        return getClient().execute(builderForLogonYunJing(in), new TypeToken<LogonResultModel>(){}, callback);
    }
	public static final HttpRequestTask<ResetPasswordModel, Void> resetPassword(ResetPasswordModel in, HttpRequestCallback<ResetPasswordModel, Void> callback) {
        return getClient().execute(builderForResetPassword(in), null, callback);
    }
	public static final HttpRequestTask<OwnerCredentialModel, VerificationCodeModel> retrievePassword(OwnerCredentialModel in, HttpRequestCallback<OwnerCredentialModel, VerificationCodeModel> callback) {
		return getClient().execute(builderForRetrievePassword(in), new TypeToken<VerificationCodeModel>(){}, callback);
	}
}
