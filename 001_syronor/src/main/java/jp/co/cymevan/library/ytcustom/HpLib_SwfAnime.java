/*
 * Loads a binary animation of objects, actions and per-frame layers into parallel arrays, steps
 * through its frames and draws it with 2D affine matrices. load or SetAnimeData fills the arrays
 * and image slots, and proc advances animeTimer through animeMath. DrawAnimetion turns the current
 * action and timer into a frame index. For each used layer it composes the layer matrix with each
 * child object's matrix through DrawObject and addTrans, then draws transformed image quads.
 * Matrices are six doubles in the order a, d, c, b, e, f, and SetAnimeData must run before proc or
 * drawing because both index the arrays it builds.
 */
package jp.co.cymevan.library.ytcustom;

import java.lang.reflect.Array;

public class HpLib_SwfAnime extends HpLib_Object {
	// アニメ設定
	private int		objectNumber;
	/**
	 * Per object: 0 refers to an image, 1 is a group of child objects, and other kinds carry no
	 * further data.
	 */
	private int[]	objectKind;
	private int[]	objectImage;
	private int[][]	objectRect;
	private int[]	objectSetNumber;
	/**
	 * For kind-1 objects, the child object indexes plus each child's position, scale and skew
	 * pairs; these stay null for other kinds.
	 */
	private int[][]	objectObject;
	private int[][][]	objectPos;
	private double[][][]	objectScale;
	private double[][][]	objectSkew;
	
	// アクションの設定
	private int[]	actionPos;
	/**
	 * Frame count of each action, at least 1, derived from consecutive actionPos boundaries.
	 */
	public	short[]	animeLoop;
	
	// フレーム数
	private int		fDataNumber;
	// レイヤーの数
	private int		layerNumber;
	
	// 各フレームの深度値
	private int[][]	layerDepth;
	// 画像オブジェクト
	private int[][]	layerObject;
	// 画像の座標
	private int[][][]	layerPos;
	// 画像の拡大率
	private double[][][]	layerScale;
	// 画像の回転
	private double[][][]	layerSkew;
	
	// アニメの上下左右反転操作
	private int		animeFlip	= 0;
	
	/**
	 * Multiplies every drawn corner around the anime origin, after the matrices and before flip
	 * and position offset.
	 */
	public float	scale	= 1f;
	/**
	 * In degrees; when nonzero, a rotation matrix is applied after each layer matrix.
	 */
	public float	rotate	= 0f;

	/**
	 * Sizes the image slots to the array length before filling, so slot i holds _img[i].
	 */
	public void SetImage(HpLib_Image[] _img) {
		super.setImageNumber(_img.length);
		for (int i = 0; i < _img.length; i++)
			super.SetImage(_img[i], i);
	}
	
	// imageResNumber番目のリソースのimageNumber番目からイメージを、
	// saniResNumber番目のリソースのsaniNumber番目からSANIデータを自身にロード
	// tempResNumberにはイメージ読み込み用の一時領域を指定すること
	public void load(HpLib_GSystem gSys, int saniResNumber, int saniNumber,
			int imageResNumber, int imageNumber, int tempResNumber) {
		load(this, gSys, saniResNumber, saniNumber, imageResNumber, imageNumber, tempResNumber);
	}
	
	/**
	 * Order matters: anime data is read first, then the image data is copied into the temporary
	 * slot, one image is created per entry there, and only then is the slot freed.
	 */
	private static void load(HpLib_SwfAnime aobj, HpLib_GSystem gSys, int saniResNumber, int saniNumber,
			int imageResNumber, int imageNumber, int tempResNumber) {
		aobj.SetAnimeData(gSys.resourceData[saniResNumber], gSys.resourcePos[saniResNumber][saniNumber][0]);
		gSys.setResourceData(tempResNumber, gSys.getResourceDataBuffer(imageResNumber, imageNumber));
		aobj.setImageNumber(gSys.resourceNumber[tempResNumber]);
		for (int i = 0; i < gSys.resourceNumber[tempResNumber]; i++) {
			aobj.SetImage(gSys.createResImage(tempResNumber, i), i);
		}
		gSys.resFree(tempResNumber);
	}
	
	public HpLib_SwfAnime(HpLib_GSystem gSys) {
		super(gSys);
		scale = 1f;
	}
	
	@Override
	public void release() {
		
		// Drops the animation arrays before the superclass releases its own state.
		freeAnime();
		
		super.release();
	}

	// アニメーションデータをセットする
	public boolean SetAnimeData(byte[] data, int offset) {
		return SetAnimeData(data, offset, this);
	}
	
	/**
	 * Reads the stream sequentially from offset with dPos as the only cursor, so every field width
	 * must match the data or all later reads shift; it returns true in every case.
	 */
	private static boolean SetAnimeData(byte[] data, int offset, HpLib_SwfAnime ani) {

		// 既存のアニメデータを解放
		freeAnime(ani);

		int dPos = offset;

		// まずオブジェクトの数をゲット
		ani.objectNumber = (short) connectRead(data, dPos, 2);
		dPos += 2;

		// オブジェクト配列の確保
		{
			ani.objectKind		= new int[ani.objectNumber];
			ani.objectImage		= new int[ani.objectNumber];
			ani.objectRect		= new int[ani.objectNumber][4];
			ani.objectSetNumber	= new int[ani.objectNumber];
			ani.objectObject	= new int[ani.objectNumber][];
			ani.objectPos		= new int[ani.objectNumber][][];
			ani.objectScale		= new double[ani.objectNumber][][];
			ani.objectSkew		= new double[ani.objectNumber][][];
		}


		// オブジェクトの各データ取得
		for (int i = 0; i < ani.objectNumber; i++) {
			// One kind byte per object, masked to 0..255.
			ani.objectKind[i] = connectRead(data, dPos++, 1) & 0x00FF;

			switch (ani.objectKind[i]) {
			case 0:
				ani.objectImage[i] = connectRead(data, dPos++, 1) & 0x00FF;
				break;
			case 1:
				for (int j = 0; j < 4; j++) {
					// Kind 1 holds four 16-bit rect values and a 16-bit child count, then per
					// child an object index, x and y as 16-bit values and four 8-byte doubles: 38
					// bytes per child.
					ani.objectRect[i][j] = (short) connectRead(data, dPos, 2);
					dPos += 2;
				}

				ani.objectSetNumber[i] = (short) connectRead(data, dPos, 2);
				dPos += 2;

				ani.objectObject[i]	= new int[ani.objectSetNumber[i]];
				ani.objectPos[i]	= new int[ani.objectSetNumber[i]][2];
				ani.objectScale[i]	= new double[ani.objectSetNumber[i]][2];
				ani.objectSkew[i]	= new double[ani.objectSetNumber[i]][2];

				for (int j = 0; j < ani.objectSetNumber[i]; j++) {
					ani.objectObject[i][j] = (short) connectRead(data, dPos, 2);
					dPos += 2;
					ani.objectPos[i][j][0] = (short) connectRead(data, dPos, 2);
					dPos += 2;
					ani.objectPos[i][j][1] = (short) connectRead(data, dPos, 2);
					dPos += 2;

					ani.objectScale[i][j][0] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
					dPos += 8;
					ani.objectScale[i][j][1] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
					dPos += 8;

					ani.objectSkew[i][j][0] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
					dPos += 8;
					ani.objectSkew[i][j][1] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
					dPos += 8;

				}
				break;
			
			// Kinds other than 0 and 1 read nothing beyond their kind byte.
			default:
				break;
			}
		}

		// アニメーションのアクションの個数
		int actionNumber = connectRead(data, dPos++, 1) & 0x00FF;

		// actionNumber + 1 boundaries are read so each action ends where the next starts;
		// boundaries 0, 10, 10 give animeLoop 10, then 0 raised to 1.
		ani.actionPos = new int[actionNumber + 1];
		for (int i = 0; i < actionNumber + 1; i++) {
			ani.actionPos[i] = connectRead(data, dPos, 2);
			dPos += 2;
		}
		
		// アクションアニメーションのループ数格納
		ani.animeLoop = new short[actionNumber];
		for (int i = 0; i < actionNumber; i++) {
			ani.animeLoop[i] = (short)(ani.actionPos[i + 1] - ani.actionPos[i]);
			if (ani.animeLoop[i] < 1)
				ani.animeLoop[i] = 1;
		}

		ani.fDataNumber = connectRead(data, dPos, 2);
		dPos += 2;
		ani.layerNumber = connectRead(data, dPos, 2);
		dPos += 2;

		// Every frame has a slot for every layer; a slot whose depth is 0 reads no further bytes
		// and keeps zero values.
		ani.layerDepth	= new int[ani.fDataNumber][ani.layerNumber];
		ani.layerObject	= new int[ani.fDataNumber][ani.layerNumber];
		ani.layerPos	= new int[ani.fDataNumber][ani.layerNumber][2];
		ani.layerScale	= new double[ani.fDataNumber][ani.layerNumber][2];
		ani.layerSkew	= new double[ani.fDataNumber][ani.layerNumber][2];

		for (int i = 0; i < ani.fDataNumber; i++) {
			for (int j = 0; j < ani.layerNumber; j++) {
				ani.layerDepth[i][j] = connectRead(data, dPos, 4);
				dPos += 4;
				if (ani.layerDepth[i][j] == 0)
					continue;

				// A used slot holds an object index, x, y and four doubles, the same 38-byte shape
				// as a group child.
				ani.layerObject[i][j] = (short) connectRead(data, dPos, 2);
				dPos += 2;

				ani.layerPos[i][j][0] = (short) connectRead(data, dPos, 2);
				dPos += 2;
				ani.layerPos[i][j][1] = (short) connectRead(data, dPos, 2);
				dPos += 2;

				ani.layerScale[i][j][0] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
				dPos += 8;
				ani.layerScale[i][j][1] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
				dPos += 8;

				ani.layerSkew[i][j][0] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
				dPos += 8;
				ani.layerSkew[i][j][1] = Double.longBitsToDouble(ConnectReadL(data, dPos, 8));
				dPos += 8;
			}
		}
		return true;
	}

	// ビッグ・エンディアン
	public static long ConnectReadL(byte[] buffer, int pos, int readByte) {

		// Each byte is masked to 0..255 and shifted in from the low end, so bytes 0x01 0x02 give
		// 258; eight bytes fill all 64 bits for longBitsToDouble.
		long data = 0;

		for (int i = 0; i < readByte; i++) {
			data <<= 8;
			data += Math.abs(buffer[pos + i] & 0x00FF);
		}

		return data;
	}
	
	// アニメーションのオブジェクトを解放
	public void freeAnime() {
		freeAnime(this);
	}
	
	protected static void freeAnime(HpLib_SwfAnime ani) {
		
		// proc and DrawAnimetion index these arrays, so SetAnimeData must run again before either
		// is used.
		ani.objectKind		 = null;
		ani.objectImage		 = null;
		ani.objectRect		 = null;
		ani.objectSetNumber	 = null;
		ani.objectObject	 = null;
		ani.objectPos     	 = null;
		ani.objectScale   	 = null;
		ani.objectSkew    	 = null;
		ani.actionPos     	 = null;
		ani.animeLoop     	 = null;
		ani.layerDepth    	 = null;
		ani.layerObject   	 = null;
		ani.layerPos      	 = null;
		ani.layerScale    	 = null;
		ani.layerSkew     	 = null;
		ani.animeLoop	  	 = null;
	}
	
	// アニメ描画
	public void DrawAnimetion(HpLib_Graphics g, int offX, int offY) {
		if(!disp || hide) return;
		// A negative timer is clamped so the frame index never falls before the action's first
		// frame.
		if(animeTimer < 0) animeTimer = 0;
		DrawAnimeImage(g, offX, offY, this);
	}
	
	public void setFlip(int flip) {
		// Only bits 0x40 and 0x80 are read, in DrawObject.
		animeFlip = flip;
	}
	
	@Override
	public void proc() {
		super.proc();
		
		animeMath(this);
	}
	

	public static void animeMath(HpLib_SwfAnime anm) {
		
		anm.animeTimer++;
		// With animeLoop 10, the timer stepping from 9 to 10 ends the action, so frames 0 to 9 are
		// shown. A dead-end anime stops and hides. A nonzero action without autoLoop returns to
		// defaultAnime with nowPri set to -1. Otherwise the timer wraps.
		if (anm.animeLoop[anm.animeNumber] <= anm.animeTimer) {
			if (anm.deadEnd) {
				anm.active	= false;
				anm.disp	= false;
			} else if(anm.animeNumber != 0 && !anm.autoLoop) {
				// デフォルトアニメーションに戻す
				anm.nowPri = -1;
				anm.setAnimeLoop(anm.defaultAnime);
			} else {
				// アニメーションをループ
				anm.animeTimer = 0;
			}
		}
	}
	
	private static void DrawAnimeImage(HpLib_Graphics g, int offX, int offY, HpLib_SwfAnime ani) {
		
		// The frame is the action's first frame plus the timer: with actionPos 0, 10, 25, action 1
		// and timer 3 give frame 13.
		int frameID = ani.actionPos[ani.animeNumber] + ani.animeTimer;

		for (int i = 0; i < ani.layerNumber; i++) {
			if(ani.layerDepth[frameID][i] == 0) continue;

			// Scale goes to a and d and negated skew to c and b; the position is divided by 20 and
			// shifted by the fixed 400 and 600.
			double[] trans	= new double[6];	// 合成行列
			trans[0] = ani.layerScale[frameID][i][0];
			trans[1] = ani.layerScale[frameID][i][1];
			trans[2] = -ani.layerSkew[frameID][i][0];
			trans[3] = -ani.layerSkew[frameID][i][1];
			trans[4] = ani.layerPos[frameID][i][0] / 20f - 400;
			trans[5] = ani.layerPos[frameID][i][1] / 20f - 600+ 0;

			
			// Composed after the layer matrix, so the turn is about the anime's own origin, after
			// the layer's translation.
			if(ani.rotate != 0) {
				double rd = Math.toRadians(ani.rotate);
				double[] trans2 = new double[6];
				trans2[0] = Math.cos(rd);
				trans2[1] = Math.cos(rd);
				trans2[2] = - Math.sin(rd);
				trans2[3] =   Math.sin(rd);
				trans2[4] = 0;
				trans2[5] = 0;
				
				trans[5] += 0;
				trans = addTrans(trans, trans2);
			}
			// A kind-0 object placed on a layer has a child count of 0, so only group objects draw
			// anything here.
			DrawObject(g, ani.layerObject[frameID][i], trans, ani, offX, offY);
		}
		
		// Records the anime origin in screen coordinates as of this draw.
		ani.lastDrawX = (int)(ani.x - offX);
		ani.lastDrawY = (int)(ani.y - offY);
	}
	
	/**
	 * Walks the children of a kind-1 object. A kind-0 child is drawn as an image, and any other
	 * child recurses with its own matrix composed onto the parent's. A cycle in the object data
	 * never ends.
	 */
	private static void DrawObject(HpLib_Graphics g, int objectID, double[] strans, HpLib_SwfAnime ani, int offX, int offY) {
		
		double[] trans2;

		for (int i = 0; i < ani.objectSetNumber[objectID]; i++) {
			// オフセットの設定
			trans2 = new double[6];
			
			// Group child values are all divided by 20, scale and skew included, unlike the layer
			// matrix.
			trans2[0] = ani.objectScale[objectID][i][0] / 20;
			trans2[1] = ani.objectScale[objectID][i][1] / 20;
			trans2[2] = -ani.objectSkew[objectID][i][0] / 20;
			trans2[3] = -ani.objectSkew[objectID][i][1] / 20;
			trans2[4] = ani.objectPos[objectID][i][0] / 20f;
			trans2[5] = ani.objectPos[objectID][i][1] / 20f;

			int objID = ani.objectObject[objectID][i];
			
			// objID indexes the whole object table, so a child may itself be a group.
			if(ani.objectKind[objID] == 0) {
				// 画像の取得
				HpLib_Image image = ani.image[ani.objectImage[objID]];
				
				int j;
				float	uvX = 0, uvY = 0, w, h, x, y;
			
				w = image.width;
				h = image.height;
			
				// 各描画ポイントの座標を設定
				//  0---2
				//  |   |
				//  1---3
				float[] dRect = {
						uvX + 0, uvY + 0,
						uvX + 0, uvY + h,
						uvX + w, uvY + 0,
						uvX + w, uvY + h,
				};
			
				// まずアフィン変換してあげる
				// アニメ自体の座標をプラスした後、トータルの行列をかけてあげる
				// x' = x a + y c + e
				// y' = x b + y d + f
				// 行列配置
				// a c e
				// b d f
				for (j = 0; j < 4; j++) {
					// Each corner goes through the child matrix first and then the inherited one.
					x = dRect[j * 2 + 0];
					y = dRect[j * 2 + 1];
					dRect[j * 2 + 0] = (float)(x * trans2[0] + y * trans2[2] + trans2[4]);
					dRect[j * 2 + 1] = (float)(x * trans2[3] + y * trans2[1] + trans2[5]);
					
					x = dRect[j * 2 + 0];
					y = dRect[j * 2 + 1];
					dRect[j * 2 + 0] = (float)(x * strans[0] + y * strans[2] + strans[4]);
					dRect[j * 2 + 1] = (float)(x * strans[3] + y * strans[1] + strans[5]);
				}
				
				for (j = 0; j < 4; j++) {
					// Scale and flips act about ani.x, ani.y because the screen offset is added
					// only afterwards; bit 0x40 mirrors x and 0x80 mirrors y.
					dRect[j*2+0] *= ani.scale;
					dRect[j*2+1] *= ani.scale;
					
					// 左右反転
					if((ani.animeFlip & 0x40) != 0) dRect[j*2+0] *= -1;
					// 上下反転
					if((ani.animeFlip & 0x80) != 0) dRect[j*2+1] *= -1;
					
				}
				
				for (j = 0; j < 4; j++) {
					dRect[j * 2 + 0] += ani.x - offX;
					dRect[j * 2 + 1] += ani.y - offY;
				}
			
				// Corners are passed in the 0, 1, 2, 3 order drawn above.
				g.drawTransImage(image, dRect);
				
			} else {
				// The child matrix is applied before the parent's, since addTrans applies its
				// first argument first.
				DrawObject(g, objID, addTrans(trans2, strans), ani, offX, offY);
			}
		}
	}
	
	/**
	 * Returns the matrix that applies trans1 and then trans2. With trans1 a translation by (5, 0)
	 * and trans2 a scale of 2, e becomes 5 * 2 + 0 + 0 = 10. The translation terms pass through
	 * float.
	 */
	private static double[] addTrans(double[] trans1, double[] trans2) {
		double[] dTrans = new double[6];
		
		// a c e
		// b d f
		//  0 2 4
		//  3 1 5
		dTrans[0] = trans1[0] * trans2[0] + trans1[3] * trans2[2] + 0;
		dTrans[2] = trans1[2] * trans2[0] + trans1[1] * trans2[2] + 0;
		dTrans[4] = (float)(trans1[4] * trans2[0] + trans1[5] * trans2[2] + trans2[4]);
		
		dTrans[3] = trans1[0] * trans2[3] + trans1[3] * trans2[1] + 0;
		dTrans[1] = trans1[2] * trans2[3] + trans1[1] * trans2[1] + 0;
		dTrans[5] = (float)(trans1[4] * trans2[3] + trans1[5] * trans2[1] + trans2[5]);

		return dTrans;
	}

}
