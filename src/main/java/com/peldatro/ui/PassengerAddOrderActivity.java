package com.peldatro.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldatro.R;

import java.util.Map;

/**
 * Booking form for seats on a line. The launching intent must carry extras; a key that is absent
 * reads as 0.
 */
public class PassengerAddOrderActivity extends BaseActivity {
    private int payForm;
    int vacantSeat;
    int cost;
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
     * Suffix added to every price shown. The pay-form branch and both radio listeners switch it.
     */
    String currencyUnit="碳卡";

    Map orderParams;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);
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
    	backButton.setOnClickListener(new PassengerAddOrderActivity$1(this));

        // 2: cash only, 1: card only, otherwise both are offered
        if(payForm == 2){
            cardRadio.setVisibility(View.GONE);
            cardLabel.setVisibility(View.GONE);
            cashRadio.setChecked(true);
            currencyUnit="元";
        }else if(payForm == 1){
            cashRadio.setVisibility(View.GONE);
            cashLabel.setVisibility(View.GONE);
            cardRadio.setChecked(true);
            currencyUnit="碳卡";
        }else{
            cardRadio.setChecked(true);
        }
        // Starts at the price of one seat. For example, cost 30 in the fallback branch shows
        // "30碳卡".
        totalPriceText.setText(cost+currencyUnit);
        // The count is meant to change through the +/- buttons. Typed text is still checked by the
        // watcher ($6).
        countInput.setClickable(false);
        countInput.setCursorVisible(false);
        
        // These listeners are added after the setChecked calls above, so setup does not fire them
        // against the still-empty count field.
        cashRadio.setOnCheckedChangeListener(new PassengerAddOrderActivity$2(this));
        
        cardRadio.setOnCheckedChangeListener(new PassengerAddOrderActivity$3(this));
        

        totalPriceText.setText(cost+currencyUnit);


        increaseButton.setOnClickListener(new PassengerAddOrderActivity$4(this));

        decreaseButton.setOnClickListener(new PassengerAddOrderActivity$5(this));

        countInput.addTextChangedListener(new PassengerAddOrderActivity$6(this));

        submitButton.setOnClickListener(new PassengerAddOrderActivity$7(this));

    }

}
