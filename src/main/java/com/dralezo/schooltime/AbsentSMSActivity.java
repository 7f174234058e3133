/*
 * Lets the user view and change the schedule for absence text messages: an on/off switch, a send
 * time and the days of the week. On creation it asks the server for the stored settings and, once
 * the response arrives, overwrites the defaults in the checkboxes and the shared time field. The
 * time picker also writes that field. Pressing save reads the checkboxes and the field into a JSON
 * body and posts it. The requests are asynchronous, so the enable state set during onCreate
 * reflects the layout's default for chkSchedule, and any later change from the server goes through
 * the checked-change listener.
 */
package com.dralezo.schooltime;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbsentSMSActivity extends AppCompatActivity {

    CheckBox chkSchedule;
    Button btnSchedule,btnChooseTime;
    /**
     * Index 0 is Monday through index 6 for Sunday; this order matches the positions in the
     * server's smsarr list, both on load and on save.
     */
    CheckBox[] days = new CheckBox[7];
    NetworkController networkController;
    SharedPreferences prefs;
    SMS sms;
    /**
     * Time in 24-hour form, written by the default below, the server response or the picker, and
     * read only when saving.
     */
    String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_sms);
        chkSchedule = findViewById(R.id.chkSchedule);
        btnSchedule = findViewById(R.id.btnSchedule);
        days[0] = findViewById(R.id.mon);
        days[1] = findViewById(R.id.tues);
        days[2] = findViewById(R.id.wed);
        days[3] = findViewById(R.id.thur);
        days[4] = findViewById(R.id.fri);
        days[5] = findViewById(R.id.sat);
        days[6] = findViewById(R.id.sun);
        // Every day starts checked; the server's smsarr replaces this only if a 200 response
        // carries it.
        for(int i=0;i<days.length;i++){
            days[i].setChecked(true);
        }
        btnChooseTime = findViewById(R.id.btnChooseTime);
        // Default used when no time is picked and the server holds none. It uses the same unpadded
        // "hour:minute" form that onTimeSet builds, so 10:00 is "10:0".
        time = "10:0";
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        prefs = getSharedPreferences(getResources().getString(R.string.prefs), MODE_PRIVATE);
        // Uses the stored token as a bearer header and the stored email; the response's "data"
        // object is mapped onto SMS.
        networkController.getAbsentSMS("Bearer " + prefs.getString("token",null),prefs.getString("email",null)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Gson gson = new Gson();
                // Any other status keeps the defaults and shows nothing to the user.
                if(response.code() == 200){
                    sms = gson.fromJson(response.body().get("data").getAsJsonObject(),SMS.class);
                    if(sms.getSms() != null ) {
                        chkSchedule.setChecked(sms.getSms());
                    }
                    if(sms.getTime() != null) {
                        time = sms.getTime();
                    }
                    // The list needs at least seven entries; a value of 1 checks the day and any
                    // other value unchecks it, e.g. [1,1,1,1,1,0,0] leaves only Saturday and
                    // Sunday unchecked.
                    if(sms.getSmsarr()!= null) {
                        List<Integer> nums = sms.getSmsarr();
                        for(int i=0;i<days.length;i++){
                            if(nums.get(i) == 1){
                                days[i].setChecked(true);
                            }
                            else{
                                days[i].setChecked(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only logged; the screen keeps its defaults.
                Log.d("FAIl", "onFailure: "+t.getMessage());
            }
        });
        if(chkSchedule.isChecked()){
            btnChooseTime.setEnabled(true);
            enableAll();
        }
        else{
            btnChooseTime.setEnabled(false);
            disableAll();
        }
        // Keeps the time button and day boxes usable only while scheduling is on; it also fires
        // when the server response flips chkSchedule.
        chkSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    btnChooseTime.setEnabled(true);
                    enableAll();
                }
                else{
                    btnChooseTime.setEnabled(false);
                    disableAll();
                }
            }
        });
        btnChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the current time in 24-hour mode (the final true).
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(AbsentSMSActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // No zero padding: picking 9:05 stores "9:5".
                                time = hourOfDay + ":" + minute;
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: "+time);
                // The body sent looks like {"sms":true,"smsarr":[1,1,1,1,1,0,0],"time":"10:0"};
                // the day flags are sent even when scheduling is off.
                JsonObject smsJson = new JsonObject();
                smsJson.add("sms",new JsonPrimitive(chkSchedule.isChecked()));
                // The int array is serialized by Gson and parsed back so it can be added as a
                // JsonArray.
                String arrData = new Gson().toJson(getDays());
                smsJson.add("smsarr",new JsonParser().parse(arrData).getAsJsonArray());
                smsJson.add("time",new JsonPrimitive(time));

                networkController.postAbsentSMS("Bearer " + prefs.getString("token",null),prefs.getString("email",null),smsJson).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only a 200 closes the screen; other codes show "Fail", and a network
                        // failure is only logged, leaving the screen open.
                        if(response.code() == 200){
                            Toast.makeText(AbsentSMSActivity.this, "Changes saved", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(AbsentSMSActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("FAIl", "onFailure: "+t.getMessage());
                    }
                });
            }
        });

    }

    /**
     * Turns the day checkboxes into 1 for checked and 0 otherwise, relying on the new array
     * starting at zero; disabled boxes still report their checked state.
     */
    private int[] getDays(){
        int arr[] = new int[days.length];
        for(int i=0;i<days.length;i++){
            if(days[i].isChecked()){
                arr[i] = 1;
            }
        }
        return arr;
    }

    /**
     * Changes only whether the day boxes can be clicked, not their checked state.
     */
    private void disableAll(){
        for(int i=0;i<days.length;i++){
            days[i].setEnabled(false);
        }
    }

    private void enableAll(){
        for(int i=0;i<days.length;i++){
            days[i].setEnabled(true);
        }
    }
}
