/*
 * Turns a big-endian binary animation blob into tables of objects, action start frames and
 * per-frame layers, then draws one frame of it from images that objects refer to by index.
 * SetAnimeData, reached directly or through either load, first clears the old tables and then
 * fills new ones. loadResIDImage fills the image array from a list of resource names.
 * DrawAnimetion finds the frame from an action number and a time, and passes each occupied layer's
 * 2x3 transform to DrawObject. DrawObject recurses through composite objects down to bitmaps and
 * hands four transformed corners to drawTransImage. scale, rotate and animeFlip are read only at
 * draw time, so changing them affects the next draw.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class HpLib_SwfAnimeData {
	/**
	 * Frames per action, each the gap between that action's start in actionPos and the next start,
	 * raised to 1 when the gap is zero or negative.
	 */
	public  short[]				animeLoop;
	/**
	 * Multiplies every vertex after the object and layer transforms and before flip and screen
	 * offset, so scaling is about the layer-space origin.
	 */
	public	float				scale;
	private int[]				objectKind;
	private int[]				objectImage;
	private int[][]				objectRect;
	private int[]				objectSetNumber;
	private int[][]				objectObject;
	/**
	 * Indexed [object][placement][x or y]; rows exist only for kind-1 (composite) objects, and
	 * kind-0 rows stay null.
	 */
	private int[][][]			objectPos;
	private double[][][]		objectScale;
	private double[][][]		objectSkew;
	/**
	 * Start frame of each action; it holds one more entry than there are actions, so the last
	 * entry closes the final action.
	 */
	private int[]				actionPos;
	/**
	 * Layer tables are indexed [frame][layer]; a depth of 0 marks an empty slot whose other
	 * entries stay zero.
	 */
	private int[][]				layerDepth;
	private int[][]				layerObject;
	private int[][][]			layerPos;
	private double[][][]		layerScale;
	private double[][][]		layerSkew;
	private int					objectNumber;
	private int					fDataNumber;
	private int					layerNumber;
	private int					maxImageNumber;
	private HpLib_GSystem		gSys;
	public HpLib_Image[]		image;
	public  float				rotate;
	/**
	 * Bit 0x40 mirrors x and bit 0x80 mirrors y, both applied in DrawObject.
	 */
	private int					animeFlip;

	public HpLib_SwfAnimeData(HpLib_GSystem gSys){

		this.gSys = gSys;

		this.maxImageNumber = 0;
		this.animeFlip = 0;
		this.scale = 1.0f;
		this.rotate = 0;
	}
	
	/**
	 * Frees each image through gSys before dropping the array, then clears every animation table.
	 */
	public void release() {
		freeImage();
		image = null;
		freeAnime();
	}
	
	public void SetImages(HpLib_Image[] _img) {
		setImageNumber(_img.length);
		for(int i=0;i<_img.length;i++) {
			SetImage(_img[i], i);
		}
	}
	
	/**
	 * Frees the images still held in the old array through gSys before replacing it; the new array
	 * starts with all slots null.
	 */
	public void setImageNumber(int maxImageNumber) {
		freeImage();
		this.maxImageNumber = maxImageNumber;
		this.image = new HpLib_Image[this.maxImageNumber];
	}

	public void SetImage(HpLib_Image _img, int inum) {
		image[inum]	= _img;
	}
	
	/**
	 * Walks maxImageNumber slots, which matches the array length set in setImageNumber; the array
	 * stays, with freed slots set to null.
	 */
	public void freeImage() {
		if(this.image != null) {
			for(int i=0;i<this.maxImageNumber;i++) {
				if(this.image[i] != null) {
					this.gSys.freeImage(this.image[i]);
					this.image[i] = null;
				}
			}
		}
	}

	public void load(HpLib_GSystem gSys, int animeResNum, int animeNumber, int imageListResNum, int imageListNumber, int tempResNum) {
		load(this, gSys, animeResNum, animeNumber, imageListResNum, imageListNumber, tempResNum);		
	}
	
	/**
	 * The animation starts at the offset resourcePos[animeResNum][animeNumber][0] inside
	 * resourceData[animeResNum]; the image list is read after it, and tempResNum is freed last.
	 */
	private static void load(HpLib_SwfAnimeData aobj, HpLib_GSystem gSys, int animeResNum, int animeNumber, int imageListResNum, int imageListNumber, int tempResNum) {
		//  リソースの読み込み
		aobj.SetAnimeData(gSys.resourceData[animeResNum], gSys.resourcePos[animeResNum][animeNumber][0]);
		loadResIDImage(aobj, gSys, gSys.getResourceDataBuffer(imageListResNum, imageListNumber));
		gSys.resFree(tempResNum);
	}

	/**
	 * The list buffer holds name strings back to back; names are kept in a 100-slot array, so a
	 * list of more than 100 names raises ArrayIndexOutOfBoundsException.
	 */
	private static void loadResIDImage(HpLib_SwfAnimeData aobj, HpLib_GSystem gSys, byte[] listDataBuffer) {

		int pos=0, i=0;
		String[] strPos = new String[100];
		int fileCount = 0;
		// 画像ファイル名の一覧を読み込む
		while(true) {
			strPos[i] = HpLib_GSystem.ConnectReadString(listDataBuffer,pos);
			// Moves past the string's length plus two more bytes, so a three-character name at pos
			// 0 puts the next name at pos 5.
			pos+=strPos[i].length()+2;
			fileCount++;
			// Reading stops once pos reaches or passes the buffer end, so the count includes the
			// last name read.
			if(pos>=listDataBuffer.length) {
				break;
			}
			i++;
		}
		aobj.setImageNumber(fileCount);
		for(i=0;i<fileCount;i++) {
			aobj.SetImage(gSys.createResIDImage(strPos[i]),i);
		}
	}

	/**
	 * SWFアニメーションクラスにロード
	 */
	public void load(HpLib_GSystem gSys, String anifileName, String imageFileNameIDList, int tempResNum) {
		load(this, gSys, anifileName, imageFileNameIDList, tempResNum);
	}

	/**
	 * Here the animation is a whole file, so its data starts at offset 0.
	 */
	private static void load(HpLib_SwfAnimeData aobj, HpLib_GSystem gSys, String anifileName, String imageFileNameIDList, int tempResNum) {
		//  リソースの読み込み
		aobj.SetAnimeData(gSys.getLoadResourceBuffer(anifileName), 0);
		loadResIDImage(aobj, gSys, gSys.getLoadResourceBuffer(imageFileNameIDList));
	}
	
	/**
	 * Swfのアニメーションデータを読み込み
	 */
	public boolean SetAnimeData(byte[] data, int animePos) {
		return SetAnimeData(data, animePos, this);
	}
	/**
	 * The layout is: object count, object records, action count, action offsets, frame and layer
	 * counts, then one record per frame and layer; the method always returns true.
	 */
	private static boolean SetAnimeData(byte[] data, int animePos, HpLib_SwfAnimeData ani) {
		int pos;
		int i, j;

		pos = 0;

		//@解放
		freeAnime(ani);

		// ◆オブジェクトデータの取得 /*********************************************** /

		//@オブジェクトの数を取得
		ani.objectNumber = (short)connectRead(data, pos+animePos, 2);
		pos += 2;
	
		//@変数領域を作成
		ani.objectKind = new int[ani.objectNumber];
		ani.objectImage = new int[ani.objectNumber];
		ani.objectRect = new int[ani.objectNumber][4];
		ani.objectSetNumber = new int[ani.objectNumber];
		ani.objectObject = new int[ani.objectNumber][];
		ani.objectPos = new int[ani.objectNumber][][];
		ani.objectScale = new double[ani.objectNumber][][];
		ani.objectSkew = new double[ani.objectNumber][][];

		//@データを取得
		for (i=0; i<ani.objectNumber; i++) {
			//@種類の格納
			ani.objectKind[i] = connectRead(data, pos+animePos, 1) & 0xff;
			pos += 1;
	
			switch (ani.objectKind[i]) {
				case 0:		//@ビットマップ設定を読み込む
					ani.objectImage[i] = connectRead(data, pos+animePos, 1) & 0xff;
					pos += 1;
			
					break;
				case 1:		//@複合オブジェクト設定を読み込む
					//@絵を貼り付ける範囲を格納
					for (j=0; j<4; j++) {
						ani.objectRect[i][j] = (short)connectRead(data, pos+animePos, 2);
						pos += 2;
					}
			
					//@絵を貼り付ける回数を格納
					ani.objectSetNumber[i] = (short)connectRead(data, pos+animePos, 2);
					pos += 2;
			
					//@変数領域を作成
					ani.objectObject[i] = new int[ani.objectSetNumber[i]];
					ani.objectPos[i] = new int[ani.objectSetNumber[i]][2];
					ani.objectScale[i] = new double[ani.objectSetNumber[i]][2];
					ani.objectSkew[i] = new double[ani.objectSetNumber[i]][2];
			
					//@貼り付ける情報を取得
					for (j=0; j<ani.objectSetNumber[i]; j++) {
						ani.objectObject[i][j] = (short)connectRead(data, pos+animePos, 2);
				
						ani.objectPos[i][j][0] = (short)connectRead(data, pos+2+animePos, 2);
						ani.objectPos[i][j][1] = (short)connectRead(data, pos+4+animePos, 2);
						pos += 6;
				
						// 浮動小数点を読み込みます
						ani.objectScale[i][j][0] = Float.intBitsToFloat(connectRead(data, pos+animePos, 4));
						ani.objectScale[i][j][1] = Float.intBitsToFloat(connectRead(data, pos+4+animePos, 4));
				
						pos+=8;
						ani.objectSkew[i][j][0] = Float.intBitsToFloat(connectRead(data, pos+animePos, 4));
						ani.objectSkew[i][j][1] = Float.intBitsToFloat(connectRead(data, pos+4+animePos, 4));
						pos += 8;
					}
					break;
			}
		} // for
	
		// ◆データリングの取得 /***************************************************/	
		//@アクション数を取得
		int actionNumber = connectRead(data, pos+animePos, 1) & 0xff;
		pos++;
	
		//@変数領域を作成
		ani.actionPos = new int[actionNumber+1];
	
		//@情報の取得
		for (i=0; i<actionNumber+1; i++) {
			ani.actionPos[i] = connectRead(data, pos+animePos, 2);
			pos += 2;
		}
	

		//ループのコマ数
		ani.animeLoop = new short[actionNumber];
		for(i=0;i<actionNumber;i++) {
			// Example: actionPos {0,12,12,30} gives animeLoop {12,1,18}; the zero gap of the
			// second action is raised to 1.
			ani.animeLoop[i] = (short)(ani.actionPos[i+1]-ani.actionPos[i]);
			if(ani.animeLoop[i]<1) {
				ani.animeLoop[i] = 1;
			}
		}
		// ◆レイヤーデータの取得 /**************************************************/
		//@レイヤーデータを取得

		//@フレーム数を取得
		ani.fDataNumber = connectRead(data, pos+animePos, 2);
		pos += 2;
	
		//@レイヤー数を取得
		ani.layerNumber = connectRead(data, pos+animePos, 2);
		pos += 2;
	
		//@変数領域を作成
		ani.layerDepth = new int[ani.fDataNumber][ani.layerNumber];
		ani.layerObject = new int[ani.fDataNumber][ani.layerNumber];
		ani.layerPos = new int[ani.fDataNumber][ani.layerNumber][2];
		ani.layerScale = new double[ani.fDataNumber][ani.layerNumber][2];
		ani.layerSkew = new double[ani.fDataNumber][ani.layerNumber][2];
	
		//@取得したデータを格納
		for (i=0; i<ani.fDataNumber; i++) {
			for (j=0; j<ani.layerNumber; j++) {
				//@深度を取得
				ani.layerDepth[i][j] = connectRead(data, pos+animePos, 4);
				pos += 4;
		
				if (ani.layerDepth[i][j]!=0) {
					//@貼り付けるオブジェクトの格納
					ani.layerObject[i][j] = (short)connectRead(data, pos+animePos, 2);
					pos += 2;
			
					//@位置情報の格納
					ani.layerPos[i][j][0] = (short)connectRead(data, pos+animePos, 2);
					ani.layerPos[i][j][1] = (short)connectRead(data, pos+2+animePos, 2);
					pos += 4;
			
					//@拡大率情報の格納
					// 浮動小数点を読み込みます
					ani.layerScale[i][j][0] = Float.intBitsToFloat(connectRead(data, pos+animePos, 4));
					ani.layerScale[i][j][1] = Float.intBitsToFloat(connectRead(data, pos+4+animePos, 4));
			
					pos += 8;
			
					//@回転情報の格納	 
					ani.layerSkew[i][j][0] = Float.intBitsToFloat(connectRead(data, pos+animePos, 4));
					ani.layerSkew[i][j][1] = Float.intBitsToFloat(connectRead(data, pos+4+animePos, 4));
					pos += 8;
				}
			} // for
		} // for
        return true;
	}
	
	/**
	 * Joins readByte bytes big-endian into an int, e.g. 0x01 0x02 gives 258; four bytes with the
	 * top bit set give a negative value.
	 */
	protected static int connectRead(byte data[], int pos, int readByte) {
		int iData = 0;
		for(int i=0; i<readByte; i++) {
			iData <<= 8;
			iData += (data[pos+i]&0xff);
		}
		return iData;
	}
	
	/**
	 * Same as connectRead but into a long, so four bytes FF FF FF FF give 4294967295 instead of
	 * -1.
	 */
	public static long ConnectReadL(byte data[], int pos, int readByte) {
		long	iData = 0;
		for(int i=0;i<readByte;i++){
			iData<<=8;
			iData+= (data[pos+i]&0xff);
		}
		return iData;
	}

	public void freeAnime() {
		HpLib_SwfAnimeData.freeAnime(this);
		animeLoop = null;
	}
	
	
	/**
	 * Clears only the table references; objectNumber, fDataNumber and layerNumber keep their old
	 * values.
	 */
	protected static void freeAnime(HpLib_SwfAnimeData ani) {
		ani.objectKind = null;
		ani.objectImage = null;
		ani.objectRect = null;
		ani.objectSetNumber = null;
		ani.objectObject = null;
		ani.objectPos = null;
		ani.objectScale = null;
		ani.objectSkew = null;
		ani.actionPos = null;
		ani.animeLoop = null;
		ani.layerDepth = null;
		ani.layerObject = null;
		ani.layerPos = null;
		ani.layerScale = null;
		ani.layerSkew = null;
	}
	
	/**
	 * Swfのアニメーションを描画
	 */
	public void DrawAnimetion(HpLib_Graphics g, int px, int py, int ox, int oy, int aNum, int aTime) {
		DrawAnimeImage(g, px, py, ox, oy, this, aNum, aTime);
	}
	
	public void setFlip(int animeFlip) {
		this.animeFlip = animeFlip;
	}

	private static void DrawAnimeImage(HpLib_Graphics g, int px, int py, int ox, int oy, HpLib_SwfAnimeData ani, int aNum, int aTime) {
		int frame;
		int i;
		
		// aTime should stay below animeLoop[aNum] to remain inside the action, and frame must be
		// below fDataNumber.
		frame = ani.actionPos[aNum] + aTime;

		for(i=0;i<ani.layerNumber;i++){
			if(ani.layerDepth[frame][i]!=0){
				
				// The six entries are used as x' = x*t0 + y*t3 + t4 and y' = x*t2 + y*t1 + t5;
				// position is divided by 20 and shifted, so layerPos (8000, 12000) gives (0, 0).
				double[] layer_trans = {
						(double)ani.layerScale[frame][i][0],
						(double)ani.layerScale[frame][i][1],
						(double)ani.layerSkew [frame][i][0],
						(double)ani.layerSkew [frame][i][1],
						(double)(ani.layerPos  [frame][i][0]/20.0f-400.0f),
						(double)(ani.layerPos  [frame][i][1]/20.0f-600.0f+0.0f)};

				// rotate is in degrees; its cosine/sine matrix is merged into the layer transform
				// by addTrans.
				if(ani.rotate!=0) {
					float ud = 0.0f;
					float lkd = 0.0f;
					double rd = Math.toRadians(ani.rotate);
					double[] trans = {Math.cos(rd),Math.cos(rd),-Math.sin(rd),Math.sin(rd),ud,ud};
					layer_trans[5] += lkd;
					layer_trans = addTrans(layer_trans, trans);
				}
				DrawObject(g,ani.layerObject[frame][i], layer_trans, ani, px, py, ox, oy);
			}
		} // for
	}
	
	
	/**
	 * Draws every placement of composite objectID; a kind-0 id has a placement count of 0, so it
	 * draws nothing when passed here directly.
	 */
	private static void DrawObject(HpLib_Graphics g, int objectID, double[] strans, HpLib_SwfAnimeData ani, int dx, int dy, int offX, int offY){

		float []dRect;
		float y,x,w,h;

		if(ani.objectSetNumber[objectID]>1) {
			int soi = 0;
			soi++;
		}
		
		for(int i=0;i<ani.objectSetNumber[objectID];i++){	
	        double []pTrans = {
		            	ani.objectScale[objectID][i][0]/20.0,
		            	ani.objectScale[objectID][i][1]/20.0,
		            	ani.objectSkew [objectID][i][0]/20.0,
		            	ani.objectSkew [objectID][i][1]/20.0,
		            	(double)(ani.objectPos  [objectID][i][0]/20.0f),
		            	(double)(ani.objectPos  [objectID][i][1]/20.0f)};
			
	        int animeObjectId = ani.objectObject[objectID][i];

			if ( ani.objectKind[animeObjectId] == 0 ){		
	            int animeImageId = ani.objectImage[animeObjectId];
				
	            // The slot chosen by objectImage must hold an image, because its width and height
	            // are read next.
	            HpLib_Image bimg = ani.image[animeImageId];
				x=0;y=0;
				w=bimg.width;
				h=bimg.height;
	
				// Corners are stored as x,y pairs: top-left, bottom-left, top-right, bottom-right;
				// a 32x16 image gives {0,0, 0,16, 32,0, 32,16}.
				dRect = new float[]{x,y,x,y+h,x+w,y,x+w,y+h};
				for(int j=0;j<4;j++){	// 頂点を調整
					// オブジェクトの変換を適用
					float nx = (float)(
							  dRect[j*2+0]*pTrans[0]
							+ dRect[j*2+1]*pTrans[3] 
			               	+ pTrans[4]);
	               
					float ny = (float)(  
							  dRect[j*2+0]*pTrans[2]
				        	+ dRect[j*2+1]*pTrans[1] 
			               	+ pTrans[5]);
	               
					// レイヤーの変換を適用
					dRect[j*2+0] = (float)(nx*strans[0] + ny*strans[3] + strans[4]);
					dRect[j*2+1] = (float)(nx*strans[2] + ny*strans[1] + strans[5]);
				}

				
				// 調整
				for(int j=0;j<4;j++){	// 頂点を調整
					dRect[j*2+0]*=ani.scale;
					dRect[j*2+1]*=ani.scale;
					
					// フリップ指定 (0x40:左右, 0x80:上下)
					if((ani.animeFlip&0x40)!=0) {
						dRect[j*2+0]*=-1.0f;
					}
					if((ani.animeFlip&0x80)!=0) {
						dRect[j*2+1]*=-1.0f;
					}
					
				}
				for(int j=0;j<4;j++){	// 頂点を調整
					dRect[j*2+0]+=dx-offX;
					dRect[j*2+1]+=dy-offY;
				}
	
				
				g.drawTransImage(bimg,dRect);

			} else {	
				//@次へ
				DrawObject(g, animeObjectId,strans,ani,dx,dy,offX,offY);
			} //else
		} // for
	}  // DrawObject
	
	/**
	 * Returns a new 6-entry array; the two translation entries are rounded to float precision by
	 * the casts.
	 */
	private static double[] addTrans(double[] trans1, double[] trans2) {
		double dTrans[] = new double[6];
		
		dTrans[0] = trans1[0]*trans2[0]+trans1[3]*trans2[2];
		dTrans[2] = trans1[2]*trans2[0]+trans1[1]*trans2[2];
		dTrans[4] = (float)(trans1[4]*trans2[0]+trans1[5]*trans2[2]+trans2[4]);
		dTrans[3] = trans1[0]*trans2[3]+trans1[3]*trans2[1];
		dTrans[1] = trans1[2]*trans2[3]+trans1[1]*trans2[1];
		dTrans[5] = (float)(trans1[4]*trans2[3]+trans1[5]*trans2[1]+trans2[5]);
		return dTrans;
		}

	} // HpLib_SwfAnimeData
