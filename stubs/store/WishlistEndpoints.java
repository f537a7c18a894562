/*
 * Part of the store stand-in (see StoreServer): each customer's wishlist, which the product page,
 * the product lists and the wishlist screen read and toggle.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishlistEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        server.on("fetch_user_wishlist", request -> fetch(store, request));
        server.on("set_user_wishlist", request -> toggle(store, request));
    }

    private static JSONObject fetch(Store store, StoreServer.Request request) throws JSONException {
        JSONObject customer = store.customer(request.get("user-id"));
        JSONArray items = new JSONArray();
        if (customer == null) {
            return new JSONObject().put("status", "failed").put("message", "unknown customer").put("wishlist", items);
        }
        JSONArray wishlist = customer.getJSONArray("wishlist");
        for (int i = 0; i < wishlist.length(); i++) {
            JSONObject product = store.product(wishlist.getString(i));
            if (product != null) {
                items.put(store.productItem(product, customer.getString("customer_id")));
            }
        }
        return new JSONObject().put("status", "200ok").put("message", "success").put("wishlist", items);
    }

    /** Adds the product to the customer's wishlist, or removes it when it is there already. */
    private static JSONObject toggle(Store store, StoreServer.Request request) throws JSONException {
        JSONObject customer = store.customer(request.get("user-id"));
        JSONObject product = store.product(request.get("product-id"));
        if (customer == null || product == null) {
            return new JSONObject().put("status", "failed").put("message", "unknown customer or product");
        }
        JSONArray wishlist = customer.getJSONArray("wishlist");
        for (int i = 0; i < wishlist.length(); i++) {
            if (wishlist.getString(i).equals(product.getString("id"))) {
                wishlist.remove(i);
                return new JSONObject().put("status", "200ok").put("message", "Product removed from wishlist");
            }
        }
        wishlist.put(product.getInt("id"));
        return new JSONObject().put("status", "200ok").put("message", "Product added to wishlist");
    }
}
