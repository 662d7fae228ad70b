/*
 * Shows a list of cities read from ServerDB that the user can drill into, starting from the
 * children of parent id "0001" with an extra head row whose id is "-1". Tapping a row loads that
 * row's children into the same ListView. A row with no children ends the screen and returns its
 * name and id to the caller. The subListShown flag links item clicks to Back, so Back after any
 * drill-down rebuilds the top level instead of leaving.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.peldatro.R;
import com.peldatro.ui.adapter.CityListAdapter;
import com.peldatro.utils.ServerDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends BaseActivity {

    private ImageButton backButton;


    ListView cityListView;
    CityListAdapter cityAdapter;

    /**
     * Set on an item click. While it is true, Back reloads the top-level list instead of leaving
     * the screen, and clears it.
     */
    boolean subListShown = false;

    /**
     * Static helper through which the nested click listener sets the flag.
     */
    static void markSubListShown(CityListActivity activity) {
        activity.subListShown = true;
    }

    @Override
    public void onBackPressed() {

        // One press returns straight to the top level, even from two levels deep, because
        // loadCities always rebuilds from "0001".
        if (this.subListShown) { // 子列表打开的情况下
            this.subListShown = false;
            this.loadCities();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);

        backButton = (ImageButton) findViewById(R.id.btnNavBack);

        cityListView = (ListView) findViewById(R.id.cityListView);

        this.backButton.setOnClickListener(new BackClickListener(this));

        this.cityListView.setOnItemClickListener(new CityItemClickListener(this));

        this.loadCities();
    }

    /**
     * Suppresses warnings from the raw List and Map; each row is a map with "name" and "id"
     * strings, which the click listener reads back.
     */
    @SuppressWarnings("unchecked")
    private void loadCities(){
        ServerDB db = new ServerDB(this);

        db.open();

        // The insert below needs this list to accept additions; an unmodifiable list would throw
        // UnsupportedOperationException.
        List citys = db.getCitiesByParentId("0001");

        db.close();
        // 添加当前位置


        Map headItem = new HashMap();

        headItem.put("name", "当前位置");
        // The head row goes through the same click path, so it queries children of "-1"; if there
        // are none, it finishes with city_code "-1".
        headItem.put("id", "-1");

        citys.add(0, headItem);

        cityAdapter = new CityListAdapter(this, citys);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static class BackClickListener implements android.view.View.OnClickListener {

        final CityListActivity activity;

        BackClickListener(CityListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    static class CityItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        final CityListActivity activity;

        CityItemClickListener(CityListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Set before the lookup, so a leaf click that finishes the screen also sets it.
            CityListActivity.markSubListShown(activity);
            Map item = (Map)parent.getItemAtPosition(position);
            String cityId = (String)item.get("id");
            ServerDB db = new ServerDB(activity);
            db.open();
            List citys = db.getCitiesByParentId(cityId);
            db.close();
            // Children found means a deeper level, shown by swapping in a new adapter; none means
            // a leaf, returned to the caller.
            if(citys.size() > 0)
            {
                activity.cityAdapter = new CityListAdapter(activity, citys);
                activity.cityListView.setAdapter(activity.cityAdapter);
                activity.cityAdapter.notifyDataSetChanged();
            } else
            {
                activity.getIntent();
                Intent intent = new Intent();
                intent.putExtra("city", (String)item.get("name"));
                intent.putExtra("city_code", (String)item.get("id"));
                // Result code 1 is not RESULT_OK (-1), so the caller must test for 1.
                activity.setResult(1, intent);
                activity.finish();
            }
        }
    }
}
