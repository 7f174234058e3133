/*
 * Report menu screen. The daily button opens a date picker set to today. Once a date is chosen, it
 * posts that date to the daily report endpoint with the stored token and email, showing a progress
 * bar until a reply or failure arrives. The outcome is reported only as a toast. The monthly
 * button opens StartRange, which asks for a date range instead.
 */
package com.dralezo.schooltime;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDetails extends AppCompatActivity {
    Button btndaily,btnRotation,btnSchedule,buttonMonthly;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AlertDialog alertDialog;
    NetworkController networkController;
    Gson gson = new Gson();
    JsonObject client;
    boolean statusMessed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);
        // Local variable captured by the listeners below. It starts hidden and is made visible
        // only while a request is in flight.
        MaterialProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        statusMessed = false;
        editor =  getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE).edit();
        prefs =  getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        btndaily = findViewById(R.id.btndaily);
        buttonMonthly = findViewById(R.id.btnMonthly);
        btndaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(ReportDetails.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        progressBar.setVisibility(View.VISIBLE);
                        System.out.println(year+" "+monthOfYear+" "+dayOfMonth);
                        JsonObject sendObj =new JsonObject();

                        // DatePicker months are 0-based, hence the +1, and no padding is added.
                        // For example, dayOfMonth 5 with monthOfYear 2 becomes "5/3/" followed by
                        // the year.
                        sendObj.add("date",new JsonPrimitive(dayOfMonth+"/"+(monthOfYear+1)+"/"+year));
                        // The call runs asynchronously. On Android, Retrofit delivers onResponse
                        // or onFailure on the main thread, which is why these callbacks can touch
                        // views directly.
                        networkController.dailyRep("Bearer " + prefs.getString("token",null),
                            prefs.getString("email",null),sendObj).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Log.d("TAG", "onResponse: " + response);
                        // Any HTTP response hides the bar; only a 200 is announced as mailed.
                        progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(ReportDetails.this,response.code() == 200 ? "Check Mail" : "Fail",Toast.LENGTH_SHORT).show();
                        }


                        // Reached on network errors or a body that cannot be parsed, not on HTTP
                        // error codes. Those error codes arrive through onResponse and show "Fail"
                        // there.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(ReportDetails.this,"Fail",Toast.LENGTH_SHORT).show();
                        }
                    });
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        buttonMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportDetails.this,StartRange.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed first.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }
}
