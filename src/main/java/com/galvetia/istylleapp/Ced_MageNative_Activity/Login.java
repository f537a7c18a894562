/*
 * Shows the sign-in screen inside the navigation activity's frame and logs a customer in by email
 * and password, by Facebook, or by Google. All three paths end in a POST through
 * MageNative_ClientRequestResponse: the form goes to the customer_account/login URL, and both
 * social paths send email, first name and last name to customer_account/social_login. Every
 * response is handled by loginaction, which saves the session through MageNative_SessionManagement
 * and then opens billing address or home. Facebook and Google results both come back through
 * onActivityResult, which hands them to the Facebook CallbackManager and to handleSignInResult.
 * Any cart id held in the session goes with each login request and is cleared after a successful
 * one.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the connection-failure listener because enableAutoManage(this, this) registers
 * it as one, and the click listener for the Google SignInButton.
 */
public class Login extends MageNative_NavigationActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    TextView forgotpass, signup, login, signintext, ortext;
    EditText email, password;
    String loginurl = "", social_url = "";
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement management;
    LoginButton loginButton ;
    CallbackManager callbackManager;
    LinearLayout social_login_fb, social_login_google;
    private GoogleSignInOptions gso;
    /**
     * Request code given to startActivityForResult in signIn and compared in onActivityResult,
     * which is how the Google result is told apart from the others arriving there.
     */
    private int RC_SIGN_IN = 100;
    private SignInButton signInButton;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login layout is inflated into the parent's frame container, so this must follow
        // super.onCreate, which provides that container, and come before every findViewById below.
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.activity_login, viewGroup, true);
        fontSetting = new Ced_FontSetting();
        hide_toolbar();
        social_login_google = (LinearLayout) findViewById(R.id.social_login_google);
        social_login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom Google row starts the same flow as the SignInButton.
                signIn();

            }
        });
        social_login_fb = (LinearLayout) findViewById(R.id.social_login_fb);
        signintext = (TextView) findViewById(R.id.signintext);
        ortext = (TextView) findViewById(R.id.ortext);
        social_login_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible Facebook row forwards its tap to the SDK LoginButton, so the SDK
                // runs its login and the callback registered further down receives the result.
                // loginButton is only assigned later in onCreate, but no tap can arrive before
                // onCreate returns.
                loginButton.performClick();

            }
        });
        // The SDK must be initialized and the CallbackManager created before registerCallback uses
        // it and before onActivityResult forwards results to it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Logs this package's signing key hash; it has no effect on the login flow.
        getFbHash();

        // [START configure_signin]
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // [END configure_signin]

        // [START customize_button]
        // Set the dimensions of the sign-in button.
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        // Gives the button the scopes requested in gso, including email.
        signInButton.setScopes(gso.getScopeArray());
        // [END customize_button]

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        signInButton.setOnClickListener(this);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (TextView) findViewById(R.id.login);
        signup = (TextView) findViewById(R.id.signup);
        forgotpass = (TextView) findViewById(R.id.forgotpass);
        management = new MageNative_SessionManagement(Login.this);
        // Both endpoints are built from the base_url string resource, so changing that resource
        // moves the form login and the social login together.
        loginurl = getResources().getString(R.string.base_url) + "customer_account/login";
        social_url = getResources().getString(R.string.base_url) + "customer_account/social_login";
        management = new MageNative_SessionManagement(Login.this);

        fontSetting.setFontforTextviews(login, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setFontforTextviews(signup, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setFontforTextviews(forgotpass, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setFontforTextviews(signintext, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setFontforTextviews(ortext, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setfontforEditText(email, "Rounded_Elegance.ttf", Login.this);
        fontSetting.setfontforEditText(password, "Rounded_Elegance.ttf", Login.this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected; a value of spaces passes and is sent as is. Either
                // empty field shows the same R.string.empty toast and sends nothing.
                if (email.getText().toString().isEmpty()) {
                    Toast.makeText(Login.this, R.string.empty, Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().isEmpty()) {
                    Toast.makeText(Login.this, R.string.empty, Toast.LENGTH_SHORT).show();

                } else {
                    //aPICall
                    requestforlogin(email.getText().toString(), password.getText().toString());


                }
            }
        });


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Registration.class);
                // Registration is given isfromcheckout "true" only when this screen was started
                // with Checkout equal to CheckoutModule; the null check comes first because the
                // extra is absent on normal launches.
                if (getIntent().getStringExtra("Checkout") != null) {
                    if (getIntent().getStringExtra("Checkout").equals("CheckoutModule")) {
                        intent.putExtra("isfromcheckout", "true");
                    }
                }

                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                // Login is finished when moving on, so Back from Registration or the password
                // screen does not return here.
                finish();
            }
        });
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Ced_ForgotPassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                finish();
            }
        });
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // The email permission is requested because the Graph callback below reads the email
        // field.
        loginButton.setReadPermissions("email");
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginResult.getAccessToken();

                // Only a current token with a non-null token string leads to the profile request;
                // otherwise the loginfailed toast is shown.
                if (AccessToken.getCurrentAccessToken().getToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    try {
                                        // getString throws JSONException when any of the four
                                        // fields is missing, so a profile without an email shows
                                        // loginfailed and sends no request.
                                        String fbmail=object.getString("email");
                                        String fbfname=object.getString("first_name");
                                        String fblname=object.getString("last_name");
                                        String fbid=object.getString("id");
                                        Log.i("fbdata",fbmail);
                                        Log.i("fbdata","fbid "+fbid);
                                        Log.i("fbdata",fblname);
                                        HashMap<String,String>params = new HashMap<String, String>();
                                        params.put("email"     ,fbmail);
                                        params.put("firstname",fbfname);
                                        params.put("lastname",fblname);
                                        // The guest cart id is sent only when the session holds
                                        // one.
                                        if (management.getCartId() != null) {

                                            params.put("cart_id", management.getCartId());
                                        }
                                        // The store's reply goes to loginaction, the same handler
                                        // used by the password and Google paths.
                                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                                loginaction(output.toString());
                                            }
                                        },Login.this,"POST",params).execute(social_url);



                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.loginfailed),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // The fields parameter limits the Graph response to the four fields read in
                    // the callback above.
                    parameters.putString("fields", "id,first_name,email,last_name");
                    request .setParameters(parameters);
                    request.executeAsync();

                }
                else {
                    Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.loginfailed),
                            Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.loginfailed),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.erroroccured),
                        Toast.LENGTH_LONG).show();
                Log.i("fberror",""+exception.toString());
            }
        });



    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the Facebook CallbackManager first; the Google result is then
        // picked out by its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }


    /**
     * Sends the typed email and password, plus any session cart id, as a POST to loginurl and
     * passes the reply to loginaction.
     */
    private void requestforlogin(String email, String password) {
        HashMap<String,String>params = new HashMap<String, String>();
        params.put("email",email);
        params.put("password",password);
        if (management.getCartId() != null) {

            params.put("cart_id", management.getCartId());
        }
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                loginaction(output.toString());
            }
        },Login.this,"POST",params).execute(loginurl);
    }

    /**
     * Expects a reply shaped as data.status, data.message and data.customer holding customer_id,
     * customer_email and hash. Any status other than "success" only toasts data.message. A missing
     * key throws JSONException, which propagates out of processFinish.
     */
    private void loginaction(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getJSONObject("data").getString("status").equals("success")) {

           Toast.makeText(Login.this,jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
            String customerid=jsonObject.getJSONObject("data").getJSONObject("customer").getString("customer_id");
            String customeremail=jsonObject.getJSONObject("data").getJSONObject("customer").getString("customer_email");
            String hash=jsonObject.getJSONObject("data").getJSONObject("customer").getString("hash");
            // The cart id was sent with the login request, so it is removed from the session once
            // the login succeeds.
            if(management.getCartId()!=null)
            {
                management.clearcartId();
            }
            // These three values are the stored login state that later screens read through
            // MageNative_SessionManagement.
            management.savelogin(customeremail,hash,customerid);

            // A Checkout extra of CheckoutModule continues to Ced_BillingAddress and no Checkout
            // extra goes to MageNative_Homepage; with any other Checkout value neither branch runs
            // and this screen stays open.
            if(getIntent().getStringExtra("Checkout")!=null)
            {
                if(getIntent().getStringExtra("Checkout").equals("CheckoutModule"))
                {
                    startActivity(new Intent(Login.this, Ced_BillingAddress.class));
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                }
            }
            else
            {
                startActivity(new Intent(Login.this, MageNative_Homepage.class));
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                finish();
            }


        } else {
            Toast.makeText(Login.this, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For each signing certificate of the installed package, takes its SHA digest, Base64-encodes
     * it and logs it under "KeyHash:". Both exceptions are swallowed, so a failure only means
     * nothing is logged.
     */
    private void getFbHash()
    {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }



    private void signIn() {
        // The sign-in screen is started for a result so that onActivityResult receives it under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Splits the display name on whitespace: "First Middle Last" gives firstname "First" and
     * lastname "Middle", and the rest is dropped; "First" alone gives an empty lastname; a null
     * name becomes "", so both parts are empty. Failure logs the result and toasts without
     * contacting the store.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, log in to the store with the account data.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.i("gmaildata", ""+acct.getDisplayName());
            Log.i("gmaildata", ""+acct.getEmail());

            String name=acct.getDisplayName();
            String email=acct.getEmail();
            String text=name != null ? name : "";
            String[] strArray = text.split("\\s");
            String firstname=strArray[0];
            String lastname=strArray.length > 1 ? strArray[1] : "";
            HashMap<String,String>params = new HashMap<String, String>();
            params.put("email"     ,email);
            params.put("firstname",firstname);
            params.put("lastname",lastname);
            if (management.getCartId() != null) {
                params.put("cart_id", management.getCartId());
            }
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    loginaction(output.toString());
                }
            },this,"POST",params).execute(social_url);
                 }
        else {
            Log.i("gmaildata", ""+result.toString());
            Toast.makeText(this, "Login Failed",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the SignInButton uses this listener; the other views have their own anonymous
        // listeners.
        if (v == signInButton) {
            signIn();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called through enableAutoManage when the Google client cannot connect; it only informs
        // the user.
        Toast.makeText(this, "connection Failed",Toast.LENGTH_LONG).show();

    }

    /**
     * Forces the options menu to be rebuilt, so whatever onCreateOptionsMenu builds is created
     * again.
     */
    public void changecartcount() {
        invalidateOptionsMenu();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar home/up item is handled here, by finishing; every other item goes to
        // the parent activity.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Login.this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
