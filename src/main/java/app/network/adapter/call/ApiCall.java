/*
 * Wraps a Retrofit Call. Factory lets Retrofit service methods declared to return ApiCall<T>
 * produce one. enqueue runs the call asynchronously and posts every result to the main thread. A
 * success needs a 2xx status and a non-null body. Any other response fails with "HTTP code
 * message", and a network failure fails with the exception's message. cancel forwards to the
 * wrapped call.
 */
package app.network.adapter.call;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import base.game.app.common.http.core.callback.HttpCallback;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A game server call: enqueue runs it and hands the body of a successful response, or a failure
 * message, to the callback on the main thread.
 */
public class ApiCall<T> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Call<T> call;

    public ApiCall(Call<T> call) {
        this.call = call;
    }

    public void enqueue(final HttpCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 204 response, whose body is null, is treated as a failure, for example
                        // "HTTP 204 No Content".
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onFailure("HTTP " + response.code() + " " + response.message());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf makes a throwable with no message report "null".
                        callback.onFailure(String.valueOf(t.getMessage()));
                    }
                });
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    /** Lets Retrofit interfaces return ApiCall. */
    public static class Factory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit to try its other factories; a raw ApiCall with no type
            // argument is declined too.
            if (getRawType(returnType) != ApiCall.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // For example, ApiCall<User> gives User as the type Retrofit converts the body to, and
            // ApiCall<? extends User> gives its upper bound, User.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiCall<?> adapt(Call<Object> call) {
                    return new ApiCall<>(call);
                }
            };
        }
    }
}
