/*
 * Launcher screen that wires five buttons to other screens and lists the account's users. In
 * onCreate, each button gets a click listener through open, and an empty list adapter is attached.
 * Then a users request is sent with the token and email from SharedPreferences. A 200 reply
 * replaces the users field and notifies the adapter. The inner adapter reads that field on every
 * bind, so replacing the reference is enough to show the new rows. A tap on a row starts
 * Createuser with a patch flag and the row's user serialized back to JSON.
 */
package com.dralezo.schooltime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Opens each screen and lists the account's users; a tap on a user opens Createuser in
 * edit mode with that user.
 */
public class HomeActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    SharedPreferences prefs;
    NetworkController networkController;
    /**
     * Starts empty, so the list shows no rows until the reply arrives; the adapter reads this
     * field itself rather than a copy, which is why the assignment in onResponse takes effect.
     */
    List<User> users = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The token and email sent with the users request below are read from this preferences
        // file, whose name comes from a string resource.
        prefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        open(R.id.btnAddUser, Createuser.class);
        open(R.id.btnMeals, MealManagementActivity.class);
        open(R.id.btnAbsentSms, AbsentSMSActivity.class);
        open(R.id.btnReports, ReportDetails.class);
        open(R.id.btnNotifications, NotificationList.class);

        recyclerView = findViewById(R.id.usersRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UserListAdapter());

        // The client's callback executor posts to the main looper, so onResponse may touch the
        // RecyclerView directly.
        networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        networkController.getUsers("Bearer " + prefs.getString("token", null),
                prefs.getString("email", null)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 200 reply replaces the list; any other status leaves the current rows as
                // they are, with no message shown.
                if (response.code() == 200) {
                    // Gson maps each element of the "data" array to a User through the
                    // SerializedName keys, e.g. "mobile_no" into mobileNo.
                    users = gson.fromJson(response.body().get("data"), new TypeToken<List<User>>() {}.getType());
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only logged, and the list keeps whatever it had, which is
                // empty on first load.
                Log.d("FAIl", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Each click starts a fresh instance of the given screen on top of this one.
     */
    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.VH> {
        @Override
        public @NonNull VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to itself.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            User user = users.get(position);
            holder.tvTitle.setText(user.getName());
            // Joins id, class and mobile with two spaces, so user_id 42, class 5B and mobile 9999
            // read "42  5B  9999".
            holder.tvBody.setText(user.getUserId() + "  " + user.getClass_() + "  " + user.getMobileNo());
            // Re-serializing with the same Gson keys hands Createuser id, user_id, name, class and
            // mobile_no under "data", and the boolean "patch" extra selects editing.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, Createuser.class)
                    .putExtra("patch", true)
                    .putExtra("data", gson.toJson(user))));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView tvTitle, tvBody;

            VH(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvBody = itemView.findViewById(R.id.tvbody);
            }
        }
    }
}
