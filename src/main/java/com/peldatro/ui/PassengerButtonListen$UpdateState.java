package com.peldatro.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

/**
 * Sends the listener's order state with a reason, then refreshes whatever shows that order.
 */
class PassengerButtonListen$UpdateState extends AsyncTask {

    protected Object doInBackground(Object aobj[])
    {
        RequestResult result;
        UserLineApi api = new UserLineApi();
        result = api.updOrder(listener.orderId, listener.username, listener.state, (String)aobj[0]);
        return result;
    }

    protected void onPostExecute(Object obj)
    {
        RequestResult result=(RequestResult) obj;
        super.onPostExecute(result);
        if(result.isCorrect()){

            // The buttons are redrawn from the state that was just sent.
            CommonUtils.updateCallButtons(listener.firstButton, listener.secondButton, listener.state);
            // A null fragment means there is no list to reload.
            if(listener.fragment != null)
                listener.fragment.loadPassengerList();
            // Only a host of type OrderDetailActivity is refreshed.
            if(listener.context instanceof OrderDetailActivity)
                ((OrderDetailActivity)listener.context).refresh();
        } else
        {
            // On failure the server message is shown and no view changes.
            Toast.makeText(listener.context,result.getMsg(), 0).show();
        }
        // Closed on both outcomes.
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

    PassengerButtonListen$UpdateState(PassengerButtonListen listener)
    {
    	 super();
         this.listener = listener;
         // Built from the listener's context, so that context must be able to host a dialog.
         progressDialog = ProgressDialogStyle.show(listener.context);
    }
}
