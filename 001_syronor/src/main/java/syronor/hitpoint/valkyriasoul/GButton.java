/*
 * Adds game-specific drawing, input repeat and sound queuing to the library's 32-slot button set.
 * The integer setButton turns image numbers into entries of gMain.sysImage and treats 1000 and
 * 1001 as flags, then goes on to the image overload. For each live, visible button on the
 * requested level, draw chooses a layout from baseNumber, or from the image size in title-image
 * mode. It then draws text through a renderer picked by the special bString keys and finally calls
 * super.draw. The PUSH_ methods turn a held direction into repeated pushes, and soundIn and playSE
 * share a queue that draw empties at its start.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.adventure.HpExLib_Button;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GButton extends HpExLib_Button {

	/**
	 * Frames subtracted from a held key's timer after each repeat, so repeats after the first come
	 * every 4 calls.
	 */
	private static final int PRESS_PUSH_WAIT = 4;
	/**
	 * Calls a direction must be held before the first repeat push.
	 */
	private static final int PRESS_PUSH_TIME = 15;

	private GMain gMain;

	/**
	 * Maps the se argument of soundIn, 0 to 2, to the sound number given to gAp.playSE; static, so
	 * every instance shares it.
	 */
	private static int[] seNumber = { 2, 1, 3 };
	/**
	 * Raw number passed to the integer setButton, sentinels included; draw switches on it to
	 * choose the frame, light and label offsets.
	 */
	protected int[] baseNumber = new int[32]; // 画像種類
	protected boolean[] useTitleImage = new boolean[32];
	protected boolean[] isSLight = new boolean[32]; // タッチ時点滅
	protected boolean[] noLightRect = new boolean[32]; // タッチ時光の矩形を出さない

	private int[] pressTimer = new int[4]; // UDLRの長押しタイマー

	private int[] setKey = new int[32];

	/**
	 * Filter saved by setDark so that resetDark can put it back after a disabled button is drawn.
	 */
	private float[] backColorFilter = new float[3]; // 復元用

	public GButton(GMain gMain) {
		super(gMain.g, gMain.gSys);
		this.gMain = gMain;

		// Defaults for label text: white at size 30, with an empty sound queue.
		defaultColor = gMain.g.getColorOfRGB(255, 255, 255);
		defaultSize = 30;
		seListCount = 0;
	}

	public int getAction(int setter) {
		return action[setter];
	}

	/** ボタンの大きさを画像と同じにして使う */
	public void useTitleImage(int setter) {
		// setButton clears this flag, so call this after it.
		useTitleImage[setter] = true;
	}

	/**
	 * ボタンをセットします。
	 * 
	 * @param setter
	 *            設定したいボタン番号(0〜31)
	 * @param baseImage
	 *            ベース画像番号・1000:非表示ボタン
	 * @param lightImage
	 *            ライト画像番号・1001:ライトがその場で点滅
	 * @param labelImage
	 *            ラベル画像番号
	 * @param labelMozi
	 *            ボタン文字(ラベル画像か文字列を指定)
	 * @param buttonX
	 *            ボタンX座標
	 * @param buttonY
	 *            ボタンY座標
	 * @param buttonW
	 *            ボタンW座標
	 * @param buttonH
	 *            ボタンH座標
	 * @param action
	 *            アクション
	 * @param event
	 *            イベント
	 */
	public void setButton(int setter, int baseImage, int lightImage,
			int labelImage, String labelMozi, int buttonX, int buttonY,
			int buttonW, int buttonH, int action, int event) {
		HpLib_Image baseImg = null;
		HpLib_Image lightImg = null;
		HpLib_Image labelImg = null;

		// Only numbers 0 to 999 load a base image; 1000 leaves it null and hides the button below.
		if (baseImage >= 0 && baseImage < 1000) {
			baseImg = gMain.sysImage[baseImage];
		}

		if (lightImage >= 0 && lightImage < 1000) {
			lightImg = gMain.sysImage[lightImage];
		}

		// Label numbers have no upper sentinel, so any non-negative value indexes sysImage.
		if (labelImage >= 0) {
			labelImg = gMain.sysImage[labelImage];
		}

		setButton(setter, baseImg, lightImg, labelImg, labelMozi, buttonX,
				buttonY, buttonW, buttonH, action, event);

		// The sentinels are read here, after the delegated call, because the image overload
		// receives only images.
		if (baseImage == 1000) {
			this.isHide[setter] = true;
		}
		// Cleared first so that reusing a slot drops an earlier blink setting; only 1001 turns it
		// back on.
		isSLight[setter] = false;
		if (lightImage == 1001) {
			this.isSLight[setter] = true;
		}

		// baseNumberでの動作を決める
		baseNumber[setter] = baseImage;
		// Any earlier noLightRect call is undone, so call noLightRect after this method.
		noLightRect[setter] = false;
	}

	/**
	 * ボタンをセットします。
	 * 
	 * @param setter
	 *            設定したいボタン番号(0〜31)
	 * @param bImage
	 *            ベース画像
	 * @param lImage
	 *            ライト画像
	 * @param labelImage
	 *            ラベル画像
	 * @param buttonX
	 *            ボタンX座標
	 * @param buttonY
	 *            ボタンY座標
	 * @param buttonW
	 *            ボタンW座標
	 * @param buttonH
	 *            ボタンH座標
	 * @param action
	 *            アクション
	 * @param event
	 *            イベント
	 */
	@Override
	public void setButton(int setter, HpLib_Image bImage, HpLib_Image lImage,
			HpLib_Image labelImage, String labelMozi, int buttonX, int buttonY,
			int buttonW, int buttonH, int action, int event) {
		super.setButton(setter, bImage, lImage, labelImage, labelMozi, buttonX,
				buttonY, buttonW, buttonH, action, event);

		// Resets the title-image mode and setKey for the slot; it does not reset isSLight or
		// noLightRect, which the other overload resets.
		useTitleImage[setter] = false;

		setKey[setter] = -1;
	}

	@Override
	public void setButton(int setter, HpLib_Image bImage, HpLib_Image lImage,
			HpLib_Image labelImage, String labelMozi, int buttonX, int buttonY,
			int buttonW, int buttonH, boolean cCentering, int action, int event) {
		super.setButton(setter, bImage, lImage, labelImage, labelMozi, buttonX,
				buttonY, buttonW, buttonH, cCentering, action, event);

		// Unlike the overload above, this one resets the blink and light-rect flags but leaves
		// useTitleImage alone.
		isSLight[setter] = false;

		noLightRect[setter] = false;
	}

	/**
	 * ボタンを描画します。
	 * 
	 * @param drawLevel
	 *            描画するボタンのレベル
	 */
	@Override
	public void draw(int drawLevel) {
		int dx, dy, dw, dh;
		int i1;
		HpLib_Image img;

		// Empties the sound queue on every draw, so playSE only sees entries queued since this
		// point.
		seListCount = 0;

		for (int i = 0; i < 32; i++) {
			if (isLive[i] && drawLevel == bLevel[i]) {
				if (!isHide[i]) {

					// Darkening comes before any part is drawn and resetDark undoes it at the end;
					// both sit inside the !isHide check, so they always pair.
					if (!isEnable[i]) {
						setDark();
					}

					dx = x[i];
					dy = y[i];
					img = baseImage[i];
					dw = w[i];
					dh = h[i];

					if (useTitleImage[i]) {
						if (light[i] && lightImage[i] != null) {
							img = lightImage[i];
						}

						// In title-image mode the stored w and h are ignored; the image's own size
						// centres the label.
						dw = img.width;
						dh = img.height;

						g.drawImage(img, dx, dy, g.LEFT | g.TOP);

						if (labelImage[i] != null) {
							g.drawImage(labelImage[i], dx + dw / 2, dy + dh / 2,
									g.HCENTER | g.VCENTER);
						}
					} else {
						switch (baseNumber[i]) {
						case 247:
							// 247 and 248 differ only in the style argument; the last flag is true
							// when the button is not lit or has no light image, while 232 below
							// passes light[i] directly.
							gMain.DrawScaleButton(dx, dy, dw, dh, 2,
									!light[i] || (lightImage[i] == null));
							break;
						case 248:
							gMain.DrawScaleButton(dx, dy, dw, dh, 4,
									!light[i] || (lightImage[i] == null));
							break;
						case 232:
							gMain.DrawScaleButton(dx, dy, dw, dh, 6, light[i]);
							break;
						case 171: // マップカーソル
							// 中
							g.drawImage(img, dx + dw - 167 - 2, dy, 64);
							// 左(左上から)
							g.drawImage(img, dx, dy, g.LEFT | g.TOP);

							// 光らせる
							if (light[i] && lightImage[i] != null) {
								// The light is cut into two halves, the left from the image's left
								// edge and the right from its right edge, so it spans width dw
								// whatever the image width.
								img = lightImage[i];
								// Alpha is 127 plus gSys.getReturnPos of gameTimer*8 over 128, so
								// it changes with time; it goes back to 255 afterwards so later
								// draws stay opaque.
								g.setAlpha(gSys.getReturnPos(
										gMain.gameTimer * 8, 128) + 127);
								g.drawRegion(img, 0, 0, (int) (dw / 2),
										img.height, dx, dy, g.LEFT | g.TOP);
								g.drawRegion(img, img.width - (int) (dw / 2), 0,
										dw, img.height, dx + dw / 2, dy,
										g.LEFT | g.TOP);
								g.setAlpha(255);
							}
							break;
						default:
							// Every other base number takes its size from the image, which changes
							// label centring and the cursor light rect.
							dw = img.width;
							dh = img.height;

							switch (baseNumber[i]) {
							// 画像２枚型
							case 27:
							case 28:
							case 29:

								g.drawImage(img, dx, dy, g.LEFT | g.TOP);

								if (light[i] && lightImage[i] != null) {
									g.setAlpha(gSys.getReturnPos(
											gMain.gameTimer * 8, 128) + 127);
									// The light image is drawn 3 px left and 2 px up over the
									// base, with the same pulsing alpha.
									g.drawImage(lightImage[i], dx - 3, dy - 2,
											g.LEFT | g.TOP);
									g.setAlpha(255);
								}
								break;
							case 117:

								g.drawImage(img, dx, dy, g.LEFT | g.TOP);

								if (light[i] && lightImage[i] != null) {
									g.setAlpha(gSys.getReturnPos(
											gMain.gameTimer * 8, 128) + 127);
									g.drawImage(lightImage[i], dx, dy,
											g.LEFT | g.TOP);
									g.setAlpha(255);
								}
								break;
							default:
								i1 = baseNumber[i];

								if (light[i] && lightImage[i] != null) {
									// Here the light image replaces the base instead of being
									// drawn over it.
									img = lightImage[i];
								}

								g.drawImage(img, dx, dy, g.LEFT | g.TOP);

								// 選択中重ねて薄く表示〜〜
								if (light[i]) {
									if (!noLightRect[i]) {
										switch (i1) {
										case 249: // 汎用
										case 66: // 行動選択
										case 67: // スキル選択
											// Grows the rect 12 px on each side; a 100x40 button
											// at (50,50) gets a rect at (38,38) of size 124x64.
											gMain.DrawCursorLightRect(
													(int) (dx - 12),
													(int) (dy - 12),
													(int) (dw + 24),
													(int) (dh + 24));
											break;
										case 223: // 橋選択縦
											gMain.DrawCursorLightRect(dx + 8,
													dy + 10, dw - 21, dh - 22);
											break;
										case 219: // 橋選択縦
											gMain.DrawCursorLightRect(dx + 8,
													dy + 10, dw - 22, dh - 22);
											break;
										case 174: // 橋選択縦
											gMain.DrawCursorLightRect(dx + 12,
													dy + 10, dw - 15, dh - 22);
											break;
										default:
											gMain.DrawCursorLightRect(dx, dy,
													dw, dh);
											break;
										}
									}
								}
								break;
							}
							break;
						}

						// Shifts label and text positions after the frame is drawn; the custom
						// text renderers below also use the shifted dx and dy.
						switch (baseNumber[i]) {
						case 174: // 橋選択縦
							dx += 5;
							break;
						case 219: // 橋選択縦
						case 223: // 橋選択縦
						case 232: // 大きめボタン
							dx -= 2;
							dy -= 2;
							break;
						}

						if (labelImage[i] != null) {
							g.drawImage(labelImage[i], dx + dw / 2, dy + dh / 2,
									g.HCENTER | g.VCENTER);
						}
					}

					// Some bString values are keys that choose a renderer and are never printed;
					// any other non-empty string is drawn centred.
					if (bString[i] != null && !bString[i].equals("")) {
						if (bString[i].equals("custom_select_skills")) {
							g.setFont(mojiSize[i]);
							g.setColor(mojiColor[i]);

							// 説明表示
							i1 = exData[i][1];
							g.drawString(gMain.gBattle.skillData[i1].name, dx
									+ dw / 2, dy + 70, g.HCENTER | g.VCENTER);

							g.drawString("SP", dx + 79, dy + 136,
									g.LEFT | g.TOP);
							g.drawString(
									"" + gMain.gBattle.skillData[i1].sp,
									dx + 196, dy + 136, g.RIGHT | g.TOP);
						} else 
						if (bString[i].equals("custom_select_partys")) {
							
							// exData[i][0] is the party index.
							GPartyData pData = gMain.partyData[exData[i][0]];
							
							// ソウルID,HP,MHP,フィルギャ種類,レベル
							gMain.DrawPartyStatusHP(dx, dy, 
									pData.soulID, pData.hp, pData.mhp, 
									GPartyData.getFylgjurKind(gMain, pData.myID), pData.level);
							
						}else 
						if (bString[i].equals("custom_button_regulars")) {
							
							// exData[i][0] indexes player.regular to get the party index and also
							// picks regAnime directly.
							GPartyData pData = gMain.partyData[gMain.player.regular[exData[i][0]]];
							GCharacter cData = gMain.gMenu.regAnime[exData[i][0]];
							
							// 顔画像
							if (cData != null){
								
								// The shared regAnime character gets its position and scale on
								// each draw, just before it is drawn.
								cData.x = dx+150;
								cData.y = dy+182;
								cData.scale = gMain.gFylgjur[gMain.myFylgjur[gMain.soulData[pData.soulID].fylgjurID].kind].menuScale;
								cData.draw(g, gMain, 0, 0);
								// REGULAR名
								gMain.DrawSoulName(gMain.soulName[pData.soulID], dw/2+dx-111, dy + 15);
							}							
							
							// スキル
							for (int s=0;s<3;s++){
								// Skill slots below 0 are skipped, so empty slots leave gaps in
								// the three rows.
								if (pData.setSkill[s] >= 0){
									g.drawString(""+(s+1)+"  "+gMain.gBattle.skillData[pData.setSkill[s]].name, dx + 40, dy + 295+s*30, g.LEFT | g.TOP);
								}
							}
							
							// アーティファクト名
							g.drawString(gMain.gFylgjur[GPartyData.getFylgjurKind(gMain, pData.myID)].name+" Lv"+pData.level,
									dx + dw/2, dy + 195, g.HCENTER | g.TOP);
							
							g.drawString("SP", dx + 205, dy + 195+26, g.LEFT | g.TOP);
	                        g.drawString(""+pData.sp,dx + 280, dy + 195+26, g.RIGHT | g.TOP);
							
							// アーティファクトステータス
							g.drawString("HP", dx + 30, dy + 195+26, g.LEFT | g.TOP);
							
							// At 0 the HP text and gauge come from the party record; otherwise
							// from gBattle.fighter at this button's slot index.
							if (getExData(1) == 0){

	                        g.drawString(""+pData.hp+"/",dx + 130, dy + 195+26, g.RIGHT | g.TOP);
	                        g.drawString(""+pData.mhp,dx + 185, dy + 195+26, g.RIGHT | g.TOP);
								
								g.drawImage(gMain.sysImage[101], dx+52, dy+195+54, g.LEFT | g.TOP);
								
								// The gauge is 190 px at full HP, using integer math: hp 1 of mhp
								// 500 gives 190/500 = 0, and the next line raises it to 1 so a
								// living unit still shows a sliver.
								int hpg = (int)(190*pData.hp/pData.mhp);
								if (hpg == 0 && pData.hp>0){ hpg = 1; }
								gMain.DrawGauge(dx+52+7, dy+195+54+2, hpg, 0);
								
							}else{

		                        g.drawString(""+gMain.gBattle.fighter[i].hp+"/",dx + 130, dy + 195+26, g.RIGHT | g.TOP);
		                        g.drawString(""+(int)gMain.gBattle.fighter[i].mhp,dx + 185, dy + 195+26, g.RIGHT | g.TOP);
								
								// The frame width is saveMaxHpPar*196.5 truncated: a ratio of 0.5
								// gives 98.
								gMain.gBattle.drawGeugeFrame(dx+52, dy+191+54,  (int)(gMain.gBattle.saveMaxHpPar[gMain.gBattle.fighter[i].smpID]*196.5f));
								
								// The fill uses the same truncated width, so hp 30 of mhp 60 at
								// ratio 0.5 gives 30*98/60 = 49.
								int hpg = (int)(gMain.gBattle.fighter[i].hp*(int)(gMain.gBattle.saveMaxHpPar[gMain.gBattle.fighter[i].smpID]*196.5f)/(int)gMain.gBattle.fighter[i].mhp);
								if (hpg == 0 && gMain.gBattle.fighter[i].hp>0){ hpg = 1; }
								gMain.DrawGauge(dx+52+7, dy+191+54+5, hpg, 0);
								
							}

                            
                            // langnum 0 selects the Japanese label and any other value the English
                            // one.
                            String str=(gMain.langnum==0)?"コスト ":"Cost ";
	                        g.drawString(str+(int)gMain.gFylgjur[GPartyData.getFylgjurKind(gMain, pData.myID)].cost,
	                        		dx+dw/2, dy + 195+70, g.HCENTER | g.TOP);
						} else
						// アーティファクト強化素材
							if (bString[i].equals("custom_button_powerup_sozai")) {
								g.setFont(24);
								g.setColor(255, 255, 255, 255);

								// A negative exData[1] leaves the row with no text.
								if (getExData(1, i) >= 0) {
									GMyFylgjur fylgjur = gMain.myFylgjur[getExData(
											1, i)];
									g.drawString(
											gMain.gFylgjur[fylgjur.kind].name,
											dx + 15, dy + dh / 2,
											g.LEFT | g.VCENTER);
									g.drawString("Lv", dx + dw - 80, dy + dh
											/ 2, g.LEFT | g.VCENTER);
									g.drawString("" + fylgjur.level,
											dx + dw - 26, dy + dh / 2,
											g.RIGHT | g.VCENTER);
								}
							} else
							// アーティファクトクラスアップ素材
								if (bString[i]
										.equals("custom_button_classup_sozai")) {
									g.setFont(24);
									// exData[2] of -1 turns the name red, and 1 adds the
									// sysImage[85] icon at the left.
									if (getExData(2, i) == -1) {
										g.setColor(255, 0, 0, 255);
									} else {
										g.setColor(255, 255, 255, 255);
									}

									// 名前
									i1 = getExData(1, i);
									g.drawString(gMain.gFylgjur[i1].name,
											dx + 65, dy + dh / 2, g.LEFT
													| g.VCENTER);

									if (getExData(2, i) == 1) {
										g.drawImage(gMain.sysImage[85], dx + 15,
												dy + dh / 2, g.LEFT | g.VCENTER);
									}
								} else if (bString[i].equals("debug_flag_button")) {
									// 選択中のフラグを表示させる

									g.setFont(mojiSize[i]);
									g.setColor(mojiColor[i]);

									g.drawString("No."
											+ gMain.debugActiveEFNumber, dx + dw
											/ 2, dy + dh / 2 - 15, g.HCENTER
											| g.VCENTER);

									// Shows the live state of the flag currently picked for
									// debugging.
									g.drawString((gMain.gEvt
											.checkFlag(gMain.debugActiveEFNumber)) ? "ON"
											: "OFF", dx + dw / 2, dy + dh / 2
											+ 15, g.HCENTER | g.VCENTER);
								} else if (bString[i]
										.equals("custom_button_free_battle")) {
									// フリーバトル選択
									g.setFont(mojiSize[i]);
									g.setColor(mojiColor[i]);

									// exData[0] indexes both match_name and match_rate.
									g.drawString(
											((gMain.langnum==0)?"チーム名："+gMain.gDuel.match_name[getExData(0, i)]:"Team Name: "+gMain.gDuel.match_name[getExData(0, i)]),
											dx + 30, dy + dh / 2, g.LEFT
													| g.VCENTER);

									g.drawString("RP：" + gMain.gDuel.match_rate[getExData(0, i)],
											dx + 450 + 20, dy + dh / 2, g.LEFT
													| g.VCENTER);

								} else if (bString[i].equals("custom_button_grace")) {
									// グレイス表示
									g.drawImage(gMain.sysImage[gMain.gMenu.graceIcon[getExData(
											0, i)][0]], dx + dw / 2,
											dy + dh / 2, g.HCENTER | g.VCENTER);

									// The second icon layer is drawn only when its entry is
									// non-negative.
									if (gMain.gMenu.graceIcon[getExData(0, i)][1] >= 0) {
										g.drawImage(gMain.sysImage[gMain.gMenu.graceIcon[getExData(0,
												i)][1]], dx + dw / 2, dy
												+ dh / 2, g.HCENTER | g.VCENTER);
									}
								} else {
									g.setFont(mojiSize[i]);
									g.setColor(mojiColor[i]);
									g.drawString(bString[i], dx + dw / 2, dy
											+ dh / 2, g.HCENTER | g.VCENTER);
								}
					}

					if (isEnable[i]==false){
						resetDark();
					}
					
				}
				// Drawn even for hidden buttons, using the stored x, y, w and h rather than the
				// adjusted values.
				if (isSLight[i] && light[i]) {
					gMain.DrawLightRect(x[i], y[i], w[i], h[i], 0);
				}

				// 逃走成功判定
				if (action[i] == 60 && exData[i][0] > 0) {
					gMain.gBattle.drawEscapeCounter(x[i], y[i]);
				}
			}
		}

		// The library draw runs last, after every custom layer.
		super.draw(drawLevel);
	}

	@Override
	public boolean PUSH_START() {
		return gMain.PUSH_START();
	}

	@Override
	public boolean PUSH_DOWN() {
		// Down uses pressTimer[0]. Holding from the first call, the timer reaches 15 on call 15
		// and returns true, then drops to 11, so calls 19, 23 and so on return true. The timer
		// counts calls, so call once per frame.
		boolean flag = false;
		if (gMain.PRESS_DOWN()) {
			pressTimer[0]++;
		} else {
			pressTimer[0] = 0;
		}

		// && binds tighter than ||: true on a fresh push, or when held with the timer at 15 or
		// more.
		flag = gMain.PUSH_DOWN() || gMain.PRESS_DOWN()
				&& pressTimer[0] >= PRESS_PUSH_TIME;

		if (pressTimer[0] >= PRESS_PUSH_TIME) {
			pressTimer[0] -= PRESS_PUSH_WAIT;
		}

		return flag;
	}

	@Override
	public boolean PUSH_UP() {
		// Same repeat scheme as PUSH_DOWN, on pressTimer[1].
		boolean flag = false;
		if (gMain.PRESS_UP()) {
			pressTimer[1]++;
		} else {
			pressTimer[1] = 0;
		}

		if (gMain.PUSH_UP() || gMain.PRESS_UP()
				&& pressTimer[1] >= PRESS_PUSH_TIME) {
			flag = true;
		}

		if (pressTimer[1] >= PRESS_PUSH_TIME) {
			pressTimer[1] -= PRESS_PUSH_WAIT;
		}

		return flag;
	}

	@Override
	public boolean PUSH_LEFT() {
		// Same repeat scheme, on pressTimer[2].
		boolean flag = false;
		if (gMain.PRESS_LEFT()) {
			pressTimer[2]++;
		} else {
			pressTimer[2] = 0;
		}

		if (gMain.PUSH_LEFT() || gMain.PRESS_LEFT()
				&& pressTimer[2] >= PRESS_PUSH_TIME) {
			flag = true;
		}

		if (pressTimer[2] >= PRESS_PUSH_TIME) {
			pressTimer[2] -= PRESS_PUSH_WAIT;
		}

		return flag;
	}

	@Override
	public boolean PUSH_RIGHT() {
		// Same repeat scheme, on pressTimer[3].
		boolean flag = false;
		if (gMain.PRESS_RIGHT()) {
			pressTimer[3]++;
		} else {
			pressTimer[3] = 0;
		}

		if (gMain.PUSH_RIGHT() || gMain.PRESS_RIGHT()
				&& pressTimer[3] >= PRESS_PUSH_TIME) {
			flag = true;
		}

		if (pressTimer[3] >= PRESS_PUSH_TIME) {
			pressTimer[3] -= PRESS_PUSH_WAIT;
		}

		return flag;
	}

	@Override
	public void soundIn(int se, int uaction) {
		// 確定ボタンの時は即再生
		if (se == 1) {
			// 再生
			gMain.gAp.playSE(seNumber[se]);
		} else {
			// リストが満杯なら追加しない
			if (seListCount != 16) {
				// A full queue of 16 drops new entries without any signal.
				playSEList[seListCount] = se;
				playSEUser[seListCount] = uaction;
				seListCount++;
			}
		}
	}

	public void playSE(int user) {
		// Plays every queued entry whose user matches, then marks it -1 so a second call does not
		// replay it; seListCount stays the same until draw resets it.
		for (int i = 0; i < seListCount; i++) {
			if (user == playSEUser[i]) {
				gMain.gAp.playSE(seNumber[playSEList[i]]);
				playSEUser[i] = -1;
			}
		}
	}

	public void setLabelMozi(int setter, String moji) {
		// Setting one of the special keys draws through its custom renderer instead of printing
		// the text.
		bString[setter] = moji;
	}

	private void setDark() {
		// カラー取得
		backColorFilter[0] = g.colorFilter[0];
		// The saved values are the filter in effect before darkening; a second call without
		// resetDark in between would save the darkened values.
		backColorFilter[1] = g.colorFilter[1];
		backColorFilter[2] = g.colorFilter[2];

		g.colorFilter(0.5f, 0.5f, 0.5f);
	}

	private void resetDark() {
		// カラー適用
		g.colorFilter[0] = backColorFilter[0];
		g.colorFilter[1] = backColorFilter[1];
		g.colorFilter[2] = backColorFilter[2];
	}

	public void noLightRect(int setter) {
		// Call after setButton, which clears this flag.
		noLightRect[setter] = true;
	}

}
