/*
 * Installs itself as the default handler for uncaught exceptions in every thread. On a crash it
 * appends the time, message and stack trace to crash.log, shows a toast from a helper thread,
 * waits one second, then finishes all activities and kills the process. init must be called with a
 * context before any crash, because the toast needs it; the handler that was installed before is
 * kept in a field.
 */
package com.lanriren.android.band.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanriren.android.band.api.AppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 
 * 作用：本类主要用于抓取异常，并保存异常信息到本地
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private Context mContext = null;
	/**
	 * Created lazily on the first getSingleInstance call and then reused.
	 */
	public static CrashHandler chInstance = null;  //实现为单列模式
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	
	/**
	 * 
	 * 作用：实现为单例模式
	 */
	public static CrashHandler getSingleInstance()
	{
		if(chInstance == null) 
		{
			chInstance = new CrashHandler();
		}
		
		return chInstance;
	}
	
	/**
	 * 
	 * 作用：初始化
	 * 参数：传入当前上下文环境
	 */
	public void init(Context context)
	{
		this.mContext = context;
		// Saves the previous handler before replacing it with this one.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		MyLog.e("抓捕异常报告:", "抓获到异常了,并且进入异常处理函数");
		
		String  errorLogDir = FileUtil.getMcrmParentDir() + "log";
		
			if(errorLogDir != null)
			{
					File file = new File(errorLogDir);
					if (!file.isDirectory()) {
						     // If creating the directory fails, it is tried once more.
						     boolean mkSuccess =file.mkdirs();
						     if (!mkSuccess)
						     {   
						         file.mkdirs();
						     }
					}
				try {
					// Opened in append mode, so reports from earlier crashes are kept.
					FileWriter fw = new FileWriter(errorLogDir + File.separator + "crash.log", true);
					MyLog.e("抓捕异常报告:",errorLogDir + File.separator + "crash.log");
					//写入日志时间
					fw.write(new Date() + "\n");
					//写入异常报告
					StackTraceElement[] stack = ex.getStackTrace();
					// A null message is written as the text "null".
					fw.write(ex.getMessage() + "\n");
					for(int i = 0;i < stack.length;i++)
					{
						fw.write("file:" + stack[i].getFileName() + " class:" + stack[i].getClassName() + 
								 " method:" + stack[i].getMethodName() + " line:" + stack[i].getLineNumber() + "\n");
					}
					// Adds the full printed trace, which includes any causes, after the frame
					// list.
					fw.write(getErrorMessage(ex) + "\n");
					fw.write("\n");
					fw.close();
				} catch (IOException e) {
					// A write failure is only logged; the toast and shutdown still run.
					Log.e("crash handler", "load file failed...", e);
				}
			}
		
		ex.printStackTrace();
		
		//开始弹窗提示用户异常信息啦
		new Thread(){
			@Override
			public void run() 
			{
				// The toast needs a Looper on this new thread; loop() then blocks, so the log line
				// after it runs only once the loop ends.
				Looper.prepare();
				Toast.makeText(mContext, "亲,crash了!\nlog信息在"+"/storage/sdcard0/simg/log/crash.log中.", Toast.LENGTH_SHORT).show();
				Looper.loop();
				MyLog.e("抓捕异常报告:","crash消息");
			}
		}.start();
		
		try
		{
			// Gives the toast time to appear before the process is killed.
			Thread.sleep(1000); //让该线程进入阻塞状态1秒钟,等待发送消息。
		} 
		catch (InterruptedException e)
		{
		}
		
		//结束所有Activity并退出应用
		AppManager.getAppManager().finishAllActivity();
		MyLog.e("抓捕异常报告:","退出应用");
		// Ends the process, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	/**
	 * 
	 * 作用：获取错误消息的字符串
	 */
	private String getErrorMessage(Throwable ex)
	{
		Writer writer = null;
		PrintWriter pw = null;
		
		try{
			 writer = new StringWriter();
			 // printStackTrace writes into the StringWriter, and closing pw in finally flushes it
			 // before the text is read.
			 pw = new PrintWriter(writer);
			 ex.printStackTrace(pw);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(pw != null){
				pw.close();
			}
		}
		
		return writer.toString();
	}
}
