package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

/**
 * Retry clicks the row's action button again. This repeats the internet check while the label is
 * still the download text.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
final PaymentResultListener paymentListener;

RetryClickListener(PaymentResultListener paymentListener) {
	this.paymentListener = paymentListener;
}

@Override
public void onClick(DialogInterface dialogInterface, int i) {
	paymentListener.clickListener.holder.actionButton.performClick();
}
}
