/*
 * Supports an OpenGL ES Android game in four areas. It loads packed resource archives from
 * drawables, app storage or an expansion zip into numbered slots. It turns image bytes into GL
 * textures and keeps the images in a linked list so textures can be rebuilt after the GL context
 * is lost. It folds touch and key events into per-frame click, flick, release and push states, and
 * it saves byte buffers to private files and wraps English text with %r and %c line and page
 * codes. setGL and initImageList must run before any image is created, and setClicked must run
 * once per frame before the touch checks read their results.
 */
package jp.co.cymevan.library.ytcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.os.Environment;
import android.view.KeyEvent;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class HpLib_GSystem {
	/**
	 * Sizes mTouch only; the other per-finger arrays are built with a literal 5, so changing this
	 * alone leaves them at five.
	 */
	public static final int TOUCH_MAX = 5;
	/**
	 * Set by setEnglishScripte when the text ran past rMax lines and a page break was inserted;
	 * setEnglishScripteSt reads it right after.
	 */
	public static boolean isEnglishReturn = false;
	/**
	 * Byte count consumed by the last ConnectReadString (payload only, without the 2-byte prefix)
	 * or ConnectReadStringRt (including the newline).
	 */
	public static int lastReadStringLength = 0;
	/**
	 * Output of getLimitString: the line it just cut off, which setLimitWidth appends before
	 * asking for the next one.
	 */
	private static String retStr;

//--------------------------------------------------------------------------------------

	private static final int RESDEV_MAX = 68;

	/**
	 * RGB for each debug rectangle kind, indexed by the first drSet argument: 0 touch, 1 click, 2
	 * push, 3 start.
	 */
	private static final int[][] drCol = {
		{ 0, 120, 255 },
		{ 255, 60, 60 },
		{ 200, 180, 0 },
		{ 0, 255, 90 },
	
    };
	
	/**
	 * Key bits returned by getKeyPadState; each is a separate bit, so callers test several at once
	 * with &.
	 */
	public final int pushLeft	= 0x10000;
	public final int pushUp	= 0x20000;
	public final int pushRight	= 0x40000;
	public final int pushDown	= 0x80000;
	public final int pushStart	= 0x100000;
	public final int pushBack = 0x1000000;
	public final int pushMenu = 0x2000000;
	public final int pushL = 0x4000000;
	public final int pushR = 0x8000000;

    /**
     * Set by setGL; every texture call below goes through it.
     */
    private GL10 gl;
    private Context c;
	private boolean drCheck = false;
	public int RESDEV_HPLIB_EVENT = 64;
	/**
	 * Per-slot archive body; resourcePos[slot][i] holds {offset into this body, length} of entry
	 * i.
	 */
	public byte[][] resourceData = new byte[RESDEV_MAX][];
	public int[] resourceNumber = new int[RESDEV_MAX];
	public int[][][] resourcePos = new int[RESDEV_MAX][][];
	public String[][] resourceName = new String[RESDEV_MAX][];
	public int[] resourceFileSize = new int[RESDEV_MAX];
	/**
	 * Android pointer id per finger slot, -1 while the slot is free.
	 */
	protected int[] mTouch = new int[TOUCH_MAX];
	/**
	 * Pending per-frame flags written by touchesEnded; setClicked copies them into the public
	 * ppClicked, ppFlicked and ppReleased arrays and clears them.
	 */
	private boolean[] ppClick = new boolean[5];
	private boolean[] ppFlick = new boolean[5];
	private boolean[] ppRelease = new boolean[5];
	public boolean[] ppClicked = new boolean[5];
	public boolean[] ppFlicked = new boolean[5];
	public boolean[] ppReleased = new boolean[5];
	/**
	 * Touch start time in ms, 0 while the slot is idle or after clickCancel; most checks treat a
	 * nonzero value as "finger down".
	 */
	public long[]	ppTimer	= new long[5];
	/**
	 * ppSx/ppSy hold the start point, ppEx/ppEy the latest point, ppOldX/ppOldY the point before
	 * that, and ppMx/ppMy the summed movement since the touch began.
	 */
	public int[]	ppSx	= new int[5];
	public int[]	ppSy	= new int[5];
	public int[]	ppEx	= new int[5];
	public int[]	ppEy	= new int[5];
	public int[]	ppOldX	= new int[5];
	public int[]	ppOldY	= new int[5];
	public int[]	ppClickX	= new int[5];
	public int[]	ppClickY	= new int[5];
	public int		ctPP		= 0;	// クリックやpushRectで、指位置が関係する場合の元になる場所
	/**
	 * Filled by checkStartRectMulti with finger slots ordered from earliest to latest touch start;
	 * ppNowNumber is how many are valid.
	 */
	public int[]	ppNow		= new int[5];
	public int		ppNowNumber	= 0;
	public int[]    ppMx    	= new int[5];
	public int[]    ppMy    	= new int[5];
	public float fps = 20;
	private boolean isGrayScale = false;
	/**
	 * Set by keyPressed and never cleared, so after the first key getKeyPadState always reports
	 * and clears the one-shot bits.
	 */
	private boolean fPBtn;

	public Random	rnd;

	/**
	 * button holds one-shot bits since the last getKeyPadState; pressing holds bits for keys still
	 * down.
	 */
	private int button, pressing;

	//Image
	protected int imageListLength = 768;
	private HpLib_ImageList[]	imageList;
	/**
	 * Sentinel head and tail of a doubly linked list of live images; real nodes come from
	 * imageList.
	 */
	private HpLib_ImageList		startIList;
	private HpLib_ImageList		endIList;

	//確認用
	public int clickTime = 1400;
	public int clickPremissible = 64;
	public int tapTime = 1600;
	private long[] checkInteger = new long[5];

	protected int libVersion;

	public boolean isEnableTouch = true;

	//デバグ用
	private int[][] drRect = new int[256][5];
	private int drRectNumber;
	//イメージチェックのセーブ
	private String[] saveName = new String[1000];

    /**
     * Set by setExFile; getLoadResourceBuffer reads from it when no drawable of the given name
     * exists.
     */
    public ZipResourceFile expansionFile = null;

//--------------------------------------------------------------------------------------

	public HpLib_GSystem(Context context, float defaultFps) {
		super();
		for (int i = 0; i < 5; i++) {
			mTouch[i] = -1;
		}
		expansionFile = null;
        c = context;
		fps = defaultFps;
		isGrayScale = false;
		rnd = new Random();
		rnd.setSeed(System.currentTimeMillis() );
		libVersion = 1;

	}

	/**
	 * Must be called before makeTexture, freeImage or any create method, since they all use gl.
	 */
	protected void setGL(GL10 GL) {
		gl = GL;
	}

	public int getMTouch(int idnum) {
		return mTouch[idnum];
	}

	public void setLibVersion(int version) {
		libVersion = version;
	}

	public byte[] getLoadResourceBuffer(String fileName) {
		return getLoadResourceBuffer(fileName, false);
	}

	/**
	 * Reads the named file, then keeps appending parts named name_p_1, name_p_2 and so on until
	 * one is missing, and returns the joined bytes. For example, drawables "stage" of 10 bytes and
	 * "stage_p_1" of 5 bytes give a 15-byte array once the lookup of "stage_p_2" returns 0. With
	 * isStorage the name is split at its first dot and the part suffix goes before the extension;
	 * otherwise the name is a drawable resource name. Returns null when the first part cannot be
	 * found.
	 */
	public byte[] getLoadResourceBuffer(String fileName, boolean isStorage) {
		InputStream in = null;
		int availableSize = 0;
		int size = 0;
		byte[] ret = null;
		byte[] buff = null;
		byte[] cmBuff;
		int w;
		int remake = 0;
		int readSize;
		while (true) {
			try {
				if (isStorage) {
					int i;
					for (i=0;i<2;i++) {
						try {
							// A name with no dot makes substring throw, which the outer catch
							// turns into returning what has been joined so far.
							String fileFName = fileName.substring(0, fileName.indexOf("."));
							String fileLName = fileName.substring(fileName.indexOf("."));
							String filePath;
							if (i == 0) {
								// i = 0 tries the app's external files directory, i = 1 the
								// internal files directory.
								filePath = c.getExternalFilesDir(null).getAbsolutePath() + "/";
							} else {
								filePath = c.getFileStreamPath("").getAbsolutePath() + "/";
							}
							try {
								FileInputStream fin = new FileInputStream(filePath + fileFName + (remake > 0?"_p_" + remake:"") + fileLName);
								try {
									size = fin.available();
									// A zero-byte file is skipped and the next directory is tried.
									if (size > 0) {
										buff = new byte[size];
										// Reads in 300 KB chunks until size bytes are in, stopping
										// early if the stream ends.
										for (w = 0; w < size; ) {
											readSize = 300*1024;
											if ((w + readSize) > size) {
												readSize = size - w;
											}
											readSize = fin.read(buff, w, readSize);
											if (readSize < 0) {
												break;
											}
											w += readSize;
										}
										fin.close();
										// Leaves the directory loop with i below 2, marking that
										// this part was found.
										break;
									}
								} catch(Exception e) {
								} finally {
								}
							} catch(Exception ee) {
							} finally {
							}
						} catch(Exception ex) {
							return ret;
						} finally {
						}
					}
					// Neither directory held a non-empty file for this part, so the parts joined
					// so far are the result.
					if (i == 2) {
						return ret;
					}
				} else {
					int resID = c.getResources().getIdentifier(fileName + (remake > 0?"_p_" + remake:""), "drawable", c.getPackageName());
					// The expansion zip is consulted only for the first part, as "<fileName>.bin";
					// later parts must be drawables.
					if (resID == 0 && expansionFile != null && remake == 0){
						in = expansionFile.getInputStream(fileName + ".bin");
					} else if (resID == 0) {
						return ret;
					} else {
						in = c.getResources().openRawResource(resID);
					}
	
					availableSize = in.available();
	
					if (availableSize > 0) {
						size = availableSize;
						buff = new byte[size];
						for (w = 0; w < size; ) {
							readSize = 300*1024;
							if ((w + readSize) > size) {
								readSize = size - w;
							}
							readSize = in.read(buff, w, readSize);
							if (readSize < 0) {
								break;
							}
							w += readSize;
						}
						in.close();
					} else {
						// An empty stream returns null, dropping any parts already joined.
						return null;
					}
				}
				// Builds a fresh array of old length plus this part and copies both in, so each
				// part costs a full copy.
				if (remake > 0) {
					cmBuff = new byte[ret.length + size];
					System.arraycopy(ret, 0, cmBuff, 0, ret.length);
					System.arraycopy(buff, 0, cmBuff, ret.length, size);
					ret = cmBuff;
				} else {
					ret = buff;
				}
				// Moves on to the next "_p_N" part name.
				remake++;
			} catch(IOException ioe) {
				System.out.println("" + ioe);
				break;
			} catch(Exception e) {
				return ret;
			} finally {
				try {
					in.close();
				} catch(Exception e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Reads a whole file at an absolute path into an array sized by available(), in 300 KB chunks
	 * then the remainder. For 700 KB it reads two 300 KB chunks and then 100 KB at offset 600 KB.
	 * Returns null for an empty file or on any exception.
	 */
	public byte[] getLoadMountBuffer(String fileName) {
		File file;
		InputStream in = null;
		int size = 0;
		int i;
		byte[] ret = null;

		try {
			file = new File(fileName);
			in = new BufferedInputStream(new FileInputStream(file));

			size = in.available();
			if (size > 0) {
				ret = new byte[size];
				if (size > 300*1024) {
					for (i=0;i<size/(300*1024);i++) {
						in.read(ret, i*(300*1024), 300*1024);
					}
				}
				in.read(ret, (size/(300*1024))*(300*1024), size%(300*1024));
				in.close();
			}
		} catch(IOException ioe) {
			ret = null;
		} catch(Exception e) {
			ret = null;
		} finally {
			try {
				in.close();
			} catch(Exception e) {
			}
		}

		return ret;
	}

//--------------------------------------------------------------------------------------
//	ファイルを読み込み、resourceData[resdevNumber]にセットする
//--------------------------------------------------------------------------------------	
	public boolean loadMountData(int resdevNumber, String mount, String fileName) {
		byte[] cbuff;
			cbuff = getLoadMountBuffer(mount + "/" + fileName);
			if (cbuff == null) {
				return false;
			} else {
				return setResourceData(resdevNumber, cbuff);
			}
	}

	/**
	 * Same as loadMountData but the bytes come from getLoadResourceBuffer in resource mode.
	 */
	public boolean loadResourceData(int resdevNumber, String fileName) {
		byte[] cbuff;
			cbuff = getLoadResourceBuffer(fileName);
			if (cbuff == null) {
				return false;
			} else {
				return setResourceData(resdevNumber, cbuff);
			}
	}
	
	public boolean loadResourceData2(int resdevNumber, String fileName) {
		return loadResourceData2(resdevNumber, fileName, false);
	}

	/**
	 * Loads through getLoadResourceBuffer and parses with the second archive layout, which carries
	 * entry names.
	 */
	public boolean loadResourceData2(int resdevNumber, String fileName, boolean isStorage) {
		byte[] cbuff;
			cbuff = getLoadResourceBuffer(fileName, isStorage);
			if (cbuff == null) {
				return false;
			} else {
				return setResourceData2(resdevNumber, cbuff);
			}
	}	
//--------------------------------------------------------------------------------------
//	読み込んだバッファをresourceData[resdevNumber]に展開する
//--------------------------------------------------------------------------------------	
	public boolean setResourceData(int resdevNumber, byte[] buff) {
		int i, li;
		// Clears the slot's body, count, positions and size first; entry names from an earlier
		// load stay.
		resFree(resdevNumber);
		li = 0;

		resourceFileSize[resdevNumber] = ConnectRead(buff, li, 4);
		li += 4;
		resourceData[resdevNumber] = new byte[resourceFileSize[resdevNumber]];

		resourceNumber[resdevNumber] = ConnectRead(buff, li, 2) & 0xFFFF;
		li += 2;
		resourcePos[resdevNumber] = new int[resourceNumber[resdevNumber]][2];
		for (i = 0; i < resourceNumber[resdevNumber]; i++) {
			resourcePos[resdevNumber][i][0] = ConnectRead(buff, (i * (4 + 4) + li), 4);
			resourcePos[resdevNumber][i][1] = ConnectRead(buff, (i * (4 + 4) + li + 4), 4);
		}
		System.arraycopy(buff, resourceNumber[resdevNumber] * (4 + 4) + 6, resourceData[resdevNumber], 0, buff.length - (resourceNumber[resdevNumber] * (4 + 4) + 6));

		System.gc();
		return true;
	}

	/**
	 * Parses layout two: 2-byte count N, N names each a 1-byte length plus bytes, 4-byte body
	 * size, N pairs of 4-byte offset and length, then exactly body-size bytes. One entry named "a"
	 * gives a header of 2 + 2 + 4 + 8 = 16 bytes. The 1-byte length limits names to 255 bytes.
	 */
	public boolean setResourceData2(int resdevNumber, byte[] buff) {
		int i,li, j;
		byte[] saveBuff;
		resFree(resdevNumber);
		li = 0;

		resourceNumber[resdevNumber] = ConnectRead(buff, li, 2) & 0xFFFF;
		li += 2;
		resourcePos[resdevNumber] = new int[resourceNumber[resdevNumber]][2];
		resourceName[resdevNumber] = new String[resourceNumber[resdevNumber]];
		for (i = 0; i < resourceNumber[resdevNumber]; i++) {
			int mLength = ConnectRead(buff, li++, 1);
			saveBuff = new byte[mLength];
			for (j = 0; j < saveBuff.length; j++) {
				saveBuff[j] = (byte)ConnectRead(buff, li++, 1);
			}
			// Decodes with the platform default charset.
			resourceName[resdevNumber][i] = new String(saveBuff);
		}
		resourceFileSize[resdevNumber] = ConnectRead(buff, li, 4);
		li += 4;
		resourceData[resdevNumber] = new byte[resourceFileSize[resdevNumber]];
		
		for (i = 0; i < resourceNumber[resdevNumber]; i++) {
			resourcePos[resdevNumber][i][0] = ConnectRead(buff, li, 4);
			resourcePos[resdevNumber][i][1] = ConnectRead(buff, li + 4, 4);
			li += 4 + 4;
		}
		System.arraycopy(buff, li, resourceData[resdevNumber], 0, resourceFileSize[resdevNumber]);
		System.gc();
		return true;
	}	

	/**
	 * Drops the slot's body, count, positions and size; resourceName is left as it is.
	 */
	public void resFree(int fileNumber) {
		resourceData[fileNumber] = null;
		resourceNumber[fileNumber] = 0;
		resourcePos[fileNumber] = null;
		resourceFileSize[fileNumber] = 0;
		System.gc();
	}
	
	/**
	 * Linear search by exact name; the first match wins on duplicates, and -1 means no names are
	 * loaded or none matched.
	 */
	public int getResouceDataNumber(int resdevNumber, String resDataName) {
		int	i;
		if (resourceName[resdevNumber] == null) {
			return -1;
		}
		for (i = 0; i < resourceNumber[resdevNumber]; i++) {
			if (resourceName[resdevNumber][i].equals(resDataName)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Returns a new copy of one entry's bytes; null when the slot is empty or dataNumber is not
	 * below the entry count.
	 */
	public byte[] getResourceDataBuffer(int resdevNumber, int dataNumber) {
		byte[] ret = null;
        if (resourceData[resdevNumber] != null) {
        	if (dataNumber < resourceNumber[resdevNumber]) {
        		ret = new byte[resourcePos[resdevNumber][dataNumber][1]];
        		System.arraycopy(resourceData[resdevNumber], resourcePos[resdevNumber][dataNumber][0], ret, 0, resourcePos[resdevNumber][dataNumber][1]);
        	}
        }
        return ret;
	}
	
	//--------------------------------------------------------------------------------------
	//	数値処理
	//--------------------------------------------------------------------------------------	
	
	public static int ConnectRead(byte[] buff, int li, int byte_len) {
		int	i, ret;
		ret = 0;
		for (i = 0; i < byte_len; i++) {
			ret <<= 8;
			// The & 0xFF makes each byte non-negative. A 4-byte read can still come out negative
			// when the top bit is set.
			ret += buff[li + i] & 0xFF;
		}
		return ret;
	}

	/**
	 * Same big-endian read into a long, for up to 8 bytes; an 8-byte read with the top bit set
	 * comes out negative.
	 */
	public static long ConnectReadL(byte[] buff, int li, int byte_len) {
		int	i;
		long ret;
		ret = 0;
		for (i = 0; i < byte_len; i++) {
			ret <<= 8;
			ret += buff[li + i] & 0xFF;
		}
		return ret;
	}
	
    /**
     * Reads a 2-byte length then that many bytes in the default charset; the counterpart of
     * ConnectWriteString. A zero length returns null and leaves lastReadStringLength at its
     * previous value.
     */
    public static String ConnectReadString(byte[] buff, int li) {
    	int length = ConnectRead(buff, li, 2);
    	if (length == 0) {
    		return null;
    	} else {
    		byte[] saveBuff = new byte[length];
			System.arraycopy(buff, li + 2, saveBuff, 0, saveBuff.length);
			lastReadStringLength = length;
    		return new String(saveBuff);
    	}
    }
	/**
	 * Scans forward to the next 0x0A byte and decodes the bytes before it as Shift_JIS; "ab\n"
	 * gives "ab" with lastReadStringLength 3. If no newline appears before the buffer ends, the
	 * index error stops the loop and null is returned.
	 */
	public static String ConnectReadStringRt(byte[] buff, int targetli) {
		int i, pos;
		String Name = null;
		pos = targetli;
		while(true) {
			try {
				i = buff[targetli++] & 0xFF;
				if (i != 0x0A) {
				} else {
		            Name = new String(buff, pos, targetli - pos -1, "SJIS");
		            lastReadStringLength = targetli - pos;
		            break;
				}
			} catch(Exception e) {
				System.gc();
				break;
			}
		}
		return Name;
	}

	/**
	 * Writes the low byte_len bytes of num big-endian and returns byte_len so callers can advance
	 * their offset; 258 with length 2 writes 0x01 0x02, and 65536 with length 2 writes 0x00 0x00.
	 */
	public static int ConnectWrite(int num, byte[] buff, int li, int byte_len) {
		int i, ret;
		for (i = 0; i < byte_len; i++) {
			ret = (num >> ((byte_len - (i + 1)) * 8)) & 0xFF;
			buff[li + i] = (byte)ret;
		}

		return byte_len;
	}	
	
	/**
	 * Long version of ConnectWrite, with the same big-endian order and return value.
	 */
	public static int ConnectWriteL(long num, byte[] buff, int li, int byte_len) {
		int i, ret;
		for (i = 0; i < byte_len; i++) {
			ret = (int) ((num >> ((byte_len - (i + 1)) * 8)) & 0xFF);
			buff[li + i] = (byte)ret;
		}

		return byte_len;
	}
	
    /**
     * Writes a 2-byte length prefix and the default-charset bytes, returning the total bytes used.
     * null and "" both write length 0, which ConnectReadString reads back as null, and the prefix
     * keeps only the low 16 bits of the length.
     */
    public static int ConnectWriteString(String str, byte[] buff, int li) {
    	byte[] saveBuff;
    	if (str == null || str.equals("")) {
    		ConnectWrite(0, buff, li, 2);
    		return 2;
    	} else {
    		saveBuff = str.getBytes();
			ConnectWrite(saveBuff.length, buff, li, 2);
			System.arraycopy(saveBuff, 0, buff, li + 2, saveBuff.length);
			return saveBuff.length + 2;
    	}
    }
	
//--------------------------------------------------------------------------------------
//	文字スワップ
//--------------------------------------------------------------------------------------
	public static String strSwap(String baseString, String searchString, String swapString) {
		String rStr = baseString;
		int i;
		while (true) {
			i = rStr.indexOf(searchString);
			if (i < 0) {
				break;
			} else {
				rStr = rStr.substring(0, i) + swapString + rStr.substring(i + searchString.length()); 
			}
		}
		return rStr;
	}
	
    //文字列を指定の長さまで空白や0で埋める
	public static String addSpace(String mozi, int num) {
		int i;
		byte[] _workb = mozi.getBytes();
		int count = num - _workb.length;
		for (i=0;i<count;i++) {
			mozi += " ";
		}
		return mozi;
	}
	
	/**
	 * Left-pads the number with spaces to num characters; 42 with 5 gives "   42", and longer
	 * numbers come back unchanged.
	 */
	public static String addSSpace(int mozis, int num) {
		String mozi = "" + mozis;
		int i;
		int count = num - mozi.length();
		for (i=0;i<count;i++) {
			mozi = " " + mozi;
		}
		return mozi;
	}
	
	/**
	 * Left-pads the number with zeros; 7 with 3 gives "007".
	 */
	public static String addZero(int mozis, int num) {
		String mozi = "" + mozis;
		int i;
		int count = num - mozi.length();
		for (i=0;i<count;i++) {
			mozi = "0" + mozi;
		}
		return mozi;
	}	
	
	/**
	 * Caps valume at max; minSave below does the same with a lower bound.
	 */
	public static int maxSave(int valume, int max) {
		if (valume > max) {
			return max;
		} else {
			return valume;
		}
	}
	
	public static int minSave(int valume, int min) {
		if (valume < min) {
			return min;
		} else {
			return valume;
		}
	}
//--------------------------------------------------------------------------------------
//	Image
//--------------------------------------------------------------------------------------
	public HpLib_Image createImage(byte[] resData, int startPos, int endPos) {
		return createImage(resData, startPos, endPos, 0);
	}
	
	/**
	 * endPos is passed to decodeByteArray as a length, not an end index. saveModeNum chooses what
	 * is kept for rebuilding the texture: 0 keeps a copy of the compressed bytes, 1 keeps the
	 * decoded bitmap, and any other value keeps neither, so remakeImage cannot restore that image.
	 */
	public HpLib_Image createImage(byte[] resData, int startPos, int endPos, int saveModeNum) {
		Bitmap work;

		work = BitmapFactory.decodeByteArray(resData, startPos, endPos);

		HpLib_Image ret = new HpLib_Image();
		ret.createFromBmp(work);
		work.recycle();
		
		ret.myName = "create from buffer size = " + endPos;
		
		//画像生成
        ret.texID = makeTexture(ret.bmp);
        ret.bmpID = 0;

		if (saveModeNum == 0) {
			ret.bmp.recycle();
			ret.bmp = null;
		
	        // The copy lets remakeImage decode the image again after the caller's buffer is gone.
	        ret.bmpBuffer = new byte[endPos];
	        System.arraycopy(resData, startPos, ret.bmpBuffer, 0, endPos);
		} else if (saveModeNum == 1) {
			ret.bmpBuffer = null;
		} else {
			ret.bmp.recycle();
			ret.bmp = null;
			ret.bmpBuffer = null;
		}

		// listNumber is -1 when all list slots are taken; such an image is not rebuilt by
		// remakeImage.
		ret.listNumber = entryImageList(ret);
		
		return ret;
	}

	/**
	 * Keeps the bitmap that createFromBmp stored in ret.bmp so remakeImage can upload it again;
	 * the caller's bmp is not recycled here.
	 */
	public HpLib_Image createImage(Bitmap bmp) {
		HpLib_Image ret = new HpLib_Image();
		ret.createFromBmp(bmp);
		
		ret.myName = "create from buffer size = ss";
		
		//画像生成

        ret.texID = makeTexture(ret.bmp);
        ret.bmpID = 0;

		ret.bmpBuffer = null;

        ret.listNumber = entryImageList(ret);
        
		return ret;
	}

	public HpLib_Image createResImage(int resnum, int datanum) {
		// resourcePos entry [1] is a length, which matches what createImage passes to
		// decodeByteArray.
		return createImage(resourceData[resnum], resourcePos[resnum][datanum][0], resourcePos[resnum][datanum][1]);
	}
	
	public HpLib_Image createResIDImage(int id) {
		return createResIDImage(id, true);
	}
	
	/**
	 * Looks the drawable up by name and returns null when there is none.
	 */
	public HpLib_Image createResIDImage(String fileName) {
		int iid = c.getResources().getIdentifier(fileName, "drawable", c.getPackageName());
		if (iid == 0) {
			return null;
		} else {
			return createResIDImage(iid, true);
		}
	}
	
	/**
	 * With saveID false, bmpID stays 0 and remakeImage has nothing to rebuild this image from.
	 */
	public HpLib_Image createResIDImage(int id, boolean saveID) {
		HpLib_Image ret = new HpLib_Image();
		makeResourceImage(ret, id, saveID);
		ret.listNumber = entryImageList(ret);
		return ret;
	}
	
	/**
	 * Decodes the drawable, uploads it and drops the bitmap, leaving the resource id as the only
	 * source for a rebuild; remakeImage calls it too.
	 */
	private void makeResourceImage(HpLib_Image ret, int id, boolean saveID) {
		Bitmap work;
		
		work = BitmapFactory.decodeResource(c.getResources(), id);

		ret.createFromBmp(work);

		work.recycle();
		ret.myName = "create from id = " + id;
		
		//画像生成
        ret.texID = makeTexture(ret.bmp);
        if (saveID) {
        	ret.bmpID = id;
        } else {
        	ret.bmpID = 0;
        }
		ret.bmpBuffer = null;
		ret.bmp.recycle();
		ret.bmp = null;
	}
	
	/**
	 * Ignores null; deletes the GL texture when texID is not 0, unlinks the image from the list,
	 * then releases it.
	 */
	public void freeImage(HpLib_Image release) {
		if (release != null) {
			if (release.texID != 0) {
				int[] textureIDs = new int[1];
				textureIDs[0] = release.texID;
				gl.glDeleteTextures(1, textureIDs, 0);
			}
			deleteImageList(release);
			release.release();
		}
	}
	
	/**
	 * Rebuilds the texture of every listed image after the GL context is lost, using the first
	 * source present: kept bitmap, then compressed bytes, then resource id. An image with none of
	 * these keeps its old texID.
	 */
	protected void remakeImage() {
		HpLib_ImageList ch = startIList.next;
		while (true) {
			if (ch == endIList) break;
			if (ch.image.bmp != null) {
		        ch.image.texID = makeTexture(ch.image.bmp);
			} else if (ch.image.bmpBuffer != null) {
				Bitmap work = BitmapFactory.decodeByteArray(ch.image.bmpBuffer, 0, ch.image.bmpBuffer.length);
				ch.image.createFromBmp(work);
				work.recycle();
			    ch.image.texID = makeTexture(ch.image.bmp);

			    ch.image.bmp.recycle();
				ch.image.bmp = null;
			} else if (ch.image.bmpID != 0) {
				// saveID true keeps bmpID set so the next rebuild can use it again.
				makeResourceImage(ch.image, ch.image.bmpID, true);
			}
			ch = ch.next;
		}
	}
	
    /**
     * Deletes every listed texture but leaves texID values and the list as they are.
     */
    protected void freeAllImage() {
		HpLib_ImageList ch = startIList.next;
		while (true) {
			if (ch == endIList) break;
			if (ch.image.texID != 0) {
				int[] textureIDs = new int[1];
				textureIDs[0] = ch.image.texID;
				gl.glDeleteTextures(1, textureIDs, 0);
			}
			ch = ch.next;
		}
	}

	/**
	 * Releases every listed image and nulls its reference; the nodes stay linked to each other.
	 */
	protected void releaseAllImage() {
		HpLib_ImageList ch = startIList.next;
		while (true) {
			if (ch == endIList) break;
			ch.image.release();
			ch.image = null;
			ch = ch.next;
		}
	}

    /**
     * Generates a texture name, binds it on unit 0, uploads the bitmap as level 0 with linear
     * filtering and edge clamping, and returns the name. The texture stays bound, and the call
     * needs the thread that owns the GL context.
     */
    public int makeTexture(Bitmap bmpData) {
		int[] textureIDs = new int[1];

    	//TextureID作成
		gl.glGenTextures(1, textureIDs, 0);

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);

		//画像設定
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmpData,0);

		//画像フィルタ設定
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		//リピードの設定
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

		return textureIDs[0];
	}

    protected void setGrayScale(boolean b) {
    	isGrayScale = b;
	}

    /**
     * Links the two sentinels into an empty list and preallocates every node; must run before the
     * first image is created, since entryImageList appends before endIList.
     */
    protected void initImageList() {
    	int i;

    	startIList = new HpLib_ImageList();
    	endIList = new HpLib_ImageList();

    	startIList.next	= endIList;
    	startIList.prev	= null;
    	endIList.next	= null;
    	endIList.prev	= startIList;

	    imageList = new HpLib_ImageList[imageListLength];
	    for (i=0;i<imageListLength;i++) {
	    	imageList[i] = new HpLib_ImageList();
	    }
	}

	/**
	 * Takes the first node from index 1 up whose image is null, links it just before the tail
	 * sentinel and returns its index, or -1 when all are in use.
	 */
	private int entryImageList(HpLib_Image image) {
		int		i;

		for (i=1;i<imageListLength;i++) {
			if (imageList[i].image == null) {
				break;
			}
		}
		if (i >= imageListLength) {
			return -1;
		}
		endIList.prev.next	= imageList[i];
		imageList[i].prev	= endIList.prev;
		imageList[i].next	= endIList;
		endIList.prev		= imageList[i];

		imageList[i].image	= image;

		return i;
	}

	/**
	 * Unlinks the image's node by joining its neighbours and clears the node; a negative
	 * listNumber means the image was never listed, so nothing is done.
	 */
	protected void deleteImageList(HpLib_Image image) {
		if (image.listNumber >= 0) {
			imageList[image.listNumber].image = null;

			imageList[image.listNumber].prev.next		= imageList[image.listNumber].next;
			imageList[image.listNumber].prev.next.prev	= imageList[image.listNumber].prev;

			imageList[image.listNumber].prev	= null;
			imageList[image.listNumber].next	= null;
			image.listNumber			= 0;
		}
	}

//--------------------------------------------------------------------------------------
//	touch処理
//--------------------------------------------------------------------------------------

	public void ppClr() {
		int i;
		for (i = 0; i < 5; i++) {
			ppClicked[i] = false;
			ppReleased[i] = false;
		}
	}

	/**
	 * pos is the finger slot 0 to 4 and id the pointer id. Start, latest and previous points all
	 * begin at the touch point, movement resets, and the timer starts, which marks the finger as
	 * down.
	 */
	protected void touchesBegan(int pos, int id, int x, int y) {
		mTouch[pos] = id;
		ppSx[pos] = x;
		ppSy[pos] = y;
		ppOldX[pos] = x;
		ppOldY[pos] = y;
		ppEx[pos] = x;
		ppEy[pos] = y;
		ppMx[pos] = 0;
		ppMy[pos] = 0;
		ppTimer[pos] = System.currentTimeMillis();
	}

	/**
	 * Zeroing the timers ends "finger down" for the checks, and makes touchesEnded see a huge
	 * elapsed time, so the current touches produce no click, flick or release.
	 */
	protected void clickCancel() {
		int i;
		for (i=0;i<5;i++) {
			ppTimer[i] = 0L;
		}
	}

	/**
	 * Raises pending events for an active slot and frees it. Because the click test uses the last
	 * moved point before the end point is stored, start (100,100) moved to (150,100) and ended
	 * within 1400 ms is a click (50 < 64), recorded at the end coordinates.
	 */
	protected void touchesEnded(int pos, int id, int x, int y) {

		if (mTouch[pos] >= 0) {
			if ((System.currentTimeMillis() - ppTimer[pos]) < clickTime
			  && Math.abs(ppEx[pos] - ppSx[pos]) < clickPremissible
			  && Math.abs(ppEy[pos] - ppSy[pos]) < clickPremissible) {
				ppClick[pos] = true;
				ppClickX[pos] = x;
				ppClickY[pos] = y;
			}

			// Counts the last segment, from the final moved point to the end point, into the
			// summed movement.
			ppOldX[pos] = ppEx[pos];
			ppOldY[pos] = ppEy[pos];
			ppEx[pos] = x;
			ppEy[pos] = y;
			ppMx[pos] += ppEx[pos] - ppOldX[pos];
			ppMy[pos] += ppEy[pos] - ppOldY[pos];
			
			// A release only needs the touch to end within tapTime; distance does not matter.
			if ((System.currentTimeMillis() - ppTimer[pos]) < tapTime) {
				ppRelease[pos] = true;
				checkInteger[0] = ppTimer[pos];
				checkInteger[1] = System.currentTimeMillis();
			}
			// A flick needs a short touch that ended away from its start; a tap that ends exactly
			// on its start point is only a click.
			if ((System.currentTimeMillis() - ppTimer[pos]) < clickTime) {
				if (ppEx[pos] != ppSx[pos] || ppEy[pos] != ppSy[pos]) {
					ppFlick[pos] = true;
				}
			}
			ppTimer[pos] = 0L;
			mTouch[pos] = -1;
		}
	}

	/**
	 * Shifts the latest point to the previous one and adds the step to the summed movement; the
	 * slot is not checked for being active.
	 */
	protected void touchesMoved(int pos, int x, int y) {
		ppOldX[pos] = ppEx[pos];
		ppOldY[pos] = ppEy[pos];
		ppEx[pos] = x;
		ppEy[pos] = y;
		ppMx[pos] += ppEx[pos] - ppOldX[pos];
		ppMy[pos] += ppEy[pos] - ppOldY[pos];
	}

	/**
	 * Frees the slot without raising any click, flick or release.
	 */
	protected void touchesCancelled(int pos) {
		if (mTouch[pos] >= 0) {
			mTouch[pos] = -1;
			ppTimer[pos] = 0;
		}
	}

	/**
	 * Call once per frame: publishes the pending flags and clears them, so each event is visible
	 * for exactly one frame, and events that arrive after this call show up in the next frame.
	 */
	protected void setClicked() {
		int i;
		for (i = 0; i < 5; i++) {
			ppFlicked[i] = false;
			if (ppFlick[i]) {
				ppFlicked[i] = true;
			}
			ppFlick[i] = false;
			
			ppClicked[i] = false;
			if (ppClick[i]) {
				ppClicked[i] = true;
			}
			ppClick[i] = false;
			
			ppReleased[i] = false;
			if (ppRelease[i]) {
				ppReleased[i] = true;
			}
			ppRelease[i] = false;
		}
	}

	public void enableTouch() {
		isEnableTouch = true;
	}
	
	public void disableTouch() {
		isEnableTouch = false;
	}
	
	/**
	 * True when any finger clicked inside the rectangle, edges included (x to x+w); ctPP is set to
	 * the first such finger.
	 */
	public boolean checkClickRect(int	x, int y, int w, int h) {
		if (drCheck) {
			drSet(1, x, y, w, h);
		}
		
		if (isEnableTouch) {
			int i;
			for (i=0;i<5;i++) {
				if (checkClickRectOne(i,  x,  y,  w,  h)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * num must be 0 to 4, since it indexes the per-finger arrays directly.
	 */
	public boolean checkClickRectOne(int num, int	x, int y, int w, int h) {
		if (isEnableTouch) {
			if ((ppClicked[num])
			  && (ppClickX[num] >= x)
			  && (ppClickX[num] <= (x + w))
			  && (ppClickY[num] >= y)
			  && (ppClickY[num] <= (y + h))) {
				ctPP = num;
				return true;
			}
		}
		return false;
	}

	public boolean checkClick() {
		if (isEnableTouch) {
			int i;
			for (i=0;i<5;i++) {
				if (ppClicked[i]) {
					ctPP = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True while any finger is down, and false after clickCancel until a new touch begins.
	 */
	public boolean checkTouch() {
		if (isEnableTouch) {
			int i;
			for (i=0;i<5;i++) {
				if (ppTimer[i] != 0) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * bigCheck widens the area by 20% plus 10 px. w=100, h=50 gives x-5, w=130, y unchanged, h=70.
	 * Below a width of 50 the x offset turns negative, so w=20 moves x 3 right and widens to 34.
	 */
	public boolean checkPushRect(int x, int y, int w, int h, boolean bigCheck) {
		if (bigCheck) {
			x = x - (w*1/10 - 5);
			y = y - (h*1/10 - 5);
			w = w + (w*2/10 + 10);
			h = h + (h*2/10 + 10);
		}
		return checkPushRect(x, y, w, h);
	}
	
	/**
	 * Records a kind-2 debug rectangle, then returns true for the first finger whose push lands
	 * inside the rectangle.
	 */
	public boolean checkPushRect(int x, int y, int w, int h) {
		if (drCheck) {
			drSet(2, x, y, w, h);
		}
		int j;
		for (j=0;j<5;j++) {
			if (checkPushRectOne(j,  x,  y,  w,  h)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A push is a release this frame with both the start and end points inside the rectangle, so
	 * dragging in from outside or out to outside does not count.
	 */
	public boolean checkPushRectOne(int j, int x, int y, int w, int h) {
		if (isEnableTouch) {
			if ((j >= 0) && (j < 5)) {
				if ((ppReleased[j])
				  && (ppSx[j] >= x)
				  && (ppSx[j] <= (x + w))
				  && (ppSy[j] >= y)
				  && (ppSy[j] <= (y + h))
				  && (ppEx[j] >= x)
				  && (ppEx[j] <= (x + w))
				  && (ppEy[j] >= y)
				  && (ppEy[j] <= (y + h))) {
						ctPP = j;
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True while a finger that began inside the rectangle is still down, wherever it is now.
	 */
	public boolean checkStartRect(int x, int y, int w, int h) {
		if (drCheck) {
			drSet(3, x, y, w, h);
		}
		
		if (isEnableTouch) {
			int i;
			for (i=0;i<5;i++) {
				if (checkStartRectOne(i,  x,  y,  w,  h)) {
					ctPP = i;
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean checkStartRectOne(int num, int x, int y, int w, int h) {
		if (isEnableTouch) {
			if ((num >= 0) && (num < 5)) {
				if ((ppTimer[num] != 0)
				  && (ppSx[num] >= x)
				  && (ppSx[num] <= (x + w))
				  && (ppSy[num] >= y)
				  && (ppSy[num] <= (y + h))) {
						ctPP = num;
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True while a finger is down and its latest point is inside the rectangle.
	 */
	public boolean checkTouchRect(int x, int y, int w, int h) {
		if (drCheck) {
			drSet(0, x, y, w, h);
		}
		int i;
		for (i=0;i<5;i++) {
			if (checkTouchRectOne(i,  x,  y,  w,  h)) {
				ctPP = i;
				return true;
			}
		}
		return false;
	}
	
	public boolean checkTouchRectOne(int num, int x, int y, int w, int h) {
		if (isEnableTouch) {
			if ((num >= 0) && (num < 5)) {
				if ((ppTimer[num] != 0)
				  && (ppEx[num] >= x)
				  && (ppEx[num] <= (x + w))
				  && (ppEy[num] >= y)
				  && (ppEy[num] <= (y + h))) {
						ctPP = num;
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 2 for a click inside, 1 for a finger down with its latest point inside, and 0
	 * otherwise; with debug on the rectangle is recorded twice, as kinds 0 and 1.
	 */
	public int checkTouchTapRect(int x, int y, int w, int h) {
		if (drCheck) {
			drSet(0, x, y, w, h);
		}
		int i;
		if (isEnableTouch) {
			if (checkClickRect(x,  y,  w,  h)) {
				return 2;
			}
			for (i=0;i<5;i++) {
				if ((ppTimer[i] != 0)
				  && (ppEx[i] >= x)
				  && (ppEx[i] <= (x + w))
				  && (ppEy[i] >= y)
				  && (ppEy[i] <= (y + h))) {
					ctPP = i;
					return 1;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Collects the fingers that are down and began inside the rectangle into ppNow, earliest start
	 * first, by insertion. Finger 0 started at 300 and finger 2 at 100 give ppNow = {2, 0} and a
	 * count of 2. When touch is disabled it returns 0 without resetting ppNowNumber.
	 */
	public int checkStartRectMulti(int x, int y, int w, int h) {
		int i, j, saveNum, tempNum;
		if (isEnableTouch) {
			ppNowNumber = 0;
			for (i=0;i<5;i++) {
				if ((ppTimer[i] != 0)
				  && (ppSx[i] >= x)
				  && (ppSx[i] <= (x + w))
				  && (ppSy[i] >= y)
				  && (ppSy[i] <= (y + h))) {
					saveNum = i;
					for (j=0;j<ppNowNumber;j++) {
						if (ppTimer[ppNow[j]] > ppTimer[saveNum]) {
							tempNum = ppNow[j];
							ppNow[j] = saveNum;
							saveNum = tempNum;
						}
					}
					ppNow[j] = saveNum;
					ppNowNumber++;
				}
			}
		} else {
			return 0;
		}
		return ppNowNumber;
	}
	/**
	 * Appends one debug rectangle; color must be 0 to 3 for drDraw, and more than 256 calls
	 * between drReset calls run past the array.
	 */
	public void drSet(int color, int x, int y, int w, int h) {
		drRect[drRectNumber][0] = color;
		drRect[drRectNumber][1] = x;
		drRect[drRectNumber][2] = y;
		drRect[drRectNumber][3] = w;
		drRect[drRectNumber][4] = h;
		drRectNumber++;
	}
	
	protected void drReset() {
		drRectNumber = 0;
	}
	
	/**
	 * Outlines each recorded rectangle in its kind colour at alpha 196, then restores full alpha
	 * for later drawing.
	 */
	protected void drDraw(HpLib_Graphics g) {
		int i;
		for (i=0;i<drRectNumber;i++) {
			g.setColor(drCol[drRect[i][0]][0], drCol[drRect[i][0]][1], drCol[drRect[i][0]][2], 196);
			g.drawRect(drRect[i][1], drRect[i][2], drRect[i][3], drRect[i][4]);
		}
		g.setAlpha(255);
	}
	
	public void setDebugRect(boolean onoff) {
		drCheck=onoff;
	}
	
	//--------------------------------------------------------------------------------------
	// キー入力
	//--------------------------------------------------------------------------------------
	public int getKeyPadState() {
		int	keyState;
		keyState = 0;
		if (fPBtn) {
			keyState |= button;
			button = 0;
		}
		keyState |= pressing;
		
		return keyState;
	}
	
	/**
	 * Drops both held and one-shot bits; fPBtn stays set.
	 */
	public void flushKeyState() {
		button = 0;
		pressing = 0;
	}

	/**
	 * Keys not listed are ignored; Back and Delete share one bit, as do Menu, Y and Select, and
	 * Enter and D-pad centre.
	 */
	protected void keyPressed(int key) {
		switch (key) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DEL:
				pressing |= pushBack; 
				button = pushBack;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				pressing |= pushMenu; 
				button = pushMenu;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
	        	pressing |= pushStart; 
				button = pushStart;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				pressing |= pushUp;
				button |= pushUp;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				pressing |= pushDown;
				button |= pushDown;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
	        	pressing |= pushLeft; 
				button |= pushLeft;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				pressing |= pushRight;
				button |= pushRight;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				pressing |= pushL;
				button |= pushL;
				fPBtn = true;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				pressing |= pushR;
				button |= pushR;
				fPBtn = true;
				break;
		}
	}

	/**
	 * Clears only the held bit; a one-shot bit from the press is still reported by the next
	 * getKeyPadState.
	 */
	protected void keyReleased(int key) {
		switch (key) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				pressing &= ~pushMenu;
				break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DEL:
				pressing &= ~pushBack;
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
	        	pressing &= ~pushStart;
	        	break;
			case KeyEvent.KEYCODE_DPAD_UP:
				pressing &= ~pushUp;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				pressing &= ~pushDown;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
	        	pressing &= ~pushLeft;
	        	break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				pressing &= ~pushRight;
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				pressing &= ~pushL;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				pressing &= ~pushR;
				break;
		} 
	}
	
	/**
	 * Counts up and back down within 0..max-1; for max 4, timer 0 to 7 gives 0,1,2,3,3,2,1,0. max
	 * must be positive and timer non-negative.
	 */
	public int getReturnPos(int timer, int max) {
		return (timer%max) * (1-((timer/max)%2)) + (max - 1 - (timer%max)) * ((timer/max)%2);
	}

	/**
	 * Writes the whole array to the app-private file "<fName>.sav", replacing any old content;
	 * false on any failure.
	 */
	public boolean SaveDataFile(String fName, byte[] data) {
		FileOutputStream fos = null;
		boolean isSuccess = false;


		try {
			fos = c.openFileOutput(fName + ".sav", Context.MODE_PRIVATE);
			fos.write(data);
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch(Exception e) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Copies "<fName>.sav" into dataBuff in 1 KB reads. A shorter file leaves the tail of dataBuff
	 * untouched, and a longer one throws inside arraycopy, which is caught and returns false. A
	 * missing file with isFileCreate zero-fills dataBuff and saves it, returning the save result.
	 */
	public boolean LoadDataFile(String fName, byte[] dataBuff, boolean isFileCreate) {
    	FileInputStream fin = null;
    	byte[] w = new byte[1024];
    	int won;
    	int fpos;
    	boolean isSuccess = false;

		try {
			String path = c.getFilesDir() + "/" + fName + ".sav";
			fin = new FileInputStream(path);

			fpos = 0;
			while (true) {
				won = fin.read(w);
				if (won > 0) {
					System.arraycopy(w, 0, dataBuff, fpos, won);
					fpos += won;
				} else {
					break;
				}
			}
			isSuccess = true;
		} catch (FileNotFoundException e) {

			if (fin != null) {
				try {
					fin.close();
					fin = null;
				} catch (Exception ee) {
				}
			}

			if (isFileCreate) {
				Arrays.fill(dataBuff, (byte)0);
				isSuccess = SaveDataFile(fName, dataBuff);
			}
		} catch (Exception e) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch(Exception e) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Stores one header byte, a random ukey XORed with a constant, then two copies of data. Each
	 * copy is XORed with keyString bytes, the first starting at key index ukey and the second at
	 * (ukey+100)&0xFF, both wrapping by key length. With a 16-byte key and ukey 7, byte 0 of the
	 * copies uses key[7] and key[11]. keyString must be non-empty, since its length is the
	 * modulus.
	 */
	public boolean WWSaveDataFile(String fName, byte[] data, String keyString) {
		FileOutputStream fos = null;
		boolean isSuccess = false;

		byte[] keyBuffer = keyString.getBytes();
		byte ukey = (byte)(rnd.nextInt() & 0xFF);
		byte [] sbuffer = new byte[1 + data.length * 2];

		sbuffer[0] = (byte)(ukey ^ 0x6b);
		System.arraycopy(data, 0, sbuffer, 1, data.length);
		System.arraycopy(data, 0, sbuffer, data.length + 1, data.length);

		int i;
		for (i=0;i<data.length;i++) {
			// ukey & 0xFF reads the byte as 0 to 255; in the second loop, byte ukey -56 gives
			// (-56+100)&0xFF = 44, the same as unsigned 200+100 masked, so the loader's unsigned
			// ukey matches.
			sbuffer[i + 1] ^= (keyBuffer[(int)((ukey & 0xFF) + i) % keyBuffer.length]);
		}
		for (i=0;i<data.length;i++) {
			sbuffer[i + 1 + data.length] ^= (keyBuffer[(int)(((ukey + 100) & 0xFF) + i) % keyBuffer.length]);
		}

		try {
			fos = c.openFileOutput(fName + ".wsv", Context.MODE_PRIVATE);
			fos.write(sbuffer);
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch(Exception e) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Reverses WWSaveDataFile: reads "<fName>.wsv", undoes both XOR passes, and succeeds only when
	 * the two copies agree. A mismatch zero-fills dataBuff; a missing file returns false with
	 * dataBuff untouched, and a file longer than 1 + 2 × dataBuff.length throws inside arraycopy
	 * and returns false.
	 */
	public boolean WWLoadDataFile(String fName, byte[] dataBuff, String keyString) {
    	FileInputStream fin = null;
    	int i;
    	byte[] w = new byte[1024];
    	int won, ukey;
    	int fpos;

    	boolean isSuccess = false;

    	byte[] keyBuffer = keyString.getBytes();
    	byte [] sbuffer = new byte[1 + dataBuff.length * 2];
    	byte [] bBuffer = new byte[dataBuff.length];

		try {
			String path = c.getFilesDir() + "/" + fName + ".wsv";
			fin = new FileInputStream(path);

			fpos = 0;
			while (true) {
				won = fin.read(w);
				if (won > 0) {
					System.arraycopy(w, 0, sbuffer, fpos, won);
					fpos += won;
				} else {
					break;
				}
			}
			// XOR with the same constant restores the ukey chosen at save time.
			ukey = (sbuffer[0] ^ 0x6b) & 0xFF;

			for (i=0;i<dataBuff.length;i++) {
				sbuffer[i + 1] ^= (keyBuffer[(int)((ukey & 0xFF) + i) % keyBuffer.length]);
			}
			for (i=0;i<dataBuff.length;i++) {
				sbuffer[i + 1 + dataBuff.length] ^= (keyBuffer[(int)(((ukey + 100) & 0xFF) + i) % keyBuffer.length]);
			}

			System.arraycopy(sbuffer, 1, dataBuff, 0, dataBuff.length);
			System.arraycopy(sbuffer, 1 + dataBuff.length, bBuffer, 0, dataBuff.length);
			if (Arrays.equals(dataBuff, bBuffer)) {
				isSuccess = true;
			} else {
				Arrays.fill(dataBuff, (byte)0);
			}
		} catch (Exception e) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch(Exception e) {
				}
			}
		}
		return isSuccess;
	}
	
	
    /**
     * Opens the main expansion zip of version ver with no patch file; on failure expansionFile
     * keeps its previous value.
     */
    public void setExFile(int ver, Context c) {
		try{
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(c, ver, 0);
		} catch (Exception e) {
		}
    }

	//矩形判定
	public boolean checkHitRect(Rect rect1, Rect rect2) {
		return (rect1.left < rect2.right) && (rect1.right > rect2.left) &&
		(rect1.top < rect2.bottom) && (rect1.bottom > rect2.top);
	}

	/**
	 * Sorts ascending in place by swapping any later smaller value to position i, O(n²);
	 * sortIntBig below does the same descending.
	 */
	public void sortIntSmall(int[] buff) {
		int i, j, tp;
		for (i=0;i<buff.length - 1;i++) {
			for (j=i+1;j<buff.length;j++) {
				if (buff[i] > buff[j]) {
					tp = buff[i];
					buff[i] = buff[j];
					buff[j] = tp;
				}
			}
		}
	}
	public void sortIntBig(int[] buff) {
		int i, j, tp;
		for (i=0;i<buff.length - 1;i++) {
			for (j=i+1;j<buff.length;j++) {
				if (buff[i] < buff[j]) {
					tp = buff[i];
					buff[i] = buff[j];
					buff[j] = tp;
				}
			}
		}
	}

	/**
	 * Draws width×height ARGB pixels into a new bitmap of half size, flipped vertically, with red
	 * and blue swapped by the colour matrix. Scale (0.5, -0.5) then a shift of height/2 maps
	 * source row 0 to the bottom and row height to the top.
	 */
	public static Bitmap createBitmap(
		    int[] colors, int width, int height, Bitmap.Config config) {

		        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		        float colorMatrixElements[] =
		        { 0, 0, 1, 0, 0,   0, 1, 0, 0, 0,   1, 0, 0, 0, 0,   0, 0, 0, 1, 0 };
		        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(colorMatrixElements)));

		        Bitmap bitmap = Bitmap.createBitmap(width / 2, height / 2, config);

		         Canvas canvas = new Canvas(bitmap);
		         Matrix matrix = new Matrix();
		         matrix.postScale(0.5f, -0.5f);
		         matrix.postTranslate(0, height / 2);
		         canvas.concat(matrix);      
		         canvas.drawBitmap(colors, 0, width, 0, 0, width, height, false, paint);

		         return bitmap;
	}
	
    /**
     * True only for MEDIA_MOUNTED; a read-only mount gives false.
     */
    public boolean isExternalStorageAvailableAndWriteable() {
        boolean external_storage_available = false,
                external_storage_writeable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //読み込みと書き込みができる
            external_storage_available = external_storage_writeable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //読み込みのみができる
            external_storage_available = true;
        }
        return (external_storage_available && external_storage_writeable);
    }
    
    /**
     * Counts listed images by walking from head to tail.
     */
    public int getCreatedImageNumber() {
    	int i = 0;
		HpLib_ImageList ch = startIList.next;
		while (true) {
			if (ch == endIList) break;
			i++;
			ch = ch.next;
		}
		return i;
    }
    
    /**
     * Snapshots the names of all listed images for a later checkImageName; more than 1000 images
     * run past saveName.
     */
    public void saveImageName() {
		HpLib_ImageList ch = startIList.next;
		int i = 0;
		while (true) {
			if (ch == endIList) break;
			saveName[i] = ch.image.myName;
			i++;
			ch = ch.next;
		}
		saveCount = i;
    }
    
    private int saveCount;
    
    /**
     * Crosses off names present both in the snapshot and in the current list, one match per pair;
     * afterwards the non-null saveName entries are images gone since the snapshot. Does nothing
     * when the snapshot was empty.
     */
    public void checkImageName() {
    	if (saveCount == 0) return;
    	int i = 0;
    	int j;
    	String[] newName = new String[1000];
		HpLib_ImageList ch = startIList.next;
		while (true) {
			if (ch == endIList) break;
			newName[i] = ch.image.myName;
			i++;
			ch = ch.next;
		}
		int count = i;
		for (i=0;i<saveCount;i++) {
			if (saveName[i] == null) continue;
			for (j=0;j<count;j++) {
				if (newName[j] == null) continue;
				if (saveName[i].equals(newName[j])) {
					saveName[i] = null;
					newName[j] = null;
					break;
				}
			}
		}
		System.out.println("koko "); 
    }
    
//--------------------------------------------------------------------------------------
//	英語の処理
//--------------------------------------------------------------------------------------
    public static String setEnglishScripteSt(String dispMes, int maxWidth, int rMax, HpLib_Graphics g, int defSize, boolean isGengo) {
    	String ret = setEnglishScripte(dispMes, maxWidth, rMax, g, defSize, false);
    	if (isEnglishReturn) {
    		ret = strSwap(strSwap(dispMes,  "%r ",  " "),  "%r",  " ");
    		ret = setEnglishScripte(ret, maxWidth, rMax, g, defSize, false);
    	}
    	return ret;
    }
    public static String setEnglishScripte(String dispMes, int maxWidth, int rMax, HpLib_Graphics g) {
    	// Uses the font's current size and turns on line breaks after ". ".
    	return setEnglishScripte(dispMes, maxWidth, rMax, g, g.fontSize, true);
    }
	/**
	 * Inserts line breaks after sentence ends, wraps to maxWidth, then counts %r lines, with %c
	 * starting a new page. When rMax lines fill, it cuts the page at the last sentence end on it
	 * and inserts "%w%c", or at the current line with "%w%c..." when no sentence ends there. For
	 * example "Hi. Yo" becomes "Hi.%rYo" before wrapping.
	 */
	public static String setEnglishScripte(String dispMes, int maxWidth, int rMax, HpLib_Graphics g, int defSize, boolean isGengo) {
		isEnglishReturn = false;
		// Hides ".." followed by a space and the titles Mr., Mrs. and Ms. so the ". " rule below
		// does not break after them; they are restored right after.
		dispMes = strSwap(dispMes,  ".. ",  "&&&");
		if (dispMes.indexOf("Mr. ") >= 0) {
			dispMes = strSwap(dispMes,  "Mr. ",  "Mr__");
		}
		if (dispMes.indexOf("Mrs. ") >= 0) {
			dispMes = strSwap(dispMes,  "Mrs. ",  "Mrs__");
		}
		if (dispMes.indexOf("Ms. ") >= 0) {
			dispMes = strSwap(dispMes,  "Ms. ",  "Ms__");
		}
		if (isGengo) {
			if (dispMes.indexOf(". ") >= 0) {
				dispMes = strSwap(dispMes,  ". ",  ".&&%r");
			}
		}
		if (dispMes.indexOf("Mr__") >= 0) {
			dispMes = strSwap(dispMes,  "Mr__",  "Mr. ");
		}
		if (dispMes.indexOf("Mrs__") >= 0) {
			dispMes = strSwap(dispMes,  "Mrs__",  "Mrs. ");
		}
		if (dispMes.indexOf("Ms__") >= 0) {
			dispMes = strSwap(dispMes,  "Ms__",  "Ms. ");
		}
		dispMes = strSwap(dispMes,  "&&&",  ".. ");
		
		if (dispMes.indexOf("! ") >= 0) {
			dispMes = strSwap(dispMes,  "! ",  "!&&%r");
		}
		if (dispMes.indexOf("? ") >= 0) {
			dispMes = strSwap(dispMes,  "? ",  "?&&%r");
		}
		// Turns the && spacers into spaces, then drops the space before %r, so ".&&%r" ends as
		// ".%r".
		if (dispMes.indexOf("&&") >= 0) {
			dispMes = strSwap(dispMes,  "&&",  " ");
		}
		if (dispMes.indexOf(" %r") >= 0) {
			dispMes = strSwap(dispMes,  " %r",  "%r");
		}
		String s;
		if (dispMes.indexOf("%s") >= 0) {
			s = strSwap(dispMes,  "%s",  " ");
		} else {
			s = dispMes;
		}
		// Wraps to maxWidth, adding %r where a line is cut.
		dispMes = setLimitWidth(s, maxWidth, g);

		int	nowCheckPos = 0;
		int r;
		int c;
		int sst;
		int startRet = 0;
		int[] saveHan = new int[3];
		int hh;
		int addLine = 0;
		String	st1, st2;
		boolean small = false;
		
		r = 0;
		while (true) {
			hh = dispMes.indexOf("%r", nowCheckPos);
			if (hh < 0) break;
			c = dispMes.indexOf("%c", nowCheckPos);
			// A %c before the next %r starts a new page, so the line count restarts there.
			if ((c >= 0) && (c < hh)) {
				nowCheckPos = c + 2;
				startRet = nowCheckPos;
				r = 0;
			} else {
				nowCheckPos = hh + 2;
				r++;
				if (r >= rMax) {
					isEnglishReturn = true;
					st1 = "";
					st2 = "";
					addLine = 0;
					// Adds a space between the punctuation and %r throughout the text, so sentence
					// ends can be found below as ". %r", "! %r" and "? %r"; addLine covers the
					// extra character in the page cut.
					if (dispMes.indexOf(".%r") >= 0) {
						dispMes = strSwap(dispMes,  ".%r",  ". %r");
						addLine = 1;
					}
					if (dispMes.indexOf("!%r") >= 0) {
						dispMes = strSwap(dispMes,  "!%r",  "! %r");
						addLine = 1;
					}
					if (dispMes.indexOf("?%r") >= 0) {
						dispMes = strSwap(dispMes,  "?%r",  "? %r");
						addLine = 1;
					}
					String ccDispMes = dispMes.substring(0, nowCheckPos + addLine);

					saveHan[0] = ccDispMes.indexOf(". %r", startRet);
					saveHan[1] = ccDispMes.indexOf("! %r", startRet);
					saveHan[2] = ccDispMes.indexOf("? %r", startRet);

					// Keeps the latest of the three positions, so the page is cut at the last
					// sentence end on it.
					if (saveHan[0] < saveHan[1]) {
						saveHan[0] = saveHan[1];
					}
					if (saveHan[0] < saveHan[2]) {
						saveHan[0] = saveHan[2];
					}
					if (saveHan[0] >= 0) {
						st1 = dispMes.substring(0, saveHan[0] + 1);
						st2 = dispMes.substring(saveHan[0] + 4);
						small = true;
						sst = saveHan[0] + 6;
					} else {
						st1 = dispMes.substring(0, nowCheckPos - 2);
						st2 =  dispMes.substring(nowCheckPos);
						small = false;
						sst = nowCheckPos;
					}
					if (small) {
						dispMes = st1 + "%w%c" + st2;
					} else {
						dispMes = st1 + "%w%c..." + st2;
					}
					r = 0;
					nowCheckPos = sst;
					startRet = sst;
				}
			}
		}

		return dispMes;
	}
	
	/**
	 * Cuts one line at a time with getLimitString and joins the lines from retStr until nothing is
	 * left.
	 */
	private static String setLimitWidth(String moji, int maxwidth, HpLib_Graphics g) {
		String retMoji = "";
		while((moji != null) && (!moji.equals(""))) {
			moji = getLimitString(moji, maxwidth, true, g);
			retMoji += retStr;
		}
		return retMoji;
	}
	
	/**
	 * Measures with control codes removed. If everything fits, it goes out whole and null is
	 * returned. In talk mode, text before the first %r or %c is cut there if it fits. Otherwise
	 * words are added at spaces until the next would overflow: width for "aa bb" but not "aa bb
	 * cc" gives line "aa bb%r" and remainder "cc".
	 */
	private static String getLimitString(String moji, int maxwidth, boolean isTalk, HpLib_Graphics g) {
		String exMoji;
		String nowJiz = moji;
		int nowCount = 0;
		int oldCount = 0;
		String checkString = delScript(nowJiz);
		
		if (g.stringWidth(checkString) <= maxwidth) {
			retStr = nowJiz;
			return null;
		} else {
			if (isTalk) {
				nowCount = moji.indexOf("%r");
				if (nowCount >= 0) {
					exMoji = moji.substring(0, nowCount);
					checkString = delScript(exMoji);
					if (g.stringWidth(checkString) <= maxwidth) {
						retStr = exMoji + "%r";
						return moji.substring(nowCount + 2);
					}
				}
				nowCount = moji.indexOf("%c");
				if (nowCount >= 0) {
					exMoji = moji.substring(0, nowCount);
					checkString = delScript(exMoji);
					if (g.stringWidth(checkString) <= maxwidth) {
						retStr = exMoji + "%c";
						return moji.substring(nowCount + 2);
					}
				}
			}
			
			nowCount = 0;
			while (true) {
				// Searching from nowCount + 1 skips a space at index 0.
				nowCount = moji.indexOf(" ", nowCount + 1);
				if (nowCount < 0) {
					exMoji = moji;
				} else {
					exMoji = moji.substring(0, nowCount);
				}
				checkString = delScript(exMoji);
				if (g.stringWidth(checkString) > maxwidth) {
					// The first word alone is too wide, so the whole string goes out as one line.
					if (oldCount == 0) {
						retStr = moji;
						return null;
					} else {
						retStr = moji.substring(0, oldCount);
						if (isTalk) {
							retStr += "%r";
							// A cut line containing %h carries %h onto the start of the next line.
							if (retStr.indexOf("%h") >= 0) {
								return "%h" + moji.substring(oldCount + 1);
							}
						}
						return moji.substring(oldCount + 1);
					}
				}
				oldCount = nowCount;
			}
		}
	}

	/**
	 * Removes only these marker strings before width is measured; for "%is:" only the prefix goes,
	 * and the text after it stays.
	 */
	private static String delScript(String str) {
		String rstr;
		rstr = strSwap(str,  "%is:",  "");
		rstr = strSwap(rstr,  "%ie",  "");
		rstr = strSwap(rstr,  "%h",  "");
		rstr = strSwap(rstr,  "%S",  "");
		rstr = strSwap(rstr,  "%w",  "");
		rstr = strSwap(rstr,  "%F",  "");
		return rstr;
	}
}
