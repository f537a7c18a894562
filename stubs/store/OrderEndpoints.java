/*
 * Part of the store stand-in (see StoreServer): a customer's orders (those in store.json and those
 * checkout places), one order's detail, the downloads that paid orders of downloadable products
 * give (each link counted against the download's limit), and the placeholder files behind them.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderEndpoints {

    static final int PAGE_SIZE = 5;

    static void register(StoreServer server) {
        Store store = server.store;
        // downloads used so far, by order key, product and download
        Map<String, Integer> used = new HashMap<>();
        server.on("fetch_user_orderslist", request -> orders(store, request));
        server.on("fetch_user_order", request -> order(store, request));
        server.on("fetch_downloadables", request -> downloadables(store, used, request));
        server.on("getdownloadlink", request -> downloadLink(store, used, request));
        server.under("files/", request -> file(store, request));
    }

    /** The customer's orders, newest first; none for an unknown customer. */
    static List<JSONObject> ordersOf(Store store, String customerId) {
        List<JSONObject> orders = new ArrayList<>();
        JSONObject customer = store.customer(customerId);
        for (JSONObject order : Store.list(store.data.optJSONArray("orders"))) {
            if (customer != null && order.optString("customer_id").equals(customer.optString("customer_id"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JSONObject order) -> order.optString("date"))
                .thenComparing(order -> Long.parseLong(order.optString("order_number"))).reversed());
        return orders;
    }

    /** Whether the order has been paid for. */
    static boolean paid(JSONObject order) {
        return order.optString("status").equals("processing") || order.optString("status").equals("completed");
    }

    private static JSONObject answer(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    /** One page of the customer's orders; a page past the end (or a first page of none) fails. */
    private static JSONObject orders(Store store, StoreServer.Request request) throws JSONException {
        List<JSONObject> orders = ordersOf(store, request.get("user-id"));
        int page = request.has("current_page") ? Integer.parseInt(request.get("current_page")) : 1;
        int from = (page - 1) * PAGE_SIZE;
        if (from < 0 || from >= orders.size()) {
            return answer("failed", page == 1 ? "no orders" : "no more orders");
        }
        JSONArray items = new JSONArray();
        for (JSONObject order : orders.subList(from, Math.min(from + PAGE_SIZE, orders.size()))) {
            int count = 0;
            for (JSONObject line : Store.list(order.getJSONArray("lines"))) {
                count += line.getInt("qty");
            }
            items.put(new JSONObject()
                    .put("order-number", order.getString("order_number"))
                    .put("order-date", order.getString("date"))
                    .put("order-status", order.getString("status"))
                    .put("order-total", Store.number(order.getDouble("total")))
                    .put("total-items", String.valueOf(count))
                    .put("currency", order.getString("currency")));
        }
        return answer("200ok", "success").put("orders", items);
    }

    /** One order of the customer (user-id), by its number (order_id). */
    private static JSONObject order(Store store, StoreServer.Request request) throws JSONException {
        for (JSONObject order : ordersOf(store, request.get("user-id"))) {
            if (!order.getString("order_number").equals(request.get("order_id"))) {
                continue;
            }
            JSONArray products = new JSONArray();
            for (JSONObject line : Store.list(order.getJSONArray("lines"))) {
                products.put(new JSONObject()
                        .put("product_name", line.getString("name"))
                        .put("quantity", line.getString("qty"))
                        .put("price", Store.number(line.getDouble("price")))
                        .put("subtotal", Store.number(line.getInt("qty") * line.getDouble("price"))));
            }
            return answer("200ok", "success").put("order", new JSONObject()
                    .put("order-number", order.getString("order_number"))
                    .put("order-date", order.getString("date"))
                    .put("order-status", order.getString("status"))
                    .put("currency", order.getString("currency"))
                    .put("products", products)
                    .put("subtotal", Store.number(order.getDouble("subtotal")))
                    .put("discount", Store.number(order.getDouble("discount")))
                    .put("shipping", Store.number(order.getDouble("shipping")))
                    .put("tax", Store.number(order.getDouble("tax")))
                    .put("order-total", Store.number(order.getDouble("total")))
                    .put("shipping-method", order.getString("shipping_method"))
                    .put("payment-method", order.getString("payment_method"))
                    .put("shipping-address", address(order.optJSONObject("shipping_address")))
                    .put("billing-address", address(order.optJSONObject("billing"))));
        }
        return answer("failed", "no such order");
    }

    /** An address as lines of text. */
    private static String address(JSONObject address) {
        if (address == null) {
            return "";
        }
        String[][] lines = {{"first_name", "last_name"}, {"company"}, {"address_1"}, {"address_2"}, {"city", "state", "postcode"}, {"country"}};
        StringBuilder text = new StringBuilder();
        for (String[] line : lines) {
            StringBuilder words = new StringBuilder();
            for (String key : line) {
                if (!address.optString(key).isEmpty()) {
                    words.append(words.length() > 0 ? " " : "").append(address.optString(key));
                }
            }
            if (words.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(words);
            }
        }
        return text.toString();
    }

    /** The downloads the paid orders give: one row per order, downloadable product and download. */
    private static List<JSONObject> downloads(Store store, Map<String, Integer> used, List<JSONObject> orders) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders) {
            if (!paid(order)) {
                continue;
            }
            for (JSONObject line : Store.list(order.getJSONArray("lines"))) {
                JSONObject product = store.product(line.getString("product_id"));
                for (JSONObject download : Store.list(product == null ? null : product.optJSONArray("downloads"))) {
                    String key = order.getString("order_key") + "/" + product.getString("id") + "/" + download.getString("id");
                    rows.add(new JSONObject()
                            .put("downloads_remaining", download.has("limit") ? String.valueOf(download.getInt("limit") - used.getOrDefault(key, 0)) : "")
                            .put("access_expires", JSONObject.NULL)
                            .put("download_name", download.getString("name"))
                            .put("file", new JSONObject().put("file", download.getString("name")).put("name", download.getString("name")))
                            .put("download_url", store.base + "files/" + download.getString("name"))
                            .put("product_name", product.getString("name"))
                            .put("order_id", order.getString("order_number"))
                            .put("order_key", order.getString("order_key"))
                            .put("product_id", product.getString("id"))
                            .put("download_id", download.getString("id"))
                            .put("key", key));
                }
            }
        }
        return rows;
    }

    private static JSONObject downloadables(Store store, Map<String, Integer> used, StoreServer.Request request) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject row : downloads(store, used, ordersOf(store, request.get("user-id")))) {
            row.remove("key");
            rows.put(row);
        }
        String status = store.customer(request.get("user-id")) == null ? "failed" : "success";
        return new JSONObject().put("data", new JSONObject().put("order", new JSONObject().put("status", status).put("data", rows)));
    }

    /** The link of one download (order_key, product_id, download_id), while downloads remain. */
    private static JSONObject downloadLink(Store store, Map<String, Integer> used, StoreServer.Request request) throws JSONException {
        for (JSONObject row : downloads(store, used, Store.list(store.data.optJSONArray("orders")))) {
            if (row.getString("order_key").equals(request.get("order_key")) && row.getString("product_id").equals(request.get("product_id"))
                    && row.getString("download_id").equals(request.get("download_id")) && !row.getString("downloads_remaining").equals("0")) {
                used.merge(row.getString("key"), 1, Integer::sum);
                return new JSONObject().put("data", new JSONObject().put("status", true).put("download_url", row.getString("download_url")));
            }
        }
        return new JSONObject().put("data", new JSONObject().put("status", false).put("download_url", ""));
    }

    /** A placeholder file of a downloadable product, by its name. */
    private static StoreServer.Raw file(Store store, StoreServer.Request request) throws JSONException {
        String name = request.path.substring("files/".length());
        for (JSONObject product : store.products()) {
            for (JSONObject download : Store.list(product.optJSONArray("downloads"))) {
                if (download.getString("name").equals(name)) {
                    return new StoreServer.Raw("text/plain; charset=utf-8",
                            ("Placeholder for " + name + " of " + product.getString("name") + ".\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        throw new IllegalArgumentException("no such file: " + name);
    }
}
