/*
 * Shows and edits the signed-in customer's profile inside the navigation drawer's frame. On create
 * it inflates the profile layout into the frame container and gives the labels, fields and button
 * one font. When the session reports a login, it posts the customer id to the fetch endpoint, and
 * requestforuserdata fills the name and email fields and keeps the returned user name. The update
 * button checks the fields, adds password fields only while the change-password box is checked,
 * and posts to the update endpoint. show_update_msg turns that reply into a toast and, on success,
 * opens the home page. The checkbox listener and the button share the checked flag, and the button
 * sends back the customer_id and user_name left by the earlier fetch.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_UserProfile extends MageNative_NavigationActivity {

    TextView firstname_text,lastname_text,email_text,current_pass_text,pass_text,confirm_pass_text;
    EditText MageNative_FirstName;
    EditText MageNative_LastName;
    EditText MageNative_Email;
    TextInputEditText MageNative_register_password, MageNative_cnf_password,edt_current_pass;
    Button update;
    MageNative_SessionManagement session;
    /**
     * The endpoint URLs are built once in onCreate from the base_url string. customer_id stays
     * empty unless the session is logged in, and the three password strings are set only when a
     * password change gets past the empty-field checks.
     */
    String customer_id = "", userprofile_url = "", update_url = "", oldpassword = "",
            new_password = "", confirm_password = "";
    /**
     * Holds the user_name returned by the profile fetch. It is sent back unchanged with every
     * update, and it stays empty if no fetch has succeeded.
     */
    String user_name = "";
    TextView userprofile_text;
    Ced_FontSetting fontSetting;

    CheckBox change_password;
    /**
     * Mirrors the change_password checkbox. The update handler reads it to decide whether password
     * fields are required and sent.
     */
    boolean checked = false;
    LinearLayout pass_section;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inflate a activity view to navigation activity frame layout for avoid confusion
        ViewGroup frameLayout =findViewById(R.id.MageNative_frame_container);
        // Passing true attaches the inflated views to the drawer's container, so the findViewById
        // calls below can find them.
        getLayoutInflater().inflate(R.layout.magenative_userprofile, frameLayout, true);
        fontSetting=new Ced_FontSetting();
        session = new MageNative_SessionManagement(Ced_UserProfile.this);
        userprofile_url = getResources().getString(R.string.base_url) + "customer_account/fetch_userprofile";
        update_url = getResources().getString(R.string.base_url) + "customer_account/updateProfile";
        change_password=findViewById(R.id.change_password);
        pass_section=findViewById(R.id.pass_section);
        MageNative_FirstName = (EditText) findViewById(R.id.MageNative_FirstName);
        MageNative_LastName = (EditText) findViewById(R.id.MageNative_LastName);
        MageNative_Email = (EditText) findViewById(R.id.MageNative_Email);
        MageNative_cnf_password = (TextInputEditText) findViewById(R.id.MageNative_cnf_password);
        MageNative_register_password = (TextInputEditText) findViewById(R.id.MageNative_register_password);
        edt_current_pass = (TextInputEditText) findViewById(R.id.edt_current_pass);
        update = (Button) findViewById(R.id.update);
        firstname_text=findViewById(R.id.firstname_text);
        lastname_text=findViewById(R.id.lastname_text);
        email_text=findViewById(R.id.email_text);
        current_pass_text=findViewById(R.id.MageNative_currentpasstext);
        pass_text=findViewById(R.id.MageNative_passtext);
        confirm_pass_text=findViewById(R.id.MageNative_confirmpasstext);
        userprofile_text=findViewById(R.id.updateprofile_text);
        fontSetting.setFontforTextviews(firstname_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(lastname_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(email_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(current_pass_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(pass_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(confirm_pass_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_FirstName,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_LastName,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_Email,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_cnf_password,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_register_password,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforEditText(edt_current_pass,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setfontforButtons(update,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        fontSetting.setFontforTextviews(userprofile_text,"Rounded_Elegance.ttf",Ced_UserProfile.this);
        account_selected();
        // Setting the section's visibility and the checked flag together keeps the visible form
        // and the update logic in step.
        change_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
              if(b){
                  pass_section.setVisibility(View.VISIBLE);
                  checked=true;
              }else{
                  pass_section.setVisibility(View.GONE);
                  checked=false;
              }
            }
        });
        // Without a login no fetch runs, the fields stay as laid out, and customer_id stays empty
        // for any later update.
        if (session.islogin()) {
            customer_id = session.getcustomer_id();
            HashMap<String, String> params = new HashMap<>();
            params.put("user-id", customer_id);
            // The reply arrives through processFinish. A reply that is not valid JSON or lacks the
            // expected keys makes requestforuserdata throw JSONException.
            MageNative_ClientRequestResponse register = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    requestforuserdata(output.toString());
                }
            }, Ced_UserProfile.this, "POST", params);
            register.execute(userprofile_url);
        }
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three profile fields must be non-empty. Otherwise only a toast is shown and
                // nothing is sent.
                if (!MageNative_FirstName.getText().toString().isEmpty()
                        && !MageNative_LastName.getText().toString().isEmpty()
                        && !MageNative_Email.getText().toString().isEmpty()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user-id",customer_id);
                    params.put("firstname",MageNative_FirstName.getText().toString());
                    params.put("lastname",MageNative_LastName.getText().toString());
                    params.put("email",MageNative_Email.getText().toString());
                    params.put("user_name",user_name);
                    // With the box unchecked, only user-id, the three profile fields and user_name
                    // are posted.
                    if(!checked) {
                        MageNative_ClientRequestResponse update = new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                                show_update_msg(output.toString());
                            }
                        }, Ced_UserProfile.this, "POST", params);
                        update.execute(update_url);
                    }else{
                        // The fields are checked top to bottom and only the first empty one gets
                        // an error, so the user fixes them one at a time and no request goes out
                        // until all three are filled.
                        if (edt_current_pass.getText().toString().isEmpty()) {
                            edt_current_pass.setError(getResources().getString(R.string.empty));
                        } else if (MageNative_register_password.getText().toString().isEmpty()) {
                            MageNative_register_password.setError(getResources().getString(R.string.empty));
                        } else if (MageNative_cnf_password.getText().toString().isEmpty()) {
                            MageNative_cnf_password.setError(getResources().getString(R.string.empty));
                        } else {
                            oldpassword=edt_current_pass.getText().toString();
                            new_password = MageNative_register_password.getText().toString();
                            confirm_password = MageNative_cnf_password.getText().toString();
                            // The else-if chain above has already ensured all three strings are
                            // non-empty when this point is reached.
                            if (!new_password.equals("")
                                    && !oldpassword.equals("")
                                    && !confirm_password.equals("")) {
                                // Example: new password abc1 with confirm abc1 goes on to the
                                // request along with the old password. abc1 against abc2 puts the
                                // same_cp_np error on the confirm field and sends nothing.
                                if (new_password.equals(confirm_password)) {
                                    // The password keys go into the same params map as the profile
                                    // fields, so one request carries both.
                                    params.put("oldpassword",oldpassword);
                                    params.put("new_password",new_password);
                                    params.put("confirm_password",confirm_password);
                                    MageNative_ClientRequestResponse update = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                        @Override
                                        public void processFinish(Object output) throws JSONException {
                                            show_update_msg(output.toString());
                                        }
                                    }, Ced_UserProfile.this, "POST", params);
                                    update.execute(update_url);
                                } else {
                                    MageNative_cnf_password.setError(getResources().getString(R.string.same_cp_np));
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(Ced_UserProfile.this, "" + getResources().getString(R.string.fillsomevalue), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Expects a reply with data.status and data.customer holding email, first_name, last_name and
     * user_name. A missing key throws JSONException out through processFinish. Any status other
     * than success leaves the form untouched, and the reply is only logged.
     */
    private void requestforuserdata(String output) throws JSONException {
        JSONObject jsonObj = new JSONObject(output);
        if (jsonObj.getJSONObject("data").getString("status").equals("success")) {
            String user_email = jsonObj.getJSONObject("data").getJSONObject("customer").getString("email");
            String fname = jsonObj.getJSONObject("data").getJSONObject("customer").getString("first_name");
            String lname = jsonObj.getJSONObject("data").getJSONObject("customer").getString("last_name");
            user_name = jsonObj.getJSONObject("data").getJSONObject("customer").getString("user_name");
            MageNative_Email.setText(user_email);
            MageNative_FirstName.setText(fname);
            MageNative_LastName.setText(lname);
        }
        Log.i("userprofile", "" + jsonObj.toString());
    }

    /**
     * Unlike the fetch reply, status and message are read from inside data.customer. The message
     * is toasted in both cases, and only success starts MageNative_Homepage with the slide
     * animation. This activity is not finished here, so it stays on the back stack.
     */
    private void show_update_msg(String output) throws JSONException {
        JSONObject jsonObj = new JSONObject(output);
        String status = jsonObj.getJSONObject("data").getJSONObject("customer").getString("status");
        String message = jsonObj.getJSONObject("data").getJSONObject("customer").getString("message");
        if (status.equals("success")) {
            Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Ced_UserProfile.this, MageNative_Homepage.class);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
        else
        {
            Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar home item closes this screen. Every other item falls through to the navigation
     * activity's handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
