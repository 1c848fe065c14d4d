/*
 * Payment outcome callbacks. Success carries the paid price as a double.
 */
package com.common.lib.listener;

public interface PayCallback {
	//支付成功
	void paysuccess(double payPrice);
	//支付失败
	void payerror();
	//首次支付成功
	void firstPaySuccess();
}
