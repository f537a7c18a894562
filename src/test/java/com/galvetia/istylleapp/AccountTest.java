package com.galvetia.istylleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.FacebookInitProvider;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Data_Model;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ForgotPassword;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_RecyclerViewHolder;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_RecyclerView_Adapter;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_UserProfile;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Registration;
import com.galvetia.istylleapp.Ced_MageNative_Activity.WishList;
import com.galvetia.istylleapp.Ced_MageNative_Activity.WishListAdapter;
import com.galvetia.istylleapp.Ced_MageNative_Activity.WishListHolder;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.Ced_FragmentDrawer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up, forgotten password, social sign-in, profile, logout and wishlist. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
        // as on a device: the manifest's providers run at start, and the installed app is signed
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordThenOpensHome() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.email, "ben@example.com");
        click(login, R.id.login);
        // Asserted without waiting: the empty-field check shows its toast before any request is
        // sent.
        assertTrue(ShadowToast.showedToast(login.getString(R.string.empty)));
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        awaitToast("Invalid email or password.");
        // Checked once the refusal toast has appeared, so a refused login has had its chance to
        // start a screen and did not.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.password, "ben12345");
        click(login, R.id.login);
        assertEquals(MageNative_Homepage.class.getName(), next(login).getComponent().getClassName());
        assertEquals("2", session().getcustomer_id());
    }

    /**
     * A guest cart made before login must end up on the customer's account. After logging in from
     * checkout, the app goes on to billing and drops the guest cart id from the session, and the
     * customer's cart count shows product 103 with quantity 2.
     */
    @Test
    public void loginDuringCheckoutKeepsTheGuestCartAndGoesOnToBilling() throws Exception {
        JSONObject customer = newCustomer("ida");
        String cartId = StoreStandIn.post("checkout/addtocart", "product_id=103&qty=2").getJSONObject("cart_id").getString("cart_id");
        session().savecartid(cartId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("Checkout", "CheckoutModule");
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        type(login, R.id.email, customer.getString("customer_email"));
        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        assertEquals(Ced_BillingAddress.class.getName(), next(login).getComponent().getClassName());
        assertNull(session().getCartId());
        JSONObject count = StoreStandIn.post("customer_account/getcartcount", "customer_id=" + customer.getString("customer_id"));
        assertEquals("{\"103-0\":2}", count.getJSONObject("data").getJSONObject("items_count").toString());
    }

    /**
     * Login's sign-up button carries the checkout flag over as isfromcheckout "true", so a
     * successful registration goes to billing rather than home.
     */
    @Test
    public void signUpFromCheckoutLogsInAndATakenEmailIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("Checkout", "CheckoutModule");
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        click(login, R.id.signup);
        Intent toRegistration = next(login);
        assertEquals("true", toRegistration.getStringExtra("isfromcheckout"));
        Registration registration = Robolectric.buildActivity(Registration.class, toRegistration).setup().get();
        String email = "dora" + System.nanoTime() + "@example.com";
        fillRegistration(registration, email, "secret2");
        // The first attempt has password secret1 but confirmation secret2, so the form marks the
        // confirmation field and sends nothing.
        click(registration, R.id.register);
        EditText confirm = registration.findViewById(R.id.MageNative_cnf_password);
        assertEquals(registration.getString(R.string.same_cp_np), String.valueOf(confirm.getError()));
        type(registration, R.id.MageNative_cnf_password, "secret1");
        click(registration, R.id.register);
        assertEquals(Ced_BillingAddress.class.getName(), next(registration).getComponent().getClassName());
        assertEquals(email, session().getuseremail());

        // A second registration with the same email, now taken, is refused by the store and starts
        // no screen.
        Registration again = Robolectric.buildActivity(Registration.class).setup().get();
        fillRegistration(again, email, "secret1");
        click(again, R.id.register);
        awaitToast("There is already an account with this email address.");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * An unknown email gets the store's refusal and the screen stays; a known one returns to home
     * with the store's message naming the address.
     */
    @Test
    public void forgottenPasswordIsAnsweredPerEmail() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.forgotpass);
        Ced_ForgotPassword forgot = Robolectric.buildActivity(Ced_ForgotPassword.class, next(login)).setup().get();
        type(forgot, R.id.MageNative_getEmail, "nobody@example.com");
        click(forgot, R.id.MageNative_Send);
        awaitToast("No account is registered with this email address.");
        type(forgot, R.id.MageNative_getEmail, "anna@example.com");
        click(forgot, R.id.MageNative_Send);
        assertEquals(MageNative_Homepage.class.getName(), next(forgot).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("A link to reset your password has been sent to anna@example.com."));
    }

    @Test
    public void googleButtonReachesSignInAndTheAccountItReportsLogsIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.social_login_google);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        String email = "gina" + System.nanoTime() + "@example.com";
        // The account is built from its JSON form and returned in the googleSignInAccount extra of
        // an OK result, as the sign-in activity would return it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("email", email).put("displayName", "Gina Hall")
                .put("expirationTime", "0").put("obfuscatedIdentifier", "g1").put("grantedScopes", new JSONArray()).toString());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(MageNative_Homepage.class.getName(), next(login).getComponent().getClassName());
        assertEquals(email, session().getuseremail());
        JSONObject profile = StoreStandIn.post("customer_account/fetch_userprofile", "user-id=" + session().getcustomer_id());
        assertEquals("Hall", profile.getJSONObject("data").getJSONObject("customer").getString("last_name"));

        // an account without a display name
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        click(again, R.id.social_login_google);
        String unnamed = "noname" + System.nanoTime() + "@example.com";
        // The login must still complete when there is no name to split.
        GoogleSignInAccount noName = GoogleSignInAccount.zaa(new JSONObject().put("email", unnamed)
                .put("expirationTime", "0").put("obfuscatedIdentifier", "g2").put("grantedScopes", new JSONArray()).toString());
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", noName));
        assertEquals(MageNative_Homepage.class.getName(), next(again).getComponent().getClassName());
        assertEquals(unnamed, session().getuseremail());
    }

    /** Answers Graph requests as Facebook would, with the signed-in user's "me". */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Must be set before any Graph request runs, since executeAsync reads it for every
         * response.
         */
        static JSONObject me;
        @RealObject
        GraphRequest request;

        /**
         * Instead of going to the network, builds a GraphResponse through a constructor made
         * accessible by reflection. It runs the request's callback at once on the calling thread,
         * with me as both body and JSON, and returns null because no task exists.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            response.setAccessible(true);
            request.getCallback().onCompleted(response.newInstance(request, null, me.toString(), me));
            return null;
        }
    }

    /**
     * The Facebook button must open Facebook's login activity. The test answers with a token
     * result, and the app's Graph request for the user, answered from ShadowGraphRequest.me, logs
     * in with that user's email.
     */
    @Test
    @Config(shadows = ShadowGraphRequest.class)
    public void facebookButtonReachesSignInAndTheUserItReportsLogsIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.social_login_fb);
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        String email = "finn" + System.nanoTime() + "@example.com";
        ShadowGraphRequest.me = new JSONObject().put("id", "77").put("email", email).put("first_name", "Finn").put("last_name", "Ek");
        // Facebook's activity reports a token for the request the button made
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id "77" matches the id in me, and its application id is the one the SDK
        // was set up with.
        AccessToken token = new AccessToken("token77", FacebookSdk.getApplicationId(), "77", Collections.singleton("email"), null, null, null, null, null);
        // LoginClient$Result's factory for a token result is looked up by name and made
        // accessible; it is given the request the button made, taken from the intent above.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, answer);
        assertEquals(MageNative_Homepage.class.getName(), next(login).getComponent().getClassName());
        assertEquals(email, session().getuseremail());
    }

    /**
     * Load, validation and saving are checked in order. The form first shows the stored last name
     * Dahl, and a mismatched confirmation is marked on its field without a request. A wrong
     * current password is refused by the store, and the right one saves and returns home.
     */
    @Test
    public void profileIsShownEditedAndItsPasswordChangedWithTheOldOne() throws Exception {
        JSONObject customer = logIn(newCustomer("hugo"));
        Ced_UserProfile profile = Robolectric.buildActivity(Ced_UserProfile.class).setup().get();
        EditText lastName = profile.findViewById(R.id.MageNative_LastName);
        // The profile fields fill in only after the store answers, so the test waits for
        // newCustomer's last name instead of reading at once.
        StoreStandIn.await(() -> lastName.getText().toString().equals("Dahl"));
        lastName.setText("Lund");
        ((CheckBox) profile.findViewById(R.id.change_password)).setChecked(true);
        type(profile, R.id.edt_current_pass, "wrong1");
        type(profile, R.id.MageNative_register_password, "secret2");
        type(profile, R.id.MageNative_cnf_password, "secret3");
        click(profile, R.id.update);
        EditText confirm = profile.findViewById(R.id.MageNative_cnf_password);
        assertEquals(profile.getString(R.string.same_cp_np), String.valueOf(confirm.getError()));
        type(profile, R.id.MageNative_cnf_password, "secret2");
        click(profile, R.id.update);
        awaitToast("The current password is not correct.");
        type(profile, R.id.edt_current_pass, "secret1");
        click(profile, R.id.update);
        assertEquals(MageNative_Homepage.class.getName(), next(profile).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Your profile has been updated."));

        String email = customer.getString("customer_email");
        assertEquals("success", StoreStandIn.post("customer_account/login", "email=" + email + "&password=secret2").getJSONObject("data").getString("status"));
        Ced_UserProfile reopened = Robolectric.buildActivity(Ced_UserProfile.class).setup().get();
        EditText shown = reopened.findViewById(R.id.MageNative_LastName);
        StoreStandIn.await(() -> shown.getText().toString().equals("Lund"));
    }

    /**
     * Logging out needs the drawer's button and a confirmation, and ends with a fresh home screen.
     * That logged-out home hides the logout item and sends both the wishlist item and the user
     * icon to Login.
     */
    @Test
    public void logoutFromTheDrawerLeadsTheDrawerAndBottomBarToLogin() throws Exception {
        logIn(newCustomer("jon"));
        MageNative_Homepage home = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        drawer(home).findViewById(R.id.logout_user).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The session is cleared only after the store answers, so the test polls it before looking
        // for the next screen.
        StoreStandIn.await(() -> !session().islogin());
        Intent after = next(home);
        assertEquals(MageNative_Homepage.class.getName(), after.getComponent().getClassName());

        MageNative_Homepage loggedOut = Robolectric.buildActivity(MageNative_Homepage.class, after).setup().get();
        assertEquals(View.GONE, drawer(loggedOut).findViewById(R.id.logout_user).getVisibility());
        drawer(loggedOut).findViewById(R.id.wishlist).performClick();
        assertEquals(Login.class.getName(), next(loggedOut).getComponent().getClassName());
        click(loggedOut, R.id.user_icon);
        assertEquals(Login.class.getName(), next(loggedOut).getComponent().getClassName());
    }

    @Test
    public void wishlistShowsOpensAndRemovesItsProducts() throws Exception {
        JSONObject customer = logIn(newCustomer("kai"));
        StoreStandIn.post("set_user_wishlist", "user-id=" + customer.getString("customer_id") + "&product-id=103");
        WishList wishList = Robolectric.buildActivity(WishList.class).setup().get();
        RecyclerView list = wishList.findViewById(R.id.list);
        // The row exists only after the wishlist request is answered and the list lays it out.
        StoreStandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Linen Blouse", ((TextView) row.findViewById(R.id.MageNative_title)).getText().toString());
        row.findViewById(R.id.MageNative_image).performClick();
        Intent product = next(wishList);
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("103", product.getStringExtra("product_id"));

        row.findViewById(R.id.delete).performClick();
        WishList reloaded = Robolectric.buildActivity(WishList.class, next(wishList)).setup().get();
        assertTrue(ShadowToast.showedToast("Product removed from wishlist"));
        // The restarted, now empty list is ready once its wishconti view can be found.
        StoreStandIn.await(() -> reloaded.findViewById(R.id.wishconti) != null);

        // a product grid cell toggles the wishlist too
        Ced_RecyclerViewHolder cell = new Ced_RecyclerView_Adapter(wishList, new ArrayList<>()).onCreateViewHolder(new FrameLayout(wishList), 0);
        cell.add_remove_wishlist("104", cell.imageview);
        awaitToast("Product added to wishlist");
        JSONObject wishlist = StoreStandIn.post("fetch_user_wishlist", "user-id=" + customer.getString("customer_id"));
        assertEquals("104", wishlist.getJSONArray("wishlist").getJSONObject(0).getString("product_id"));
    }

    /**
     * One holder is bound to the item with a special price, then to one whose special price is
     * "0", then back again. The second item must show an unstruck regular price, and the first
     * must again show its $32.00 special price, so no item's look carries over to the next.
     */
    @Test
    public void aReusedWishlistRowShowsEachItemsOwnPrices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Ced_Data_Model> items = new ArrayList<>();
        items.add(new Ced_Data_Model("Linen Blouse", "", "103", "$40.00", "$32.00", "true"));
        items.add(new Ced_Data_Model("Kids Hoodie", "", "104", "$28.00", "0", "true"));
        WishListAdapter adapter = new WishListAdapter(activity, items);
        WishListHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(0, holder.MageNative_reguralprice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.MageNative_specialprice.getVisibility());
        assertEquals("$32.00", holder.MageNative_specialprice.getText().toString());
    }

    // ---- helpers

    private static MageNative_SessionManagement session() {
        // A new session object over the application context on every call, reading and writing the
        // same saved state the app uses.
        return new MageNative_SessionManagement(RuntimeEnvironment.getApplication());
    }

    private static View drawer(MageNative_Homepage activity) {
        // The drawer's items live in the drawer fragment's own view, found through its id in the
        // fragment manager.
        return ((Ced_FragmentDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.MageNative_fragment_navigation_drawer)).getView();
    }

    /**
     * Sets the text directly; no typing or focus change takes place.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The password is always secret1; passing another confirmation gives the mismatch case.
     */
    private static void fillRegistration(Registration registration, String email, String confirm) {
        type(registration, R.id.MageNative_FirstName, "Dora");
        type(registration, R.id.MageNative_LastName, "Eng");
        type(registration, R.id.MageNative_Email, email);
        type(registration, R.id.MageNative_register_password, "secret1");
        type(registration, R.id.MageNative_cnf_password, confirm);
    }

    private static void awaitToast(String text) throws Exception {
        StoreStandIn.await(() -> ShadowToast.showedToast(text));
    }

    /** The next activity the app starts, once its request has been answered. */
    private static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda keep the intent it found. getNextStartedActivity
        // removes what it returns, so successive calls on one activity walk through the screens it
        // started, in order.
        Intent[] next = new Intent[1];
        StoreStandIn.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A customer of the test's own, signed up at the stand-in, with password secret1. */
    private static JSONObject newCustomer(String name) throws Exception {
        // nanoTime keeps the email new on every run; the returned customer carries the
        // customer_email, hash and customer_id that logIn needs.
        String email = name + System.nanoTime() + "@example.com";
        return StoreStandIn.post("customer_account/register", "firstname=Carl&lastname=Dahl&password=secret1&email=" + email)
                .getJSONObject("data").getJSONObject("customer");
    }

    private static JSONObject logIn(JSONObject customer) throws Exception {
        // Writes the customer straight into the session, skipping the login screen.
        session().savelogin(customer.getString("customer_email"), customer.getString("hash"), customer.getString("customer_id"));
        return customer;
    }
}
