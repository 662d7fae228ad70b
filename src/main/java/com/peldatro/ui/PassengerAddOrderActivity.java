/*
 * Lets a passenger book seats on a line. The pay form, free seats, per-seat cost and line id come
 * from the launching intent, and each static listener class holds the activity and works on its
 * shared fields. The - button stops at 1 and CountWatcher caps the count at vacantSeat, while the
 * radio listeners switch currencyUnit. Every change redraws the total as cost times count followed
 * by the unit. Submit packs the widget values into orderParams and hands them to AddOrderTask,
 * which calls the server and finishes the activity with RESULT_OK on success.
 */
package com.peldatro.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.Map;

public class PassengerAddOrderActivity extends BaseActivity {
    /**
     * Pay form passed in the intent; onCreate uses it to decide which of the cash and card choices
     * are shown.
     */
    private int payForm;
    /**
     * Most seats one order may take; CountWatcher resets any larger count to this value.
     */
    int vacantSeat;
    /**
     * Price of one seat; each total shown is this times the count, e.g. cost 15 and count 3 give
     * 45.
     */
    int cost;
    /**
     * Line the order is for, sent under the key lineId with the order.
     */
    int lineId;

    ProgressDialog progressDialog=null;


    private Button increaseButton;
    private Button decreaseButton;
    private TextView cashLabel;
    RadioButton cashRadio;
    private TextView cardLabel;
    RadioButton cardRadio;
    private Button submitButton;
    TextView totalPriceText;
    EditText countInput;
    EditText remarkInput;
    private ImageButton backButton;
    
    /**
     * Unit appended to every total; onCreate and the two radio listeners switch it between 碳卡 and
     * 元.
     */
    String currencyUnit="碳卡";

    /**
     * Parameters of the latest submit, rebuilt as a new map on each click and passed to
     * AddOrderTask.
     */
    Map orderParams;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);
        // Bundle.getInt returns 0 for a key the extras lack, so a missing extra becomes a zero
        // value here.
        payForm = this.getIntent().getExtras().getInt("payForm");
        vacantSeat = this.getIntent().getExtras().getInt("vacantSeat");
        cost = this.getIntent().getExtras().getInt("cost");
        lineId = this.getIntent().getExtras().getInt("lineId");

        increaseButton = (Button) findViewById(R.id.increase);
        decreaseButton = (Button) findViewById(R.id.decrease);
        cashRadio = (RadioButton) findViewById(R.id.cash);
        cardRadio = (RadioButton) findViewById(R.id.card);
        submitButton = (Button) findViewById(R.id.submit_button);
        totalPriceText = (TextView) findViewById(R.id.total_price);
        cashLabel = (TextView) findViewById(R.id.cash_label);
        cardLabel = (TextView) findViewById(R.id.card_label);
        countInput = (EditText) findViewById(R.id.people_number);
        remarkInput = (EditText) findViewById(R.id.remark);
    	backButton = (ImageButton) findViewById(R.id.backButton);
    	backButton.setOnClickListener(new BackClickListener(this));

        // 2: cash only, 1: card only, otherwise both are offered
        if(payForm == ServerEnum.PAY_FORM_CASH){
            // With only one way to pay, the other choice is hidden and this one is pre-checked, so
            // submit finds a checked radio.
            cardRadio.setVisibility(View.GONE);
            cardLabel.setVisibility(View.GONE);
            cashRadio.setChecked(true);
            currencyUnit="元";
        }else if(payForm == ServerEnum.PAY_FORM_TANKA){
            cashRadio.setVisibility(View.GONE);
            cashLabel.setVisibility(View.GONE);
            cardRadio.setChecked(true);
            currencyUnit="碳卡";
        }else{
            // Both choices stay visible and card is the default, so the unit keeps its initial 碳卡.
            cardRadio.setChecked(true);
        }
        // Before any count is chosen, the label shows the price of one seat, e.g. 15碳卡.
        totalPriceText.setText(cost+currencyUnit);
        // The count is meant to change through the +/- buttons. Typed text is still checked by the
        // watcher (CountWatcher).
        countInput.setClickable(false);
        countInput.setCursorVisible(false);
        
        // The radio listeners are attached after the setChecked calls above, so those initial
        // checks do not fire them.
        cashRadio.setOnCheckedChangeListener(new CashCheckedListener(this));
        
        cardRadio.setOnCheckedChangeListener(new CardCheckedListener(this));
        

        totalPriceText.setText(cost+currencyUnit);


        increaseButton.setOnClickListener(new IncreaseClickListener(this));

        decreaseButton.setOnClickListener(new DecreaseClickListener(this));

        // The watcher is added after setContentView, so any text the layout puts in the field is
        // not checked; only later edits are.
        countInput.addTextChangedListener(new CountWatcher(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));

    }

    static class BackClickListener
      implements View.OnClickListener
    {
    	final PassengerAddOrderActivity activity;

    	BackClickListener(PassengerAddOrderActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onClick(View v) {
    		activity.onBackPressed();
		
    	}
	
    }

    /**
     * Cash radio listener: it switches the unit, then redraws the total in the new unit from the
     * number currently in the count field.
     */
    static class CashCheckedListener
      implements CompoundButton.OnCheckedChangeListener
    {
    	final PassengerAddOrderActivity activity;

    	CashCheckedListener(PassengerAddOrderActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		if(isChecked){
    			activity.currencyUnit="元";
    		}else{
    			activity.currencyUnit="碳卡";
    		}
    		// With an empty count there is nothing to multiply, so the total keeps its last text.
    		if(activity.countInput.getText().length() == 0)
    			return;
    		activity.totalPriceText.setText((activity.cost*(Integer.parseInt(activity.countInput.getText()
    				.toString())))+activity.currencyUnit);	
		
    	}
	
    }

    /**
     * Card radio listener, the mirror of CashCheckedListener. Checked sets the unit to 碳卡 and unchecked sets it to 元.
     */
    static class CardCheckedListener
      implements CompoundButton.OnCheckedChangeListener
    {
    	final PassengerAddOrderActivity activity;

    	CardCheckedListener(PassengerAddOrderActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		if(isChecked){
    			activity.currencyUnit="碳卡";
    		}else{
    			activity.currencyUnit="元";
    		}
    		if(activity.countInput.getText().length() == 0)
    			return;
    		activity.totalPriceText.setText((activity.cost*(Integer.parseInt(activity.countInput.getText()
    				.toString())))+activity.currencyUnit);	
		
    	}
	
    }

    /**
     * Handles the + button: an empty count starts at 1, otherwise it goes up by one.
     */
    static class IncreaseClickListener
      implements View.OnClickListener
    {
        final PassengerAddOrderActivity activity;

        IncreaseClickListener(PassengerAddOrderActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            if(activity.countInput.getText().length() == 0)
            {
                activity.countInput.setText("1");
            } else
            {
                // Example: with vacantSeat 4 and count 4, setText("5") makes the watcher put back
                // 4 with a toast, so the total below is 4 times cost.
                int i = Integer.parseInt(activity.countInput.getText().toString());
                activity.countInput.setText(String.valueOf(i + 1));
            }
            // Runs after setText, which re-enters the watcher (CountWatcher) first, so the total uses the count
            // as capped there.
            activity.totalPriceText.setText((new StringBuilder(String.valueOf((Integer.parseInt(activity.countInput.getText().toString()) * activity.cost)))).append(activity.currencyUnit).toString());
        }

    }

    /**
     * Handles the - button: it never lowers the count below 1 and shows a toast when no count has
     * been entered.
     */
    static class DecreaseClickListener
      implements View.OnClickListener
    {
        final PassengerAddOrderActivity activity;

        DecreaseClickListener(PassengerAddOrderActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            if(activity.countInput.getText().length() == 0)
            {
                // Returns before the total line, which needs a number to parse.
                Toast.makeText(activity, "\u60A8\u8FD8\u6CA1\u6709\u6DFB\u52A0\u4EBA\u6570", Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                int i = Integer.parseInt(activity.countInput.getText().toString());
                // At 1 the text is left unchanged, but the total below is still redrawn, e.g. 1
                // times cost 15 gives 15.
                if(i > 1)
                    activity.countInput.setText(String.valueOf(--i));
            }
            activity.totalPriceText.setText((new StringBuilder(String.valueOf((Integer.parseInt(activity.countInput.getText().toString()) * activity.cost)))).append(activity.currencyUnit).toString());
        }
    }

    /**
     * Caps the count, whether typed or set by the buttons, at vacantSeat; only afterTextChanged
     * does any work.
     */
    static class CountWatcher
      implements TextWatcher
    {
        final PassengerAddOrderActivity activity;

        CountWatcher(PassengerAddOrderActivity activity)
        {
            this.activity = activity;
        }

        public void afterTextChanged(Editable editable)
        {
            // An empty field passes without a check.
            if(activity.countInput.getText().length() > 0)
            {
                int i = Integer.parseInt(editable.toString());
                // Over the cap, the count is set to vacantSeat and a toast shows once. The setText
                // re-enters this watcher, which then finds the count within the cap.
                if(i > activity.vacantSeat)
                {
                    Toast.makeText(activity, "\u4EBA\u6570\u8D85\u9650", Toast.LENGTH_SHORT).show();
                    activity.countInput.setText(String.valueOf(activity.vacantSeat));
                }
            }
        }

        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        public void onTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }
    }

    /**
     * Builds the order from the current widget values and starts a new AddOrderTask on each click.
     */
    static class SubmitClickListener
      implements View.OnClickListener
    {
        final PassengerAddOrderActivity activity;

        SubmitClickListener(PassengerAddOrderActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            int payForm;
            int count;
            // Card is read first, so it wins if both radios are checked; if neither is checked,
            // pay form 0 is sent.
            if(activity.cardRadio.isChecked())
                payForm = ServerEnum.PAY_FORM_TANKA;
            else
            if(activity.cashRadio.isChecked())
                payForm = ServerEnum.PAY_FORM_CASH;
            else
                payForm = 0;
            count = 0;
            // An empty field sends count 0 instead of being parsed.
            if(!activity.countInput.getText().toString().equals(""))
                count = Integer.parseInt(activity.countInput.getText().toString());
            activity.orderParams = new HashMap();
            activity.orderParams.put("payForm", Integer.valueOf(payForm));
            activity.orderParams.put("count", Integer.valueOf(count));
            activity.orderParams.put("remark", activity.remarkInput.getText().toString());
            activity.orderParams.put("lineId", Integer.valueOf(activity.lineId));
            (new AddOrderTask(activity)).execute(new Map[] {
                activity.orderParams
            });
        }

    }

    /**
     * Sends the order off the UI thread, with a progress dialog shown while the request is open.
     */
    static class AddOrderTask extends AsyncTask {

        protected Object doInBackground(Object params[])
        {
            UserLineApi api = new UserLineApi();
            // Runs on a worker thread: the current App user's username and the map from the submit
            // click go to UserLineApi.addOrder, and its RequestResult is passed on to
            // onPostExecute.
            RequestResult result = api.addOrder(App.getCurrentUser().getUsername(), (Map)params[0]);
            return result;
        }

        protected void onPostExecute(Object obj)
        {
            RequestResult requestresult = (RequestResult)obj;
            try
            {
                // On success the caller gets RESULT_OK and the screen closes; the server's message
                // is toasted whether or not the order succeeded.
                if(requestresult.isCorrect())
                {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
                Toast.makeText(activity, requestresult.getMsg(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            catch(Exception exception)
            {
                // Any exception thrown while handling the result lands here; the dialog is closed
                // and a fixed toast follows.
                progressDialog.dismiss();
            }
            Toast.makeText(activity, "\u7F51\u7EDC\u5F02\u5E38", Toast.LENGTH_SHORT).show();
        }

        protected void onPreExecute()
        {
            // Replaces the dialog made in the constructor with the one ProgressDialogStyle.show
            // returns, then sets its message and shows it before the request starts.
            progressDialog = ProgressDialogStyle.show(activity);
            progressDialog.setMessage("\u6B63\u5728\u9884\u7EA6...");
            progressDialog.show();
        }

        /**
         * Created in the constructor and replaced in onPreExecute; onPostExecute dismisses
         * whichever dialog this field holds at that point.
         */
        ProgressDialogStyle progressDialog;
        final PassengerAddOrderActivity activity;

        AddOrderTask(PassengerAddOrderActivity activity)
        {
            super();
            this.activity = activity;
            progressDialog = new ProgressDialogStyle(activity);
        }
    }
}
