/*
 * Holds one parsed sprite animation and draws its frames. setAnimeDataFromBuffer reads a
 * big-endian block, from a given offset, of image names, per-image module rectangles, frames,
 * sprites, actions and a run-length sequence of frame ids into flat arrays with fixed strides.
 * DrawAnimeImage turns action start plus timer into a frame id through sequenceData, then draws
 * each sprite of that frame from a module of its image. release drops the parsed arrays so a new
 * block can be read.
 */
package jp.co.cymevan.adventure;

import android.graphics.Rect;

import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class HpExLib_AnimeData2{
	public String[] imageName;
	public int imageNameCounter;
	/**
	 * One array per image, four values per module; the third and fourth are subtracted from the
	 * position for flags 1 and 2.
	 */
	public short[][] moduleData;
	public short[] moduleCounter;
	/**
	 * Ten values per frame: first sprite index and sprite count, then eight bytes not read when
	 * drawing.
	 */
	public short[] frameData;
	public short frameCounter;
	/**
	 * Five values per sprite: module index, x, y, flag and image index.
	 */
	public short[] spriteData;
	public short spriteCounter;
	/**
	 * Six values per action: sequence start, length and two bytes; the last two slots stay 0.
	 */
	public short[] actionData;
	public short actionCounter;
	/**
	 * Frame ids after run-length expansion, indexed by action start plus timer.
	 */
	public short[] sequenceData;
	public short sequenceCounter;
	public short[] animeLoop;
	/**
	 * Applied to sprite x and y while parsing, so it must be set before setAnimeDataFromBuffer to
	 * take effect.
	 */
	public float animeScale = 1.0f;
	public HpExLib_AnimeData2(){}
	/**
	 * imageName, imageNameCounter, moduleCounter and animeScale are left as they are.
	 */
	public void release(){
		moduleData = null;
		frameData = null;
		spriteData = null;
		actionData = null;
		sequenceData = null;
		spriteCounter = 0;
		frameCounter = 0;
		actionCounter = 0;
		sequenceCounter = 0;
		animeLoop = null;
	}

public static boolean setAnimeDataFromBuffer(HpExLib_AnimeData2 aData,final byte[] data,int offset){
	int allCount =0,index=0,	mImageNumber=0,mLength=0;
	byte[] mojiData;
	allCount = offset;
	// Each image name is a length byte followed by that many bytes, decoded with the default
	// charset.
	aData.imageNameCounter=connectRead(data,allCount++,1);
	aData.imageName=new String[aData.imageNameCounter];
	for(int i=0;i<aData.imageNameCounter;i++){
		mLength= connectRead(data,allCount++,1);
		mojiData=new byte[mLength];
		for(int j=0;j<mLength;j++){
			mojiData[j]=(byte)connectRead(data,allCount++,1);
		}
		aData.imageName[i] =new String(mojiData);
	}
	mImageNumber = connectRead(data,allCount++,1);
	aData.moduleCounter=new short[mImageNumber];
	aData.moduleData=new short[mImageNumber][];
	for(int i=0;i<mImageNumber;i++){
		aData.moduleCounter[i]=(short)connectRead(data,allCount++,1);
		// The module count is one byte, so 0 to 255 modules, each of four 2-byte values.
		aData.moduleData[i]=new short[(aData.moduleCounter[i]&0xff)*4];
		for(int j=0;j<(aData.moduleCounter[i]&0xff)*4;j++){
			aData.moduleData[i][j]= (short)connectRead(data,allCount,2);
			allCount+=2;
		}
	}
	aData.frameCounter = (short)(connectRead(data,allCount++,1)&0xff);
	aData.frameData = new short[aData.frameCounter*10];
	for(int i=0;i<aData.frameCounter;i++){
		aData.frameData[i*10+0] = (short)connectRead(data,allCount,2);
		allCount+=2;
		// The sprite count is read as a signed byte, so stored values above 127 come out negative.
		aData.frameData[i*10+1] = (byte)connectRead(data,allCount++,1);
		aData.frameData[i*10+2] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+3] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+4] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+5] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+6] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+7] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+8] = (short)connectRead(data,allCount++,1);
		aData.frameData[i*10+9] = (short)connectRead(data,allCount++,1);
	}
	aData.spriteCounter = (short)connectRead(data,allCount,2);
	allCount+=2;
	aData.spriteData = new short[aData.spriteCounter*5];
	for(int i=0;i<aData.spriteCounter;i++){
		aData.spriteData[i*5+0] = (short)connectRead(data,allCount++,1);
		// 2-byte x and y are cast to short for sign, then scaled, e.g. 0xFFEC is -20 and with
		// scale 0.5 becomes -10.
		aData.spriteData[i*5+1] = (short)((short)connectRead(data,allCount,2)*aData.animeScale);
		allCount+=2;
		aData.spriteData[i*5+2] = (short)((short)connectRead(data,allCount,2)*aData.animeScale);
		allCount+=2;
		aData.spriteData[i*5+3] = (byte)connectRead(data,allCount++,1);
		aData.spriteData[i*5+4] = (byte)connectRead(data,allCount++,1);
	}
	aData.actionCounter = (short)(connectRead(data,allCount++,1)&0xff);
	aData.actionData = new short[aData.actionCounter*6];
	for(int i=0;i<aData.actionCounter;i++){
		// Each action takes five bytes: a 2-byte sequence start, then three signed bytes.
		aData.actionData[i*6+0] = (short)connectRead(data,allCount,2);
		allCount+=2;
		aData.actionData[i*6+1] = (byte)connectRead(data,allCount++,1);
		aData.actionData[i*6+2] = (byte)connectRead(data,allCount++,1);
		aData.actionData[i*6+3] = (byte)connectRead(data,allCount++,1);
	} 
	aData.sequenceCounter = (short)connectRead(data,allCount,2);
	allCount+=2;
	aData.sequenceData = new short[aData.sequenceCounter];
	// Pairs of frame id and repeat count are expanded, e.g. (4,3) writes 4 three times; the runs
	// must fill exactly sequenceCounter entries, since a run past the end throws
	// ArrayIndexOutOfBoundsException.
	for(int i=0;i<aData.sequenceCounter;) {
		int dt =  connectRead(data,allCount++,1);
		int sq = connectRead( data,allCount++,1);
		for(int j=0;j<sq;j++){
			aData.sequenceData[i++] = (short)dt;
		}
	}
	// Each action's length is copied for the end-of-action check in HpExLib_Animation2.
	aData.animeLoop = new short[aData.actionCounter];
	for(index=0;index<aData.actionCounter;index++){
		aData.animeLoop[index] = aData.actionData[index*6+1];
	}
	return true;
}
/*
 * アニメーションの描画
 */
public static void DrawAnimeImage(HpLib_Graphics g,HpLib_Image[] img,float dx,float dy,int offX,int offY,Rect rect,HpExLib_AnimeData2 aData,float scale,int animeNumber,int animeTimer){
	int spNum;
	int flag;
	int moduleID;
	int imageID;
	// e.g. an action starting at 10 with animeTimer 3 reads sequenceData[13].
	int frameID  = aData.sequenceData[aData.actionData[animeNumber*6] + animeTimer]; 
	// Draws sprites first through first + count - 1 of that frame.
	for (int i = aData.frameData[frameID*10];i < aData.frameData[frameID*10]+aData.frameData[frameID*10+1];i++)
	{
		spNum = i * 5;
		// Module index times four gives its offset in the chosen image's module array.
		moduleID = aData.spriteData[spNum+0] * 4;
		flag = aData.spriteData[spNum+3];
		imageID = aData.spriteData[spNum+4];
		// Any scale other than 1.0 goes through drawRelativeScaleRegion with the origin dx - offX,
		// dy - offY as extra arguments; flags other than 0, 1 and 2 draw nothing.
		if(scale!=1.0f){
			if (flag == 0) {
				g.drawRelativeScaleRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID + 1],
						aData.moduleData[imageID][moduleID + 2],
						aData.moduleData[imageID][moduleID + 3],
						aData.spriteData[spNum+1] + dx - offX,
						aData.spriteData[spNum+2] + dy - offY,0,dx - offX,dy - offY,scale);
			} else if (flag == 1){
				// Flag 1 moves x left by the module's third value and passes 64.
				g.drawRelativeScaleRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID+1],
						aData.moduleData[imageID][moduleID+2],
						aData.moduleData[imageID][moduleID+3],
						aData.spriteData[spNum+1] + dx - aData.moduleData[imageID][moduleID+2] - offX,
						aData.spriteData[spNum+2] + dy - offY, 64, dx - offX, dy - offY,scale);
			} else if (flag == 2) {
				// Flag 2 moves y up by the module's fourth value and passes 128.
				g.drawRelativeScaleRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID+1],
						aData.moduleData[imageID][moduleID+2],
						aData.moduleData[imageID][moduleID+3],
						aData.spriteData[spNum+1] + dx - offX,
						aData.spriteData[spNum+2] + dy - aData.moduleData[imageID][moduleID + 3] - offY, 128, dx - offX, dy - offY,scale);
			}
		}else{
			if (flag == 0) {
				g.drawRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID + 1],
						aData.moduleData[imageID][moduleID + 2],
						aData.moduleData[imageID][moduleID + 3],
						aData.spriteData[spNum+1] + dx - offX,
						aData.spriteData[spNum+2] + dy - offY,0);
			} else if (flag == 1){
				g.drawRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID+1],
						aData.moduleData[imageID][moduleID+2],
						aData.moduleData[imageID][moduleID+3],
						aData.spriteData[spNum+1] + dx - aData.moduleData[imageID][moduleID+2] - offX,
						aData.spriteData[spNum+2] + dy - offY, 64);
			} else if (flag == 2) {
				g.drawRegion(img[imageID],aData.moduleData[imageID][moduleID],
						aData.moduleData[imageID][moduleID+1],
						aData.moduleData[imageID][moduleID+2],
						aData.moduleData[imageID][moduleID+3],
						aData.spriteData[spNum+1] + dx - offX,
						aData.spriteData[spNum+2] + dy - aData.moduleData[imageID][moduleID + 3] - offY, 128);
			}
		}
	}
}


/*
 *UNSIGNED_BYTE、UNSIGNED_SHRTの読み取り
 *1:UNSIGNED_BYTE
 *2:UNSIGNED_SHRT
 *サイズから呼び分け
 */
protected static int connectRead(final byte[] buffer,int pos,final int readByte){
	int data=0;
	for(int i=0;i<readByte;i++){
		data<<=8;
		// Masking with 0xff makes each byte unsigned. Two bytes 0x01,0x02 read as 258.
		data+=buffer[pos+i]&0xff;
	}
	return data;
}


}
