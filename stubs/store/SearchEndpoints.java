/*
 * Part of the store stand-in (see StoreServer): search. Suggestions while the user types, and the
 * searched products, sorted and narrowed to a price range, with the price range of the matches for
 * the search filter. A product matches when every word of the search text is in its name or
 * description, whatever the case.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class SearchEndpoints {

    /** The sort options: order-by key and label, in the order the sort dialog lists them. */
    private static final String[][] SORTS = {
            {"popularity", "Popularity"},
            {"date", "Newest first"},
            {"price", "Price: low to high"},
            {"price-desc", "Price: high to low"},
    };

    static void register(StoreServer server) {
        Store store = server.store;
        server.on("autosuggestions", request -> suggestions(store, request));
        server.on("getsearchedproducts", request -> searched(store, request));
    }

    private static List<JSONObject> matches(Store store, StoreServer.Request request) {
        String[] words = String.valueOf(request.get("search")).trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject product : store.products()) {
            String text = (store.text(product.opt("name"), request.lang) + " "
                    + store.text(product.opt("description"), request.lang).replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) {
                match &= text.contains(word);
            }
            if (match) {
                matches.add(product);
            }
        }
        return matches;
    }

    private static JSONObject suggestions(Store store, StoreServer.Request request) throws JSONException {
        JSONArray products = new JSONArray();
        for (JSONObject product : matches(store, request)) {
            products.put(new JSONObject()
                    .put("product_name", store.text(product.opt("name"), request.lang))
                    .put("product_id", product.getString("id")));
        }
        return new JSONObject()
                .put("status", products.length() > 0 ? "200ok" : "failed")
                .put("message", products.length() > 0 ? "success" : "No products found")
                .put("products", products);
    }

    private static JSONObject searched(Store store, StoreServer.Request request) throws JSONException {
        List<JSONObject> matches = matches(store, request);
        JSONObject filters = new JSONObject();
        if (!matches.isEmpty()) {
            double min = Double.MAX_VALUE, max = 0;
            for (JSONObject product : matches) {
                min = Math.min(min, Store.listPrice(product));
                max = Math.max(max, Store.listPrice(product));
            }
            filters.put("pricefilter", new JSONObject()
                    .put("minprice", String.valueOf((int) Math.floor(min)))
                    .put("maxprice", String.valueOf((int) Math.ceil(max))));
        }
        if (request.has("minprice") && request.has("maxprice")) {
            double min = Double.parseDouble(request.get("minprice"));
            double max = Double.parseDouble(request.get("maxprice"));
            matches.removeIf(product -> Store.listPrice(product) < min || Store.listPrice(product) > max);
        }
        String orderBy = String.valueOf(request.get("order-by"));
        if (orderBy.equals("popularity")) {
            matches.sort(Comparator.comparingInt((JSONObject product) -> product.optInt("sales")).reversed());
        } else if (orderBy.equals("date")) {
            matches.sort(Comparator.comparing((JSONObject product) -> product.optString("created")).reversed());
        } else if (orderBy.equals("price")) {
            matches.sort(Comparator.comparingDouble(Store::listPrice));
        } else if (orderBy.equals("price-desc")) {
            matches.sort(Comparator.comparingDouble((JSONObject product) -> Store.listPrice(product)).reversed());
        }
        JSONArray products = new JSONArray();
        for (JSONObject product : matches) {
            products.put(store.productItem(product, null));
        }
        JSONObject sorts = new JSONObject();
        for (String[] sort : SORTS) {
            sorts.put(sort[0], sort[1]);
        }
        JSONObject answer = new JSONObject()
                .put("status", products.length() > 0)
                .put("message", products.length() > 0 ? "success" : "No products found")
                .put("order-by", sorts)
                .put("filters", filters);
        if (products.length() > 0) {
            answer.put("products", products);
        }
        return answer;
    }
}
