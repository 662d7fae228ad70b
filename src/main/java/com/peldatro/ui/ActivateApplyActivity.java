/*
 * Inflates the activateapply layout and exposes its applied-product ListView through a public
 * field; resuming adds nothing beyond the shared BaseActivity behaviour.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.peldatro.R;

public class ActivateApplyActivity extends BaseActivity {
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activateapply);
		listView = (ListView) findViewById(R.id.applyed_product_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
