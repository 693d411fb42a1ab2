/*
 * Fills the product list from Products().retrieveProductInfo() through an inline adapter. Tapping
 * a row passes that product to pay(), which builds an order string and hands it to the payer from
 * createPayer(). When the payer answers AlixPay.PAID, the product's subject is committed to the
 * "tkwar" preferences and the activity finishes; any other answer shows a toast and leaves the
 * list open. createPayer() is a protected factory, so a subclass can return another AlixPay.
 */
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.AlixPay;
import com.alipay.android.appDemo4.Products.ProductDetail;
import com.pelvovel.R;

import java.util.ArrayList;

/**
 * 充值界面: lists the products; a paid product's gold is saved as "jb" for GameActivity.onResume.
 */
public class AlixDemo extends Activity {
	/**
	 * Both the adapter and the click listener index this list by row position, so rows and
	 * products stay in the same order.
	 */
	ArrayList<ProductDetail> mproductlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mproductlist = new Products().retrieveProductInfo();
		ListView list = (ListView) findViewById(R.id.ProductListView);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mproductlist.size();
			}

			public Object getItem(int position) {
				return mproductlist.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row view is reused and only refilled; a new row is inflated only when
				// none is passed in.
				if (view == null)
					view = getLayoutInflater().inflate(R.layout.product_item, parent, false);
				ProductDetail p = mproductlist.get(position);
				((TextView) view.findViewById(R.id.subject)).setText(p.subject);
				((TextView) view.findViewById(R.id.body)).setText(p.body);
				((TextView) view.findViewById(R.id.price)).setText(p.price);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pay(mproductlist.get(position));
			}
		});
	}

	protected AlixPay createPayer() {
		return new AlixPay();
	}

	void pay(ProductDetail p) {
		// For example, subject "A", body "B" and price "单价:6.00" give
		// subject="A"&body="B"&total_fee="6.00", because the price label's prefix is stripped
		// first.
		String order = "subject=\"" + p.subject + "\"&body=\"" + p.body + "\"&total_fee=\""
				+ p.price.replace("单价:", "") + "\"";
		if (AlixPay.PAID.equals(createPayer().pay(order))) {
			SharedPreferences.Editor e = getSharedPreferences("tkwar", MODE_PRIVATE).edit();
			// The product's subject is stored here, not its price.
			e.putString("jb", p.subject);
			// commit() writes synchronously, so the value is saved before finish() hands control
			// back to the caller.
			e.commit();
			finish();
		} else {
			Toast.makeText(this, "支付未成功！", Toast.LENGTH_SHORT).show();
		}
	}
}
