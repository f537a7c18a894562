/*
 * Base activity that supplies the shared screen chrome: a toolbar with search and cart actions, a
 * bottom bar of home, wishlist, notification and account icons, and a navigation drawer fragment.
 * onCreate binds the bottom-bar icons to screen launches, sends an analytics screen view and
 * event, and installs the toolbar. onResume rebuilds the sign-in or sign-out item list from the
 * session's login state and wires the drawer fragment, so openDrawer and closedrawer depend on
 * onResume having run. The session object is shared by the icon handlers, the home button's drawer
 * toggle (which stores "open" or "close" in the session) and the sign-out flow, while static
 * helpers animate the bottom bar's height and resolve theme attributes.
 */
package com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvetia.istylleapp.Ced_MageNative_Activity.AnalyticsApplication;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Search;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_UserProfile;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Activity.WishList;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Notification.Ced_Notification_Activity;
import com.galvetia.istylleapp.R;

import java.util.List;

public class MageNative_NavigationActivity extends AppCompatActivity implements Ced_FragmentDrawer.FragmentDrawerListener {

    /**
     * Looked up again and set up on every onResume, not in onCreate.
     */
    private Ced_FragmentDrawer drawerFragment;
    private Tracker mTracker;
    /**
     * Parallel to items_drawables: the same index gives a label and its icon, with index 0 as sign
     * in or sign out and index 1 as notifications.
     */
    private String[] items;
    private Integer[] items_drawables;

    /**
     * Found in onCreate; the *_selected methods below tint one of the four bottom-bar icons and
     * reset the rest.
     */
    ImageView mage, home_icon, wish_icon, notification_icon, user_icon, drawer_menu;
    RelativeLayout bottom_toolbar;

    AutoCompleteTextView autocomplete_editText;
    private Toolbar mToolbar;
    /**
     * Created near the end of onCreate, after the click listeners are registered; the listeners
     * only read it when clicked, so it is already assigned by then.
     */
    MageNative_SessionManagement cedSessionManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
         /*Default onCreate Method*/

        super.onCreate(savedInstanceState);
        // Must come before every findViewById call, which would otherwise return null.
        setContentView(R.layout.magenative_nav_main);

        // Keeps the soft keyboard from opening by itself when this screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);




        mage = (ImageView) findViewById(R.id.mage);
        bottom_toolbar = (RelativeLayout) findViewById(R.id.bottom_toolbar);

        drawer_menu = (ImageView) findViewById(R.id.drawer_menu);
        home_icon = (ImageView) findViewById(R.id.home_icon);
        wish_icon = (ImageView) findViewById(R.id.wish_icon);
        notification_icon = (ImageView) findViewById(R.id.notification_icon);
        user_icon = (ImageView) findViewById(R.id.user_icon);


        // The logo and the home icon both open the homepage; FLAG_ACTIVITY_SINGLE_TOP reuses that
        // screen if it is already on top instead of stacking a second copy.
        mage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mageNativeInt = new Intent(getApplicationContext(), MageNative_Homepage.class);
                mageNativeInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mageNativeInt);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });


        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mageNativeInt = new Intent(getApplicationContext(), MageNative_Homepage.class);
                mageNativeInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mageNativeInt);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

        wish_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is checked at click time, so a login or logout made elsewhere is
                // respected; logged-out users go to Login, launched without SINGLE_TOP.
                if (cedSessionManagement.islogin()) {
                    Intent intent = new Intent(MageNative_NavigationActivity.this, WishList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } else {
                    Intent logininnt = new Intent(MageNative_NavigationActivity.this, Login.class);
                    startActivity(logininnt);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            }
        });

        notification_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mageNativeInt = new Intent(getApplicationContext(), Ced_Notification_Activity.class);
                mageNativeInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mageNativeInt);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cedSessionManagement.islogin()) {
                    Intent intent = new Intent(MageNative_NavigationActivity.this, Ced_UserProfile.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } else {
                    Intent logininnt = new Intent(MageNative_NavigationActivity.this, Login.class);
                    startActivity(logininnt);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            }
        });

        drawer_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });


        /*GOOGLE ANALYTICS*/
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Analytics failures are printed and swallowed, so they never stop the rest of onCreate.
        try {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for at most one task means the loop sends at most one screen-view and event
            // pair.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo task : taskInfo) {
                mTracker = application.getDefaultTracker();
                // The screen name is set first, so it applies to the screen view hit and to the
                // event hit that follows.
                mTracker.setScreenName(task.topActivity.getClassName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(getClass().getSimpleName())
                        .build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar is needed both by setSupportActionBar below and by the drawer setUp in
        // onResume.
        mToolbar = (Toolbar) findViewById(R.id.MageNative_toolbar);
        cedSessionManagement = new MageNative_SessionManagement(this);

        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.getAttributes().flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setSupportActionBar(mToolbar);

        // The default title is hidden so the toolbar shows only its own layout content.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    @Override
    protected void onResume() {
        // Rebuilt on each resume so that returning from Login or a sign-out shows the matching
        // sign-in or sign-out entry.
        if (cedSessionManagement.islogin()) {
            items = new String[]{getResources().getString(R.string.SignOut),
                    getResources().getString(R.string.Notifications)};
            items_drawables = new Integer[]{R.drawable.sign_out, R.drawable.ring};
        } else {
            items = new String[]{getResources().getString(R.string.SignIn),
                    getResources().getString(R.string.Notifications)};
            items_drawables = new Integer[]{R.drawable.sign_in, R.drawable.ring};
        }

// Navigation Drawer
        drawerFragment = (Ced_FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.MageNative_fragment_navigation_drawer);
        // Hooks the drawer to the layout and toolbar again on every resume, then registers this
        // activity as its listener.
        drawerFragment.setUp(R.id.MageNative_fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.MageNative_drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.magenative_menu_main, menu);

//For showing cart data
        MenuItem itemCart = menu.findItem(R.id.MageNative_action_cart);
        // Replaces the cart item with a custom badge layout; clicks on a custom action view do not
        // reach onOptionsItemSelected, which is why the listener below opens the cart itself.
        MenuItemCompat.setActionView(itemCart, R.layout.magenative_feed_update_count);

        View notCount = MenuItemCompat.getActionView(itemCart);
        // latestcartcount is a static string shared with MageNative_MainActivity and reset to "0"
        // on sign-out; both branches display it, so a value of "3" shows a badge of 3.
        if (MageNative_MainActivity.latestcartcount.equals("0")) {
            TextView textCartItemCount = (TextView) notCount.findViewById(R.id.MageNative_hotlist_hot);
            textCartItemCount.setText("0");
            Log.i("cartcount", "if true count 0");
        } else {
            TextView textCartItemCount = (TextView) notCount.findViewById(R.id.MageNative_hotlist_hot);
            textCartItemCount.setText(MageNative_MainActivity.latestcartcount);
            Log.i("cartcount", "else executes " + MageNative_MainActivity.latestcartcount);
        }

        notCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cart = new Intent(getApplicationContext(), Ced_CartListing.class);
                cart.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(cart);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

        return true;
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu displayed.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.MageNative_action_search:
                Intent searchint = new Intent(getApplicationContext(), Ced_Search.class);
                searchint.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(searchint);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                return true;

            case android.R.id.home:
                // The drawer state lives in the session: null (first use) opens it and stores
                // "open", "open" closes it and stores "close", "close" opens it again; any other
                // stored value changes nothing but still consumes the click.
                if ((cedSessionManagement.getdrawer())!= null) {
                    if ((cedSessionManagement.getdrawer()).equals("open")) {
                        Log.i("firsttime", "open");
                        closedrawer();
                        cedSessionManagement.drawer("close");
                    } else if ((cedSessionManagement.getdrawer()).equals("close")) {
                        Log.i("firsttime", "close");
                        openDrawer();
                        cedSessionManagement.drawer("open");
                    }
                } else {
                    Log.i("firsttime", "IN");
                    openDrawer();
                    cedSessionManagement.drawer("open");
                }
                return true;

            // Same destination as the badge click above.
            case R.id.MageNative_action_cart:
                Log.i("cartdata", "case action cart executes");
                Intent intent = new Intent(getApplicationContext(), Ced_CartListing.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                return true;
            default:
                // Ids not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    public void openDrawer() {
        drawerFragment.open();
    }

    public void closedrawer() {
        drawerFragment.close();
    }


    /**
     * Spinner adapter over items and items_drawables; getCount reads items.length, so it only
     * works once onResume has filled the arrays.
     */
    public class SimpleImageArrayAdapter extends ArrayAdapter<String> {
        public SimpleImageArrayAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Reuses a recycled row when one is given, otherwise inflates a new spiner_item row.
            if (convertView == null) {
                convertView = View.inflate(MageNative_NavigationActivity.this,
                        R.layout.spiner_item, null);
            }
            final LinearLayout layout = (LinearLayout) convertView
                    .findViewById(R.id.data);
            TextView textView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.action_divider);

            // The same position indexes both arrays, so they must keep equal lengths.
            imageView.setImageResource(items_drawables[position]);

            textView.setText(items[position]);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Takes the label from the row layout's third child; this text, not the
                    // position, decides the action in clicktoredirect.
                    TextView label = (TextView) layout.getChildAt(2);
                    String text = label.getText().toString();
                    clicktoredirect(text);
                }
            });
            convertView.setBackgroundColor(MageNative_NavigationActivity.this
                    .getResources().getColor(R.color.white));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner always shows a new overflow icon and ignores convertView and
            // position.
            ImageView actionDivider = new ImageView(MageNative_NavigationActivity.this);
            actionDivider.setImageResource(R.drawable.more_one);
            // Square side from the theme's action bar height, e.g. 56dp at density 3.0 gives 168
            // px.
            int size = getDimensionFromAttribute(MageNative_NavigationActivity.this,
                    R.attr.actionBarSize);
            actionDivider.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            actionDivider.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            actionDivider
                    .setBackgroundResource(getResIdFromAttribute(MageNative_NavigationActivity.this,
                            R.attr.selectableItemBackground));

            return actionDivider;
        }
    }


    private void clicktoredirect(final String text)
    {
        // Labels are matched against the localized strings, so a row only triggers an action if
        // its text came from the same string resource.
        if (text.equals(getResources().getString(R.string.SignOut)))
        {
            try
            {
                // Sign-out asks for confirmation first; the cancel button does nothing beyond the
                // dialog's own dismissal.
                AlertDialog.Builder builder = new AlertDialog.Builder(MageNative_NavigationActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(R.string.surelogout);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // need to indicate that we have logged out and active cart is no more.
                        MageNative_MainActivity.latestcartcount = "0";
                        // The session is cleared after the cart count reset, then the homepage
                        // opens and finish() removes this screen so Back does not return to it.
                        cedSessionManagement.logout();
                        Intent intent = new Intent(MageNative_NavigationActivity.this, MageNative_Homepage.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        finish();
                    }
                });
                builder.show();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (text.equals(getResources().getString(R.string.SignIn)))
        {
            try
            {
                // Login is opened without finishing this screen, so Back returns here and onResume
                // rebuilds the item list.
                startActivity(new Intent(MageNative_NavigationActivity.this, Login.class));
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (text.equals(getResources().getString(R.string.profile)))
        {

        }
        if (text.equals(getResources().getString(R.string.AddressBook)))
        {

        }
        if (text.equals(getResources().getString(R.string.MyOrders)))
        {


        }
        if (text.equals(getResources().getString(R.string.Company)))
        {
        }
        if (text.equals(getResources().getString(R.string.notification)))
        {

            // Opens the notification list with the shared slide animation.
            Intent int_notifiction = new Intent(MageNative_NavigationActivity.this, Ced_Notification_Activity.class);
            startActivity(int_notifiction);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    public static int getResIdFromAttribute(final Activity activity,
                                            final int attr) {
        // An attribute id of 0 returns 0 without touching the theme.
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        // resolveAttribute follows references, so this is the final resource id, or 0 when nothing
        // resolved.
        return typedValue.resourceId;
    }

    public static int getDimensionFromAttribute(Context context,
                                                int dimensionAttribute) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        int resource;
        // When the attribute does not resolve the method returns 0; otherwise data holds a packed
        // complex dimension.
        if (theme.resolveAttribute(dimensionAttribute, typedValue, true))
            resource = typedValue.data;
        else {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts the packed dimension to whole pixels, e.g. 56dp at density 2.0 becomes 112 px.
        return TypedValue.complexToDimensionPixelSize(resource, dm);
    }


    /**
     * Animates the bottom bar open with expand; hide_toolbar animates it shut with collapse.
     */
    public void show_toolbar() {
        expand(bottom_toolbar);


    }

    public void hide_toolbar() {
        collapse(bottom_toolbar);
    }



    /**
     * Each selector tints the chosen icon with the theme color and resets the image resource and
     * clears the tint of the other three.
     */
    public void home_selected() {
        // Only the home icon is tinted here; the other three get their default image and no tint.
        home_icon.setColorFilter(ContextCompat.getColor(this, R.color.AppTheme));
        wish_icon.setImageResource(R.drawable.wishlist);
        wish_icon.clearColorFilter();
        notification_icon.setImageResource(R.drawable.ring);
        notification_icon.clearColorFilter();
        user_icon.setImageResource(R.drawable.user);
        user_icon.clearColorFilter();
    }

    public void wishlist_selected() {
        home_icon.setImageResource(R.drawable.home);
        home_icon.clearColorFilter();
        wish_icon.setColorFilter(ContextCompat.getColor(this, R.color.AppTheme));
        notification_icon.setImageResource(R.drawable.ring);
        notification_icon.clearColorFilter();
        user_icon.setImageResource(R.drawable.user);
        user_icon.clearColorFilter();
    }


    public void notification_selected() {
        home_icon.setImageResource(R.drawable.home);
        home_icon.clearColorFilter();
        wish_icon.setImageResource(R.drawable.wishlist);
        wish_icon.clearColorFilter();
        notification_icon.setColorFilter(ContextCompat.getColor(this, R.color.AppTheme));
        user_icon.setImageResource(R.drawable.user);
        user_icon.clearColorFilter();
    }

    public void account_selected() {
        home_icon.setImageResource(R.drawable.home);
        home_icon.clearColorFilter();
        wish_icon.setImageResource(R.drawable.wishlist);
        wish_icon.clearColorFilter();
        notification_icon.setImageResource(R.drawable.ring);
        notification_icon.clearColorFilter();
        user_icon.setColorFilter(ContextCompat.getColor(this, R.color.AppTheme));
    }

    public static void expand(final View v) {
        // Measures at the parent's exact width with unlimited height to find the natural height;
        // the parent must already be laid out, since a width of 0 would distort that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Shrinking to 1 px before making the view visible keeps the first visible frame from
        // drawing at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in step with time, e.g. a target of 200 px is 100 px at 0.5; the
                // final frame switches to WRAP_CONTENT so later content changes still resize the
                // bar.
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

        // Both expand and collapse run for 300 ms.
        a.setDuration(300);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the last measured height; a view never measured has 0 here and only turns
        // GONE at the end.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view becomes GONE and its height parameter keeps the last
                // computed value; expand sets the height again before showing it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly, e.g. 200 px at 0.25 becomes 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);
    }


}
