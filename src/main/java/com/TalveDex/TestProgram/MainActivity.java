/*
 * Test screen for the SDK. onCreate inflates the layout, then initView creates GetInformation, the
 * login and user-defined singletons and the database helpers before the buttons are wired. Each
 * button triggers one SDK path: full initialisation with or without crash capture, a login report,
 * bursts of event recordings from many threads, a log and Lua crash report, or a jump to the crash
 * test screen.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.DataBaseUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.melmemex.icefire.R;

public class MainActivity extends Activity {
	GetInformation getInformation;
	LoginMessage loginMessage;
	DBHelper dbHelper;
	UserDefinedMessage userDefinedMessage;
	Button refresh_bt;
	TextView test_tv;
	private Button gTestButton, gSkipButton, gLoginButton, gRecordButton1, gRecordButton2, gRecordButton3, gTestButtonIncludeCrash;

	private void initData() {
		loginMessage=LoginMessage.getLoginMessage();
	}

	private void initView() {
		refresh_bt=(Button) findViewById(R.string.splash_time);
		test_tv=(TextView) findViewById(com.myzt.kuqu.guopan.R.string.bxzw_app_name);
		// GetInformation is created here, before any button press, because the message builders
		// read device data through it.
		GetInformation.createGetInformation(this);

		loginMessage=LoginMessage.getLoginMessage();
		// The first call to getUserDefinedMessage also starts the RecordEventUtil event timer.
		userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		DBHelper.createDBHelper(MainActivity.this);
		dbHelper = DBHelper.getDBHelper();
		DataBaseUtil.createSQLitDatabase();
		refresh_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();

		gTestButtonIncludeCrash = (Button)findViewById(R.string.copytip);
		gTestButton = (Button)findViewById(R.string.copyfinishtip);

		gSkipButton = (Button)findViewById(R.string.latestres);
		gLoginButton = (Button)findViewById(R.string.exittip);

		gRecordButton1 = (Button)findViewById(R.string.exityes);
		gRecordButton2 = (Button)findViewById(R.string.exitno);
		gRecordButton3 = (Button)findViewById(R.string.currentres);

		System.out.println("已经销毁");

		gTestButton.setOnClickListener(new TestListener());

		gTestButtonIncludeCrash.setOnClickListener(new TestIncludeCrashListener());

		gSkipButton.setOnClickListener(new SkipListener());

		gLoginButton.setOnClickListener(new LoginListener());

		gRecordButton1.setOnClickListener(new RecordListener1());

		gRecordButton2.setOnClickListener(new RecordListener2());

		gRecordButton3.setOnClickListener(new RecordListener3());

	}

	// 初始化sdk，不开启异常捕捉
	class TestListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Passing false skips CrashDispose.init, so no crash capture is installed.
			TalveDexCore.CreateInstance(MainActivity.this,false);

		}

	}

	// 初始化sdk，并开启异常捕捉
	class TestIncludeCrashListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			TalveDexCore.CreateInstance(MainActivity.this,true);

		}

	}
	
	class SkipListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MainActivity.this, TestOneActivity.class);

			MainActivity.this.startActivity(intent);

		}
	}

	class LoginListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Each press builds and sends a fresh login report.
			loginMessage.sendLoginMessage();
		}

	}

	class RecordListener1 implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			RecordEventUtil.recordEvent("LDZDY00000001", true);

			// Spawns 300 threads, for i = 200 to 499, each recording a distinct label such as
			// LDZDY00000001200, to exercise concurrent recording.
			for(int i = 200; i < 500; i++){

				// The index is copied into a final local because the anonymous Runnable can only
				// capture final variables, and i keeps changing.
				final String index = String.valueOf(i);
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						RecordEventUtil.recordEvent("LDZDY00000001" + index, true);
					}

				}).start();
			}

		}

	}

	class RecordListener3 implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			RecordEventUtil.recordOneTimeUntilEnd("LDZDY00000003", MainActivity.this);

			// This is reported as Android_Lua with type catchException through the exception path.
			ExceptionMessage.getExceptionMessage().sendLuaCrashMessage("123");

			// This goes out as a user-defined message with type code 0004, with the text in the
			// amount slot.
			UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("LogEvent", "测试log发送");


		}

	}

	class RecordListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			RecordEventUtil.recordEvent("LDZDY00000002", false);
			// After recording the base label with false, 400 threads, for i = 600 to 999, record
			// labels with the LDZDY00000001 prefix, for example LDZDY00000001600.
			for(int i = 600; i < 1000; i++){
				
				final String index = String.valueOf(i);
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						RecordEventUtil.recordEvent("LDZDY00000001" + index, true);
					}

				}).start();
			}

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
