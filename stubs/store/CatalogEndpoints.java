/*
 * Part of the store stand-in (see StoreServer): a category page (get_all_cat_products), the one
 * answer the product list, the category page and the price filter all read: the category's name,
 * its sub-categories, one page of its products (its own and its sub-categories'), sorted and
 * filtered by price, the sort options and the category's price range. Sort options and the page
 * size are in catalog.json.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CatalogEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        try {
            store.merge("catalog.json");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("get_all_cat_products", request -> categoryPage(store, request));
    }

    /**
     * Page current_page (1 when absent) of the category's products. A page past the last, or an
     * unknown category, answers status false; page 1 of a category without products answers true
     * without "products".
     */
    private static JSONObject categoryPage(Store store, StoreServer.Request request) throws JSONException {
        JSONObject catalog = store.data.getJSONObject("catalog");
        JSONObject orderBy = new JSONObject();
        for (String key : Store.keys(catalog.getJSONObject("order_by"))) {
            orderBy.put(key, store.text(catalog.getJSONObject("order_by").get(key), request.lang));
        }
        String id = request.get("category-id");
        JSONObject category = store.category(id);
        List<JSONObject> products = category == null ? new ArrayList<>() : products(store, id);
        JSONObject answer = new JSONObject().put("order-by", orderBy)
                .put("filters", new JSONObject().put("pricefilter", priceFilter(products)));
        if (request.has("minprice") && request.has("maxprice")) {
            double min = Double.parseDouble(request.get("minprice"));
            double max = Double.parseDouble(request.get("maxprice"));
            products.removeIf(product -> Store.listPrice(product) < min || Store.listPrice(product) > max);
        }
        String sort = request.has("order-by") ? request.get("order-by") : "menu_order";
        if (sort.equals("popularity")) {
            products.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("sales")).reversed());
        } else if (sort.equals("date")) {
            products.sort(Comparator.comparing((JSONObject p) -> p.optString("created")).reversed());
        } else if (sort.equals("price")) {
            products.sort(Comparator.comparingDouble(Store::listPrice));
        } else if (sort.equals("price-desc")) {
            products.sort(Comparator.comparingDouble(Store::listPrice).reversed());
        }
        int page = request.has("current_page") ? Integer.parseInt(request.get("current_page")) : 1;
        int size = catalog.getInt("page_size");
        int from = (page - 1) * size;
        if (category == null || page < 1 || (page > 1 && from >= products.size())) {
            return answer.put("status", false);
        }
        JSONArray subcategories = new JSONArray();
        for (JSONObject child : store.children(id)) {
            String childId = child.getString("id");
            subcategories.put(new JSONObject()
                    .put("term_id", child.getInt("id"))
                    .put("name", store.text(child.get("name"), request.lang))
                    .put("has_child", !store.children(childId).isEmpty())
                    .put("sub_image", store.image("category-" + childId)));
        }
        answer.put("status", true).put("cat_name", store.text(category.get("name"), request.lang))
                .put("subcategories", subcategories);
        if (from < products.size()) {
            JSONArray items = new JSONArray();
            for (JSONObject product : products.subList(from, Math.min(from + size, products.size()))) {
                items.put(store.productItem(product, request.get("user-id")));
            }
            answer.put("products", items);
        }
        return answer;
    }

    /** The products of the category and of all the categories under it, in the store's order. */
    private static List<JSONObject> products(Store store, String id) {
        Set<String> ids = new HashSet<>();
        List<String> todo = new ArrayList<>();
        todo.add(id);
        while (!todo.isEmpty()) {
            String next = todo.remove(0);
            ids.add(next);
            for (JSONObject child : store.children(next)) {
                todo.add(child.optString("id"));
            }
        }
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject product : store.products()) {
            JSONArray categories = product.optJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                if (ids.contains(categories.optString(i))) {
                    products.add(product);
                    break;
                }
            }
        }
        return products;
    }

    /** The lowest and highest list price of the category's products, in whole units. */
    private static JSONObject priceFilter(List<JSONObject> products) throws JSONException {
        double min = products.isEmpty() ? 0 : Double.MAX_VALUE;
        double max = 0;
        for (JSONObject product : products) {
            min = Math.min(min, Store.listPrice(product));
            max = Math.max(max, Store.listPrice(product));
        }
        return new JSONObject().put("minprice", String.valueOf((int) Math.floor(min)))
                .put("maxprice", String.valueOf((int) Math.ceil(max)));
    }
}
