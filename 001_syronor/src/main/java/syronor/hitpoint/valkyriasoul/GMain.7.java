package syronor.hitpoint.valkyriasoul;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader
{
	
	//共通参照
	HpLib_GSystem			gSys;				//ファームクラス用参照
	GEvent					gEvt;				//イベントクラス用参照
	public GEncount			encount;			//エンカウントクラス用参照
	public GDispPriority	gDisp;				//座標ソートクラス
	HpLib_Graphics			g;					//描画用
	public GButton			gButton;			//ボタン制御ソート用クラス
	GMenu					gMenu;				//メニュー画面
	
	public GPlayer			player;				//プレイヤーデータ
	public GCharacter[]		gchar;				//キャラクター（ＮＰＣ）（０番がＰＣ）
	public GCharacter[]		mObject;			//マップオブジェクト
	public int				dCameraX,dCameraY;	//カメラ座標（ＡＬＬ）
	
	public GData_Fylgjur[]	gFylgjur;			//化身データ
	public GMyFylgjur[]		myFylgjur;			//所有化身データ
	public GSoulData[]		soulData;			//ソウルデータ
	public GPartyData[]		partyData;			//パーティデータ

	public boolean			debugSkillEffect=false;	//スキルエフェクト調整用
	public String[]			mObjectImgName;				//マップオブジェクトイメージ名

	public short[][]		takaraData;						//宝箱データ
	public short[][]		mObjectImgData;					//マップオブジェクトイメージデータ
	public short[][][][]	mapObjectData;					//マップオブジェクト配置データ
	public short[][][][]	mapNpcData,mapEnemyData;		//マップＮＰＣ・敵配置データ
	public short[][][][]	routeData;						//マップ移動配置データ
	public String[][][][]	mapNpcEventFile;				//マップＮＰＣイベントファイル
	public int[] sysSaveData;    //システムセーブデータ
	public int langnum = 0;		//言語番号（0日本語、1英語）

	public Bitmap[]			cBitmap = new Bitmap[2];
	public HpLib_Image		cImage;
	public int				cBitCanvas;
	public boolean			battleEffectStart;
	public int isMenuMenu;						//メニュー状態(負数:通常)
	private boolean nowSoftkeyOn;				//現在のソフトキーの状態
	private boolean reLoadSoftKey;			//選択肢などを経てソフトキーの再読み込み

	public int[][][]	dungeonData;					//マップダンジョンデータ

	public GMapAnime[]		mapAnime;

	public int				eventTargetID,eventTargetTimer,eventAutoTargetID;	//イベントターゲットＩＤ
	public Random			rnd;

	private boolean			isFreeControl;				//フリーコントロール中かどうか
	private HpLib_Image		mapFarImage;           //ダンジョン遠景
	public boolean			debugDispArea=false;	//デバッグ用
	private boolean			imageDebug=false;		//デバッグ用

	public void LoadDungeonCharacter(int num, int ar, int mp)
	{
		switch (num) {
		case 0:
			DeleteAllMapObject();
			this.gSys.loadResourceData(1, "anm_object");
			this.gSys.loadResourceData(2, "img_object");
			if ((this.mapObjectData[ar] != null) && (this.mapObjectData[ar][mp] != null)) {
				for (int i = 0; i < this.mapObjectData[ar][mp].length; i++) {
					if (this.gEvt.checkFlag(this.mapObjectData[ar][mp][i][4]))
						entryMapObject(this.mapObjectData[ar][mp][i][0], this.mapObjectData[ar][mp][i][2] + this.mapObjectData[ar][mp][i][1] * 799, this.mapObjectData[ar][mp][i][3]);
				}
			}
			this.gSys.resFree(1);
			this.gSys.resFree(2);

			break;
		case 1:
			DeleteAllMapNpc(2);
			//マップNPC情報の復元
			if ((this.mapNpcData[ar] == null) || (this.mapNpcData[ar][mp] == null))
				break;
			for (int i = 0; i < this.mapNpcData[ar][mp].length; i++)
			{
				// NPCs with an appearance id below 100 are registered in this first pass and those
				// at 100 or above in the second, so the lower ids always take the lower free slots
				// in gchar.
				if ((this.gEvt.checkFlag(this.mapNpcData[ar][mp][i][6])) && (this.mapNpcData[ar][mp][i][1] < 100)) {
					entryMapNpc(this.mapNpcData[ar][mp][i][1], this.mapNpcData[ar][mp][i][2] * 799 + this.mapNpcData[ar][mp][i][3], this.mapNpcData[ar][mp][i][4], this.mapNpcData[ar][mp][i][5], this.mapNpcData[ar][mp][i][7], this.mapNpcEventFile[ar][mp][i][0], this.mapNpcEventFile[ar][mp][i][1], this.mapNpcData[ar][mp][i][0]);
				}

			}

			for (int i = 0; i < this.mapNpcData[ar][mp].length; i++)
			{
				if ((this.gEvt.checkFlag(this.mapNpcData[ar][mp][i][6])) && (this.mapNpcData[ar][mp][i][1] >= 100)) {
					entryMapNpc(this.mapNpcData[ar][mp][i][1], this.mapNpcData[ar][mp][i][2] * 799 + this.mapNpcData[ar][mp][i][3], this.mapNpcData[ar][mp][i][4], this.mapNpcData[ar][mp][i][5], this.mapNpcData[ar][mp][i][7], this.mapNpcEventFile[ar][mp][i][0], this.mapNpcEventFile[ar][mp][i][1], this.mapNpcData[ar][mp][i][0]);
				}
			}

			break;
		case 2:
			this.encount.resetEnemyEncounted();
			if ((this.mapEnemyData[ar] == null) || (this.mapEnemyData[ar][mp] == null))
				break;
			this.encount.setAreaNumber();
			for (int i = 0; i < this.mapEnemyData[ar][mp].length; i++) {
				// Enemies whose flag is off or that are already marked as encountered are not
				// spawned again.
				if ((!this.gEvt.checkFlag(this.mapEnemyData[ar][mp][i][6])) || (this.encount.checkEnemyEncounted(i)))
					continue;
				int setEncountDataNumber = this.mapEnemyData[ar][mp][i][5];
				if (setEncountDataNumber < 0) {
					setEncountDataNumber = this.encount.getSetDataNumber();
				}
				// Appearance ids 121 to 126 select the enemy path in entryMapNpc, and the
				// encounter number travels as the event name string so it can be parsed back
				// there.
				int ret = entryMapNpc(this.mapEnemyData[ar][mp][i][4] + 121, this.mapEnemyData[ar][mp][i][0] * 799 + this.mapEnemyData[ar][mp][i][1], this.mapEnemyData[ar][mp][i][2], this.mapEnemyData[ar][mp][i][3], 0, "enemyEncounter", setEncountDataNumber+"", -1);

				// The spawn index and the starting position are kept in extra so this enemy can be
				// matched to its row in mapEnemyData.
				this.gchar[ret].extra[0] = i;
				this.gchar[ret].extra[1] = ((int)this.gchar[ret].x);
				this.gchar[ret].extra[2] = ((int)this.gchar[ret].y);
			}

			break;
		case 3:
			int entryNumber = 0;
			for (int i=0; i < this.takaraData.length; i++)
			{
				if ((takaraData[i][2] == ar) && (this.takaraData[i][3] == mp))
				{
					// Treasure boxes take npc ids counting up from 1050 in the order they are
					// found for this map, so a map with more than 50 boxes reaches 1100 and
					// entryMapNpc refuses them.
					int ret = this.entryMapNpc(this.takaraData[i][7] + 108, this.takaraData[i][4] * 799 + this.takaraData[i][5], this.takaraData[i][6], this.takaraData[i][8], 1, "evt01_system", "TAKARA_BOX", 1050 + entryNumber);
					this.gchar[ret].kind = 6;
					this.gchar[ret].extra[0] = i;
					// Flags from 500 up follow the takaraData row; when the flag is set the box is
					// shown in its opened pose.
					if (this.gEvt.checkFlag(500 + i)) {
						this.gchar[ret].setAction(3, 0);
						this.gchar[ret].setDefaultAction(3);
					}
					entryNumber++;
				}
			}

			break;
		}
	}

	public void entryMapObject(int id, int x, int y)
	{
		for (int i = 0; i < this.mObject.length; i++)
		{
			if (this.mObject[i] == null)
			{
				this.mObject[i] = new GCharacter();
				this.mObject[i].entryCharacter(this.gSys, 7, 0, this.mObjectImgName[id], 0, "anm_object", this.mObjectImgData[id][1], 200 + i);
				this.mObject[i].setDefaultAction(this.mObjectImgData[id][2]);
				this.mObject[i].extra[0] = this.mObjectImgData[id][3];
				this.mObject[i].x = x;
				this.mObject[i].y = y;
				break;
			}
		}
	}

	public void DeleteAllMapObject()
	{
		for (int i = 0; i < this.mObject.length; i++)
		{
			if (this.mObject[i] != null)
			{
				this.mObject[i].release();
				this.mObject[i] = null;
			}
		}
	}

	private boolean isHitNpc(GCharacter gchar)
	{
		return (gchar.npcID >= 500) && (gchar.npcID < 1000);
	}

	public int entryMapNpc(int aid, int x, int y, int angle, int activeType, String eventFileName, String eventName, int npcID)
	{
		// Ids of 1100 or more are never registered. The search starts at slot 2, so slots 0 and 1
		// are not handed out here.
		if (npcID >= 1100) return -1;
		for (int i = 2; i < this.gchar.length; i++) {
			if (this.gchar[i] == null) {
				this.gchar[i] = new GCharacter();
				this.gchar[i].npcID = npcID;
				// Ids 500 to 999 and negative appearance ids create a character with no image.
				if ((this.isHitNpc(this.gchar[i])) || (aid < 0)) {
					GCharacter.entryCharacter(this.gSys, this.gchar[i], 5, -1, null, -1, null, -1, i);
				}
				else if ((aid >= 121) && (aid <= 126)) {
					int kind = 10;
					int e_aid = 121;
					// Id 121 keeps kind 10 with base 121; ids 122 to 126 give kinds 11 to 15 with
					// base 124. The power rank 0 to 2 from checkEnemyBasePower is then added, e.g.
					// 123 at rank 2 gives kind 12 and image id 126.
					if (aid > 121) {
						kind += aid - 121;
						e_aid = 124;
					}
					// This needs eventName to hold a decimal number, or parseInt throws.
					aid = e_aid + checkEnemyBasePower(Integer.parseInt(eventName));
					this.gchar[i].entryCharacter(this.gSys, kind, 0, GCharacter.aDataImageName[aid], 0, "anm_a_object", Integer.parseInt(GCharacter.aDataFileName[aid]), i);
					this.gchar[i].setDefaultAction(0);
				}
				else if (aid >= 100) {
					this.gchar[i].entryCharacter(this.gSys, 0, 0, GCharacter.aDataImageName[aid], 0, "anm_a_object", Integer.parseInt(GCharacter.aDataFileName[aid]), i);
					this.gchar[i].setDefaultAction(0);
				}
				else {
					this.gchar[i].entrySWFCharacter(this.gSys, 0, aid, i);
					this.gchar[i].setDefaultAction(1);
					this.gchar[i].setAction(1, 0);
					// Starting the idle animation at a random frame keeps NPCs that share one
					// animation out of step with each other.
					this.gchar[i].actionTimer = this.rnd.nextInt(this.gchar[i].actionAnimeLength[this.gchar[i].actionNumber]);
				}
				this.gchar[i].x = x;
				this.gchar[i].y = y;
				this.gchar[i].angle = angle;
				this.gchar[i].activeType = ((byte)activeType);
				this.gchar[i].eventFileName = eventFileName;
				this.gchar[i].eventName = eventName;
				this.gchar[i].rSize = GCharacter.aDataHitSize[aid];
				this.gchar[i].evSpeed = GCharacter.aDataSpeed[aid];
				this.gchar[i].cHeight = GCharacter.aDataHeight[aid];
				this.gchar[i].npcID = npcID;
				this.gchar[i].aID = aid;
				// For ids 500 to 999 the angle and activeType arguments are the width and height
				// of the hit area, not a facing and an activation type.
				if (this.isHitNpc(this.gchar[i])) {
					this.gchar[i].activeType = 0;
					this.gchar[i].width = angle;
					this.gchar[i].height = activeType;
					this.gchar[i].angle = 0;
				}

				return i; }
		}
		return -1;
	}

	/**
	 * Returns 0 when the strongest party member is more than 1.2 times the strongest enemy, 2 when
	 * it is less than 0.85 times, and 1 otherwise. If either side has no strength value, it
	 * returns 0.
	 */
	public int checkEnemyBasePower(int encountNumber)
	{
		// This sets the encounter that getEnemyID and getEnemyLv read, and the value is cut to a
		// byte.
		this.encount.dataNumber = ((byte)encountNumber);
		float emostBase = 0.0F;
		// Three enemy slots are checked; a negative id means the slot is empty.
		for (int i = 0; i < 3; i++) {
			if (this.encount.getEnemyID(i) >= 0) {
				float base = GData_Fylgjur.getMonsterBase(this.gFylgjur[this.encount.getEnemyID(i)], this.encount.getEnemyLv(i));
				if (emostBase < base) emostBase = base;
			}
		}

		if (emostBase != 0.0F) {
			float mymostBase = 0.0F;
			for (int i = 0; i < 3; i++) {
				// Only the three regular party slots count, and a negative entry means the slot is
				// empty.
				if (this.player.regular[i] >= 0) {
					GSoulData soul = this.soulData[this.partyData[this.player.regular[i]].soulID];
					float base = GData_Fylgjur.getMonsterBase(this.gFylgjur[this.myFylgjur[ soul.fylgjurID].kind], this.myFylgjur[soul.fylgjurID].level);

					if (mymostBase < base) mymostBase = base;
				}
			}

			if (mymostBase != 0.0F) {
				// For example, a party base of 60 against an enemy base of 50 gives 1.2. That is
				// not above 1.2, so the result is rank 1.
				float point = mymostBase / emostBase;
				if (point > 1.2F)
					return 0;
				if (point < 0.85F) {
					return 2;
				}
				return 1;
			}
		}
		return 0;
	}

	public void deleteMapNpc(int nNum)
	{
		if ((nNum >= 0) && (this.gchar[nNum] != null)) {
			this.gchar[nNum].release();
			this.gchar[nNum] = null;
		}
	}

	public void DeleteAllMapNpc(int index)
	{
		for (int i = index; i < this.gchar.length; i++)
			deleteMapNpc(i);
	}

	public void entryMainMenuSoftKey()
	{
		entryMainMenuSoftKey(this.nowSoftkeyOn);
	}

	/**
	 * When sysSaveData[18] is 0, the soft keys are forced on whatever the argument says.
	 */
	public void entryMainMenuSoftKey(boolean isKeyOn)
	{
		this.nowSoftkeyOn = isKeyOn;
		if (this.sysSaveData[18] == 0) {
			this.nowSoftkeyOn = true;
		}

		// All old soft keys and buttons 0 and 1 are cleared first, so calling this again does not
		// stack duplicates.
		delAllSoftKey();
		this.gButton.delete(0);
		this.gButton.delete(1);

		if (this.nowSoftkeyOn) {
			setSoftKey(2, 7, this.g.orgX + 790, 0, 0);
			setSoftKey(3, 6, this.g.orgX + 600, 0, 1);
			setSoftKey(4, 100, 10 - this.g.orgX, 10, 99);
		}
		else if (this.gEvt.getPlayingCount() == 0)
		{
			this.gButton.setButton(0, 238, 238, -1, null, this.g.orgX + 860, 10, -1, -1, 93, 0);
			this.gButton.setButton(1, 1000, -1, -1, null, this.g.orgX + 860 - 20, 10, 80, 80, 93, 0);
			this.gButton.noLightRect(0);
			this.gButton.noLightRect(1);
			this.gButton.setArrow(0);
			this.gButton.setArrow(1);
			this.gButton.isNoKeyEntry[0] = true;
			this.gButton.isNoKeyEntry[1] = true;
		}
	}

	private void gameProc_DungeonMain()
	{
		debugSkillEffect();

		if ((this.gEvt.getPlayingCount() == 0) || (this.gEvt.isHenseiEnd)) {
			checkStartupEvent();
		}
		this.isFreeControl = false;

		boolean isNowMenuActive = false;

		if (!mainMenuProc()) {
			isNowMenuActive = true;
		}
		// Nothing here runs while the main menu is open or while the wallpaper menu is active.
		if ((isNowMenuActive) || ((this.gMenu.onKabegami) && (this.gMenu.isActive)));
		else {
			this.eventTargetTimer += 1;
			this.isFreeControl = true;

			if (this.imageDebug)
				ImageDebugProc();
			for (int i = 0; i < this.mObject.length; i++) {
				if (this.mObject[i] != null) {
					this.mObject[i].proc(this);
				}
			}
			for (int i = 0; i < this.gchar.length; i++) {
				if (this.gchar[i] != null) {
					this.gchar[i].proc(this);
				}
			}
			checkHitEvent(true);
			checkHitRectEvent();
			checkTalkEvent();
			if (this.gEvt.getPlayingCount() == 0) {
				if ((this.gSys.checkClick()) && (this.isMenuMenu < 0)) {
					entryMainMenuSoftKey(false);
				}
				if (!this.imageDebug) {
					// Touch movement is only allowed when sysSaveData[13] or sysSaveData[16] is 0.
					// The touch x is turned into map space by adding the camera x.
					if (((this.sysSaveData[13] == 0) || (this.sysSaveData[16] == 0)) && 
						((this.gchar[0].isGotoPos) && (this.gSys.checkTouch()) || (this.gSys.checkPushRect(-this.g.orgX, -this.g.orgY, this.g.screenWidth, this.g.screenHeight)))) {
						GCharacter.movePos(this.gchar[0], this.gSys.ppEx[this.gSys.ctPP] + this.dCameraX + this.g.orgX, this.gSys.ppEy[this.gSys.ctPP] + this.g.orgY);
						int ret = checkHitEvent(false);
						// When the touch lands on an NPC the player walks to that NPC instead, and
						// the target timer restarts only when the target changes.
						if (ret >= 0) {
							GCharacter.movePos(this.gchar[0], (int)this.gchar[ret].x, (int)this.gchar[ret].y);
							if ((this.gchar[ret].npcID >= 0) && (this.eventAutoTargetID != ret)) {
								this.eventAutoTargetID = ret;
								this.eventTargetID = this.gchar[this.eventAutoTargetID].user;
								this.eventTargetTimer = 0;
							}
						}
					}
					if (this.gchar[0].isGotoPos) {
						this.gDisp.entry(-100, 0, 10);
						this.gDisp.entry((int)this.gchar[0].goY + 3, 1, 10);
					} else {
						this.eventAutoTargetID = -1;
					}
				}
				if (this.reLoadSoftKey) {
					this.reLoadSoftKey = false;
					if (this.isMenuMenu < 0) entryMainMenuSoftKey(false);
				}
			}
			else {
				// While an event runs, the soft keys are marked to be reloaded once the event
				// ends, and any target is dropped.
				this.reLoadSoftKey = true;
				this.eventAutoTargetID = -1;
				this.eventTargetID = -1;
			}

		}

		if (this.gEvt.getPlayingCount() == 0) {
			this.player.posX = ((int)this.gchar[0].x);
			this.player.posY = ((int)this.gchar[0].y);
			this.player.angle = this.gchar[0].angle;
		}

		// When cBitmap[0] is set, the screen is rendered through a two-bitmap blur. Each frame
		// reads the other buffer, chosen with & 1, and layers five faint rotated and slightly
		// enlarged copies.
		if (this.cBitmap[0] != null) {
			if (this.cImage != null) {
				this.gSys.freeImage(this.cImage);
				this.cImage = null;
			}
			setScreenBlack(0, -255, 48);
			Canvas canvas = new Canvas(this.cBitmap[this.cBitCanvas]);
			Paint paint = new Paint();
			canvas.drawBitmap(this.cBitmap[(this.cBitCanvas + 1 & 0x1)], 0.0F, 0.0F, paint);
			paint.setAlpha(96);
			Matrix matrix = new Matrix();

			this.cBitCanvas = (this.cBitCanvas + 1 & 0x1);
			for (int i = 0; i < 5; i++) {
				matrix.postTranslate(-(this.cBitmap[this.cBitCanvas].getWidth() * 1.05F) / 2.0F, -(this.cBitmap[this.cBitCanvas].getHeight() * 1.05F) / 2.0F);
				matrix.postRotate(i / 0.5F);
				matrix.postTranslate(this.cBitmap[this.cBitCanvas].getWidth() * 1.05F / 2.0F, this.cBitmap[this.cBitCanvas].getHeight() * 1.05F / 2.0F);
				canvas.concat(matrix);
				matrix.postScale(1.02F, 1.02F);
				canvas.drawBitmap(this.cBitmap[this.cBitCanvas], -(this.cBitmap[this.cBitCanvas].getWidth() * 5.0F) / 200.0F, -(this.cBitmap[this.cBitCanvas].getHeight() * 5.0F) / 200.0F, paint);
			}

			this.cImage = this.gSys.createImage(this.cBitmap[this.cBitCanvas]);
		}
		for (int i = 0; i < this.gchar.length; i++) {
			if (this.gchar[i] != null) {
				this.gDisp.entry((int)this.gchar[i].y, i, 0);
			}
		}
		moveCamera();
		for (int i = 0; i < this.mObject.length; i++) {
			if (this.mObject[i] != null) {
				// extra[0] lifts an object by a whole 1000 in sort order per unit, so layer 1
				// objects keep their own y.
				this.gDisp.entry((int)this.mObject[i].y - 1000 + this.mObject[i].extra[0] * 1000, i, 1);
			}
		}
		if ((!isNowMenuActive) && (this.gEvt.getPlayingCount() == 0)) {
			checkRouteHit();
		}

		if ((!isNowMenuActive) && (this.gEvt.getPlayingCount() == 0) && (this.player.noEncountCount > 0)) {
			this.player.noEncountCount -= 1;
			// The message is shown only on the frame where the count reaches exactly 0.
			if (this.player.noEncountCount == 0) {
				SetSystemMessage(this.langnum == 0 ? "魅惑の香水の%r効果がきれました" : "The effects of the Captivating %rPerfume have faded.", true);
			}
		}

		SaveContinueData();
	}

	public void checkRouteHit()
	{
		if ((this.routeData[this.player.area] == null) || (this.routeData[this.player.area][this.player.map] == null))
			return;
		// 移動先の書き換え前に現在マップのデータを保持しておく
		short[][] rData = this.routeData[this.player.area][this.player.map];
		for (int i = 0; i < rData.length; i++) {
			if (this.gEvt.checkFlag(rData[i][0])) {
				Rect rcA = new Rect();
				// The trigger rectangle is centred on the stored point in world x, which is screen
				// index * 799 + x, and compared with a box of 80 by 60 around the player.
				rcA.left = (rData[i][2] - rData[i][4] + rData[i][1] * 799);
				rcA.right = (rData[i][2] + rData[i][4] + rData[i][1] * 799);
				rcA.top = (rData[i][3] - rData[i][5]);
				rcA.bottom = (rData[i][3] + rData[i][5]);
				Rect rcB = new Rect();
				rcB.left = ((int)this.gchar[0].x - 40);
				rcB.right = ((int)this.gchar[0].x + 40);
				rcB.top = ((int)this.gchar[0].y - 30);
				rcB.bottom = ((int)this.gchar[0].y + 30);
				if (this.gSys.checkHitRect(rcA, rcB)) {
					this.player.area = rData[i][6];
					this.player.map = rData[i][7];
					this.player.posX = (rData[i][9] + rData[i][8] * 799);
					this.player.posY = rData[i][10];
					this.player.angle = rData[i][11];
					// Returning after the first hit means only one map change is started per
					// frame.
					System.gc();
					delAllSoftKey();
					this.gButton.deleteAll();
					if (this.gchar[0] != null) this.gchar[0].isGotoPos = false;
					this.gEvt.setEventer("evt01_system", "DUNGEON_CHANGE_MAP");
					setScreenBlack(0, 255, 40);
					return;
				}
			}
		}
	}

	private void gameProc_DungeonInit_Draw()
	{
		this.g.setColor(0, 0, 0);
		this.g.fillAll();
	}

	private void gameProc_DungeonMain_Draw()
	{
		this.g.setOrigin((960 - this.g.screenWidth) / 2, 0);
		if (this.cImage == null) {
			if (this.mapFarImage != null) {
				// The far background scrolls at half the camera speed and is repeated every 799
				// pixels.
				for (int i = -this.dCameraX / 2 % 799; i < 1136; i += 799) {
					this.g.drawImage(this.mapFarImage, i, 0.0F, 32);
				}
			}
			for (int i = 0; i < this.mapAnime[0].aData.actionCounter; i++) {
				this.mapAnime[0].setAnimeLoop(i);
				this.mapAnime[0].x = (568 + i * 799);
				this.mapAnime[0].y = 320.0F;
				this.mapAnime[0].DrawAnimetionMap(this.g, this.dCameraX, 0);
			}
			DebugDrawWarpRect();
			DrawDispObject(1123, 0, this.dCameraX, this.dCameraY);
			if (this.mapAnime[1] != null) {
				for (int i = 0; i < this.mapAnime[1].aData.actionCounter; i++) {
					this.mapAnime[1].setAnimeLoop(i);
					this.mapAnime[1].x = (568 + i * 799);
					this.mapAnime[1].y = 320.0F;
					// The second layer scrolls at dungeonData[..][3] percent of the camera x.
					this.mapAnime[1].DrawAnimetion(this.g, this.dCameraX * this.dungeonData[this.player.area][this.player.map][3] / 100, 0);
				}
			}
			DrawDispObject(2, 1, this.dCameraX, this.dCameraY);
			if (this.g.screenHeight > 640) DrawDungeonInfomation();
			this.g.setOrigin(0, 0);
			if (this.gMenu.isActive) {
				globalProc_ScreenBlack_Draw(2);
				this.gMenu.draw();
			}

			debugMapHitLine_Draw();
			debugSkillEffect_Draw();

			// When alpha in index 9 is above 0, the whole screen is tinted with the RGB values
			// from indexes 6 to 8.
			if (this.dungeonData[this.player.area][this.player.map][9] > 0) {
				this.g.setColor(this.dungeonData[this.player.area][this.player.map][6], this.dungeonData[this.player.area][this.player.map][7], this.dungeonData[this.player.area][this.player.map][8], this.dungeonData[this.player.area][this.player.map][9]);
				this.g.fillAllAdd();
				this.g.setAlpha(255);
			}
			if (this.battleEffectStart) {
				this.battleEffectStart = false;
				// The second buffer is made on the draw pass, and cBitCanvas is set to 1 to start
				// the swap sequence.
				this.cBitmap[1] = Bitmap.createBitmap(this.cBitmap[0].getWidth(), this.cBitmap[0].getHeight(), Bitmap.Config.ARGB_8888);
				this.cBitCanvas = 1;
			}
			if (this.debugDispArea) {
				setNormalFont();
				this.g.drawString("AREA:" + this.player.area + " MAP:" + this.player.map, 50.0F, 50.0F, 0);
			}

		}
		else
		{
			this.g.drawScaleRegion(this.cImage, 0, 0, this.cImage.width, this.cImage.height, 0.0F, 0.0F, this.g.screenWidth, this.g.screenHeight, 0);
		}
	}
}
