/*
 * A SurfaceView that runs a game on its own thread with EGL and OpenGL ES 1.x. Surface callbacks
 * on the UI thread only set flags, and the loop in run() reads them. When suspended, when the
 * keyguard is up or while nowDoSign is set, the loop unloads game data, and it tears EGL down only
 * after the surface is destroyed. Once allowed again it rebuilds what is missing; otherwise it
 * runs one paced frame and swaps buffers. Subclasses supply the game through the abstract hooks.
 * exit() or changeActivity() ends the loop, after which the activity is finished or replaced.
 */
package jp.co.cymevan.library.ytcustom;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Handle the starting of our thread, Activity state changes, the thread loop
 * and passing input events through to the game extension methods.
 */
public abstract class HpLib_OpenGLView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	public static boolean powerSleep = false;

	EGL10 egl;
	EGLDisplay edpy;
	EGLContext context;
	EGLSurface surface;
	private SurfaceHolder holder;

	/**
	 * When positive, these override the surface size reported to surfaceChanged. With the initial
	 * 0 the real size is used.
	 */
	private int debugWidth = 0;
	private int debugHeight = 0;

	//強制終了・・・Activityのfinishを行う
	private boolean activityFinish = false;
	//Activity変更・・・指定クラスうのActivityに変更
	private boolean activityChange = false;
	//変更先クラス
	private Class<?> nextActivityClass;

	public Intent intent;

	//作成したか
	private boolean gameInited = false;
	public boolean doResume = false;

	private boolean isCreated = false;

	public boolean isResume = false;
	/**
	 * True from startThread until the loop's first pass. stopThread waits on it so gameRelease
	 * never runs before run() has initialized.
	 */
	private boolean threadStarting = false;//thread終了時に使う
	private boolean doSuspend = false;

	//ゲーム情報がロードされたか
	public boolean gameLoated = false;
	//いつでも破棄できるもの
	private boolean openGLLoated = false;

	public boolean nowWebViewOn = false;
	public boolean nowWebViewOnSuper = false;
	public boolean nowDoSign = false;

	private int resumeWait = 0;

	private Context c;

	private boolean isInitDatas = false;

	//FPS計測用

	private int fpsCounter = 0;
	private int fpsPoint = 0;
	public int lastFps = 0;

	/////////////////////////////////
	// データ群
	public boolean nowRunning;
	public Thread thread;

	public boolean isSuspend;

	//フレームレート
	private int fps;

	// ゲーム
	protected HpLib_Graphics g;
	protected HpLib_GSystem gSys;
	protected HpLib_Audio gAp;

	private boolean resize;

	protected int baseWidth,baseHeight;	//コンストラクタで渡す幅と高さ
	private int width,height;			//自分の実際の幅と高さ

	/**
	 * fps sets the frame interval in startInterval. Any value of 0 or less gives 50 ms frames.
	 */
	public HpLib_OpenGLView(Context c, int _fps, int _bWidth, int _bHeight) {
		super(c);
		this.c = c;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		fps = _fps;
		baseWidth = _bWidth;
		baseHeight = _bHeight;
		isSuspend = false;
	}

	public HpLib_OpenGLView(Context c) {
		// A base of 640x960 is the logical screen size passed to g.init.
		this(c, -1, 640, 960);
		this.c = c;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// The loop thread applies the new size through checkReSize at its next frame, because GL
		// calls must be made on that thread.
		synchronized (this) {
			if (debugWidth > 0) {
				width = debugWidth;
				height = debugHeight;
			}

			this.width = width;
			this.height = height;

			resize = true;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if( !nowWebViewOn ) nowWebViewOnSuper = false;
		// The first creation starts the loop thread. Later creations only set doResume, since the
		// running loop reloads on its own.
		if( isCreated ) doResume = true;//初回はresumeをかけない
		else {
			isCreated = true;
			startThread();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Teardown is left to the loop thread, which owns the EGL context.
		doSuspend = true;
	}

	protected void startThread() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
			threadStarting = true;
		}
	}

	protected void stopThread() {
		if (thread != null) {
			// Polls every 100 ms until run() has reached its loop.
			while( threadStarting ) {
				try { Thread.sleep(100); } catch(Exception e) {}
			}

			nowRunning = false;

			// Called on the caller's thread before join, while the loop exits at its next check of
			// nowRunning.
			gameRelease();		//ロード済みゲームを開放

			try {
				thread.join();
			} catch (InterruptedException e) {
			}

			thread = null;

		}
	}

	public HpLib_Graphics getGraphics() {
		return g;
	}

	public HpLib_GSystem getGSystem() {
		return gSys;
	}

	public HpLib_Audio getAudio() {
		return gAp;
	}

	/**
	 * Initializes EGL and the shared objects first, then calls gameInit once and gameResume, and
	 * then loops until nowRunning is cleared.
	 */
	public void run() {
		nowRunning = true;
		isSuspend = false;
		gameLoated = false;

		//必須事項だけ先に
		runInit();
		openGLLoated = true;
		gSys.remakeImage();

		//処理開始
		if (!gameInited) {
			// gameInited outlives the thread, so a restarted thread skips gameInit.
			gameInit();
			gameInited = true;
		}

		resume();
		gameResume();
		gameLoated = true;

		startInterval();

		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		KeyguardManager km = (KeyguardManager) c.getSystemService( Context.KEYGUARD_SERVICE );
		while (nowRunning) {
			threadStarting = false;

			// Any of these conditions unloads game data, once. EGL is destroyed only when
			// doSuspend shows the surface is gone.
			if( doSuspend || isSuspend
				|| nowDoSign
				|| km.inKeyguardRestrictedInputMode()
				) {

				if(gameLoated) {
					gameUnload();
					gameLoated = false;
				}

				//OpenGL解放
				if(openGLLoated) {
					if( doSuspend ) {
						doSuspend = false;
						DestroyOpenGL();
						openGLLoated = false;
						try { Thread.sleep(100); }catch(Exception e){}
						// Skipping the rest lets the next pass see openGLLoated false and rebuild
						// EGL when allowed.
						continue;
					}
				}

			}

			//WebView表示中
			if( nowWebViewOn || nowWebViewOnSuper ) {
				// While a browser view is shown the loop idles and neither reloads nor draws.
				try { Thread.sleep(100); }catch(Exception e){}
			} else
			//復帰可能でOpenGLかゲーム情報が未ロードなら読み込み直す
			if(
				(!isSuspend && !km.inKeyguardRestrictedInputMode() && !nowDoSign) &&
				(!openGLLoated || !gameLoated)
			  ) {
				//OpenGL起動
				if(!openGLLoated) {
					// Rebuilds EGL before game data, since gameLoad remakes images through the GL
					// set in runInit.
					runInit();
					openGLLoated = true;
				}

				if(!gameLoated) {
					//全情報をロード
					gameLoad();
					gameLoated = true;
					try { Thread.sleep(100); }catch(Exception e){}
				}

			} else
			if(isSuspend || !gameLoated || !openGLLoated || nowDoSign || km.inKeyguardRestrictedInputMode()) {
				// Still paused or blocked: polls more slowly.
				try { Thread.sleep(500); }catch(Exception e){}
			} else {
				//処理

				checkReSize();

				//タッチ情報更新
				gSys.setClicked();
				// Frame order: apply resize, update touches, reset the draw list, run the hooks,
				// draw, handle audio, wait, then swap buffers.
				gSys.drReset();

				//ゲーム処理
				gameMainProcs();

				gSys.drDraw(g);

				gAp.frameProc();//音楽管理

				//液晶表示
				interval();	//フレーム間隔調整
				// Swapping after interval() shows each frame at the paced time.
				egl.eglSwapBuffers(edpy, surface);
			}

		}

		// Runs at shutdown only if data is loaded. If EGL was already torn down by a suspend, it
		// is not destroyed again.
		if(gameLoated) {
			//全情報を開放
			gameSuspend();
			suspend();
			gSys.freeAllImage();

			//OpenGL解放
			DestroyOpenGL();
			gameLoated = false;
		}

		// release() runs here on the loop thread after the loop ends, then the activity is
		// finished or replaced by nextActivityClass.
		if( activityFinish ) {
			release();
			((Activity)c).finish();//Activity終了
		}
		else
		if(activityChange) {
			release();
			Intent it = new Intent(c,nextActivityClass);
			((Activity)c).startActivity(it);
			((Activity)c).finish();
		}

	}

	//gameLoadと違って、再開のたびに呼ばれる
	private void gameUnload(){
		// Paired with gameLoad: suspends the game and audio and frees all images, but keeps EGL.
		gameSuspend();
		suspend();
		gSys.freeAllImage();
	}
	private void gameLoad(){
		gSys.remakeImage();
		resume();
		gameResume();
		gAp.resume();
	}
	/**
	 * InitOpenGL must make a context current before initDatas and setGL, and initDatas must run
	 * before setGL, because it creates g and gSys.
	 */
	private void runInit(){
		//OpenGL初期化
		EGLContext context = InitOpenGL();

		GL10 gl = (GL10) context.getGL();

		initDatas();

		//OpenGL用変数のセット
		g.setGL(gl, gSys);

		gSys.setGL(gl);

	}

	//実行系をまとめる
	protected void gameMainProcs(){
		// Runs once per frame in this order.
		gameBefore();
		gameMath();
		gamePaint();
		gameAfter();
	}

	//解放
	private void release() {
		gameDataDestroy();		//アクティビティ全体の物（ゲーム全体で使う物も含む)を解放

		gSys.releaseAllImage();	//ゲームで使用した画像全開放

		// Clearing these makes onTouchEvent ignore later touches.
		gSys = null;
		g = null;
		gAp = null;
	}

	//復帰（単体）
	public void resume(){
	}
	private void suspend(){
		//開放処理・・・・・・・・・・・
		if(gAp != null) gAp.suspend();
	}

	public void exit() {
		nowRunning = false;
		activityFinish = true;
	}

	public void changeActivity( Class<?> nextActivity ) {
		nowRunning = false;
		activityChange = true;
		nextActivityClass = nextActivity;
	}

	private void initDatas() {

		// g, gSys and gAp are created only once and survive EGL rebuilds. c must be an
		// HpLib_Activity, or the cast throws.
		if (!isInitDatas) {
			g = new HpLib_Graphics();
			gSys = new HpLib_GSystem(c, fps);
			gAp = new HpLib_Audio(c, gSys);

			gSys.initImageList();

			//HpLib_Activityに変数参照を送る
			((HpLib_Activity) c).setGSystem(this, gSys);

			isInitDatas = true;

		}
	}

	private void checkReSize() {
		if (resize) {
			g.init(width, height, baseWidth, baseHeight);

			resize = false;
		}
	}

	long startTime;
	int delta;

	private void startInterval() {
		startTime = System.currentTimeMillis();

		// 計算間隔の設定
		delta = 50;
		// For example fps 30 gives 1000 / 30 = 33 ms. With fps 0 or below, 50 ms stays.
		if( fps > 0 ) delta = 1000 / fps;
	}

	private void interval() {
		// 任意フレーム数(delta)で処理を繰り返す
		long nowTime = System.currentTimeMillis();
		long usedTime = nowTime - startTime;

		// A negative elapsed time, as when the clock goes back, is treated as a full frame, so
		// there is no wait.
		if( usedTime < 0 ) usedTime = delta;
		if( usedTime >= delta ) usedTime = delta;

		// Example: delta 33 and a frame that took 20 ms sleeps 13 ms. A frame of 33 ms or more
		// does not sleep.
		int waitTime = (int) (delta - usedTime);

		if( waitTime > 0 )
			try { Thread.sleep(waitTime); } catch (Exception ex) {}

		// Adds the whole frame time, sleep included.
		fpsPoint += System.currentTimeMillis() - startTime;//経過時間
		++ fpsCounter;
		if( fpsCounter >= 10 ) {
			// After 10 frames taking 330 ms in total, lastFps = 10000 / 330 = 30.
			lastFps = (1000 * fpsCounter) / fpsPoint;
			fpsCounter = 0;
			fpsPoint = 0;
		}

		// Taken after the sleep, so the next frame's work is measured from here.
		startTime = System.currentTimeMillis();

	}

	private EGLContext InitOpenGL() {

		egl = (EGL10) EGLContext.getEGL();
		edpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(edpy, version);

		int[] configSpec = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_RED_SIZE, 6,
				EGL10.EGL_RED_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE // 終端を示すタグ
		};

		// Asks for at most one matching config, and configs[0] is used.
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];

		// 上記で指定した仕様に合致するコンフィグを探して最初に見つかったものをconfigsに
		// 格納する
		egl.eglChooseConfig(edpy, configSpec, configs, 1, numConfigs);
		EGLConfig config = configs[0];
		context = egl.eglCreateContext(edpy, config, EGL10.EGL_NO_CONTEXT,
				null);

		try {
			surface = egl.eglCreateWindowSurface(edpy, config, holder, null);
		} catch (Exception e) {
		}
		egl.eglMakeCurrent(edpy, surface, surface, context);

		return context;
	}

	private void DestroyOpenGL() {

		// The context is unbound before the surface and context are destroyed, then the display is
		// terminated.
		egl.eglMakeCurrent(edpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);

		egl.eglDestroySurface(edpy, surface);
		egl.eglDestroyContext(edpy, context);
		egl.eglTerminate(edpy);

	}

	public boolean onTouchEvent(MotionEvent e) {

		// Before initDatas and after release, touches are consumed without effect.
		if (gSys == null || g == null)
			return true;


		// API level 5 and up uses the multi-pointer path with up to 5 slots.
		if( Build.VERSION.SDK_INT >= 5 ) touchEventMulti( e );
		else {
			//１つだけ検出
			int action = e.getAction();

			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < 1; ++i) {
					// The first free slot, shown by a negative mTouch entry, takes the touch with
					// ID 0. Coordinates are divided by screenScale and shifted by orgX/orgY into
					// game space.
					if (gSys.mTouch[i] < 0) {
						gSys.touchesBegan(//タッチスクリーン
								i,//配列のIndex
								0,//ID(シングルタッチなのでIDは常に0として処理)
								(int) (e.getX() / g.screenScale - g.orgX),//スクリーンのサイズに合わせてタッチ位置を変換
								(int) (e.getY() / g.screenScale - g.orgY)
						);

						break;
					}
				} // for
				break;

			case MotionEvent.ACTION_UP:
				for (int i = 0; i < 1; ++i) {
						gSys.touchesEnded(
								i,
								0,
								(int) (e.getX() / g.screenScale - g.orgX),
								(int) (e.getY() / g.screenScale - g.orgY)
						);
				} // for
				break;

			case MotionEvent.ACTION_MOVE:
				for (int index = 0; index < 1; ++index) {
					for (int i = 0; i < 1; ++i) {
							gSys.touchesMoved(
									i,
									(int) (e.getX() / g.screenScale - g.orgX),
									(int) (e.getY() / g.screenScale - g.orgY)
							);
					} // for
				} // for
				break;

			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < 1; ++i) {
						gSys.touchesCancelled(i);
				} // for
				break;
			}
		} // else

		return true;
	}

	private void touchEventMulti( MotionEvent e ) {

		int action = e.getAction();
		action &= MotionEvent.ACTION_MASK;
		// The pointer index comes from the action bits, so POINTER_DOWN and POINTER_UP act on the
		// pointer that changed.
		final int index = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final int pointerCount = e.getPointerCount();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			for (int i = 0; i < 5; ++i) {
				// The new pointer goes into the first free slot of 5. A sixth pointer is dropped.
				if (gSys.mTouch[i] < 0) {
					gSys.touchesBegan(//タッチスクリーン
							i,//配列のIndex
							e.getPointerId(index),//ID
							(int) (e.getX(index) / g.screenScale - g.orgX),//スクリーンのサイズに合わせてタッチ位置を変換
							(int) (e.getY(index) / g.screenScale - g.orgY)
					);

					break;
				}
			} // for
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			for (int i = 0; i < 5; ++i) {
				// Ends the slot holding this pointer ID. When one pointer or none remains, every
				// slot is ended so none stays stuck.
				if ((gSys.mTouch[i] == e.getPointerId(index)) || pointerCount <= 1) {
					gSys.touchesEnded(
							i,
							e.getPointerId(index),
							(int) (e.getX(index) / g.screenScale - g.orgX),
							(int) (e.getY(index) / g.screenScale - g.orgY)
					);
				}
			} // for
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			for (int p = 0; p < pointerCount; ++p) {
				for (int i = 0; i < 5; ++i) {
					// Each pointer updates the slot whose stored ID matches it.
					if (gSys.mTouch[i] == e.getPointerId(p)) {
						gSys.touchesMoved(
								i,
								(int) (e.getX(p) / g.screenScale - g.orgX),
								(int) (e.getY(p) / g.screenScale - g.orgY)
						);
					}
				} // for
			} // for
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			for (int i = 0; i < 5; ++i) {
				if ((gSys.mTouch[i] == e.getPointerId(index)) || pointerCount <= 1) {
					gSys.touchesCancelled(i);
				}
			} // for
			break;
		}

		} // switch

	}

	//Webブラウザを表示させる
	public void startBrowser( String url ) {

		//URLを指定
		Uri mUri = Uri.parse(url);
		// Intent の作成
		intent = new Intent(Intent.ACTION_VIEW, mUri);
		// Intent の発行・・・・Activity開始
		c.startActivity(intent);

	}

	//定義関数

	//初回起動時
	public abstract void gameInit();
	/**
	 * Called from stopThread on the caller's thread.
	 */
	public abstract void gameRelease();
	/**
	 * Called after gameInit at startup and after each reload in gameLoad.
	 */
	public abstract void gameResume();
	/**
	 * Called on each unload and at shutdown, before images are freed.
	 */
	public abstract void gameSuspend();

	//データ類の開放
	public abstract void gameDataDestroy();

	//数値計算
	public abstract void gameMath();
	//描画
	public abstract void gamePaint();

	//数値計算･描画前の処理
	public abstract void gameBefore();

	//数値計算･描画後の処理
	public abstract void gameAfter();
}
