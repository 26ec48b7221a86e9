/*
 * Menu of further card functions, opened from the query screen; its one action opens the
 * lost-report screen and passes on the shown title as the "title" extra, so both screens carry the
 * same heading.
 */
package cn.edu.zenberel.appfun.one.card.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.AppBaseActivity;

/**
 * 一卡通其他功能
 */
public class OneCardMoreActivity extends AppBaseActivity implements View.OnClickListener
{
    private ImageButton backButton;
    
    private TextView titleText;
	private Button lossButton;
	
	
    @Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		    case R.id.btn_common_back:
		        this.finish();
		        break;
			case R.id.btn_oncard_more_loss:
				Intent intent = new Intent();
				intent.setClass(this, OneCardLostReportActivity.class);
				// Forwarding the current heading keeps it the same along the chain query, more,
				// lost report.
				intent.putExtra("title", titleText.getText().toString());
				this.startActivity(intent);
				break;
			default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.onecard_more_page);
		
		titleText = (TextView)this.findViewById(R.id.tv_common_back_title);
		
        if(this.getIntent() != null)
            titleText.setText(this.getIntent().getStringExtra("title"));
        else
            titleText.setText(getString(R.string.onecard_title));
		
		lossButton = (Button) findViewById(R.id.btn_oncard_more_loss);
		lossButton.setText(getString(R.string.str_btn_onecard_more_loss));
        lossButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.btn_common_back);
		backButton.setOnClickListener(this);
		
	}


}
