/*
 * Part of the store stand-in (see StoreServer): its data, loaded from store.json, the state that
 * requests change (carts, customers' wishlists and addresses), and the shapes every endpoint shares.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Store {

    public final String base;
    public final JSONObject data;
    /** Carts by cart id; a customer's cart is also kept under "customer-<id>". */
    public final Map<String, JSONObject> carts = new HashMap<>();

    Store(String base) {
        this.base = base;
        data = read("store.json");
    }

    private static JSONObject read(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(StoreServer.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(resource + ": " + e, e);
        }
    }

    /** Adds the entries of another data file beside store.json (one per part of the store). */
    public void merge(String resource) throws JSONException {
        JSONObject more = read(resource);
        for (String key : Store.keys(more)) {
            data.put(key, more.get(key));
        }
    }

    public static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    public String defaultLanguage() {
        return data.optJSONArray("languages").optJSONObject(0).optString("id");
    }

    /** A text of the data: either plain, or one text per language id. */
    public String text(Object value, String lang) {
        if (value instanceof JSONObject) {
            JSONObject texts = (JSONObject) value;
            return texts.has(lang) ? texts.optString(lang) : texts.optString(defaultLanguage());
        }
        return String.valueOf(value);
    }

    public String image(String name) {
        return base + "images/" + name + ".png";
    }

    public String currency() {
        return data.optString("currency_symbol");
    }

    public static String number(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public String money(double value) {
        return currency() + number(value);
    }

    public static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    public static JSONObject find(JSONArray array, String key, String value) {
        for (JSONObject item : list(array)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    // ---- categories

    public JSONObject category(String id) {
        return find(data.optJSONArray("categories"), "id", id);
    }

    public List<JSONObject> children(String id) {
        List<JSONObject> children = new ArrayList<>();
        for (JSONObject category : list(data.optJSONArray("categories"))) {
            if (category.optString("parent").equals(id)) {
                children.add(category);
            }
        }
        return children;
    }

    public JSONObject categoryItem(JSONObject category, String lang) throws JSONException {
        String id = category.optString("id");
        return new JSONObject()
                .put("category_id", id)
                .put("category_name", text(category.opt("name"), lang))
                .put("category_image", image("category-" + id))
                .put("has_child", !children(id).isEmpty());
    }

    // ---- products

    public JSONObject product(String id) {
        return find(data.optJSONArray("products"), "id", id);
    }

    public List<JSONObject> products() {
        return list(data.optJSONArray("products"));
    }

    public static boolean isVariable(JSONObject product) {
        return product.optString("type").equals("variable");
    }

    /** The price a buyer pays: the sale price when there is one. */
    public static double price(JSONObject productOrVariation) {
        return productOrVariation.has("sale_price") ? productOrVariation.optDouble("sale_price") : productOrVariation.optDouble("regular_price");
    }

    /** Lowest and highest current and regular prices of a variable product's variations. */
    public static double[] priceRange(JSONObject product) {
        double[] range = {Double.MAX_VALUE, 0, Double.MAX_VALUE, 0};
        for (JSONObject variation : list(product.optJSONArray("variations"))) {
            range[0] = Math.min(range[0], price(variation));
            range[1] = Math.max(range[1], price(variation));
            range[2] = Math.min(range[2], variation.optDouble("regular_price"));
            range[3] = Math.max(range[3], variation.optDouble("regular_price"));
        }
        return range;
    }

    /** The price a list sorts and filters by. */
    public static double listPrice(JSONObject product) {
        return isVariable(product) ? priceRange(product)[0] : price(product);
    }

    public boolean inWishlist(JSONObject product, String customerId) {
        JSONObject customer = customer(customerId);
        if (customer == null) {
            return false;
        }
        JSONArray wishlist = customer.optJSONArray("wishlist");
        for (int i = 0; i < wishlist.length(); i++) {
            if (wishlist.optString(i).equals(product.optString("id"))) {
                return true;
            }
        }
        return false;
    }

    /** A product as every list shows it (home, categories, search, wishlist, related). */
    public JSONObject productItem(JSONObject product, String customerId) throws JSONException {
        String id = product.optString("id");
        JSONObject item = new JSONObject()
                .put("product_id", id)
                .put("product_name", product.optString("name"))
                .put("product_image", image("product-" + id))
                .put("product_type", product.optString("type"))
                .put("product-type", product.optString("type"))
                .put("wishlist", inWishlist(product, customerId) ? "yes" : "no")
                .put("currency_symbol", currency());
        if (isVariable(product)) {
            double[] range = priceRange(product);
            item.put("product_price_min", number(range[0]))
                    .put("product_price_max", number(range[1]))
                    .put("product_price_min_reg", number(range[2]))
                    .put("product_price_max_reg", number(range[3]))
                    .put("sale", range[0] < range[2]);
        } else {
            item.put("regular_price", money(product.optDouble("regular_price")))
                    .put("product_price", money(price(product)));
            if (product.has("sale_price")) {
                item.put("sale_price", money(product.optDouble("sale_price")));
            }
        }
        return item;
    }

    // ---- customers

    public JSONObject customer(String customerId) {
        return customerId == null ? null : find(data.optJSONArray("customers"), "customer_id", customerId);
    }

    public JSONObject customerByEmail(String email) {
        for (JSONObject customer : list(data.optJSONArray("customers"))) {
            if (customer.optString("email").equalsIgnoreCase(email)) {
                return customer;
            }
        }
        return null;
    }

    // ---- carts

    /**
     * The cart a request names: the customer's (customer_id) or a guest's (cart_id). With create,
     * a missing cart is made (a guest gets a new cart id); otherwise null.
     */
    public JSONObject cart(StoreServer.Request request, boolean create) throws JSONException {
        String key;
        if (request.has("customer_id")) {
            key = "customer-" + request.get("customer_id");
        } else if (request.has("cart_id") && carts.containsKey(request.get("cart_id"))) {
            key = request.get("cart_id");
        } else if (create) {
            key = UUID.randomUUID().toString().substring(0, 8);
        } else {
            return null;
        }
        JSONObject cart = carts.get(key);
        if (cart == null && create) {
            cart = new JSONObject().put("cart_id", key).put("lines", new JSONArray()).put("coupons", new JSONArray());
            carts.put(key, cart);
        }
        return cart;
    }

    /** The cart's line of this product and variation, or null. */
    public static JSONObject line(JSONObject cart, String productId, String variationId) {
        for (JSONObject each : list(cart.optJSONArray("lines"))) {
            if (each.optString("product_id").equals(productId) && each.optString("variation_id").equals(variationId)) {
                return each;
            }
        }
        return null;
    }

    /** Quantity per cart line, keyed by product and variation. */
    public static JSONObject itemsCount(JSONObject cart) throws JSONException {
        JSONObject count = new JSONObject();
        for (JSONObject line : list(cart.optJSONArray("lines"))) {
            count.put(line.optString("product_id") + "-" + line.optString("variation_id"), line.optInt("qty"));
        }
        return count;
    }
}
