/*
 * Builds the Retrofit client on the first create call and reuses it for every later API interface.
 * The base URL is therefore read from the remote config only once per process.
 */
package app.network.api;

import app.network.adapter.call.ApiCall;
import app.remoteconfig.RemoteConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The game server's Retrofit client, built once with the base URL Application/Server/BaseUrl of
 * the config.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so two threads that both call first cannot each build a client.
     */
    public static synchronized <T> T create(Class<T> api) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(RemoteConfig.getString("Application", "Server", "BaseUrl"))
                    .addCallAdapterFactory(new ApiCall.Factory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(api);
    }
}
