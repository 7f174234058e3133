/*
 * Loads the signed-in user's meal notification settings from a server, lets the user edit them,
 * and posts them back. It also stores a menu toggle in shared preferences and requests a daily
 * meal report for a picked date. onCreate wires the views and starts a GET with the stored token
 * and email. The response fills the eight start/end time fields and the button labels. Each time
 * picker writes 24-hour "hour:minute" text into one of those fields. The save handler checks every
 * checked meal for an end later than its start and records the result in the four flags. It posts
 * only when all four meals pass.
 */
package com.dralezo.schooltime;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealManagementActivity extends AppCompatActivity {
    /**
     * checkBoxMain gates the four meal boxes: they stay disabled until it is checked. Each meal
     * box shows or hides its own pair of time buttons.
     */
    CheckBox checkBoxMain, checkBoxBreakfast, checkBoxLunch, checkBoxSnacks, checkBoxDinner;
    /**
     * The start and end buttons open time pickers and show the chosen time as a 12-hour label.
     * btnSave posts the settings, and btnrep asks for a daily report.
     */
    Button btnStartBreakfast, btnStartLunch, btnStartSnacks, btnStartDinner, btnEndBreakfast,
            btnEndLunch, btnEndSnacks, btnEndDinner, btnSave,btnrep;

    /**
     * prefs and editor (below) open the same preferences file, named by R.string.prefs. So what
     * the menu writes through editor is what onCreateOptionsMenu reads through prefs. prefs also
     * supplies "token" and "email" for each request.
     */
    SharedPreferences prefs;
    NetworkController networkController;
    /**
     * Filled only by the load response and read only inside that callback.
     */
    Meal meal;
    /**
     * Each holds 24-hour "hour:minute" text or null when no time is set. The text comes from the
     * server (for example "08:30") or from a picker without zero padding (for example "8:5"). The
     * save handler parses and posts these strings, not the button labels.
     */
    String startBreakfast, endBreakfast, startLunch, endLunch, startSnacks, endSnacks, startDinner, endDinner;
    SharedPreferences.Editor editor;

    /**
     * Set by the save handler: 1 when that meal is unchecked or has a valid range, 0 when it was
     * checked but is incomplete or out of order. The POST is sent only when all four are 1.
     */
    int flagBreakfast, flagLunch, flagSnacks, flagDinner;

    /**
     * A field so that both report callbacks can dismiss the dialog shown when a date is picked.
     */
    ProgressDialog dialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Defaults to unchecked when the key was never written. Depends on prefs having been
        // assigned in onCreate before the menu is built.
        boolean checked = prefs.getBoolean("only_meal_punch", false);
        menu.findItem(R.id.pass).setChecked(checked);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pass) {
            // Android does not toggle a checkable menu item by itself, so isChecked() here is the
            // state before the tap. Each branch flips it and writes the new value with commit(),
            // which writes synchronously, so the next onCreateOptionsMenu sees it.
            if (item.isChecked()) {
                editor.putBoolean("only_meal_punch", false);
                editor.commit();
                item.setChecked(false);
            } else {
                item.setChecked(true);
                editor.putBoolean("only_meal_punch", true);
                editor.commit();

            }
            // Returning true consumes the event so it does not reach super.
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_management);

        // All flags start at 0. The save handler always sets all four before reading them.
        flagDinner = 0;
        flagSnacks = 0;
        flagLunch = 0;
        flagBreakfast = 0;

        editor = this.getSharedPreferences(
                this.getResources().getString(R.string.prefs), Context.MODE_PRIVATE).edit();

        endDinner = null;
        startDinner = null;
        endSnacks = null;
        startSnacks = null;
        endLunch = null;
        startLunch = null;
        endBreakfast = null;
        // null means no time chosen. The save handler treats a checked meal with a null start or
        // end as incomplete.
        startBreakfast = null;

        btnSave = findViewById(R.id.btnSave);

        checkBoxMain = findViewById(R.id.checkBoxMain);
        checkBoxBreakfast = findViewById(R.id.checkBoxBreakfast);
        checkBoxLunch = findViewById(R.id.checkBoxLunch);
        checkBoxSnacks = findViewById(R.id.checkBoxSnacks);
        checkBoxDinner = findViewById(R.id.checkBoxDinner);

        btnStartBreakfast = findViewById(R.id.btnStartBreakfast);
        btnStartLunch = findViewById(R.id.btnStartLunch);
        btnStartSnacks = findViewById(R.id.btnStartSnacks);
        btnStartDinner = findViewById(R.id.btnStartDinner);

        btnEndBreakfast = findViewById(R.id.btnEndBreakfast);
        btnEndLunch = findViewById(R.id.btnEndLunch);
        btnEndSnacks = findViewById(R.id.btnEndSnacks);
        btnEndDinner = findViewById(R.id.btnEndDinner);

        btnrep = findViewById(R.id.btnrep);

        // One Retrofit service instance serves the load, save and report calls.
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        prefs = this.getSharedPreferences(
                this.getResources().getString(R.string.prefs), Context.MODE_PRIVATE);

        // The meal boxes start disabled. The checkBoxMain listener registered further down enables
        // them once the main box becomes checked.
        checkBoxBreakfast.setEnabled(false);
        checkBoxLunch.setEnabled(false);
        checkBoxSnacks.setEnabled(false);
        checkBoxDinner.setEnabled(false);

        // Retrofit on Android delivers enqueue callbacks on the main thread, so this response
        // cannot be handled before onCreate finishes registering the listeners below. Checking
        // checkBoxMain and the meal boxes in onResponse therefore also enables the meal boxes and
        // shows their time buttons through those listeners.
        networkController.getMealManagement("Bearer " + prefs.getString("token", null),
                prefs.getString("email", null)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any other status leaves the screen in its initial unchecked, disabled state with
                // no message.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // Expects the body to carry a "data" object, which Gson maps onto Meal.
                    meal = gson.fromJson(response.body().get("data").getAsJsonObject(), Meal.class);
                    if (meal.getMealNotif()) {
                        checkBoxMain.setChecked(true);

                        //BREAKFAST//

                        if (!meal.getMeals().getBreakfast().equals("")) {
                            // An empty breakfast string means no breakfast window. Otherwise the
                            // string has the "start to end" form that the save handler posts.
                            checkBoxBreakfast.setChecked(true);

                            String str = meal.getMeals().getBreakfast();
                            // Splitting on single spaces turns "08:30 to 09:15" into ["08:30",
                            // "to", "09:15"], so index 0 is the start and index 2 is the end.
                            String[] arrOfStr = str.split(" ");
                            SimpleDateFormat displayFormat = null;
                            String newTime = null;
                            // The raw 24-hour text is kept so that saving without touching the
                            // pickers posts it back unchanged.
                            startBreakfast = arrOfStr[0];

                            // Parses 24-hour text and reformats it as 12-hour time with an AM/PM
                            // marker, for example "13:05" becomes "01:05 PM". The marker text
                            // follows the default locale.
                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                            displayFormat = new SimpleDateFormat("hh:mm aa");

                            try {
                                Date date = parseFormat.parse(startBreakfast);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                // On a parse failure newTime is still null, so the start button is
                                // given a null label while startBreakfast keeps the raw text.
                                e.printStackTrace();
                            }
                            btnStartBreakfast.setText(newTime);

                            // A breakfast string with fewer than three space-separated parts
                            // throws ArrayIndexOutOfBoundsException here, inside the callback.
                            endBreakfast = arrOfStr[2];

                            try {
                                Date date = parseFormat.parse(endBreakfast);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                // Resetting to null stops the start label from being reused on the
                                // end button when only the end fails to parse.
                                newTime = null;
                            }
                            btnEndBreakfast.setText(newTime);
                        }


                        //LUNCH

                        if (!meal.getMeals().getLunch().equals("")) {

                            // Same steps as breakfast: index 0 and index 2 of the split become
                            // startLunch and endLunch, and both buttons show their 12-hour forms.
                            checkBoxLunch.setChecked(true);

                            String str = meal.getMeals().getLunch();
                            String[] arrOfStr = str.split(" ");
                            SimpleDateFormat displayFormat = null;
                            String newTime = null;
                            startLunch = arrOfStr[0];

                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                            displayFormat = new SimpleDateFormat("hh:mm aa");

                            try {
                                Date date = parseFormat.parse(startLunch);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            btnStartLunch.setText(newTime);

                            // As with breakfast, a lunch string without a third space-separated
                            // part fails at this index.
                            endLunch = arrOfStr[2];

                            try {
                                Date date = parseFormat.parse(endLunch);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                newTime = null;
                            }
                            btnEndLunch.setText(newTime);
                        }


                        //SNACKS

                        if (!meal.getMeals().getSnacks().equals("")) {
                            // Snacks follow the breakfast steps, filling startSnacks and
                            // endSnacks.
                            checkBoxSnacks.setChecked(true);
                            String str = meal.getMeals().getSnacks();
                            String[] arrOfStr = str.split(" ");
                            SimpleDateFormat displayFormat = null;
                            String newTime = null;
                            startSnacks = arrOfStr[0];

                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                            displayFormat = new SimpleDateFormat("hh:mm aa");

                            try {
                                Date date = parseFormat.parse(startSnacks);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            btnStartSnacks.setText(newTime);

                            endSnacks = arrOfStr[2];

                            try {
                                Date date = parseFormat.parse(endSnacks);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                newTime = null;
                            }
                            btnEndSnacks.setText(newTime);
                        }


                        //DINNER

                        if (!meal.getMeals().getDinner().equals("")) {
                            // Dinner follows the breakfast steps, filling startDinner and
                            // endDinner.
                            checkBoxDinner.setChecked(true);
                            String str = meal.getMeals().getDinner();
                            String[] arrOfStr = str.split(" ");
                            SimpleDateFormat displayFormat = null;
                            String newTime = null;
                            startDinner = arrOfStr[0];

                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                            displayFormat = new SimpleDateFormat("hh:mm aa");

                            try {
                                Date date = parseFormat.parse(startDinner);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            btnStartDinner.setText(newTime);

                            endDinner = arrOfStr[2];

                            try {
                                Date date = parseFormat.parse(endDinner);
                                newTime = displayFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                newTime = null;
                            }
                            btnEndDinner.setText(newTime);
                        }
                    } else {
                        // When meal_notif is false, the per-meal strings in the response are not
                        // read at all.
                        checkBoxMain.setChecked(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed load is only logged, and the screen stays in its initial state.
                Log.d("FAIl", "onFailure: " + t.getMessage());
            }
        });
        btnrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date picker opens on today's date.
                final Calendar currentCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog=new DatePickerDialog(MealManagementActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // A new, non-cancelable progress dialog is created for each picked
                                // date and stored in the field for the callbacks to close.
                                dialog = new ProgressDialog(MealManagementActivity.this);
                                dialog.setMessage("Report generation is in progress");
                                dialog.setCancelable(false);
                                dialog.show();
                                System.out.println(year+" "+month+" "+day);
                                JsonObject obj = new JsonObject();
                                // DatePicker months are zero-based, hence month + 1. Day 5 with
                                // month index 2 is sent as "5/3/" followed by the year, with no
                                // zero padding.
                                obj.add("date", new JsonPrimitive(day+"/"+(month+1) +"/"+year));
                                // Posts the chosen date with the same token and email headers as
                                // the other calls.
                                networkController.dailyRepMeal("Bearer " + prefs.getString("token", null),
                                        prefs.getString("email", null),obj)
                                        .enqueue(new Callback<JsonObject>() {
                                            @Override
                                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                // Any HTTP response ends the wait; only a 200 is
                                                // announced as mailed.
                                                Toast.makeText(MealManagementActivity.this, response.code() == 200 ? "Check Mail" : "Fail", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                // On a network failure the dialog closes and the
                                                // user gets no message.
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        }, currentCalendar.get(Calendar.YEAR),
                        currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });
        checkBoxMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the main box only enables the meal boxes. It neither checks them nor
                // shows any time buttons.
                if (isChecked) {
                    checkBoxBreakfast.setEnabled(true);
                    checkBoxLunch.setEnabled(true);
                    checkBoxSnacks.setEnabled(true);
                    checkBoxDinner.setEnabled(true);
                } else {

                    //As a reset measure//

                    endDinner = null;
                    // With the times cleared, re-checking the main box and a meal box leaves that
                    // meal incomplete until both of its times are picked again.
                    startDinner = null;
                    endSnacks = null;
                    startSnacks = null;
                    endLunch = null;
                    startLunch = null;
                    endBreakfast = null;
                    startBreakfast = null;
                    btnStartBreakfast.setText("START TIME");
                    btnStartLunch.setText("START TIME");
                    btnStartSnacks.setText("START TIME");
                    btnStartDinner.setText("START TIME");
                    btnEndBreakfast.setText("END TIME");
                    btnEndLunch.setText("END TIME");
                    btnEndSnacks.setText("END TIME");
                    btnEndDinner.setText("END TIME");
                    // Unchecking each meal box also fires its own listener, which hides its
                    // buttons. The explicit GONE calls below hide them again regardless.
                    checkBoxBreakfast.setEnabled(false);
                    checkBoxLunch.setEnabled(false);
                    checkBoxSnacks.setEnabled(false);
                    checkBoxDinner.setEnabled(false);
                    checkBoxBreakfast.setChecked(false);
                    checkBoxLunch.setChecked(false);
                    checkBoxSnacks.setChecked(false);
                    checkBoxDinner.setChecked(false);
                    btnStartBreakfast.setVisibility(View.GONE);
                    btnStartLunch.setVisibility(View.GONE);
                    btnStartSnacks.setVisibility(View.GONE);
                    btnStartDinner.setVisibility(View.GONE);
                    btnEndBreakfast.setVisibility(View.GONE);
                    btnEndLunch.setVisibility(View.GONE);
                    btnEndSnacks.setVisibility(View.GONE);
                    btnEndDinner.setVisibility(View.GONE);
                }
            }
        });

        // Only toggles visibility. Unchecking keeps startBreakfast and endBreakfast, but the save
        // handler posts an unchecked meal as "" and ignores those times.
        checkBoxBreakfast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnStartBreakfast.setVisibility(View.VISIBLE);
                    btnEndBreakfast.setVisibility(View.VISIBLE);
                } else {
                    btnStartBreakfast.setVisibility(View.GONE);
                    btnEndBreakfast.setVisibility(View.GONE);
                }
            }
        });

        // Same visibility toggle for the lunch buttons.
        checkBoxLunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnStartLunch.setVisibility(View.VISIBLE);
                    btnEndLunch.setVisibility(View.VISIBLE);
                } else {
                    btnStartLunch.setVisibility(View.GONE);
                    btnEndLunch.setVisibility(View.GONE);
                }
            }
        });

        // Same visibility toggle for the snacks buttons.
        checkBoxSnacks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnStartSnacks.setVisibility(View.VISIBLE);
                    btnEndSnacks.setVisibility(View.VISIBLE);
                } else {
                    btnStartSnacks.setVisibility(View.GONE);
                    btnEndSnacks.setVisibility(View.GONE);
                }
            }
        });

        // Same visibility toggle for the dinner buttons.
        checkBoxDinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnStartDinner.setVisibility(View.VISIBLE);
                    btnEndDinner.setVisibility(View.VISIBLE);
                } else {
                    btnStartDinner.setVisibility(View.GONE);
                    btnEndDinner.setVisibility(View.GONE);
                }
            }
        });


        // Opens a time picker set to the current time. The false argument selects 12-hour display,
        // but the callback still receives a 24-hour hourOfDay.
        btnStartBreakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                // The text is not zero-padded, so picking 9:05 AM stores "9:5".
                                // The "HH:mm" parse still reads it, because the colon separates
                                // the fields. This exact text is what the save handler later
                                // posts.
                                startBreakfast = str;
                                Log.d("TAG", "onTimeSet: " + str);
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    // Converts to a label, for example "9:5" becomes "09:05 AM".
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // If parsing failed, newTime is null and the button gets a null
                                // label, while startBreakfast already holds the new text.
                                btnStartBreakfast.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same as the breakfast start picker, writing into startLunch.
        btnStartLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                startLunch = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnStartLunch.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same as the breakfast start picker, writing into startSnacks.
        btnStartSnacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                startSnacks = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnStartSnacks.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same as the breakfast start picker, writing into startDinner.
        btnStartDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                startDinner = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnStartDinner.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // End pickers write the end fields. Nothing here checks the end against the start; that
        // order check happens only on save.
        btnEndBreakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                // Stored unpadded, for example 10:00 becomes "10:0".
                                endBreakfast = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnEndBreakfast.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same end picker flow, writing into endLunch.
        btnEndLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                endLunch = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnEndLunch.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same end picker flow, writing into endSnacks.
        btnEndSnacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                endSnacks = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnEndSnacks.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Same end picker flow, writing into endDinner.
        btnEndDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MealManagementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                //Show selected time on button
                                String str = hourOfDay + ":" + minute;
                                Log.d("TAG", "onTimeSet: " + str);
                                endDinner = str;
                                String newTime = null;

                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");

                                try {
                                    Date date = parseFormat.parse(str);
                                    newTime = displayFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                btnEndDinner.setText(newTime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });


        // POST REQUEST //
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects one entry per meal that passes. A failing meal adds nothing, and the
                // request is then not sent.
                JsonObject mealjson = new JsonObject();

                // Three outcomes per meal: unchecked passes with "", checked with an ordered range
                // passes with "start to end", and anything else fails.
                if (checkBoxBreakfast.isChecked()) {
                    // A missing start or end sets the flag to 0 with no meal-specific toast; only
                    // the final general toast reports it.
                    if(startBreakfast!=null&&endBreakfast!=null) {
                        // Both times are parsed with the same pattern onto the same day, so their
                        // millisecond difference compares clock times. "9:30" to "9:15" gives a
                        // negative difference, equal times give 0, and "22:0" to "1:0" across
                        // midnight is also negative; all three are rejected.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date d1 = sdf.parse(startBreakfast);
                            Date d2 = sdf.parse(endBreakfast);

                            long diff = d2.getTime() - d1.getTime();
                            if (diff > 0) {
                                flagBreakfast = 1;
                                // The "start to end" text is the format the load code splits on
                                // spaces.
                                mealjson.add("breakfast", new JsonPrimitive(startBreakfast + " to " + endBreakfast));
                            } else {
                                flagBreakfast = 0;

                                Toast.makeText(MealManagementActivity.this, "Breakfast end time cannot be less than start time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (ParseException e) {
                        }
                    }else{
                        flagBreakfast = 0;
                    }
                } else {
                    // An unchecked meal counts as valid and is posted as "", which the load code
                    // reads as no window.
                    flagBreakfast = 1;
                    mealjson.add("breakfast", new JsonPrimitive(""));
                }

                if (checkBoxLunch.isChecked()) {
                    // Same null, parse and order checks as breakfast, for lunch.
                    if (startLunch!=null&&endLunch!=null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date d1 = sdf.parse(startLunch);
                            Date d2 = sdf.parse(endLunch);

                            long diff = d2.getTime() - d1.getTime();
                            if (diff > 0) {
                                flagLunch = 1;
                                mealjson.add("lunch", new JsonPrimitive(startLunch + " to " + endLunch));
                            } else {
                                flagLunch = 0;

                                Toast.makeText(MealManagementActivity.this, "Lunch end time cannot be less than start time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (ParseException e) {
                        }
                    }else{
                        flagLunch=0;
                    }
                } else {
                    flagLunch = 1;
                    mealjson.add("lunch", new JsonPrimitive(""));
                }

                if (checkBoxSnacks.isChecked()) {
                    // Same null, parse and order checks as breakfast, for snacks.
                    if (startSnacks!=null&&endSnacks!=null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        try {
                            Date d1 = sdf.parse(startSnacks);
                            Date d2 = sdf.parse(endSnacks);

                            long diff = d2.getTime() - d1.getTime();
                            if (diff > 0) {
                                flagSnacks = 1;
                                mealjson.add("snacks", new JsonPrimitive(startSnacks + " to " + endSnacks));
                            } else {
                                flagSnacks = 0;

                                Toast.makeText(MealManagementActivity.this, "Snacks end time cannot be less than start time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (ParseException e) {
                        }

                    }else{
                        flagSnacks=0;
                    }
                } else {
                    flagSnacks = 1;
                    mealjson.add("snacks", new JsonPrimitive(""));
                }


                if (checkBoxDinner.isChecked()) {
                    // Same null, parse and order checks as breakfast, for dinner.
                    if(startDinner!=null&&endDinner!=null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        try {
                            Date d1 = sdf.parse(startDinner);
                            Date d2 = sdf.parse(endDinner);

                            long diff = d2.getTime() - d1.getTime();
                            if (diff > 0) {
                                flagDinner = 1;
                                mealjson.add("dinner", new JsonPrimitive(startDinner + " to " + endDinner));
                            } else {
                                flagDinner = 0;
                                Log.d("TAG", "ondick: " + flagDinner);
                                Toast.makeText(MealManagementActivity.this, "Dinner end time cannot be less than start time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (ParseException e) {
                        }
                    }else{
                        flagDinner=0;
                    }
                } else {
                    flagDinner = 1;
                    mealjson.add("dinner", new JsonPrimitive(""));
                }

                // One failing meal blocks the whole save, and nothing is posted.
                if (flagBreakfast == 1 && flagLunch == 1 && flagSnacks == 1 && flagDinner == 1) {
                    JsonObject jsonObject = new JsonObject();
                    // The body has the shape {"meal_notif": bool, "meals": {...}}. When the main
                    // box is unchecked, all four meals are unchecked, so each is sent as "".
                    jsonObject.add("meal_notif", new JsonPrimitive(checkBoxMain.isChecked()));
                    jsonObject.add("meals", mealjson);

                    networkController.postMealManagement("Bearer " + prefs.getString("token", null),
                            prefs.getString("email", null), jsonObject)
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    if (response.code() == 200) {
                                        Toast.makeText(MealManagementActivity.this, "Changes saved", Toast.LENGTH_SHORT).show();
                                        // The activity closes only after the server answers 200.
                                        // Other statuses keep it open with the edits intact.
                                        finish();
                                    } else {
                                        Toast.makeText(MealManagementActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    // Network failures are only logged. The activity stays open
                                    // and the user sees no message.
                                    Log.d("FAIl", "onFailure: " + t.getMessage());
                                }
                            });
                } else {
                    Log.d("TAG", "onClick: " + flagBreakfast + flagLunch + flagSnacks + flagDinner);
                    // This toast can follow one or more meal-specific order toasts from the same
                    // click.
                    Toast.makeText(MealManagementActivity.this, "Please fill in all the details", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
