// Stands in for Twitter Kit's TwitterApiClient: there is no Twitter service here, so every call it makes fails.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Account calls here return a FailedCall instead of reaching Twitter's API.
 */
public class TwitterApiClient {
    public TwitterApiClient(TwitterSession session) {
    }

    public AccountService getAccountService() {
        return new AccountService() {
            @Override
            public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
                return new FailedCall<User>();
            }
        };
    }

    private static final class FailedCall<T> implements Call<T> {
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            throw new IOException("Twitter is not reachable");
        }

        @Override
        public void enqueue(retrofit2.Callback<T> callback) {
            executed = true;
            // Fails synchronously on the caller's thread, unlike Retrofit, which calls back later
            // on Android's main thread.
            callback.onFailure(this, new IOException("Twitter is not reachable"));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new FailedCall<T>();
        }

        @Override
        public Request request() {
            // no request is ever sent
            return null;
        }
    }
}
