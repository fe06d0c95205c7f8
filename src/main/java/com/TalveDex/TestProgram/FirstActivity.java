/*
 * Start screen of the test program: it shows its layout and wires one button to open MainActivity.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ledo.bxzw.hwmy.prism.R;

public class FirstActivity extends Activity{
	
	
	private Button gSkipButton;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kit_account_activity);
		
		gSkipButton = (Button)findViewById(com.melmemex.icefire.R.string.updatetips);
		
		gSkipButton.setOnClickListener(new SkipListener());	
	}

	
	
	class SkipListener implements View.OnClickListener{
		
		
		@Override
		public void onClick(View arg0) {
			
			// This explicit intent names MainActivity, and the outer-class reference supplies the
			// Context from inside the inner listener.
			Intent intent = new Intent(FirstActivity.this, MainActivity.class);
			
			FirstActivity.this.startActivity(intent);
			
		}
		
	}
	
	

}
