/*
 * Builds the whole request in the constructor. With params it adds a JSON content type and the
 * serialized object as the body; with null params it adds neither header nor body.
 */
package net.vallara.autopilot.connection;

import net.vallara.ads.common.connection.AcbHttpConnection;

import org.json.JSONObject;

/**
 * A connection to the autopilot server that sends the JSONObject it is given as the request's
 * JSON body.
 */
public class AcbServerAPIConnection extends AcbHttpConnection {

    public AcbServerAPIConnection(String url, HttpRequest.Method method, JSONObject params) {
        super(url, method);
        if (params != null) {
            addHeader("Content-Type", "application/json");
            setBody(params.toString());
        }
    }
}
