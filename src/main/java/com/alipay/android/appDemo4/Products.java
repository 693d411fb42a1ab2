/*
 * Builds a fixed catalogue of two coin packs, each a ProductDetail holding display strings for
 * subject, body and price plus an int resource id, and returns the list holding them.
 */
package com.alipay.android.appDemo4;

import java.util.ArrayList;

public final class Products {

    ArrayList<ProductDetail> mproductlist =new ArrayList<ProductDetail>();
	
	public ArrayList<ProductDetail> retrieveProductInfo() {

		ProductDetail productDetail =new ProductDetail();
		
		productDetail.subject="10000金币";
		productDetail.body="可以购买商店中的道具！";
		productDetail.price="单价:0.99";
		productDetail.resId=30;
		mproductlist.add(productDetail);
		
		// A new object is needed for the second pack; reusing the first would put the same object
		// in the list twice, with the second pack's values.
		productDetail =new ProductDetail();
		productDetail.subject="25000金币";
		productDetail.body="可以购买商店中的道具！";
		productDetail.price="单价:1.99";
		productDetail.resId=30;
		mproductlist.add(productDetail);
		
		return mproductlist;
	}
	
	public class ProductDetail {
		String subject;
		String price;
		String body;
		int resId;
	}
}
