package com.peldatro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.peldatro.ui.widgets.OrderUpdateDialog;

/**
 * Click handler for a passenger's two order buttons. The state given at construction picks the
 * action.
 */
public class PassengerButtonListen implements View.OnClickListener {

    Button firstButton;
    Button secondButton;
    Context context;
    int orderId;
    String username;
    int state;
    String reason;
    private String carOwner;
    LinePassengerApplyFragMent fragment = null;

    public PassengerButtonListen(Button firstButton, Button secondButton, Context context, int state, int orderId, String username, String carOwner) {
        this.state = state;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.context = context;
        this.orderId = orderId;
        this.username = username;
        this.carOwner = carOwner;
    }

    public final void setFragment(LinePassengerApplyFragMent fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // States 108 and 110 first ask for a reason in a dialog. The update is sent only on
        // confirm.
        if (state == 108) {
            (new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_CANCEL)).setTitle("乘客取消")
                    .setPositiveButton("确认", new PassengerButtonListen$1(this))
                    .setNegativeButton("取消", new PassengerButtonListen$2(this)).create().show();
        } else if (state == 20) {
            // State 20 opens the payment screen. The two buttons go through static fields so that
            // screen can reach them.
            Intent intent = new Intent();
            PassengerPaymentActivity.primaryButton = firstButton;
            PassengerPaymentActivity.secondaryButton = secondButton;
            intent.setClass(context, PassengerPaymentActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("carowner", carOwner);
            intent.putExtra("state", state);
            context.startActivity(intent);
        } else if (state == 110) {
            (new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_REFUND)).setTitle("乘客申请退款")
                    .setPositiveButton("确认", new PassengerButtonListen$3(this))
                    .setNegativeButton("取消", new PassengerButtonListen$4(this)).create().show();
        } else {
            // Any other state is sent straight away with an empty reason.
            new PassengerButtonListen$UpdateState(this).execute("");
        }
    }
}
