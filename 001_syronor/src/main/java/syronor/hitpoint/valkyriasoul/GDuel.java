/*
 * Runs the game's online duel menu as a state machine driven once per frame: proc() advances the
 * current screen and draw() renders it, and setNextProc queues a screen change that takes effect
 * at the next proc(), which also resets subProc to 0. The top menu leads to team registration,
 * ranked match, free battle and direct versus screens. Each of these posts an HTTP request, polls
 * duelAsyncReq every frame until the request is no longer active, parses the comma-separated reply
 * and passes both teams to gMain.gBattle. A team travels as text: entryNewTeam packs, scrambles
 * and encodes it, and getUrlData with getPartyData reverse that. Saved state lives on gMain and is
 * written with saveSystemData.
 */
package syronor.hitpoint.valkyriasoul;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.analytics.tracking.android.Log;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GDuel implements GDuelHeader {
	private GMain gMain;
	private HpLib_Graphics graphics;

	/**
	 * Holds the current or last request. It stays null from a start call until its posted Runnable
	 * runs, so every poll checks for null before isActive.
	 */
	public AsyncHttpRequest duelAsyncReq;
	/**
	 * Thirty-two XOR masks indexed by the low five bits of a numeric user ID. uidToXid and
	 * xidToUid share this table, so an ID survives the round trip.
	 */
	private static final int[] uidSeed = new int[] { 532099426, 671004180, 770964792, 847248147, 951918075,
			496633247, 258050139, 338630632, 345295835, 905698845, 661258122, 310910677, 243082750, 720100869,
			700539748, 869989863, 789419342, 411502544, 863103912, 712711244, 880733335, 658142751, 623004276,
			682289683, 103181114, 433782029, 199048707, 636576532, 965155972, 181241159, 381002404, 601466016 };

	/**
	 * Size in bytes of one party slot in the team buffer: soulID 1, six two-byte stats 12,
	 * eva/tough/level 3, three skills 3, three items 3, fylgjurKind 1 and four filler bytes, which
	 * gives 27. Empty slots are padded to the same size so every slot starts at a fixed offset.
	 */
	private static final int partyOneDataByte = 27;
	/**
	 * Offset of the first key copy in a decoded team buffer. A 6-byte header (tactics, grace, four
	 * random bytes) plus 3 × 27 slot bytes gives 87, so the key sits in bytes 87–88 and its
	 * unscrambled copy in 89–90.
	 */
	private int keyPos = 87;

	// 64-character alphabet used to pack team data into URL-safe text
	private String urlEl = "abcdefghijklmnopqrstuvwxyz-0123456789_ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public String connectUrl;

	public boolean isActive;
	public int lastTactics;
	public int lastGrace;
	/**
	 * Opponent slots filled from server replies. Ranked and versus use only index 0, and free
	 * battle uses up to five entries.
	 */
	public String[] match_name = new String[5];
	private String[] match_teamData = new String[5];
	public int[] match_rate = new int[5];

	/**
	 * duelProc picks the screen, subProc is the step inside it, and nextDuelProc is the pending
	 * screen that setNextProc requests.
	 */
	private int duelProc;
	private int subProc;
	private int nextDuelProc;

	/**
	 * Cursor positions remembered so that returning to the top menu or the free battle list puts
	 * the cursor back on the last choice.
	 */
	private int LCP_Top = 0;
	private int LCP_FreeBattle = 0;

	private int lastOnlineRate;
	/**
	 * Order in which the seven 5-bit groups of an ID are written as characters: groups 0–2, then
	 * the seed group 6, then groups 3–5.
	 */
	private int[] hozonJun = new int[] { 0, 1, 2, 6, 3, 4, 5 };
	private boolean isNewTeam;

	private String duelUID = "";
	private int lastTicket;
	/**
	 * Thirty-two-symbol alphabet for IDs. Each character carries 5 bits, and lookups in xidToUid
	 * are case sensitive.
	 */
	private String XXcode = "ZS23456789ABCDEFGHJKLMNPQRTUVWXY";
	private int oldRate;
	private GButton gButton;
	/**
	 * Per-slot animation cache. loadedFylgjur records which kind each entry holds, and -1 marks a
	 * free slot.
	 */
	private GCharacter[] monAnime = new GCharacter[3];
	private int[] loadedFylgjur = new int[3];
	private Intent mkbInt2;

	public GDuel(GMain gMain) {
		this.gMain = gMain;
		graphics = gMain.g;

		try {
			gMain.act.getPackageManager().getApplicationInfo(gMain.act.getPackageName(),
					PackageManager.GET_META_DATA);
			// versionCode is the package version times ten plus a digit chosen from the gMain
			// flags. For example, version 12 with isAusp set gives 123. If anything in the try
			// block throws, versionCode stays 0, and that 0 is sent with every request.
			versionCode = gMain.packageInfo.versionCode * 10;
			if (gMain.isAmazon)
				versionCode += 4;
			else if (gMain.isAusp)
				versionCode += 3;
			else if (!gMain.isTeikoku)
				versionCode += 1;
			else
				versionCode += 2;
		} catch (Exception e) {

		}

		gButton = gMain.gButton;
	}

	/**
	 * Resets the screen state and frees cached animations. It then chooses the first screen:
	 * registration when there is no name, ID or team text, otherwise the top menu.
	 */
	public void init() {
		isActive = true;
		duelProc = 0;

		isNewTeam = false;
		freeMonAnime(0);
		freeMonAnime(1);
		freeMonAnime(2);
		if (gMain.online_name == null || gMain.online_name.equals("")) {
			isNewTeam = true;
			// A first-time player gets a random name from gMain.rndName and a starting rate of
			// 1000 before being sent to registration.
			gMain.online_name = gMain.rndName[gMain.rnd.nextInt(gMain.rndNameCount)];
			gMain.online_rate = 1000;
			setNextProc(6);
		} else if ((gMain.online_uid == null || gMain.online_uid.equals(""))
				|| (gMain.online_teamData == null || gMain.online_teamData.equals(""))) {
			isNewTeam = true;
			setNextProc(6);
		} else {
			setNextProc(1);
		}
		// Puts the top menu cursor back on its first button for every new session.
		LCP_Top = 0;

	}

	public void release() {
		freeMonAnime(0);
		freeMonAnime(1);
		freeMonAnime(2);
	}

	private void setNextProc(int proc) {
		nextDuelProc = proc;
	}

	/**
	 * Applies a queued screen change before running the step, so a setNextProc call made during
	 * one frame takes effect on the next and always starts that screen at subProc 0.
	 */
	public void proc() {
		if (duelProc != nextDuelProc) {
			duelProc = nextDuelProc;
			subProc = 0;
		}

		switch (duelProc) {
		case 1:
			Proc_Top();
			break;
		case 6:
			Proc_EntryTeam();
			break;
		case 3:
			Proc_RankMatch();
			break;
		case 4:
			Proc_FreeBattle();
			break;
		case 5:
			Proc_DuelBattle();
			break;
		}
	}

	public void draw() {
		switch (duelProc) {
		case 1:
			Draw_Top();
			break;
		case 6:
			Draw_EntryTeam();
			break;
		case 3:
			Draw_RankMatch();
			break;
		case 4:
			Draw_FreeBattle();
			break;
		case 5:
			Draw_DuelBattle();
			break;
		}
		gMain.gButton.draw(0);
		gMain.gButton.draw(1);

		// The "Connecting" window is drawn over any screen while a request is in flight, because
		// every screen uses the same duelAsyncReq.
		if (duelAsyncReq != null && duelAsyncReq.isActive) {
			gMain.DrawScaleWindow(380, 295, 200, 50, 2);
			gMain.setNormalFont();
			HpLib_Graphics g = graphics;
			String s = (gMain.langnum == 0) ? "通信中" : "Connecting…";
			g.drawString(s, 480.0F, 320.0F, 3);
		}
	}

	/**
	 * Step 0 builds the four menu buttons and step 1 reads the chosen action. Step 10 waits out a
	 * system message and then accepts input again.
	 */
	protected void Proc_Top() {
		switch (subProc) {
		case 0:
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
			gMain.gButton.deleteAll();
			gMain.gButton.setButton(0, 232, 231, -1,
					(gMain.langnum == 0) ? "ランクマッチ" : "Ranked Match", 355, 38 + 108, 250, 76,
					79, 0);
			gMain.gButton.setButton(1, 232, 231, -1,
					(gMain.langnum == 0) ? "フリーバトル" : "Free Battle", 355, 120 + 108, 250, 76,
					80, 0);
			gMain.gButton.setButton(2, 232, 231, -1,
					(gMain.langnum == 0) ? "決闘" : "Versus", 355, 202 + 108, 250, 76, 81, 0);
			gMain.gButton.setButton(3, 232, 231, -1,
					(gMain.langnum == 0) ? "チーム登録" : "Register Team", 355, 284 + 108, 250, 76,
					83, 0);

			// Each button is linked to the one below and above it, wrapping from the last button
			// back to the first.
			gMain.gButton.setArrow(0, 1, 3, 0, 3);
			gMain.gButton.setArrow(1, 2, 0, 0, 3);
			gMain.gButton.setArrow(2, 3, 1, 0, 3);
			gMain.gButton.setArrow(3, 0, 2, 0, 3);

			for (int i = 0; i < 4; i++)
				gMain.gButton.doubleTouch[i] = true;

			gMain.gButton.cursor = LCP_Top;

			subProc = 1;
			break;
		case 1:
			switch (gMain.getButtonAction()) {
			case 79:
				// sysSaveData[9] is the ticket count shown by DrawMyData. A ranked match needs at
				// least one, and the menu stays in place while the message is shown.
				if (gMain.sysSaveData[9] == 0) {
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "ヴァルハラチケットがありません" : "You don't have any Valhalla Tickets!", true);
					subProc = 10;
					break;
				}
				LCP_Top = 0;
				setNextProc(3);
				break;

			case 80:
				LCP_Top = 1;
				setNextProc(4);
				break;

			case 81:
				LCP_Top = 2;
				setNextProc(5);
				break;

			case 83:
				LCP_Top = 3;
				setNextProc(6);
				break;
			// Action 2 is the code registered with setSoftKey(1, 2, ...). On the top menu it
			// clears isActive, which ends duel mode for the caller.
			case 2:
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll();

				isActive = false;
				break;

			}
			break;
		case 10:
			if (gMain.systemMessageTimer == 0) {
				subProc = 1;
			}
			break;
		}
	}

	protected void Draw_Top() {
		DrawMyData(true);
		gMain.gMenu.DrawInfo(gMain.gButton.cursor + 170, false);
	}

	/**
	 * Flow: request an opponent (steps 0–1), confirm (step 2), fight (step 3), upload the new rate
	 * (step 10), and show the result (steps 20 and 99). A reply of "-2" at any poll leads to step
	 * 199, which discards the ID and team text and forces registration again.
	 */
	protected void Proc_RankMatch() {
		String getString;
		switch (subProc) {
		case 0:
			gMain.delAllSoftKey();
			gMain.gButton.deleteAll();
			startConnectRankMatch();
			subProc = 1;
			break;
		case 1:
			if (duelAsyncReq != null && !duelAsyncReq.isActive) {

				// The reply is "rate,name,teamText". "-2", empty, "-1" and "0" are not opponent
				// data. The team text is decoded once here only to reject a damaged team before
				// the confirm button appears.
				if (duelAsyncReq.result != null && duelAsyncReq.result.equals("-2")) {
					removeHanderRunnable();
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "UIDエラーが発生しました%rUIDを再取得します"
									: "User ID error. Please obtain User ID again.",
							true);
					subProc = 199;
					break;
				} else if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& !duelAsyncReq.result.equals("-1") && !duelAsyncReq.result.equals("0")) {
					try {
						getString = duelAsyncReq.result;
						match_rate[0] = Integer.parseInt(getStrStr(getString, 0));
						match_name[0] = getStrStr(getString, 1);
						match_teamData[0] = getStrStr(getString, 2);
						if (getPartyData(getUrlData(match_teamData[0])) == null)
							throw new Exception();

					} catch (Exception e) {
						removeHanderRunnable();
						subProc = 99;
						gMain.SetSystemMessage(
								(gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.",
								true);
						break;
					}
				} else {
					removeHanderRunnable();
					subProc = 99;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.", true);
					break;
				}
				removeHanderRunnable();
				subProc = 2;

				gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
				gMain.gButton.setButton(0, 232, 231, -1,
						(gMain.langnum == 0) ? "ランクマッチ開始！" : "Ranked Match, Begin!", 295, 432, 370, 80,
						85, 0);
				gMain.gButton.setArrow(0);
			}
			break;
		case 2:
			switch (gMain.getButtonAction()) {
			case 85:
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll();
				// The ticket is spent before the battle starts, and the count is clamped so it
				// never goes below 0.
				lastTicket = gMain.sysSaveData[9];
				gMain.sysSaveData[9]--;
				if (gMain.sysSaveData[9] < 0)
					gMain.sysSaveData[9] = 0;

				// save the losing rate first so that quitting mid-battle counts as a loss
				lastOnlineRate = gMain.online_rate;
				gMain.online_rate -= 16;
				if (gMain.online_rate < 0)
					gMain.online_rate = 0;

				gMain.saveSystemData();
				// Only the saved copy holds the reduced rate. The in-memory rate returns to its
				// old value so that step 3 computes the result from it.
				gMain.online_rate = lastOnlineRate;

				subProc = 3;
				setBattle(gMain.online_teamData, match_teamData[0]);
				break;
			case 2:
				setNextProc(1);
				break;
			}
			break;
		case 3:
			// Waits until the battle system leaves its event battle. jumpNumber 0 is handled as a
			// win, as the messages in step 10 show.
			if (!gMain.gBattle.isEventBattle) {
				oldRate = lastOnlineRate;
				if (gMain.gEvt.jumpNumber == 0) {
					// Java integer division truncates toward zero. Against an equal opponent at
					// 1000, a win gives 1000 + 400/25 = 1016 and a loss gives 1000 − 400/25 = 984.
					// Against an opponent at 1200, a win adds 600/25 = 24 and a loss adds (200 −
					// 400)/25 = −8.
					gMain.online_rate = (lastOnlineRate + (match_rate[0] - lastOnlineRate + 400) / 25);
				} else {
					gMain.online_rate = (lastOnlineRate + (match_rate[0] - lastOnlineRate - 400) / 25);
				}

				gMain.saveSystemData();
				// Uploads the new rate and team text. In step 10 the upload reply must be exactly
				// "0".
				updateMyData();
				subProc = 10;
			}
			break;
		case 10:
			if (duelAsyncReq != null && !duelAsyncReq.isActive) {

				if (duelAsyncReq.result != null && duelAsyncReq.result.equals("-2")) {
					removeHanderRunnable();
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "UIDエラーが発生しました%rUIDを再取得します"
									: "User ID error. Please obtain User ID again.",
							true);
					subProc = 199;
					break;
				} else if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& duelAsyncReq.result.equals("0")) {
					if (gMain.gEvt.jumpNumber == 0) {
						gMain.SetSystemMessage((gMain.langnum == 0) ? "おめでとうございます！%rランクマッチで勝利しました！" : "Congratulations!%rYou've won!", true);
					} else {
						gMain.SetSystemMessage((gMain.langnum == 0) ? "ランクマッチで敗北しました・・・" : "You were defeated…", true);
					}
					removeHanderRunnable();
					subProc = 20;
				} else {
					removeHanderRunnable();
					subProc = 99;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "通信に失敗しました" : "A network error occurred.", true);
				}
			}
			break;
		case 20:
			if (gMain.systemMessageTimer <= 0) {
				subProc = 99;
				gMain.SetSystemMessage((gMain.langnum == 0) ? "RP(ランキングポイント)%r" + oldRate + " → " + gMain.online_rate
						: "RP (Rank Points)%r" + oldRate + " → " + gMain.online_rate, true);
			}
			break;
		case 99:
			if (gMain.systemMessageTimer <= 0) {
				setNextProc(1);
			}
			break;
		case 199:
			if (gMain.systemMessageTimer <= 0) {
				// Clearing the ID and team text makes Proc_EntryTeam request a new ID in its step
				// 0 before the team is registered again.
				gMain.online_uid = null;
				gMain.online_teamData = null;
				gMain.saveSystemData();
				isNewTeam = true;
				setNextProc(6);
			}
			break;
		}
	}

	/**
	 * Nothing is drawn during the battle step, so the battle screen is not covered.
	 */
	protected void Draw_RankMatch() {
		if (subProc == 3)
			return;

		DrawMyData(true);
		switch (subProc) {
		case 2:
			gMain.DrawScaleWindow(380, 188, 200, 50, 2);
			gMain.setNormalFont();
			HpLib_Graphics g = graphics;
			String s = (gMain.langnum == 0) ? "対戦相手" : "Opponent";
			g.drawString(s, 480.0F, 203.0F, 1);
			DrawMatchData();
			break;
		}
	}

	/**
	 * getPartyData sets lastTactics and lastGrace as a side effect. Each team must therefore be
	 * decoded right before its own setInstant call, or it would receive the other team's tactics.
	 * A tactics value of 4 is replaced with 0. Both teams come from their stored text, so the
	 * player fights with the team last registered, not the live party.
	 */
	private void setBattle(String myTeamData, String enemyTeamData) {
		gMain.gBattle.setEventBattle(2, 0, true, "bgm13", 6, false);

		GPartyData[] pdata = getPartyData(getUrlData(myTeamData));
		if (lastTactics == 4)
			lastTactics = 0;
		gMain.gBattle.setInstantParty(pdata, lastTactics, lastGrace);

		pdata = getPartyData(getUrlData(enemyTeamData));
		if (lastTactics == 4)
			lastTactics = 0;
		gMain.gBattle.setInstantEnemy(pdata, lastTactics, lastGrace);

		gMain.gEvt.setEventer("evt01_system", "BATTLE_ENCOUNT");
	}

	/**
	 * Flow: fetch a list (steps 0–1), build the list buttons (step 20), pick an opponent (step 2),
	 * preview and confirm (step 3), fight (step 4), then show the message and return to the top
	 * menu (steps 10 and 99). The rate is never changed in this mode.
	 */
	protected void Proc_FreeBattle() {
		int i;
		String getString;
		switch (subProc) {
		case 0:
			gMain.delAllSoftKey();
			gMain.gButton.deleteAll();
			startConnectFreeMatch();
			subProc = 1;
			break;
		case 1:
			if (duelAsyncReq != null && !duelAsyncReq.isActive) {
				if (duelAsyncReq.result != null && duelAsyncReq.result.equals("-2")) {
					removeHanderRunnable();
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "UIDエラーが発生しました%rUIDを再取得します"
									: "User ID error. Please obtain User ID again.",
							true);
					subProc = 199;
					break;
				} else if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& !duelAsyncReq.result.equals("-1") && !duelAsyncReq.result.equals("0")) {
					try {
						getString = duelAsyncReq.result;
						int pos = 0;
						// The reply is "count", then one "rate,name,teamText" triple per team. The
						// match arrays hold five entries, so a larger count throws inside the try
						// and is reported as a failed lookup.
						freeTeamNumber = Integer.parseInt(getStrStr(getString, pos));
						pos++;
						for (i = 0; i < freeTeamNumber; i++) {
							match_rate[i] = Integer.parseInt(getStrStr(getString, pos));
							pos++;
							match_name[i] = getStrStr(getString, pos);
							pos++;
							match_teamData[i] = getStrStr(getString, pos);
							pos++;
						}

					} catch (Exception e) {
						removeHanderRunnable();
						subProc = 99;
						gMain.SetSystemMessage(
								(gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.",
								true);
						break;
					}
				} else {
					removeHanderRunnable();
					subProc = 99;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.", true);
					break;
				}
				removeHanderRunnable();
				subProc = 20;
				LCP_FreeBattle = 0;
			} else {
				break;
			}
			// falls through: the team list is built right away
		case 20:
			// Each list button carries its index as extra data, which step 2 reads back with
			// getExData to pick the opponent. The up and down links wrap around the list.
			for (i = 0; i < freeTeamNumber; i++) {
				gMain.gButton.setButton(i, 232, 231, -1, "custom_button_free_battle", 144 + 14,
						i * 72 + 142, 644, 78, 89, i);
				gMain.gButton.setArrow(i, (i + 1) % freeTeamNumber, (i - 1 + freeTeamNumber) % freeTeamNumber, 0,
						freeTeamNumber - 1);
			}
			gMain.gButton.cursor = LCP_FreeBattle;
			gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);

			subProc = 2;
			break;
		case 2:

			switch (gMain.getButtonAction()) {
			case 89:

				LCP_FreeBattle = gMain.gButton.cursor;
				selectedFreeNumber = gMain.gButton.getExData(0);

				// The chosen team is decoded now for the preview in Draw_FreeBattle. A null result
				// means the team text was damaged, and the player returns to the top menu.
				freeParty = getPartyData(getUrlData(match_teamData[selectedFreeNumber]));

				gMain.gButton.deleteAll();
				if (freeParty == null) {
					subProc = 99;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.", true);
					break;
				}
				gMain.gButton.setButton(0, 232, 231, -1,
						(gMain.langnum == 0) ? "フリーバトル開始！" : "Free Battle, Begin!", 295, 432, 370, 80,
						90, 0);
				gMain.gButton.setArrow(0);
				subProc = 3;
				break;
			case 2:
				setNextProc(1);
				break;

			}
			break;
		case 3:

			switch (gMain.getButtonAction()) {
			case 90:
				freeParty = null;
				gMain.gButton.deleteAll();
				setBattle(gMain.online_teamData, match_teamData[selectedFreeNumber]);
				subProc = 4;
				break;
			case 2:
				freeParty = null;
				// Cancelling the preview rebuilds the list, and the cursor stays on the entry just
				// viewed.
				subProc = 20;
				break;
			}
			break;
		case 4:
			if (!gMain.gBattle.isEventBattle) {
				// The result only shows a message and saves. Free battles change neither the rate
				// nor the win/loss counters.
				oldRate = gMain.online_rate;
				if (gMain.gEvt.jumpNumber == 0) {
					subProc = 10;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "おめでとうございます！%rフリーバトルで勝利しました！" : "Congratulations!%rYou've won!", true);
				} else {
					subProc = 10;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "フリーバトルで敗北しました・・・" : "You were defeated…", true);
				}
				gMain.saveSystemData();
			}
			break;
		case 10:
		case 99:
			if (gMain.systemMessageTimer <= 0) {
				setNextProc(1);
			}
			break;
		case 199:
			if (gMain.systemMessageTimer <= 0) {
				gMain.online_uid = null;
				gMain.online_teamData = null;
				gMain.saveSystemData();
				isNewTeam = true;
				setNextProc(6);
			}
			break;
		}
	}

	protected void Draw_FreeBattle() {
		// Own data is hidden from the battle step onward. The opponent preview appears only while
		// step 3 waits for confirmation.
		if (subProc < 4)
			DrawMyData(false);

		if (subProc == 3) {
			gMain.DrawScaleWindow(380, 133, 200, 50, 2);
			gMain.DrawScaleWindow(141, 188, 678, 210, 2);

			gMain.setNormalFont();
			HpLib_Graphics g = graphics;
			String s = (gMain.langnum == 0) ? "対戦相手" : "Opponent";
			g.drawString(s, 480.0F, 148.0F, 1);
			DrawMonsterData(freeParty, 200);
		}

	}

	/**
	 * Step 1 offers an ID entry button (action 86) and a confirm button (action 87). The entered
	 * seven-character code is turned back into a numeric ID before the server is asked for that
	 * player's team. Steps 20–24 then match the ranked flow but update only the battle and victory
	 * counters.
	 */
	protected void Proc_DuelBattle() {
		String getString;
		switch (subProc) {
		case 0:
			duelUID = "";
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
			gMain.gButton.deleteAll();
			gMain.gButton.setButton(0, 232, 231, -1,
					(gMain.langnum == 0) ? "IDを入力してください" : "Enter ID", 160, 198, 640, 80,
					86, 0);
			gMain.gButton.setButton(1, 232, 231, -1, (gMain.langnum == 0) ? "決定" : "Done",
					415, 294, 130, 82, 87, 0);
			gMain.gButton.setArrow(0, 1, 1, 0, 0);
			gMain.gButton.setArrow(1, 0, 0, 1, 1);
			subProc = 1;
			break;
		case 1:
			// Input is ignored while a message is showing, so a tap cannot dismiss the error and
			// restart at once.
			if (gMain.systemMessageTimer <= 0) {
				switch (gMain.getButtonAction()) {
				case 86:
					startDuelUID(duelUID);
					subProc = 10;
					break;
				case 87:
					gMain.gButton.deleteAll();
					String uid = xidToUid(duelUID);
					if (uid == null) {
						gMain.SetSystemMessage((gMain.langnum == 0) ? "IDに誤りがあります" : "The ID you entered could not be found.",
								true);
						subProc = 99;
						break;
					}
					startConnectDuelMatch(uid);
					subProc = 20;
					break;
				case 2:
					setNextProc(1);
					break;
				}
			}
			break;
		case 10:
			// startDuelUID sets nowUnActivity before opening the input screen. This step waits for
			// it to clear, and an empty result keeps the earlier ID.
			if (!gMain.act.nowUnActivity) {
				if (gMain.act.actInputString == null || gMain.act.actInputString.equals("")) {
					subProc = 1;
				} else {
					duelUID = gMain.act.actInputString;
					gMain.gButton.setLabelMozi(0, "ID:" + duelUID);
					subProc = 1;
				}
			}
			break;
		case 20:

			if (duelAsyncReq != null && !duelAsyncReq.isActive) {

				if (duelAsyncReq.result != null && duelAsyncReq.result.equals("-2")) {
					removeHanderRunnable();
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "UIDエラーが発生しました%rUIDを再取得します"
									: "User ID error. Please obtain User ID again.",
							true);
					subProc = 199;
					break;
				} else if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& !duelAsyncReq.result.equals("-1") && !duelAsyncReq.result.equals("0")) {
					try {
						getString = duelAsyncReq.result;
						match_rate[0] = Integer.parseInt(getStrStr(getString, 0));

						match_name[0] = getStrStr(getString, 1);

						match_teamData[0] = getStrStr(getString, 2);
						if (getPartyData(getUrlData(match_teamData[0])) == null)
							throw new Exception();

					} catch (Exception e) {
						removeHanderRunnable();
						subProc = 99;
						gMain.SetSystemMessage(
								(gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.",
								true);
						break;
					}
				} else {
					removeHanderRunnable();
					subProc = 99;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "対戦相手の情報取得に失敗しました" : "Failed to obtain opponent information.", true);
					break;
				}
				removeHanderRunnable();
				subProc = 21;

				gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
				gMain.gButton.setButton(0, 232, 231, -1,
						(gMain.langnum == 0) ? "決闘する！" : "Versus Match, Begin!", 330, 432, 300, 80,
						88, 0);
				gMain.gButton.setArrow(0);
			}
			break;
		case 21:
			switch (gMain.getButtonAction()) {
			case 88:
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll();
				setBattle(gMain.online_teamData, match_teamData[0]);

				subProc = 22;
				break;
			case 2:
				setNextProc(1);
				break;

			}
			break;
		case 22:
			if (!gMain.gBattle.isEventBattle) {
				// Every finished versus match counts as a battle. jumpNumber 0 also counts as a
				// victory, and DrawMyData derives losses as battles minus victories.
				gMain.online_battleCount++;
				if (gMain.gEvt.jumpNumber == 0) {
					subProc = 23;
					gMain.online_victoryCount++;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "おめでとうございます！%r決闘に勝利しました！" : "Congratulations!%rYou've won!", true);
				} else {
					subProc = 23;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "決闘に敗北しました・・・" : "You were defeated in the Hall of Battle…",
							true);
				}
				gMain.saveSystemData();
			}
			break;
		case 23:
			if (gMain.systemMessageTimer <= 0) {

				gMain.SetSystemMessage((gMain.langnum == 0) ? "戦績 " + gMain.online_battleCount + "戦 " + gMain.online_victoryCount + "勝"
						: "Match History: " + gMain.online_battleCount + " Battles/" + gMain.online_victoryCount
								+ " Won", true);

				subProc = 24;
			}
			break;
		case 24:
			if (gMain.systemMessageTimer <= 0) {
				setNextProc(1);
			}
			break;
		case 99:
			if (gMain.systemMessageTimer <= 0) {
				// A bad ID or failed lookup goes back to step 0 to allow another try, instead of
				// returning to the top menu.
				subProc = 0;
			}
			break;
		case 199:
			if (gMain.systemMessageTimer <= 0) {
				gMain.online_uid = null;
				gMain.online_teamData = null;
				gMain.saveSystemData();
				isNewTeam = true;
				setNextProc(6);
			}
			break;

		}
	}

	// Returns the comma-separated field at index j; the remaining text when there is no further comma
	private String getStrStr(String getString, int j) {
		int i = 0;
		// Examples: field 1 of "1200,Team,abc" is "Team"; field 2 has no comma after it, so the
		// remaining "abc" is returned. Any index past the end also yields the last field, and a
		// string without commas is returned whole for every index.
		if (getString.indexOf(",") < 0) {

		} else {
			while (true) {
				int k = getString.indexOf(",");
				if (k < 0)
					break;
				String tempStr = getString.substring(0, k);
				if (i == j) {
					getString = tempStr;
					break;
				}
				getString = getString.substring(k + 1);
				i++;
			}
		}

		return getString;
	}

	protected void Draw_DuelBattle() {
		// The battle step draws nothing, and later result steps draw no panels, so only the
		// messages show.
		if (subProc == 22)
			return;

		if (subProc < 22)
			DrawMyData(false);

		if (subProc == 21) {
			gMain.DrawScaleWindow(380, 192, 200, 50, 2);
			gMain.setNormalFont();
			HpLib_Graphics g = graphics;
			String s = (gMain.langnum == 0) ? "対戦相手" : "Opponent";
			g.drawString(s, 480.0F, 207.0F, 1);
			DrawMatchData();
		}
	}

	/**
	 * Example of the layout: the seed is uid & 31. The XORed number is split into six 5-bit
	 * groups, lowest first, and written through hozonJun with the seed as the fourth character.
	 * Only bits 0–29 are encoded, so the table masks all fit in that range, but IDs of 2^30 or
	 * more lose their high bits. Integer.parseInt throws on text that is not a number.
	 */
	private String uidToXid(String uid) {
		int uNum = Integer.parseInt(uid);
		int seedNumber = uNum & 0x1f;
		uNum = uNum ^ uidSeed[seedNumber];
		byte[] uBuffer = new byte[7];
		int i;
		for (i = 0; i < 6; i++)
			uBuffer[i] = (byte) ((uNum >> (i * 5)) & 0x1f);
		uBuffer[6] = (byte) seedNumber;
		String ret = "";
		for (i = 0; i < 7; i++) {
			ret += XXcode.substring(uBuffer[hozonJun[i]], uBuffer[hozonJun[i]] + 1);
		}
		return ret;
	}

	/**
	 * Returns null for null, empty or too-short text, or for any character outside XXcode.
	 * Characters after the seventh are ignored. The low five bits of the decoded number must equal
	 * the seed character, which rejects most mistyped codes.
	 */
	private String xidToUid(String xid) {
		String ret = null;
		byte[] uBuffer = new byte[7];
		int i;
		if (xid == null || xid.equals("") || xid.length() < 7)
			return ret;
		for (i = 0; i < 7; i++) {
			String chip = xid.substring(i, i + 1);
			int pos = XXcode.indexOf(chip);
			if (pos < 0)
				return ret;
			uBuffer[hozonJun[i]] = (byte) pos;
		}
		int uNum = 0;
		for (i = 0; i < 6; i++)
			uNum |= (uBuffer[i] << (i * 5));
		uNum = uNum ^ uidSeed[uBuffer[6]];
		if ((uNum & 0x1f) == uBuffer[6]) {
			// The result is padded to nine digits by adding 10^9 and dropping the leading 1. For
			// example, 12345 becomes "1000012345" and then "000012345".
			ret = ("" + (1000000000 + uNum)).substring(1);
		}
		return ret;
	}

	/**
	 * Step 0 first obtains an ID through steps 20 and 90 if there is none. Confirming (action 84)
	 * packs and uploads the team and waits in step 5 for a reply of "0". Renaming (action 82) goes
	 * through the input screen in step 10 and repacks the team locally without uploading it.
	 */
	protected void Proc_EntryTeam() {
		switch (subProc) {
		case 0:
			Log.e(gMain.online_teamData);
			if (gMain.online_uid == null) {
				subProc = 20;
				startConnectGetUID();
				break;
			}
			gMain.delAllSoftKey();
			// The back soft key is offered only to players who already have a registered team, so
			// a new player must finish registration or leave through a failure.
			if (!isNewTeam)
				gMain.setSoftKey(1, 2, -graphics.orgX, graphics.orgY + 499, 2);
			gMain.gButton.deleteAll();
			gMain.gButton.setButton(0, 232, 231, -1,
					(gMain.langnum == 0) ? "チーム名を変更" : "Edit Team Name", 340, 386, 270, 80,
					82, 0);
			gMain.gButton.setButton(1, 232, 231, -1, (gMain.langnum == 0) ? "決定" : "Done",
					405, 528, 150, 82, 84, 0);
			gMain.gButton.setArrow(0, 1, 1, 0, 0);
			gMain.gButton.setArrow(1, 0, 0, 1, 1);

			subProc = 1;
			break;
		case 1:
			switch (gMain.getButtonAction()) {
			case 82:
				startRename(gMain.online_name);
				subProc = 10;
				break;
			case 84:
				entryNewTeam();
				updateMyData();
				subProc = 5;
				break;
			case 2:
				setNextProc(1);
				break;
			}
			break;
		case 5:
			if (duelAsyncReq != null && !duelAsyncReq.isActive) {

				if (duelAsyncReq.result != null && duelAsyncReq.result.equals("-2")) {
					removeHanderRunnable();
					gMain.SetSystemMessage(
							(gMain.langnum == 0) ? "UIDエラーが発生しました%rUIDを再取得します"
									: "User ID error. Please obtain User ID again.",
							true);
					subProc = 199;
					break;
				} else if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& duelAsyncReq.result.equals("0")) {
					removeHanderRunnable();
					// subProc -1 matches no case, so this screen idles until the queued switch to
					// the top menu happens on the next proc().
					subProc = -1;
					isNewTeam = false;
					setNextProc(1);
				} else {
					removeHanderRunnable();
					subProc = 1;
					gMain.SetSystemMessage((gMain.langnum == 0) ? "通信に失敗しました" : "A network error occurred.", true);
				}
			}
			break;
		case 10:
			if (!gMain.act.nowUnActivity) {

				if (gMain.act.actInputString == null || gMain.act.actInputString.equals("")) {
					subProc = 1;
				} else {
					// The new name is saved and the team text rebuilt at once. The server sees the
					// name only when the player later confirms with the Done button.
					gMain.online_name = gMain.act.actInputString;
					gMain.saveSystemData();
					entryNewTeam();
					gMain.SetSystemMessage((gMain.langnum == 0) ? "チーム名を変更しました" : "Your team name has been changed.", true);
					subProc = 12;
				}

			}
			break;
		case 12:
			if (gMain.systemMessageTimer <= 0) {
				subProc = 0;
			}
			break;
		case 20:

			if (duelAsyncReq != null && !duelAsyncReq.isActive) {

				if (duelAsyncReq.result != null && !duelAsyncReq.result.equals("")
						&& !duelAsyncReq.result.equals("-1")) {
					// Any non-empty reply other than "-1" is stored as the new numeric ID, and
					// step 0 then builds the registration buttons.
					gMain.online_uid = duelAsyncReq.result;
					gMain.saveSystemData();
					subProc = 0;
					removeHanderRunnable();
				} else {
					removeHanderRunnable();
					gMain.SetSystemMessage((gMain.langnum == 0) ? "通信に失敗しました" : "A network error occurred.", true);
					subProc = 90;
				}
			}
			break;
		case 90:
			// If no ID can be obtained, duel mode ends by clearing isActive, because no other
			// screen can work without one.
			if (gMain.systemMessageTimer == 0) {
				gMain.delAllSoftKey();
				gMain.gButton.deleteAll();
				isActive = false;
			}
			break;
		case 199:
			if (gMain.systemMessageTimer <= 0) {
				gMain.online_uid = null;
				gMain.online_teamData = null;
				gMain.saveSystemData();
				isNewTeam = true;
				setNextProc(6);
			}
			break;

		}
	}

	protected void Draw_EntryTeam() {
		// Nothing is drawn while the ID request is pending, and the shared connecting window
		// covers that time.
		if (subProc == 20)
			return;
		DrawMyData(false);
		DrawNewMonster();

		gMain.DrawScaleWindow(201, 470, 558, 142, 2);
		gMain.setLargeFont();
		HpLib_Graphics g = graphics;
		String s = (gMain.langnum == 0) ? "チームを登録します" : "Register Team Name";
		g.drawString(s, 480.0F, 488.0F, 1);
	}

	/**
	 * Opens InputEditText with the current name and an eight-character limit. nowUnActivity is set
	 * before the launch so the polling step knows the input screen is open, and the result is read
	 * from gMain.act.actInputString.
	 */
	private void startRename(String defName) {
		String name = defName;
		if (name == null)
			name = "";
						
		mkbInt2 = new Intent(gMain.act, InputEditText.class);
	
		
		mkbInt2.putExtra("GETSTRING", name);
		mkbInt2.putExtra("GETTITLESTRING", "");
		mkbInt2.putExtra("GETHINTSTRING", (gMain.langnum == 0) ? "8文字まで入力" : "Enter up to 8 characters");
		mkbInt2.putExtra("GETSTEINGLIMIT", (int) 8);
		mkbInt2.putExtra("GETLANGUAGE", gMain.langnum);
		
		gMain.act.nowUnActivity = true;
		gMain.act.startActivityForResult(mkbInt2, 1);
	}

	/**
	 * Same as startRename, but with a seven-character limit for the code produced by uidToXid.
	 */
	private void startDuelUID(String defName) {
		String name = defName;
		if (name == null)
			name = "";
						
		mkbInt2 = new Intent(gMain.act, InputEditText.class);

		mkbInt2.putExtra("GETSTRING", name);
		mkbInt2.putExtra("GETTITLESTRING", "");
		mkbInt2.putExtra("GETHINTSTRING", (gMain.langnum == 0) ? "7文字のID入力" : "Enter a 7 character ID");
		mkbInt2.putExtra("GETSTEINGLIMIT", (int) 7);
		mkbInt2.putExtra("GETLANGUAGE", gMain.langnum);
	
		gMain.act.nowUnActivity = true;
		gMain.act.startActivityForResult(mkbInt2, 1);
	}

	/**
	 * With dispTicket set, the panel moves 90 px left and a ticket window is drawn to its right.
	 * Losses are shown as battle count minus victory count, and the ID line appears only once a
	 * numeric ID exists.
	 */
	private void DrawMyData(boolean dispTicket) {
		int dx = 180 + 1;
		if (dispTicket)
			dx -= 90;
		int dy = 30 + 3;
		if (dispTicket)
			gMain.DrawScaleWindow(dx, dy, 536 + 2, 100, 2);
		else
			gMain.DrawScaleWindow(dx, dy, 596 + 2, 100, 2);

		gMain.setNormalFont();
		HpLib_Graphics g = graphics;
		String s = ((gMain.langnum == 0) ? "チーム名:" : "Team Name: ") + gMain.online_name;
		g.drawString(s, dx + 20 + 20, dy + 18, 0);

		g = graphics;
		s = gMain.online_victoryCount
				+ ((gMain.langnum == 0) ? "勝 " : "/")
				+ (gMain.online_battleCount - gMain.online_victoryCount)
				+ ((gMain.langnum == 0) ? "敗" : "");
		g.drawString(s, dx + 200 + 200, dy + 18, 0);

		if (gMain.online_uid != null) {
			g = graphics;
			s = "ID:" + uidToXid(gMain.online_uid);
			g.drawString(s, dx + 50 + 50, dy + 51, 0);
		}

		g = graphics;
		s = "RP:" + gMain.online_rate;
		g.drawString(s, dx + 180 + 180, dy + 51, 0);

		if (dispTicket) {
			gMain.DrawScaleWindow(dx + 270 + 270, dy, 240, 100, 2);
			gMain.setNormalFont();
			g = graphics;
			s = (gMain.langnum == 0) ? "ヴァルハラチケット" : "Valhalla Tickets";
			g.drawString(s, dx + 270 + 270 + 120, dy + 18, 1);

			s = gMain.sysSaveData[9] + ((gMain.langnum == 0) ? "枚" : "");
			g.drawString(s, dx + 270 + 270 + 120, dy + 48, 1);
		}

	}

	/**
	 * Shows only the first opponent slot, which is the one ranked and versus matches fill.
	 */
	private void DrawMatchData() {
		int dx = 180 + 1;
		int dy = 242;
		gMain.DrawScaleWindow(dx, dy, 596 + 2, 100, 2);

		gMain.setNormalFont();
		HpLib_Graphics g = graphics;
		String s = ((gMain.langnum == 0) ? "チーム名:" : "Team Name: ") + match_name[0];
		g.drawString(s, dx + 20 + 20, dy + 18, 0);

		g = graphics;
		s = "RP:" + match_rate[0];
		g.drawString(s, dx + 180 + 180, dy + 51, 0);
	}

	/**
	 * Shows the live regular party that entryNewTeam would pack. A slot with a negative regular
	 * index stays null and is skipped.
	 */
	private void DrawNewMonster() {
		int dx = 141;
		int dy = 138;
		gMain.DrawScaleWindow(dx, dy, 676 + 2, 238, 2);

		GPartyData[] party = new GPartyData[3];
		for (int i = 0; i < 3; i++) {
			if (gMain.player.regular[i] < 0)
				continue;
			GPartyData.resetPartyFylgjur(gMain, gMain.partyData[gMain.player.regular[i]]);
			party[i] = gMain.partyData[gMain.player.regular[i]];
		}
		DrawMonsterData(party, 160);
	}

	/**
	 * Slots are placed 220 px apart starting at x = 260. A null slot is skipped without advancing
	 * x, so the remaining monsters close up. Each animation is reloaded only when its fylgjur kind
	 * changes. Its y is set so that the scaled sprite height ends at y + 132.
	 */
	private void DrawMonsterData(GPartyData[] party, int dy) {

		int x = 260;
		int y = dy;
		for (int i = 0; i < 3; i++) {
			if (party[i] == null)
				continue;
			int soulID = party[i].soulID;
			int fylgjur = party[i].fylgjurKind;
			int lv = party[i].level;
			gMain.setNormalFont();
			HpLib_Graphics g = graphics;
			String s = gMain.soulName[soulID];
			g.drawString(s, x, y, 1);
			gMain.setSmallFont();
			g = graphics;
			s = "Lv" + lv + " " + gMain.gFylgjur[fylgjur].name;
			g.drawString(s, x, y + 28, 1);
			if (loadedFylgjur[i] != fylgjur)
				loadMonAnime(i, fylgjur);

			monAnime[i].x = x;
			monAnime[i].y = y + 132
					- gMain.gFylgjur[fylgjur].height * gMain.gFylgjur[fylgjur].menuScale;
			monAnime[i].scale = gMain.gFylgjur[fylgjur].menuScale;
			monAnime[i].draw(graphics, gMain, 0, 0);

			x += 220;
		}
	}

	private void loadMonAnime(int num, int monID) {
		freeMonAnime(num);
		// The slot is freed first so the old character is released before a new one takes its
		// place.
		loadedFylgjur[num] = monID;
		monAnime[num] = new GCharacter();
		GData_Fylgjur gFig = gMain.gFylgjur[monID];
		monAnime[num].entryCharacter(gMain.gSys, 3, 1, gFig.imgName,
				gFig.anmName, num + 159);
	}

	private void freeMonAnime(int num) {
		if (monAnime[num] != null) {
			monAnime[num].release();
			monAnime[num] = null;
		}
		// Setting -1 makes the next DrawMonsterData call reload this slot, because no fylgjur kind
		// equals -1.
		loadedFylgjur[num] = -1;
	}

	/**
	 * Packs the regular party into 87 bytes and appends a random 16-bit key, giving 89 bytes.
	 * Those 89 bytes are rotated and XORed as described below, then an unscrambled copy of the key
	 * is added, for 91 bytes in all. getDataUrl turns these into 122 characters, which are saved
	 * as online_teamData. The random filler and key make the text differ on every call, even for
	 * the same team.
	 */
	private void entryNewTeam() {
		byte[] buffer = new byte[100];
		int offset = 0;
		int key = gMain.rnd.nextInt() & 0xffff;

		GPartyData[] party = new GPartyData[3];
		for (int i = 0; i < 3; i++) {
			if (gMain.player.regular[i] < 0)
				continue;
			GPartyData.resetPartyFylgjur(gMain, gMain.partyData[gMain.player.regular[i]]);
			party[i] = gMain.partyData[gMain.player.regular[i]];
		}
		offset = setTeamBuffer(buffer, offset, party);
		offset += HpLib_GSystem.ConnectWrite(key, buffer, offset, 2);
		// scramble: rotate left by a key-dependent amount, then XOR with the key
		for (int j = 0; j < ((key >> 8) & 7) + 1; j++) {
			// Rotates the 89 bytes left by one byte, repeated ((key >> 8) & 7) + 1 times, so
			// between 1 and 8 positions. getPartyData rotates right the same number of times.
			byte temp = buffer[0];
			for (int i = 0; i < offset - 1; i++)
				buffer[i] = buffer[i + 1];
			buffer[offset - 1] = temp;
		}
		// Every byte, including the first key copy, is XORed with bits 4–11 of the key. For
		// example, key 0x1234 gives the mask 0x23 and a rotation of (0x12 & 7) + 1 = 3.
		for (int i = 0; i < offset; i++)
			buffer[i] = (byte) (buffer[i] ^ ((key >> 4) & 0xff));
		offset += HpLib_GSystem.ConnectWrite(key, buffer, offset, 2);

		String url = getDataUrl(buffer, offset);
		gMain.online_teamData = url;
		gMain.saveSystemData();
	}

	/**
	 * Writes tactics, grace and four random bytes, then three 27-byte slots. The running offsets
	 * assume each ConnectWrite returns the number of bytes it wrote, and the field order must
	 * match getPartyData exactly. Returns the end offset, which is 87 starting from 0.
	 */
	private int setTeamBuffer(byte[] buffer, int offset, GPartyData[] party) {

		int offsetTactics = offset
				+ HpLib_GSystem.ConnectWrite(gMain.player.setTactics, buffer, offset, 1);
		int offsetGrace = offsetTactics
				+ HpLib_GSystem.ConnectWrite(gMain.player.setGrace, buffer, offsetTactics, 1);
		int offsetRandom = offsetGrace
				+ HpLib_GSystem.ConnectWrite(gMain.rnd.nextInt(), buffer, offsetGrace, 4);
		int slot = 0;

		int offsetSoul;
		int offsetMhp;
		int offsetSp;
		int offsetAtk;
		int offsetDef;
		int offsetSpd;
		int offsetMag;
		int offsetEva;
		int offsetTough;
		int offsetLevel;
		int offsetSkill0;
		int offsetSkill1;
		int offsetSkill2;
		int offsetItem0;
		int offsetItem1;
		int offsetItem2;
		int offsetFylgjur;

		while (true) {
			if (slot >= 3)
				break;
			if (party[slot] != null && party[slot].soulID >= 0) {

				offsetSoul = offsetRandom
						+ HpLib_GSystem.ConnectWrite(party[slot].soulID, buffer, offsetRandom, 1);
				offsetMhp = offsetSoul
						+ HpLib_GSystem.ConnectWrite(party[slot].mhp, buffer, offsetSoul, 2);
				offsetSp = offsetMhp
						+ HpLib_GSystem.ConnectWrite(party[slot].sp, buffer, offsetMhp, 2);
				offsetAtk = offsetSp
						+ HpLib_GSystem.ConnectWrite(party[slot].atk, buffer, offsetSp, 2);
				offsetDef = offsetAtk
						+ HpLib_GSystem.ConnectWrite(party[slot].def, buffer, offsetAtk, 2);
				offsetSpd = offsetDef
						+ HpLib_GSystem.ConnectWrite(party[slot].spd, buffer, offsetDef, 2);
				offsetMag = offsetSpd
						+ HpLib_GSystem.ConnectWrite(party[slot].mag, buffer, offsetSpd, 2);
				offsetEva = offsetMag
						+ HpLib_GSystem.ConnectWrite(party[slot].eva, buffer, offsetMag, 1);
				offsetTough = offsetEva
						+ HpLib_GSystem.ConnectWrite(party[slot].tough, buffer, offsetEva, 1);
				offsetLevel = offsetTough
						+ HpLib_GSystem.ConnectWrite(party[slot].level, buffer, offsetTough, 1);
				offsetSkill0 = offsetLevel
						+ HpLib_GSystem.ConnectWrite(party[slot].setSkill[0], buffer, offsetLevel, 1);
				offsetSkill1 = offsetSkill0
						+ HpLib_GSystem.ConnectWrite(party[slot].setSkill[1], buffer, offsetSkill0, 1);
				offsetSkill2 = offsetSkill1
						+ HpLib_GSystem.ConnectWrite(party[slot].setSkill[2], buffer, offsetSkill1, 1);
				offsetItem0 = offsetSkill2
						+ HpLib_GSystem.ConnectWrite(party[slot].equipItem[0], buffer, offsetSkill2, 1);
				offsetItem1 = offsetItem0
						+ HpLib_GSystem.ConnectWrite(party[slot].equipItem[1], buffer, offsetItem0, 1);
				offsetItem2 = offsetItem1
						+ HpLib_GSystem.ConnectWrite(party[slot].equipItem[2], buffer, offsetItem1, 1);
				offsetFylgjur = offsetItem2
						+ HpLib_GSystem.ConnectWrite(party[slot].fylgjurKind, buffer, offsetItem2, 1);
				offsetRandom = offsetFylgjur
						+ HpLib_GSystem.ConnectWrite(gMain.rnd.nextInt(), buffer, offsetFylgjur, 4);
			} else {

				// An empty slot gets a -1 marker byte, and the remaining 26 bytes are left as the
				// buffer's zeros, which keeps the slot at 27 bytes.
				offsetRandom += HpLib_GSystem.ConnectWrite(-1, buffer, offsetRandom, 1);
				offsetRandom += partyOneDataByte - 1;
			}
			slot++;
		}
		return offsetRandom;
	}

	/**
	 * Expands each byte into 8 bits, most significant first, then emits one urlEl character per 6
	 * bits. For 91 bytes there are 728 bits, so 122 characters are produced. The last character
	 * reads 4 bits past the data, and those bits are zero because bBuffer is sized from the full
	 * buffer length.
	 */
	private String getDataUrl(byte[] buffer, int size) {
		byte[] bBuffer = new byte[buffer.length * 8];
		int i, j;
		for (i = 0; i < size; i++) {
			for (j = 0; j < 8; j++) {
				bBuffer[i * 8 + j] = (byte) ((buffer[i] >> (8 - 1 - j)) & 1);
			}
		}
		String ret = "";
		int offset = 0;
		int bit = 6;
		i = 0;
		while (true) {
			int j2 = 0;
			for (j = 0; j < bit; j++) {
				j2 <<= 1;
				j2 |= bBuffer[offset++];
			}
			ret += urlEl.substring(j2, j2 + 1);
			if (offset >= size * 8)
				break;
			i++;
		}
		return ret;
	}

	/**
	 * Reverses getDataUrl. Each character becomes its urlEl index, and a character not in urlEl
	 * becomes 0. The 6-bit groups are joined and cut back into bytes, one per input character. For
	 * 122 characters the first 91 bytes are the packed team and the rest are zero padding.
	 */
	private byte[] getUrlData(String url) {
		byte[] uBuffer = new byte[url.length()];
		int i, j;
		for (i = 0; i < url.length(); i++) {
			String urStr = url.substring(i, i + 1);
			if (urStr == null)
				break;
			for (j = 0; j < 64; j++) {
				String checkStr = urlEl.substring(j, j + 1);
				if (urStr.equals(checkStr)) {
					uBuffer[i] = (byte) j;
					break;
				}
			}
		}
		// bBuffer has 8 bits per character but only 6 are filled, so the regrouping loop below
		// runs over zero bits at the end and produces exactly url.length() bytes.
		byte[] bBuffer = new byte[url.length() * 8];
		int offset = 0;
		for (i = 0; i < url.length(); i++) {
			for (j = 0; j < 6; j++) {
				bBuffer[offset++] = (byte) ((uBuffer[i] >> (6 - 1 - j)) & 1);
			}
		}
		offset = 0;
		int bit = 8;
		i = 0;
		while (true) {
			int j2 = 0;
			for (j = 0; j < bit; j++) {
				j2 <<= 1;
				j2 |= bBuffer[offset++];
			}
			// Writing back into uBuffer is possible because all bits were already copied into
			// bBuffer.
			uBuffer[i] = (byte) j2;
			if (offset >= bBuffer.length)
				break;
			i++;
		}
		return uBuffer;
	}

	/**
	 * Undoes the scrambling in place. The input needs at least 91 bytes, and shorter arrays throw
	 * ArrayIndexOutOfBoundsException, which the ranked and versus handlers catch. A key mismatch
	 * returns null. On success the result is three slots, and lastTactics and lastGrace are set as
	 * a side effect.
	 */
	private GPartyData[] getPartyData(byte[] buffer) {
		GPartyData[] ret;
		int i, j;

		// undo the scrambling done in entryNewTeam, then verify the embedded key copy
		int key = ((buffer[keyPos + 2] & 0xff) << 8) | (buffer[keyPos + 3] & 0xff);
		// The XOR runs over the whole array. The key was read beforehand, so changing bytes 89–90
		// here no longer matters.
		for (i = 0; i < buffer.length; i++)
			buffer[i] = (byte) (buffer[i] ^ ((key >> 4) & 0xff));
		// Right rotation over bytes 0–88, the same span and count that entryNewTeam rotated left.
		for (j = 0; j < ((key >> 8) & 7) + 1; j++) {
			byte temp = buffer[keyPos + 1];
			for (i = keyPos + 1; i > 0; i--)
				buffer[i] = buffer[i - 1];
			buffer[0] = temp;
		}
		int keyCopy = ((buffer[keyPos + 0] & 0xff) << 8) | (buffer[keyPos + 1] & 0xff);
		if (keyCopy != key)
			ret = null;
		else {
			int offset = 0;
			lastTactics = HpLib_GSystem.ConnectRead(buffer, offset, 1);
			offset++;

			lastGrace = HpLib_GSystem.ConnectRead(buffer, offset, 1);
			offset++;

			HpLib_GSystem.ConnectRead(buffer, offset, 4);
			offset += 4;
			ret = new GPartyData[3];
			for (i = 0; i < 3; i++) {
				ret[i] = new GPartyData(i);
				ret[i].soulID = HpLib_GSystem.ConnectRead(buffer, offset, 1);
				offset++;
				// A slot is dropped when its soulID reads negative or, further down, when its mhp
				// reads 0. An empty slot written by setTeamBuffer keeps zero bytes after its
				// marker once unscrambled, so its mhp is 0.
				if (ret[i].soulID < 0) {
					ret[i] = null;
					offset += partyOneDataByte - 1;
					continue;
				}
				ret[i].mhp = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].sp = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].atk = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].def = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].spd = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].mag = HpLib_GSystem.ConnectRead(buffer, offset, 2);
				offset += 2;
				ret[i].eva = HpLib_GSystem.ConnectRead(buffer, offset, 1);
				offset++;
				ret[i].tough = HpLib_GSystem.ConnectRead(buffer, offset, 1);
				offset++;
				ret[i].level = HpLib_GSystem.ConnectRead(buffer, offset, 1);
				offset++;
				for (j = 0; j < 3; j++) {
					ret[i].setSkill[j] = HpLib_GSystem.ConnectRead(buffer, offset, 1);
					offset++;
					// A read value of 255 is mapped back to -1 for skills and items.
					if (ret[i].setSkill[j] == 255)
						ret[i].setSkill[j] = -1;
				}
				for (j = 0; j < 3; j++) {
					ret[i].equipItem[j] = HpLib_GSystem.ConnectRead(buffer, offset, 1);
					offset++;
					if (ret[i].equipItem[j] == 255)
						ret[i].equipItem[j] = -1;
				}
				ret[i].fylgjurKind = HpLib_GSystem.ConnectRead(buffer, offset, 1);
				offset++;
				if (ret[i].mhp == 0) {
					ret[i] = null;
				}
				HpLib_GSystem.ConnectRead(buffer, offset, 4);
				offset += 4;
			}
		}
		return ret;
	}

	/**
	 * Number of teams in the last free-battle reply, at most five.
	 */
	private int freeTeamNumber;

	private int selectedFreeNumber;
	/**
	 * Team decoded for the free-battle preview. It is set to null again when the player confirms
	 * or cancels.
	 */
	private GPartyData[] freeParty;

	private int versionCode;
	/**
	 * Language codes sent with every request: index 0 when langnum is 0, otherwise index 1.
	 */
	private String[] langName = new String[] { "ja", "en" };

	/**
	 * Uploads the ID, team text, URL-encoded name and current rate. The request is built by a
	 * Runnable posted to duelHandler, so duelAsyncReq stays null until the Runnable runs. In test
	 * mode no request is made and the reply is set to "0" at once.
	 */
	private void updateMyData() {
		String url = "http://duel-server.example/app/content/AD00750000/update_userdata.php?";
		url += "uid=" + gMain.online_uid;
		url += "&pass=" + gMain.online_teamData;
		url += "&name=" + Uri.encode(gMain.online_name);
		url += "&rate=" + gMain.online_rate;
		url += "&ver=" + versionCode;
		url += "&os=0";
		url += "&lang=" + langName[(gMain.langnum == 0) ? 0 : 1];
		url += "&dbg=" + 0;

		connectUrl = url;

		// Cancels any earlier request that is still queued, so only one Runnable is pending at a
		// time.
		removeHanderRunnable();
		duelAsyncReq = null;
		if (!gMain.testConnect) {
			gMain.act.duelHandler.post(gMain.act.duelRunnable = new Runnable() {
				public void run() {
					duelAsyncReq = new AsyncHttpRequest(gMain);
					duelAsyncReq.isActive = true;
					duelAsyncReq.execute(connectUrl, "duel_connect");
				}
			});
		} else {
			duelAsyncReq = new AsyncHttpRequest(gMain);
			duelAsyncReq.result = "0";
		}
	}

	/**
	 * Asks for a new numeric ID, which Proc_EntryTeam step 20 stores. Test mode supplies a fixed
	 * reply instead.
	 */
	private void startConnectGetUID() {
		String url = "http://duel-server.example/app/content/AD00750000/get_userid.php?";
		url += "ver=" + versionCode;
		url += "&os=0";
		url += "&lang=" + langName[(gMain.langnum == 0) ? 0 : 1];
		url += "&dbg=" + 0;

		connectUrl = url;

		removeHanderRunnable();
		duelAsyncReq = null;
		if (!gMain.testConnect) {
			gMain.act.duelHandler.post(gMain.act.duelRunnable = new Runnable() {
				public void run() {
					duelAsyncReq = new AsyncHttpRequest(gMain);
					duelAsyncReq.isActive = true;
					duelAsyncReq.execute(connectUrl, "duel_connect");
				}
			});
		} else {
			duelAsyncReq = new AsyncHttpRequest(gMain);
			duelAsyncReq.result = "000111222";
		}
	}

	/**
	 * Requests one ranked opponent (type 1) in the "rate,name,teamText" format.
	 */
	private void startConnectRankMatch() {
		String url = "http://duel-server.example/app/content/AD00750000/get_userlist.php?";
		url += "uid=" + gMain.online_uid;
		url += "&type=1";
		url += "&ver=" + versionCode;
		url += "&os=0";
		url += "&lang=" + langName[(gMain.langnum == 0) ? 0 : 1];
		url += "&dbg=" + 0;

		connectUrl = url;

		removeHanderRunnable();
		duelAsyncReq = null;
		if (!gMain.testConnect) {
			gMain.act.duelHandler.post(gMain.act.duelRunnable = new Runnable() {
				public void run() {
					duelAsyncReq = new AsyncHttpRequest(gMain);
					duelAsyncReq.isActive = true;
					duelAsyncReq.execute(connectUrl, "duel_connect");
				}
			});
		} else {
			duelAsyncReq = new AsyncHttpRequest(gMain);
			duelAsyncReq.result = "0";
		}
	}

	/**
	 * Requests a list of opponents (type 2) as a count followed by triples.
	 */
	private void startConnectFreeMatch() {
		String url = "http://duel-server.example/app/content/AD00750000/get_userlist.php?";
		url += "uid=" + gMain.online_uid;
		url += "&type=2";
		url += "&ver=" + versionCode;
		url += "&os=0";
		url += "&lang=" + langName[(gMain.langnum == 0) ? 0 : 1];
		url += "&dbg=" + 0;

		connectUrl = url;

		removeHanderRunnable();
		duelAsyncReq = null;
		if (!gMain.testConnect) {
			gMain.act.duelHandler.post(gMain.act.duelRunnable = new Runnable() {
				public void run() {
					duelAsyncReq = new AsyncHttpRequest(gMain);
					duelAsyncReq.isActive = true;
					duelAsyncReq.execute(connectUrl, "duel_connect");
				}
			});
		} else {
			duelAsyncReq = new AsyncHttpRequest(gMain);
			duelAsyncReq.result = "0";
		}
	}

	/**
	 * Requests the team of the player whose numeric ID was decoded from the entered code (type 3),
	 * sending both that ID and the player's own.
	 */
	private void startConnectDuelMatch(String uid) {
		String url = "http://duel-server.example/app/content/AD00750000/get_userlist.php?";
		url += "uid=" + gMain.online_uid;
		url += "&type=3";
		url += "&s_uid=" + uid;
		url += "&ver=" + versionCode;
		url += "&os=0";
		url += "&lang=" + langName[(gMain.langnum == 0) ? 0 : 1];
		url += "&dbg=" + 0;

		connectUrl = url;

		removeHanderRunnable();
		duelAsyncReq = null;
		if (!gMain.testConnect) {
			gMain.act.duelHandler.post(gMain.act.duelRunnable = new Runnable() {
				public void run() {
					duelAsyncReq = new AsyncHttpRequest(gMain);
					duelAsyncReq.isActive = true;
					duelAsyncReq.execute(connectUrl, "duel_connect");
				}
			});
		} else {
			duelAsyncReq = new AsyncHttpRequest(gMain);
			duelAsyncReq.result = "0";
		}
	}

	/**
	 * Handler.removeCallbacks only drops a post that has not run yet. Clearing the stored
	 * reference keeps a later call from trying to remove it again.
	 */
	public void removeHanderRunnable() {
		if (gMain.act.duelRunnable != null) {
			gMain.act.duelHandler.removeCallbacks(gMain.act.duelRunnable);
			gMain.act.duelRunnable = null;
		}
	}
}
