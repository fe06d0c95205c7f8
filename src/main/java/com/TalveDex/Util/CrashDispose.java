/*
 * Registers a process-wide handler for uncaught exceptions. It collects the stack traces of the
 * exception and its cause chain and passes them to ExceptionMessage. When the crash happens on the
 * main thread, it also shows a short toast and then ends the process. createCrashDispose must run
 * before getCrashDispose returns an instance, and init must then be called to install it. The
 * context given at creation is kept in a static field and used for the toast.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.TalveDex.Message.ExceptionMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashDispose implements Thread.UncaughtExceptionHandler {
	
	private static Context gContext;
	private static CrashDispose gCrashDispose;
	/**
	 * Holds the handler that was installed before init. It is used only for throwables that
	 * crashDispose declines.
	 */
	private Thread.UncaughtExceptionHandler gDefaultHandler;//UncaughtExceptionHandler: The interface for handlers invoked when a Thread abruptly terminates due to an uncaught exception.
	   
	public CrashDispose(Context context){
	       
		gContext = context;       
	}
	
	public static void createCrashDispose(Context context)
	{
		if(gCrashDispose == null)
		{
			gCrashDispose = new CrashDispose(context);
		}
	}
	
	public static CrashDispose getCrashDispose(){
		return gCrashDispose;
	}
	
	public static void removeCrashDispose()
	{
		if(gCrashDispose != null)
		{
			gCrashDispose = null;
		}
	}  
	
	public void init()  
	{  
	  //获取系统默认的UncaughtException处理器  
	  gDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
	  //设置该的CrashHandler为程序的默认处理器  
	  Thread.setDefaultUncaughtExceptionHandler(this);           
	}   

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// crashDispose returns false only for a null throwable, so any real exception takes the
		// else branch.
		if (!crashDispose(ex) && gDefaultHandler != null) {  
			//如果用户没有处理则让系统默认的异常处理器来处理  
			gDefaultHandler.uncaughtException(thread, ex);    
		} else {   
			try {  
			      // The pause gives the toast thread time to show its message before the process
			      // is killed.
			      Thread.sleep(3000);  
				}  			  
			catch (InterruptedException e) {   
				e.printStackTrace();  
			}  
			// Only a crash on the main thread ends the process. On any other thread this method
			// returns after the pause, that thread terminates, and the app keeps running.
			if(Looper.myLooper() == Looper.getMainLooper())
			{
				Process.killProcess(Process.myPid());  
				System.exit(1);
			}
		}		
	}
	
	private Boolean crashDispose(Throwable throwable){
		if(throwable == null)
			return false;
		// A Toast needs a Looper on the calling thread, and the main thread is about to stop. So
		// the toast is shown from a new thread that prepares and runs its own Looper.
		if(Looper.myLooper() == Looper.getMainLooper())
		{
		    new Thread() {  
		    	@Override  
		        public void run() {  
		            Looper.prepare();   
		            Toast.makeText(gContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();  
		            Looper.loop();   
		        }
		    }.start();  
		}
		
		Writer writer = new StringWriter();  
		PrintWriter printWriter = new PrintWriter(writer);  
		Throwable cause = throwable;  
		// printStackTrace already includes the "Caused by" sections. For example, A caused by B
		// writes A's trace with B inside it, and then B's trace again.
		while (cause != null) {  
			cause.printStackTrace(printWriter);  
			cause = cause.getCause();  
		}
		
		String exceptionString = writer.toString();
		ExceptionMessage.getExceptionMessage().sendCrashMessage(exceptionString);
		try {  
			writer.close();  
			printWriter.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
	
		return true;
	}
   
}
