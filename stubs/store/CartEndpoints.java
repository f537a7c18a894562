/*
 * Part of the store stand-in (see StoreServer): adding to a cart. A guest's first add makes a new
 * cart; a customer's add goes to that customer's cart.
 */
package store;

import org.json.JSONException;
import org.json.JSONObject;

class CartEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        server.on("checkout/addtocart", request -> addToCart(store, request));
    }

    private static JSONObject addToCart(Store store, StoreServer.Request request) throws JSONException {
        JSONObject product = store.product(request.get("product_id"));
        int qty = request.has("qty") ? Integer.parseInt(request.get("qty")) : 1;
        String variationId = "0";
        JSONObject sold = product;
        if (product != null && Store.isVariable(product)) {
            variationId = String.valueOf(request.get("variation_id"));
            sold = Store.find(product.getJSONArray("variations"), "id", variationId);
        }
        if (sold == null || qty < 1) {
            return answer(false, "This product can not be added to the cart.");
        }
        JSONObject cart = store.cart(request, true);
        JSONObject line = null;
        for (JSONObject each : Store.list(cart.getJSONArray("lines"))) {
            if (each.getString("product_id").equals(product.getString("id")) && each.getString("variation_id").equals(variationId)) {
                line = each;
            }
        }
        int inCart = line == null ? 0 : line.getInt("qty");
        if (inCart + qty > sold.getInt("stock")) {
            return answer(false, "Sorry, only " + (sold.getInt("stock") - inCart) + " more of " + product.getString("name") + " can be added.");
        }
        if (line == null) {
            line = new JSONObject().put("product_id", product.getString("id")).put("variation_id", variationId).put("qty", 0);
            cart.getJSONArray("lines").put(line);
        }
        line.put("qty", inCart + qty);
        JSONObject answer = answer(true, product.getString("name") + " has been added to your cart.");
        answer.getJSONObject("cart_id").put("cart_id", cart.getString("cart_id")).put("items_count", qty);
        return answer;
    }

    static JSONObject answer(boolean success, String message) throws JSONException {
        return new JSONObject().put("cart_id", new JSONObject().put("success", success).put("message", message));
    }
}
