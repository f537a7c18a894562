/*
 * Part of the store stand-in (see StoreServer): the cart and checkout. Carts (lines, coupons, chosen
 * shipping rate) are kept by Store; coupons, countries and states, shipping rates, payment
 * gateways and the tax rate come from checkout.json. Addresses given at checkout are kept on the
 * customer (customer_id) or on the guest's cart (cart_id). processcheckout appends a pending order
 * to the store's "orders" and points at a payment page served here, whose buttons call the app's
 * JavaScript interface; empty_paypal_cart marks the cart's last order paid and empties the cart.
 */
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.UUID;

class CartEndpoints {

    /** The name under which the app's payment screen hands its JavaScript interface to the page. */
    static final String JS_INTERFACE = "Android";
    private static final String[] ADDRESS_FIELDS = {"first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country", "email", "phone"};
    private static final String[] BILLING_REQUIRED = {"first_name", "last_name", "address_1", "city", "postcode", "country", "email", "phone"};
    private static final String[] SHIPPING_REQUIRED = {"first_name", "last_name", "address_1", "city", "postcode", "country"};

    static void register(StoreServer server) {
        Store store = server.store;
        JSONObject checkout;
        try {
            store.merge("checkout.json");
            checkout = store.data.getJSONObject("checkout");
        } catch (JSONException e) {
            throw new IllegalStateException("checkout.json: " + e, e);
        }
        server.on("checkout/addtocart", request -> addToCart(store, request));
        server.on("checkout/viewcart", request -> viewCart(store, checkout, request));
        server.on("checkout/updatecart", request -> updateCart(store, request));
        server.on("checkout/removecart", request -> removeLine(store, request));
        server.on("checkout/deletecart", request -> deleteCart(store, request));
        server.on("checkout/applycoupon", request -> applyCoupon(store, checkout, request));
        server.on("checkout/removecoupon", request -> removeCoupon(store, request));
        server.on("checkout/getsavedaddress", request -> savedAddress(store, checkout, request));
        server.on("checkout/fetchstates", request -> states(checkout, request.get("country")));
        server.on("checkout/saveuseraddress", request -> saveAddress(store, checkout, request));
        server.on("checkout/checkoutdetailpage", request -> shippingRates(store, checkout, request));
        server.on("checkout/changeshipping", request -> changeShipping(store, checkout, request));
        server.on("checkout/processcheckout", request -> processCheckout(store, checkout, request));
        server.under("checkout/pay/", request -> paymentPage(store, request));
        server.on("checkout/empty_paypal_cart", request -> emptyPaidCart(store, request));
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
        JSONObject line = Store.line(cart, product.getString("id"), variationId);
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

    // ---- the cart

    /** The product or variation a line sells (its price and stock). */
    private static JSONObject sold(Store store, JSONObject line) {
        JSONObject product = store.product(line.optString("product_id"));
        return Store.isVariable(product) ? Store.find(product.optJSONArray("variations"), "id", line.optString("variation_id")) : product;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double subtotal(Store store, JSONObject cart) {
        double subtotal = 0;
        for (JSONObject line : Store.list(cart.optJSONArray("lines"))) {
            subtotal += Store.price(sold(store, line)) * line.optInt("qty");
        }
        return round(subtotal);
    }

    private static JSONObject coupon(JSONObject checkout, String code) {
        for (JSONObject coupon : Store.list(checkout.optJSONArray("coupons"))) {
            if (coupon.optString("code").equalsIgnoreCase(code.trim())) {
                return coupon;
            }
        }
        return null;
    }

    /** Why a coupon can not be used on a cart of this subtotal, or null when it can. */
    private static String refusal(Store store, JSONObject coupon, double subtotal) {
        double minimum = coupon.optDouble("minimum_amount", 0);
        return subtotal < minimum ? "The minimum spend for this coupon is " + store.money(minimum) + "." : null;
    }

    /** Digital products (those with downloads) need no shipping. */
    private static boolean needsShipping(Store store, JSONObject cart) {
        for (JSONObject line : Store.list(cart.optJSONArray("lines"))) {
            if (!store.product(line.optString("product_id")).has("downloads")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cart's amounts: subtotal, discount (coupons still valid; others are dropped), shipping
     * (the chosen rate while it is available), tax on all of that, and total.
     */
    private static double[] totals(Store store, JSONObject checkout, JSONObject cart, JSONObject address) throws JSONException {
        double subtotal = subtotal(store, cart);
        double discount = 0;
        JSONArray coupons = cart.getJSONArray("coupons");
        for (int i = coupons.length() - 1; i >= 0; i--) {
            JSONObject coupon = coupon(checkout, coupons.getString(i));
            if (refusal(store, coupon, subtotal) != null) {
                coupons.remove(i);
            } else if (coupon.getString("type").equals("percent")) {
                discount += subtotal * coupon.getDouble("amount") / 100;
            } else {
                discount += coupon.getDouble("amount");
            }
        }
        discount = round(Math.min(discount, subtotal));
        JSONObject rate = rates(store, checkout, cart, address).optJSONObject(cart.optString("shipping_id"));
        double shipping = rate == null ? 0 : rate.getDouble("cost");
        double tax = round((subtotal - discount + shipping) * checkout.getJSONObject("tax").getDouble("rate") / 100);
        return new double[]{subtotal, discount, shipping, tax, round(subtotal - discount + shipping + tax)};
    }

    private static JSONObject viewCart(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        if (cart == null) {
            return new JSONObject().put("status", false).put("message", "Your cart is empty.");
        }
        JSONObject holder = addresses(store, request, cart);
        double[] totals = totals(store, checkout, cart, holder == null ? null : holder.optJSONObject("shipping"));
        JSONArray products = new JSONArray();
        for (JSONObject line : Store.list(cart.getJSONArray("lines"))) {
            JSONObject product = store.product(line.getString("product_id"));
            double price = Store.price(sold(store, line));
            products.put(new JSONObject()
                    .put("product_id", line.getString("product_id"))
                    .put("variation_id", line.getString("variation_id"))
                    .put("product_name", product.getString("name"))
                    .put("product_image", store.image("product-" + product.getString("id")))
                    .put("quantity", String.valueOf(line.getInt("qty")))
                    .put("currency_symbol", store.currency())
                    .put("product_type", product.getString("type"))
                    .put("product_price", Store.number(price))
                    .put("product_subtotal", Store.number(price * line.getInt("qty"))));
        }
        JSONObject data = new JSONObject()
                .put("products", products)
                .put("cart_subtotal", Store.number(totals[0]))
                .put("discount_total", Store.number(totals[1]))
                .put("cart_total", Store.number(totals[4]))
                .put("currency_symbol", store.currency())
                .put("tax_label", checkout.getJSONObject("tax").getString("label"))
                .put("items_count", Store.itemsCount(cart));
        // the app reads a missing key, not an empty list, as "no coupon applied"
        if (cart.getJSONArray("coupons").length() > 0) {
            data.put("applied_coupons", cart.getJSONArray("coupons"));
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject updateCart(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONObject line = cart == null ? null : Store.line(cart, request.get("product_id"), request.has("variation_id") ? request.get("variation_id") : "0");
        if (line == null) {
            return answer(false, "This product is not in your cart.");
        }
        int qty = Integer.parseInt(request.get("qty"));
        JSONObject sold = sold(store, line);
        if (qty < 1 || qty > sold.getInt("stock")) {
            return answer(false, "Sorry, only " + sold.getInt("stock") + " of this product are in stock.");
        }
        line.put("qty", qty);
        return answer(true, "Cart updated.");
    }

    private static JSONObject removeLine(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONObject line = cart == null ? null : Store.line(cart, request.get("product_id"), request.has("variation_id") ? request.get("variation_id") : "0");
        if (line == null) {
            return answer(false, "This product is not in your cart.");
        }
        JSONArray lines = cart.getJSONArray("lines");
        for (int i = lines.length() - 1; i >= 0; i--) {
            if (lines.get(i) == line) {
                lines.remove(i);
            }
        }
        return answer(true, store.product(line.getString("product_id")).getString("name") + " removed.");
    }

    private static JSONObject deleteCart(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        if (cart == null) {
            return answer(false, "Your cart is empty.");
        }
        cart.put("lines", new JSONArray()).put("coupons", new JSONArray()).remove("shipping_id");
        return answer(true, "Your cart has been emptied.");
    }

    private static JSONObject applyCoupon(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        String code = String.valueOf(request.get("coupon_code"));
        JSONObject coupon = coupon(checkout, code);
        JSONObject cart = store.cart(request, false);
        if (coupon == null || cart == null) {
            // the app's other answer shape: it then tells the user the coupon is not valid
            return new JSONObject().put("status", false).put("message", "Coupon \"" + code + "\" does not exist!");
        }
        JSONArray coupons = cart.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getString(i).equals(coupon.getString("code"))) {
                return answer(false, "Coupon code already applied!");
            }
        }
        String refusal = refusal(store, coupon, subtotal(store, cart));
        if (refusal != null) {
            return answer(false, refusal);
        }
        coupons.put(coupon.getString("code"));
        return answer(true, "Coupon code applied successfully.");
    }

    private static JSONObject removeCoupon(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONArray coupons = cart == null ? new JSONArray() : cart.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getString(i).equalsIgnoreCase(String.valueOf(request.get("coupon_code")).trim())) {
                coupons.remove(i);
                return answer(true, "Coupon has been removed.");
            }
        }
        return answer(false, "This coupon is not applied to your cart.");
    }

    // ---- addresses

    /** Where a request's addresses are kept: on the customer, or on a guest's cart. */
    private static JSONObject addresses(Store store, StoreServer.Request request, JSONObject cart) {
        return request.has("customer_id") ? store.customer(request.get("customer_id")) : cart;
    }

    private static JSONObject states(JSONObject checkout, String country) throws JSONException {
        JSONObject states = checkout.getJSONObject("states").optJSONObject(String.valueOf(country));
        if (states == null) {
            return new JSONObject().put("status", false).put("message", "This country has no states.").put("states", new JSONObject());
        }
        return new JSONObject().put("status", true).put("message", "success").put("states", states);
    }

    private static JSONObject savedAddress(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONObject holder = addresses(store, request, cart);
        JSONObject data = new JSONObject().put("success", holder != null).put("countries", checkout.getJSONObject("countries"));
        boolean saved = holder != null && holder.has("billing") && holder.has("shipping");
        data.put("user_data_status", saved).put("user_data", saved
                ? new JSONObject().put("billing", holder.getJSONObject("billing")).put("shipping", holder.getJSONObject("shipping"))
                : new JSONObject());
        return new JSONObject().put("data", data);
    }

    /** The address fields sent under a prefix (billing_, shipping_), without it. */
    private static JSONObject address(StoreServer.Request request, String prefix) throws JSONException {
        JSONObject address = new JSONObject();
        for (String field : ADDRESS_FIELDS) {
            if (request.params.containsKey(prefix + field)) {
                address.put(field, request.get(prefix + field));
            }
        }
        return address;
    }

    /** What is wrong with an address, or null: required fields, known country, its state's code. */
    private static String fault(JSONObject checkout, JSONObject address, String[] required) throws JSONException {
        for (String field : required) {
            if (address.optString(field).trim().isEmpty()) {
                return field + " is a required field.";
            }
        }
        String country = address.getString("country");
        if (!checkout.getJSONObject("countries").has(country)) {
            return country + " is not a country we deliver to.";
        }
        JSONObject states = checkout.getJSONObject("states").optJSONObject(country);
        if (states != null && !states.has(address.optString("state"))) {
            return address.optString("state") + " is not a valid state of " + country + ".";
        }
        return null;
    }

    private static JSONObject saveAddress(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONObject holder = addresses(store, request, cart);
        if (holder == null || cart == null || cart.getJSONArray("lines").length() == 0) {
            return new JSONObject().put("success", false).put("message", "Your cart is empty.");
        }
        JSONObject billing = address(request, "billing_");
        JSONObject shipping = address(request, "shipping_");
        if ("true".equals(request.get("ship_to_same"))) {
            shipping = new JSONObject(billing.toString());
            shipping.remove("email");
            shipping.remove("phone");
        }
        String fault = fault(checkout, billing, BILLING_REQUIRED);
        if (fault == null) {
            fault = fault(checkout, shipping, SHIPPING_REQUIRED);
        }
        boolean needsShipping = needsShipping(store, cart);
        if (fault == null && needsShipping && rates(store, checkout, cart, shipping).length() == 0) {
            fault = "There are no shipping options for this address.";
        }
        if (fault == null) {
            holder.put("billing", billing).put("shipping", shipping);
        }
        JSONObject data = new JSONObject().put("allow_checkout", fault == null).put("rates_status", needsShipping);
        return new JSONObject().put("success", true).put("data", fault == null ? data : data.put("message", fault));
    }

    // ---- shipping, payment, order

    /** The shipping rates open to a cart sent to this address, by id, with their cost. */
    private static JSONObject rates(Store store, JSONObject checkout, JSONObject cart, JSONObject address) throws JSONException {
        JSONObject rates = new JSONObject();
        if (address == null || !needsShipping(store, cart)) {
            return rates;
        }
        double subtotal = subtotal(store, cart);
        for (JSONObject rate : Store.list(checkout.getJSONArray("shipping_rates"))) {
            JSONArray countries = rate.optJSONArray("countries");
            boolean delivers = countries == null;
            for (int i = 0; countries != null && i < countries.length(); i++) {
                delivers |= countries.getString(i).equals(address.optString("country"));
            }
            if (delivers && subtotal >= rate.optDouble("min_amount", 0)) {
                rates.put(rate.getString("id"), rate);
            }
        }
        return rates;
    }

    /** The cart and the addresses of a checkout request, or null when checkout can not go on. */
    private static JSONObject[] checkoutCart(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        JSONObject holder = addresses(store, request, cart);
        if (cart == null || cart.optJSONArray("lines").length() == 0 || holder == null || !holder.has("billing")) {
            return null;
        }
        return new JSONObject[]{cart, holder.optJSONObject("billing"), holder.optJSONObject("shipping")};
    }

    private static JSONObject shippingRates(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject[] found = checkoutCart(store, request);
        if (found == null) {
            return new JSONObject().put("success", false).put("message", "Your cart is empty.");
        }
        JSONObject rates = rates(store, checkout, found[0], found[2]);
        double taxRate = checkout.getJSONObject("tax").getDouble("rate");
        JSONObject shown = new JSONObject();
        for (String id : Store.keys(rates)) {
            JSONObject rate = rates.getJSONObject(id);
            shown.put(id, new JSONObject().put("id", id).put("label", rate.getString("label"))
                    .put("final_cost", Store.number(round(rate.getDouble("cost") * (1 + taxRate / 100)))));
        }
        double[] totals = totals(store, checkout, found[0], found[2]);
        return new JSONObject().put("success", true).put("data", new JSONObject()
                .put("rates_status", rates.length() > 0)
                .put("rates", shown)
                .put("currency_symbol", store.currency())
                .put("cart_subtotal", Store.number(totals[0]))
                .put("cart_total", Store.number(totals[4]))
                .put("tax_label", checkout.getJSONObject("tax").getString("label"))
                .put("taxes_total", totals[3]));
    }

    private static JSONObject changeShipping(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject[] found = checkoutCart(store, request);
        String id = String.valueOf(request.get("shipping_id"));
        if (found == null || !(rates(store, checkout, found[0], found[2]).has(id) || id.isEmpty() && !needsShipping(store, found[0]))) {
            return new JSONObject().put("success", false).put("message", "Please choose a shipping method.");
        }
        found[0].put("shipping_id", id);
        double[] totals = totals(store, checkout, found[0], found[2]);
        return new JSONObject().put("success", true).put("data", new JSONObject()
                .put("gateways", checkout.getJSONObject("gateways"))
                .put("currency_symbol", store.currency())
                .put("taxes_total", totals[3])
                .put("shipping_total", Store.number(totals[2]))
                .put("cart_subtotal", Store.number(totals[0]))
                .put("cart_total", Store.number(totals[4])));
    }

    private static JSONObject processCheckout(Store store, JSONObject checkout, StoreServer.Request request) throws JSONException {
        JSONObject[] found = checkoutCart(store, request);
        JSONObject gateway = checkout.getJSONObject("gateways").optJSONObject(String.valueOf(request.get("payment_method")));
        String shippingId = String.valueOf(request.get("shipping_method"));
        JSONObject rate = found == null ? null : rates(store, checkout, found[0], found[2]).optJSONObject(shippingId);
        if (found == null || gateway == null || rate == null && needsShipping(store, found[0])) {
            return new JSONObject().put("success", false).put("message", "Your order could not be placed.")
                    .put("payment_response", new JSONObject().put("result", "failure").put("redirect", ""));
        }
        JSONArray orders = store.data.getJSONArray("orders");
        long number = 1000;
        for (JSONObject order : Store.list(orders)) {
            number = Math.max(number, Long.parseLong(order.getString("order_number")));
        }
        String orderNumber = String.valueOf(number + 1);
        JSONObject cart = found[0].put("shipping_id", shippingId).put("order_number", orderNumber);
        double[] totals = totals(store, checkout, cart, found[2]);
        JSONArray lines = new JSONArray();
        for (JSONObject line : Store.list(cart.getJSONArray("lines"))) {
            lines.put(new JSONObject()
                    .put("product_id", line.getString("product_id"))
                    .put("variation_id", line.getString("variation_id"))
                    .put("name", store.product(line.getString("product_id")).getString("name"))
                    .put("qty", line.getInt("qty"))
                    .put("price", Store.price(sold(store, line))));
        }
        String key = "wc_order_" + UUID.randomUUID().toString().substring(0, 8);
        orders.put(new JSONObject()
                .put("order_number", orderNumber)
                .put("order_key", key)
                .put("customer_id", request.has("customer_id") ? request.get("customer_id") : "")
                .put("cart_id", cart.getString("cart_id"))
                .put("email", found[1].optString("email"))
                .put("date", LocalDate.now().toString())
                .put("status", "pending")
                .put("currency", store.currency())
                .put("lines", lines)
                .put("subtotal", totals[0])
                .put("discount", totals[1])
                .put("shipping", totals[2])
                .put("tax", totals[3])
                .put("total", totals[4])
                .put("billing", found[1])
                .put("shipping_address", rate == null ? new JSONObject() : found[2])
                .put("shipping_method", rate == null ? "" : rate.getString("label"))
                .put("payment_method", gateway.getString("title")));
        return new JSONObject().put("success", true).put("message", "Order #" + orderNumber + " has been placed.")
                .put("payment_response", new JSONObject().put("result", "success")
                        .put("redirect", store.base + "checkout/pay/" + orderNumber + "?key=" + key));
    }

    /** The page of a pending order; its buttons tell the app's payment screen how payment ended. */
    private static StoreServer.Raw paymentPage(Store store, StoreServer.Request request) throws JSONException {
        String number = request.path.substring("checkout/pay/".length());
        JSONObject order = Store.find(store.data.getJSONArray("orders"), "order_number", number);
        String body;
        if (order == null || !order.getString("order_key").equals(request.get("key"))) {
            body = "<p>This order can not be paid.</p>" + button("Back to cart", "Cancelled Redirecting to Cart");
        } else {
            body = "<h1>Order #" + number + "</h1><p>" + order.getString("payment_method") + ": "
                    + store.money(order.getDouble("total")) + "</p>"
                    + button("Pay and continue shopping", "Continue Shopping")
                    + button("Cancel", "Cancelled Redirecting to Cart");
        }
        return new StoreServer.Raw("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String button(String text, String outcome) {
        return "<p><button onclick=\"" + JS_INTERFACE + ".ContinueShopping('" + outcome + "')\">" + text + "</button></p>";
    }

    private static JSONObject emptyPaidCart(Store store, StoreServer.Request request) throws JSONException {
        JSONObject cart = store.cart(request, false);
        if (cart == null) {
            return new JSONObject().put("success", false).put("message", "No cart.");
        }
        JSONObject order = Store.find(store.data.getJSONArray("orders"), "order_number", cart.optString("order_number"));
        if (order != null && order.getString("status").equals("pending")) {
            order.put("status", "processing");
        }
        cart.put("lines", new JSONArray()).put("coupons", new JSONArray()).remove("shipping_id");
        cart.remove("order_number");
        return new JSONObject().put("success", true).put("message", "Your cart has been emptied.");
    }
}
