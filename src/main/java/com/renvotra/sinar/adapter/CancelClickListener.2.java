package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

/**
 * Cancel adds nothing beyond the dialog's own handling; the row is left as it is.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
final PaymentResultListener paymentListener;

CancelClickListener(PaymentResultListener paymentListener) {
	this.paymentListener = paymentListener;
}

@Override
public void onClick(DialogInterface dialogInterface, int i) {
}
}
