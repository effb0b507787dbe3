/*
 * A scrolling, selectable menu list with many visual styles, picked case by case on getStyel() in
 * every draw method, plus pad-style cursor movement with key repeat. drawButtonUnder clears the
 * cursor-light rectangle and paints the backdrop and clip. drawButton paints one entry and may
 * record that rectangle through setDrawLightRect. drawButtonUpper then draws the light, removes
 * the clip and adds the frame and slider, so the light shows only when these run in that order.
 * proc turns held or pushed directions into cursorMove calls before handing control to the base
 * class, and checkTouchSelect adds start-button confirmation on top of the base touch result.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_SelectList;

public class GSelectList extends HpLib_SelectList {

	//extraData[0]:drawLightLine
	public int extraData[] = new int[10];

	public static final int LID_MENU					= 1;

	/**
	 * A held direction fires on the call where pressTimer reaches 15, then drops to 11. It climbs
	 * back to 15 four calls later, so it repeats every PRESS_PUSH_WAIT calls.
	 */
	private static final int PRESS_PUSH_TIME			= 15;
	private static final int PRESS_PUSH_WAIT			= 4;

	private int lightX;
	private int lightY;
	private int lightW;
	private int lightH;
	private boolean isDrawLight;
	/**
	 * sysImage indices, picked by an entry's data slot 1 in styles 1 and 3, so that slot must be
	 * in 0..4.
	 */
	private int fylgjurIcon[]				= {96,97,98,99,100};

	private int pressTimer;
	private int enterWait;

	private boolean isSounded = false;

	HpLib_Graphics g;
	GMain gMain;

	public GSelectList(GMain gMain, HpLib_Graphics g) {
		this.g = g;
		this.gMain = gMain;
		pressTimer = 0;
		// proc counts this down, and checkTouchSelect ignores the start button until it reaches 0,
		// so the first two proc calls cannot confirm an entry.
		enterWait = 2;
	}

	public GSelectList(GMain gMain, HpLib_Graphics g, int iNum, int nNum, int dNum) {
		super(iNum, nNum, dNum);
		this.g = g;
		this.gMain = gMain;
		enterWait = 2;
	}

	@Override
	public void drawButtonUnder(int x, int y, int w, int h) {
		// Clearing the flag here means drawButtonUpper only draws a light rectangle set while this
		// pass's buttons were drawn.
		resetDrawLightRect();
		switch(getStyel()) {
		case 0:
			g.setColor(32,32,32);
			g.fillRect(x-10, y-10, w+20+pinchWidth, h+20);
			g.clipRect(x,y,w,h);
			break;
		case 1:
		case 3:
			g.setColor(32,32,32);
			g.fillRect(x-10, y-10, pinchWidth+w, h+20);
			g.clipRect(x-10,y-10,pinchWidth+w,h+20);
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
			g.setColor(32,32,32);
			// These styles paint a 50 px margin on the left and 15 px above and below, then clip 1
			// px inside that area.
			g.fillRect(x-50, y-15, pinchWidth+w+50, h+30);
			g.clipRect(x-49,y-14,pinchWidth+w+48,h+28);
			break;
		case 7:
		case 10:
		case 19:
			break;
		}
	}

	@Override
	public void drawButton(String[] name, int[] width, int[] align, int x, int y, int w, int h, boolean isSelect) {
		switch(getStyel()) {
		case 9:
			DrawLargeWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			// Checked after the inactive grey, so a data slot 1 value of 1 turns the text yellow
			// even for an inactive entry.
			if(getData(getDrawingNumber(), 1) == 1) {
				g.setColor(255,255,64);
			}
			// Language 0 puts two lines at -15 and +15 from the centre; other languages use three
			// lines at -29, +3 and +31 to fit a separate label line.
			if(gMain.langnum == 0) {
				g.drawString(name[0],							x+w/2,		y+h/2-15,	3);
				g.drawString("\u5831\u916c:" + name[1],			x+w/2,		y+h/2+15,	3);
			}else {
				g.drawString(name[0],							x+w/2,		y+h/2-29,	3);
				g.drawString("<Reward>",						x+w/2,		y+h/2+3,	3);
				g.drawString(name[1],							x+w/2,		y+h/2+31,	3);
			}
			break;
		case 10:
			if(isSelect) {
				g.drawImage(gMain.sysImage[116], x, y, 0);
				setDrawLightRect(x, y, gMain.sysImage[116].width, gMain.sysImage[116].height);
			}else {
				g.drawImage(gMain.sysImage[117], x, y, 0);
			}
			gMain.setLargeFont();
			g.drawString(name[0], x+w/2, y+h/2, 3);
			break;
		case 11:
			DrawLargeWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			// Needs at least three names, drawn 30 px apart around the vertical centre.
			for(int i=0;i<3;i++) {
				g.drawString(name[i], x+w/2, y+h/2-30+i*30, 3);
			}
			break;
		case 12:
			DrawNormalWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			g.drawString(name[0], x+w/2, y+h/2, 3);
			break;
		case 13:
			DrawNormalWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			g.drawString(name[0], x+30, y+h/2, 2);
			g.drawString("(" + getData(getDrawingNumber(), 1) + ")", x+w-30, y+h/2, 6);
			break;
		case 2:
		case 5:
		case 6:
			DrawNormalWindow(x, y, w, h, isSelect);
			if(gMain.langnum==0)gMain.setNormalFont();
			else                gMain.setSmallFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			g.drawString(name[0], x+(gMain.langnum==0?40:20), y+h/2, 2);
			if(getStyel()==5){
				// Shows half the item price, e.g. a price of 100 prints "50kr"; the owned count
				// from data slot 1 sits to its left.
				g.drawString(gMain.itemData[getData(getDrawingNumber(), 0)].price/2+"kr", x+w-(gMain.langnum==0?50:30), y+h/2, 6);
				g.drawString("\u00d7", x+w-(gMain.langnum==0?250:174), y+h/2, 2);
				g.drawString(getData(getDrawingNumber(), 1)+"", x+w-(gMain.langnum==0?200:130), y+h/2, 6);
			}else
			if(getStyel()==6){
				g.drawString(gMain.itemData[getData(getDrawingNumber(), 0)].price+"kr", x+w-(gMain.langnum==0?50:30), y+h/2, 6);
			}else{
				// A negative item index in slot 0 hides the count.
				if(getData(getDrawingNumber(), 0) >= 0){
					g.drawString("\u00d7", x+w-(gMain.langnum==0?100:74), y+h/2, 2);
					g.drawString(getData(getDrawingNumber(), 1)+"", x+w-(gMain.langnum==0?50:30), y+h/2, 6);
				}
				if((getDrawingNumber()==extraData[0])||(isSelect&&extraData[2]==1)) {
					gMain.DrawLightRect(x-5, y-5, w+5, h+5, 0);
				}
			}
			gMain.setNormalFont();
			break;
		case 4:
			DrawNormalWindow(x, y, w, h, isSelect);
			if(gMain.langnum==0)gMain.setNormalFont();
			else                gMain.setSmallFont();
			g.drawString(name[0], x+40, y+h/2, 2);
			// Slot 0 indexes skillData; a negative value leaves out the SP cost.
			int snum = getData(getDrawingNumber(), 0);
			if(snum >= 0) {
				g.drawString("SP",							x+(gMain.langnum==0?250:250+8),			y+h/2,				2);
				g.drawString(gMain.gBattle.skillData[snum].sp+"",	x+323,					y+h/2,				6);
			}
			gMain.setNormalFont();
			break;
		case 7:
			DrawNormalWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			// A negative value centres the name alone; otherwise the value is drawn on the left
			// with a VSP suffix.
			if(getData(getDrawingNumber(), 0) < 0){
				g.drawString(name[0], x+w/2-4, y+h/2, 3);
			}else{
				g.drawString(name[0], x+w-40, y+h/2, 6);
				g.drawString(getData(getDrawingNumber(), 0)+"VSP", x+40, y+h/2, 2);
			}
			break;
		case 8:
			DrawNormalWindow(x, y, w, h, isSelect);
			gMain.setNormalFont();
			if(!getActiveFlag(getDrawingNumber())) {
				g.setColor(90,90,100);
			}
			g.drawString(name[0], x+40, y+h/2, 2);
			// A slot 0 value of 1000 hides the VSP figure.
			if(getData(getDrawingNumber(), 0) != 1000) {
				g.drawString(getData(getDrawingNumber(), 1)+"VSP", x+w-40, y+h/2, 6);
			}
			break;
		case 1:
			if(isSelect) {
				gMain.DrawScaleWindow(x, y, w+10, h, 15);
				setDrawLightRect(x-4,y-4,w+10,h+8);
			}else {
				gMain.DrawScaleWindow(x, y, w+10, h, 14);
			}
			gMain.setNormalFont();
			// Text and icons shift down 4 px; the shift is undone below so the light frame uses
			// the original y.
			y+=4;
			g.drawString(name[0], x+50,y+h/2,2);
			g.drawString("Lv",x+w-72,y+h/2,2);
			g.drawString(new StringBuilder().append(getData(getDrawingNumber(), 2)).toString(),x+w-17,y+h/2,6);
			g.drawImage(gMain.sysImage[fylgjurIcon[getData(getDrawingNumber(), 1)]], x+30, y+h/2, 3);
			// Data slot 0 indexes myFylgjur; extra icons appear for a master soul set (>= 0) and
			// for a locked entry.
			if(gMain.myFylgjur[getData(getDrawingNumber(), 0)].masterSoul >= 0){
				g.drawImage(gMain.sysImage[136], x+w-72-42, y+h/2, 2);
			}
			if(gMain.myFylgjur[getData(getDrawingNumber(), 0)].isLock){
				g.drawImage(gMain.sysImage[135], x+w-72-21, y+h/2, 2);
			}
			y-=4;
			// A non-negative data slot 3 adds a light frame and a marker icon.
			if(getData(getDrawingNumber(), 3) >= 0) {
				gMain.DrawLightRect(x-5,y-5,w+14,h+7,0);
				g.drawImage(gMain.sysImage[85], x+15, y+h/2, 2);
			}
			break;
		case 3:
			if(isSelect) {
				gMain.DrawScaleWindow(x, y, w+10, h, 15);
				setDrawLightRect(x-4,y-4,w+10,h+8);
			}else {
				gMain.DrawScaleWindow(x, y, w+10, h, 14);
			}
			gMain.setNormalFont();
			// A data slot 2 value of 1 draws the name in red.
			if(getData(getDrawingNumber(), 2) == 1) { g.setColor(255,0,0); }
			y+=4;
			g.drawString(name[0], x+50,y+h/2,2);
			g.drawImage(gMain.sysImage[fylgjurIcon[getData(getDrawingNumber(), 1)]], x+30, y+h/2, 3);
			break;
		case 0:
			break;
		}
	}

	private void DrawNormalWindow(int x, int y, int w, int h, boolean isSelect) {
		if(isSelect) {
			gMain.DrawScaleWindow(x, y, w, h, 11);
			setDrawLightRect(x-4, y-4, w, h);
		}else {
			gMain.DrawScaleWindow(x, y, w, h, 10);
		}
	}

	/**
	 * Draws image 171 at full size at the left, then a second region of width dw minus the image
	 * width beside it. When selected, it overlays image 170 at an alpha offset from 127 by
	 * getReturnPos of gameTimer: the first 170 px come from the overlay's left side and the
	 * remaining dw-170 px from its right end (dw 400 takes 230 px starting at img.width-230).
	 */
	public void DrawLargeWindow(int dx, int dy, int dw, int dh, boolean isSelect) {
		HpLib_Image img =gMain.sysImage[171];
		g.drawRegion(img, 0, 0, img.width, img.height, dx, dy, 0);
		g.drawRegion(img, 0, 0, dw-img.width, img.height, dx+img.width, dy, 64);
		if(isSelect) {
			img =gMain.sysImage[170];
			g.setAlpha(127 + gMain.gSys.getReturnPos(gMain.gameTimer*8, 128));
			g.drawRegion(img, 0, 0, 170, img.height, dx, dy, 0);
			g.drawRegion(img, img.width-(dw-170), 0, dw-170, img.height, dx+170, dy, 0);
			g.setAlpha(255);
		}
	}

	@Override
	public void drawButtonUpper(int x, int y, int w, int h) {
		// Drawn before clearClip, so the light stays inside the clip set in drawButtonUnder.
		if(isDrawLight) {
			gMain.DrawCursorLightRect(lightX,lightY,lightW,lightH);
		}
		g.clearClip();
		switch(getStyel()) {
		case 0:
			gMain.DrawScaleWindow(x-10, y-10, w+20+pinchWidth, h+20, 8);
			break;
		case 1:
		case 3:
			gMain.DrawScaleWindow(x-10, y-10, pinchWidth+w, h+20, 8);
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
			gMain.DrawScaleWindow(x-50, y-15, pinchWidth+w+50, h+30, 8);
			break;
		case 7:
		case 10:
		case 19:
			break;
		}
		// The slider appears only when there are more rows than fit on screen.
		if(allRow>row) {
			gMain.DrawSlider(x+w+30, y, listHeight, getPinchY(), getPinchHeight());
		}
	}

	private void resetDrawLightRect() {
		isDrawLight = false;
	}

	private void setDrawLightRect(int x, int y, int w, int h) {
		isDrawLight = true;
		lightX = x;
		lightY = y;
		lightW = w;
		lightH = h;
	}

	@Override
	public void drawListUnder(int x, int y, int w, int h) {
		switch(getStyel()) {
		case 0:
			g.setColor(32,32,32);
			g.fillRect(x-10, y-10, w+20+pinchWidth, h+20);
			g.clipRect(x,y,w,h);
			break;
		case 1:
		case 3:
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
			break;
		case 7:
		case 10:
		case 19:
			break;
		}
	}

	@Override
	public void drawList(String[] name, int width[], int align[], int x, int y, int w, int h, boolean isSelect) {
		int i;
		switch(getStyel()) {
		case 0:
			if(isSelect) {
				g.setColor(210,210,210);
				g.fillRect(x, y, w, h);
			}

			g.setColor(255, 255, 255);
			for(i=0;i<name.length;i++) {
				if(name[i] != null) {
					g.drawString(name[i], x+5+width[i], y+h/2, align[i]|2);
				}
			}
			break;
		case 1:
		case 3:
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
			break;
		}
	}

	@Override
	public void drawListUpper(int x, int y, int w, int h) {
		g.clearClip();
		switch(getStyel()) {
		case 0:
			gMain.DrawScaleWindow(x-10, y-10, w+20+pinchWidth, h+20, 8);
			break;
		case 1:
		case 3:
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
			break;
		}
		if(allRow>row) {
			gMain.DrawSlider(x+w+30, y, listHeight, getPinchY(), getPinchHeight());
		}
	}

	@Override
	public void proc(HpLib_GSystem gSys) {
		// Reset every call so checkTouchSelect can tell whether this frame's cursor sound has
		// already played.
		isSounded = false;
		if(enterWait > 0)enterWait--;

		// An empty list skips input handling and the base proc entirely.
		if(getItemNumber()==0)return;
		// Pulls the cursor back onto the last item if the list has shrunk.
		if(getCursorPos()>=getItemNumber())setCursorPos(getItemNumber()-1);

		int buff = getCursorPos();
		int dir = -1;

		if(!gMain.PRESS_LEFT()&&!gMain.PRESS_RIGHT()&&!gMain.PRESS_UP()&&!gMain.PRESS_DOWN()) {
			pressTimer = 0;
		}else {
			pressTimer++;
		}
		// Later checks overwrite dir, so down beats up, up beats right, and right beats left when
		// several keys are pressed together.
		if(gMain.PUSH_LEFT()  || (gMain.PRESS_LEFT()  && pressTimer >= PRESS_PUSH_TIME)) dir = 2;
		if(gMain.PUSH_RIGHT() || (gMain.PRESS_RIGHT() && pressTimer >= PRESS_PUSH_TIME)) dir = 3;
		if(gMain.PUSH_UP()    || (gMain.PRESS_UP()    && pressTimer >= PRESS_PUSH_TIME)) dir = 1;
		if(gMain.PUSH_DOWN()  || (gMain.PRESS_DOWN()  && pressTimer >= PRESS_PUSH_TIME)) dir = 0;
		if(pressTimer >= PRESS_PUSH_TIME)pressTimer -= PRESS_PUSH_WAIT;

		cursorMove(dir);

		super.proc(gSys);

		if(getCursorPos()!=buff) {
			isSounded = true;
			gMain.soundIn(1);
		}
	}

	public void cursorMove(int dir) {
		// Down wraps to row 0 when the next row has no item in this column: 7 items in 3 columns
		// at x 2, y 1 gives index 8, so y resets to 0.
		if(dir==0) {
			cursorY ++;
			if(cursorX+cursorY*column>=getItemNumber())cursorY = 0;
		}else
		if(dir==1) {
			if(cursorY>0)cursorY--;
			else{
				// Up from the top overshoots past the end, then steps back to the last row that
				// holds an item in this column. With 7 items in 3 columns at x 0, y becomes 9 and
				// then settles at 2.
				cursorY+=getItemNumber()/column*column+column;
				while(cursorX+cursorY*column>=getItemNumber())cursorY--;
			}
		}else
		if(dir==2) {
			if(cursorX>0)cursorX--;
			else{
				// Left from column 0 pages up by row rows, or goes to the first item if already at
				// the top.
				if(dispRow==0){
					cursorX = 0; cursorY = 0;
				}else{
					listMove(-row);
				}
			}
		}else
		if(dir==3) {
			// Right does nothing on the last item. From the last column it either jumps to the
			// last item (when scrolled to the bottom or all rows fit) or pages down. For 7 items,
			// 3 columns and 2 visible rows, the bottom is dispRow (7+2)/3-2 = 1.
			if(	cursorX+cursorY*column<getItemNumber()-1){
				if(cursorX<column-1)cursorX++;
				else{
					if(dispRow==(getItemNumber()+column-1)/column-row	|| allRow<row){
						cursorY = (getItemNumber()-1)/column; cursorX = (getItemNumber()-1)%column;
					}else{
						listMove(row);
					}
				}
			}
		}
		// Scrolls just enough to keep the cursor row inside the row visible rows.
		if(cursorY < dispRow)dispRow = cursorY;
		else
		if(cursorY >= dispRow+row) dispRow = cursorY-(row-1);
	}

	@Override
	public int checkTouchSelect(HpLib_GSystem gSys) {
		int buff = getCursorPos();
		int ans = super.checkTouchSelect(gSys);
		if(buff != getCursorPos() && !isSounded) {
			gMain.soundIn(1);
		}
		if(ans==-1) {
			// The start button confirms the cursor item only after enterWait has run out, and
			// returns -1 if that item is past the end or inactive.
			if(gMain.PUSH_START() && enterWait == 0 && getItemNumber() > 0) {
				ans = cursorX+cursorY*column;
				if(ans>=getItemNumber())ans = -1;
				if(!getActiveFlag(ans))ans = -1;
			}
		}
		if(ans>=0)gMain.soundIn(2);
		return ans;
	}

}
