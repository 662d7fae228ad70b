/*
 * Handles clicks on a passenger order's action button, choosing the action from the order state it
 * was built with. State 108 and state 110 ask for a reason in an OrderUpdateDialog titled for
 * cancel or refund, state 20 opens PassengerPaymentActivity, and any other state is sent to the
 * server at once with an empty reason. UpdateState passes orderId, username, state and reason to
 * UserLineApi.updOrder. On success it redraws the two buttons and reloads the fragment list or the
 * order detail screen, if either is present.
 */
package com.peldatro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.OrderUpdateDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

public class PassengerButtonListen implements View.OnClickListener {

    Button firstButton;
    Button secondButton;
    Context context;
    int orderId;
    String username;
    /**
     * Order state fixed at construction; it picks the action in onClick and is also the state sent
     * to updOrder.
     */
    int state;
    /**
     * Reason typed in the last confirmed dialog; the direct path in onClick sends an empty string
     * instead.
     */
    String reason;
    private String carOwner;
    /**
     * Optional list to reload after a successful update; it stays null unless setFragment is
     * called.
     */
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
        if (state == 108) {
            (new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_CANCEL)).setTitle("乘客取消")
                    .setPositiveButton("确认", new CancelConfirmListener(this))
                    .setNegativeButton("取消", new CancelDismissListener(this)).create().show();
        } else if (state == 20) {
            Intent intent = new Intent();
            // The two buttons reach the payment screen through its static fields, not through the
            // intent extras.
            PassengerPaymentActivity.primaryButton = firstButton;
            PassengerPaymentActivity.secondaryButton = secondButton;
            intent.setClass(context, PassengerPaymentActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("carowner", carOwner);
            intent.putExtra("state", state);
            context.startActivity(intent);
        } else if (state == 110) {
            (new OrderUpdateDialog.Builder(context, OrderUpdateDialog.TYPE_REFUND)).setTitle("乘客申请退款")
                    .setPositiveButton("确认", new RefundConfirmListener(this))
                    .setNegativeButton("取消", new RefundDismissListener(this)).create().show();
        } else {
            // Any other state skips the dialog and sends the update with an empty reason.
            new UpdateState(this).execute("");
        }
    }

    static class CancelConfirmListener
      implements DialogInterface.OnClickListener
    {
        final PassengerButtonListen listener;

        CancelConfirmListener(PassengerButtonListen listener)
        {
            this.listener = listener;
        }

        public void onClick(DialogInterface dialoginterface, int i)
        {
            // The dialog here is the OrderUpdateDialog built in onClick, so the cast reads the
            // typed reason; it is stored on the listener and sent with the update.
            listener.reason = ((OrderUpdateDialog)dialoginterface).getReason();
            (new UpdateState(listener)).execute(listener.reason);
            dialoginterface.dismiss();
        }

    }

    static class CancelDismissListener
      implements DialogInterface.OnClickListener
    {
        final PassengerButtonListen listener;

        CancelDismissListener(PassengerButtonListen listener)
        {
            this.listener = listener;
        }

        public void onClick(DialogInterface dialoginterface, int i)
        {
            dialoginterface.dismiss();
        }

    }

    static class RefundConfirmListener
      implements DialogInterface.OnClickListener
    {
        final PassengerButtonListen listener;

        RefundConfirmListener(PassengerButtonListen listener)
        {
            this.listener = listener;
        }

        public void onClick(DialogInterface dialoginterface, int i)
        {
            listener.reason = ((OrderUpdateDialog)dialoginterface).getReason();
            (new UpdateState(listener)).execute(listener.reason);
            dialoginterface.dismiss();
        }

    }

    static class RefundDismissListener
      implements DialogInterface.OnClickListener
    {
        final PassengerButtonListen listener;

        RefundDismissListener(PassengerButtonListen listener)
        {
            this.listener = listener;
        }

        public void onClick(DialogInterface dialoginterface, int i)
        {
            dialoginterface.dismiss();
        }
    }

    /**
     * Posts one state change for the order, then refreshes the UI on success or toasts the server
     * message on failure.
     */
    static class UpdateState extends AsyncTask {

        protected Object doInBackground(Object params[])
        {
            RequestResult result;
            UserLineApi api = new UserLineApi();
            // Sends the state this listener was built with; params[0] is the reason string.
            result = api.updOrder(listener.orderId, listener.username, listener.state, (String)params[0]);
            return result;
        }

        protected void onPostExecute(Object obj)
        {
            RequestResult result=(RequestResult) obj;
            super.onPostExecute(result);
            if(result.isCorrect()){

                CommonUtils.updateCallButtons(listener.firstButton, listener.secondButton, listener.state);
                if(listener.fragment != null)
                    listener.fragment.loadPassengerList();
                // When the listener was built with an order detail screen as its context, that
                // screen reloads as well.
                if(listener.context instanceof OrderDetailActivity)
                    ((OrderDetailActivity)listener.context).refresh();
            } else
            {
                Toast.makeText(listener.context,result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both paths, after the success refresh or after the error toast.
            progressDialog.dismiss();
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("\u6B63\u5728\u63D0\u4EA4...");
            progressDialog.show();
        }

        ProgressDialogStyle progressDialog;
        final PassengerButtonListen listener;

        UpdateState(PassengerButtonListen listener)
        {
        	 super();
             this.listener = listener;
             // The dialog is obtained from ProgressDialogStyle.show as soon as the task is
             // constructed; onPreExecute then sets its message and shows it.
             progressDialog = ProgressDialogStyle.show(listener.context);
        }
    }
}
