/*
 * Stand-in for the Alipay billing service (a payment service that can't be had here). It takes the
 * order and, since no payment can be made through it, answers that the order was not paid.
 */
package com.alipay.android.app;

public class AlixPay {
	public static final String PAID = "9000";
	public static final String NOT_PAID = "4000";

	/** Pays the order; returns PAID or NOT_PAID. */
	public String pay(String orderInfo) {
		return NOT_PAID;
	}
}
