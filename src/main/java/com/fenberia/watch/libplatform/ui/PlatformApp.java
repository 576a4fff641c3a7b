/*
 * Base Android Application that sets up shared services and drives the app lifecycle for a core of
 * type C and a view manager of type V. The constructor sets the platform, the log flags, the key
 * store, emulator detection and both log adapters. The _init_* steps fill static Info* holders
 * that later steps read, such as InfoFileSystem.DIR_HOME and InfoLng.SYSTEM. doCreate, doRecreate
 * and doDestroy receive the current view manager, and statable gates create and destroy.
 * DiscFormatStrategy writes log lines to a timestamped text file that is opened on demand.
 */
package com.fenberia.watch.libplatform.ui;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ibm.icu.impl.ICUBinary;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.Platform;
import com.fenberia.watch.libbase.cons.BaseDebug;
import com.fenberia.watch.libbase.core.BaseCoreI;
import com.fenberia.watch.libbase.info.InfoApp;
import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.info.InfoLng;
import com.fenberia.watch.libbase.info.InfoRuntime;
import com.fenberia.watch.libbase.info.InfoSystem;
import com.fenberia.watch.libbase.info.InfoUI;
import com.fenberia.watch.libbase.keystore.ApiKeyStore;
import com.fenberia.watch.libbase.locales.AppLocale;
import com.fenberia.watch.libbase.resource.AssetUtil;
import com.fenberia.watch.libbase.resource.BaseICUData;
import com.fenberia.watch.libbase.resource.Res;
import com.fenberia.watch.libbase.system.Observable;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.system.Statable;
import com.fenberia.watch.libbase.system.State;
import com.fenberia.watch.libbase.ui.AppInstance;
import com.fenberia.watch.libbase.ui.BaseAppI;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.ui.ViewInflater;
import com.fenberia.watch.libbase.ui.view.BaseViewManagerI;
import com.fenberia.watch.libbase.utils.FileUtil;
import com.fenberia.watch.libbase.utils.ThreadUtil;
import com.fenberia.watch.libbase.utils.TimeUtil;
import com.fenberia.watch.libplatform.BuildConfig;
import com.fenberia.watch.libplatform.PlatformLogger;
import com.fenberia.watch.libplatform.R;
import com.fenberia.watch.libplatform.keystore.PlatformApiKeyStore;
import com.fenberia.watch.libplatform.resource.PlatformAssetUtil;
import com.fenberia.watch.libplatform.resource.PlatformICUData;
import com.fenberia.watch.libplatform.resource.PlatformReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PlatformApp<C extends BaseCoreI, V extends BaseViewManagerI> extends Application
	implements BaseAppI<C, V>
{
	public final           L.A                        TAG               = new L.A(this, false);
	/**
	 * Set by doCreate and doRecreate and cleared by doDestroy; _getViewManager only logs an error
	 * when it is null.
	 */
	public                 V                          viewManager       = null;
	/**
	 * Built by reflection in _init_core and released in _deinit_core; stays null if construction
	 * fails.
	 */
	public                 C                          _core             = null;
	/**
	 * Holds the lifecycle state that doCreate and doDestroy check and advance.
	 */
	public final           Statable                   statable          = new Statable(this);
	public final           Observable                 observable        = new Observable();
	/**
	 * Registered with ICUBinary in _init_resources, with data caching switched on.
	 */
	public                 BaseICUData                icuData;
	/**
	 * Single file sink shared by the disk adapter, which opens it lazily, and doDestroy, which
	 * closes it.
	 */
	public final           DiscFormatStrategy         discLogger        = new DiscFormatStrategy();
	public final           PlatformLogger             platformLogger    = new PlatformLogger();
	public final @NonNull Class<C>                    coreClazz;
	/**
	 * Counts live activities in InfoRuntime, so two created and one destroyed leaves a count of 1;
	 * the other callbacks do nothing.
	 */
	public final Application.ActivityLifecycleCallbacks viewManagerCallback = new ActivityLifecycleCallbacks()
	{
		public void onActivityCreated(@NonNull Activity a, @Nullable Bundle b)
		{
			// A new activity resets the recreate counter that doRecreate increments; a rebuilt one
			// (with saved state) keeps it.
			if (b == null)
				InfoRuntime.setViewManagerRestart(0);
			InfoRuntime.setViewManagerCount(InfoRuntime.getViewManagerCount() + 1);
		}

		public void onActivityDestroyed(@NonNull Activity a)
		{
			InfoRuntime.setViewManagerCount(InfoRuntime.getViewManagerCount() - 1);
		}

		public void onActivityPaused(@NonNull Activity a)
		{
		}

		public void onActivityResumed(@NonNull Activity a)
		{
		}

		public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b)
		{
		}

		public void onActivityStarted(@NonNull Activity a)
		{
		}

		public void onActivityStopped(@NonNull Activity a)
		{
		}
	};

	/**
	 * Construct app, keystore, etc.
	 *
	 * @param coreClazz class of core
	 */
	public PlatformApp(final @NonNull Class<C> coreClazz)
	{
		this.coreClazz = coreClazz;
		// Runs while the Application object is being constructed, before onCreate; SetLogDebug and
		// SetReleaseBuild come from the same build flag, so one is always the inverse of the
		// other.
		InfoSystem.SetPlatform(Platform.ANDROID);
		L.SetLogDebug(BuildConfig.IS_DEBUG_BUILD);
		L.SetReleaseBuild(!BuildConfig.IS_DEBUG_BUILD);
		ApiKeyStore.SetImpl(new PlatformApiKeyStore());
		_init_pre_debug();
		_init_pre_logger();
	}

	public void _init_resources()
	{
		// AssetUtil.SetDir reads InfoFileSystem.DIR_HOME at this moment, so _init_fs must already
		// have run for it to point at the data directory.
		L.w(TAG, "_init_resources...");
		Res.SetImpl(new PlatformReader(this));
		AssetUtil.SetImpl(new PlatformAssetUtil());
		AssetUtil.SetDir(InfoFileSystem.DIR_HOME);
		L.w(TAG, "init icu...");
		icuData = new PlatformICUData(this);
		icuData.setCacheData(true);
		ICUBinary.AddBin(icuData);

		// Locale files and export data are copied out of the assets only when
		// InfoApp.VERSION_CHANGED is set; otherwise copies from an earlier run are reused.
		if (InfoApp.VERSION_CHANGED)
		{
			L.w(TAG, "refresh assets!");
			L.d(TAG, "copy locales...");
			AssetUtil.CopyLocales(this);
			L.d(TAG, "copy export data...");
			AssetUtil.CopyExportData(this);
		}

		L.w(TAG, "init app locale...");
		// Opens the locale files copied above and requests the system language stored by
		// _init_info; InfoLng.APP is read back from AppLocale afterwards rather than copied from
		// InfoLng.SYSTEM.
		AppLocale.Open(AssetUtil.GetLocalePath());
		AppLocale.SetLng(InfoLng.SYSTEM);
		InfoLng.APP = AppLocale.GetLng();
	}

	public void _init_pre_logger()
	{
		// Logcat output uses a fixed tag with no thread or method-stack header.
		final PrettyFormatStrategy logStrategy = PrettyFormatStrategy.newBuilder()
			.showThreadInfo(false)
			.methodCount(0)
			.tag("fenberia")
			.build();
		// The logcat adapter accepts every priority and tag.
		Logger.addLogAdapter(new AndroidLogAdapter(logStrategy)
		{
			@Override
			public boolean isLoggable(int priority, @Nullable String tag)
			{
				return true;
			}
		});
		// Checked on every log call: when _isLogToFile returns true and no file is open, it opens
		// one, so the file appears with the first accepted entry; if opening fails, fileWriter
		// stays null and the next call tries again.
		Logger.addLogAdapter(new DiskLogAdapter(discLogger)
		{
			@Override
			public boolean isLoggable(int priority, @Nullable String tag)
			{
				boolean res = _isLogToFile();
				if (res && discLogger.fileWriter == null)
					discLogger.open();
				return res;
			}
		});
		L.SetImpl(platformLogger);
	}

	public void _init_core()
	{
		try
		{
			// Class.newInstance needs an accessible no-argument constructor; any failure is logged
			// and leaves _core null without calling open, which _deinit_core tolerates.
			_core = coreClazz.newInstance();
			L.d(TAG, "created core: " + _core.getClass());
		}
		catch (Exception e)
		{
			L.e(TAG, "cannot create core: " + e.getMessage());
			return;
		}
		_core.open(_getContext());
	}

	public void _init_tools()
	{
		// PlatformInflater takes the current view manager as its context, so this must follow the
		// assignment of viewManager; doRecreate calls it again to rebind to a new one.
		ViewInflater.Set(new PlatformInflater(_getViewManager()));
	}

	public void _init_fs()
	{
		InfoFileSystem.DIR_HOME = getDataDir().getAbsolutePath();

		boolean storageAvailable = false;
		boolean storageWriteable = false;
		File    doc              = null;
		File    dl               = null;

		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY marks storage available
		// but not writable, and any other state leaves both false.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			storageAvailable = true;
			storageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			storageAvailable = true;
			storageWriteable = false;
		}

		File intPrivRoot = getFilesDir();
		InfoFileSystem.DIR_INT_PRIV_ROOT = intPrivRoot.getAbsolutePath();

		// External directories are recorded only for writable mounted storage; otherwise those
		// InfoFileSystem fields keep whatever values they already held.
		if (storageAvailable && storageWriteable)
		{
			// public ext
			doc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
			dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File au = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			File vi = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			InfoFileSystem.DIR_EXT_PUBLIC_DOCUMENTS = doc.getAbsolutePath();
			InfoFileSystem.DIR_EXT_PUBLIC_DOWNLOAD = dl.getAbsolutePath();
			InfoFileSystem.DIR_EXT_PUBLIC_AUDIO = au.getAbsolutePath();
			InfoFileSystem.DIR_EXT_PUBLIC_VIDEO = vi.getAbsolutePath();

			// local ext
			File[] dirs = this.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
			// The first entry of getExternalFilesDirs is the primary external storage; other
			// volumes are ignored.
			if (dirs != null && dirs.length > 0)
				InfoFileSystem.DIR_EXT_PRIV_ROOT = dirs[0].getAbsolutePath();
		}
	}

	public boolean _isDebugBuild()
	{
		return (BuildConfig.IS_DEBUG_BUILD);
	}

	public void _init_pre_debug()
	{
		// Emulator detection ORs independent checks on the Build fields: any single match, such as
		// a HARDWARE value containing ranchu, sets the flag, and nothing clears it again.
		BaseDebug.SetEnabled(_isDebugBuild());

		boolean emu = false;

		String brand = Build.BRAND;
		String dev   = Build.DEVICE;
		if (brand.startsWith("generic") && dev.startsWith("generic"))
		{
			emu = true;
		}

		String fp = Build.FINGERPRINT;
		if (fp.startsWith("generic") || fp.startsWith("unknown"))
		{
			emu = true;
		}

		String hw = Build.HARDWARE;
		if (hw.contains("goldfish") || hw.contains("ranchu"))
		{
			emu = true;
		}

		String model = Build.MODEL;
		if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86"))
		{
			emu = true;
		}

		String manf = Build.MANUFACTURER;
		if (manf.contains("Genymotion"))
		{
			emu = true;
		}

		String prod = Build.PRODUCT;
		if (prod.contains("sdk_google") || prod.contains("google_sdk") || prod.contains("sdk") || prod.contains("sdk_x86") || prod.contains("sdk_gphone64_arm64") || prod.contains("vbox86p") || prod.contains("emulator") || prod.contains("simulator") || "google_sdk".equals(prod) || "sdk_gwear_sw_x86".equals(prod) || "sdk_gwear_x86".equals(prod))
			emu = true;

		BaseDebug.SetEmulator(emu);
	}

	public void _init_info()
	{
		// A missing package skips only the InfoApp fields; the system, locale, layout and screen
		// values are still filled.
		PackageManager pm = getPackageManager();

		try
		{
			ApplicationInfo ai = pm.getApplicationInfo(getApplicationInfo().packageName, 0);
			PackageInfo     pi = pm.getPackageInfo(getPackageName(), 0);

			InfoApp.LABEL = (String) pm.getApplicationLabel(ai);
			InfoApp.PACKAGE = getApplicationContext().getPackageName();
			InfoApp.VERSION_NAME = pi.versionName;
			InfoApp.VERSION_CODE = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			L.e(TAG, "cannot get app info: " + e.getMessage());
		}
		InfoSystem.OSVersion = Build.VERSION.SDK_INT;
		InfoSystem.DeviceName = Build.MANUFACTURER + "-" + Build.MODEL;
		// From Android N the configuration holds a locale list whose first entry is the preferred
		// one; older versions expose a single locale field.
		if (InfoSystem.IsOSVerMin(Build.VERSION_CODES.N))
			InfoLng.SYSTEM = getResources().getConfiguration().getLocales().get(0);
		else
			InfoLng.SYSTEM = getResources().getConfiguration().locale;

		InfoUI.RowMenuLayoutId = R.layout.list_view_menu;
		InfoUI.RowMenuHeaderLayoutId = R.layout.list_view_menu_header;
		// Default and settings rows share the same row and header layouts.
		InfoUI.RowDefaultLayoutId = InfoUI.RowSettingsLayoutId = R.layout.list_view_row_2text_generic;
		InfoUI.RowDefaultHeaderLayoutId = InfoUI.RowSettingsHeaderLayoutId = R.layout.list_view_row_header;
		InfoUI.RowDefaultNoDataLayoutId = R.layout.list_view_row_no_data;
		InfoUI.RowDefaultSeparatorLayoutId = R.layout.list_view_row_separator;

		// Metrics come from the system resources, so they describe the whole display in pixels.
		InfoSystem.SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
		InfoSystem.SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
		InfoSystem.SCREEN_DENSITY = Resources.getSystem().getDisplayMetrics().densityDpi;
		// Scales the width by 0.70710677 and truncates, so a 450 px wide screen gives (int)
		// 318.198 = 318.
		InfoSystem.SCREEN_FIT_TO_WINDOW_PX = (int) (InfoSystem.SCREEN_WIDTH * 0.70710677f);

		boolean isRound = getResources().getConfiguration().isScreenRound();
		if (isRound)
		{
			InfoSystem.SCREEN_SHAPE = InfoSystem.ScreenShape.ROUND;
			// Only a round screen of exactly 450 by 450 pixels gets the SAMSUNG_ROUND shape; other
			// round sizes stay ROUND.
			if ((InfoSystem.SCREEN_WIDTH == 450) && (InfoSystem.SCREEN_HEIGHT == 450))
				InfoSystem.SCREEN_SHAPE = InfoSystem.ScreenShape.SAMSUNG_ROUND;
		}
		else
			InfoSystem.SCREEN_SHAPE = InfoSystem.ScreenShape.RECTANGLE;

		// Stores the id of whichever thread calls _init_info as the main thread id.
		InfoSystem.MainThreadId = ThreadUtil.GetThreadId();

		L.w(TAG, "screen: (" + InfoSystem.SCREEN_WIDTH + ", " + InfoSystem.SCREEN_HEIGHT + ")");
	}

	public void _deinit_core()
	{
		// Does nothing when the core was never created or is already closed, so repeated calls are
		// harmless.
		if (_core != null)
		{
			_core.close(_getContext());
			_core = null;
		}
	}

	public void _deinit_tools()
	{
		// Clears the global inflater so it no longer holds the view manager passed in _init_tools.
		ViewInflater.Set(null);
	}

	public V _getViewManager()
	{
		// Returns null after only logging, so callers before doCreate or after doDestroy must
		// handle a null result.
		if (viewManager == null)
			L.e(TAG, "viewManager = null");
		return viewManager;
	}

	public void doCreate(final @NonNull V viewManager)
	{
		L.e(TAG, "== CREATE BEGIN ==");
		AppInstance.Set(this);
		this.viewManager = viewManager;
		_init_tools();
		// When isStateNotPerm returns true the method stops here, with AppInstance, the view
		// manager and the inflater already set.
		if (isStateNotPerm(TAG, "onCreate", State.STATE_OFF, State.STATE_DESTROY))
			return;

		_init();
		setState(State.STATE_CREATE);
		if (BaseDebug.IsEnabled())
		{
			L.w(TAG, "======================================================");
			L.w(TAG, "======= APPLICATION IN STRICT MODE - DEBUGGING =======");
			L.w(TAG, "======================================================");
			// Debug-only strict mode: thread violations for custom slow calls, resource mismatches
			// and network flash the screen and are logged, while VM violations for leaked
			// registrations, file URI exposure and leaked SQLite objects are only logged.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls().detectResourceMismatches().detectNetwork().penaltyFlashScreen().penaltyLog().build());
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			builder.detectLeakedRegistrationObjects();
			builder.detectFileUriExposure();
			builder.detectLeakedSqlLiteObjects();
			builder.penaltyLog();
			StrictMode.setVmPolicy(builder.build());
		}
		_onCreate();
		L.e(TAG, "== CREATE END ==");
	}

	public void doRecreate(final @NonNull V viewManager)
	{
		// Runs no state check and no _init; it only swaps the view manager, bumps the restart
		// counter and rebinds the inflater.
		L.e(TAG, "== RECREATE BEGIN ==");
		this.viewManager = viewManager;
		InfoRuntime.setViewManagerRestart(InfoRuntime.getViewManagerRestart() + 1);
		_init_tools();
		L.e(TAG, "== RECREATE END ==");
	}

	public void doDestroy(final @NonNull V mgr)
	{
		// isStateNotPerm is given only STATE_CREATE here; when it returns true nothing is torn
		// down.
		if (isStateNotPerm(TAG, "doDestroy", State.STATE_CREATE))
			return;
		L.e(TAG, "== DESTROY BEGIN ==");
		// Subclass teardown and _deinit run before the disk log is closed, so anything they log
		// can still reach the file; STATE_DESTROY is set last.
		_onDestroy();
		_deinit();
		discLogger.close();
		viewManager = null;
		AppInstance.Set(null);
		System.gc();
		setState(State.STATE_DESTROY);
		L.e(TAG, "== DESTROY END ==");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		L.e(TAG, "== APP START ==");
		// Registering here lets viewManagerCallback count every activity created after the
		// application starts.
		registerActivityLifecycleCallbacks(viewManagerCallback);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		L.e(TAG, "== APP STOP ==");
		// Android invokes onTerminate only in emulated process environments, so on real devices
		// this unregistering does not run.
		unregisterActivityLifecycleCallbacks(viewManagerCallback);
	}

	/**
	 * State and observer calls are passed unchanged to statable and observable.
	 */
	@Override
	public void setState(final int state, final @Nullable Result res)
	{
		statable.setState(state, res);
	}

	@Override
	public int getState()
	{
		return statable.getState();
	}

	@Override
	public void notifyObservers(final int event, Result res, Object data)
	{
		observable.notifyObservers(event, res, data);
	}

	@Override
	public void notifyObserversSafe(int event, Result res, Object data)
	{
		observable.notifyObserversSafe(event, res, data);
	}

	@Override
	public void addObserver(final @NonNull ObservableI.Observer obs)
	{
		observable.addObserver(obs);
	}

	public @NonNull
	BaseContextI _getContext()
	{
		// The application itself is the context that the core receives in open and close.
		return this;
	}

	/**
	 * Disk format for the disk adapter; it writes nothing until open succeeds, and the tag passed
	 * to log is ignored.
	 */
	public static class DiscFormatStrategy implements FormatStrategy
	{
		public final SimpleDateFormat   timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public final SimpleDateFormat   nameFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		public         FileWriter fileWriter = null;

		public DiscFormatStrategy()
		{
		}

		public void open()
		{
			// Names the file from the current time in the nameFormatter pattern with a txt
			// extension under DIR_HOME as it stands at that moment, deletes any file of that name,
			// then opens it for appending; an exception leaves fileWriter null.
			String s = nameFormatter.format(new Date(TimeUtil.GetTimestampMs()));
			String f = FileUtil.BuildPath(InfoFileSystem.DIR_HOME, FileUtil.BuildNameDef(s, null, "txt"));
			FileUtil.DeleteFile(f);
			try
			{
				fileWriter = new FileWriter(f, true);
				// Priority -1 marks the open and close banner lines, apart from the logger's own
				// priority levels.
				log(-1, "", "=== OPEN LOGGER ===");
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public void log(int priority, @Nullable String tag, @NonNull String msg)
		{
			if (fileWriter != null)
			{
				// Each line reads |priority|time|main thread id|current thread id|message with
				// CRLF, so an entry from the main thread shows two equal ids.
				String s = "|" + priority + "|" + timeFormatter.format(new Date(TimeUtil.GetTimestampMs())) + "|" + ThreadUtil.GetMainThreadId() + "|" + ThreadUtil.GetThreadId() + "|" + msg + "\r\n";
				try
				{
					fileWriter.write(s);
					// Flushing after every line keeps the file current entry by entry; write
					// errors are dropped.
					fileWriter.flush();
				}
				catch (IOException e)
				{
				}
			}
		}

		public void close()
		{
			if (fileWriter != null)
			{
				try
				{
					// fileWriter is reset to null only when close succeeds; once it is null, the
					// disk adapter opens a new file on its next accepted entry.
					log(-1, "", "=== CLOSE LOGGER ===");
					fileWriter.close();
					fileWriter = null;
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
