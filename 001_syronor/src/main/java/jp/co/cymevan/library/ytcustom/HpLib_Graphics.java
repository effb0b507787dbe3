/*
 * Draws 2D and rotated images, text and simple shapes with an OpenGL ES 1.x context, in a logical
 * coordinate space of baseWidth by baseHeight whose y axis grows downward. setGL must run before
 * init, and init must run before drawing. resize sets the projection, the origin offset (orgX,
 * orgY) and the pixel scale. Plain image draws use the draw-texture extension at window pixel
 * positions, so they add the origin offset and scale themselves. Rotated or free-form quads go
 * through vertex arrays and the model-view matrix instead. Text is rendered to cached textures,
 * and clipRect/clearClip swap the viewport and projection so both drawing paths respect a clip
 * box.
 */
package jp.co.cymevan.library.ytcustom;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class HpLib_Graphics{
	
	/**
	 * Slot indices into the shared static buffers below; each slot has its own fixed capacity.
	 */
	private static final int FBUFF_imgVer = 0;
	private static final int FBUFF_imgCol = 1;
	private static final int FBUFF_grpVer = 2;
	private static final int FBUFF_grpCol = 3;
	
	private static final int[] FBUFF_SIZE = new int[]{4*2*4,4*2*4,4*3*4,4*4*4};
	//float型(4byte)の変数で2座標×4ペアバッファのバッファサイズ,(頂点バッファ&テクスチャバッファ)
	//float型(4byte)の変数で2座標×4ペアバッファのバッファサイズ,(頂点バッファ&テクスチャバッファ)
	//float型(4byte)の変数で3座標×4ペアバッファのバッファサイズ,(グラフィック頂点バッファ)
	//float型(4byte)の変数で4色×4ペアバッファのバッファサイズ,(グラフィック頂点カラーバッファ)
	private static ByteBuffer[] myByteBuffer=new ByteBuffer[4];
	/**
	 * Static, so every instance shares these buffers, and each constructor call reallocates all
	 * four.
	 */
	private static FloatBuffer[] myFloatBuffer=new FloatBuffer[4];
	
	protected GL10 gl;
	protected HpLib_GSystem gSys;
	
	/**
	 * orgX/orgY is where the base area sits inside the visible area, in logical units;
	 * screenWidth/screenHeight is the whole visible area in the same units.
	 */
	public int orgX,orgY,baseWidth,baseHeight,screenWidth,screenHeight;
	private int viewportWidth,viewportHeight;
	/**
	 * Window pixels per logical unit; logical positions are multiplied by this before
	 * glDrawTexfOES, which works in window pixels.
	 */
	private float scale=1;
	private float defTransX,defTransY;
	
	public float screenScale=1;
	
	// 円描画で circleQ*3 要素まで使用する
	private float[] vertexs=new float[300];
	/**
	 * Four vertices times RGBA, filled premultiplied by setGraphicsColor.
	 */
	private float[] colors=new float[16];
	/**
	 * Current color as red, green, blue, alpha, each 0 to 255.
	 */
	private int[] nowColor=new int[]{0,0,0,255};
	
	public int fontSize=24;
	/**
	 * Total origin offset in logical units. It is already applied to the model-view matrix, but
	 * draw-texture calls ignore that matrix, so they add it by hand.
	 */
	private float nowAddX,nowAddY;
	
	/**
	 * Anchor and draw flags to be OR-ed together; LEFT and TOP are 0 and mean the default top-left
	 * anchor.
	 */
	public final int LEFT=0;
	public final int TOP=0;
	public final int HCENTER=1;
	public final int VCENTER=2;
	public final int RIGHT=4;
	public final int BOTTOM=8;
	public final int SCALE=16;
	public final int TILE=32;
	public final int HFLIP=64;
	public final int VFLIP=128;
	
	/**
	 * Capacity of the rendered-text texture cache.
	 */
	private static final int STR_IMAGE_MAX=128;
	/**
	 * Parallel lists, most recent first: strList holds cache keys and strImageList holds the
	 * matching strImage slot indices.
	 */
	private ArrayList<String> strList;
	private ArrayList<Integer> strImageList;
	private HpLib_Image[] strImage=new HpLib_Image[STR_IMAGE_MAX];
	
	/**
	 * Doubly linked list of slot nodes. Nodes between startSIList and endSIList are in use, and
	 * nodes after endSIList are free, so endSIList.next is always the next slot to hand out.
	 */
	private HpLib_ImageList startSIList;
	private HpLib_ImageList endSIList;
	private HpLib_ImageList[] strIList=new HpLib_ImageList[STR_IMAGE_MAX+1];
	
	/**
	 * RGBA multiplier applied to every draw; 1.0 in all channels means no tint.
	 */
	public float[] colorFilter=new float[4];
	/**
	 * Keeps only the RGB of one earlier filter, so nested colorFilter calls overwrite it.
	 */
	private float[] backupColorFilter=new float[3];
	
	private boolean isGrayScale;
	/**
	 * Vertex count for circles; 100 points times 3 floats fills vertexs exactly.
	 */
	protected final int circleQ=100;
	
	/**
	 * Destination rectangle produced by setDrawFlag, in window pixels with y up for the 2D path.
	 */
	private float img_dx,img_dy;
	private float img_dw,img_dh;
	/**
	 * Extra size factor, applied only when the SCALE flag is given.
	 */
	private float setImageScale=1.0f;
	private boolean isGroupDraw=false;
	/**
	 * Box inside which HFLIP/VFLIP mirror a draw position while group drawing is on.
	 */
	private int groupX,groupY,groupW,groupH;
	
	/**
	 * Culling bounds in window pixels.
	 */
	private Rect screenRect;
	private HpLib_Image fillWhiteImageSmall;
	private HpLib_Image fillWhiteImageLarge;
	
	private boolean clippingNow;
	/**
	 * Active clip box in window pixels, with y measured from the top.
	 */
	private float clipX,clipY,clipW,clipH;
	private float ddaddX=0.0f,ddaddY=0.0f;
	
	/**
	 * Destination rectangle of the last image that passed culling, in window pixels.
	 */
	public float lastDx,lastDy,lastDw,lastDh;
	
	private Paint paint=new Paint();
	
	/**
	 * Vertex pointers need direct buffers in native byte order, so all four are allocated that way
	 * once here.
	 */
	protected HpLib_Graphics(){
		paint.setAntiAlias(true);
		for(int i=0;i<FBUFF_SIZE.length;i++){
			myByteBuffer[i]=ByteBuffer.allocateDirect(FBUFF_SIZE[i]);
			myByteBuffer[i].order(ByteOrder.nativeOrder());
			myFloatBuffer[i]=myByteBuffer[i].asFloatBuffer();
		}
	}
	
	protected static final int D_DRECT=0;
	protected static final int D_FRECT=1;
	protected static final int D_DCIRCLE=2;
	protected static final int D_FCIRCLE=3;
	protected static final int D_LINE=4;
	
	/**
	 * Receives the shape kind and the number of floats written to vertexs; in this class it draws
	 * nothing.
	 */
	protected void drawGraphic(int kind,int elementNumber){}
	
	
	/**
	 * Builds the text-cache structures; this must happen before any drawString call.
	 */
	protected void setGL(GL10 gl,HpLib_GSystem gSys){
		this.gl=gl;
		this.gSys=gSys;
		
		strList=new ArrayList<String>();
		strImageList=new ArrayList<Integer>();
		startSIList=new HpLib_ImageList();
		endSIList=new HpLib_ImageList();
		for(int i=0;i<STR_IMAGE_MAX+1;i++){
			strIList[i]=new HpLib_ImageList();
			strIList[i].id=i;
		}
		// start links to end, and end links to node 0, so every slot begins on the free side.
		startSIList.prev=null;
		startSIList.next=endSIList;
		endSIList.prev=startSIList;
		endSIList.next=strIList[0];
		strIList[0].prev=endSIList;
		// Chains nodes 0 to 127 in order, both forward and backward.
		for(int i=1;i<STR_IMAGE_MAX;i++){
			strIList[i-1].next=strIList[i];
			strIList[i].prev=strIList[i-1];
			strIList[i].next=strIList[i+1];
			strIList[i+1].prev=strIList[i];
		}
		strIList[STR_IMAGE_MAX-1].next=null;
		
		// Resets the tint to white so draws come out untinted.
		for(int i=0;i<4;i++){
			colorFilter[i]=1.0f;
		}
		isGrayScale=false;
		
		clippingNow=false;
	}
	
	/**
	 * The base size is stored first because resize reads it.
	 */
	protected void init(int width,int height,int wid,int hei){

		baseWidth=wid;
		baseHeight=hei;
		
		resize(width,height);
		
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Every texture path relies on vertex and texture-coordinate arrays being on, so they are
		// enabled once here.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Premultiplied-alpha blending; it matches the color times alpha products passed to
		// glColor4f.
		setBlend();
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
	}
	
	private void setBlend(){
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Picks a projection for the window size. It records the logical size of the visible area and
	 * the scale from logical units to pixels, then resets the origin offset.
	 */
	protected void resize(int w,int h){
		//デフォルトは念のためどっちを基準にしているのか
		//ってことにするので固定で設定を行う
		viewportWidth=w;
		viewportHeight=h;
		
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The window is relatively narrower than the base area. Example: w=1080, h=1920 with base
		// 1024x768 gives 1.05 < 2.5, so this branch runs with dw=1080, dh=768,
		// orgX=(1080-1024)/2=28, orgY=0 and scale 1.
		if ((((float)w)/baseWidth)<(((float)h)/baseHeight)){
			if(w<1920){
				float dw=w;
				float dh=768;
				orgX=((int)(dw-baseWidth))/2;
				orgY=((int)(dh-baseHeight))/2;
				// Ortho has y up. The translation puts logical (0,0) at the top-left of the base
				// area, and draw calls negate y to match.
				gl.glOrthof(0,dw,0,dh,-100,100);
				defTransX=orgX;
				defTransY=dh-orgY;
				gl.glTranslatef(defTransX,defTransY,0);
				// Adding 0.999 before truncating rounds the size up to whole units.
				screenWidth=(int) (dw+0.999f);
				screenHeight=(int) (dh+0.999f);
				scale=1;
			}
			else{
				float dw=w/2;
				float dh=h/2;
				orgX=((int)(dw-baseWidth))/2;
				orgY=((int)(dh-baseHeight))/2;
				gl.glOrthof(0,dw,0,dh,-100,100);
				defTransX=orgX;
				defTransY=dh-orgY;
				gl.glTranslatef(defTransX,defTransY,0);
				screenWidth=(int) (dw+0.999f);
				screenHeight=(int) (dh+0.999f);
				scale=2;
			}
		}else{
			// Wide window: the height fits the base height and the width stretches. Example:
			// 1920x1080 with base 1024x768 gives dw=1365.3, orgX=170, screenWidth=1366 and
			// scale=1.40625.
			float dw=(float)w*baseHeight/h;
			orgX=((int)(dw-baseWidth))/2;
			orgY=0;
			
			gl.glOrthof(0,dw,0,baseHeight,-100,100);
			defTransX=orgX;
			defTransY=baseHeight;
			gl.glTranslatef(defTransX,defTransY,0);
			screenWidth=(int) (dw+0.999f);
			screenHeight=baseHeight;
			scale=((float)h)/baseHeight;
		}
		screenScale=scale;
		nowAddX=0;
		nowAddY=0;
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// The culling bounds are the viewport plus one pixel.
		setInScreen(viewportWidth+1,viewportHeight+1);
	}
	
	public void setOrigin(int x,int y){
		// Sets an absolute origin by translating only by the difference from the current one; y is
		// negated because GL y points up.
		float addX=(x-nowAddX);
		float addY=(y-nowAddY);
		nowAddX=x;
		nowAddY=y;
		gl.glTranslatef(addX,-addY,0);
	}
	public void setTranslate(int x,int y){
		// Moves the origin relative to where it is now.
		nowAddX+=x;
		nowAddY+=y;
		gl.glTranslatef(x,-y,0);
	}
	public void setColor(int r,int g,int b){
		setColor(r,g,b,nowColor[3]);
	}
	/**
	 * Returns the previous alpha so the caller can restore it.
	 */
	public int setAlpha(int alpha){
		int oldAlpha=nowColor[3];
		setColor(nowColor[0],nowColor[1],nowColor[2],alpha);
		return oldAlpha;
	}
	/**
	 * Expects each component in 0 to 255 and packs them into the ARGB int that Paint uses.
	 */
	public void setColor(int r,int g,int b,int alpha){
		nowColor[0]=r;
		nowColor[1]=g;
		nowColor[2]=b;
		nowColor[3]=alpha;
		paint.setColor(alpha<<24|r<<16|g<<8|b<<0);
	}
	public void setColor(int color){
		// Splits an ARGB int, with alpha in the top byte.
		nowColor[0]=(color>>16)&0xFF;
		nowColor[1]=(color>>8)&0xFF;
		nowColor[2]=(color>>0)&0xFF;
		nowColor[3]=(color>>24)&0xFF;
		paint.setColor(color);
	}
	/**
	 * Premultiplies the color by alpha and the filter for count vertices. Example: color
	 * (255,128,0,128) with filter 1 gives about (0.50,0.25,0,0.50).
	 */
	private void setGraphicsColor(int count){
		for(int i=0;i<count;i++){
			float alpha=nowColor[3]/255.f;
			colors[i*4+0]=nowColor[0]/255.f*colorFilter[0]*alpha;
			colors[i*4+1]=nowColor[1]/255.f*colorFilter[1]*alpha;
			colors[i*4+2]=nowColor[2]/255.f*colorFilter[2]*alpha;
			colors[i*4+3]=nowColor[3]/255.f*colorFilter[3];
		}
	}
	public void setClearColor(int r,int g,int b){
		gl.glClearColor((float)r/255,(float)g/255,(float)b/255,1.0f);
	}
	public int getColorOfRGB(int r,int g,int b){
		return 0xFF000000|(r<<16)|(g<<8)|(b<<0);
	}
	public int getColorOfRGBA(int r,int g,int b,int a){
		return (a<<24)|(r<<16)|(g<<8)|(b<<0);
	}
	/**
	 * Tints later image draws; alpha in colorFilter[3] is left alone.
	 */
	public void colorFilter(float r,float g,float b){
		backupColorFilter[0]=colorFilter[0];
		backupColorFilter[1]=colorFilter[1];
		backupColorFilter[2]=colorFilter[2];
		colorFilter[0]=r;
		colorFilter[1]=g;
		colorFilter[2]=b;
	}
	public void backColorFilter(){
		colorFilter[0]=backupColorFilter[0];
		colorFilter[1]=backupColorFilter[1];
		colorFilter[2]=backupColorFilter[2];
	}
	public void colorGrayScale(boolean grayScale){
		isGrayScale=grayScale;
		gSys.setGrayScale(grayScale);
	}
	
	
	public void setFont(int size){
		fontSize=size;
		
		paint.setTextSize(size);
	}
	/**
	 * Measures with a fresh Paint at fontSize, so the shared paint's state does not matter.
	 */
	public int stringWidth(String mozi){
		Paint textPaint=getFontPaint();
		return (int) textPaint.measureText(mozi);
	}
	
	/**
	 * Overrides the size only for this measurement; fontSize keeps its value.
	 */
	public int stringWidth(String mozi,int size){
		Paint textPaint=getFontPaint();
		textPaint.setTextSize(size);
		return (int) textPaint.measureText(mozi);
	}
	
	public int stringHeight(){
		Paint textPaint=getFontPaint();
		// Paint ascent is negative, so descent minus ascent gives the full line height.
		return (int)(textPaint.descent()-textPaint.ascent());
		
	}
	
	protected Paint getFontPaint(){
		Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(fontSize);
		return textPaint;
	}
	
	
	public void clear(){
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	//全般
	public void drawLine(float x0,float y0,float x1,float y1){
		// y is negated into GL's up-pointing axis; 6 floats describe the two endpoints.
		vertexs[0]=x0;
		vertexs[1]=-y0;
		vertexs[2]=0;
		vertexs[3]=x1;
		vertexs[4]=-y1;
		vertexs[5]=0;
		drawGraphic(D_LINE, 6);
	}
	//矩形
	public void drawRect(Rect rc,int offsetX,int offsetY){
		drawRect(rc.left+offsetX,rc.top+offsetY,rc.width(),rc.height());
	}
	//drawRectと対応
	public void drawRect(float x,float y,float w,float h){
		// Insets by one unit on each side so the outline falls inside the box. Example: x=10, w=20
		// puts vertices at x 11 and 29.
		x+=1;y+=1;w-=2;h-=2;
		vertexs[0]=x;vertexs[1]=-y;vertexs[2]=0;
		vertexs[3]=x;vertexs[4]=-y-h;vertexs[5]=0;
		vertexs[6]=x+w;vertexs[7]=-y-h;vertexs[8]=0;
		vertexs[9]=x+w;vertexs[10]=-y;vertexs[11]=0;
		drawGraphic(D_DRECT, 12);
	}
	
	public void setFillImageSmall(HpLib_Image img){
		fillWhiteImageSmall=img;
	}
	public void setFillImageLarge(HpLib_Image img){
		fillWhiteImageLarge=img;
	}
	
	public void fillRect(float x,float y,float w,float h){
		HpLib_Image img;
		// The large fill texture is used only when both sides are at least 128. Example: 200x50
		// uses the small one.
		if(w>=128 && h>=128){
			img=fillWhiteImageLarge;
		}else{
			img=fillWhiteImageSmall;
		}
		// With no fill image set, nothing is drawn.
		if(img!=null){
			float[] fillBackColor=new float[]{
				colorFilter[0],
				colorFilter[1],
				colorFilter[2]
			};
			// Tints the white texture with the current color by swapping it into colorFilter for
			// this draw; alpha still comes from nowColor.
			colorFilter[0]=nowColor[0]/255.f;
			colorFilter[1]=nowColor[1]/255.f;
			colorFilter[2]=nowColor[2]/255.f;
			drawScaleImage(img, x, y, w, h, 0);
			colorFilter[0]=fillBackColor[0];
			colorFilter[1]=fillBackColor[1];
			colorFilter[2]=fillBackColor[2];
		}
	}
	public void fillAll(){
		// Restores normal blending first, then covers the whole visible area; logical
		// (-orgX,-orgY) is its top-left corner.
		setBlend();
		
		fillRect(-orgX,-orgY,screenWidth,screenHeight);
	}
	public void fillAllAdd(){
		// Additive blending for this fill only, restored afterward.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		fillRect(-orgX,-orgY,screenWidth,screenHeight);
		setBlend();
	}
	
	
	//円の枠線描画
	public void drawCircle(float x,float y,float r){
		// 100 points, 3.6 degrees apart, at z=2, which is inside the ortho depth range of -100 to
		// 100.
		for(int i=0;i<circleQ;i++){
			float r2=(float)(i*2.*Math.PI/circleQ);
			vertexs[i*3+0]=(float)(x+Math.cos(r2)*r);
			vertexs[i*3+1]=(float)(-y+Math.sin(r2)*r);
			vertexs[i*3+2]=2;
		}
		drawGraphic(D_DCIRCLE, circleQ*3);
	}
	//円の内塗り描画
	public void fillCircle(float x,float y,float r){
		// Same point ring as drawCircle, handed over as a filled circle.
		for(int i=0;i<circleQ;i++){
			float r2=(float)(i*2.*Math.PI/circleQ);
			vertexs[i*3+0]=(float)(x+Math.cos(r2)*r);
			vertexs[i*3+1]=(float)(-y+Math.sin(r2)*r);
			vertexs[i*3+2]=2;
		}
		drawGraphic(D_FCIRCLE, circleQ*3);
	}
	
	public void setImageScale(float setScale){
		setImageScale=setScale;
	}
	/**
	 * Turns a logical top-left box into the destination rectangle, in window pixels when is2D is
	 * true and in logical units otherwise.
	 */
	private void setDrawFlag(float x,float y,float w,float h,int flag,boolean is2D){
		if(isGroupDraw){
			// Mirrors the position inside the group box. Example: group x 0 width 100, with x=10
			// and w=20, gives x=70.
			if((flag&HFLIP)!=0){
				x=groupX+groupW-(x-groupX)-w;
			}
			if((flag&VFLIP)!=0){
				y=groupY+groupH-(y-groupY)-h;
			}
		}
		if(is2D){
			// Converts to window coordinates with y up. Example: screenHeight 768, orgY 0, y=100,
			// h=50 gives img_dy=618, the image's bottom edge.
			img_dx=orgX+x;img_dy=screenHeight-y-h-orgY;img_dw=w;img_dh=h;
		}else{
			img_dx=x;img_dy=y;img_dw=w;img_dh=h;
		}
		if(is2D){
			if((flag&RIGHT)!=0){
				img_dx-=img_dw;
			}
			if((flag&BOTTOM)!=0){
				// In the 2D path y points up, so anchoring at the bottom raises the image; the 3D
				// path below points down and subtracts.
				img_dy+=img_dh;
			}
			if((flag&HCENTER)!=0){
				img_dx-=img_dw/2;
			}
			if((flag&VCENTER)!=0){
				img_dy+=img_dh/2;
			}
		}else{
			if((flag&RIGHT)!=0){
				img_dx-=img_dw;
			}
			if((flag&BOTTOM)!=0){
				img_dy-=img_dh;
			}
			if((flag&HCENTER)!=0){
				img_dx-=img_dw/2;
			}
			if((flag&VCENTER)!=0){
				img_dy-=img_dh/2;
			}
		}
		// Applied after anchoring, so anchors use the unscaled size.
		if((flag&SCALE)!=0){
			img_dw*=setImageScale;
			img_dh*=setImageScale;
		}
		if((flag&TILE)!=0){
			// Grows the box by less than one unit so neighboring tiles overlap slightly.
			img_dw+=0.7f;
			img_dh+=0.6f;
			img_dx-=0.6f;
			img_dy-=0.6f;
		}
		
		if(is2D){
			// Only the 2D path needs pixels; the 3D path stays logical because the projection
			// scales it.
			img_dx*=scale;
			img_dy*=scale;
			img_dw*=scale;
			img_dh*=scale;
		}
	}
	
	
	
	public void drawImage(HpLib_Image image,float x,float y,int flag){
		drawScaleImage(image,x,y,image.width,image.height,flag);
	}
	public void drawScaleImage(HpLib_Image image,float x,float y,float w,float h,int flag){
		setDrawFlag(x,y,w,h,flag,true);
		
		// glDrawTexfOES ignores the model-view matrix, so the origin offset is added here in
		// pixels.
		img_dx+=nowAddX*scale;
		img_dy-=nowAddY*scale;
		if(checkInScreen(img_dx,img_dy,img_dx+img_dw,img_dy+img_dh)){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, image.texID);
			float alpha=nowColor[3]/255.f;
			gl.glColor4f(colorFilter[0]*alpha,colorFilter[1]*alpha,colorFilter[2]*alpha,alpha);
			
			// The crop rectangle has a negative height and starts at the bottom row, which draws
			// the bitmap upright.
			int[] rect=new int[]{0,image.height,image.width,-image.height};
			if(clippingNow){
				// glDrawTexfOES uses window coordinates, so the full viewport is restored and the
				// crop is trimmed to the clip box by hand.
				gl.glViewport(0, 0, viewportWidth, viewportHeight);
				rect=trimmingClipRect(0,0,image.width,image.height);
			}
			
			// Moves the crop start to the opposite edge and negates its size. Example: {0,h,w,-h}
			// becomes {w,h,-w,-h}.
			if((flag&HFLIP)!=0){
				rect[0]=rect[0]+rect[2];
				rect[2]=rect[2]*-1;
			}
			if((flag&VFLIP)!=0){
				rect[1]=rect[1]+rect[3];
				rect[3]=rect[3]*-1;
			}
			((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,rect, 0);
			((GL11Ext)gl).glDrawTexfOES(img_dx,img_dy,0,img_dw,img_dh);
			// Puts the clip viewport back so vertex-array drawing stays clipped.
			if(clippingNow){
				gl.glViewport((int)clipX,(int)(viewportHeight+(-clipH-clipY)),(int)clipW,(int)clipH);
			}
			
			// Resets to white so later draws start untinted.
			gl.glColor4f(1,1,1,1);
			setLastDist();
		}
	}
	
	
	public void setInScreen(int width,int height){
		screenRect=new Rect(0,0,width,height);
	}
	/**
	 * Takes the min and max of the four corner x and y values, scales them to pixels and tests
	 * overlap.
	 */
	private boolean checkInScreen(float[] spos){
		int i;
		float left=spos[0],right=spos[0];
		for(i=1;i<4;i++){
			if(left>spos[i*2+0]) left=spos[i*2+0];
			if(right<spos[i*2+0]) right=spos[i*2+0];
		}
		
		float top=spos[1],bottom=spos[1];
		for(i=1;i<4;i++){
			if(top>spos[i*2+1]) top=spos[i*2+1];
			if(bottom<spos[i*2+1]) bottom=spos[i*2+1];
		}
		right+=orgX;
		bottom+=orgY;
		return checkInScreen(left*scale,top*scale,right*scale,bottom*scale);
	}
	/**
	 * Swaps reversed coordinates first, then returns true when the box overlaps the culling
	 * bounds; touching an edge counts.
	 */
	private boolean checkInScreen(float left, float top, float right, float bottom){
		boolean inScreen=false;
		if(left>right){
			float backer=left;
			left=right;
			right=backer;
		}
		if(top>bottom){
			float backer=top;
			top=bottom;
			bottom=backer;
		}
		if(left>screenRect.right){
			
		}else if(right<screenRect.left){
			
		}else if(top>screenRect.bottom){
			
		}else if(bottom<screenRect.top){
			
		}else{
			inScreen=true;
		}
		return inScreen;
	}
	/**
	 * Measures how far each image edge lies inside the clip box, where a negative value is
	 * overhang. It shrinks the destination by the overhang and the source by the overhang times
	 * source units per pixel. Example: img_dx=90, clipX=100, img_dw=40, sw=20 gives leftFar=-10
	 * and ratio 0.5, so the result is dw=30, sx=5, sw=15, dx=100.
	 */
	private int[] trimmingClipRect(int sx,int sy,int sw,int sh){
		float leftFar,rightFar,topFar,bottomFar;
		leftFar=img_dx-clipX;
		rightFar=clipX+clipW-(img_dx+img_dw);
		// clipY is measured from the top, so the window-space clip top is viewportHeight minus
		// clipY.
		topFar=viewportHeight-clipY-(img_dy+img_dh);
		bottomFar=img_dy-(viewportHeight-(clipY+clipH));
		
		float wScale=sw/(float)img_dw;
		float hScale=sh/(float)img_dh;
		
		if(leftFar<0){
			img_dw+=leftFar;
			sx-=leftFar*wScale;
			sw+=leftFar*wScale;
			img_dx-=leftFar;
		}
		if(rightFar<0){
			img_dw+=rightFar;
			sw+=rightFar*wScale;
		}
		if(topFar<0){
			img_dh+=topFar;
			sy-=topFar*hScale;
			sh+=topFar*hScale;
			img_dy=viewportHeight-clipY-img_dh;
			img_dh-=0.9999f;
		}
		if(bottomFar<0){
			img_dh+=bottomFar;
			img_dy-=0.9999f+bottomFar;
			sh+=bottomFar*hScale;
		}
		
		// Returns the crop rectangle in the same flipped form the callers build.
		int[] rect=new int[]{sx,sy+sh,sw,-sh};
		return rect;
	}
	
	/**
	 * spos holds four corners as x,y pairs with y down, in strip order: top-left, bottom-left,
	 * top-right, bottom-right. They go through the model-view matrix, so the origin offset applies
	 * without adding it here.
	 */
	public void drawTransImage(HpLib_Image image,float[] spos){
		float sw=image.width;
		float sh=image.height;
		float[] pos=new float[8];
		
		if(checkInScreen(spos)){
			for(int i=0;i<4;i++){
				pos[i*2+0]=spos[i*2+0];
				pos[i*2+1]=-spos[i*2+1];
			}
			//normal
			float[] panelUVs={
					0/(float)image.texWidth			,0/(float)image.texHeight,
					0/(float)image.texWidth			,(0+sh)/(float)image.texHeight,
					(0+sw)/(float)image.texWidth	,0/(float)image.texHeight,
					(0+sw)/(float)image.texWidth	,(0+sh)/(float)image.texHeight,
					};
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, image.texID);
			
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(panelUVs,FBUFF_imgVer));
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(pos,FBUFF_imgCol));// ここで頂点データを設定することも可能
			// With the color array off, glColor4f supplies the tint for every vertex.
			gl.glDisableClientState( GL10.GL_COLOR_ARRAY );
			gl.glPushMatrix();
			float alpha=nowColor[3]/255.f;
			gl.glColor4f(colorFilter[0]*alpha,colorFilter[1]*alpha,colorFilter[2]*alpha,alpha);
			gl.glTranslatef( 0, 0, 0 );
			gl.glScalef( 1, 1, 1 );
			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
			gl.glColor4f(1,1,1,1);
			gl.glPopMatrix();
		}
	}
	
	
	//Z軸方向のみ（今のところは）回転対応
	public void draw3DImage(HpLib_Image image,float x,float y,int flag,float zRotate){
		// Rotates around the image center.
		draw3DImage(image,0,0,image.width,image.height,x,y,flag,0,0,zRotate,VCENTER|HCENTER);
	}
	public void draw3DImage(HpLib_Image image,float sx,float sy,float sw,float sh,float x,float y,int flag,float xRotate,float yRotate,float zRotate,int axis){
		// Pivot offsets are accumulated as ints, so halves of odd sizes are truncated.
		int axisX=0,axisY=0;
		if((axis&RIGHT)!=0) axisX+=sw;
		if((axis&BOTTOM)!=0) axisY+=sh;
		if((axis&HCENTER)!=0) axisX+=sw/2f;
		if((axis&VCENTER)!=0) axisY+=sh/2f;
		draw3DImage(image,sx,sy,sw,sh,x,y,flag,xRotate,yRotate,zRotate,axisX,axisY);
	}
	public void draw3DImage(HpLib_Image image,float sx,float sy,float sw,float sh,float x,float y,int flag,
			float xRotate,float yRotate,float zRotate,int axisX,int axisY){
		// Draws a unit quad scaled to the destination size. Reading the matrix calls bottom-up,
		// the quad is scaled, moved so the pivot sits at the origin, rotated, then placed at the
		// destination.
		setDrawFlag(x,y,sw,sh,flag,false);
		float[] panelVertices=new float[]{
			0,0,
			0,-1,
			1,0,
			1,-1,
		};
		
		//normal
		float[] panelUVs={
				sx/image.texWidth			,sy/image.texHeight,
				sx/image.texWidth			,(sy+sh)/image.texHeight,
				(sx+sw)/image.texWidth	,sy/image.texHeight,
				(sx+sw)/image.texWidth	,(sy+sh)/image.texHeight,
				};
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, image.texID);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(panelUVs,FBUFF_imgVer));
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(panelVertices,FBUFF_imgCol));// ここで頂点データを設定することも可能
		gl.glDisableClientState( GL10.GL_COLOR_ARRAY );
		gl.glPushMatrix();
		
		float alpha=nowColor[3]/255.f;
		gl.glColor4f(colorFilter[0]*alpha,colorFilter[1]*alpha,
				colorFilter[2]*alpha,alpha);
		
		gl.glTranslatef(img_dx+axisX, -(img_dy+axisY),0f);
		gl.glRotatef(xRotate, 1, 0, 0);
		gl.glRotatef(yRotate, 0, 1, 0);
		gl.glRotatef(zRotate, 0, 0, 1);
		gl.glTranslatef(-axisX,+axisY,0f);
		
		gl.glScalef(img_dw, img_dh, 1);
		gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		gl.glColor4f(1,1,1,1);
		gl.glPopMatrix();
		
	}
	
	
	// 画像要素の描画
	public void drawRegion(HpLib_Image image,int sx,int sy,int sw,int sh,
			float x,float y,int flag){
		drawScaleRegion(image,sx,sy,sw,sh,x,y,sw,sh,flag);
	}
	
	/**
	 * Scales the position about the base point (bx,by) and resolves the anchor flags with the
	 * scaled size before clearing them. Example: bx=100, x=150, rscale=2 gives dx=200.
	 */
	public void drawRelativeScaleRegion(HpLib_Image image,int sx,int sy,int sw,int sh,
			float x,float y,int flag,float bx,float by,float rscale){
		float dx=bx+(x-bx)*rscale;
		float dy=by+(y-by)*rscale;
		if((flag&RIGHT)!=0)
			dx-=sw*rscale;
		if((flag&BOTTOM)!=0)
			dy-=sh*rscale;
		drawScaleRegion(image,sx,sy,sw,sh,
				((flag&HCENTER)==0?dx:dx-sw*rscale/2f),
				((flag&VCENTER)==0?dy:dy-sh*rscale/2f), 
				sw*rscale, sh*rscale, flag&~(BOTTOM|TOP|LEFT|RIGHT|HCENTER|VCENTER));
	}
	
	/**
	 * Same path as drawScaleImage, but the crop comes from the source rectangle and is passed as
	 * floats.
	 */
	public void drawScaleRegion(HpLib_Image image,int sx,int sy,int sw,int sh,
			float x,float y,float w,float h,int flag){

		setDrawFlag(x,y,w,h,flag,true);
		
		img_dx+=nowAddX*scale;
		img_dy-=nowAddY*scale;
		if(checkInScreen(img_dx,img_dy,img_dx+img_dw,img_dy+img_dh)){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, image.texID);
			float alpha=nowColor[3]/255.f;
			gl.glColor4f(colorFilter[0]*alpha,colorFilter[1]*alpha,colorFilter[2]*alpha,alpha);
			
			//v-flip
			int[] rect=new int[]{sx,sy+sh,sw,-sh};
			if(clippingNow){
				gl.glViewport(0, 0, viewportWidth, viewportHeight);
				rect=trimmingClipRect(sx,sy,sw,sh);
			}
			if((flag&HFLIP)!=0){
				rect[0]=rect[0]+rect[2];
				rect[2]=rect[2]*-1;
			}
			if((flag&VFLIP)!=0){
				rect[1]=rect[1]+rect[3];
				rect[3]=rect[3]*-1;
			}
			float[] frect={(float)rect[0],(float)rect[1],(float)rect[2],(float)rect[3]};
			
			((GL11)gl).glTexParameterfv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, frect, 0);
			((GL11Ext)gl).glDrawTexfOES(img_dx, img_dy, 0, img_dw, img_dh);
			
			if(clippingNow){
				gl.glViewport((int)clipX,(int)(viewportHeight+(-clipH-clipY)),(int)clipW,(int)clipH);
			}
			
			gl.glColor4f(1,1,1,1);
			setLastDist();
		}
	}
	
	/**
	 * Records the last drawn rectangle, in window pixels, for callers.
	 */
	private void setLastDist(){
		lastDx=img_dx;
		lastDy=img_dy;
		lastDw=img_dw;
		lastDh=img_dh;
	}
	
	public void setGroup(int x,int y,int w,int h){
		isGroupDraw=true;
		groupX=x;
		groupY=y;
		groupW=w;
		groupH=h;
	}
	public void freeGroup(){
		isGroupDraw=false;
	}
	
	public void drawString(String str,float x,float y,int flag){
		// Null and empty strings draw nothing. Otherwise the text texture is drawn like an image,
		// so anchor flags apply.
		if(str==null) return;
		if(str.equals("")) return;
		int imageID=getStrImageID(str);
		drawImage(strImage[imageID], x, y, flag);
	}
	public void draw3DString(String str,float x,float y,int flag,float zRotate){
		// Axis 0 makes the rotation pivot the text's top-left corner.
		if(str==null) return;
		if(str.equals("")) return;
		int imageID=getStrImageID(str);
		draw3DImage(strImage[imageID], 0, 0, strImage[imageID].width,strImage[imageID].height,
				x, y, flag,0,0,zRotate,0);
	}
	// 文字列画像のキャッシュ(最近使ったものを先頭に保持)からIDを取得する
	private int getStrImageID(String text){ 
		// The key includes color and size, so the same text in another color or size gets its own
		// texture.
		String setStr=text+",r="+nowColor[0]+",g="+nowColor[1]+",b="+nowColor[2]+",fsize="+fontSize;
		int strPos=-1,imageID=0;
		if(strList.contains(setStr)){//すでに要素があるか(登録済のものか)
			strPos=strList.indexOf(setStr);
		}
		// Cache hit: moves the entry to the front of both lists, so the least recently used entry
		// is always last.
		if(strPos>=0){
			strList.remove(strPos);
			strList.add(0, setStr);
			
			imageID=strImageList.get(strPos);
			strImageList.remove(strPos);
			strImageList.add(0,imageID);
		}else if(strPos<0){
			// When 127 entries exist, evicts the last one at index 126, so the cache holds at most
			// 127 entries. Its texture is deleted, and its slot node moves to just after
			// endSIList, making it the next free slot.
			if(strList.size()+1>=STR_IMAGE_MAX){//オーバー時の処理
				strList.remove(126);
				imageID=strImageList.get(126);
				strImageList.remove(126);
				if(strImage[imageID].texID!=0){
					int[] textures=new int[]{strImage[imageID].texID};
					gl.glDeleteTextures(1, textures, 0);
				}
				strImage[imageID].release();
				for(HpLib_ImageList cList = startSIList.next; cList !=endSIList; cList=cList.next){
					if(cList.id==imageID){
						cList.prev.next=cList.next;
						cList.next.prev=cList.prev;
						
						cList.prev=endSIList;
						cList.next=endSIList.next;
						cList.prev.next=cList;
						cList.next.prev=cList;
						break;
					}
				}
			}
			//要素を新しくしていく
			strList.add(0,setStr);
			
			// Takes the first free slot and relinks it as the last used node, just before
			// endSIList.
			imageID=endSIList.next.id;
			strImageList.add(0,imageID);
			HpLib_ImageList nList=endSIList.next;
			HpLib_ImageList nnList=endSIList.next.next;

			endSIList.prev.next=nList;
			nList.prev=endSIList.prev;
			nList.next=endSIList;
			endSIList.prev=nList;
			endSIList.next=nnList;
			nnList.prev=endSIList;
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(fontSize);
			// The text is rendered fully opaque, and the paint's alpha is restored after the
			// texture is made.
			if(gSys.libVersion>1){
				paint.setColor(255<<24|nowColor[0]<<16|nowColor[1]<<8|nowColor[2]<<0);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			strImage[imageID]=new HpLib_Image(text,paint);
			strImage[imageID].texID=gSys.makeTexture(strImage[imageID].bmp);
			// Once uploaded as a texture, the bitmap's pixels are no longer needed.
			strImage[imageID].bmp.recycle();
			
			if(gSys.libVersion>1){
				paint.setColor(nowColor[3]<<24|nowColor[0]<<16|nowColor[1]<<8|nowColor[2]<<0);
			}
		}
		return imageID;
	}
	public void clipRect(int x,int y,int w,int h){
		// Converts the logical box to window pixels. GL viewports start at the bottom-left, so y
		// is viewportHeight-clipH-clipY. Example: 768-200-100=468.
		clipX=(x+orgX)*scale;
		clipY=(y+orgY)*scale;
		clipW=w*scale;
		clipH=h*scale;
		
		ddaddX=clipX-(int)clipX;
		ddaddY=((int)(viewportHeight+(-clipH-clipY))-(viewportHeight+(-clipH-clipY)));
		
		gl.glViewport((int)clipX, (int)(viewportHeight+(-clipH-clipY)),(int)(clipW),(int)(clipH));
		
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		// Maps logical (x,y) to the viewport's top-left corner with y negated, matching the main
		// projection; the model-view origin offset still applies.
		gl.glOrthof(0, w, 0, h, -100, 100);
		gl.glTranslatef(-x, h+y, 0);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		clippingNow=true;
	}
	
	/**
	 * Restores the full viewport and rebuilds the main projection; call it to end clipping.
	 */
	public void clearClip(){
		clipX=0;
		clipY=0;
		clipW=viewportWidth;
		clipH=viewportHeight;
		ddaddX=0;
		ddaddY=0;
		gl.glViewport((int)clipX, (int)clipY,(int)clipW,(int)clipH);
		setOrth_and_Translate(clipW,clipH);
		clippingNow=false;
	}
	/**
	 * Rebuilds the resize projection from the stored screen size and translation.
	 */
	private void setOrth_and_Translate(float w,float h){
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if ((w/baseWidth)<(h/baseHeight)){
				gl.glOrthof(0,screenWidth,0,screenHeight,-100,100);
				gl.glTranslatef(defTransX,defTransY,0);
		}else{
			float dw=baseHeight*w/h;
			gl.glOrthof(0,dw,0,baseHeight,-100,100);
			gl.glTranslatef(defTransX,defTransY,0);
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	/**
	 * Reuses the slot's static buffer, so the array must fit in it (8 floats here). The position
	 * is reset to 0 so GL reads from the start.
	 */
	private static FloatBuffer makeFloatBuffer(float[] array,int fNum) {
	    myFloatBuffer[fNum].put(array);
	    myFloatBuffer[fNum].position(0);
	    return myFloatBuffer[fNum];
	}
	/**
	 * Allocates a new direct buffer on every call, unlike makeFloatBuffer.
	 */
	private static FloatBuffer makeFloatBufferDF(float[] array) {
	    ByteBuffer tempBuffer = ByteBuffer.allocateDirect(array.length * 4);
	    tempBuffer.order(ByteOrder.nativeOrder());
	    FloatBuffer buffer = tempBuffer.asFloatBuffer();
	    buffer.put(array);
	    buffer.position(0);
	    return buffer;
	}
	
	private static IntBuffer makeIntBuffer(int[] array) {
	    ByteBuffer tempBuffer = ByteBuffer.allocateDirect(array.length * 4);
	    tempBuffer.order(ByteOrder.nativeOrder());
	    IntBuffer buffer = tempBuffer.asIntBuffer();
	    buffer.put(array);
	    buffer.position(0);
	    return buffer;
	}
	/**
	 * Origin offset in window pixels.
	 */
	public float getAddX(){
		return nowAddX*scale;
	}
	public float getAddY(){
		return nowAddY*scale;
	}
	
	public Bitmap capture(){
		// Reads the whole viewport as RGBA bytes packed into ints, bottom row first, and passes
		// them to createBitmap as read.
		int[] pixels=new int[viewportWidth*viewportHeight];
		IntBuffer buffer=IntBuffer.wrap(pixels);
		buffer.position(0);
		gl.glReadPixels(0, 0, viewportWidth, viewportHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		
		return HpLib_GSystem.createBitmap(pixels, viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888);
	}
	/**
	 * Creates a 256x256 texture, copies the framebuffer block starting at window pixel (300,300)
	 * into it, and draws it at window (0,0) with a vertically flipped crop.
	 */
	public void scoppy(){
		int[] pixels=new int[256*256];
		IntBuffer buffer=IntBuffer.wrap(pixels);
		buffer.position(0);
		int[] textureIds=new int[1];
		gl.glGenTextures(1, textureIds,0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 256,256, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		gl.glCopyTexImage2D(GL10.GL_TEXTURE_2D, 0,GL10.GL_RGBA,300, 300, 256, 256, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		int[] rect=new int[]{0,256,256,-256};
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,rect, 0);
		((GL11Ext)gl).glDrawTexfOES(0,0,0,256, 256);
	}
	/**
	 * Same copy and draw as scoppy, but the crop rectangle is not flipped.
	 */
	public void coppy(){
		byte[] pixels=new byte[256*256*4];
		ByteBuffer buffer=ByteBuffer.wrap(pixels);
		buffer.position(0);
		int[] textureIds=new int[1];
		gl.glGenTextures(1, textureIds,0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 256,256, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		gl.glCopyTexImage2D(GL10.GL_TEXTURE_2D, 0,GL10.GL_RGBA,300, 300, 256, 256, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);  
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		int[] rect=new int[]{0,0,256,256};
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,rect, 0);
		((GL11Ext)gl).glDrawTexfOES(0,0,0,256, 256);
	}
}
