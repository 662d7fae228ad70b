package com.peldatro.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.Map;

/**
 * Sends the order in doInBackground; the dialog and toasts run on the UI thread.
 */
class PassengerAddOrderActivity$AddOrderTask extends AsyncTask {

    protected Object doInBackground(Object aobj[])
    {
        UserLineApi api = new UserLineApi();
        // Needs a current user to be set in App.
        RequestResult result = api.addOrder(App.getCurrentUser().getUsername(), (Map)aobj[0]);
        return result;
    }

    protected void onPostExecute(Object obj)
    {
        RequestResult requestresult = (RequestResult)obj;
        try
        {
            // On success the activity returns RESULT_OK (-1) and finishes. The server message is
            // toasted on either outcome.
            if(requestresult.isCorrect())
            {
                activity.setResult(-1);
                activity.finish();
            }
            Toast.makeText(activity, requestresult.getMsg(), 0).show();
            progressDialog.dismiss();
            return;
        }
        catch(Exception exception)
        {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, "\u7F51\u7EDC\u5F02\u5E38", 0).show();
    }

    protected void onPreExecute()
    {
        progressDialog = ProgressDialogStyle.show(activity);
        progressDialog.setMessage("\u6B63\u5728\u9884\u7EA6...");
        progressDialog.show();
    }

    ProgressDialogStyle progressDialog;
    final PassengerAddOrderActivity activity;

    PassengerAddOrderActivity$AddOrderTask(PassengerAddOrderActivity activity)
    {
        super();
        this.activity = activity;
        // onPreExecute replaces this instance with the one from ProgressDialogStyle.show.
        progressDialog = new ProgressDialogStyle(activity);
    }
}
