/*
 * Static entry point that starts and stops the SDK: CreateInstance builds the shared helpers,
 * records a startup, sends the login message and can install crash capture, while RemoveInstance
 * clears the helpers again.
 */
package com.TalveDex.Interface;

import android.content.Context;

import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.CrashDispose;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.DataBaseUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.TalveDex.Util.ThreadPool;

//sdk核心部分
public class TalveDexCore {

	public static void CreateInstance(Context context,Boolean enableCrashDispose) {

		//		判断需要创建的对象，若对象不存在就创建
		GetInformation.createGetInformation(context);
		ThreadPool.createThreadPool();
		DBHelper.createDBHelper(context);
		DataBaseUtil.createSQLitDatabase();
		CrashDispose.createCrashDispose(context);
		UserDefinedMessage.getUserDefinedMessage();

		//		计算启动时间，并将用户自定义事件加入缓存
		RecordEventUtil.recordOneStartUp(context);
		//		发送登陆属性消息
		LoginMessage.getLoginMessage().sendLoginMessage();

		// enableCrashDispose is a Boolean, so passing null throws on unboxing here, after the
		// login message has already been sent.
		if(enableCrashDispose){
			//			开启异常捕捉
			CrashDispose.getCrashDispose().init();
		}
	}


	//	移除所有的非静态对象
	public static void RemoveInstance() {

		GetInformation.removeGetInformation();
		ThreadPool.removeThreadPool();
		CrashDispose.removeCrashDispose();
		UserDefinedMessage.removeUserDefinedMessage();
		DBHelper.removeDBHelper();
		DataBaseUtil.removeSQLitDatabase();

	}
}
