/*
 * Builds the content of a navigation drawer as a support Fragment: an account header, account
 * links, a notifications link, a store picker and up to five top-level categories. Categories come
 * from the server once, are cached as raw JSON in MageNative_MainActivity.categories, and are
 * turned into rows by createcategories, whose clicks open sub-categories or a product listing. The
 * session object decides whether the logout row shows and whether account links open their screen
 * or Login. The host activity must call setUp with its DrawerLayout before open or close are used,
 * since both rely on fields set there. expand and collapse are standalone helpers that animate a
 * view's height.
 */
package com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Load_Language;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_MyDownloadableProducts;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_UserProfile;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainCategories;
import com.galvetia.istylleapp.Ced_MageNative_Activity.WishList;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.Ced_MageNative_Notification.Ced_Notification_Activity;
import com.galvetia.istylleapp.Ced_MageNative_OrderActivity.MageNative_OrderListing;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in three steps: onCreate makes the session, language and font helpers,
 * onCreateView finds the views and builds the endpoint URLs, and setUp stores the drawer layout
 * and toggle; the click handlers made in onCreateView read all of these later.
 */
public class Ced_FragmentDrawer extends Fragment {
    RelativeLayout more_categories, header, logout_user;
    Ced_Load_Language ced_load_lang;
    TextView username, emailid, profile, myorder, store, notifications, more, mydownloads, wishlist;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    LinearLayout main_categories_layout;
    boolean open = false;
    /**
     * Category endpoint; it stays empty until onCreateView appends the path to base_url, so
     * requestforcategories must only run after that.
     */
    String URL = "";
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement cedSessionManagement;
    /**
     * Store list endpoint, built the same way in onCreateView and fetched each time the store row
     * is tapped.
     */
    String language_url = "";
    /**
     * Endpoint posted to after a store change, with either the customer id or the cart id.
     */
    String clear_wish_url = "";
    /**
     * Result of the camera permission check, either PERMISSION_GRANTED or PERMISSION_DENIED;
     * refreshed in onCreate and again in every onResume.
     */
    int accessresult;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    private FragmentDrawerListener drawerListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restore.
     */
    public Ced_FragmentDrawer() {
    }

    private GoogleApiClient mGoogleApiClient;

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Runs before onCreateView, so the session, language and font helpers exist by the time the
     * views and their listeners are built; getActivity is non-null here because the fragment is
     * already attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessresult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        cedSessionManagement = new MageNative_SessionManagement(getActivity());
        ced_load_lang = new Ced_Load_Language();
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View layout = inflater.inflate(R.layout.magenative_fragment_navigation_drawer, container, false);
        CardView shopfor = (CardView) layout.findViewById(R.id.shopfor);
        more_categories = (RelativeLayout) layout.findViewById(R.id.more_categories);
        more = (TextView) layout.findViewById(R.id.more);
        // Each endpoint is the base_url string resource with a path appended directly, so all
        // three calls go to the same server.
        URL = getResources().getString(R.string.base_url) + "category/get_main_categories";
        language_url = getResources().getString(R.string.base_url) + "all_languages";
        clear_wish_url = getResources().getString(R.string.base_url) + "clear_cart_wishlist";
        // Opens the full category screen, then closes the drawer so it is shut when the user comes
        // back.
        shopfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cat_intent = new Intent(getActivity(), MageNative_MainCategories.class);
                startActivity(cat_intent);
                getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                close();
            }
        });
        header = (RelativeLayout) layout.findViewById(R.id.header);
        username = (TextView) layout.findViewById(R.id.username);
        emailid = (TextView) layout.findViewById(R.id.emailid);
        profile = (TextView) layout.findViewById(R.id.profile);
        myorder = (TextView) layout.findViewById(R.id.myorder);
        notifications = (TextView) layout.findViewById(R.id.notifications);
        mydownloads = (TextView) layout.findViewById(R.id.mydownloads);
        store = (TextView) layout.findViewById(R.id.store);
        main_categories_layout = (LinearLayout) layout.findViewById(R.id.drawermain_categories);
        logout_user = (RelativeLayout) layout.findViewById(R.id.logout_user);
        // Logout visibility is decided once, when the view is built; onResume only refreshes the
        // email and greeting, so this row changes only when the view is created again.
        if (cedSessionManagement.islogin()) {
            logout_user.setVisibility(View.VISIBLE);
        } else {
            logout_user.setVisibility(View.GONE);
        }
        // An empty cache means no successful fetch has happened yet, so the list is requested;
        // otherwise rows are rebuilt from the cached JSON without a network call, and a parse
        // error is only printed.
        if (MageNative_MainActivity.categories.equals("")) {
            requestforcategories();

        } else {
            try {
                createcategories(MageNative_MainActivity.categories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Asks for confirmation before logging out; Cancel does nothing and Yes clears the session
        // and restarts at the home page.
        logout_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(R.string.app_name);
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    alertDialogBuilder.setMessage(R.string.surelogout);

                    // AlertDialog dismisses itself when any button is pressed, so an empty
                    // listener is enough to close it.
                    alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The shared cart count is reset to "0" so no stale badge is shown,
                            // the app session is cleared, and the Facebook SDK session is signed
                            // out as well.
                            MageNative_MainActivity.latestcartcount = "0";
                            cedSessionManagement.logout();
                            LoginManager.getInstance().logOut();
                            Intent intent = new Intent(getActivity(), MageNative_Homepage.class);
                            // CLEAR_TASK only works together with NEW_TASK; the pair empties the
                            // back stack so Back cannot return to screens opened while logged in.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            getActivity().finish();

                        }
                    });
                    alertDialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The header and the profile row act the same way: a logged-in user goes to the profile
        // screen, anyone else to Login, and the drawer closes either way.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cedSessionManagement.islogin()) {
                    Intent i = new Intent(getActivity(), Ced_UserProfile.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                } else {
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                }
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement.islogin()) {
                    Intent i = new Intent(getActivity(), Ced_UserProfile.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                } else {
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                }
            }
        });

        // Wishlist is looked up here rather than with the other rows, and uses the same login gate
        // as profile.
        wishlist = (TextView) layout.findViewById(R.id.wishlist);
        wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement.islogin()) {
                    Intent i = new Intent(getActivity(), WishList.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                } else {
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                }
            }
        });


        // Orders need a login; without one the user is sent to Login instead of the order list.
        myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement.islogin()) {
                    Intent i = new Intent(getActivity(), MageNative_OrderListing.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                } else {
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                }
            }
        });

        // Downloadable products use the same login gate and close the drawer afterwards.
        mydownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cedSessionManagement.islogin()) {
                    Intent i = new Intent(getActivity(), Ced_MyDownloadableProducts.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                } else {
                    Intent i = new Intent(getActivity(), Login.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    close();
                }
            }
        });


        // Opens the same main category screen as the shop-for card; this row is only visible when
        // five or more categories were returned.
        more_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), MageNative_MainCategories.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                close();
            }
        });

        // SINGLE_TOP reuses the notification screen if it is already on top rather than stacking a
        // second copy; this handler does not call close, so the drawer stays as it is.
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent notification = new Intent(getActivity(), Ced_Notification_Activity.class);
                notification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(notification);
                getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });


        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String save_lang_id;
                // The session can return the text "null" for an unset store id; it is mapped to an
                // empty string, so no radio button is pre-checked unless a returned id is itself
                // empty.
                if (cedSessionManagement.get_store_id().equals("null")) {
                    save_lang_id = "";
                } else {
                    save_lang_id = cedSessionManagement.get_store_id();

                }
                // Maps each store's display name to its id so the tapped button's text can be
                // turned back into an id; with two stores of the same name, the later one's id
                // overwrites the first, and both buttons resolve to it.
                final HashMap<String, String> lang_id = new HashMap<String, String>();
                // The dialog is built now but only gets its content and is shown once the store
                // list arrives, so nothing appears while the request is in flight.
                final Dialog listDialog = new Dialog(getActivity(), R.style.PauseDialog);
                ViewGroup root = (ViewGroup) listDialog.getWindow().getDecorView();
                // Takes the second child of the first child of the dialog's decor view as the
                // title area and paints it dark, so the white title set next stays readable.
                View titleArea = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
                titleArea.setBackgroundColor(getActivity().getResources().getColor(R.color.BLACK_444));
                listDialog.setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.selectstore) + "</font>"));


                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the dialog attaches it through setContentView in
                // the callback.
                final View sortoptions = layoutInflater.inflate(R.layout.magenative_custom_options_sort, null, false);

                final LinearLayout sortbylayout = (LinearLayout) sortoptions.findViewById(R.id.sortbylayout);


                // Looks up a platform drawable by name for the radio buttons; getIdentifier
                // returns 0 when no resource of that name exists.
                final int resId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

                // The request runs asynchronously, and processFinish receives the raw response,
                // which must be a JSON array of objects with "name" and "id".
                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        listDialog.setContentView(sortoptions);
                        listDialog.setCancelable(true);
                        listDialog.show();
                        String str = output.toString();
                        // A body that is not a JSON array throws JSONException out of
                        // processFinish, and this happens after the dialog has already been shown.
                        JSONArray languageArray = new JSONArray(str);


                        // One button per store; the buttons go into a single RadioGroup so that
                        // checking one unchecks the others.
                        final RadioButton[] rdbtn = new RadioButton[languageArray.length()];
                        final RadioGroup group = new RadioGroup(getActivity());
                        sortbylayout.addView(group);
                        for (int i = 0; i < languageArray.length(); i++) {
                            JSONObject langobject = languageArray.getJSONObject(i);
                            lang_id.put(langobject.getString("name"), langobject.getString("id"));
                            rdbtn[i] = new RadioButton(getActivity());
                            rdbtn[i].setTextColor(getResources().getColor(R.color.black));
                            rdbtn[i].setButtonDrawable(resId);
                            group.addView(rdbtn[i]);
                            rdbtn[i].setText(langobject.getString("name"));
                            // The anonymous listener can only capture effectively final locals, so
                            // the loop index is copied; each button then reads its own text
                            // through rdbtn[finalI].
                            final int finalI = i;
                            rdbtn[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String selected = rdbtn[finalI].getText().toString();
                                    final String language_id = lang_id.get(selected);
                                    // The chosen id is saved first, and the language loader then
                                    // reads it back from the session to apply it to the activity.
                                    cedSessionManagement.set_storeid(language_id);
                                    ced_load_lang.setLanguagetoLoad((cedSessionManagement.get_store_id()),getActivity());
                                   HashMap<String, String> params = new HashMap<>();
                                    // A logged-in user is identified by customer id, a guest by
                                    // cart id if one exists; a guest with no cart leaves params
                                    // empty and no clear request is sent.
                                    if (cedSessionManagement.islogin()) {
                                        params.put("user-id", cedSessionManagement.getcustomer_id());
                                    } else {
                                        if (cedSessionManagement.getCartId() != null) {
                                            params.put("cart_id", cedSessionManagement.getCartId());
                                        }
                                    }
                                    // The clear request is fire-and-forget: its callback is empty,
                                    // and the dialog closes and the main activity starts without
                                    // waiting for it.
                                    if (params.size() > 0) {
                                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                            }
                                        }, getActivity(), "POST", params).execute(clear_wish_url);
                                    }
                                    listDialog.dismiss();
                                    // Starts the main activity with no flags, so a new instance is
                                    // placed on top of the current back stack.
                                    Intent intent = new Intent(getActivity(), MageNative_MainActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                                }
                            });
                            Log.i("languageid", "object id " + langobject.getString("id") + " saved id " + save_lang_id);
                            // Pre-checks the saved store. For example, with a saved id "2" and
                            // objects with ids "1" and "2", the second button is checked;
                            // setChecked does not fire the OnClickListener, so the store is not
                            // saved again.
                            if (langobject.getString("id").equals(save_lang_id)) {
                                rdbtn[i].setChecked(true);
                            }
                        }
                    }
                }, getActivity()).execute(language_url);

            }
        });

        // Applies the same font asset to every fixed text row and to the header's username and
        // email.
        fontSetting.setFontforTextviews(store, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(notifications, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(mydownloads, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(myorder, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(wishlist, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(profile, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(username, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(emailid, "Rounded_Elegance.ttf", getActivity());
        fontSetting.setFontforTextviews(more, "Rounded_Elegance.ttf", getActivity());

        return layout;
    }


    /**
     * Fetches categories asynchronously and always hands the result to createcategories, which
     * hides the category section when the status is not "success".
     */
    private void requestforcategories() {
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                String str = output.toString();
                // Only a "success" response is cached in the shared static, so a failed one is
                // requested again by the next drawer. Any drawer created later rebuilds from this
                // cache instead of calling the server.
                if (new JSONObject(str).optString("status").equals("success")) {
                    MageNative_MainActivity.categories = str;
                }
                createcategories(str);
            }
        }, getActivity()).execute(URL);

    }


    /**
     * Parses status, then data.categories, and adds at most five rows to the drawer. For example,
     * 8 categories give 5 rows with "more" shown, exactly 5 give 5 rows with "more" shown, and 3
     * give 3 rows with "more" hidden.
     */
    private void createcategories(String string) throws JSONException {

        JSONObject obj = new JSONObject(string);
        String status = obj.getString("status");
        if (status.equals("success")) {
            JSONObject object = obj.getJSONObject("data");
            JSONArray categories = object.getJSONArray("categories");
            if (categories.length() > 0) {
                if (categories.length() >= 5) {
                    more_categories.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        JSONObject category = categories.getJSONObject(i);
                        // Each row is inflated fresh with no parent, and its inner main_cat_layout
                        // is the view added to the drawer's category container.
                        View view = View.inflate(getActivity(), R.layout.magenative_drawer_categories, null);
                        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.main_cat_layout);
                        final TextView title = (TextView) view.findViewById(R.id.cat_title);
                        fontSetting.setFontforTextviews(title, "Rounded_Elegance.ttf", getActivity());
                        // Hidden-style text views carry the category id and child flag on the row
                        // itself, so the click handler reads them back from the views.
                        final TextView cat_id = (TextView) view.findViewById(R.id.cat_id);
                        final TextView has_child = (TextView) view.findViewById(R.id.has_child);

                        String name = category.getString("category_name");
                        // Only the "&amp;" entity is decoded. For example, "Men &amp; Women" is
                        // shown as "Men & Women", and other entities are left as they are.
                        if (name.contains("&amp;"))
                            name = name.replace("&amp;", "&");
                        title.setText(name);
                        cat_id.setText(category.getString("category_id"));
                        boolean child = category.getBoolean("has_child");
                        // The flag is stored as "true" or "false" text, and the click handler
                        // compares it against "true".
                        has_child.setText(String.valueOf(child));
                        main_categories_layout.addView(layout);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Categories with children open the sub-category screen; the
                                // others open the product listing. Both receive the id as the
                                // "cat_id" extra and close the drawer.
                                if (has_child.getText().toString().equals("true")) {
                                    Intent subcatintent = new Intent(getActivity(), Ced_Sub_Categories.class);
                                    subcatintent.putExtra("cat_id", cat_id.getText().toString());
                                    startActivity(subcatintent);
                                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    close();
                                } else {

                                    Intent catIntent = new Intent(getActivity(), Ced_ProductListing.class);
                                    catIntent.putExtra("cat_id", cat_id.getText().toString());
                                    startActivity(catIntent);
                                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    close();
                                }
                            }
                        });
                    }


                } else {
                    more_categories.setVisibility(View.GONE);
                    // Fewer than five categories: the "more" row is hidden and one row is built
                    // for every category, with the same click rules as above.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        View view = View.inflate(getActivity(), R.layout.magenative_drawer_categories, null);
                        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.main_cat_layout);
                        final TextView title = (TextView) view.findViewById(R.id.cat_title);
                        final TextView cat_id = (TextView) view.findViewById(R.id.cat_id);
                        String name = category.getString("category_name");
                        if (name.contains("&amp;"))
                            name = name.replace("&amp;", "&");
                        title.setText(name);
                        cat_id.setText(category.getString("category_id"));
                        final TextView has_child = (TextView) view.findViewById(R.id.has_child);
                        boolean child = category.getBoolean("has_child");
                        has_child.setText(String.valueOf(child));
                        main_categories_layout.addView(layout);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (has_child.getText().toString().equals("true")) {
                                    Intent subcatintent = new Intent(getActivity(), Ced_Sub_Categories.class);
                                    subcatintent.putExtra("cat_id", cat_id.getText().toString());
                                    startActivity(subcatintent);
                                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    close();
                                } else {

                                    Intent catIntent = new Intent(getActivity(), Ced_ProductListing.class);
                                    catIntent.putExtra("cat_id", cat_id.getText().toString());
                                    startActivity(catIntent);
                                    getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    close();
                                }
                            }
                        });
                    }


                }
            } else {
                // A success response with an empty array hides both the category rows container
                // and the "more" row.
                more_categories.setVisibility(View.GONE);
                main_categories_layout.setVisibility(View.GONE);
            }
        } else {
            // Any status other than "success" hides the category section; a missing "status" key
            // throws JSONException instead.
            more_categories.setVisibility(View.GONE);
            main_categories_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Measures the view at its parent's exact width with unbounded height to find its natural
     * height, starts it at 1px, and grows it in step with the animation time. The parent must
     * already be laid out, or its width is 0. For example, a target of 300px at density 2 runs for
     * 150ms and is 150px tall at half time; at the end the height becomes WRAP_CONTENT so later
     * content changes still resize it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to zero and sets the view GONE on the last frame.
     * For example, 200px at time 0.25 gives 200 - 50 = 150px; at density 2 the run lasts 100ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Must be called by the host after the fragment is attached, with the id this fragment
     * occupies; that view is the one open and close act on, and the toggle links the toolbar's
     * drawer icon to the layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The options menu is rebuilt on every open and close, and the session records the
                // text "open" or "close" so other code can read the drawer state.
                getActivity().invalidateOptionsMenu();
                cedSessionManagement.drawer("open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
                cedSessionManagement.drawer("close");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // Registers the toggle as the layout's drawer listener so it gets the open, close and
        // slide callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has finished its pending layout,
        // which makes the toolbar icon match the drawer's real state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Requires setUp to have run first, since mDrawerLayout and containerView are only set there.
     */
    public void open() {
        mDrawerLayout.openDrawer(containerView);
    }

    /**
     * Called by most navigation handlers right after starting an activity; it needs setUp to have
     * run, like open.
     */
    public void close() {
        mDrawerLayout.closeDrawer(containerView);
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    /**
     * Runs each time the fragment resumes, so a login completed on another screen shows its email
     * and greeting on return; when logged out, the header text is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cedSessionManagement.islogin()) {
            emailid.setText(cedSessionManagement.getuseremail());
            username.setText(getResources().getString(R.string.heyuser));
        }

        // Checked again because the permission can be granted or revoked in system settings while
        // the app is in the background.
        accessresult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
    }


}
