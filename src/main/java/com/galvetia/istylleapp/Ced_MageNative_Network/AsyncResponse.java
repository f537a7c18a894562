/*
 * Callback through which a finished request hands its response to callers.
 */
package com.galvetia.istylleapp.Ced_MageNative_Network;

import org.json.JSONException;

public interface AsyncResponse {

    void processFinish(Object output) throws JSONException;
}
