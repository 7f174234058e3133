/*
 * Collects a date range and requests a range report. Two buttons each open a date picker set to
 * today and store the chosen day as a d/M/yyyy string, in start_date or end_date. The send button
 * posts both dates, with the stored token and email, to the monthly report endpoint. The outcome
 * is shown as a toast. Until both dates have been picked, pressing send does nothing.
 */
package com.dralezo.schooltime;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartRange extends AppCompatActivity {

    Button btnlastdate,btnstartdate,btnSend;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    NetworkController networkController;
    Gson gson = new Gson();
    /**
     * Null until the matching picker has been confirmed. Picking again overwrites the earlier
     * choice, and both values last only as long as this activity instance.
     */
    private String start_date;
    private String end_date;
    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    /**
     * Suppresses Android lint's MissingInflatedId check for the findViewById calls in this method.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_range);
        // Local variable captured by the send listener. It stays hidden until a request starts.
        MaterialProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        btnlastdate = findViewById(R.id.btnlastdate);
        btnstartdate = findViewById(R.id.btnstartdate);
        btnSend = findViewById(R.id.btnSend);

        prefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        editor = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE).edit();
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);

        btnstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(StartRange.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println(year+" "+monthOfYear+" "+dayOfMonth);
                        // DatePicker months are 0-based and no padding is added. For example,
                        // monthOfYear 11 with dayOfMonth 1 is stored as "1/12/" followed by the
                        // year.
                        start_date =dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        btnlastdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(StartRange.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println(year+" "+monthOfYear+" "+dayOfMonth);
                        end_date =dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both dates the click is ignored silently, with no progress bar and no
                // message.
                if(start_date!=null && end_date!=null){
                progressBar.setVisibility(View.VISIBLE);
                JsonObject jsonObject = new JsonObject();
                // The "start" and "end" keys carry the strings exactly as the pickers stored them.
                jsonObject.add("start",new JsonPrimitive(start_date));
                jsonObject.add("end",new JsonPrimitive(end_date));
                // The call runs asynchronously. Its callbacks run on the main thread, so they can
                // update the progress bar and show toasts.
                networkController.MonthlyRep("Bearer " + prefs.getString("token",null),
                        prefs.getString("email",null),jsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Any HTTP response hides the bar; only a 200 is announced as mailed.
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.d("TAG", "onResponse: " + response);
                        Toast.makeText(StartRange.this, response.code() == 200 ? "Check Mail" : "Fail", Toast.LENGTH_SHORT).show();
                    }

                    // Covers transport errors and replies that cannot be parsed. HTTP error codes
                    // arrive in onResponse and show "Fail" there.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(StartRange.this, "Fail", Toast.LENGTH_SHORT).show();
                    }
                });
                    }
            }
        });

    }
}
