/*
 * Crash test screen: one button reports a caught division error through ExceptionMessage, and the
 * other raises an uncaught null dereference.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.TalveDex.Message.ExceptionMessage;
import com.ledo.bxzw.hwmy.prism.R;

public class TestOneActivity extends Activity{

	private Button gCrashTestButtonOne, gCrashTestButtonTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	

		setContentView(R.layout.kit_account_frame);	
		gCrashTestButtonOne = (Button)findViewById(com.melmemex.icefire.R.string.update_url);
		gCrashTestButtonTwo = (Button)findViewById(com.melmemex.icefire.R.string.verfile_name);

		gCrashTestButtonOne.setOnClickListener(new CrashTestListener());

		gCrashTestButtonTwo.setOnClickListener(new CrashTestTwoListener());
	}


	class CrashTestListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			try{
				// Integer division by zero throws ArithmeticException, which the catch below hands
				// to sendExceptionMessage(Throwable), tagged captureException.
				int quotient=2/0;
			}catch(Exception e){
				
				ExceptionMessage.getExceptionMessage().sendExceptionMessage(e);
			}
		}
	}

	// 故意触发空指针异常，测试崩溃捕捉
	class CrashTestTwoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String a = null;
			
			// Nothing catches this NullPointerException, so it leaves onClick and reaches the
			// thread's uncaught exception handling.
			System.out.println(a.equals("any string"));
		}
	}

}
