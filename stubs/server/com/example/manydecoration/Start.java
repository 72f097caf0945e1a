package com.example.manydecoration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令的运行器（mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false）：
 * 在 127.0.0.1 启动服务器替身 StandInServer，把 StaticData.former_url 指向它，建一个账号（打印手机号和密码），
 * 在 Robolectric 中启动 LoginActivity，等异步请求的回复到达后打印登录界面上的文字，
 * 并把界面画成 target/start-login.png。类名不符合 surefire 的默认测试命名，普通测试运行不会执行它。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		StaticData.former_url = server.start();
		System.out.println("服务器替身: " + StaticData.former_url);
		server.addUser("13800000000", "123456", "张三");
		System.out.println("账号: 13800000000  密码: 123456");

		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View decor = activity.getWindow().getDecorView();
		printTexts(decor);

		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-login.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("登录界面截图: " + png.getAbsolutePath());
		server.stop();
	}

	/** 打印每个 TextView（含 Button、EditText）的文字和提示 */
	private static void printTexts(View v) {
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String id = "";
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				// 没有 id 或运行时生成的 id
			}
			System.out.println(v.getClass().getSimpleName() + " " + id + ": text=\"" + tv.getText()
					+ "\"" + (tv.getHint() == null ? "" : " hint=\"" + tv.getHint() + "\""));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
