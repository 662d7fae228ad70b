package com.peldatro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peldatro.ui.adapter.CityListAdapter;
import com.peldatro.utils.ServerDB;

import java.util.List;
import java.util.Map;

class CityListActivity$2 implements android.widget.AdapterView.OnItemClickListener {

    final CityListActivity activity;

    CityListActivity$2(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The flag is set before the lookup, even when the item turns out to be a leaf and the
        // screen finishes.
        CityListActivity.markSubListShown(activity);
        Map item = (Map)parent.getItemAtPosition(position);
        String cityId = (String)item.get("id");
        ServerDB db = new ServerDB(activity);
        db.open();
        List citys = db.getCitiesByParentId(cityId);
        db.close();
        // Children found: replace the adapter and show them. No children: the item is final.
        if(citys.size() > 0)
        {
            activity.cityAdapter = new CityListAdapter(activity, citys);
            activity.cityListView.setAdapter(activity.cityAdapter);
            activity.cityAdapter.notifyDataSetChanged();
        } else
        {
            activity.getIntent();
            // The caller receives result code 1, with the "city" and "city_code" extras taken from
            // the item's name and id.
            Intent intent = new Intent();
            intent.putExtra("city", (String)item.get("name"));
            intent.putExtra("city_code", (String)item.get("id"));
            activity.setResult(1, intent);
            activity.finish();
        }
    }
}
