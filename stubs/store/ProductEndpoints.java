/*
 * Part of the store stand-in (see StoreServer): the product page (one product with its gallery,
 * options and variations, related products and additional data) and its reviews. Reviews and
 * their settings come from reviews.json; a review written through the app is kept and, by the
 * settings, is published at once or waits for approval.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class ProductEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        try {
            store.merge("reviews.json");
        } catch (JSONException e) {
            throw new IllegalStateException("reviews.json: " + e, e);
        }
        server.on("get_single_product", request -> product(store, request));
        server.on("fetchproductreview", request -> reviews(store, request));
        server.on("productreview", request -> addReview(store, request));
    }

    private static JSONObject product(Store store, StoreServer.Request request) throws JSONException {
        JSONObject product = store.product(request.get("product-id"));
        if (product == null) {
            return new JSONObject().put("status", "failed").put("message", "no such product");
        }
        String id = product.getString("id");
        JSONObject data = new JSONObject()
                .put("name", product.getString("name"))
                .put("id", id)
                .put("description", product.getString("description"))
                .put("short_description", product.getString("short_description"))
                .put("product-type", product.getString("type"))
                .put("currency_symbol", store.currency())
                .put("product_image", store.image("product-" + id))
                .put("handler", store.base + "product/" + product.getString("name").toLowerCase().replaceAll("[^a-z0-9]+", "-"))
                .put("enable-review", reviewSettings(store, id).getString("enable-review"))
                .put("enable-qrcode", true);
        JSONArray gallery = new JSONArray();
        for (int i = 1; i <= product.getInt("gallery"); i++) {
            gallery.put(store.image("product-" + id + "-" + i));
        }
        data.put("product-gallery-status", gallery.length() > 0).put("product-gallery", gallery);
        JSONArray related = new JSONArray();
        for (int i = 0; i < product.getJSONArray("related").length(); i++) {
            related.put(store.productItem(store.product(product.getJSONArray("related").getString(i)), null));
        }
        data.put("related_ids_status", related.length() > 0).put("related_ids", related);
        if (product.has("additional")) {
            data.put("additional", product.getJSONObject("additional"));
        }
        if (Store.isVariable(product)) {
            double[] range = Store.priceRange(product);
            data.put("display_price", Store.number(range[0]))
                    .put("display_regular_price", Store.number(range[2]))
                    .put("sale_price", "")
                    .put("product_price_min", Store.number(range[0]))
                    .put("product_price_max", Store.number(range[1]))
                    .put("product_price_min_reg", Store.number(range[2]))
                    .put("product_price_max_reg", Store.number(range[3]))
                    .put("sale", range[0] < range[2]);
            JSONObject attributes = new JSONObject();
            for (String key : Store.keys(product.getJSONObject("attributes"))) {
                JSONObject attribute = product.getJSONObject("attributes").getJSONObject(key);
                attributes.put(key, new JSONObject().put("label", attribute.getString("label")).put("data", attribute.getJSONObject("values")));
            }
            JSONArray variations = new JSONArray();
            boolean inStock = false;
            for (JSONObject variation : Store.list(product.getJSONArray("variations"))) {
                JSONObject chosen = new JSONObject();
                for (String key : Store.keys(variation.getJSONObject("attributes"))) {
                    chosen.put("attribute_" + key.toLowerCase().replace(' ', '-'), variation.getJSONObject("attributes").getString(key));
                }
                // a variation's own image is one of the gallery's (its number), else the main image
                int image = variation.optInt("image");
                variations.put(new JSONObject()
                        .put("attributes", chosen)
                        .put("image", new JSONObject().put("url", store.image(image == 0 ? "product-" + id : "product-" + id + "-" + image)))
                        .put("display_price", Store.number(Store.price(variation)))
                        .put("display_regular_price", Store.number(variation.getDouble("regular_price")))
                        .put("is_in_stock", variation.getInt("stock") > 0)
                        .put("variation_id", variation.getString("id")));
                inStock |= variation.getInt("stock") > 0;
            }
            data.put("variation_attr", attributes).put("variation_data", variations)
                    .put("stock_status", inStock ? "instock" : "outofstock");
        } else {
            data.put("display_price", Store.number(Store.price(product)))
                    .put("display_regular_price", Store.number(product.getDouble("regular_price")))
                    .put("sale_price", product.has("sale_price") ? Store.number(product.getDouble("sale_price")) : "")
                    .put("stock_status", product.getInt("stock") > 0 ? "instock" : "outofstock");
        }
        return new JSONObject().put("status", "200Ok").put("message", "success").put("product_data", data);
    }

    /** The store's review settings, with the product's own where it has some. */
    private static JSONObject reviewSettings(Store store, String productId) throws JSONException {
        JSONObject settings = new JSONObject(store.data.getJSONObject("review_settings").toString());
        JSONObject own = store.data.getJSONObject("product_review_settings").optJSONObject(productId);
        if (own != null) {
            for (String key : Store.keys(own)) {
                settings.put(key, own.get(key));
            }
        }
        return settings;
    }

    /** Whether the customer has a paid order holding the product. */
    private static boolean bought(Store store, JSONObject customer, String productId) {
        for (JSONObject order : OrderEndpoints.ordersOf(store, customer == null ? null : customer.optString("customer_id"))) {
            if (OrderEndpoints.paid(order)) {
                for (JSONObject line : Store.list(order.optJSONArray("lines"))) {
                    if (line.optString("product_id").equals(productId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The product's published reviews, and the asking customer's own that wait for approval. */
    private static JSONObject reviews(Store store, StoreServer.Request request) throws JSONException {
        JSONObject product = store.product(request.get("product-id"));
        if (product == null) {
            return new JSONObject().put("status", "failed").put("message", "no such product");
        }
        String id = product.getString("id");
        JSONObject settings = reviewSettings(store, id);
        JSONObject customer = store.customer(request.get("user-id"));
        JSONArray shown = new JSONArray();
        for (JSONObject review : Store.list(store.data.getJSONArray("reviews"))) {
            boolean own = customer != null && review.optString("customer_id").equals(customer.optString("customer_id"));
            if (settings.getString("enable-review").equals("yes") && review.getString("product_id").equals(id)
                    && (review.getString("comment_approved").equals("1") || own)) {
                shown.put(new JSONObject()
                        .put("comment_approved", review.getString("comment_approved"))
                        .put("comment_content", review.getString("comment_content"))
                        .put("comment_date", review.getString("comment_date"))
                        .put("rating", review.getString("rating"))
                        .put("comment_author", review.getString("comment_author")));
            }
        }
        settings.remove("hold_guest_reviews");
        settings.put("customer_bought", bought(store, customer, id)).put("review-data", shown);
        return new JSONObject().put("status", "200Ok").put("message", "success").put("product_data", settings);
    }

    /** Keeps a review when the product's settings allow it from this writer. */
    private static JSONObject addReview(Store store, StoreServer.Request request) throws JSONException {
        JSONObject product = store.product(request.get("product-id"));
        JSONObject customer = store.customer(request.get("user-id"));
        String rating = request.has("rating") ? request.get("rating") : "0";
        String refused = null;
        JSONObject settings = product == null ? null : reviewSettings(store, product.getString("id"));
        if (settings == null || !settings.getString("enable-review").equals("yes")) {
            refused = "Reviews are closed for this product.";
        } else if (customer == null && settings.getString("review_logged_in").equals("yes")) {
            refused = "Please log in to write a review.";
        } else if (settings.getString("only-verified-review").equals("yes") && !bought(store, customer, product.getString("id"))) {
            refused = "Only customers who bought this product may review it.";
        } else if (!request.has("review") || (customer == null && (!request.has("name") || !request.has("email")))) {
            refused = "Please fill in your review, name and email.";
        } else if (!rating.matches("[0-5]") || (settings.getString("enable-star-review-required").equals("yes") && rating.equals("0"))) {
            refused = "Please rate the product from 1 to 5 stars.";
        }
        if (refused != null) {
            return new JSONObject().put("status", "failed").put("message", refused);
        }
        boolean held = customer == null && settings.getString("hold_guest_reviews").equals("yes");
        store.data.getJSONArray("reviews").put(new JSONObject()
                .put("product_id", product.getString("id"))
                .put("customer_id", customer == null ? "" : customer.getString("customer_id"))
                .put("comment_author", customer == null ? request.get("name") : customer.getString("first_name") + " " + customer.getString("last_name"))
                .put("comment_author_email", customer == null ? request.get("email") : customer.getString("email"))
                .put("rating", rating)
                .put("comment_content", request.get("review"))
                .put("comment_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("comment_approved", held ? "0" : "1"));
        return new JSONObject().put("status", "200ok").put("message", held ? "Your review awaits approval." : "Your review is published.");
    }
}
