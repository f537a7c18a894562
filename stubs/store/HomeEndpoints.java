/*
 * Part of the store stand-in (see StoreServer): the home page, the cart badge, the main
 * categories, the store languages, and the store switch; plus the placeholder images and pages
 * that answers point at.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class HomeEndpoints {

    static void register(StoreServer server) {
        Store store = server.store;
        server.on("get_homepage_details", request -> homepage(store, request));
        server.on("customer_account/getcartcount", request -> cartCount(store, request));
        server.on("category/get_main_categories", request -> new JSONObject()
                .put("status", "success")
                .put("data", new JSONObject().put("categories", mainCategories(store, request.lang))));
        server.on("all_languages", request -> store.data.getJSONArray("languages"));
        server.on("clear_cart_wishlist", request -> clear(store, request));
        server.under("images/", request -> image(request));
        server.under("pages/", request -> new StoreServer.Raw("text/html; charset=utf-8",
                "<html><body><h1>iStylle</h1><p>Our new season lookbook.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    static JSONArray mainCategories(Store store, String lang) throws JSONException {
        JSONArray categories = new JSONArray();
        for (JSONObject category : store.children("0")) {
            categories.put(store.categoryItem(category, lang));
        }
        return categories;
    }

    private static JSONObject homepage(Store store, StoreServer.Request request) throws JSONException {
        String customer = request.get("user-id");
        JSONArray banners = new JSONArray();
        for (JSONObject banner : Store.list(store.data.getJSONArray("banners"))) {
            String link = banner.getString("link_id");
            banners.put(new JSONObject()
                    .put("status", banner.getString("status"))
                    .put("link_display", banner.getString("link_display"))
                    .put("link_to", banner.getString("link_to"))
                    .put("link_idd", banner.getString("link_to").equals("website") ? store.base + link : link)
                    .put("banner_url", store.image("banner-" + banner.getString("link_to") + "-" + link.replace('/', '-'))));
        }
        List<JSONObject> featured = new ArrayList<>();
        for (JSONObject product : store.products()) {
            if (product.optBoolean("featured")) {
                featured.add(product);
            }
        }
        List<JSONObject> bestSelling = new ArrayList<>(store.products());
        bestSelling.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("sales")).reversed());
        List<JSONObject> newArrivals = new ArrayList<>(store.products());
        newArrivals.sort(Comparator.comparing((JSONObject p) -> p.optString("created")).reversed());
        JSONObject sections = store.data.getJSONObject("home_sections");
        return new JSONObject().put("status", "success").put("data", new JSONObject()
                .put("all_categories", new JSONObject().put("status", "success").put("categories", mainCategories(store, request.lang)))
                .put("home_page_banners", new JSONObject().put("status", "enabled").put("banner", banners))
                .put("featured_products", section(store, sections.getString("featured_products"), featured, customer))
                .put("best_selling_products", section(store, sections.getString("best_selling_products"), bestSelling.subList(0, 6), customer))
                .put("new_arrival_products", section(store, sections.getString("new_arrival_products"), newArrivals.subList(0, 6), customer)));
    }

    private static JSONObject section(Store store, String status, List<JSONObject> products, String customer) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject product : products) {
            items.put(store.productItem(product, customer));
        }
        return new JSONObject().put("status", status).put("products", items);
    }

    private static JSONObject cartCount(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONArray lang = new JSONArray();
        for (JSONObject language : Store.list(store.data.getJSONArray("languages"))) {
            lang.put(new JSONObject().put("id", language.getString("id")));
        }
        JSONObject data = new JSONObject().put("lang", lang);
        boolean filled = cart != null && cart.getJSONArray("lines").length() > 0;
        if (filled) {
            data.put("items_count", Store.itemsCount(cart));
        }
        return new JSONObject().put("status", filled).put("data", data);
    }

    /** The store switch empties the customer's (or guest's) cart and wishlist. */
    private static JSONObject clear(Store store, StoreServer.Request request) throws JSONException {
        if (request.has("user-id")) {
            request.params.put("customer_id", request.get("user-id"));
            JSONObject customer = store.customer(request.get("user-id"));
            if (customer != null) {
                customer.put("wishlist", new JSONArray());
            }
        }
        JSONObject cart = store.cart(request, false);
        if (cart != null) {
            cart.put("lines", new JSONArray()).put("coupons", new JSONArray());
        }
        return new JSONObject().put("status", true);
    }

    /** A plain placeholder: one solid colour per image name. */
    private static StoreServer.Raw image(StoreServer.Request request) throws Exception {
        String name = request.path;
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StoreServer.Raw("image/png", out.toByteArray());
    }
}
