/*
 * Part of the store stand-in (see StoreServer): the notification center, which lists the
 * notifications sent to the request's store view (notifications.json; the Spanish store view has
 * had none yet), and the push tokens the app registers.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        try {
            store.merge("notifications.json");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("customer_account/notificationcenter", request -> center(store, request));
        server.on("customer_account/savetokenid", request -> saveToken(store, request));
    }

    private static JSONObject center(Store store, StoreServer.Request request) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject notification : Store.list(store.data.getJSONArray("notifications"))) {
            if (!sentTo(notification, request.lang)) {
                continue;
            }
            String linkTo = notification.getString("link_to");
            String link = notification.getString("link_to_data");
            JSONObject item = new JSONObject()
                    .put("id", notification.getString("id"))
                    .put("title", notification.getString("title"))
                    .put("message", notification.getString("message"))
                    .put("image", store.image("notification-" + notification.getString("id")))
                    .put("link_to", linkTo)
                    .put("link_to_data", linkTo.equals("website") ? store.base + link : link);
            if (linkTo.equals("category")) {
                item.put("link_cat_name", store.text(store.category(link).get("name"), request.lang));
            }
            items.put(item);
        }
        return new JSONObject().put("status", "200ok").put("data", items);
    }

    private static boolean sentTo(JSONObject notification, String lang) {
        JSONArray stores = notification.optJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            if (stores.optString(i).equals(lang)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps each device's token once, with its type ("1": Android). */
    private static JSONObject saveToken(Store store, StoreServer.Request request) throws JSONException {
        if (!request.has("token-id")) {
            return new JSONObject().put("status", "failed").put("message", "token-id is missing");
        }
        String token = request.get("token-id");
        JSONArray tokens = store.data.getJSONArray("push_tokens");
        JSONObject answer = new JSONObject().put("status", "success").put("token-id", token);
        if (Store.find(tokens, "token", token) != null) {
            return answer.put("message", "Token already saved");
        }
        tokens.put(new JSONObject().put("token", token).put("type", request.get("type")));
        return answer.put("message", "Token saved");
    }
}
