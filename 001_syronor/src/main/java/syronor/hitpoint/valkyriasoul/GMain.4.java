package syronor.hitpoint.valkyriasoul;

import com.google.android.gms.games.Games;
import java.text.SimpleDateFormat;
import java.util.Random;
import jp.co.cymevan.library.ytcustom.HpLib_AnimeData;
import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;
import jp.co.cymevan.library.ytcustom.HpLib_OpenGLView;

public class GMain extends HpLib_OpenGLView implements GMainHeader {

	public int subProc;
	public int subTimer;

	public long playTime;

	public syronorAdvPop advView;

	private boolean isEveryAdv = true;

	public boolean isAusp = false;

	public boolean isAmazon = false;

	public boolean isTeikoku = false;

	private boolean debugStart = false;

	public boolean isAdvView = true;

	public int langnum = 0;

	HpLib_Audio gAp;
	HpLib_GSystem gSys;
	HpLib_Graphics g;

	public HpLib_Image[] sysAImage;
	public HpLib_AnimeData[] sysAnime;

	public String[][] sysImageName;
	public short[][] sysImageSet;
	public HpLib_Image[] sysImage;
	public HpLib_Image[] exImage;
	public HpLib_Image[] titleImage;
	public int[] sysUseImage;

	public GButton gButton;
	GActivity act;
	public AsyncHttpRequest asyncReq;
	public boolean activeKeyPad;

	public boolean waitAsyncProc;
	public boolean nowAdvCreateRunnable;
	public boolean advOn;
	public boolean advOff;
	public boolean isAdvOn;
	public boolean AdvOnNow;
	public boolean nowAdvMainRunnable;
	public boolean nowAdvMainRunnableCheck;

	public GEffect gEffect;
	GSysAnime gSysAnime;
	public GBattle gBattle;
	GMenu gMenu;

	public int buttonActions;

	public Random rnd;

	public int[] sysSaveData;

	public int systemMessageTimer;

	private int fastWait;

	private int titleStartTime;
	private int titleY;
	private int titleAlpha;
	private int titleCredit;
	private int titleCursor;
	private int nextTitleEfTime;
	private int titleNextTimer;
	private int titleSelectAddY;
	private int[] titleSelectAlpha;
	private int[] titleBGImg;
	private int[][] titleMenuPos;
	private int[][] titleImageID;
	private int titleDefCursor;
	private int saveTitleDefCursor;
	private int titleCoolDown;

	private int titleGoLoad;
	private int titleGoOption;

	private boolean isAdvPosNow;
	private boolean isPushAdv;

	private String serverTimeStr;
	private long ticketLastTime;

	private boolean isAdvDisp;

	private void mainProc_GlobalLoad_Draw() {

		if (subProc == 5) {
			subProc_Adv_Draw();
		}

		if (subProc == 20) {
			mainProc_Privacy_Draw();
		}

	}

	public void LoadSystemImage(int setNumber) {
		LoadSystemImage(setNumber, false);
	}

	public void LoadSystemImage(int setNumber, boolean isReload) {
		if (setNumber == 0) {
			// Set 0 also loads the shared system animation image and animation data once. The null
			// checks skip them if they are already present.
			if (sysAImage[12] == null) {

				gSys.loadResourceData(0, "img_sys_anime");
				sysAImage[12] = gSys.createResImage(0, 12);
				gSys.resFree(0);
			}

			if (sysAnime[15] == null) {

				gSys.loadResourceData(0, "anm_sys_anime");
				sysAnime[15] = new HpLib_AnimeData();
				HpLib_AnimeData.setAnimeDataFromBuffer(sysAnime[15], gSys.getResourceDataBuffer(0, 15), 0);
				gSys.resFree(0);
			}

		}

		for (int i = 0; i < sysImageSet[setNumber].length; i++) {

			if (sysImageName[setNumber][i] == null) {
				continue;
			}
			int pos = (int) sysImageSet[setNumber][i];

			// Each bit of sysUseImage[pos] marks one set that uses this image. DeleteSystemImage
			// frees it only when no set's bit remains. The mark is made even when the image is
			// already loaded.
			sysUseImage[pos] |= 1 << setNumber;
			if (sysImage[pos] != null && !isReload) {
				continue;
			}

			// English images take priority; fall back to the default set
			if (langnum == 1) {
				sysImage[pos] = gSys.createResIDImage("en_sysimg_" + sysImageName[setNumber][i]);

				if (sysImage[pos] != null) {
					continue;
				}
			}

			sysImage[pos] = gSys.createResIDImage("sysimg_" + sysImageName[setNumber][i]);

		}

	}

	public void DeleteSystemImage(int setNumber) {

		for (int i = 0; i < sysImageSet[setNumber].length; i++) {

			if (sysImageName[setNumber][i] == null) {
				continue;
			}

			int pos = (int) sysImageSet[setNumber][i];
			// Clears only this set's bit, within the low 16 bits. The image is freed only after
			// every other set has released it too.
			sysUseImage[pos] &= 0xffff ^ (1 << setNumber);
			if (sysUseImage[pos] != 0) {
				continue;
			}
			if (sysImage[pos] == null) {
				continue;
			}

			gSys.freeImage(sysImage[pos]);
			sysImage[pos] = null;

		}

	}

	private void mainProc_TitleBefore() {
		switch (subProc) {
		case 0:

			act.sendTracker("valkyriasoul_version", "send_versionName", gMenu.getVersionName(), 1);

			gSys.freeImage(exImage[0]);
			exImage[0] = null;

			gSys.freeImage(exImage[1]);
			exImage[1] = null;

			isAdvPosNow = true;

			titleY = 800;

			titleAlpha = 0;
			titleCredit = -1;

			titleCursor = 2;

			titleNextTimer = -1;

			isAdvDisp = false;

			titleStartTime = -40;

			titleSelectAlpha[0] = 0;
			titleSelectAlpha[1] = 0;
            titleSelectAlpha[2] = 0;
            titleSelectAlpha[3] = 0;

			gBattle.loseGoTitle = false;

			BgmIn("bgm01");

			nextTitleEfTime = 3;

			setScreenBlack(0, 0, 16);

			subProc++;

			getServerTime();

			break;

		case 1:

			titleY -= 3;
			if (titleY <= 0) {
				titleY = 0;
				subProc++;

				subTimer = 0;
			}

			break;

		case 2:

			titleAlpha += 8;

			if (titleAlpha >= 0x0ff) {
				titleAlpha = 0x0ff;

				subProc++;
				titleCredit = 0;
			}

			break;

		case 3:

			titleCredit += 16;

			if (titleCredit >= 0x100) {
				titleCredit = 0x100;

				subProc++;

			}

			break;

		case 4:

			titleStartTime++;

			break;

		case 5:
		case 6:
		case 7:
		case 8:

			if (titleStartTime > 2) {
				// Each step of cases 5 to 8 reveals one menu item 80 pixels lower, waiting about 3
				// frames between items. A negative alpha starts the fade in the loop below.
				gEffect.entryEffect(174, 430, titleSelectAddY + 335 + (subProc - 5) * 80, false, true);

				titleStartTime = 0;
                // The fade starts at -129 rather than 0, because 0 means inactive and is skipped.
                // It rises 64 per frame and reaches 255 in about 6 frames.
                titleSelectAlpha[subProc - 5] = -128 - 1;
                subProc++;
			}

			titleStartTime++;

			break;

		case 9:

			titleNextTimer++;

			// Leaves the intro only after the server-time request has finished, so serverTimeStr
			// is ready before the ticket check in the title menu.
			if (titleNextTimer > 12 && asyncReq == null) {
				titleNextTimer = -1;
				setNextMainProc(8);
				subProc = 0;
			}

			return;

		}

		if (!waitAsyncProc) {

			if (asyncReq == null) {
				if (gSys.checkClick() || PUSH_START_ONE()) {

                    // A tap during the slide, fade or credit steps skips straight to the finished
                    // intro state. A tap at step 4 starts the menu reveal.
                    if(subProc < 4) {
                        titleCredit = 0x100;
                        titleAlpha = 0x0ff;
                        titleY = 0;
                        subProc = 4;

                        titleStartTime = 0;
                    }else if(subProc == 4) {
                        subProc = 5;

                        titleSelectAddY = 0;

                        // With sysSaveData[5] at zero the fourth item is hidden. The reveal starts
                        // one item later, and the list shifts up 40 pixels to close the gap.
                        if (sysSaveData[5] == 0) {

                            titleSelectAddY = -40;
                            subProc = 6;
                        }

                    }

				}
			} else {

				if (!asyncReq.isActive) {

					// Stores the request result once it is inactive, then clears asyncReq so the
					// intro may advance.
					serverTimeStr = asyncReq.result;

					removeHanderRunnable();
					asyncReq = null;
				}
			}
		}

		for (int i = 0; i < 4; i++) {
			if (titleSelectAlpha[i] == 0) {
				continue;
			}

			titleSelectAlpha[i] += 64;

			if (titleSelectAlpha[i] > 255) {
				titleSelectAlpha[i] = 255;
			}

		}

        CreateTitleEf();
	}

	private void CreateTitleEf() {

		nextTitleEfTime--;

		if (nextTitleEfTime <= 0) {

			int esnum = gSysAnime.entry(19, 0, rnd.nextInt(640) + 160, 640);

			if (esnum >= 0) {
				gSysAnime.setMoveType(esnum, 1);
			}

			nextTitleEfTime = rnd.nextInt(100) + 100;

		}

	}

	private void mainProc_TitleBefore_Draw() {

		DrawTitleBG(titleY);

		if (titleAlpha > 0) {

			g.setAlpha(titleAlpha);
			g.drawImage(titleImage[18], 148.0f, 1.0f, 0);
			g.setAlpha(0x0ff);
		}

		if (subProc == 4) {
			if (titleStartTime >= 0) {

				int alpha = titleStartTime * 16;

				if (alpha > 255) {
					alpha = 255;
				}

				// Pulses the prompt's brightness over a 24-frame cycle. The value is clamped so it
				// never goes above full brightness.
				float filter = (0x100 - 7 * gSys.getReturnPos(titleStartTime, 24) + 30) / 256.0f;

				if (filter > 1.0f) {
					filter = 1.0f;
				}

				g.setAlpha(alpha);
				g.colorFilter(filter, filter, filter);
				g.drawImage(titleImage[28], 338.0f, 390.0f, 0);
				g.colorFilter(1f, 1f, 1f);
				g.setAlpha(0x0ff);
			}

		}

		if (titleCredit > 0) {

			int alpha = titleCredit * 2;

			if (alpha > 255) {
				alpha = 255;
			}

			g.setAlpha(alpha);

			g.colorFilter(titleCredit / 256.0f, titleCredit / 256.0f, titleCredit / 256.0f);
			g.drawImage(titleImage[16], 285.0f, g.screenHeight - g.orgY - 35, 0);

			g.colorFilter(1f, 1f, 1f);
			g.setAlpha(0x0ff);
		}

        for (int i = 0; i < 4; i++) {
            if (titleSelectAlpha[i] <= 0) {
                continue;
            }

            g.setAlpha(titleSelectAlpha[i]);

            int dNum = i;

            dNum += 3;

            // Draws item i with the image of slot (i + 3) & 3, so the reveal order starts from
            // slot 3: i = 0 shows slot 3, and i = 1 shows slot 0.
            dNum = (dNum & 3);

            g.drawImage(titleImage[titleImageID[dNum][0]], 0.0f + titleMenuPos[langnum][dNum * 2 + 0],
                    0.0f + titleMenuPos[langnum][dNum * 2 + 1] + titleSelectAddY, 0);

        }

		g.setAlpha(0x0ff);

	}

	private void DrawTitleBG(int sY) {

		for (int i = 0; i < 9; i++) {
			g.drawImage(titleImage[titleBGImg[i]], 0.0f + (i % 3) * 512 - 88,
					(0.0f + (i / 3) * 512 - 64 - sY), 32);
		}

		// Tiles 100-pixel strips across the whole width, rounding up so that a partial strip
		// covers the right edge.
		for (int i = 0; i < (g.screenWidth + 99) / 100; i++) {
			g.drawImage(titleImage[14], 0.0f + i * 100 - 88, (0.0f + 800 + 256), 32);
		}

		g.drawImage(titleImage[15], (29), (-64 - sY), 0);
		g.drawImage(titleImage[15], (834 + 3), (-64 - sY), 0);

		DrawDispObject(64, 0, 0, 0);

	}

	private void mainProc_TitleMain() {

		activeKeyPad = false;

		CreateTitleEf();

		if (systemMessageTimer > 0) {
			return;
		}
		if (fastWait > 0) {
			fastWait--;
			return;
		}

		if (subProc == 0) {

            if (isAdvView && advView == null && !nowAdvCreateRunnable) {

                CreateAdvPop();

                advOn = false;
                advOff = false;
                isAdvOn = false;
                AdvOnNow = false;
            }

			delAllSoftKey();
			setSoftKey(1, 0, (g.orgX + 807), (0 - g.orgY), 2);

			gButton.deleteAll();

			titleDefCursor = 0;

			int sY = 0;

			// Matches the -40 reveal offset in the intro, so the buttons sit where the items were
			// drawn when the fourth item is hidden.
			if (sysSaveData[5] == 0) {
				sY += 40;
			}

			for (int i = 0; i < 4; i++) {

				if (sysSaveData[5] == 0 && i == 3) {
					continue;
				}

				gButton.setButton(i, titleImage[titleImageID[i][0]], titleImage[titleImageID[i][1]], null, null,
						0 + titleMenuPos[langnum][i << 1], 0 + titleMenuPos[langnum][(i << 1) + 1] - sY, -1, -1, true,
						i + 19, 0);

				gButton.noLightRect(i);

                gButton.useTitleImage(i);
			}

			gButton.setArrow(0, 1, 2, 6, 6);
			gButton.setArrow(1, 2, 0, 6, 6);
			gButton.setArrow(2, 0, 1, 6, 6);

			// The arrow wiring makes up/down wrap around the visible items. It runs 0 to 2 with
			// three items, and rewires to include 3 when that item exists.
			if (sysSaveData[5] > 0) {
				titleDefCursor = 3;

				gButton.setArrow(0, 1, 3, 6, 6);
				gButton.setArrow(1, 2, 0, 6, 6);
				gButton.setArrow(2, 3, 1, 6, 6);
				gButton.setArrow(3, 0, 2, 6, 6);

			} else if (sysSaveData[2] + sysSaveData[3] + sysSaveData[4] > 0) {
				titleDefCursor = 1;
			}

			setTitleSoftLabels();

			gButton.cursor = titleDefCursor;
			saveTitleDefCursor = titleDefCursor;

			titleGoLoad = 0;
			titleGoOption = 0;

			subProc++;

            // Ignores input for 15 frames after the menu is built, so a tap held over from the
            // intro does not press a button at once.
            fastWait = 15;

            // Grant tickets for each day passed since the last grant, based on server time
            if(sysSaveData[19] >= 4) {
                // Rebuilds the 64-bit last-grant time in seconds from two save ints, high word in
                // slot 23 and low word in slot 24. The mask on the low word keeps its sign from
                // spreading into the high 32 bits.
                ticketLastTime = (0xFFFFFFFFFFFFFFFFL & sysSaveData[23]) << 32
                        | (0xFFFFFFFFFFFFFFFFL & sysSaveData[24]) << 0;

                if (serverTimeStr != null && !serverTimeStr.equals("")) {

                    SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    long nowTime = 0;
                    long oldTime = (0xFFFFFFFFFFFFFFFFL & sysSaveData[23]) << 32
                            | (0xFFFFFFFFFFFFFFFFL & sysSaveData[24]) << 0;
                    int getVTicket = 0;

                    try {
                        nowTime = fmd.parse(serverTimeStr).getTime() / 1000;
                        // A stored time of zero means no grant has ever been recorded, so the
                        // first visit gives a flat 3 tickets.
                        if (oldTime == 0) {
                            getVTicket = 3;
                        } else {

                            // Three tickets per full day elapsed, capped at 9 (three days) and
                            // floored at 0 if the clock went backwards. Example: 2.5 days gives 2
                            // * 3 = 6.
                            getVTicket = (int) ((nowTime - oldTime) / (24 * 60 * 60)) * 3;

                            if (getVTicket > 9) {
                                getVTicket = 9;
                            }
                            if (getVTicket < 0) {
                                getVTicket = 0;
                            }
                        }
                    } catch (Exception e) {

                    }

                    // The new time is stored only when tickets are granted. Less than a day
                    // therefore keeps the old base, and partial days carry over to the next check.
                    if (getVTicket > 0) {

                        // Splits nowTime back into the same high and low words used when reading
                        // it. It is saved before the message so the grant cannot repeat on the
                        // next title entry.
                        sysSaveData[23] = (int) ((0xFFFFFFFFFFFFFFFFL & nowTime) >> 32);
                        sysSaveData[24] = (int) (0xFFFFFFFFFFFFFFFFL & nowTime);
                        sysSaveData[9] += getVTicket;
                        if (sysSaveData[9] > 99) {
                            sysSaveData[9] = 99;
                        }

                        saveSystemData();
                        ticketLastTime = nowTime;

                        if (langnum == 0) {
                            SetSystemMessage("ヴァルハラチケットを%r" + getVTicket + "枚手に入れた%r "
                                    + "%rヴァルハラチケット所持数 " + sysSaveData[9] + "枚", true);
                        }else{
                            SetSystemMessage("You obtain "+ getVTicket +" Valhalla Tickets! "
                                    + "%rCurrent Number of Valhalla Tickets: " + sysSaveData[9], true);
                        }
                        // Returns after the message. The message timer blocks the rest of the
                        // title loop until it is dismissed.
                        return;
                    }
                }
            }

		}

		if (isAdvDisp) {
			subProc_Adv();

			if (!isAdvDisp) {
				setSoftKey(1, 0, (g.orgX + 807), (0 - g.orgY), 2);
			}

			return;
		}

		// The load and option screens open about 5 frames after the press, which leaves time for
		// the screen fade started in the button handler.
		if (titleGoLoad > 0) {

			titleGoLoad++;

			if (titleGoLoad > 5) {

				gMenu.init(19, -1);
				gMenu.onKabegami = false;
				gMenu.proc();
				titleGoLoad = 0;
			}

			return;
		}

		if (titleGoOption > 0) {

			titleGoOption++;

			if (titleGoOption > 5) {

				gMenu.init(20, -1);
				gMenu.onKabegami = false;
				gMenu.proc();
				titleGoOption = 0;
			}

			return;
		}

		if (gMenu.isActive) {

			gMenu.proc();

			// Closing a menu resets subProc to 0, which rebuilds the title buttons and soft keys
			// from scratch.
			if (!gMenu.isActive) {
				subProc = 0;
				setScreenBlack(1, 0, 0);
				setScreenBlack(0, 0, 64);
				setScreenBlack(2, 0, 64);

			}

			return;
		}

		if (titleNextTimer >= 0) {

			isAdvPosNow = false;
            if(!nowAdvMainRunnableCheck) {
                titleNextTimer++;
            }

			// Leaving the title waits for about 20 frames and for no advert runnable to be
			// pending. The counter does not advance while one is.
			if (titleNextTimer > 20) {

				if(!nowAdvMainRunnableCheck) {
                    delAllSoftKey();
                    gButton.deleteAll();
                    gSysAnime.deleteAll(false);
                    setNextMainProc(9);
                }

			}

			return;
		}

		if (!isTeikoku) {

			if (!act.mHelper.isSignedIn()) {
				setNowSignout();
			} else {
				setNowSignin();
			}

			gButton.setArrowRight(0, 8);
			gButton.setArrowRight(1, 8);
			gButton.setArrowRight(2, 8);
			gButton.setArrowRight(3, 8);
		}

		if (!isAdvOn && titleCoolDown == 0 && gSys.isEnableTouch) {
			advOn = true;
		}

        if(isAdvView && advView == null) {
            buttonActions = -1;
        }

		// Buttons are read only while no advert runnable is pending. The advOn and isAdvView tests
		// together require advOn to be false.
		if ((!advOn || isAdvView) && !nowAdvMainRunnable && (!advOn || !isAdvView)) {

			switch (getButtonAction()) {

			case 2:

				// The cooldown of 10 frames stops one press from firing a second action straight
				// after.
				if (titleCoolDown <= 0) {
					setDialog(0);
					gSys.disableTouch();
					advOff = true;
					titleCoolDown = 10;

				}

				break;

			case 19:
                if (titleCoolDown <= 0) {

					initPlayerData();

					if (debugStart) {
						initDebugPlayerData();
					} else {
						initPlayerStartData();
					}

					setScreenBlack(0, 0xff, 16);

					titleNextTimer = 0;

					gAp.stopBGMFadOut(15);

					playTime = 0;

					advOff = true;

				}

				break;

            case 20:
                if (titleCoolDown <= 0) {

                    titleGoLoad = 1;

                    setScreenBlack(0, 255, 64);
                    setScreenBlack(2, 128, 64);
                    advOff = true;

                    titleCoolDown = 10;

                }

                break;

			case 21:
				if (titleCoolDown <= 0) {

                    activeKeyPad = false;

					titleGoOption = 1;

					setScreenBlack(0, 255, 64);
					setScreenBlack(2, 128, 64);
					advOff = true;

					titleCoolDown = 10;

				}

				break;

			case 22:
				if (titleCoolDown <= 0) {

					initPlayerData();

					loadGameData(3);

					setScreenBlack(0, 0xff, 16);

					titleNextTimer = 0;

					gAp.stopBGMFadOut(6);

					advOff = true;

				}

				break;

            case 95:

                if (titleCoolDown <= 0) {

                    delAllSoftKey();
                    isPushAdv = false;

                    LoadSystemImage(7);

                    gButton.setLevel(1);

                    setScreenBlack(2, 128, 64);

                    isAdvDisp = true;

                    advOff = true;

                    titleCoolDown = 10;

                    act.sendTracker("valkyriasoul_facebook", "show_facebookGuideScreen", "campaign_button", 1);

                }

                break;

            case 96:

                if (titleCoolDown <= 0) {

                    SetOtoiawase();

                    advOff = true;

                    titleCoolDown = 10;

                }

                break;

            case 106:

                if (!isTeikoku && act.mHelper.isSignedIn()) {
                    act.startActivityForResult(Games.Achievements.getAchievementsIntent(act.mHelper.getApiClient()),
                            10);
                }

                break;

            case 109:

                gMenu.changeOptions(1, 1);
                saveSystemData();
                if (!isTeikoku) {
                    pushLogin();
                }

                break;

            case 110:

                if (!isTeikoku) {
                    pushLogout();
                }

                break;

			}

		}

		if (titleCoolDown > 0) {
			titleCoolDown--;
		}

	}

	private void setTitleSoftLabels() {
		if (isAmazon) {
			gButton.setArrowLeft(0, 0);
			gButton.setArrowLeft(1, 1);
			gButton.setArrowLeft(2, 2);
			gButton.setArrowLeft(3, 3);

			gButton.setArrowRight(0, 0);
			gButton.setArrowRight(1, 1);
			gButton.setArrowRight(2, 2);
			gButton.setArrowRight(3, 3);
		} else {
			gButton.setButton(6, titleImage[3], titleImage[4], titleImage[0], null,
					(0 - g.orgX), (0 - g.orgY), -1, -1, true, 96, 0);
			gButton.useTitleImage(6);
			gButton.noLightRect(6);
			gButton.setArrow(6, titleDefCursor, titleDefCursor, titleDefCursor, titleDefCursor);

			// ubs lists the top-row buttons in left-to-right order. The last entry becomes the
			// left-arrow target from every menu item.
			int[] ubs = new int[6];
			int ubsNumber = 0;

			ubs[ubsNumber] = 6;
			ubsNumber++;

			if (isEveryAdv || sysSaveData[19] >= 4 && sysSaveData[19] < 10) {

				if (!isAusp && !isAmazon) {
					gButton.setButton(7, titleImage[3], titleImage[4], titleImage[1], null,
							(136 - g.orgX), (0 - g.orgY), -1, -1, true, 95, 0);
					gButton.useTitleImage(7);
					gButton.noLightRect(7);
					gButton.setArrow(7, titleDefCursor, titleDefCursor, titleDefCursor, titleDefCursor);

					ubs[ubsNumber] = 7;
					gButton.setArrowLeft(7, (ubs[0])); // Lボタンを押したら左へ移動
					gButton.setArrowRight((ubs[0]), 7);
					ubsNumber++;
				}
			}

			gButton.setArrowLeft(0, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(1, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(2, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
			gButton.setArrowLeft(3, (ubs[ubsNumber - 1])); // Lボタンを押したら左へ移動
		}
	}

}
