/*
 * Parses a packed big-endian animation buffer into flat short arrays of modules, frames, sprites,
 * actions and a frame sequence, then draws one frame of an action from them.
 * setAnimeDataFromBuffer fills a caller-owned instance in place, and animeScale must be set before
 * it runs because module and sprite values are scaled while parsing. DrawAnimeImage walks from
 * action to sequence entry to frame to a run of sprites to modules, and issues one region draw per
 * sprite. release drops the arrays and zeroes the counters so the instance can be filled again.
 */
package jp.co.cymevan.library.ytcustom;

import android.graphics.Rect;

public class HpLib_AnimeData {
    
	public short moduleCounter;
	public short[] moduleData;
	
	public short moduleExceptionCounter;
	public byte[] moduleException;
	
	public short frameCounter;
	public short[] frameData;
	
	public short spriteCounter;
	public short[] spriteData;
	
	public short actionCounter;
	public short[] actionData;
	
	public short sequenceCounter;
	public short[] sequenceData;
	
	public HpLib_Image animeImage;
	
	public float animeScale=1;
	public boolean isTile=false;
	
	public short[] animeLoop;
	
	
	public void release(){
		moduleData = null;
		moduleException=null;
		frameData=null;
		spriteData=null;
		actionData=null;
		sequenceData=null;
		
		moduleExceptionCounter=0;
		moduleCounter=0;
		spriteCounter=0;
		frameCounter=0;
		actionCounter=0;
		sequenceCounter=0;
		
		animeLoop=null;
		
		isTile = false;
	}
	
	/**
	 * Reads readByte bytes at seek as one unsigned big-endian number, e.g. 0x01 0x2C gives 300;
	 * callers advance seek themselves, and a short cast turns 0xFFF6 into -10.
	 */
	protected static int connectRead(byte[] buff,int seek,int readByte){
		int ret=0;
		for(int i=0;i<readByte;i++){
			ret<<=8;
			ret+=buff[seek+i]&0xff;
		}
		return ret;
	}
	
	/**
	 * Each section starts with its own count and seek only moves forward, so the sections must
	 * appear in exactly this order; every completed parse returns true.
	 */
	public static boolean setAnimeDataFromBuffer(HpLib_AnimeData aData,byte[] dataBuff,int offset){
		int seek=offset;
		
		aData.moduleCounter=(short)(connectRead(dataBuff,seek,1)&0xff);
		seek+=1;
		// Four one-byte slots per module, so each field is 0..255 until an exception adds a high
		// byte.
		aData.moduleData=new short[(aData.moduleCounter&0xff)*4];
		for(int i=0;i<(aData.moduleCounter&0xff)*4;i++){
			aData.moduleData[i]=(short)connectRead(dataBuff,seek,1);
			seek+=1;
		}
		
		aData.moduleExceptionCounter=(short)(connectRead(dataBuff,seek,1)&0xff);
		seek+=1;
		// Each exception is three bytes: module index j, field k of its four slots, and a high
		// byte OR'd above the low byte, e.g. 0x34 with 0x01 becomes 0x134 = 308.
		for(int i=0;i<aData.moduleExceptionCounter;i++){
			int j=connectRead(dataBuff,seek,1);
			seek+=1;
			int k=connectRead(dataBuff,seek,1);
			seek+=1;
			aData.moduleData[j*4+k]|=connectRead(dataBuff,seek,1)<<8;
			seek+=1;
		}
		// Scaling runs after the high bytes are merged, and the compound assignment truncates to
		// short, e.g. 308 at 0.5 gives 154 and 5 at 0.5 gives 2.
		for(int i=0;i<(aData.moduleCounter&0xff)*4;i++){
			aData.moduleData[i]*=aData.animeScale;
		}
		
		aData.frameCounter=(short)(connectRead(dataBuff,seek,1)&0xff);
		seek+=1;
		// A frame is 19 bytes but ten slots; drawing uses slot 0 as the first sprite index and
		// slot 1, read as a signed byte, as the sprite count.
		aData.frameData=new short[aData.frameCounter*10];
		for(int i=0;i<aData.frameCounter;i++){
			aData.frameData[i*10+0]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+1]=(byte)connectRead(dataBuff,seek,1);
			seek+=1;
			aData.frameData[i*10+2]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+3]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+4]=(short)connectRead(dataBuff,seek,2);
		    seek+=2;
		    aData.frameData[i*10+5]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+6]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+7]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+8]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.frameData[i*10+9]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
		}
		
		
		aData.spriteCounter=(short)connectRead(dataBuff,seek,2);
		seek+=2;
		// Six bytes per sprite: module index, x and y read as signed 16-bit and scaled, then a
		// signed flip byte.
		aData.spriteData=new short[aData.spriteCounter*4];
		for(int i=0;i<aData.spriteCounter;i++){
			aData.spriteData[i*4+0]=(short)connectRead(dataBuff,seek,1);
			seek+=1;
			aData.spriteData[i*4+1]=(short)(((short)connectRead(dataBuff,seek,2))*aData.animeScale);
			seek+=2;
			aData.spriteData[i*4+2]=(short)(((short)connectRead(dataBuff,seek,2))*aData.animeScale);
			seek+=2;
			aData.spriteData[i*4+3]=(byte)connectRead(dataBuff,seek,1);
			seek+=1;
		}
		
		
		aData.actionCounter=(short)(connectRead(dataBuff,seek,1)&0xff);
		seek+=1;
		// Five bytes per action but a stride of six, so slots 4 and 5 stay zero; slot 0 is the
		// action's start in sequenceData.
		aData.actionData=new short[aData.actionCounter*6];
		for(int i=0;i<aData.actionCounter;i++){
			aData.actionData[i*6+0]=(short)connectRead(dataBuff,seek,2);
			seek+=2;
			aData.actionData[i*6+1]=(byte)connectRead(dataBuff,seek,1);
			seek+=1;
			aData.actionData[i*6+2]=(byte)connectRead(dataBuff,seek,1);
			seek+=1;
			aData.actionData[i*6+3]=(byte)connectRead(dataBuff,seek,1);
			seek+=1;
		}
		
		
		aData.sequenceCounter=(short)connectRead(dataBuff,seek,2);
		seek+=2;
		aData.sequenceData=new short[aData.sequenceCounter];
		// Run-length (frame, repeat) pairs, with i advanced in the inner loop, so (3,2) then (7,1)
		// fill [3,3,7].
		for(int i=0;i<aData.sequenceCounter;){
			int frame=connectRead(dataBuff,seek,1);
			seek+=1;
			int jLimit=connectRead(dataBuff,seek,1);
			seek+=1;
			for(int j=0;j<jLimit;j++){
				aData.sequenceData[i]=(short)frame;
				i++;
			}
		}
		
		
		aData.animeLoop=new short[aData.actionCounter];
		for(int i=0;i<aData.actionCounter;i++){
			aData.animeLoop[i]=aData.actionData[i*6+1];
		}
		
		return true;
	}
	
	public static void DrawAnimeImage(
			HpLib_Graphics g,
			HpLib_Image img,
			float cameraX,
			float cameraY,
			int virtualWidth,
			int virtualHeight,
			Rect drawClip,
			HpLib_AnimeData aData,
			float scale,
			int actionNumber,
			int timer
			){
		
		// The action's start plus timer picks the entry, e.g. start 12 and timer 3 read
		// sequenceData[15]; timer is used unchecked.
		int frameNo=aData.sequenceData[aData.actionData[actionNumber*6]+timer];
		for(int i=aData.frameData[frameNo*10];i<aData.frameData[frameNo*10]+aData.frameData[frameNo*10+1];i++){
			int seek=aData.spriteData[i*4];
			int flp=aData.spriteData[i*4+3];
			// draw flags: flp 1 adds 0x40, flp 2 adds 0x80, tile data adds 32
			if(scale==1){
				if(flp==0){
					g.drawRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-virtualHeight,
							((aData.isTile)?32:0)
							);
				}
				else if(flp==1){
					// The x flip moves left by the module width, e.g. offset 40 with width 16
					// draws at 24.
					g.drawRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-aData.moduleData[seek*4+2]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-virtualHeight,
							0x40|((aData.isTile)?32:0)
							);
				}
				else if(flp==2){
					g.drawRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-aData.moduleData[seek*4+3]-virtualHeight,
							0x80|((aData.isTile)?32:0)
							);
				}
			}
			else{
				if(flp==0){
					g.drawRelativeScaleRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-virtualHeight,
							((aData.isTile)?32:0)
							,cameraX-virtualWidth,cameraY-virtualHeight,scale
							);
				}
				else if(flp==1){
					g.drawRelativeScaleRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-aData.moduleData[seek*4+2]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-virtualHeight,
							0x40|((aData.isTile)?32:0)
							,cameraX-virtualWidth,cameraY-virtualHeight,scale
							);
				}
				else if(flp==2){
					g.drawRelativeScaleRegion(img, aData.moduleData[seek*4],
							aData.moduleData[seek*4+1],
							aData.moduleData[seek*4+2],
							aData.moduleData[seek*4+3],
							cameraX+aData.spriteData[i*4+1]-virtualWidth,
							cameraY+aData.spriteData[i*4+2]-aData.moduleData[seek*4+3]-virtualHeight,
							0x80|((aData.isTile)?32:0)
							,cameraX-virtualWidth,cameraY-virtualHeight,scale
							);
				}
			}
		}
	}
}
