/*
 * Checks, downloads, verifies and stores the game's data files through a state machine that
 * advances once per frame. checkDownLoadData decides whether the files are present, current and
 * intact, setting flags (version change, broken file, copies in both locations) that init turns
 * into a starting state. proc is then called every frame to advance mainProc and subProc,
 * returning -1 while busy, 0 when finished and 1 on cancel or error, while draw renders the screen
 * for the same state. Downloads run through gMain.asyncReq, and each file's CRC-32 is compared
 * with the value listed in downloadFileInfo.bin. storageType, tCheckNumber and saveDataVersion
 * persist in a small save file between runs.
 */
package syronor.hitpoint.valkyriasoul;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GDataDownLoad {
	
	private static final int MPROC_SELECT_STORAGE = 0;
	private static final int MPROC_DOWNLOAD_START = 1;
	private static final int MPROC_DOWNLOADING = 2;
	private static final int MPROC_DOWNLOAD_OK = 3;
	private static final int MPROC_DOWNLOAD_INFO = 4;
	private static final int MPROC_SELECT_DELETE = 5;
	private static final int MPROC_FILE_BROKE = 6;
	private static final int MPROC_ALL_FILE_CHECK = 7;
	
	/**
	 * proc has no case for these two states, so it returns its 0 or 1 only on the call that enters
	 * one of them; later calls return -1 and draw shows nothing.
	 */
	private static final int MPROC_FINISH = 100;
	private static final int MPROC_ERROR_FINISH = 101;
	
	private GMain gMain;
	private HpLib_GSystem system;
	private HpLib_Graphics graphics;
	
	/**
	 * 0 means no location is recorded, 1 the internal files directory, 2 the external files
	 * directory; checkFile also assigns its location mask here.
	 */
	public int storageType;
	private int saveDataVersion;
	private int mainProc;
	private int subProc;
	private boolean isVersionUp;
	private boolean isFileBroke;
	private boolean isDoubleFile;
	/**
	 * Set when the user cancels the delete choice, so later checkFile calls on this object stop
	 * reporting copies found in both locations.
	 */
	private boolean isNoDouble;
	/**
	 * Once a version mismatch has been seen, later checks go on to the file checks even though the
	 * saved version still differs.
	 */
	private boolean versionChecked;
	private int dataVersion;
	private String dlUrl;
	private String[] dlFiles;
	/**
	 * Only the first needDlCount entries are valid; dlFilesInfo holds, for each of them, the
	 * matching index into the info table.
	 */
	private String[] needDlFiles;
	private int[] dlFilesInfo;
	
	/**
	 * Each message array is indexed by gMain.langnum: entry 0 is Japanese and entry 1 is English.
	 * The text is wrapped by setEnglishScripte and split by setRMessage into mojis for drawing.
	 */
	private String storageSelectMes[] = {"アプリに必要なデータをダウンロードします。"+"%r"
										+"大量のデータ（約9.05MB）がダウンロードされますので、容量を十分"+"%r"
										+"に確保し、通信状況のよい環境で実行するようお願いします。"+"%r"
										+"通信環境によって、ダウンロード完了までしばらく時間がかかります。"+"%r"
										+"外部ストレージが何らかの理由で利用できない際、データが端末本体"+"%r"
										+"に保存される場合があります。"+"%r"
										,
										"Game data will be downloaded to your device. A large amount of data (approximately 9.05 MB) will be downloaded, so make sure that you have both sufficient space and a stable connection to the Internet. The download may take some time, depending on your connection. If there is a problem with your external storage, game data may be saved on your device's hard drive."
											
	};
	private String storageDoubleMes[] = {"外部データが本体と外部ストレージの両方に存在します。"+"%r"
										+"容量削減のために、片方を削除することをおすすめします。"+"%r"
										+"データが削除されるまで、時間がかかる場合があります。"
										,
										"Data exists on both your device and on external storage. To save space, it is recommended that you delete this data off of one of them. It may take some time to delete all data."
										
	};
	private String storageBrokeMes[] = {"アプリに必要なデータが壊れている%r"
										+"可能性があります。%r"
										+"データチェックを行い必要であれば%r"
										+"データの再ダウンロードを行います。"
										,
										"Data required for this game may be corrupted. You may have to download the game files again in order to fix this problem."
	};
	private String storageErrorMes[] = {"外部ストレージもしくは本体に十分な%r"
										+"空き容量があるか、また通信状態が%r"
										+"良好であるかご確認ください。"
										,
										"Make sure that there is sufficient space on your device or on your external storage. In addition, confirm that your connection to the Internet is stable."
	};
	/**
	 * Receives up to ten wrapped message lines, which draw places 30 px apart.
	 */
	String[] mojis = new String[10];
	public String downloadUrl;
	private int nowFileDownloaded;
	private int dledCount;
	private int needDlCount;
	/**
	 * dledLength counts bytes from completed files, and totalDownloadSize is the sum of the listed
	 * sizes of all needed files; together they drive the overall gauge.
	 */
	private int dledLength;
	private int totalDownloadSize;
	/**
	 * One counter is shared by download failures and CRC failures. It resets only after a good CRC
	 * or a good info file.
	 */
	private int retryCount;
	private int nowDLFileNumber;
	/**
	 * Index of the file to CRC-check on the next checkDownLoadData call. It rotates through
	 * dlFiles and is persisted, so the files are spot-checked across launches.
	 */
	private int tCheckNumber;
	private int checkedCount;
	
	private static final boolean doubleCheck = false;
	private static final boolean brokeFileCheck = false;
	public boolean isDownloading;
	
	/**
	 * Only stores references and sizes the work arrays to the full file list, since every file may
	 * be needed. Saved state is read later by checkDownLoadData or init.
	 */
	public GDataDownLoad(GMain gm,String dUrl,String[] dFiles,int dVer) {
		gMain = gm;
		graphics = gm.g;
		system = gMain.gSys;
		dlFiles = dFiles;
		dataVersion = dVer;
		needDlFiles = new String[dlFiles.length];
		dlFilesInfo = new int[dlFiles.length];
		dlUrl = dUrl;
		isDoubleFile = false;
		isNoDouble = false;
		isFileBroke = false;
		versionChecked = false;

	}

	/**
	 * Returns true when data may be used as is. That is the case when gMain.noStorageData is set,
	 * or when every file exists in a single location and one file, chosen in rotation, passes its
	 * CRC check. Any other outcome returns false and leaves a flag or missing-file list for init
	 * to act on.
	 */
	public boolean checkDownLoadData() {
		boolean ret = true;
		if(!gMain.noStorageData){
			loadData();
			if (dataVersion == saveDataVersion || versionChecked) {
				needDlCount = 0; 
				for (int i = 0; i < dlFiles.length; i++) {
					if (!checkFile(dlFiles[i])) {
						needDlFiles[needDlCount] = dlFiles[i];
						needDlCount++;
					}
				}
				
				// Nothing exists in either location, so the stored location is cleared and init
				// will offer the storage choice again.
				if (needDlCount == dlFiles.length) {
					storageType = 0;
					saveData();
				}
				
				if (needDlCount > 0) {
					ret = false;
				}else if (isDoubleFile) {
					ret = false;
				} else {
					// Guards a saved index that is past the end of the current list.
					if (tCheckNumber >= dlFiles.length) tCheckNumber = 0;
					if (!checkTCRC(tCheckNumber)) {
						ret = false;
						isFileBroke = true;
						// Returns without saving, so tCheckNumber still points at the failing
						// file.
						return ret;
					}
					
					// Example: with five files and tCheckNumber 4, file 4 is checked and the index
					// wraps to 0, so five good launches cover every file once.
					tCheckNumber++;
					if (tCheckNumber >= dlFiles.length) tCheckNumber = 0;
		
					saveDataVersion = dataVersion;
					saveData();
				}
			} else {
				isVersionUp = true;
				versionChecked = true;
				ret = false;
			}
		}

		return ret;
	}
	
	/**
	 * Probes the internal directory first (bit 0) and then the external one (bit 1, only when
	 * media is mounted); an exception skips that probe. A mask of 1 or 2 becomes storageType, but
	 * 3 flags a duplicate unless the user already declined to delete. Returns false only when the
	 * file is in neither place.
	 */
	private boolean checkFile(String checkName) {
		boolean ret = true;
		int isOk = 0;
		String filePath = "";
		for (int i = 0; i < 2; i++) {
			try {
				if (i+1 == 2) {
					if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/"+checkName;
					} else break;
				} else
				if (i+1 == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/"+checkName;
				
				File file = new File(filePath);
				if (file.exists()) isOk |= (1 << i);
			} catch (Exception e) {
				continue;
			}
		}
		
		if ((isOk == 3) && !isNoDouble) isDoubleFile = true;
		else if (isOk > 0 && !isDoubleFile) storageType = isOk;
		if (isOk <= 0) ret = false;
		return ret;
	}
	
	/**
	 * Must run after checkDownLoadData returns false and before the first proc call. Flags are
	 * consumed in priority order: version change, broken file, duplicate, then a fresh download. A
	 * version change or broken file re-fetches the info file and then rechecks every file.
	 */
	public void init() {
		if (isVersionUp) {
			isVersionUp = false;
			mainProc = MPROC_DOWNLOAD_INFO;
			finishNextProc = MPROC_ALL_FILE_CHECK;
		} else if (isFileBroke) {
			isFileBroke = false;			
			mainProc = MPROC_FILE_BROKE;
		} else if (isDoubleFile) {
			isDoubleFile = false;
			mainProc = MPROC_SELECT_DELETE;
		} else { 
			// Re-reads the saved location, replacing the in-memory value that checkFile may have
			// set.
			loadData();
			if (storageType == 0) {
				mainProc = MPROC_SELECT_STORAGE;
			} else { 
				mainProc = MPROC_DOWNLOAD_INFO;
				finishNextProc = MPROC_DOWNLOAD_START;
			}
		}
		subProc = 0;
		dledCount = 0;
		isDownloading = false;
	}
	
	/**
	 * State entered once MPROC_DOWNLOAD_INFO has parsed the info file.
	 */
	private int finishNextProc;
	public int proc() {
		int ret = -1;
		
		switch (mainProc) {
		case MPROC_SELECT_STORAGE:
			switch (subProc) {
			case 0:
				// The last setButton argument is read back through getExData(0) to tell which
				// button was pressed, and 94 is the action value matched against
				// getButtonAction().
				gMain.gButton.setButton(0, 232, 231, -1, (gMain.langnum == 0) ? 
						"外部ストレージにダウンロード" : "Download data to external storage", 79, 420, 360, 80, 94, 0);
				if (gMain.langnum == 0) {
					gMain.gButton.setButton(1, 232, 231, -1, "本体にダウンロード", 439, 420, 260, 80, 94, 1);
					gMain.gButton.setButton(2, 232, 231, -1, "キャンセル", 699, 420, 190, 80, 94, 2);
				} else {
					gMain.gButton.setButton(1, 232, 231, -1, "Download data to this device", 439, 420, 300, 80, 94, 1);
					gMain.gButton.setButton(2, 232, 231, -1, "Cancel", 739, 420, 150, 80, 94, 2);
				}
				gMain.gButton.setArrow(0, 0, 0, 2, 1);
				gMain.gButton.setArrow(1, 1, 1, 0, 2);
				gMain.gButton.setArrow(2, 2, 2, 1, 0);
				gMain.gButton.setMoji(0, graphics.getColorOfRGB(0, 0, 0), 20);
				gMain.gButton.setMoji(1, graphics.getColorOfRGB(0, 0, 0), 20);
				gMain.gButton.setMoji(2, graphics.getColorOfRGB(0, 0, 0), 20);
				
				// Without writable external storage, only the internal download and cancel remain
				// selectable.
				if (!system.isExternalStorageAvailableAndWriteable()) gMain.gButton.setDisable(0);
				
				gMain.gButton.cursor = 0;

				subProc = 1;
				break;
				
			case 1:
				switch (gMain.getButtonAction()) {
				case 94:
					switch(gMain.gButton.getExData(0)) {
					case 0:
						// The choice is saved before downloading, so an interrupted run resumes in
						// the same location.
						storageType = 2;
						saveData();
						mainProc = MPROC_DOWNLOAD_INFO;
						finishNextProc = MPROC_DOWNLOAD_START;
						subProc = 0;
						break;
						
					case 1:
						storageType = 1;
						saveData();
						mainProc = MPROC_DOWNLOAD_INFO;
						finishNextProc = MPROC_DOWNLOAD_START;
						subProc = 0;
						break;
						
					case 2:
						mainProc = MPROC_FINISH;
						ret = 1;
					}
					gMain.gButton.deleteAll();
				}
				break;
			}
			break;
			
		case MPROC_DOWNLOAD_START:	
			
			proc_DownloadStart(dlUrl+needDlFiles[dledCount]);
			
			// Finds the info-table entry by name for the progress sizes; if no entry matches, the
			// previous index is kept.
			for (int i = 0; i < dataNumber; i++) {
				if (needDlFiles[dledCount].equals(infoName[i])) {
					nowDLFileNumber = i;
					break;
				}
			}
			
			mainProc = MPROC_DOWNLOADING;
			nowFileDownloaded = 0;
			break;
			
		case MPROC_DOWNLOADING:
			// Stays null until the posted runnable creates the request, so this frame waits.
			if (gMain.asyncReq !=  null) {
				nowFileDownloaded = gMain.asyncReq.readSize;
				
				if (!gMain.asyncReq.isActive) {
					removeFileHandler();
					if (gMain.asyncReq.result != null && gMain.asyncReq.result.equals("0")) {
						mainProc = MPROC_DOWNLOAD_OK;
						subProc = 0;
						// On success the progress is set to the full listed size, so the gauge
						// reads 100%.
						nowFileDownloaded = infoSize[nowDLFileNumber];
					} else {
						gMain.asyncReq = null;
						nowFileDownloaded = 0;
						// Retries the same file; with retryCount at 0, 1 or 2 a new attempt
						// starts, and at 3 the error screen is shown.
						if (retryCount >= 3) {
							mainProc = MPROC_ERROR_FINISH;
							subProc = 0;
						} else {
							mainProc = MPROC_DOWNLOAD_START;
							retryCount++;
						}
					}
				}				
			}
			break;
			
		case MPROC_DOWNLOAD_OK:
			switch (subProc) {
			// The CRC check and the write take separate frames, so draw can show the checking text
			// and then the saving text.
			case 0:
				subProc = 1;
				if (!checkCRC()) {
					nowFileDownloaded = 0;
					if (retryCount >= 3) {
						mainProc = MPROC_ERROR_FINISH;
					} else {
						mainProc = MPROC_DOWNLOAD_START;
						retryCount++;
					}
					subProc = 0;
				} else {
					retryCount = 0;
				}
				break;
				
			case 1:
				if (!WriteFileData(storageType)) {
					mainProc = MPROC_ERROR_FINISH;
					subProc = 0;
				} else {
					dledCount++;
					// After the last file, every file is rechecked instead of adding its size to
					// dledLength.
					if (dledCount == needDlCount) {
						subProc = 0;
						mainProc = MPROC_ALL_FILE_CHECK;
					} else {
						dledLength += nowFileDownloaded;
						nowFileDownloaded = 0;
						mainProc = MPROC_DOWNLOAD_START;
						subProc = 0;
					}
				}
				break;
			}
			break;
			
		case MPROC_DOWNLOAD_INFO:
			switch (subProc) {
			case 0:
				// The info file is fetched every time this state is entered, so its sizes and CRCs
				// match the current server data.
				proc_DownloadStart(dlUrl+"downloadFileInfo.bin");	//情報ファイルをダウンロード。
				subProc = 1;
				break;
				
			case 1:
				if (gMain.asyncReq != null && !gMain.asyncReq.isActive) {
					removeFileHandler();
					if (gMain.asyncReq.result != null && gMain.asyncReq.result.equals("0")) {
						// The info file is written to internal storage and read back into
						// infoBuffer, and the new version is saved.
						if (!WriteFileInfo()) {
							gMain.asyncReq = null;
							mainProc = MPROC_ERROR_FINISH;
							subProc = 0;
						} else {
							gMain.asyncReq = null;
							ReadFileInfo();
							saveDataVersion = dataVersion;
							saveData();
							
							subProc = 2;
							retryCount = 0;
						}
					} else {
						gMain.asyncReq = null;
						if (retryCount >= 3) {
							mainProc = MPROC_ERROR_FINISH;
							subProc = 0;
						} else {
							mainProc = MPROC_DOWNLOAD_INFO;
							subProc = 0;
							retryCount++;
						}
					}
				}
				break;
				
			case 2:
				// Parses the info file, frees its buffer and maps each needed file to its entry.
				// Example: needed files of 1000 and 3000 bytes give totalDownloadSize 4000.
				SetFileInfo();
				infoBuffer = null;
				
				totalDownloadSize = 0;
				
				for (int i = 0; i < needDlCount; i++) {
					for (int j = 0; j < dataNumber; j++) {
						if (needDlFiles[i].equals(infoName[j])) {
							dlFilesInfo[i] = j;
							totalDownloadSize += infoSize[j];
							break;
						}
					}
				}
				System.gc();
				dledLength = 0;
				nowFileDownloaded = 0;
				mainProc = finishNextProc;
				subProc = 0;
				break;
			}
			break;
		
		case MPROC_SELECT_DELETE:
			switch (subProc) {
			case 0:
				gMain.gButton.setButton(0, 232, 231, -1, (gMain.langnum == 0) ?
					"本体データを削除" : "Delete data on this device", 79, 420, 260, 80, 94, 0);
				gMain.gButton.setButton(1, 232, 231, -1, (gMain.langnum == 0) ?
					"外部ストレージのデータを削除" : "Delete data stored on external storage", 339, 420, 370, 80, 94, 1);
				gMain.gButton.setButton(2, 232, 231, -1, (gMain.langnum == 0) ?
					"キャンセル" : "Cancel", 709, 420, 180, 80, 94, 2);
				gMain.gButton.setArrow(0, 0, 0, 2, 1);
				gMain.gButton.setArrow(1, 1, 1, 0, 2);
				gMain.gButton.setArrow(2, 2, 2, 1, 0);
				gMain.gButton.setMoji(0, graphics.getColorOfRGB(0, 0, 0), 20);
				gMain.gButton.setMoji(1, graphics.getColorOfRGB(0, 0, 0), 20);
				gMain.gButton.setMoji(2, graphics.getColorOfRGB(0, 0, 0), 20);
				
				gMain.gButton.cursor = 0;

				subProc = 1;
				break;
				
			case 1:
				switch (gMain.getButtonAction()) {
				case 94:
					switch(gMain.gButton.getExData(0)) {
					case 0:
						// Deletes the internal copies and keeps the external ones, so external
						// storage is recorded.
						DeleteData(1);
						storageType = 2;
						saveData();
						mainProc = MPROC_FINISH;
						ret = 0;
						break;
						
					case 1:
						DeleteData(2);
						storageType = 1;
						saveData();
						mainProc = MPROC_FINISH;
						ret = 0;
						break;
						
					case 2:
						mainProc = MPROC_FINISH;
						ret = 0;
						// Keeps both copies and stops asking about them for the life of this
						// object.
						isNoDouble = true;
						break;
					}
					gMain.gButton.deleteAll();
				}
				break;
			}
			break;
			
		case MPROC_FILE_BROKE:
			switch (subProc) {
			case 0:
				gMain.gButton.setButton(0, 232, 231, -1, (gMain.langnum == 0) ?
						"データチェック" : "Check data", 360, 390, 240, 80, 94, 0);
				gMain.gButton.setArrow(0, 0, 0, 0, 0);
				gMain.gButton.setMoji(0, graphics.getColorOfRGB(0, 0, 0), 20);

				gMain.gButton.cursor = 0;

				subProc = 1;
				break;
				
			case 1:
				switch (gMain.getButtonAction()) {
				case 94:
					mainProc = MPROC_DOWNLOAD_INFO;
					finishNextProc = MPROC_ALL_FILE_CHECK;
					subProc = 0;
					gMain.gButton.deleteAll();
				}
				break;
			}
			break;
			
		case MPROC_ALL_FILE_CHECK:
			switch (subProc) {
			case 0:
				checkedCount = 0;
				subProc = 1;
				break;
				
			case 1:
				// Checks one file per frame so the gauge advances. A failing file is deleted, so
				// the next checkDownLoadData finds it missing and downloads it again.
				if (!checkTCRC(checkedCount)) {
	 				String filePath = "";
					if (storageType == 2) filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/"+dlFiles[checkedCount];
					else if (storageType == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/"+dlFiles[checkedCount];
					File file = new File(filePath);
					file.delete();
				}
				
				checkedCount++;
				if (checkedCount >= dlFiles.length) {
					subProc = 2;
				}
				break;
				
			case 2:
				ret = 0;
				mainProc = MPROC_FINISH;
				break;
			}
			break;
			
		case MPROC_ERROR_FINISH:
			switch (subProc) {
			case 0:
				gMain.gButton.setButton(0, 232, 231, -1, (gMain.langnum == 0) ?
						"終了" : "Close", 360, 390, 240, 80, 94, 0);
				gMain.gButton.setArrow(0, 0, 0, 0, 0);
				gMain.gButton.setMoji(0, graphics.getColorOfRGB(0, 0, 0), 20);

				gMain.gButton.cursor = 0;

				subProc = 1;
				break;
				
			case 1:
				switch (gMain.getButtonAction()) {
				case 94:
					// Stays in the error state; each frame the button is pressed returns 1.
					ret = 1;
				}
				break;
			}
			break;
		}
		
		return ret;
	}

	/**
	 * Draws only; it reads the same state and counters that proc advances and changes none of
	 * them.
	 */
	public void draw() {
		switch (mainProc) {
		case MPROC_SELECT_STORAGE:
			gMain.DrawScaleWindow(55, 110, 850, 420, 2);
			
			gMain.setNormalFont();
			gMain.setRMessage(HpLib_GSystem.setEnglishScripte(storageSelectMes[gMain.langnum], 760, 12, graphics), mojis);
			for (int i = 0; i < mojis.length; i++) {
				graphics.drawString(mojis[i], 95, 30*i+170, 0);
			}
			break;
			
		case MPROC_DOWNLOAD_START:
		case MPROC_DOWNLOADING:
		case MPROC_DOWNLOAD_OK:
			int winX = 227, winY = 200;
			gMain.DrawScaleWindow(winX, winY, 506, 240, 2);
			
			gMain.setNormalFont();
			graphics.drawString((gMain.langnum == 0) ? "ファイルをダウンロードしています("+(dledCount+1)+"/"+needDlCount+")" : "Downloading game files…("+(dledCount+1)+"/"+needDlCount+")", 264-19, winY+30, 0);
			
			gMain.setSmallFont();
			// Integer progress: 2500 of 10000 bytes shows 25% and a gauge 2500*387/10000 = 96 px
			// wide.
			graphics.drawString(((nowFileDownloaded*100)/infoSize[nowDLFileNumber])+"%", winX+130, winY+107, 12);
			if (mainProc == MPROC_DOWNLOAD_OK) {
				if (subProc == 0) graphics.drawString((gMain.langnum == 0) ? "ファイルチェック中" : "Checking game files…", winX+436, winY+107, 12);
				else graphics.drawString((gMain.langnum == 0) ? "ファイル保存中" : "Saving game files…", winX+436, winY+107, 12);
			} else graphics.drawString(nowFileDownloaded+"/"+infoSize[nowDLFileNumber], winX+436, winY+107, 12);
			drawLongBar(winX+54, winY+110);
			gMain.DrawGauge(winX+61, winY+112, (nowFileDownloaded*387)/infoSize[nowDLFileNumber], 0);
			
			gMain.setSmallFont();
			graphics.drawString(((dledLength+nowFileDownloaded)*100/totalDownloadSize)+"%", winX+130, winY+187, 12);
			graphics.drawString((dledLength+nowFileDownloaded)+"/"+totalDownloadSize, winX+436, winY+187, 12);
			drawLongBar(winX+54, winY+190);
			// Both terms are divided by 100 first because products such as 9,000,000*387 exceed
			// int range. Example: 5,000,000 of 9,000,000 gives 50000*387/90000 = 215 px.
			gMain.DrawGauge(winX+61, winY+192, ((dledLength+nowFileDownloaded)/100*387)/(totalDownloadSize/100), 0);
			break;
			
		case MPROC_DOWNLOAD_INFO:
			winX = 227; winY = 200;
			gMain.DrawScaleWindow(winX, winY, 506, 240, 2);
			
			gMain.setNormalFont();
			graphics.drawString((gMain.langnum == 0) ? "ファイル情報取得中" : "Obtaining game files…", winX+253, winY+120, 3);
			break;

		case MPROC_SELECT_DELETE:
			gMain.DrawScaleWindow(55, 110, 850, 420, 2);
			
			gMain.setNormalFont();
			gMain.setRMessage(HpLib_GSystem.setEnglishScripte(storageDoubleMes[gMain.langnum], 760, 12, graphics), mojis);
			for (int i = 0; i < mojis.length; i++) graphics.drawString(mojis[i], 95, 30*i+170, 0);
			break;

		case MPROC_FILE_BROKE:
			gMain.DrawScaleWindow(220, 140, 520, 360, 2);
			
			gMain.setNormalFont();
			gMain.setRMessage(HpLib_GSystem.setEnglishScripte(storageBrokeMes[gMain.langnum], 430, 12, graphics), mojis);
			for (int i = 0; i < mojis.length; i++) graphics.drawString(mojis[i], 280, 30*i+180, 0);
			break;
			
		case MPROC_ALL_FILE_CHECK:
			winX = 227; winY = 200;
			gMain.DrawScaleWindow(winX, winY, 506, 240, 2);

			gMain.setNormalFont();
			// Capped because checkedCount reaches dlFiles.length on the last frame of the check.
			int mNumber = checkedCount+1;
			if (mNumber > dlFiles.length) mNumber = dlFiles.length;
			graphics.drawString((gMain.langnum == 0) ? "データをチェックしています("+(mNumber)+"/"+dlFiles.length+")" : "Checking game data…("+(mNumber)+"/"+dlFiles.length+")", 285, 250, 0);
			
			gMain.setSmallFont();
			drawLongBar(winX+54, winY+150);
			gMain.DrawGauge(winX+61, winY+152, ((mNumber)*387)/dlFiles.length, 0);
			break;
			
		case MPROC_ERROR_FINISH:
			gMain.DrawScaleWindow(220, 140, 520, 360, 2);
			
			gMain.setNormalFont();
			graphics.drawString((gMain.langnum == 0) ? "エラーが発生しました" : "An error occurred.", 480, 180, 1);
			
			gMain.setRMessage(HpLib_GSystem.setEnglishScripte(storageErrorMes[gMain.langnum], 430, 12, graphics), mojis);
			for (int i = 0; i < mojis.length; i++) graphics.drawString(mojis[i], 280, 30*i+220, 0);
			break;
		}
	}

	/**
	 * Places four 100x14 slices of sysImage[101] side by side, the middle two taken from the same
	 * source column, to make a 400 px track under the 387 px gauge.
	 */
	private void drawLongBar(int x,int y) {
		HpLib_Image barImage = gMain.sysImage[101];
		graphics.drawRegion(barImage, 0, 0, 100, 14, x, y, 32);
		graphics.drawRegion(barImage, 50, 0, 100, 14, x+100, y, 32);
		graphics.drawRegion(barImage, 50, 0, 100, 14, x+200, y, 32);
		graphics.drawRegion(barImage, 104, 0, 100, 14, x+300, y, 32);
	}
	
	/**
	 * Reloads and parses the info file from internal storage on every call, then loads the stored
	 * file into the same buffer. Returns false if the info file is missing, the data file is
	 * unreadable, its name is not listed, or its CRC differs.
	 */
	private boolean checkTCRC(int fileNumber) {
		boolean ret = false;
		
		if (ReadFileInfo()) {
			SetFileInfo();
			infoBuffer = null;
			
			// infoBuffer was just cleared, so it stays null if the file cannot be read.
			checkFileLoad(dlFiles[fileNumber]);
			
			if (infoBuffer != null) {
				long fileCRC = crc(infoBuffer, infoBuffer.length);
				
				for (int j = 0; j < dataNumber; j++) {
					if (dlFiles[fileNumber].equals(infoName[j])) {
						if (fileCRC == infoCRC[j]) ret = true;
						break;
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Compares the downloaded bytes with the CRC listed for the current needed file; this relies
	 * on the mapping built in MPROC_DOWNLOAD_INFO.
	 */
	private boolean checkCRC() {
		boolean ret = false;
		long dlFileCRC = crc(gMain.asyncReq.resBuffer, gMain.asyncReq.resBuffer.length);
		if (dlFileCRC == infoCRC[dlFilesInfo[dledCount]]) ret = true;
		return ret;
	}
	
	/**
	 * mode 2 writes to the external files directory and mode 1 to the internal one, overwriting
	 * any old file. On a failed write the partial file is deleted so it is later seen as missing.
	 */
	private boolean WriteFileData(int mode) {
		boolean ret = true;
		
		String filePath = "";
		
		try {
			if (mode == 2) filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/";
			else if (mode == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/";
		} catch (Exception e) { return false; };
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(filePath+needDlFiles[dledCount],false);
			fout.write(gMain.asyncReq.resBuffer);
		} catch (IOException e) {ret = false;
		} catch (Exception e) {ret = false;
		} finally {
			try {
				if(fout != null) fout.close();
				if (!ret) {
					File deleteFile = new File(filePath+needDlFiles[dledCount]);
					if (deleteFile != null) deleteFile.delete();
				}
				
			} catch (Exception finallyE) {}
		}
		return ret;
	}
	
	/**
	 * The info file always lives in internal storage, whatever storageType is.
	 */
	private boolean WriteFileInfo() {
		boolean ret = true;
		String filePath;
		
		filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/"+"downloadFileInfo.bin";
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(filePath,false);
			fout.write(gMain.asyncReq.resBuffer);
		} catch (Exception e) {ret = false;
		} finally {
			try {
				if (fout != null) fout.close();
			} catch (Exception finallyE) {}
		}
		return ret;
	}
	
	/**
	 * Sizes the buffer from available() and reads the whole info file into infoBuffer in one call.
	 */
	private boolean ReadFileInfo() {
		boolean ret = true;
		
		String filePath;
		
		filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/"+"downloadFileInfo.bin";
		
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(filePath);
			infoBuffer = new byte[fin.available()];
			fin.read(infoBuffer);
		} catch (Exception e) {ret = false;
		} finally {
			try {
				if (fin != null) fin.close();
			} catch (Exception finallyE) {}
		}
		return ret;
	}
	
	private int dataNumber;
	private String[] infoName;
	private int[] infoSize;
	private long[] infoCRC;
	// Layout: count (1 byte), names (50 bytes each), sizes (4 bytes each), CRCs (8 bytes each)
	private void SetFileInfo() {
		int loadPos = 0;
		// Example: a count of 3 puts the names at offsets 1, 51 and 101, the sizes at 151, 155 and
		// 159, and the CRCs at 163, 171 and 179.
		dataNumber =  HpLib_GSystem.ConnectRead(infoBuffer, loadPos++, 1);
		infoName = new String[dataNumber];
		for (int i = 0; i < dataNumber; i++) { infoName[i] = HpLib_GSystem.ConnectReadString(infoBuffer, loadPos); loadPos = loadPos+50;}
		infoSize = new int[dataNumber];
		for (int i = 0; i < dataNumber; i++) { infoSize[i] =  HpLib_GSystem.ConnectRead(infoBuffer, loadPos, 4); loadPos = loadPos+4;}
		infoCRC = new long[dataNumber];
		for (int i = 0; i < dataNumber; i++) { infoCRC[i] =  HpLib_GSystem.ConnectReadL(infoBuffer, loadPos, 8); loadPos = loadPos+8;}
	}
	
	private byte[] infoBuffer;
	/**
	 * With storageType 0 the path stays empty and the open fails, leaving infoBuffer as it was.
	 */
	private void checkFileLoad(String checkName) {
		String filePath = "";
		if (storageType == 2) filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/"+checkName;
		else if (storageType == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/"+checkName;
		
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(filePath);
			infoBuffer = new byte[fin.available()];
			fin.read(infoBuffer);
		} catch (Exception e) {
		} finally {
			try {
				if (fin != null) fin.close();
			} catch (Exception finallyE) {}
		}
	}
	
	/**
	 * Clears asyncReq first so the polling states wait for the new request. The request is created
	 * when fileHandler runs the runnable, which reads downloadUrl at that time. The runnable is
	 * kept so removeFileHandler can drop it.
	 */
	private void proc_DownloadStart(final String url){
		downloadUrl = url;
		isDownloading = true;
		gMain.asyncReq = null;
		gMain.act.fileHandler.post(gMain.act.fileRunnable = new Runnable() {
			@Override
			public void run() 
			{
				gMain.asyncReq = new AsyncHttpRequest(gMain);
				gMain.asyncReq.isActive = true;
				gMain.asyncReq.execute(downloadUrl, "app_data_dl");
			}
		});
	}
	
	/**
	 * Called once a request goes inactive, to remove any pending post of the download runnable.
	 */
	public void removeFileHandler() {
		if (gMain.act.fileHandler!= null && gMain.act.fileRunnable != null) {
			gMain.act.fileHandler.removeCallbacks(gMain.act.fileRunnable);
			gMain.act.fileRunnable = null;
		}
	}
	
	/**
	 * Removes every listed file from one location; missing files are skipped because File.delete
	 * just returns false.
	 */
	private void DeleteData(int mode) {
		String filePath = "";
		if (mode == 2) filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/";
		else if (mode == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/";
		
		for (int i = 0; i < dlFiles.length; i++) {
			File deleteFile = new File(filePath+dlFiles[i]);
			if (deleteFile != null) deleteFile.delete();
		}
		
	}
	
	/**
	 * Layout of the 10-byte record: storageType in 1 byte, tCheckNumber in 1 byte and
	 * saveDataVersion in 4 bytes; the last 4 bytes are unused.
	 */
	private void saveData() {
		byte[] buffer;
		int savePos;
		buffer = new byte[10];	
		savePos = 0;
		
		HpLib_GSystem.ConnectWrite(storageType, buffer, savePos++, 1);
		HpLib_GSystem.ConnectWrite(tCheckNumber, buffer, savePos++, 1);
		HpLib_GSystem.ConnectWrite(saveDataVersion, buffer, savePos, 4); savePos+=4;
		
		gMain.gSys.SaveDataFile("savedata_downloadfile",buffer);
	}
	
	/**
	 * Reads the same layout that saveData writes.
	 */
	private void loadData() {
		byte[] buffer = new byte[10];
		gMain.gSys.LoadDataFile("savedata_downloadfile", buffer, true);
		
		int loadPos;
		loadPos = 0;
		
		storageType = HpLib_GSystem.ConnectRead(buffer, loadPos++, 1);
		tCheckNumber = HpLib_GSystem.ConnectRead(buffer, loadPos++, 1);
		saveDataVersion = HpLib_GSystem.ConnectRead(buffer, loadPos, 4); loadPos+=4;
	
	}
	
	/**
	 * The table is filled lazily on the first update_crc call.
	 */
	long crc_table[] = new long[256];
	boolean crc_table_computed = false;
	
	// CRC-32 lookup table (reflected polynomial 0xEDB88320)
	void make_crc_table() {
		long c;
		int n, k;
		for (n = 0; n < 256; n++) {
			c = (long) n;
			for (k = 0; k < 8; k++) {
				if ((1 & c) != 0) {
					c = 0xedb88320L ^ ((c >> 1) & 0x7fffffffL);
				} else {
					c = ((c >> 1) & 0x7fffffffL);
				}
			}
			crc_table[n] = c;
		}
		crc_table_computed = true;
	}

	long update_crc(long crc, byte[] buf, int len) {
		long c = crc;
		int n;
		if (!crc_table_computed)
			make_crc_table();
		for (n = 0; n < len; n++) {
			// The masks keep c within 32 unsigned bits in a long, and & 0xff drops the sign
			// extension of buf[n].
			c = crc_table[(int)((c ^ buf[n]) & 0xff)] ^ ((c >> 8 & 0xffffff));
		}
		return c;
	}

	long crc(byte[] buf, int len) {
		// The register starts at all ones and the result is inverted, as CRC-32 requires.
		long ret = update_crc(0xffffffffL, buf, len);
		return ret ^ 0xffffffffL;
	}

	/**
	 * Writes 10 KB blocks until an IOException ends the loop; that case returns true, while any
	 * other exception returns false.
	 */
	private boolean TestWriteFullFile(int mode) {
		boolean ret = true;
		String filePath = "";
		if (mode == 2) filePath = gMain.act.getExternalFilesDir(null).getAbsolutePath()+"/";
		else if (mode == 1) filePath = gMain.act.getFileStreamPath("").getAbsolutePath()+"/";
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(filePath+"testFullFile.bin",false);
			byte[] Buffer = new byte[10240];
			while (true) {
			fout.write(Buffer);
			} 
		} catch (IOException e) {
			try {
				if(fout != null) fout.close();
			} catch (Exception finallyE) {}
		} catch (Exception e) {ret = false; 
		} finally {
			try {
				if(fout != null) fout.close();
			} catch (Exception finallyE) {}
		}
		return ret;
	}

}
