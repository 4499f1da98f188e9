/*
 * Receives either the parsed answer of a game server call or a failure message.
 */
package base.game.app.common.http.core.callback;

/**
 * The result of a game server call, on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(String message);
}
