/*
 * Serves both creating a user and editing one, chosen by whether the launching intent carries a
 * "patch" extra. In edit mode the "data" extra holds a User as JSON that fills the form, the id
 * field is locked, and saving sends all four fields to patchUser. In create mode the id field is
 * seeded with the stored terminal number plus a hyphen, a text watcher restores that prefix if it
 * is removed, and saving sends only the part after the hyphen to add_user. Both requests use the
 * stored token as a bearer header and the stored email.
 */
package com.dralezo.schooltime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.OkHttpClient;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Createuser extends AppCompatActivity {
    public static final String TAG = "Createuser";
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    OkHttpClient okHttpClient;
    EditText etuserid;
    EditText etusername;
    EditText etuserclass;
    EditText etusermobile;
    Button btnusercreation;
    NetworkController networkController;
    User user;
    Gson gson = new Gson();
    /**
     * True whenever the intent has a "patch" extra, whatever its value.
     */
    Boolean patch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createuser);

        prefs = getSharedPreferences(getResources().getString(R.string.prefs), MODE_PRIVATE);

        okHttpClient = new OkHttpClient.Builder()
                .build();

        etuserid = findViewById(R.id.edittextuserid);
        etusername = findViewById(R.id.edittextusername);
        etuserclass = findViewById(R.id.edittextuserclass);
        etusermobile = findViewById(R.id.edittextMobile);
        patch = getIntent().hasExtra("patch");
        btnusercreation = findViewById(R.id.loginCreate);

        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        if(patch) {
            btnusercreation.setText("Edit User");
            // The "data" extra must be User JSON; empty fields are left blank in the form.
            user = gson.fromJson(getIntent().getStringExtra("data"), User.class);
            if(!StringUtils.isEmpty(user.getUserId()))
                etuserid.setText(user.getUserId());
            if(!StringUtils.isEmpty(user.getName()))
                etusername.setText(user.getName());
            if(!StringUtils.isEmpty(user.getClass_()))
                etuserclass.setText(user.getClass_());
            if(!StringUtils.isEmpty(user.getMobileNo()))
                etusermobile.setText(user.getMobileNo());
            // The id can't be changed here, and it is sent exactly as shown, with no prefix
            // stripping as in create mode.
            etuserid.setEnabled(false);
            btnusercreation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four fields must be non-empty, otherwise only the toast below is shown.
                    if(!StringUtils.isEmpty(etuserclass.getText().toString()) &&
                            !StringUtils.isEmpty(etuserid.getText().toString()) &&
                            !StringUtils.isEmpty(etusermobile.getText().toString()) &&
                            !StringUtils.isEmpty(etusername.getText().toString())){
                        JsonObject userJson = new JsonObject();
                        userJson.add("user_id", new JsonPrimitive(etuserid.getText().toString()));
                        userJson.add("name", new JsonPrimitive(etusername.getText().toString()));
                        userJson.add("class", new JsonPrimitive(etuserclass.getText().toString()));
                        userJson.add("mobile_no", new JsonPrimitive(etusermobile.getText().toString()));
                        Call<JsonObject> call = networkController.patchUser("Bearer "+ prefs.getString("token", null),prefs.getString("email", null),userJson);
                        call.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Log.d(TAG, "onResponse: "+response);
                                // On 200 this screen closes and HomeActivity opens; other codes
                                // show nothing, and failures are only logged.
                                if(response.code() == 200) {
                                    Toast.makeText(Createuser.this, "User Edited Successfully", Toast.LENGTH_SHORT).show();
                                    finish();
                                    startActivity(new Intent(Createuser.this,HomeActivity.class));
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Log.d(TAG, "onFailure: "+t.getLocalizedMessage());
                            }
                        });
                    }else{
                        Toast.makeText(Createuser.this, "Please fill in all the details", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            // With terminal_no "T7" the field becomes "T7-" and the cursor is placed after it; if
            // no terminal_no is stored the prefix is just "-".
            etuserid.setText(prefs.getString("terminal_no","")+"-");
            Selection.setSelection(etuserid.getText(),etuserid.getText().length());
            etuserid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keep the terminal number prefix fixed at the start of the user id
                    if(!editable.toString().startsWith(prefs.getString("terminal_no","")+"-")){
                        etuserid.setText(prefs.getString("terminal_no","")+"-");
                        Selection.setSelection(etuserid.getText(),etuserid.getText().length());
                    }
                }
            });
            btnusercreation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id must have a part after the "terminal-" prefix
                    if(etuserid.getText().toString().split("-").length < 2){
                        etuserid.setError("enter Userid");
                        return;
                    }else if(TextUtils.isEmpty(etusername.getText().toString())){
                        etusername.setError("enter User name");
                        return;
                    }else if(TextUtils.isEmpty(etuserclass.getText().toString())){
                        etuserclass.setError("enter User class");
                        return;
                    }else if(TextUtils.isEmpty(etusermobile.getText().toString())){
                        etusermobile.setError("enter Mobile");
                        return;
                    }

                    JsonObject userJson = new JsonObject();
                    // Only the segment at index 1 is sent: "T7-42" sends "42", and "T7-4-2" sends
                    // just "4".
                    userJson.add("user_id", new JsonPrimitive(etuserid.getText().toString().split("-")[1]));
                    userJson.add("name", new JsonPrimitive(etusername.getText().toString()));
                    userJson.add("class", new JsonPrimitive(etuserclass.getText().toString()));
                    userJson.add("mobile_no", new JsonPrimitive(etusermobile.getText().toString()));
                    networkController.add_user("Bearer "+ prefs.getString("token", null),prefs.getString("email", null),userJson).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A 200 with "ok" true shows the server's message and opens
                            // HomeActivity without closing this screen. A 200 with "ok" false
                            // shows nothing, another code shows "Invalid user", and a network
                            // failure is ignored.
                            if(response.code() == 200) {
                                if(response.body().get("ok").getAsBoolean()){
                                    Toast.makeText(Createuser.this, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(Createuser.this,HomeActivity.class));
                                }
                            }else{
                                Toast.makeText(Createuser.this, "Invalid user", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });

                }
            });
        }
    }
}
