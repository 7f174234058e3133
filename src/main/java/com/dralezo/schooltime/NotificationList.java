/*
 * Shows the stored notification history as a scrolling list. The history is a JSON array of
 * title/body maps kept in shared preferences under "notifs", and SbjMessagingService appends to
 * it. It is read once in onCreate, and the inner adapter renders that snapshot. Entries that
 * arrive while the screen is open appear only once the activity is created again.
 */
package com.dralezo.schooltime;

import android.content.Context;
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
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class NotificationList extends AppCompatActivity {
    RecyclerView recyclerView;
    SharedPreferences prefs;
    /**
     * Snapshot of the stored history. The adapter reads this field directly for both the row count
     * and the row contents.
     */
    List<Map<String, String>> notifList;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        prefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        gson = new Gson();
        recyclerView = findViewById(R.id.notificationsRecycler);
        // The "[]" default yields an empty list when nothing has been stored yet. The anonymous
        // TypeToken subclass keeps the generic List<Map<String, String>> type that Gson needs to
        // rebuild the maps.
        notifList = gson.fromJson(prefs.getString("notifs", "[]"), new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> map : notifList) {
            Log.d("SSSSSSS", "onCreate: " + map.values());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationListAdapter());

    }
    class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.VH> {
        @Override
        public @NonNull VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View noteItem = layoutInflater.inflate(R.layout.list_item1, parent, false);
            return new VH(noteItem);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationListAdapter.VH holder, int position) {
            // Rows follow storage order. New entries are appended, so position 0 is the oldest
            // notification and the last position is the newest.
            Map<String, String> map = notifList.get(position);
            holder.tvTitle.setText(map.get("title"));
            holder.tvBody.setText(map.get("body"));
        }


        @Override
        public int getItemCount() {
            return notifList.size();
        }

        public class VH extends RecyclerView.ViewHolder {

            TextView tvTitle, tvBody;


            public VH(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvBody = itemView.findViewById(R.id.tvbody);
            }
        }
    }

}
